/*
 * Draws the animated fence gate overlay once per frame, after the level renderer's method_62208
 * finishes. When a client world is present it builds a new class_4587, takes buffered consumers
 * from field_20951.method_23000 and the camera position, and hands all of them to
 * FenceGateAnimatedOverlay.render.
 */
package com.bridaza.lively_interactions.contraptions.fence_gate.mixin;

import com.bridaza.lively_interactions.contraptions.fence_gate.render.FenceGateAnimatedOverlay;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11658;
import net.minecraft.class_11661;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4599;
import net.minecraft.class_638;
import net.minecraft.class_761;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class LevelRenderOverlayMixin {
    @Shadow private @Nullable class_638 field_4085;
    @Shadow @Final private class_4599 field_20951;

    @Inject(method = "method_62208", at = @At("TAIL"))
    private void li$afterBlockEntities(class_4587 poseStack, class_11658 levelRenderState, class_11661 submitNodeStorage, CallbackInfo ci) {
        if (field_4085 != null) {
            // A new stack is used instead of poseStack because renderAnimated translates each gate
            // by its block position minus camPos itself, which makes all of its drawing
            // camera-relative.
            class_4587 matrices = new class_4587();
            class_4597.class_4598 consumers = this.field_20951.method_23000();
            class_310 mc = class_310.method_1551();
            class_243 camPos = mc.field_1773.method_19418().method_71156();

            FenceGateAnimatedOverlay.render(field_4085, matrices, camPos, consumers);
        }
    }
}
