/*
 * Checks the animation of a stone pressure plate at POS. Each frame's height is the highest drawn
 * y. tops sets a state, expects the static plate hidden, runs the game, and returns that height
 * per drawn frame. Pressing must sink the plate steadily by at most 1/32 and past 1/64. Releasing
 * must raise it from the pressed height, measured on another block, to no higher than the released
 * one. A second test reads PressurePlateAnimationTracker's entries to see which power changes on a
 * light weighted plate count as a press.
 */
package com.bridaza.lively_interactions.contraptions.redstone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridaza.lively_interactions.Game;
import com.bridaza.lively_interactions.contraptions.redstone.pressure_plate.PressurePlateAnimationTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_4597.class_4598.Drawn;
import net.minecraft.class_777;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PressurePlateTest {
    private static final class_2338 POS = new class_2338(3, 64, 5);
    private static final class_2680 UP = class_2246.STONE_PRESSURE_PLATE.method_9564();
    private static final class_2680 DOWN = UP.method_11657(class_2741.field_12484, true);

    @BeforeEach
    void joinWorld() {
        Game.join();
    }

    @Test
    void pressingSinksThePlateAtMostAThirtySecondAndReleasingRaisesItAgain() {
        class_2338 other = new class_2338(5, 64, 5);
        Game.set(other, DOWN); // placed pressed, so not animated
        // The first set at POS places it released; the other block's pressed top gives the height
        // the rising animation must start from.
        float down = top(Game.start(null).field_1769.terrainQuads(other));
        Game.set(POS, UP);
        float up = top(Game.start(null).field_1769.terrainQuads(POS));
        assertTrue(down < up, "the pressed plate is thinner");
        List<Float> sinking = tops(DOWN);
        float previous = up;
        for (float top : sinking) {
            // Each top may only stay or drop, and never below up - 1/32; 1e-4 absorbs float noise.
            assertTrue(top <= previous + 1e-4f && top >= up - 1 / 32f - 1e-4f, "sinks, by at most 1/32");
            previous = top;
        }
        assertTrue(sinking.get(0) > previous + 1e-4f && previous < up - 1 / 64f, "sank past half way");

        List<Float> rising = tops(UP);
        // Rising is measured from the pressed height, so the first risen frame may not be below
        // down.
        previous = down;
        for (float top : rising) {
            assertTrue(top >= previous - 1e-4f && top <= up + 1e-4f, "rises from the pressed plate up to the released one");
            previous = top;
        }
        // The last top must be above the midpoint of the pressed and released heights.
        assertTrue(rising.get(0) < previous - 1e-4f && previous > (up + down) / 2, "rose past half way");
    }

    @Test
    void aWeightedPlateCountsAsPressedOncePowerGoesAboveZero() {
        class_2338 other = new class_2338(5, 64, 5);
        // Both blocks are placed first, POS at 0 and the other at 5, so the next two sets are
        // changes: POS 0 to 5 and the other 5 to 7.
        Game.set(POS, weighted(0));
        Game.set(other, weighted(5));
        Game.set(POS, weighted(5));
        Game.set(other, weighted(7));
        Map<class_2338, Boolean> pressing = new HashMap<>();
        // The value is true only for entries going from not pressed to pressed; comparing the
        // whole map also requires the other block to have no active entry at all.
        PressurePlateAnimationTracker.forEachActive((pos, e) -> pressing.put(pos, !e.fromPressed && e.toPressed));
        assertEquals(Map.of(POS, true), pressing, "0 to 5 presses the plate, 5 to 7 changes nothing");
    }

    private static class_2680 weighted(int power) {
        return class_2246.LIGHT_WEIGHTED_PRESSURE_PLATE.method_9564().method_11657(class_2741.field_12511, power);
    }

    /** Sets the plate and runs the game through its animation: the drawn plate's top in each frame drawn. */
    private static List<Float> tops(class_2680 state) {
        Game.set(POS, state);
        assertEquals(0, Game.terrain(POS), "the static plate is hidden");
        List<List<Drawn>> frames = Game.run(250);
        List<Float> tops = frames.stream().filter(f -> !f.isEmpty()).map(f -> {
            float top = Float.NEGATIVE_INFINITY;
            // The frame's top is the highest y of any drawn corner, read in POS's local space.
            for (Drawn q : f) for (Vector3f p : Game.local(q, POS)) top = Math.max(top, p.y);
            return top;
        }).toList();
        assertTrue(tops.size() >= 2, "the overlay drew over frames");
        assertTrue(frames.get(frames.size() - 1).isEmpty(), "the overlay stopped");
        return tops;
    }

    private static float top(List<class_777> quads) {
        float top = Float.NEGATIVE_INFINITY;
        // Takes the highest model y over all corners; an empty list gives -infinity.
        for (class_777 q : quads) for (int i = 0; i < 4; i++) top = Math.max(top, q.method_76648(i).y());
        return top;
    }
}
