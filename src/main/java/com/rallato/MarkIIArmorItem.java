/*
 * Defines a GeckoLib-animated armor item that passes its material, class_8051 type and settings
 * straight to class_1738 and draws itself with MarkIIArmorRenderer. Two entry points hand GeckoLib
 * a RenderProvider: createRenderer pushes one into a consumer, and getRenderProvider wraps one in
 * a Supplier. Each provider builds its renderer on first use and reuses it, calling prepForRender
 * with the current entity, stack, slot and original model before returning it. Animation data
 * lives in a per-item instance cache with a single controller.
 */
package com.rallato;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_572;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.RenderProvider;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class MarkIIArmorItem extends class_1738 implements GeoItem {

    /**
     * Created for this item instance when it is constructed, and returned unchanged by
     * getAnimatableInstanceCache, so GeckoLib keeps this item's animation data here.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public MarkIIArmorItem(class_1741 material, class_1738.class_8051 type, class_1792.class_1793 settings) {
        super(material,type,settings);
    }

    @Override
    public void createRenderer(Consumer<Object> consumer) {
        consumer.accept(new RenderProvider() {
            private MarkIIArmorRenderer renderer;

            @Override
            public class_572<class_1309> getHumanoidArmorModel(
                    class_1309 livingEntity,
                    class_1799 itemStack,
                    class_1304 equipmentSlot,
                    class_572<class_1309> original
            ) {
                // The renderer is built only on the first call, which defers construction until
                // something is actually drawn; later calls reuse the same instance.
                if (this.renderer == null) {
                    this.renderer = new MarkIIArmorRenderer();
                }

                // One renderer serves every wearer and slot, so it is re-prepared with the current
                // entity, stack, slot and original model on every call before being handed back.
                this.renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return this.renderer;
            }
        });
    }

    @Override
    public Supplier<Object> getRenderProvider() {
        // The provider is a field of this Supplier, so repeated get() calls return one provider
        // and one lazily built renderer, while each new getRenderProvider call creates a separate
        // pair.
        return new Supplier<>() {
            private final RenderProvider renderProvider = new RenderProvider() {
                private MarkIIArmorRenderer armorRenderer;

                @Override
                public class_572<class_1309> getHumanoidArmorModel(
                        class_1309 livingEntity,
                        class_1799 itemStack,
                        class_1304 equipmentSlot,
                        class_572<class_1309> original
                ) {
                    if (this.armorRenderer == null) {
                        this.armorRenderer = new MarkIIArmorRenderer();
                    }

                    this.armorRenderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                    return this.armorRenderer;
                }
            };

            @Override
            public Object get() {
                return renderProvider;
            }
        };
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The controller is named "controller", has a transition length of 0, and its predicate
        // returns PlayState.STOP whatever state it is given.
        controllers.add(new AnimationController<>(this, "controller", 0, state -> PlayState.STOP));
    }
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
