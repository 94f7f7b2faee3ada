// Stand-in for NeoForge's ModelEvent: events about the game's baked models.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.class_1087;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;

public abstract class ModelEvent extends Event {
    protected ModelEvent() {}

    /** Fired after baking; listeners may replace the models in the map. */
    public static class ModifyBakingResult extends ModelEvent {
        private final Map<ModelResourceLocation, class_1087> models;

        /** The host passes a mutable map and reads the (possibly replaced) models back from it. */
        public ModifyBakingResult(Map<ModelResourceLocation, class_1087> models) {
            this.models = models;
        }

        public Map<ModelResourceLocation, class_1087> getModels() {
            return models;
        }
    }
}
