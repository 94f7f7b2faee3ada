// Stand-in for Fabric API's ModelModifier: AfterBakeBlock may replace a block state's baked model.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.minecraft.class_1087;
import net.minecraft.class_2680;

public interface ModelModifier {
    @FunctionalInterface
    interface AfterBakeBlock {
        class_1087 modifyModelAfterBake(class_1087 model, Context context);

        interface Context {
            class_2680 state();
        }
    }
}
