// Stand-in for the game's BlockColors (class_324): tint colours; none of the stand-in blocks is tinted.
package net.minecraft;

public class class_324 {
    /** getColor as 0xRRGGBB: white, no tint. */
    public int method_1697(class_2680 state, class_1920 world, class_2338 pos, int tintIndex) {
        // This always gives 0xFFFFFF; the game gives -1 for states without a tint.
        return 0xFFFFFF;
    }
}
