/*
 * Checks the animation of a lever at POS switched from OFF to ON. Quads are split by whether their
 * comp_3724() is the same object as plate. Plate quads must be drawn at their model corners. The
 * others, the handle, must turn about a foot that stays put. Each frame's tip position is
 * collected and compared with the handle of a lever placed ON at another block. The tip must move
 * steadily toward that pose and end past half way. tip, foot and centre pick corners by model z
 * and average where they are drawn.
 */
package com.bridaza.lively_interactions.contraptions.redstone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridaza.lively_interactions.Game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1058;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_4597.class_4598.Drawn;
import net.minecraft.class_777;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LeverTest {
    private static final class_2338 POS = new class_2338(3, 64, 5);
    /** On the wall to the south of its block (z = 1), pointing north. */
    private static final class_2680 OFF =
            class_2246.LEVER.method_9564().method_11657(class_2741.field_12481, class_2350.field_11043);
    private static final class_2680 ON = OFF.method_11657(class_2741.field_12484, true);

    @BeforeEach
    void placeLeverOff() {
        Game.join();
        Game.set(POS, OFF);
    }

    @Test
    void switchingOnSwingsTheHandleAboutItsFootWhileTheBasePlateStays() {
        // plate is the value method_68511 returns for OFF's model; quads are later matched to it
        // by identity (==), not equality.
        class_1058 plate = Game.start(null).method_1541().method_3349(OFF).method_68511();
        Game.set(POS, ON);
        assertEquals(0, Game.terrain(POS), "the static lever is hidden");

        List<List<Drawn>> frames = Game.run(450);
        List<Vector3f> tips = new ArrayList<>();
        for (List<Drawn> frame : frames.stream().filter(f -> !f.isEmpty()).toList()) {
            List<Vector3f> model = new ArrayList<>(), at = new ArrayList<>();
            for (Drawn q : frame) {
                for (int i = 0; i < 4; i++) {
                    Vector3f m = new Vector3f(q.quad().method_76648(i)), p = Game.local(q, POS).get(i);
                    if (q.quad().comp_3724() == plate) assertTrue(p.distance(m) < 2e-3, "the base plate stays");
                    else { model.add(m); at.add(p); }
                }
            }
            // The foot is measured on drawn corners and on model corners; if they are within 2e-3,
            // the handle's end at the wall did not move.
            assertTrue(foot(model, at).distance(foot(model, model)) < 2e-3f, "the handle turns about its foot at the wall");
            tips.add(tip(model, at));
        }
        assertTrue(tips.size() >= 2, "the overlay drew over frames");
        assertTrue(frames.get(frames.size() - 1).isEmpty(), "the overlay stopped");

        class_2338 other = new class_2338(5, 64, 5);
        Game.set(other, ON); // placed on: how the static lever stands when on
        List<Vector3f> handle = new ArrayList<>();
        for (class_777 q : Game.start(null).field_1769.terrainQuads(other)) {
            // The plate check sits in the loop condition, so plate quads add no corners and only
            // the handle is kept.
            for (int i = 0; q.comp_3724() != plate && i < 4; i++) handle.add(new Vector3f(q.method_76648(i)));
        }
        Vector3f newTip = tip(handle, handle);
        // The handle swings about the wall's x axis: its tip moves up or down toward the new pose.
        float way = Math.signum(newTip.y - tips.get(0).y);
        for (int k = 1; k < tips.size(); k++) {
            // Multiplying each step by way lets one check accept only moves toward the new pose,
            // in either direction.
            assertTrue((tips.get(k).y - tips.get(k - 1).y) * way >= -1e-3f, "swings toward the new pose");
        }
        // The last drawn tip must be less than half as far in y from the new pose as the first one
        // was.
        assertTrue(Math.abs(tips.get(tips.size() - 1).y - newTip.y) < Math.abs(tips.get(0).y - newTip.y) / 2, "past half way");
    }

    /** The centre of where the handle's tip corners (model z below the handle's middle) are drawn. */
    private static Vector3f tip(List<Vector3f> model, List<Vector3f> at) {
        // mid is the mean model z; centre with above false then takes the corners whose model z is
        // at or below it.
        float mid = 0;
        for (Vector3f m : model) mid += m.z / model.size();
        return centre(model, at, mid, false);
    }

    /** The centre of where the handle's corners nearest the wall (model z at its largest) are drawn. */
    private static Vector3f foot(List<Vector3f> model, List<Vector3f> at) {
        // Lowering the largest z by 1e-4 lets the strict > in centre include the corners that sit
        // exactly at that z.
        float wall = Float.NEGATIVE_INFINITY;
        for (Vector3f m : model) wall = Math.max(wall, m.z);
        return centre(model, at, wall - 1e-4f, true);
    }

    /**
     * Sums the drawn corners whose model z is above (or, with above false, at or below) the given
     * z and divides by their count; model and at are paired by index.
     */
    private static Vector3f centre(List<Vector3f> model, List<Vector3f> at, float z, boolean above) {
        Vector3f sum = new Vector3f();
        int n = 0;
        for (int k = 0; k < model.size(); k++) {
            if (model.get(k).z > z == above) { sum.add(at.get(k)); n++; }
        }
        return sum.div(n);
    }
}
