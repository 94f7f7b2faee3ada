// Stand-in for the game's BlockModelPart (class_10889): a part of a block model, its quads by cull face.
package net.minecraft;

import java.util.List;

public interface class_10889 {
    /** The quads culled by the given face, or the never-culled ones for null. */
    List<class_777> method_68509(class_2350 face);
}
