// Stand-in for Fabric API's ModelLoadingPlugin: mods register plugins that hook into each model bake.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.event.Event;

@FunctionalInterface
public interface ModelLoadingPlugin {
    void initialize(Context pluginContext);

    static void register(ModelLoadingPlugin plugin) {
        Plugins.ALL.add(plugin);
    }

    /** The registered plugins, in registration order (read by the model baker). */
    static List<ModelLoadingPlugin> registered() {
        // Fabric API's ModelLoadingPlugin has no such method.
        return List.copyOf(Plugins.ALL);
    }

    interface Context {
        Event<ModelModifier.AfterBakeBlock> modifyBlockModelAfterBake();
    }
}

final class Plugins {
    static final List<ModelLoadingPlugin> ALL = new CopyOnWriteArrayList<>();

    private Plugins() {}
}
