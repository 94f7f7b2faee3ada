// Stand-in for the game's NetworkThreadUtils (class_2600): the stand-in already handles packets on the client thread.
package net.minecraft;

public final class class_2600 {
    private class_2600() {}

    /** forceMainThread: nothing to move, the stand-in's packets arrive on the client thread. */
    public static <T extends class_2547> void method_11074(class_2596<T> packet, T listener, class_11980 batcher) {
    }
}
