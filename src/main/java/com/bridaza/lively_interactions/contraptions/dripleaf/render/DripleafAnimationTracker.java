/*
 * Keeps a concurrent map from block position to the current tilt animation; put creates entries,
 * the render path reads them, and several calls remove them. Each Entry fixes its start, its end
 * (start plus 240 ms, or 120 ms for a drop from field_28721 or field_28720 to field_28718) and a
 * hide deadline 90 ms after the end. isHiddenAt reports true until that deadline. Once it passes,
 * computeProgress01 or pruneExpired drop the entry and schedule a rerender of that block on the
 * client thread. clearAll drops everything without scheduling rerenders.
 */
package com.bridaza.lively_interactions.contraptions.dripleaf.render;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_5816;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side tracker for dripleaf tilt animations.
 *
 * This tracker:
 * - Stores an active animation for a BlockPos
 * - Reports animation progress (0..1)
 * - Reports the terrain-rendered block as hidden until a short "hide window" after the animation ends
 * - Requests a local rerender once an entry expires
 */
@Environment(EnvType.CLIENT)
public final class DripleafAnimationTracker {
    private DripleafAnimationTracker() {}

    public static final long ANIM_DURATION_NANOS = 240_000_000L;     // 240ms for regular transitions
    public static final long FAST_RESET_DURATION_NANOS = 120_000_000L; // 120ms for FULL/PARTIAL->NONE

    // Hide terrain-rendered block for a bit longer than the animation
    private static final long POST_HOLD_NANOS = 90_000_000L;

    // Identical requests within this window are ignored
    private static final long DEDUPE_WINDOW_NANOS = 150_000_000L;

    public static final class Entry {
        public final class_5816 fromTilt;
        public final class_5816 toTilt;
        public final class_2350 facing;
        public final long startNanos;
        public final long durationNanos;
        public final long endNanos;
        public final long hideUntilNanos;

        public Entry(class_5816 fromTilt, class_5816 toTilt, class_2350 facing, long startNanos, long durationNanos) {
            this.fromTilt = fromTilt;
            this.toTilt = toTilt;
            this.facing = facing;
            this.startNanos = startNanos;
            this.durationNanos = durationNanos;
            // Derived once at construction; for a regular 240 ms animation, hideUntilNanos lands
            // 330 ms after start, and for a fast 120 ms reset it lands 210 ms after start.
            this.endNanos = startNanos + durationNanos;
            this.hideUntilNanos = this.endNanos + POST_HOLD_NANOS;
        }
    }

    /**
     * Concurrent map because entries can be removed both by pruneExpired and by computeProgress01
     * during rendering, while put can replace them.
     */
    private static final Map<class_2338, Entry> entries = new ConcurrentHashMap<>();

    public static void put(class_2338 pos, class_5816 fromTilt, class_5816 toTilt, class_2350 facing) {
        // Keys pass through method_10062 here, in computeProgress01 and in isHiddenAt, so all
        // three look entries up in the same form.
        class_2338 key = pos.method_10062();
        long now = System.nanoTime();

        Entry existing = entries.get(key);
        // A repeat of the same from, to and facing within 150 ms of the existing start is dropped;
        // after that window, or with any field different, the entry is replaced and the animation
        // restarts from zero.
        if (existing != null
                && existing.fromTilt == fromTilt
                && existing.toTilt == toTilt
                && existing.facing == facing
                && (now - existing.startNanos) < DEDUPE_WINDOW_NANOS) {
            return;
        }

        boolean fast = isFastReset(fromTilt, toTilt);
        long duration = fast ? FAST_RESET_DURATION_NANOS : ANIM_DURATION_NANOS;

        entries.put(key, new Entry(fromTilt, toTilt, facing, now, duration));
    }

    public static void pruneExpired() {
        long now = System.nanoTime();

        var it = entries.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            // Entries are kept until the hide deadline, not just the animation end, so the static
            // block stays reported as hidden while the final pose is held.
            if (now >= e.getValue().hideUntilNanos) {
                class_2338 pos = e.getKey();
                it.remove();
                requestRerender(pos);
            }
        }
    }

    public static void clearAll() {
        entries.clear();
    }

    /**
     * Returns progress [0..1] for custom rendering.
     * If entry expired, removes it and triggers terrain rerender (reveals base model again).
     */
    @Nullable
    public static Float computeProgress01(class_2338 pos) {
        class_2338 key = pos.method_10062();
        Entry e = entries.get(key);
        if (e == null) return null;

        long now = System.nanoTime();
        if (now >= e.hideUntilNanos) {
            entries.remove(key);
            requestRerender(key);
            return null;
        }
        // Between the end and the hide deadline, progress stays at 1, holding the final pose for
        // up to 90 ms.
        if (now >= e.endNanos) return 1.0f;

        return DripleafAnimMath.current01(e.startNanos, now, e.durationNanos);
    }

    public static void forEachActive(BiConsumer<class_2338, Entry> consumer) {
        // snapshot entries so the map can be mutated while rendering
        Map<class_2338, Entry> snapshot = new HashMap<>(entries);
        for (var it : snapshot.entrySet()) {
            consumer.accept(it.getKey(), it.getValue());
        }
    }

    public static boolean isHiddenAt(class_2338 pos) {
        long now = System.nanoTime();
        Entry e = entries.get(pos.method_10062());
        return e != null && now < e.hideUntilNanos;
    }

    private static boolean isFastReset(class_5816 from, class_5816 to) {
        // Only a change from field_21 or field_28720 to field_28718 counts as fast; every other
        // change, including one to field_28720, uses the 240 ms duration.
        boolean fullOrPartial = (from == class_5816.field_28721 || from == class_5816.field_28720);
        boolean resetToNone = (to == class_5816.field_28718);
        return fullOrPartial && resetToNone;
    }

    private static void requestRerender(class_2338 pos) {
        class_310 mc = class_310.method_1551();
        // Deferred with execute so the rerender calls run on the client thread even when the
        // expiry was noticed elsewhere.
        mc.execute(() -> forceRerenderPos(mc, pos));
    }

    private static void forceRerenderPos(class_310 mc, class_2338 p) {
        if (mc.field_1687 == null) return;
        try {
            // The shift divides by 16 and rounds toward negative infinity; for example, x = 31
            // gives 1 and x = -1 gives -1.
            int sx = p.method_10263() >> 4;
            int sy = p.method_10264() >> 4;
            int sz = p.method_10260() >> 4;
            mc.field_1769.method_18145(sx, sy, sz);
            mc.field_1769.method_18146(
                    p.method_10263(),
                    p.method_10264(),
                    p.method_10260(),
                    p.method_10263(),
                    p.method_10264(),
                    p.method_10260()
            );
            class_2680 s = mc.field_1687.method_8320(p);
            mc.field_1769.method_21596(p, s, s);
        } catch (Throwable ignored) {
        }
    }
}
