/*
 * Draws the shield item on the player's back when it sits in the inventory but in neither hand, so
 * it is never drawn on the back and in a hand at once.
 */
package com.rallato.client.renderer;

import com.rallato.ModItems;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_7833;
import net.minecraft.class_811;

public class ShieldBackFeatureRenderer extends class_3887<class_742, class_591<class_742>> {

    public ShieldBackFeatureRenderer(class_3883<class_742, class_591<class_742>> parent) {
        super(parent);
    }

    @Override
    public void method_4199(class_4587 poseStack, class_4597 buffer, int packedLight,
                       class_742 player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {

        class_1799 mainHand = player.method_6118(class_1304.field_6173);
        class_1799 offHand = player.method_6118(class_1304.field_6171);
        boolean holdingShield = mainHand.method_31574(ModItems.CAPTAIN_AMERICA_SHIELD)
                || offHand.method_31574(ModItems.CAPTAIN_AMERICA_SHIELD);
        // A shield in either hand skips the back copy.
        if (holdingShield) return;

        // The check builds a fresh shield stack on every frame.
        boolean hasShieldInInventory = player.method_31548().method_7379(
                new class_1799(ModItems.CAPTAIN_AMERICA_SHIELD));
        if (!hasShieldInInventory) return;

        poseStack.method_22903();

        // Move to back
        this.method_17165().field_3391.method_22703(poseStack);
        // Offsets are in body-part space after the body transform: up 0.35 and back 0.15.
        poseStack.method_22904(0, 0.35, 0.15);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180));
        poseStack.method_22905(0.85f, 0.85f, 0.85f);

        // Render the shield item
        class_1799 shieldStack = new class_1799(ModItems.CAPTAIN_AMERICA_SHIELD);
        class_310.method_1551().method_1480()
                .method_23177(player, shieldStack,
                        class_811.field_4315,
                        false, poseStack, buffer, player.method_37908(), packedLight, class_4608.field_21444, 0);

        // Pops the single push above, restoring the parent pose.
        poseStack.method_22909();
    }
}
