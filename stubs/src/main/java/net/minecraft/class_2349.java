// Stand-in for the game's FenceGateBlock (class_2349): facing, open, powered.
package net.minecraft;

public class class_2349 extends class_2248 {
    /**
     * This block lacks the game's in_wall property, so no state here carries it.
     */
    public class_2349(String id) {
        super(id, class_2741.field_12481, class_2741.field_12537, class_2741.field_12484);
    }
}
