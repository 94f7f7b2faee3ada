// Stand-in for the game's IntProperty (class_2758): a property taking the integers min..max.
package net.minecraft;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

public final class class_2758 extends class_2769<Integer> {
    private class_2758(String name, int min, int max) {
        super(name, IntStream.rangeClosed(min, max).boxed().collect(Collectors.toList()));
    }

    public static class_2758 of(String name, int min, int max) {
        return new class_2758(name, min, max);
    }
}
