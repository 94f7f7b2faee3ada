package com.bridaza.lively_interactions.contraptions.dripleaf.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class DripleafAnimMath {
    private DripleafAnimMath() {}

    /** Cubic ease-out: 1 - (1 - t)^3, clamped to 0..1. */
    public static float ease01(float t) {
        if (t <= 0f) return 0f;
        if (t >= 1f) return 1f;
        float u = 1f - t;
        return 1f - (u * u * u);
    }

    /** Linear elapsed fraction clamped to 0..1; the overlay applies {@link #ease01} itself. */
    public static float current01(long startNanos, long nowNanos, long durationNanos) {
        float t = (float) (nowNanos - startNanos) / (float) durationNanos;
        return Math.max(0f, Math.min(1f, t));
    }
}
