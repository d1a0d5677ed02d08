/*
 * Supplies the geometry, texture and animation files for MarkIIIArmorItem. On each animation pass
 * it turns the faceplate bone around X by a progress value that RallaToClient reports for the
 * rendered entity. The angle is a fixed open angle scaled by that progress, and the bone is put
 * back to 0 when the animation data carries no entity.
 */
package com.rallato;

import net.minecraft.class_1297;
import net.minecraft.class_2960;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class MarkIIIArmorModel extends GeoModel<MarkIIIArmorItem> {

    /**
     * -115 degrees in radians, about -2.007. A progress of 1 gives this full angle, 0.5 gives
     * about -1.004 (-57.5 degrees), and 0 leaves the faceplate closed.
     */
    private static final float FACEPLATE_OPEN_ANGLE_RADIANS = (float) Math.toRadians(-115.0D);

    @Override
    public class_2960 getModelResource(MarkIIIArmorItem animatable) {
        return new class_2960("rallato", "geo/mark_iii_armor.geo.json");
    }

    @Override
    public class_2960 getTextureResource(MarkIIIArmorItem animatable) {
        return new class_2960("rallato", "textures/models/armor/mark_iii_armor.png");
    }

    @Override
    public class_2960 getAnimationResource(MarkIIIArmorItem animatable) {
        return new class_2960("rallato", "animations/armor.animation.json");
    }

    @Override
    public void setCustomAnimations(
            MarkIIIArmorItem animatable,
            long instanceId,
            AnimationState<MarkIIIArmorItem> animationState
    ) {
        super.setCustomAnimations(animatable, instanceId, animationState);

        CoreGeoBone faceplate = this.getAnimationProcessor().getBone("faceplate");
        // Geometry without a bone named faceplate is left untouched.
        if (faceplate == null) {
            return;
        }

        class_1297 entity = animationState.getData(DataTickets.ENTITY);
        // With no entity in the animation data, the faceplate is set closed instead of keeping
        // whatever rotation it last held.
        if (entity == null) {
            faceplate.setRotX(0.0F);
            return;
        }

        // Progress is looked up by the entity's method_5667 value, so each wearer's faceplate
        // follows its own state. The rotation is linear in progress.
        float progress = RallaToClient.getMarkIIIHelmetFaceplateProgress(entity.method_5667());
        faceplate.setRotX(FACEPLATE_OPEN_ANGLE_RADIANS * progress);
    }
}
