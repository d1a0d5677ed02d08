package com.rallato.client.renderer;

import com.rallato.entity.ThrownShieldEntity;

import net.minecraft.class_1059;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_897;
import net.minecraft.class_918;

/**
 * Custom renderer for the thrown shield entity.
 * Instead of a billboard sprite, this renders the item as a spinning 3D object.
 */
public class ThrownShieldRenderer extends class_897<ThrownShieldEntity> {

    private final class_918 itemRenderer;

    public ThrownShieldRenderer(class_5617.class_5618 context) {
        super(context);
        this.itemRenderer = context.method_32168();
        // Shadow radius of the thrown shield.
        this.field_4673 = 0.18f;
    }

    @Override
    public void method_3936(ThrownShieldEntity entity, float entityYaw, float partialTicks, class_4587 poseStack, class_4597 buffer, int packedLight) {
        poseStack.method_22903();

        // Lift the item slightly
        poseStack.method_22904(0, 0.08, 0);

        // Tilt the shield 90° around the X axis
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(90.0f));
        // Spin around the Z axis
        float spin = (entity.field_6012 + partialTicks) * 34.0f;
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(spin));

        // Scale up the shield
        poseStack.method_22905(1.38f, 1.38f, 1.38f);

        // Render the shield item
        itemRenderer.method_23178(
                entity.method_7495(),
                class_811.field_4315,
                packedLight,
                class_4608.field_21444,
                poseStack,
                buffer,
                entity.method_37908(),
                entity.method_5628()
        );

        // Popped before calling super, so the base renderer gets the unmodified pose.
        poseStack.method_22909();
        super.method_3936(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public class_2960 method_3931(ThrownShieldEntity entity) {
        // The block/item atlas is returned because the shield is drawn as an item model, not a
        // custom texture.
        return class_1059.field_5275;
    }
}
