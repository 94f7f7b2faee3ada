package com.bridaza.lively_interactions.config;

import com.bridaza.lively_interactions.Game;
import org.junit.jupiter.api.Test;

class ProbeTest {

    @Test
    void probe() throws Exception {
        System.out.println("file exists before start: " + java.nio.file.Files.exists(Game.configFile()));
        new Throwable("probe").printStackTrace();
        Game.start("{\"door\": false}");
        for (var m : net.minecraft.class_638.class.getDeclaredMethods()) System.out.println("M " + m.getName() + " " + java.util.Arrays.toString(m.getDeclaredAnnotations()));
    }
}
