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
    private T animatable;
    private class_1297 currentEntity;
    private class_1799 currentStack;
    private class_1304 currentSlot;

    public GeoArmorRenderer(GeoModel<T> model) {
        super();
        this.model = model;
    }

    // Binds what the next draw is for; the base model is only used for its pose, which the stand-in does not draw.
    @SuppressWarnings("unchecked")
    public void prepForRender(class_1297 entity, class_1799 stack, class_1304 slot, class_572<?> baseModel) {
        this.currentEntity = entity;
        this.currentStack = stack;
        this.currentSlot = slot;
        this.animatable = (T) stack.method_7909();
    }

    public class_1921 getRenderType(T animatable, class_2960 texture, class_4597 bufferSource, float partialTick) {
        return class_1921.method_23580(texture);
    }
}
