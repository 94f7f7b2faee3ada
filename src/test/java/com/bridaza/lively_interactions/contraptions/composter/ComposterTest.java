/*
 * Checks the composter overlay. Going from level 3 to level 4 hides the static block, and the
 * drawn compost surface rises from the level 3 top to past half way toward level 4 while the walls
 * stay in place. The overlay then stops and the block is shown again. A level above eight draws
 * the ready surface at fifteen sixteenths. Surface quads are told apart from wall quads by their
 * sprite, and heights are read block-local from each frame's drawn quads.
 */
package com.bridaza.lively_interactions.contraptions.composter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridaza.lively_interactions.Game;
import com.bridaza.lively_interactions.contraptions.composter.render.ComposterAnimationTracker;

import java.util.List;

import net.minecraft.class_1058;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3962;
import net.minecraft.class_4597.class_4598.Drawn;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ComposterTest {
    private static final class_2338 POS = new class_2338(3, 64, 5);
    /**
     * These sprites are compared with `==` against each quad's `comp_3724()` to pick out the
     * surface quads.
     */
    private static final class_1058 COMPOST = class_1058.get("minecraft:block/composter_compost");
    private static final class_1058 READY = class_1058.get("minecraft:block/composter_ready");

    @BeforeEach
    void joinWorld() {
        Game.join();
    }

    @Test
    void addingCompostRaisesTheSurfaceFromTheOldLevelTowardTheNewOne() {
        Game.set(POS, level(3));
        // Terrain quad count before the change; the end of the first test expects the same count
        // once the block is shown again.
        int shown = Game.terrain(POS);
        Game.set(POS, level(4));
        assertEquals(0, Game.terrain(POS), "the static composter is hidden");

        float top3 = 7 / 16f, top4 = 9 / 16f; // the compost tops of levels 3 and 4
        // The frame right after the change, before `Game.run`, gives the starting height.
        float first = surface(Game.frame());
        List<List<Drawn>> frames = Game.run(700);
        float previous = top3;
        // Frames are empty once the overlay has stopped, so only non-empty frames are checked.
        for (List<Drawn> frame : frames.stream().filter(f -> !f.isEmpty()).toList()) {
            float surface = surface(frame);
            // A 1e-4 slack lets a frame repeat the previous height, and 1e-3 allows a slight
            // overshoot of the level 4 top at 9/16.
            assertTrue(surface >= previous - 1e-4f && surface <= top4 + 1e-3f, "the surface only rises, up to level 4");
            previous = surface;
            for (Drawn q : frame) {
                if (q.quad().comp_3724() == COMPOST) continue;
                for (int i = 0; i < 4; i++) {
                    // Each wall corner must lie within 2e-3 of the quad's own corner `i` from
                    // `method_76648`, so only compost quads may move.
                    assertTrue(Game.local(q, POS).get(i).distance(q.quad().method_76648(i)) < 2e-3, "walls stay");
                }
            }
        }
        // The first height must be at or above 7/16 and below the last, and the last must pass
        // 8/16, the midpoint of 7/16 and 9/16.
        assertTrue(first >= top3 - 1e-4f && first < previous - 1e-4f && previous > (top3 + top4) / 2,
                "rose from the old level past half way");

        assertTrue(frames.get(frames.size() - 1).isEmpty(), "the overlay stopped");
        assertTrue(shown > 0);
        assertEquals(shown, Game.terrain(POS), "the static composter is shown again");
    }

    @Test
    void aLevelAboveEightDrawsTheLevelEightSurface() {
        Game.set(POS, level(7));
        // Level 9 is put directly into the tracker; the drawn height must cap at the level 8
        // surface, 15/16, using the ready sprite and no compost.
        ComposterAnimationTracker.put(POS, 7, 9);
        List<Drawn> frame = Game.frame();
        List<Drawn> ready = frame.stream().filter(q -> q.quad().comp_3724() == READY).toList();
        assertFalse(ready.isEmpty(), "the full composter's surface is drawn");
        assertEquals(15 / 16f, surface(ready), 1e-3f);
        assertTrue(frame.stream().noneMatch(q -> q.quad().comp_3724() == COMPOST));
    }

    private static class_2680 level(int level) {
        return class_2246.COMPOSTER.method_9564().method_11657(class_3962.field_17565, level);
    }

    /** The highest drawn point of the compost, block-local. */
    private static float surface(List<Drawn> frame) {
        // Starting at negative infinity means a frame with no compost or ready quads returns it,
        // which fails the range checks.
        float top = Float.NEGATIVE_INFINITY;
        for (Drawn q : frame) {
            if (q.quad().comp_3724() != COMPOST && q.quad().comp_3724() != READY) continue;
            for (var p : Game.local(q, POS)) top = Math.max(top, p.y);
        }
        return top;
    }
}
