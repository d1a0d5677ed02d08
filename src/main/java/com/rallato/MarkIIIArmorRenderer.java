/*
 * Binds MarkIIIArmorItem to a GeckoLib armor renderer backed by MarkIIIArmorModel, so that model's
 * faceplate rotation applies whenever this armor is drawn.
 */
package com.rallato;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4597;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class MarkIIIArmorRenderer extends GeoArmorRenderer<MarkIIIArmorItem> {

    public MarkIIIArmorRenderer() {
        super(new MarkIIIArmorModel());
    }

    @Override
    public class_1921 getRenderType(
            MarkIIIArmorItem animatable,
            class_2960 texture,
            class_4597 bufferSource,
            float partialTick
    ) {
        // Only the texture decides the class_1921 returned; the other arguments are ignored.
        return class_1921.method_23580(texture);
    }
}
