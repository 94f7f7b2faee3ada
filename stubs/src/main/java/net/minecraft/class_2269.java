// Stand-in for the game's ButtonBlock (class_2269): attach face, facing, powered.
package net.minecraft;

public class class_2269 extends class_2248 {
    public class_2269(String id) {
        super(id, class_2741.field_12555, class_2741.field_12481, class_2741.field_12484);
        method_9590(method_9564().method_11657(class_2741.field_12555, class_2738.field_12471));
    }
}
