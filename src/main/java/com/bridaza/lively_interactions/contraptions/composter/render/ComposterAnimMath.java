package com.bridaza.lively_interactions.contraptions.composter.render;

import com.bridaza.lively_interactions.contraptions.fence_gate.render.FenceGateAnimMath;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ComposterAnimMath {
    private ComposterAnimMath() {}

    /** Cubic ease-out clamped to 0..1, the same curve as the other animations. */
    public static float ease01(float t) {
        return FenceGateAnimMath.ease01(t);
    }

    /** Linear elapsed fraction clamped to 0..1; the overlay applies {@link #ease01} itself. */
    public static float current01(long startNanos, long nowNanos, long durationNanos) {
        // Start 0, now 60 ms and a 240 ms duration give 0.25. A now before the start gives a
        // negative t, which is clamped to 0.
        float t = (float) (nowNanos - startNanos) / (float) durationNanos;
        return Math.max(0f, Math.min(1f, t));
    }
}
