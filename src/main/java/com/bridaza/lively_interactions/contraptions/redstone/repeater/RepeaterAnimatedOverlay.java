/*
 * Draws each tracked repeater change as a moving overlay, so the delay torch slides toward its new
 * position instead of jumping. render walks the tracker's active entries and gets eased progress
 * for each. It builds a "from" state and a "to" state from the live block, with only delay and
 * locked changed. renderAnimated collects the quads of both models, and selectMovingPart finds the
 * torch that moves by grouping quads by sprite and splitting them along the facing axis. It then
 * draws the from-model quads, shifting only the moving torch by the interpolated offset. The quad
 * lists are per-thread buffers that are reused and cleared on every call.
 */
package com.bridaza.lively_interactions.contraptions.redstone.repeater;

import com.bridaza.lively_interactions.contraptions.redstone.render.RedstoneRenderUtil;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1920;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2462;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_4696;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_776;
import net.minecraft.class_777;

@Environment(EnvType.CLIENT)
public final class RepeaterAnimatedOverlay {
    private RepeaterAnimatedOverlay() {}
    /**
     * Two separate buffers are needed because the from-quads and to-quads must both be held at
     * once while the moving part is chosen.
     */
    private static final ThreadLocal<ArrayList<class_777>> QUAD_BUFFER = ThreadLocal.withInitial(() -> new ArrayList<>(128));
    private static final ThreadLocal<ArrayList<class_777>> QUAD_BUFFER_TO = ThreadLocal.withInitial(() -> new ArrayList<>(128));
    
    // Any quad that extends above this Y height is considered part of the torch
    private static final float TOP_Y = 0.125f;
    /**
     * A candidate sprite whose qualifying quads span less than this vertically is ignored by
     * selectMovingSprite.
     */
    private static final float MIN_HEIGHT_SPAN = 0.02f;
    /**
     * If the centroids of a sprite's tall quads spread less than this along the facing axis, they
     * cannot be split into two torches and selectTorchPair gives up.
     */
    private static final float TORCH_AXIS_MIN_SPREAD = 0.06f;

    /**
     * Meant to be called once per frame with the world, pose stack, camera position and buffer
     * source; it draws nothing when world or consumers is null.
     */
    public static void render(
            class_638 world,
            class_4587 ms,
            class_243 cam,
            class_4597 consumers
    ) {
        var mc = class_310.method_1551();
        if (world == null || consumers == null) return;

        class_776 brm = mc.method_1541();
        RepeaterAnimationTracker.forEachActive((pos, entry) -> {
            // A null result means there is no entry, or the entry expired; in that case
            // computeProgress01 has already removed it and asked for a rerender.
            final Float k = RepeaterAnimationTracker.computeProgress01(pos);
            if (k == null) return;

            var worldState = world.method_8320(pos);
            // If the block is no longer a repeater (class_2462), it is skipped this frame; the
            // entry stays until it expires.
            if (!(worldState.method_26204() instanceof class_2462)) return;

            // Facing, power and every other property come from the current world state; only delay
            // and locked are overwritten from the entry.
            var base = applyForAnimation(worldState, entry.fromDelay, entry.fromLocked);
            var toState = applyForAnimation(worldState, entry.toDelay, entry.toLocked);

            renderAnimated(world, brm, consumers, ms, cam, pos, base, toState, k, entry);
        });
    }
    /**
     * Each property is set only if the state has it, so a state without it passes through
     * unchanged; the delay is clamped before it is set.
     */
    private static class_2680 applyForAnimation(
            class_2680 state,
            int delay,
            boolean locked
    ) {
        var s = state;

        if (s.method_28498(class_2741.field_12494)) {
            s = s.method_11657(class_2741.field_12494, clampDelay(delay));
        }
        if (s.method_28498(class_2741.field_12502)) {
            s = s.method_11657(class_2741.field_12502, locked);
        }

        return s;
    }

    /**
     * Keeps the delay within 1 to 4 so setting the property cannot fail: 0 becomes 1 and 7 becomes
     * 4.
     */
    private static int clampDelay(
            int delay
    ) {
        if (delay < 1) return 1;
        if (delay > 4) return 4;
        return delay;
    }

    /**
     * Only the from-model's quads are drawn; the to-model is used only to find where the moving
     * torch ends up. The render layer, particle sprite and tint all come from fromState.
     */
    private static void renderAnimated(
            class_1920 world,
            class_776 brm,
            class_4597 consumers,
            class_4587 ms,
            class_243 cam,
            class_2338 pos,
            class_2680 fromState,
            class_2680 toState,
            float k,
            RepeaterAnimationTracker.Entry entry
    ) {
        class_1087 fromModel = brm.method_3349(fromState);
        class_1087 toModel = brm.method_3349(toState);

        // The particle sprite is excluded when the moving sprite is chosen.
        class_1058 particle = fromModel.method_68511();
        class_1921 layer = class_4696.method_23683(fromState);
        class_4588 vc = consumers.method_73477(layer);
        int light = class_761.method_23794(world, pos);

        var quads = QUAD_BUFFER.get();
        quads.clear();
        RedstoneRenderUtil.collectQuads(fromModel, quads);

        var toQuads = QUAD_BUFFER_TO.get();
        toQuads.clear();
        RedstoneRenderUtil.collectQuads(toModel, toQuads);

        // When no moving part can be identified, nothing is drawn for this block this frame.
        var part = selectMovingPart(quads, toQuads, particle, entry.fromLocked, entry.toLocked, entry.facing);
        if (part == null) return;

        // Torch geometry 
        float axisX = part.facing.method_10148();
        float axisZ = part.facing.method_10165();
        float fromProj = part.fromCenter.x * axisX + part.fromCenter.z * axisZ;
        float toProj   = part.toCenter.x   * axisX + part.toCenter.z   * axisZ;
        float delta = (toProj - fromProj) * k;
        float dx = axisX * delta;
        float dz = axisZ * delta;

        // The static pass is wrapped in its own push/pop, so the moving pass starts again from the
        // camera-relative block origin.
        ms.method_22903();
        RedstoneRenderUtil.translateToBlockWithCameraEps(ms, cam, pos);

        for (class_777 q : quads) {
            // The static pass draws every quad that is not part of the moving torch, untranslated.
            if (part.isMovingQuad(q)) continue;
            RedstoneRenderUtil.ColorMul c = RedstoneRenderUtil.colorMul(world, pos, fromState, q);
            vc.method_22919(ms.method_23760(), q, c.r(), c.g(), c.b(), 1.0f, light, class_4608.field_21444);
        }

        ms.method_22909();

        ms.method_22903();
        RedstoneRenderUtil.translateToBlockWithCameraEps(ms, cam, pos);
        // The shift is horizontal only; Y never changes.
        ms.method_46416(dx, 0.0f, dz);

        // The moving pass redraws the from-state torch quads with the offset applied, so the
        // geometry stays that of the starting position.
        for (class_777 q :quads) {
            if (!part.isMovingQuad(q)) continue;
            RedstoneRenderUtil.ColorMul c = RedstoneRenderUtil.colorMul(world, pos, fromState, q);
            vc.method_22919(ms.method_23760(), q, c.r(), c.g(), c.b(), 1.0f, light, class_4608.field_21444);
        }

        ms.method_22909();
    }

    /**
     * A plain float triple used for quad centroids and torch centres.
     */
    private record Vec3f(float x, float y, float z) {
    }

    /**
     * Box with inclusive bounds on all three axes.
     */
    private record Aabb(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        boolean contains(
                Vec3f p
        ) {
            return p.x >= minX && p.x <= maxX
                    && p.y >= minY && p.y <= maxY
                    && p.z >= minZ && p.z <= maxZ;
        }
    }

    /**
     * center is the mean of the quad centroids on one side of the split; box is the vertex bounds
     * of those quads, padded by 1e-4.
     */
    private record TorchPart(Vec3f center, Aabb box) {}
    /**
     * back holds the quads projecting at or below the split and front those above it.
     */
    private record TorchPair(TorchPart back, TorchPart front) {}

    /**
     * Holds the sprite and box that identify the moving torch's quads, together with the start and
     * end centres used for the offset.
     */
    private record MovingPart(class_1058 sprite, Aabb movingBox, Vec3f fromCenter, Vec3f toCenter, class_2350 facing) {
        boolean isMovingQuad(
                class_777 q
        ) {
            // The sprite must be the same instance, not merely equal, and the quad's centroid must
            // lie inside the padded box.
            if (q == null || q.comp_3724() != sprite) return false;
            return movingBox.contains(quadCentroid(q));
        }
    }
    /**
     * Per-sprite totals: sumY adds up vertex heights, count is the number of vertices, and minY
     * and maxY give the vertical extent.
     */
    private static final class SpriteStats {
        float sumY = 0f;
        int count = 0;
        float minY = Float.POSITIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
    }
    /**
     * Groups quads by sprite identity, skipping the particle sprite and any quad whose top is at
     * or below TOP_Y. Among sprites spanning at least MIN_HEIGHT_SPAN, it returns the one with the
     * lowest average vertex Y when locked and the highest when not. It returns null when nothing
     * qualifies; on a tie the first sprite in the identity map's unspecified order wins.
     */
    private static class_1058 selectMovingSprite(
            ArrayList<class_777> quads,
            class_1058 particle,
            boolean isLocked
    ) {
        if (quads == null || quads.isEmpty()) return null;
        Map<class_1058, SpriteStats> stats = new IdentityHashMap<>();
        for (class_777 q : quads) {
            class_1058 s = q.comp_3724();
            if (s == null || s == particle) continue;

            // Only consider quads that are tall enough to belong to the torch/cap
            float minY = Float.POSITIVE_INFINITY;
            float maxY = Float.NEGATIVE_INFINITY;
            float sumY = 0f;
            for (int i = 0; i < 4; i++) {
                float y = q.method_76648(i).y();
                sumY += y;
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
            }
            // The 0.0001 tolerance excludes quads whose top lies at TOP_Y apart from float
            // rounding.
            if (maxY <= TOP_Y + 0.0001f) continue;

            SpriteStats st = stats.computeIfAbsent(s, key -> new SpriteStats());
            st.sumY += sumY;
            // Four vertices were summed into sumY, so the count also rises by 4 and avgY is a
            // per-vertex mean.
            st.count += 4;
            st.minY = Math.min(st.minY, minY);
            st.maxY = Math.max(st.maxY, maxY);
        }

        class_1058 best = null;
        // The starting score depends on the direction of the search, so the first qualifying
        // sprite always replaces it.
        float bestScore = isLocked ? Float.POSITIVE_INFINITY : Float.NEGATIVE_INFINITY;
        for (var e : stats.entrySet()) {
            SpriteStats st = e.getValue();
            float span = st.maxY - st.minY;
            if (span < MIN_HEIGHT_SPAN) continue;
            float avgY = st.sumY / st.count;
            if (isLocked) {
                if (avgY < bestScore) {
                    bestScore = avgY;
                    best = e.getKey();
                }
            } else {
                if (avgY > bestScore) {
                    bestScore = avgY;
                    best = e.getKey();
                }
            }
        }
        return best;
    }

    /**
     * The sprite is chosen from the from-quads. The to-pair is looked up with that same sprite
     * first and, only if that fails, with a sprite picked from the to-quads using toLocked. The
     * torch whose axis projection changes more is chosen, and its box and sprite come from the
     * from-state.
     */
    private static MovingPart selectMovingPart(
            ArrayList<class_777> fromQuads,
            ArrayList<class_777> toQuads,
            class_1058 particle,
            boolean fromLocked,
            boolean toLocked,
            class_2350 facing
    ) {
        // A missing or vertical facing would give a zero axis and no movement, so the code falls
        // back to field_11043.
        if (facing == null || facing.method_10166() == class_2350.class_2351.field_11052) {
            facing = class_2350.field_11043;
        }

        class_1058 spriteFrom = selectMovingSprite(fromQuads, particle, fromLocked);
        if (spriteFrom == null) return null;

        TorchPair fromPair = selectTorchPair(fromQuads, spriteFrom, facing);
        if (fromPair == null) return null;
        TorchPair toPair = selectTorchPair(toQuads, spriteFrom, facing);
        if (toPair == null) {
            class_1058 spriteTo = selectMovingSprite(toQuads, particle, toLocked);
            if (spriteTo != null) toPair = selectTorchPair(toQuads, spriteTo, facing);
        }
        if (toPair == null) return null;

        float axisX = facing.method_10148();
        float axisZ = facing.method_10165();
        float fromBackProj = fromPair.back.center.x * axisX + fromPair.back.center.z * axisZ;
        float toBackProj = toPair.back.center.x * axisX + toPair.back.center.z * axisZ;
        float fromFrontProj = fromPair.front.center.x * axisX + fromPair.front.center.z * axisZ;
        float toFrontProj = toPair.front.center.x * axisX + toPair.front.center.z * axisZ;

        float backMove = Math.abs(toBackProj - fromBackProj);
        float frontMove = Math.abs(toFrontProj - fromFrontProj);
        //Pick the torch that moves over the change 
        TorchPart movingFrom = backMove >= frontMove ? fromPair.back : fromPair.front;
        TorchPart movingTo = backMove >= frontMove ? toPair.back : toPair.front;
        return new MovingPart(spriteFrom, movingFrom.box, movingFrom.center, movingTo.center, facing);
    }

    /**
     * Projects the centroids of the sprite's tall quads onto the facing axis and splits them at
     * the midpoint of the extremes. Example: a minimum of 0.3 and a maximum of 0.5 split at 0.4.
     * It returns null if there are no such quads, if the spread is below TORCH_AXIS_MIN_SPREAD, or
     * if either side comes out empty.
     */
    private static TorchPair selectTorchPair(
            ArrayList<class_777> quads,
            class_1058 sprite,
            class_2350 facing
    ) {
        float axisX = facing.method_10148();
        float axisZ = facing.method_10165();
        int count = 0;
        float minProj = Float.POSITIVE_INFINITY;
        float maxProj = Float.NEGATIVE_INFINITY;

        for (class_777 q : quads) {
            if (q.comp_3724() != sprite) continue;
            float maxY = Float.NEGATIVE_INFINITY;
            for (int i = 0; i < 4; i++) {
                float y = q.method_76648(i).y();
                maxY = Math.max(maxY, y);
            }
            if (maxY <= TOP_Y + 0.0001f) continue;

            Vec3f c = quadCentroid(q);
            float proj = c.x * axisX + c.z * axisZ;
            minProj = Math.min(minProj, proj);
            maxProj = Math.max(maxProj, proj);
            count++;
        }

        if (count == 0) return null;
        float split = (minProj + maxProj) * 0.5f;
        if (maxProj - minProj < TORCH_AXIS_MIN_SPREAD) return null;

        TorchPart back = buildTorchPart(quads, sprite, axisX, axisZ, split, true);
        TorchPart front = buildTorchPart(quads, sprite, axisX, axisZ, split, false);
        if (back == null || front == null) return null;
        return new TorchPair(back, front);
    }

    /**
     * Uses the same sprite and height filter as selectTorchPair, so both sides see the same quad
     * set. The centre averages quad centroids rather than vertices.
     */
    private static TorchPart buildTorchPart(
            ArrayList<class_777> quads,
            class_1058 sprite,
            float axisX,
            float axisZ,
            float split,
            boolean back
    ) {
        float sumX = 0f;
        float sumY = 0f;
        float sumZ = 0f;
        int used = 0;
        float minX = Float.POSITIVE_INFINITY, minY = Float.POSITIVE_INFINITY, minZ = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY, maxY = Float.NEGATIVE_INFINITY, maxZ = Float.NEGATIVE_INFINITY;

        for (class_777 q : quads) {
            if (q.comp_3724() != sprite) continue;

            float maxYq = Float.NEGATIVE_INFINITY;
            for (int i = 0; i < 4; i++) {
                float y = q.method_76648(i).y();
                maxYq = Math.max(maxYq, y);
            }
            if (maxYq <= TOP_Y + 0.0001f) continue;

            Vec3f c = quadCentroid(q);
            float proj = c.x * axisX + c.z * axisZ;
            // A projection exactly on the split belongs to back, which keeps the two sides
            // disjoint.
            if (back ? proj > split : proj <= split) continue;

            sumX += c.x;
            sumY += c.y;
            sumZ += c.z;
            used++;

            for (int i = 0; i < 4; i++) {
                float x = q.method_76648(i).x();
                float y = q.method_76648(i).y();
                float z = q.method_76648(i).z();
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                minZ = Math.min(minZ, z);
                maxX = Math.max(maxX, x);
                maxY = Math.max(maxY, y);
                maxZ = Math.max(maxZ, z);
            }
        }

        if (used == 0) return null;
        float inv = 1f / used;
        Vec3f center = new Vec3f(sumX * inv, sumY * inv, sumZ * inv);
        // The padding keeps a centroid lying on the box face inside the inclusive contains test
        // despite float rounding.
        float eps = 1e-4f;
        Aabb box = new Aabb(minX - eps, minY - eps, minZ - eps,
                maxX + eps, maxY + eps, maxZ + eps);
        return new TorchPart(center, box);
    }

    /**
     * Plain mean of the four vertex positions.
     */
    private static Vec3f quadCentroid(
            class_777 q
    ) {
        float sx = 0f;
        float sy = 0f;
        float sz = 0f;

        for (int i = 0; i < 4; i++) {
            sx += q.method_76648(i).x();
            sy += q.method_76648(i).y();
            sz += q.method_76648(i).z();
        }

        return new Vec3f(sx * 0.25f, sy * 0.25f, sz * 0.25f);
    }
}
