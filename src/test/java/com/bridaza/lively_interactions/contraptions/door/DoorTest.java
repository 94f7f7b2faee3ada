package com.bridaza.lively_interactions.contraptions.door;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridaza.lively_interactions.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_4597;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DoorTest {
    /**
     * The lower and upper halves, stacked at y 64 and 65.
     */
    private static final class_2338[] HALVES = {new class_2338(3, 64, 5), new class_2338(3, 65, 5)};
    /**
     * Suffixes of the sprites' names, indexed like HALVES. "oak_door_top" never ends with
     * "oak_door_bottom", so the halves do not mix.
     */
    private static final String[] SPRITES = {"oak_door_bottom", "oak_door_top"};
    private static final class_2350 N = class_2350.field_11043, E = class_2350.field_11034,
            S = class_2350.field_11035, W = class_2350.field_11039;
    private static final class_2750 LEFT = class_2750.field_12588, RIGHT = class_2750.field_12586;

    /**
     * The first door drawn (and the first string built) in a JVM loads classes for longer than a
     * swing's start takes; so one is drawn first, and no message is built between a change and its frames.
     */
    @BeforeEach
    void joinWithTheOverlayLoaded() {
        Game.join();
        // A warm-up door well away from HALVES is opened at once, and run(1) draws it about once.
        Game.set(new class_2338(0, 0, -9), door(E, LEFT).method_11657(class_2741.field_12537, true));
        Game.run(1);
        // Joining again clears the warm-up door's entry.
        Game.join();
    }

    @Test
    void openingSwingsBothHalvesWhileTheStaticOnesAreHidden() {
        class_2680[] closed = {door(E, LEFT), door(E, LEFT).method_11657(class_2741.field_12533, class_2756.field_12609)};
        int[] shown = new int[2];
        for (int h = 0; h < 2; h++) {
            Game.set(HALVES[h], closed[h]);
            shown[h] = Game.terrain(HALVES[h]);
            assertTrue(shown[h] > 0);
        }
        // Both halves are opened back to back before any frame, so their swings start together.
        for (int h = 0; h < 2; h++) Game.set(HALVES[h], closed[h].method_11657(class_2741.field_12537, true));
        for (int h = 0; h < 2; h++) assertEquals(0, Game.terrain(HALVES[h]), "the static half is hidden");

        List<List<class_4597.class_4598.Drawn>> frames = Game.run(450);
        List<List<class_4597.class_4598.Drawn>> drawn = frames.stream().filter(f -> !f.isEmpty()).toList();
        // Hinged at the west-north corner, the free edge swings from x 3/16 east to x 1 (z 0..3/16).
        float[] previous = {-1f, -1f};
        int[] frameCount = new int[2];
        for (List<class_4597.class_4598.Drawn> frame : drawn) {
            for (int h = 0; h < 2; h++) {
                float freeEdge = maxX(frame, h);
                if (Float.isInfinite(freeEdge)) continue; // one half may end a frame before the other
                // The 0.01 slack absorbs float noise between frames.
                assertTrue(freeEdge >= previous[h] - 0.01f, "the angle only grows while opening");
                previous[h] = freeEdge;
                frameCount[h]++;
            }
        }
        assertTrue(frameCount[0] >= 3 && frameCount[1] >= 3, "both halves swing");
        // Closed, the free edge is at x 3/16 = 0.1875. Below 0.6 means the first frame is near
        // that.
        assertTrue(maxX(drawn.get(0), 0) < 0.6f, "it starts near closed (x 3/16)");
        assertTrue(previous[0] > 0.75f && previous[1] > 0.75f, "past half way");

        assertTrue(frames.get(frames.size() - 1).isEmpty(), "the overlay stopped");
        for (int h = 0; h < 2; h++) assertEquals(shown[h], Game.terrain(HALVES[h]), "the static " + SPRITES[h] + " is shown again");
    }

    /**
     * Every facing and hinge at once (lower halves 4 blocks apart), drawn as fast as frames go so
     * that each swing's last frame comes right before its end (a sixteenth allows for a stall of
     * some 80 ms): opening ends on the open shape of names.md; closing starts near it and ends on
     * the closed shape.
     */
    @Test
    void theSwingEndsOnTheOpenShapeForEitherHingeAndClosingReversesIt() {
        // Door i stands at (4i, 64, 0). Rows cover every facing with both hinges.
        Object[][] table = { // facing, hinge, open shape, closed shape {x0, x1, z0, z1} in sixteenths
                {E, LEFT, box(0, 16, 0, 3), box(0, 3, 0, 16)}, {E, RIGHT, box(0, 16, 13, 16), box(0, 3, 0, 16)},
                {S, LEFT, box(13, 16, 0, 16), box(0, 16, 0, 3)}, {S, RIGHT, box(0, 3, 0, 16), box(0, 16, 0, 3)},
                {W, LEFT, box(0, 16, 13, 16), box(13, 16, 0, 16)}, {W, RIGHT, box(0, 16, 0, 3), box(13, 16, 0, 16)},
                {N, LEFT, box(0, 3, 0, 16), box(0, 16, 13, 16)}, {N, RIGHT, box(13, 16, 0, 16), box(0, 16, 13, 16)}};
        // Each door is placed closed and then opened, so the opening is a recorded change. All
        // eight swing at once.
        setAll(table, false);
        setAll(table, true);
        Map<Integer, List<List<Vector3f>>> opening = swingAsFastAsFramesGo();
        // Closing begins only after the opening frames have ended.
        setAll(table, false);
        Map<Integer, List<List<Vector3f>>> closing = swingAsFastAsFramesGo();

        for (int i = 0; i < table.length; i++) {
            String door = table[i][0] + " " + table[i][1];
            assertTrue(opening.containsKey(i) && closing.containsKey(i), "drawn: " + door);
            // Index 1 is the last frame that drew the door, index 0 the first. The last frame
            // comes within about a sixteenth of the end, while the first frame of closing may come
            // later in the swing, so it gets 0.4.
            assertOn((float[]) table[i][2], opening.get(i).get(1), 1 / 16f, "opening ends on the open shape: " + door);
            assertOn((float[]) table[i][2], closing.get(i).get(0), 0.4f, "closing starts near the open shape: " + door);
            assertOn((float[]) table[i][3], closing.get(i).get(1), 1 / 16f, "closing ends on the closed shape: " + door);
        }
    }

    private static class_2680 door(class_2350 facing, class_2750 hinge) {
        return class_2246.OAK_DOOR.method_9564().method_11657(class_2741.field_12481, facing).method_11657(class_2741.field_12520, hinge);
    }

    private static void setAll(Object[][] table, boolean open) {
        for (int i = 0; i < table.length; i++) {
            Game.set(new class_2338(4 * i, 64, 0), door((class_2350) table[i][0], (class_2750) table[i][1]).method_11657(class_2741.field_12537, open));
        }
    }

    private static float[] box(float x0, float x1, float z0, float z1) {
        // Sixteenths to block units. Example: box(0, 3, 0, 16) gives {0, 0.1875, 0, 1}.
        return new float[] {x0 / 16, x1 / 16, z0 / 16, z1 / 16};
    }

    /** The largest block-local x of one half's drawn quads (0 lower, 1 upper); -infinity if none. */
    private static float maxX(List<class_4597.class_4598.Drawn> frame, int half) {
        float out = Float.NEGATIVE_INFINITY;
        for (class_4597.class_4598.Drawn quad : frame) {
            if (!quad.quad().comp_3724().toString().endsWith(SPRITES[half])) continue;
            for (Vector3f p : Game.local(quad, HALVES[half])) out = Math.max(out, p.x);
        }
        return out;
    }

    /** For door i at (4i, 64, 0): the block-local corners of its quads in the first and the last frame drawing it. */
    private static Map<Integer, List<List<Vector3f>>> swingAsFastAsFramesGo() {
        Map<Integer, List<List<Vector3f>>> firstAndLast = new HashMap<>();
        // The 3 s cap ends the loop even if the overlay never stops.
        long deadline = System.nanoTime() + 3_000_000_000L;
        boolean started = false;
        while (System.nanoTime() < deadline) {
            List<class_4597.class_4598.Drawn> frame = Game.frame();
            // Stop at the first empty frame after drawing began. Empty frames before that are the
            // wait for the first one.
            if (frame.isEmpty() && started) break;
            started |= !frame.isEmpty();
            Map<Integer, List<Vector3f>> corners = new HashMap<>();
            for (class_4597.class_4598.Drawn quad : frame) {
                // Doors are 4 apart, so rounding x / 4 gives the door's own index. Example: x 13.5
                // gives 3.375, which rounds to 3.
                int i = Math.round(quad.positions().get(0).x() / 4); // a swinging slab stays within 2 blocks of its own
                corners.computeIfAbsent(i, k -> new ArrayList<>()).addAll(Game.local(quad, new class_2338(4 * i, 64, 0)));
            }
            // A door's first frame fills both slots with the same corners. Each later frame
            // replaces only slot 1, so a door drawn once has equal first and last.
            corners.forEach((i, c) -> firstAndLast.computeIfAbsent(i, k -> new ArrayList<>(List.of(c, c))).set(1, c));
        }
        return firstAndLast;
    }

    /** The corners' bounds lie within the tolerance of the full-height shape {x0, x1, z0, z1}. */
    private static void assertOn(float[] shape, List<Vector3f> corners, float tolerance, String message) {
        // Min/max pairs for x, y and z. The negative MAX_VALUE starts the maxima, since
        // Float.MIN_VALUE is positive.
        float[] got = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (Vector3f c : corners) {
            for (int a = 0; a < 3; a++) {
                got[2 * a] = Math.min(got[2 * a], c.get(a));
                got[2 * a + 1] = Math.max(got[2 * a + 1], c.get(a));
            }
        }
        // y must span 0..1, the full height of one half in block space.
        float[] want = {shape[0], shape[1], 0, 1, shape[2], shape[3]};
        for (int i = 0; i < 6; i++) assertEquals(want[i], got[i], tolerance, message + " (x0 x1 y0 y1 z0 z1 bound " + i + ")");
    }
}
