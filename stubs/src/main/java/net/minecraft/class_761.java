// Stand-in for the game's WorldRenderer (class_761): rebuilds the terrain quads of changed blocks; the frame's block-entity pass.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class class_761 {
    /** The world being drawn; null while none is loaded. */
    private class_638 field_4085;
    private final class_4599 field_20951;
    private final class_776 blockRenderManager;
    private final Map<class_2338, List<class_777>> terrain = new ConcurrentHashMap<>();

    public class_761(class_776 blockRenderManager, class_4599 bufferBuilders) {
        this.blockRenderManager = blockRenderManager;
        this.field_20951 = bufferBuilders;
    }

    /** Renders block entities; the stand-in has none (mods draw here). */
    public void method_62208(class_4587 matrices, class_11658 renderState, class_11661 queue) {
    }

    /** scheduleBlockRerenderIfNeeded: rebuilds the block at once. */
    public void method_21596(class_2338 pos, class_2680 oldState, class_2680 newState) {
        rebuild(pos.method_10062());
    }

    /** scheduleChunkRender for section (sx, sy, sz): rebuilds its known blocks. */
    public void method_18145(int sx, int sy, int sz) {
        method_18146(sx << 4, sy << 4, sz << 4, (sx << 4) + 15, (sy << 4) + 15, (sz << 4) + 15);
    }

    /** scheduleBlockRenders: rebuilds the known blocks in the box (bounds included). */
    public void method_18146(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        class_638 world = field_4085;
        if (world == null) return;
        Set<class_2338> known = new HashSet<>(world.positions());
        known.addAll(terrain.keySet());
        for (class_2338 p : known) {
            if (p.method_10263() >= minX && p.method_10263() <= maxX && p.method_10264() >= minY
                    && p.method_10264() <= maxY && p.method_10260() >= minZ && p.method_10260() <= maxZ) rebuild(p);
        }
    }

    /** Packed light (block and sky light 15). */
    public static int method_23794(class_1920 world, class_2338 pos) {
        // Ignores the world and position, unlike the game, which reads the block and sky light
        // there.
        return 0xF000F0;
    }

    /** Meshes one block through its baked model's emitQuads, keeping what it emitted. */
    private void rebuild(class_2338 pos) {
        class_638 world = field_4085;
        if (world == null) return;
        class_2680 state = world.method_8320(pos);
        List<class_777> quads = new ArrayList<>();
        blockRenderManager.method_3349(state).emitQuads(quads::add, world, pos, state,
                class_5819.method_43049(pos.hashCode()), face -> false);
        if (quads.isEmpty()) terrain.remove(pos);
        else terrain.put(pos, List.copyOf(quads));
    }

    /** The quads the terrain holds for this block since its last rebuild. */
    public List<class_777> terrainQuads(class_2338 pos) {
        return terrain.getOrDefault(pos, List.of());
    }

    /** setWorld: drops the old terrain. */
    public void setWorld(class_638 world) {
        field_4085 = world;
        terrain.clear();
    }
}
