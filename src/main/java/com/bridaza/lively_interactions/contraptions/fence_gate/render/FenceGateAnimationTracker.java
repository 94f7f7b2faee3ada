package com.bridaza.lively_interactions.contraptions.fence_gate.render;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side tracker for recently toggled fence gates. 
 */
@Environment(EnvType.CLIENT)
public final class FenceGateAnimationTracker {
    private static final Logger LOG = LoggerFactory.getLogger("livelyinteractions");

    /** Duration of the gate swing animation */
    public static final long ANIM_DURATION_NANOS = 240_000_000L;

    /**
     * Small lead-time before animation end to reveal the static pose.
     */
    public static final long REVEAL_LEAD_NANOS = 50_000_000L;

    /**
     * Toggling again within this window with the same direction and facing is ignored and
     * keeps the existing entry.
     */
    private static final long DEDUPE_WINDOW_NANOS = 150_000_000L;

     /** Active entries keyed by normalized (non-mutable) block position. */
    private static final Map<class_2338, Entry> entries = new HashMap<>();

    private FenceGateAnimationTracker() {}

    /**
     * Register a gate animation based on the gate's new 'open' state.
     * If the latest update is within {@link #DEDUPE_WINDOW_NANOS} and has the same direction,
     * the previous entry and its start time are kept.
     */
    public static void put(class_2338 pos, boolean opening, class_2350 facing) {
        // The key is the immutable copy of the position, so a mutable position reused by the
        // caller cannot change the map key afterwards.
        class_2338 key = pos.method_10062();
        long now = System.nanoTime();

        // Only an identical transition (same opening flag and facing) started under 150 ms ago is
        // skipped. A reversed direction always replaces the entry and restarts the animation at
        // the current time.
        Entry existing = entries.get(key);
        if (existing != null &&
            existing.opening == opening &&
            existing.facing == facing &&
              (now - existing.startNanos) < DEDUPE_WINDOW_NANOS) {
            // Quick re-toggle of same direction -> keep existing entry
            return;
        }

        // New animation
        entries.put(key, new Entry(opening, now, facing));
    }

     /**
     * Remove entries whose animation has finished.
     */
    public static void pruneExpired() {
        long now = System.nanoTime();
        // A strict comparison leaves an entry in place for exactly the full duration, so
        // computeAngleDeg can still hit its own removal path and request the final re-render.
        entries.entrySet().removeIf(e -> (now - e.getValue().startNanos) > ANIM_DURATION_NANOS);
    }

    /**
     * Clear all entries. Useful after leaving a world.
     */
    public static void clearAll() {
        entries.clear();
    }

    private static void requestRerender(class_2338 pos) {
        // Force the renderer to rebuild the block by reporting a state change.
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 != null) {
            forceRerenderPos(mc, pos);
        }
    }

    private static void forceRerenderPos(class_310 mc, class_2338 pos) {
        if (mc.field_1687 == null) return;
        // Only the state's POWERED property is flipped twice, so the block is rebuilt without
        // changing what the world holds.
        class_2680 state = mc.field_1687.method_8320(pos);

        try {
            // Reporting a change to a differing state and then back makes the renderer treat the
            // block as changed. The world state ends where it started.
            if (state.method_28498(class_2741.field_12537)) {
                class_2680 flipped = state.method_28493(class_2741.field_12537);
                mc.field_1769.method_21596(pos, state, flipped);
                mc.field_1769.method_21596(pos, flipped, state);
            } else if (state.method_28498(class_2741.field_12484)) {
                // fallback
                class_2680 flipped = state.method_28493(class_2741.field_12484);
                mc.field_1769.method_21596(pos, state, flipped);
                mc.field_1769.method_21596(pos, flipped, state);
            } else {
                // generic fallback: re-submit same state to at least nudge renderer (may no-op)
                mc.field_1769.method_21596(pos, state, state);
            }
        } catch (Throwable t) {
            // A failed rerender is only logged at trace level. It never interrupts rendering, and
            // the static model returns on the next normal rebuild.
            if (LOG.isTraceEnabled()) LOG.trace("[FenceGate] rerender failed at {}: {}", pos, t.toString());
        }
    }
    
    /* Compute current angle (deg) for the pos or null when not animating. When the reveal time passes, automatically request a re-render so the static model replaces the dynamic overlay. */
    @Nullable
    public static Float computeAngleDeg(class_2338 pos) {
        class_2338 key = pos.method_10062();
        Entry e = entries.get(key);
        if (e == null) return null;

        long now = System.nanoTime();

        // If we passed the reveal time, ask for a one-time re-render so the world renderer picks static model.
        if (!e.revealScheduled && now >= e.hideUntilNanos) {
            e.revealScheduled = true;
            requestRerender(key);
        }

        // After the full duration, remove entry and force one last re-render (double check any left-overs).
        if ((now - e.startNanos) >= ANIM_DURATION_NANOS) {
            entries.remove(key);
            requestRerender(key);
            return null;
        }

        // This method is not synchronized with put. The map is a plain HashMap, so all calls are
        // expected on the client thread.
        return FenceGateAnimMath.currentAngleDeg(e.opening, e.startNanos, now, ANIM_DURATION_NANOS);
    }
    /**
     * Iterate over active entries.
     */
    public static void forEachActive(BiConsumer<class_2338, Entry> consumer) {
        // Iterating over a copy lets the consumer call computeAngleDeg, which can remove entries,
        // without a ConcurrentModificationException.
        var snapshot = new HashMap<>(entries);
        for (var it : snapshot.entrySet()) {
            consumer.accept(it.getKey(), it.getValue());
        }
    }

    public static boolean isHiddenAt(class_2338 pos) {
        long now = System.nanoTime();
        Entry e = entries.get(pos.method_10062());
        // The block stays hidden until hideUntilNanos, 190 ms after the start (240 ms minus the 50
        // ms lead). After that the static model shows while the overlay finishes.
        return e != null && now < e.hideUntilNanos;
    }

    /** Represents an animated Fence Gate. */
    public static final class Entry {
        public final boolean opening;
        public final long startNanos;
        public final class_2350 facing;
        public final long hideUntilNanos;
        public boolean revealScheduled = false;

        public Entry(boolean opening, long startNanos, class_2350 facing) {
            this.opening = opening;
            this.startNanos = startNanos;
            this.facing = facing;
            // compute hide-until time (end-of-anim minus lead)
            final long end = startNanos + ANIM_DURATION_NANOS;
            // The lead is capped at one millisecond below the duration, so hiding always lasts at
            // least 1 ms. Here it is min(50 ms, 239 ms) = 50 ms.
            long lead = Math.min(REVEAL_LEAD_NANOS, Math.max(0L, ANIM_DURATION_NANOS - 1_000_000L));
            // The hide time is clamped so it never falls before the start, even if the lead were
            // to exceed the duration.
            this.hideUntilNanos = Math.max(startNanos, end - lead);
        }
    }
}
