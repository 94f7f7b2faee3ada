// Stand-in for the game's WeightedPressurePlateBlock (class_2557): power 0..15.
package net.minecraft;

public class class_2557 extends class_2248 {
    public class_2557(String id) {
        super(id, class_2741.field_12511);
    }
}
