/*
 * Finds the world position of both of a player's hands during a web barrage, for capture by
 * RallaToClient, and draws nothing itself. method_4199 checks the gate, then calls captureHand for
 * the right hand and the left. Each call pushes the pose, moves to the arm's hand point, maps it
 * through the pose matrix and the inverse camera rotation, adds the camera position and reports
 * the result.
 */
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

public class WebBarrageHandCaptureFeatureRenderer extends class_3887<class_742, class_591<class_742>> {

    public WebBarrageHandCaptureFeatureRenderer(class_3883<class_742, class_591<class_742>> parent) {
        super(parent);
    }

    @Override
    public void method_4199(class_4587 poseStack, class_4597 bufferSource, int packedLight,
                       class_742 player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Hands are only computed while RallaToClient asks for them for this player's UUID.
        if (player == null || !RallaToClient.shouldCaptureWebBarrageHands(player.method_5667())) {
            return;
        }

        captureHand(poseStack, player, true);
        // Works only because captureHand pops its push; otherwise the left arm transform would
        // stack on top of the right.
        captureHand(poseStack, player, false);
    }

    private void captureHand(class_4587 poseStack, class_742 player, boolean rightHand) {
        poseStack.method_22903();

        if (rightHand) {
            this.method_17165().field_3401.method_22703(poseStack);
        } else {
            this.method_17165().field_27433.method_22703(poseStack);
        }

        // 0.72 along the arm's local y, the same hand height the venom punch capture uses.
        poseStack.method_22904(0.0, 0.72, 0.0);

        // w = 1, so the pose matrix's translation applies to the point.
        Vector4f pos = new Vector4f(0.0f, 0.0f, 0.0f, 1.0f);
        poseStack.method_23760().method_23761().transform(pos);

        // The pose also holds the camera's rotation, which is undone first. Render space is then
        // camera-relative; adding the camera position converts the point to world coordinates.
        class_4184 camera = class_310.method_1551().field_1773.method_19418();
        Vector3f offset = new Vector3f(pos.x(), pos.y(), pos.z())
                .rotateX((float) Math.toRadians(-camera.method_19329()))
                .rotateY((float) Math.toRadians(-(camera.method_19330() + 180.0F)));
        class_243 cam = camera.method_19326();

        // The rightHand flag tells the two hands apart in the stored positions.
        RallaToClient.captureWebBarrageHandPosition(
                player.method_5667(),
                rightHand,
                new class_243(
                        offset.x() + cam.field_1352,
                        offset.y() + cam.field_1351,
                        offset.z() + cam.field_1350
                )
        );

        poseStack.method_22909();
    }
}
