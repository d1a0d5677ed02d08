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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1007;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2388;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3883;
import net.minecraft.class_3929;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5134;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;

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
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

/**
 * Client entry class. Holds the shared state for key bindings, suit abilities,
 * animation layers and the visual effects of the web, spider and other abilities.
 */
public class RallaToClient implements ClientModInitializer {

    /**
     * Fixed identifier for the health modifier tied to the spider power, so the same modifier can
     * be found and replaced rather than stacked each time it is applied.
     */
    private static final UUID SPIDER_POWER_HEALTH_UUID =
            UUID.fromString("b6b19a17-6d93-4d4e-8f73-2e6294d73782");
    /**
     * The spider-sense visual runs for 60 ticks, three seconds at 20 ticks per second, while
     * particles only spawn during a 12 tick window of it.
     */
    private static final int SPIDER_SENSE_VISUAL_DURATION_TICKS = 60;
    private static final int SPIDER_SENSE_PARTICLE_DURATION_TICKS = 12;
    /**
     * Counts down from SPIDER_SENSE_VISUAL_DURATION_TICKS; zero means the effect is idle.
     * Remaining ticks of the spider sense overlay. It is set to 60 on each alert.
     */
    private static int spiderSenseVisualTicks = 0;

    public static class_304 slamKey;
    public static class_304 throwKey;
    public static class_304 flightKey;
    public static class_304 microMissileKey;
    public static class_304 webBarrageKey; // Alias of microMissileKey.

    public static class_304 markIIIHelmetKey;

    // ================= СЕТЬ / УПРАВЛЕНИЕ =================
    public static class_304 webSwingKey;
    public static class_304 webPullKey; // Alias of markIIIHelmetKey.

    // ── Estados ────────────────────────────────────────────────────────
    public static boolean isIronManFlying = false;
    public static boolean isFastFlying = false;
    public static boolean isIronManFlightGrounded = false;
    public static int flightTick = 0;
    public static boolean isMarkIIIHelmetOpen = false;

    /**
     * Faceplate open/close transition length in nanoseconds: 520_000_000 ns is 0.52 s, about 10.4
     * ticks, timed against wall-clock start values rather than ticks.
     */
    private static final long MARK_III_FACEPLATE_ANIMATION_NANOS = 520_000_000L;
    /**
     * The four helmet maps are keyed by player UUID and describe one transition per player, so an
     * entry added to one should be kept in step with the others.
     */
    private static final Map<UUID, Boolean> markIIIHelmetOpenStates = new HashMap<>();
    private static final Map<UUID, Float> markIIIHelmetTransitionFrom = new HashMap<>();
    private static final Map<UUID, Float> markIIIHelmetTransitionTo = new HashMap<>();
    /**
     * Start time of the faceplate transition in nanoseconds, read together with the from and to
     * values.
     */
    private static final Map<UUID, Long> markIIIHelmetTransitionStart = new HashMap<>();
    private static boolean ironManFlightWasAirborne = false;
    private static int ironManFlightAirborneTicks = 0;
    /**
     * Flight speed a player must have reached for a landing to count as fast.
     */
    private static final double IRON_MAN_FAST_LANDING_MIN_SPEED = 1.35D;
    /**
     * A fast-flight reading stays valid for 8 ticks, so a landing shortly after slowing down still
     * counts as fast.
     */
    private static final int IRON_MAN_FAST_LANDING_GRACE_TICKS = 8;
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
     * Guard strain runs from 0 up to this limit of 150.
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
    /**
     * Boxed so null can mean that no glow state was saved, as distinct from a saved false.
     */
    private static Boolean previousBlackPantherPounceGlowState = null;
    private static final int BLACK_PANTHER_POUNCE_LOCK_DURATION_TICKS = 60;
    /**
     * Pounce targets are only locked within 26 blocks.
     */
    private static final double BLACK_PANTHER_POUNCE_LOCK_RANGE = 26.0D;
    /**
     * A list rather than a set, so locked targets keep the order they were acquired in.
     */
    private static final List<UUID> lockedMicroMissileTargets = new ArrayList<>();
    /**
     * Glow state each missile target had before it was locked, keyed by target UUID.
     */
    private static final Map<UUID, Boolean> previousMicroMissileGlowStates = new HashMap<>();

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

    /**
     * The four synced animation maps are keyed by player UUID and hold the layer, remaining ticks,
     * priority and name of one animation per remote player, so an entry should be added to or
     * removed from all of them together.
     */
    private static final Map<UUID, ModifierLayer<IAnimation>> syncedPlayerAnimationLayers = new HashMap<>();

    // Ticks left on the synced ability animation of each player.
    private static final Map<UUID, Integer> syncedPlayerAnimationTimers = new HashMap<>();

    private static final Map<UUID, Integer> syncedPlayerAnimationPriorities = new HashMap<>();

    // === Animation ===
    // Last synced ability animation name of each player.
    private static final Map<UUID, String> syncedPlayerAnimationNames = new HashMap<>();

    // Лазанье
    // Wall face the local player is currently clinging to, or null.
    private static class_2350 localSpiderWallDirection = null;

    // Wall faces remote players are currently clinging to.
    private static final Map<UUID, class_2350> remoteSpiderWallDirections = new HashMap<>();
    /**
     * An empty string means no flight animation has been synced yet.
     */
    private static String currentSyncedFlightAnimation = "";
    private static int flightAnimationSyncRefreshTicks = 0;
    private static ModifierLayer<IAnimation> spiderWallLayer = null;

    // Name of the current spider wall animation; blank when none is playing.
    private static String currentSpiderWallAnimation = "";
    private static final double WEB_SWING_MAX_RANGE = 80.0D;
    /**
     * The swing anchor can be up to 80 blocks away, but the rope length is held to at most 16
     * blocks.
     */
    private static final double WEB_SWING_MAX_ROPE_LENGTH = 16.0D;
    private static final double WEB_SWING_MAX_SPEED = 4.85D;

    // ================= ВИЗУАЛ ПАУТИНЫ / РАСКАЧКА =================
    // Whether the local player is currently web swinging.
    public static boolean isWebSwinging = false;

    // Local web swing anchor, the face it hit and the progress of the shot line toward it.
    private static class_243 localWebSwingAnchor = null;
    private static class_243 localWebSwingPivot = null;
    private static class_2350 localWebSwingFace = null;
    private static double localWebSwingRopeLength = 0.0D;
    /**
     * Web shot progress runs from 0 to 1, and 1 means the shot has reached its anchor. The
     * previous value is kept so the web can be drawn between ticks.
     */
    private static double localWebShotProgress = 1.0D;
    private static double localWebShotPreviousProgress = 1.0D;
    /**
     * Starts true so the attach effect only plays after a new shot resets it.
     */
    private static boolean localWebAttachFxPlayed = true;
    private static final double WEB_SHOT_VISUAL_SPEED = 5.5D;

    /**
     * Holds the key state from the previous tick so that a press is detected on its rising edge.
     */
    private static boolean webSwingKeyWasDown = false;
    private static final int WEB_SWING_REFIRE_COOLDOWN_TICKS = 6;
    /**
     * A swing gets the release boost only after at least 9 ticks, and only if horizontal speed is
     * at least 0.30 when it ends.
     */
    private static final int WEB_SWING_MIN_RELEASE_BOOST_TICKS = 9;
    private static final double WEB_SWING_MIN_RELEASE_HORIZONTAL_SPEED = 0.30D;
    private static int webSwingRefireCooldown = 0;

    private static final double WEB_PULL_MAX_RANGE = 60.0D;
    /**
     * A pull must have its anchor between 3 and 60 blocks away.
     */
    private static final double WEB_PULL_MIN_RANGE = 3.0D;
    /**
     * The pull timeline counts ticks from the shot: the web attaches at tick 3, releases at tick
     * 9, and the animation lasts 18 ticks.
     */
    private static final int WEB_PULL_ATTACH_DELAY_TICKS = 3;
    private static final int WEB_PULL_RELEASE_TICK = 9;
    private static final int WEB_PULL_ANIMATION_TICKS = 18;
    private static final int WEB_PULL_REFIRE_COOLDOWN_TICKS = 10;
    /**
     * The pull stops once the player is within 2.4 blocks of the anchor.
     */
    private static final double WEB_PULL_STOP_DISTANCE = 2.4D;
    /**
     * The pull shot moves at 22.0 per tick against 5.5 for a swing shot, so the pull web reaches
     * its anchor about four times faster.
     */
    private static final double WEB_PULL_SHOT_VISUAL_SPEED = 22.0D;

    // Local web pull state (active while client holds the ability)
    // ================= ВИЗУАЛ ПРИТЯГИВАНИЯ / WEB PULL =================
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
    /**
     * Ensures the wall mark at the release point is placed only once per pull.
     */
    private static boolean localWebPullReleaseMarkPlaced = false;

    // ================= АНИМАЦИИ ПАУТИНОЙ РАСКАЧКИ =================
    private static ModifierLayer<IAnimation> webPullLayer = null;
    private static final int WEB_ZIP_AIR_FLIP_TICKS = 18;
    private static final int WEB_ZIP_SIDE_SPIN_TICKS = 18;

    private static ModifierLayer<IAnimation> webZipAirFlipLayer = null;
    private static boolean webZipAirFlipPlaying = false;
    private static int webZipAirFlipTicks = 0;
    private static String currentWebZipAirTrickAnimation = "";
    private static String lastWebZipAirTrickAnimation = "";
    /**
     * Counts how many times in a row the same air trick has been chosen.
     */
    private static int consecutiveWebZipAirTrickRepeats = 0;

    // Âncoras e faces do Web Pull de jogadores remotos.
    private static final Map<UUID, class_243> remoteWebPullAnchors = new HashMap<>();
    private static final Map<UUID, class_2350> remoteWebPullFaces = new HashMap<>();

    private static final double WEB_YANK_MAX_RANGE = 22.0D;
    private static final int WEB_YANK_VISUAL_TICKS = 9;
    private static final int WEB_YANK_ANIMATION_TICKS = 16;
    public static final int WEB_YANK_COOLDOWN_TICKS = 80;

    // === Web Yank state ===
    public static int webYankCooldown = 0;
    private static UUID localWebYankTargetUuid = null;
    private static int localWebYankAge = 0;
    private static int webYankAnimationTicks = 0;
    private static ModifierLayer<IAnimation> webYankLayer = null;
    private static final Map<UUID, UUID> remoteWebYankTargets = new HashMap<>();

    /**
     * Both the local charge count and the maximum start at the default of 8. The public maximum
     * may be changed at run time, while the constant stays the default.
     */
    public static final int WEB_BARRAGE_MAX_CHARGES = 8;
    /**
     * Regaining one charge takes 30 ticks.
     */
    public static final int WEB_BARRAGE_RECHARGE_MAX_TICKS = 30;
    /**
     * At least 3 ticks must pass between barrage shots.
     */
    private static final int WEB_BARRAGE_FIRE_COOLDOWN_TICKS = 3;
    private static final int WEB_BARRAGE_SHOT_VISUAL_TICKS = 7;
    private static final int WEB_BARRAGE_SHOT_ANIMATION_TICKS = 7;

    /**
     * Charges always stay within 0..max after a server update.
     */
    // === Web Barrage state ===
    public static int webBarrageCharges = WEB_BARRAGE_MAX_CHARGES;
    public static int webBarrageMaxCharges = WEB_BARRAGE_MAX_CHARGES;
    public static int webBarrageRechargeTicks = 0;
    public static int webBarrageRechargeMaxTicks = WEB_BARRAGE_RECHARGE_MAX_TICKS;
    public static boolean isWebBarrageAiming = false;
    private static int webBarrageFireCooldown = 0;
    private static int webBarrageShotAnimationTicks = 0;
    private static int webBarrageLocalRootTicks = 0;
    private static boolean webBarrageAttackWasDown = false;
    /**
     * Shots alternate between hands, starting with the right hand.
     */
    private static boolean webBarrageNextRightHand = true;
    private static ModifierLayer<IAnimation> webBarrageShotLayer = null;

    private static final Map<UUID, class_243> webBarrageRightHandPositions = new HashMap<>();
    private static final Map<UUID, class_243> webBarrageLeftHandPositions = new HashMap<>();
    private static final List<WebBarrageShotVisual> webBarrageShotVisuals = new ArrayList<>();
    private static final Map<UUID, WebBarrageBindVisual> webBarrageBindVisuals = new HashMap<>();

    /**
     * One web barrage shot in flight. When the target entity cannot be found, it is drawn toward
     * fallbackEnd instead.
     */
    private static final class WebBarrageShotVisual {
        private final UUID shooterUuid;
        private final UUID targetUuid;
        private final class_243 fallbackEnd;
        private final boolean rightHand;
        private int age;
        /**
         * Ensures the impact particles are spawned only once per shot.
         */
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

    /**
     * Bind effect drawn on a target hit by barrage webs; stacks counts the hits and ticksRemaining
     * sets how long the effect lasts.
     */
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

    public static final int VENOM_PUNCH_COOLDOWN_TICKS = 120;
    public static int venomPunchCooldown = 0;
    private static final int VENOM_PUNCH_ANIMATION_TICKS = 22;
    /**
     * The punch animation lasts 22 ticks and its impact lands on tick 8.
     */
    private static final int VENOM_PUNCH_IMPACT_TICK = 8;
    private static final int VENOM_PUNCH_IMPACT_FX_TICKS = 13;

    private static int venomPunchAnimationTicks = 0;
    private static int venomPunchVisualAge = 0;
    private static ModifierLayer<IAnimation> venomPunchLayer = null;

    private static final double VENOM_PUNCH_LOCK_RANGE = 14.0D;
    private static final int VENOM_PUNCH_LOCK_DURATION_TICKS = 60;
    /**
     * The dash moves at 1.48 per tick and stops 1.85 blocks short of the target.
     */
    private static final double VENOM_PUNCH_DASH_SPEED = 1.48D;
    private static final double VENOM_PUNCH_DASH_STOP_DISTANCE = 1.85D;

    public static boolean venomPunchLocked = false;
    public static int venomPunchLockTicks = 0;
    private static UUID lockedVenomPunchTargetUuid = null;
    private static Boolean previousVenomPunchGlowState = null;
    private static UUID localVenomPunchDashTargetUuid = null;
    private static final Map<UUID, class_243> venomPunchRenderedHandPositions = new HashMap<>();

    /**
     * The delay is counted down first, and the stun ticks run after it.
     */
    private static int venomPunchLocalStunDelay = 0;
    private static int venomPunchLocalStunTicks = 0;

    /**
     * Venom punch impact effect. It follows the target when the target can be found and otherwise
     * stays at fallbackCenter.
     */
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

    private static final List<VenomImpactVisual> venomPunchImpactVisuals = new ArrayList<>();

    private static ModifierLayer<IAnimation> webSwingLayer = null;

    private static ModifierLayer<IAnimation> webSwingHoldLayer = null;
    private static boolean webSwingHoldActive = false;
    private static boolean webSwingGroundJumpActive = false;

    private static ModifierLayer<IAnimation> webSwingReleaseLayer = null;
    private static int webSwingReleaseTicks = 0;
    private static ModifierLayer<IAnimation> webSwingAirLayer = null;

    // State of the air pose played between web swing cycles.
    private static boolean webSwingBetweenSwings = false;
    private static boolean webSwingAirPosePlaying = false;
    private static String currentWebSwingAirAnimation = "";
    private static String lastWebSwingAirAnimation = "";
    private static int consecutiveWebSwingAirRepeats = 0;
    private static int webSwingAirPoseTicks = 0;

    private static ModifierLayer<IAnimation> spiderFreeFallLayer = null;
    // Player whose animation stack holds the reused layers; a new player entity needs new ones.
    private static class_746 reusedLayersPlayer = null;
    private static boolean spiderFreeFallPlaying = false;
    private static int spiderFreeFallDescendingTicks = 0;
    private static float spiderFreeFallRenderProgress = 0.0F;

    private static final int SPIDER_FREE_FALL_TRIGGER_TICKS = 3;
    /**
     * Free fall starts only after 3 ticks of falling faster than -0.34 per tick (vertical speed is
     * negative when falling).
     */
    private static final double SPIDER_FREE_FALL_TRIGGER_SPEED = -0.34D;
    /**
     * A swing can only lead into free fall after 24 ticks, with a fall speed below -0.24 and at
     * least 1.20 blocks of drop.
     */
    private static final int WEB_SWING_TO_FREE_FALL_MIN_TICKS = 24;
    private static final double WEB_SWING_TO_FREE_FALL_MIN_FALL_SPEED = -0.24D;
    private static final double WEB_SWING_TO_FREE_FALL_MIN_DROP = 1.20D;
    private static final double SPIDER_FREE_FALL_MIN_DROP_BELOW_TAKEOFF = 3.75D;
    /**
     * NaN means no reference height has been recorded yet.
     */
    private static double spiderFreeFallPeakY = Double.NaN;
    private static double spiderFreeFallLastGroundY = Double.NaN;
    private static double webSwingAirPosePeakY = Double.NaN;

    private static final int SPIDER_LANDING_ANIMATION_TICKS = 22;
    /**
     * A landing only counts after at least 2 ticks in the air since it was armed.
     */
    private static final int SPIDER_LANDING_MIN_AIR_TICKS_AFTER_ARM = 2;
    /**
     * Records what put the player in the air, so the landing animation can be armed for that
     * source. SPIDER_LANDING_SOURCE_NONE means no landing is armed.
     */
    private static final int SPIDER_LANDING_SOURCE_NONE = 0;
    private static final int SPIDER_LANDING_SOURCE_WEB_SWING = 1;
    private static final int SPIDER_LANDING_SOURCE_WEB_PULL = 2;
    private static final int SPIDER_LANDING_SOURCE_FREE_FALL = 3;

    private static ModifierLayer<IAnimation> spiderLandingLayer = null;
    private static boolean spiderLandingPlaying = false;
    private static int spiderLandingTicks = 0;
    private static boolean spiderLandingWasOnGround = true;
    private static int spiderLandingAirTicks = 0;
    private static int spiderLandingArmedSource = SPIDER_LANDING_SOURCE_NONE;

    private static int localWebSwingAge = 0;

    // Name of the local web swing animation; blank when none is playing.
    private static String currentWebSwingAnimation = "";
    private static int webSwingAnimationPhaseTicks = 0;

    // Web swing anchors of remote players that are mid swing.
    private static final Map<UUID, class_243> remoteWebSwingAnchors = new HashMap<>();
    private static final Map<UUID, class_2350> remoteWebSwingFaces = new HashMap<>();

    private static final int WEB_WALL_MARK_LIFETIME_TICKS = 60;
    /**
     * At most 24 wall marks exist at once, and each lasts 60 ticks.
     */
    private static final int MAX_WEB_WALL_MARKS = 24;

    // Stores short-lived web wall marks for web impact and swing anchor visuals.
    private static final List<WebWallMark> webWallMarks = new ArrayList<>();

    // A web mark on a wall face that expires after a number of ticks.
    private static final class WebWallMark {
        /**
         * The anchor and face are fixed; only the tick count changes.
         */
        private final class_243 anchor;
        private final class_2350 face;
        private int ticksRemaining;

        private WebWallMark(class_243 anchor, class_2350 face, int ticksRemaining) {
            this.anchor = anchor;
            this.face = face;
            this.ticksRemaining = ticksRemaining;
        }
    }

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
                        spiderSenseVisualTicks = SPIDER_SENSE_VISUAL_DURATION_TICKS;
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
            // After a respawn or rejoin the reused layers still sit on the old player's stack.
            if (client.field_1724 != reusedLayersPlayer) {
                reusedLayersPlayer = client.field_1724;
                spiderFreeFallLayer = null;
                spiderLandingLayer = null;
                webPullLayer = null;
                webZipAirFlipLayer = null;
                webSwingLayer = null;
                webSwingHoldLayer = null;
                webSwingAirLayer = null;
            }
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
                        this.isIronManFlying = false;
                        continue;
                    }

                    this.isIronManFlying = !this.isIronManFlying;

                    // Turning flight on closes an open Mark III faceplate and tells the server as
                    // well.
                    if (this.isIronManFlying && wearingFullMark3 && isMarkIIIHelmetOpen) {
                        applyMarkIIIHelmetFaceplateState(client.field_1724.method_5667(), false);
                        class_2540 faceplateBuf = PacketByteBufs.create();
                        faceplateBuf.writeBoolean(false);
                        ClientPlayNetworking.send(new class_2960("rallato", "mark_iii_faceplate_toggle"), faceplateBuf);
                    }

                    class_2540 buf = PacketByteBufs.create();
                    buf.writeBoolean(this.isIronManFlying);
                    ClientPlayNetworking.send(new class_2960("rallato", "toggle_flight"), buf);

                    AnimationStack animationStack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);

                    if (this.isIronManFlying) {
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
                    this.isIronManFlying = false;
                    stopSyncedFlightAnimation();
                }
            }

            if (isIronManFlying) {
                // Flight is cut when a full Mark II touches water, and the server is told.
                if (client.field_1724.method_5799() && wearingFullMark2) { 
                    this.isIronManFlying = false; this.isFastFlying = false;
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
                    if (this.isFastFlying && currentFlightSpeed >= IRON_MAN_FAST_LANDING_MIN_SPEED) {
                        this.ironManRecentFastFlightTicks = IRON_MAN_FAST_LANDING_GRACE_TICKS;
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
                                    (this.ironManRecentFastFlightTicks > 0 && this.ironManRecentFastFlightSpeed >= IRON_MAN_FAST_LANDING_MIN_SPEED)
                                            || (wearingFullMark3 && this.ironManRecentDescentSpeed >= 0.55D)
                            );

                    if (touchedGroundAfterFlight) {
                        this.isIronManFlying = false;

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
                    if (this.isIronManFlying && wearingAnyIronManSuit) {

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
                        this.isIronManFlying = false; this.isFastFlying = false;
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
        float progress = Math.min(1.0f, elapsedNanos / (float) MARK_III_FACEPLATE_ANIMATION_NANOS);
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
        if (isIronManFlying && !isIronManFlightGrounded) {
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
                client.field_1724.method_5829().method_1014(BLACK_PANTHER_POUNCE_LOCK_RANGE), entity -> {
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
        blackPantherPounceLockTicks = BLACK_PANTHER_POUNCE_LOCK_DURATION_TICKS;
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
        venomPunchCooldown = VENOM_PUNCH_COOLDOWN_TICKS;
        venomPunchAnimationTicks = VENOM_PUNCH_ANIMATION_TICKS;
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
        if (venomPunchAnimationTicks > 0 && venomPunchVisualAge < VENOM_PUNCH_IMPACT_TICK && localVenomPunchDashTargetUuid != null) {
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
            if (venomPunchVisualAge >= VENOM_PUNCH_IMPACT_TICK) {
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
            if (visual.age > VENOM_PUNCH_IMPACT_FX_TICKS) {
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
                client.field_1724.method_5829().method_1014(VENOM_PUNCH_LOCK_RANGE),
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
        venomPunchLockTicks = VENOM_PUNCH_LOCK_DURATION_TICKS;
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
        if (horizontalDistance <= VENOM_PUNCH_DASH_STOP_DISTANCE) {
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
        client.field_1724.method_18800(direction.field_1352 * VENOM_PUNCH_DASH_SPEED, verticalPower, direction.field_1350 * VENOM_PUNCH_DASH_SPEED);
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
        syncLocalPlayerAnimation("venom_punch", 1260, VENOM_PUNCH_ANIMATION_TICKS);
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
        class_243 rayEnd = start.method_1019(look.method_1021(WEB_YANK_MAX_RANGE));
        class_3965 blockHit = client.field_1687.method_17742(new class_3959(
                start,
                rayEnd,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                player
        ));
        // Blocks in the way shorten the reach
        double maxDistance = WEB_YANK_MAX_RANGE;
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
            if (visual.age > WEB_BARRAGE_SHOT_VISUAL_TICKS) webBarrageShotVisuals.remove(visual);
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
        webBarrageFireCooldown = WEB_BARRAGE_FIRE_COOLDOWN_TICKS;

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

        AnimationStack animationStack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
        KeyframeAnimationPlayer animationPlayer = new KeyframeAnimationPlayer(animation)
                .setFirstPersonMode(FirstPersonMode.VANILLA);

        // Any shot layer still playing is cleared before the new one is added, so rapid shots do
        // not stack layers.
        if (webBarrageShotLayer != null) {
            webBarrageShotLayer.setAnimation(null);
            webBarrageShotLayer = null;
        }
        webBarrageShotLayer = new ModifierLayer<>();
        webBarrageShotLayer.replaceAnimationWithFade(
                AbstractFadeModifier.standardFadeIn(1, Ease.INOUTSINE), animationPlayer);
        // Priority 1090 sits above the Web Yank layer (1080). The 7-tick lifetime here matches the
        // count that updateLocalWebBarrage uses to fade the layer out.
        animationStack.addAnimLayer(1090, webBarrageShotLayer);

        webBarrageShotAnimationTicks = WEB_BARRAGE_SHOT_ANIMATION_TICKS;
        syncLocalPlayerAnimation(animationName, 1090, WEB_BARRAGE_SHOT_ANIMATION_TICKS);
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

        webYankCooldown       = WEB_YANK_COOLDOWN_TICKS;        // 4 seconds at 20 TPS
        localWebYankTargetUuid = target.method_5667();
        localWebYankAge        = 0;
        webYankAnimationTicks  = WEB_YANK_ANIMATION_TICKS;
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
            if (localWebYankAge >= WEB_YANK_VISUAL_TICKS) {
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

        AnimationStack            animationStack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
        KeyframeAnimationPlayer   animationPlayer = new KeyframeAnimationPlayer(anim)
                .setFirstPersonMode(FirstPersonMode.VANILLA);

        // An older yank layer is cleared first so repeated yanks leave only one layer on the
        // stack.
        if (webYankLayer != null) {
            webYankLayer.setAnimation(null);
            webYankLayer = null;
        }
        webYankLayer = new ModifierLayer<>();
        webYankLayer.replaceAnimationWithFade(
                AbstractFadeModifier.standardFadeIn(1, Ease.INOUTSINE), animationPlayer);
        animationStack.addAnimLayer(1080, webYankLayer);
        // The 16-tick duration synced to others matches webYankAnimationTicks set when the yank
        // starts.
        syncLocalPlayerAnimation("web_yank", 1080, WEB_YANK_ANIMATION_TICKS);
    }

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
        int elapsed = SPIDER_SENSE_VISUAL_DURATION_TICKS - spiderSenseVisualTicks;
        if (elapsed < SPIDER_SENSE_PARTICLE_DURATION_TICKS && elapsed % 2 == 0) {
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
        class_243 end = eye.method_1019(look.method_1021(WEB_SWING_MAX_RANGE));

        class_3965 hit = client.field_1687.method_17742(new class_3959(
                eye,
                end,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                player
        ));

        if (hit.method_17783() != class_239.class_240.field_1332) return null;

        double distance = eye.method_1022(hit.method_17784());
        if (distance < 2.5D || distance > WEB_SWING_MAX_RANGE) return null;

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
        class_243 end = eye.method_1019(look.method_1021(WEB_PULL_MAX_RANGE));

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
        if (!highEnough || distance < WEB_PULL_MIN_RANGE || distance > WEB_PULL_MAX_RANGE) return null;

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
                if (!localWebPullReleased && distance <= WEB_PULL_STOP_DISTANCE) {
                    releaseLocalWebPullTension(client, true);
                } else if (!localWebPullReleased && localWebPullAge >= WEB_PULL_RELEASE_TICK) {
                    releaseLocalWebPullTension(client, true);
                } else if (!localWebPullReleased && localWebPullAge >= WEB_PULL_ATTACH_DELAY_TICKS) {
                    applyLocalWebPullPhysics(client);
                }

                // Tick 18 ends the pull even when it was released early, keeping the trailing
                // visual a fixed length.
                if (localWebPullAge >= WEB_PULL_ANIMATION_TICKS) stopLocalWebPull(client, false);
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
            armSpiderLanding(SPIDER_LANDING_SOURCE_WEB_PULL);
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

    private static void startLocalWebPullAnimation(class_310 client) {
        if (client == null || client.field_1724 == null) return;

        KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(new class_2960("rallato", "web_pull"));
        if (animation == null) return;

        AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
        KeyframeAnimationPlayer animationPlayer = new KeyframeAnimationPlayer(animation).setFirstPersonMode(FirstPersonMode.VANILLA);

        if (webPullLayer == null) {
            webPullLayer = new ModifierLayer<>();
            // The layer is created once and kept at priority 930; later pulls reuse it.
            stack.addAnimLayer(930, webPullLayer);
        }

        webPullLayer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(2, Ease.INOUTSINE), animationPlayer);
        syncLocalPlayerAnimation("web_pull", 930, 20);
    }

    private static void stopLocalWebPull(class_310 client, boolean notifyServer) {
        if (!isWebPulling && localWebPullAnchor == null) return;

        class_243 releaseAnchor = localWebPullAnchor;
        class_2350 releaseFace = localWebPullFace;
        // Whether the line had reached its anchor must be read before the state below is reset,
        // since the reset sets progress to 1.0 and the attach flag to true.
        boolean wasAttached = localWebPullShotProgress >= 0.80D && localWebPullAttachFxPlayed;
        // The flip decision is also captured before the reset, because it depends on the released
        // flag and the age that get cleared. It requires a release after at least 9 ticks of
        // pulling, with the player airborne, alive and not riding, not in water, not gliding.
        boolean shouldStartAirFlip = client != null
                && client.field_1724 != null
                && localWebPullReleased
                && localWebPullAge >= 9
                && !client.field_1724.method_24828()
                && client.field_1724.method_5805()
                && !client.field_1724.method_5765()
                && !client.field_1724.method_5799()
                && !client.field_1724.method_6128()
                && localPlayerCanUseSpiderMovement(client);

        isWebPulling = false;
        localWebPullAnchor = null;
        localWebPullFace = null;
        localWebPullAge = 0;
        localWebPullShotProgress = 1.0D;
        localWebPullShotPreviousProgress = 1.0D;
        localWebPullAttachFxPlayed = true;
        localWebPullReleased = false;
        // After every stop a new pull is held off for 10 ticks.
        webPullRefireCooldown = WEB_PULL_REFIRE_COOLDOWN_TICKS;

        if (webPullLayer != null) {
            webPullLayer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(3, Ease.INOUTSINE), null);
        }

        // Gravity is only restored and fall distance cleared when no swing is active, since a
        // running swing still needs gravity off.
        if (client != null && client.field_1724 != null && !isWebSwinging) {
            client.field_1724.method_5875(false);
            client.field_1724.field_6017 = 0.0F;
        }

        // A wall mark is left only if the line had attached and no mark was already placed on
        // release. The flag is cleared right after, whatever happened, so it never carries over to
        // the next pull.
        if (releaseAnchor != null && wasAttached && !localWebPullReleaseMarkPlaced) {
            addWebWallMark(releaseAnchor, releaseFace != null ? releaseFace : class_2350.field_11036);
        }
        localWebPullReleaseMarkPlaced = false;

        if (notifyServer) {
            ClientPlayNetworking.send(new class_2960("rallato", "web_pull_stop"), PacketByteBufs.create());
        }

        // The flip starts last so it sees isWebPulling already false; its own guard refuses to
        // start while a pull or swing is active.
        if (shouldStartAirFlip) {
            startLocalWebZipAirFlip(client);
        }
    }

    private static void startLocalWebZipAirFlip(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) return;
        if (client.field_1724.method_24828() || isWebPulling || isWebSwinging || !localPlayerCanUseSpiderMovement(client)) return;

        String selectedAnimation = chooseNextWebZipAirTrickAnimation(client);
        int selectedDuration = getWebZipAirTrickDuration(selectedAnimation);
        KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(new class_2960("rallato", selectedAnimation));
        if (animation == null) return;

        stopLocalWebSwingAirPose(false);
        cancelLocalSpiderFreeFallForPriorityAction();

        AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
        KeyframeAnimationPlayer animationPlayer = new KeyframeAnimationPlayer(animation).setFirstPersonMode(FirstPersonMode.VANILLA);

        if (webZipAirFlipLayer == null) {
            webZipAirFlipLayer = new ModifierLayer<>();
            // The flip layer sits at priority 935, above the pull layer at 930.
            stack.addAnimLayer(935, webZipAirFlipLayer);
        }

        webZipAirFlipLayer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(2, Ease.INOUTSINE), animationPlayer);
        webZipAirFlipPlaying = true;
        webZipAirFlipTicks = 0;
        currentWebZipAirTrickAnimation = selectedAnimation;
        registerStartedWebZipAirTrick(selectedAnimation);
        syncLocalPlayerAnimation(selectedAnimation, 935, selectedDuration);
    }

    private static String chooseNextWebZipAirTrickAnimation(class_310 client) {
        if (client == null || client.field_1724 == null) return "web_zip_air_flip";

        String first = "web_zip_air_flip";
        String second = "web_zip_side_spin";

        // With no previous trick recorded, the choice is a coin flip between the two.
        if (lastWebZipAirTrickAnimation == null || lastWebZipAirTrickAnimation.isBlank()) {
            return client.field_1724.method_6051().method_43056() ? first : second;
        }

        String other = first.equals(lastWebZipAirTrickAnimation) ? second : first;

        // After two or more repeats of the same trick the other one is forced, so the same trick
        // never plays three times in a row. After one repeat the other is picked with 72% chance,
        // otherwise 58%.
        if (consecutiveWebZipAirTrickRepeats >= 2) {
            return other;
        }

        float roll = client.field_1724.method_6051().method_43057();
        if (consecutiveWebZipAirTrickRepeats >= 1) {
            return roll < 0.72F ? other : lastWebZipAirTrickAnimation;
        }

        return roll < 0.58F ? other : lastWebZipAirTrickAnimation;
    }

    private static void registerStartedWebZipAirTrick(String animationName) {
        if (animationName == null || animationName.isBlank()) return;

        // Starting the same trick again raises the repeat count; a different trick resets it to 1,
        // which counts this start.
        if (animationName.equals(lastWebZipAirTrickAnimation)) {
            consecutiveWebZipAirTrickRepeats++;
        } else {
            lastWebZipAirTrickAnimation = animationName;
            consecutiveWebZipAirTrickRepeats = 1;
        }
    }

    /**
     * Both tricks currently last 18 ticks; this value is also sent as the synced animation length.
     */
    private static int getWebZipAirTrickDuration(String animationName) {
        if ("web_zip_side_spin".equals(animationName)) {
            return WEB_ZIP_SIDE_SPIN_TICKS;
        }

        return WEB_ZIP_AIR_FLIP_TICKS;
    }

    private static void updateLocalWebZipAirFlip(class_310 client) {
        if (!webZipAirFlipPlaying) return;

        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            stopLocalWebZipAirFlip(false, false);
            return;
        }

        class_746 player = client.field_1724;
        // Any contact with ground or wall, water, lava, gliding, riding, spectating, death or
        // another web action cuts the trick short and syncs the stop. Reaching the full duration
        // instead hands off to the air pose.
        boolean mustStop = isWebPulling
                || isWebSwinging
                || player.method_24828()
                || player.field_5976
                || localSpiderWallDirection != null
                || player.method_5799()
                || player.method_5681()
                || player.method_6128()
                || player.method_5765()
                || player.method_7325()
                || !player.method_5805()
                || !localPlayerCanUseSpiderMovement(client);

        if (mustStop) {
            stopLocalWebZipAirFlip(true, false);
            return;
        }

        webZipAirFlipTicks++;
        int duration = getWebZipAirTrickDuration(currentWebZipAirTrickAnimation);

        if (webZipAirFlipTicks >= duration) {
            stopLocalWebZipAirFlip(false, true);
        }
    }

    private static void stopLocalWebZipAirFlip(boolean syncStop, boolean handoffToAirPose) {
        boolean wasPlaying = webZipAirFlipPlaying;

        // The fade-out is only issued if a trick was playing, so repeated stop calls leave the
        // layer alone.
        if (webZipAirFlipLayer != null && wasPlaying) {
            webZipAirFlipLayer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(2, Ease.INOUTSINE), null);
        }

        webZipAirFlipPlaying = false;
        webZipAirFlipTicks = 0;
        currentWebZipAirTrickAnimation = "";

        if (syncStop && wasPlaying) {
            syncStopLocalPlayerAnimation();
        }

        // The hand-off re-checks the airborne conditions because the player may have landed or
        // begun another action in the same tick.
        if (!handoffToAirPose) return;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) return;
        if (client.field_1724.method_24828() || isWebPulling || isWebSwinging || !localPlayerCanUseSpiderMovement(client)) return;

        // The air-pose state is cleared first so the air pose starts fresh rather than being
        // treated as already running.
        webSwingBetweenSwings = true;
        webSwingAirPosePlaying = false;
        currentWebSwingAirAnimation = "";
        startLocalWebSwingAirPose(client);
    }

    private static void updateLocalWebPullShotVisual(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null || !isWebPulling || localWebPullAnchor == null) return;
        if (localWebPullShotProgress >= 1.0D) return;

        class_243 start = getWebLineHandPosition(client.field_1724, 1.0F);
        class_243 delta = localWebPullAnchor.method_1020(start);
        // The distance is floored at 0.001 to avoid dividing by zero when the hand is at the
        // anchor.
        double total = Math.max(0.001D, delta.method_1033());
        localWebPullShotPreviousProgress = localWebPullShotProgress;
        // Линия пролетает около 22 блоков за тик.
        localWebPullShotProgress = Math.min(1.0D, localWebPullShotProgress + WEB_PULL_SHOT_VISUAL_SPEED / total);

        spawnProgressiveWebParticles(client, start, localWebPullAnchor, localWebPullShotPreviousProgress, localWebPullShotProgress);

        class_243 tip = start.method_1019(delta.method_1021(localWebPullShotProgress));
        spawnWebTipParticles(client, tip, 5);

        // Impact sound and particles play exactly once, on the tick progress first reaches 1.0.
        if (localWebPullShotProgress >= 1.0D && !localWebPullAttachFxPlayed) {
            localWebPullAttachFxPlayed = true;
            class_2350 face = localWebPullFace != null ? localWebPullFace : class_2350.field_11036;
            client.field_1687.method_8486(
                    localWebPullAnchor.field_1352,
                    localWebPullAnchor.field_1351,
                    localWebPullAnchor.field_1350,
                    class_3417.field_14788,
                    class_3419.field_15248,
                    0.36F,
                    1.72F,
                    false
            );
            spawnWebImpactParticles(client, localWebPullAnchor, face, 20);
        }
    }

    private static void updateLocalWebSwing(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null || webSwingKey == null) return;

        boolean keyDown = webSwingKey.method_1434();
        // The cooldown counts down every tick, even while the key is not pressed.
        if (webSwingRefireCooldown > 0) webSwingRefireCooldown--;

        boolean canSwing = localPlayerCanUseSpiderMovement(client)
                && !isWebPulling
                && !client.field_1724.method_7325()
                && !client.field_1724.method_6128()
                && !client.field_1724.method_5799();

        // A swing starts only on the press edge of the key, so holding the key after a swing ends
        // does not fire a new one.
        if (keyDown && !webSwingKeyWasDown && !isWebSwinging && webSwingRefireCooldown <= 0 && canSwing) {
            class_3965 blockHit = findBestWebSwingAnchor(client);
            // The hit type is checked too, since a result object may also describe a miss.
            if (blockHit != null && blockHit.method_17783() == class_239.class_240.field_1332) {
                class_243 anchor = blockHit.method_17784();
                class_2350 face = blockHit.method_17780();
                // Only a horizontal face pushes the pivot out 2.6 blocks along that face's normal;
                // a hit on the top or bottom face keeps the hit point horizontally. Vertically the
                // pivot is always raised, 1.2 blocks for the top face and 1.0 for all others.
                double faceOffset = face.method_10166().method_10179() ? 2.6D : 0.0D;
                class_243 pivot = anchor.method_1031(face.method_10148() * faceOffset, face == class_2350.field_11036 ? 1.2D : 1.0D, face.method_10165() * faceOffset);
                class_243 playerCenter = client.field_1724.method_19538().method_1031(0.0D, 0.95D, 0.0D);
                double pivotDistance = playerCenter.method_1022(pivot);

                // Слишком близкие точки крепления не запускают раскачку.
                if (pivotDistance >= 2.5D) {
                    // A running flip and air pose are stopped, with sync, before the swing state
                    // is written.
                    stopLocalWebZipAirFlip(true, false);
                    stopLocalWebSwingAirPose(true);
                    localWebSwingAnchor = anchor;
                    localWebSwingPivot = pivot;
                    localWebSwingFace = face;
                    // Rope length is the pivot distance plus 1.05, clamped to 11.5..18.25, but
                    // never shorter than distance plus 0.75. Example: distance 4 gives 11.5,
                    // distance 20 gives 20.75 because the clamp would leave the rope shorter than
                    // the gap.
                    double preferredRopeLength = class_3532.method_15350(pivotDistance + 1.05D, 11.5D, 18.25D);
                    localWebSwingRopeLength = Math.max(preferredRopeLength, pivotDistance + 0.75D);
                    localWebSwingAge = 0;
                    currentWebSwingAnimation = "";
                    // Progress starts at 0 and the attach flag at false, so the shot line is
                    // animated and the attach effect can fire once.
                    localWebShotProgress = 0.0D;
                    localWebShotPreviousProgress = 0.0D;
                    localWebAttachFxPlayed = false;
                    isWebSwinging = true;

                    // Flying is switched off, so the swing physics are not overridden by creative
                    // flight.
                    if (client.field_1724.method_31549().field_7479) {
                        client.field_1724.method_31549().field_7479 = false;
                    }
                    client.field_1724.method_5875(true);
                    startLocalWebSwingHoldPose(client);
                    playLocalWebShootEffects(client, anchor);
                    class_2540 buf = PacketByteBufs.create();
                    buf.writeDouble(anchor.field_1352);
                    buf.writeDouble(anchor.field_1351);
                    buf.writeDouble(anchor.field_1350);
                    ClientPlayNetworking.send(new class_2960("rallato", "web_swing_start"), buf);
                    // The boost runs after the pivot has been stored because it returns early
                    // without one.
                    applyInitialLocalWebSwingBoost(client);
                }
            }
        }

        // Releasing the key or losing the ability to swing ends the swing in the same tick it was
        // detected.
        if (isWebSwinging && (!keyDown || !canSwing)) {
            stopLocalWebSwing(client, true);
        }

        if (isWebSwinging && localWebSwingPivot != null) {
            localWebSwingAge++;
            updateLocalWebShotVisual(client);
            applyLocalWebSwingPhysics(client);
            updateLocalWebSwingAnimation(client);
        }

        // The key state is stored last so the next tick can detect a fresh press.
        webSwingKeyWasDown = keyDown;
    }

    private static void applyInitialLocalWebSwingBoost(class_310 client) {
        if (client == null || client.field_1724 == null || localWebSwingPivot == null) return;

        class_746 player = client.field_1724;

        player.method_5875(true);

        class_243 velocity = player.method_18798();
        double targetUpSpeed;
        // On the ground the player is only lifted, to at least 0.46 upward speed, when there is
        // movement input or horizontal speed over 0.12. Otherwise upward speed is just kept
        // non-negative.
        if (player.method_24828()) {
            boolean hasHorizontalIntent = Math.abs(player.field_3913.field_3905) > 0.01F || Math.abs(player.field_3913.field_3907) > 0.01F;
            double horizontalSpeed = new class_243(velocity.field_1352, 0.0D, velocity.field_1350).method_1033();

            // С земли подбрасываем вверх, только если игрок движется или задаёт направление.
            targetUpSpeed = hasHorizontalIntent || horizontalSpeed > 0.12D ? Math.max(velocity.field_1351, 0.46D) : Math.max(velocity.field_1351, 0.0D);
        } else {
            // В воздухе стартовая вертикальная скорость не выше -0.14.
            targetUpSpeed = Math.min(velocity.field_1351, -0.14D);
        }

        velocity = new class_243(velocity.field_1352, targetUpSpeed, velocity.field_1350);
        player.method_18799(velocity);
        // Marking velocity as changed makes the new motion take effect.
        player.field_6007 = true;
    }

    private static void applyLocalWebSwingPhysics(class_310 client) {
        if (client == null || client.field_1724 == null || localWebSwingPivot == null) return;

        class_746 self = client.field_1724;
        self.method_5875(true);

        // Rope end sits 0.95 above the feet so the rope attaches near the body centre rather than
        // at the feet.
        class_243 playerCenter = self.method_19538().method_1031(0.0D, 0.95D, 0.0D);
        class_243 ropeVector = playerCenter.method_1020(localWebSwingPivot);
        double ropeDistance = ropeVector.method_1033();
        // A zero distance would divide by zero when normalising, and beyond 90 blocks the rope is
        // treated as broken, so the swing ends without touching velocity.
        if (ropeDistance <= 0.0001D || ropeDistance > 90.0D) {
            stopLocalWebSwing(client, false);
            return;
        }
        class_243 radiusDirection = ropeVector.method_1021(1.0D / ropeDistance);
        class_243 originalVelocity = self.method_18798();
        class_243 velocity = originalVelocity;

        // Tension ramps from 0 at 91% of the rope length to 1 at full length; for a 20-block rope
        // it is 0 below 18.2 and 1 at 20 or more.
        double tautStartLength = localWebSwingRopeLength * 0.91D;
        // The 0.01 floor keeps the divisor positive when the rope length is zero or tiny.
        double tautRange = Math.max(0.01D, localWebSwingRopeLength - tautStartLength);
        double ropeTension = class_3532.method_15350((ropeDistance - tautStartLength) / tautRange, 0.0D, 1.0D);

        class_243 gravity = new class_243(0.0D, -0.355D, 0.0D);
        // Only the part of gravity perpendicular to the rope survives once the rope is taut, so a
        // taut rope swings the player instead of letting them fall along it.
        class_243 tangentialGravity = gravity.method_1020(radiusDirection.method_1021(gravity.method_1026(radiusDirection)));
        // Blends free-fall gravity and rope-tangent gravity by tension: at tension 0.5 half of
        // each applies.
        class_243 glidingGravity = gravity.method_1021(1.0D - ropeTension).method_1019(tangentialGravity.method_1021(ropeTension));
        velocity = velocity.method_1019(glidingGravity);

        if (ropeTension > 0.0D) {
            double outwardSpeed = velocity.method_1026(radiusDirection);
            if (outwardSpeed > 0.0D) {
                // Removes 48% of outward speed at the start of the taut band and all of it at full
                // tension, so the rope softens before it fully locks.
                double correction = outwardSpeed * (0.48D + 0.52D * ropeTension);
                velocity = velocity.method_1020(radiusDirection.method_1021(correction));
            }

            class_243 tangentVelocity = velocity.method_1020(radiusDirection.method_1021(velocity.method_1026(radiusDirection)));
            double tangentSpeed = tangentVelocity.method_1033();
            // The 5.5 floor keeps short ropes from producing a huge pull; at tangent speed 1.0 on
            // a 10-block rope the pull term is 0.1.
            double centripetal = tangentSpeed * tangentSpeed / Math.max(5.5D, localWebSwingRopeLength);
            double stretch = Math.max(0.0D, ropeDistance - localWebSwingRopeLength);
            // Capped at 0.72 per tick so a large stretch cannot yank the player inward in a single
            // step.
            double inwardPull = Math.min(0.72D, (centripetal * 1.1D + stretch * 0.095D) * ropeTension);
            velocity = velocity.method_1020(radiusDirection.method_1021(inwardPull));

            float forward = self.field_3913.field_3905;
            // Strafe is negated so positive values line up with the horizontalRight vector built
            // below.
            float strafe = -self.field_3913.field_3907;
            // Steering only applies while actually swinging; below 0.06 tangent speed input is
            // ignored so the player cannot walk along the rope from rest.
            if ((Math.abs(forward) > 0.01F || Math.abs(strafe) > 0.01F) && tangentSpeed > 0.06D) {
                float yaw = self.method_36454();
                double yawRad = Math.toRadians(yaw);
                class_243 horizontalForward = new class_243(-Math.sin(yawRad), 0.0D, Math.cos(yawRad));
                class_243 horizontalRight = new class_243(-Math.cos(yawRad), 0.0D, -Math.sin(yawRad));
                class_243 inputDirection = horizontalForward.method_1021(forward).method_1019(horizontalRight.method_1021(strafe));

                if (inputDirection.method_1027() > 0.0001D) {
                    inputDirection = inputDirection.method_1029();
                    // Input is projected onto the plane perpendicular to the rope, so steering
                    // never lengthens or shortens it.
                    class_243 steeredTangent = inputDirection.method_1020(radiusDirection.method_1021(inputDirection.method_1026(radiusDirection)));
                    if (localWebSwingAnchor != null) {
                        // Horizontal direction from the anchor to the pivot, used as the direction
                        // away from the wall; the same construction is repeated below for the
                        // boost, the early impulse and the collision step.
                        class_243 awayFromWall = localWebSwingPivot.method_1020(localWebSwingAnchor);
                        awayFromWall = new class_243(awayFromWall.field_1352, 0.0D, awayFromWall.field_1350);
                        if (awayFromWall.method_1027() > 0.0001D) {
                            awayFromWall = awayFromWall.method_1029();
                            double badDot = steeredTangent.method_1026(awayFromWall);
                            // Steering toward the wall past a small tolerance has that component
                            // removed, so input cannot pull the player back into the surface the
                            // web is attached to.
                            if (badDot < -0.10D) {
                                steeredTangent = steeredTangent.method_1020(awayFromWall.method_1021(badDot));
                            }
                        }
                    }
                    if (steeredTangent.method_1027() > 0.0001D) {
                        steeredTangent = steeredTangent.method_1029();
                        class_243 tangentVelocity2 = velocity.method_1020(radiusDirection.method_1021(velocity.method_1026(radiusDirection)));
                        double tangentSpeed2 = tangentVelocity2.method_1033();
                        // Tangent speed is recomputed because the inward pull above changed
                        // velocity.
                        if (tangentSpeed2 > 0.06D) {
                            class_243 desiredTangentVelocity = steeredTangent.method_1021(tangentSpeed2);
                            class_243 steerDelta = desiredTangentVelocity.method_1020(tangentVelocity2);
                            // Steering blends at most 8.6% of the way toward the desired direction
                            // per tick, between 4.7% at no tension and 8.6% at full tension.
                            double steer = 0.086D * (0.55D + ropeTension * 0.45D);
                            class_243 newTangentVelocity = tangentVelocity2.method_1019(steerDelta.method_1021(steer));
                            if (newTangentVelocity.method_1027() > 0.0001D) {
                                // Steering only rotates the tangent velocity: its length is
                                // restored to the previous speed and the radial part is added back
                                // unchanged, so steering neither adds nor removes speed.
                                newTangentVelocity = newTangentVelocity.method_1029().method_1021(tangentSpeed2);
                                double radialSpeed = velocity.method_1026(radiusDirection);
                                velocity = newTangentVelocity.method_1019(radiusDirection.method_1021(radialSpeed));
                            }
                        }
                    }
                }
            }

            tangentVelocity = velocity.method_1020(radiusDirection.method_1021(velocity.method_1026(radiusDirection)));
            tangentSpeed = tangentVelocity.method_1033();
            // Pumps a taut swing toward a target of 3.85 tangent speed; no boost at or above it,
            // or when nearly stationary.
            if (ropeTension > 0.45D && tangentSpeed > 0.10D && tangentSpeed < 3.85D) {
                class_243 tangentforward = tangentVelocity.method_1029();
                boolean awayFromWallTowardPlayer = true;
                if (localWebSwingAnchor != null) {
                    class_243 awayFromWall = localWebSwingPivot.method_1020(localWebSwingAnchor);
                    awayFromWall = new class_243(awayFromWall.field_1352, 0.0D, awayFromWall.field_1350);
                    if (awayFromWall.method_1027() > 0.0001D) {
                        awayFromWall = awayFromWall.method_1029();
                        // A tolerance of -0.12 still allows a boost when moving almost parallel to
                        // the wall, but not when heading into it.
                        awayFromWallTowardPlayer = tangentforward.method_1026(awayFromWall) >= -0.12D;
                    }
                }
                if (awayFromWallTowardPlayer) {
                    double missingSpeed = 3.85D - tangentSpeed;
                    // Boost is at most 0.06 per tick and shrinks as speed nears 3.85; at speed 3.0
                    // it is min(0.06, 0.034) scaled by tension.
                    double boost = Math.min(0.06D, missingSpeed * 0.04D) * (0.55D + ropeTension * 0.45D);
                    velocity = velocity.method_1019(tangentforward.method_1021(boost));
                }
            }

            // Extra lift applies only in the rise pose, while moving upward and below the pivot,
            // so the upswing can carry the player higher.
            if ("web_swing_rise".equals(currentWebSwingAnimation) && velocity.field_1351 > 0.015D && radiusDirection.field_1351 < -0.05D) {
                class_243 tangentSwing = velocity.method_1020(radiusDirection.method_1021(velocity.method_1026(radiusDirection)));
                if (tangentSwing.method_1027() > 0.0001D) {
                    double tangentSwingSpeed = tangentSwing.method_1033();
                    // Zero when just under the pivot height and full when the rope points 0.83 or
                    // more straight down.
                    double bottomStrength = class_3532.method_15350((-radiusDirection.field_1351 - 0.05D) / 0.78D, 0.0D, 1.0D);
                    double upwardMissingSpeed = Math.max(0.0D, 4.05D - tangentSwingSpeed);
                    double upwardBoost = Math.min(0.095D, upwardMissingSpeed * 0.06D) * (0.35D + bottomStrength * 0.65D);
                    if (upwardBoost > 0.0D) {
                        velocity = velocity.method_1019(tangentSwing.method_1029().method_1021(upwardBoost));
                    }
                }
            }
        }

        // During the first 12 ticks, any slowing of motion away from the wall that this tick's
        // physics caused is undone, so the initial launch off the wall keeps its strength.
        if (localWebSwingAge <= 12 && localWebSwingAnchor != null) {
            class_243 awayFromWall = localWebSwingPivot.method_1020(localWebSwingAnchor);
            awayFromWall = new class_243(awayFromWall.field_1352, 0.0D, awayFromWall.field_1350);
            if (awayFromWall.method_1027() > 0.0001D) {
                awayFromWall = awayFromWall.method_1029();
                double beforeWallSpeed = originalVelocity.method_1026(awayFromWall);
                double afterWallSpeed = velocity.method_1026(awayFromWall);
                // Only applies when the player was not already moving into the wall faster than
                // 0.035.
                boolean impulseGotBlockedByPlayer = beforeWallSpeed >= -0.035D && afterWallSpeed < beforeWallSpeed;
                if (impulseGotBlockedByPlayer) {
                    velocity = velocity.method_1020(awayFromWall.method_1021(afterWallSpeed - beforeWallSpeed));
                }
            }
        }

        double ropeOverflow = ropeDistance - localWebSwingRopeLength;
        // Beyond a 0.07 tolerance the overflow is pulled back at 12% per tick, at most 0.22, so a
        // small stretch is corrected gently.
        if (ropeOverflow > 0.07D) {
            velocity = velocity.method_1020(radiusDirection.method_1021(Math.min(0.22D, ropeOverflow * 0.12D)));
        }

        // On a horizontal collision, 92% of the speed into the wall is removed and downward speed
        // is cleared, so the player does not keep sinking or grinding along it.
        if (self.field_5976) {
            if (localWebSwingAnchor != null) {
                class_243 awayFromWall = localWebSwingPivot.method_1020(localWebSwingAnchor);
                awayFromWall = new class_243(awayFromWall.field_1352, 0.0D, awayFromWall.field_1350);
                if (awayFromWall.method_1027() > 0.0001D) {
                    awayFromWall = awayFromWall.method_1029();
                    double wallSpeed = velocity.method_1026(awayFromWall);
                    if (wallSpeed < 0.0D) {
                        velocity = velocity.method_1020(awayFromWall.method_1021(wallSpeed * 0.92D));
                    }
                }
            }
            velocity = new class_243(velocity.field_1352, Math.max(velocity.field_1351, 0.0D), velocity.field_1350);
        }

        double speed = velocity.method_1033();
        // Hard speed cap: velocity is scaled down to a length of 4.85 while keeping its direction.
        if (speed > WEB_SWING_MAX_SPEED) {
            velocity = velocity.method_1021(WEB_SWING_MAX_SPEED / speed);
        }

        self.method_18799(velocity);

        // Below 0.05 horizontal speed the direction is too noisy, so the body keeps its yaw.
        if (velocity.method_37268() > 0.0025D) {
            float targetYaw = (float) Math.toDegrees(Math.atan2(-velocity.field_1352, velocity.field_1350));
            float deltaYaw = class_3532.method_15393(targetYaw - self.field_6283);
            // Body yaw moves 30% of the wrapped angle difference per tick toward the travel
            // direction; the wrap keeps the turn on the shorter side.
            float smoothYaw = self.field_6283 + deltaYaw * 0.30F;
            self.field_6220 = smoothYaw;
            self.field_6283 = smoothYaw;
        }

        // Fall distance is cleared each tick so landing from a swing deals no fall damage.
        self.field_6017 = 0.0F;
        self.field_6007 = true;
    }

    private static void startLocalWebSwingHoldPose(class_310 client) {
        if (client == null || client.field_1724 == null || !isWebSwinging || webSwingHoldActive) return;
        // The hold pose never replaces an active swing pose.
        if (currentWebSwingAnimation != null && !currentWebSwingAnimation.isBlank()) return;

        KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(new class_2960("rallato", "web_swing_hold"));
        if (animation == null) return;

        AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
        KeyframeAnimationPlayer animationPlayer = new KeyframeAnimationPlayer(animation).setFirstPersonMode(FirstPersonMode.VANILLA);

        if (webSwingHoldLayer == null) {
            webSwingHoldLayer = new ModifierLayer<>();
            // Hold layer at priority 895, below the swing layer at 900 and above the air layer at
            // 825.
            stack.addAnimLayer(895, webSwingHoldLayer);
        }

        webSwingHoldLayer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(3, Ease.LINEAR), animationPlayer);
        webSwingHoldActive = true;
    }

    private static void stopLocalWebSwingHoldPose() {
        if (webSwingHoldLayer != null) {
            webSwingHoldLayer.setAnimation(null);
        }

        webSwingHoldActive = false;
    }

    /**
     * The swing pose starts only when airborne, not rising, not just above a block, at least 3
     * ticks into the swing, and either falling fast or moving horizontally at speed.
     */
    private static boolean shouldStartLocalWebSwingAnimation(class_310 client) {
        if (client == null || client.field_1724 == null || !isWebSwinging || localWebSwingPivot == null) return false;

        class_746 self = client.field_1724;

        // Once the player starts jumping again from the ground, no swing pose is started.
        if (webSwingGroundJumpActive) return false;
        if (self.method_24828()) {
            return false;
        }

        class_243 velocity = self.method_18798();
        double horizontalSpeed = velocity.method_37267();
        if (velocity.field_1351 > 0.035D) {
            return false;
        }

        // Checks whether a box shrunk by 0.02 on each side and lowered by 0.18 is free of
        // collisions; if it is not, a block lies just below, and the pose waits.
        boolean closeToBlockBelow = !self.method_37908().method_8587(self, self.method_5829().method_1009(-0.02D, 0.0D, -0.02D).method_989(0.0D, -0.18D, 0.0D));
        if (closeToBlockBelow) {
            return false;
        }

        boolean reallyFalling = velocity.field_1351 <= -0.085D;
        boolean realWebSwing = horizontalSpeed >= 0.30D && velocity.field_1351 <= 0.020D;

        return localWebSwingAge >= 3 && (reallyFalling || realWebSwing);
    }

    /**
     * State machine drop to bottom to rise and back to drop. Each change needs a minimum number of
     * ticks in the current pose, which keeps the poses from flickering when velocity hovers near a
     * threshold.
     */
    private static String getCurrentWebSwingAnimation(class_310 client) {
        if (client == null || client.field_1724 == null || localWebSwingPivot == null) return "web_swing_drop";

        class_243 playerCenter = client.field_1724.method_19538().method_1031(0.0D, 0.95D, 0.0D);
        class_243 radius = playerCenter.method_1020(localWebSwingPivot);

        if (radius.method_1027() > 0.0001D) {
            radius = radius.method_1029();
        }

        class_243 velocity = client.field_1724.method_18798();

        if (currentWebSwingAnimation == null || currentWebSwingAnimation.isBlank()) {
            return "web_swing_drop";
        }

        if ("web_swing_drop".equals(currentWebSwingAnimation)) {
            // Require a short delay, a position well below the pivot and a slowed descent
            // before switching to the bottom pose.
            if (webSwingAnimationPhaseTicks >= 4 && radius.field_1351 < -0.70D && velocity.field_1351 > -0.34D) {
                return "web_swing_bottom";
            }

            return "web_swing_drop";
        }

        if ("web_swing_bottom".equals(currentWebSwingAnimation)) {
            // Also require a short delay and clear upward motion here.
            if (webSwingAnimationPhaseTicks >= 4 && velocity.field_1351 > 0.070D) {
                return "web_swing_rise";
            }

            // Fast downward speed while no longer near the bottom => back to the drop pose.
            if (webSwingAnimationPhaseTicks >= 6 && velocity.field_1351 < -0.32D && radius.field_1351 > -0.58D) {
                return "web_swing_drop";
            }

            return "web_swing_bottom";
        }

        if ("web_swing_rise".equals(currentWebSwingAnimation)) {
            // Do not switch to drop as soon as Y velocity becomes negative:
            // require a short delay, a clear downward motion and a position away from the bottom.
            if (webSwingAnimationPhaseTicks >= 7 && velocity.field_1351 < -0.170D && radius.field_1351 > -0.56D) {
                return "web_swing_drop";
            }

            return "web_swing_rise";
        }

        return "web_swing_drop";
    }

    private static void updateLocalWebSwingAnimation(class_310 client) {
        if (client == null || client.field_1724 == null || !isWebSwinging) return;

        class_746 self = client.field_1724;
        boolean animationAlreadyStarted = currentWebSwingAnimation != null && !currentWebSwingAnimation.isBlank();

        // Ground/jump override: while the player jumps from the ground the swing pose stops,
        // but the hold pose is still allowed so the player does not snap back to vanilla instantly.
        boolean jumpingWhileGrounded = client.field_1690.field_1903.method_1434();
        if (!animationAlreadyStarted && self.method_24828() && jumpingWhileGrounded) {
            webSwingGroundJumpActive = true;
        }

        // The ground-jump lock is cleared only once the player is on the ground again without
        // holding jump.
        if (webSwingGroundJumpActive && self.method_24828() && !jumpingWhileGrounded) {
            webSwingGroundJumpActive = false;
        }

        if (webSwingGroundJumpActive) {
            if (animationAlreadyStarted) {
                if (webSwingLayer != null) {
                    webSwingLayer.setAnimation(null);
                }

                currentWebSwingAnimation = "";
                webSwingAnimationPhaseTicks = 0;
                syncStopLocalPlayerAnimation();
            }

            startLocalWebSwingHoldPose(client);
            return;
        }

        // If the player is on the ground, the swing pose must stop.
        if (self.method_24828()) {
            if (animationAlreadyStarted) {
                if (webSwingLayer != null) {
                    webSwingLayer.setAnimation(null);
                }

                currentWebSwingAnimation = "";
                webSwingAnimationPhaseTicks = 0;
                syncStopLocalPlayerAnimation();
            }

            startLocalWebSwingHoldPose(client);

            return;
        }

        // Until the swing is really under way, keep the hold pose.
        if (!animationAlreadyStarted && !shouldStartLocalWebSwingAnimation(client)) {
            startLocalWebSwingHoldPose(client);

            return;
        }

        if (!animationAlreadyStarted) {
            stopLocalWebSwingHoldPose();
        }

        // Counted before the target is chosen, so the tick thresholds in the state machine include
        // this tick.
        webSwingAnimationPhaseTicks++;

        String target = getCurrentWebSwingAnimation(client);

        // Nothing is rebuilt while the target pose is already playing; it is also rebuilt if the
        // layer does not yet exist.
        if (target.equals(currentWebSwingAnimation) && webSwingLayer != null) {
            return;
        }

        KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(new class_2960("rallato", target));

        if (animation == null) {
            return;
        }

        AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
        KeyframeAnimationPlayer animationPlayer = new KeyframeAnimationPlayer(animation).setFirstPersonMode(FirstPersonMode.VANILLA);

        if (webSwingLayer == null) {
            webSwingLayer = new ModifierLayer<>();
            stack.addAnimLayer(900, webSwingLayer);
        }

        webSwingLayer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(5, Ease.LINEAR), animationPlayer);

        currentWebSwingAnimation = target;
        webSwingAnimationPhaseTicks = 0;
        // Sends the pose to others with the same 900 priority as the local layer.
        syncLocalPlayerAnimation(target, 900, 1200);
    }

    private static void startLocalWebSwingAnimation(class_310 client) {
        currentWebSwingAnimation = "";
        webSwingAnimationPhaseTicks = 0;
        updateLocalWebSwingAnimation(client);
    }

    /**
     * The air pose plays only between swings, when neither swinging nor pulling.
     */
    private static void startLocalWebSwingAirPose(class_310 client) {
        if (client == null || client.field_1724 == null || webSwingAirPosePlaying) return;
        if (isWebSwinging || isWebPulling) return;
        if (!webSwingBetweenSwings) return;

        String animationName = chooseNextWebSwingAirAnimation(client);

        KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(new class_2960("rallato", animationName));

        // Falls back to the bendy pose when the chosen animation is not registered.
        if (animation == null) {
            animationName = "web_swing_air_bendy";
            animation = PlayerAnimationRegistry.getAnimation(new class_2960("rallato", animationName));
        }

        if (animation == null) return;

        AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
        KeyframeAnimationPlayer animationPlayer = new KeyframeAnimationPlayer(animation).setFirstPersonMode(FirstPersonMode.VANILLA);

        if (webSwingAirLayer == null) {
            webSwingAirLayer = new ModifierLayer<>();
            stack.addAnimLayer(825, webSwingAirLayer);
        }

        webSwingAirLayer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(4, Ease.LINEAR), animationPlayer);

        webSwingAirPosePlaying = true;
        webSwingAirPoseTicks = 0;
        // Starting Y is stored as the initial peak height for this pose.
        webSwingAirPosePeakY = client.field_1724.method_23318();
        currentWebSwingAirAnimation = animationName;
        registerStartedWebSwingAirAnimation(animationName);
        syncLocalPlayerAnimation(animationName, 825, 1200);
    }

    /**
     * Weighted random choice of 46% bendy, 27% side twist and 27% one-leg tuck, with the last
     * pose's weight cut when it was just used.
     */
    private static String chooseNextWebSwingAirAnimation(class_310 client) {
        if (client == null || client.field_1724 == null) return "web_swing_air_bendy";

        String bendyName = "web_swing_air_bendy";
        String sideTwistName = "web_swing_side_twist";
        String oneLegTuckName = "web_swing_one_leg_tuck";

        float bendyWeight = 0.46F;
        float sideTwistWeight = 0.27F;
        float oneLegTuckWeight = 0.27F;

        if (lastWebSwingAirAnimation == null || lastWebSwingAirAnimation.isBlank()) {
            float random = client.field_1724.method_6051().method_43057();

            if (random < bendyWeight) return bendyName;
            if (random < bendyWeight + sideTwistWeight) return sideTwistName;
            return oneLegTuckName;
        }

        // Strong anti-repeat logic: if the last pose was already used twice, force a different pose.
        if (consecutiveWebSwingAirRepeats >= 2) {
            if (bendyName.equals(lastWebSwingAirAnimation)) {
                return client.field_1724.method_6051().method_43056() ? sideTwistName : oneLegTuckName;
            }
            if (sideTwistName.equals(lastWebSwingAirAnimation)) {
                return client.field_1724.method_6051().method_43057() < 0.62F ? bendyName : oneLegTuckName;
            }
            return client.field_1724.method_6051().method_43057() < 0.62F ? bendyName : sideTwistName;
        }

        // Slightly favor different poses instead of repeating the same one.
        if (bendyName.equals(lastWebSwingAirAnimation)) bendyWeight *= 0.42F;
        else if (sideTwistName.equals(lastWebSwingAirAnimation)) sideTwistWeight *= 0.42F;
        else if (oneLegTuckName.equals(lastWebSwingAirAnimation)) oneLegTuckWeight *= 0.42F;

        // With bendy last, weights become 0.193, 0.27 and 0.27, so bendy drops to about 26%.
        float totalWeight = bendyWeight + sideTwistWeight + oneLegTuckWeight;
        float random = client.field_1724.method_6051().method_43057() * totalWeight;

        if (random < bendyWeight) return bendyName;
        random -= bendyWeight;
        if (random < sideTwistWeight) return sideTwistName;
        return oneLegTuckName;
    }

    private static void registerStartedWebSwingAirAnimation(String animationName) {
        if (animationName == null || animationName.isBlank()) {
            return;
        }

        // Counts back-to-back uses of the same air animation. A different name resets the count to
        // 1, and null or blank names are ignored without touching the count.
        if (animationName.equals(lastWebSwingAirAnimation)) {
            consecutiveWebSwingAirRepeats++;
        } else {
            lastWebSwingAirAnimation = animationName;
            consecutiveWebSwingAirRepeats = 1;
        }
    }

    private static void stopLocalWebSwingAirPose(boolean syncStop) {
        if (webSwingAirLayer != null) {
            webSwingAirLayer.setAnimation(null);
        }
        // Stopping an idle pose never sends a network stop, so repeated calls are harmless.
        boolean wasPlaying = webSwingAirPosePlaying;
        webSwingAirPosePlaying = false;
        webSwingAirPoseTicks = 0;
        currentWebSwingAirAnimation = "";
        webSwingAirPosePeakY = Double.NaN;
        webSwingBetweenSwings = false;

        if (syncStop && wasPlaying) {
            syncStopLocalPlayerAnimation();
        }
    }

    private static void handoffWebSwingAirPoseToFreeFall(class_310 client) {
        if (client == null || client.field_1724 == null || !webSwingBetweenSwings) {
            return;
        }

        // Read before the flags are cleared, so the stop sync and fade only happen if a pose was
        // actually showing.
        boolean wasAirPosePlaying = webSwingAirPosePlaying;

        if (webSwingAirLayer != null && wasAirPosePlaying) {
            webSwingAirLayer.replaceAnimationWithFade(
                    AbstractFadeModifier.standardFadeIn(5, Ease.INOUTSINE),
                    null
            );
        }

        webSwingAirPosePlaying = false;
        webSwingBetweenSwings = false;
        webSwingAirPoseTicks = 0;
        currentWebSwingAirAnimation = "";
        webSwingAirPosePeakY = Double.NaN;

        if (wasAirPosePlaying) {
            syncStopLocalPlayerAnimation();
        }

        // Starts the free-fall descent counter at 3 instead of 0 so it continues from the air pose
        // rather than restarting.
        spiderFreeFallDescendingTicks = 3;
        startLocalSpiderFreeFall(client);
    }

    /**
     * Keeps the air pose going between swings until the player lands, grabs a web again,
     * or has dropped far enough to hand off to the spider free fall.
     */
    private static void updateLocalWebSwingAirPose(class_310 client) {
        if (client == null || client.field_1724 == null || !webSwingBetweenSwings) {
            return;
        }
        var player = client.field_1724;

        // Stop if web grabbed again
        if (isWebSwinging || isWebPulling) {
            stopLocalWebSwingAirPose(true);
            return;
        }

        // If a wall was hit or the spider wall animation took over, drop out without syncing a stop
        if (player.field_5976 || localSpiderWallDirection != null
                || (currentSpiderWallAnimation != null && !currentSpiderWallAnimation.isBlank())) {
            stopLocalWebSwingAirPose(false);
            return;
        }

        // If on ground, stop loop (the air pose yields to walking)
        if (player.method_24828() || player.method_5799() || player.method_6128()
                || !localPlayerCanUseSpiderMovement(client)) {
            stopLocalWebSwingAirPose(true);
            return;
        }

        if (webSwingAirPosePlaying) {
            webSwingAirPoseTicks++;

            // The peak is tracked only while the pose plays. NaN marks "no peak yet", so the drop
            // is read as 0 until the first sample.
            if (Double.isNaN(webSwingAirPosePeakY) || player.method_23318() > webSwingAirPosePeakY) {
                webSwingAirPosePeakY = player.method_23318();
            }
        }

        double webSwingDropFromPeak = Double.isNaN(webSwingAirPosePeakY)
                ? 0.0
                : webSwingAirPosePeakY - player.method_23318();
        // Hands off to free fall only after at least 24 ticks of pose, once the release push is
        // over, when falling at -0.24 or faster, and after a drop of at least 1.2 blocks from the
        // highest point seen. Any one of these alone would cut short arcs.
        if (webSwingAirPosePlaying
                && webSwingAirPoseTicks >= WEB_SWING_TO_FREE_FALL_MIN_TICKS
                && webSwingReleaseTicks <= 0
                && player.method_18798().field_1351 <= WEB_SWING_TO_FREE_FALL_MIN_FALL_SPEED
                && webSwingDropFromPeak >= WEB_SWING_TO_FREE_FALL_MIN_DROP) {
            handoffWebSwingAirPoseToFreeFall(client);
            return;
        }

        // Release ticks start at 10, so the pose waits out the first 3 ticks of the push and may
        // start once 7 or fewer remain.
        if (webSwingReleaseTicks > 7) {
            return; // during release push, let air pose wait
        }

        startLocalWebSwingAirPose(client);
    }

    private static void playLocalWebSwingReleaseAnimation(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return;
        }
        KeyframeAnimation anim = PlayerAnimationRegistry.getAnimation(
                new class_2960("rallato", "web_swing_release")
        );
        if (anim == null) {
            return;
        }
        AnimationStack animationStack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
        KeyframeAnimationPlayer animPlayer = new KeyframeAnimationPlayer(anim)
                .setFirstPersonMode(FirstPersonMode.VANILLA);
        if (webSwingReleaseLayer != null) {
            webSwingReleaseLayer.setAnimation(null);
        }
        webSwingReleaseLayer = new ModifierLayer<>();
        webSwingReleaseLayer.replaceAnimationWithFade(
                AbstractFadeModifier.standardFadeIn(2, Ease.LINEAR), animPlayer
        );
        // Layer priority 905 is also sent in the sync, so remote clients stack it at the same
        // level. Any earlier release layer is emptied first so two never play together.
        animationStack.addAnimLayer(905, webSwingReleaseLayer);
        webSwingReleaseTicks = 10;
        syncLocalPlayerAnimation("web_swing_release", 905, 10);
    }

    private static void stopLocalWebSwing(class_310 client, boolean releaseBoost) {
        if (!isWebSwinging) {
            return;
        }

        // Swing state is captured before the reset below clears it, because the wall mark,
        // particles and boost all read the values from the moment of release.
        class_243 releaseAnchor = localWebSwingAnchor;
        class_243 releasePivot = localWebSwingPivot;
        class_2350 releaseFace = localWebSwingFace;
        // Counts as attached only once the shot has fully travelled and the attach effects have
        // run. A web still in flight leaves no wall mark and earns no boost.
        boolean releaseWasAttached = localWebShotProgress >= 1.0D && localWebAttachFxPlayed;
        int releaseSwingAge = localWebSwingAge;

        // Landing is armed only for a swing that was attached for at least 9 ticks.
        if (client != null && client.field_1724 != null && releaseWasAttached && releaseSwingAge >= 9) {
            armSpiderLanding(SPIDER_LANDING_SOURCE_WEB_SWING);
        }

        isWebSwinging = false;
        localWebSwingAnchor = null;
        localWebSwingPivot = null;
        localWebSwingFace = null;
        localWebSwingRopeLength = 0.0D;
        localWebShotProgress = 1.0D;
        localWebShotPreviousProgress = 1.0D;
        localWebAttachFxPlayed = true;
        localWebSwingAge = 0;
        currentWebSwingAnimation = "";
        webSwingAnimationPhaseTicks = 0;
        webSwingGroundJumpActive = false;
        // Blocks an immediate re-fire for 6 ticks after any release.
        webSwingRefireCooldown = WEB_SWING_REFIRE_COOLDOWN_TICKS;

        if (webSwingLayer != null) {
            webSwingLayer.setAnimation(null);
        }

        stopLocalWebSwingHoldPose();

        if (releaseAnchor != null && releaseWasAttached) {
            // Uses the stored face when there is one and otherwise works it out from the anchor,
            // so the mark always has a face.
            class_2350 faceForMark = releaseFace != null ? releaseFace : inferWebAnchorFace(client, releaseAnchor);
            addWebWallMark(releaseAnchor, faceForMark);

            if (client != null && client.field_1687 != null) {
                spawnWebImpactParticles(client, releaseAnchor, faceForMark, 4);
            }
        }

        if (client != null && client.field_1724 != null) {
            class_746 player = client.field_1724;
            player.method_5875(false);

            if (releaseBoost && client.field_1687 != null) {
                client.field_1687.method_8486(
                        player.method_23317(),
                        player.method_23318() + 1.0D,
                        player.method_23321(),
                        class_3417.field_15093,
                        class_3419.field_15248,
                        0.56F,
                        1.42F,
                        false
                );
            }

            class_243 velocityBeforeRelease = player.method_18798();
            double releaseHorizontalSpeed = new class_243(
                    velocityBeforeRelease.field_1352,
                    0.0D,
                    velocityBeforeRelease.field_1350
            ).method_1033();
            boolean hasDirectionalInput = Math.abs(player.field_3913.field_3905) > 0.01F
                    || Math.abs(player.field_3913.field_3907) > 0.01F;
            // The boost needs a release that was asked for, an attached web, at least 9 ticks of
            // swinging, and either real horizontal speed or held movement input. A quick
            // tap-and-release therefore gets no launch.
            boolean earnedReleaseBoost = releaseBoost
                    && releaseWasAttached
                    && releaseSwingAge >= WEB_SWING_MIN_RELEASE_BOOST_TICKS
                    && (releaseHorizontalSpeed >= WEB_SWING_MIN_RELEASE_HORIZONTAL_SPEED || hasDirectionalInput);

            if (earnedReleaseBoost) {
                webSwingBetweenSwings = true;
                webSwingAirPosePlaying = false;
                currentWebSwingAirAnimation = "";

                class_243 velocity = velocityBeforeRelease;
                class_243 horizontalVelocity = new class_243(velocity.field_1352, 0.0D, velocity.field_1350);
                class_243 forwardDirection = horizontalVelocity.method_1027() > 0.0001D
                        ? horizontalVelocity.method_1029()
                        : class_243.field_1353;

                // Remove the part of the forward push that points back into the anchored wall
                if (releaseAnchor != null && releasePivot != null && forwardDirection.method_1027() > 0.0001D) {
                    // The anchor-to-pivot vector is flattened to the horizontal plane so that only
                    // the sideways relation to the wall counts. A vertical offset between anchor
                    // and pivot must not weaken the correction.
                    class_243 wallAway = releasePivot.method_1020(releaseAnchor);
                    wallAway = new class_243(wallAway.field_1352, 0.0D, wallAway.field_1350);
                    if (wallAway.method_1027() > 0.0001D) {
                        wallAway = wallAway.method_1029();
                        // When the push points back toward the anchored wall by more than a small
                        // tolerance, the wall-facing part is removed and the rest is rescaled. A
                        // push that grazes along the wall is left untouched.
                        double towardWall = forwardDirection.method_1026(wallAway);
                        if (towardWall < -0.08D) {
                            forwardDirection = forwardDirection.method_1020(wallAway.method_1021(towardWall));
                            if (forwardDirection.method_1027() > 0.0001D) {
                                forwardDirection = forwardDirection.method_1029();
                            }
                        }
                    }
                }

                double horizontalSpeed = horizontalVelocity.method_1033();
                if (forwardDirection.method_1027() > 0.0001D) {
                    // The base push is 0.58, plus 0.095 per unit of horizontal speed, capped at
                    // 0.28 extra. For example, speed 1.0 gives 0.58 + 0.095 = 0.675, and any speed
                    // at or above about 2.95 gives the full 0.86.
                    double forwardBoost = 0.58D + Math.min(0.28D, horizontalSpeed * 0.095D);
                    velocity = velocity.method_1019(forwardDirection.method_1021(forwardBoost));
                }

                // The upward kick shrinks as vertical velocity falls, from 0.92 when still rising
                // fast down to 0.18 when already dropping below -0.10. This keeps a release late
                // in the arc from launching as high as one at the top.
                double upwardImpulse;
                if (velocity.field_1351 > 0.35D) {
                    upwardImpulse = 0.92D;
                } else if (velocity.field_1351 > 0.15D) {
                    upwardImpulse = 0.82D;
                } else if (velocity.field_1351 > 0.02D) {
                    upwardImpulse = 0.70D;
                } else if (velocity.field_1351 > -0.10D) {
                    upwardImpulse = 0.52D;
                } else {
                    upwardImpulse = 0.18D;
                }
                velocity = velocity.method_1031(0.0D, upwardImpulse, 0.0D);

                double releaseSpeed = velocity.method_1033();
                // Total release speed is clamped while keeping direction. For example, a speed of
                // 6.0 is scaled by 5.35 / 6.0 ≈ 0.89.
                double maxReleaseSpeed = 5.35D;
                if (releaseSpeed > maxReleaseSpeed) {
                    velocity = velocity.method_1021(maxReleaseSpeed / releaseSpeed);
                }

                player.method_18799(velocity);
                // Flagged so the new velocity is treated as changed this tick, not left for the
                // next velocity update.
                player.field_6007 = true;

                playLocalWebSwingReleaseAnimation(client);
            } else {
                // The no-boost path clears the air pose without its own sync and then sends one
                // stop explicitly. This keeps remote players from being left on the swing
                // animation.
                stopLocalWebSwingAirPose(false);
                syncStopLocalPlayerAnimation();
            }

            // The server is told of the stop whenever a local player exists, whether or not a
            // boost was earned.
            ClientPlayNetworking.send(new class_2960("rallato", "web_swing_stop"), PacketByteBufs.create());
        }
    }

    /**
     * Returns a knee-bend angle in degrees for the armor renderer.
     */
    public static float getWebSwingArmorKneeBendDegrees(UUID playerUuid) {
        if (playerUuid == null) {
            return 0.0F;
        }

        class_310 client = class_310.method_1551();
        // Local checks run in priority order: landing, pull, zip trick, then air pose. Reordering
        // changes which pose wins when several flags are set.
        if (client.field_1724 != null && client.field_1724.method_5667().equals(playerUuid)) {
            if (spiderLandingPlaying) {
                // A single value is returned for both legs, so the larger of the two landing knee
                // bends is used.
                return Math.max(sampleSpiderLandingRightKneeBend(spiderLandingTicks), sampleSpiderLandingLeftKneeBend(spiderLandingTicks));
            }

            if (isWebPulling) {
                return sampleWebPullKneeBend(localWebPullAge);
            }

            if (webZipAirFlipPlaying) {
                if ("web_zip_side_spin".equals(currentWebZipAirTrickAnimation)) {
                    return sampleWebZipSideSpinKneeBend(webZipAirFlipTicks);
                }
                return sampleWebZipAirFlipKneeBend(webZipAirFlipTicks);
            }

            if (!isWebSwingAirPoseActive(playerUuid)) {
                return 0.0F;
            }

            if ("web_swing_side_twist".equals(currentWebSwingAirAnimation)) {
                return sampleWebSwingSideTwistKneeBend(webSwingAirPoseTicks);
            }

            if ("web_swing_one_leg_tuck".equals(currentWebSwingAirAnimation)) {
                return Math.max(sampleWebSwingOneLegTuckRightKneeBend(webSwingAirPoseTicks), sampleWebSwingOneLegTuckLeftKneeBend(webSwingAirPoseTicks));
            }

            return sampleWebSwingKneeBend(webSwingAirPoseTicks);
        }

        // Remote players have no tick data, so each synced name maps to one fixed angle. The local
        // player instead samples the curve by tick.
        if ("spider_landing".equals(syncedPlayerAnimationNames.get(playerUuid))) {
            return 154.0F;
        }

        if ("web_pull".equals(syncedPlayerAnimationNames.get(playerUuid))) {
            return 96.0F;
        }

        String syncedAnimation = syncedPlayerAnimationNames.get(playerUuid);
        if ("web_zip_air_flip".equals(syncedAnimation)) {
            return 96.0F;
        }
        if ("web_zip_side_spin".equals(syncedAnimation)) {
            return 90.0F;
        }

        // Fallback for remote players: fixed knee angle from synced animation name.
        if ("web_swing_side_twist".equals(syncedPlayerAnimationNames.get(playerUuid))) {
            return 58.0F;
        }

        if ("web_swing_one_leg_tuck".equals(syncedPlayerAnimationNames.get(playerUuid))) {
            return 104.0F;
        }

        if ("web_swing_air_bendy".equals(syncedPlayerAnimationNames.get(playerUuid))) {
            return 88.0F;
        }

        return 0.0F;
    }

    /**
     * Right-leg knee angle in degrees.
     */
    public static float getWebSwingArmorRightKneeBendDegrees(UUID playerUuid) {
        return getWebSwingArmorKneeBendDegreesForSide(playerUuid, true);
    }

    /**
     * Left-leg knee angle in degrees.
     */
    public static float getWebSwingArmorLeftKneeBendDegrees(UUID playerUuid) {
        return getWebSwingArmorKneeBendDegreesForSide(playerUuid, false);
    }

    private static float getWebSwingArmorKneeBendDegreesForSide(UUID playerUuid, boolean rightLeg) {
        if (playerUuid == null) return 0.0F;

        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && client.field_1724.method_5667().equals(playerUuid)) {
            if (spiderLandingPlaying) {
                return rightLeg ? sampleSpiderLandingRightKneeBend(spiderLandingTicks) : sampleSpiderLandingLeftKneeBend(spiderLandingTicks);
            }

            if (isWebPulling) {
                return sampleWebPullKneeBend(localWebPullAge);
            }

            if (webZipAirFlipPlaying) {
                if ("web_zip_side_spin".equals(currentWebZipAirTrickAnimation)) {
                    return sampleWebZipSideSpinKneeBend(webZipAirFlipTicks);
                }
                return sampleWebZipAirFlipKneeBend(webZipAirFlipTicks);
            }

            if (!isWebSwingAirPoseActive(playerUuid)) return 0.0F;

            if ("web_swing_side_twist".equals(currentWebSwingAirAnimation)) {
                return sampleWebSwingSideTwistKneeBend(webSwingAirPoseTicks);
            }

            if ("web_swing_one_leg_tuck".equals(currentWebSwingAirAnimation)) {
                return rightLeg ? sampleWebSwingOneLegTuckRightKneeBend(webSwingAirPoseTicks) : sampleWebSwingOneLegTuckLeftKneeBend(webSwingAirPoseTicks);
            }

            return sampleWebSwingKneeBend(webSwingAirPoseTicks);
        }

        // Fallback for other players — map by animation name
        String synced = syncedPlayerAnimationNames.get(playerUuid);
        if ("spider_landing".equals(synced)) {
            // In the landing and tuck poses, only these two give the legs different angles. Every
            // other name returns the same value for both legs.
            return rightLeg ? 154.0F : 52.0F;
        }
        if ("web_pull".equals(synced)) return 96.0F;
        if ("web_zip_air_flip".equals(synced)) return 96.0F;
        if ("web_zip_side_spin".equals(synced)) return 90.0F;
        if ("web_swing_side_twist".equals(synced)) return 58.0F;
        if ("web_swing_one_leg_tuck".equals(synced)) {
            return rightLeg ? 104.0F : 36.0F;
        }
        if ("web_swing_air_bendy".equals(synced)) return 88.0F;

        return 0.0F;
    }

    private static float sampleWebPullKneeBend(int rawTick) {
        // Negative ticks are treated as 0. The bend rises to 112 by tick 6, then eases back and
        // holds at 18 from tick 18 on.
        int tick = Math.max(0, rawTick);
        if (tick <= 2) return smoothWebBendLerp(14.0F, 52.0F, tick / 2.0F);
        if (tick <= 4) return smoothWebBendLerp(52.0F, 92.0F, (tick - 2) / 2.0F);
        if (tick <= 6) return smoothWebBendLerp(92.0F, 112.0F, (tick - 4) / 2.0F);
        if (tick <= 9) return smoothWebBendLerp(112.0F, 96.0F, (tick - 6) / 3.0F);
        if (tick <= 12) return smoothWebBendLerp(96.0F, 68.0F, (tick - 9) / 3.0F);
        if (tick <= 15) return smoothWebBendLerp(68.0F, 38.0F, (tick - 12) / 3.0F);
        return smoothWebBendLerp(38.0F, 18.0F, Math.min(1.0F, (tick - 15) / 3.0F));
    }

    public static float getWebZipAirFlipRenderDegrees(UUID playerUuid, float partialTicks) {
        float elapsedTicks = getWebZipAirTrickElapsedTicks(playerUuid, partialTicks, "web_zip_air_flip");

        if (elapsedTicks < 0.0F) {
            return 0.0F;
        }

        // The 12-tick trick uses smoothstep easing to make a full backward turn. For example, at 6
        // ticks progress is 0.5 and the angle is -180; from 12 ticks on it stays at -360.
        float progress = class_3532.method_15363(elapsedTicks / 12.0F, 0.0F, 1.0F);
        float eased = progress * progress * (3.0F - 2.0F * progress);
        return -360.0F * eased;
    }

    public static float getWebZipSideSpinRenderDegrees(UUID playerUuid, float partialTicks) {
        float elapsedTicks = getWebZipAirTrickElapsedTicks(playerUuid, partialTicks, "web_zip_side_spin");

        if (elapsedTicks < 0.0F) {
            return 0.0F;
        }

        float progress = class_3532.method_15363(elapsedTicks / 12.0F, 0.0F, 1.0F);
        float eased = progress * progress * (3.0F - 2.0F * progress);
        return -360.0F * eased;
    }

    // Returns -1 when the given trick is not playing for that player.
    private static float getWebZipAirTrickElapsedTicks(UUID playerUuid, float partialTicks, String targetAnimation) {
        if (playerUuid == null || targetAnimation == null || targetAnimation.isBlank()) {
            return -1.0F;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && client.field_1724.method_5667().equals(playerUuid)) {
            if (!webZipAirFlipPlaying || !targetAnimation.equals(currentWebZipAirTrickAnimation)) {
                return -1.0F;
            }

            // The partial tick is clamped to 0..1 so that a frame time outside that range cannot
            // run the angle past the next tick.
            return webZipAirFlipTicks + class_3532.method_15363(partialTicks, 0.0F, 1.0F);
        }

        if (!targetAnimation.equals(syncedPlayerAnimationNames.get(playerUuid))) {
            return -1.0F;
        }

        int totalTicks = getWebZipAirTrickDuration(targetAnimation);
        // Remote elapsed time is the duration minus the synced remaining ticks. For example, a
        // duration of 12 with 4 remaining gives 8 plus the partial tick. A missing timer counts as
        // just started.
        int remaining = syncedPlayerAnimationTimers.getOrDefault(playerUuid, totalTicks);
        return totalTicks - remaining + class_3532.method_15363(partialTicks, 0.0F, 1.0F);
    }

    private static float sampleWebZipSideSpinKneeBend(int rawTick) {
        int tick = Math.max(0, rawTick);
        // The bend peaks at 118 around tick 6 and settles at 8 from tick 16. The last segment's
        // fraction is capped at 1 so later ticks stay put.
        if (tick <= 3) return smoothWebBendLerp(28.0F, 82.0F, tick / 3.0F);
        if (tick <= 6) return smoothWebBendLerp(82.0F, 118.0F, (tick - 3) / 3.0F);
        if (tick <= 9) return smoothWebBendLerp(118.0F, 76.0F, (tick - 6) / 3.0F);
        if (tick <= 12) return smoothWebBendLerp(76.0F, 36.0F, (tick - 9) / 3.0F);
        return smoothWebBendLerp(36.0F, 8.0F, Math.min(1.0F, (tick - 12) / 4.0F));
    }

    // Knee bend in degrees over the zip air flip: the leg curls up to 118 degrees,
    // then straightens out again.
    private static float sampleWebZipAirFlipKneeBend(int tick) {
        // Negative ticks are clamped to zero. Past tick 12 the last leg runs over 4 ticks, then
        // holds at 10 degrees.
        tick = Math.max(0, tick);
        if (tick <= 3) {
            return smoothWebBendLerp(44.0F, 96.0F, tick / 3.0F);
        }
        if (tick <= 6) {
            return smoothWebBendLerp(96.0F, 118.0F, (tick - 3) / 3.0F);
        }
        if (tick <= 9) {
            return smoothWebBendLerp(118.0F, 84.0F, (tick - 6) / 3.0F);
        }
        if (tick <= 12) {
            return smoothWebBendLerp(84.0F, 42.0F, (tick - 9) / 3.0F);
        }
        return smoothWebBendLerp(42.0F, 10.0F, Math.min(1.0F, (tick - 12) / 4.0F));
    }

    /**
     * Knee bend for the side twist air pose: it rises to 66 degrees by tick 9, then settles and
     * holds at 52 from tick 16.
     */
    private static float sampleWebSwingSideTwistKneeBend(int tick) {
        tick = Math.max(0, tick);
        if (tick <= 4) {
            return smoothWebBendLerp(24.0F, 54.0F, tick / 4.0F);
        }
        if (tick <= 9) {
            return smoothWebBendLerp(54.0F, 66.0F, (tick - 4) / 5.0F);
        }
        if (tick <= 16) {
            return smoothWebBendLerp(66.0F, 52.0F, (tick - 9) / 7.0F);
        }
        return 52.0F;
    }

    /**
     * Right knee for the one-leg tuck: it curls to 112 degrees by tick 9, then holds at 96 from
     * tick 16.
     */
    private static float sampleWebSwingOneLegTuckRightKneeBend(int tick) {
        tick = Math.max(0, tick);
        if (tick <= 4) {
            return smoothWebBendLerp(28.0F, 82.0F, tick / 4.0F);
        }
        if (tick <= 9) {
            return smoothWebBendLerp(82.0F, 112.0F, (tick - 4) / 5.0F);
        }
        if (tick <= 16) {
            return smoothWebBendLerp(112.0F, 96.0F, (tick - 9) / 7.0F);
        }
        return 96.0F;
    }

    /**
     * Left knee for the one-leg tuck stays much straighter than the right, peaking at 38 and
     * holding at 30.
     */
    private static float sampleWebSwingOneLegTuckLeftKneeBend(int tick) {
        tick = Math.max(0, tick);
        if (tick <= 4) {
            return smoothWebBendLerp(12.0F, 24.0F, tick / 4.0F);
        }
        if (tick <= 9) {
            return smoothWebBendLerp(24.0F, 38.0F, (tick - 4) / 5.0F);
        }
        if (tick <= 16) {
            return smoothWebBendLerp(38.0F, 30.0F, (tick - 9) / 7.0F);
        }
        return 30.0F;
    }

    // Twist in degrees for the side twist air pose: eases up to 155 degrees over
    // the first 8 ticks and back to zero over the next 8.
    public static float getWebSwingSideTwistRenderDegrees(UUID playerUuid, float tickDelta) {
        if (playerUuid == null) {
            return 0.0F;
        }

        // The local player is told apart by comparing UUIDs with the client's own player, which
        // may be null between worlds.
        class_310 client = class_310.method_1551();
        float animationAge;

        if (client.field_1724 != null && client.field_1724.method_5667().equals(playerUuid)) {
            if (!webSwingAirPosePlaying
                    || !webSwingBetweenSwings
                    || !"web_swing_side_twist".equals(currentWebSwingAirAnimation)) {
                return 0.0F;
            }

            // Age is whole ticks plus the partial frame, clamped to 0..1, so the turn moves
            // smoothly between ticks.
            animationAge = webSwingAirPoseTicks + class_3532.method_15363(tickDelta, 0.0F, 1.0F);
        } else {
            if (!"web_swing_side_twist".equals(syncedPlayerAnimationNames.get(playerUuid))) {
                return 0.0F;
            }

            // A missing timer defaults to 1200, which gives an age of zero, so the pose starts at
            // rest. This assumes the synced timer counts down from 1200, so age is 1200 minus the
            // ticks left.
            int remainingTicks = syncedPlayerAnimationTimers.getOrDefault(playerUuid, 1200);
            animationAge = 1200 - remainingTicks + class_3532.method_15363(tickDelta, 0.0F, 1.0F);
        }

        int riseTicks = 8;
        int returnTicks = 8;
        float maxTwistDegrees = 155.0F;

        if (animationAge <= riseTicks) {
            float progress = class_3532.method_15363(animationAge / riseTicks, 0.0F, 1.0F);
            // Smoothstep 3p² - 2p³ eases in and out; at p = 0.5 the turn is 77.5 of the 155
            // degrees.
            float easedProgress = progress * progress * (3.0F - 2.0F * progress);
            return maxTwistDegrees * easedProgress;
        }

        // After the rise, the next 8 ticks ease the turn back to zero, so the whole pose lasts 16
        // ticks and then returns zero.
        if (animationAge <= riseTicks + returnTicks) {
            float progress = class_3532.method_15363((animationAge - riseTicks) / returnTicks, 0.0F, 1.0F);
            float easedProgress = progress * progress * (3.0F - 2.0F * progress);
            return maxTwistDegrees * (1.0F - easedProgress);
        }

        return 0.0F;
    }

    // Knee bend in degrees over a web swing; past tick 38 it loops through ticks 7 to 38.
    private static float sampleWebSwingKneeBend(int tick) {
        tick = Math.max(0, tick);
        if (tick > 38) {
            // Past tick 38 the age wraps into 7..38, a 32-tick cycle; tick 39 maps to 7 and tick
            // 70 maps to 38, so the loop restarts on the rising part of the curve.
            tick = 7 + Math.floorMod(tick - 39, 32);
        }
        if (tick <= 4) {
            return smoothWebBendLerp(18.0F, 52.0F, tick / 4.0F);
        }
        if (tick <= 9) {
            return smoothWebBendLerp(52.0F, 88.0F, (tick - 4) / 5.0F);
        }
        if (tick <= 20) {
            return smoothWebBendLerp(88.0F, 93.0F, (tick - 9) / 11.0F);
        }
        if (tick <= 31) {
            return smoothWebBendLerp(93.0F, 85.0F, (tick - 20) / 11.0F);
        }
        return smoothWebBendLerp(85.0F, 88.0F, (tick - 31) / 7.0F);
    }

    // Smoothstep interpolation between two bend angles.
    private static float smoothWebBendLerp(float start, float end, float progress) {
        // Progress is clamped before easing, so out-of-range inputs return the exact end angles.
        float eased = class_3532.method_15363(progress, 0.0F, 1.0F);
        eased = eased * eased * (3.0F - 2.0F * eased);
        return class_3532.method_16439(eased, start, end);
    }

    // The local player uses the client-side air pose state; remote players use
    // their synced animation name.
    public static boolean isWebSwingAirPoseActive(UUID playerUuid) {
        if (playerUuid == null) {
            return false;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && client.field_1724.method_5667().equals(playerUuid)) {
            // Wall contact or any spider wall state overrides the air pose for the local player,
            // so the two never play at once.
            if (client.field_1724.field_5976
                    || localSpiderWallDirection != null
                    || (currentSpiderWallAnimation != null && !currentSpiderWallAnimation.isBlank())) {
                return false;
            }

            // The air pose is reported only between swings, while not swinging or pulling.
            return webSwingAirPosePlaying && webSwingBetweenSwings && !isWebSwinging && !isWebPulling;
        }

        // A remote player clinging to a wall never gets the air pose, whatever animation name was
        // synced.
        if (remoteSpiderWallDirections.containsKey(playerUuid)) {
            return false;
        }

        String syncedAirAnimation = syncedPlayerAnimationNames.get(playerUuid);
        return "web_swing_side_twist".equals(syncedAirAnimation)
                || "web_swing_one_leg_tuck".equals(syncedAirAnimation)
                || "web_swing_air_bendy".equals(syncedAirAnimation);
    }

    // The local player swings while a swing animation is set; remote players
    // swing while they have a synced anchor.
    public static boolean isPlayerWebSwinging(UUID playerUuid) {
        if (playerUuid == null) {
            return false;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && client.field_1724.method_5667().equals(playerUuid)) {
            // The flag alone is not enough; a non-blank animation name is also needed, so the
            // swing flag cannot drive rendering before an animation has started.
            return isWebSwinging && currentWebSwingAnimation != null && !currentWebSwingAnimation.isBlank();
        }

        // A remote player counts as swinging exactly while an anchor is stored for it.
        return remoteWebSwingAnchors.containsKey(playerUuid);
    }

    // Exposes the correct visual/camera anchor to the renderer for every player.
    public static class_243 getWebSwingAnchor(UUID playerUuid) {
        if (playerUuid == null) {
            return null;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && client.field_1724.method_5667().equals(playerUuid)) {
            // Null whenever the local player has no anchor.
            return localWebSwingAnchor;
        }

        return remoteWebSwingAnchors.get(playerUuid);
    }

    private static void playLocalWebShootEffects(class_310 client, class_243 target) {
        if (client == null || client.field_1724 == null || client.field_1687 == null || target == null) {
            return;
        }

        client.field_1687.method_8486(
                client.field_1724.method_23317(),
                client.field_1724.method_23318() + 1.25,
                client.field_1724.method_23321(),
                RallaTo.WEB_SHOOT_SOUND,
                class_3419.field_15248,
                1.0F,
                1.0F,
                false
        );

        // The muzzle burst starts at the hand the line is drawn from, not at the sound position
        // 1.25 above the feet.
        class_243 origin = getWebLineHandPosition(client.field_1724, 1.0F);
        spawnWebMuzzleParticles(client, origin, target, 8);
    }

    private static void updateLocalWebShotVisual(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null || !isWebSwinging || localWebSwingAnchor == null) {
            return;
        }

        // Once the line has reached the anchor, only keep a few particles along it.
        if (localWebShotProgress >= 1.0D) {
            if (localWebSwingAge % 2 == 0) {
                spawnAttachedWebParticles(client, 4);
            }
            return;
        }

        class_243 origin = getWebLineHandPosition(client.field_1724, 1.0F);
        // The line starts at the current hand position each tick, so it follows the player while
        // it travels.
        class_243 toAnchor = localWebSwingAnchor.method_1020(origin);
        double distance = toAnchor.method_1033();

        // A hand almost on the anchor completes the shot at once, which also avoids dividing by a
        // near-zero distance below.
        if (distance <= 0.001D) {
            // Both branches keep the previous progress so that particles fill only the segment
            // covered this tick.
            localWebShotPreviousProgress = localWebShotProgress;
            localWebShotProgress = 1.0D;
        } else {
            localWebShotPreviousProgress = localWebShotProgress;
            // The line tip moves 5.5 blocks per tick whatever the range. At 22 blocks that is 0.25
            // of the line per tick, so 4 ticks; at 5.5 blocks or less it is one tick.
            localWebShotProgress = Math.min(1.0D, localWebShotProgress + (WEB_SHOT_VISUAL_SPEED / distance));
        }

        spawnProgressiveWebParticles(client, origin, localWebSwingAnchor, localWebShotPreviousProgress, localWebShotProgress);
        // The tip is placed at the new progress along the line from the hand.
        class_243 tip = origin.method_1019(localWebSwingAnchor.method_1020(origin).method_1021(localWebShotProgress));
        spawnWebTipParticles(client, tip, 5);

        // The attach sound and impact burst play once, on the tick the shot first reaches full
        // progress. The flag stops them repeating while the line stays attached.
        if (localWebShotProgress >= 1.0D && !localWebAttachFxPlayed) {
            localWebAttachFxPlayed = true;
            // A missing hit face falls back to field_11036.
            class_2350 face = localWebSwingFace != null ? localWebSwingFace : class_2350.field_11036;
            client.field_1687.method_8486(
                    localWebSwingAnchor.field_1352,
                    localWebSwingAnchor.field_1351,
                    localWebSwingAnchor.field_1350,
                    class_3417.field_14788,
                    class_3419.field_15248,
                    0.36F,
                    1.72F,
                    false
            );
            spawnWebImpactParticles(client, localWebSwingAnchor, face, 20);
        }
    }


    private static void spawnProgressiveWebParticles(class_310 client, class_243 start, class_243 target, double previousProgress, double currentProgress) {
        // Nothing is spawned unless progress moved forward this tick, so a finished or stalled
        // shot adds no line particles.
        if (client == null || client.field_1687 == null || start == null || target == null || currentProgress <= previousProgress) {
            return;
        }

        class_2392 webParticle = new class_2392(
                class_2398.field_11218,
                class_1802.field_8786.method_7854()
        );

        class_243 toTarget = target.method_1020(start);
        double travelledDistance = toTarget.method_1033() * (currentProgress - previousProgress);
        // Sample count grows with the distance covered this tick, about 1.35 per block, and is
        // kept in 4..14. A 5.5-block step gives ceil(7.425) = 8 samples, each spawning 2
        // particles.
        int samples = Math.max(4, Math.min(14, (int) Math.ceil(travelledDistance * 1.35D)));

        for (int i = 0; i < samples; i++) {
            // Samples run over the segment ends included, so consecutive ticks join at the shared
            // progress value.
            double localT = samples <= 1 ? 1.0D : (double) i / (double) (samples - 1);
            double t = class_3532.method_16436(localT, previousProgress, currentProgress);
            class_243 point = start.method_1019(toTarget.method_1021(t));
            for (int j = 0; j < 2; j++) {
                double jitter = 0.075D;
                double x = (client.field_1687.field_9229.method_43058() - 0.5) * jitter;
                double y = (client.field_1687.field_9229.method_43058() - 0.5) * jitter;
                double z = (client.field_1687.field_9229.method_43058() - 0.5) * jitter;
                // The particle drift is a tiny fraction of the full start-to-target vector, so
                // longer lines drift slightly faster.
                client.field_1687.method_8406(webParticle, point.field_1352 + x, point.field_1351 + y, point.field_1350 + z, toTarget.field_1352 * 0.0015D, toTarget.field_1351 * 0.0015D, toTarget.field_1350 * 0.0015D);
            }
        }
    }

    private static void spawnWebTipParticles(class_310 client, class_243 tip, int count) {
        if (client == null || client.field_1687 == null || tip == null) {
            return;
        }

        class_2392 webParticle = new class_2392(
                class_2398.field_11218,
                class_1802.field_8786.method_7854()
        );

        for (int i = 0; i < count; i++) {
            double spread = 0.10D;
            double x = (client.field_1687.field_9229.method_43058() - 0.5) * spread;
            double y = (client.field_1687.field_9229.method_43058() - 0.5) * spread;
            double z = (client.field_1687.field_9229.method_43058() - 0.5) * spread;
            client.field_1687.method_8406(webParticle, tip.field_1352 + x, tip.field_1351 + y, tip.field_1350 + z, 0.0D, 0.004D, 0.0D);
        }
    }

    private static void spawnWebMuzzleParticles(class_310 client, class_243 origin, class_243 target, int count) {
        if (client == null || client.field_1687 == null || origin == null || target == null) {
            return;
        }

        class_2392 webParticle = new class_2392(
                class_2398.field_11218,
                class_1802.field_8786.method_7854()
        );

        class_243 direction = target.method_1020(origin);
        // Direction is normalized only when it is not near zero length. A target on the origin
        // leaves a near-zero vector, and the particles barely move.
        if (direction.method_1027() > 0.0001D) {
            direction = direction.method_1029();
        }

        for (int i = 0; i < count; i++) {
            double spread = 0.08D;
            double x = (client.field_1687.field_9229.method_43058() - 0.5) * spread;
            double y = (client.field_1687.field_9229.method_43058() - 0.5) * spread;
            double z = (client.field_1687.field_9229.method_43058() - 0.5) * spread;
            client.field_1687.method_8406(
                    webParticle,
                    origin.field_1352 + x,
                    origin.field_1351 + y,
                    origin.field_1350 + z,
                    direction.field_1352 * 0.045D,
                    direction.field_1351 * 0.045D,
                    direction.field_1350 * 0.045D
            );
        }
    }


    private static void spawnAttachedWebParticles(class_310 client, int count) {
        if (client == null || client.field_1724 == null || client.field_1687 == null || localWebSwingAnchor == null) {
            return;
        }

        class_2392 webParticle = new class_2392(
                class_2398.field_11218,
                class_1802.field_8786.method_7854()
        );

        class_243 origin = getWebLineHandPosition(client.field_1724, 1.0F);
        class_243 toAnchor = localWebSwingAnchor.method_1020(origin);

        for (int i = 0; i < count; i++) {
            // Line particles are kept to 10%..90% of the way, away from the hand and the anchor.
            double t = 0.10D + client.field_1687.field_9229.method_43058() * 0.80D;
            class_243 point = origin.method_1019(toAnchor.method_1021(t));
            double spread = 0.055D;
            double x = (client.field_1687.field_9229.method_43058() - 0.5) * spread;
            double y = (client.field_1687.field_9229.method_43058() - 0.5) * spread;
            double z = (client.field_1687.field_9229.method_43058() - 0.5) * spread;
            client.field_1687.method_8406(webParticle, point.field_1352 + x, point.field_1351 + y, point.field_1350 + z, 0.0D, -0.002D, 0.0D);
        }
    }

    private static void playRemoteWebAttachEffects(class_310 client, UUID playerUuid, class_243 anchor) {
        if (client == null || client.field_1687 == null || anchor == null) {
            return;
        }

        // The launch sound plays only when the remote player entity is loaded; the anchor sound
        // and particles play either way.
        class_1297 remotePlayer = findClientEntityByUuid(client, playerUuid);
        if (remotePlayer != null) {
            client.field_1687.method_8486(
                    remotePlayer.method_23317(),
                    remotePlayer.method_23318() + 1.20D,
                    remotePlayer.method_23321(),
                    class_3417.field_14596,
                    class_3419.field_15248,
                    0.68F,
                    1.28F,
                    false
            );
        }

        client.field_1687.method_8486(
                anchor.field_1352,
                anchor.field_1351,
                anchor.field_1350,
                class_3417.field_14788,
                class_3419.field_15248,
                0.26F,
                1.72F,
                false
        );
        // Remote anchors come with no face, so the face is worked out from nearby blocks.
        spawnWebImpactParticles(client, anchor, inferWebAnchorFace(client, anchor), 6);
    }

    private static void spawnWebShotParticles(class_310 client, class_243 start, class_243 end) {
        if (client == null || client.field_1687 == null || start == null || end == null) {
            return;
        }

        class_2392 webParticle = new class_2392(
                class_2398.field_11218,
                class_1802.field_8786.method_7854()
        );
        class_243 toEnd = end.method_1020(start);
        // Point count scales at 0.9 per block within 7..32. The loop skips i = 0 and stops before
        // points, so neither end gets particles.
        int points = Math.max(7, Math.min(32, (int) Math.ceil(toEnd.method_1033() * 0.90D)));

        for (int i = 1; i < points; i++) {
            double t = (double) i / (double) points;
            class_243 point = start.method_1019(toEnd.method_1021(t));
            // One offset per point, plus a smaller offset per particle, keeps the two particles at
            // each point close together.
            double x = (client.field_1687.field_9229.method_43058() - 0.5) * 0.045D;
            double y = (client.field_1687.field_9229.method_43058() - 0.5) * 0.045D;
            double z = (client.field_1687.field_9229.method_43058() - 0.5) * 0.045D;
            for (int j = 0; j < 2; j++) {
                client.field_1687.method_8406(webParticle,
                        point.field_1352 + x + (client.field_1687.field_9229.method_43058() - 0.5) * 0.035D,
                        point.field_1351 + y + (client.field_1687.field_9229.method_43058() - 0.5) * 0.035D,
                        point.field_1350 + z + (client.field_1687.field_9229.method_43058() - 0.5) * 0.035D,
                        toEnd.field_1352 * 0.0025D,
                        toEnd.field_1351 * 0.0025D,
                        toEnd.field_1350 * 0.0025D);
            }
        }
    }

    private static void spawnWebImpactParticles(class_310 client, class_243 anchor, class_2350 face, int count) {
        if (client == null || client.field_1687 == null || anchor == null) {
            return;
        }

        // A null face is treated as field_11036.
        class_2350 safeFace = face != null ? face : class_2350.field_11036;
        // The face's unit normal both pushes particles slightly off the surface and sets their
        // drift.
        class_243 normal = new class_243(safeFace.method_10148(), safeFace.method_10164(), safeFace.method_10165());
        class_2392 webParticle = new class_2392(
                class_2398.field_11218,
                class_1802.field_8786.method_7854()
        );
        // Impacts on field_11036 are capped at 3 particles.
        int effectiveCount = safeFace == class_2350.field_11036 ? Math.min(count, 3) : count;

        for (int i = 0; i < effectiveCount; i++) {
            double spreadX = (client.field_1687.field_9229.method_43058() - 0.5) * 0.20D;
            double spreadY = (client.field_1687.field_9229.method_43058() - 0.5) * 0.20D;
            double spreadZ = (client.field_1687.field_9229.method_43058() - 0.5) * 0.20D;
            client.field_1687.method_8406(
                    webParticle,
                    anchor.field_1352 + normal.field_1352 * 0.025D + spreadX,
                    anchor.field_1351 + normal.field_1351 * 0.025D + spreadY,
                    anchor.field_1350 + normal.field_1350 * 0.025D + spreadZ,
                    normal.field_1352 * 0.025D,
                    normal.field_1351 * 0.025D + 0.008D,
                    normal.field_1350 * 0.025D
            );
        }
    }

    private static void addWebWallMark(class_243 anchor, class_2350 face) {
        if (anchor == null) {
            return;
        }

        class_2350 safeFace = face != null ? face : class_2350.field_11036;
        // No mark is kept for a field_11036 face, which is also what a null face becomes.
        if (safeFace == class_2350.field_11036) {
            return;
        }

        // The list is capped at 24 marks; the oldest one is dropped first to make room.
        if (webWallMarks.size() >= MAX_WEB_WALL_MARKS) {
            webWallMarks.remove(0);
        }

        // Each mark lives for 60 ticks, about three seconds at 20 ticks per second.
        webWallMarks.add(new WebWallMark(anchor, safeFace, WEB_WALL_MARK_LIFETIME_TICKS));
    }

    private static void tickWebWallMarks() {
        // Counts each mark down once per call and removes it in the same pass when it reaches
        // zero.
        webWallMarks.removeIf(mark -> {
            mark.ticksRemaining--;
            return mark.ticksRemaining <= 0;
        });
    }

    private static class_2350 inferWebAnchorFace(class_310 client, class_243 anchor) {
        if (client == null || client.field_1687 == null || anchor == null) {
            return class_2350.field_11036;
        }

        // Each face is probed 0.06 blocks in and out of the anchor. The first face with a non-air
        // block inside and air outside wins, in enum order.
        for (class_2350 direction : class_2350.values()) {
            class_243 normal = new class_243(direction.method_10148(), direction.method_10164(), direction.method_10165());
            class_2338 inside = class_2338.method_49638(anchor.method_1020(normal.method_1021(0.06D)));
            class_2338 outside = class_2338.method_49638(anchor.method_1019(normal.method_1021(0.06D)));
            boolean insideSolid = !client.field_1687.method_8320(inside).method_26215();
            boolean outsideAir = client.field_1687.method_8320(outside).method_26215();
            if (insideSolid && outsideAir) {
                return direction;
            }
        }

        // When no face has that pattern, such as an anchor inside open air or fully inside blocks,
        // field_11036 is returned.
        return class_2350.field_11036;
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
        class_4587.class_4665 entry = matrices.method_23760();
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
            drawWebSegmentColored(buffer, entry, center, rings[2][i], 132, 132, 128, 92);
        }
        for (int r = 0; r < radii.length; r++) {
            for (int i = 0; i < spokes; i++) {
                // Wraps the last spoke back to index 0 so each ring closes into a hexagon.
                int next = (i + 1) % spokes;
                drawWebSegmentColored(buffer, entry, rings[r][i], rings[r][next], 116, 116, 112, 62);
            }
        }
        // Two fixed diagonal strands between the middle and outer rings break the regular pattern;
        // they need at least 5 spokes and 3 radii to stay in bounds.
        drawWebSegmentColored(buffer, entry, rings[1][0], rings[2][1], 120, 120, 116, 52);
        drawWebSegmentColored(buffer, entry, rings[1][3], rings[2][4], 120, 120, 116, 52);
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

        class_4587.class_4665 entry = matrices.method_23760();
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
            drawWebSegmentColored(buffer, entry, center.method_1020(u.method_1021(0.22)), center.method_1019(u), 116, 116, 112, 42);
            // Only the first two ornaments get the second, shorter strand rotated 1.7 radians from
            // the first.
            if (i <= 1) {
                drawWebSegmentColored(buffer, entry, center, center.method_1019(v), 108, 108, 104, 32);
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
        if (client.field_1724 != null && localWebYankTargetUuid != null && localWebYankAge < WEB_YANK_VISUAL_TICKS) {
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
        class_4587.class_4665 entry = matrices.method_23760();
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
            drawWebSegmentColored(buffer, entry, strandRoot, strandBend, 238, 238, 232, 150);
            drawWebSegmentColored(buffer, entry, strandBend, strandTip, 244, 244, 238, 175);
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
            float visualAge = Math.max(0.0F, VENOM_PUNCH_ANIMATION_TICKS - remaining + tickDelta);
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

    private static void renderVenomImpactOnTarget(class_243 centerPos,
                                                  double halfWidth,
                                                  double halfHeight,
                                                  float lifeProgress,
                                                  UUID attackerUuid,
                                                  class_4587 poseStack,
                                                  class_4588 buffer) {
        // Nothing is drawn after 14 ticks of life; fade hits 0 at 13, so the last tick is already
        // invisible.
        if (centerPos == null || lifeProgress > 14.0F) return;

        // 幅中心から外側へ飛び出す短い棘を作る。
        // 線分だけで血管・神経・棘っぽい形を描く。
        float fade = class_3532.method_15363(1.0F - (lifeProgress / 13.0F), 0.0F, 1.0F);
        // Burst ramps from 0 to 1 over the first 1.7 ticks, so strength starts at 45% of fade and
        // reaches the full fade value right after impact.
        float burst = class_3532.method_15363(lifeProgress / 1.7F, 0.0F, 1.0F);
        float strength = fade * (0.45F + 0.55F * burst);
        if (strength <= 0.02F) return;

        // The low 16 bits of the attacker UUID offset the seed so simultaneous hits from different
        // attackers twist differently; a null attacker uses 0.
        long seedBits = attackerUuid != null ? attackerUuid.getLeastSignificantBits() : 0L;
        double seed = lifeProgress * 0.91D + (seedBits & 0xFFFFL) * 0.001D;

        // Minimum radii keep the pattern visible on very small hitboxes; for example, halfWidth
        // 0.3 still gives sx 0.38.
        double sx = Math.max(0.38D, halfWidth * 0.62D);
        double sy = Math.max(0.55D, halfHeight * 0.46D);

        int alpha = (int) (230.0F * strength);

        // 外向きの短い棘。
        int thornCount = 10;
        for (int i = 0; i < thornCount; i++) {
            // Step 2.399963 rad is the golden angle, spreading the 10 thorns evenly around the
            // target without clustering.
            double a = i * 2.399963D + seed * 0.13D;
            double b = Math.sin(i * 1.37D + seed * 0.21D);
            double len = 0.75D + (i % 3) * 0.22D;
            class_243 inner = centerPos.method_1031(
                Math.cos(a) * sx * 0.25D,
                b * sy * 0.35D,
                Math.sin(a) * sx * 0.25D
            );
            class_243 outer = centerPos.method_1031(
                Math.cos(a) * sx * len,
                b * sy,
                Math.sin(a) * sx * len
            );
            drawVenomBolt(poseStack, buffer, inner, outer, 4, 0.070D + 0.040D * strength, seed + i * 17.3D, alpha);
        }

        // 横向きに走る短い神経束。
        for (int loop = 0; loop < 6; loop++) {
            double a0 = loop * 1.0471975511965976D + seed * 0.07D;
            double a1 = a0 + 0.85D + 0.20D * Math.sin(seed + loop);
            // The 6 bundles are spaced evenly from -0.72*sy to +0.72*sy; 5 gaps of 0.288*sy.
            double y0 = -sy * 0.72D + loop * (sy * 1.44D / 5.0D);
            double y1 = y0 + Math.sin(seed * 0.4D + loop) * 0.24D;
            class_243 p0 = centerPos.method_1031(Math.cos(a0) * sx, y0, Math.sin(a0) * sx);
            class_243 p1 = centerPos.method_1031(Math.cos(a1) * sx, y1, Math.sin(a1) * sx);
            drawVenomBolt(poseStack, buffer, p0, p1, 5, 0.055D, seed * 1.7D + loop * 21.0D, (int) (205.0F * strength));
        }

        // 着弾瞬間だけ外側へスパーク。常時テカ光りにはしない。
        if (lifeProgress < 4.0F) {
            float sparkFade = 1.0F - (lifeProgress / 4.0F);
            for (int i = 0; i < 8; i++) {
                double a = i * 0.7853981633974483D + seed * 0.03D;
                class_243 inner = centerPos;
                class_243 outer = centerPos.method_1031(
                    Math.cos(a) * (0.65D + sx) * sparkFade,
                    Math.sin(a * 1.7D) * 0.55D * sparkFade,
                    Math.sin(a) * (0.65D + sx) * sparkFade
                );
                drawVenomBolt(poseStack, buffer, inner, outer, 4, 0.090D, seed + i * 44.0D, (int) (255.0F * sparkFade));
            }
        }
    }

    private static void drawVenomBolt(class_4587 poseStack,
                                      class_4588 buffer,
                                      class_243 start,
                                      class_243 end,
                                      int subdivisions,
                                      double jitter,
                                      double seed,
                                      int alpha) {
        if (poseStack == null || buffer == null || start == null || end == null || subdivisions < 1 || alpha <= 0) return;
        class_243 delta = end.method_1020(start);
        if (delta.method_1027() <= 0.0001D) return;

        class_243 axis = delta.method_1029();
        // The helper axis is switched when the bolt is nearly vertical so the cross product stays
        // well-conditioned; the fallbacks cover a degenerate result.
        class_243 side = Math.abs(axis.field_1351) > 0.86D ? new class_243(1.0D, 0.0D, 0.0D) : new class_243(0.0D, 1.0D, 0.0D);
        class_243 u = axis.method_1036(side);
        if (u.method_1027() <= 0.0001D) u = new class_243(1.0D, 0.0D, 0.0D); else u = u.method_1029();
        class_243 v = axis.method_1036(u);
        if (v.method_1027() <= 0.0001D) v = new class_243(0.0D, 0.0D, 1.0D); else v = v.method_1029();

        class_4587.class_4665 entry = poseStack.method_23760();
        class_243 previous = start;

        for (int i = 1; i <= subdivisions; i++) {
            double t = (double) i / (double) subdivisions;
            class_243 point = start.method_1019(delta.method_1021(t));
            // The last point is left unjittered so the bolt ends exactly at `end`; the sine
            // envelope also pins jitter near both ends.
            if (i < subdivisions) {
                double envelope = Math.sin(Math.PI * t);
                double n1 = Math.sin(seed * 1.31D + i * 12.9898D) * jitter * envelope;
                double n2 = Math.cos(seed * 0.83D + i * 7.233D) * jitter * envelope;
                point = point.method_1019(u.method_1021(n1)).method_1019(v.method_1021(n2));
            }

            class_243 stagger = u.method_1021(0.012D);
            class_243 stagger2 = v.method_1021(0.012D);

            // オレンジ系の残光を、厚い帯ではなく小さな複線で少しだけ見せる。
            int glowAlpha = Math.max(18, (int) (alpha * 0.52F));
            drawWebSegmentColored(buffer, entry, previous.method_1019(stagger), point.method_1019(stagger), 255, 178, 46, glowAlpha);
            drawWebSegmentColored(buffer, entry, previous.method_1020(stagger2), point.method_1020(stagger2), 255, 204, 78, glowAlpha);

            drawWebSegmentColored(buffer, entry, previous, point, 255, 250, 216, Math.min(255, alpha));
            previous = point;
        }
    }

    private static double smoothstep(double t) {
        double clamped = Math.max(0.0D, Math.min(1.0D, t));
        return clamped * clamped * (3.0D - 2.0D * clamped);
    }

    private static double lerpDouble(double a, double b, double t) {
        return a + (b - a) * t;
    }

    private static class_243 getWebLineHandPosition(class_1309 player, float partialTick) {
        if (player == null) return class_243.field_1353;

        double x = class_3532.method_16436(partialTick, player.field_6038, player.method_23317());
        double y = class_3532.method_16436(partialTick, player.field_5971, player.method_23318());
        double z = class_3532.method_16436(partialTick, player.field_5989, player.method_23321());
        float bodyYaw = class_3532.method_16439(partialTick, player.field_6220, player.field_6283);
        double yawRad = Math.toRadians(bodyYaw);

        // Right and forward come from the interpolated body yaw, not the head, so the hand follows
        // the torso during swings.
        class_243 right = new class_243(-Math.cos(yawRad), 0.0D, -Math.sin(yawRad));
        class_243 forward = new class_243(-Math.sin(yawRad), 0.0D, Math.cos(yawRad));
        class_243 shoulder = new class_243(x, y + 1.47D, z).method_1019(right.method_1021(0.27D))
            .method_1019(forward.method_1021(0.01D));

        class_243 anchor = getWebSwingAnchor(player.method_5667());
        // With no anchor the hand sits 0.18 above the shoulder.
        if (anchor == null) return shoulder.method_1031(0.0D, 0.18D, 0.0D);

        class_243 toAnchor = anchor.method_1020(shoulder);
        if (toAnchor.method_1027() <= 0.0001D) return shoulder;
        toAnchor = toAnchor.method_1029();

        // 肩からアンカー方向へ腕を伸ばした位置を手とみなす。
        double armReach = 0.62D;
        if ("web_swing_bottom".equals(currentWebSwingAnimation)) {
            armReach = 0.66D;
        } else if ("web_swing_rise".equals(currentWebSwingAnimation)) {
            armReach = 0.60D;
        }
        return shoulder.method_1019(toAnchor.method_1021(armReach));
    }

    // seedから-1〜1の擬似乱数を返す。
    private static double webNoise(double seed) {
        // This is a hash-style sin-fract noise: the fractional part of a large scaled sine maps to
        // 0..1, then to -1..1. The same seed always gives the same value, so the web does not
        // shimmer between frames.
        double value = Math.sin(seed * 91.3458D + 17.123D) * 47453.5453D;
        value -= Math.floor(value);
        return value * 2.0D - 1.0D;
    }

    private static void drawWebLine(class_4587 poseStack, class_4588 buffer, class_243 start, class_243 end) {
        if (poseStack == null || buffer == null || start == null || end == null) return;
        class_243 delta = end.method_1020(start);
        double length = delta.method_1033();
        if (length <= 0.001D) return;

        class_243 axis = delta.method_1021(1.0D / length);
        class_243 side = Math.abs(axis.field_1351) > 0.9D ? new class_243(1.0D, 0.0D, 0.0D) : new class_243(0.0D, 1.0D, 0.0D);
        class_243 u = axis.method_1036(side);
        if (u.method_1027() <= 0.0001D) u = new class_243(1.0D, 0.0D, 0.0D); else u = u.method_1029();
        class_243 v = axis.method_1036(u);
        if (v.method_1027() <= 0.0001D) v = new class_243(0.0D, 0.0D, 1.0D); else v = v.method_1029();

        class_4587.class_4665 entry = poseStack.method_23760();
        // Subdivisions scale at 1.4 per block, clamped to 16..40; for example, 10 blocks gives 16
        // and 30 blocks gives 40.
        int subdivisions = Math.max(16, Math.min(40, (int) Math.ceil(length * 1.4D)));

        class_243 previousMain = start;
        class_243 previousLooseA = start;
        class_243 previousLooseB = start;
        boolean previousAActive = false;
        boolean previousBActive = false;

        for (int i = 1; i <= subdivisions; i++) {
            double t = (double) i / (double) subdivisions;
            // The seed depends only on index and length, so a line keeps its pattern until its
            // length changes.
            double seed = i * 1.731D + length * 0.413D;

            // 主線は少しだけ横に揺らし、細かい段差に丸める。
            double offsetA = webNoise(seed) * 0.017D;
            double offsetB = webNoise(seed + 11.7D) * 0.013D;
            // Offsets snap to 0.0025 steps to give the small stepped look.
            offsetA = Math.rint(offsetA / 0.0025D) * 0.0025D;
            offsetB = Math.rint(offsetB / 0.0025D) * 0.0025D;
            // Sag is 0.002 per block of length, capped at 0.06, so lines of 30 blocks or more sag
            // the full 0.06 at the middle.
            double sag = -Math.sin(Math.PI * t) * Math.min(0.06D, length * 0.002D);
            class_243 main = start.method_1019(delta.method_1021(t)).method_1031(0.0D, sag, 0.0D)
                .method_1019(u.method_1021(offsetA)).method_1019(v.method_1021(offsetB));

            double visibility = webNoise(seed + 30.0D);
            int shade = 132 + (int) Math.round((visibility + 1.0D) * 8.0D);
            int mainAlpha;
            if (visibility < -0.55D) {
                mainAlpha = 42;
            } else if (visibility < -0.15D) {
                mainAlpha = 68;
            } else if (visibility < 0.35D) {
                mainAlpha = 92;
            } else {
                mainAlpha = 118;
            }
            if (t < 0.30D) {
                mainAlpha += 12;
            } else if (t > 0.72D) {
                mainAlpha -= 10;
            }
            mainAlpha = class_3532.method_15340(mainAlpha, 28, 132);
            drawWebSegmentColored(buffer, entry, previousMain, main, shade, shade, Math.max(0, shade - 6), mainAlpha);

            // 主線に絡む細いほつれ糸。手元側ほど出やすい。
            double looseAChance = webNoise(seed + 60.0D);
            double looseBChance = webNoise(seed + 80.0D);
            boolean aActive = looseAChance > 0.18D;
            boolean bActive = looseBChance > 0.32D;
            // Near the hand, in the first 34% of the line, the thresholds drop so loose strands
            // appear more often.
            if (t < 0.34D) {
                aActive = looseAChance > -0.05D;
                bActive = looseBChance > 0.08D;
            }

            double radiusA = 0.004D + Math.abs(webNoise(seed + 100.0D)) * 0.014D;
            double radiusB = 0.004D + Math.abs(webNoise(seed + 120.0D)) * 0.011D;
            double twist = t * Math.PI * 9.0D + webNoise(seed + 140.0D) * 0.95D;
            class_243 looseA = main.method_1019(u.method_1021(Math.cos(twist) * radiusA))
                .method_1019(v.method_1021(Math.sin(twist) * radiusA));
            class_243 looseB = main.method_1019(u.method_1021(Math.cos(twist + 2.25D) * radiusB))
                .method_1019(v.method_1021(Math.sin(twist + 2.25D) * radiusB));

            // A strand segment is drawn only when both ends are active, which leaves gaps instead
            // of bridging inactive points.
            if (aActive && previousAActive) {
                drawWebSegmentColored(buffer, entry, previousLooseA, looseA, 116, 116, 112, 46);
            }
            if (bActive && previousBActive) {
                drawWebSegmentColored(buffer, entry, previousLooseB, looseB, 122, 122, 118, 36);
            }
            if (aActive && i % 8 == 0) {
                drawWebSegmentColored(buffer, entry, main, looseA, 124, 124, 120, 38);
            }
            if (bActive && i % 11 == 0) {
                drawWebSegmentColored(buffer, entry, main, looseB, 118, 118, 114, 30);
            }

            // ところどころに小さな糸の塊。
            double clumpChance = webNoise(seed + 160.0D);
            boolean makeClump = (t < 0.30D && clumpChance > 0.52D) || (t >= 0.30D && clumpChance > 0.88D);
            if (makeClump) {
                double clumpSize = t < 0.30D ? 0.026D : 0.016D;
                class_243 c1 = main.method_1019(u.method_1021(clumpSize));
                class_243 c2 = main.method_1019(v.method_1021(clumpSize * 0.65D));
                drawWebSegmentColored(buffer, entry, main, c1, 126, 126, 121, 46);
                drawWebSegmentColored(buffer, entry, c1, c2, 116, 116, 112, 34);
            }

            previousMain = main;
            previousLooseA = looseA;
            previousLooseB = looseB;
            previousAActive = aActive;
            previousBActive = bActive;
        }
    }

    private static void drawWebSegmentColored(class_4588 buffer,
                                              class_4587.class_4665 entry,
                                              class_243 start,
                                              class_243 end,
                                              int red,
                                              int green,
                                              int blue,
                                              int alpha) {
        // Each segment emits exactly two vertices, so the buffer must be in line mode; zero-length
        // segments are skipped to avoid a NaN normal.
        if (buffer == null || entry == null || start == null || end == null) return;
        class_243 normal = end.method_1020(start);
        if (normal.method_1027() <= 0.0001D) return;
        normal = normal.method_1029();

        buffer.method_22918(entry.method_23761(), (float) start.field_1352, (float) start.field_1351, (float) start.field_1350)
            .method_1336(red, green, blue, alpha)
            .method_23763(entry.method_23762(), (float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350)
            .method_1344();
        buffer.method_22918(entry.method_23761(), (float) end.field_1352, (float) end.field_1351, (float) end.field_1350)
            .method_1336(red, green, blue, alpha)
            .method_23763(entry.method_23762(), (float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350)
            .method_1344();
    }

    private static void drawWebSegment(class_4588 buffer, class_4587.class_4665 entry, class_243 start, class_243 end) {
        drawWebSegmentColored(buffer, entry, start, end, 138, 138, 133, 92);
    }

    /**
     * Only the local player has free-fall state here; any other UUID gets 0. Clamped to 0..1 for
     * callers.
     */
    public static float getSpiderFreeFallRenderProgress(UUID playerUuid) {
        if (playerUuid == null) return 0.0F;

        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && client.field_1724.method_5667().equals(playerUuid)) {
            return class_3532.method_15363(spiderFreeFallRenderProgress, 0.0F, 1.0F);
        }
        return 0.0F;
    }

    private static void startLocalSpiderFreeFall(class_310 client) {
        // The spiderFreeFallPlaying guard makes repeated calls a no-op while already playing, so
        // the fade-in is not restarted every tick.
        if (client == null || client.field_1724 == null || spiderFreeFallPlaying) return;

        KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(
            new class_2960("rallato", "spider_free_fall")
        );

        if (animation == null) {
            return;
        }

        AnimationStack animStack = PlayerAnimationAccess.getPlayerAnimLayer(client.field_1724);
        // The layer is created and added to the stack once at priority 830; later starts reuse it
        // by swapping the animation.
        if (spiderFreeFallLayer == null) {
            spiderFreeFallLayer = new ModifierLayer<>();
            animStack.addAnimLayer(830, spiderFreeFallLayer);
        }

        KeyframeAnimationPlayer animationPlayer = new KeyframeAnimationPlayer(animation)
            .setFirstPersonMode(FirstPersonMode.VANILLA);
        spiderFreeFallLayer.replaceAnimationWithFade(
            AbstractFadeModifier.standardFadeIn(6, Ease.INOUTSINE),
            animationPlayer
        );

        spiderFreeFallPlaying = true;
        armSpiderLanding(SPIDER_LANDING_SOURCE_FREE_FALL);
    }

    private static void stopLocalSpiderFreeFallSmooth() {
        if (!spiderFreeFallPlaying) return;

        spiderFreeFallPlaying = false;
        spiderFreeFallDescendingTicks = 0;

        if (spiderFreeFallLayer != null) {
            spiderFreeFallLayer.replaceAnimationWithFade(
                AbstractFadeModifier.standardFadeIn(6, Ease.INOUTSINE),
                null
            );
        }
    }

    /**
     * Unlike the smooth stop, this clears the animation and render progress immediately, with no
     * fade, so a higher-priority animation is not blended with the fall pose.
     */
    private static void cancelLocalSpiderFreeFallForPriorityAction() {
        spiderFreeFallPlaying = false;
        spiderFreeFallDescendingTicks = 0;
        spiderFreeFallRenderProgress = 0.0F;

        if (spiderFreeFallLayer != null) {
            spiderFreeFallLayer.setAnimation(null);
        }
    }

    private static void updateLocalSpiderFreeFall(class_310 client) {
        // Without a player or world there is nothing to animate, so all state is dropped hard.
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            cancelLocalSpiderFreeFallForPriorityAction();
            return;
        }

        class_746 player = client.field_1724;

        // Every web, wall, flight, water, riding, spectator and ability-tick state wins over free
        // fall; the ability counters must be decremented elsewhere or free fall stays blocked.
        boolean blockedByPriorityAction =
            spiderLandingPlaying ||
                isWebPulling ||
                isWebSwinging ||
                webZipAirFlipPlaying ||
                webSwingBetweenSwings ||
                webSwingReleaseTicks > 0 ||
                player.field_5976 ||
                localSpiderWallDirection != null ||
                (currentSpiderWallAnimation != null && !currentSpiderWallAnimation.isBlank()) ||
                isIronManFlying ||
                player.method_31549().field_7479 ||
                player.method_6128() ||
                player.method_5681() ||
                player.method_5799() ||
                player.method_5765() ||
                player.method_7325() ||
                !player.method_5805() ||
                blackPantherClawSlashAnimationTicks > 0 ||
                blackPantherPounceAnimationTicks > 0 ||
                blackPantherKineticBurstAnimationTicks > 0 ||
                microMissileAnimationTicks > 0 ||
                shieldSlamTicks > 0 ||
                !localPlayerCanUseHeroFreeFall(client);

        // Clearing both peak and last-ground Y here means airtime drop reads 0 until the player
        // next touches ground, so falling after a swing, wall crawl or ability never starts the
        // free fall mid-air.
        if (blockedByPriorityAction) {
            spiderFreeFallPeakY = Double.NaN;
            spiderFreeFallLastGroundY = Double.NaN;
            cancelLocalSpiderFreeFallForPriorityAction();
            return;
        }

        // 高い場所から降りた距離ではなく、実際に地面から離れてからの落下だけを見る。
        // そのため、高所に立っているだけでは一度もトリガーされない。
        if (player.method_24828()) {
            spiderFreeFallPeakY = player.method_23318();
            spiderFreeFallLastGroundY = player.method_23318();
        } else if (Double.isNaN(spiderFreeFallPeakY) || player.method_23318() > spiderFreeFallPeakY) {
            spiderFreeFallPeakY = player.method_23318();
        }

        double airtimeDrop = Double.isNaN(spiderFreeFallLastGroundY) ? 0.0D : spiderFreeFallLastGroundY - player.method_23318();

        // Only resets when not already playing: rising faster than 0.02 per tick or being less
        // than 3.75 below the last ground Y clears the render progress and the layer, so a hop or
        // a short drop never shows the pose.
        if (!spiderFreeFallPlaying && (player.method_18798().field_1351 > 0.02D || airtimeDrop < SPIDER_FREE_FALL_MIN_DROP_BELOW_TAKEOFF)) {
            // 空中に上昇し始めた、または最後の着地点から十分離れていなければ描画しない。
            spiderFreeFallRenderProgress = 0.0F;
            if (spiderFreeFallLayer != null) spiderFreeFallLayer.setAnimation(null);
        }

        // ふわっと出す。開始時は一瞬、着地時は少しだけ長めにフェードアウト。
        if (spiderFreeFallPlaying) {
            // Fade-in of 0.155 per tick reaches 1 in 7 ticks; fade-out of 0.125 per tick takes 8
            // ticks, so landing lingers slightly longer.
            spiderFreeFallRenderProgress = Math.min(1.0F, spiderFreeFallRenderProgress + 0.155F);
        } else {
            spiderFreeFallRenderProgress = Math.max(0.0F, spiderFreeFallRenderProgress - 0.125F);
        }

        // Runs after the fade step so progress still decays on the landing tick; ground contact
        // resets both anchors and the descending count.
        if (player.method_24828()) {
            spiderFreeFallDescendingTicks = 0;
            spiderFreeFallPeakY = player.method_23318();
            spiderFreeFallLastGroundY = player.method_23318();
            if (spiderFreeFallPlaying) {
                stopLocalSpiderFreeFallSmooth();
            }
            return;
        }

        double velY = player.method_18798().field_1351;

        if (velY <= -0.26D) {
            spiderFreeFallDescendingTicks++;
        } else {
            // 一瞬の上下だけで止めないように、落下判定を完全にリセットしない。
            spiderFreeFallDescendingTicks = Math.max(0, spiderFreeFallDescendingTicks - 2);
        }

        if (spiderFreeFallPlaying) {
            // 着地前に少し減速し始めたらフェードアウト。
            if (velY > -0.14D) {
                stopLocalSpiderFreeFallSmooth();
            }
            return;
        }

        // 地面から離れて3.75以上の空中落下と、下向き速度が続いた時だけ出す。
        if (spiderFreeFallDescendingTicks >= SPIDER_FREE_FALL_TRIGGER_TICKS && velY <= SPIDER_FREE_FALL_TRIGGER_SPEED && airtimeDrop >= SPIDER_FREE_FALL_MIN_DROP_BELOW_TAKEOFF) {
            startLocalSpiderFreeFall(client);
        }
    }

    /**
     * Source 0 means not armed, so arming with 0 is ignored instead of clearing an existing arm.
     */
    private static void armSpiderLanding(int source) {
        if (source == SPIDER_LANDING_SOURCE_NONE) {
            return;
        }

        spiderLandingArmedSource = source;
    }

    private static void clearSpiderLandingArm() {
        spiderLandingArmedSource = SPIDER_LANDING_SOURCE_NONE;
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
            if (spiderLandingTicks >= SPIDER_LANDING_ANIMATION_TICKS) {
                stopLocalSpiderLanding(true);
            }
            spiderLandingWasOnGround = true;
            return;
        }

        // A landing starts only on the first grounded tick after being airborne, only if a
        // traversal action armed it, and only after at least 2 air ticks, so small hops and
        // step-downs do not trigger it.
        if (!spiderLandingWasOnGround) {
            boolean armedByTraversal = spiderLandingArmedSource != SPIDER_LANDING_SOURCE_NONE;
            boolean enoughTimeAfterArm = spiderLandingAirTicks >= SPIDER_LANDING_MIN_AIR_TICKS_AFTER_ARM;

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
        syncLocalPlayerAnimation("spider_landing", 940, SPIDER_LANDING_ANIMATION_TICKS);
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

            int remaining = syncedPlayerAnimationTimers.getOrDefault(playerUuid, SPIDER_LANDING_ANIMATION_TICKS);
            elapsedTicks = (SPIDER_LANDING_ANIMATION_TICKS - remaining) + class_3532.method_15363(partialTicks, 0.0F, 1.0F);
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
            spiderWallLayer = null;
        }

        currentSpiderWallAnimation = "";
        syncStopLocalPlayerAnimation();
    }
}
