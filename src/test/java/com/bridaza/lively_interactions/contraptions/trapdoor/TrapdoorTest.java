/*
 * Tests the trapdoor animation end to end through the Game harness, with a world joined and a
 * closed trapdoor placed at POS before each test. The first test opens the trapdoor through
 * Game.set and expects its terrain quads to vanish while the overlay draws. It then follows the
 * block-local bounds of the drawn quads frame by frame through bound, and expects the overlay to
 * stop and the terrain count to return. The second test opens the trapdoor with a block update
 * packet and expects the tracker to report an angle at once.
 */
package com.bridaza.lively_interactions.contraptions.trapdoor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridaza.lively_interactions.Game;
import com.bridaza.lively_interactions.contraptions.trapdoor.render.TrapdoorAnimationTracker;

import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2626;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_4597;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TrapdoorTest {
    private static final class_2338 POS = new class_2338(3, 64, 5);
    private static final class_2680 CLOSED =
            class_2246.OAK_TRAPDOOR.method_9564().method_11657(class_2741.field_12481, class_2350.field_11043);
    /**
     * OPEN is CLOSED with one boolean property set to true, so switching POS between the two is
     * the only state change these tests make.
     */
    private static final class_2680 OPEN = CLOSED.method_11657(class_2741.field_12537, true);

    @BeforeEach
    void placeClosedTrapdoor() {
        Game.join();
        Game.set(POS, CLOSED);
    }

    @Test
    void openingSwingsTheClosedSlabAboutItsHingeOntoTheOpenPlace() {
        // The count is taken before the change so that the end of the test can check that exactly
        // this many terrain quads come back.
        int shown = Game.terrain(POS);
        Game.set(POS, OPEN);
        assertEquals(0, Game.terrain(POS), "the static trapdoor is hidden");

        // Each element is the list of quads drawn in one frame; frames where the overlay drew
        // nothing are dropped before the motion is checked.
        List<List<class_4597.class_4598.Drawn>> frames = Game.run(450);
        List<List<class_4597.class_4598.Drawn>> drawn = frames.stream().filter(f -> !f.isEmpty()).toList();
        assertTrue(drawn.size() >= 3, "the overlay drew over several frames");
        // The free edge starts at the south side (z 0) and swings north toward the hinge.
        float previous = -1f;
        for (List<class_4597.class_4598.Drawn> frame : drawn) {
            float freeEdge = bound(frame, false, 2);
            // The 1e-4 slack allows float jitter between frames, and previous starts at -1 so the
            // first frame always passes.
            assertTrue(freeEdge >= previous - 1e-4f, "the angle only grows while opening");
            previous = freeEdge;
        }
        assertTrue(bound(drawn.get(0), false, 2) < 0.7f, "it starts short of the open place");
        List<class_4597.class_4598.Drawn> last = drawn.get(drawn.size() - 1);
        // previous now holds the smallest z of the last frame that drew anything.
        assertTrue(previous > 0.5f, "past half way toward the open place (z 13/16..1)");
        assertTrue(bound(last, true, 1) > 0.95f, "the slab stands up");

        // The last frame of the run must be empty, so the animation has to finish inside the 450
        // passed to Game.run.
        assertTrue(frames.get(frames.size() - 1).isEmpty(), "the overlay stopped");
        assertTrue(shown > 0);
        assertEquals(shown, Game.terrain(POS), "the static trapdoor is shown again");
    }

    @Test
    void blockUpdatePacketStartsTheAnimation() {
        // The packet goes straight to the network handler without Game.set, so only the packet
        // path can have started the tracker entry checked next.
        Game.start(null).networkHandler().method_11136(new class_2626(POS, OPEN));
        assertNotNull(TrapdoorAnimationTracker.computeAngleDeg(POS));
        assertEquals(0, Game.terrain(POS));
        assertFalse(Game.frame().isEmpty());
    }

    /** The largest (max) or smallest coordinate (0 x, 1 y, 2 z) over the drawn quads, block-local. */
    static float bound(List<class_4597.class_4598.Drawn> frame, boolean max, int axis) {
        // Starting at the opposite infinity lets the first vertex win; a frame with no quads
        // returns that infinity, for example +Infinity when max is false.
        float out = max ? Float.NEGATIVE_INFINITY : Float.POSITIVE_INFINITY;
        for (class_4597.class_4598.Drawn quad : frame) {
            for (Vector3f p : Game.local(quad, POS)) {
                float v = p.get(axis);
                out = max ? Math.max(out, v) : Math.min(out, v);
            }
        }
        return out;
    }
}
