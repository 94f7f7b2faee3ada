package com.bridaza.lively_interactions.contraptions.redstone.button;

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
public final class ButtonAnimationTracker {
    private static final Logger LOG = LoggerFactory.getLogger("livelyinteractions");

    /** Duration of button press / return animation. */
    public static final long ANIM_DURATION_NANOS = 160_000_000L;

    /** Reveal static model ~30 ms before animation ends */
    public static final long REVEAL_LEAD_NANOS = 30_000_000L;

    /**
     * Repeating the same transition (same powered states, face and facing) within this window
     * is ignored and keeps the existing entry.
     */
    private static final long DEDUPE_WINDOW_NANOS = 120_000_000L;

    /**
     * A ConcurrentHashMap is used, so prune, put and the model wrapper's isHiddenAt may overlap
     * without corrupting the map.
     */
    private static final Map<class_2338, Entry> entries = new ConcurrentHashMap<>();

    private ButtonAnimationTracker() {}

    /**
     * Register a button animation based on new POWERED state.
     */
    public static void put(class_2338 pos, boolean fromPowered, boolean toPowered, class_2738 face, class_2350 facing) {
        class_2338 key = pos.method_10062();
        long now = System.nanoTime();

        Entry existing = entries.get(key);
        // Only an identical transition started under 120 ms ago is ignored. Any difference in
        // powered states, face or facing restarts the animation.
        if (existing != null &&
            existing.fromPowered == fromPowered &&
            existing.toPowered == toPowered &&
            existing.face == face &&
            existing.facing == facing &&
            (now - existing.startNanos) < DEDUPE_WINDOW_NANOS) {
            // Quick re-toggle of same direction -> keep existing entry
            return;
        }

        // New animation
        entries.put(key, new Entry(fromPowered, toPowered, now, face, facing));
    }

    /**
     * Remove entries whose animation has finished.
     */
    public static void pruneExpired() {
        long now = System.nanoTime();
        // The comparison is strict. An entry exactly at the duration survives, so
        // computeProgress01 can still issue its final re-render.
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
        class_2680 state = mc.field_1687.method_8320(pos);

        try {
            // POWERED is toggled and then restored, so the block counts as changed while its world
            // state stays the same.
            if (state.method_28498(class_2741.field_12484)) {
                class_2680 flipped = state.method_28493(class_2741.field_12484);
                mc.field_1769.method_21596(pos, state, flipped);
                mc.field_1769.method_21596(pos, flipped, state);
            } else {
                // generic fallback: re-submit same state to at least nudge renderer (may no-op)
                mc.field_1769.method_21596(pos, state, state);
            }
        } catch (Throwable t) {
            if (LOG.isTraceEnabled()) LOG.trace("[Button] rerender failed at {}: {}", pos, t.toString());
        }
    }

    /** Compute current progress (0 to 1) for {@code pos} or {@code null} when not animating. */
    @Nullable
    public static Float computeProgress01(class_2338 pos) {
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

        return ButtonAnimMath.current01(e.startNanos, now, ANIM_DURATION_NANOS);
    }

    /**
     * Iterate over active entries.
     */
    public static void forEachActive(BiConsumer<class_2338, Entry> consumer) {
        // The consumer runs over a copy, so calls that remove entries during iteration do not
        // affect the loop.
        var snapshot = new HashMap<>(entries);
        for (var it : snapshot.entrySet()) {
            consumer.accept(it.getKey(), it.getValue());
        }
    }

    public static boolean isHiddenAt(class_2338 pos) {
        long now = System.nanoTime();
        Entry e = entries.get(pos.method_10062());
        // A true result means the static model is suppressed and the overlay alone shows the
        // button.
        return e != null && now < e.hideUntilNanos;
    }

    /** Represents an animated Button. */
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
            // compute hide-until time (end-of-anim minus lead)
            final long end = startNanos + ANIM_DURATION_NANOS;
            // With 160 ms and a 30 ms lead, hiding lasts from the start to 130 ms after it.
            long lead = Math.min(REVEAL_LEAD_NANOS, Math.max(0L, ANIM_DURATION_NANOS - 1_000_000L));
            this.hideUntilNanos = Math.max(startNanos, end - lead);
        }
    }
}
