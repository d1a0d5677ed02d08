package com.rallato;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5134;
import net.minecraft.class_746;

import org.joml.Vector3f;

public class RallaToClient implements ClientModInitializer {
    private static final UUID SPIDER_POWER_HEALTH_UUID = UUID.fromString("b6b19a17-6d93-4d4e-8f73-2e6294d73782");
    private static int spiderSenseVisualTicks = 0;
    public static class_304 webPullKey;
    private static class_2350 localSpiderWallDirection = null;
    public static boolean isWebSwinging = false;
    public static boolean isWebPulling = false;
    private static class_243 localWebPullAnchor = null;
    private static class_2350 localWebPullFace = null;
    private static int localWebPullAge = 0;
    private static int webPullRefireCooldown = 0;
    private static boolean webPullKeyWasDown = false;
    private static double localWebPullShotProgress = 1.0D;
    private static double localWebPullShotPreviousProgress = 1.0D;
    private static boolean localWebPullAttachFxPlayed = true;
    private static boolean localWebPullReleased = false;
    private static boolean localWebPullReleaseMarkPlaced = false;

    /**
     * Interpolates the target's position by partialTicks and aims at 55% of its height, about the
     * torso. A null target gives the zero vector.
     */
    private static class_243 getWebYankTargetPoint(class_1309 target, float partialTicks) {
        if (target == null) {
            return class_243.field_1353;
        }

        double x = class_3532.method_16436((double) partialTicks, target.field_6038, target.method_23317());
        double y = class_3532.method_16436((double) partialTicks, target.field_5971, target.method_23318());
        double z = class_3532.method_16436((double) partialTicks, target.field_5989, target.method_23321());
        return new class_243(x, y + (double) target.method_17682() * 0.55D, z);
    }

    /**
     * Interpolated shoulder point 1.47 above the feet, offset 0.27 to the right of the body's
     * facing. With a target it moves 0.62 toward the target's torso. Without one it is raised
     * 0.18.
     */
    private static class_243 getWebYankHandPosition(class_1309 owner, class_1309 target, float partialTicks) {
        if (owner == null) {
            return class_243.field_1353;
        }

        double x = class_3532.method_16436((double) partialTicks, owner.field_6038, owner.method_23317());
        double y = class_3532.method_16436((double) partialTicks, owner.field_5971, owner.method_23318());
        double z = class_3532.method_16436((double) partialTicks, owner.field_5989, owner.method_23321());

        float bodyYaw = class_3532.method_16439(partialTicks, owner.field_6220, owner.field_6283);
        double yawRadians = Math.toRadians((double) bodyYaw);
        class_243 right = new class_243(-Math.cos(yawRadians), 0.0D, -Math.sin(yawRadians));
        class_243 shoulder = new class_243(x, y + 1.47D, z).method_1019(right.method_1021(0.27D));

        if (target == null) {
            return shoulder.method_1031(0.0D, 0.18D, 0.0D);
        }

        class_243 toTarget = getWebYankTargetPoint(target, partialTicks).method_1020(shoulder);
        // Avoids normalising a near-zero vector when the target overlaps the shoulder.
        if (toTarget.method_1027() <= 0.0001D) {
            return shoulder;
        }

        return shoulder.method_1019(toTarget.method_1029().method_1021(0.62D));
    }

    private static void playWebYankAttachParticles(class_310 client, class_1309 target) {
        if (client == null || client.field_1687 == null || target == null) {
            return;
        }

        class_243 center = getWebYankTargetPoint(target, 1.0F);

        for (int i = 0; i < 10; i++) {
            double angle = 2.0D * Math.PI * (double) i / 10.0D;
            double radius = Math.max(0.25D, target.method_17681() * 0.55D);
            client.field_1687.method_8406(
                    class_2398.field_11203,
                    center.field_1352 + Math.cos(angle) * radius,
                    center.field_1351 + ((double) (i % 3) * 0.08D),
                    center.field_1350 + Math.sin(angle) * radius,
                    Math.cos(angle) * 0.015D,
                    0.015D,
                    Math.sin(angle) * 0.015D
            );
        }
    }

    private static void playRemoteWebYankStartEffects(class_310 client, UUID ownerUuid, UUID targetUuid) {
        if (client == null || client.field_1687 == null) {
            return;
        }

        class_1297 ownerEntity = findClientEntityByUuid(client, ownerUuid);
        class_1297 targetEntity = findClientEntityByUuid(client, targetUuid);
        if (!(ownerEntity instanceof class_1309 owner) || !(targetEntity instanceof class_1309 target)) {
            return;
        }

        client.field_1687.method_8486(
                owner.method_23317(),
                owner.method_23318() + 1.25D,
                owner.method_23321(),
                RallaTo.WEB_SHOOT_SOUND,
                class_3419.field_15248,
                1.0F,
                1.0F,
                false
        );

        class_243 hand = getWebYankHandPosition(owner, target, 1.0F);
        class_243 targetPoint = getWebYankTargetPoint(target, 1.0F);
        spawnWebMuzzleParticles(client, hand, targetPoint, 6);
    }

    private static void updateLocalSpiderSense(class_310 client) {
        if (spiderSenseVisualTicks <= 0) {
            return;
        }

        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            spiderSenseVisualTicks = 0;
            return;
        }

        // The visual lasts 60 ticks. Particle arcs spawn only on even ticks in the first 12, so 6
        // bursts.
        int elapsed = 60 - spiderSenseVisualTicks;
        if (elapsed < 12 && elapsed % 2 == 0) {
            spawnSpiderSenseArcParticles(client);
        }

        spiderSenseVisualTicks--;
    }

    private static void spawnSpiderSenseArcParticles(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        class_746 player = client.field_1724;

        double centerX = player.method_23317();
        double centerY = player.method_23320() + 0.16D;
        double centerZ = player.method_23321();

        double yawRadians = Math.toRadians((double) player.method_36454());

        class_243 right = new class_243(
                -Math.cos(yawRadians),
                0.0D,
                -Math.sin(yawRadians)
        ).method_1029();

        class_243 backward = new class_243(
                Math.sin(yawRadians),
                0.0D,
                -Math.cos(yawRadians)
        ).method_1029();

        class_2390 goldDust = new class_2390(
                new Vector3f(1.0F, 0.64F, 0.08F),
                0.60F
        );

        for (int sideSign : new int[]{-1, 1}) {
            for (int i = 0; i < 3; i++) {
                // progress takes the values 0, 0.5 and 1, so the arc peaks at its middle point
                // through the sine term.
                double progress = (double) i / 2.0D;

                double sideDistance = 0.34D + progress * 0.24D;
                double height = 0.12D + Math.sin(progress * Math.PI) * 0.22D;
                double backDistance = 0.03D + progress * 0.05D;

                class_243 offset = right.method_1021((double) sideSign * sideDistance)
                        .method_1019(backward.method_1021(backDistance));

                client.field_1687.method_8406(
                        goldDust,
                        centerX + offset.field_1352,
                        centerY + height,
                        centerZ + offset.field_1350,
                        0.0D,
                        0.004D,
                        0.0D
                );
            }
        }

        client.field_1687.method_8406(
                goldDust,
                centerX - right.field_1352 * 0.15D,
                centerY + 0.38D,
                centerZ - right.field_1350 * 0.15D,
                0.0D,
                0.003D,
                0.0D
        );

        client.field_1687.method_8406(
                goldDust,
                centerX + right.field_1352 * 0.15D,
                centerY + 0.38D,
                centerZ + right.field_1350 * 0.15D,
                0.0D,
                0.003D,
                0.0D
        );
    }

    private static void renderSpiderSenseHud(class_332 graphics) {
        if (graphics == null || spiderSenseVisualTicks <= 0) {
            return;
        }

        class_310 client = class_310.method_1551();
        // Nothing is drawn while the HUD is hidden.
        if (client == null || client.field_1724 == null || client.field_1690.field_1842) {
            return;
        }

        int width = client.method_22683().method_4486();
        int height = client.method_22683().method_4502();

        // Places the icon relative to the bottom centre of the scaled window, next to the hotbar.
        int iconX = width / 2 - 105;
        int iconY = height - 41;

        int gold = 0xFFFFB31A;
        int lightGold = 0xFFFFE080;
        int darkGold = 0xFFB86E00;

        graphics.method_25294(iconX + 4, iconY + 3, iconX + 7, iconY + 6, gold);
        graphics.method_25294(iconX + 5, iconY + 2, iconX + 6, iconY + 7, lightGold);

        graphics.method_25294(iconX + 1, iconY + 1, iconX + 3, iconY + 2, gold);
        graphics.method_25294(iconX + 8, iconY + 1, iconX + 10, iconY + 2, gold);

        graphics.method_25294(iconX, iconY + 4, iconX + 3, iconY + 5, gold);
        graphics.method_25294(iconX + 8, iconY + 4, iconX + 11, iconY + 5, gold);

        graphics.method_25294(iconX + 1, iconY + 7, iconX + 3, iconY + 8, darkGold);
        graphics.method_25294(iconX + 8, iconY + 7, iconX + 10, iconY + 8, darkGold);

        graphics.method_25294(iconX + 3, iconY, iconX + 4, iconY + 2, lightGold);
        graphics.method_25294(iconX + 7, iconY, iconX + 8, iconY + 2, lightGold);
    }

    /**
     * Spider movement is granted by the presence of a max-health modifier with this UUID, so
     * adding or removing that modifier controls access.
     */
    private static boolean localPlayerCanUseSpiderMovement(class_310 client) {
        if (client == null || client.field_1724 == null) return false;
        class_1324 maxHealth = client.field_1724.method_5996(class_5134.field_23716);
        return maxHealth != null && maxHealth.method_6199(SPIDER_POWER_HEALTH_UUID) != null;
    }

    private static boolean localPlayerIsWearingFullBlackPanther(class_310 client) {
        if (client == null || client.field_1724 == null) return false;

        return client.field_1724.method_6118(class_1304.field_6169).method_31574(ModItems.BLACK_PANTHER_HELMET)
                && client.field_1724.method_6118(class_1304.field_6174).method_31574(ModItems.BLACK_PANTHER_CHESTPLATE)
                && client.field_1724.method_6118(class_1304.field_6172).method_31574(ModItems.BLACK_PANTHER_LEGGINGS)
                && client.field_1724.method_6118(class_1304.field_6166).method_31574(ModItems.BLACK_PANTHER_BOOTS);
    }

    private static boolean localPlayerIsWearingFullMarkII(class_310 client) {
        if (client == null || client.field_1724 == null) return false;

        return client.field_1724.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_II_HELMET)
                && client.field_1724.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE)
                && client.field_1724.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_II_LEGGINGS)
                && client.field_1724.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_II_BOOTS);
    }

    private static boolean localPlayerIsWearingFullMarkIII(class_310 client) {
        if (client == null || client.field_1724 == null) return false;

        return client.field_1724.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET)
                && client.field_1724.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE)
                && client.field_1724.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_III_LEGGINGS)
                && client.field_1724.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_III_BOOTS);
    }

    /**
     * A full armour set counts only when all four slots match the same set.
     */
    private static boolean localPlayerCanUseHeroFreeFall(class_310 client) {
        if (client == null || client.field_1724 == null) return false;

        return localPlayerCanUseSpiderMovement(client)
                || localPlayerIsWearingFullBlackPanther(client)
                || localPlayerIsWearingFullMarkII(client)
                || localPlayerIsWearingFullMarkIII(client)
                || RallaTo.superSoldiers.contains(client.field_1724.method_5667());
    }

    private static boolean localPlayerCanUseWallClimbing(class_310 client) {
        return localPlayerCanUseSpiderMovement(client)
                || localPlayerIsWearingFullBlackPanther(client);
    }

    /**
     * Like the pull anchor, but with an 80 block range, a 2.5 minimum and no height rule.
     */
    private static class_3965 findBestWebSwingAnchor(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) return null;

        class_746 player = client.field_1724;
        class_243 eye = player.method_33571();
        class_243 look = player.method_5720();
        if (look.method_1027() <= 0.0001D) return null;

        look = look.method_1029();
        class_243 end = eye.method_1019(look.method_1021(80.0D));

        class_3965 hit = client.field_1687.method_17742(new class_3959(
                eye,
                end,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                player
        ));

        if (hit.method_17783() != class_239.class_240.field_1332) return null;

        double distance = eye.method_1022(hit.method_17784());
        if (distance < 2.5D || distance > 80.0D) return null;

        return hit;
    }

    /**
     * Returns null unless a block is hit 3 to 60 blocks from the eye and at least 1.6 above the
     * feet. This limits pulls to anchors overhead, never at floor level.
     */
    private static class_3965 findWebPullAnchor(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) return null;

        class_746 player = client.field_1724;
        class_243 eye = player.method_33571();
        class_243 look = player.method_5720();
        if (look.method_1027() <= 0.0001D) return null;

        look = look.method_1029();
        class_243 end = eye.method_1019(look.method_1021(60.0D));

        class_3965 hit = client.field_1687.method_17742(new class_3959(
                eye,
                end,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                player
        ));

        if (hit.method_17783() != class_239.class_240.field_1332) return null;

        class_243 anchor = hit.method_17784();
        double distance = eye.method_1022(anchor);
        boolean highEnough = anchor.field_1351 >= player.method_23318() + 1.6D;
        if (!highEnough || distance < 3.0D || distance > 60.0D) return null;

        return hit;
    }

    /**
     * Runs once per client tick. The pull fires on the key's rising edge only, so holding the key
     * never chains pulls. It then goes through three phases by age: ticks 0 to 2 only animate the
     * shot, ticks 3 to 8 apply pull physics, tension is released at tick 9 or within 2.4 blocks of
     * the anchor, and the pull ends fully at tick 18.
     */
    private static void updateLocalWebPull(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null || webPullKey == null) return;

        // Counts down every tick even when no pull is active, so the cooldown runs out while the
        // player is idle.
        if (webPullRefireCooldown > 0) webPullRefireCooldown--;

        boolean keyDown = webPullKey.method_1434();
        boolean canPull = localPlayerCanUseSpiderMovement(client)
                && !isWebSwinging
                && !client.field_1724.method_7325()
                && !client.field_1724.method_6128()
                && !client.field_1724.method_5681()
                && !client.field_1724.method_5799();

        // Requires the key to be newly pressed this tick (it was up last tick), no pull already
        // running, the cooldown spent and the movement checks passed.
        if (keyDown && !webPullKeyWasDown && !isWebPulling && webPullRefireCooldown <= 0 && canPull) {
            class_3965 blockHit = findWebPullAnchor(client);
            if (blockHit != null) {
                localWebPullAnchor = blockHit.method_17784();
                localWebPullFace = blockHit.method_17780();
                localWebPullAge = 0;
                localWebPullShotProgress = 0.0D;
                localWebPullShotPreviousProgress = 0.0D;
                localWebPullAttachFxPlayed = false;
                localWebPullReleased = false;
                localWebPullReleaseMarkPlaced = false;
                isWebPulling = true;

                // Other movement states are cleared before the pull starts so their animations and
                // physics do not fight the pull's velocity.
                stopLocalWebZipAirFlip(false, false);
                stopLocalWebSwingAirPose(false);
                cancelLocalSpiderFreeFallForPriorityAction();
                localSpiderWallDirection = null;
                stopLocalSpiderWallAnimation();

                client.field_1724.method_5875(false);
                client.field_1724.field_6017 = 0.0F;
                // Creative flight is switched off, otherwise flying would ignore the velocity set
                // by the pull.
                if (client.field_1724.method_31549().field_7479) client.field_1724.method_31549().field_7479 = false;

                playLocalWebShootEffects(client, localWebPullAnchor);
                startLocalWebPullAnimation(client);

                // The server receives only the anchor position as three doubles in x, y, z order.
                // The server-side reader has to use the same order.
                class_2540 buf = PacketByteBufs.create();
                buf.writeDouble(localWebPullAnchor.field_1352);
                buf.writeDouble(localWebPullAnchor.field_1351);
                buf.writeDouble(localWebPullAnchor.field_1350);
                ClientPlayNetworking.send(new class_2960("rallato", "web_pull_start"), buf);
            }
        }

        if (isWebPulling) {
            // canPull is checked again every tick, so starting a swing, entering spectator mode,
            // flying with the elytra or entering water ends an active pull.
            boolean shouldCancel = !canPull
                    || localWebPullAnchor == null
                    || !client.field_1724.method_5805()
                    || client.field_1724.method_5765();

            if (shouldCancel) {
                stopLocalWebPull(client, true);
            } else {
                localWebPullAge++;
                if (!localWebPullReleased) {
                    updateLocalWebPullShotVisual(client);
                }

                // Measured from 0.95 above the feet, the same centre point the physics uses, so
                // the 2.4 release radius matches what the pull aims at.
                double distance = client.field_1724.method_19538().method_1031(0.0D, 0.95D, 0.0D).method_1022(localWebPullAnchor);
                if (!localWebPullReleased && distance <= 2.4D) {
                    releaseLocalWebPullTension(client, true);
                } else if (!localWebPullReleased && localWebPullAge >= 9) {
                    releaseLocalWebPullTension(client, true);
                } else if (!localWebPullReleased && localWebPullAge >= 3) {
                    applyLocalWebPullPhysics(client);
                }

                // Tick 18 ends the pull even when it was released early, keeping the trailing
                // visual a fixed length.
                if (localWebPullAge >= 18) stopLocalWebPull(client, false);
            }
        }

        // Stored after all handling so the next tick can spot a fresh press.
        webPullKeyWasDown = keyDown;
    }

    private static void applyLocalWebPullPhysics(class_310 client) {
        // Vertical speed is floored at 1.05 and horizontal speed capped at 1.35 before the overall
        // 3.2 cap, so the pull always lifts the player. Skipped once the tension is released, and
        // when the player already sits on the anchor (distance 0.001 or less), so normalising
        // never divides by zero.
        if (client == null || client.field_1724 == null || localWebPullAnchor == null || localWebPullReleased) return;

        class_746 player = client.field_1724;
        class_243 playerCenter = player.method_19538().method_1031(0.0D, 0.95D, 0.0D);
        class_243 toAnchor = localWebPullAnchor.method_1020(playerCenter);
        double distance = toAnchor.method_1033();
        if (distance <= 0.001D) return;

        double horizontalDistance = Math.sqrt(toAnchor.field_1352 * toAnchor.field_1352 + toAnchor.field_1350 * toAnchor.field_1350);
        class_243 horizontalDirection;
        if (horizontalDistance > 0.001D) {
            horizontalDirection = new class_243(toAnchor.field_1352 / horizontalDistance, 0.0D, toAnchor.field_1350 / horizontalDistance);
        } else {
            horizontalDirection = class_243.field_1353;
        }

        double distanceFactor = class_3532.method_15350(distance / 60.0D, 0.0D, 1.0D);
        double heightFactor = class_3532.method_15350(Math.max(0.0D, toAnchor.field_1351) / 28.0D, 0.0D, 1.0D);
        double horizontalShare = class_3532.method_15350(horizontalDistance / Math.max(distance, 0.001D), 0.0D, 1.0D);
        // Worked example: anchor 30 blocks away, all horizontal, gives distanceFactor 0.5 and
        // horizontalShare 1.0, so (0.52 + 0.31) * 1.0 = 0.83 blocks per tick sideways.
        double targetHorizontalSpeed = (0.52D + 0.62D * distanceFactor) * (0.28D + 0.72D * horizontalShare);
        // Same example with no height gain: 1.18 + 0.29 + 0 = 1.47 upward, well above the 1.05
        // floor applied below.
        double targetVerticalSpeed = 1.18D + 0.58D * distanceFactor + 0.38D * heightFactor;
        class_243 desiredVelocity = horizontalDirection.method_1021(targetHorizontalSpeed).method_1031(0.0D, targetVerticalSpeed, 0.0D);

        class_243 currentVelocity = player.method_18798();
        // Blends 28% of the current velocity with 72% of the target, so direction changes ease in
        // over a few ticks instead of snapping.
        class_243 nextVelocity = currentVelocity.method_1021(0.28D).method_1019(desiredVelocity.method_1021(0.72D));

        if (nextVelocity.field_1351 < 1.05D) nextVelocity = new class_243(nextVelocity.field_1352, 1.05D, nextVelocity.field_1350);

        double horizontalSpeed = Math.sqrt(nextVelocity.field_1352 * nextVelocity.field_1352 + nextVelocity.field_1350 * nextVelocity.field_1350);
        if (horizontalSpeed > 1.35D) {
            double horizontalScale = 1.35D / horizontalSpeed;
            nextVelocity = new class_243(nextVelocity.field_1352 * horizontalScale, nextVelocity.field_1351, nextVelocity.field_1350 * horizontalScale);
        }

        double speed = nextVelocity.method_1033();
        if (speed > 3.2D) nextVelocity = nextVelocity.method_1021(3.2D / speed);
        // Flag turned on only while the pull drives the player. Release and cancel turn it back
        // off.
        player.method_5875(true);

        player.method_18799(nextVelocity);
        // Fall distance is reset every tick of the pull so the upward launch never builds up fall
        // damage.
        player.field_6017 = 0.0F;
        // Marks the velocity as changed, so the value set here is the one that takes effect.
        player.field_6007 = true;
    }

    /**
     * Idempotent: only the first call has any effect. The landing and the wall mark apply only if
     * the shot reached 80% of its travel, so a pull cut short leaves no mark.
     */
    private static void releaseLocalWebPullTension(class_310 client, boolean notifyServer) {
        if (localWebPullReleased) return;
        localWebPullReleased = true;

        if (client != null && client.field_1724 != null && isWebPulling && localWebPullShotProgress >= 0.80D) {
            armSpiderLanding(2);
        }

        // Not done while swinging, because the swing owns the player's flag and velocity at that
        // point.
        if (client != null && client.field_1724 != null && !isWebSwinging) {
            client.field_1724.method_5875(false);
            client.field_1724.field_6017 = 0.0F;
            client.field_1724.field_6007 = true;
        }

        if (!localWebPullReleaseMarkPlaced && localWebPullAnchor != null && localWebPullShotProgress >= 0.80D) {
            // Falls back to the up face when no face was recorded.
            addWebWallMark(localWebPullAnchor, localWebPullFace != null ? localWebPullFace : class_2350.field_11036);
            localWebPullReleaseMarkPlaced = true;
        }

        if (notifyServer) ClientPlayNetworking.send(new class_2960("rallato", "web_pull_stop"), PacketByteBufs.create());
    }

}
