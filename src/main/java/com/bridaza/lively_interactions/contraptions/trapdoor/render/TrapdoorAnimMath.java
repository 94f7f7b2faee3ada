package com.bridaza.lively_interactions.contraptions.trapdoor.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2350;
import net.minecraft.class_2760;

/**
 * Client-only helpers that turn elapsed time, half and facing into a hinge angle, pivot and
 * rotation axis for the animated trapdoor slab.
 */
@Environment(EnvType.CLIENT)
public final class TrapdoorAnimMath {
    private TrapdoorAnimMath() {}

    /** Thickness of a standard trapdoor (3/16). */
    public static final float THICKNESS = 3.0f / 16.0f;

    /**
     * Hinge sits at the middle of the slab's thickness, so 3/16 thick gives 0.09375 from the
     * bottom and 0.90625 near the top.
     */
    private static final float HINGE_CENTER_LOW  = THICKNESS / 2f;        // ~0.09375
    private static final float HINGE_CENTER_HIGH = 1f - THICKNESS / 2f;   // ~0.90625

    /** Easing así el final cae con suavidad (ease-out). t ∈ [0..1] → s ∈ [0..1] */
    public static float ease01(float t) {
        // Clamping keeps the angle inside 0..90 even when the frame time overshoots the animation
        // or the clock runs before the start.
        if (t <= 0f) return 0f;
        if (t >= 1f) return 1f;
        // ease-out cúbic: s = 1 - (1-t)^3
        float u = 1f - t;
        // Example: t = 0.5 gives u = 0.5, so s = 1 - 0.125 = 0.875, fast at first and slowing at
        // the end.
        return 1f - (u * u * u);
    }

    /**
     * Ángulo actual en grados. El signo depende de la HALF:
     *  - BOTTOM: ángulo positivo
     *  - TOP:    ángulo negativo (invertido)
     * Se suma además el signo por facing, y se interpola en el tiempo.
     */
    public static float currentAngleDeg(class_2760 half, class_2350 facing,
                                        boolean opening, long startNanos, long nowNanos, long durationNanos) {
        // A durationNanos of zero makes t infinite or NaN; NaN fails both clamps in ease01 and
        // becomes NaN.
        float t = (float)(nowNanos - startNanos) / (float)durationNanos;
        float eased = ease01(t);

        // Opening sweeps 0 to 90 degrees and closing sweeps 90 to 0, so a reversed transition
        // starts where the other ends.
        float baseAngle = opening ? eased * 90f : (1f - eased) * 90f;

        // Signo por facing
        int axisSign = switch (facing) {
            case field_11035, field_11039 -> -1; // SOUTH, WEST
            default -> +1;                       // NORTH, EAST, ...
        };

        // Signo por HALF
        int halfSign = (half == class_2760.field_12619) ? -1 : +1; // TOP invertido

        // The two signs multiply, so a TOP trapdoor facing SOUTH or WEST rotates the same way as a
        // BOTTOM one facing NORTH or EAST.
        return baseAngle * axisSign * halfSign;
    }

    /** Eje de rotación: en X → ±X (usar rotation X), en Z → ±Z (rotation Z). */
    public enum Axis { X, Z }

    public record Pivot(float x, float y, float z) {}

    /** Pivote según HALF y FACING (para cerrar a un lado “flush” visualmente). */
    public static Pivot pivot(class_2350 facing, class_2760 half) {
        float hingeY = (half == class_2760.field_12619) ? HINGE_CENTER_HIGH : HINGE_CENTER_LOW;

        float px = 0.5f, pz = 0.5f;
        if (axis(facing) == Axis.X) {
            // eje en X: centrado vertical en un lado; elegimos Z según facing (SOUTH→norte, NORTH→sur)
            pz = (facing == class_2350.field_11043) ? (1f - THICKNESS / 2f) : (THICKNESS / 2f);
        } else {
            // eje en Z: centrado vertical en un lado; elegimos X según facing (EAST→oeste, WEST→este)
            px = (facing == class_2350.field_11039) ? (1f - THICKNESS / 2f) : (THICKNESS / 2f);
        }
        return new Pivot(px, hingeY, pz);
    }

    /**
     * Only the two facings listed here map to X; every other facing, vertical ones included, maps
     * to Z.
     */
    public static Axis axis(class_2350 facing) {
        return (facing == class_2350.field_11043 || facing == class_2350.field_11035) ? Axis.X : Axis.Z;
    }
}
