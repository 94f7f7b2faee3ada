package com.bridaza.lively_interactions.contraptions.redstone.button;

import com.bridaza.lively_interactions.contraptions.redstone.render.RedstoneRenderUtil;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1920;
import net.minecraft.class_2269;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2738;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_776;

@Environment(EnvType.CLIENT)
public final class ButtonAnimatedOverlay {

    /** Half a pixel in block units. */
    private static final float PRESS_DEPTH = 0.03125F;

    private ButtonAnimatedOverlay() {}

    /**
     * Render all active button animations.
     */
    public static void render(class_638 world, class_4587 matrices, class_243 cameraPos, class_4597 consumers) {
        final class_310 mc = class_310.method_1551();
        if (world == null || consumers == null) return;

        final class_776 blockRenderManager = mc.method_1541();

        // Render all current animations
        ButtonAnimationTracker.forEachActive((pos, entry) -> {
            // Calling computeProgress01 may remove the entry and request a re-render. A null
            // result means the animation has just ended, so nothing is drawn.
            Float progress = ButtonAnimationTracker.computeProgress01(pos);
            if (progress == null) return;

            class_2680 worldState = world.method_8320(pos);
            // If the block changed type since the press, the overlay is skipped, so a button model
            // is never drawn over some other block.
            if (!(worldState.method_26204() instanceof class_2269)) return;

            // Base state for the animation is the released one (POWERED false)
            class_2680 base = worldState;
            if (base.method_28498(class_2741.field_12484)) {
                // The model is drawn in its released pose, and the offset alone carries the
                // motion. Otherwise the powered model, already sunk, would be pushed further in.
                base = base.method_11657(class_2741.field_12484, false);
            }

            renderAnimated(world, blockRenderManager, consumers, matrices, cameraPos, pos, base, progress, entry);
        });
    }

    private static void renderAnimated(
        class_1920 world,
        class_776 blockRenderManager,
        class_4597 consumers,
        class_4587 matrices,
        class_243 cameraPos,
        class_2338 pos,
        class_2680 stateBase,
        float progress,
        ButtonAnimationTracker.Entry entry) {

        matrices.method_22903();
        // The translation is made relative to the camera, because the render matrices are in
        // camera space.
        RedstoneRenderUtil.translateToBlockWithCameraEps(matrices, cameraPos, pos);

        // delta from 0 (up) to PRESS_DEPTH (down)
        float delta = PRESS_DEPTH * (entry.toPowered ? progress : (1f - progress));
        // Apply along correct axis based on face/facing
        applyPressTransform(matrices, entry.face, entry.facing, delta);        
        // Flat/static block light at block pos
        int light = class_761.method_23794(world, pos);
        // The full-bright overlay UV value is used, so no damage or flash tint is applied.
        blockRenderManager.method_3353(stateBase, matrices, consumers, light, class_4608.field_21444);

        matrices.method_22909();
    }

    /** Move model along the button's pressing axis. */
    private static void applyPressTransform(class_4587 matrices, class_2738 face, class_2350 facing, float delta) {
        // A wall button moves into the wall, opposite its facing. Example: facing with x offset +1
        // and delta 0.03 moves it by -0.03 on x.
        if (face == class_2738.field_12471) {
            float dx = -facing.method_10148() * delta;
            float dz = -facing.method_10165() * delta;
            matrices.method_46416(dx, 0f, dz);
        } else if (face == class_2738.field_12475) {
            // A floor button moves down. Any other face, meaning a ceiling button, moves up.
            matrices.method_46416(0f, -delta, 0f);
        } else {
            matrices.method_46416(0f, delta, 0f);
        }
    }
}
