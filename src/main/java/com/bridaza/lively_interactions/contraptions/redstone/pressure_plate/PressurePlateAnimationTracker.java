package com.bridaza.lively_interactions.contraptions.redstone.pressure_plate;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Tracks active pressure plate animation windows for short-lived overlay rendering.

@Environment(EnvType.CLIENT)
public final class PressurePlateAnimationTracker {

    // Logger for pressure plate animation tracking.
    private static final Logger LOG = LoggerFactory.getLogger("livelyinteractions");

    // Total time an animation stays alive (120 ms).
    public static final long ANIM_DURATION_NANOS = 120_000_000L;

    // Lead time for re-enabling vanilla rendering before animation end (25 ms).
    public static final long REVEAL_LEAD_NANOS = 25_000_000L;

    // Ignore identical transitions within this window (100 ms) to avoid spam.
    private static final long DEDUPE_WINDOW_NANOS = 100_000_000L;

    // Active plates: pos -> entry.
    private static final Map<class_2338, Entry> entries = new ConcurrentHashMap<>();

    private PressurePlateAnimationTracker() {}

    /** Register a pressure plate transition from 'fromPressed' to 'toPressed'. */
    public static void put(class_2338 pos, boolean fromPressed, boolean toPressed) {
        // An immutable copy is used as the key so a mutable position passed by a caller cannot
        // alter the map key later.
        class_2338 key = pos.method_10062();
        long now = System.nanoTime();

        Entry existing = entries.get(key);
        if (existing != null) {
            // Only the same transition repeated within 100 ms is dropped; a reverse transition
            // replaces the entry at once and restarts timing.
            boolean sameTransition = (existing.fromPressed == fromPressed && existing.toPressed == toPressed);
            boolean withinWindow = (now - existing.startNanos) < DEDUPE_WINDOW_NANOS;

            if (sameTransition && withinWindow) return;
        }

        entries.put(key, new Entry(fromPressed, toPressed, now));
    }

    /** Remove entries that are finished (animation expired). */
    public static void pruneExpired() {
        long now = System.nanoTime();
        // Strictly greater than, whereas computeProgress01 removes at greater-or-equal, so the two
        // can differ by one nanosecond at the boundary.
        entries.entrySet().removeIf(e -> now - e.getValue().startNanos > ANIM_DURATION_NANOS);
    }

    /** Clear all entries (e.g., on world unload). */
    public static void clearAll() {
        entries.clear();
    }

    // --------------------------------------------------------------------------------------------------------
    // Rendering / timing helpers
    // --------------------------------------------------------------------------------------------------------

    // Request that chunk-based block rendering re-evaluates the pressure plate at this position.
    private static void requestRerender(class_2338 pos) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 != null) {
            forceRerenderPos(mc, pos);
        }
    }

    /** Hard re-render: double notify trick to bypass same-state short-circuit. */
    private static void forceRerenderPos(class_310 mc, class_2338 pos) {
        if (mc.field_1687 == null) return;

        var state = mc.field_1687.method_8320(pos);
        try {
            if (state.method_28498(class_2741.field_12484)) {
                // Boolean pressed property: notify with the flipped state, then back, to force a remesh
                var sFlip = state.method_28493(class_2741.field_12484);
                mc.field_1769.method_21596(pos, state, sFlip);
                mc.field_1769.method_21596(pos, sFlip, state);
                return;
            }
            if (state.method_28498(class_2741.field_12511)) {
                // Weighted plate: toggle 0<->1 similarly
                var sFlip = state.method_11657(
                        class_2741.field_12511,
                        state.method_11654(class_2741.field_12511) == 0 ? 1 : 0
                );
                mc.field_1769.method_21596(pos, state, sFlip);
                mc.field_1769.method_21596(pos, sFlip, state);
                return;
            }
            // Blocks without a pressed property:
            mc.field_1769.method_21596(pos, state, state);
        } catch (Throwable t) {
            if (LOG.isTraceEnabled())
                LOG.trace("[PressurePlate] rerender failed at {}: {}", pos, t.toString());
        }
    }

    /** Compute eased animation progress (0..1); triggers rerenders at reveal time and at the end. */
    @Nullable
    public static Float computeProgress01(class_2338 pos) {
        class_2338 key = pos.method_10062();
        Entry e = entries.get(key);
        if (e == null) return null;

        long now = System.nanoTime();

        // After scheduled reveal, force chunk remesh so vanilla re-renders
        if (!e.revealScheduled && now >= e.hideUntilNanos) {
            e.revealScheduled = true;
            requestRerender(key);
        }

        // Animation window over -> drop entry and rerender once more
        if (now - e.startNanos >= ANIM_DURATION_NANOS) {
            entries.remove(key);
            requestRerender(key);
            return null;
        }

        return PressurePlateAnimMath.current01(e.startNanos, now, ANIM_DURATION_NANOS);
    }

    /** Iterate over a snapshot of active entries. */
    public static void forEachActive(BiConsumer<class_2338, Entry> consumer) {
        // Copying first lets the callback call computeProgress01, which may remove entries,
        // without disturbing the iteration.
        Map<class_2338, Entry> snapshot = new HashMap<>(entries);
        for (var mapEntry : snapshot.entrySet()) {
            consumer.accept(mapEntry.getKey(), mapEntry.getValue());
        }
    }

    /** Quick check: is vanilla model hidden right now for this position? */
    public static boolean isHiddenAt(class_2338 pos) {
        long now = System.nanoTime();
        Entry e = entries.get(pos.method_10062());
        // Hidden from the start until 95 ms in, so the overlay and vanilla model overlap for the
        // last 25 ms.
        return e != null && now < e.hideUntilNanos;
    }

    // --------------------------------------------------------------------------------------------------------
    // Entry model
    // --------------------------------------------------------------------------------------------------------

    public static final class Entry {
        public final boolean fromPressed;       // logical state before transition
        public final boolean toPressed;         // logical state after transition
        public final long startNanos;           // animation start (System.nanoTime)
        public final long hideUntilNanos;       // when vanilla may be revealed again
        /**
         * Mutable and read from the render path without synchronization; it only guards against
         * repeating the reveal remesh.
         */
        public boolean revealScheduled = false; // rerender triggered once the reveal begins

        public Entry(boolean fromPressed, boolean toPressed, long startNanos) {
            this.fromPressed = fromPressed;
            this.toPressed = toPressed;
            this.startNanos = startNanos;

            long end = startNanos + ANIM_DURATION_NANOS;

            // Effective lead = min(default lead, max(0, 119ms))
            long effectiveLead = Math.min(REVEAL_LEAD_NANOS, Math.max(0L, ANIM_DURATION_NANOS - 1_000_000L)); // 119ms max
            this.hideUntilNanos = Math.max(startNanos, end - effectiveLead);
        }
    }
}
