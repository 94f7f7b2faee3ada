package com.bridaza.lively_interactions.contraptions.redstone.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1087;
import net.minecraft.class_10889;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_324;
import net.minecraft.class_4587;
import net.minecraft.class_5819;
import net.minecraft.class_777;

/**
 * Common helpers for redstone rendering and lighting
 */
public final class RedstoneRenderUtil {

    // Small outward nudge from the camera to avoid z-fighting caused by float precision.
    public static final double EPS = 0.0005;

    // Subtle environment light lift (helps textures appear consistent).
    private static final float ENV_LIGHT_LIFT = 0.08f;

    // Utility class, no instances
    private RedstoneRenderUtil() {}

    // Places the matrix stack at the block's world corner first (as Minecraft expects), then shifts by a
    // minuscule amount toward the camera along the horizontal axis to avoid z-fighting with the world.
    public static void translateToBlockWithCameraEps(class_4587 matrices, class_243 cam, class_2338 pos) {

        // Compute the block's position relative to the camera.
        double x = pos.method_10263() - cam.field_1352;
        // Y gets no nudge; only the horizontal offset moves toward the camera.
        double y = pos.method_10264() - cam.field_1351;
        double z = pos.method_10260() - cam.field_1350;

        // Horizontal vector from the block center to the camera, normalized and scaled to EPS.
        double dxCam = (cam.field_1352 - (pos.method_10263() + 0.5));
        double dzCam = (cam.field_1350 - (pos.method_10260() + 0.5));
        // When the camera is within 1e-6 of the block center column, the direction is undefined
        // and the nudge is skipped.
        double len = Math.sqrt(dxCam * dxCam + dzCam * dzCam);
        // Example: camera 3 blocks due east of center gives ex = 0.0005, ez = 0.
        double ex = (len > 1e-6) ? (dxCam / len) * EPS : 0.0;
        double ez = (len > 1e-6) ? (dzCam / len) * EPS : 0.0;

        // Apply translation: block-relative offset + tiny outward nudge (prevents coplanar surfaces from touching).
        matrices.method_22904(x + ex, y, z + ez);
    }

    // One immutable holder for RGB multipliers (0..1).
    public record ColorMul(float r, float g, float b) {}

    /**
     * Computes the RGB color multiplier for a quad based on block tinting and a subtle environment light lift.
     * - If the quad uses a tintIndex, resolve via BlockColors at the current position.
     * - Otherwise, use neutral (1,1,1).
     * - Finally, apply a small "lift" to dark values so shading does not look too heavy.
     */
    public static ColorMul colorMul(class_1920 world, class_2338 pos, class_2680 state, class_777 quad) {
        class_324 blockColors = class_310.method_1551().method_1505();

        int tintIndex = quad.comp_3722();
        float r = 1f, g = 1f, b = 1f;

        // A tint index of -1 means the quad is untinted and keeps white.
        if (tintIndex != -1) {
            int rgb = blockColors.method_1697(state, world, pos, tintIndex);
            // Unpacks 0xRRGGBB; for example 0x80FF00 gives r ≈ 0.502, g = 1, b = 0.
            r = ((rgb >> 16) & 0xFF) / 255f;
            g = ((rgb >> 8)  & 0xFF) / 255f;
            b = ( rgb        & 0xFF) / 255f;
        }

        // Subtle environment light lift.
        r = liftEnvLight(r);
        g = liftEnvLight(g);
        b = liftEnvLight(b);

        return new ColorMul(r, g, b);
    }

    // Small helper to lift dark channels slightly.
    private static float liftEnvLight(float c) {
        // Moves each channel 8% toward 1: 0 becomes 0.08, 0.5 becomes 0.54, and 1 stays 1.
        float lifted = c + (1f - c) * ENV_LIGHT_LIFT;
        // Clamp to [0..1] just in case (defensive, keeps math safe).
        if (lifted < 0f) return 0f;
        if (lifted > 1f) return 1f;
        return lifted;
    }

    /**
     * Collects all quads from a block state model by visiting its parts and their faces.
     */
    public static void collectQuads(class_1087 model,
                                    ArrayList<class_777> out) {
        // Create a fixed-seed random used by the random-access API
        class_5819 random = class_5819.method_43049(42L);

        // Get all renderable parts for the model
        List<class_10889> parts = model.method_68512(random);
        for (class_10889 part : parts) {
            // Collect unculled faces (face == null)
            out.addAll(part.method_68509(null));

            // Collect faces aligned with a specific direction
            for (class_2350 dir : class_2350.values()) {
                out.addAll(part.method_68509(dir));
            }
        }
    }
}
