/*
 * Mixes into class_634 and runs right after the method_11074 call in the single-block and
 * chunk-delta packet handlers, feeding each reported position and new state into
 * handleTrapdoorStateChange. That helper compares the world's current state with the incoming one
 * and, when a class_2533 block's field_12537 value flips, records the animation in
 * TrapdoorAnimationTracker and asks the world renderer to redraw the block. The world's state must
 * not yet hold the packet's state when the helper reads it. Otherwise the old and new states match
 * and nothing animates.
 */
package com.bridaza.lively_interactions.contraptions.trapdoor.mixin;

import com.bridaza.lively_interactions.LivelyInteractions;
import com.bridaza.lively_interactions.config.Configs;
import com.bridaza.lively_interactions.contraptions.trapdoor.render.TrapdoorAnimationTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2533;
import net.minecraft.class_2626;
import net.minecraft.class_2637;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2760;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
@Environment(EnvType.CLIENT)
public class ClientPlayNetworkTrapdoorMixin {

    /**
     * Handles a packet carrying one position and one state.
     */
    @Inject(
            method = "method_11136",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2600;method_11074(Lnet/minecraft/class_2596;Lnet/minecraft/class_2547;Lnet/minecraft/class_11980;)V", shift = At.Shift.AFTER)
    )
    private void li$onBlockUpdate(class_2626 packet, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        class_638 world = mc.field_1687;
        if (world == null) return;
        handleTrapdoorStateChange(world, packet.method_11309(), packet.method_11308());
    }

    /**
     * Handles a packet carrying many positions. Each position and state pair is checked on its own
     * through the same helper.
     */
    @Inject(
            method = "method_11100",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2600;method_11074(Lnet/minecraft/class_2596;Lnet/minecraft/class_2547;Lnet/minecraft/class_11980;)V", shift = At.Shift.AFTER)
    )
    private void li$onChunkDeltaUpdate(class_2637 packet, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        class_638 world = mc.field_1687;
        if (world == null) return;
        packet.method_30621((pos, state) -> handleTrapdoorStateChange(world, pos, state));
    }

    @Unique
    private static void handleTrapdoorStateChange(class_638 world, class_2338 pos, class_2680 newState) {
        Configs cfg = LivelyInteractions.config;
        // A null config leaves the feature on. Only a loaded config with trapdoor set to false
        // turns it off.
        if (cfg != null && !cfg.trapdoor) return;
        if (!(newState.method_26204() instanceof class_2533)) return;

        // Read before anything else so it still holds the state from before this update.
        class_2680 oldState = world.method_8320(pos);

        boolean oldIsTrapdoor = oldState.method_26204() instanceof class_2533;
        boolean shouldAnimate = false;
        boolean opening = false;

        if (newState.method_28498(class_2741.field_12537)) {
            // A position that was not a class_2533 counts as closed. So placing one whose
            // field_12537 is true animates an opening, while placing a closed one animates
            // nothing.
            boolean wasOpen = oldIsTrapdoor && oldState.method_11654(class_2741.field_12537);
            boolean isOpen = newState.method_11654(class_2741.field_12537);
            if (wasOpen != isOpen) {
                shouldAnimate = true;
                opening = isOpen;
            }
        }

        if (shouldAnimate) {
            // States without field_12518 fall back to class_2760.field_12617, so the tracker
            // always receives a non-missing half.
            class_2760 half = newState.method_28498(class_2741.field_12518) ? newState.method_11654(class_2741.field_12518) : class_2760.field_12617;
            class_2350 facing = newState.method_11654(class_2741.field_12481);
            TrapdoorAnimationTracker.put(pos, opening, half, facing);
            class_310 mc = class_310.method_1551();
            // The tracker entry is stored first so that TrapdoorHidingModel already sees the
            // position as hidden when this redraw rebuilds the block.
            mc.field_1769.method_21596(pos, oldState, newState);
        }
    }
}
