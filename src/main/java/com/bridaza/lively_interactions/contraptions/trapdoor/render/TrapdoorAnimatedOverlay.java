/*
 * Draws a rotating copy of each trapdoor the tracker reports as animating. For every entry from
 * TrapdoorAnimationTracker.forEachActive, render asks computeAngleDeg for the current angle and
 * builds a block state from the world state and the entry. renderRotated then turns that model
 * about the hinge pivot from TrapdoorAnimMath and draws it with the world light at that position.
 */
package com.bridaza.lively_interactions.contraptions.trapdoor.render;

import com.bridaza.lively_interactions.contraptions.redstone.render.RedstoneRenderUtil;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2533;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_776;
import net.minecraft.class_7833;

@Environment(EnvType.CLIENT)
public final class TrapdoorAnimatedOverlay {
    private TrapdoorAnimatedOverlay() {}

    /**
     * Dibuja cada trapdoor activo como plancha rotada sobre el hinge.
     */
    public static void render(class_638 world, class_4587 matrices, class_243 cam, class_4597 consumers) {
        class_310 mc = class_310.method_1551();
        // Without a world or consumers nothing is drawn and computeAngleDeg is never called, so no
        // entry is retired or revealed on this frame.
        if (world == null || consumers == null) return;

        class_776 blockRenderManager = mc.method_1541();

        TrapdoorAnimationTracker.forEachActive((pos, entry) -> {
            // computeAngleDeg returns null and removes the entry once the animation has ended;
            // because forEachActive iterates a copy, that removal does not disturb this loop.
            Float angle = TrapdoorAnimationTracker.computeAngleDeg(pos);
            if (angle == null) return;

            class_2680 worldState = world.method_8320(pos);
            // Positions whose current block is not a class_2533 are skipped, so nothing is drawn
            // if the block changed during the animation.
            if (!(worldState.method_26204() instanceof class_2533)) return;

            // field_12537 is forced to false and half and facing come from the entry, so the drawn
            // shape depends only on the recorded animation, and the swing comes entirely from the
            // rotation.
            class_2680 stateClosed = worldState
                    .method_11657(class_2741.field_12537, false)
                    .method_11657(class_2741.field_12518, entry.half)
                    .method_11657(class_2741.field_12481, entry.facing);

            renderRotated(world, blockRenderManager, consumers, matrices, cam, pos, stateClosed, angle, entry);
        });
    }

    private static void renderRotated(class_1920 world, class_776 blockRenderManager, class_4597 consumers,
                                      class_4587 matrices, class_243 cam, class_2338 pos,
                                      class_2680 stateClosed, float angleDeg,
                                      TrapdoorAnimationTracker.Entry entry) {
        // Every transform below is popped after drawing, so one trapdoor's translation and
        // rotation never carries over to the next.
        matrices.method_22903();
        RedstoneRenderUtil.translateToBlockWithCameraEps(matrices, cam, pos);

        TrapdoorAnimMath.Pivot pv = TrapdoorAnimMath.pivot(entry.facing, entry.half);

        // 1) mover al pivote real
        matrices.method_46416(pv.x(), pv.y(), pv.z());

        // 2) aplicar rotación en el EJE CORRECTO
        TrapdoorAnimMath.Axis ax = TrapdoorAnimMath.axis(entry.facing);
        if (ax == TrapdoorAnimMath.Axis.X) {
            matrices.method_22907(class_7833.field_40714.rotationDegrees(angleDeg)); // rotar alrededor de X
        } else {
            matrices.method_22907(class_7833.field_40718.rotationDegrees(angleDeg)); // rotar alrededor de Z
        }

        // 3) volver al origen
        matrices.method_46416(-pv.x(), -pv.y(), -pv.z());

        // 4) dibujar el modelo con luz del mundo
        int light = class_761.method_23794(world, pos);
        blockRenderManager.method_3353(
                stateClosed, matrices, consumers,
                light, class_4608.field_21444
        );

        matrices.method_22909();
    }
}
