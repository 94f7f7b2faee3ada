/*
 * Draws an animated handle swing for each lever the tracker holds as active. render forces each
 * tracked lever's state to the transition's starting powered value, and renderAnimated draws body
 * quads in place and handle quads under the rotation built by applyHandleTransform. A quad counts
 * as handle when its sprite differs from the model's particle sprite. The pivot comes from face
 * and facing through modelXRot, modelYRot and rotatedPivot, and computeHandleAnchor picks the
 * handle point that the counter-translation keeps fixed.
 */
package com.bridaza.lively_interactions.contraptions.redstone.lever;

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
import net.minecraft.class_2401;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2738;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_4696;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_776;
import net.minecraft.class_777;
import net.minecraft.class_7833;

@Environment(EnvType.CLIENT)
public final class LeverAnimatedOverlay {
    private LeverAnimatedOverlay() {}

    /**
     * Scratch list shared by calls on the same thread; it is cleared before each fill, so its
     * contents are only valid until the next renderAnimated call.
     */
    private static final ThreadLocal<ArrayList<class_777>> QUAD_BUFFER =
            ThreadLocal.withInitial(() -> new ArrayList<>(64));

    /**
     * Only the difference between these tilts is used, because the base model already shows the
     * starting position.
     */
    private static final float ANGLE_ON_DEG  = -45f;
    private static final float ANGLE_OFF_DEG =  45f;

    private static final float PIVOT_X = 0.5f;
    private static final float PIVOT_Y = 0.0625f;
    private static final float PIVOT_Z = 0.5f;

    private static final float CENTER = 0.5f;

    // -------- Entry point --------
    public static void render(class_638 world, class_4587 ms, class_243 cam, class_4597 consumers) {
        class_310 mc = class_310.method_1551();
        if (world == null || consumers == null) return;

        class_776 brm = mc.method_1541();

        LeverAnimationTracker.forEachActive((pos, entry) -> {
            // Progress 0..1 (cancels itself in the tracker if expired)
            Float k = LeverAnimationTracker.computeProgress01(pos);
            // Null means there is no entry or the animation ended; computeProgress01 has then
            // already removed it, which is allowed here because forEachActive iterates a copy.
            if (k == null) return;

            // Use the current world state, but temporarily force it to the "from" powered bit
            class_2680 worldState = world.method_8320(pos);
            // Positions whose current block is no longer a class_2401 are skipped while their
            // entry runs out.
            if (!(worldState.method_26204() instanceof class_2401)) return;

            class_2680 base = worldState;
            // Forcing field_12484 to fromPowered makes the model show the starting handle
            // position, so the angle below is a delta from it; states without the property are
            // used unchanged.
            if (base.method_28498(class_2741.field_12484)) {
                base = base.method_11657(class_2741.field_12484, entry.fromPowered);
            }

            renderAnimated(world, brm, consumers, ms, cam, pos, base, k, entry);
        });
    }

    // -------- Core rendering --------
    private static void renderAnimated(
            class_1920 world,
            class_776 brm,
            class_4597 consumers,
            class_4587 ms,
            class_243 cam,
            class_2338 pos,
            class_2680 stateBase, // must have POWERED already forced to fromPowered
            float k,
            LeverAnimationTracker.Entry entry
    ) {
        // ---- BODY (everything except handle) ----
        ms.method_22903();
        RedstoneRenderUtil.translateToBlockWithCameraEps(ms, cam, pos);

        float fromAngle = entry.fromPowered ? ANGLE_ON_DEG : ANGLE_OFF_DEG;
        float toAngle   = entry.toPowered   ? ANGLE_ON_DEG : ANGLE_OFF_DEG;
        // Example: off to on gives (-45 - 45) * k, so -45 at k = 0.5 and -90 at k = 1; an
        // unchanged powered value gives 0, and applyHandleTransform then returns early.
        float angle     = (toAngle - fromAngle) * k;

        int light = class_761.method_23794(world, pos);

        class_1087 model = brm.method_3349(stateBase);
        class_1058 particle = model.method_68511();

        class_1921 layer = class_4696.method_23683(stateBase);
        class_4588 vc = consumers.method_73477(layer);

        // Quads are gathered once and walked twice, so both passes and the anchor see the same
        // list.
        ArrayList<class_777> quads = QUAD_BUFFER.get();
        quads.clear();
        RedstoneRenderUtil.collectQuads(model, quads);
        Anchor anchor = computeHandleAnchor(quads, particle, entry.face, entry.facing);

        for (class_777 q : quads) {
            // Body pass: every quad isHandleSprite rejects, including sprite-less ones, is drawn
            // without rotation.
            if (!isHandleSprite(q, particle)) {
                RedstoneRenderUtil.ColorMul c = RedstoneRenderUtil.colorMul(world, pos, stateBase, q);
                vc.method_22919(
                        ms.method_23760(),
                        q,
                        c.r(), c.g(), c.b(),
                        1.0f,
                        light,
                        class_4608.field_21444
                );
            }
        }

        ms.method_22909();

        // ---- HANDLE (same render call) ----
        ms.method_22903();
        RedstoneRenderUtil.translateToBlockWithCameraEps(ms, cam, pos);

        applyHandleTransform(ms, entry.face, entry.facing, angle, anchor);

        for (class_777 q : quads) {
            if (isHandleSprite(q, particle)) {
                RedstoneRenderUtil.ColorMul c = RedstoneRenderUtil.colorMul(world, pos, stateBase, q);
                vc.method_22919(
                        ms.method_23760(),
                        q,
                        c.r(), c.g(), c.b(),
                        1.0f,
                        light,
                        class_4608.field_21444
                );
            }
        }

        ms.method_22909();
    }

    // -------- Handle transform math --------
    private static void applyHandleTransform(
            class_4587 ms,
            class_2738 face,
            class_2350 facing,
            float angleDeg,
            Anchor anchor
    ) {
        if (angleDeg == 0.0f) return;

        int xRot = modelXRot(face);
        int yRot = modelYRot(face, facing);

        Pivot pivot = rotatedPivot(xRot, yRot);

        // rotateAroundPivot treats field_40714 as rotation in the y/z plane and the other axis in
        // the x/y plane. The resulting sign is +1 for yRot 0 and 90 and -1 for 180 and 270; e.g.
        // yRot 90 starts at -1 and flips back to +1 because its axis is field_40718.
        class_7833 axis = (yRot == 90 || yRot == 270)
                ? class_7833.field_40718
                : class_7833.field_40714;
        float axisSign = (yRot == 90 || yRot == 180) ? -1.0f : 1.0f;
        if (axis == class_7833.field_40718) axisSign = -axisSign;

        float signedAngle = angleDeg * axisSign;

        // Counter-translate so the anchor (attachment point of the handle) stays in place after rotation.
        Anchor a = (anchor != null) ? anchor : new Anchor(pivot.x, pivot.y, pivot.z);
        Anchor rotatedA = rotateAroundPivot(a, pivot, axis, signedAngle);

        float dx = a.x - rotatedA.x;
        float dy = a.y - rotatedA.y;
        float dz = a.z - rotatedA.z;
        ms.method_46416(dx, dy, dz);

        ms.method_46416(pivot.x, pivot.y, pivot.z);
        ms.method_22907(axis.rotationDegrees(signedAngle));
        ms.method_46416(-pivot.x, -pivot.y, -pivot.z);
    }

    /**
     * Floor, wall and ceiling faces map to X rotations of 0, 90 and 180 degrees, matching the face
     * comments in computeHandleAnchor.
     */
    private static int modelXRot(class_2738 face) {
        return switch (face) {
            case field_12475 -> 0;
            case field_12471 -> 90;
            case field_12473 -> 180;
        };
    }

    /**
     * Facings off the x and z axes fall back to field_11043. The ceiling table is the floor and
     * wall table shifted by 180, e.g. field_11043 gives 180 on the ceiling and 0 elsewhere.
     */
    private static int modelYRot(class_2738 face, class_2350 facing) {
        class_2350 f = facing;
        if (f.method_10166() != class_2350.class_2351.field_11048 &&
                f.method_10166() != class_2350.class_2351.field_11051) f = class_2350.field_11043;

        if (face == class_2738.field_12473) {
            return switch (f) {
                case field_11035 -> 0;
                case field_11039 -> 90;
                case field_11043 -> 180;
                case field_11034 -> 270;
                default -> 0;
            };
        }

        return switch (f) {
            case field_11035 -> 180;
            case field_11039 -> 270;
            case field_11043 -> 0;
            case field_11034 -> 90;
            default -> 0;
        };
    }

    private record Pivot(float x, float y, float z) {}
    private record Anchor(float x, float y, float z) {}

    /**
     * Rotates the center-relative pivot offset in 90 degree steps by xRot, then yRot, and shifts
     * it back by 0.5 per axis. Examples: xRot 0 gives (0.5, 0.0625, 0.5) for any yRot; xRot 90
     * with yRot 0 gives (0.5, 0.5, 0.0625); xRot 180 gives (0.5, 0.9375, 0.5).
     */
    private static Pivot rotatedPivot(int xRot, int yRot) {
        float x = 0.0f;
        float y = -0.4375f; // 0.5 - 0.9375
        float z = 0.0f;

        switch (xRot) {
            case 90 -> { float y2 = -z; float z2 = y; y = y2; z = z2; }
            case 180 -> { y = -y; z = -z; }
            case 270 -> { float y2 = z; float z2 = -y; y = y2; z = z2; }
            default -> {}
        }

        switch (yRot) {
            case 90 -> { float x2 = -z; float z2 = x; x = x2; z = z2; }
            case 180 -> { x = -x; z = -z; }
            case 270 -> { float x2 = z; float z2 = -x; x = x2; z = z2; }
            default -> {}
        }

        return new Pivot(x + PIVOT_X, y + CENTER, z + PIVOT_Z);
    }

    /**
     * The plane choice must match the ms rotation in applyHandleTransform, or the
     * counter-translation would not hold the anchor still.
     */
    private static Anchor rotateAroundPivot(Anchor point, Pivot pivot, class_7833 axis, float angleDeg) {
        float rad = angleDeg * ((float) Math.PI / 180f);
        float sin = (float) Math.sin(rad);
        float cos = (float) Math.cos(rad);

        float x = point.x - pivot.x;
        float y = point.y - pivot.y;
        float z = point.z - pivot.z;

        if (axis == class_7833.field_40714) {
            float y2 = y * cos - z * sin;
            float z2 = y * sin + z * cos;
            return new Anchor(x + pivot.x, y2 + pivot.y, z2 + pivot.z);
        } else {
            float x2 = x * cos - y * sin;
            float y2 = x * sin + y * cos;
            return new Anchor(x2 + pivot.x, y2 + pivot.y, z + pivot.z);
        }
    }

    /**
     * Averages the handle vertices on the handle's outermost plane toward the attachment surface;
     * returns null for no quads or no handle quads.
     */
    private static Anchor computeHandleAnchor(
            ArrayList<class_777> quads,
            class_1058 particle,
            class_2738 face,
            class_2350 facing
    ) {
        if (quads == null || quads.isEmpty()) return null;

        // Use the handle plane furthest towards the attachment surface;
        // this is the plane that remains fixed when the handle rotates.
        class_2350 attachDir = switch (face) {
            case field_12475 -> class_2350.field_11033; // floor: pivot is floor plane
            case field_12471 -> facing.method_10153(); // wall: pivot is wall mount plane (opposite facing)
            case field_12473 -> class_2350.field_11036; // ceiling: pivot is ceiling plane
        };

        // For a direction whose method_10171 is field_11060 the smallest coordinate is sought,
        // otherwise the largest; the infinite start survives only if no handle vertex exists.
        boolean negative = attachDir.method_10171() == class_2350.class_2352.field_11060;
        int axisOffset = axisOffset(attachDir);
        float extreme = negative ? Float.POSITIVE_INFINITY : Float.NEGATIVE_INFINITY;

        // First pass: find extreme coord along attach direction (among handle quads only).
        for (class_777 q : quads) {
            if (!isHandleSprite(q, particle)) continue;
            for (int i = 0; i < 4; i++) {
                float s = switch (axisOffset) {
                    case 0 -> q.method_76648(i).x();
                    case 1 -> q.method_76648(i).y();
                    default -> q.method_76648(i).z();
                };
                extreme = negative ? Math.min(extreme, s) : Math.max(extreme, s);
            }
        }

        if (!Float.isFinite(extreme)) return null;

        // Second pass: average points that lie on that plane
        float eps = 1.0E-4f;
        float sx = 0.0f, sy = 0.0f, sz = 0.0f;
        int count = 0;
        for (class_777 q : quads) {
            if (!isHandleSprite(q, particle)) continue;
            for (int i = 0; i < 4; i++) {
                float x = q.method_76648(i).x();
                float y = q.method_76648(i).y();
                float z = q.method_76648(i).z();
                float s = switch (axisOffset) {
                    case 0 -> x;
                    case 1 -> y;
                    default -> z;
                };
                if (Math.abs(s - extreme) <= eps) {
                    sx += x; sy += y; sz += z;
                    count++;
                }
            }
        }

        if (count <= 0) return null;
        float inv = 1.0f / count;
        return new Anchor(sx * inv, sy * inv, sz * inv);
    }

    /**
     * Selects the vertex coordinate read in computeHandleAnchor: 0 for x, 1 for y, 2 for z.
     */
    private static int axisOffset(class_2350 dir) {
        return switch (dir.method_10166()) {
            case field_11048 -> 0;
            case field_11052 -> 1;
            case field_11051 -> 2;
        };
    }

    /**
     * Sprite-less quads never count as handle; with no particle sprite every sprite-bearing quad
     * does, otherwise identity with the particle sprite decides.
     */
    private static boolean isHandleSprite(class_777 quad, class_1058 particleSprite) {
        if (quad == null) return false;
        class_1058 s = quad.comp_3724();
        if (s == null) return false;
        if (particleSprite == null) return true;
        return s != particleSprite;
    }
}
