/*
 * Makes a class_1738 subclass that GeckoLib draws with CaptainAmericaArmorRenderer, using the same
 * lazy provider scheme as the other GeckoLib armor item. Each provider from createRenderer or
 * getRenderProvider creates its renderer on the first getHumanoidArmorModel call, loads it with
 * the current entity, stack, slot and base model, and returns it as the model. No animation
 * controllers are registered, and the instance cache is created per item object.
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
import software.bernie.geckolib.util.GeckoLibUtil;

public class CaptainAmericaArmorItem extends class_1738 implements GeoItem {

    /**
     * One cache per item object, handed back unchanged by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public CaptainAmericaArmorItem(class_1741 material, class_1738.class_8051 type, class_1792.class_1793 properties) {
        super(material, type, properties);
    }

    @Override
    public void createRenderer(Consumer<Object> consumer) {
        consumer.accept(new RenderProvider() {
            private CaptainAmericaArmorRenderer renderer;

            @Override
            public class_572<class_1309> getHumanoidArmorModel(
                    class_1309 livingEntity, class_1799 itemStack,
                    class_1304 equipmentSlot,
                    class_572<class_1309> original) {
                // Built on the first call only; later calls on this provider share the one
                // renderer.
                if (renderer == null) {
                    renderer = new CaptainAmericaArmorRenderer();
                }
                // Loads the current entity, stack, slot and base model into the shared renderer
                // before it is used as the model.
                renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return renderer;
            }
        });
    }

    @Override
    public Supplier<Object> getRenderProvider() {
        return new Supplier<>() {
            // Kept in a field so repeated get() calls return one provider and thus one renderer.
            private final RenderProvider renderProvider = new RenderProvider() {
                private CaptainAmericaArmorRenderer renderer;

                @Override
                public class_572<class_1309> getHumanoidArmorModel(
                        class_1309 livingEntity,
                        class_1799 itemStack,
                        class_1304 equipmentSlot,
                        class_572<class_1309> original) {
                    if (renderer == null) {
                        renderer = new CaptainAmericaArmorRenderer();
                    }
                    renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                    return renderer;
                }
            };

            @Override
            public Object get() {
                return renderProvider;
            }
        };
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
