// Stand-in for the game's Camera (class_4184): where the view is, settable by the host.
package net.minecraft;

public class class_4184 {
    private volatile class_243 position = new class_243(0, 0, 0);

    /** The camera position. */
    public class_243 method_71156() {
        return position;
    }

    public void setPosition(class_243 position) {
        this.position = position;
    }
}
