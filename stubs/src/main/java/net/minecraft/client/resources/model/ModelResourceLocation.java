// Stand-in for the game's ModelResourceLocation (Mojang name): a model's id plus its variant string.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public record ModelResourceLocation(ResourceLocation id, String variant) {
    @Override
    public String toString() {
        return id + "#" + variant;
    }
}
