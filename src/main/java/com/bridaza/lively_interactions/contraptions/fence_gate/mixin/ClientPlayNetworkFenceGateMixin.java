/*
 * Starts fence gate swing animations on the client when incoming block packets flip a gate's open
 * property. Two injections run after the packet handlers' method_11074 call: one takes the single
 * position and state carried by class_2626, the other walks every position and state of
 * class_2637. Both feed handleGateStateChange, which compares the new state with what the world
 * holds at that position. On a change it records an entry in FenceGateAnimationTracker and then
 * calls mc.field_1769.method_21596 with the old and new states.
 */
package com.bridaza.lively_interactions.contraptions.fence_gate.mixin;

import com.bridaza.lively_interactions.LivelyInteractions;
import com.bridaza.lively_interactions.contraptions.fence_gate.render.FenceGateAnimationTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2350;
import net.minecraft.class_2626;
import net.minecraft.class_2637;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public class ClientPlayNetworkFenceGateMixin {

    // Start animation on single block updates
    @Inject(
            method = "method_11136",
            at = @At(
                value = "INVOKE",
                target = "Lnet/minecraft/class_2600;method_11074(Lnet/minecraft/class_2596;Lnet/minecraft/class_2547;Lnet/minecraft/class_11980;)V",
                shift = At.Shift.AFTER
            )
    )
    private void li$onBlockUpdate(class_2626 packet, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // Without a client world there is no old state to compare against, so the update is
        // ignored.
        class_638 world = mc.field_1687;
        if (world == null) return;

        handleGateStateChange(world, packet.method_11309(), packet.method_11308());
    }

    // Start animation on section (multi-block) updates
    @Inject(
            method = "method_11100",
            at = @At(
                value = "INVOKE",
                target = "Lnet/minecraft/class_2600;method_11074(Lnet/minecraft/class_2596;Lnet/minecraft/class_2547;Lnet/minecraft/class_11980;)V",
                shift = At.Shift.AFTER
            )
    )
    private void li$onChunkDeltaUpdate(class_2637 packet, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        class_638 world = mc.field_1687;
        if (world == null) return;

        // Only gate states are passed on; handleGateStateChange repeats the same block check, so a
        // non-gate entry would be dropped there as well.
        packet.method_30621((pos, state) -> {
            if (state.method_26204() instanceof class_2349) {
                handleGateStateChange(world, pos, state);
            }
        });
    }

    @Unique
    private static void handleGateStateChange(class_638 world, class_2338 pos, class_2680 newState) {
        // A null config counts as enabled; only a loaded config with fence_gate false turns the
        // feature off.
        if (LivelyInteractions.config != null && !LivelyInteractions.config.fence_gate) return;
        if (!(newState.method_26204() instanceof class_2349)) return;

        // The old state must be read before the world stores the new one: if it already matched
        // newState, wasOpen would equal isOpen and no animation would start.
        class_2680 oldState = world.method_8320(pos);
        boolean oldIsGate = oldState.method_26204() instanceof class_2349;

        boolean shouldAnimate = false;
        boolean opening = false;

        if (newState.method_28498(class_2741.field_12537)) {
            // A non-gate old state counts as closed, so air replaced by a gate with field_12537
            // true starts an opening animation, while a newly placed closed gate does not animate.
            boolean wasOpen = oldIsGate && oldState.method_11654(class_2741.field_12537);
            boolean isOpen = newState.method_11654(class_2741.field_12537);
            if (wasOpen != isOpen) {
                shouldAnimate = true;
                opening = isOpen;
            }
        }

        if (shouldAnimate) {
            class_2350 facing = newState.method_11654(class_2741.field_12481);
            // The tracker entry is put before method_21596 runs, so anything that call triggers
            // which consults FenceGateAnimationTracker.isHiddenAt, as
            // FenceGateHidingModel.emitQuads does, already sees this position.
            FenceGateAnimationTracker.put(pos, opening, facing);

            class_310 mc = class_310.method_1551();
            mc.field_1769.method_21596(pos, oldState, newState);
        }
    }
}
