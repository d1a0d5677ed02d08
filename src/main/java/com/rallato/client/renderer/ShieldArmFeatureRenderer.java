/*
 * Draws a held shield item beside the arm that holds it, with two brown strap boxes, as a layer on
 * the player model. method_4199 picks the shield stack and its arm, moves the pose into that arm's
 * model part, then calls renderStrap twice and the item renderer once. renderStrap builds each
 * strap with drawBox, which sends six faces through quad and vertex. Each push on the pose stack
 * is popped in the same method, so the parent model's pose is unchanged afterwards.
 */
package com.rallato.client.renderer;

import com.rallato.CaptainAmericaShieldItem;

import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class ShieldArmFeatureRenderer extends class_3887<class_742, class_591<class_742>> {

    /**
     * Texture for both straps; each strap face stretches the whole 0..1 UV range of it.
     */
    private static final class_2960 BROWN_TEXTURE = new class_2960(
            "rallato", "textures/item/brown.png");

    public ShieldArmFeatureRenderer(class_3883<class_742, class_591<class_742>> parent) {
        super(parent);
    }

    @Override
    public void method_4199(class_4587 poseStack, class_4597 buffer, int packedLight,
                       class_742 player,
                       float limbSwing, float limbSwingAmount, float partialTick,
                       float ageInTicks, float netHeadYaw, float headPitch) {

        class_1799 mainHand = player.method_6047();
        class_1799 offHand = player.method_6079();

        boolean holdingMain = mainHand.method_7909() instanceof CaptainAmericaShieldItem;
        boolean holdingOff = offHand.method_7909() instanceof CaptainAmericaShieldItem;

        // With no shield in either hand, nothing is pushed and nothing is drawn.
        if (!holdingMain && !holdingOff) return;

        // If both hands hold a shield, only the main-hand one is drawn.
        class_1799 shieldStack = holdingMain ? mainHand : offHand;
        class_1306 arm;
        if (holdingMain) {
            arm = player.method_6068();
        } else {
            // An off-hand shield sits on the arm opposite the main arm: a main arm of field_6183
            // gives field_6182, and any other value gives field_6183.
            arm = player.method_6068() == class_1306.field_6183 ? class_1306.field_6182 : class_1306.field_6183;
        }

        // Outer push, popped last; it keeps the arm transform in place for the straps and the
        // shield.
        poseStack.method_22903();

        // Arm-space coordinates follow that arm's swing, so everything below moves with it.
        if (arm == class_1306.field_6183) {
            this.method_17165().field_3401.method_22703(poseStack);
        } else {
            this.method_17165().field_27433.method_22703(poseStack);
        }

        // -1 for a field_6183 arm, +1 otherwise; the strap x span and the shield x offset both use
        // it, so they stay on the same side of the arm.
        float side = (arm == class_1306.field_6183) ? -1.0f : 1.0f;
        // Two straps, at heights 0.22 and 0.48, bracket the shield centre at 0.405.
        renderStrap(poseStack, buffer, packedLight, side, 0.22f);
        renderStrap(poseStack, buffer, packedLight, side, 0.48f);

        // Inner push, so the shield's rotations and scale are dropped before the outer pop.
        poseStack.method_22903();
        // For a field_6183 arm x is -0.245, inside that strap's span of -0.265..-0.105.
        poseStack.method_22904(side * 0.245, 0.405, 0.015);
        // Both angles are negated for the other arm, so the two sides mirror each other.
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(arm == class_1306.field_6183 ? 90.0f : -90.0f));
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(arm == class_1306.field_6183 ? -5.0f : 5.0f));
        // The scale comes after the rotations, so it acts in the rotated frame.
        poseStack.method_22905(1.2f, 1.2f, 1.2f);

        class_918 itemRenderer = class_310.method_1551().method_1480();
        itemRenderer.method_23178(shieldStack,
                class_811.field_4319,
                packedLight, class_4608.field_21444,
                poseStack, buffer, player.method_37908(), player.method_5628());

        poseStack.method_22909();

        poseStack.method_22909();
    }

    /**
     * Pushes and pops without moving the pose, so the box is placed directly in the arm space set
     * up by the caller.
     */
    private static void renderStrap(class_4587 poseStack, class_4597 buffer, int packedLight,
                                    float side, float centerY) {
        poseStack.method_22903();

        // Brown band box, placed on the side of the arm given by side.
        float minX;
        float maxX;
        // A negative side puts the box at x -0.265..-0.105, a positive one at 0.105..0.265; the
        // box is 0.16 wide and 0.21 deep.
        if (side < 0) {
            minX = -0.265f;
            maxX = -0.105f;
        } else {
            minX = 0.105f;
            maxX = 0.265f;
        }
        // The strap is 0.07 tall: centerY 0.48 gives y 0.445..0.515.
        float minY = centerY - 0.035f;
        float maxY = centerY + 0.035f;
        float minZ = -0.105f;
        float maxZ = 0.105f;

        class_4588 vc = buffer.getBuffer(class_1921.method_23578(BROWN_TEXTURE));
        drawBox(poseStack, vc, packedLight, minX, minY, minZ, maxX, maxY, maxZ);
        poseStack.method_22909();
    }

    /**
     * Emits six faces, each with its outward normal, all using the current pose and normal
     * matrices.
     */
    private static void drawBox(class_4587 poseStack, class_4588 vc, int packedLight,
                                float minX, float minY, float minZ,
                                float maxX, float maxY, float maxZ) {
        class_4587.class_4665 entry = poseStack.method_23760();
        Matrix4f pose = entry.method_23761();
        Matrix3f normal = entry.method_23762();

        quad(vc, pose, normal, packedLight,
                minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, 0.0f, 0.0f, 1.0f);

        quad(vc, pose, normal, packedLight,
                maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, 0.0f, 0.0f, -1.0f);

        quad(vc, pose, normal, packedLight,
                minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, -1.0f, 0.0f, 0.0f);

        quad(vc, pose, normal, packedLight,
                maxX, minY, maxZ, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, 1.0f, 0.0f, 0.0f);

        quad(vc, pose, normal, packedLight,
                minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ, 0.0f, 1.0f, 0.0f);

        quad(vc, pose, normal, packedLight,
                minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, 0.0f, -1.0f, 0.0f);
    }

    /**
     * The corners get UVs (0,0), (1,0), (1,1), (0,1), so the full texture covers each face
     * whatever its size, and all four share the face normal.
     */
    private static void quad(class_4588 vc, Matrix4f pose, Matrix3f normal, int packedLight,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float x3, float y3, float z3,
                             float x4, float y4, float z4,
                             float nx, float ny, float nz) {
        vertex(vc, pose, normal, packedLight, x1, y1, z1, 0f, 0f, nx, ny, nz);
        vertex(vc, pose, normal, packedLight, x2, y2, z2, 1f, 0f, nx, ny, nz);
        vertex(vc, pose, normal, packedLight, x3, y3, z3, 1f, 1f, nx, ny, nz);
        vertex(vc, pose, normal, packedLight, x4, y4, z4, 0f, 1f, nx, ny, nz);
    }

    private static void vertex(class_4588 vc, Matrix4f pose, Matrix3f normal, int packedLight,
                               float x, float y, float z,
                               float u, float v,
                               float nx, float ny, float nz) {
        // White, fully opaque colour leaves the texture unchanged; the normal goes through the
        // normal matrix, and the final call finishes the vertex.
        vc.method_22918(pose, x, y, z)
                .method_1336(255, 255, 255, 255)
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_22916(packedLight)
                .method_23763(normal, nx, ny, nz)
                .method_1344();
    }
}
