/*
 * Posts NeoForge's events to the mod by hand on one event bus, in a fixed order. It builds
 * LivelyInteractions with the bus and a ModContainer and registers Config and LivelyInteractions
 * as subscribers. It then posts config Loading and Reloading, client setup, and ModifyBakingResult
 * twice. Between the steps it prints Config's static fields and the number of active trapdoor
 * animations. The model map holds the same baked trapdoor model under many paths, plus null for
 * "missing". A copy taken after the first bake is compared entry by entry with the map after the
 * second.
 */
package example;

import com.bridaza.Config;
import com.bridaza.LivelyInteractions;
import com.bridaza.lively_interactions.IHidingModel;
import com.bridaza.lively_interactions.contraptions.trapdoor.render.TrapdoorAnimationTracker;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1087;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_2760;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * The NeoForge start of the example: does NeoForge's part for the mod's NeoForge classes on the
 * stand-in loader (a real event bus): builds the @Mod class, registers the @EventBusSubscriber
 * classes, posts the config load and a reload, the client setup and a model bake twice.
 */
public final class NeoForgeExample {
    public static void main(String[] args) {
        IEventBus bus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(LivelyInteractions.MOD_ID);
        new LivelyInteractions(bus, container);
        bus.register(Config.class);
        bus.register(LivelyInteractions.class);

        // get(0) relies on the constructor having registered a config with the container; with
        // none it throws IndexOutOfBoundsException.
        ModConfig config = container.getConfigs().get(0);
        System.out.println("== Registered config: " + config.getType());
        bus.post(new ModConfigEvent.Loading(config));
        System.out.println("== Cached values after loading: " + cached());
        // Only the spec value changes here; the printout after Reloading tells whether Config.door
        // picked it up.
        config.getSpec().set("door", false);
        bus.post(new ModConfigEvent.Reloading(config));
        System.out.println("== After setting door to false and reloading: " + cached());

        // The game's block models are baked before the mod's setup runs its Fabric-side plugins.
        class_310 mc = class_310.method_1551();
        class_1087 trapdoorModel = mc.method_1541().method_3349(class_2246.OAK_TRAPDOOR.method_9564());
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        bus.post(setup);
        // runEnqueuedWork runs the work that setup handlers queued and returns the number of tasks
        // it ran.
        System.out.println("== Client setup ran " + setup.runEnqueuedWork() + " queued task(s)");
        mc.joinWorld();
        class_2338 pos = new class_2338(0, 64, 0);
        // The entry is put between two joinWorld calls, so the next count reflects only what the
        // second join did to it.
        TrapdoorAnimationTracker.put(pos, true, class_2760.field_12617, class_2350.field_11043);
        mc.joinWorld();
        System.out.println("== Trapdoor animations after joining a world (cleared by the handler its initializer registered): "
                + running());
        TrapdoorAnimationTracker.put(pos, true, class_2760.field_12617, class_2350.field_11043);
        System.out.println("== Trapdoor animations after one was recorded: " + running());
        // The 300 ms sleep lets the recorded animation run past its end before the tick, which the
        // printed label takes as given.
        sleep(300);
        mc.tick();
        System.out.println("== Trapdoor animations a tick after the end of one (pruned by its tick handler): " + running());

        Map<ModelResourceLocation, class_1087> models = new LinkedHashMap<>();
        // Every path except "missing" gets the same trapdoorModel instance, so the printed class
        // name shows which keys were wrapped, not which model suits the path.
        for (String path : List.of("composter", "block/composter_compost", "oak_door", "block/oak_door_bottom",
                "oak_trapdoor", "big_dripleaf", "oak_fence_gate", "lever", "block/lever", "leverage_block",
                "stone_button", "stone_pressure_plate", "light_weighted_pressure_plate", "repeater", "stone", "missing")) {
            models.put(new ModelResourceLocation(new ResourceLocation("minecraft", path), ""),
                    path.equals("missing") ? null : trapdoorModel);
        }
        bus.post(new ModelEvent.ModifyBakingResult(models));
        // This copy is taken before the second post; "same" in the printout means the second bake
        // left that entry as the first bake made it.
        Map<ModelResourceLocation, class_1087> first = new LinkedHashMap<>(models);
        bus.post(new ModelEvent.ModifyBakingResult(models));
        System.out.println("== Model path -> wrapper on the first bake (second bake: same model)");
        first.forEach((key, model) -> System.out.printf("   %-32s %-26s %s%n", key.id().getPath(),
                model instanceof IHidingModel ? model.getClass().getSimpleName() : model == null ? "null" : "unwrapped", models.get(key) == model ? "same" : "CHANGED"));
        System.exit(0);
    }

    private static String cached() {
        // These are Config's static fields, read directly, so they show what the Loading and
        // Reloading handlers stored.
        return "door=" + Config.door + " trapdoor=" + Config.trapdoor + " fence_gate=" + Config.fence_gate
                + " composter=" + Config.composter + " repeater=" + Config.repeater + " lever=" + Config.lever
                + " drip_leaf=" + Config.drip_leaf + " button=" + Config.button + " pressure_plate=" + Config.pressure_plate;
    }

    private static int running() {
        // The one-element array lets the lambda count, since a lambda cannot assign a local
        // variable.
        int[] n = {0};
        TrapdoorAnimationTracker.forEachActive((p, e) -> n[0]++);
        return n[0];
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag keeps the interruption visible to later code instead of
            // swallowing it.
            Thread.currentThread().interrupt();
        }
    }
}
