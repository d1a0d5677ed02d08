/*
 * Cancels the targeted inventory screen's status-effect drawing at its head on every call. The
 * effects panel is never drawn there, whatever the player wears.
 */
package com.rallato.mixin;

import net.minecraft.class_332;
import net.minecraft.class_485;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_485.class)
public abstract class HideHeroSuitEffectsInventoryMixin {

    @Inject(method = "method_2477", at = @At("HEAD"), cancellable = true)
    private void rallato$hideEffectsInInventory(class_332 graphics, int mouseX, int mouseY, CallbackInfo ci) {
        ci.cancel();
    }
}
