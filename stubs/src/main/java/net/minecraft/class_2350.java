// Stand-in for the game's Direction (class_2350): the six directions with their offsets, axes and opposites.
package net.minecraft;

/**
 * Only offsets, axis, opposite and axis sign exist here; the game's Direction also offers offset
 * vectors, horizontal indexing, rotations and lookup by name.
 */
public enum class_2350 {
    field_11033("down", 0, -1, 0),
    field_11036("up", 0, 1, 0),
    field_11043("north", 0, 0, -1),
    field_11035("south", 0, 0, 1),
    field_11039("west", -1, 0, 0),
    field_11034("east", 1, 0, 0);

    private final String id;
    private final int x, y, z;

    class_2350(String id, int x, int y, int z) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_2351 method_10166() {
        return x != 0 ? class_2351.field_11048 : y != 0 ? class_2351.field_11052 : class_2351.field_11051;
    }

    public int method_10148() {
        return x;
    }

    public int method_10164() {
        return y;
    }

    public int method_10165() {
        return z;
    }

    public class_2350 method_10153() {
        return values()[ordinal() ^ 1];
    }

    public class_2352 method_10171() {
        return x + y + z > 0 ? class_2352.field_11056 : class_2352.field_11060;
    }

    @Override
    public String toString() {
        return id;
    }

    /** Stand-in for the game's Direction.Axis. */
    public enum class_2351 {
        field_11048, field_11052, field_11051;

        @Override
        public String toString() {
            return new String[] {"x", "y", "z"}[ordinal()];
        }
    }

    /** Stand-in for the game's Direction.AxisDirection. */
    public enum class_2352 {
        field_11056, field_11060
    }
}
