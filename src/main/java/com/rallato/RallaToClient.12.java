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
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

public class RallaToClient implements ClientModInitializer {
    private static final Map<UUID, Integer> syncedPlayerAnimationTimers = new HashMap<>();
    private static final Map<UUID, String> syncedPlayerAnimationNames = new HashMap<>();
    private static int venomPunchAnimationTicks = 0;
    private static int venomPunchVisualAge = 0;

    private static final Map<UUID, class_243> venomPunchRenderedHandPositions = new HashMap<>();
    private static final List<VenomImpactVisual> venomPunchImpactVisuals = new ArrayList<>();

    private static final class VenomImpactVisual {
        private final UUID attackerUuid;
        private final UUID targetUuid;
        private final class_243 fallbackCenter;
        private int age;

        private VenomImpactVisual(UUID attackerUuid, UUID targetUuid, class_243 fallbackCenter) {
            this.attackerUuid = attackerUuid;
            this.targetUuid = targetUuid;
            this.fallbackCenter = fallbackCenter;
            this.age = 0;
        }
    }

    private static void renderWebBarrageBinding(
            class_1309 entity,
            int barrageStacks,
            float tickDelta,
            class_4587 matrices,
            class_4588 lineConsumer,
            class_243 cameraPos
    ) {
        if (entity == null || barrageStacks <= 0) {
            return;
        }

        // Clamps the stack count to 1..8; every extra decoration below is gated on this rank, so
        // stacks beyond 8 add nothing.
        int rank = class_3532.method_15340(barrageStacks, 1, 8);

        double x = class_3532.method_16436(tickDelta, entity.field_6038, entity.method_23317());
        double y = class_3532.method_16436(tickDelta, entity.field_5971, entity.method_23318());
        double z = class_3532.method_16436(tickDelta, entity.field_5989, entity.method_23321());

        double radius = Math.max(0.30D, entity.method_17681() * 0.60D);
        double height = Math.max(0.95D, entity.method_17682());

        float bodyYaw = class_3532.method_16439(
                tickDelta,
                entity.field_6220,
                entity.field_6283
        );

        double yawRadians = Math.toRadians(bodyYaw);
        // Forward and right are horizontal unit vectors built from body yaw, so the web turns with
        // the body and not with the head.
        class_243 forward = new class_243(-Math.sin(yawRadians), 0.0D, Math.cos(yawRadians));
        class_243 right = new class_243(-Math.cos(yawRadians), 0.0D, -Math.sin(yawRadians));
        class_243 up = new class_243(0.0D, 1.0D, 0.0D);

        class_243 centerWorld = new class_243(x, y, z);
        // Positions are made relative to the camera before drawing, as the line consumer expects
        // camera-space vertices.
        class_243 origin = centerWorld.method_1020(cameraPos);

        // Animation time comes from the entity's age, so every entity's web shifts at its own
        // phase; 100 ticks give 1.8 radians.
        double time = entity.field_6012 * 0.018D;
        // Rank 1 draws 3 strands and rank 8 draws 10.
        int strands = 2 + rank;

        for (int i = 0; i < strands; i++) {
            double a0 = time + i * 2.17D;
            double a1 = a0 + 1.75D + (i % 3) * 0.44D;

            // (i % 6) / 5 steps through 0, 0.2 ... 1.0, so the strand bottoms spread from 0.12 to
            // 0.84 of the height and repeat every six strands.
            double h0 = 0.12D + ((i % 6) / 5.0D) * 0.72D;
            double h1 = 0.14D + (((i * 3 + 2) % 6) / 5.0D) * 0.70D;

            class_243 lower = origin
                    .method_1019(right.method_1021(Math.cos(a0) * radius))
                    .method_1019(forward.method_1021(Math.sin(a0) * radius))
                    .method_1019(up.method_1021(height * h0));

            class_243 upper = origin
                    .method_1019(right.method_1021(Math.cos(a1) * radius))
                    .method_1019(forward.method_1021(Math.sin(a1) * radius))
                    .method_1019(up.method_1021(height * h1));

            drawWebLine(matrices, lineConsumer, lower, upper);
        }

        // With rank clamped to at least 1 this patch is always drawn; the later patches are added
        // one per rank up to 6, and a last one at rank 8.
        if (rank >= 1) {
            renderWebBarrageCobwebPatch(
                    matrices,
                    lineConsumer,
                    origin.method_1019(forward.method_1021(radius * 1.01D)).method_1019(up.method_1021(height * 0.22D)),
                    right,
                    up,
                    Math.min(0.23D, radius * 0.78D),
                    Math.min(0.20D, height * 0.16D),
                    time
            );
        }

        if (rank >= 2) {
            renderWebBarrageCobwebPatch(
                    matrices,
                    lineConsumer,
                    origin.method_1019(right.method_1021(radius * 1.01D)).method_1019(up.method_1021(height * 0.31D)),
                    forward,
                    up,
                    Math.min(0.24D, radius * 0.82D),
                    Math.min(0.22D, height * 0.17D),
                    time + 0.7D
            );
        }

        if (rank >= 3) {
            renderWebBarrageCobwebPatch(
                    matrices,
                    lineConsumer,
                    origin.method_1019(forward.method_1021(radius * 1.02D)).method_1019(up.method_1021(height * 0.48D)),
                    right,
                    up,
                    Math.min(0.29D, radius * 0.95D),
                    Math.min(0.26D, height * 0.19D),
                    time + 1.3D
            );
        }

        if (rank >= 4) {
            renderWebBarrageCobwebPatch(
                    matrices,
                    lineConsumer,
                    origin.method_1019(right.method_1021(-radius * 1.01D)).method_1019(up.method_1021(height * 0.56D)),
                    forward,
                    up,
                    Math.min(0.27D, radius * 0.90D),
                    Math.min(0.25D, height * 0.18D),
                    time + 2.1D
            );
        }

        if (rank >= 5) {
            renderWebBarrageCobwebPatch(
                    matrices,
                    lineConsumer,
                    origin.method_1019(forward.method_1021(-radius * 1.01D)).method_1019(up.method_1021(height * 0.70D)),
                    right,
                    up,
                    Math.min(0.30D, radius),
                    Math.min(0.27D, height * 0.19D),
                    time + 2.8D
            );
        }

        if (rank >= 6) {
            renderWebBarrageCobwebPatch(
                    matrices,
                    lineConsumer,
                    origin.method_1019(right.method_1021(radius * 0.98D)).method_1019(up.method_1021(height * 0.76D)),
                    forward,
                    up,
                    Math.min(0.26D, radius * 0.88D),
                    Math.min(0.23D, height * 0.17D),
                    time + 3.5D
            );
        }

        if (rank >= 5) {
            // Ring count is 2 at ranks 5-6, 3 at rank 7 and 4 at rank 8; the rings sit at 0.18,
            // 0.35, 0.52 and 0.69 of the height.
            int ringCount = rank >= 8 ? 4 : rank >= 7 ? 3 : 2;

            for (int ring = 0; ring < ringCount; ring++) {
                double ringY = height * (0.18D + ring * 0.17D);
                int segments = 8;

                for (int i = 0; i < segments; i++) {
                    double a0 = time + i * (Math.PI * 2.0D / segments);
                    double a1 = time + (i + 1) * (Math.PI * 2.0D / segments);

                    class_243 p0 = origin
                            .method_1019(right.method_1021(Math.cos(a0) * radius))
                            .method_1019(forward.method_1021(Math.sin(a0) * radius))
                            .method_1019(up.method_1021(ringY));

                    class_243 p1 = origin
                            .method_1019(right.method_1021(Math.cos(a1) * radius))
                            .method_1019(forward.method_1021(Math.sin(a1) * radius))
                            .method_1019(up.method_1021(ringY + Math.sin(i * 1.7D + time) * 0.025D));

                    drawWebLine(matrices, lineConsumer, p0, p1);
                }
            }
        }

        if (rank >= 7) {
            // At rank 7 two crossing lines form an X across the chest at 61% of the height.
            class_243 chest = origin.method_1019(up.method_1021(height * 0.61D));

            drawWebLine(
                    matrices,
                    lineConsumer,
                    chest.method_1019(right.method_1021(-radius)).method_1019(up.method_1021(-height * 0.16D)),
                    chest.method_1019(right.method_1021(radius)).method_1019(up.method_1021(height * 0.15D))
            );

            drawWebLine(
                    matrices,
                    lineConsumer,
                    chest.method_1019(right.method_1021(radius)).method_1019(up.method_1021(-height * 0.16D)),
                    chest.method_1019(right.method_1021(-radius)).method_1019(up.method_1021(height * 0.15D))
            );
        }

        if (rank >= 8) {
            renderWebBarrageCobwebPatch(
                    matrices,
                    lineConsumer,
                    origin.method_1019(forward.method_1021(radius * 1.03D)).method_1019(up.method_1021(height * 0.79D)),
                    right,
                    up,
                    Math.min(0.34D, radius * 1.06D),
                    Math.min(0.31D, height * 0.20D),
                    time + 4.2D
            );
        }
    }

    private static void renderWebBarrageCobwebPatch(
            class_4587 matrices,
            class_4588 lineConsumer,
            class_243 center,
            class_243 right,
            class_243 up,
            double radiusRight,
            double radiusUp,
            double seed
    ) {
        // The caller passes values that have already been computed, but this method can also be
        // called on its own, so nulls are guarded here as well.
        if (matrices == null || lineConsumer == null || center == null || right == null || up == null) {
            return;
        }

        class_4587.class_4665 entry = matrices.method_23760();
        int rays = 6;

        class_243[] outer = new class_243[rays];
        class_243[] middle = new class_243[rays];
        class_243[] inner = new class_243[rays];

        for (int i = 0; i < rays; i++) {
            double angle = seed + i * (Math.PI * 2.0D / rays);
            // Each ray is shortened by up to 10%, driven by webNoise, so that the patches are not
            // perfect hexagons.
            double rayWobble = 0.90D + webNoise(seed * 2.7D + i * 3.11D) * 0.10D;

            class_243 radial = right.method_1021(Math.cos(angle) * radiusRight * rayWobble)
                    .method_1019(up.method_1021(Math.sin(angle) * radiusUp * rayWobble));

            outer[i] = center.method_1019(radial);
            // Inner and middle rings sit at 34% and 66% of each ray, and both are joined around
            // the patch in the next loop.
            middle[i] = center.method_1019(radial.method_1021(0.66D));
            inner[i] = center.method_1019(radial.method_1021(0.34D));

            drawWebSegmentColored(
                    lineConsumer,
                    entry,
                    center,
                    outer[i],
                    240,
                    240,
                    234,
                    185
            );
        }

        for (int i = 0; i < rays; i++) {
            // The index wraps around, so ray 5 connects back to ray 0 and the rings close.
            int next = (i + 1) % rays;

            drawWebSegmentColored(
                    lineConsumer,
                    entry,
                    inner[i],
                    inner[next],
                    232,
                    232,
                    226,
                    150
            );

            drawWebSegmentColored(
                    lineConsumer,
                    entry,
                    middle[i],
                    middle[next],
                    236,
                    236,
                    230,
                    165
            );
        }

        // Two fainter cross threads, from inner 0 to middle 2 and from inner 3 to middle 5, break
        // up the symmetry.
        drawWebSegmentColored(
                lineConsumer,
                entry,
                inner[0],
                middle[2],
                228,
                228,
                222,
                120
        );

        drawWebSegmentColored(
                lineConsumer,
                entry,
                inner[3],
                middle[5],
                228,
                228,
                222,
                120
        );
    }

    private static void renderVenomPunchVfx(
            WorldRenderContext context,
            class_310 client,
            class_4587 matrices,
            class_4588 lineConsumer,
            class_243 cameraPos
    ) {
        if (context == null || client == null || client.field_1687 == null || matrices == null || lineConsumer == null || cameraPos == null) {
            return;
        }

        float tickDelta = context.tickDelta();
        class_1309 clientPlayer = client.field_1724;

        if (clientPlayer != null && venomPunchAnimationTicks > 0) {
            // The local swing has no synced timer, so its age is the client-side counter plus the
            // partial tick.
            float localVisualAge = venomPunchVisualAge + tickDelta;
            renderVenomChargeOnEntity(clientPlayer, localVisualAge, tickDelta, matrices, lineConsumer, cameraPos);
        }

        // Iterates over a snapshot of the entries so the synced maps can change during the loop
        // without a ConcurrentModificationException.
        List<Map.Entry<UUID, String>> activeAnimations = new ArrayList<>(syncedPlayerAnimationNames.entrySet());

        for (Map.Entry<UUID, String> entry : activeAnimations) {
            if (!"venom_punch".equals(entry.getValue())) {
                continue;
            }

            class_1297 entity = findClientEntityByUuid(client, entry.getKey());

            if (!(entity instanceof class_1309 livingEntity) || !livingEntity.method_5805()) {
                continue;
            }

            int remaining = syncedPlayerAnimationTimers.getOrDefault(entry.getKey(), 0);
            // The server timer counts down from 22 while local age counts up, so 22 - remaining
            // converts it; with remaining = 22 and tickDelta 0.5 the age is 0.5, and with
            // remaining = 4 it is 18.5, already past the 18-tick cutoff in
            // renderVenomChargeOnEntity.
            float visualAge = Math.max(0.0F, 22 - remaining + tickDelta);
            renderVenomChargeOnEntity(livingEntity, visualAge, tickDelta, matrices, lineConsumer, cameraPos);
        }

        // Copies the impact list for the same reason: entries may be added or removed elsewhere
        // while this frame is drawn.
        List<VenomImpactVisual> impactVisuals = new ArrayList<>(venomPunchImpactVisuals);

        for (VenomImpactVisual impactVisual : impactVisuals) {
            class_1297 target = findClientEntityByUuid(client, impactVisual.targetUuid);
            // The stored fallback center is used whenever the target is not found, is not a living
            // entity, or is dead, together with the default 0.75 x 1.80 size.
            class_243 impactCenter = impactVisual.fallbackCenter;
            double impactWidth = 0.75D;
            double impactHeight = 1.80D;

            if (target instanceof class_1309 livingEntity && livingEntity.method_5805()) {
                double x = class_3532.method_16436(tickDelta, livingEntity.field_6038, livingEntity.method_23317());
                double y = class_3532.method_16436(tickDelta, livingEntity.field_5971, livingEntity.method_23318());
                double z = class_3532.method_16436(tickDelta, livingEntity.field_5989, livingEntity.method_23321());
                // Centres the impact just above mid-height; a 1.8 tall target puts it 0.936 above
                // its feet.
                impactCenter = new class_243(x, y + livingEntity.method_17682() * 0.52D, z);
                impactWidth = Math.max(0.55D, livingEntity.method_17681());
                impactHeight = Math.max(1.00D, livingEntity.method_17682());
            }

            renderVenomImpactOnTarget(
                    impactCenter.method_1020(cameraPos),
                    impactWidth,
                    impactHeight,
                    impactVisual.age + tickDelta,
                    impactVisual.attackerUuid,
                    matrices,
                    lineConsumer
            );
        }
    }

    private static void renderVenomChargeOnEntity(
            class_1309 entity,
            float visualAge,
            float tickDelta,
            class_4587 matrices,
            class_4588 lineConsumer,
            class_243 cameraPos
    ) {
        if (entity == null) {
            return;
        }

        // Outside 0..18 ticks nothing is drawn; 18 matches the finish value below, where intensity
        // reaches zero.
        if (visualAge < 0.0F || visualAge > 18.0F) {
            return;
        }

        float hold = 6.0F;
        float attack = 8.0F;
        float finish = 18.0F;

        // Ramps up during the wind-up, peaks at the strike, then fades out.
        float intensity;

        if (visualAge <= hold) {
            intensity = class_3532.method_15363(visualAge / hold, 0.0F, 1.0F);
        } else if (visualAge <= attack) {
            intensity = 1.0F;
        } else {
            // Fades linearly over ticks 8..18; at age 13 t is 0.5 and intensity 0.5.
            float t = (visualAge - attack) / (finish - attack);
            intensity = class_3532.method_15363(1.0F - t, 0.0F, 1.0F);
        }

        // Skips nearly invisible frames; the fade reaches 0.02 at about age 17.8.
        if (intensity <= 0.02F) {
            return;
        }

        class_243 fistPos = getVenomPunchFistPosition(entity, visualAge, tickDelta);
        class_243 corePos = getVenomChargeCorePosition(entity, tickDelta);

        class_243 fist = fistPos.method_1020(cameraPos);
        class_243 core = corePos.method_1020(cameraPos);

        float bodyYaw = class_3532.method_16439(tickDelta, entity.field_6220, entity.field_6283);
        double yawRadians = Math.toRadians(bodyYaw);

        class_243 right = new class_243(-Math.cos(yawRadians), 0.0D, -Math.sin(yawRadians));
        class_243 forward = new class_243(-Math.sin(yawRadians), 0.0D, Math.cos(yawRadians));
        class_243 up = new class_243(0.0D, 1.0D, 0.0D);

        class_243 shoulder = core
                .method_1019(right.method_1021(0.18D))
                .method_1019(up.method_1021(0.10D))
                .method_1019(forward.method_1021(-0.05D));

        double worldTime = entity.field_6012 + tickDelta;
        // Alpha scales with intensity, so at intensity 0.5 strong bolts use 112 and soft ones 85.
        int alphaStrong = (int) (225.0F * intensity);
        int alphaSoft = (int) (170.0F * intensity);

        for (int i = 0; i < 6; i++) {
            double angle = i * (Math.PI / 3.0D) + worldTime * 0.18D;
            double radius = 0.10D + 0.08D * intensity;
            radius *= 0.85D + 0.18D * Math.sin(worldTime * 0.27D + i);

            class_243 orbit = core
                    .method_1019(right.method_1021(Math.cos(angle) * radius))
                    .method_1019(forward.method_1021(Math.sin(angle) * radius * 0.90D))
                    .method_1019(up.method_1021(Math.sin(angle * 1.6D + worldTime * 0.23D) * radius * 0.75D));

            drawVenomBolt(
                    matrices,
                    lineConsumer,
                    core,
                    orbit,
                    3,
                    0.042D + intensity * 0.016D,
                    worldTime * 1.1D + i * 19.0D,
                    alphaSoft
            );
        }

        for (int i = 0; i < 4; i++) {
            class_243 start = (i % 2 == 0 ? core : shoulder)
                    .method_1019(right.method_1021((i - 1.5D) * 0.055D))
                    .method_1019(up.method_1021((i - 1.5D) * 0.022D));

            class_243 end = fist.method_1019(right.method_1021((1.5D - i) * 0.015D));

            drawVenomBolt(
                    matrices,
                    lineConsumer,
                    start,
                    end,
                    6,
                    0.052D + intensity * 0.028D,
                    worldTime * 0.92D + i * 11.7D,
                    alphaStrong
            );
        }

        // Spark count grows from 4 at zero intensity to 8 at full; the cast truncates, so
        // intensity 0.9 gives 7.
        int sparks = 4 + (int) (intensity * 4.0F);

        for (int i = 0; i < sparks; i++) {
            double a = i * 1.618D + worldTime * (0.10D + i * 0.015D);
            double y = 0.10D + 0.20D * Math.sin(worldTime * 0.23D + i * 1.17D);
            double r = 0.22D + 0.10D * intensity;

            class_243 spark = core
                    .method_1019(right.method_1021(Math.cos(a) * r))
                    .method_1019(forward.method_1021(Math.sin(a) * r * 0.85D))
                    .method_1019(up.method_1021(y));

            class_243 sparkEnd = spark
                    .method_1019(right.method_1021(Math.cos(a + 0.9D) * 0.18D))
                    .method_1019(forward.method_1021(Math.sin(a + 0.9D) * 0.18D))
                    .method_1019(up.method_1021(Math.sin(a * 1.5D) * 0.10D));

            drawVenomBolt(
                    matrices,
                    lineConsumer,
                    spark,
                    sparkEnd,
                    3,
                    0.034D + intensity * 0.014D,
                    worldTime * 1.37D + i * 7.9D,
                    (int) (160.0F * intensity)
            );
        }

        // Bolt count runs from 6 up to 12 at full intensity, truncated the same way.
        int boltCount = 6 + (int) (intensity * 6.0F);

        for (int i = 0; i < boltCount; i++) {
            // 2.399963 radians is the golden angle, which spreads successive bolts around the fist
            // without clustering.
            double a = i * 2.399963D + worldTime * (0.12D + i * 0.007D);
            double rand = Math.sin(i * 1.77D + worldTime * 0.19D);
            double radius = 0.12D + 0.18D * intensity;
            radius *= 0.80D + 0.22D * Math.sin(i * 2.1D + worldTime * 0.27D);

            class_243 boltTarget = fist
                    .method_1019(right.method_1021(Math.cos(a) * radius))
                    .method_1019(up.method_1021(rand * radius * 0.92D))
                    .method_1019(forward.method_1021(Math.sin(a) * radius * 0.82D));

            drawVenomBolt(
                    matrices,
                    lineConsumer,
                    fist,
                    boltTarget,
                    3 + (i % 2),
                    0.038D + intensity * 0.015D,
                    worldTime + i * 13.0D,
                    alphaStrong
            );
        }

        // A triangular pulse centred on the strike tick 8 that is positive only within 2.4 ticks
        // of it, so the burst shows between ages 5.6 and 10.4 and peaks at 8.
        float impactPulse = 1.0F - Math.abs(visualAge - attack) / 2.4F;

        if (impactPulse > 0.0F) {
            impactPulse = class_3532.method_15363(impactPulse, 0.0F, 1.0F);

            for (int i = 0; i < 9; i++) {
                double a = i * 0.83D + worldTime * 0.05D;
                double radius = (0.42D + i * 0.06D) * impactPulse;

                class_243 target = fist
                        .method_1019(forward.method_1021(0.14D + radius * (0.35D + 0.62D * Math.sin(a * 1.6D))))
                        .method_1019(right.method_1021(Math.cos(a) * radius))
                        .method_1019(up.method_1021(Math.sin(a * 1.43D) * radius * 0.72D));

                drawVenomBolt(
                        matrices,
                        lineConsumer,
                        fist,
                        target,
                        4,
                        0.070D,
                        worldTime * 1.20D + i * 31.0D,
                        (int) (238.0F * impactPulse)
                );
            }
        }
    }

    private static class_243 getVenomPunchFistPosition(class_1309 entity, float visualAge, float tickDelta) {
        class_243 capturedHand = venomPunchRenderedHandPositions.get(entity.method_5667());

        // A captured hand position is preferred only while that entity's punch animation is
        // active, so stale positions left in the map after the animation ends are ignored.
        if (capturedHand != null && isVenomPunchAnimationActive(entity.method_5667())) {
            return capturedHand;
        }

        double x = class_3532.method_16436(tickDelta, entity.field_6038, entity.method_23317());
        double y = class_3532.method_16436(tickDelta, entity.field_5971, entity.method_23318());
        double z = class_3532.method_16436(tickDelta, entity.field_5989, entity.method_23321());

        float bodyYaw = class_3532.method_16439(tickDelta, entity.field_6220, entity.field_6283);
        double yawRadians = Math.toRadians(bodyYaw);

        class_243 right = new class_243(-Math.cos(yawRadians), 0.0D, -Math.sin(yawRadians));
        class_243 forward = new class_243(-Math.sin(yawRadians), 0.0D, Math.cos(yawRadians));
        class_243 up = new class_243(0.0D, 1.0D, 0.0D);

        class_243 shoulder = new class_243(x, y + 1.47D, z)
                .method_1019(right.method_1021(0.27D))
                .method_1019(forward.method_1021(0.01D));

        // These phase boundaries must stay equal to hold, attack and finish in
        // renderVenomChargeOnEntity, or the fist path and the charge intensity drift out of step.
        float readyAge = 6.0F;
        float attackAge = 8.0F;
        float fallbackEnd = 18.0F;

        double forwardOffset;
        double sideOffset;
        double verticalOffset;

        // Each phase starts at the previous phase's end values (0.02, 0.07, -0.02, then 0.56,
        // -0.01, -0.10), so the fallback fist path is continuous across phase changes.
        if (visualAge <= readyAge) {
            double t = smoothstep(class_3532.method_15363(visualAge / readyAge, 0.0F, 1.0F));
            forwardOffset = lerpDouble(-0.10D, 0.02D, t);
            sideOffset = lerpDouble(0.02D, 0.07D, t);
            verticalOffset = lerpDouble(-0.08D, -0.02D, t);
        } else if (visualAge <= attackAge) {
            double t = smoothstep(class_3532.method_15363((visualAge - readyAge) / (attackAge - readyAge), 0.0F, 1.0F));
            // The thrust covers 0.54 forward in only 2 ticks, which is the visible punch.
            forwardOffset = lerpDouble(0.02D, 0.56D, t);
            sideOffset = lerpDouble(0.07D, -0.01D, t);
            verticalOffset = lerpDouble(-0.02D, -0.10D, t);
        } else {
            double t = smoothstep(class_3532.method_15363((visualAge - attackAge) / (fallbackEnd - attackAge), 0.0F, 1.0F));
            forwardOffset = lerpDouble(0.56D, 0.18D, t);
            sideOffset = lerpDouble(-0.01D, 0.04D, t);
            verticalOffset = lerpDouble(-0.10D, -0.04D, t);
        }

        return shoulder
                .method_1019(forward.method_1021(forwardOffset))
                .method_1019(right.method_1021(sideOffset))
                .method_1019(up.method_1021(verticalOffset));
    }

    private static class_243 getVenomChargeCorePosition(class_1309 entity, float tickDelta) {
        double x = class_3532.method_16436(tickDelta, entity.field_6038, entity.method_23317());
        double y = class_3532.method_16436(tickDelta, entity.field_5971, entity.method_23318());
        double z = class_3532.method_16436(tickDelta, entity.field_5989, entity.method_23321());

        float bodyYaw = class_3532.method_16439(tickDelta, entity.field_6220, entity.field_6283);
        double yawRadians = Math.toRadians(bodyYaw);

        class_243 right = new class_243(-Math.cos(yawRadians), 0.0D, -Math.sin(yawRadians));
        class_243 forward = new class_243(-Math.sin(yawRadians), 0.0D, Math.cos(yawRadians));

        // The charge core sits 1.08 above the feet, slightly forward and to the right of the body.
        return new class_243(x, y + 1.08D, z)
                .method_1019(forward.method_1021(0.03D))
                .method_1019(right.method_1021(0.08D));
    }
}
