/*
 * Checks the animated overlay that tilts a dripleaf at POS. The first test changes the state from
 * NONE to the tilt the second test's messages call PARTIAL. It then expects the static block to be
 * hidden and the overlay to draw the leaf at an angle that only grows, from under 17.5 degrees to
 * about 35. Finally the overlay must stop and the block's original terrain count must come back.
 * leafAngle turns each frame into one angle by comparing drawn corners with model corners about
 * STEM_TOP. The second test reads the durations that DripleafAnimationTracker holds for resets to
 * NONE from three tilts.
 */
package com.bridaza.lively_interactions.contraptions.dripleaf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridaza.lively_interactions.Game;
import com.bridaza.lively_interactions.contraptions.dripleaf.render.DripleafAnimationTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_4597;
import net.minecraft.class_5816;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DripleafTest {
    private static final class_2338 POS = new class_2338(3, 64, 5);
    /** Facing NORTH, the leaf droops toward -Z, turning about the X axis. */
    private static final class_2680 NONE = class_2246.BIG_DRIPLEAF.method_9564()
            .method_11657(class_2741.field_12481, class_2350.field_11043).method_11657(class_2741.field_28717, class_5816.field_28718);
    /** The top of the stand-in stem (x, z 7..9, y 0..15 sixteenths). */
    private static final Vector3f STEM_TOP = new Vector3f(0.5f, 15 / 16f, 0.5f);

    @BeforeEach
    void join() {
        Game.join();
    }

    @Test
    void tiltingKeepsTheStemStillAndTurnsTheLeafAboutTheStemTopToward35Degrees() {
        // Placing NONE first makes the next set a change from NONE, which is what the test expects
        // to animate; shown keeps the untilted block's terrain count for the last check.
        Game.set(POS, NONE);
        int shown = Game.terrain(POS);
        Game.set(POS, NONE.method_11657(class_2741.field_28717, class_5816.field_28720));
        assertEquals(0, Game.terrain(POS), "the static dripleaf is hidden");

        // Each element of the result is one frame's drawn quads; empty frames carry no overlay and
        // are dropped so the angle checks only see frames that drew something.
        List<List<class_4597.class_4598.Drawn>> frames = Game.run(550);
        List<List<class_4597.class_4598.Drawn>> drawn = frames.stream().filter(f -> !f.isEmpty()).toList();
        assertTrue(drawn.size() >= 3, "the overlay drew over several frames");
        float previous = -1f;
        for (List<class_4597.class_4598.Drawn> frame : drawn) {
            float angle = leafAngle(frame);
            // previous starts at -1 so the first frame always passes; the 0.01 degree slack
            // absorbs float noise but still fails any real step back.
            assertTrue(angle >= previous - 0.01f, "the leaf only tilts further");
            previous = angle;
        }
        // Under half of the 35 degree end pose shows the first drawn frame comes from early in the
        // animation rather than its end.
        assertTrue(leafAngle(drawn.get(0)) < 17.5f, "it starts near flat");
        assertEquals(35f, previous, 0.5f, "it ends tilted by 35 degrees");

        // The unfiltered list is used here, so the very last frame must draw nothing.
        assertTrue(frames.get(frames.size() - 1).isEmpty(), "the overlay stopped");
        assertTrue(shown > 0);
        assertEquals(shown, Game.terrain(POS), "the static dripleaf is shown again");
    }

    @Test
    void onlyAResetFromFullOrPartialIsFast() {
        // Three blocks two apart, each with its own starting tilt, so three animations run at once
        // and each is recorded on its own.
        Map<class_2338, class_5816> from = Map.of(new class_2338(0, 64, 0), class_5816.field_28721,
                new class_2338(2, 64, 0), class_5816.field_28720, new class_2338(4, 64, 0), class_5816.field_28719);
        from.forEach((pos, tilt) -> Game.set(pos, NONE.method_11657(class_2741.field_28717, tilt)));
        // Setting each one back to NONE turns every entry into a reset from its own tilt.
        from.keySet().forEach(pos -> Game.set(pos, NONE));

        Map<class_5816, Long> durations = new HashMap<>();
        // Keyed by fromTilt, so a later entry with the same starting tilt would overwrite an
        // earlier one; the three tilts here are distinct. 120_000_000 ns is 120 ms.
        DripleafAnimationTracker.forEachActive((pos, entry) -> durations.put(entry.fromTilt, entry.durationNanos));
        assertEquals(120_000_000L, durations.get(class_5816.field_28721), "FULL to NONE");
        assertEquals(120_000_000L, durations.get(class_5816.field_28720), "PARTIAL to NONE");
        assertEquals(DripleafAnimationTracker.ANIM_DURATION_NANOS, durations.get(class_5816.field_28719), "UNSTABLE to NONE");
    }

    /**
     * Checks each drawn corner against the untilted model's: stem corners unmoved, leaf corners
     * turned about the X axis through the stem's top, all by one angle, which is returned in
     * degrees (positive: the north edge goes down).
     */
    private static float leafAngle(List<class_4597.class_4598.Drawn> frame) {
        // If no leaf corner is seen, min stays +infinity and max stays -infinity, so the max >=
        // min check below fails.
        float min = Float.POSITIVE_INFINITY, max = Float.NEGATIVE_INFINITY;
        for (class_4597.class_4598.Drawn quad : frame) {
            // Stem quads are told apart only by whether the text of quad().comp_3724() contains
            // "big_dripleaf_stem".
            boolean stem = quad.quad().comp_3724().toString().contains("big_dripleaf_stem");
            List<Vector3f> corners = Game.local(quad, POS);
            for (int i = 0; i < 4; i++) {
                // r is the model corner and s the drawn corner, both taken relative to STEM_TOP;
                // the model corner is copied into a new vector first so sub does not change the
                // quad's own corner.
                Vector3f r = new Vector3f(quad.quad().method_76648(i)).sub(STEM_TOP), s = corners.get(i).sub(STEM_TOP);
                if (stem) {
                    assertTrue(s.distance(r) < 2e-3f, "the stem stays still");
                    continue;
                }
                assertEquals(r.x, s.x, 2e-3f, "the leaf turns about the X axis");
                assertEquals(Math.hypot(r.y, r.z), Math.hypot(s.y, s.z), 2e-3f, "through the stem's top");
                // This is the signed angle from r to s in the y-z plane, atan2(cross, dot). For
                // example, r = (0, 0, -0.5) drawn at s = (0, -0.5 sin 35°, -0.5 cos 35°) gives
                // cross 0.25 sin 35° and dot 0.25 cos 35°, so the result is +35.
                float angle = (float) Math.toDegrees(Math.atan2(r.z * s.y - r.y * s.z, r.z * s.z + r.y * s.y));
                min = Math.min(min, angle);
                max = Math.max(max, angle);
            }
        }
        assertTrue(max >= min, "the leaf is drawn");
        // All leaf corners must agree within half a degree, and the midpoint of that spread is the
        // frame's angle.
        assertTrue(max - min < 0.5f, "the leaf turns as one piece");
        return (min + max) / 2;
    }
}
