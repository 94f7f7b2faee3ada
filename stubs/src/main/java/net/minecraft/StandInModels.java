// Stand-in for the game's block model assets and baker: one model per block state, built from plain cuboids.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Shapes in sixteenths of a block, as the game's models have them. Oriented blocks are built for one facing
 * and turned like the game's blockstate variants (x then y rotation about the block centre, y=90 turning
 * SOUTH to WEST).
 */
final class StandInModels {
    private StandInModels() {}

    /** One part holding all quads, keyed by the face that culls them (null: never culled). */
    record Part(List<class_777> unculled, Map<class_2350, List<class_777>> culled) implements class_10889 {
        @Override
        public List<class_777> method_68509(class_2350 face) {
            return face == null ? unculled : culled.getOrDefault(face, List.of());
        }
    }

    record Model(List<class_10889> parts, class_1058 particle) implements class_1087 {
        @Override
        public void method_68513(class_5819 random, List<class_10889> out) {
            out.addAll(parts);
        }

        @Override
        public class_1058 method_68511() {
            return particle;
        }
    }

    private static final class_2350 N = class_2350.field_11043, S = class_2350.field_11035;
    private static final List<class_2350> HORIZONTAL = List.of(N, class_2350.field_11034, S, class_2350.field_11039);
    /** Corners of each face (order of class_2350.values()), as bits x=4, y=2, z=1 picking max over min. */
    private static final int[][] FACE_CORNERS = {{1, 0, 4, 5}, {2, 3, 7, 6}, {6, 4, 0, 2}, {3, 1, 5, 7}, {2, 0, 1, 3}, {7, 5, 4, 6}};

    static class_1087 bake(class_2680 s) {
        class_2248 b = s.method_26204();
        String id = b.id();
        List<class_777> q = new ArrayList<>();
        String particle = id;
        if (b instanceof class_2323) {
            particle = id + (s.method_11654(class_2741.field_12533) == class_2756.field_12609 ? "_top" : "_bottom");
            class_2350 f = s.method_11654(class_2741.field_12481);
            class_2350 side = !s.method_11654(class_2741.field_12537) ? f.method_10153()
                    : turn(f, s.method_11654(class_2741.field_12520) == class_2750.field_12588 ? 3 : 1);
            slab(q, side, sprite(particle));
        } else if (b instanceof class_2533) {
            class_2350 side = s.method_11654(class_2741.field_12537) ? s.method_11654(class_2741.field_12481).method_10153()
                    : s.method_11654(class_2741.field_12518) == class_2760.field_12619 ? class_2350.field_11036 : class_2350.field_11033;
            slab(q, side, sprite(id));
        } else if (b instanceof class_2349) {
            particle = id.replace("fence_gate", "planks");
            class_1058 wood = sprite(particle);
            box(q, 0, 5, 7, 2, 16, 9, wood, null);
            box(q, 14, 5, 7, 16, 16, 9, wood, null);
            if (s.method_11654(class_2741.field_12537)) { // leaves swung out towards the facing
                box(q, 0, 6, 9, 2, 15, 15, wood, null);
                box(q, 14, 6, 9, 16, 15, 15, wood, null);
            } else {
                box(q, 2, 6, 7, 8, 15, 9, wood, null);
                box(q, 8, 6, 7, 14, 15, 9, wood, null);
            }
            q = rotate(q, 0, yRot(s.method_11654(class_2741.field_12481), S));
        } else if (b instanceof class_3962) {
            particle = "composter_side";
            class_1058 side = sprite(particle);
            box(q, 0, 0, 0, 2, 16, 16, side, null);
            box(q, 14, 0, 0, 16, 16, 16, side, null);
            box(q, 2, 0, 0, 14, 16, 2, side, null);
            box(q, 2, 0, 14, 14, 16, 16, side, null);
            box(q, 2, 0, 2, 14, 2, 14, sprite("composter_bottom"), null);
            int level = s.method_11654(class_3962.field_17565);
            if (level > 0) box(q, 2, 2, 2, 14, Math.min(1 + 2 * level, 15), 14, sprite(level == 8 ? "composter_ready" : "composter_compost"), null);
        } else if (b instanceof class_2462) { // built facing SOUTH: fixed torch at the north end, the other moves south
            box(q, 0, 0, 0, 16, 2, 16, sprite("repeater"), null);
            class_1058 torch = sprite(s.method_11654(class_2741.field_12484) ? "redstone_torch" : "redstone_torch_off");
            box(q, 7, 2, 2, 9, 7, 4, torch, null);
            int z = 6 + 2 * (s.method_11654(class_2741.field_12494) - 1);
            if (s.method_11654(class_2741.field_12502)) box(q, 2, 2, z, 14, 4, z + 2, sprite("bedrock"), null);
            else box(q, 7, 2, z, 9, 7, z + 2, torch, null);
            q = rotate(q, 0, yRot(s.method_11654(class_2741.field_12481), S));
        } else if (b instanceof class_2401 || b instanceof class_2269) { // built on the floor facing NORTH
            boolean powered = s.method_11654(class_2741.field_12484);
            if (b instanceof class_2401) {
                particle = "cobblestone";
                box(q, 5, 0, 4, 11, 3, 12, sprite(particle), null);
                box(q, 7, 1, 7, 9, 11, 9, sprite("lever"), aboutAxis(0, 8, 1, 8, powered ? -45 : 45));
            } else {
                particle = id.replace("_button", "");
                box(q, 5, 0, 6, 11, powered ? 1 : 2, 10, sprite(particle), null);
            }
            class_2738 face = s.method_11654(class_2741.field_12555);
            q = rotate(q, face == class_2738.field_12475 ? 0 : face == class_2738.field_12471 ? 90 : 180,
                    yRot(s.method_11654(class_2741.field_12481), face == class_2738.field_12473 ? S : N));
        } else if (b instanceof class_2440 || b instanceof class_2557) {
            boolean pressed = b instanceof class_2440 ? s.method_11654(class_2741.field_12484) : s.method_11654(class_2741.field_12511) > 0;
            particle = b instanceof class_2440 ? id.replace("_pressure_plate", "") : id.startsWith("light") ? "gold_block" : "iron_block";
            box(q, 1, 0, 1, 15, pressed ? 0.5f : 1, 15, sprite(particle), null);
        } else if (b instanceof class_5801) { // built facing NORTH: the leaf droops towards the facing
            particle = "big_dripleaf_top";
            box(q, 7, 0, 7, 9, 15, 9, sprite("big_dripleaf_stem"), null);
            class_5816 tilt = s.method_11654(class_2741.field_28717);
            float angle = tilt == class_5816.field_28721 ? 45 : tilt == class_5816.field_28720 ? 22.5f : 0;
            box(q, 0, 15, 0, 16, 16, 16, sprite(particle), angle == 0 ? null : aboutAxis(0, 8, 15, 8, -angle));
            q = rotate(q, 0, yRot(s.method_11654(class_2741.field_12481), N));
        } else if (id.equals("air")) {
            particle = "missingno";
        } else {
            box(q, 0, 0, 0, 16, 16, 16, sprite(id), null);
        }
        List<class_777> unculled = new ArrayList<>();
        Map<class_2350, List<class_777>> culled = new EnumMap<>(class_2350.class);
        for (class_777 quad : q) {
            // Here any quad lying flat on a block side is culled with that side. The game takes
            // the cull face from the model file, and a face without one is never culled, even on
            // the block's edge.
            class_2350 cull = cullFace(quad);
            if (cull == null) unculled.add(quad);
            else culled.computeIfAbsent(cull, k -> new ArrayList<>()).add(quad);
        }
        return new Model(List.of(new Part(List.copyOf(unculled), culled)), sprite(particle));
    }

    private static class_1058 sprite(String name) {
        return class_1058.get("minecraft:block/" + name);
    }

    /** Quarter turns clockwise seen from above. */
    private static class_2350 turn(class_2350 f, int quarters) {
        return HORIZONTAL.get((HORIZONTAL.indexOf(f) + quarters) % 4);
    }

    /** The variant's y rotation turning a model built facing {@code base} to face {@code f}. */
    private static int yRot(class_2350 f, class_2350 base) {
        return 90 * Math.floorMod(HORIZONTAL.indexOf(f) - HORIZONTAL.indexOf(base), 4);
    }

    /** A full block 3/16 thick against the given side. */
    private static void slab(List<class_777> out, class_2350 side, class_1058 sprite) {
        float[] lo = {0, 0, 0}, hi = {16, 16, 16};
        int axis = side.method_10166().ordinal();
        if (side.method_10171() == class_2350.class_2352.field_11056) lo[axis] = 13;
        else hi[axis] = 3;
        box(out, lo[0], lo[1], lo[2], hi[0], hi[1], hi[2], sprite, null);
    }

    /** A rotation of a model element about an axis (0 x, 1 y, 2 z) through an origin given in sixteenths. */
    private static Matrix4f aboutAxis(int axis, float ox, float oy, float oz, float degrees) {
        float rad = (float) Math.toRadians(degrees);
        Matrix4f m = new Matrix4f().translate(ox / 16, oy / 16, oz / 16);
        if (axis == 0) m.rotateX(rad);
        else if (axis == 1) m.rotateY(rad);
        else m.rotateZ(rad);
        return m.translate(-ox / 16, -oy / 16, -oz / 16);
    }

    /** A cuboid given in sixteenths: six quads facing outwards, optionally turned by an element rotation. */
    private static void box(List<class_777> out, float x0, float y0, float z0, float x1, float y1, float z1,
                            class_1058 sprite, Matrix4fc element) {
        float[] min = {x0 / 16, y0 / 16, z0 / 16}, max = {x1 / 16, y1 / 16, z1 / 16};
        for (class_2350 face : class_2350.values()) {
            List<Vector3fc> corners = new ArrayList<>(4);
            for (int c : FACE_CORNERS[face.ordinal()]) {
                Vector3f v = new Vector3f((c & 4) != 0 ? max[0] : min[0], (c & 2) != 0 ? max[1] : min[1], (c & 1) != 0 ? max[2] : min[2]);
                if (element != null) element.transformPosition(v);
                corners.add(snap(v));
            }
            out.add(new class_777(corners, -1, face, sprite));
        }
    }

    /** The blockstate variant's rotation: x degrees, then y degrees, about the block centre; faces turn with it. */
    private static List<class_777> rotate(List<class_777> quads, int xRot, int yRot) {
        if (xRot == 0 && yRot == 0) return quads;
        Matrix4f m = new Matrix4f().translate(0.5f, 0.5f, 0.5f)
                .rotateY((float) Math.toRadians(-yRot)).rotateX((float) Math.toRadians(-xRot))
                .translate(-0.5f, -0.5f, -0.5f);
        List<class_777> out = new ArrayList<>(quads.size());
        for (class_777 quad : quads) {
            List<Vector3fc> corners = new ArrayList<>(4);
            for (int i = 0; i < 4; i++) corners.add(snap(m.transformPosition(quad.method_76648(i), new Vector3f())));
            class_2350 f = quad.comp_3723();
            Vector3f n = m.transformDirection(new Vector3f(f.method_10148(), f.method_10164(), f.method_10165()));
            class_2350 face = f;
            float best = -2;
            for (class_2350 d : class_2350.values()) {
                float dot = n.x * d.method_10148() + n.y * d.method_10164() + n.z * d.method_10165();
                if (dot > best) {
                    best = dot;
                    face = d;
                }
            }
            out.add(new class_777(corners, quad.comp_3722(), face, quad.comp_3724()));
        }
        return out;
    }

    /** Removes float noise from coordinates that are whole sixteenths. */
    private static Vector3f snap(Vector3f v) {
        for (int i = 0; i < 3; i++) {
            float c = v.get(i), r = Math.round(c * 16) / 16f;
            if (Math.abs(c - r) < 1e-5f) v.setComponent(i, r);
        }
        return v;
    }

    /** The quad's face if the quad lies on that side of the block (so a neighbour can hide it), else null. */
    private static class_2350 cullFace(class_777 quad) {
        class_2350 face = quad.comp_3723();
        int axis = face.method_10166().ordinal();
        float edge = face.method_10171() == class_2350.class_2352.field_11056 ? 1 : 0;
        for (int i = 0; i < 4; i++) {
            if (Math.abs(quad.method_76648(i).get(axis) - edge) > 1e-5f) return null;
        }
        return face;
    }
}
