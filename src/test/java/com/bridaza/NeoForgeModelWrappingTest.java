/*
 * Checks how the NeoForge host rewrites a baked-model map on ModelEvent.ModifyBakingResult: each
 * location's model is either left as the shared PLAIN instance or replaced by a specific
 * IHidingModel wrapper chosen from its path, a second bake leaves existing wrappers alone, and
 * null entries stay null.
 */
package com.bridaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.bridaza.lively_interactions.IHidingModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1087;
import net.minecraft.class_2246;
import net.minecraft.class_310;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ModelEvent;

import org.junit.jupiter.api.Test;

class NeoForgeModelWrappingTest {
    /**
     * One shared model for every entry, so an untouched entry can be spotted by reference
     * equality.
     */
    private static final class_1087 PLAIN = class_310.method_1551().method_1541().method_3349(class_2246.STONE.method_9564());

    @Test
    void eachModelIsWrappedByTheFirstRuleItsPathMatches() {
        // Paths with a block/ prefix or extra suffixes still wrap, while leverage_block, which
        // begins with lever, must get no wrapper.
        String[][] table = { // path, wrapper (its simple name), or "" for none
                {"composter", "ComposterHidingModel"}, {"block/composter_contents_ready", "ComposterHidingModel"},
                {"oak_door", "DoorHidingModel"}, {"block/oak_door_bottom", "DoorHidingModel"},
                {"oak_trapdoor", "TrapdoorHidingModel"}, {"block/oak_trapdoor_bottom", "TrapdoorHidingModel"},
                {"block/oak_trapdoor_top", "TrapdoorHidingModel"}, {"big_dripleaf", "DripleafHidingModel"},
                {"oak_fence_gate", "FenceGateHidingModel"}, {"lever", "LeverHidingModel"}, {"block/lever", "LeverHidingModel"},
                {"leverage_block", ""}, {"stone_button", "ButtonHidingModel"}, {"stone_pressure_plate", "PressurePlateHidingModel"},
                {"light_weighted_pressure_plate", "PressurePlateHidingModel"}, {"repeater", "RepeaterHidingModel"}, {"stone", ""}};
        Map<ModelResourceLocation, class_1087> models = new HashMap<>();
        for (String[] rule : table) models.put(location(rule[0]), PLAIN);

        new NeoForgeHost().bus.post(new ModelEvent.ModifyBakingResult(models));

        Map<String, String> expected = new LinkedHashMap<>(), got = new LinkedHashMap<>();
        for (String[] rule : table) {
            class_1087 model = models.get(location(rule[0]));
            expected.put(rule[0], rule[1]);
            // A replacement that is not an IHidingModel shows as changed, so it fails the
            // comparison instead of passing as a wrapper.
            got.put(rule[0], model == PLAIN ? "" : model instanceof IHidingModel ? model.getClass().getSimpleName() : "changed");
        }
        // Comparing whole maps reports every mismatched path at once.
        assertEquals(expected, got);
    }

    @Test
    void aSecondBakeKeepsWrappedModelsAsTheyAreAndNullStaysNull() {
        NeoForgeHost host = new NeoForgeHost();
        Map<ModelResourceLocation, class_1087> models = new HashMap<>();
        models.put(location("oak_door"), PLAIN);
        // A null model must pass through wrapping untouched.
        models.put(location("oak_trapdoor"), null);
        host.bus.post(new ModelEvent.ModifyBakingResult(models));
        Object wrapped = assertInstanceOf(IHidingModel.class, models.get(location("oak_door")));

        // Posting again on the same map stands for a rebake; assertSame then shows the door model
        // was not wrapped a second time.
        host.bus.post(new ModelEvent.ModifyBakingResult(models));

        assertSame(wrapped, models.get(location("oak_door")));
        assertNull(models.get(location("oak_trapdoor")));
    }

    private static ModelResourceLocation location(String path) {
        return new ModelResourceLocation(new ResourceLocation("minecraft", path), "");
    }
}
