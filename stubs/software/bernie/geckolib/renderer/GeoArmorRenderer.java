// Stand-in for GeckoLib's GeoArmorRenderer (the real library is not served here): an armour model backed by a
// GeoModel; draws nothing.
package software.bernie.geckolib.renderer;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4597;
import net.minecraft.class_572;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.model.GeoModel;

public class GeoArmorRenderer<T extends class_1792 & GeoItem> extends class_572<class_1309> {
    private final GeoModel<T> model;

    public GeoArmorRenderer(GeoModel<T> model) {
        super();
        this.model = model;
    }

    // Binds what the next draw is for; the stand-in draws nothing, so there is nothing to bind.
    public void prepForRender(class_1297 entity, class_1799 stack, class_1304 slot, class_572<?> baseModel) {
    }

    public class_1921 getRenderType(T animatable, class_2960 texture, class_4597 bufferSource, float partialTick) {
        return class_1921.method_23580(texture);
    }
}
