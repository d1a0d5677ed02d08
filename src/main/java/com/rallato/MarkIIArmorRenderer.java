/*
 * Renders MarkIIArmorItem through GeckoLib using an inline GeoModel that points at fixed geometry,
 * texture and animation files in the rallato namespace, and picks its class_1921 from the texture
 * alone.
 */
package com.rallato;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4597;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class MarkIIArmorRenderer extends GeoArmorRenderer<MarkIIArmorItem> {
    public MarkIIArmorRenderer() {
        // Each resource method ignores the animatable and builds a new class_2960 per call, so
        // every piece of this armor uses the same three files.
        super(new GeoModel<>() {
            @Override
            public class_2960 getModelResource(MarkIIArmorItem animatable) {
                return new class_2960("rallato", "geo/mark_ii_armor.geo.json");
            }

            @Override
            public class_2960 getTextureResource(MarkIIArmorItem animatable) {
                return new class_2960("rallato", "textures/models/armor/mark_ii_armor.png");
            }

            @Override
            public class_2960 getAnimationResource(MarkIIArmorItem animatable) {
                return new class_2960("rallato", "animations/armor.animation.json");
            }
        });
    }

    @Override
    public class_1921 getRenderType(
            MarkIIArmorItem animatable,
            class_2960 texture,
            class_4597 bufferSource,
            float partialTick
    ) {
        // bufferSource and partialTick are unused; the result depends only on the texture passed
        // in.
        return class_1921.method_23580(texture);
    }
}
