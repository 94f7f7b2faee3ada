package com.bridaza.lively_interactions.contraptions.composter.render;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class ComposterAnimationTracker {
    private static final Logger LOG = LoggerFactory.getLogger("livelyinteractions");

    /** Visual animation durations. */
    public static final long RISE_ANIM_DURATION_NANOS  = 220_000_000L;
    public static final long FALL_ANIM_DURATION_NANOS = 160_000_000L;

    /** If we get many near-identical callbacks for the same from/to, treat as duplicates and ignore. */
    private static final long DEDUPE_WINDOW_NANOS = 150_000_000L; // ~0.15s

    /** Grace period after the animation ends before the entry is dropped. */
    private static final long OVERLAY_GRACE_NANOS = 250_000_000L; // 250ms after anim ends

    /** Active animations keyed by immutable block pos. */
    private static final Map<class_2338, Entry> entries = new ConcurrentHashMap<>();

    private ComposterAnimationTracker() {}

    /**
     * Start (or ignore duplicate) an animation for a composter at pos from fromLevel -> toLevel.
     */
    public static void put(class_2338 pos, int fromLevel, int toLevel) {
        // An immutable copy is used as the key so a mutable position changed by the caller cannot
        // corrupt the map.
        class_2338 key = pos.method_10062();
        long now = System.nanoTime();

        // Dedupe quick repeats for same transition in a small time window
        Entry existing = entries.get(key);
        // The same from/to pair within 0.15s of the last start is ignored, so the running
        // animation is not restarted.
        if (existing != null
            && existing.fromLevel == fromLevel
            && existing.toLevel   == toLevel
            && (now - existing.startNanos) < DEDUPE_WINDOW_NANOS) {
            return;
        }

        // Equal levels count as rising and use the rise duration.
        boolean rising = (toLevel >= fromLevel);
        long duration = rising ? RISE_ANIM_DURATION_NANOS : FALL_ANIM_DURATION_NANOS;

        entries.put(key, new Entry(fromLevel, toLevel, now, duration));
    }

    /** Remove finished animations and request a chunk-section rerender to unhide the base. */
    public static void pruneExpired() {
        long now = System.nanoTime();
        Iterator<Map.Entry<class_2338, Entry>> it = entries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<class_2338, Entry> e = it.next();
            // Entries live until end plus the 250ms grace; removal triggers a rerender so the
            // hidden base block is drawn again.
            if (now >= e.getValue().overlayUntilNanos) {
                class_2338 pos = e.getKey();
                it.remove();
                requestRerender(pos);
            }
        }
    }

    public static void clearAll() {
        entries.clear();
    }

    /** Progress 0..1 for overlay, or null if not animating or fully finished and cleared. */
    @Nullable
    public static Float computeProgress01(class_2338 pos) {
        class_2338 key = pos.method_10062();
        Entry e = entries.get(key);
        if (e == null) return null;

        long now = System.nanoTime();

        // Expired entries are also removed here, in case rendering runs before pruneExpired.
        if (now >= e.overlayUntilNanos) {
            entries.remove(key);
            requestRerender(key); // safety: ensure base reappears
            return null;
        }

        // Between the end and the grace deadline the overlay keeps drawing the settled state while
        // the rerender unhides the base, avoiding a gap with neither drawn.
        if (now >= e.unhideNanos) {
            // The flag limits this to one rerender request per entry.
            if (!e.unhideRerenderRequested) {
                e.unhideRerenderRequested = true;
                requestRerender(key); // unhide exactly after overlay completes
            }
            return 1.0f;
        }

        // Curve is applied by renderer (ease01). We just report linear progress.
        return ComposterAnimMath.current01(e.startNanos, now, e.durationNanos);
    }

    /** Iterate active entries for overlay rendering. */
    public static void forEachActive(BiConsumer<class_2338, Entry> consumer) {
        // Copy for safe iteration while modifying entries
        HashMap<class_2338, Entry> snapshot = new HashMap<>(entries);
        for (Map.Entry<class_2338, Entry> it : snapshot.entrySet()) {
            consumer.accept(it.getKey(), it.getValue());
        }
    }

    /** Hide the base block only while the animation is running. */
    public static boolean isHiddenAt(class_2338 pos) {
        long now = System.nanoTime();
        Entry e = entries.get(pos.method_10062());
        // Hidden only before unhideNanos; during the grace period the base block is visible again.
        return e != null && now < e.unhideNanos;
    }

    // ---------- internals ----------

    private static void requestRerender(class_2338 pos) {
        class_310 mc = class_310.method_1551();
        // Queued onto the client thread, since rerender calls may be issued from render or tick
        // code.
        mc.execute(() -> forceRerenderPos(mc, pos));
    }

    private static void forceRerenderPos(class_310 mc, class_2338 p) {
        if (mc.field_1687 == null) return;
        try {
            // Shifting by 4 converts block coordinates to 16-block section coordinates, e.g. x =
            // -1 gives section -1.
            int sx = p.method_10263() >> 4;
            int sy = p.method_10264() >> 4;
            int sz = p.method_10260() >> 4;
            mc.field_1769.method_18145(sx, sy, sz);
            mc.field_1769.method_18146(
                p.method_10263(), p.method_10264(), p.method_10260(),
                p.method_10263(), p.method_10264(), p.method_10260()
            );
            class_2680 s = mc.field_1687.method_8320(p);
            mc.field_1769.method_21596(p, s, s);
        } catch (Throwable t) {
            // Failures are swallowed; a missed rerender only delays the base block reappearing.
            if (LOG.isTraceEnabled()) LOG.trace("[Composter] rerender failed at {}: {}", p, t.toString());
        }
    }

    /** Timing data for one animation; all deadlines are precomputed at construction. */
    public static final class Entry {
        public final int fromLevel;
        public final int toLevel;

        public final long startNanos;
        public final long durationNanos;

        public final long endNanos;
        public final long unhideNanos;
        public final long overlayUntilNanos;

        public volatile boolean unhideRerenderRequested;

        public Entry(int fromLevel, int toLevel, long startNanos, long durationNanos) {
            this.fromLevel = fromLevel;
            this.toLevel = toLevel;
            this.startNanos = startNanos;
            this.durationNanos = durationNanos;
            this.endNanos = startNanos + durationNanos;
            // Unhide coincides with the animation end; the grace period runs after it.
            this.unhideNanos = endNanos;
            this.overlayUntilNanos = endNanos + OVERLAY_GRACE_NANOS;
            this.unhideRerenderRequested = false;
        }
    }
}
