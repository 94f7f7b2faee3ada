/*
 * Renders every gate that FenceGateAnimationTracker reports active as a moving model drawn over
 * the world. For each active position whose block is still a gate, it takes the closed variant of
 * the current state and collects that model's quads. Each quad is sorted into the static posts,
 * the left leaf or the right leaf by where it sits along the gate's split axis. Posts are emitted
 * in place, while each leaf is rotated about its own post pivot by the tracked angle, using block
 * tint lifted slightly toward white. The quad list is a per-thread buffer that is reused for every
 * gate.
 */
package com.bridaza.lively_interactions.contraptions.fence_gate.render;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1087;
import net.minecraft.class_10889;
import net.minecraft.class_1920;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_324;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_4696;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_776;
import net.minecraft.class_777;
import net.minecraft.class_7833;

@Environment(EnvType.CLIENT)
public final class FenceGateAnimatedOverlay {
    /**
     * Size, in blocks, of the camera-ward nudge applied in renderAnimated.
     */
    private static final double EPS = 0.0005;
    /**
     * Reused per thread and cleared at each renderAnimated call, so the list holds only the
     * current gate's quads and must not be kept between gates.
     */
    private static final ThreadLocal<ArrayList<class_777>> QUAD_BUFFER =
            ThreadLocal.withInitial(() -> new ArrayList<>(64));

    private FenceGateAnimatedOverlay() {}

    public static void render(class_638 world, class_4587 ms, class_243 cam, class_4597 consumers) {
        class_310 mc = class_310.method_1551();
        if (world == null || consumers == null) return;

        class_776 brm = mc.method_1541();

        FenceGateAnimationTracker.forEachActive((pos, entry) -> {
            // When the tracker gives a null angle, this entry is skipped for the frame.
            Float angleDeg = FenceGateAnimationTracker.computeAngleDeg(pos);
            if (angleDeg == null) return;

            class_2680 worldState = world.method_8320(pos);
            // If the block is no longer a gate, the entry is not drawn; using the world state as
            // the base carries its other properties over.
            if (!(worldState.method_26204() instanceof class_2349)) return;

            // Forcing field_12537 to false and field_12481 to the recorded facing always yields
            // the closed geometry, which the leaf rotations then swing by angleDeg.
            class_2680 closed = worldState
                    .method_11657(class_2741.field_12537, false)
                    .method_11657(class_2741.field_12481, entry.facing);

            renderAnimated(world, brm, consumers, ms, cam, pos, closed, angleDeg, entry.facing);
        });
    }

    private static void renderAnimated(class_1920 world,
                                       class_776 brm,
                                       class_4597 consumers,
                                       class_4587 ms,
                                       class_243 cam,
                                       class_2338 pos,
                                       class_2680 stateClosed,
                                       float angleDeg,
                                       class_2350 facing) {

        // This outer push is matched by the final pop; each leaf block pushes and pops its own
        // rotation inside it.
        ms.method_22903();

        double x = pos.method_10263() - cam.field_1352;
        double y = pos.method_10264() - cam.field_1351;
        double z = pos.method_10260() - cam.field_1350;

        // Nudge slightly towards the camera to avoid z-fighting with the static block
        double dxCam = cam.field_1352 - (pos.method_10263() + 0.5);
        double dzCam = cam.field_1350 - (pos.method_10260() + 0.5);
        double len = Math.sqrt(dxCam*dxCam + dzCam*dzCam);

        // The unit XZ direction from block centre to camera is scaled by EPS: dxCam=3 and dzCam=4
        // give len 5, ex=0.0003 and ez=0.0004. With the camera straight above the centre, len is
        // near zero and no nudge is applied.
        double ex = (len > 1e-6) ? (dxCam / len) * EPS : 0.0;
        double ez = (len > 1e-6) ? (dzCam / len) * EPS : 0.0;

        ms.method_22904(x + ex, y, z + ez);

        class_324 blockColors = class_310.method_1551().method_1505();
        class_1087 modelClosed = brm.method_3349(stateClosed);
        class_1921 layer = class_4696.method_23683(stateClosed);
        class_4588 vc = consumers.method_73477(layer);

        // Light is sampled once at the gate position and used for every quad, whether it moves or
        // not.
        int light = class_761.method_23794(world, pos);

        ArrayList<class_777> quadsClosed = QUAD_BUFFER.get();
        quadsClosed.clear();
        collectQuads(modelClosed, quadsClosed);

        for (class_777 q : quadsClosed) {
            // The first pass draws only the posts, with no extra rotation.
            if (classifyQuad(q, facing) != QuadPart.STATIC) continue;

            ColorMul c = colorMul(world, pos, stateClosed, q, blockColors);
            vc.method_22919(ms.method_23760(), q, c.r, c.g, c.b, 1.0f, light, class_4608.field_21444);
        }

        // swingSign takes one offset component of facing, chosen by its axis, and negates it. The
        // right leaf uses the opposite sign, so both leaves turn by the same angle in mirrored
        // directions.
        int swingSign = -((facing.method_10166() == class_2350.class_2351.field_11051) ? facing.method_10165() : -facing.method_10148());
        float leftRot  = swingSign * angleDeg;
        float rightRot = -swingSign * angleDeg;

        // This choice must match classifyQuad, which picks AxisCoord.X for the same axis;
        // otherwise the leaves would pivot at the wrong ends.
        boolean splitByX = (facing.method_10166() == class_2350.class_2351.field_11051);

        {
            ms.method_22903();

            // The pivot sits at 2/16 along the split axis, matching classifyQuad's postLow, and at
            // 0.5 across it. Translating there, rotating about field_40716 and translating back
            // turns the leaf around that point.
            float px = splitByX ? 0.125f : 0.5f;
            float pz = splitByX ? 0.5f : 0.125f;

            ms.method_46416(px, 0.0f, pz);
            ms.method_22907(class_7833.field_40716.rotationDegrees(leftRot));
            ms.method_46416(-px, 0.0f, -pz);

            for (class_777 q : quadsClosed) {
                if (classifyQuad(q, facing) != QuadPart.LEFT_LEAF) continue;

                ColorMul c = colorMul(world, pos, stateClosed, q, blockColors);
                vc.method_22919(ms.method_23760(), q, c.r, c.g, c.b, 1.0f, light, class_4608.field_21444);
            }

            ms.method_22909();
        }

        {
            ms.method_22903();

            // The right leaf pivots at 14/16, matching postHigh.
            float px = splitByX ? 0.875f : 0.5f;
            float pz = splitByX ? 0.5f : 0.875f;

            ms.method_46416(px, 0.0f, pz);
            ms.method_22907(class_7833.field_40716.rotationDegrees(rightRot));
            ms.method_46416(-px, 0.0f, -pz);

            for (class_777 q : quadsClosed) {
                if (classifyQuad(q, facing) != QuadPart.RIGHT_LEAF) continue;

                ColorMul c = colorMul(world, pos, stateClosed, q, blockColors);
                vc.method_22919(ms.method_23760(), q, c.r, c.g, c.b, 1.0f, light, class_4608.field_21444);
            }

            ms.method_22909();
        }

        ms.method_22909();
    }

    private enum QuadPart { STATIC, LEFT_LEAF, RIGHT_LEAF }

    private enum AxisCoord {
        X(0), Z(2);
        private final int vertexOffset;
        AxisCoord(int vertexOffset) { this.vertexOffset = vertexOffset; }
    }

    private record ColorMul(float r, float g, float b) {}

    private static ColorMul colorMul(class_1920 world, class_2338 pos, class_2680 state, class_777 quad, class_324 blockColors) {
        // A tint index of -1 means untinted, which leaves the colour white before the lift.
        int tintIndex = quad.comp_3722();

        float r = 1.0f;
        float g = 1.0f;
        float b = 1.0f;
        if (tintIndex != -1) {
            int rgb = blockColors.method_1697(state, world, pos, tintIndex);
            // Unpacks 0xRRGGBB; for example, 0x80FF00 gives r=128/255≈0.502, g=1 and b=0.
            r = ((rgb >> 16) & 0xFF) / 255.0f;
            g = ((rgb >> 8) & 0xFF) / 255.0f;
            b = (rgb & 0xFF) / 255.0f;
        }

        r = liftEnvLight(r);
        g = liftEnvLight(g);
        b = liftEnvLight(b);

        return new ColorMul(r, g, b);
    }

    private static float liftEnvLight(float c) {
        final float ENV_LIFT = 0.08f;
        // Moves a channel 8% of the way toward 1: 0 becomes 0.08, 0.502 becomes about 0.542, and 1
        // stays 1.
        float lifted = c + (1.0f - c) * ENV_LIFT;
        return (lifted < 0f) ? 0f : (lifted > 1f) ? 1f : lifted;
    }

    private static void collectQuads(class_1087 model, ArrayList<class_777> out) {
        // A fixed seed makes every frame pick the same parts and quads, so no random variant
        // flickers.
        class_5819 random = class_5819.method_43049(42L);
        List<class_10889> parts = model.method_68512(random);
        for (class_10889 part : parts) {
            // Both the null-direction list and each direction's list are gathered, because the
            // overlay applies no face culling.
            out.addAll(part.method_68509(null));
            for (class_2350 dir : class_2350.values()) {
                out.addAll(part.method_68509(dir));
            }
        }
    }

    private static QuadPart classifyQuad(class_777 quad, class_2350 facing) {
        // A facing on axis field_11051 splits the gate by the X vertex coordinate; any other
        // facing splits it by Z.
        AxisCoord splitAxis = (facing.method_10166() == class_2350.class_2351.field_11051) ? AxisCoord.X : AxisCoord.Z;

        float min = minCoord(quad, splitAxis);
        float max = maxCoord(quad, splitAxis);

        final float postLow = 2f / 16f;
        final float postHigh = 14f / 16f;
        final float eps = 1e-6f;

        class_2350 lowBoundaryDir = (splitAxis == AxisCoord.X) ? class_2350.field_11039 : class_2350.field_11043;
        class_2350 highBoundaryDir = (splitAxis == AxisCoord.X) ? class_2350.field_11034 : class_2350.field_11035;

        class_2350 qDir = quad.comp_3723();

        // A flat quad lying exactly at 2/16 and facing lowBoundaryDir moves with the left leaf;
        // the same quad facing any other way reaches the next check and becomes STATIC.
        if (Math.abs(min - postLow) <= eps && Math.abs(max - postLow) <= eps && qDir == lowBoundaryDir) {
            return QuadPart.LEFT_LEAF;
        }
        if (Math.abs(min - postHigh) <= eps && Math.abs(max - postHigh) <= eps && qDir == highBoundaryDir) {
            return QuadPart.RIGHT_LEAF;
        }
        // Anything lying entirely within the outer 2/16 on either side is post geometry.
        if (max <= postLow + eps) return QuadPart.STATIC;
        if (min >= postHigh - eps) return QuadPart.STATIC;

        // The remaining quads go by their centre: a quad from 2/16 to 8/16 has centre 0.3125 and
        // joins the left leaf, while one spanning 0 to 1 has centre 0.5 and joins the right leaf.
        float c = 0.5f * (min + max);
        return (c < 0.5f) ? QuadPart.LEFT_LEAF : QuadPart.RIGHT_LEAF;
    }

    private static float minCoord(class_777 quad, AxisCoord axis) {
        // Scans the quad's four vertices on the chosen axis; maxCoord mirrors this.
        float min = Float.POSITIVE_INFINITY;
        for (int i = 0; i < 4; i++) {
            float c = (axis == AxisCoord.X) ? quad.method_76648(i).x() : quad.method_76648(i).z();
            if (c < min) min = c;
        }
        return min;
    }

    private static float maxCoord(class_777 quad, AxisCoord axis) {
        float max = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < 4; i++) {
            float c = (axis == AxisCoord.X) ? quad.method_76648(i).x() : quad.method_76648(i).z();
            if (c > max) max = c;
        }
        return max;
    }
}
