// Stand-in host: reads the mod's fabric.mod.json from the class path, as Fabric Loader does.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ModMetadata {
    private ModMetadata() {}

    private static JsonObject read() {
        try (Reader reader = new InputStreamReader(
                ModMetadata.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("fabric.mod.json not found or unreadable", e);
        }
    }

    /** The mixin config files that fabric.mod.json names. */
    public static List<String> mixinConfigs() {
        List<String> out = new ArrayList<>();
        for (JsonElement e : read().getAsJsonArray("mixins")) out.add(e.getAsString());
        return out;
    }

    /** New instances of the classes named under the given entrypoint key, in file order. */
    public static List<Object> entrypoints(String key) {
        List<Object> out = new ArrayList<>();
        // An absent key throws here, where Fabric Loader returns no entrypoints.
        for (JsonElement e : read().getAsJsonObject("entrypoints").getAsJsonArray(key)) {
            try {
                out.add(Class.forName(e.getAsString()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("cannot create entrypoint " + e.getAsString(), ex);
            }
        }
        return out;
    }
}
