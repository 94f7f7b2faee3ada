/*
 * Draws each dripleaf that DripleafAnimationTracker lists as active with a smooth tilt, using the
 * block's untilted model rather than its current state. render walks the tracker's snapshot, skips
 * entries with no progress or whose block is no longer a class_5801, and passes the rest to
 * renderAnimated. That method collects the model's quads once into a per-thread buffer, puts a
 * pivot at the top of the stem and interpolates an angle between the entry's from and to tilts.
 * Stem quads are emitted in place; all other quads are rotated about the pivot, around an axis
 * chosen from the entry's facing.
 */
package com.bridaza.lively_interactions.contraptions.dripleaf.render;

import com.bridaza.lively_interactions.contraptions.redstone.render.RedstoneRenderUtil;

import java.util.ArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1920;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_4696;
import net.minecraft.class_5801;
import net.minecraft.class_5816;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_776;
import net.minecraft.class_777;
import net.minecraft.class_7833;

/**
 * Single renderer for animated dripleafs.
 *
 * For every active animation the untilted model is rendered in two passes:
 * - the stem quads without rotation
 * - all other quads rotated around the top of the stem by the interpolated tilt angle
 *
 * Quad classification is done by sprite:
 *   - stem quads: sprite id contains "dripleaf_stem" or "big_dripleaf_stem"
 *   - non-stem quads: everything else
 */
@Environment(EnvType.CLIENT)
public final class DripleafAnimatedOverlay {
    private DripleafAnimatedOverlay() {}

    /**
     * Reused list, one per thread, so the render path does not allocate a new list per block;
     * renderAnimated clears it before filling, so its contents are only valid until the next call
     * on the same thread.
     */
    private static final ThreadLocal<ArrayList<class_777>> QUAD_BUFFER =
            ThreadLocal.withInitial(() -> new ArrayList<>(128));

    /**
     * Rotation axis plus a multiplier of 1 or -1 that is applied to the tilt angle, so opposite
     * facings on the same axis tilt in opposite directions.
     */
    private record AxisAndSign(class_7833 axis, float sign) {}

    public static void render(class_638 world, class_4587 ms, class_243 cam, class_4597 consumers) {
        class_310 mc = class_310.method_1551();
        // The client instance is fetched before this check, but nothing is drawn when either
        // argument is null.
        if (world == null || consumers == null) return;

        class_776 brm = mc.method_1541();

        DripleafAnimationTracker.forEachActive((pos, entry) -> {
            Float k = DripleafAnimationTracker.computeProgress01(pos);
            // Null means there is no entry, or computeProgress01 just removed an expired one, so
            // nothing is drawn for this position.
            if (k == null) return;

            class_2680 worldState = world.method_8320(pos);
            if (!(worldState.method_26204() instanceof class_5801)) return;

            // Forces the tilt property to field_28718, the 0-degree value in angleDeg, so the
            // model starts untilted and all visible tilt comes from the rotation in pass 2.
            class_2680 baseState = worldState.method_11657(class_2741.field_28717, class_5816.field_28718);
            renderAnimated(world, brm, consumers, ms, cam, pos, baseState, k, entry);
        });
    }

    private static void renderAnimated(
            class_1920 world,
            class_776 brm,
            class_4597 consumers,
            class_4587 ms,
            class_243 cam,
            class_2338 pos,
            class_2680 baseState,
            float k,
            DripleafAnimationTracker.Entry entry
    ) {
        class_1087 model = brm.method_3349(baseState);

        class_1921 layer = class_4696.method_23683(baseState);
        class_4588 vc = consumers.method_73477(layer);

        // Light is sampled once at the block position and reused for every quad in both passes.
        int light = class_761.method_23794(world, pos);

        // Collect quads once
        ArrayList<class_777> quads = QUAD_BUFFER.get();
        quads.clear();
        RedstoneRenderUtil.collectQuads(model, quads);

        // Pivot for rotation based on stem bounds
        Pivot pivot = computePivot(quads);

        float eased = DripleafAnimMath.ease01(k);

        float a0 = angleDeg(entry.fromTilt);
        float a1 = angleDeg(entry.toTilt);
        // Linear blend on the eased progress; for example, from field_28718 (0) to field_28721
        // (70) with eased = 0.5 gives 0 + 70 * 0.5 = 35 degrees.
        float angle = a0 + (a1 - a0) * eased;

        AxisAndSign axis = axisAndSign(entry.facing);

        // ---- PASS 1: non-rotated (stem only)
        ms.method_22903();
        // Pass 1 applies only the block translation, so stem quads stay exactly where the static
        // model would put them.
        RedstoneRenderUtil.translateToBlockWithCameraEps(ms, cam, pos);

        for (class_777 q : quads) {
            if (!isStemQuad(q)) continue;
            RedstoneRenderUtil.ColorMul c = RedstoneRenderUtil.colorMul(world, pos, baseState, q);
            vc.method_22919(ms.method_23760(), q, c.r(), c.g(), c.b(), 1.0f, light, class_4608.field_21444);
        }
        ms.method_22909();

        // ---- PASS 2: rotated (everything except the stem)
        ms.method_22903();
        RedstoneRenderUtil.translateToBlockWithCameraEps(ms, cam, pos);

        // Translating to the pivot, rotating and translating back makes the leaf turn about the
        // stem top instead of the block's corner origin.
        ms.method_46416(pivot.x, pivot.y, pivot.z);
        // For example, facing field_11043 with angle 35 rotates -35 degrees about field_40714,
        // while field_11035 rotates +35 degrees about the same axis.
        ms.method_22907(axis.axis.rotationDegrees(axis.sign * angle));
        ms.method_46416(-pivot.x, -pivot.y, -pivot.z);

        for (class_777 q : quads) {
            if (isStemQuad(q)) continue;
            RedstoneRenderUtil.ColorMul c = RedstoneRenderUtil.colorMul(world, pos, baseState, q);
            vc.method_22919(ms.method_23760(), q, c.r(), c.g(), c.b(), 1.0f, light, class_4608.field_21444);
        }
        ms.method_22909();
    }

    /**
     * Classify stem quads by sprite id.
     */
    private static boolean isStemQuad(class_777 q) {
        class_1058 s = q.comp_3724();
        // A quad without a sprite counts as non-stem, so it is drawn in the rotated pass.
        if (s == null) return false;

        String name = s.method_45851().method_45816().toString();
        return name.contains("dripleaf_stem") || name.contains("big_dripleaf_stem");
    }

    private record Pivot(float x, float y, float z) {}

    private static float angleDeg(class_5816 tilt) {
        // The switch covers all four tilt values, giving 0, 15, 35 and 70 degrees.
        return switch (tilt) {
            case field_28718 -> 0.0f; // NONE
            case field_28719 -> 15.0f; // UNSTABLE
            case field_28720 -> 35.0f; // PARTIAL
            case field_28721 -> 70.0f; // FULL
        };
    }

    private static AxisAndSign axisAndSign(class_2350 facing) {
        return switch (facing) {
            case field_11043 -> new AxisAndSign(class_7833.field_40714, -1.0f); // NORTH
            case field_11035 -> new AxisAndSign(class_7833.field_40714, 1.0f);  // SOUTH
            case field_11034 -> new AxisAndSign(class_7833.field_40718, -1.0f); // EAST
            case field_11039 -> new AxisAndSign(class_7833.field_40718, 1.0f);  // WEST
            // Any other facing value falls back to the same axis and sign as field_11035.
            default -> new AxisAndSign(class_7833.field_40714, 1.0f);
        };
    }

    /**
     * Scans the four vertices of each stem quad for the x and z extents and the highest y;
     * non-stem quads do not affect the pivot.
     */
    private static Pivot computePivot(ArrayList<class_777> quads) {
        float minX = Float.POSITIVE_INFINITY;
        float minZ = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float maxZ = Float.NEGATIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;

        boolean found = false;

        // Use stem bounds only.
        for (class_777 q : quads) {
            if (!isStemQuad(q)) continue;

            for (int i = 0; i < 4; i++) {
                float x = q.method_76648(i).x();
                float y = q.method_76648(i).y();
                float z = q.method_76648(i).z();

                if (x < minX) minX = x;
                if (z < minZ) minZ = z;
                if (x > maxX) maxX = x;
                if (z > maxZ) maxZ = z;
                if (y > maxY) maxY = y;

                found = true;
            }
        }

        // With no stem quads the bounds would stay infinite, so a fixed pivot of (0.5, 0.8125,
        // 0.5) is returned instead.
        if (!found) {
            // Stable, safe fallback (never returns infinities)
            return new Pivot(0.5f, 13.0f / 16.0f, 0.5f);
        }

        // Pivot at the top of the stem, centered in x and z
        return new Pivot((minX + maxX) * 0.5f, maxY, (minZ + maxZ) * 0.5f);
    }
}
