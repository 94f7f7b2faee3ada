/*
 * Keeps a client-side table of trapdoor animations keyed by position, each holding its direction,
 * half, facing and start time. put records or restarts an entry. computeAngleDeg turns elapsed
 * time into an angle for the overlay and requests redraws at the reveal point and at the end, when
 * it also removes the entry. isHiddenAt tells callers whether the real block should still be
 * hidden. pruneExpired and clearAll drop entries without requesting a redraw.
 */
package com.bridaza.lively_interactions.contraptions.trapdoor.render;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2760;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class TrapdoorAnimationTracker {
    private TrapdoorAnimationTracker() {}
    private static final Logger LOG = LoggerFactory.getLogger("livelyinteractions");

    /**
     * Times are in System.nanoTime units: the swing lasts 240 ms, the real block is revealed 50 ms
     * before the end, and identical put calls within 150 ms are ignored.
     */
    public static final long ANIM_DURATION_NANOS = 240_000_000L;
    public static final long REVEAL_LEAD_NANOS = 50_000_000L;
    private static final long DEDUPE_WINDOW_NANOS = 150_000_000L;

    @Environment(EnvType.CLIENT)
    public static final class Entry {
        public final boolean opening;
        public final long    startNanos;
        public final class_2760 half;
        public final class_2350 facing;
        public final long hideUntilNanos;
        public boolean revealScheduled = false;

        public Entry(boolean opening, long startNanos, class_2760 half, class_2350 facing) {
            this.opening = opening;
            this.startNanos = startNanos;
            this.half = half;
            this.facing = facing;
            long end = startNanos + ANIM_DURATION_NANOS;
            // lead is capped at one millisecond short of the duration, and hideUntil is never
            // earlier than start. With the current constants, end is start + 240 ms and lead is 50
            // ms, so hideUntilNanos is start + 190 ms.
            long lead = Math.min(REVEAL_LEAD_NANOS, Math.max(0, ANIM_DURATION_NANOS - 1_000_000L));
            this.hideUntilNanos = Math.max(startNanos, end - lead);
        }
    }

    /**
     * put, computeAngleDeg and isHiddenAt each pass the position through method_10062 before using
     * it as a key, so they all find the same entry.
     */
    private static final Map<class_2338, Entry> entries = new HashMap<>();

    /** No spamear transiciones si ya hay una idéntica reciente. */
    public static void put(class_2338 pos, boolean opening, class_2760 half, class_2350 facing) {
        class_2338 key = pos.method_10062();
        long now = System.nanoTime();

        Entry existing = entries.get(key);
        // A repeat less than 150 ms after the stored start is dropped and keeps the original
        // start. For example, a repeat at 100 ms changes nothing, while one at 200 ms, or one with
        // another direction, restarts the timer.
        if (existing != null
                && existing.opening == opening
                && existing.half == half
                && existing.facing == facing
                && (now - existing.startNanos) < DEDUPE_WINDOW_NANOS) {
            return;
        }
        entries.put(key, new Entry(opening, now, half, facing));
    }

    /** Poda anims expiradas. */
    public static void pruneExpired() {
        long now = System.nanoTime();
        // The test is strictly greater-than, so an entry exactly 240 ms old survives here even
        // though computeAngleDeg would already remove it.
        entries.entrySet().removeIf(e -> (now - e.getValue().startNanos) > ANIM_DURATION_NANOS);
    }

    public static void clearAll() { entries.clear(); }

    private static void requestRerender(class_2338 pos) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 != null) {
            forceRerenderPos(mc, pos);
        }
    }

    private static void forceRerenderPos(class_310 mc, class_2338 p) {
        if (mc.field_1687 == null) return;
        class_2680 state = mc.field_1687.method_8320(p);
        // Both state orders are passed, so each method_21596 call gets two differing states; a
        // state with neither property gets the same state twice. Any failure is only traced.
        try {
            if (state.method_28498(class_2741.field_12537)) {
                class_2680 sFlip = state.method_28493(class_2741.field_12537);
                mc.field_1769.method_21596(p, state, sFlip);
                mc.field_1769.method_21596(p, sFlip, state);
                return;
            }
            if (state.method_28498(class_2741.field_12484)) {
                class_2680 sFlip = state.method_28493(class_2741.field_12484);
                mc.field_1769.method_21596(p, state, sFlip);
                mc.field_1769.method_21596(p, sFlip, state);
                return;
            }
            mc.field_1769.method_21596(p, state, state);
        } catch (Throwable t) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("[Trapdoor] rerender failed at {}: {}", p, t.toString());
            }
        }
    }

    /**
     * Devuelve el ángulo actual (o null si no hay anim activa).
     * También programa una “reveal” temprana y remueve la entrada si ya terminó.
     */
    @Nullable
    public static Float computeAngleDeg(class_2338 pos) {
        class_2338 key = pos.method_10062();
        Entry e = entries.get(key);
        if (e == null) return null;

        long now = System.nanoTime();

        // revealScheduled makes this redraw fire once, on the first call at or after 190 ms.
        if (!e.revealScheduled && now >= e.hideUntilNanos) {
            e.revealScheduled = true;
            requestRerender(key); // revela el bloque real
        }

        if ((now - e.startNanos) >= ANIM_DURATION_NANOS) {
            entries.remove(key);
            requestRerender(key); // fin visual definitivo
            return null;
        }

        // Example: opening, 120 ms in, gives t = 0.5, eased 0.875 and 78.75 degrees; facing
        // field_11035 and half field_12619 each flip the sign, giving +78.75.
        return TrapdoorAnimMath.currentAngleDeg(
                e.half, e.facing, e.opening,
                e.startNanos, now, ANIM_DURATION_NANOS
        );
    }

    public static void forEachActive(BiConsumer<class_2338, Entry> consumer) {
        // evita CME si algo muta mientras iteramos
        HashMap<class_2338, Entry> snapshot = new HashMap<>(entries);
        for (Map.Entry<class_2338, Entry> e : snapshot.entrySet()) {
            consumer.accept(e.getKey(), e.getValue());
        }
    }

    /** El bloque real debe ocultarse mientras hideUntilNanos no haya pasado. */
    public static boolean isHiddenAt(class_2338 pos) {
        long now = System.nanoTime();
        Entry e = entries.get(pos.method_10062());
        // True only before hideUntilNanos, that is during the first 190 ms. In the last 50 ms the
        // real block shows again while the overlay is still drawn.
        return e != null && now < e.hideUntilNanos;
    }
}
