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
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2350;
import net.minecraft.class_742;

public class RallaToClient implements ClientModInitializer {

    // ── Estados ────────────────────────────────────────────────────────
    public static boolean isMark2Flying            = false;
    public static boolean isFastFlying             = false;
    public static boolean isIronManFlightGrounded  = false;
    public static boolean isMarkIIIHelmetOpen      = false;
    private static final Map<UUID, Boolean> markIIIHelmetOpenStates = new HashMap<>();
    private static final Map<UUID, Float>   markIIIHelmetTransitionFrom = new HashMap<>();
    private static final Map<UUID, Float>   markIIIHelmetTransitionTo   = new HashMap<>();
    private static final Map<UUID, Long>    markIIIHelmetTransitionStart = new HashMap<>();
    private static ModifierLayer<IAnimation> ironManLandingLayer = null;
    private static int ironManLandingAnimationTicks = 0;

    /**
     * Records a new faceplate target for one player and starts a timed transition toward it. A
     * null UUID is ignored.
     */
    private static void applyMarkIIIHelmetFaceplateState(UUID playerUuid, boolean open) {
        if (playerUuid == null) return;
        // The current eased progress is captured before the new state is stored, so a toggle
        // during a running transition starts from where the faceplate visibly is rather than
        // jumping to 0 or 1.
        float currentProgress = getMarkIIIHelmetFaceplateProgress(playerUuid);
        markIIIHelmetOpenStates.put(playerUuid, open);
        markIIIHelmetTransitionFrom.put(playerUuid, currentProgress);
        markIIIHelmetTransitionTo.put(playerUuid, open ? 1.0f : 0.0f);
        markIIIHelmetTransitionStart.put(playerUuid, System.nanoTime());

        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        // The global flag mirrors only the local player's faceplate. Other players' states live
        // only in the per-UUID maps.
        if (client.field_1724 != null && client.field_1724.method_5667().equals(playerUuid))
            isMarkIIIHelmetOpen = open;
    }

    public static boolean isMarkIIIHelmetOpen(UUID playerUuid) {
        if (playerUuid == null) return false;
        return markIIIHelmetOpenStates.getOrDefault(playerUuid, false);
    }

    public static float getMarkIIIHelmetFaceplateProgress(UUID playerUuid) {
        if (playerUuid == null) return 0.0f;

        boolean open = markIIIHelmetOpenStates.getOrDefault(playerUuid, false);
        float target = markIIIHelmetTransitionTo.getOrDefault(playerUuid, open ? 1.0f : 0.0f);
        Long transitionStart = markIIIHelmetTransitionStart.get(playerUuid);
        // With no recorded transition the faceplate sits at its target with no animation. For a
        // player never seen, that target is 0 (closed).
        if (transitionStart == null) return target;

        float from = markIIIHelmetTransitionFrom.getOrDefault(playerUuid, open ? 1.0f : 0.0f);
        // Clamped at zero so a start time ahead of the current nanoTime reading can never produce
        // a negative progress.
        long elapsedNanos = Math.max(0L, System.nanoTime() - transitionStart);
        // Progress is the elapsed fraction of a fixed 0.52 s (5.2e8 ns) transition, clamped to 1.
        // For example, 260 ms in gives 0.5, which smoothstep maps to 0.5, while 130 ms gives 0.25,
        // which eases to about 0.156.
        float progress = Math.min(1.0f, elapsedNanos / 5.2E08F);
        // smoothstep easing
        float eased = progress * progress * (3.0f - 2.0f * progress);
        return from + (target - from) * eased;
    }

    /**
     * Reports ground contact when a box slightly wider than the player's hitbox, shifted 0.16
     * blocks down, is not free of collisions. It returns false if the client, the player or the
     * world is absent.
     */
    private static boolean hasIronManLandingGroundContact(net.minecraft.class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) return false;
        net.minecraft.class_238 feetCheck = client.field_1724.method_5829()
                .method_35580(0.08, 0.0, 0.08)
                .method_989(0.0, -0.16, 0.0);
        return !client.field_1687.method_8587(client.field_1724, feetCheck);
    }

    private static void playLocalIronManLandingAnimation(net.minecraft.class_310 client) {
        if (client == null || client.field_1724 == null) return;

        AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
        KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(
                new net.minecraft.class_2960("rallato", "landing"));
        if (animation == null) return;
        KeyframeAnimationPlayer animPlayer = new KeyframeAnimationPlayer(animation)
                .setFirstPersonMode(FirstPersonMode.VANILLA);

        // The previous landing layer is emptied before being replaced, because the old layer
        // object stays registered in the stack and would otherwise keep playing.
        if (ironManLandingLayer != null) {
            ironManLandingLayer.setAnimation(null);
        }
        ironManLandingLayer = new ModifierLayer<>();
        ironManLandingLayer.replaceAnimationWithFade(
                AbstractFadeModifier.standardFadeIn(1, Ease.LINEAR), animPlayer);
        // Priority 1400 places landing above the flight animations, which are synced at 500, so it
        // overrides them while it runs.
        stack.addAnimLayer(1400, ironManLandingLayer);
        // The local tick count of 22 matches the duration sent to other clients in the next call.
        // Both should change together.
        ironManLandingAnimationTicks = 22;
        syncLocalPlayerAnimation("landing", 1400, 22);
    }

    /**
     * After a one-off animation ends, this resumes the looping flight animation for other clients,
     * or tells them to stop when not airborne in flight.
     */
    private static void restoreSyncedIronManBaseAnimation() {
        if (isMark2Flying && !isIronManFlightGrounded) {
            syncFlightAnimation(isFastFlying ? "fly_fast" : "hover");
        } else {
            syncStopLocalPlayerAnimation();
        }
    }

    private static void playLocalShieldSlamAnimation(net.minecraft.class_310 client) {
        if (client == null || client.field_1724 == null) return;

        AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
        KeyframeAnimation anim = PlayerAnimationRegistry.getAnimation(
                new net.minecraft.class_2960("rallato", "shield_slam"));
        if (anim == null) return;
        KeyframeAnimationPlayer animPlayer = new KeyframeAnimationPlayer(anim)
                .setFirstPersonMode(dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode.VANILLA);
        ModifierLayer<IAnimation> slamLayer = new ModifierLayer<>();
        slamLayer.replaceAnimationWithFade(
                AbstractFadeModifier.standardFadeIn(1, Ease.LINEAR), animPlayer);
        // A fresh layer is added on every call and is never kept or removed here.
        stack.addAnimLayer(1000, slamLayer);
    }

    private static final Map<UUID, ModifierLayer<IAnimation>> syncedPlayerAnimationLayers = new HashMap<>();
    private static final Map<UUID, Integer> syncedPlayerAnimationTimers = new HashMap<>();
    private static final Map<UUID, Integer> syncedPlayerAnimationPriorities = new HashMap<>();
    private static final Map<UUID, String> syncedPlayerAnimationNames = new HashMap<>();
    private static final Map<UUID, class_2350> remoteSpiderWallDirections = new HashMap<>();
    private static String currentSyncedFlightAnimation = "";
    private static int flightAnimationSyncRefreshTicks = 0;
    private static final Map<UUID, net.minecraft.class_243> venomPunchRenderedHandPositions = new HashMap<>();

    /**
     * Sends the flight loop with a 60-tick duration and schedules a resend after 20 ticks.
     * Repeated refreshes keep remote copies alive because each one arrives before the previous 60
     * ticks expire. A null or blank name is ignored and leaves the current flight animation
     * unchanged.
     */
    private static void syncFlightAnimation(String animationName) {
        if (animationName == null || animationName.isBlank()) return;
        syncLocalPlayerAnimation(animationName, 500, 60);
        currentSyncedFlightAnimation = animationName;
        flightAnimationSyncRefreshTicks = 20;
    }

    /**
     * Called once per tick. It resends only every 21st call (a countdown from 20 to 0), and does
     * nothing when no flight animation is active, which is represented by an empty name.
     */
    private static void refreshSyncedFlightAnimation() {
        if (currentSyncedFlightAnimation == null || currentSyncedFlightAnimation.isBlank()) return;
        if (flightAnimationSyncRefreshTicks > 0) {
            flightAnimationSyncRefreshTicks--;
            return;
        }
        syncLocalPlayerAnimation(currentSyncedFlightAnimation, 500, 60);
        flightAnimationSyncRefreshTicks = 20;
    }

    private static void stopSyncedFlightAnimation() {
        currentSyncedFlightAnimation = "";
        flightAnimationSyncRefreshTicks = 0;
        syncStopLocalPlayerAnimation();
    }

    /**
     * The payload order is name, priority, then duration. The receiver must read the fields in
     * that same order.
     */
    private static void syncLocalPlayerAnimation(String animationName, int priority, int durationTicks) {
        if (animationName == null || animationName.isBlank()) return;
        net.minecraft.class_2540 animationBuf = net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
        animationBuf.method_10814(animationName);
        animationBuf.method_10804(priority);
        animationBuf.method_10804(durationTicks);
        ClientPlayNetworking.send(new net.minecraft.class_2960("rallato", "sync_player_animation"), animationBuf);
    }

    private static void syncStopLocalPlayerAnimation() {
        ClientPlayNetworking.send(new net.minecraft.class_2960("rallato", "sync_stop_player_animation"),
                net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create());
    }

    /**
     * Plays an animation received for any player. The per-player layer is reused while the
     * priority stays the same. A priority change needs a new layer, because a layer's priority is
     * fixed when it is added to the stack. The old layer is emptied instead of removed.
     */
    private static void playSyncedPlayerAnimation(class_742 animatedPlayer, String animationName, int durationTicks, int priority) {
        if (animatedPlayer == null || animationName == null || animationName.isBlank()) return;

        AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(animatedPlayer);
        KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(
                new net.minecraft.class_2960("rallato", animationName));
        if (animation == null) return;
        KeyframeAnimationPlayer animPlayer = new KeyframeAnimationPlayer(animation)
                .setFirstPersonMode(FirstPersonMode.VANILLA);

        UUID animatedUuid = animatedPlayer.method_5667();
        ModifierLayer<IAnimation> animationLayer = syncedPlayerAnimationLayers.get(animatedUuid);
        // MIN_VALUE acts as a "no layer yet" marker, so the first call always creates a layer
        // unless a sender uses that exact priority.
        int previousPriority = syncedPlayerAnimationPriorities.getOrDefault(animatedUuid, Integer.MIN_VALUE);
        if (animationLayer == null || previousPriority != priority) {
            if (animationLayer != null) {
                animationLayer.setAnimation(null);
            }
            animationLayer = new ModifierLayer<>();
            syncedPlayerAnimationLayers.put(animatedUuid, animationLayer);
            syncedPlayerAnimationPriorities.put(animatedUuid, priority);
            stack.addAnimLayer(priority, animationLayer);
        }

        animationLayer.replaceAnimationWithFade(
                AbstractFadeModifier.standardFadeIn(2, Ease.LINEAR), animPlayer);
        // A duration of 0 or less is raised to 1 tick, so every played animation gets a countdown
        // that ends it.
        syncedPlayerAnimationTimers.put(animatedUuid, Math.max(1, durationTicks));
        syncedPlayerAnimationNames.put(animatedUuid, animationName);
    }

    /**
     * Clears every piece of per-player sync state, including the wall direction and the hand
     * position, so nothing stale survives into the next animation.
     */
    private static void stopSyncedPlayerAnimation(UUID animatedUuid) {
        if (animatedUuid == null) return;

        ModifierLayer<IAnimation> syncedLayer = syncedPlayerAnimationLayers.remove(animatedUuid);
        if (syncedLayer != null) {
            syncedLayer.setAnimation(null);
        }
        syncedPlayerAnimationTimers.remove(animatedUuid);
        syncedPlayerAnimationPriorities.remove(animatedUuid);
        syncedPlayerAnimationNames.remove(animatedUuid);
        remoteSpiderWallDirections.remove(animatedUuid);
        venomPunchRenderedHandPositions.remove(animatedUuid);
    }

    /**
     * Picks at most one living, non-spectator, visible entity within 26 blocks (676 = 26 squared)
     * whose direction is within about 45 degrees of the view (dot product of at least 0.70).
     * Entities at the eye position itself are skipped to avoid normalizing a zero vector.
     */
    private static net.minecraft.class_1309 findBlackPantherPounceTarget(net.minecraft.class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) return null;

        net.minecraft.class_243 eyePosition = client.field_1724.method_33571();
        net.minecraft.class_243 lookDirection = client.field_1724.method_5720().method_1029();
        List<net.minecraft.class_1309> targets = new ArrayList<>();
        targets.addAll(client.field_1687.method_8390(net.minecraft.class_1309.class,
                client.field_1724.method_5829().method_1014(26.0), entity -> {
                    if (entity == client.field_1724 || !entity.method_5805() || entity.method_7325()) return false;
                    net.minecraft.class_243 targetPosition = entity.method_33571();
                    net.minecraft.class_243 toTarget = targetPosition.method_1020(eyePosition);
                    double distanceSqr = toTarget.method_1027();
                    if (distanceSqr <= 0.0001 || distanceSqr > 676.0) return false;
                    double alignment = lookDirection.method_1026(toTarget.method_1029());
                    return alignment >= 0.70 && client.field_1724.method_6057(entity);
                }));
        // The score is distance plus a penalty of 22 times the misalignment. A target 10 blocks
        // away and dead ahead scores 10. One 5 blocks away at alignment 0.7 scores 5 + 6.6 = 11.6,
        // so the centered one wins.
        targets.sort(Comparator.comparingDouble(entity -> {
            net.minecraft.class_243 toTarget = entity.method_33571().method_1020(eyePosition);
            double distance = toTarget.method_1033();
            double alignment = lookDirection.method_1026(toTarget.method_1029());
            return distance + (1.0 - alignment) * 22.0;
        }));
        if (targets.isEmpty()) return null;
        return targets.get(0);
    }

    private static void lockBlackPantherPounceTarget(net.minecraft.class_310 client, net.minecraft.class_1309 target) {
        if (client.field_1724 == null || client.field_1687 == null || target == null || !target.method_5805()) return;

        // Any earlier lock is released first, which restores that target's glow and notifies the
        // server, before the new target's original glow is recorded.
        clearBlackPantherPounceLock(client);
        lockedBlackPantherPounceTargetUuid = target.method_5667();
        // The prior glow state is saved before forcing the glow on, so clearing can restore an
        // entity that was already glowing.
        previousBlackPantherPounceGlowState = target.method_5851();
        blackPantherPounceLocked = true;
        blackPantherPounceLockTicks = 60;
        target.method_5834(true);

        net.minecraft.class_2540 markBuf = net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
        markBuf.method_10797(target.method_5667());
        ClientPlayNetworking.send(new net.minecraft.class_2960("rallato",
                        "black_panther_pounce_mark_target"), markBuf);
        spawnBlackPantherPounceLockParticles(client, target);
    }

    /**
     * Returns false, without clearing anything, when the locked target is gone, dead, the local
     * player, or beyond 26 blocks. The caller decides whether to release the lock. Glow is
     * reapplied on each refresh, in case something else turned it off.
     */
    private static boolean refreshBlackPantherPounceLock(net.minecraft.class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null || lockedBlackPantherPounceTargetUuid == null) return false;
        net.minecraft.class_1297 targetEntity = findClientEntityByUuid(client, lockedBlackPantherPounceTargetUuid);
        if (!(targetEntity instanceof net.minecraft.class_1309 target)
                || !target.method_5805()
                || target == client.field_1724
                || client.field_1724.method_5858(target) > 676.0) {
            return false;
        }

        target.method_5834(true);
        spawnBlackPantherPounceLockParticles(client, target);
        return true;
    }

    private static void spawnBlackPantherPounceLockParticles(net.minecraft.class_310 client, net.minecraft.class_1309 target) {
        if (client.field_1687 == null || client.field_1724 == null || target == null || !target.method_5805()) return;

        double centerX = target.method_23317();
        double centerY = target.method_23318() + target.method_17682() * 0.58;
        double centerZ = target.method_23321();
        double radius = Math.max(0.55, target.method_17681() * 0.95);
        // The ring turns 20 degrees (0.349 rad) per tick and completes one turn every 36 ticks.
        // The eight particles are spaced 45 degrees apart.
        double spin = (client.field_1724.field_6012 % 36) * 0.349066;

        for (int i = 0; i < 8; i++) {
            double angle = spin + i * 0.785398;
            double x = centerX + Math.cos(angle) * radius;
            double z = centerZ + Math.sin(angle) * radius;
            double y = centerY + Math.sin(spin + i) * 0.16;
            client.field_1687.method_8406(net.minecraft.class_2398.field_11207, x, y, z, 0.0, 0.015, 0.0);
            client.field_1687.method_8406(net.minecraft.class_2398.field_29644, x, y + 0.18, z, 0.0, 0.010, 0.0);
        }
    }

    /**
     * The UUID is copied first because the fields are reset at the end. Server notification and
     * glow restore happen only while a world exists, but local state is always reset.
     */
    private static void clearBlackPantherPounceLock(net.minecraft.class_310 client) {
        UUID targetToClear = lockedBlackPantherPounceTargetUuid;
        if (client != null && client.field_1687 != null && targetToClear != null) {
            net.minecraft.class_2540 clearBuf = net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
            clearBuf.method_10797(targetToClear);
            ClientPlayNetworking.send(new net.minecraft.class_2960("rallato",
                            "black_panther_pounce_clear_target"), clearBuf);
            net.minecraft.class_1297 targetEntity = findClientEntityByUuid(client, targetToClear);
            if (targetEntity instanceof net.minecraft.class_1309 target) {
                target.method_5834(previousBlackPantherPounceGlowState != null && previousBlackPantherPounceGlowState);
            }
        }
        lockedBlackPantherPounceTargetUuid = null;
        previousBlackPantherPounceGlowState = null;
        blackPantherPounceLocked = false;
        blackPantherPounceLockTicks = 0;
    }

    public static int microMissileTargetCount = 0;
    public static boolean microMissilesLocked = false;
    public static boolean blackPantherPounceLocked = false;
    public static int blackPantherPounceLockTicks = 0;
    private static UUID lockedBlackPantherPounceTargetUuid = null;
    private static Boolean previousBlackPantherPounceGlowState = null;
    private static final List<UUID> lockedMicroMissileTargets = new ArrayList<>();
    private static final Map<UUID, Boolean> previousMicroMissileGlowStates = new HashMap<>();

    private static List<net.minecraft.class_1309> findMicroMissileTargets(net.minecraft.class_310 client) {
        List<net.minecraft.class_1309> targets = new ArrayList<>();
        if (client.field_1724 == null || client.field_1687 == null) return targets;

        double range = 32.0;
        double minimumAlignment = 0.65;
        net.minecraft.class_243 eyePosition = client.field_1724.method_33571();
        net.minecraft.class_243 lookDirection = client.field_1724.method_5720().method_1029();

        targets.addAll(client.field_1687.method_8390(net.minecraft.class_1309.class,
                client.field_1724.method_5829().method_1014(range), entity -> {
                    if (entity == client.field_1724 || !entity.method_5805() || entity.method_7325()) return false;
                    net.minecraft.class_243 targetPosition = entity.method_33571();
                    net.minecraft.class_243 toTarget = targetPosition.method_1020(eyePosition);
                    double distanceSqr = toTarget.method_1027();
                    if (distanceSqr <= 0.0001 || distanceSqr > range * range) return false;
                    double alignment = lookDirection.method_1026(toTarget.method_1029());
                    return alignment >= minimumAlignment && client.field_1724.method_6057(entity);
                }));

        targets.sort(Comparator.comparingDouble(entity -> {
            net.minecraft.class_243 toTarget = entity.method_33571().method_1020(eyePosition);
            double distance = toTarget.method_1033();
            double alignment = lookDirection.method_1026(toTarget.method_1029());
            return distance + (1.0 - alignment) * 20.0;
        }));

        // At most the 4 best-scoring targets are locked. The sublist is copied so the result does
        // not depend on the full list.
        if (targets.size() > 4) {
            return new ArrayList<>(targets.subList(0, 4));
        }
        return targets;
    }

    /**
     * The previous lock is released first, so glow states saved from an older lock are restored
     * before new ones overwrite them.
     */
    private static void lockMicroMissileTargets(net.minecraft.class_310 client, List<net.minecraft.class_1309> targets) {
        clearMicroMissileLock(client);
        microMissilesLocked = true;

        for (net.minecraft.class_1309 target : targets) {
            UUID uuid = target.method_5667();
            lockedMicroMissileTargets.add(uuid);
            previousMicroMissileGlowStates.put(uuid, target.method_5851());
            target.method_5834(true);
            spawnMicroMissileLockParticles(client, target);
        }

        microMissileTargetCount = lockedMicroMissileTargets.size();
    }

    private static void refreshMicroMissileLocks(net.minecraft.class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) {
            clearMicroMissileLock(client);
            return;
        }

        // 1024 is 32 squared, matching the acquisition range in findMicroMissileTargets.
        double rangeSqr = 1024.0;
        List<UUID> invalidTargets = new ArrayList<>();

        for (UUID uuid : lockedMicroMissileTargets) {
            net.minecraft.class_1297 entity = findClientEntityByUuid(client, uuid);
            if (!(entity instanceof net.minecraft.class_1309 livingEntity)
                    || !livingEntity.method_5805()
                    || livingEntity == client.field_1724
                    || client.field_1724.method_5858(livingEntity) > rangeSqr) {
                invalidTargets.add(uuid);
                continue;
            }

            livingEntity.method_5834(true);
            spawnMicroMissileLockParticles(client, livingEntity);
        }

        // Removals are deferred to this loop because removing from lockedMicroMissileTargets while
        // iterating over it would throw.
        for (UUID uuid : invalidTargets) {
            restoreMicroMissileGlow(client, uuid);
            lockedMicroMissileTargets.remove(uuid);
        }

        microMissileTargetCount = lockedMicroMissileTargets.size();
        if (lockedMicroMissileTargets.isEmpty()) {
            microMissilesLocked = false;
        }
    }

    private static void spawnMicroMissileLockParticles(net.minecraft.class_310 client, net.minecraft.class_1309 target) {
        if (client.field_1687 == null || client.field_1724 == null || target == null || !target.method_5805()) return;

        double centerX = target.method_23317();
        double centerY = target.method_23318() + target.method_17682() * 0.55;
        double centerZ = target.method_23321();
        double radius = Math.max(0.45, target.method_17681() * 0.85);
        // The ring turns 18 degrees (0.314 rad) per tick, with a full turn every 40 ticks. The
        // four particles are spaced 90 degrees apart.
        double spin = (client.field_1724.field_6012 % 40) * 0.314159;

        for (int i = 0; i < 4; i++) {
            double angle = spin + i * 1.570796;
            double x = centerX + Math.cos(angle) * radius;
            double z = centerZ + Math.sin(angle) * radius;
            client.field_1687.method_8406(net.minecraft.class_2398.field_29644, x, centerY, z, 0.0, 0.015, 0.0);
            client.field_1687.method_8406(net.minecraft.class_2398.field_11207, x, centerY + 0.35, z, 0.0, 0.010, 0.0);
        }
    }

    /**
     * The target is level or below when it is no more than 0.75 blocks higher. Airborne and well
     * above the target, the pounce dives at 0.22 per block, down to -0.75. Grounded, there is no
     * lift. Otherwise the current vertical speed is kept, clamped to between -0.25 and 0.12. For a
     * higher target the lift is 0.34 + 0.22 per block, within 0.35 to 1.05. For example, a 2-block
     * rise gives 0.78.
     */
    private static double calculateBlackPantherPounceVerticalPower(net.minecraft.class_1657 player, net.minecraft.class_1309 target, net.minecraft.class_243 direction) {
        double heightDifference = target.method_23318() - player.method_23318();
        if (heightDifference <= 0.75) {
            if (!player.method_24828() && heightDifference < -0.75) {
                return Math.max(-0.75,
                        Math.min(0.0, heightDifference * 0.22));
            }
            if (player.method_24828()) return 0.0;
            return Math.max(-0.25, Math.min(0.12, player.method_18798().field_1351));
        }
        return Math.max(0.35,
                Math.min(1.05,
                0.34
                        + heightDifference * 0.22));
    }

    private static void restoreMicroMissileGlow(net.minecraft.class_310 client, UUID uuid) {
        if (client.field_1687 == null) return;
        net.minecraft.class_1297 entity = findClientEntityByUuid(client, uuid);
        if (entity instanceof net.minecraft.class_1309 livingEntity) {
            // An entity with no saved state is restored to not glowing. The saved state is dropped
            // even when the entity can no longer be found.
            boolean previousGlow = previousMicroMissileGlowStates.getOrDefault(uuid, false);
            livingEntity.method_5834(previousGlow);
        }
        previousMicroMissileGlowStates.remove(uuid);
    }

    /**
     * A linear scan over every loaded client entity, so the cost grows with the entity count on
     * each call. It returns null when there is no world or no match.
     */
    private static net.minecraft.class_1297 findClientEntityByUuid(net.minecraft.class_310 client, UUID uuid) {
        if (client.field_1687 == null) return null;
        for (net.minecraft.class_1297 entity : client.field_1687.method_18112()) {
            if (entity.method_5667().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }
}
