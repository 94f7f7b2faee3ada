// Stand-in for the game's BakedQuad (class_777): four block-local corners, tint index, face and sprite.
package net.minecraft;

import java.util.List;

import org.joml.Vector3fc;

public record class_777(List<Vector3fc> positions, int comp_3722, class_2350 comp_3723, class_1058 comp_3724) {
    public class_777 {
        positions = List.copyOf(positions);
        if (positions.size() != 4) throw new IllegalArgumentException("a quad has 4 corners");
    }

    /** Corner i (0..3), in block-local coordinates 0..1. */
    public Vector3fc method_76648(int i) {
        return positions.get(i);
    }
}
