package com.bridaza.lively_interactions.contraptions.door.render;

import com.bridaza.lively_interactions.contraptions.fence_gate.render.FenceGateAnimMath;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2750;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side record of running door animations, one entry per door half, keyed by block
 * position, with timing for when the real block shows again.
 */
@Environment(EnvType.CLIENT)
public final class DoorAnimationTracker {
    private DoorAnimationTracker() {}

    /** The animation lasts 240 ms, and the real block is revealed 50 ms before the end. */
    public static final long ANIM_DURATION_NANOS = 240_000_000L;
    /**
     * With 240 ms in total, the real block stays hidden for the first 190 ms.
     */
    public static final long REVEAL_LEAD_NANOS = 50_000_000L;
    /**
     * A repeat request with the same direction, facing and hinge inside 150 ms keeps the running
     * animation instead of restarting it.
     */
    private static final long DEDUPE_WINDOW_NANOS = 150_000_000L;

    @Environment(EnvType.CLIENT)
    public static final class Entry {
        public final boolean opening;
        public final long startNanos;
        public final class_2350 facing;
        public final class_2750 hinge;
        public final long hideUntilNanos;
        public boolean revealScheduled = false;

        public Entry(boolean opening, long startNanos, class_2350 facing, class_2750 hinge) {
            this.opening = opening;
            this.startNanos = startNanos;
            this.facing = facing;
            this.hinge = hinge;
            long end = startNanos + ANIM_DURATION_NANOS;
            // The lead is capped at the duration minus 1 ms, and the max keeps hideUntil from
            // falling before the start. For a start of 0 this gives end 240 ms, lead 50 ms and
            // hideUntil 190 ms.
            long lead = Math.min(REVEAL_LEAD_NANOS, Math.max(0, ANIM_DURATION_NANOS - 1_000_000L));
            this.hideUntilNanos = Math.max(startNanos, end - lead);
        }
    }

    /** A plain HashMap with no locking, so all access has to stay on the one client thread. */
    private static final Map<class_2338, Entry> entries = new HashMap<>();

    public static void put(class_2338 pos, boolean opening, class_2350 facing, class_2750 hinge) {
        class_2338 key = pos.method_10062();
        long now = System.nanoTime();

        Entry existing = entries.get(key);
        // A request in the other direction, with a new facing or hinge, or after 150 ms replaces
        // the entry and restarts the swing from 0.
        if (existing != null
                && existing.opening == opening
                && existing.facing == facing
                && existing.hinge == hinge
                && (now - existing.startNanos) < DEDUPE_WINDOW_NANOS) {
            return;
        }
        entries.put(key, new Entry(opening, now, facing, hinge));
    }

    public static void pruneExpired() {
        long now = System.nanoTime();
        // An entry is dropped once more than 240 ms have passed, even if computeAngleDeg never
        // read it. Pruning requests no rebuild.
        entries.entrySet().removeIf(e -> (now - e.getValue().startNanos) > ANIM_DURATION_NANOS);
    }

    public static void clearAll() { entries.clear(); }

    private static void requestRerender(class_2338 p) {
        class_310 mc = class_310.method_1551();
        // Nothing can be rebuilt without a world.
        if (mc.field_1687 == null) return;
        class_2680 state = mc.field_1687.method_8320(p);
        // The state is flipped on OPEN and back, so the renderer treats the position as changed
        // and rebuilds it; a same-state update is the fallback.
        if (state.method_28498(class_2741.field_12537)) {
            class_2680 sFlip = state.method_28493(class_2741.field_12537);
            mc.field_1769.method_21596(p, state, sFlip);
            mc.field_1769.method_21596(p, sFlip, state);
            return;
        }
        mc.field_1769.method_21596(p, state, state);
    }

    /**
     * The current swing angle in degrees (0 closed, 90 open), or null when no animation runs; also
     * reveals the real block once and drops the entry when it has ended.
     */
    @Nullable
    public static Float computeAngleDeg(class_2338 pos) {
        class_2338 key = pos.method_10062();
        Entry e = entries.get(key);
        if (e == null) return null;

        long now = System.nanoTime();
        // The reveal rebuild is requested only once, at hideUntil. That brings the static block
        // back 50 ms before the overlay stops drawing, so no gap shows.
        if (!e.revealScheduled && now >= e.hideUntilNanos) {
            e.revealScheduled = true;
            requestRerender(key);
        }
        // At or past 240 ms the entry is removed and the position is rebuilt again. Returning null
        // tells the overlay to draw nothing.
        if ((now - e.startNanos) >= ANIM_DURATION_NANOS) {
            entries.remove(key);
            requestRerender(key);
            return null;
        }
        return FenceGateAnimMath.currentAngleDeg(e.opening, e.startNanos, now, ANIM_DURATION_NANOS);
    }

    public static void forEachActive(BiConsumer<class_2338, Entry> consumer) {
        // The map is copied so that computeAngleDeg can remove entries during the loop without a
        // ConcurrentModificationException.
        HashMap<class_2338, Entry> snapshot = new HashMap<>(entries);
        for (Map.Entry<class_2338, Entry> e : snapshot.entrySet()) {
            consumer.accept(e.getKey(), e.getValue());
        }
    }

    /** The real block stays hidden until hideUntilNanos has passed. */
    public static boolean isHiddenAt(class_2338 pos) {
        long now = System.nanoTime();
        Entry e = entries.get(pos.method_10062());
        // This compares against hideUntil rather than the end, so the model is visible again
        // during the last 50 ms while the overlay still draws.
        return e != null && now < e.hideUntilNanos;
    }
}
