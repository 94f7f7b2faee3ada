// Stand-in for the game's RepeaterBlock (class_2462): facing, delay 1..4, locked, powered.
package net.minecraft;

public class class_2462 extends class_2248 {
    public class_2462(String id) {
        super(id, class_2741.field_12481, class_2741.field_12494, class_2741.field_12502, class_2741.field_12484);
    }
}
