// Stand-in for the game's RenderLayers (class_4696): which layer a block state is drawn in.
package net.minecraft;

public final class class_4696 {
    private class_4696() {}

    /** getBlockLayer: cut-out for the blocks whose textures have holes, solid otherwise. */
    public static class_1921 method_23683(class_2680 state) {
        class_2248 b = state.method_26204();
        return b instanceof class_2323 || b instanceof class_2533 || b instanceof class_2462 || b instanceof class_5801
                ? class_1921.CUTOUT : class_1921.SOLID;
    }
}
