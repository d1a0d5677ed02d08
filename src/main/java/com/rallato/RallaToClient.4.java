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
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_746;

public class RallaToClient implements ClientModInitializer {
    public static int microMissileTargetCount = 0;
    public static boolean microMissilesLocked = false;
    private static final List<UUID> lockedMicroMissileTargets = new ArrayList<>();
    private static final Map<UUID, Boolean> previousMicroMissileGlowStates = new HashMap<>();
    private static final Map<UUID, Integer> syncedPlayerAnimationTimers = new HashMap<>();
    private static final Map<UUID, String> syncedPlayerAnimationNames = new HashMap<>();
    public static boolean isWebPulling = false;

    public static int venomPunchCooldown = 0;
    private static int venomPunchAnimationTicks = 0;
    private static int venomPunchVisualAge = 0;
    private static ModifierLayer<IAnimation> venomPunchLayer = null;
    public static boolean venomPunchLocked = false;
    public static int venomPunchLockTicks = 0;
    private static UUID lockedVenomPunchTargetUuid = null;
    private static Boolean previousVenomPunchGlowState = null;
    private static UUID localVenomPunchDashTargetUuid = null;
    private static final Map<UUID, class_243> venomPunchRenderedHandPositions = new HashMap<>();
    private static int venomPunchLocalStunDelay = 0;
    private static int venomPunchLocalStunTicks = 0;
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

    private static void clearMicroMissileLock(class_310 client) {
        for (UUID uuid : new ArrayList<>(lockedMicroMissileTargets)) {
            restoreMicroMissileGlow(client, uuid);
        }
        lockedMicroMissileTargets.clear();
        previousMicroMissileGlowStates.clear();
        microMissileTargetCount = 0;
        microMissilesLocked = false;
    }

    private static void tryStartLocalVenomPunch(class_310 client) {
        // Silently ignored when there is no player or world, or the player cannot use spider
        // movement, so a key press outside that state has no effect.
        if (client == null || client.field_1724 == null || client.field_1687 == null || !localPlayerCanUseSpiderMovement(client)) {
            return;
        }
        if (isWebPulling) {
            client.field_1724.method_7353(class_2561.method_43470("§7[Venom Punch] Solte o Web Pull antes de atacar."), true);
            return;
        }
        // The cooldown counts ticks, so dividing by 20 turns it into seconds for the message, e.g.
        // 120 ticks shows as "6.0s".
        if (venomPunchCooldown > 0) {
            double seconds = venomPunchCooldown / 20.0;
            client.field_1724.method_7353(class_2561.method_43470(String.format(Locale.ROOT, "§c[Venom Punch] Recarga: %.1fs", seconds)), true);
            return;
        }
        // First press marks a target, second press dashes towards it
        if (!venomPunchLocked) {
            class_1309 target = findVenomPunchLockTarget(client);
            if (target == null) {
                client.field_1724.method_7353(class_2561.method_43470("§6[Venom Punch] Nenhum alvo válido na mira."), true);
                return;
            }
            lockVenomPunchTarget(client, target);
            client.field_1724.method_7353(class_2561.method_43470("§e[Venom Punch] Alvo marcado. Pressione X novamente para avançar."), true);
            return;
        }
        // A second press first re-checks the marked target (alive, within 14 blocks, in line of
        // sight); any failure drops the lock instead of dashing at a stale target.
        if (!refreshVenomPunchLock(client) || lockedVenomPunchTargetUuid == null) {
            clearVenomPunchLock(client, true);
            client.field_1724.method_7353(class_2561.method_43470("§6[Venom Punch] O alvo marcado não está mais disponível."), true);
            return;
        }
        class_1297 targetEntity = findClientEntityByUuid(client, lockedVenomPunchTargetUuid);
        if (!(targetEntity instanceof class_1309 target) || !target.method_5805()) {
            clearVenomPunchLock(client, true);
            return;
        }
        // The UUID is copied before clearVenomPunchLock, which nulls lockedVenomPunchTargetUuid;
        // the packet and dash target must use the value from before the clear.
        UUID targetUuid = lockedVenomPunchTargetUuid;
        class_2540 attackBuf = PacketByteBufs.create();
        attackBuf.method_10797(targetUuid);
        ClientPlayNetworking.send(new class_2960("rallato", "venom_punch"), attackBuf);
        // Set before the first guide call and kept separate from the lock, so the dash can keep
        // steering for several ticks after the lock is cleared.
        localVenomPunchDashTargetUuid = targetUuid;
        guideLocalVenomPunchTowardsTarget(client, target);
        clearVenomPunchLock(client, true);
        // 120 ticks of cooldown and 22 ticks of animation; the 22 must match the duration passed
        // to syncLocalPlayerAnimation in playLocalVenomPunchAnimation.
        venomPunchCooldown = 120;
        venomPunchAnimationTicks = 22;
        venomPunchVisualAge = 0;
        // Drops any hand position captured during an earlier punch so effects never start from a
        // stale point.
        venomPunchRenderedHandPositions.remove(client.field_1724.method_5667());
        stopLocalSpiderLanding(false);
        playLocalVenomPunchAnimation(client);
    }

    private static void updateLocalVenomPunch(class_310 client) {
        // The cooldown counts down even when there is no player or world, so it still runs out
        // while none is loaded.
        if (venomPunchCooldown > 0) {
            venomPunchCooldown--;
        }
        // With no player or world, all punch state is reset without sending anything to the
        // server.
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            venomPunchAnimationTicks = 0;
            venomPunchVisualAge = 0;
            venomPunchImpactVisuals.clear();
            venomPunchRenderedHandPositions.clear();
            lockedVenomPunchTargetUuid = null;
            localVenomPunchDashTargetUuid = null;
            venomPunchLocked = false;
            venomPunchLockTicks = 0;
            return;
        }
        if (venomPunchLocked) {
            venomPunchLockTicks--;
            // Any of these ends the mark: movement no longer allowed, the 60-tick window used up,
            // a cooldown active, or the target no longer valid. refreshVenomPunchLock also renews
            // the glow and particles every tick while the mark holds.
            if (!localPlayerCanUseSpiderMovement(client) || venomPunchCooldown > 0 || venomPunchLockTicks <= 0 || !refreshVenomPunchLock(client)) {
                clearVenomPunchLock(client, true);
            }
        }
        // Steering only lasts for the first 8 ticks of the punch; after that the player keeps
        // whatever momentum it already has.
        if (venomPunchAnimationTicks > 0 && venomPunchVisualAge < 8 && localVenomPunchDashTargetUuid != null) {
            class_1297 targetEntity = findClientEntityByUuid(client, localVenomPunchDashTargetUuid);
            if (targetEntity instanceof class_1309 target && target.method_5805()) {
                guideLocalVenomPunchTowardsTarget(client, target);
            } else {
                localVenomPunchDashTargetUuid = null;
            }
        }
        if (venomPunchAnimationTicks > 0) {
            venomPunchAnimationTicks--;
            venomPunchVisualAge++;
            if (venomPunchVisualAge >= 8) {
                localVenomPunchDashTargetUuid = null;
            }
            // When the timer reaches zero, the layer fades over 3 ticks into no animation and is
            // dropped, so the next punch builds a new layer.
            if (venomPunchAnimationTicks == 0 && venomPunchLayer != null) {
                venomPunchLayer.replaceAnimationWithFade(
                        AbstractFadeModifier.standardFadeIn(3, Ease.INOUTSINE),
                        null
                );
                venomPunchLayer = null;
                venomPunchRenderedHandPositions.remove(client.field_1724.method_5667());
            }
        } else {
            venomPunchVisualAge = 0;
            localVenomPunchDashTargetUuid = null;
        }
        // The stun waits out its delay before it starts; while active it zeroes horizontal motion
        // and removes upward motion, but falling still works.
        if (venomPunchLocalStunDelay > 0) {
            venomPunchLocalStunDelay--;
        } else if (venomPunchLocalStunTicks > 0) {
            venomPunchLocalStunTicks--;
            class_243 movement = client.field_1724.method_18798();
            client.field_1724.method_18800(0.0, Math.min(0.0, movement.field_1351), 0.0);
        }
        // Iterates over a copy because expired visuals are removed from the list inside the loop;
        // each visual lives 14 ticks.
        for (VenomImpactVisual visual : new ArrayList<>(venomPunchImpactVisuals)) {
            visual.age++;
            if (visual.age > 13) {
                venomPunchImpactVisuals.remove(visual);
            }
        }
    }

    private static class_1309 findVenomPunchLockTarget(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return null;
        }
        class_243 eyePosition = client.field_1724.method_33571();
        class_243 lookDirection = client.field_1724.method_5720().method_1029();
        // The box reaches 14 blocks, and the filter also checks distance squared against 196
        // (14²), so corners of the box beyond 14 blocks are excluded.
        List<class_1309> targets = client.field_1687.method_8390(
                class_1309.class,
                client.field_1724.method_5829().method_1014(14.0),
                entity -> {
                    if (entity == client.field_1724 || !entity.method_5805() || entity.method_7325()) {
                        return false;
                    }
                    class_243 toTarget = entity.method_33571().method_1020(eyePosition);
                    double distanceSqr = toTarget.method_1027();
                    // A target whose eyes coincide with the player's would give a zero-length
                    // direction that cannot be normalised, so it is skipped.
                    if (distanceSqr <= 0.0001 || distanceSqr > 196.0) {
                        return false;
                    }
                    double alignment = lookDirection.method_1026(toTarget.method_1029());
                    // 0.74 is the cosine of the largest allowed angle from the look direction,
                    // roughly 42 degrees.
                    return alignment >= 0.74 && client.field_1724.method_6057(entity);
                }
        );
        // Prefer targets close to the crosshair, then the nearest ones
        targets.sort(Comparator.comparingDouble(entity -> {
            class_243 toTarget = entity.method_33571().method_1020(eyePosition);
            double distance = toTarget.method_1033();
            double alignment = lookDirection.method_1026(toTarget.method_1029());
            // Score = distance + (1 − alignment) × 20, lowest first. For example, 10 blocks dead
            // centre scores 10, while 5 blocks at alignment 0.74 scores 5 + 5.2 = 10.2, so the
            // centred target wins.
            return distance + ((1.0 - alignment) * 20.0);
        }));
        return targets.isEmpty() ? null : targets.get(0);
    }

    private static void lockVenomPunchTarget(class_310 client, class_1309 target) {
        if (client == null || client.field_1724 == null || client.field_1687 == null || target == null || !target.method_5805()) {
            return;
        }
        // Clears any older lock without a server packet first, so the old target's glow is
        // restored before the new target's glow state is recorded.
        clearVenomPunchLock(client, false);
        lockedVenomPunchTargetUuid = target.method_5667();
        // The target's glow state is saved before it is forced on, so clearing the lock puts back
        // the glow it had before the mark.
        previousVenomPunchGlowState = target.method_5851();
        venomPunchLocked = true;
        venomPunchLockTicks = 60;
        target.method_5834(true);
        class_2540 markBuf = PacketByteBufs.create();
        markBuf.method_10797(target.method_5667());
        ClientPlayNetworking.send(new class_2960("rallato", "venom_punch_mark_target"), markBuf);
        spawnVenomPunchLockParticles(client, target);
    }

    private static boolean refreshVenomPunchLock(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null || lockedVenomPunchTargetUuid == null) {
            return false;
        }
        class_1297 targetEntity = findClientEntityByUuid(client, lockedVenomPunchTargetUuid);
        if (!(targetEntity instanceof class_1309 target) || !target.method_5805() || target == client.field_1724) {
            return false;
        }
        if (client.field_1724.method_5858(target) > 196.0 || !client.field_1724.method_6057(target)) {
            return false;
        }
        target.method_5834(true);
        spawnVenomPunchLockParticles(client, target);
        return true;
    }

    private static void spawnVenomPunchLockParticles(class_310 client, class_1309 target) {
        if (client == null || client.field_1687 == null || target == null || !target.method_5805()) {
            return;
        }
        double centerY = target.method_23318() + (target.method_17682() * 0.56);
        double radius = Math.max(0.48, target.method_17681() * 0.9);
        // Uses the player's age as a clock so the ring turns 0.31 rad per tick; it falls back to
        // the target's age when no player exists.
        double spin = (client.field_1724 != null ? client.field_1724.field_6012 : target.field_6012) * 0.31;
        // Six particles placed π/3 apart form an even ring around the target.
        for (int i = 0; i < 6; i++) {
            double angle = spin + (i * (Math.PI / 3.0));
            client.field_1687.method_8406(
                    class_2398.field_29644,
                    target.method_23317() + (Math.cos(angle) * radius),
                    centerY + (Math.sin((spin * 1.35) + i) * 0.13),
                    target.method_23321() + (Math.sin(angle) * radius),
                    0.0,
                    0.008,
                    0.0
            );
        }
    }

    private static void clearVenomPunchLock(class_310 client, boolean syncServer) {
        UUID targetToClear = lockedVenomPunchTargetUuid;
        // The glow is restored only while the target is still loaded on the client; the server
        // clear is only sent when there was a target, so clearing with no lock sends nothing.
        if (client != null && client.field_1687 != null && targetToClear != null) {
            class_1297 targetEntity = findClientEntityByUuid(client, targetToClear);
            if (targetEntity instanceof class_1309 target) {
                // A null saved state counts as "not glowing".
                target.method_5834(previousVenomPunchGlowState != null && previousVenomPunchGlowState);
            }
            if (syncServer) {
                ClientPlayNetworking.send(new class_2960("rallato", "venom_punch_clear_target"), PacketByteBufs.create());
            }
        }
        lockedVenomPunchTargetUuid = null;
        previousVenomPunchGlowState = null;
        venomPunchLocked = false;
        venomPunchLockTicks = 0;
    }

    private static void guideLocalVenomPunchTowardsTarget(class_310 client, class_1309 target) {
        if (client == null || client.field_1724 == null || target == null) {
            return;
        }
        class_243 horizontal = new class_243(
                target.method_23317() - client.field_1724.method_23317(),
                0.0,
                target.method_23321() - client.field_1724.method_23321()
        );
        double horizontalDistance = horizontal.method_1033();
        // Close enough: brake instead of overshooting the target
        if (horizontalDistance <= 1.85) {
            class_243 current = client.field_1724.method_18798();
            client.field_1724.method_18800(current.field_1352 * 0.2, Math.min(current.field_1351, 0.08), current.field_1350 * 0.2);
            return;
        }
        // Guards normalize() against a zero vector. It is only reachable when the distance is over
        // 1.85 blocks, so it acts as a fallback.
        if (horizontal.method_1027() <= 0.0001) {
            return;
        }
        class_243 direction = horizontal.method_1029();
        double heightDifference = target.method_23318() - client.field_1724.method_23318();
        // Targets no more than 0.75 blocks higher keep the current vertical speed clamped to
        // [-0.2, 0.1], or zero on the ground. Higher targets get a lift of 0.24 + 0.18 per block
        // of height, clamped to [0.28, 0.82]; for example, 2 blocks gives 0.60.
        double verticalPower = heightDifference <= 0.75
                ? (client.field_1724.method_24828() ? 0.0 : Math.max(-0.2, Math.min(0.1, client.field_1724.method_18798().field_1351)))
                : Math.max(0.28, Math.min(0.82, 0.24 + (heightDifference * 0.18)));
        client.field_1724.method_18800(direction.field_1352 * 1.48, verticalPower, direction.field_1350 * 1.48);
        // Marks the velocity as changed and clears fall distance so the dash never adds to fall
        // damage.
        client.field_1724.field_6007 = true;
        client.field_1724.field_6017 = 0.0F;
    }

    public static boolean isVenomPunchAnimationActive(UUID playerUuid) {
        if (playerUuid == null) {
            return false;
        }
        class_310 client = class_310.method_1551();
        // The local player uses its own timer; other players rely on the synced animation name and
        // timer.
        if (client.field_1724 != null && playerUuid.equals(client.field_1724.method_5667())) {
            return venomPunchAnimationTicks > 0;
        }
        return ("venom_punch".equals(syncedPlayerAnimationNames.get(playerUuid))
                && syncedPlayerAnimationTimers.getOrDefault(playerUuid, 0) > 0);
    }

    public static void captureVenomPunchHandPosition(UUID playerUuid, class_243 worldPosition) {
        if (playerUuid == null || worldPosition == null) {
            return;
        }
        venomPunchRenderedHandPositions.put(playerUuid, worldPosition);
    }

    private static void playLocalVenomPunchAnimation(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return;
        }
        KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(new class_2960("rallato", "venom_punch"));
        if (animation == null) {
            return;
        }
        AnimationStack animationStack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
        KeyframeAnimationPlayer animationPlayer = new KeyframeAnimationPlayer(animation).setFirstPersonMode(FirstPersonMode.VANILLA);
        // Stops the previous punch layer before a new one is built so two punch layers never run
        // together.
        if (venomPunchLayer != null) {
            venomPunchLayer.setAnimation(null);
            venomPunchLayer = null;
        }
        venomPunchLayer = new ModifierLayer<>();
        venomPunchLayer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(1, Ease.INOUTSINE), animationPlayer);
        // 1260 is the layer priority, and the same value is sent in the sync call.
        animationStack.addAnimLayer(1260, venomPunchLayer);
        syncLocalPlayerAnimation("venom_punch", 1260, 22);
    }

    private static class_1309 findWebYankTarget(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return null;
        }
        class_746 player = client.field_1724;
        class_243 start = player.method_33571();
        class_243 look = player.method_5720();
        if (look.method_1027() <= 0.0001) {
            return null;
        }
        look = look.method_1029();
        class_243 rayEnd = start.method_1019(look.method_1021(22.0));
        class_3965 blockHit = client.field_1687.method_17742(new class_3959(
                start,
                rayEnd,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                player
        ));
        // Blocks in the way shorten the reach
        double maxDistance = 22.0;
        // A block hit shortens the reach, so entities behind walls cannot be selected.
        if (blockHit.method_17783() == class_239.class_240.field_1332) {
            maxDistance = Math.min(maxDistance, start.method_1022(blockHit.method_17784()));
        }
        class_243 cappedEnd = start.method_1019(look.method_1021(maxDistance));
        // The box covers the ray segment padded by 1.25, which covers the 0.35 hitbox inflation
        // used below.
        class_238 searchBox = new class_238(
                Math.min(start.field_1352, cappedEnd.field_1352) - 1.25,
                Math.min(start.field_1351, cappedEnd.field_1351) - 1.25,
                Math.min(start.field_1350, cappedEnd.field_1350) - 1.25,
                Math.max(start.field_1352, cappedEnd.field_1352) + 1.25,
                Math.max(start.field_1351, cappedEnd.field_1351) + 1.25,
                Math.max(start.field_1350, cappedEnd.field_1350) + 1.25
        );
        class_1309 bestTarget = null;
        // Starts just above the reach so a hit at exactly maxDistance still counts; the loop keeps
        // the entity whose inflated hitbox the ray meets first.
        double bestDistance = maxDistance + 0.001;
        for (class_1309 target : client.field_1687.method_8390(
                class_1309.class,
                searchBox,
                entity -> entity != player && entity.method_5805() && !entity.method_7325()
        )) {
            Optional<class_243> intersection = target.method_5829().method_1014(0.35).method_992(start, cappedEnd);
            if (intersection.isEmpty()) {
                continue;
            }
            double distance = start.method_1022(intersection.get());
            if (distance > maxDistance || distance >= bestDistance || !player.method_6057(target)) {
                continue;
            }
            bestTarget = target;
            bestDistance = distance;
        }
        return bestTarget;
    }
}
