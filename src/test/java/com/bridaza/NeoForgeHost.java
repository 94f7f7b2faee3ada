package com.bridaza;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

/** NeoForge's part of a start, without the Fabric client: the mod built on a real bus, its subscribers registered. */
final class NeoForgeHost {
    final IEventBus bus = BusBuilder.builder().build();
    final ModContainer container = new ModContainer(LivelyInteractions.MOD_ID);

    NeoForgeHost() {
        // The constructor has to give the container exactly one config, which clientConfig
        // asserts. The registrations that follow add the static subscribers.
        new LivelyInteractions(bus, container);
        bus.register(Config.class);
        bus.register(LivelyInteractions.class);
    }
}
