/*
 * After class_761.method_62208 finishes, draws the animated door halves in a separate pass: it
 * builds its own pose stack, takes a consumer from field_20951, reads the camera position and
 * hands all of it with the current world to DoorAnimatedOverlay.render.
 */
package com.bridaza.lively_interactions.contraptions.door.mixin;

import com.bridaza.lively_interactions.contraptions.door.render.DoorAnimatedOverlay;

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
    private void li$afterBlockEntities(final class_4587 unusedPoseStack, final class_11658 unusedLevelRenderState, final class_11661 unusedSubmitNodeStorage, final CallbackInfo ci) {
        // With no world there is nothing to draw, and the overlay needs a world to read block
        // states and light.
        if (this.field_4085 == null) {
            return;
        }
        // A fresh identity stack, not the one passed in; the overlay translates each block
        // relative to camPos itself.
        final class_4587 matrices = new class_4587();
        final class_4597.class_4598 consumers = this.field_20951.method_23000();
        final class_310 mc = class_310.method_1551();
        final class_243 camPos = mc.field_1773.method_19418().method_71156();
        DoorAnimatedOverlay.render(this.field_4085, matrices, camPos, consumers);
    }
}
