// Stand-in for the game's EnumProperty (class_2754): a property taking some constants of an enum.
package net.minecraft;

import java.util.List;

public final class class_2754<E extends Enum<E>> extends class_2769<E> {
    private class_2754(String name, List<E> values) {
        super(name, values);
    }

    public static <E extends Enum<E>> class_2754<E> of(String name, List<E> values) {
        return new class_2754<>(name, values);
    }
}
