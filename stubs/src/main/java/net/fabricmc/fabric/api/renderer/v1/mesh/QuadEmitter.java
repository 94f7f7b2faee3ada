// Stand-in for Fabric API's QuadEmitter: where a model emits its terrain quads.
package net.fabricmc.fabric.api.renderer.v1.mesh;

import net.minecraft.class_777;

@FunctionalInterface
public interface QuadEmitter {
    /**
     * Unlike this, Fabric API's emit() takes no argument and outputs the quad built in the
     * emitter.
     */
    void emit(class_777 quad);
}
