// Stand-in for the game's OverlayTexture (class_4608): the packed default overlay coordinates.
package net.minecraft;

public final class class_4608 {
    private class_4608() {}

    /** DEFAULT_UV: u 0, v 10. */
    public static final int field_21444 = 10 << 16;
}
