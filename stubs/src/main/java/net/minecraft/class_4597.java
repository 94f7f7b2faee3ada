// Stand-in for the game's VertexConsumerProvider (class_4597) and its Immediate form, which records every quad drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public interface class_4597 {
    /** getBuffer */
    class_4588 method_73477(class_1921 layer);

    /** Stand-in for VertexConsumerProvider.Immediate: keeps each quad with its four corners after the pose. */
    class class_4598 implements class_4597 {
        public record Drawn(class_1921 layer, class_777 quad, List<Vector3fc> positions, float red, float green,
                            float blue, float alpha, int light, int overlay) {}

        private final List<Drawn> drawn = new CopyOnWriteArrayList<>();

        @Override
        public class_4588 method_73477(class_1921 layer) {
            // This records each quad with its posed corners; the game's buffer writes vertices for
            // drawing.
            return (entry, quad, r, g, b, a, light, overlay) -> {
                List<Vector3fc> corners = new ArrayList<>(4);
                for (int i = 0; i < 4; i++) corners.add(entry.pose().transformPosition(quad.method_76648(i), new Vector3f()));
                drawn.add(new Drawn(layer, quad, List.copyOf(corners), r, g, b, a, light, overlay));
            };
        }

        public List<Drawn> drawn() {
            return List.copyOf(drawn);
        }

        public void clear() {
            drawn.clear();
        }
    }
}
