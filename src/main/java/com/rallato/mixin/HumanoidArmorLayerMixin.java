/*
 * Skips the entire armor render layer for any player with at least one CAPTAIN_AMERICA suit piece
 * in its matching slot. Other entities, and players with none of those pieces, render armor as
 * usual.
 */
package com.rallato.mixin;

import com.rallato.ModItems;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_970.class)
public class HumanoidArmorLayerMixin {
    @Inject(method = "method_17157", at = @At("HEAD"), cancellable = true)
    private void rallato$hideArmor(class_4587 poseStack, class_4597 bufferSource, int packedLight, class_1309 entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        if (entity instanceof class_1657) {
            class_1657 player = (class_1657) entity;
            // Armor list indices run from feet to head: 0 boots, 1 leggings, 2 chestplate, 3
            // helmet.
            class_1799 helmet = player.method_31548().field_7548.get(3);
            class_1799 chestplate = player.method_31548().field_7548.get(2);
            class_1799 leggings = player.method_31548().field_7548.get(1);
            class_1799 boots = player.method_31548().field_7548.get(0);

            // Each suit item is checked only in its own slot, and one match is enough. Suit boots
            // worn with an iron helmet hide the helmet too, since cancelling skips the layer for
            // all four slots.
            boolean captainPieceEquipped = helmet.method_31574(ModItems.CAPTAIN_AMERICA_HELMET)
                || chestplate.method_31574(ModItems.CAPTAIN_AMERICA_CHESTPLATE)
                || leggings.method_31574(ModItems.CAPTAIN_AMERICA_LEGGINGS)
                || boots.method_31574(ModItems.CAPTAIN_AMERICA_BOOTS);

            if (captainPieceEquipped) {
                // Solo ocultar la capa de armadura cuando hay al menos una pieza del uniforme equipada.
                ci.cancel();
            }
        }
    }
}
