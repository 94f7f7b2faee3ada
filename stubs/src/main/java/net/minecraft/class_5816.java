// Stand-in for the game's Tilt (class_5816): how far a big dripleaf's leaf is tilted.
package net.minecraft;

public enum class_5816 {
    field_28718("none"), field_28719("unstable"), field_28720("partial"), field_28721("full");

    private final String id;

    class_5816(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
