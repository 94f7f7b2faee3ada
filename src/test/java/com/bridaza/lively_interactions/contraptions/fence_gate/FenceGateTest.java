/*
 * Checks the animation of an oak fence gate at POS as it swings from CLOSED to OPEN. The test
 * expects the static gate to be hidden, the posts drawn at their model corners and the leaves
 * drawn as rigid turns seen from above. Those turns must be equal and opposite, grow to past 45
 * degrees and move toward smaller z. The overlay must then stop and the gate's terrain count
 * return. isLeaf tells leaf quads from post quads by height. turn fits one rotation per leaf from
 * paired model and drawn corners and solves for its fixed point.
 */
package com.bridaza.lively_interactions.contraptions.fence_gate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridaza.lively_interactions.Game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_4597.class_4598.Drawn;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FenceGateTest {
    private static final class_2338 POS = new class_2338(3, 64, 5);
    private static final class_2680 CLOSED =
            class_2246.OAK_FENCE_GATE.method_9564().method_11657(class_2741.field_12481, class_2350.field_11043);
    private static final class_2680 OPEN = CLOSED.method_11657(class_2741.field_12537, true);

    @BeforeEach
    void placeClosedGate() {
        Game.join();
        // Every test begins from the closed gate, so setting OPEN is a change that can animate.
        Game.set(POS, CLOSED);
    }

    @Test
    void openingSwingsTheLeavesAboutTheirPostsInOppositeDirectionsTowardTheFacing() {
        int shown = Game.terrain(POS);
        Game.set(POS, OPEN);
        assertEquals(0, Game.terrain(POS), "the static gate is hidden");

        List<List<Drawn>> frames = Game.run(450);
        List<List<Drawn>> drawn = frames.stream().filter(f -> !f.isEmpty()).toList();
        assertTrue(drawn.size() >= 3, "the overlay drew over several frames");
        // first stays NaN until the first drawn frame sets it; previous starts at 0 so the first
        // magnitude always passes.
        double previous = 0, first = Double.NaN;
        for (List<Drawn> frame : drawn) {
            for (Drawn q : frame) {
                // Any quad that is not a leaf, meaning the posts, must be drawn exactly at its
                // model corners.
                if (isLeaf(q)) continue;
                for (int i = 0; i < 4; i++) {
                    assertTrue(Game.local(q, POS).get(i).distance(q.quad().method_76648(i)) < 2e-3, "posts stay");
                }
            }
            double[] l = turn(frame, true), r = turn(frame, false);
            // The two angles summing to about zero means they are equal in size and opposite in
            // sign.
            assertTrue(Math.abs(l[0] + r[0]) < 1e-2, "seen from above the leaves turn alike, one each way");
            assertTrue(Math.abs(l[0]) >= previous - 1e-3 && Math.abs(l[0]) <= Math.PI / 2 + 1e-3, "the swing grows");
            previous = Math.abs(l[0]);
            if (Double.isNaN(first)) first = previous;
            // Index 3 is the leaf centre's z shift; at most 1e-3 means each centre moved toward
            // smaller z or stayed.
            assertTrue(l[3] <= 1e-3 && r[3] <= 1e-3, "both leaves swing toward the facing side (north)");
            // The fixed point is found by dividing by 2 - 2cos(angle), which nears zero for small
            // angles, so it is only checked once the swing passes 30 degrees.
            if (previous > Math.toRadians(30)) { // where the turns' fixed points are: inside the posts
                // The left leaf's fixed point must lie within x 0..2/16 and the right leaf's
                // within x 14/16..1, both within 1/16 of z 0.5, with 5e-3 slack.
                assertTrue(l[1] > -5e-3 && l[1] < 2 / 16f + 5e-3 && r[1] > 14 / 16f - 5e-3 && r[1] < 1 + 5e-3);
                assertTrue(Math.abs(l[2] - 0.5) < 1 / 16f + 5e-3 && Math.abs(r[2] - 0.5) < 1 / 16f + 5e-3);
            }
        }
        assertTrue(first < previous - 1e-3 && previous > Math.PI / 4, "swung open past half way");

        assertTrue(frames.get(frames.size() - 1).isEmpty(), "the overlay stopped");
        assertTrue(shown > 0);
        assertEquals(shown, Game.terrain(POS), "the static gate is shown again");
    }

    /** The leaves lie between y 6 and 15 sixteenths; the posts reach 5 and 16. */
    private static boolean isLeaf(Drawn q) {
        for (int i = 0; i < 4; i++) {
            // A quad is a leaf only if all four corners lie within 4.5/16 of y 10.5/16; a single
            // corner outside that band makes it a post.
            if (Math.abs(q.quad().method_76648(i).y() - 10.5f / 16) > 4.5f / 16 + 1e-4f) return false;
        }
        return true;
    }

    /**
     * How the left (x &lt; 1/2) or right leaf moved from its model place, seen from above (x, z), as one rigid
     * turn: {angle, fixed point x, fixed point z, how far its centre moved along z}.
     */
    private static double[] turn(List<Drawn> frame, boolean left) {
        List<Vector3fc> from = new ArrayList<>();
        List<Vector3f> to = new ArrayList<>();
        for (Drawn q : frame) {
            float x = 0;
            // The average corner x decides which side of x 1/2 a quad belongs to.
            for (int i = 0; i < 4; i++) x += q.quad().method_76648(i).x() / 4;
            // The comparison binds tighter than !=, so this reads (x < 0.5f) != left and skips
            // quads on the other side.
            if (!isLeaf(q) || x < 0.5f != left) continue;
            for (int i = 0; i < 4; i++) from.add(q.quad().method_76648(i));
            // Pairs model and drawn corners by index, so Game.local must list corners in the same
            // order as method_76648(0..3).
            to.addAll(Game.local(q, POS));
        }
        int n = from.size();
        assertTrue(n > 0, "the leaf is drawn");
        double mx = 0, mz = 0, dx = 0, dz = 0, cross = 0, dot = 0;
        for (int k = 0; k < n; k++) {
            // mx, mz is the model corners' centre and dx, dz the drawn corners' centre, each the
            // mean over all n corners.
            mx += from.get(k).x() / n; mz += from.get(k).z() / n; dx += to.get(k).x / n; dz += to.get(k).z / n;
        }
        for (int k = 0; k < n; k++) {
            double ax = from.get(k).x() - mx, az = from.get(k).z() - mz, bx = to.get(k).x - dx, bz = to.get(k).z - dz;
            // Summed 2D cross and dot products of the centred corners give the best-fit turn angle
            // through atan2. For example, one offset (1, 0) drawn at (0, 1) gives cross 1 and dot
            // 0, which is an angle of pi/2.
            cross += ax * bz - az * bx;
            dot += ax * bx + az * bz;
        }
        double a = Math.atan2(cross, dot), c = Math.cos(a), s = Math.sin(a);
        for (int k = 0; k < n; k++) { // rigid: every corner moved by that turn, at its height
            double ax = from.get(k).x() - mx, az = from.get(k).z() - mz;
            // Each model corner, turned about the model centre and moved to the drawn centre, must
            // land within 3e-3 of where it is drawn.
            assertTrue(Math.hypot(dx + ax * c - az * s - to.get(k).x, dz + ax * s + az * c - to.get(k).z) < 3e-3);
            assertEquals(from.get(k).y(), to.get(k).y, 1e-3);
        }
        // The fixed point h of the turn: centre' = h + R (centre - h).
        double vx = dx - (mx * c - mz * s), vz = dz - (mx * s + mz * c), det = 2 - 2 * c;
        // The last value, dz - mz, is how far the leaf's centre moved along z.
        return new double[] {a, ((1 - c) * vx - s * vz) / det, (s * vx + (1 - c) * vz) / det, dz - mz};
    }
}
