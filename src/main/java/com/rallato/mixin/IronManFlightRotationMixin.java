/*
 * Replaces the float clamp call inside the entity's look-change method. The local client player's
 * pitch stays unclamped while isIronManFlying is set and the player is neither marked grounded nor
 * on the ground. Every other case gets the original clamp with the same bounds.
 */
package com.rallato.mixin;

import com.rallato.RallaToClient;

import net.minecraft.class_1297;
import net.minecraft.class_3532;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Remueve el límite del pitch para Iron Man durante vuelo.
 */
@Mixin(class_1297.class)
public abstract class IronManFlightRotationMixin {

    /**
     * With require = 0, a missing call site does not stop the mixin from loading, and the pitch
     * limit then stays.
     */
    @Redirect(
            method = "method_5872",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3532;method_15363(FFF)F"),
            require = 0
    )
    private float rallato$unlimitedIronManPitch(float value, float min, float max) {
        class_1297 self = (class_1297) (Object) this;
        if (self instanceof class_746 && RallaToClient.isIronManFlying
            && !RallaToClient.isIronManFlightGrounded && !self.method_24828()) {
            return value;
        }

        return class_3532.method_15363(value, min, max);
    }
}
