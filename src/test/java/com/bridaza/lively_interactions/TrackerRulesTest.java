/*
 * Checks two tracker rules on the fence gate. A repeated transition keeps the running entry, while
 * a reversed one restarts it. The static block is shown again a lead time before the drawn overlay
 * ends. Each test joins a fresh world and places a closed gate facing north at a fixed position,
 * so the trackers start empty and the gate has a state to open from.
 */
package com.bridaza.lively_interactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridaza.lively_interactions.contraptions.fence_gate.render.FenceGateAnimationTracker;

import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_4597.class_4598.Drawn;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Rules every tracker follows, each checked once on the fence gate's. */
class TrackerRulesTest {
    private static final class_2338 POS = new class_2338(3, 64, 5);
    private static final class_2350 NORTH = class_2350.field_11043;
    private static final class_2680 CLOSED = class_2246.OAK_FENCE_GATE.method_9564().method_11657(class_2741.field_12481, NORTH);

    @BeforeEach
    void placeClosedGate() {
        Game.join();
        Game.set(POS, CLOSED);
    }

    @Test
    void theSameTransitionWithinTheWindowKeepsTheRunningEntryAReversedOneRestartsIt() {
        FenceGateAnimationTracker.put(POS, true, NORTH);
        // `start()` reads the active entry's `startNanos`; the 5 ms sleep makes a restarted
        // entry's start strictly later than this value.
        long start = start();
        Game.sleep(5);
        FenceGateAnimationTracker.put(POS, true, NORTH);
        assertEquals(start, start(), "the same transition again keeps the running entry");
        // The opposite direction must restart the entry, so `startNanos` must grow past the first
        // value.
        FenceGateAnimationTracker.put(POS, false, NORTH);
        assertTrue(start() > start, "a reversed one restarts it");
    }

    @Test
    void theStaticBlockIsShownAgainALeadBeforeTheOverlayStops() {
        long before = System.nanoTime();
        Game.set(POS, CLOSED.method_11657(class_2741.field_12537, true));
        boolean shownWhileDrawn = false;
        // Polls frames every 2 ms for at most one second and stops at the first empty frame, which
        // is taken as the overlay's end.
        for (long end = before + 1_000_000_000L; System.nanoTime() < end; Game.sleep(2)) {
            List<Drawn> frame = Game.frame();
            if (frame.isEmpty()) break;
            // Once the gate is no longer hidden, at least `ANIM_DURATION_NANOS` minus
            // `REVEAL_LEAD_NANOS` must have passed since the change, and some still-drawn frame
            // must find terrain at the position.
            if (!FenceGateAnimationTracker.isHiddenAt(POS)) {
                assertTrue(System.nanoTime() - before
                        >= FenceGateAnimationTracker.ANIM_DURATION_NANOS - FenceGateAnimationTracker.REVEAL_LEAD_NANOS,
                        "hidden until the end less the lead");
                shownWhileDrawn |= Game.terrain(POS) > 0;
            } else {
                // While the gate is hidden, the position must add no terrain quads at all.
                assertEquals(0, Game.terrain(POS));
            }
        }
        assertTrue(shownWhileDrawn, "shown again while the overlay still draws");
        assertFalse(FenceGateAnimationTracker.isHiddenAt(POS));
    }

    private static long start() {
        long[] out = {-1};
        // Keeps the start of the last entry visited; -1 remains if no entry is active.
        FenceGateAnimationTracker.forEachActive((pos, e) -> out[0] = e.startNanos);
        return out[0];
    }
}
