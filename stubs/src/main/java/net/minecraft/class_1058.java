// Stand-in for the game's Sprite (class_1058): a texture on the block atlas; the atlas holds one sprite per name.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_1058 {
    private static final Map<class_2960, class_1058> ATLAS = new ConcurrentHashMap<>();
    private final class_7764 contents;

    private class_1058(class_2960 id) {
        this.contents = new class_7764(id);
    }

    /** The atlas's sprite for a texture id such as "minecraft:block/lever" (the same object every time). */
    public static class_1058 get(String id) {
        return ATLAS.computeIfAbsent(class_2960.of(id), class_1058::new);
    }

    public class_7764 method_45851() {
        return contents;
    }

    @Override
    public String toString() {
        return contents.method_45816().toString();
    }
}
