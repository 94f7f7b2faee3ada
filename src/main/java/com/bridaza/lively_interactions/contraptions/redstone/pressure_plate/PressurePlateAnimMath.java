/*
 * Eased 0..1 progress for plate animations: elapsed time becomes a linear fraction, then bends
 * through a cubic ease-out.
 */
package com.bridaza.lively_interactions.contraptions.redstone.pressure_plate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class PressurePlateAnimMath {
    private PressurePlateAnimMath() {}

    /** easeOutCubic(t) = 1 - (1 - t)^3 */
    public static float ease01(float t) {
        if (t <= 0f) return 0f;
        if (t >= 1f) return 1f;
        float u = 1f - t;
        return 1f - (u * u * u);
    }

    /** Compute eased progress in [0..1] from local timing. */
    public static float current01(long startNanos, long nowNanos, long durationNanos) {
        // Example: 60 ms into 120 ms gives t = 0.5, u = 0.5, result 1 - 0.125 = 0.875; past the
        // end, ease01 clamps to 1.
        float t = (float)(nowNanos - startNanos) / (float) durationNanos;
        return ease01(t);
    }
}
