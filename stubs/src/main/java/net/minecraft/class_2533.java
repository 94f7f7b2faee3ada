// Stand-in for the game's TrapdoorBlock (class_2533): facing, open, half, powered.
package net.minecraft;

public class class_2533 extends class_2248 {
    public class_2533(String id) {
        // This block lacks the game's waterlogged property, so no state here carries it.
        super(id, class_2741.field_12481, class_2741.field_12537, class_2741.field_12518, class_2741.field_12484);
        method_9590(method_9564().method_11657(class_2741.field_12518, class_2760.field_12617));
    }
}
