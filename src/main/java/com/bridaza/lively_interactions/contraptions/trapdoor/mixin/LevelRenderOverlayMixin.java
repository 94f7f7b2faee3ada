/*
 * Hooks the end of class_761.method_62208 to draw TrapdoorAnimatedOverlay for the current world.
 * The overlay gets a fresh pose stack, the camera position and the vertex consumers taken from the
 * shadowed field_20951.
 */
package com.bridaza.lively_interactions.contraptions.trapdoor.mixin;

import com.bridaza.lively_interactions.contraptions.trapdoor.render.TrapdoorAnimatedOverlay;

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

    /**
     * Can be null, which is why the render hook checks it first.
     */
    @Shadow @Nullable
    private class_638 field_4085;

    @Shadow @Final
    private class_4599 field_20951;

    @Inject(method = "method_62208",
            at = @At("TAIL"))
    private void li$afterBlockEntities(class_4587 poseStack, class_11658 levelState, class_11661 submitNodeStorage, CallbackInfo ci) {
        if (this.field_4085 == null) return;
        // The incoming poseStack is not used. The overlay starts from a new, untransformed
        // class_4587 and gets the camera position separately as camPos.
        class_4587 matrices = new class_4587();
        class_4597.class_4598 consumers = this.field_20951.method_23000();
        class_310 mc = class_310.method_1551();
        class_243 camPos = mc.field_1773.method_19418().method_71156();
        TrapdoorAnimatedOverlay.render(this.field_4085, matrices, camPos, consumers);
    }
}
