/*
 * Adds rotations after the player renderer's body transforms, only for the local player while
 * isIronManFlying is set and the player is airborne. In fast flight it pitches the body by the
 * view pitch minus 90 degrees. It also banks the body from sideways speed and yaw change, easing
 * the bank frame by frame; outside fast flight it decays or clears the stored bank.
 */
package com.rallato.mixin;

import com.rallato.RallaToClient;

import net.minecraft.class_1007;
import net.minecraft.class_243;
import net.minecraft.class_310;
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
 * Inclina el modelo en vuelo veloz usando dirección de la cámara.
 */
@Mixin(class_1007.class)
public abstract class IronManFlightRendererMixin {

    /**
     * Both fields belong to the renderer instance, not to a player: the smoothed bank, and the yaw
     * from the last fast-flight frame, where NaN means none.
     */
    @Unique
    private float rallato$flightRoll = 0f;

    @Unique
    private float rallato$previousYaw = Float.NaN;

    @Inject(method = "method_4212(Lnet/minecraft/class_742;Lnet/minecraft/class_4587;FFF)V", at = @At("TAIL"))
    private void rallato$ironManFastFlightOrientation(class_742 player, class_4587 poseStack,
                                                            float ageInTicks, float rotationYaw, float partialTicks, CallbackInfo ci) {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 != null && player == minecraft.field_1724 && RallaToClient.isIronManFlying) {
            if (player.method_24828() || RallaToClient.isIronManFlightGrounded) {
                // Al aterrizar no deben quedar rotaciones de vuelo residuales.
                rallato$flightRoll = 0f;
                rallato$previousYaw = Float.NaN;
                return;
            }

            if (!RallaToClient.isFastFlying) {
                // Al bajar de velocidad, relajamos progresivamente toda la inclinación.
                rallato$flightRoll *= 0.6f;
                // Each slow frame keeps 60% of the roll (10, 6, 3.6) but rotates nothing, so the
                // value only seeds the smoothing if fast flight resumes.
                rallato$previousYaw = Float.NaN;
                return;
            }

            // Partial ticks make the tilt follow the camera between ticks; pitch 0 gives a body
            // pitch of -90 degrees, and 30 degrees down gives -120.
            float viewPitch = player.method_5695(partialTicks);
            float viewYaw = player.method_5705(partialTicks);

            // En vuelo rápido usamos rotación completa: cabeza abajo real.
            float fullBodyPitch = -90f - viewPitch;

            float yawDelta = 0f;
            if (!Float.isNaN(rallato$previousYaw)) {
                // Wrapping keeps the delta within -180..180, so crossing the seam counts as a
                // small turn; the first frame after a reset uses 0.
                yawDelta = class_3532.method_15393(viewYaw - rallato$previousYaw);
            }
            rallato$previousYaw = viewYaw;

            class_243 velocity = player.method_18798();
            // Horizontal unit vector to the player's right at this yaw; its dot product with
            // velocity is the sideways speed in blocks per tick.
            class_243 right = new class_243(-Math.cos(Math.toRadians(viewYaw)), 0.0, -Math.sin(Math.toRadians(viewYaw))).method_1029();
            double lateralSpeed = velocity.method_1026(right);

            // Inclinación dinámica: giro + desplazamiento lateral, con tope real de 10°.
            float strafeBank = (float) class_3532.method_15350(lateralSpeed * 5.0, -7.0, 7.0);
            // Example: sideways speed 1.0 gives 5 and a yaw change of -10 gives 4.5, for 9.5 in
            // total. Speeds above 1.4 reach the 7 cap, and turns beyond about 11 degrees per frame
            // reach the 5 cap.
            float turnBank = class_3532.method_15363(-yawDelta * 0.45f, -5.0f, 5.0f);
            float desiredRoll = class_3532.method_15363(strafeBank + turnBank, -10.0f, 10.0f);

            // Interpolación suave para evitar cambios bruscos.
            rallato$flightRoll += (desiredRoll - rallato$flightRoll) * 0.18f;

            // The roll moves 18% of the gap each frame, so going from 0 toward 10 gives 1.8 and
            // then about 3.28. Pitch is always applied, roll only above 0.01 degrees.
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(fullBodyPitch));
            if (Math.abs(rallato$flightRoll) > 0.01f) {
                poseStack.method_22907(class_7833.field_40718.rotationDegrees(rallato$flightRoll));
            }
        } else {
            // Any other player drawn by this renderer, or a local player not flying, clears the
            // shared state, so smoothing restarts from zero.
            rallato$flightRoll = 0f;
            rallato$previousYaw = Float.NaN;
        }
    }
}
