package com.rallato.mixin;

import com.rallato.RallaToClient;

import net.minecraft.class_1007;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-side: tilt the player body during web-swing.
 *
 *  - PITCH follows the angle of the player's motion (vertical speed against
 *    horizontal speed), eased and capped at 58 degrees up / 48 degrees down.
 *  - ROLL leans relative to the side the web anchor is on, capped at 8 degrees.
 *
 * Both tilts are smoothed over frames and decay back to zero when not swinging.
 */
@Mixin(class_1007.class)
public abstract class WebSwingRendererMixin {

    /**
     * Smoothed tilt state carried between frames; it eases toward the target while swinging and
     * decays when not.
     */
    @Unique private float rallato$swingPitch = 0.0f;
    @Unique private float rallato$swingRoll = 0.0f;

    @Inject(method = "method_4212(Lnet/minecraft/class_742;Lnet/minecraft/class_4587;FFF)V", at = @At("TAIL"))
    private void rallato$webSwingBodyOrientation(
            class_742 entity,
            class_4587 poseStack,
            float ageInTicks,
            float rotationYaw,
            float partialTicks,
            CallbackInfo ci) {
        // A null entity or a non-swinging player takes the decay branch, so the tilt fades out
        // instead of snapping to zero.
        if (entity != null && RallaToClient.isPlayerWebSwinging(entity.method_5667())) {
            class_243 velocity = entity.method_18798();
            double horizontalSpeed = velocity.method_37267();
            // The 0.001 floor keeps atan2 from flipping to plus or minus 90 degrees when
            // horizontal speed is near zero; straight-up motion still gives about 90.
            float motionPitch = (float) Math.toDegrees(Math.atan2(velocity.field_1351, Math.max(0.001D, horizontalSpeed)));
            // Motion pitch of 55 degrees or more counts as full tilt; for example 27.5 degrees
            // gives 0.5.
            float normalizedMotion = class_3532.method_15363(motionPitch / 55.0f, -1.0f, 1.0f);
            // Smoothstep on the magnitude, so 0.5 eases to 0.5 and 0.25 eases to about 0.16,
            // softening small angles.
            float eased = normalizedMotion * normalizedMotion * (3.0f - 2.0f * Math.abs(normalizedMotion));
            // Squaring dropped the sign, so it is put back here.
            eased *= Math.signum(normalizedMotion);
            // Upward motion scales to 58 degrees and downward to 48; 0.5 up gives 29 degrees.
            float targetPitch = eased >= 0.0f ? eased * 58.0f : eased * 48.0f;

            class_243 anchor = RallaToClient.getWebSwingAnchor(entity.method_5667());

            float targetRoll = 0.0f;
            if (anchor != null) {
                // The direction is measured from one block above the feet, roughly the body's
                // middle.
                class_243 toAnchor = anchor.method_1020(entity.method_19538().method_1031(0.0, 1.0, 0.0));
                // Skips normalising a near-zero vector when the anchor sits at the reference
                // point.
                if (toAnchor.method_1027() > 0.0001D) {
                    class_243 anchorDir = toAnchor.method_1029();
                    double yawRad = Math.toRadians(entity.field_6283);
                    class_243 right = new class_243(-Math.cos(yawRad), 0.0, -Math.sin(yawRad));
                    // Roll scales with how far the anchor lies to the body's side.
                    targetRoll = class_3532.method_15363((float) (-anchorDir.method_1026(right) * 8.0), -8.0f, 8.0f);
                }
            }

            // Each frame closes 17% of the gap to the target, so the easing depends on frame rate,
            // not ticks.
            rallato$swingPitch += (targetPitch - rallato$swingPitch) * 0.17f;
            rallato$swingRoll += (targetRoll - rallato$swingRoll) * 0.16f;
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(rallato$swingPitch));
            // A negligible roll is not applied, which saves a pose rotation.
            if (Math.abs(rallato$swingRoll) > 0.01f) {
                poseStack.method_22907(class_7833.field_40718.rotationDegrees(rallato$swingRoll));
            }
        } else {
            // Each non-swinging frame keeps 62% of the tilt; after 10 frames about 0.8% remains.
            rallato$swingPitch *= 0.62f;
            rallato$swingRoll *= 0.62f;
        }
    }
}
