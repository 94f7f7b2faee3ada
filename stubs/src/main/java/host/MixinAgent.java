// Stand-in host: starts Mixin and applies the mod's mixins to game classes as they load, as Fabric Loader's Knot launcher does.
package host;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : ModMetadata.mixinConfigs()) Mixins.addConfiguration(config);

        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);

        MixinService service = (MixinService) org.spongepowered.asm.service.MixinService.getService();
        if (service.transformerFactory() == null) {
            throw new IllegalStateException("Mixin offered no IMixinTransformerFactory to the service");
        }
        IMixinTransformer transformer = service.transformerFactory().createTransformer();

        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String internalName, Class<?> classBeingRedefined,
                                    ProtectionDomain domain, byte[] bytes) {
                // Only classes under net/minecraft/ are handed to Mixin; Knot hands it every class
                // it loads.
                if (internalName == null || !internalName.startsWith("net/minecraft/")) return null;
                try {
                    String name = internalName.replace('/', '.');
                    return transformer.transformClassBytes(name, name, bytes);
                } catch (Throwable t) {
                    // The JVM drops whatever a ClassFileTransformer throws, so show it here.
                    System.err.println("[MixinAgent] failed to transform " + internalName);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }
}
