/*
 * Draws the lever, button, pressure-plate and repeater overlays once the renderer's method_62208
 * has finished, using the shadowed world and buffer source. Each call builds one matrix stack and
 * one consumer set. It hands both, with the camera position, to the four overlay renderers in a
 * fixed order.
 */
package com.bridaza.lively_interactions.contraptions.redstone.mixin;

import com.bridaza.lively_interactions.contraptions.redstone.button.ButtonAnimatedOverlay;
import com.bridaza.lively_interactions.contraptions.redstone.lever.LeverAnimatedOverlay;
import com.bridaza.lively_interactions.contraptions.redstone.pressure_plate.PressurePlateAnimatedOverlay;
import com.bridaza.lively_interactions.contraptions.redstone.repeater.RepeaterAnimatedOverlay;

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
     * Shadowed from class_761 and nullable, so the hook returns early when it is null.
     */
    @Shadow private @Nullable class_638 field_4085;
    @Shadow @Final private class_4599 field_20951;

    @Inject(method = "method_62208", at = @At("TAIL"))
    private void li$afterBlockEntities(class_4587 poseStack, class_11658 levelRenderState,
                                        class_11661 submitNodeStorage, CallbackInfo ci) {
        if (this.field_4085 == null) return;
        // A new stack is used instead of poseStack, so transforms pushed onto poseStack by the
        // caller do not carry over; camPos is passed to the overlays separately.
        class_4587 matrices = new class_4587();
        class_4597.class_4598 consumers = this.field_20951.method_23000();
        class_310 mc = class_310.method_1551();
        class_243 camPos = mc.field_1773.method_19418().method_71156();
        // All four overlays share this one matrix stack and consumer set, in the order lever,
        // button, pressure plate, repeater.
        LeverAnimatedOverlay.render(this.field_4085, matrices, camPos, consumers);
        ButtonAnimatedOverlay.render(this.field_4085, matrices, camPos, consumers);
        PressurePlateAnimatedOverlay.render(this.field_4085, matrices, camPos, consumers);
        RepeaterAnimatedOverlay.render(this.field_4085, matrices, camPos, consumers);
    }
}
