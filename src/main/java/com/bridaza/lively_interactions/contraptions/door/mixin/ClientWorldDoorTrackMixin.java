package com.bridaza.lively_interactions.contraptions.door.mixin;

import com.bridaza.lively_interactions.LivelyInteractions;
import com.bridaza.lively_interactions.config.Configs;
import com.bridaza.lively_interactions.contraptions.door.render.DoorAnimationTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_638.class)
@Environment(EnvType.CLIENT)
public class ClientWorldDoorTrackMixin {

    /**
     * Runs at HEAD, before the state is written, so method_8320 still returns the old state. Both
     * halves of a door change, so each is recorded and animated on its own.
     */
    @Inject(method = "method_30092", at = @At("HEAD"))
    private void li$onSetBlockState(class_2338 pos, class_2680 newState, int updateFlags, int maxUpdateDepth, CallbackInfoReturnable<Boolean> cir) {
        Configs cfg = LivelyInteractions.config;
        // A null config counts as enabled.
        if (cfg != null && !cfg.door) return;
        // This check must come before the open flag is read from newState, because only door
        // states have that flag.
        if (!(newState.method_26204() instanceof class_2323)) return;

        class_638 world = (class_638) (Object) this;
        // The injection is at HEAD, so this read still returns the state being replaced.
        class_2680 oldState = world.method_8320(pos);
        // A previous non-door block is treated as closed.
        boolean wasOpen = oldState.method_26204() instanceof class_2323 && oldState.method_11654(class_2741.field_12537);
        boolean isOpen = newState.method_11654(class_2741.field_12537);
        // A change that leaves the open flag alone, such as a facing or hinge change, starts no
        // animation.
        if (wasOpen == isOpen) return;

        // The facing and hinge are taken from the new state, so the overlay keeps drawing that
        // shape even if the block changes later.
        DoorAnimationTracker.put(pos, isOpen, newState.method_11654(class_2741.field_12481), newState.method_11654(class_2741.field_12520));
        // Forces a re-mesh of the position so the static half is hidden while the animation plays.
        class_310.method_1551().field_1769.method_21596(pos, oldState, newState);
    }
}
