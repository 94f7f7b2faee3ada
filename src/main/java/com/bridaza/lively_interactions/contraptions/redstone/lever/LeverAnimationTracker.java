/*
 * Keeps one timed animation entry per lever position, keyed through method_10062 and clocked with
 * System.nanoTime. put starts or restarts an entry; computeProgress01, called per frame by the
 * overlay through forEachActive, returns eased progress, requests one rerender when the hide
 * window ends and another when the 220 ms run ends, removing the entry. isHiddenAt tells the block
 * model to drop the static lever, so for about 185 ms only the overlay shows it.
 */
package com.bridaza.lively_interactions.contraptions.redstone.lever;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2738;
import net.minecraft.class_2741;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class LeverAnimationTracker {
    private static final Logger LOG = LoggerFactory.getLogger("livelyinteractions");

    public static final long ANIM_DURATION_NANOS = 220_000_000L;

    public static final long REVEAL_LEAD_NANOS = 35_000_000L;

    private static final long DEDUPE_WINDOW_NANOS = 150_000_000L;

    private static final Map<class_2338, Entry> entries = new ConcurrentHashMap<>();

    private LeverAnimationTracker() {
    }

    public static void put(class_2338 pos, boolean fromPowered, boolean toPowered, class_2738 face, class_2350 facing) {
        class_2338 key = pos.method_10062();
        long now = System.nanoTime();
        Entry existing = entries.get(key);
        // A repeat of the same transition within 150 ms is ignored and keeps its original start;
        // anything else replaces the entry and restarts the animation.
        if (existing != null &&
                existing.fromPowered == fromPowered &&
                existing.toPowered == toPowered &&
                existing.face == face &&
                existing.facing == facing &&
                (now - existing.startNanos) < DEDUPE_WINDOW_NANOS) {

            return;
        }

        entries.put(key, new Entry(fromPowered, toPowered, now, face, facing));
    }

    public static void pruneExpired() {
        long now = System.nanoTime();
        entries.entrySet().removeIf(e -> (now - e.getValue().startNanos) > ANIM_DURATION_NANOS);
    }

    public static void clearAll() {
        entries.clear();
    }


    private static void requestRerender(class_2338 pos) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 != null) {
            forceRerenderPos(mc, pos);
        }
    }

  /**
   * Reports the update to field_1769 with both orderings of the state and its field_12484-flipped
   * copy, or once with the state itself if it lacks the property; failures are swallowed and
   * logged only at trace level.
   */
  private static void forceRerenderPos(class_310 mc, class_2338 p) {
        if (mc.field_1687 == null) return;

        class_2680 s = mc.field_1687.method_8320(p);
        try {
            if (s.method_28498(class_2741.field_12484)) {
                class_2680 sFlip = s.method_28493(class_2741.field_12484);

                mc.field_1769.method_21596(p, s,     sFlip);

                mc.field_1769.method_21596(p, sFlip, s);
            } else {

                mc.field_1769.method_21596(p, s, s);
            }
        } catch (Throwable t) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("[Lever] rerender failed at {}: {}", p, t.toString());
            }
        }
    }

    @Nullable
    public static Float computeProgress01(class_2338 pos) {
        class_2338 key = pos.method_10062();
        Entry e = entries.get(key);
        if (e == null) return null;

        long now = System.nanoTime();

        // revealScheduled makes the reveal rerender fire once, bringing the static model back
        // about 35 ms before the overlay stops.
        if (!e.revealScheduled && now >= e.hideUntilNanos) {
            e.revealScheduled = true;
            requestRerender(key);
        }

        // Expiry is also handled here, not only in pruneExpired: the entry is removed and the
        // block rerendered so the final state is drawn.
        if (now - e.startNanos >= ANIM_DURATION_NANOS) {
            entries.remove(key);
            requestRerender(key);
            return null;
        }

        return LeverAnimMath.current01(e.startNanos, now, ANIM_DURATION_NANOS);
    }

    public static void forEachActive(BiConsumer<class_2338, Entry> consumer) {
        // Iterates a copy because the consumer may call computeProgress01, which removes entries
        // from the live map.
        Map<class_2338, Entry> snapshot = new HashMap<>(entries);
        for (Map.Entry<class_2338, Entry> it : snapshot.entrySet()) {
            consumer.accept(it.getKey(), it.getValue());
        }
    }

    public static boolean isHiddenAt(class_2338 pos) {
        long now = System.nanoTime();
        Entry e = entries.get(pos.method_10062());
        return e != null && now < e.hideUntilNanos;
    }

    public static final class Entry {
        public final boolean fromPowered;
        public final boolean toPowered;
        public final long startNanos;
        public final class_2738 face;
        public final class_2350 facing;

        public final long hideUntilNanos;
        public boolean revealScheduled = false;

        public Entry(boolean fromPowered, boolean toPowered, long startNanos, class_2738 face, class_2350 facing) {
            this.fromPowered = fromPowered;
            this.toPowered = toPowered;
            this.startNanos = startNanos;
            this.face = face;
            this.facing = facing;

            long end = startNanos + ANIM_DURATION_NANOS;

            // With these constants lead is min(35 ms, 219 ms) = 35 ms, so hideUntilNanos = start +
            // 185 ms; the max keeps it from preceding startNanos.
            long lead = Math.min(REVEAL_LEAD_NANOS, Math.max(0L, ANIM_DURATION_NANOS - 1_000_000L));
            this.hideUntilNanos = Math.max(startNanos, end - lead);
        }
    }
}
