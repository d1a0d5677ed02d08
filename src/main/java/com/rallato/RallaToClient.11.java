package com.rallato;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_742;

public class RallaToClient implements ClientModInitializer {
    public static boolean isWebSwinging = false;
    private static class_243 localWebSwingAnchor = null;
    private static class_2350 localWebSwingFace = null;
    private static double localWebShotProgress = 1.0;
    public static boolean isWebPulling = false;
    private static class_243 localWebPullAnchor = null;
    private static class_2350 localWebPullFace = null;
    private static double localWebPullShotProgress = 1.0;
    private static boolean localWebPullReleased = false;
    private static final Map<UUID, class_243> remoteWebPullAnchors = new HashMap<>();
    private static final Map<UUID, class_2350> remoteWebPullFaces = new HashMap<>();
    private static UUID localWebYankTargetUuid = null;
    private static int localWebYankAge = 0;
    private static final Map<UUID, UUID> remoteWebYankTargets = new HashMap<>();
    private static final List<WebBarrageShotVisual> webBarrageShotVisuals = new ArrayList<>();
    private static final Map<UUID, WebBarrageBindVisual> webBarrageBindVisuals = new HashMap<>();

    private static final class WebBarrageShotVisual {
        private final UUID shooterUuid;
        private final UUID targetUuid;
        private final class_243 fallbackEnd;
        private final boolean rightHand;
        private int age;
        private boolean impactParticlesSpawned;

        private WebBarrageShotVisual(UUID shooterUuid, UUID targetUuid, class_243 fallbackEnd, boolean rightHand) {
            this.shooterUuid = shooterUuid;
            this.targetUuid = targetUuid;
            this.fallbackEnd = fallbackEnd;
            this.rightHand = rightHand;
            this.age = 0;
            this.impactParticlesSpawned = false;
        }
    }

    private static final class WebBarrageBindVisual {
        private final UUID targetUuid;
        private int stacks;
        private int ticksRemaining;

        private WebBarrageBindVisual(UUID targetUuid, int stacks, int ticksRemaining) {
            this.targetUuid = targetUuid;
            this.stacks = stacks;
            this.ticksRemaining = ticksRemaining;
        }
    }
    private static final Map<UUID, class_243> remoteWebSwingAnchors = new HashMap<>();
    private static final Map<UUID, class_2350> remoteWebSwingFaces = new HashMap<>();
    private static final List<WebWallMark> webWallMarks = new ArrayList<>();

    private static final class WebWallMark {
        private final class_243 anchor;
        private final class_2350 face;
        private int ticksRemaining;

        private WebWallMark(class_243 anchor, class_2350 face, int ticksRemaining) {
            this.anchor = anchor;
            this.face = face;
            this.ticksRemaining = ticksRemaining;
        }
    }

    private static void renderWebWallMark(class_4587 matrices, class_4588 buffer, class_243 anchor, class_2350 face, class_243 camPos) {
        if (matrices == null || buffer == null || anchor == null || camPos == null) return;
        // A null face falls back to field_11036 so a mark can still be drawn when only the anchor
        // is known.
        class_2350 safeFace = face != null ? face : class_2350.field_11036;
        class_243 normal = new class_243(safeFace.method_10148(), safeFace.method_10164(), safeFace.method_10165());
        // Two axes spanning the plane of the hit face
        class_243 axisU;
        class_243 axisV;
        // Each branch picks the two unit axes perpendicular to the face normal, so the rings lie
        // flat on the hit face whatever its orientation.
        if (safeFace.method_10166() == class_2350.class_2351.field_11048) {
            axisU = new class_243(0.0, 1.0, 0.0);
            axisV = new class_243(0.0, 0.0, 1.0);
        } else if (safeFace.method_10166() == class_2350.class_2351.field_11052) {
            axisU = new class_243(1.0, 0.0, 0.0);
            axisV = new class_243(0.0, 0.0, 1.0);
        } else {
            axisU = new class_243(1.0, 0.0, 0.0);
            axisV = new class_243(0.0, 1.0, 0.0);
        }

        // The mark is lifted 0.02 along the face normal so it sits just off the block surface and
        // does not z-fight with it; subtracting camPos turns world coordinates into
        // camera-relative ones for the render matrices.
        class_243 center = anchor.method_1019(normal.method_1021(0.02)).method_1020(camPos);
        class_4587.class_4665 matrixStack = matrices.method_23760();
        int spokes = 6;
        double[] radii = new double[]{0.05, 0.105, 0.165};
        class_243[][] rings = new class_243[radii.length][spokes];
        for (int r = 0; r < radii.length; r++) {
            for (int i = 0; i < spokes; i++) {
                // Each ring is rotated by r * 0.1 radians, so spokes on successive rings do not
                // line up exactly.
                double angle = Math.PI * 2.0 * i / spokes + r * 0.1;
                // The sine term scales each radius by between 0.88 and 1.12, giving a hand-drawn
                // look that is the same every frame because it depends only on i and r.
                double irregular = 1.0 + 0.12 * Math.sin(i * 1.73 + r * 2.1);
                class_243 dir = axisU.method_1021(Math.cos(angle)).method_1019(axisV.method_1021(Math.sin(angle)));
                rings[r][i] = center.method_1019(dir.method_1021(radii[r] * irregular));
            }
        }

        for (int i = 0; i < spokes; i++) {
            // Spokes run from the center to the outermost ring (index 2), so they cross both inner
            // rings.
            drawWebSegmentColored(buffer, matrixStack, center, rings[2][i], 132, 132, 128, 92);
        }
        for (int r = 0; r < radii.length; r++) {
            for (int i = 0; i < spokes; i++) {
                // Wraps the last spoke back to index 0 so each ring closes into a hexagon.
                int next = (i + 1) % spokes;
                drawWebSegmentColored(buffer, matrixStack, rings[r][i], rings[r][next], 116, 116, 112, 62);
            }
        }
        // Two fixed diagonal strands between the middle and outer rings break the regular pattern;
        // they need at least 5 spokes and 3 radii to stay in bounds.
        drawWebSegmentColored(buffer, matrixStack, rings[1][0], rings[2][1], 120, 120, 116, 52);
        drawWebSegmentColored(buffer, matrixStack, rings[1][3], rings[2][4], 120, 120, 116, 52);
    }

    private static void renderCobwebElementsAlongLine(class_4587 matrices, class_4588 buffer, class_243 start, class_243 end) {
        if (matrices == null || buffer == null || start == null || end == null) return;
        class_243 delta = end.method_1020(start);
        double length = delta.method_1033();
        // Lines shorter than 4.5 blocks get no cobweb ornaments, so short lines stay plain.
        if (length < 4.5) return;
        class_243 direction = delta.method_1029();
        // When the line is close to vertical, crossing it with the up vector would give a
        // near-zero vector, so the x axis is used as the reference instead.
        class_243 reference = Math.abs(direction.field_1351) > 0.88 ? new class_243(1.0, 0.0, 0.0) : new class_243(0.0, 1.0, 0.0);
        class_243 axisU = direction.method_1036(reference);
        // Guards normalizing a degenerate cross product; below 0.0001 squared length a fixed axis
        // is used.
        if (axisU.method_1027() <= 0.0001) {
            axisU = new class_243(1.0, 0.0, 0.0);
        } else {
            axisU = axisU.method_1029();
        }
        class_243 axisV = direction.method_1036(axisU);
        if (axisV.method_1027() <= 0.0001) {
            axisV = new class_243(0.0, 0.0, 1.0);
        } else {
            axisV = axisV.method_1029();
        }

        class_4587.class_4665 matrixStack = matrices.method_23760();
        double[] positions = new double[]{0.11, 0.22, 0.43, 0.68};
        for (int i = 0; i < positions.length; i++) {
            // Jitters each preset position by at most 0.024 using noise seeded from the line
            // length, so ornaments shift when the length changes but do not flicker from frame to
            // frame.
            double t = positions[i] + webNoise(length * 0.21 + i * 4.3) * 0.024;
            // The clamp keeps ornaments between 7% and 84% of the way along, away from the hand
            // and the anchor.
            t = class_3532.method_15350(t, 0.07, 0.84);
            class_243 center = start.method_1019(delta.method_1021(t));
            // Ornaments near the hand (t < 0.3) are drawn almost twice as large as the farther
            // ones.
            double size = t < 0.3 ? 0.038 : 0.02;
            double randomAngle = webNoise(i * 9.17 + length) * Math.PI;
            class_243 u = axisU.method_1021(Math.cos(randomAngle) * size).method_1019(axisV.method_1021(Math.sin(randomAngle) * size));
            class_243 v = axisU.method_1021(Math.cos(randomAngle + 1.7) * size * 0.7).method_1019(axisV.method_1021(Math.sin(randomAngle + 1.7) * size * 0.7));
            drawWebSegmentColored(buffer, matrixStack, center.method_1020(u.method_1021(0.22)), center.method_1019(u), 116, 116, 112, 42);
            // Only the first two ornaments get the second, shorter strand rotated 1.7 radians from
            // the first.
            if (i <= 1) {
                drawWebSegmentColored(buffer, matrixStack, center, center.method_1019(v), 108, 108, 104, 32);
            }
        }
    }

    private static void renderWebSwingLines(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        // Nothing is drawn without a loaded world or render context; the world check also covers
        // the menu screen.
        if (client.field_1687 == null || context.matrixStack() == null || context.consumers() == null) return;
        class_243 camPos = context.camera().method_19326();
        class_4587 matrices = context.matrixStack();
        class_4588 buffer = context.consumers().getBuffer(class_1921.method_23594());

        // A released pull no longer draws the local line, even if the anchor is still set.
        if (isWebPulling && !localWebPullReleased && client.field_1724 != null && localWebPullAnchor != null) {
            class_243 startWorld = getWebLineHandPosition(client.field_1724, context.tickDelta());
            class_243 start = startWorld.method_1020(camPos);
            // The visible end moves from the hand toward the anchor as shot progress goes from 0
            // to 1, so the web appears to travel out; the clamp keeps it from overshooting.
            class_243 visualEndWorld = startWorld.method_1019(localWebPullAnchor.method_1020(startWorld).method_1021(class_3532.method_15350(localWebPullShotProgress, 0.0, 1.0)));
            class_243 end = visualEndWorld.method_1020(camPos);
            // Below 1.5% progress the line would be nearly zero length, so it is skipped.
            if (localWebPullShotProgress > 0.015) {
                drawWebLine(matrices, buffer, start, end);
                renderCobwebElementsAlongLine(matrices, buffer, start, end);
            }
            // The wall mark shows only after the shot has fully reached the anchor.
            if (localWebPullShotProgress >= 1.0) {
                renderWebWallMark(matrices, buffer, localWebPullAnchor, localWebPullFace != null ? localWebPullFace : class_2350.field_11036, camPos);
            }
        }

        if (isWebSwinging && client.field_1724 != null && localWebSwingAnchor != null) {
            class_243 startWorld = getWebLineHandPosition(client.field_1724, context.tickDelta());
            class_243 start = startWorld.method_1020(camPos);
            class_243 visualEndWorld = startWorld.method_1019(localWebSwingAnchor.method_1020(startWorld).method_1021(class_3532.method_15350(localWebShotProgress, 0.0, 1.0)));
            class_243 end = visualEndWorld.method_1020(camPos);
            if (localWebShotProgress > 0.015) {
                drawWebLine(matrices, buffer, start, end);
                renderCobwebElementsAlongLine(matrices, buffer, start, end);
            }
            if (localWebShotProgress >= 1.0) {
                renderWebWallMark(matrices, buffer, localWebSwingAnchor, localWebSwingFace != null ? localWebSwingFace : class_2350.field_11036, camPos);
            }
        }

        // Iterating over a copy allows entries to be removed inside the loop without a
        // ConcurrentModificationException.
        for (Map.Entry<UUID, class_243> entry : new ArrayList<>(remoteWebSwingAnchors.entrySet())) {
            class_1297 ownerEntity = findClientEntityByUuid(client, entry.getKey());
            // Anchors whose owner is no longer a loaded player are dropped together with their
            // face, keeping both maps in step.
            if (!(ownerEntity instanceof class_742 ownerPlayer)) {
                remoteWebSwingAnchors.remove(entry.getKey());
                remoteWebSwingFaces.remove(entry.getKey());
                continue;
            }
            class_243 startWorld = getWebLineHandPosition(ownerPlayer, context.tickDelta());
            class_243 start = startWorld.method_1020(camPos);
            // Remote lines are always drawn at full length with no shot animation.
            class_243 end = entry.getValue().method_1020(camPos);
            drawWebLine(matrices, buffer, start, end);
            renderCobwebElementsAlongLine(matrices, buffer, start, end);
            renderWebWallMark(matrices, buffer, entry.getValue(), remoteWebSwingFaces.getOrDefault(entry.getKey(), class_2350.field_11036), camPos);
        }

        for (Map.Entry<UUID, class_243> entry : new ArrayList<>(remoteWebPullAnchors.entrySet())) {
            class_1297 ownerEntity = findClientEntityByUuid(client, entry.getKey());
            if (!(ownerEntity instanceof class_742 ownerPlayer)) {
                remoteWebPullAnchors.remove(entry.getKey());
                remoteWebPullFaces.remove(entry.getKey());
                continue;
            }
            class_243 startWorld = getWebLineHandPosition(ownerPlayer, context.tickDelta());
            class_243 start = startWorld.method_1020(camPos);
            class_243 end = entry.getValue().method_1020(camPos);
            drawWebLine(matrices, buffer, start, end);
            renderCobwebElementsAlongLine(matrices, buffer, start, end);
            renderWebWallMark(matrices, buffer, entry.getValue(), remoteWebPullFaces.getOrDefault(entry.getKey(), class_2350.field_11036), camPos);
        }

        // The local yank line is shown for only 9 ticks of age.
        if (client.field_1724 != null && localWebYankTargetUuid != null && localWebYankAge < 9) {
            class_1297 targetEntity = findClientEntityByUuid(client, localWebYankTargetUuid);
            if (targetEntity instanceof class_1309 livingTarget && livingTarget.method_5805()) {
            class_243 startWorld = getWebYankHandPosition(client.field_1724, livingTarget, context.tickDelta());
            class_243 targetWorld = getWebYankTargetPoint(livingTarget, context.tickDelta());
            // The yank line reaches the target within two ticks
            double progress = class_3532.method_15350((localWebYankAge + context.tickDelta()) / 2.0, 0.0, 1.0);
            class_243 visualEndWorld = startWorld.method_1019(targetWorld.method_1020(startWorld).method_1021(progress));
            class_243 start = startWorld.method_1020(camPos);
            class_243 end = visualEndWorld.method_1020(camPos);
            if (progress > 0.015) {
                drawWebLine(matrices, buffer, start, end);
                renderCobwebElementsAlongLine(matrices, buffer, start, end);
            }
            }
        }

        for (Map.Entry<UUID, UUID> entry : new ArrayList<>(remoteWebYankTargets.entrySet())) {
            class_1297 ownerEntity = findClientEntityByUuid(client, entry.getKey());
            class_1297 targetEntity = findClientEntityByUuid(client, entry.getValue());
            // A remote yank is dropped as soon as either end is missing or dead.
            if (!(ownerEntity instanceof class_1309 ownerLiving) || !(targetEntity instanceof class_1309 livingTarget)
                    || !ownerLiving.method_5805() || !livingTarget.method_5805()) {
                remoteWebYankTargets.remove(entry.getKey());
                continue;
            }
            class_243 start = getWebYankHandPosition(ownerLiving, livingTarget, context.tickDelta()).method_1020(camPos);
            class_243 end = getWebYankTargetPoint(livingTarget, context.tickDelta()).method_1020(camPos);
            drawWebLine(matrices, buffer, start, end);
            renderCobwebElementsAlongLine(matrices, buffer, start, end);
        }

        // Barrage and venom effects are drawn before the lingering wall marks; all of them share
        // one buffer.
        renderWebBarrageVfx(context, client, matrices, buffer, camPos);
        renderVenomPunchVfx(context, client, matrices, buffer, camPos);

        for (WebWallMark mark : new ArrayList<>(webWallMarks)) {
            renderWebWallMark(matrices, buffer, mark.anchor, mark.face, camPos);
        }
    }

    private static void renderWebBarrageVfx(WorldRenderContext context, class_310 client, class_4587 matrices,
            class_4588 buffer, class_243 camPos) {
        if (context == null || client == null || client.field_1687 == null || matrices == null || buffer == null || camPos == null) {
            return;
        }
        float partialTick = context.tickDelta();
        for (WebBarrageShotVisual visual : new ArrayList<>(webBarrageShotVisuals)) {
            class_1297 shooterEntity = findClientEntityByUuid(client, visual.shooterUuid);
            // A missing or dead shooter only hides the shot for this frame; the visual stays in
            // the list.
            if (!(shooterEntity instanceof class_1309 shooter) || !shooter.method_5805()) {
                continue;
            }
            class_243 startWorld = getWebBarrageHandPosition(shooter, visual.rightHand, partialTick);
            class_243 endWorld = getWebBarrageVisualEnd(client, visual, partialTick);
            // The shot covers its full distance in 1.6 ticks; at age 1 with partialTick 0.2 that
            // is a progress of 0.75.
            double progress = class_3532.method_15350((visual.age + partialTick) / 1.6, 0.0, 1.0);
            class_243 visualEndWorld = startWorld.method_1019(endWorld.method_1020(startWorld).method_1021(progress));
            class_243 start = startWorld.method_1020(camPos);
            class_243 end = visualEndWorld.method_1020(camPos);
            if (progress > 0.015) {
                drawWebLine(matrices, buffer, start, end);
                renderWebBarrageShotFilaments(matrices, buffer, start, end, visual.age + partialTick);
                renderCobwebElementsAlongLine(matrices, buffer, start, end);
            }
        }

        for (WebBarrageBindVisual visual : new ArrayList<>(webBarrageBindVisuals.values())) {
            class_1297 entity = findClientEntityByUuid(client, visual.targetUuid);
            if (!(entity instanceof class_1309 target) || !target.method_5805()) {
                // Bind visuals for targets that are gone or dead are removed while rendering.
                webBarrageBindVisuals.remove(visual.targetUuid);
                continue;
            }
            renderWebBarrageBinding(target, visual.stacks, partialTick, matrices, buffer, camPos);
        }
    }

    private static void renderWebBarrageShotFilaments(class_4587 matrices, class_4588 buffer, class_243 start, class_243 end, float age) {
        class_243 delta = end.method_1020(start);
        double length = delta.method_1033();
        // Shots shorter than 0.2 get no filaments.
        if (length < 0.2) return;
        class_243 dir = delta.method_1029();
        class_243 reference = Math.abs(dir.field_1351) > 0.88 ? new class_243(1.0, 0.0, 0.0) : new class_243(0.0, 1.0, 0.0);
        class_243 axisU = dir.method_1036(reference);
        if (axisU.method_1027() <= 0.0001) {
            axisU = new class_243(1.0, 0.0, 0.0);
        } else {
            axisU = axisU.method_1029();
        }
        // This axis is not checked for zero length, unlike axisU; it relies on axisU being
        // perpendicular to dir.
        class_243 axisV = dir.method_1036(axisU).method_1029();
        class_4587.class_4665 matrixStack = matrices.method_23760();
        // Three wavering strands trailing along the front part of the shot
        for (int strand = 0; strand < 3; strand++) {
            // The phase advances with age, so the strands waver over time; offsetting each strand
            // keeps them out of sync.
            double phase = age * 0.72 + strand * 2.17;
            double side = 0.018 + strand * 0.008;
            // Every strand starts at 46% of the shot and bends at 70%, so the filaments cover only
            // the front half.
            class_243 strandRoot = start.method_1019(delta.method_1021(0.46));
            class_243 strandBend = start.method_1019(delta.method_1021(0.7))
                    .method_1019(axisU.method_1021(Math.sin(phase) * side))
                    .method_1019(axisV.method_1021(Math.cos(phase * 1.31) * side));
            class_243 strandTip = end.method_1019(axisU.method_1021(Math.sin(phase + 0.8) * side * 0.65))
                    .method_1019(axisV.method_1021(Math.cos(phase * 1.17) * side * 0.65));
            drawWebSegmentColored(buffer, matrixStack, strandRoot, strandBend, 238, 238, 232, 150);
            drawWebSegmentColored(buffer, matrixStack, strandBend, strandTip, 244, 244, 238, 175);
        }
    }

}
