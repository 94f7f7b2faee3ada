// Stand-in for the game's PressurePlateBlock (class_2440): powered.
package net.minecraft;

public class class_2440 extends class_2248 {
    public class_2440(String id) {
        super(id, class_2741.field_12484);
    }
}
