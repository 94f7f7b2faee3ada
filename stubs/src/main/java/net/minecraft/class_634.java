// Stand-in for the game's ClientPlayNetworkHandler (class_634): applies block update packets to the world.
package net.minecraft;

public class class_634 implements class_2547 {
    private final class_638 world;
    private final class_11980 batcher = new class_11980();

    public class_634(class_638 world) {
        this.world = world;
    }

    /** onBlockUpdate */
    public void method_11136(class_2626 packet) {
        class_2600.method_11074(packet, this, batcher);
        world.method_30092(packet.method_11309(), packet.method_11308(), 19, 512);
    }

    /** onChunkDeltaUpdate */
    public void method_11100(class_2637 packet) {
        class_2600.method_11074(packet, this, batcher);
        packet.method_30621((pos, state) -> world.method_30092(pos, state, 19, 512));
    }
}
