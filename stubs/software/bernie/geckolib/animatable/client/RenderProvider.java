// Stand-in for GeckoLib's RenderProvider (the real library is not served here): supplies the armour model to draw.
package software.bernie.geckolib.animatable.client;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_572;

public interface RenderProvider {
    // The model to draw the armour piece with; by default the game's own model.
    default class_572<class_1309> getHumanoidArmorModel(class_1309 livingEntity, class_1799 itemStack,
            class_1304 equipmentSlot, class_572<class_1309> original) {
        return original;
    }
}
