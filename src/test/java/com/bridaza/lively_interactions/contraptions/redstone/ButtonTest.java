/*
 * Checks the animation of a stone button at POS. press places the released button, switches it to
 * pressed and runs the game. It returns one shift per drawn frame after requiring every corner in
 * that frame to share the same shift. The tests expect a wall button to move only along z by at
 * most 1/32, and the two other face values to move only along y, one down and one up. The third
 * test sets a second block released and pressed to measure its front z. It then releases POS and
 * expects the drawn front to move back out between those two bounds.
 */
package com.bridaza.lively_interactions.contraptions.redstone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridaza.lively_interactions.Game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2738;
import net.minecraft.class_2741;
import net.minecraft.class_4597.class_4598.Drawn;
import net.minecraft.class_777;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ButtonTest {
    private static final class_2338 POS = new class_2338(3, 64, 5);
    /** On the wall to the south of its block (z = 1), facing north. */
    private static final class_2680 WALL =
            class_2246.STONE_BUTTON.method_9564().method_11657(class_2741.field_12481, class_2350.field_11043);

    @BeforeEach
    void joinWorld() {
        Game.join();
    }

    @Test
    void pressingMovesTheButtonIntoTheWallByAtMostAThirtySecond() {
        float previous = -1e-3f; // the camera nudge
        List<Vector3f> shifts = press(WALL);
        for (Vector3f shift : shifts) {
            assertTrue(Math.abs(shift.x) < 1e-3f && Math.abs(shift.y) < 1e-3f, "moves along the facing axis only");
            // The z shift may only grow, up to 1/32 plus slack, with 1e-4 allowed for float noise.
            assertTrue(shift.z >= previous - 1e-4f && shift.z <= 1 / 32f + 1e-3f, "into the wall (south), growing, at most 1/32");
            previous = shift.z;
        }
        // The first shift must be below the last, and the last past 1/64, half of the full 1/32.
        assertTrue(shifts.get(0).z < previous - 1e-4f && previous > 1 / 64f, "moved in past half way");
    }

    @Test
    void aFloorButtonMovesDownACeilingButtonUp() {
        for (class_2738 face : List.of(class_2738.field_12475, class_2738.field_12473)) {
            List<Vector3f> shifts = press(WALL.method_11657(class_2741.field_12555, face));
            // The first face value expects a negative y shift and the other a positive one;
            // multiplying by sign lets one check cover both, and deepest records the largest move
            // made.
            float sign = face == class_2738.field_12475 ? -1 : 1, deepest = 0;
            for (Vector3f shift : shifts) {
                assertTrue(Math.abs(shift.x) < 1e-3f && Math.abs(shift.z) < 1e-3f, face + ": moves vertically");
                assertTrue(sign * shift.y > -1e-4f && sign * shift.y <= 1 / 32f + 1e-4f, face + ": the right way, at most 1/32");
                deepest = Math.max(deepest, sign * shift.y);
            }
            assertTrue(deepest > 1 / 64f, face + ": past half way");
        }
    }

    @Test
    void releasingMovesTheButtonBackOutNeverDeeperThanThePressedOne() {
        class_2338 other = new class_2338(5, 64, 5);
        Game.set(other, WALL);
        // out is the smallest model z of the released button at the other block, which is its
        // front face.
        float out = front(Game.start(null).field_1769.terrainQuads(other)); // its face toward the room (north)
        // Going through air makes the next set a fresh placement rather than a change from
        // released to pressed.
        Game.set(other, class_2246.AIR.method_9564());
        Game.set(other, WALL.method_11657(class_2741.field_12484, true)); // placed pressed, so not animated
        float in = front(Game.start(null).field_1769.terrainQuads(other));
        assertTrue(in > out, "the pressed button is thinner");
        // After press, POS is left pressed, so setting WALL next is a release, which is the
        // animation measured below.
        press(WALL);
        Game.set(POS, WALL);
        float previous = in;
        for (List<Drawn> frame : Game.run(300).stream().filter(f -> !f.isEmpty()).toList()) {
            float at = Float.POSITIVE_INFINITY;
            // at is the smallest drawn z in the frame; previous starts at the pressed front, so
            // the first frame may be no deeper than that.
            for (Drawn q : frame) for (Vector3f p : Game.local(q, POS)) at = Math.min(at, p.z);
            assertTrue(at <= previous + 1e-3f, "moves back out, never deeper than the pressed button");
            assertTrue(at >= out - 1e-3f, "not past the released button");
            previous = at;
        }
        // The last frame must have come out by more than 1/64 from the pressed front.
        assertTrue(previous < in - 1 / 64f, "moved out");
    }

    private static float front(List<class_777> quads) {
        float front = Float.POSITIVE_INFINITY;
        // Takes the smallest z over all corners; an empty list gives +infinity.
        for (class_777 q : quads) for (int i = 0; i < 4; i++) front = Math.min(front, q.method_76648(i).z());
        return front;
    }

    /**
     * Places the released button, presses it and runs the game through its animation: the drawn button's
     * shift from its model place in each frame the overlay drew.
     */
    private static List<Vector3f> press(class_2680 released) {
        // Clearing to air and placing released first means the switch to pressed is the only
        // change that animates.
        Game.set(POS, class_2246.AIR.method_9564());
        Game.set(POS, released);
        Game.set(POS, released.method_11657(class_2741.field_12484, true));
        assertEquals(0, Game.terrain(POS), "the static button is hidden");
        List<List<Drawn>> frames = Game.run(300);
        List<Vector3f> shifts = new ArrayList<>();
        for (List<Drawn> frame : frames.stream().filter(f -> !f.isEmpty()).toList()) {
            Vector3f shift = null;
            for (Drawn q : frame) {
                for (int i = 0; i < 4; i++) {
                    Vector3f d = Game.local(q, POS).get(i).sub(q.quad().method_76648(i));
                    // Each corner's shift must match the one before within 1e-4, so all corners in
                    // the frame share one shift; frames are non-empty, so shift is never left
                    // null.
                    assertTrue(shift == null || shift.distance(d) < 1e-4f, "the button moves as one piece");
                    shift = d;
                }
            }
            shifts.add(shift);
        }
        assertTrue(shifts.size() >= 2, "the overlay drew over frames");
        // The unfiltered list must end with an empty frame, so the animation finished within the
        // run.
        assertTrue(frames.get(frames.size() - 1).isEmpty(), "the overlay stopped");
        return shifts;
    }
}
