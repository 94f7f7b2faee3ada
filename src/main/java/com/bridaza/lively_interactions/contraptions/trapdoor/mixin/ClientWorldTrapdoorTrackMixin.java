/*
 * Injects at the head of class_638.method_30092 so that every block state written into the client
 * world is checked for a change in a class_2533 block's field_12537 value. Because it runs before
 * the write, method_8320 still returns the previous state. A flip stores the direction, half and
 * facing in TrapdoorAnimationTracker and requests a block redraw, just as
 * ClientPlayNetworkTrapdoorMixin does for packets.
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
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2760;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_638.class)
@Environment(EnvType.CLIENT)
public class ClientWorldTrapdoorTrackMixin {

    @Inject(
            method = "method_30092",
            at = @At("HEAD")
    )
    private void li$onSetBlockState(class_2338 pos, class_2680 newState, int updateFlags, int maxUpdateDepth, CallbackInfoReturnable<Boolean> cir) {
        Configs cfg = LivelyInteractions.config;
        // Returns early when a loaded config has trapdoor off, or when the new state is not a
        // class_2533. A null config does not stop it.
        if (cfg != null && !cfg.trapdoor) return;
        if (!(newState.method_26204() instanceof class_2533)) return;

        // The double cast is needed because the mixin class is not a class_638 at compile time. At
        // runtime this code runs inside a class_638.
        class_638 world = (class_638) (Object) this;
        class_2680 oldState = world.method_8320(pos);

        boolean oldIsTrapdoor = oldState.method_26204() instanceof class_2533;
        boolean shouldAnimate = false;
        boolean opening = false;

        if (newState.method_28498(class_2741.field_12537)) {
            // If the old block was not a class_2533, wasOpen is false. So only a new state with
            // field_12537 true triggers an animation, and it is an opening one.
            boolean wasOpen = oldIsTrapdoor && oldState.method_11654(class_2741.field_12537);
            boolean isOpen = newState.method_11654(class_2741.field_12537);
            if (wasOpen != isOpen) {
                shouldAnimate = true;
                opening = isOpen;
            }
        }

        if (shouldAnimate) {
            class_2760 half = newState.method_28498(class_2741.field_12518) ? newState.method_11654(class_2741.field_12518) : class_2760.field_12617;
            class_2350 facing = newState.method_11654(class_2741.field_12481);
            // Stored before the redraw so that the hiding model leaves out the block's static
            // quads when it is rebuilt.
            TrapdoorAnimationTracker.put(pos, opening, half, facing);
            class_310 mc = class_310.method_1551();
            mc.field_1769.method_21596(pos, oldState, newState);
        }
    }
}
