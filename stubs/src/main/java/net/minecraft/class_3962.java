// Stand-in for the game's ComposterBlock (class_3962): one property, the fill level 0..8.
package net.minecraft;

public class class_3962 extends class_2248 {
    public static final class_2758 field_17565 = class_2758.of("level", 0, 8);

    public class_3962(String id) {
        super(id, field_17565);
    }
}
