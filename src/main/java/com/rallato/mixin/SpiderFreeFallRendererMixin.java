/*
 * Applies at most one body pose per frame, checked in fixed priority: web zip stunt, web swing
 * twist, landing, then free fall. The first active pose returns before later values are read.
 * Angles and offsets come from RallaToClient per player UUID. Each rotation turns about a point
 * 0.9 above the model origin, by translating up, rotating, then translating back.
 */
package com.rallato.mixin;

import com.rallato.RallaToClient;

import net.minecraft.class_1007;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Rotates the player model for web zip stunts, web swing twists, landings and free fall.
 */
@Mixin(class_1007.class)
public abstract class SpiderFreeFallRendererMixin {

    @Inject(method = "method_4212(Lnet/minecraft/class_742;Lnet/minecraft/class_4587;FFF)V", at = @At("TAIL"))
    private void rallato$spiderFreeFallOrientation(class_742 player, class_4587 poseStack,
                                                            float ageInTicks, float rotationYaw, float partialTicks, CallbackInfo ci) {
        if (player == null) {
            return;
        }

        float webZipFlipDegrees = RallaToClient.getWebZipAirFlipRenderDegrees(player.method_5667(), partialTicks);
        float webZipSideSpinDegrees = RallaToClient.getWebZipSideSpinRenderDegrees(player.method_5667(), partialTicks);
        // Values within 0.001 of zero count as inactive.
        boolean hasWebZipStunt = Math.abs(webZipFlipDegrees) > 0.001f || Math.abs(webZipSideSpinDegrees) > 0.001f;
        if (hasWebZipStunt) {
            double pivotY = 0.9;
            // The flip about X is applied before the side spin about Y, both around the same
            // pivot; swapping them would change the combined pose.
            poseStack.method_22904(0.0, pivotY, 0.0);
            if (Math.abs(webZipFlipDegrees) > 0.001f) {
                poseStack.method_22907(class_7833.field_40714.rotationDegrees(webZipFlipDegrees));
            }
            if (Math.abs(webZipSideSpinDegrees) > 0.001f) {
                poseStack.method_22907(class_7833.field_40716.rotationDegrees(webZipSideSpinDegrees));
            }
            poseStack.method_22904(0.0, -pivotY, 0.0);
            return;
        }

        float webSwingSideTwistDegrees = RallaToClient.getWebSwingSideTwistRenderDegrees(player.method_5667(), partialTicks);
        if (Math.abs(webSwingSideTwistDegrees) > 0.001f) {
            double pivotY = 0.9;
            poseStack.method_22904(0.0, pivotY, 0.0);
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(webSwingSideTwistDegrees));
            poseStack.method_22904(0.0, -pivotY, 0.0);
            return;
        }

        float spiderLandingDrop = RallaToClient.getSpiderLandingRenderDrop(player.method_5667(), partialTicks);
        float spiderLandingRoll = RallaToClient.getSpiderLandingRenderRollDegrees(player.method_5667(), partialTicks);
        if (spiderLandingDrop > 0.001f || Math.abs(spiderLandingRoll) > 0.001f) {
            // The drop lowers the whole model first, and the roll about Z is then centred 0.9
            // above the lowered origin. A drop with no roll still ends the method here.
            poseStack.method_22904(0.0, -spiderLandingDrop, 0.0);
            if (Math.abs(spiderLandingRoll) > 0.001f) {
                double pivotY = 0.9;
                poseStack.method_22904(0.0, pivotY, 0.0);
                poseStack.method_22907(class_7833.field_40718.rotationDegrees(spiderLandingRoll));
                poseStack.method_22904(0.0, -pivotY, 0.0);
            }
            return;
        }

        // Progress is read without partial ticks; 0.001 or less means no free-fall pose.
        float progress = RallaToClient.getSpiderFreeFallRenderProgress(player.method_5667());
        if (progress <= 0.001f) {
            return;
        }

        // Smooth curve so the pose eases in/out into the dive.
        float eased = progress * progress * (3.0f - 2.0f * progress);

        // Nosedive gets steeper the faster the player falls.
        double fallingSpeed = -player.method_18798().field_1351;
        // The smoothstep above turns progress 0.25 into about 0.156 and leaves 0.5 as 0.5. A fall
        // speed of 0.45 blocks per tick or less gives factor 0, and 2.05 or more gives 1. A speed
        // of 1.25 gives 0.5, which the lerp below turns into -97.5 degrees.
        float speedFactor = class_3532.method_15363((float) ((fallingSpeed - 0.45) / 1.60), 0.0f, 1.0f);
        float targetDivePitch = class_3532.method_16439(speedFactor, -92.0f, -103.0f);

        // Small body sway so the fall feels alive and not robotic.
        float time = player.field_6012 + partialTicks;
        // Sine sway of up to 1.6 degrees of pitch and 2.8 of roll at different rates and phase.
        // Both are scaled by eased, so they fade with the pose.
        float pitchFlutter = class_3532.method_15374(time * 0.17f) * 1.6f * eased;
        float rollFlutter = class_3532.method_15374(time * 0.115f + 0.8f) * 2.8f * eased;

        // Example: full progress at speed factor 0.5 gives -97.5 degrees plus up to 1.6 of
        // flutter.
        float divePitch = targetDivePitch * eased + pitchFlutter;

        double pivotY = 0.9;
        // The flight mixin for isIronManFlying hooks the tail of this same renderer method, so
        // both add rotations to one pose stack whenever both apply in a frame.
        poseStack.method_22904(0.0, pivotY, 0.0);
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(divePitch));
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(rollFlutter));
        poseStack.method_22904(0.0, -pivotY, 0.0);
    }
}
