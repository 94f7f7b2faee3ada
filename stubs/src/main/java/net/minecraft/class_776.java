// Stand-in for the game's BlockRenderManager (class_776): the baked model of each state, and drawing a block as an entity.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.event.Event;

public class class_776 {
    private final Map<class_2680, class_1087> models = new ConcurrentHashMap<>();
    private volatile Event<ModelModifier.AfterBakeBlock> afterBake;

    /**
     * Bakes every state of class_2246.ALL: runs each registered ModelLoadingPlugin once against a fresh
     * context, then passes each state's model through the afterBake listeners in registration order.
     */
    public synchronized void bakeModels() {
        Event<ModelModifier.AfterBakeBlock> event = new Event<>(listeners -> (model, context) -> {
            for (ModelModifier.AfterBakeBlock listener : listeners) model = listener.modifyModelAfterBake(model, context);
            return model;
        });
        ModelLoadingPlugin.Context context = () -> event;
        for (ModelLoadingPlugin plugin : ModelLoadingPlugin.registered()) plugin.initialize(context);
        afterBake = event;
        models.clear();
        for (class_2248 block : class_2246.ALL) {
            for (class_2680 state : block.states()) models.put(state, bake(state));
        }
    }

    private class_1087 bake(class_2680 state) {
        return afterBake.invoker().modifyModelAfterBake(StandInModels.bake(state), () -> state);
    }

    /** getModel: the baked model, wrappers included (bakes first if nothing was baked yet). */
    public class_1087 method_3349(class_2680 state) {
        if (afterBake == null) bakeModels();
        return models.computeIfAbsent(state, this::bake);
    }

    /** renderBlockAsEntity: draws the model's parts' quads into the state's layer. */
    public void method_3353(class_2680 state, class_4587 matrices, class_4597 consumers, int light, int overlay) {
        class_4588 buffer = consumers.method_73477(class_4696.method_23683(state));
        for (class_10889 part : method_3349(state).method_68512(class_5819.method_43049(42L))) {
            // Every quad is drawn white here; the game applies the block's colour to tinted quads.
            for (class_777 quad : part.method_68509(null)) buffer.method_22919(matrices.method_23760(), quad, 1, 1, 1, 1, light, overlay);
            for (class_2350 face : class_2350.values()) {
                for (class_777 quad : part.method_68509(face)) buffer.method_22919(matrices.method_23760(), quad, 1, 1, 1, 1, light, overlay);
            }
        }
    }
}
