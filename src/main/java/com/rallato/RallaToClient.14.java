package com.rallato;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;

public class RallaToClient implements ClientModInitializer {
    private static final Map<UUID, Integer> syncedPlayerAnimationTimers = new HashMap<>();
    private static final Map<UUID, String> syncedPlayerAnimationNames = new HashMap<>();
    private static class_2350 localSpiderWallDirection = null;
    private static final Map<UUID, class_2350> remoteSpiderWallDirections = new HashMap<>();
    
    private static ModifierLayer<IAnimation> spiderWallLayer = null;
    private static String currentSpiderWallAnimation = "";
    public static boolean isWebSwinging = false;
    public static boolean isWebPulling = false;


    
    private static boolean webZipAirFlipPlaying = false;
    private static ModifierLayer<IAnimation> webSwingReleaseLayer = null;
    private static int webSwingReleaseTicks = 0;
    private static boolean webSwingBetweenSwings = false;
    private static boolean webSwingAirPosePlaying = false;

    
    private static ModifierLayer<IAnimation> spiderLandingLayer = null;
    private static boolean spiderLandingPlaying = false;
    private static int spiderLandingTicks = 0;
    private static boolean spiderLandingWasOnGround = true;
    private static int spiderLandingAirTicks = 0;
    private static int spiderLandingArmedSource = 0;

    /**
     * Source 0 means not armed, so arming with 0 is ignored instead of clearing an existing arm.
     */
    private static void armSpiderLanding(int source) {
        if (source == 0) {
            return;
        }

        spiderLandingArmedSource = source;
    }

    private static void clearSpiderLandingArm() {
        spiderLandingArmedSource = 0;
        spiderLandingAirTicks = 0;
    }

    private static void updateLocalSpiderLanding(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            resetSpiderLandingTracking();
            stopLocalSpiderLanding(false);
            return;
        }

        class_746 player = client.field_1724;
        boolean spiderMovementAvailable = localPlayerCanUseSpiderMovement(client)
                && !player.method_7325()
                && !player.method_5765()
                && !player.method_6128()
                && !player.method_5681()
                && !player.method_5799()
                && player.method_5805();

        // When spider movement is unavailable, the arm is dropped but the ground flag still
        // follows the player, so regaining it in midair does not count as a fresh landing.
        if (!spiderMovementAvailable) {
            resetSpiderLandingTracking();
            stopLocalSpiderLanding(false);
            spiderLandingWasOnGround = player.method_24828();
            return;
        }

        // Any web or wall action takes over from the landing pose.
        if (spiderLandingPlaying && (isWebPulling || isWebSwinging || webZipAirFlipPlaying
                || localSpiderWallDirection != null
                || currentSpiderWallAnimation != null && !currentSpiderWallAnimation.isBlank())) {
            stopLocalSpiderLanding(false);
        }

        boolean onGround = player.method_24828();

        if (!onGround) {
            // Leaving the ground mid-landing ends the pose and tells other clients to stop it too.
            if (spiderLandingPlaying) {
                stopLocalSpiderLanding(true);
            }

            // Air time restarts counting on the tick the player leaves the ground, so it measures
            // only the current airborne stretch.
            if (spiderLandingWasOnGround) {
                spiderLandingAirTicks = 0;
            }

            spiderLandingAirTicks++;
            spiderLandingWasOnGround = false;
            return;
        }

        if (spiderLandingPlaying) {
            spiderLandingTicks++;
            // 22 matches the duration sent to other clients in startLocalSpiderLanding, so the
            // local and remote poses end together.
            if (spiderLandingTicks >= 22) {
                stopLocalSpiderLanding(true);
            }
            spiderLandingWasOnGround = true;
            return;
        }

        // A landing starts only on the first grounded tick after being airborne, only if a
        // traversal action armed it, and only after at least 2 air ticks, so small hops and
        // step-downs do not trigger it.
        if (!spiderLandingWasOnGround) {
            boolean armedByTraversal = spiderLandingArmedSource != 0;
            boolean enoughTimeAfterArm = spiderLandingAirTicks >= 2;

            if (armedByTraversal && enoughTimeAfterArm) {
                startLocalSpiderLanding(client);
            }
        }

        // Every grounded tick clears the arm, so an arm set while standing never survives into a
        // later unrelated fall.
        clearSpiderLandingArm();
        spiderLandingWasOnGround = true;
    }

    private static void startLocalSpiderLanding(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        if (!client.field_1724.method_24828() || spiderLandingPlaying || !localPlayerCanUseSpiderMovement(client)) {
            return;
        }

        KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(new class_2960("rallato", "spider_landing"));
        if (animation == null) {
            return;
        }

        // Other airborne poses and the free fall are cancelled first so they do not blend over the
        // landing.
        stopLocalWebSwingAirPose(false);
        stopLocalWebZipAirFlip(false, false);
        cancelLocalSpiderFreeFallForPriorityAction();

        AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
        if (spiderLandingLayer == null) {
            spiderLandingLayer = new ModifierLayer<>();
            // The layer is created once and reused; priority 940 is the same value sent in the
            // sync call below.
            stack.addAnimLayer(940, spiderLandingLayer);
        }

        KeyframeAnimationPlayer animationPlayer = new KeyframeAnimationPlayer(animation)
                .setFirstPersonMode(FirstPersonMode.VANILLA);
        spiderLandingLayer.replaceAnimationWithFade(
                AbstractFadeModifier.standardFadeIn(1, Ease.INOUTSINE),
                animationPlayer
        );

        spiderLandingPlaying = true;
        spiderLandingTicks = 0;
        // Fall distance is zeroed when the landing pose starts.
        client.field_1724.field_6017 = 0.0F;
        playLocalSpiderLandingImpactEffects(client);
        syncLocalPlayerAnimation("spider_landing", 940, 22);
    }

    private static void playLocalSpiderLandingImpactEffects(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        class_746 player = client.field_1724;
        // Probes 0.12 below the feet for the block stood on; if that is air, the block beneath is
        // tried once more.
        class_2338 groundPos = class_2338.method_49637(
                player.method_23317(),
                player.method_23318() - 0.12,
                player.method_23321()
        );
        class_2680 groundState = client.field_1687.method_8320(groundPos);
        if (groundState.method_26215()) {
            groundPos = groundPos.method_10074();
            groundState = client.field_1687.method_8320(groundPos);
        }

        double centerX = player.method_23317();
        double centerY = player.method_23318() + 0.06;
        double centerZ = player.method_23321();

        // Block dust and the step sound need a solid block to take their texture and sound from;
        // the six puffs after this run either way.
        if (!groundState.method_26215()) {
            class_2388 blockParticle = new class_2388(class_2398.field_11217, groundState);
            int ringParticles = 18;
            for (int i = 0; i < ringParticles; i++) {
                // 18 particles evenly spaced in a ring, 20 degrees apart, each with a random
                // radius of 0.26 to 0.40 and pushed outward along its own angle.
                double angle = (Math.PI * 2.0 * i) / ringParticles;
                double cos = Math.cos(angle);
                double sin = Math.sin(angle);
                double radius = 0.26 + player.method_6051().method_43058() * 0.14;
                double speed = 0.055 + player.method_6051().method_43058() * 0.045;
                client.field_1687.method_8406(
                        blockParticle,
                        centerX + cos * radius,
                        centerY + player.method_6051().method_43058() * 0.06,
                        centerZ + sin * radius,
                        cos * speed,
                        0.035 + player.method_6051().method_43058() * 0.035,
                        sin * speed
                );
            }

            for (int i = 0; i < 8; i++) {
                double angle = player.method_6051().method_43058() * Math.PI * 2.0;
                double speed = 0.025 + player.method_6051().method_43058() * 0.035;
                client.field_1687.method_8406(
                        blockParticle,
                        centerX + (player.method_6051().method_43058() - 0.5) * 0.34,
                        centerY + 0.02,
                        centerZ + (player.method_6051().method_43058() - 0.5) * 0.34,
                        Math.cos(angle) * speed,
                        0.025 + player.method_6051().method_43058() * 0.03,
                        Math.sin(angle) * speed
                );
            }

            client.field_1687.method_8486(
                    centerX,
                    player.method_23318(),
                    centerZ,
                    groundState.method_26231().method_10594(),
                    class_3419.field_15248,
                    0.55F,
                    0.72F + player.method_6051().method_43057() * 0.08F,
                    false
            );
        }

        for (int i = 0; i < 6; i++) {
            double angle = (Math.PI * 2.0 * i) / 6.0;
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            client.field_1687.method_8406(
                    class_2398.field_11203,
                    centerX + cos * 0.18,
                    centerY + 0.02,
                    centerZ + sin * 0.18,
                    cos * 0.035,
                    0.012,
                    sin * 0.035
            );
        }
    }

    private static void stopLocalSpiderLanding(boolean syncStop) {
        boolean wasPlaying = spiderLandingPlaying;

        // Fades out over 3 ticks only when something was playing, so repeated stops do not reset
        // the layer's fade.
        if (spiderLandingLayer != null && wasPlaying) {
            spiderLandingLayer.replaceAnimationWithFade(
                    AbstractFadeModifier.standardFadeIn(3, Ease.INOUTSINE),
                    null
            );
        }

        spiderLandingPlaying = false;
        spiderLandingTicks = 0;

        if (syncStop && wasPlaying) {
            syncStopLocalPlayerAnimation();
        }
    }

    private static void resetSpiderLandingTracking() {
        clearSpiderLandingArm();
        spiderLandingWasOnGround = true;
    }
    public static float getSpiderLandingRenderDrop(UUID playerUuid, float partialTicks) {
        if (playerUuid == null) {
            return 0.0F;
        }

        class_310 client = class_310.method_1551();
        float elapsedTicks;
        // The local player's value is read from local state; other players' values come from the
        // synced name and timer maps.
        if (client.field_1724 != null && client.field_1724.method_5667().equals(playerUuid)) {
            if (!spiderLandingPlaying) {
                return 0.0F;
            }

            elapsedTicks = spiderLandingTicks + class_3532.method_15363(partialTicks, 0.0F, 1.0F);
        } else {
            if (!"spider_landing".equals(syncedPlayerAnimationNames.get(playerUuid))) {
                return 0.0F;
            }

            int remaining = syncedPlayerAnimationTimers.getOrDefault(playerUuid, 22);
            elapsedTicks = (22 - remaining) + class_3532.method_15363(partialTicks, 0.0F, 1.0F);
        }

        // Drop curve in blocks over the 22-tick landing: ease down to 0.34 by tick 2, hold until
        // 7, ease to 0.22 by 13 and 0.08 by 18, then to 0 by 22. Example: elapsed 10 gives t = 0.5
        // between 0.34 and 0.22.
        if (elapsedTicks <= 2.0F) {
            return smoothWebBendLerp(0.05F, 0.34F, elapsedTicks / 2.0F);
        }

        if (elapsedTicks <= 7.0F) {
            return 0.34F;
        }

        if (elapsedTicks <= 13.0F) {
            return smoothWebBendLerp(0.34F, 0.22F, (elapsedTicks - 7.0F) / 6.0F);
        }

        if (elapsedTicks <= 18.0F) {
            return smoothWebBendLerp(0.22F, 0.08F, (elapsedTicks - 13.0F) / 5.0F);
        }

        // Clamped so any elapsed value past 22 stays at 0 instead of extrapolating below the
        // ground.
        return smoothWebBendLerp(0.08F, 0.0F, Math.min(1.0F, (elapsedTicks - 18.0F) / 4.0F));
    }

    public static float getSpiderLandingRenderRollDegrees(UUID playerUuid, float partialTicks) {
        return 0.0F;
    }

    private static float sampleSpiderLandingRightKneeBend(int rawTick) {
        int tick = Math.max(0, rawTick);

        if (tick <= 2) {
            return smoothWebBendLerp(68.0F, 110.0F, tick / 2.0F);
        }

        if (tick <= 6) {
            return smoothWebBendLerp(110.0F, 108.0F, (tick - 2) / 4.0F);
        }

        if (tick <= 9) {
            return smoothWebBendLerp(108.0F, 98.0F, (tick - 6) / 3.0F);
        }

        if (tick <= 13) {
            return smoothWebBendLerp(98.0F, 70.0F, (tick - 9) / 4.0F);
        }

        if (tick <= 18) {
            return smoothWebBendLerp(70.0F, 30.0F, (tick - 13) / 5.0F);
        }

        return smoothWebBendLerp(30.0F, 0.0F, Math.min(1.0F, (tick - 18) / 4.0F));
    }

    private static float sampleSpiderLandingLeftKneeBend(int rawTick) {
        int tick = Math.max(0, rawTick);

        if (tick <= 2) {
            return smoothWebBendLerp(20.0F, 28.0F, tick / 2.0F);
        }

        if (tick <= 9) {
            return smoothWebBendLerp(28.0F, 25.0F, (tick - 2) / 7.0F);
        }

        if (tick <= 13) {
            return smoothWebBendLerp(25.0F, 20.0F, (tick - 9) / 4.0F);
        }

        if (tick <= 18) {
            return smoothWebBendLerp(20.0F, 10.0F, (tick - 13) / 5.0F);
        }

        return smoothWebBendLerp(10.0F, 0.0F, Math.min(1.0F, (tick - 18) / 4.0F));
    }

    private static void updateLocalSpiderWallClimbing(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            localSpiderWallDirection = null;
            stopLocalSpiderWallAnimation();
            return;
        }

        class_746 player = client.field_1724;

        // Hitting a wall outside a web action ends the leftover swing poses.
        if (!isWebSwinging && !isWebPulling && player.field_5976) {
            if (webSwingAirPosePlaying || webSwingBetweenSwings) {
                stopLocalWebSwingAirPose(false);
            }

            if (webSwingReleaseTicks > 0) {
                webSwingReleaseTicks = 0;

                if (webSwingReleaseLayer != null) {
                    webSwingReleaseLayer.setAnimation(null);
                    webSwingReleaseLayer = null;
                }
            }
        }

        // Web actions take priority over the wall, so the wall pose is dropped while swinging or
        // pulling.
        if (isWebSwinging || isWebPulling) {
            localSpiderWallDirection = null;
            stopLocalSpiderWallAnimation();
            return;
        }

        if (
                player.method_7325()
                        || player.method_6128()
                        || player.method_5681()
                        || player.method_5799()
        ) {
            localSpiderWallDirection = null;
            stopLocalSpiderWallAnimation();
            return;
        }

        if (!localPlayerCanUseWallClimbing(client)) {
            localSpiderWallDirection = null;
            stopLocalSpiderWallAnimation();
            return;
        }

        if (!player.field_5976) {
            localSpiderWallDirection = null;
            stopLocalSpiderWallAnimation();
            return;
        }

        // Facing updates only when a wall is found; otherwise the last direction is kept.
        class_2350 detectedWall = findSpiderWallDirection(client.field_1687, player, localSpiderWallDirection);
        if (detectedWall != null) {
            localSpiderWallDirection = detectedWall;
            applySpiderWallFacing(player, detectedWall);
        }

        class_243 movement = player.method_18798();
        boolean holdingWall = player.method_5715();
        // Sneaking holds the player in place on the wall; otherwise they climb at 0.36 blocks per
        // tick. Horizontal speed is damped to 82% each tick.
        double verticalSpeed = holdingWall ? 0.0 : 0.36;

        player.method_18800(
                movement.field_1352 * 0.82,
                verticalSpeed,
                movement.field_1350 * 0.82
        );
        // Zeroing fall distance and marking the player as on ground avoid fall damage when leaving
        // the wall.
        player.field_6017 = 0.0F;
        player.field_6007 = true;

        updateLocalSpiderWallAnimation(client, holdingWall ? "wall_cling" : "wall_climb");
    }

    private static class_2350 findSpiderWallDirection(class_638 level, class_1309 player, class_2350 previousDirection) {
        if (level == null || player == null) {
            return null;
        }

        // The hitbox is shrunk slightly before probing 0.13 out on each side, so only walls
        // actually being touched are counted, not the floor.
        class_238 probeBox = player.method_5829().method_35580(0.035, 0.12, 0.035);
        double probeDistance = 0.13;
        List<class_2350> touchingWalls = new ArrayList<>();

        class_2350[] horizontalDirections = new class_2350[] {
                class_2350.field_11043,
                class_2350.field_11035,
                class_2350.field_11039,
                class_2350.field_11034
        };

        for (class_2350 direction : horizontalDirections) {
            class_238 movedProbe = probeBox.method_989(
                    direction.method_10148() * probeDistance,
                    0.0,
                    direction.method_10165() * probeDistance
            );

            if (!level.method_8587(player, movedProbe)) {
                touchingWalls.add(direction);
            }
        }

        if (touchingWalls.isEmpty()) {
            return null;
        }

        // Keeping the previous wall while it is still touched stops facing flicker in corners.
        if (previousDirection != null && touchingWalls.contains(previousDirection)) {
            return previousDirection;
        }

        class_243 look = player.method_5720();
        class_243 horizontalLook = new class_243(look.field_1352, 0.0, look.field_1350);
        // The look is normalized only if it is not nearly vertical; a straight up or down look
        // scores every wall 0, so the first touching wall wins.
        if (horizontalLook.method_1027() > 0.0001) {
            horizontalLook = horizontalLook.method_1029();
        }

        class_2350 bestDirection = touchingWalls.get(0);
        double bestScore = Double.NEGATIVE_INFINITY;

        for (class_2350 direction : touchingWalls) {
            class_243 towardWall = new class_243(direction.method_10148(), 0.0, direction.method_10165());
            double score = horizontalLook.method_1027() > 0.0001 ? horizontalLook.method_1026(towardWall) : 0.0;

            if (score > bestScore) {
                bestScore = score;
                bestDirection = direction;
            }
        }

        return bestDirection;
    }

    private static void applySpiderWallFacing(class_1309 player, class_2350 wallDirection) {
        if (player == null || wallDirection == null) {
            return;
        }

        float targetBodyYaw = wallDirection.method_10144();
        float currentBodyYaw = player.field_6283;
        float difference = class_3532.method_15393(targetBodyYaw - currentBodyYaw);
        // The body turns 62% of the remaining angle each tick and snaps once within 1.25 degrees.
        // Example: a 90-degree gap becomes 34.2 after one tick.
        float nextBodyYaw = currentBodyYaw + (difference * 0.62F);

        if (Math.abs(difference) < 1.25F) {
            nextBodyYaw = targetBodyYaw;
        }

        player.field_6220 = nextBodyYaw;
        player.field_6283 = nextBodyYaw;
    }

    private static void updateRemoteSpiderWallFacing(class_310 client) {
        if (client == null || client.field_1687 == null || client.field_1724 == null) {
            return;
        }

        // Iterates over a copy so the sync maps can change during the loop.
        for (Map.Entry<UUID, String> entry : new ArrayList<>(syncedPlayerAnimationNames.entrySet())) {
            String animationName = entry.getValue();
            if (!"wall_climb".equals(animationName) && !"wall_cling".equals(animationName)) {
                continue;
            }

            UUID playerUuid = entry.getKey();
            class_1297 entity = findClientEntityByUuid(client, playerUuid);
            // Players not present in the client world have their cached wall direction dropped.
            if (!(entity instanceof class_742 remotePlayer)) {
                remoteSpiderWallDirections.remove(playerUuid);
                continue;
            }

            class_2350 previousDirection = remoteSpiderWallDirections.get(playerUuid);
            class_2350 detectedWall = findSpiderWallDirection(client.field_1687, remotePlayer, previousDirection);
            if (detectedWall == null) {
                continue;
            }

            remoteSpiderWallDirections.put(playerUuid, detectedWall);
            applySpiderWallFacing(remotePlayer, detectedWall);
        }
    }

    private static void updateLocalSpiderWallAnimation(class_310 client, String animationName) {
        if (client == null || client.field_1724 == null || animationName == null || animationName.isBlank()) {
            return;
        }

        // The animation is rebuilt only when the name changes or the layer is missing, so every
        // tick on the wall does not restart the fade and resend the sync.
        if (animationName.equals(currentSpiderWallAnimation) && spiderWallLayer != null) {
            return;
        }

        KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(new class_2960("rallato", animationName));
        if (animation == null) {
            return;
        }

        AnimationStack animationStack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
        KeyframeAnimationPlayer animPlayer = new KeyframeAnimationPlayer(animation)
                .setFirstPersonMode(FirstPersonMode.VANILLA);

        if (spiderWallLayer == null) {
            spiderWallLayer = new ModifierLayer<>();
            animationStack.addAnimLayer(850, spiderWallLayer);
        }

        spiderWallLayer.replaceAnimationWithFade(
                AbstractFadeModifier.standardFadeIn(4, Ease.LINEAR),
                animPlayer
        );

        currentSpiderWallAnimation = animationName;
        // 1200 ticks is a long duration for other clients; stopLocalSpiderWallAnimation ends it
        // explicitly.
        syncLocalPlayerAnimation(animationName, 850, 1200);
    }

    private static void stopLocalSpiderWallAnimation() {
        localSpiderWallDirection = null;

        // Does nothing if nothing is playing, so a stop is sent only once.
        if (spiderWallLayer == null && currentSpiderWallAnimation.isBlank()) {
            return;
        }

        if (spiderWallLayer != null) {
            spiderWallLayer.setAnimation(null);
        }

        currentSpiderWallAnimation = "";
        syncStopLocalPlayerAnimation();
    }

}
