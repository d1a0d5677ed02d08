/*
 * Points GeckoLib at the "rallato" geometry, texture and animation files for
 * CaptainAmericaArmorItem, returning the same three locations whatever item instance is passed.
 * The animation file is the one BlackPantherArmorRenderer's inline model also names.
 */
package com.rallato;

import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

public class CaptainAmericaArmorModel extends GeoModel<CaptainAmericaArmorItem> {
    @Override
    public class_2960 getModelResource(CaptainAmericaArmorItem animatable) {
        return new class_2960("rallato", "geo/captain_america_armor.geo.json");
    }

    @Override
    public class_2960 getTextureResource(CaptainAmericaArmorItem animatable) {
        return new class_2960("rallato", "textures/models/armor/captain_america_armor.png");
    }

    @Override
    public class_2960 getAnimationResource(CaptainAmericaArmorItem animatable) {
        return new class_2960("rallato", "animations/armor.animation.json");
    }
}
