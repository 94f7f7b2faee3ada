// Stand-in for the game's DoorBlock (class_2323): facing, open, hinge, upper/lower half, powered.
package net.minecraft;

public class class_2323 extends class_2248 {
    public class_2323(String id) {
        super(id, class_2741.field_12481, class_2741.field_12537, class_2741.field_12520, class_2741.field_12533, class_2741.field_12484);
        method_9590(method_9564().method_11657(class_2741.field_12533, class_2756.field_12607));
    }
}
