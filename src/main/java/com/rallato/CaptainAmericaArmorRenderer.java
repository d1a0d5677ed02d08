/*
 * Draws CaptainAmericaArmorItem through GeckoLib with a CaptainAmericaArmorModel built in the
 * constructor.
 */
package com.rallato;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4597;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class CaptainAmericaArmorRenderer extends GeoArmorRenderer<CaptainAmericaArmorItem> {
    public CaptainAmericaArmorRenderer() {
        super(new CaptainAmericaArmorModel());
    }

    @Override
    public class_1921 getRenderType(CaptainAmericaArmorItem animatable, class_2960 texture, class_4597 bufferSource, float partialTick) {
        return class_1921.method_23580(texture);
    }
}
