/*
 * Watches block writes on the client world for big dripleaf tilt changes: at the start of
 * class_638.method_30092 it compares the stored state with the incoming one, and when both are
 * class_5801 with different field_28717 values it records a from/to animation in
 * DripleafAnimationTracker and notifies the level renderer.
 */
package com.bridaza.lively_interactions.contraptions.dripleaf.mixin;

import com.bridaza.lively_interactions.LivelyInteractions;
import com.bridaza.lively_interactions.contraptions.dripleaf.render.DripleafAnimationTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_5801;
import net.minecraft.class_5816;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_638.class)
public class ClientWorldDripleafTrackMixin {
    /**
     * HEAD runs before the write, which is what lets handleStateChange read the old state.
     */
    @Inject(method = "method_30092", at = @At("HEAD"))
    private void li$onSetBlockState(class_2338 pos, class_2680 newState, int flags, int maxUpdateDepth, CallbackInfoReturnable<Boolean> cir) {
        class_638 world = (class_638) (Object) this;
        handleStateChange(world, pos, newState);
    }

    @Unique
    private static void handleStateChange(class_638 world, class_2338 pos, class_2680 newState) {
        // Honor config toggle
        if (LivelyInteractions.config != null && !LivelyInteractions.config.drip_leaf) return;
        if (!(newState.method_26204() instanceof class_5801)) return;
        // Read only after the cheap type check on newState, so unrelated writes cost one
        // instanceof.
        class_2680 oldState = world.method_8320(pos);
        // Both states must be big dripleaves, so placing or breaking one is not animated.
        if (!(oldState.method_26204() instanceof class_5801)) return;

        class_5816 from = oldState.method_11654(class_2741.field_28717);
        class_5816 to = newState.method_11654(class_2741.field_28717);
        if (from == to) return; // ignore changes that leave the tilt alone
        DripleafAnimationTracker.put(pos, from, to, newState.method_11654(class_2741.field_12481));
        // Notify the level renderer of the block change.
        class_310.method_1551().field_1769.method_21596(pos, oldState, newState);
    }
}
