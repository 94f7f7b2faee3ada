// Stand-in for the game's BlockRenderView (class_1920): a view of block states that rendering reads.
package net.minecraft;

public interface class_1920 {
    /** getBlockState */
    class_2680 method_8320(class_2338 pos);
}
