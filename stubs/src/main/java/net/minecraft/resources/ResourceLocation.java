// Stand-in for the game's ResourceLocation (Mojang name): a namespace and a path, shown as "namespace:path".
package net.minecraft.resources;

import java.util.Objects;

/**
 * Only null-checks its parts, unlike the game's class, which rejects invalid namespace or path
 * characters.
 */
public final class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = Objects.requireNonNull(namespace);
        this.path = Objects.requireNonNull(path);
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
