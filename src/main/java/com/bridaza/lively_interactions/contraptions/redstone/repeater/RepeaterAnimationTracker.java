/*
 * Tracks one animation entry per repeater position in a concurrent map, recording delay and lock
 * changes with their timing. put adds or replaces entries and ignores repeats that arrive within
 * the dedupe window. computeProgress01 turns elapsed time into eased progress and reports 1.0 once
 * the reveal time has passed. It requests one rerender at that point and another when the entry
 * expires and is removed. isHiddenAt tells the model wrapper to drop the baked quads until the
 * reveal time, so the overlay is the only thing drawn meanwhile.
 */
package com.bridaza.lively_interactions.contraptions.redstone.repeater;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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

@Environment(EnvType.CLIENT)
public final class RepeaterAnimationTracker {
    private static final Logger LOG = LoggerFactory.getLogger("livelyinteractions");

    /**
     * All durations are in nanoseconds: 160 ms for a normal change and 70 ms for the 4-to-1 wrap.
     * The reveal lead is 25 ms, repeats within 120 ms are deduplicated, and the overlay gets 250
     * ms of grace after the end.
     */
    public static final long ANIM_DURATION_NANOS = 160_000_000L;
    public static final long WRAP_ANIM_DURATION_NANOS = 70_000_000L;
    public static final long REVEAL_LEAD_NANOS = 25_000_000L;
    private static final long DEDUPE_WINDOW_NANOS = 120_000_000L;
    private static final long OVERLAY_GRACE_NANOS = 250_000_000L;
    private static final Map<class_2338, Entry> entries = new ConcurrentHashMap<>();

    private RepeaterAnimationTracker() {}

    public static void put(
            class_2338 pos,
            int fromDelay,
            int toDelay,
            boolean fromLocked,
            boolean toLocked,
            class_2350 facing
    ) {

        // Keys are normalized with method_10062 before use here, in computeProgress01 and in
        // isHiddenAt, so lookups match the stored key.
        pos = pos.method_10062();
        long now = System.nanoTime();

        var existing = entries.get(pos);
        // An identical entry younger than the dedupe window is kept with its original start time;
        // any other change replaces it and restarts the timing.
        if (existing != null &&
                existing.fromDelay == fromDelay &&
                existing.toDelay == toDelay &&
                existing.fromLocked == fromLocked &&
                existing.toLocked == toLocked &&
                existing.facing == facing &&
                (now - existing.startNanos) < DEDUPE_WINDOW_NANOS) {
            return;
        }

        // Only a change from delay 4 to delay 1 uses the shorter duration; 1 to 2 uses 160 ms.
        long duration = (fromDelay == 4 && toDelay == 1) ? WRAP_ANIM_DURATION_NANOS : ANIM_DURATION_NANOS;
        entries.put(pos, new Entry(fromDelay, toDelay, fromLocked, toLocked, facing, now, duration));
    }

    public static void pruneExpired() {
        long now = System.nanoTime();
        entries.entrySet().removeIf(e -> now >= e.getValue().overlayUntilNanos);
    }

    public static void clearAll() {
        entries.clear();
    }

    @Nullable
    public static Float computeProgress01(
            class_2338 pos
    ) {
        pos = pos.method_10062();

        Entry e = entries.get(pos);
        if (e == null) return null;

        long now = System.nanoTime();
        if (now >= e.overlayUntilNanos) {
            entries.remove(pos);
            requestRerender(pos);
            return null;
        }

        // After the reveal time, progress is pinned at 1. The first call past that point requests
        // a rebuild so the baked model, which isHiddenAt no longer suppresses, appears.
        if (now >= e.unhideNanos) {
            if (!e.unhideRerenderRequested) {
                e.unhideRerenderRequested = true;
                requestRerender(pos);
           }
           return 1.0f;
        }
        return RepeaterAnimMath.current01(e.startNanos, now, e.durationNanos);
    }
    
    public static void forEachActive(
            BiConsumer<class_2338, Entry> consumer
    ) {
        // The loop iterates a copy because the consumer can remove entries through
        // computeProgress01 while it runs.
        var snapshot = new HashMap<>(entries);
        for (var it : snapshot.entrySet()) {
            consumer.accept(it.getKey(), it.getValue());
        }
    }

    public static boolean isHiddenAt(
            class_2338 pos
    ) {
        long now = System.nanoTime();
        Entry e = entries.get(pos.method_10062());
        return e != null && now < e.unhideNanos;
    }

    private static void requestRerender(class_2338 pos) {
        var mc = class_310.method_1551();
        if (mc.field_1687 != null) {
            forceRerenderPos(mc, pos);
        }
    }
    /**
     * When the state has a delay property, it reports a change to the cycled value and back, so
     * the renderer sees two different states; otherwise it reports the state unchanged. Any
     * exception is logged only at trace level.
     */
    private static void forceRerenderPos(class_310 mc, class_2338 p) {
        if (mc.field_1687 == null) return;

        var s = mc.field_1687.method_8320(p);
        try {
            if (s.method_28498(class_2741.field_12494)) {
                var sFlip = s.method_28493(class_2741.field_12494);
                mc.field_1769.method_21596(p, s, sFlip);
                mc.field_1769.method_21596(p, sFlip, s);
                return;
            }
            mc.field_1769.method_21596(p, s, s);
        } catch (Throwable t) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("[Repeater] rerender failed at {}: {}", p, t.toString());
            }
        }
    }

    public static final class Entry {
        public final int fromDelay;
        public final int toDelay;
        public final boolean fromLocked;
        public final boolean toLocked;
        public final class_2350 facing;

        public final long startNanos;
        public final long durationNanos;
        public final long endNanos;
        public final long unhideNanos;
        public final long overlayUntilNanos;

        public volatile boolean unhideRerenderRequested;

        public Entry(
                int fromDelay,
                int toDelay,
                boolean fromLocked,
                boolean toLocked,
                class_2350 facing,
                long startNanos,
                long durationNanos
        ) {
            this.fromDelay = fromDelay;
            this.toDelay = toDelay;
            this.fromLocked = fromLocked;
            this.toLocked = toLocked;
            this.facing = facing;

            this.startNanos = startNanos;
            this.durationNanos = durationNanos;
            this.endNanos = startNanos + durationNanos;

            // Example: a 160 ms duration gives a 25 ms lead, so the block is revealed at 135 ms
            // and the overlay lasts until 410 ms. With a duration of 1 ms or less, the lead is 0
            // and the reveal happens at the end.
            long lead = Math.min(REVEAL_LEAD_NANOS, Math.max(0L, durationNanos - 1_000_000L));
            this.unhideNanos = Math.max(startNanos, endNanos - lead);
            this.overlayUntilNanos = endNanos + OVERLAY_GRACE_NANOS;
            this.unhideRerenderRequested = false;
        }
    }
}
