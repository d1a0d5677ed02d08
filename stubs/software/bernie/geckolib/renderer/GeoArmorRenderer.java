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
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class GeoArmorRenderer<T extends class_1792 & GeoItem> extends class_572<class_1309> {
    // Every stack of an item shares one animation instance in the stand-in.
    private static final long INSTANCE_ID = 0L;

    private final GeoModel<T> model;
    private T animatable;
    private class_1297 currentEntity;
    private class_1799 currentStack;
    private class_1304 currentSlot;

    public GeoArmorRenderer(GeoModel<T> model) {
        super();
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return this.model;
    }

    public T getAnimatable() {
        return this.animatable;
    }

    public class_1297 getCurrentEntity() {
        return this.currentEntity;
    }

    public class_1799 getCurrentStack() {
        return this.currentStack;
    }

    public class_1304 getCurrentSlot() {
        return this.currentSlot;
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

    // The stand-in's draw call: runs the model's animation step for the bound wearer and gives the render type it
    // would draw with (no vertices are drawn).
    public class_1921 render(class_4587 poseStack, class_4597 bufferSource, float partialTick) {
        if (this.animatable == null) {
            throw new IllegalStateException("prepForRender was not called");
        }
        AnimationState<T> state = new AnimationState<>(this.animatable, partialTick);
        state.setData(DataTickets.ENTITY, this.currentEntity);
        this.model.handleAnimations(this.animatable, INSTANCE_ID, state);
        class_2960 texture = this.model.getTextureResource(this.animatable);
        return getRenderType(this.animatable, texture, bufferSource, partialTick);
    }
}
