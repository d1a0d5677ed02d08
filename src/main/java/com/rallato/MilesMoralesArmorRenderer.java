/*
 * Renders MilesMoralesArmorItem through GeckoLib with a private nested model. That model bends the
 * lower leg and lower boot bones by knee angles that RallaToClient reports for the current wearer.
 * The renderer keeps its own typed reference to the model so setWearer can pass the entity on. The
 * item's render provider calls setWearer before each prepForRender, and the model reads the stored
 * wearer inside setCustomAnimations.
 */
package com.rallato;

import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4597;
import net.minecraft.class_572;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class MilesMoralesArmorRenderer extends GeoArmorRenderer<MilesMoralesArmorItem> {
    /**
     * The same object handed to super, kept here because the nested model's setWearer can only be
     * reached through this typed reference.
     */
    private final MilesMoralesArmorModel milesModel;

    public MilesMoralesArmorRenderer() {
        // Routing the public constructor through the private one lets a single model instance
        // serve as both the GeckoLib model and milesModel.
        this(new MilesMoralesArmorModel());
    }

    private MilesMoralesArmorRenderer(MilesMoralesArmorModel model) {
        super(model);
        this.milesModel = model;
    }

    public void setWearer(class_1309 livingEntity) {
        this.milesModel.setWearer(livingEntity);
    }

    public void setSourceHumanoidModel(class_572<class_1309> originalModel) {
        // Intentionally a no-op; the original humanoid model is not used.
    }

    @Override
    public class_1921 getRenderType(
            MilesMoralesArmorItem animatable,
            class_2960 texture,
            class_4597 bufferSource,
            float partialTick
    ) {
        return class_1921.method_23580(texture);
    }

    private static final class MilesMoralesArmorModel extends GeoModel<MilesMoralesArmorItem> {
        /**
         * The last entity given to setWearer. It persists between frames until replaced and is
         * null before the first call.
         */
        private class_1309 wearer;

        private void setWearer(class_1309 wearer) {
            this.wearer = wearer;
        }

        @Override
        public class_2960 getModelResource(MilesMoralesArmorItem animatable) {
            return new class_2960("rallato", "geo/miles_morales.geo.json");
        }

        @Override
        public class_2960 getTextureResource(MilesMoralesArmorItem animatable) {
            return new class_2960("rallato", "textures/models/armor/miles_morales.png");
        }

        @Override
        public class_2960 getAnimationResource(MilesMoralesArmorItem animatable) {
            return new class_2960("rallato", "animations/armor.animation.json");
        }

        @Override
        public void setCustomAnimations(
                MilesMoralesArmorItem animatable,
                long instanceId,
                AnimationState<MilesMoralesArmorItem> animationState
        ) {
            super.setCustomAnimations(animatable, instanceId, animationState);

            float rightKneeBendDegrees = 0.0F;
            float leftKneeBendDegrees = 0.0F;

            // Without a wearer both bends stay 0, so all four bones are set to rotation 0 rather
            // than left as they were.
            if (this.wearer != null) {
                rightKneeBendDegrees = RallaToClient.getWebSwingArmorRightKneeBendDegrees(this.wearer.method_5667());
                leftKneeBendDegrees = RallaToClient.getWebSwingArmorLeftKneeBendDegrees(this.wearer.method_5667());
            }

            // The degrees are negated, then converted to radians; a 30-degree bend becomes about
            // -0.524 radians.
            float rightKneeRotation = (float) Math.toRadians(-rightKneeBendDegrees);
            float leftKneeRotation = (float) Math.toRadians(-leftKneeBendDegrees);

            // Each side's lower leg and lower boot bones receive the same angle, so both pieces
            // bend together.
            setBoneRotX("armorRightLowerLeg", rightKneeRotation);
            setBoneRotX("armorLeftLowerLeg", leftKneeRotation);
            setBoneRotX("armorRightBootLower", rightKneeRotation);
            setBoneRotX("armorLeftBootLower", leftKneeRotation);
        }

        private void setBoneRotX(String boneName, float rotation) {
            CoreGeoBone bone = this.getAnimationProcessor().getBone(boneName);
            // A bone missing from the geometry is skipped silently, and the remaining bones still
            // get their rotation.
            if (bone != null) {
                bone.setRotX(rotation);
            }
        }
    }
}
