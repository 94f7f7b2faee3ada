// Stand-in for the game's Block (class_2248): an id, its state properties and one shared state per combination.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2248 {
    private final String id;
    private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new LinkedHashMap<>();
    private class_2680 defaultState;

    /** Builds every combination of the properties' values; the first one is the default state. */
    public class_2248(String id, class_2769<?>... properties) {
        this.id = id;
        List<Map<class_2769<?>, Comparable<?>>> combos = List.of(new LinkedHashMap<>());
        for (class_2769<?> property : properties) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.values()) {
                    Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(combo);
                    m.put(property, value);
                    next.add(m);
                }
            }
            combos = next;
        }
        for (Map<class_2769<?>, Comparable<?>> combo : combos) states.put(combo, new class_2680(this, combo));
        defaultState = states.values().iterator().next();
    }

    /** setDefaultState */
    protected final void method_9590(class_2680 state) {
        defaultState = state;
    }

    /** getDefaultState */
    public final class_2680 method_9564() {
        return defaultState;
    }

    /** The shared state holding exactly these values. */
    final class_2680 state(Map<class_2769<?>, Comparable<?>> values) {
        return states.get(values);
    }

    public String id() {
        return id;
    }

    public List<class_2680> states() {
        return List.copyOf(states.values());
    }

    @Override
    public String toString() {
        return id;
    }
}
