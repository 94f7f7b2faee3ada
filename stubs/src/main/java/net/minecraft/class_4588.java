// Stand-in for the game's VertexConsumer (class_4588): takes baked quads drawn with a pose.
package net.minecraft;

@FunctionalInterface
public interface class_4588 {
    /** quad */
    void method_22919(class_4587.class_4665 entry, class_777 quad, float red, float green, float blue, float alpha,
                      int light, int overlay);
}
