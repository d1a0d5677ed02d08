/*
 * Defines the GeckoLib armor item drawn by MarkIIIArmorRenderer, whose model tilts a faceplate
 * bone. The constructor forwards material, class_8051 type and settings to class_1738 unchanged.
 * createRenderer and getRenderProvider each give GeckoLib a RenderProvider that builds one
 * MarkIIIArmorRenderer lazily, then re-prepares it with the current entity, stack, slot and
 * original model on every request. A per-item instance cache holds animation data, and the single
 * controller's predicate always yields PlayState.STOP.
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

public class MarkIIIArmorItem extends class_1738 implements GeoItem {

    /**
     * One cache per item instance, built from this and returned as-is by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public MarkIIIArmorItem(class_1741 material, class_1738.class_8051 type, class_1792.class_1793 settings) {
        super(material,type,settings);
    }

    @Override
    public void createRenderer(Consumer<Object> consumer) {
        consumer.accept(new RenderProvider() {
            private MarkIIIArmorRenderer renderer;

            @Override
            public class_572<class_1309> getHumanoidArmorModel(
                    class_1309 livingEntity,
                    class_1799 itemStack,
                    class_1304 equipmentSlot,
                    class_572<class_1309> original
            ) {
                // Constructed on the first request only; the same renderer then serves every later
                // call from this provider.
                if (this.renderer == null) {
                    this.renderer = new MarkIIIArmorRenderer();
                }

                // Because the renderer is shared, prepForRender must run on each call so it
                // carries the entity being drawn. The faceplate model reads that entity through
                // its animation data.
                this.renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return this.renderer;
            }
        });
    }

    @Override
    public Supplier<Object> getRenderProvider() {
        // The provider is held as a field, so every get() on this Supplier returns the same
        // provider and therefore the same cached renderer.
        return new Supplier<>() {
            private final RenderProvider renderProvider = new RenderProvider() {
                private MarkIIIArmorRenderer armorRenderer;

                @Override
                public class_572<class_1309> getHumanoidArmorModel(
                        class_1309 livingEntity,
                        class_1799 itemStack,
                        class_1304 equipmentSlot,
                        class_572<class_1309> original
                ) {
                    if (this.armorRenderer == null) {
                        this.armorRenderer = new MarkIIIArmorRenderer();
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
        // The controller uses transition 0, and its predicate returns PlayState.STOP for every
        // state. The faceplate angle is set in the model's setCustomAnimations rather than here.
        controllers.add(new AnimationController<>(this, "controller", 0, state -> PlayState.STOP));
    }
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
