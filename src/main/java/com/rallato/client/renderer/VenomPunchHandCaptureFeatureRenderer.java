package com.rallato.client.renderer;

import com.rallato.RallaToClient;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;

import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Records the world position of the right hand each frame while the punch animation runs.
 */
public class VenomPunchHandCaptureFeatureRenderer extends class_3887<class_742, class_591<class_742>> {

    public VenomPunchHandCaptureFeatureRenderer(class_3883<class_742, class_591<class_742>> parent) {
        super(parent);
    }

    @Override
    public void method_4199(class_4587 poseStack, class_4597 bufferSource, int packedLight,
                       class_742 player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Skips all work unless the punch animation is active for this player.
        if (player == null || !RallaToClient.isVenomPunchAnimationActive(player.method_5667())) {
            return;
        }

        poseStack.method_22903();

        // Translate to the player's right arm position
        this.method_17165().field_3401.method_22703(poseStack);

        // Hand height
        poseStack.method_22904(0.0, 0.72, 0.0);

        // The origin point pushed through the pose matrix gives the hand tip in view space.
        Vector4f pos = new Vector4f(0.0f, 0.0f, 0.0f, 1.0f);
        poseStack.method_23760().method_23761().transform(pos);

        // The pose also holds the camera's rotation, which is undone first. Render space is then
        // relative to the camera, so adding the camera position turns the point into world
        // coordinates.
        class_4184 camera = class_310.method_1551().field_1773.method_19418();
        Vector3f offset = new Vector3f(pos.x(), pos.y(), pos.z())
                .rotateX((float) Math.toRadians(-camera.method_19329()))
                .rotateY((float) Math.toRadians(-(camera.method_19330() + 180.0F)));
        class_243 cam = camera.method_19326();

        RallaToClient.captureVenomPunchHandPosition(
                player.method_5667(),
                new class_243(
                        offset.x() + cam.field_1352,
                        offset.y() + cam.field_1351,
                        offset.z() + cam.field_1350
                )
        );

        // The pose was changed only to read a position; the pop undoes it and nothing is drawn.
        poseStack.method_22909();
    }
}
