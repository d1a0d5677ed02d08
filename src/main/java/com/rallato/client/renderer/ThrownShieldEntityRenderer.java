/*
 * Draws the thrown shield through the parent renderer at double scale, wrapping the call in a
 * push/pop.
 */
package com.rallato.client.renderer;

import com.rallato.entity.ThrownShieldEntity;

import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_953;

public class ThrownShieldEntityRenderer extends class_953<ThrownShieldEntity> {
    public ThrownShieldEntityRenderer(class_5617.class_5618 context) {
        super(context);
    }

    @Override
    public void method_3936(ThrownShieldEntity entity, float entityYaw, float partialTick, class_4587 poseStack, class_4597 buffer, int packedLight) {
        poseStack.method_22903();
        // Render the projectile at twice its normal size.
        poseStack.method_22905(2.0F, 2.0F, 2.0F);
        super.method_3936(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        // The pop keeps the 2x scale from leaking into anything the caller draws next.
        poseStack.method_22909();
    }
}
