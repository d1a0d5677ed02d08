package com.rallato;

import com.rallato.client.hud.BlackPantherHudOverlay;
import com.rallato.client.hud.IronManHudOverlay;
import com.rallato.client.hud.MarkIIIHudOverlay;
import com.rallato.client.hud.MilesMoralesHudOverlay;
import com.rallato.client.hud.ShieldHudOverlay;
import com.rallato.client.renderer.GeneticallyAlteredSpiderRenderer;
import com.rallato.client.renderer.RepulsorBlastRenderer;
import com.rallato.client.renderer.ShieldArmFeatureRenderer;
import com.rallato.client.renderer.ShieldBackFeatureRenderer;
import com.rallato.client.renderer.ThrownShieldRenderer;
import com.rallato.client.renderer.VenomPunchHandCaptureFeatureRenderer;
import com.rallato.client.renderer.WebBarrageHandCaptureFeatureRenderer;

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
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1007;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3883;
import net.minecraft.class_3929;
import net.minecraft.class_742;

import org.lwjgl.glfw.GLFW;

public class RallaToClient implements ClientModInitializer {

    /**
     * Remaining ticks of the spider sense overlay. It is set to 60 on each alert.
     */
    private static int spiderSenseVisualTicks = 0;

    public static class_304 slamKey;
    public static class_304 throwKey;
    public static class_304 flightKey;
    public static class_304 microMissileKey;
    public static class_304 webBarrageKey; // Alias of microMissileKey.
    public static class_304 markIIIHelmetKey;
    public static class_304 webSwingKey;
    public static class_304 webPullKey; // Alias of markIIIHelmetKey.

    public static boolean isMark2Flying = false;
    public static boolean isFastFlying = false;
    public static boolean isIronManFlightGrounded = false;
    public static int flightTick = 0;

    public static boolean isMarkIIIHelmetOpen = false;

    private static boolean ironManFlightWasAirborne = false;
    private static int ironManFlightAirborneTicks = 0;
    private static int ironManRecentFastFlightTicks = 0;
    private static double ironManRecentFastFlightSpeed = 0.0D;
    private static double ironManRecentDescentSpeed = 0.0D;
    private static ModifierLayer<IAnimation> ironManLandingLayer = null;
    private static int ironManLandingAnimationTicks = 0;

    public static boolean isAimingRepulsor = false;
    public static int repulsorShotsLeft = 0;
    public static int repulsorCooldown = 0;
    public static int shotDelay = 0;

    public static int explosivePunchCooldown = 0;
    public static int punchActionDelay = 0;

    public static int shieldThrowCooldown = 0;
    public static int shieldSlamCooldown = 0;
    public static int shieldSlamTicks = 0;
    public static int captainShieldGuardStrain = 0;
    /**
     * Maximum guard strain. Server updates never set it below 1.
     */
    public static int captainShieldGuardMax = 150;
    public static int captainShieldGuardBreakCooldown = 0;
    public static int microMissileCooldown = 0;
    public static int microMissileTargetCount = 0;
    public static boolean microMissilesLocked = false;
    public static int blackPantherClawSlashCooldown = 0;
    public static int blackPantherPounceCooldown = 0;
    public static int blackPantherKineticBurstCooldown = 0;
    public static int blackPantherKineticCharge = 0;
    public static boolean blackPantherPounceLocked = false;
    public static int blackPantherPounceLockTicks = 0;

    private static UUID lockedBlackPantherPounceTargetUuid = null;

    private static final List<UUID> lockedMicroMissileTargets = new ArrayList<>();

    private static ModifierLayer<IAnimation> flightLayer = null;
    private static ModifierLayer<IAnimation> aimLayer = null;
    private static ModifierLayer<IAnimation> microMissileLayer = null;
    public static int microMissileAnimationTicks = 0;

    private static ModifierLayer<IAnimation> blackPantherClawSlashLayer = null;
    private static ModifierLayer<IAnimation> blackPantherPounceLayer = null;
    private static ModifierLayer<IAnimation> blackPantherKineticBurstLayer = null;
    public static int blackPantherClawSlashAnimationTicks = 0;
    public static int blackPantherPounceAnimationTicks = 0;
    public static int blackPantherKineticBurstAnimationTicks = 0;

    private static final Map<UUID, ModifierLayer<IAnimation>> syncedPlayerAnimationLayers = new HashMap<>();
    private static final Map<UUID, Integer> syncedPlayerAnimationTimers = new HashMap<>();
    private static final Map<UUID, Integer> syncedPlayerAnimationPriorities = new HashMap<>();
    private static final Map<UUID, String> syncedPlayerAnimationNames = new HashMap<>();

    private static final Map<UUID, class_2350> remoteSpiderWallDirections = new HashMap<>();

    // Âncoras e faces do Web Pull de jogadores remotos.
    private static final Map<UUID, class_243> remoteWebPullAnchors = new HashMap<>();
    private static final Map<UUID, class_2350> remoteWebPullFaces = new HashMap<>();
        public static int webYankCooldown = 0;
        private static UUID localWebYankTargetUuid = null;
        private static int localWebYankAge = 0;
        private static final Map<UUID, UUID> remoteWebYankTargets = new HashMap<>();

    /**
     * Charges always stay within 0..max after a server update.
     */
    public static int webBarrageCharges = 8;
    public static int webBarrageMaxCharges = 8;
    public static int webBarrageRechargeTicks = 0;
    public static int webBarrageRechargeMaxTicks = 30;
    public static boolean isWebBarrageAiming = false;
    private static int webBarrageLocalRootTicks = 0;
    private static boolean webBarrageAttackWasDown = false;
    private static final List<WebBarrageShotVisual> webBarrageShotVisuals = new ArrayList<>();
    private static final Map<UUID, WebBarrageBindVisual> webBarrageBindVisuals = new HashMap<>();

    public static int venomPunchCooldown = 0;
    private static final Map<UUID, class_243> venomPunchRenderedHandPositions = new HashMap<>();
    private static int venomPunchLocalStunDelay = 0;
    private static int venomPunchLocalStunTicks = 0;
    private static final List<VenomImpactVisual> venomPunchImpactVisuals = new ArrayList<>();

    private static ModifierLayer<IAnimation> webSwingReleaseLayer = null;

    private static int webSwingReleaseTicks = 0;

    private static final Map<UUID, class_243> remoteWebSwingAnchors = new HashMap<>();

    @Override
    public void onInitializeClient() {
        
        // All keys share one category. The web barrage and web pull keys are the same bindings as
        // the micro missile and helmet keys, so the active suit decides what a press does.
        slamKey = KeyBindingHelper.registerKeyBinding(new class_304("key.rallato.slam", GLFW.GLFW_KEY_X, "category.rallato.title"));
        throwKey = KeyBindingHelper.registerKeyBinding(new class_304("key.rallato.throw", GLFW.GLFW_KEY_R, "category.rallato.title"));
        flightKey = KeyBindingHelper.registerKeyBinding(new class_304("key.rallato.flight", GLFW.GLFW_KEY_F, "category.rallato.title"));
        microMissileKey = KeyBindingHelper.registerKeyBinding(new class_304("key.rallato.micro_missiles", GLFW.GLFW_KEY_V, "category.rallato.title"));
        webBarrageKey = microMissileKey;
        markIIIHelmetKey = KeyBindingHelper.registerKeyBinding(new class_304("key.rallato.web_pull_faceplate", GLFW.GLFW_KEY_H, "category.rallato.title"));
        webPullKey = markIIIHelmetKey;
        webSwingKey = KeyBindingHelper.registerKeyBinding(new class_304("key.rallato.web_swing", GLFW.GLFW_KEY_G, "category.rallato.title"));

        EntityRendererRegistry.register(RallaTo.THROWN_SHIELD, ThrownShieldRenderer::new);
        EntityRendererRegistry.register(ModEntities.GENETICALLY_ALTERED_SPIDER, GeneticallyAlteredSpiderRenderer::new);
        
                HudRenderCallback.EVENT.register(new ShieldHudOverlay());
                HudRenderCallback.EVENT.register(new IronManHudOverlay());
                HudRenderCallback.EVENT.register(new MarkIIIHudOverlay());
                HudRenderCallback.EVENT.register(new BlackPantherHudOverlay());
                HudRenderCallback.EVENT.register(new MilesMoralesHudOverlay());
                // The spider sense overlay is a lambda, so it needs no class of its own.
                HudRenderCallback.EVENT.register((drawContext, tickCounter) -> renderSpiderSenseHud(drawContext));
        
        RepulsorBlastRenderer.register();

        // ==========================================
        // REGISTRO DA TELA DO MENU DA BANCADA NO CLIENTE
        // ==========================================
        class_3929.method_17542(ModMenus.HERO_WORKBENCH_MENU, HeroWorkbenchScreen::new);

        // Renderiza as linhas de teia ativas.
        WorldRenderEvents.AFTER_ENTITIES.register(context -> renderWebSwingLines(context));

        // ==========================================
        // LISTENER: SINCRONIA DO TIRO DE REPULSOR ENTRE JOGADORES
        // ==========================================
        ClientPlayNetworking.registerGlobalReceiver(
            new class_2960("rallato", "repulsor_beam_visual"),
            (client, handler, buf, responseSender) -> {
                // Recebe o ponto inicial e o ponto final do feixe.
                double startX = buf.readDouble();
                double startY = buf.readDouble();
                double startZ = buf.readDouble();
                
                double endX = buf.readDouble();
                double endY = buf.readDouble();
                double endZ = buf.readDouble();
                
                boolean isMark3 = buf.readBoolean();
                
                // Packet handlers run off the client thread, so any work that touches the world or
                // static state is moved onto it with execute.
                client.execute(() -> {
                    RepulsorBlastRenderer.spawn(
                            new class_243(startX, startY, startZ), 
                            new class_243(endX, endY, endZ), 
                            isMark3
                    );
                });
            }
        );

        ClientPlayNetworking.registerGlobalReceiver(
                new class_2960("rallato", "black_panther_kinetic_charge"),
                (client, handler, buf, responseSender) -> {
                    int charge = buf.method_10816();
                    // Charge is clamped to 0..100 whatever the server sends.
                    client.execute(() -> blackPantherKineticCharge = Math.max(0, Math.min(100, charge)));
                }
        );


        ClientPlayNetworking.registerGlobalReceiver(
                new class_2960("rallato", "captain_shield_guard_state"),
                (client, handler, buf, responseSender) -> {
                    int strain = buf.method_10816();
                    int maxStrain = buf.method_10816();
                    int breakCooldown = buf.method_10816();
                    client.execute(() -> {
                        // Max is forced to at least 1 before strain is clamped, so strain always
                        // lands in 0..max and a division by max elsewhere never sees 0.
                        captainShieldGuardMax = Math.max(1, maxStrain);
                        captainShieldGuardStrain = Math.max(0, Math.min(captainShieldGuardMax, strain));
                        captainShieldGuardBreakCooldown = Math.max(0, breakCooldown);
                    });
                }
        );


        // ==========================================
        // LISTENER: SINCRONIA DA VISEIRA DO MARK III
        // ==========================================
        ClientPlayNetworking.registerGlobalReceiver(
            new class_2960("rallato", "mark_iii_faceplate_state"),
            (client, handler, buf, responseSender) -> {
                UUID playerUuid = buf.method_10790();
                boolean open = buf.readBoolean();

                client.execute(() -> applyMarkIIIHelmetFaceplateState(playerUuid, open));
            }
        );


        ClientPlayNetworking.registerGlobalReceiver(
            new class_2960("rallato", "shield_slam_impact"),
            (client, handler, buf, responseSender) -> {
                client.execute(() -> playLocalShieldSlamAnimation(client));
            }
        );

        // ==========================================
        // LISTENER: SINCRONIA DE ANIMAÇÕES ENTRE JOGADORES
        // ==========================================
        ClientPlayNetworking.registerGlobalReceiver(
            new class_2960("rallato", "play_player_animation"),
            (client, handler, buf, responseSender) -> {
                UUID playerUuid = buf.method_10790();
                String animationName = buf.method_10800(64);
                int durationTicks = buf.method_10816();
                int animationPriority = buf.method_10816();

                client.execute(() -> {
                    // The server also echoes the local player's own animations; they are ignored
                    // because the local player already plays them on its own layers, and a second
                    // layer would stack on top of them.
                    if (client.field_1724 != null && client.field_1724.method_5667().equals(playerUuid)) {
                        return;
                    }

                    class_1297 entity = findClientEntityByUuid(client, playerUuid);
                    if (entity instanceof class_742 player) {
                        playSyncedPlayerAnimation(player, animationName, durationTicks, animationPriority);
                    }
                });
            }
        );

        ClientPlayNetworking.registerGlobalReceiver(
            new class_2960("rallato", "stop_player_animation"),
            (client, handler, buf, responseSender) -> {
                UUID playerUuid = buf.method_10790();

                client.execute(() -> {
                    // Stop packets for the local player are skipped for the same reason as play
                    // packets, so the local layers are left as they are.
                    if (client.field_1724 != null && client.field_1724.method_5667().equals(playerUuid)) {
                        return;
                    }

                    stopSyncedPlayerAnimation(playerUuid);
                });
            }
        );


        // ==========================================
        // LISTENER: ESTADO DO BALANÇO DE TEIA DE OUTROS JOGADORES
        // ==========================================
        ClientPlayNetworking.registerGlobalReceiver(
            new class_2960("rallato", "web_swing_state"),
            (client, handler, buf, responseSender) -> {
                UUID playerUuid = buf.method_10790();
                boolean swinging        = buf.readBoolean();
                // The anchor coordinates are only present in the packet when swinging is true, so
                // they must be read in this order or the buffer is misread.
                class_243 anchor = null;
                if (swinging) {
                    anchor = new class_243(
                        buf.readDouble(), buf.readDouble(), buf.readDouble());
                }
                // A final copy is needed because the lambda below cannot capture the reassigned
                // local.
                class_243 finalAnchor = anchor;
                client.execute(() -> {
                    // The local player's swing state is driven by the local update code, so only
                    // remote players are stored here.
                    if (client.field_1724 != null && client.field_1724.method_5667().equals(playerUuid)) {
                        return;
                    }

                    // On release, the stored anchor and face are removed and a wall mark is left
                    // at the old anchor. A missing face falls back to the default direction.
                    if (swinging && finalAnchor != null) {
                        remoteWebSwingAnchors.put(playerUuid, finalAnchor);
                        class_2350 inferredFace = inferWebAnchorFace(client, finalAnchor);
                        remoteWebSwingFaces.put(playerUuid, inferredFace);
                        playRemoteWebAttachEffects(client, playerUuid, finalAnchor);
                    } else {
                        class_243 oldAnchor = remoteWebSwingAnchors.remove(playerUuid);
                        class_2350 oldFace = remoteWebSwingFaces.remove(playerUuid);
                        if (oldAnchor != null) {
                            addWebWallMark(oldAnchor, oldFace != null ? oldFace : class_2350.field_11036);
                        }
                    }
                });
            }
        );

        ClientPlayNetworking.registerGlobalReceiver(
            new class_2960("rallato", "web_pull_state"),
            (client, handler, buf, responseSender) -> {
                UUID playerUuid = buf.method_10790();
                boolean hooked = buf.readBoolean();
                class_243 anchor = null;

                // As with the swing packet, the anchor follows the flag only when hooked is true.
                if (hooked) {
                    anchor = new class_243(
                            buf.readDouble(), buf.readDouble(), buf.readDouble());
                }

                class_243 finalAnchor = anchor;
                client.execute(() -> {

                    // Only remote players' pull anchors are kept; the local pull is handled in the
                    // local update.
                    if (client.field_1724 != null && client.field_1724.method_5667().equals(playerUuid)) {
                        return;
                    }

                    if (hooked && finalAnchor != null) {
                        remoteWebPullAnchors.put(playerUuid, finalAnchor);
                        remoteWebPullFaces.put(playerUuid, inferWebAnchorFace(client, finalAnchor));
                        playRemoteWebAttachEffects(client, playerUuid, finalAnchor);
                    } else {
                        class_243 oldAnchor = remoteWebPullAnchors.remove(playerUuid);
                        class_2350 oldFace = remoteWebPullFaces.remove(playerUuid);
                        if (oldAnchor != null) {
                            addWebWallMark(oldAnchor, oldFace != null ? oldFace : class_2350.field_11036);
                        }
                    }
                });
            }
        );



        ClientPlayNetworking.registerGlobalReceiver(
                new class_2960("rallato", "web_yank_state"),
                (client, handler, buf, responseSender) -> {
                    UUID ownerUuid = buf.method_10790();
                    boolean active = buf.readBoolean();
                    // The target UUID is only written when active is true; reading it
                    // unconditionally would consume bytes that belong to the next field.
                    UUID targetUuid = active ? buf.method_10790() : null;
                    client.execute(() -> {
                        // For the owner, only the target is stored. The age resets to 0 only when
                        // the target changes, so repeated packets for the same target keep the
                        // running age.
                        if (client.field_1724 != null && client.field_1724.method_5667().equals(ownerUuid)) {
                            if (active && targetUuid != null) {
                                if (localWebYankTargetUuid == null || !localWebYankTargetUuid.equals(targetUuid)) {
                                    localWebYankAge = 0;
                                }
                                localWebYankTargetUuid = targetUuid;
                            } else {
                                localWebYankTargetUuid = null;
                            }
                            // Returning here means the owner's own yank never goes into the remote
                            // map.
                            return;
                        }
                        if (active && targetUuid != null) {
                            remoteWebYankTargets.put(ownerUuid, targetUuid);
                            playRemoteWebYankStartEffects(client, ownerUuid, targetUuid);
                        } else {
                            remoteWebYankTargets.remove(ownerUuid);
                        }
                    });
                }
        );

        ClientPlayNetworking.registerGlobalReceiver(
                new class_2960("rallato", "web_yank_cooldown"),
                (client, handler, buf, responseSender) -> {
                    int cooldown = buf.method_10816();
                    client.execute(() -> webYankCooldown = Math.max(0, cooldown));
                }
        );

        ClientPlayNetworking.registerGlobalReceiver(
                new class_2960("rallato", "web_barrage_resource"),
                (client, handler, buf, responseSender) -> {
                    int charges = buf.method_10816();
                    int maxCharges = buf.method_10816();
                    int rechargeTicks = buf.method_10816();
                    int rechargeMaxTicks = buf.method_10816();
                    client.execute(() -> {
                        // Max charges is set first so the clamp of charges uses the new bound;
                        // recharge max is kept at least 1 for the same reason.
                        webBarrageMaxCharges = Math.max(1, maxCharges);
                        webBarrageCharges = Math.max(0, Math.min(webBarrageMaxCharges, charges));
                        webBarrageRechargeTicks = Math.max(0, rechargeTicks);
                        webBarrageRechargeMaxTicks = Math.max(1, rechargeMaxTicks);
                        // When charges reach 0 while aiming, aiming is ended here so the next tick
                        // cannot try to fire with nothing left.
                        if (webBarrageCharges <= 0 && isWebBarrageAiming) {
                            isWebBarrageAiming = false;
                            webBarrageAttackWasDown = false;
                            if (client.field_1724 != null) {
                                client.field_1724.method_7353(class_2561.method_43470("§f[Web Barrage] §7Cargas esgotadas — mira encerrada."), true);
                            }
                        }
                    });
                }
        );

        ClientPlayNetworking.registerGlobalReceiver(
                new class_2960("rallato", "web_barrage_shot_fx"),
                (client, handler, buf, responseSender) -> {
                    UUID shooterUuid = buf.method_10790();
                    boolean rightHand = buf.readBoolean();
                    boolean hitEntity = buf.readBoolean();
                    boolean hitBlock = buf.readBoolean();
                    // The target UUID is present only when hitEntity is true, and it sits before
                    // the hit position, so the read order has to match the writer exactly.
                    UUID targetUuid = hitEntity ? buf.method_10790() : null;
                    class_243 hitPosition = new class_243(
                            buf.readDouble(), buf.readDouble(), buf.readDouble());
                    int stacks = buf.method_10816();
                    int bindDuration = buf.method_10816();
                    client.execute(() -> {
                        webBarrageShotVisuals.add(new WebBarrageShotVisual(shooterUuid, targetUuid, hitPosition, rightHand));
                        // Keeps at most 48 shot visuals by dropping the oldest first. For example,
                        // a 49th shot removes entry 0.
                        while (webBarrageShotVisuals.size() > 48) {
                            webBarrageShotVisuals.remove(0);
                        }
                        spawnWebBarrageMuzzleParticles(client, shooterUuid, rightHand);
                        if (targetUuid != null && stacks > 0) {
                            // Bind stacks are capped at 8 and the duration is raised to at least 1
                            // tick. A packet with 0 stacks or no target leaves any existing bind
                            // visual untouched.
                            webBarrageBindVisuals.put(targetUuid, new WebBarrageBindVisual(targetUuid, Math.min(8, stacks), Math.max(1, bindDuration)));
                        }
                        if (hitBlock) {
                            addWebWallMark(hitPosition, inferWebAnchorFace(client, hitPosition));
                        }
                    });
                }
        );

        ClientPlayNetworking.registerGlobalReceiver(
                new class_2960("rallato", "web_barrage_root"),
                (client, handler, buf, responseSender) -> {
                    int rootTicks = buf.method_10816();
                    // Root time only grows: a shorter root packet never cuts an active root. For
                    // example, 20 remaining and an incoming 10 keep 20.
                    client.execute(() -> webBarrageLocalRootTicks = Math.max(webBarrageLocalRootTicks, Math.max(0, rootTicks)));
                }
        );

        ClientPlayNetworking.registerGlobalReceiver(
                new class_2960("rallato", "spider_sense_alert"),
                (client, handler, buf, responseSender) -> {
                    client.execute(() -> {
                        // The spider sense overlay lasts 60 ticks, which is 3 seconds.
                        spiderSenseVisualTicks = 60;
                        if (client.field_1724 != null && client.field_1687 != null) {
                            client.field_1687.method_8486(client.field_1724.method_23317(), client.field_1724.method_23318(), client.field_1724.method_23321(), class_3417.field_26980, class_3419.field_15248, 1.35F, 1.55F, false);
                            client.field_1687.method_8486(client.field_1724.method_23317(), client.field_1724.method_23318(), client.field_1724.method_23321(), class_3417.field_14627, class_3419.field_15248, 0.85F, 1.35F, false);
                        }
                    });
                }
        );

        ClientPlayNetworking.registerGlobalReceiver(
                new class_2960("rallato", "venom_punch_cooldown"),
                (client, handler, buf, responseSender) -> {
                    int cooldown = buf.method_10816();
                    client.execute(() -> venomPunchCooldown = Math.max(0, cooldown));
                }
        );

        ClientPlayNetworking.registerGlobalReceiver(
                new class_2960("rallato", "venom_punch_impact_fx"),
                (client, handler, buf, responseSender) -> {
                    UUID attackerUuid = buf.method_10790();
                    UUID targetUuid = buf.method_10790();
                    class_243 fallbackCenter = new class_243(
                            buf.readDouble(), buf.readDouble(), buf.readDouble());
                    client.execute(() -> {
                        venomPunchImpactVisuals.add(new VenomImpactVisual(attackerUuid, targetUuid, fallbackCenter));
                        // Impact visuals are capped at 24, dropping the oldest first.
                        while (venomPunchImpactVisuals.size() > 24) {
                            venomPunchImpactVisuals.remove(0);
                        }
                    });
                }
        );

        ClientPlayNetworking.registerGlobalReceiver(
                new class_2960("rallato", "venom_punch_stun"),
                (client, handler, buf, responseSender) -> {
                    int delayTicks = buf.method_10816();
                    int stunTicks = buf.method_10816();
                    client.execute(() -> {
                        venomPunchLocalStunDelay = Math.max(0, delayTicks);
                        venomPunchLocalStunTicks = Math.max(0, stunTicks);
                    });
                }
        );

        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((entityType, entityRenderer, registrationHelper, context) -> {
            // The shield and hand-capture layers are only added to renderers that match this type.
            if (entityRenderer instanceof class_1007) {
                registrationHelper.register(new ShieldBackFeatureRenderer((class_3883) entityRenderer));
                registrationHelper.register(new ShieldArmFeatureRenderer((class_3883) entityRenderer));
                registrationHelper.register(new VenomPunchHandCaptureFeatureRenderer((class_3883) entityRenderer));
                registrationHelper.register(new WebBarrageHandCaptureFeatureRenderer((class_3883) entityRenderer));
            }
        });

        // ==========================================
        // CLIENT TICK LOOP (FÍSICA E INPUTS)
        // ==========================================
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Nothing below can run without a local player.
            if (client.field_1724 == null) return;
            // Skipping while paused stops cooldowns, timers and movement from advancing while the
            // game is halted.
            if (client.method_1493()) return; // NÃO executar lógica durante menu de pause ou ESC
            // The spider updates run first each tick, before cooldowns are counted down and before
            // the key loops read input.
            updateLocalWebPull(client);
            updateLocalWebBarrage(client);
            updateLocalWebYank(client);
            updateLocalVenomPunch(client);
            updateLocalSpiderSense(client);
            updateLocalWebSwing(client);

            updateLocalWebZipAirFlip(client);

            tickWebWallMarks();

            updateLocalSpiderWallClimbing(client);

            updateLocalSpiderFreeFall(client);

            updateLocalSpiderLanding(client);

            updateRemoteSpiderWallFacing(client);

            // Cooldowns are in ticks and never go below 0. At 20 ticks per second, 200 ticks is 10
            // seconds.
            if (explosivePunchCooldown > 0) explosivePunchCooldown--;
            if (repulsorCooldown > 0) repulsorCooldown--;
            if (shieldThrowCooldown > 0) shieldThrowCooldown--;
            if (shieldSlamCooldown > 0) shieldSlamCooldown--;
            if (microMissileCooldown > 0) microMissileCooldown--;
            if (blackPantherClawSlashCooldown > 0) blackPantherClawSlashCooldown--;
            if (blackPantherPounceCooldown > 0) blackPantherPounceCooldown--;
            if (blackPantherKineticBurstCooldown > 0) blackPantherKineticBurstCooldown--;
            if (shotDelay > 0) shotDelay--;

            if (webSwingReleaseTicks > 0) {
                webSwingReleaseTicks--;

                // The layer is cleared only on the tick the counter reaches 0, and the field is
                // nulled so later code does not clear it again.
                if (webSwingReleaseTicks == 0 && webSwingReleaseLayer != null) {
                    webSwingReleaseLayer.setAnimation(null);
                    webSwingReleaseLayer = null;
                }
            }

            updateLocalWebSwingAirPose(client);

            if (ironManLandingAnimationTicks > 0) {
                ironManLandingAnimationTicks--;
                if (ironManLandingAnimationTicks == 0 && ironManLandingLayer != null) {
                    ironManLandingLayer.setAnimation(null);
                    ironManLandingLayer = null;
                }
            }

            // The key set is copied before iterating because expired entries are removed from the
            // map inside the loop. Each entry counts down once per tick; at 0 or below the layer
            // is cleared and every per-player map entry for that UUID is dropped together, so the
            // maps never keep a partial record for a player.
            for (UUID syncedUuid : new ArrayList<>(syncedPlayerAnimationTimers.keySet())) {
                int syncedTicks = syncedPlayerAnimationTimers.getOrDefault(syncedUuid, 0) - 1;
                if (syncedTicks <= 0) {
                    ModifierLayer<IAnimation> syncedLayer = syncedPlayerAnimationLayers.remove(syncedUuid);
                    if (syncedLayer != null) {
                        syncedLayer.setAnimation(null);
                    }
                    syncedPlayerAnimationTimers.remove(syncedUuid);
                    syncedPlayerAnimationPriorities.remove(syncedUuid);
                    syncedPlayerAnimationNames.remove(syncedUuid);
                    remoteSpiderWallDirections.remove(syncedUuid);
                    venomPunchRenderedHandPositions.remove(syncedUuid);
                } else {
                    syncedPlayerAnimationTimers.put(syncedUuid, syncedTicks);
                }
            }

            if (microMissileAnimationTicks > 0) {
                microMissileAnimationTicks--;
                if (microMissileAnimationTicks == 0 && microMissileLayer != null) {
                    microMissileLayer.setAnimation(null);
                    microMissileLayer = null;
                }
            }

            if (blackPantherClawSlashAnimationTicks > 0) {
                blackPantherClawSlashAnimationTicks--;
                if (blackPantherClawSlashAnimationTicks == 0 && blackPantherClawSlashLayer != null) {
                    blackPantherClawSlashLayer.setAnimation(null);
                    blackPantherClawSlashLayer = null;
                }
            }

            if (blackPantherPounceAnimationTicks > 0) {
                blackPantherPounceAnimationTicks--;
                if (blackPantherPounceAnimationTicks == 0 && blackPantherPounceLayer != null) {
                    blackPantherPounceLayer.setAnimation(null);
                    blackPantherPounceLayer = null;
                }
            }

            if (blackPantherKineticBurstAnimationTicks > 0) {
                blackPantherKineticBurstAnimationTicks--;
                if (blackPantherKineticBurstAnimationTicks == 0 && blackPantherKineticBurstLayer != null) {
                    blackPantherKineticBurstLayer.setAnimation(null);
                    blackPantherKineticBurstLayer = null;
                }
            }

            // The explosive punch packet is sent on the tick this delay reaches 0, so the server
            // hit lines up with the animation. With a delay of 7, it is sent 7 ticks after the key
            // press.
            if (punchActionDelay > 0) {
                punchActionDelay--;
                if (punchActionDelay == 0) {
                    ClientPlayNetworking.send(new class_2960("rallato", "explosive_punch"), PacketByteBufs.create());
                }
            }

            // While the slam timer runs, movement input is zeroed every tick so the player cannot
            // walk, jump or sneak out of the slam.
            if (shieldSlamTicks > 0) {
                shieldSlamTicks--;

                // Congela a entrada de movimento durante o Shield Slam.
                client.field_1724.field_3913.field_3905 = 0.0F;
                client.field_1724.field_3913.field_3907 = 0.0F;
                client.field_1724.field_3913.field_3904 = false;
                client.field_1724.field_3913.field_3903 = false;
            }

            // Full-set checks need all four slots; the Black Panther check below uses any single
            // slot instead.
            boolean wearingFullMark2 = client.field_1724.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_II_HELMET) && client.field_1724.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE) && client.field_1724.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_II_LEGGINGS) && client.field_1724.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_II_BOOTS);
            boolean wearingMark3Helmet = client.field_1724.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET);
            boolean wearingFullMark3 = wearingMark3Helmet && client.field_1724.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE) && client.field_1724.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_III_LEGGINGS) && client.field_1724.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_III_BOOTS);
            boolean wearingFullBlackPanther = client.field_1724.method_6118(class_1304.field_6169).method_31574(ModItems.BLACK_PANTHER_HELMET)
                    && client.field_1724.method_6118(class_1304.field_6174).method_31574(ModItems.BLACK_PANTHER_CHESTPLATE)
                    && client.field_1724.method_6118(class_1304.field_6172).method_31574(ModItems.BLACK_PANTHER_LEGGINGS)
                    && client.field_1724.method_6118(class_1304.field_6166).method_31574(ModItems.BLACK_PANTHER_BOOTS);
            boolean wearingAnyBlackPantherPiece = client.field_1724.method_6118(class_1304.field_6169).method_31574(ModItems.BLACK_PANTHER_HELMET)
                    || client.field_1724.method_6118(class_1304.field_6174).method_31574(ModItems.BLACK_PANTHER_CHESTPLATE)
                    || client.field_1724.method_6118(class_1304.field_6172).method_31574(ModItems.BLACK_PANTHER_LEGGINGS)
                    || client.field_1724.method_6118(class_1304.field_6166).method_31574(ModItems.BLACK_PANTHER_BOOTS);
            boolean wearingAnyIronManSuit = wearingFullMark2 || wearingFullMark3;

            // If the Mark III helmet is taken off while the faceplate is open, it is forced shut
            // locally so the state does not stay open without a helmet.
            if (!wearingMark3Helmet && isMarkIIIHelmetOpen) {
                applyMarkIIIHelmetFaceplateState(client.field_1724.method_5667(), false);
            }

            // Each queued press toggles once. Presses without the helmet are drained but ignored
            // so they do not fire later.
            while (markIIIHelmetKey.method_1436()) {
                if (!wearingMark3Helmet) continue;
                boolean newOpenState = !isMarkIIIHelmetOpen;
                applyMarkIIIHelmetFaceplateState(client.field_1724.method_5667(), newOpenState);

                class_2540 buf = PacketByteBufs.create();
                buf.writeBoolean(newOpenState);
                ClientPlayNetworking.send(new class_2960("rallato", "mark_iii_faceplate_toggle"), buf);
            }

            // Any Black Panther piece cancels a running shield slam, matching the rule below that
            // the suit blocks Captain America powers.
            if (wearingAnyBlackPantherPiece) {
                shieldSlamTicks = 0;
            }

            // Without the full set, charge, pounce lock and all Black Panther animation layers and
            // timers are reset, so no effect stays after a piece is removed.
            if (!wearingFullBlackPanther) {
                blackPantherKineticCharge = 0;
                clearBlackPantherPounceLock(client);
                if (blackPantherClawSlashLayer != null) {
                    blackPantherClawSlashLayer.setAnimation(null);
                    blackPantherClawSlashLayer = null;
                }
                if (blackPantherPounceLayer != null) {
                    blackPantherPounceLayer.setAnimation(null);
                    blackPantherPounceLayer = null;
                }
                if (blackPantherKineticBurstLayer != null) {
                    blackPantherKineticBurstLayer.setAnimation(null);
                    blackPantherKineticBurstLayer = null;
                }
                blackPantherClawSlashAnimationTicks = 0;
                blackPantherPounceAnimationTicks = 0;
                blackPantherKineticBurstAnimationTicks = 0;
            }

            // The lock expires when its timer hits 0, when the target can no longer be refreshed,
            // or when the pounce goes on cooldown.
            if (wearingFullBlackPanther && blackPantherPounceLocked) {
                blackPantherPounceLockTicks--;
                if (!refreshBlackPantherPounceLock(client)
                        || blackPantherPounceLockTicks <= 0
                        || blackPantherPounceCooldown > 0) {
                    clearBlackPantherPounceLock(client);
                }
            }

            // Taking off any Mark III piece drops the missile lock.
            if (!wearingFullMark3 && microMissilesLocked) {
                clearMicroMissileLock(client);
            }

            // While locked, targets are re-checked every tick. With no lock and the cooldown
            // running, the shown target count stays at 0.
            if (microMissilesLocked) {
                refreshMicroMissileLocks(client);
            } else if (microMissileCooldown > 0) {
                microMissileTargetCount = 0;
            }

            // One key serves three suits, checked in order: spider movement first, then full Black
            // Panther, then Mark III. The first match handles the press and skips the rest.
            while (microMissileKey.method_1436()) {

                if (localPlayerCanUseSpiderMovement(client)) {
                    isWebBarrageAiming = !isWebBarrageAiming;
                    // The current attack state is recorded when aiming toggles, so a button
                    // already held at that moment does not count as a fresh click.
                    webBarrageAttackWasDown = isWebBarragePhysicalAttackDown(client);
                    client.field_1724.method_7353(class_2561.method_43470(isWebBarrageAiming
                            ? "§f[Web Barrage] §aMira ativada §7— clique esquerdo para disparar."
                            : "§f[Web Barrage] §7Mira desativada."), true);
                    continue;
                }

                if (wearingFullBlackPanther) {
                    if (blackPantherKineticBurstCooldown > 0) {
                        continue;
                    }

                    // A burst needs some stored charge; with 0 the press is ignored without a
                    // message.
                    if (blackPantherKineticCharge <= 0) {
                        continue;
                    }

                    // The cooldown is set and the charge zeroed before the animation, so a missing
                    // animation still consumes the burst.
                    blackPantherKineticBurstCooldown = 200;
                    ClientPlayNetworking.send(
                            new class_2960("rallato", "black_panther_kinetic_burst"),
                            PacketByteBufs.create()
                    );

                    blackPantherKineticCharge = 0;

                    AnimationStack animationStack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
                    KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(
                            new class_2960("rallato", "kinetic_burst")
                    );

                    if (animation != null) {
                        KeyframeAnimationPlayer animPlayer =
                                new KeyframeAnimationPlayer(animation).setFirstPersonMode(FirstPersonMode.VANILLA);

                        // Any previous burst layer is cleared first so two copies never stack.
                        if (blackPantherKineticBurstLayer != null) {
                            blackPantherKineticBurstLayer.setAnimation(null);
                            blackPantherKineticBurstLayer = null;
                        }

                        blackPantherKineticBurstLayer = new ModifierLayer<>();
                        blackPantherKineticBurstLayer.replaceAnimationWithFade(
                                AbstractFadeModifier.standardFadeIn(2, Ease.LINEAR),
                                animPlayer
                        );

                        // Priority 1200 puts this layer above the flight layer at 500, so it plays
                        // over flight. The same priority and the 30-tick length are sent to other
                        // players.
                        animationStack.addAnimLayer(1200, blackPantherKineticBurstLayer);
                        blackPantherKineticBurstAnimationTicks = 30;

                        syncLocalPlayerAnimation("kinetic_burst", 1200, 30);
                    }
                    continue;
                }

                // A full Mark II only gets a message; any other suit ignores the key without one.
                if (!wearingFullMark3) {
                    if (wearingFullMark2) {
                        client.field_1724.method_7353(class_2561.method_43470("§c[JARVIS] Micro Missiles disponíveis apenas na Mark III."), true);
                    }
                    continue;
                }

                if (microMissileCooldown > 0) {
                    // Ticks are converted to seconds at 20 per tick. For example, 240 ticks shows
                    // 12.0s.
                    double seconds = microMissileCooldown / 20.0;
                    client.field_1724.method_7353(class_2561.method_43470(String.format("§c[JARVIS] Micro Missiles em recarga: %.1fs", seconds)), true);
                    continue;
                }

                // The first press only marks targets and sends their UUIDs as a count followed by
                // each UUID. Firing needs a second press.
                if (!microMissilesLocked) {
                    List<class_1309> targets = findMicroMissileTargets(client);
                    if (targets.isEmpty()) {
                        client.field_1724.method_7353(class_2561.method_43470("§e[JARVIS] Nenhum alvo válido detectado."), true);
                        continue;
                    }

                    lockMicroMissileTargets(client, targets);
                    class_2540 markBuf = PacketByteBufs.create();
                    markBuf.method_10804(lockedMicroMissileTargets.size());
                    for (UUID targetUuid : lockedMicroMissileTargets) {
                        markBuf.method_10797(targetUuid);
                    }
                    ClientPlayNetworking.send(new class_2960("rallato", "micro_missile_mark_targets"), markBuf);
                    client.field_1724.method_7353(class_2561.method_43470("§e[JARVIS] " + microMissileTargetCount + " alvo(s) marcado(s). Pressione V novamente para disparar."), true);
                    continue;
                }

                // Targets are re-checked before firing. If all have been lost, the lock is dropped
                // and nothing is fired.
                refreshMicroMissileLocks(client);
                if (lockedMicroMissileTargets.isEmpty()) {
                    clearMicroMissileLock(client);
                    client.field_1724.method_7353(class_2561.method_43470("§e[JARVIS] Os alvos marcados não estão mais disponíveis."), true);
                    continue;
                }

                AnimationStack animationStack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
                KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(new class_2960("rallato", "micro_missiles"));
                if (animation != null) {
                    KeyframeAnimationPlayer animPlayer = new KeyframeAnimationPlayer(animation).setFirstPersonMode(FirstPersonMode.VANILLA);
                    if (microMissileLayer != null) {
                        microMissileLayer.setAnimation(null);
                        microMissileLayer = null;
                    }
                    microMissileLayer = new ModifierLayer<>();
                    microMissileLayer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(2, Ease.LINEAR), animPlayer);
                    animationStack.addAnimLayer(1200, microMissileLayer);
                    microMissileAnimationTicks = 14;
                    syncLocalPlayerAnimation("micro_missiles", 1200, 14);
                }

                class_2540 missileBuf = PacketByteBufs.create();
                missileBuf.method_10804(lockedMicroMissileTargets.size());
                for (UUID targetUuid : lockedMicroMissileTargets) {
                    missileBuf.method_10797(targetUuid);
                }
                // The count is read before the lock is cleared, because clearing empties the list.
                int firedTargets = lockedMicroMissileTargets.size();
                ClientPlayNetworking.send(new class_2960("rallato", "micro_missiles"), missileBuf);
                clearMicroMissileLock(client);
                // A 240-tick cooldown is 12 seconds.
                microMissileCooldown = 240;
                client.field_1724.method_7353(class_2561.method_43470("§c[JARVIS] " + firedTargets + " Micro Missile(s) lançado(s)."), true);
            }

            if (isAimingRepulsor && wearingAnyIronManSuit) {
                // A shot needs the attack button held, the shot delay at 0 and shots left. The
                // 10-tick delay allows at most two shots per second.
                if (client.field_1690.field_1886.method_1434() && this.shotDelay == 0 && this.repulsorShotsLeft > 0) {
                    this.repulsorShotsLeft--; this.shotDelay = 10;
                    ClientPlayNetworking.send(new class_2960("rallato", "repulsor_shot"), PacketByteBufs.create());
                    // Each shot moves the pitch by 4 degrees as recoil.
                    client.field_1724.method_36457(client.field_1724.method_36455() - 4.0f); 
                    // The last of the three shots ends aiming and starts a 160-tick cooldown, 8
                    // seconds. The server is told of the cooldown.
                    if (this.repulsorShotsLeft <= 0) {
                        this.isAimingRepulsor = false; this.repulsorCooldown = 160;
                        ClientPlayNetworking.send(new class_2960("rallato", "repulsor_cooldown"), PacketByteBufs.create());
                        if (aimLayer != null) { aimLayer.setAnimation(null); aimLayer = null; }
                        restoreSyncedIronManBaseAnimation();
                    }
                }
            } else {
                // Aiming always stops if no Iron Man suit is worn.
                this.isAimingRepulsor = false;
            }

            while (flightKey.method_1436()) {
                if (wearingAnyIronManSuit) {
                    // A full Mark II cannot start flight in water. Mark III is not blocked here.
                    if (client.field_1724.method_5799() && wearingFullMark2) { 
                        client.field_1724.method_7353(class_2561.method_43470("§c[ERRO] Impossível ativar propulsores submerso na água!"), true);
                        this.isMark2Flying = false;
                        continue;
                    }

                    this.isMark2Flying = !this.isMark2Flying;

                    // Turning flight on closes an open Mark III faceplate and tells the server as
                    // well.
                    if (this.isMark2Flying && wearingFullMark3 && isMarkIIIHelmetOpen) {
                        applyMarkIIIHelmetFaceplateState(client.field_1724.method_5667(), false);
                        class_2540 faceplateBuf = PacketByteBufs.create();
                        faceplateBuf.writeBoolean(false);
                        ClientPlayNetworking.send(new class_2960("rallato", "mark_iii_faceplate_toggle"), faceplateBuf);
                    }

                    class_2540 buf = PacketByteBufs.create();
                    buf.writeBoolean(this.isMark2Flying);
                    ClientPlayNetworking.send(new class_2960("rallato", "toggle_flight"), buf);

                    AnimationStack animationStack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);

                    if (this.isMark2Flying) {
                        // The landing tracking state is reset on both toggles, so a new flight
                        // never inherits airborne ticks or speeds from the last one.
                        this.isIronManFlightGrounded = false;
                        this.ironManFlightWasAirborne = false;
                        this.ironManFlightAirborneTicks = 0;
                        this.ironManRecentFastFlightTicks = 0;
                        this.ironManRecentFastFlightSpeed = 0.0D;
                        this.ironManRecentDescentSpeed = 0.0D;

                        client.field_1724.method_7353(class_2561.method_43470("§b[Armadura] Propulsores LIGADOS!"), true);
                        // Turning flight on adds 0.8 upward velocity so the player lifts off the
                        // ground.
                        client.field_1724.method_18799(client.field_1724.method_18798().method_1031(0.0, 0.8, 0.0)); 
                        
                        KeyframeAnimation hoverAnim = PlayerAnimationRegistry.getAnimation(new class_2960("rallato", "hover"));
                        if (hoverAnim != null) {
                            KeyframeAnimationPlayer animPlayer = new KeyframeAnimationPlayer(hoverAnim).setFirstPersonMode(FirstPersonMode.VANILLA); flightLayer = new ModifierLayer<>(); flightLayer.setAnimation(animPlayer); animationStack.addAnimLayer(500, flightLayer);
                            this.isFastFlying = false;
                            syncFlightAnimation("hover");
                        }
                    } else {
                        this.isIronManFlightGrounded = false;
                        this.ironManFlightWasAirborne = false;
                        this.ironManFlightAirborneTicks = 0;
                        this.ironManRecentFastFlightTicks = 0;
                        this.ironManRecentFastFlightSpeed = 0.0D;
                        this.ironManRecentDescentSpeed = 0.0D;
                        this.isFastFlying = false;
                        client.field_1724.method_7353(class_2561.method_43470("§c[Armadura] Propulsores DESLIGADOS!"), true);
                        if (flightLayer != null) { flightLayer.setAnimation(null); flightLayer = null; }
                        stopSyncedFlightAnimation();
                    }
                } else {
                    // Without a suit, the flight key only forces flight off.
                    this.isMark2Flying = false;
                    stopSyncedFlightAnimation();
                }
            }

            if (isMark2Flying) {
                // Flight is cut when a full Mark II touches water, and the server is told.
                if (client.field_1724.method_5799() && wearingFullMark2) { 
                    this.isMark2Flying = false; this.isFastFlying = false;
                    this.isIronManFlightGrounded = false;
                    this.ironManFlightWasAirborne = false;
                    this.ironManFlightAirborneTicks = 0;
                    this.ironManRecentFastFlightTicks = 0;
                    this.ironManRecentFastFlightSpeed = 0.0D;
                    this.ironManRecentDescentSpeed = 0.0D;
                    client.field_1724.method_7353(class_2561.method_43470("§c[ERRO] Propulsores desativados por contato com a água!"), true);
                    class_2540 buf = PacketByteBufs.create(); buf.writeBoolean(false); ClientPlayNetworking.send(new class_2960("rallato", "toggle_flight"), buf);
                    if (flightLayer != null) { flightLayer.setAnimation(null); flightLayer = null; }
                    stopSyncedFlightAnimation();
                } else {
                    // Fall distance is reset every flying tick so landing deals no fall damage.
                    client.field_1724.field_6017 = 0.0F;

                    boolean groundImmediatelyBelow = hasIronManLandingGroundContact(client);

                    double currentFlightSpeed = client.field_1724.method_18798().method_1033();
                    double currentDescentSpeed = Math.max(0.0D, -client.field_1724.method_18798().field_1351);

                    if (currentDescentSpeed > 0.0D) {
                        // Descent speed decays instead of dropping at once, so a fast dive a few
                        // ticks before landing still counts. Falling keeps the larger of the
                        // current speed and 84% of the stored value; not falling multiplies it by
                        // 0.78. For example, 1.0 stored becomes 0.78, then about 0.61.
                        this.ironManRecentDescentSpeed = Math.max(currentDescentSpeed, this.ironManRecentDescentSpeed * 0.84D);
                    } else {
                        this.ironManRecentDescentSpeed *= 0.78D;
                    }

                    // Fast flight at 1.35 or more arms an 8-tick window. A landing within those 8
                    // ticks still counts as fast.
                    if (this.isFastFlying && currentFlightSpeed >= 1.35D) {
                        this.ironManRecentFastFlightTicks = 8;
                        this.ironManRecentFastFlightSpeed = currentFlightSpeed;
                    } else if (this.ironManRecentFastFlightTicks > 0) {
                        this.ironManRecentFastFlightTicks--;
                    } else {
                        this.ironManRecentFastFlightSpeed = 0.0D;
                    }

                    // Airborne ticks only count while there is no ground below, so lifting off
                    // does not trigger a landing at once.
                    if (!client.field_1724.method_24828() && !groundImmediatelyBelow) {
                        this.ironManFlightWasAirborne = true;
                        this.ironManFlightAirborneTicks++;
                    }
                    boolean descendingForLanding = client.field_1724.method_24828()
                            || client.field_1724.field_3913.field_3903
                            || client.field_1724.method_18798().field_1351 <= -0.035D;

                    boolean landingContact = client.field_1724.method_24828() || groundImmediatelyBelow;
                    // A landing needs ground contact, a descent sign and at least 4 airborne
                    // ticks. This keeps a brief hop or the first tick after take-off from ending
                    // flight.
                    boolean touchedGroundAfterFlight =
                            landingContact
                                    && descendingForLanding
                                    && this.ironManFlightWasAirborne
                                    && this.ironManFlightAirborneTicks >= 4
                                    && !this.isIronManFlightGrounded;

                    // The impact landing plays after recent fast flight, or, on a full Mark III
                    // only, after a descent of 0.55 or more.
                    boolean shouldPlayImpactLanding =
                            touchedGroundAfterFlight && (
                                    (this.ironManRecentFastFlightTicks > 0 && this.ironManRecentFastFlightSpeed >= 1.35D)
                                            || (wearingFullMark3 && this.ironManRecentDescentSpeed >= 0.55D)
                            );

                    if (touchedGroundAfterFlight) {
                        this.isMark2Flying = false;

                        this.isIronManFlightGrounded = false;
                        this.ironManFlightWasAirborne = false;
                        this.ironManFlightAirborneTicks = 0;
                        this.isFastFlying = false;
                        client.field_1724.method_5728(false);

                        class_2540 stopFlightBuf = PacketByteBufs.create();
                        stopFlightBuf.writeBoolean(false);
                        ClientPlayNetworking.send(new class_2960("rallato", "toggle_flight"), stopFlightBuf);

                        // On the ground vertical speed becomes 0. Just above the ground it is at
                        // least 0.08 downward, so the player settles onto the block.
                        double landingY = client.field_1724.method_24828()
                                ? 0.0D
                                : Math.min(client.field_1724.method_18798().field_1351, -0.08D);
                        client.field_1724.method_18800(0.0D, landingY, 0.0D);
                        client.field_1724.field_6007 = true; 

                        if (flightLayer != null) { flightLayer.setAnimation(null); flightLayer = null; }
                        stopSyncedFlightAnimation();

                        if (shouldPlayImpactLanding) {
                            playLocalIronManLandingAnimation(client);
                            ClientPlayNetworking.send(new class_2960("rallato", "iron_man_landing_impact"), PacketByteBufs.create());
                        } else {
                            // A plain landing clears any leftover impact layer and its timer.
                            if (ironManLandingLayer != null) {
                                ironManLandingLayer.setAnimation(null);
                                ironManLandingLayer = null;
                            }
                            ironManLandingAnimationTicks = 0;
                        }

                        this.ironManRecentFastFlightTicks = 0;
                        this.ironManRecentFastFlightSpeed = 0.0D;
                        this.ironManRecentDescentSpeed = 0.0D;

                    }
                    
                    // Flight can be turned off above in this same tick, so it is checked again
                    // before movement is applied.
                    if (this.isMark2Flying && wearingAnyIronManSuit) {

                        boolean pressingCtrl = client.field_1690.field_1867.method_1434();
                        // Fast flight is never active in water.
                        if (client.field_1724.method_5799()) {
                            pressingCtrl = false;
                        }

                        float forward = client.field_1724.field_3913.field_3905;
                        // The strafe sign is flipped to match the right vector built below from
                        // yaw.
                        float strafe = -client.field_1724.field_3913.field_3907;
                        boolean space = client.field_1724.field_3913.field_3904;
                        boolean shift = client.field_1724.field_3913.field_3903;
                        boolean hasMovementInput = Math.abs(forward) > 0.001F || Math.abs(strafe) > 0.001F || space || shift;

                        // Movimentação RÁPIDA: teclas de movimento + CTRL (ambas as armaduras).
                        boolean fastMoveActive = pressingCtrl && hasMovementInput;
                        
                        client.field_1724.method_5728(fastMoveActive);
                        
                        // The animation swaps only when the fast state changes, not on every tick.
                        if (fastMoveActive && !isFastFlying) {
                            this.isFastFlying = true;
                            KeyframeAnimation fastAnim = PlayerAnimationRegistry.getAnimation(new class_2960("rallato", "fly_fast"));
                            if (fastAnim != null && flightLayer != null) {
                                KeyframeAnimationPlayer animPlayer = new KeyframeAnimationPlayer(fastAnim).setFirstPersonMode(FirstPersonMode.VANILLA);
                                flightLayer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(6, Ease.LINEAR), animPlayer);
                                syncFlightAnimation("fly_fast");
                            }
                        } else if (!fastMoveActive && isFastFlying) {
                            this.isFastFlying = false;
                            KeyframeAnimation hoverAnim = PlayerAnimationRegistry.getAnimation(new class_2960("rallato", "hover"));
                            if (hoverAnim != null && flightLayer != null) {
                                KeyframeAnimationPlayer animPlayer = new KeyframeAnimationPlayer(hoverAnim).setFirstPersonMode(FirstPersonMode.VANILLA);
                                flightLayer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(6, Ease.LINEAR), animPlayer);
                                syncFlightAnimation("hover");
                            }
                        }

                        refreshSyncedFlightAnimation();
                        
                        class_243 look = client.field_1724.method_5720().method_1029();
                        float yaw = client.field_1724.method_36454();
                        class_243 right = new class_243(-Math.cos(Math.toRadians(yaw)), 0, -Math.sin(Math.toRadians(yaw))).method_1029();
                        class_243 movement = look.method_1021(forward).method_1019(right.method_1021(strafe));

                        if (space) {
                            movement = movement.method_1031(0, 1, 0);
                        }

                        if (shift) {
                            movement = movement.method_1031(0, -1, 0);
                        }
                        
                        // A near-zero vector is not normalized, because normalizing it would give
                        // no direction. For example, forward and back input cancelling out fall to
                        // the damping branch.
                        if (movement.method_1027() > 0.0001D) {
                            movement = movement.method_1029();
                            double speed;

                            // Speeds are in blocks per tick. Mark III fast flight is 3.0 and Mark
                            // II is 1.8. Backward fast flight drops to 1.0 and 0.5.
                            if (fastMoveActive) {
                                speed = wearingFullMark3 ? 3.0D : 1.8D;
                                if (forward < 0) speed = wearingFullMark3 ? 1.0D : 0.5D;
                            } else {
                                speed = wearingFullMark3 ? 0.95D : 0.65D;
                                if (wearingFullMark3 && client.field_1724.method_5799()) speed = 0.45D;
                            }

                            client.field_1724.method_18799(movement.method_1021(speed));
                        } else {
                            // Sem entrada de movimento: amortece a velocidade em todos os eixos.
                            client.field_1724.method_18799(client.field_1724.method_18798().method_18805(0.42D, 0.42D, 0.42D));
                        }
                        
                        client.field_1724.field_6007 = true; 
                        this.flightTick++;
                        // The thruster sound plays every 4th tick, only while moving and out of
                        // water.
                        if (flightTick % 4 == 0 && hasMovementInput && !client.field_1724.method_5799() && !client.field_1724.method_5869()) {
                            client.field_1724.method_5783(class_3417.field_15013, fastMoveActive ? 0.6F : 0.2F, 0.8F);
                        }
                    } else {
                        this.isMark2Flying = false; this.isFastFlying = false;
                        this.isIronManFlightGrounded = false;
                        this.ironManFlightWasAirborne = false;
                        this.ironManFlightAirborneTicks = 0;
                        this.ironManRecentFastFlightTicks = 0;
                        this.ironManRecentFastFlightSpeed = 0.0D;
                        this.ironManRecentDescentSpeed = 0.0D;
                        if (flightLayer != null) { flightLayer.setAnimation(null); flightLayer = null; }
                        stopSyncedFlightAnimation();
                    }
                }
            }

            while (slamKey.method_1436()) {

                // In the slam key loop, a spider user's press goes to the punch first and skips
                // every other branch.
                if (localPlayerCanUseSpiderMovement(client)) {
                    tryStartLocalVenomPunch(client);
                    continue;
                }

                if (wearingFullBlackPanther) {
                    if (blackPantherPounceCooldown > 0) {
                        double seconds = blackPantherPounceCooldown / 20.0;
                        client.field_1724.method_7353(class_2561.method_43470(String.format("§c[Pantera Negra] Panther Pounce em recarga: %.1fs", seconds)), true);
                        continue;
                    }

                    if (!blackPantherPounceLocked) {
                        class_1309 target = findBlackPantherPounceTarget(client);
                        if (target == null) {
                            client.field_1724.method_7353(class_2561.method_43470("§5[Pantera Negra] Nenhum alvo válido para o Panther Pounce."), true);
                            continue;
                        }
                        lockBlackPantherPounceTarget(client, target);
                        client.field_1724.method_7353(class_2561.method_43470("§d[Pantera Negra] Alvo marcado. Pressione X novamente para atacar."), true);
                        continue;
                    }

                    if (!refreshBlackPantherPounceLock(client) || lockedBlackPantherPounceTargetUuid == null) {
                        clearBlackPantherPounceLock(client);
                        client.field_1724.method_7353(class_2561.method_43470("§5[Pantera Negra] O alvo marcado não está mais disponível."), true);
                        continue;
                    }

                    class_1297 targetEntity = findClientEntityByUuid(client, lockedBlackPantherPounceTargetUuid);
                    if (!(targetEntity instanceof class_1309 target)) {
                        clearBlackPantherPounceLock(client);
                        continue;
                    }

                    // The target's height above the player chooses the launch direction used just
                    // below.
                    double heightDifference = target.method_23318() - client.field_1724.method_23318();
                    class_243 direction;

                    // Alvo até 0,75 bloco acima: direção só no plano horizontal.
                    // Alvo mais alto: direção dos olhos do jogador até os olhos do alvo.
                    if (heightDifference <= 0.75D) {
                        class_243 horizontalDirection = new class_243(
                                target.method_23317() - client.field_1724.method_23317(),
                                0.0D,
                                target.method_23321() - client.field_1724.method_23321()
                        );
                        // A target almost straight above or below has no horizontal direction, so
                        // the lock is dropped instead of normalizing a zero vector.
                        if (horizontalDirection.method_1027() <= 0.0001D) {
                            clearBlackPantherPounceLock(client);
                            continue;
                        }
                        direction = horizontalDirection.method_1029();
                    } else {
                        class_243 toTarget = target.method_33571().method_1020(client.field_1724.method_33571());
                        if (toTarget.method_1027() <= 0.0001D) {
                            clearBlackPantherPounceLock(client);
                            continue;
                        }
                        direction = toTarget.method_1029();
                    }

                    double verticalPower = calculateBlackPantherPounceVerticalPower(
                            client.field_1724,
                            target,
                            direction
                    );

                    // Horizontal speed is 1.75 times the unit direction. For example, a target due
                    // east gives an x velocity of 1.75.
                    client.field_1724.method_18800(
                            direction.field_1352 * 1.75D,
                            verticalPower,
                            direction.field_1350 * 1.75D
                    );
                    client.field_1724.field_6007 = true;
                    // Fall distance is cleared so the leap does not hurt on landing.
                    client.field_1724.field_6017 = 0.0F;

                    class_2540 pounceBuf = PacketByteBufs.create();
                    pounceBuf.method_10797(lockedBlackPantherPounceTargetUuid);
                    ClientPlayNetworking.send(new class_2960("rallato", "black_panther_pounce"), pounceBuf);

                    // The lock is cleared after the UUID is written to the packet, since clearing
                    // resets the target.
                    clearBlackPantherPounceLock(client);
                    // The 140-tick cooldown is 7 seconds.
                    blackPantherPounceCooldown = 140;

                    AnimationStack animationStack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
                    KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(new class_2960("rallato", "panther_pounce"));
                    if (animation != null) {
                        KeyframeAnimationPlayer animPlayer = new KeyframeAnimationPlayer(animation).setFirstPersonMode(FirstPersonMode.VANILLA);
                        if (blackPantherPounceLayer != null) {
                            blackPantherPounceLayer.setAnimation(null);
                            blackPantherPounceLayer = null;
                        }
                        blackPantherPounceLayer = new ModifierLayer<>();
                        blackPantherPounceLayer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(2, Ease.LINEAR), animPlayer);
                        animationStack.addAnimLayer(1150, blackPantherPounceLayer);
                        blackPantherPounceAnimationTicks = 24;
                        syncLocalPlayerAnimation("panther_pounce", 1150, 24);
                    }
                    continue;
                }

                if (wearingAnyBlackPantherPiece) {
                    shieldSlamTicks = 0;
                    client.field_1724.method_7353(class_2561.method_43470("§5[Pantera Negra] Os poderes do Capitão América estão anulados pelo traje."), true);
                    continue;
                }

                if (wearingAnyIronManSuit) { 
                    if (explosivePunchCooldown == 0) { 
                        // The 200-tick cooldown is 10 seconds. The punch packet waits 7 ticks,
                        // sent by the delay countdown above.
                        explosivePunchCooldown = 200; punchActionDelay = 7; 
                        AnimationStack animationStack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724); KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(new class_2960("rallato", "explosive_punch"));
                        if (animation != null) { KeyframeAnimationPlayer animPlayer = new KeyframeAnimationPlayer(animation).setFirstPersonMode(FirstPersonMode.VANILLA); ModifierLayer<IAnimation> punchLayer = new ModifierLayer<>(); punchLayer.setAnimation(animPlayer); animationStack.addAnimLayer(1000, punchLayer); syncLocalPlayerAnimation("explosive_punch", 1000, 18); }
                    }
                } 
                else if (wearingAnyIronManSuit) { 
                } 
                else { 
                    boolean hasSuperSoldierSerum = RallaTo.superSoldiers.contains(client.field_1724.method_5667());
                    boolean hasShieldInHand = client.field_1724.method_6047().method_7909() instanceof CaptainAmericaShieldItem || client.field_1724.method_6079().method_7909() instanceof CaptainAmericaShieldItem;
                    // The slam also needs the player on the ground. The launch keeps horizontal
                    // speed and sets an upward speed of 0.75.
                    if (hasSuperSoldierSerum && hasShieldInHand && client.field_1724.method_24828()) {
                        if (shieldSlamCooldown == 0) { 
                            shieldSlamCooldown = 200; 
                            shieldSlamTicks = 30; 
                            class_243 vec = client.field_1724.method_18798(); 
                            client.field_1724.method_18800(vec.field_1352, 0.75, vec.field_1350); 
                            client.field_1724.field_6007 = true;
                            ClientPlayNetworking.send(new class_2960("rallato", "shield_slam"), PacketByteBufs.create());
                        } 
                        else { 
                            client.field_1724.method_7353(class_2561.method_43470("§c[Shield Slam] Habilidade em recarga!"), true); 
                        } 
                    } 
                }
            }

            // In the throw key loop, the branches are checked in the same order as the slam key:
            // spider, Black Panther, any Black Panther piece, Iron Man, then shield.
            while (throwKey.method_1436()) {

                if (localPlayerCanUseSpiderMovement(client)) {
                    tryStartLocalWebYank(client);
                    continue;
                }

                if (wearingFullBlackPanther) {
                    if (blackPantherClawSlashCooldown == 0) {
                        blackPantherClawSlashCooldown = 60;

                        ClientPlayNetworking.send(new class_2960("rallato", "black_panther_claw_slash"), PacketByteBufs.create());

                        AnimationStack animationStack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
                        KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(new class_2960("rallato", "claw_slash"));
                        if (animation != null) {
                            KeyframeAnimationPlayer animPlayer = new KeyframeAnimationPlayer(animation).setFirstPersonMode(FirstPersonMode.VANILLA);

                            if (blackPantherClawSlashLayer != null) {
                                blackPantherClawSlashLayer.setAnimation(null);
                                blackPantherClawSlashLayer = null;
                            }

                            blackPantherClawSlashLayer = new ModifierLayer<>();
                            blackPantherClawSlashLayer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(2, Ease.LINEAR), animPlayer);
                            animationStack.addAnimLayer(1100, blackPantherClawSlashLayer);

                            blackPantherClawSlashAnimationTicks = 18;
                            syncLocalPlayerAnimation("claw_slash", 1100, 18);
                        }
                    } else {
                        client.field_1724.method_7353(class_2561.method_43470("§c[Pantera Negra] Claw Slash em recarga!"), true);
                    }
                    continue;
                }

                if (wearingAnyBlackPantherPiece) {
                    client.field_1724.method_7353(class_2561.method_43470("§5[Pantera Negra] Os poderes do Capitão América estão anulados pelo traje."), true);
                    continue;
                }

                if (wearingAnyIronManSuit) {
                    if (repulsorCooldown == 0 && !isAimingRepulsor) {
                        // Aiming grants three shots. The animation is synced for 1200 ticks, since
                        // its real end comes when aiming stops.
                        this.isAimingRepulsor = true; this.repulsorShotsLeft = 3; this.shotDelay = 0; 
                        client.field_1724.method_7353(class_2561.method_43470("§e[JARVIS] Repulsores armados. Aguardando disparo."), true);
                        AnimationStack animationStack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724); KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(new class_2960("rallato", "aim_repulsor_blast"));
if (animation != null) { KeyframeAnimationPlayer animPlayer = new KeyframeAnimationPlayer(animation).setFirstPersonMode(FirstPersonMode.VANILLA); aimLayer = new ModifierLayer<>(); aimLayer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(5, Ease.LINEAR), animPlayer); animationStack.addAnimLayer(1000, aimLayer); syncLocalPlayerAnimation("aim_repulsor_blast", 1000, 1200); }
                    } 
                    else if (this.isAimingRepulsor) {
                        // Cancelling aim by hand also starts the 160-tick cooldown.
                        this.isAimingRepulsor = false; this.repulsorShotsLeft = 0; this.repulsorCooldown = 160;
                        if (aimLayer != null) { aimLayer.setAnimation(null); aimLayer = null; }
                        restoreSyncedIronManBaseAnimation();
                    }
                } 
                else if (wearingAnyIronManSuit) { 
                }
                else { 
                    boolean hasSuperSoldierSerum = RallaTo.superSoldiers.contains(client.field_1724.method_5667());
                    boolean hasShieldInHand = client.field_1724.method_6047().method_7909() instanceof CaptainAmericaShieldItem || client.field_1724.method_6079().method_7909() instanceof CaptainAmericaShieldItem;
                    if (hasSuperSoldierSerum && hasShieldInHand) {
                        // Pitch and yaw are sent in that order, and the reader must use the same
                        // order. The 100-tick cooldown is 5 seconds.
                        if (shieldThrowCooldown == 0) { shieldThrowCooldown = 100; class_2540 throwBuf = PacketByteBufs.create(); throwBuf.writeFloat(client.field_1724.method_36455()); throwBuf.writeFloat(client.field_1724.method_36454());
                        ClientPlayNetworking.send(new class_2960("rallato", "throw_shield"), throwBuf); AnimationStack animationStack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724); KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(new class_2960("rallato", "shield_throw"));
if (animation != null) { KeyframeAnimationPlayer animPlayer = new KeyframeAnimationPlayer(animation).setFirstPersonMode(FirstPersonMode.VANILLA); ModifierLayer<IAnimation> throwLayer = new ModifierLayer<>(); throwLayer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(2, Ease.LINEAR), animPlayer); animationStack.addAnimLayer(1000, throwLayer); syncLocalPlayerAnimation("shield_throw", 1000, 18); }
                        } 
                        else { client.field_1724.method_7353(class_2561.method_43470("§c[Escudo] Habilidade em recarga!"), true); }
                    }
                }
            }
        });
    }

}
