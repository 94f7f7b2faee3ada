/*
 * Draws the released model of each plate the tracker is animating, shifted down by an eased
 * fraction of PRESS_DEPTH. render walks the tracker's snapshot of entries and asks for progress,
 * which may drop an expired entry and return null. It checks the block there is still a plate,
 * then hands off to renderAnimated, which pushes a matrix, translates relative to the camera,
 * sinks the plate, draws it with world light and pops. setPressed makes the drawn state the
 * released one so that only the offset moves it.
 */
package com.bridaza.lively_interactions.contraptions.redstone.pressure_plate;

import com.bridaza.lively_interactions.contraptions.redstone.render.RedstoneRenderUtil;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2440;
import net.minecraft.class_2557;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_776;

@Environment(EnvType.CLIENT)
public final class PressurePlateAnimatedOverlay {
    /** How far the plate travels down when pressed (1/32 block). */
    private static final float PRESS_DEPTH = 1f / 32f;

    private PressurePlateAnimatedOverlay() {}

    /** Entry: render overlays for the active pos. */
    public static void render(class_638 world,
                            class_4587 matrices,
                            class_243 cam,
                            class_4597 consumers) {
        class_310 mc = class_310.method_1551();
        if (world == null || consumers == null) return;

        class_776 blockRenderManager = mc.method_1541();

        PressurePlateAnimationTracker.forEachActive((pos, entry) -> {
            // Returns null once the 120 ms window has passed; that call also removes the entry and
            // requests a chunk rerender, so the plate is skipped from then on.
            Float progress = PressurePlateAnimationTracker.computeProgress01(pos);
            if (progress == null) return;

            var worldState = world.method_8320(pos);

            // The block may have changed since the transition was recorded; anything that is no
            // longer a plate is skipped rather than drawn.
            boolean isPlate = worldState.method_26204() instanceof class_2440
                    || worldState.method_26204() instanceof class_2557;
            if (!isPlate) return;

            // Base state with the released plate; the offset alone carries the motion, so a
            // pressed model would sink twice.
            var stateBase = setPressed(worldState, false);

            renderAnimated(world, blockRenderManager, consumers, matrices, cam, pos, stateBase, progress, entry);
        });
    }

    /** Draw one animated pressure plate overlay. */
    private static void renderAnimated(class_1920 world,
                                       class_776 blockRenderManager,
                                       class_4597 consumers,
                                       class_4587 matrices,
                                       class_243 cam,
                                       class_2338 pos,
                                       class_2680 stateBase,    // released state
                                       float progress,                  // 0..1, eased
                                       PressurePlateAnimationTracker.Entry entry) {
        matrices.method_22903();

        // Camera-safe translation (tiny outward nudge).
        RedstoneRenderUtil.translateToBlockWithCameraEps(matrices, cam, pos);

        // If turning ON: move down from 0 -> -PRESS_DEPTH.
        // If turning OFF: move up back from -PRESS_DEPTH -> 0.
        float delta = PRESS_DEPTH * (entry.toPressed ? progress : (1f - progress));
        // Example with PRESS_DEPTH = 0.03125: pressing at progress 0.5 sinks 0.015625, while
        // releasing at progress 0.25 still sits 0.0234375 down.
        matrices.method_46416(0f, -delta, 0f);

        // Light is sampled at the plate's own position, so the overlay matches the surrounding
        // world brightness.
        int light = class_761.method_23794(world, pos);
        blockRenderManager.method_3353(
                stateBase,
                matrices,
                consumers,
                light,
                class_4608.field_21444
        );

        // Must pair with the push above, or every later draw in this pass inherits this plate's
        // offset.
        matrices.method_22909();
    }

    /** Set only the logical pressed property. */
    private static class_2680 setPressed(class_2680 state, boolean pressed) {
        // Plates with the boolean property get it set directly; plates with the integer property
        // get 1 or 0 instead.
        if (state.method_28498(class_2741.field_12484)) {
            return state.method_11657(class_2741.field_12484, pressed);
        }
        if (state.method_28498(class_2741.field_12511)) {
            return state.method_11657(class_2741.field_12511, pressed ? 1 : 0);
        }
        // States with neither property are returned as they are.
        return state;
    }
}
