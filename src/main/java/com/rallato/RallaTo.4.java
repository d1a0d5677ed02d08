package com.rallato;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5134;

/**
 * @file RallaTo.java
 * @description Classe principal do mod Beyond The Mask. Gerencia habilidades dos poderes da aranha (balanço de
 *              teia), efeitos de Super Soldier (escudo, slam) e habilidades do Pantera Negra.
 *              Controla sincronização de estado e animações entre servidor e clientes remotos.
 */
public class RallaTo implements ModInitializer {
    public static final Set<UUID> superSoldiers = new HashSet<>();
    private static final Set<UUID> slamWasAirborne = new HashSet<>();
    private static final HashMap<UUID, Float> shieldThrowPitch = new HashMap<>();
    private static final HashMap<UUID, Float> shieldThrowYaw = new HashMap<>();
    private static final HashMap<UUID, Integer> superSoldierBlockedGraceTicks = new HashMap<>();
    private static final HashMap<UUID, WebSwingState> activeWebSwings = new HashMap<>();

    private static final HashMap<UUID, Integer> blackPantherPounceMarkTimers = new HashMap<>();

    private static final class WebSwingState {
        private final class_243 anchor;
        private final double ropeLength;

        private WebSwingState(class_243 anchor, double ropeLength) {
            this.anchor = anchor;
            this.ropeLength = ropeLength;
        }
    }

    public static final HashMap<UUID, Integer> activeSlams = new HashMap<>();
    public static final Set<UUID> activeSlamLocks = new HashSet<>();
    public static final HashMap<UUID, Integer> activeShieldThrows = new HashMap<>();
    private static final HashMap<UUID, UUID> blackPantherPounceMarkedTargets = new HashMap<>();

    private static final UUID SUPER_SOLDIER_HEALTH_UUID = UUID.fromString("52733d14-3862-4f16-b873-195c9725f171");

    /**
     * Inicia o estado de Web Swing no servidor para um jogador.
     * Valida: distância do alvo, bloco atingido pela linha de visão, poderes ativos.
     * Registra âncora e corda, desativa gravidade e zera a distância de queda.
     */
    private static void startWebSwing(class_3222 player, class_243 requestedAnchor) {
        if (player == null || requestedAnchor == null || !(player.method_37908() instanceof class_3218 level)) {
            return;
        }
        if (!canUseSpiderPowers(player)) {
            return;
        }
        class_243 eyePosition = player.method_33571();
        double directDistance = eyePosition.method_1022(requestedAnchor);
        // Rejects anchors closer than 2.5 or farther than 80 blocks from the eyes, measured
        // straight-line rather than squared.
        if (directDistance < 2.5 || directDistance > 80.0) {
            return;
        }
        class_243 toRequested = requestedAnchor.method_1020(eyePosition);
        // Guards against normalizing a near-zero vector when the requested anchor sits on the eye
        // position.
        if (toRequested.method_1027() <= 0.0001) {
            return;
        }
        // Extends the ray 0.2 blocks past the requested point so a client-sent anchor lying
        // exactly on a block face still registers a block hit on the server.
        class_243 validationEnd = requestedAnchor.method_1019(toRequested.method_1029().method_1021(0.2));
        class_3965 serverHit = level.method_17742(new class_3959(
            eyePosition,
            validationEnd,
            class_3959.class_3960.field_17558,
            class_3959.class_242.field_1348,
            player
        ));
        // Only a block hit counts; a miss or an entity in the way cancels the swing.
        if (serverHit.method_17783() != class_239.class_240.field_1332) {
            return;
        }
        class_243 validatedAnchor = serverHit.method_17784();
        // The server's hit must lie within 0.8 blocks of the requested anchor (0.64 is 0.8
        // squared), so a client cannot pick an anchor the server cannot see.
        if (validatedAnchor.method_1025(requestedAnchor) > 0.64) {
            return;
        }
        // Uses a point 0.95 above the feet as the body center; the same offset is used in
        // updateServerWebSwing for the break distance.
        class_243 playerCenter = player.method_19538().method_1031(0.0, 0.95, 0.0);
        // Rope length is clamped to 4..16 blocks, e.g. a 30-block anchor yields 16 and a 3-block
        // anchor yields 4.
        double ropeLength = Math.max(4.0, Math.min(16.0, playerCenter.method_1022(validatedAnchor)));
        activeWebSwings.put(player.method_5667(), new WebSwingState(validatedAnchor, ropeLength));
        // Gravity is turned off for the swing and re-enabled only in stopWebSwing, so every exit
        // path must go through it.
        player.method_5875(true);
        // Flying is cleared and the change pushed to the client, so creative flight does not fight
        // the swing.
        if (player.method_31549().field_7479) {
            player.method_31549().field_7479 = false;
            player.method_7355();
        }
        // Fall distance is reset so the player takes no fall damage from height gained before the
        // swing.
        player.field_6017 = 0.0F;
        broadcastWebSwingState(player, true, validatedAnchor);
    }

    /**
     * Para Web Swing e limpa estado servidor.
     */
    private static void stopWebSwing(class_3222 player, boolean giveReleaseBoost) {
        if (player == null) {
            return;
        }
        // Removing first makes a second call a no-op, so gravity and the broadcast are not
        // repeated for a player who was not swinging.
        WebSwingState removed = activeWebSwings.remove(player.method_5667());
        if (removed == null) {
            return;
        }
        player.method_5875(false);
        player.field_6017 = 0.0F;
        // The zero vector is passed only as a placeholder; inactive packets never write the
        // anchor.
        broadcastWebSwingState(player, false, class_243.field_1353);
    }

    /**
     * Atualiza Web Swing cada tick.
     * Mantém gravidade desativada, zera queda, limita distância da âncora,
     * limpa estado se morto, espectador, planando, na água ou sem poder.
     */
    private static void updateServerWebSwing(class_3222 player) {
        if (player == null) {
            return;
        }
        WebSwingState state = activeWebSwings.get(player.method_5667());
        if (state == null) {
            return;
        }
        // Dead, spectating, gliding or in-water players leave the swing, and gravity is restored
        // via stopWebSwing.
        if (!player.method_5805() || player.method_7325() || player.method_6128() || player.method_5799()) {
            stopWebSwing(player, false);
            return;
        }
        if (!canUseSpiderPowers(player)) {
            stopWebSwing(player, false);
            return;
        }
        // Gravity and flying are reasserted every tick, since other code may have changed them
        // since the swing started.
        player.method_5875(true);
        if (player.method_31549().field_7479) {
            player.method_31549().field_7479 = false;
            player.method_7355();
        }
        class_243 center = player.method_19538().method_1031(0.0, 0.95, 0.0);
        // Breaks at 92 blocks from the center, above the 80-block start limit, so normal movement
        // after a valid start does not end the swing at once.
        if (center.method_1022(state.anchor) > 92.0) {
            stopWebSwing(player, false);
            return;
        }
        // Cleared each tick so landing after a long swing deals no fall damage.
        player.field_6017 = 0.0F;
    }

    /**
     * Broadcasta estado de Web Swing para clientes dentro de 112 blocos.
     * Envia ID player, boolean ativo, opcionalmente posição âncora.
     */
    private static void broadcastWebSwingState(class_3222 player, boolean active, class_243 anchor) {
        if (player == null || !(player.method_37908() instanceof class_3218 level)) {
            return;
        }
        for (class_3222 viewer : level.method_18456()) {
            // 12544 is 112 squared, so only players within 112 blocks receive the state; the
            // swinger is skipped.
            if (viewer == player || viewer.method_5858(player) > 12544.0) {
                continue;
            }
            class_2540 buf = PacketByteBufs.create();
            buf.method_10797(player.method_5667());
            buf.writeBoolean(active);
            // The anchor doubles are written only when active, so the reader must check the
            // boolean before reading coordinates.
            if (active) {
                buf.writeDouble(anchor.field_1352);
                buf.writeDouble(anchor.field_1351);
                buf.writeDouble(anchor.field_1350);
            }
            ServerPlayNetworking.send(viewer, new class_2960("rallato", "web_swing_state"), buf);
        }
    }

    /**
     * Concede serum Super Soldier ao jogador, exceto com poderes da aranha.
     * Registra período de carência e salva no SavedData.
     */
    public static void grantSuperSoldier(class_1657 player) {
        // Runs only on the server side; client-side calls are ignored.
        if (player == null || player.method_37908().field_9236) {
            return;
        }
        if (hasSpiderPowers(player)) {
            player.method_7353(class_2561.method_43470("§cO Soro do Super Soldado é incompatível com os poderes da aranha."), true);
            return;
        }
        UUID id = player.method_5667();
        superSoldiers.add(id);
        // A 40-tick grace keeps shouldRemoveSuperSoldierAfterEffectClear from stripping the powers
        // before the first effect refresh lands.
        superSoldierBlockedGraceTicks.put(id, 40);
        if (player.method_37908() instanceof class_3218 serverLevel) {
            SuperSoldierSavedData.get(serverLevel).add(id);
        }
    }

    /**
     * Restaura poderes Super Soldier do SavedData após entrada/login.
     * Usa modificador de HP antigo como fallback, restaura o conjunto em memória.
     */
    private static void restorePersistentSuperSoldier(class_3222 player) {
        if (player == null || !(player.method_37908() instanceof class_3218 serverLevel)) {
            return;
        }
        UUID playerUuid = player.method_5667();
        SuperSoldierSavedData data = SuperSoldierSavedData.get(serverLevel);
        class_1324 maxHealth = player.method_5996(class_5134.field_23716);
        // An existing max-health modifier with the serum UUID counts as proof of the serum, for
        // players who have the bonus but no saved-data entry.
        boolean hasLegacySerumHealthModifier = maxHealth != null
            && maxHealth.method_6199(SUPER_SOLDIER_HEALTH_UUID) != null;
        if (!data.contains(playerUuid) && hasLegacySerumHealthModifier) {
            data.add(playerUuid);
        }
        if (data.contains(playerUuid)) {
            // Grace ticks are set only when the player was not already in the set, so a repeated
            // restore does not extend an existing grace.
            if (superSoldiers.add(playerUuid)) {
                superSoldierBlockedGraceTicks.put(playerUuid, 40);
            }
        }
    }

    /**
     * Aplica/refresha os 5 efeitos de poção do Super Soldier (40 ticks cada).
     * Adiciona bônus de HP quando ainda não aplicado.
     */
    private static void addOrRefreshSuperSoldierPowers(class_3222 player) {
        class_1324 maxHealth = player.method_5996(class_5134.field_23716);

        // Each effect lasts 40 ticks and has to be refreshed before it runs out, or the powers can
        // be judged lost once the grace ends.
        player.method_6092(new class_1293(class_1294.field_5904, 40, 1, false, false, false));
        player.method_6092(new class_1293(class_1294.field_5910, 40, 2, false, false, false));
        player.method_6092(new class_1293(class_1294.field_5913, 40, 1, false, false, false));
        player.method_6092(new class_1293(class_1294.field_5907, 40, 1, false, false, false));
        player.method_6092(new class_1293(class_1294.field_5924, 40, 0, false, false, false));
        // The modifier is keyed by a fixed UUID, so checking it first keeps the 4-point bonus from
        // stacking on repeated calls.
        if (maxHealth != null && maxHealth.method_6199(SUPER_SOLDIER_HEALTH_UUID) == null) {
            maxHealth.method_26837(new class_1322(
                SUPER_SOLDIER_HEALTH_UUID,
                "Super Soldier Health Bonus",
                4.0,
                class_1322.class_1323.field_6328
            ));
            // Heals the 4 points just added so the new maximum is filled at once.
            player.method_6025(4.0F);
        }
    }

    /**
     * Remove os 5 efeitos Super Soldier ativos.
     */
    private static void removeSuperSoldierEffects(class_3222 player) {
        player.method_6016(class_1294.field_5904);
        player.method_6016(class_1294.field_5910);
        player.method_6016(class_1294.field_5913);
        player.method_6016(class_1294.field_5907);
        player.method_6016(class_1294.field_5924);
    }

    /**
     * Remove bônus HP Super Soldier.
     * Remove modificador, limita HP não exceder máximo.
     */
    private static void removeSuperSoldierHealthBonus(class_3222 player) {
        class_1324 maxHealth = player.method_5996(class_5134.field_23716);
        if (maxHealth != null && maxHealth.method_6199(SUPER_SOLDIER_HEALTH_UUID) != null) {
            maxHealth.method_6200(SUPER_SOLDIER_HEALTH_UUID);
            // After the maximum drops, current health is lowered to the new maximum so it never
            // exceeds it.
            if (player.method_6032() > player.method_6063()) {
                player.method_6033(player.method_6063());
            }
        }
    }

    /**
     * Remove completamente poderes Super Soldier.
     * Remove registro e SavedData, efeitos, bônus HP, limpa escudo/slam.
     */
    private static void removeSuperSoldierPowers(class_3222 player) {
        UUID id = player.method_5667();
        superSoldiers.remove(id);
        // Clearing grace ticks together with the set keeps a later re-grant from finding stale
        // grace state.
        superSoldierBlockedGraceTicks.remove(id);
        if (player.method_37908() instanceof class_3218 serverLevel) {
            SuperSoldierSavedData.get(serverLevel).remove(id);
        }
        // Shield and slam state is dropped here so no in-progress ability outlives the powers.
        activeShieldThrows.remove(id);
        shieldThrowPitch.remove(id);
        shieldThrowYaw.remove(id);
        activeSlams.remove(id);
        activeSlamLocks.remove(id);
        slamWasAirborne.remove(id);
        removeSuperSoldierEffects(player);
        removeSuperSoldierHealthBonus(player);
    }

    /**
     * Calcula se Super Soldier deve ser removido.
     * Só após expirar o período de carência e sem nenhum dos efeitos ativos.
     */
    private static boolean shouldRemoveSuperSoldierAfterEffectClear(class_3222 player) {
        // Any remaining grace tick blocks removal even when every effect is missing.
        if (superSoldierBlockedGraceTicks.getOrDefault(player.method_5667(), 0) > 0) {
            return false;
        }
        // Removal needs all five effects gone; any single remaining effect keeps the powers.
        return !player.method_6059(class_1294.field_5904)
            && !player.method_6059(class_1294.field_5910)
            && !player.method_6059(class_1294.field_5913)
            && !player.method_6059(class_1294.field_5907)
            && !player.method_6059(class_1294.field_5924);
    }

    /**
     * Lista de animações que o servidor aceita sincronizar entre clientes.
     */
    private static boolean isAllowedSyncedPlayerAnimation(String animationName) {
        return "claw_slash".equals(animationName) || "panther_pounce".equals(animationName)
            || "kinetic_burst".equals(animationName) || "explosive_punch".equals(animationName)
            || "shield_slam".equals(animationName) || "shield_throw".equals(animationName)
            || "micro_missiles".equals(animationName) || "aim_repulsor_blast".equals(animationName)
            || "landing".equals(animationName) || "hover".equals(animationName) || "fly_fast".equals(animationName)
            || "wall_climb".equals(animationName) || "wall_cling".equals(animationName)
            || "web_swing".equals(animationName) || "web_swing_drop".equals(animationName)
            || "web_swing_bottom".equals(animationName) || "web_swing_rise".equals(animationName)
            || "web_swing_release".equals(animationName) || "web_swing_air_bendy".equals(animationName)
            || "web_yank".equals(animationName) || "web_barrage_right".equals(animationName)
            || "web_barrage_left".equals(animationName) || "venom_punch".equals(animationName);
    }

    /**
     * Broadcast animação para os demais jogadores do mundo.
     * Envia packet com ID, nome animação, duração, prioridade.
     */
    private static void broadcastPlayerAnimation(class_3222 player, String animationName, int durationTicks, int priority) {
        if (player == null || !(player.method_37908() instanceof class_3218 level)) {
            return;
        }
        // Names not in the allow list are dropped silently, which limits what clients can make
        // others play.
        if (!isAllowedSyncedPlayerAnimation(animationName)) {
            return;
        }
        // Duration is clamped to 1..1200 ticks and priority to 1..2000 before being sent.
        int safeDurationTicks = Math.max(1, Math.min(1200, durationTicks));
        int safePriority = Math.max(1, Math.min(2000, priority));
        for (class_3222 viewer : level.method_18456()) {
            if (viewer == player) {
                continue;
            }
            class_2540 animationBuf = PacketByteBufs.create();
            animationBuf.method_10797(player.method_5667());
            animationBuf.method_10814(animationName);
            animationBuf.method_10804(safeDurationTicks);
            animationBuf.method_10804(safePriority);
            ServerPlayNetworking.send(viewer, new class_2960("rallato", "play_player_animation"), animationBuf);
        }
    }

    /**
     * Broadcast para parar animação nos demais jogadores do mundo.
     */
    private static void broadcastStopPlayerAnimation(class_3222 player) {
        if (player == null || !(player.method_37908() instanceof class_3218 level)) {
            return;
        }
        for (class_3222 viewer : level.method_18456()) {
            if (viewer == player) {
                continue;
            }
            class_2540 animationBuf = PacketByteBufs.create();
            animationBuf.method_10797(player.method_5667());
            ServerPlayNetworking.send(viewer, new class_2960("rallato", "stop_player_animation"), animationBuf);
        }
    }

    /**
     * Executa claw slash Black Panther.
     * Sons, partículas ao longo da mira, área de corte à frente;
     * atinge até 3 alvos alinhados com a direção do olhar.
     */
    private static void executeBlackPantherClawSlash(class_3222 player) {
        if (player == null || !(player.method_37908() instanceof class_3218 level)) {
            return;
        }
        if (!isWearingFullBlackPanther(player)) {
            return;
        }
        class_243 eyePosition = player.method_33571();
        class_243 lookDirection = player.method_5720().method_1029();
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14706, class_3419.field_15248, 1.0F, 0.75F);
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14840, class_3419.field_15248, 0.35F, 1.6F);
        // Seven particle points spaced 0.45 blocks reach about 3.15 blocks ahead, rising 0.035 per
        // step from 0.35 below the eyes.
        for (int i = 1; i <= 7; i++) {
            class_243 particlePosition = eyePosition
                .method_1019(lookDirection.method_1021(0.45 * i))
                .method_1031(0.0, -0.35 + i * 0.035, 0.0);
            level.method_14199(class_2398.field_11227, particlePosition.field_1352, particlePosition.field_1351, particlePosition.field_1350, 1, 0.02, 0.02, 0.02, 0.0);
            level.method_14199(class_2398.field_11214, particlePosition.field_1352, particlePosition.field_1351, particlePosition.field_1350, 4, 0.15, 0.15, 0.15, 0.02);
        }
        // The box is grown 3.2 sideways and 1.0 vertically, then shifted 3.2 blocks along the look
        // direction so it sits in front of the player.
        class_238 slashArea = player.method_5829()
            .method_1009(3.2, 1.0, 3.2)
            .method_18804(lookDirection.method_1021(3.2));
        List<class_1309> targets = level.method_8390(class_1309.class, slashArea, candidate ->
            candidate != player && candidate.method_5805() && !candidate.method_7325()
        );
        // Sorted nearest first, so the three-hit cap goes to the closest aligned targets.
        targets.sort(Comparator.comparingDouble(candidate -> candidate.method_5858(player)));
        int hitCount = 0;
        for (class_1309 entity : targets) {
            class_243 targetPosition = entity.method_33571();
            class_243 toTarget = targetPosition.method_1020(eyePosition);
            if (toTarget.method_1027() <= 0.0001) {
                continue;
            }
            // A dot product of at least 0.35 means the target is within about 70 degrees of the
            // look direction.
            double alignment = lookDirection.method_1026(toTarget.method_1029());
            if (alignment < 0.35) {
                continue;
            }
            entity.method_5643(player.method_48923().method_48802(player), 8.0F);
            // Knockback takes the negated look direction, which pushes the target away from the
            // player.
            entity.method_6005(0.85, -lookDirection.field_1352, -lookDirection.field_1350);
            entity.method_18799(entity.method_18798().method_1031(0.0, 0.12, 0.0));
            entity.field_6037 = true;
            level.method_14199(class_2398.field_11205, entity.method_23317(), entity.method_23318() + entity.method_17682() * 0.55, entity.method_23321(), 12, 0.25, 0.35, 0.25, 0.12);
            hitCount++;
            if (hitCount >= 3) {
                break;
            }
        }
    }

    /**
     * Sincroniza carga cinética com cliente para HUD.
     */
    private static void syncBlackPantherKineticCharge(class_3222 player, int charge) {
        if (player == null) {
            return;
        }
        // Charge is clamped to 0..100 before sending, the same range getBlackPantherKineticTier
        // uses.
        int clampedCharge = Math.max(0, Math.min(100, charge));
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(clampedCharge);
        ServerPlayNetworking.send(player, new class_2960("rallato", "black_panther_kinetic_charge"), buf);
    }

    /**
     * Valida se target ainda é alvo válido para Pounce.
     */
    private static class_1309 getValidBlackPantherPounceTarget(class_3222 player, UUID targetUuid) {
        if (player == null || targetUuid == null || !(player.method_37908() instanceof class_3218 level)) {
            return null;
        }
        // Looked up by UUID on the server, so a stale or unloaded UUID yields null and is
        // rejected.
        class_1297 targetEntity = level.method_14190(targetUuid);
        if (!(targetEntity instanceof class_1309 target)) {
            return null;
        }
        if (target == player || !target.method_5805() || target.method_7325()) {
            return null;
        }
        // Targets beyond 26 blocks (676 squared) are rejected.
        double maxRangeSqr = 26.0 * 26.0;
        if (player.method_5858(target) > maxRangeSqr) {
            return null;
        }
        return target;
    }

    /**
     * Limpa marcação Pounce target anterior.
     * Remove efeito e brilho do alvo, limpa timers.
     */
    private static void clearBlackPantherPounceMark(class_3222 player) {
        if (player == null) {
            return;
        }
        UUID playerUuid = player.method_5667();
        UUID targetUuid = blackPantherPounceMarkedTargets.remove(playerUuid);
        blackPantherPounceMarkTimers.remove(playerUuid);
        // Glow and effect are removed only when the old target can still be found in this level;
        // the maps are cleared regardless.
        if (targetUuid != null && player.method_37908() instanceof class_3218 level && level.method_14190(targetUuid) instanceof class_1309 target) {
            target.method_6016(class_1294.field_5912);
            target.method_5834(false);
        }
    }

    /**
     * Marca novo target Pounce, aplica efeito e brilho.
     * Registra timer 60t, valida antes.
     */
    private static void markBlackPantherPounceTarget(class_3222 player, UUID targetUuid) {
        if (player == null || targetUuid == null) {
            return;
        }
        if (!isWearingFullBlackPanther(player)) {
            return;
        }
        class_1309 target = getValidBlackPantherPounceTarget(player, targetUuid);
        if (target == null) {
            return;
        }
        // The previous mark is cleared first so a player has at most one glowing marked target.
        clearBlackPantherPounceMark(player);
        target.method_5834(true);
        // The effect lasts 70 ticks, longer than the 60-tick mark timer, so it stays on the whole
        // time the mark does.
        target.method_6092(new class_1293(class_1294.field_5912, 70, 0, false, true, false));
        blackPantherPounceMarkedTargets.put(player.method_5667(), targetUuid);
        blackPantherPounceMarkTimers.put(player.method_5667(), 60);
    }

    /**
     * Orienta velocidade Pounce em direção ao target.
     * Até 0.75 blocos acima: direção horizontal; mais alto: direção dos olhos.
     * Aplica componente vertical calculado.
     */
    private static void guideBlackPantherPounce(class_3222 player, class_1309 target) {
        if (player == null || target == null || !target.method_5805()) {
            return;
        }
        double heightDifference = target.method_23318() - player.method_23318();
        class_243 direction;
        // For targets up to 0.75 blocks above, only the horizontal direction is used, so the
        // vertical part comes solely from calculateBlackPantherPounceVerticalPower.
        if (heightDifference <= 0.75) {
            class_243 horizontalDirection = new class_243(
                target.method_23317() - player.method_23317(),
                0.0,
                target.method_23321() - player.method_23321()
            );
            // The player standing straight above or below the target gives no horizontal
            // direction, so the pounce is skipped.
            if (horizontalDirection.method_1027() <= 0.0001) {
                return;
            }
            direction = horizontalDirection.method_1029();
        } else {
            class_243 targetPosition = target.method_33571();
            class_243 playerPosition = player.method_33571();
            class_243 toTarget = targetPosition.method_1020(playerPosition);
            if (toTarget.method_1027() <= 0.0001) {
                return;
            }
            direction = toTarget.method_1029();
        }
        double verticalPower = calculateBlackPantherPounceVerticalPower(player, target, direction);
        // Horizontal speed is 1.75 times the unit direction; the vertical value is set directly,
        // not scaled.
        player.method_18800(direction.field_1352 * 1.75, verticalPower, direction.field_1350 * 1.75);
        // Velocity is marked changed so the new motion is sent to the client.
        player.field_6007 = true;
        player.field_6037 = true;
        player.field_6017 = 0.0F;
    }

    /**
     * Calcula componente vertical Pounce baseado diferença altura.
     * Mais alto: 0.34+h*0.22 (entre 0.35 e 1.05). No chão sem alvo acima: 0.0.
     * No ar e alvo abaixo de -0.75: mergulho até -0.75; senão mantém velocidade entre -0.25 e 0.12.
     */
    private static double calculateBlackPantherPounceVerticalPower(class_3222 player, class_1309 target, class_243 direction) {
        double heightDifference = target.method_23318() - player.method_23318();
        if (heightDifference <= 0.75) {
            if (!player.method_24828() && heightDifference < -0.75) {
                // Diving at 0.22 per block of drop, capped at -0.75: a target 2 blocks below gives
                // -0.44, one 5 blocks below gives -0.75.
                return Math.max(-0.75, Math.min(0.0, heightDifference * 0.22));
            }
            if (player.method_24828()) {
                return 0.0;
            }
            // In the air at a similar height, the current vertical speed is kept but clamped to
            // -0.25..0.12.
            return Math.max(-0.25, Math.min(0.12, player.method_18798().field_1351));
        }
        // A target 2 blocks above gives 0.34 + 0.44 = 0.78; the result is clamped to 0.35..1.05.
        return Math.max(0.35, Math.min(1.05, 0.34 + heightDifference * 0.22));
    }

    /**
     * Executa Pounce Black Panther com validação servidor.
     * Verifica target, aplica dano 12.0+knockback,
     * e dano menor com knockback em entidades próximas ao alvo.
     */
    private static void executeBlackPantherPounce(class_3222 player, UUID targetUuid) {
        if (player == null || !(player.method_37908() instanceof class_3218 level)) {
            return;
        }
        if (!isWearingFullBlackPanther(player)) {
            return;
        }
        class_1309 target = getValidBlackPantherPounceTarget(player, targetUuid);
        if (target == null) {
            return;
        }
        class_243 eyePosition = player.method_33571();
        class_243 targetPosition = target.method_33571();
        class_243 toTarget = targetPosition.method_1020(eyePosition);
        // A target at the player's eye position has no direction, so the pounce does nothing.
        if (toTarget.method_1027() <= 0.0001) {
            return;
        }
        class_243 attackDirection = toTarget.method_1029();
        class_243 hitPosition = target.method_19538().method_1031(0.0, target.method_17682() * 0.55, 0.0);
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
            class_3417.field_14999, class_3419.field_15248, 1.0F, 1.35F);
        level.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(),
            class_3417.field_14575, class_3419.field_15248, 0.55F, 0.75F);
        level.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(),
            class_3417.field_15016, class_3419.field_15248, 0.85F, 1.2F);
        level.method_14199(class_2398.field_11204, player.method_23317(), player.method_23318() + 0.12, player.method_23321(),
            18, 0.35, 0.08, 0.35, 0.04);
        level.method_14199(class_2398.field_11214, hitPosition.field_1352, hitPosition.field_1351, hitPosition.field_1350,
            34, 0.35, 0.35, 0.35, 0.08);
        level.method_14199(class_2398.field_11205, hitPosition.field_1352, hitPosition.field_1351, hitPosition.field_1350,
            22, 0.32, 0.36, 0.32, 0.18);
        target.method_5643(player.method_48923().method_48802(player), 12.0F);
        // Negating the attack direction makes knockback push the target away from the player.
        target.method_6005(1.65, -attackDirection.field_1352, -attackDirection.field_1350);
        target.method_18799(target.method_18798().method_1031(
            attackDirection.field_1352 * 0.75,
            0.45,
            attackDirection.field_1350 * 0.75
        ));
        target.field_6037 = true;
        // Splash targets are those within 1.4 blocks of the main target's box, excluding the
        // player and the main target.
        class_238 impactArea = target.method_5829().method_1014(1.4);
        level.method_8390(class_1309.class, impactArea, entity ->
                entity != player && entity != target && entity.method_5805() && !entity.method_7325()
            )
            .forEach(entity -> {
                entity.method_5643(player.method_48923().method_48802(player), 5.3999996F);
                entity.method_6005(0.9, -attackDirection.field_1352, -attackDirection.field_1350);
                entity.method_18799(entity.method_18798().method_1031(
                    attackDirection.field_1352 * 0.35,
                    0.25,
                    attackDirection.field_1350 * 0.35
                ));
                entity.field_6037 = true;
            });
    }

    /**
     * Calcula tier kinetic 0-5 baseado em carga.
     * 0=0, 1=1-24, 2=25-49, 3=50-74, 4=75-99, 5=100
     */
    private static int getBlackPantherKineticTier(int charge) {
        int clamped = Math.max(0, Math.min(100, charge));
        // Zero maps to tier 0, and anything below 25 after clamping maps to tier 1; only a full
        // 100 reaches tier 5.
        if (clamped <= 0) return 0;
        if (clamped < 25) return 1;
        if (clamped < 50) return 2;
        if (clamped < 75) return 3;
        if (clamped < 100) return 4;
        return 5;
    }
}
