/*
 * Decorates a baked block model: emitQuads draws the wrapped parent's quads unless the block is a
 * class_3962 that ComposterAnimationTracker currently reports hidden at that position, and the
 * other three overrides pass straight through to the parent.
 */
package com.bridaza.lively_interactions.contraptions.composter.model;

import com.bridaza.lively_interactions.IHidingModel;
import com.bridaza.lively_interactions.contraptions.composter.render.ComposterAnimationTracker;

import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_10889;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3962;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;
import org.jspecify.annotations.NonNull;

/**
 * Wraps a composter's baked model and suppresses its quads while the tracker reports that
 * position as hidden, so only the animated overlay shows.
 */
public class ComposterHidingModel implements class_1087, IHidingModel {
    /**
     * The wrapped model, fixed at construction; every call ends up here unless emitQuads skips it.
     */
    private final class_1087 parent;

    public ComposterHidingModel(class_1087 parent) {
        this.parent = parent;
    }

    @Override
    public void emitQuads(@NonNull QuadEmitter emitter, @NonNull class_1920 blockView, @NonNull class_2338 pos, @NonNull class_2680 state, @NonNull class_5819 random, @NonNull Predicate<@Nullable class_2350> cullTest) {
        // Any other block always emits, and a hidden composter emits nothing; the tracker is asked
        // at emit time, so a change in its answer shows only once this position's quads are
        // emitted again.
        if (!(state.method_26204() instanceof class_3962) || !ComposterAnimationTracker.isHiddenAt(pos))
            this.parent.emitQuads(emitter, blockView, pos, state, random, cullTest);
    }

    @Override
    public void method_68513(@NonNull class_5819 randomSource, @NonNull List<class_10889> list) {this.parent.method_68513(randomSource, list);}

    @Override
    public @NonNull List<class_10889> method_68512(@NonNull class_5819 randomSource) {return this.parent.method_68512(randomSource);}

    @Override
    public @NonNull class_1058 method_68511() {return this.parent.method_68511();}
}
