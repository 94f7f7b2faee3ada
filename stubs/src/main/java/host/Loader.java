// Stand-in host: starts the client the way Fabric Loader does once the mixins are in place (the java
// agent applied them): calls the mod's "client" entrypoints, then bakes the block models through the
// ModelLoadingPlugin modifiers the mod registered.
package host;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_310;

public final class Loader {
    private static class_310 client;

    private Loader() {}

    /** Starts the client once and returns it; later calls return the same client. */
    public static synchronized class_310 startClient() {
        if (client == null) {
            client = class_310.method_1551();
            for (Object entrypoint : ModMetadata.entrypoints("client")) {
                ((ClientModInitializer) entrypoint).onInitializeClient();
            }
            client.method_1541().bakeModels();
        }
        return client;
    }
}
