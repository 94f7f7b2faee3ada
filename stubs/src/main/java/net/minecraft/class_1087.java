// Stand-in for the game's BlockStateModel (class_1087), with the Fabric renderer's terrain hook emitQuads.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;

public interface class_1087 {
    /** addParts */
    void method_68513(class_5819 random, List<class_10889> parts);

    /** getParts */
    default List<class_10889> method_68512(class_5819 random) {
        List<class_10889> parts = new ArrayList<>();
        method_68513(random, parts);
        return parts;
    }

    /** The particle sprite. */
    class_1058 method_68511();

    /** Fabric's terrain hook: emits every part's never-culled quads and those of each face cullTest keeps. */
    default void emitQuads(QuadEmitter emitter, class_1920 blockView, class_2338 pos, class_2680 state,
                           class_5819 random, Predicate<class_2350> cullTest) {
        for (class_10889 part : method_68512(random)) {
            part.method_68509(null).forEach(emitter::emit);
            for (class_2350 face : class_2350.values()) {
                if (!cullTest.test(face)) part.method_68509(face).forEach(emitter::emit);
            }
        }
    }
}
