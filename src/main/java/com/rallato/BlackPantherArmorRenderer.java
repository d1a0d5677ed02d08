/*
 * Draws BlackPantherArmorItem through GeckoLib with a GeoModel written inline rather than as its
 * own class. Each renderer builds a fresh anonymous model, and the render type is derived only
 * from the texture location.
 */
package com.rallato;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4597;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

/**
 * Geo armor renderer whose model is declared inline; all three resources live under the
 * "rallato" namespace.
 */
public class BlackPantherArmorRenderer extends GeoArmorRenderer<BlackPantherArmorItem> {
    public BlackPantherArmorRenderer() {
        // A new anonymous model per renderer; the three locations do not depend on the animatable
        // passed in, so every item instance resolves to the same files.
        super(new GeoModel<>() {
            @Override
            public class_2960 getModelResource(BlackPantherArmorItem animatable) {
                return new class_2960("rallato", "geo/black_panther.geo.json");
            }

            @Override
            public class_2960 getTextureResource(BlackPantherArmorItem animatable) {
                return new class_2960("rallato", "textures/models/armor/black_panther.png");
            }

            @Override
            public class_2960 getAnimationResource(BlackPantherArmorItem animatable) {
                return new class_2960("rallato", "animations/armor.animation.json");
            }
        });
    }

    @Override
    public class_1921 getRenderType(BlackPantherArmorItem animatable, class_2960 texture, class_4597 bufferSource, float partialTick) {
        return class_1921.method_23580(texture);
    }
}
