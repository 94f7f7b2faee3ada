// Stand-in for the game's BigDripleafBlock (class_5801): facing, tilt.
package net.minecraft;

public class class_5801 extends class_2248 {
    public class_5801(String id) {
        // This block lacks the game's waterlogged property, so no state here carries it.
        super(id, class_2741.field_12481, class_2741.field_28717);
    }
}
