// Stand-in for the game's ClientWorld (class_638): block states in a map; absent positions hold air.
package net.minecraft;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class class_638 implements class_1920 {
    private final Map<class_2338, class_2680> states = new ConcurrentHashMap<>();

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, class_2246.AIR.method_9564());
    }

    /** setBlockState: stores the state and has the world renderer rebuild the block; true if it changed. */
    public boolean method_30092(class_2338 pos, class_2680 state, int flags, int maxUpdateDepth) {
        // The flags and update depth are ignored here; the game's setBlockState acts on them.
        pos = pos.method_10062();
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        if (state.method_26204() == class_2246.AIR) states.remove(pos);
        else states.put(pos, state);
        class_310.method_1551().field_1769.method_21596(pos, old, state);
        return true;
    }

    /** The positions holding something other than air. */
    public Set<class_2338> positions() {
        return Set.copyOf(states.keySet());
    }
}
