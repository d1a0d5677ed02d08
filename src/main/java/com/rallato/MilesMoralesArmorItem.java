/*
 * Defines a GeckoLib armor item that always uses its own nested class_1741,
 * MilesLightSuitMaterial, whatever material the caller passes in. Rendering goes through
 * MilesMoralesArmorRenderer, handed out by createRenderer and by a Supplier from
 * getRenderProvider. Each path builds its renderer once, and before every use gives it the wearer,
 * the original model and a prepForRender call. Setting the wearer is what lets the renderer's
 * model read knee bend values for that entity. Animation data sits in a per-item instance cache
 * with one controller.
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
import net.minecraft.class_1856;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_572;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.RenderProvider;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class MilesMoralesArmorItem extends class_1738 implements GeoItem {

    /**
     * One cache per item instance, created from this and returned unchanged by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Shared by every MilesMoralesArmorItem. As a static field it is initialized with the class,
     * before any constructor runs, so it is ready when super is called.
     */
    private static final class_1741 MILES_LIGHT_SUIT_MATERIAL = new MilesLightSuitMaterial();

    public MilesMoralesArmorItem(class_1741 ignoredOriginalMaterial, class_1738.class_8051 type, class_1792.class_1793 settings) {
        // The first argument is discarded, so MilesLightSuitMaterial's values govern this item
        // regardless of what the registration code passes.
        super(MILES_LIGHT_SUIT_MATERIAL, type, settings);
    }

    /**
     * Same shape as MilesMoralesArmorMaterial but with lower per-type numbers, 16 from method_7699
     * and 0.0f from both float methods. It shares the rallato:miles_morales id and
     * ModItems.KEVLAR_FABRIC.
     */
    private static final class MilesLightSuitMaterial implements class_1741 {
        @Override
        public int method_48402(class_1738.class_8051 type) {
            // Every class_8051 constant has its own case and there is no default. For example,
            // field_41935 gives 480 here against 1200 in MilesMoralesArmorMaterial.
            return switch (type) {
                case field_41934 -> 330;
                case field_41935 -> 480;
                case field_41936 -> 450;
                case field_41937 -> 390;
            };
        }

        @Override
        public int method_48403(class_1738.class_8051 type) {
            return switch (type) {
                case field_41934 -> 1;
                case field_41935 -> 3;
                case field_41936 -> 2;
                case field_41937 -> 1;
            };
        }

        @Override
        public int method_7699() {
            return 16;
        }

        @Override
        public class_3414 method_7698() {
            return class_3417.field_14581;
        }

        @Override
        public class_1856 method_7695() {
            // A new class_1856 is built from ModItems.KEVLAR_FABRIC each time this is called.
            return class_1856.method_8091(ModItems.KEVLAR_FABRIC);
        }

        @Override
        public String method_7694() {
            return "rallato:miles_morales";
        }

        @Override
        public float method_7700() {
            return 0.0f;
        }

        @Override
        public float method_24355() {
            return 0.0f;
        }
    }

    @Override
    public void createRenderer(Consumer<Object> consumer) {
        consumer.accept(new RenderProvider() {
            private MilesMoralesArmorRenderer renderer;

            @Override
            public class_572<class_1309> getHumanoidArmorModel(
                    class_1309 livingEntity,
                    class_1799 itemStack,
                    class_1304 equipmentSlot,
                    class_572<class_1309> original
            ) {
                if (this.renderer == null) {
                    // Created on first use only, then reused for every later call from this
                    // provider.
                    this.renderer = new MilesMoralesArmorRenderer();
                }
                // The wearer is updated on every call so the shared model reads knee values for
                // the entity now being drawn, not the previous one. setSourceHumanoidModel is
                // called as well but does nothing.
                this.renderer.setWearer(livingEntity);
                this.renderer.setSourceHumanoidModel(original);
                this.renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return this.renderer;
            }
        });
    }

    @Override
    public Supplier<Object> getRenderProvider() {
        return new Supplier<>() {
            // Held as a field so each get() returns the same provider and its single renderer; a
            // new getRenderProvider call creates a separate pair.
            private final RenderProvider renderProvider = new RenderProvider() {
                private MilesMoralesArmorRenderer armorRenderer;

                @Override
                public class_572<class_1309> getHumanoidArmorModel(
                        class_1309 livingEntity,
                        class_1799 itemStack,
                        class_1304 equipmentSlot,
                        class_572<class_1309> original
                ) {
                    if (this.armorRenderer == null) {
                        this.armorRenderer = new MilesMoralesArmorRenderer();
                    }
                    // Same sequence as the createRenderer path: wearer first, then the original
                    // model, then prepForRender.
                    this.armorRenderer.setWearer(livingEntity);
                    this.armorRenderer.setSourceHumanoidModel(original);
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
        // The single controller has transition 0 and a predicate that returns PlayState.STOP for
        // every state; the knee bends come from the model instead.
        controllers.add(new AnimationController<>(this, "controller", 0, state -> PlayState.STOP));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
