package com.rallato;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_304;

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
     */
    private static int spiderSenseVisualTicks = 0;

    public static class_304 slamKey;
    public static class_304 throwKey;
    public static class_304 flightKey;
    public static class_304 microMissileKey;
    public static class_304 webBarrageKey;
    public static class_304 markIIIHelmetKey;
    public static class_304 webSwingKey;
    public static class_304 webPullKey;

    public static boolean isMark2Flying = false;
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

    private static final Map<UUID, Integer> syncedPlayerAnimationTimers = new HashMap<>();

    private static final Map<UUID, Integer> syncedPlayerAnimationPriorities = new HashMap<>();

    private static final Map<UUID, String> syncedPlayerAnimationNames = new HashMap<>();

    private static class_2350 localSpiderWallDirection = null;

    private static final Map<UUID, class_2350> remoteSpiderWallDirections = new HashMap<>();
    /**
     * An empty string means no flight animation has been synced yet.
     */
    private static String currentSyncedFlightAnimation = "";
    private static int flightAnimationSyncRefreshTicks = 0;
    private static ModifierLayer<IAnimation> spiderWallLayer = null;
    private static String currentSpiderWallAnimation = "";
    private static final double WEB_SWING_MAX_RANGE = 80.0D;
    /**
     * The swing anchor can be up to 80 blocks away, but the rope length is held to at most 16
     * blocks.
     */
    private static final double WEB_SWING_MAX_ROPE_LENGTH = 16.0D;
    private static final double WEB_SWING_MAX_SPEED = 4.85D;

    public static boolean isWebSwinging = false;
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
    private static final Map<UUID, class_243> remoteWebPullAnchors = new HashMap<>();
    private static final Map<UUID, class_2350> remoteWebPullFaces = new HashMap<>();

    private static final double WEB_YANK_MAX_RANGE = 22.0D;
    private static final int WEB_YANK_VISUAL_TICKS = 9;
    private static final int WEB_YANK_ANIMATION_TICKS = 16;
    public static final int WEB_YANK_COOLDOWN_TICKS = 80;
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
    private static boolean webSwingBetweenSwings = false;
    private static boolean webSwingAirPosePlaying = false;
    private static String currentWebSwingAirAnimation = "";
    private static String lastWebSwingAirAnimation = "";
    private static int consecutiveWebSwingAirRepeats = 0;
    private static int webSwingAirPoseTicks = 0;

    private static ModifierLayer<IAnimation> spiderFreeFallLayer = null;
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

    private static String currentWebSwingAnimation = "";
    private static int webSwingAnimationPhaseTicks = 0;

    private static final Map<UUID, class_243> remoteWebSwingAnchors = new HashMap<>();
    private static final Map<UUID, class_2350> remoteWebSwingFaces = new HashMap<>();

    private static final int WEB_WALL_MARK_LIFETIME_TICKS = 60;
    /**
     * At most 24 wall marks exist at once, and each lasts 60 ticks.
     */
    private static final int MAX_WEB_WALL_MARKS = 24;
    private static final List<WebWallMark> webWallMarks = new ArrayList<>();

    private static final class WebWallMark {
        private final class_243 anchor;
        private final class_2350 face;
        private int ticksRemaining;

        private WebWallMark(class_243 anchor, class_2350 face, int ticksRemaining) {
            this.anchor = anchor;
            this.face = face;
            this.ticksRemaining = ticksRemaining;
        }
    }

}
