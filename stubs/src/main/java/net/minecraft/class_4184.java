// Stand-in for the game's Camera (class_4184): where the view is (the stand-in's camera stays at the origin).
package net.minecraft;

public class class_4184 {
    private final class_243 position = new class_243(0, 0, 0);

    /** The camera position. */
    public class_243 method_71156() {
        // This is always the origin; the game's camera follows the view.
        return position;
    }
}
