/*
 * Wraps a baked block model and passes every call to it, except that repeater quads are left out
 * while the animation tracker reports the position as hidden. This leaves the animated overlay as
 * the only visible drawing during that window.
 */
package com.bridaza.lively_interactions.contraptions.redstone.repeater;

import com.bridaza.lively_interactions.IHidingModel;

import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_10889;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2462;
import net.minecraft.class_2680;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;
import org.jspecify.annotations.NonNull;

/**
 * The parent model supplies all geometry, parts and the particle sprite.
 */
public class RepeaterHidingModel implements class_1087, IHidingModel {
    private final class_1087 parent;

    public RepeaterHidingModel(
            class_1087 parent
    ) {
        this.parent = parent;
    }

    @Override
    public void emitQuads(
            @NonNull QuadEmitter emitter,
            @NonNull class_1920 world,
            @NonNull class_2338 pos,
            @NonNull class_2680 state,
            @NonNull class_5819 random,
            @NonNull Predicate<@Nullable class_2350> cullTest
    ) {
        // Non-repeater states and positions that are not hidden are always drawn normally; a
        // hidden repeater emits no quads at all.
        if (!(state.method_26204() instanceof class_2462) || !RepeaterAnimationTracker.isHiddenAt(pos)) {
            parent.emitQuads(emitter, world, pos, state, random, cullTest);
        }
    }

    @Override
    public void method_68513(
            @NonNull class_5819 randomSource,
            @NonNull List<class_10889> list
    ) {
        parent.method_68513(randomSource, list);
    }

    @Override
    public @NonNull List<class_10889> method_68512(@NonNull class_5819 randomSource) {
        return parent.method_68512(randomSource);
    }

    @Override
    public @NonNull class_1058 method_68511() {
        return parent.method_68511();
    }
}
