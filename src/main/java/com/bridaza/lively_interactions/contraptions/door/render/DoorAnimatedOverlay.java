package com.bridaza.lively_interactions.contraptions.door.render;

import com.bridaza.lively_interactions.contraptions.redstone.render.RedstoneRenderUtil;
import com.bridaza.lively_interactions.contraptions.trapdoor.render.TrapdoorAnimMath;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2323;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2750;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_776;
import net.minecraft.class_7833;

/**
 * Draws each tracked door half in its closed shape, swung about the vertical axis through its
 * hinge edge, while the real block is hidden.
 */
@Environment(EnvType.CLIENT)
public final class DoorAnimatedOverlay {
    private DoorAnimatedOverlay() {}

    /** From the block centre to the middle of a 3/16 slab lying on the block's side. */
    private static final float HINGE_OFFSET = 0.5f - TrapdoorAnimMath.THICKNESS / 2f;

    public static void render(class_638 world, class_4587 matrices, class_243 cam, class_4597 consumers) {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn without a world or a buffer source.
        if (world == null || consumers == null) return;

        class_776 blockRenderManager = mc.method_1541();

        DoorAnimationTracker.forEachActive((pos, entry) -> {
            Float angle = DoorAnimationTracker.computeAngleDeg(pos);
            // Null means there is no animation or it has just ended. computeAngleDeg may also
            // remove the entry, which works because forEachActive walks a copy.
            if (angle == null) return;

            class_2680 worldState = world.method_8320(pos);
            // The block may have been replaced since the animation started.
            if (!(worldState.method_26204() instanceof class_2323)) return;

            // The closed shape uses the facing and hinge recorded at the start, so the swing
            // follows the door as it was then, not its current state.
            class_2680 stateClosed = worldState
                    .method_11657(class_2741.field_12537, false)
                    .method_11657(class_2741.field_12481, entry.facing)
                    .method_11657(class_2741.field_12520, entry.hinge);

            // The closed slab lies on the side opposite the facing; the hinge is on the facing's
            // left (counter-clockwise) or right side, and swinging by +90 degrees about Y for a
            // left hinge (-90 for a right one) lays the slab onto the open shape.
            boolean left = entry.hinge == class_2750.field_12588;
            int fx = entry.facing.method_10148();
            int fz = entry.facing.method_10165();
            // (sx, sz) points to the hinge side. For fx=0, fz=1 and a left hinge, (sx, sz) is (1,
            // 0), and the pivot is (0.90625, 0.09375).
            int sx = left ? fz : -fz;
            int sz = left ? -fx : fx;
            float px = 0.5f + (sx - fx) * HINGE_OFFSET;
            float pz = 0.5f + (sz - fz) * HINGE_OFFSET;

            matrices.method_22903();
            RedstoneRenderUtil.translateToBlockWithCameraEps(matrices, cam, pos);
            // Moving to the pivot, rotating, then moving back makes the turn happen about the
            // hinge edge rather than the block corner.
            matrices.method_46416(px, 0f, pz);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(left ? angle : -angle));
            matrices.method_46416(-px, 0f, -pz);

            // Light is sampled at the door's own position, not where the swung slab ends up.
            int light = class_761.method_23794(world, pos);
            blockRenderManager.method_3353(stateClosed, matrices, consumers, light, class_4608.field_21444);
            // This pops the push above, so every door starts from the same camera-relative base.
            matrices.method_22909();
        });
    }
}
