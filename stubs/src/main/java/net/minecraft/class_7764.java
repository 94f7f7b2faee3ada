// Stand-in for the game's SpriteContents (class_7764): what a sprite holds; here just its texture id.
package net.minecraft;

public final class class_7764 {
    private final class_2960 id;

    class_7764(class_2960 id) {
        this.id = id;
    }

    /** The texture id, e.g. minecraft:block/composter_compost. */
    public class_2960 method_45816() {
        return id;
    }
}
