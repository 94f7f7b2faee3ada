/*
 * Detects a fence gate opening or closing whenever the client world sets a block state, whatever
 * caused the change. The injection sits at the head of class_638.method_30092, so method_8320
 * still returns the state being replaced. It applies the same open-flag comparison as
 * ClientPlayNetworkFenceGateMixin.handleGateStateChange, then records the swing in
 * FenceGateAnimationTracker and calls method_21596 with the old and new states.
 */
package com.bridaza.lively_interactions.contraptions.fence_gate.mixin;

import com.bridaza.lively_interactions.LivelyInteractions;
import com.bridaza.lively_interactions.contraptions.fence_gate.render.FenceGateAnimationTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_638.class)
public class ClientWorldFenceGateTrackMixin {

    @Inject(
            method = "method_30092",
            at = @At("HEAD")
    )
    private void li$onSetBlockState(class_2338 pos, class_2680 newState, int flags, int maxUpdateDepth, CallbackInfoReturnable<Boolean> cir) {
        // The gate rules match the packet path: a null config means enabled, and only a new state
        // whose block is class_2349 is considered.
        if (LivelyInteractions.config != null && !LivelyInteractions.config.fence_gate) return;
        if (!(newState.method_26204() instanceof class_2349)) return;

        class_638 world = (class_638) (Object) this;
        class_2680 oldState = world.method_8320(pos);
        boolean oldIsGate = oldState.method_26204() instanceof class_2349;

        boolean shouldAnimate = false;
        boolean opening = false;

        if (newState.method_28498(class_2741.field_12537)) {
            boolean wasOpen = oldIsGate && oldState.method_11654(class_2741.field_12537);
            boolean isOpen = newState.method_11654(class_2741.field_12537);
            // Only a change in the open flag animates; opening is true when the gate ends up open,
            // and a non-gate old state reads as closed.
            if (wasOpen != isOpen) {
                shouldAnimate = true;
                opening = isOpen;
            }
        }
        if (shouldAnimate) {
            class_2350 facing = newState.method_11654(class_2741.field_12481);
            FenceGateAnimationTracker.put(pos, opening, facing);

            class_310 mc = class_310.method_1551();
            mc.field_1769.method_21596(pos, oldState, newState);
        }
    }
}
