/*
 * Draws the moving compost of every composter animation held by ComposterAnimationTracker. render
 * walks a snapshot of the tracked entries and builds from-level and to-level block states from the
 * block currently in the world, and renderAnimated draws them. renderAnimated collects both
 * models' quads into per-thread reusable lists. Until progress reaches the end, the from-model's
 * non-compost quads are drawn in place, and one model's compost quads are shifted vertically so
 * their top follows an eased path between the two fill heights. On the final frame only the
 * to-state model is drawn.
 */
package com.bridaza.lively_interactions.contraptions.composter.render;

import com.bridaza.lively_interactions.contraptions.redstone.render.RedstoneRenderUtil;

import java.util.ArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1920;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3962;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_4696;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_776;
import net.minecraft.class_777;

/**
 * Renders an animated overlay for a composter while the animation is active.
 *
 * <ul>
 *   <li>Reuses thread-local ArrayLists</li>
 *   <li>Uses RedstoneRenderUtil for quad collection and translation</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class ComposterAnimatedOverlay {

    /**
     * Two separate lists are needed because the from and to quad sets are both alive within one
     * renderAnimated call; each is cleared before it is refilled.
     */
    private static final ThreadLocal<ArrayList<class_777>> QUAD_BUFFER_FROM =
            ThreadLocal.withInitial(() -> new ArrayList<>(128));
    private static final ThreadLocal<ArrayList<class_777>> QUAD_BUFFER_TO =
            ThreadLocal.withInitial(() -> new ArrayList<>(128));

    /** Fallback compost top in block-local space when a model has no compost quads. */
    private static final float EMPTY_FLOOR_Y = 0.125f;

    private ComposterAnimatedOverlay() {}

    /** Render all active composter animations at the correct block positions. */
    public static void render(class_638 world, class_4587 ms, class_243 cam, class_4597 consumers) {
        class_310 mc = class_310.method_1551();
        // With no world or no consumer source, nothing is drawn for any entry.
        if (world == null || consumers == null) return;

        class_776 brm = mc.method_1541();

        ComposterAnimationTracker.forEachActive((pos, entry) -> {
            Float k = ComposterAnimationTracker.computeProgress01(pos);
            // A null progress means the entry is gone or its grace period ran out, so this
            // position draws nothing this frame.
            if (k == null) return;

            class_2680 worldState = world.method_8320(pos);
            // Skips positions whose current block is not a class_3962, so an entry left behind at
            // a replaced block draws nothing.
            if (!(worldState.method_26204() instanceof class_3962)) return;

            // Both states copy every other property of the live block state and differ only in the
            // level value.
            class_2680 fromState = worldState.method_11657(class_3962.field_17565, clampLevel(entry.fromLevel));
            class_2680 toState   = worldState.method_11657(class_3962.field_17565, clampLevel(entry.toLevel));

            renderAnimated(world, brm, consumers, ms, cam, pos, fromState, toState, k, entry);
        });
    }

    /**
     * Pins entry levels into 0..8 before they are set as the level property, e.g. -1 becomes 0 and
     * 9 becomes 8.
     */
    private static int clampLevel(int level) {
        if (level < 0) return 0;
        if (level > 8) return 8;
        return level;
    }

    private static void renderAnimated(class_1920 world,
                                       class_776 brm,
                                       class_4597 consumers,
                                       class_4587 ms,
                                       class_243 cam,
                                       class_2338 pos,
                                       class_2680 fromState,
                                       class_2680 toState,
                                       float k,
                                       ComposterAnimationTracker.Entry entry) {
        class_1087 fromModel = brm.method_3349(fromState);
        class_1087 toModel   = brm.method_3349(toState);

        // Light is sampled once at the block position and reused for every quad in all passes.
        int light = class_761.method_23794(world, pos);

        // Reuse buffers
        ArrayList<class_777> fromQuads = QUAD_BUFFER_FROM.get();
        fromQuads.clear();
        RedstoneRenderUtil.collectQuads(fromModel, fromQuads);

        ArrayList<class_777> toQuads = QUAD_BUFFER_TO.get();
        toQuads.clear();
        RedstoneRenderUtil.collectQuads(toModel, toQuads);

        // Final frame: draw settled state only
        if (k >= 0.999f) {
            class_1921 layer = class_4696.method_23683(toState);
            class_4588 vc = consumers.method_73477(layer);

            ms.method_22903();
            RedstoneRenderUtil.translateToBlockWithCameraEps(ms, cam, pos);

            for (class_777 q : toQuads) {
                RedstoneRenderUtil.ColorMul c = RedstoneRenderUtil.colorMul(world, pos, toState, q);
                vc.method_22919(ms.method_23760(), q, c.r(), c.g(), c.b(),
                        1.0f, light, class_4608.field_21444);
            }

            ms.method_22909();
            return;
        }

        // Animation in progress
        class_1921 layer = class_4696.method_23683(fromState);
        class_4588 vc = consumers.method_73477(layer);

        float yFromTop = compostTopY(fromQuads);
        float yToTop = compostTopY(toQuads);

        // A model without compost quads, for example an empty level, yields NaN, so the fallback
        // floor height keeps the interpolation finite.
        if (Float.isNaN(yFromTop)) yFromTop = EMPTY_FLOOR_Y;
        if (Float.isNaN(yToTop)) yToTop = EMPTY_FLOOR_Y;

        float eased = ComposterAnimMath.ease01(k);
        // Example: from-top 0.25, to-top 0.75 and eased 0.5 give currentY 0.5.
        float currentY = yFromTop + (yToTop - yFromTop) * eased;

        // Equal levels count as rising, matching the tracker's choice of the rise duration.
        boolean rising = entry.toLevel >= entry.fromLevel;

        float translateY;
        class_2680 movingState;
        ArrayList<class_777> movingQuads;

        // The moved quads are always the higher compost, pushed down by zero or more. Rising, with
        // the numbers above, translateY is 0.5 - 0.75 = -0.25, and it shrinks to 0 as the curve
        // ends. Falling, the from compost sinks from its own top toward the lower one.
        if (rising) {
            translateY = currentY - yToTop;
            movingState = toState;
            movingQuads = toQuads;
        } else {
            translateY = currentY - yFromTop;
            movingState = fromState;
            movingQuads = fromQuads;
        }

        // Render static parts
        ms.method_22903();
        RedstoneRenderUtil.translateToBlockWithCameraEps(ms, cam, pos);

        for (class_777 q : fromQuads) {
            if (!isCompostQuad(q)) {
                RedstoneRenderUtil.ColorMul c = RedstoneRenderUtil.colorMul(world, pos, fromState, q);
                vc.method_22919(ms.method_23760(), q, c.r(), c.g(), c.b(),
                        1.0f, light, class_4608.field_21444);
            }
        }
        ms.method_22909();

        // Render animated parts
        ms.method_22903();
        RedstoneRenderUtil.translateToBlockWithCameraEps(ms, cam, pos);
        // The shift is applied after the block translation, so translateY is in block-local units.
        ms.method_46416(0.0F, translateY, 0.0F);

        for (class_777 q : movingQuads) {
            if (isCompostQuad(q)) {
                RedstoneRenderUtil.ColorMul c = RedstoneRenderUtil.colorMul(world, pos, movingState, q);
                vc.method_22919(ms.method_23760(), q, c.r(), c.g(), c.b(),
                        1.0f, light, class_4608.field_21444);
            }
        }
        ms.method_22909();
    }

    /**
     * Compost quads are recognised by substrings of their sprite id; a null quad or sprite counts
     * as non-compost.
     */
    private static boolean isCompostQuad(class_777 q) {
        if (q == null) return false;
        class_1058 s = q.comp_3724();
        if (s == null) return false;

        String name = s.method_45851().method_45816().toString();
        return name.contains("composter_compost") || name.contains("composter_ready");
    }

    /**
     * Returns the highest vertex Y across all compost quads, or NaN when there are none.
     */
    private static float compostTopY(ArrayList<class_777> quads) {
        float maxY = Float.NaN;
        for (class_777 q : quads) {
            if (!isCompostQuad(q)) continue;
            for (int i = 0; i < 4; i++) {
                float y = q.method_76648(i).y();
                // Starting from NaN makes the first vertex seen become the maximum.
                if (Float.isNaN(maxY) || y > maxY) maxY = y;
            }
        }
        return maxY;
    }
}
