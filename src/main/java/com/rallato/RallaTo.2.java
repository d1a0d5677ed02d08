package com.rallato;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5134;

public class RallaTo implements ModInitializer {
    public static final Set<UUID> superSoldiers = new HashSet<>();
    public static final Set<UUID> spiderPoweredPlayers = new HashSet<>();

    private static final HashMap<UUID, WebSwingState> activeWebSwings = new HashMap<>();

    private static final class WebPullState {
        private final class_243 anchor;
        private int age;

        private WebPullState(class_243 anchor) {
            this.anchor = anchor;
            this.age = 0;
        }
    }

    private static final HashMap<UUID, WebPullState> activeWebPulls = new HashMap<>();

    private static final class WebYankState {
        private final UUID targetUuid;
        private int age;

        private WebYankState(UUID targetUuid) {
            this.targetUuid = targetUuid;
            this.age = 0;
        }
    }

    private static final HashMap<UUID, WebYankState> activeWebYanks = new HashMap<>();
    public static final HashMap<UUID, Integer> webYankCooldowns = new HashMap<>();

    private static final class WebBarrageResourceState {
        private int charges = 8;
        private int rechargeTicks = 0;
        private int fireCooldownTicks = 0;
    }

    private static final HashMap<UUID, WebBarrageResourceState> webBarrageResources = new HashMap<>();

    private static final UUID SPIDER_POWER_HEALTH_UUID = UUID.fromString("b6b19a17-6d93-4d4e-8f73-2e6294d73782");

    private static boolean hasStoredSuperSoldier(class_1657 player) {
        if (player == null) {
            return false;
        }

        UUID playerUuid = player.method_5667();
        if (superSoldiers.contains(playerUuid)) {
            return true;
        }

        // The saved data is read only on a server level. Client-side checks rely solely on the
        // in-memory set.
        if (!player.method_37908().field_9236 && player.method_37908() instanceof class_3218 serverLevel) {
            return SuperSoldierSavedData.get(serverLevel).contains(playerUuid);
        }

        return false;
    }

    /**
     * A null player counts as blocked. A full Mark II or Mark III set, or any Black Panther piece,
     * blocks spider powers.
     */
    public static boolean areSpiderPowersBlockedBySuit(class_3222 player) {
        if (player == null) {
            return true;
        }

        boolean wearingFullMark2 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_II_HELMET)
                && player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE)
                && player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_II_LEGGINGS)
                && player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_II_BOOTS);

        boolean wearingFullMark3 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET)
                && player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE)
                && player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_III_LEGGINGS)
                && player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_III_BOOTS);

        return wearingFullMark2 || wearingFullMark3 || isWearingAnyBlackPantherPiece(player);
    }

    public static boolean canUseSpiderPowers(class_3222 player) {
        if (player == null) {
            return false;
        }

        return hasSpiderPowers(player)
                && !hasStoredSuperSoldier(player)
                && !areSpiderPowersBlockedBySuit(player);
    }

    public static boolean grantSpiderPowers(class_1657 player) {
        if (player == null || player.method_37908().field_9236) {
            return false;
        }

        // The spider mutation and super soldier serum cannot be combined. Super soldier status is
        // checked in memory first, then in world save data.
        if (hasStoredSuperSoldier(player)) {
            player.method_7353(class_2561.method_43470("§cA mutação da aranha é incompatível com o Soro do Super Soldado."), true);
            return false;
        }

        UUID playerUuid = player.method_5667();
        // A player who already has the powers gets the set, tag and world save re-synced, and the
        // call returns false to signal nothing new was granted.
        if (hasSpiderPowers(player)) {
            spiderPoweredPlayers.add(playerUuid);
            player.method_5780("rallato_spider_powered");
            if (player.method_37908() instanceof class_3218 serverLevel) {
                SpiderPowerSavedData.get(serverLevel).add(playerUuid);
            }
            return false;
        }

        spiderPoweredPlayers.add(playerUuid);
        player.method_5780("rallato_spider_powered");

        if (player.method_37908() instanceof class_3218 serverLevel) {
            SpiderPowerSavedData.get(serverLevel).add(playerUuid);
        }

        return true;
    }

    private static void restorePersistentSpiderPowers(class_3222 player) {
        if (player == null || !(player.method_37908() instanceof class_3218 serverLevel)) {
            return;
        }

        // Sincroniza o save do mundo e a tag do jogador: se um dos dois tiver os poderes, ambos passam a ter.
        UUID playerUuid = player.method_5667();
        SpiderPowerSavedData spiderData = SpiderPowerSavedData.get(serverLevel);
        boolean savedInWorld = spiderData.contains(playerUuid);
        boolean savedOnPlayer = player.method_5752().contains("rallato_spider_powered");

        if (savedInWorld || savedOnPlayer) {
            spiderPoweredPlayers.add(playerUuid);
            if (!savedOnPlayer) {
                player.method_5780("rallato_spider_powered");
            }
            if (!savedInWorld) {
                spiderData.add(playerUuid);
            }
        } else {
            spiderPoweredPlayers.remove(playerUuid);
        }
    }

    public static void removeSpiderPowers(class_1657 player) {
        if (player == null || player.method_37908().field_9236) return;

        UUID playerUuid = player.method_5667();
        spiderPoweredPlayers.remove(playerUuid);
        player.method_5738("rallato_spider_powered");

        if (player.method_37908() instanceof class_3218 serverLevel) {
            SpiderPowerSavedData.get(serverLevel).remove(playerUuid);
        }

        if (player instanceof class_3222 serverPlayer) {
            removeSpiderPowerHealthBonus(serverPlayer);
        }
    }

    private static void addOrRefreshSpiderPowers(class_3222 player) {
        if (player == null) return;

        // Effects last only 20 ticks and are reapplied on each refresh, so they fade soon after
        // powers stop being refreshed.
        player.method_6092(new class_1293(class_1294.field_5904, 20, 1, false, false, false));
        player.method_6092(new class_1293(class_1294.field_5910, 20, 1, false, false, false));
        player.method_6092(new class_1293(class_1294.field_5913, 20, 3, false, false, false));
        player.method_6092(new class_1293(class_1294.field_5907, 20, 1, false, false, false));
        player.method_6092(new class_1293(class_1294.field_5924, 20, 1, false, false, false));

        class_1324 maxHealth = player.method_5996(class_5134.field_23716);
        // The health bonus is found by its fixed UUID. It is added once, and 4 health is given
        // only at that moment, not on every refresh.
        if (maxHealth != null && maxHealth.method_6199(SPIDER_POWER_HEALTH_UUID) == null) {
            maxHealth.method_26837(new class_1322(SPIDER_POWER_HEALTH_UUID, "Spider Powers Health Bonus", 4.0, class_1322.class_1323.field_6328));
            player.method_6025(4.0f);
        }

        // Fall distance is capped at 4 blocks, which limits fall damage while powers are active.
        if (player.field_6017 > 4.0f) {
            player.field_6017 = 4.0f;
        }

        updateSpiderWallClimbing(player);
    }

    private static void updateSpiderWallClimbing(class_3222 player) {
        if (player == null) return;
        if (player.method_7325() || player.method_6128() || player.method_5681() || player.method_5799() || !player.field_5976) return;

        class_243 movement = player.method_18798();
        // Climbing goes up at 0.36 per tick. Sneaking holds the player in place on the wall
        // instead.
        double climbVelocity = player.method_5715() ? 0.0 : 0.36;
        player.method_18800(movement.field_1352 * 0.82, climbVelocity, movement.field_1350 * 0.82);
        player.field_6017 = 0.0f;
        player.field_6037 = true;
    }

    private static void removeSpiderPowerHealthBonus(class_3222 player) {
        if (player == null) return;
        class_1324 maxHealth = player.method_5996(class_5134.field_23716);
        if (maxHealth != null && maxHealth.method_6199(SPIDER_POWER_HEALTH_UUID) != null) {
            maxHealth.method_6200(SPIDER_POWER_HEALTH_UUID);
            // After the bonus is removed, current health is lowered to the new maximum if it is
            // above it.
            if (player.method_6032() > player.method_6063()) {
                player.method_6033(player.method_6063());
            }
        }
    }

    private static void startWebPull(class_3222 player, class_243 requestedAnchor) {
        if (player == null || requestedAnchor == null) return;
        if (!(player.method_37908() instanceof class_3218 serverLevel)) return;
        if (!canUseSpiderPowers(player)) return;
        // Only one web movement can be active per player. A pull is refused while a swing or
        // another pull is running.
        if (activeWebSwings.containsKey(player.method_5667()) || activeWebPulls.containsKey(player.method_5667())) return;

        class_243 eyePos = player.method_33571();
        double anchorDistance = eyePos.method_1022(requestedAnchor);
        if (anchorDistance < 3.0 || anchorDistance > 60.0) return;
        // The anchor must be at least 1.6 above the player's feet, so pulls only go upward.
        if (requestedAnchor.field_1351 < player.method_23318() + 1.6) return;

        class_243 direction = requestedAnchor.method_1020(eyePos);
        if (direction.method_1027() <= 1.0E-4) return;
        // The ray is extended 0.2 past the requested anchor so it reaches the block face instead
        // of stopping just short of it.
        class_243 checkedTarget = requestedAnchor.method_1019(direction.method_1029().method_1021(0.2));
        class_3959 context = new class_3959(
                eyePos,
                checkedTarget,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                player
        );
        class_3965 hit = serverLevel.method_17742(context);
        if (hit.method_17783() != class_239.class_240.field_1332) return;

        class_243 validatedAnchor = hit.method_17784();
        // The server's hit point must be within 0.8 blocks (0.64 squared) of the anchor the client
        // asked for. Otherwise the request is dropped.
        if (validatedAnchor.method_1025(requestedAnchor) > 0.64) return;

        activeWebPulls.put(player.method_5667(), new WebPullState(validatedAnchor));
        player.method_5875(false);
        player.field_6017 = 0.0f;
        // Flying is switched off and the change is sent back, so creative flight does not cancel
        // the launch.
        if (player.method_31549().field_7479) {
            player.method_31549().field_7479 = false;
            player.method_7355();
        }
        broadcastWebPullState(player, true, validatedAnchor);
    }

    private static void updateServerWebPull(class_3222 player) {
        if (player == null) return;
        WebPullState state = activeWebPulls.get(player.method_5667());
        if (state == null) return;

        if (!canUseSpiderPowers(player)
                || player.method_7325()
                || player.method_6128()
                || player.method_5681()
                || player.method_5799()
                || player.method_5765()
                || !player.method_5805()) {
            stopWebPull(player, true);
            return;
        }

        if (activeWebSwings.containsKey(player.method_5667())) {
            stopWebPull(player, true);
            return;
        }

        class_243 start = player.method_19538().method_1031(0.0, 0.95, 0.0);
        class_243 anchorVector = state.anchor.method_1020(start);
        double distance = anchorVector.method_1033();
        // These limits are looser than the 3-60 used at start (measured from the eye). They are
        // taken from 0.95 above the feet, so a pull that was valid at start is not cancelled
        // immediately.
        if (distance <= 2.4 || distance > 68.0) {
            stopWebPull(player, true);
            return;
        }

        state.age++;
        // A pull lasts at most 9 ticks. Ticks 1-2 only hold the state, ticks 3-8 apply the
        // impulse, and tick 9 ends the pull.
        if (state.age >= 9) {
            stopWebPull(player, true);
            return;
        }

        if (state.age < 3) {
            // Primeiros ticks do puxão: ainda sem impulso.
            player.method_5875(false);
            return;
        }

        double horizontalDistance = Math.sqrt(anchorVector.field_1352 * anchorVector.field_1352 + anchorVector.field_1350 * anchorVector.field_1350);
        class_243 horizontalDir;
        // If the anchor is almost straight overhead, the horizontal direction falls back to zero,
        // so the pull becomes purely vertical rather than dividing by a near-zero length.
        if (horizontalDistance > 0.001) {
            horizontalDir = new class_243(anchorVector.field_1352 / horizontalDistance, 0.0, anchorVector.field_1350 / horizontalDistance);
        } else {
            horizontalDir = class_243.field_1353;
        }

        // Each strength is clamped to [0, 1]. An anchor below the start point contributes zero
        // height strength instead of a negative value.
        double distanceStrength = Math.max(0.0, Math.min(1.0, distance / 60.0));
        double heightStrength = Math.max(0.0, Math.min(1.0, Math.max(0.0, anchorVector.field_1351) / 28.0));
        double horizontalBias = Math.max(0.0, Math.min(1.0, horizontalDistance / Math.max(distance, 0.001)));

        // A velocidade horizontal diminui quando a âncora é quase vertical; a vertical cresce com a
        // distância e a altura da âncora.
        double horizontalSpeed = (0.52 + 0.62 * distanceStrength) * (0.28 + 0.72 * horizontalBias);
        double verticalSpeed = 1.18 + 0.58 * distanceStrength + 0.38 * heightStrength;

        class_243 targetVelocity = horizontalDir.method_1021(horizontalSpeed)
                .method_1031(0.0, verticalSpeed, 0.0);
        class_243 current = player.method_18798();
        // Launch velocity keeps 28% of the current motion and moves 72% toward the target, so
        // repeated impulse ticks smooth out instead of snapping. Example: current y 0.5 and target
        // y 1.6 give 0.14 + 1.152 = 1.292.
        class_243 launchVelocity = current.method_1021(0.28).method_1019(targetVelocity.method_1021(0.72));

        // Vertical launch speed never drops below 1.05, so even a short, flat pull lifts the
        // player off the ground.
        if (launchVelocity.field_1351 < 1.05) {
            launchVelocity = new class_243(launchVelocity.field_1352, 1.05, launchVelocity.field_1350);
        }
        double horizontalLengthAfter = Math.sqrt(launchVelocity.field_1352 * launchVelocity.field_1352 + launchVelocity.field_1350 * launchVelocity.field_1350);
        // Horizontal speed is capped at 1.35 before the total-length cap, so the vertical part is
        // preserved when only the sideways part is too large.
        if (horizontalLengthAfter > 1.35) {
            double scale = 1.35 / horizontalLengthAfter;
            launchVelocity = new class_243(launchVelocity.field_1352 * scale, launchVelocity.field_1351, launchVelocity.field_1350 * scale);
        }
        double lengthAfter = launchVelocity.method_1033();
        // The whole vector is then limited to 3.20 and scaled uniformly, so its direction does not
        // change.
        if (lengthAfter > 3.20) {
            launchVelocity = launchVelocity.method_1021(3.20 / lengthAfter);
        }

        player.method_5875(true);
        player.method_18799(launchVelocity);
        player.field_6017 = 0.0f;
        player.field_6037 = true;
    }

    private static void stopWebPull(class_3222 player, boolean broadcast) {
        if (player == null) return;
        WebPullState state = activeWebPulls.remove(player.method_5667());
        if (state == null) return;

        // Gravity is restored only if no swing is active, so the swing's own gravity handling is
        // left alone.
        if (!activeWebSwings.containsKey(player.method_5667())) {
            player.method_5875(false);
        }
        player.field_6017 = 0.0f;
        player.field_6037 = true;
        if (broadcast) {
            broadcastWebPullState(player, false, class_243.field_1353);
        }
    }

    private static void broadcastWebPullState(class_3222 player, boolean active, class_243 anchor) {
        if (player == null || !(player.method_37908() instanceof class_3218 serverLevel)) return;
        for (class_3222 target : serverLevel.method_18456()) {
            // Other players within 112 blocks receive the update. The puller itself is skipped,
            // while the yank broadcast below also includes the sender.
            if (target == player || target.method_5858(player) > 112.0 * 112.0) continue;
            class_2540 data = PacketByteBufs.create();
            data.method_10797(player.method_5667());
            data.writeBoolean(active);
            // The anchor coordinates are written only when the state is active. Readers must check
            // the boolean before reading three doubles.
            if (active) {
                data.writeDouble(anchor.field_1352);
                data.writeDouble(anchor.field_1351);
                data.writeDouble(anchor.field_1350);
            }
            ServerPlayNetworking.send(target, new class_2960("rallato", "web_pull_state"), data);
        }
    }

    private static void startWebYank(class_3222 player, UUID requestedTargetUuid) {
        if (player == null || requestedTargetUuid == null) return;

        // While the cooldown is running, the request just resends the remaining ticks to the
        // client.
        int cooldown = webYankCooldowns.getOrDefault(player.method_5667(), 0);
        if (cooldown > 0) {
            syncWebYankCooldown(player, cooldown);
            return;
        }

        if (!canUseSpiderPowers(player)
                || player.method_7325()
                || player.method_6128()
                || player.method_5681()
                || player.method_5799()
                || !player.method_5805()
                || activeWebPulls.containsKey(player.method_5667())) {
            // A rejected request sends a cooldown of 0, so the client can clear any locally
            // predicted cooldown.
            syncWebYankCooldown(player, 0);
            return;
        }

        class_1309 target = getValidWebYankTarget(player, requestedTargetUuid, true);
        if (target == null) {
            syncWebYankCooldown(player, 0);
            return;
        }

        UUID playerUuid = player.method_5667();
        activeWebYanks.put(playerUuid, new WebYankState(target.method_5667()));
        // The 80-tick cooldown is set only after a target is accepted, so failed attempts cost
        // nothing.
        webYankCooldowns.put(playerUuid, 80);
        syncWebYankCooldown(player, 80);
        broadcastWebYankState(player, true, target.method_5667());
    }

    private static class_1309 getValidWebYankTarget(class_3222 player, UUID targetUuid, boolean requireLookDirection) {
        if (player == null || targetUuid == null) return null;
        if (!(player.method_37908() instanceof class_3218 serverLevel)) return null;

        class_1297 targetEntity = serverLevel.method_14190(targetUuid);
        if (!(targetEntity instanceof class_1309 target) || target == player || !target.method_5805() || target.method_7325()) {
            return null;
        }

        double distance = player.method_33571().method_1022(target.method_5829().method_1005());
        // The start check needs 22 blocks and a look within about 39° (dot 0.78). An active yank
        // only has to stay within 28 blocks with line of sight, so it survives the player turning
        // away.
        double maxDistance = requireLookDirection ? 22.0 : 28.0;
        if (distance > maxDistance) return null;
        if (!player.method_6057(target)) return null;

        if (requireLookDirection) {
            class_243 look = player.method_5720();
            class_243 toTarget = target.method_5829().method_1005().method_1020(player.method_33571());
            if (look.method_1027() <= 1.0E-4 || toTarget.method_1027() <= 1.0E-4) return null;
            double dot = look.method_1029().method_1026(toTarget.method_1029());
            if (dot < 0.78) return null;
        }

        return target;
    }

    private static void updateServerWebYank(class_3222 player) {
        if (player == null) return;
        WebYankState state = activeWebYanks.get(player.method_5667());
        if (state == null) return;

        if (!canUseSpiderPowers(player)
                || player.method_7325()
                || player.method_6128()
                || player.method_5681()
                || player.method_5799()
                || !player.method_5805()) {
            stopWebYank(player, true);
            return;
        }

        class_1309 target = getValidWebYankTarget(player, state.targetUuid, false);
        if (target == null) {
            stopWebYank(player, true);
            return;
        }

        double maxDistance = 28.0;
        if (player.method_33571().method_1022(target.method_5829().method_1005()) > maxDistance) {
            stopWebYank(player, true);
            return;
        }

        state.age++;
        if (state.age >= 9) {
            stopWebYank(player, true);
            return;
        }
        // The first tick only holds the state. The pulling force starts on age 2, and age 9 ends
        // the yank.
        if (state.age < 2) return;

        class_243 targetCenter = target.method_19538().method_1031(0.0, target.method_17682() * 0.45, 0.0);
        class_243 lookH = new class_243(player.method_5720().field_1352, 0.0, player.method_5720().field_1350);
        if (lookH.method_1027() <= 1.0E-4) {
            lookH = new class_243(0.0, 0.0, 1.0);
        } else {
            lookH = lookH.method_1029();
        }

        // The target is drawn toward a point 1.35 ahead of the player horizontally and 0.75 up,
        // not into the player. It stops once it is within 2.15 blocks.
        class_243 carryPoint = player.method_19538().method_1019(lookH.method_1021(1.35)).method_1031(0.0, 0.75, 0.0);
        class_243 toCarryPoint = carryPoint.method_1020(targetCenter);
        double dist = toCarryPoint.method_1033();
        if (dist <= 2.15) {
            stopWebYank(player, true);
            return;
        }

        class_243 dir = toCarryPoint.method_1029();
        double knockbackResistance = Math.max(0.0, Math.min(1.0, target.method_26825(class_5134.field_23718)));
        // Wider mobs are pulled more slowly, down to 48% speed. Widths at or below 1.15 keep full
        // speed.
        double widthScale = Math.max(0.48, Math.min(1.0, 1.15 / Math.max(0.6, target.method_17681())));
        // Full knockback resistance lowers speed to 45%. Example: resistance 0.5 gives 0.725.
        double massDamping = 1.0 - knockbackResistance * 0.55;
        // Base speed is 0.24 per block of distance, clamped to 0.62-1.72. Example: 5 blocks gives
        // 1.2.
        double speed = Math.max(0.62, Math.min(1.72, dist * 0.24)) * widthScale * massDamping;

        class_243 current = target.method_18798();
        double targetY = dir.field_1351 * speed;
        // Grounded targets get 0.18 extra lift so ground friction does not stall them. The result
        // is then clamped to -0.18..0.58.
        if (target.method_24828()) {
            targetY += 0.18;
        }
        targetY = Math.max(-0.18, Math.min(0.58, targetY));

        target.method_18800(
                current.field_1352 * 0.16 + dir.field_1352 * speed,
                current.field_1351 * 0.12 + targetY,
                current.field_1350 * 0.16 + dir.field_1350 * speed
        );
        target.field_6037 = true;
        // Both flags are set so the new velocity is synced to clients.
        target.field_6007 = true;
    }

    private static void stopWebYank(class_3222 player, boolean broadcast) {
        if (player == null) return;
        WebYankState removed = activeWebYanks.remove(player.method_5667());
        if (removed == null) return;

        if (broadcast) {
            broadcastWebYankState(player, false, null);
        }
    }

    private static void broadcastWebYankState(class_3222 player, boolean active, UUID targetUuid) {
        if (player == null || !(player.method_37908() instanceof class_3218 serverLevel)) return;

        for (class_3222 target : serverLevel.method_18456()) {
            if (target.method_5858(player) > 112.0 * 112.0) continue;
            class_2540 data = PacketByteBufs.create();
            data.method_10797(player.method_5667());
            data.writeBoolean(active);
            if (active && targetUuid != null) {
                data.method_10797(targetUuid);
            }
            ServerPlayNetworking.send(target, new class_2960("rallato", "web_yank_state"), data);
        }
    }

    private static void syncWebYankCooldown(class_3222 player, int ticks) {
        if (player == null) return;
        class_2540 data = PacketByteBufs.create();
        // Negative tick counts are sent as 0.
        data.method_10804(Math.max(0, ticks));
        ServerPlayNetworking.send(player, new class_2960("rallato", "web_yank_cooldown"), data);
    }

    private static WebBarrageResourceState getWebBarrageResource(class_3222 player) {
        return webBarrageResources.computeIfAbsent(player.method_5667(), uuid -> new WebBarrageResourceState());
    }

    private static void updateServerWebBarrageResource(class_3222 player) {
        if (player == null) return;
        // Resource state exists only after first use through getWebBarrageResource. Players who
        // never fired are skipped.
        WebBarrageResourceState state = webBarrageResources.get(player.method_5667());
        if (state == null) return;

        if (state.fireCooldownTicks > 0) {
            state.fireCooldownTicks--;
        }

        // A full stock clamps charges to 8 and resets the recharge timer. Below 8, one charge
        // returns every 30 ticks and the client is synced only when a charge is added.
        if (state.charges >= 8) {
            state.charges = 8;
            state.rechargeTicks = 0;
            return;
        }

        state.rechargeTicks++;
        if (state.rechargeTicks >= 30) {
            state.rechargeTicks = 0;
            state.charges = Math.min(8, state.charges + 1);
            syncWebBarrageResource(player, state);
        }
    }

}
