/*
 * Checks the animation of a repeater at POS when its delay changes. The repeater starts at delay 1
 * and is set to 3. The test then expects the static block hidden and only the moving torch drawn
 * off its model place. That torch must shift only in x, never backward, and end past half of 4/16.
 * The overlay must then stop and the terrain count return. A second test reads the durations
 * RepeaterAnimationTracker holds for 1 to 4 and for 4 to 1. duration returns the last visited
 * entry's duration, or -1 when there is none.
 */
package com.bridaza.lively_interactions.contraptions.redstone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridaza.lively_interactions.Game;
import com.bridaza.lively_interactions.contraptions.redstone.repeater.RepeaterAnimationTracker;

import java.util.List;

import net.minecraft.class_1058;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_4597.class_4598.Drawn;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RepeaterTest {
    private static final class_2338 POS = new class_2338(3, 64, 5);
    /**
     * Quads are matched to this value by identity in slide.
     */
    private static final class_1058 TORCH = class_1058.get("minecraft:block/redstone_torch_off");

    @BeforeEach
    void placeRepeaterFacingEast() {
        Game.join();
        Game.set(POS, delay(1));
    }

    @Test
    void delayChangeSlidesTheMovingTorchAlongTheFacingAxisToItsNewPlace() {
        int shown = Game.terrain(POS);
        Game.set(POS, delay(3));
        assertEquals(0, Game.terrain(POS), "the static repeater is hidden");

        // Facing east the fixed torch stands at x 2..4, the moving one at x 6..8 for delay 1 and 10..12 for 3.
        float travel = 4 / 16f;
        // One frame taken straight after the change gives the starting slide, before run advances
        // the animation.
        float first = slide(Game.frame());
        List<List<Drawn>> frames = Game.run(700);
        float previous = -1e-3f; // the camera nudge
        for (List<Drawn> frame : frames.stream().filter(f -> !f.isEmpty()).toList()) {
            float slide = slide(frame);
            // previous starts at -1e-3 to allow the camera nudge; each slide may only grow, up to
            // travel plus 1e-3.
            assertTrue(slide >= previous - 1e-4f && slide <= travel + 1e-3f, "slides only forward, up to the new place");
            previous = slide;
        }
        // The slide must start below its end value and end past 2/16, half of travel.
        assertTrue(first < previous - 1e-3f && previous > travel / 2, "slid from short of the new place past half way");

        assertTrue(frames.get(frames.size() - 1).isEmpty(), "the overlay stopped");
        assertTrue(shown > 0);
        assertEquals(shown, Game.terrain(POS), "the static repeater is shown again");
    }

    @Test
    void fourToOneRunsTheShortWrapDurationOtherChangesTheOrdinaryOne() {
        // From delay 1 this is 1 to 4, which the test name counts as an ordinary change; the next
        // set, 4 to 1, is the wrap.
        Game.set(POS, delay(4));
        assertEquals(RepeaterAnimationTracker.ANIM_DURATION_NANOS, duration());
        Game.set(POS, delay(1));
        assertEquals(RepeaterAnimationTracker.WRAP_ANIM_DURATION_NANOS, duration());
    }

    private static class_2680 delay(int delay) {
        return class_2246.REPEATER.method_9564().method_11657(class_2741.field_12481, class_2350.field_11034)
                .method_11657(class_2741.field_12494, delay);
    }

    private static long duration() {
        // A one-element array lets the lambda write the result; if several entries are active, the
        // last one visited wins.
        long[] out = {-1};
        RepeaterAnimationTracker.forEachActive((pos, entry) -> out[0] = entry.durationNanos);
        return out[0];
    }

    /** How far the moving torch is drawn east of its model place; all else (base, fixed torch) stays put. */
    private static float slide(List<Drawn> frame) {
        float slide = Float.NaN;
        for (Drawn q : frame) {
            // The moving torch is a torch quad whose first corner lies past x 5/16; the fixed
            // torch at x 2..4 fails this.
            boolean moving = q.quad().comp_3724() == TORCH && q.quad().method_76648(0).x() > 5 / 16f;
            for (int i = 0; i < 4; i++) {
                Vector3f d = Game.local(q, POS).get(i).sub(q.quad().method_76648(i));
                // Moving torch corners may shift in x but stay within 1e-3 in y and 2e-3 in z;
                // every other corner must stay within 2e-3 of its model place.
                assertTrue(moving ? Math.abs(d.y) < 1e-3 && Math.abs(d.z) < 2e-3 : d.length() < 2e-3,
                        "only the moving torch moves, along the facing axis");
                if (!moving) continue;
                assertTrue(Float.isNaN(slide) || Math.abs(slide - d.x) < 1e-4, "the torch moves as one piece");
                slide = d.x;
            }
        }
        // slide stays NaN if no moving torch corner was found in the frame, which fails here.
        assertTrue(!Float.isNaN(slide), "the moving torch is drawn");
        return slide;
    }
}
