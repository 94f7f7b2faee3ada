// Stand-in for the game's Properties (class_2741): the shared block state properties the blocks use.
package net.minecraft;

import java.util.List;

public final class class_2741 {
    private class_2741() {}

    public static final class_2746 field_12537 = class_2746.of("open");
    public static final class_2754<class_2350> field_12481 = class_2754.of("facing",
            List.of(class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039));
    public static final class_2754<class_2350> field_12525 = class_2754.of("facing", List.of(class_2350.values()));
    public static final class_2746 field_12484 = class_2746.of("powered");
    public static final class_2754<class_2738> field_12555 = class_2754.of("face", List.of(class_2738.values()));
    public static final class_2758 field_12494 = class_2758.of("delay", 1, 4);
    public static final class_2746 field_12502 = class_2746.of("locked");
    public static final class_2758 field_12511 = class_2758.of("power", 0, 15);
    public static final class_2754<class_2760> field_12518 = class_2754.of("half", List.of(class_2760.values()));
    public static final class_2754<class_5816> field_28717 = class_2754.of("tilt", List.of(class_5816.values()));
    public static final class_2754<class_2750> field_12520 = class_2754.of("hinge", List.of(class_2750.values()));
    public static final class_2754<class_2756> field_12533 = class_2754.of("half", List.of(class_2756.values()));
}
