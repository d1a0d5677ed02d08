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
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import org.lwjgl.glfw.GLFW;

public class RallaToClient implements ClientModInitializer {

    // === Animation ===
    private static final Map<UUID, String> syncedPlayerAnimationNames = new HashMap<>();

    // Local web pull state (active while client holds the ability)
    public static boolean isWebPulling = false;

    // === Web Yank state ===
    public static int     webYankCooldown     = 0;
    private static UUID   localWebYankTargetUuid = null;
    private static int    localWebYankAge      = 0;
    private static int    webYankAnimationTicks = 0;
    private static ModifierLayer<IAnimation> webYankLayer = null;

    // === Web Barrage state ===
    public static int webBarrageCharges = 8;
    public static int webBarrageMaxCharges = 8;
    public static int webBarrageRechargeTicks = 0;
    public static int webBarrageRechargeMaxTicks = 30;
    public static boolean isWebBarrageAiming = false;
    private static int webBarrageFireCooldown = 0;
    private static int webBarrageShotAnimationTicks = 0;
    private static int webBarrageLocalRootTicks = 0;
    private static boolean webBarrageAttackWasDown = false;
    private static boolean webBarrageNextRightHand = true;
    private static ModifierLayer<IAnimation> webBarrageShotLayer = null;
    private static final Map<UUID, class_243> webBarrageRightHandPositions = new HashMap<>();
    private static final Map<UUID, class_243> webBarrageLeftHandPositions = new HashMap<>();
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
            age = 0;
            impactParticlesSpawned = false;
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

    private static int venomPunchAnimationTicks = 0;

    private static void updateLocalWebBarrage(class_310 client) {
        if (webBarrageFireCooldown > 0) webBarrageFireCooldown--;

        if (webBarrageShotAnimationTicks > 0) {
            webBarrageShotAnimationTicks--;
            if (webBarrageShotAnimationTicks == 0 && webBarrageShotLayer != null) {
                webBarrageShotLayer.replaceAnimationWithFade(
                        AbstractFadeModifier.standardFadeIn(2, Ease.INOUTSINE), null);
                webBarrageShotLayer = null;
            }
        }

        // Iterates over a copy because expired visuals are removed from the live list inside the
        // loop; removing while iterating the list itself would throw a concurrent modification
        // error.
        for (WebBarrageShotVisual visual : new ArrayList<>(webBarrageShotVisuals)) {
            visual.age++;
            if (client != null && client.field_1687 != null) {
                spawnWebBarrageTrailParticles(client, visual);
                if (!visual.impactParticlesSpawned && visual.age >= 2) {
                    visual.impactParticlesSpawned = true;
                    spawnWebBarrageImpactParticles(client, visual);
                }
            }
            // A shot visual lives for 8 ticks (ages 1 to 7 are kept). Trail particles stop after
            // age 3, and the impact burst fires once at age 2.
            if (visual.age > 7) webBarrageShotVisuals.remove(visual);
        }

        // Iterates over a copy of the values because expired binds are removed from the map during
        // the loop.
        for (WebBarrageBindVisual visual : new ArrayList<>(webBarrageBindVisuals.values())) {
            visual.ticksRemaining--;
            if (visual.ticksRemaining <= 0) webBarrageBindVisuals.remove(visual.targetUuid);
        }

        // Local recharge prediction.
        if (webBarrageCharges < webBarrageMaxCharges) {
            // Recharge is predicted locally and restores one charge every
            // webBarrageRechargeMaxTicks ticks (30 by default). Going from 0 to 8 charges takes 8
            // × 30 = 240 ticks, or 12 seconds at 20 TPS.
            webBarrageRechargeTicks++;
            if (webBarrageRechargeTicks >= webBarrageRechargeMaxTicks) {
                webBarrageRechargeTicks = 0;
                webBarrageCharges = Math.min(webBarrageMaxCharges, webBarrageCharges + 1);
            }
        } else {
            // At full charges the timer is held at zero, so the first recharge after a shot always
            // takes the full interval.
            webBarrageRechargeTicks = 0;
        }

        // The cooldown, visual and recharge timers above keep running even with no local player.
        // Only the aiming and input state is reset here.
        if (client == null || client.field_1724 == null) {
            isWebBarrageAiming = false;
            webBarrageAttackWasDown = false;
            return;
        }

        // While rooted, movement and jump input are cleared and horizontal velocity is zeroed each
        // tick. Vertical velocity is capped at zero, so the player can still fall but cannot rise.
        if (webBarrageLocalRootTicks > 0) {
            webBarrageLocalRootTicks--;
            client.field_1724.field_3913.field_3905 = 0.0F;
            client.field_1724.field_3913.field_3907 = 0.0F;
            client.field_1724.field_3913.field_3904 = false;
            class_243 velocity = client.field_1724.method_18798();
            client.field_1724.method_18800(0.0, Math.min(0.0, velocity.field_1351), 0.0);
        }

        boolean canAim = localPlayerCanUseSpiderMovement(client)
                && client.field_1755 == null
                && !isWebPulling
                && venomPunchAnimationTicks <= 0;
        // Aiming is dropped whenever a screen is open, Web Pull is held, the venom punch animation
        // is running, or spider movement is unavailable.
        if (!canAim) isWebBarrageAiming = false;

        // This ends aiming with no charges left, for example when aiming began at zero charges.
        // webBarrageAttackWasDown is reset so the next press counts as a fresh edge.
        if (isWebBarrageAiming && webBarrageCharges <= 0) {
            isWebBarrageAiming = false;
            webBarrageAttackWasDown = false;
            client.field_1724.method_7353(class_2561.method_43470(
                            "§f[Web Barrage] §7Cargas esgotadas — mira encerrada."),
                    true);
        }

        // The mouse button is read straight from GLFW rather than through the attack key binding.
        // Firing happens only on a press edge (down now, up last tick) and only once the 3-tick
        // fire cooldown has run out.
        boolean attackDown = isWebBarragePhysicalAttackDown(client);
        if (isWebBarrageAiming && attackDown && !webBarrageAttackWasDown && webBarrageFireCooldown <= 0) {
            tryFireLocalWebBarrage(client);
        }
        // Stored after the fire check so that holding the button down fires only once.
        webBarrageAttackWasDown = attackDown;
    }

    /**
     * Returns false when there is no client or window. Only the left mouse button is checked,
     * whatever the attack key is bound to.
     */
    private static boolean isWebBarragePhysicalAttackDown(class_310 client) {
        if (client == null || client.method_22683() == null) return false;
        long window = client.method_22683().method_4490();
        return GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
    }

    private static void tryFireLocalWebBarrage(class_310 client) {
        // The guards are repeated here because this method is self-contained and does not assume
        // the caller checked aiming or movement state.
        if (client == null || client.field_1724 == null || !isWebBarrageAiming || !localPlayerCanUseSpiderMovement(client)) return;

        if (webBarrageCharges <= 0) {
            isWebBarrageAiming = false;
            webBarrageAttackWasDown = false;
            client.field_1724.method_7353(class_2561.method_43470(
                            "§f[Web Barrage] §7Sem cargas — mira encerrada."),
                    true);
            return;
        }

        // Shots alternate between hands. The hand used is sent to the server and also picks which
        // shot animation plays.
        boolean rightHand = webBarrageNextRightHand;
        webBarrageNextRightHand = !webBarrageNextRightHand;

        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(rightHand);
        ClientPlayNetworking.send(new class_2960("rallato", "web_barrage_fire"), buf);

        // The charge is spent locally right after the packet is sent, as a prediction. Math.max
        // keeps the count from going negative, and resetting the recharge timer restarts the full
        // 30-tick wait.
        webBarrageCharges = Math.max(0, webBarrageCharges - 1);
        webBarrageRechargeTicks = 0;
        // Three ticks between shots, so holding back-to-back clicks fires at most about 6–7 shots
        // per second.
        webBarrageFireCooldown = 3;

        if (webBarrageCharges <= 0) {
            isWebBarrageAiming = false;
            webBarrageAttackWasDown = false;
            client.field_1724.method_7353(class_2561.method_43470(
                            "§f[Web Barrage] §7Última carga disparada — mira encerrada."),
                    true);
        }

        stopLocalSpiderLanding(false);
        playLocalWebBarrageShotAnimation(client, rightHand);
    }

    private static class_243 getWebBarrageVisualEnd(class_310 client,
                                                    WebBarrageShotVisual visual,
                                                    float partialTick) {
        // Returns the zero vector when there is no visual.
        if (visual == null) return class_243.field_1353;

        // The shot end follows a living target, interpolated by partialTick. If the target is gone
        // or dead, the stored fallback point is used instead.
        if (client != null && client.field_1687 != null && visual.targetUuid != null) {
            class_1297 e = findClientEntityByUuid(client, visual.targetUuid);
            if (e instanceof class_1309 living && living.method_5805()) {
                double x = class_3532.method_16436(partialTick, living.field_6038, living.method_23317());
                // Aims at just above mid-height of the target: for an entity 1.8 tall, 1.8 × 0.52
                // ≈ 0.94 above its feet.
                double y = class_3532.method_16436(partialTick, living.field_5971, living.method_23318())
                        + living.method_17682() * 0.52;
                double z = class_3532.method_16436(partialTick, living.field_5989, living.method_23321());
                return new class_243(x, y, z);
            }
        }

        return visual.fallbackEnd;
    }

    private static void spawnWebBarrageMuzzleParticles(class_310 client,
                                                       UUID shooterUuid,
                                                       boolean rightHand) {
        if (client == null || client.field_1687 == null || shooterUuid == null) return;

        class_1297 entity = findClientEntityByUuid(client, shooterUuid);
        if (!(entity instanceof class_1309 shooter) || !shooter.method_5805()) return;

        class_243 hand = getWebBarrageHandPosition(shooter, rightHand, 1.0F);
        class_243 look = shooter.method_5720();
        // A near-zero look vector cannot be normalized, so it falls back to +Z.
        if (look.method_1027() <= 0.0001) look = new class_243(0.0, 0.0, 1.0);
        else look = look.method_1029();

        // Cobweb fragments from the hand, drifting along the look direction.
        class_2388 cobwebFragment =
                new class_2388(class_2398.field_11217, class_2246.field_10343.method_9564());

        for (int i = 0; i < 9; i++) {
            double jitterX = (shooter.method_6051().method_43058() - 0.5) * 0.055;
            double jitterY = (shooter.method_6051().method_43058() - 0.5) * 0.055;
            double jitterZ = (shooter.method_6051().method_43058() - 0.5) * 0.055;
            client.field_1687.method_8406(cobwebFragment,
                    hand.field_1352 + jitterX, hand.field_1351 + jitterY, hand.field_1350 + jitterZ,
                    look.field_1352 * (0.060 + shooter.method_6051().method_43058() * 0.050),
                    look.field_1351 * 0.060 + jitterY * 0.25,
                    look.field_1350 * (0.060 + shooter.method_6051().method_43058() * 0.050));
        }

        for (int i = 0; i < 4; i++) {
            client.field_1687.method_8406(class_2398.field_11203,
                    hand.field_1352 + (shooter.method_6051().method_43058() - 0.5) * 0.035,
                    hand.field_1351 + (shooter.method_6051().method_43058() - 0.5) * 0.035,
                    hand.field_1350 + (shooter.method_6051().method_43058() - 0.5) * 0.035,
                    look.field_1352 * 0.035,
                    look.field_1351 * 0.035,
                    look.field_1350 * 0.035);
        }
    }

    private static void spawnWebBarrageTrailParticles(class_310 client,
                                                      WebBarrageShotVisual visual) {
        if (client == null || client.field_1687 == null || visual == null || visual.age > 3) return;

        class_1297 entity = findClientEntityByUuid(client, visual.shooterUuid);
        if (!(entity instanceof class_1309 shooter) || !shooter.method_5805()) return;

        class_243 start = getWebBarrageHandPosition(shooter, visual.rightHand, 1.0F);
        class_243 end = getWebBarrageVisualEnd(client, visual, 1.0F);
        class_243 delta = end.method_1020(start);
        if (delta.method_1027() <= 0.0001) return;

        // The trail head advances a 1/1.6 step per tick: age 1 → 0.625, age 2 → 1.0 (clamped).
        // Each tick fills the segment between the previous and current progress.
        double currentProgress = class_3532.method_15350(visual.age / 1.6, 0.0, 1.0);
        double previousProgress = class_3532.method_15350((visual.age - 1.0) / 1.6, 0.0, 1.0);

        class_2388 cobwebFragment =
                new class_2388(class_2398.field_11217, class_2246.field_10343.method_9564());

        for (int i = 0; i < 7; i++) {
            // The 0.35 offset spreads the 7 samples through the segment without landing exactly on
            // its ends, e.g. i=0 → 0.05 and i=6 → 0.907.
            double local = (i + 0.35) / 7.0;
            double t = class_3532.method_16436(local, previousProgress, currentProgress);
            class_243 p = start.method_1019(delta.method_1021(t));
            // Scatter is widest near the hand (0.032 at t=0) and narrows toward the target (0.018
            // at t=1).
            double spread = 0.018 + 0.014 * (1.0 - t);
            client.field_1687.method_8406(cobwebFragment,
                    p.field_1352 + (shooter.method_6051().method_43058() - 0.5) * spread,
                    p.field_1351 + (shooter.method_6051().method_43058() - 0.5) * spread,
                    p.field_1350 + (shooter.method_6051().method_43058() - 0.5) * spread,
                    (shooter.method_6051().method_43058() - 0.5) * 0.006,
                    (shooter.method_6051().method_43058() - 0.5) * 0.006,
                    (shooter.method_6051().method_43058() - 0.5) * 0.006);
        }
    }

    private static void spawnWebBarrageImpactParticles(class_310 client,
                                                       WebBarrageShotVisual visual) {
        if (client == null || client.field_1687 == null || visual == null) return;
        class_243 center = getWebBarrageVisualEnd(client, visual, 1.0F);
        class_2388 cobwebFragment =
                new class_2388(class_2398.field_11217, class_2246.field_10343.method_9564());

        for (int i = 0; i < 18; i++) {
            // 18 fragments spaced 20° apart in a ring. The vertical speed cycles over 5 levels
            // (-0.036 to 0.036) and the ring speed over 4 levels (0.025 to 0.043).
            double angle = (Math.PI * 2.0) * i / 18.0;
            double vertical = ((i % 5) - 2) * 0.018;
            double speed = 0.025 + (i % 4) * 0.006;
            client.field_1687.method_8406(cobwebFragment, center.field_1352, center.field_1351, center.field_1350,
                    Math.cos(angle) * speed, vertical, Math.sin(angle) * speed);
        }

        for (int i = 0; i < 7; i++) {
            double angle = (Math.PI * 2.0) * i / 7.0;
            client.field_1687.method_8406(class_2398.field_11203,
                    center.field_1352 + Math.cos(angle) * 0.06,
                    center.field_1351 + ((i % 3) - 1) * 0.025,
                    center.field_1350 + Math.sin(angle) * 0.06,
                    Math.cos(angle) * 0.022,
                    0.010 + (i % 2) * 0.010,
                    Math.sin(angle) * 0.022);
        }
    }

    private static void playLocalWebBarrageShotAnimation(class_310 client,
                                                         boolean rightHand) {
        if (client == null || client.field_1724 == null) return;

        String animationName = rightHand ? "web_barrage_right" : "web_barrage_left";
        KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(
                new class_2960("rallato", animationName));
        if (animation == null) return;

        AnimationStack layer = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
        KeyframeAnimationPlayer player = new KeyframeAnimationPlayer(animation)
                .setFirstPersonMode(FirstPersonMode.VANILLA);

        // Any shot layer still playing is cleared before the new one is added, so rapid shots do
        // not stack layers.
        if (webBarrageShotLayer != null) {
            webBarrageShotLayer.setAnimation((IAnimation) null);
            webBarrageShotLayer = null;
        }
        webBarrageShotLayer = new ModifierLayer<>();
        webBarrageShotLayer.replaceAnimationWithFade(
                AbstractFadeModifier.standardFadeIn(1, Ease.INOUTSINE), player);
        // Priority 1090 sits above the Web Yank layer (1080). The 7-tick lifetime here matches the
        // count that updateLocalWebBarrage uses to fade the layer out.
        layer.addAnimLayer(1090, webBarrageShotLayer);

        webBarrageShotAnimationTicks = 7;
        syncLocalPlayerAnimation(animationName, 1090, 7);
    }

    /**
     * Hand positions are captured for the local player while aiming or during a shot animation,
     * for any player synced to a barrage animation, and for any shooter with a live shot visual.
     */
    public static boolean shouldCaptureWebBarrageHands(UUID playerUuid) {
        if (playerUuid == null) return false;

        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && playerUuid.equals(client.field_1724.method_5667())
                && (isWebBarrageAiming || webBarrageShotAnimationTicks > 0)) {
            return true;
        }

        String synced = syncedPlayerAnimationNames.get(playerUuid);
        if ("web_barrage_right".equals(synced) || "web_barrage_left".equals(synced)) return true;

        for (WebBarrageShotVisual visual : webBarrageShotVisuals) {
            if (playerUuid.equals(visual.shooterUuid)) return true;
        }

        return false;
    }

    public static void captureWebBarrageHandPosition(UUID playerUuid,
                                                     boolean rightHand,
                                                     class_243 worldPosition) {
        if (playerUuid == null || worldPosition == null) return;
        if (rightHand) {
            webBarrageRightHandPositions.put(playerUuid, worldPosition);
        } else {
            webBarrageLeftHandPositions.put(playerUuid, worldPosition);
        }
    }

    /**
     * A captured render-time hand position is preferred. When none exists, the position is
     * estimated from body yaw: 1.34 above the feet, 0.28 to the side and 0.48 forward.
     */
    private static class_243 getWebBarrageHandPosition(class_1309 player,
                                                       boolean rightHand,
                                                       float partialTick) {
        if (player == null) return class_243.field_1353;

        class_243 captured = rightHand
                ? webBarrageRightHandPositions.get(player.method_5667())
                : webBarrageLeftHandPositions.get(player.method_5667());
        // A captured position is returned as it stands and ignores partialTick, so it reflects the
        // last capture.
        if (captured != null) return captured;

        double x = class_3532.method_16436(partialTick, player.field_6038, player.method_23317());
        double y = class_3532.method_16436(partialTick, player.field_5971, player.method_23318());
        double z = class_3532.method_16436(partialTick, player.field_5989, player.method_23321());
        float bodyYaw = class_3532.method_16439(
                partialTick, player.field_6220, player.field_6283);
        double yaw = Math.toRadians(bodyYaw);

        class_243 side = new class_243(-Math.cos(yaw), 0.0, -Math.sin(yaw));
        class_243 forward = new class_243(-Math.sin(yaw), 0.0, Math.cos(yaw));
        return new class_243(x, y + 1.34, z)
                .method_1019(side.method_1021(rightHand ? 0.28 : -0.28))
                .method_1019(forward.method_1021(0.48));
    }

    private static void tryStartLocalWebYank(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) return;
        if (!localPlayerCanUseSpiderMovement(client)) return;

        // Web Yank is refused while Web Pull is held.
        if (isWebPulling) {
            client.field_1724.method_7353(class_2561.method_43470("§7[Web Yank] Solte o Web Pull antes de atacar."),
                    true);
            return;
        }

        if (webYankCooldown > 0) {
            // The cooldown counts ticks, so 80 ticks shows as 4.0s and 15 ticks as 0.8s.
            double seconds = webYankCooldown / 20.0;
            client.field_1724.method_7353(class_2561.method_43470(
                            String.format(Locale.ROOT, "§c[Web Yank] Recarga: %.1fs", seconds)),
                    true);
            return;
        }

        class_1309 target = findWebYankTarget(client);
        if (target == null) {
            client.field_1724.method_7353(class_2561.method_43470(
                            "§7[Web Yank] Mire diretamente em um alvo."),
                    true);
            return;
        }

        // Only the target's UUID is sent. The server decides the outcome, and the local state set
        // below is just prediction and visuals.
        class_2540 yankBuf = PacketByteBufs.create();
        yankBuf.method_10797(target.method_5667());
        ClientPlayNetworking.send(new class_2960("rallato", "web_yank"), yankBuf);

        webYankCooldown       = 80;        // 4 seconds at 20 TPS
        localWebYankTargetUuid = target.method_5667();
        localWebYankAge        = 0;
        webYankAnimationTicks  = 16;
        stopLocalSpiderLanding(false);
        playLocalWebShootEffects(client, getWebYankTargetPoint(target, 1.0F));
        playLocalWebYankAnimation(client);
    }

    private static void updateLocalWebYank(class_310 client) {
        // The cooldown keeps ticking even without a player or world, but tracking and animation
        // state are cleared.
        if (webYankCooldown > 0) webYankCooldown--;
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            localWebYankTargetUuid = null;
            localWebYankAge        = 0;
            webYankAnimationTicks  = 0;
            return;
        }

        // Track the yank target and spawn attach particles on the second tick
        if (localWebYankTargetUuid != null) {
            localWebYankAge++;
            class_1297 e = findClientEntityByUuid(client, localWebYankTargetUuid);
            if (e instanceof class_1309 living && living.method_5805()) {
                // Attach particles fire exactly once, on the tick when the age reaches 2, and only
                // if the target is still alive.
                if (localWebYankAge == 2) {
                    playWebYankAttachParticles(client, living);
                }
            } else {
                localWebYankTargetUuid = null;
            }
            if (localWebYankAge >= 9) {
                localWebYankTargetUuid = null;
            }
        }

        // Animation countdown
        if (webYankAnimationTicks > 0) {
            webYankAnimationTicks--;
            // The layer fades out over 3 ticks once the 16-tick count set in tryStartLocalWebYank
            // runs out.
            if (webYankAnimationTicks == 0 && webYankLayer != null) {
                webYankLayer.replaceAnimationWithFade(
                        AbstractFadeModifier.standardFadeIn(3, Ease.INOUTSINE), null);
                webYankLayer = null;
            }
        }
    }

    private static void playLocalWebYankAnimation(class_310 client) {
        if (client == null || client.field_1724 == null) return;
        KeyframeAnimation anim = PlayerAnimationRegistry.getAnimation(
                new class_2960("rallato", "web_yank"));
        if (anim == null) return;

        AnimationStack            layer = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
        KeyframeAnimationPlayer   player = new KeyframeAnimationPlayer(anim)
                .setFirstPersonMode(FirstPersonMode.VANILLA);

        // An older yank layer is cleared first so repeated yanks leave only one layer on the
        // stack.
        if (webYankLayer != null) {
            webYankLayer.setAnimation((IAnimation) null);
            webYankLayer = null;
        }
        webYankLayer = new ModifierLayer<>();
        webYankLayer.replaceAnimationWithFade(
                AbstractFadeModifier.standardFadeIn(1, Ease.INOUTSINE), player);
        layer.addAnimLayer(1080, webYankLayer);
        // The 16-tick duration synced to others matches webYankAnimationTicks set when the yank
        // starts.
        syncLocalPlayerAnimation("web_yank", 1080, 16);
    }

}
