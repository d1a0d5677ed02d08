/*
 * Makes a class_1738 subclass that GeckoLib can animate and draw with BlackPantherArmorRenderer.
 * Both createRenderer and getRenderProvider hand out a RenderProvider whose getHumanoidArmorModel
 * builds one renderer on its first call. On every call it then loads that renderer with the
 * entity, stack, slot and original model and returns the renderer itself as the model. The single
 * animation controller never plays anything, and GeckoLib reads the per-item cache back through
 * getAnimatableInstanceCache.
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

public class BlackPantherArmorItem extends class_1738 implements GeoItem {

    /**
     * Built once per item object with this as its owner; getAnimatableInstanceCache returns this
     * same object on every call.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public BlackPantherArmorItem(class_1741 material, class_1738.class_8051 type, class_1792.class_1793 properties) {
        super(material, type, properties);
    }

    @Override
    public void createRenderer(Consumer<Object> consumer) {
        consumer.accept(new RenderProvider() {
            private BlackPantherArmorRenderer renderer;

            @Override
            public class_572<class_1309> getHumanoidArmorModel(
                    class_1309 livingEntity,
                    class_1799 itemStack,
                    class_1304 equipmentSlot,
                    class_572<class_1309> original) {
                // Lazy creation: the renderer is built on first use, not when the provider is
                // made, and every later call on this provider reuses it.
                if (renderer == null) {
                    renderer = new BlackPantherArmorRenderer();
                }
                // This runs before the renderer is returned so that it holds this call's entity,
                // stack, slot and base model rather than those left over from an earlier call.
                renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return renderer;
            }
        });
    }

    @Override
    public Supplier<Object> getRenderProvider() {
        return new Supplier<>() {
            // Created once along with the supplier, so every get() returns the same provider and
            // therefore the same lazily built renderer.
            private final RenderProvider renderProvider = new RenderProvider() {
                private BlackPantherArmorRenderer armorRenderer;

                @Override
                public class_572<class_1309> getHumanoidArmorModel(
                        class_1309 livingEntity,
                        class_1799 itemStack,
                        class_1304 equipmentSlot,
                        class_572<class_1309> original
                ) {
                    if (armorRenderer == null) {
                        armorRenderer = new BlackPantherArmorRenderer();
                    }
                    armorRenderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                    return armorRenderer;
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
        // Transition length 0 and a handler that returns PlayState.STOP for every state, so this
        // controller never starts an animation.
        controllers.add(new AnimationController<>(this, "controller", 0, state -> PlayState.STOP));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
