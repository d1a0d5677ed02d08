/*
 * Runs the server side of every power this mod adds: spider powers (sense, wall climbing, web
 * swing, pull, yank, barrage, venom punch), the super-soldier serum with its shield throw, slam
 * and guard, the Mark II and Mark III suits (flight, repulsor, explosive punch, micro-missiles,
 * faceplate, footsteps), and the BLACK_PANTHER set (claw slash, pounce, kinetic charge and burst).
 * Clients send named packets. Each receiver reads its payload, then hands the work to
 * server.execute, where gear or powers are checked, cooldowns are set and the player's UUID goes
 * into one of many static maps. One END_SERVER_TICK handler refreshes effects for every online
 * player, advances the active states, counts cooldowns down, fires delayed hits, missiles and
 * shield throws, and prunes players who left. Results return to clients as packets carrying state,
 * cooldowns and effect positions.
 */
package com.rallato;

import com.rallato.entity.ThrownShieldEntity;
import com.rallato.recipe.ModRecipes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1306;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3468;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4048;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_6796;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import software.bernie.geckolib.GeckoLib;

/**
 * @file RallaTo.java
 * @description Classe principal do mod Beyond The Mask. Gerencia habilidades dos poderes da aranha (balanço de
 *              teia), efeitos de Super Soldier (escudo, slam) e habilidades do Pantera Negra.
 *              Controla sincronização de estado e animações entre servidor e clientes remotos.
 */
public class RallaTo implements ModInitializer {

    /**
     * Namespace for the web-shoot sound id, the spider-power tag and the spider_sense_alert
     * channel. Most other channel ids in this class spell out the literal "rallato" instead, so
     * the two have to change together.
     */
    public static final String MOD_ID = "rallato";

    /**
     * Sound id that onInitialize registers under WEB_SHOOT_SOUND; fireWebBarrage plays the sound
     * once for every shot.
     */
    public static final class_2960 WEB_SHOOT_SOUND_ID =
            new class_2960(MOD_ID, "web_shoot");

    /**
     * Sound event built from WEB_SHOOT_SOUND_ID. onInitialize registers it, and that has to happen
     * before any barrage shot plays it.
     */
    public static final class_3414 WEB_SHOOT_SOUND =
            class_3414.method_47908(WEB_SHOOT_SOUND_ID);

    /**
     * Ticks left before another shield_slam request is accepted. A slam sets it to 200, and the
     * tick handler takes one off each tick and drops the entry when it reaches zero.
     */
    public static final HashMap<UUID, Integer> slamCooldowns = new HashMap<>();

    // Slam effect timers — tracks active slams per player
    public static final HashMap<UUID, Integer> activeSlams = new HashMap<>();

    /**
     * While a UUID is in this set, the tick handler zeroes the player's horizontal velocity every
     * tick. The entry leaves when the slam lands, when it times out after 100 ticks, or when a
     * BLACK_PANTHER piece is worn.
     */
    public static final Set<UUID> activeSlamLocks = new HashSet<>();

    /**
     * Records that a slamming player has been off the ground at least once since the slam began.
     * Without it, a player still standing on the first tick would count as landed at once.
     */
    private static final Set<UUID> slamWasAirborne = new HashSet<>();

    /**
     * Ticks during which repulsor_shot requests are ignored. Only the repulsor_cooldown packet
     * sets it, always to 160, and the tick handler counts it down.
     */
    public static final HashMap<UUID, Integer> repulsorCooldowns = new HashMap<>();

    /**
     * Ticks before the next explosive punch; each accepted punch sets 200.
     */
    public static final HashMap<UUID, Integer> punchCooldowns = new HashMap<>();

    /**
     * Ticks since an accepted throw_shield request. The tick handler spawns the shield entity when
     * the count reaches 7, then drops the entry.
     */
    public static final HashMap<UUID, Integer> activeShieldThrows = new HashMap<>();

    /**
     * Pitch captured when the throw was requested. The shield spawns seven ticks later, and it is
     * aimed with this value rather than wherever the player looks by then.
     */
    private static final HashMap<UUID, Float> shieldThrowPitch = new HashMap<>();
    /**
     * Yaw captured with shieldThrowPitch; the two are always written and cleared together.
     */
    private static final HashMap<UUID, Float> shieldThrowYaw = new HashMap<>();

    // Iron Man flight — tracks players with active flight
    public static final Set<UUID> activeFlight = new HashSet<>();
    /**
     * Position seen on the previous tick for each player in a full Mark II or III set. The
     * difference to the current position decides whether the player is walking.
     */
    private static final HashMap<UUID, class_243> ironManLastStepPositions = new HashMap<>();
    /**
     * Ticks before the next metal footstep may play: 4 after a step when method_5624 is true,
     * otherwise 6.
     */
    private static final HashMap<UUID, Integer> ironManMetalStepCooldowns = new HashMap<>();

    /**
     * Players whose Mark III faceplate is open. The tick handler rebroadcasts the open state every
     * 20 ticks and closes it silently once the helmet is taken off.
     */
    private static final Set<UUID> openMarkIIIHelmetFaceplates = new HashSet<>();

    /**
     * In-memory copy of the players who have the serum. SuperSoldierSavedData holds the persistent
     * copy, and restorePersistentSuperSoldier refills this set from it on every tick.
     */
    public static final Set<UUID> superSoldiers = new HashSet<>();

    /**
     * Grace ticks during which shouldRemoveSuperSoldierAfterEffectClear refuses to strip the
     * serum. Without it, a player whose effects are not on yet, or were just stripped by a suit,
     * would lose the serum on the next check. Counted down by the tick handler.
     */
    private static final HashMap<UUID, Integer> superSoldierBlockedGraceTicks = new HashMap<>();

    /**
     * Sends spider_sense_alert only when the nearest rear or side threat changes to a different
     * mob. The same mob on later ticks sends nothing, and losing every threat clears the record,
     * so a mob that comes back alerts again.
     */
    private static void updateSpiderSense(class_3222 player) {
        if (player == null) {
            return;
        }

        UUID playerUuid = player.method_5667();

        // Failing any of these checks clears the stored threat. A mob already behind the player
        // then alerts as soon as the powers can be used again.
        if (!canUseSpiderPowers(player)
                || !player.method_5805()
                || player.method_7325()
                || player.method_5681()
                || player.method_5799()
                || player.method_6128()) {
            spiderSenseCurrentThreats.remove(playerUuid);
            return;
        }

        // The nearest matching mob, or null; the filters live in findSpiderSenseThreat.
        class_1308 threat = findSpiderSenseThreat(player);

        if (threat == null) {
            spiderSenseCurrentThreats.remove(playerUuid);
            return;
        }

        UUID threatUuid = threat.method_5667();
        // put hands back the threat stored last tick. Comparing it with the new one stops the
        // alert from repeating every tick while the same mob stays behind the player.
        UUID previousThreat = spiderSenseCurrentThreats.put(playerUuid, threatUuid);

        if (threatUuid.equals(previousThreat)) {
            return;
        }

        // The packet carries no payload; the channel itself is the signal.
        ServerPlayNetworking.send(
                player,
                new class_2960(MOD_ID, "spider_sense_alert"),
                PacketByteBufs.create()
        );
    }

    /**
     * Flattens the look direction, collects mobs in a box grown by 4.25 around the player, keeps
     * those that target the player, can see it, are within 4.25 blocks and sit behind it, and
     * returns the nearest one or null.
     */
    private static class_1308 findSpiderSenseThreat(class_3222 player) {
        if (player == null) {
            return null;
        }

        class_243 horizontalLook = player.method_5720();
        // Dropping Y means looking up or down does not change which side counts as behind.
        horizontalLook = new class_243(horizontalLook.field_1352, 0.0D, horizontalLook.field_1350);

        // Looking almost straight up or down leaves almost no horizontal direction, so there is no
        // rear side and nothing is reported.
        if (horizontalLook.method_1027() < 0.0001D) {
            return null;
        }

        horizontalLook = horizontalLook.method_1029();
        // The filter lambda needs an effectively final copy of the unit look vector.
        class_243 finalHorizontalLook = horizontalLook;

        java.util.List<class_1308> threats = player.method_37908().method_8390(
                class_1308.class,
                player.method_5829().method_1014(SPIDER_SENSE_THREAT_RANGE),
                mob -> {
                    if (mob == null || !mob.method_5805() || mob.method_7325()) {
                        return false;
                    }

                    // Only mobs currently targeting this player count as threats.
                    if (mob.method_5968() != player) {
                        return false;
                    }

                    // Mobs that cannot see the player are skipped, so a threat behind a wall stays
                    // silent.
                    if (!mob.method_6057(player)) {
                        return false;
                    }

                    double distanceSqr = mob.method_5858(player);
                    // The 0.01 floor skips a mob on the player's own spot. The upper bound trims
                    // the corners of the cubic search box down to a 4.25-block sphere.
                    if (distanceSqr <= 0.01D || distanceSqr > SPIDER_SENSE_THREAT_RANGE * SPIDER_SENSE_THREAT_RANGE) {
                        return false;
                    }

                    class_243 toThreat = mob.method_19538().method_1020(player.method_19538());
                    // Only the horizontal offset counts, so a mob above or below but behind the
                    // player still counts as behind.
                    class_243 horizontalToThreat = new class_243(toThreat.field_1352, 0.0D, toThreat.field_1350);

                    if (horizontalToThreat.method_1027() < 0.0001D) {
                        return false;
                    }

                    // Dot of two unit vectors, so the cosine of the angle between the look and the
                    // mob. A mob straight behind gives -1 and passes. One exactly at the side
                    // gives 0 and fails. The -0.25 cut lies about 104 degrees from the look.
                    double rearDot = finalHorizontalLook.method_1026(horizontalToThreat.method_1029());

                    // Spider Sense is a back/side warning only. Front-facing attackers do not trigger it.
                    return rearDot <= SPIDER_SENSE_REAR_DOT_THRESHOLD;
                }
        );

        // Several mobs can match; the one with the smallest squared distance is reported.
        return threats.stream()
                .min(Comparator.comparingDouble(mob -> mob.method_5858(player)))
                .orElse(null);
    }

    /**
     * Largest distance from the eyes to a requested swing anchor that startWebSwing accepts.
     */
    private static final double WEB_SWING_MAX_RANGE = 80.0D;
    /**
     * Rope lengths are clamped into 4..16. A start 25 blocks from the anchor still stores 16, and
     * one 3 blocks away stores 4.
     */
    private static final double WEB_SWING_MIN_ROPE_LENGTH = 4.0D;
    private static final double WEB_SWING_MAX_ROPE_LENGTH = 16.0D;


    /**
     * Anchor point and rope length fixed when a swing starts; a new swing replaces the whole
     * object.
     */
    private static final class WebSwingState {
        private final class_243 anchor;
        private final double ropeLength;

        private WebSwingState(class_243 anchor, double ropeLength) {
            this.anchor = anchor;
            this.ropeLength = ropeLength;
        }
    }

    /**
     * At most one swing per player. While an entry exists, startWebPull refuses and
     * updateServerWebPull cancels a running pull.
     */
    private static final java.util.HashMap<UUID, WebSwingState> activeWebSwings = new java.util.HashMap<>();


    /**
     * The anchor must be 3 to 60 blocks from the eyes to start a pull. The pull ends within 2.4
     * blocks of it, or beyond 68 during the update.
     */
    private static final double WEB_PULL_MAX_RANGE = 60.0D;
    private static final double WEB_PULL_MIN_RANGE = 3.0D;
    private static final double WEB_PULL_STOP_DISTANCE = 2.4D;
    /**
     * The update raises age before testing it. Ages 1 and 2 push nothing, ages 3 to 8 push, and
     * age 9 ends the pull, so the push lasts six ticks.
     */
    private static final int WEB_PULL_ATTACH_DELAY_TICKS = 3;
    private static final int WEB_PULL_RELEASE_TICK = 9;

    /**
     * Fixed anchor plus a tick counter that starts at 0; the first update makes it 1.
     */
    private static final class WebPullState {
        private final class_243 anchor;
        private int age;

        private WebPullState(class_243 anchor) {
            this.anchor = anchor;
            this.age = 0;
        }
    }

    /**
     * At most one pull per player. The pull blocks yanks, venom punches and barrage shots while it
     * runs.
     */
    private static final java.util.HashMap<UUID, WebPullState> activeWebPulls = new java.util.HashMap<>();

    /**
     * A yank starts only on a target within 22 blocks. It keeps going while the target stays
     * within 28, and ends once the target is within 2.15 of the carry point.
     */
    private static final double WEB_YANK_MAX_RANGE = 22.0D;
    private static final double WEB_YANK_BREAK_RANGE = 28.0D;
    private static final double WEB_YANK_STOP_DISTANCE = 2.15D;
    /**
     * Age 1 only attaches. Ages 2 to 8 drag the target, and age 9 releases it, so the drag lasts
     * at most seven ticks.
     */
    private static final int WEB_YANK_ATTACH_DELAY_TICKS = 2;
    private static final int WEB_YANK_RELEASE_TICK = 9;
    /**
     * Cooldown set as soon as a yank starts, even if the target is released early.
     */
    private static final int WEB_YANK_COOLDOWN_TICKS = 80;

    /**
     * Only the target's UUID is kept, so every tick has to look the target up again and check it
     * is still valid.
     */
    private static final class WebYankState {
        private final UUID targetUuid;
        private int age;

        private WebYankState(UUID targetUuid) {
            this.targetUuid = targetUuid;
            this.age = 0;
        }
    }

    /**
     * Remaining yank cooldown per player, counted down by the tick handler and dropped at zero.
     */
    public static final HashMap<UUID, Integer> webYankCooldowns = new HashMap<>();
    /**
     * At most one yank per player; a new yank can only start after the cooldown ends, and by then
     * the old one is over.
     */
    private static final HashMap<UUID, WebYankState> activeWebYanks = new HashMap<>();

    /**
     * Barrage shots reach 22 blocks. Entity boxes are grown by 0.3 for the hit test, so near
     * misses still hit.
     */
    private static final double WEB_BARRAGE_RANGE = 22.0D;
    private static final double WEB_BARRAGE_HITBOX_INFLATE = 0.3D;
    /**
     * Eight charges, with one coming back every 30 idle ticks: 240 ticks from empty to full.
     */
    private static final int WEB_BARRAGE_MAX_CHARGES = 8;
    private static final int WEB_BARRAGE_RECHARGE_TICKS = 30;
    /**
     * At least 3 ticks between two shots, even with charges left.
     */
    private static final int WEB_BARRAGE_FIRE_COOLDOWN_TICKS = 3;
    /**
     * Each hit keeps a target's bind alive for 100 more ticks. The eighth stack roots the target
     * for 30 ticks.
     */
    private static final int WEB_BARRAGE_BIND_DURATION_TICKS = 100;
    private static final int WEB_BARRAGE_ROOT_TICKS = 30;
    /**
     * Small damage per hit; most of the barrage's effect comes from the stacking bind.
     */
    private static final float WEB_BARRAGE_DAMAGE = 1.0F;

    /**
     * Created on a player's first shot by getWebBarrageResource. Recharge only updates players
     * that already have an entry.
     */
    private static final HashMap<UUID, WebBarrageResourceState> webBarrageResources = new HashMap<>();
    /**
     * Keyed by the target's UUID, so hits from different shooters add to the same stack count.
     */
    private static final HashMap<UUID, WebBarrageBindState> webBarrageBindStates = new HashMap<>();

    /**
     * A new resource starts full, so a player's first volley can use all eight charges.
     */
    private static final class WebBarrageResourceState {
        private int charges = WEB_BARRAGE_MAX_CHARGES;
        private int rechargeTicks = 0;
        private int fireCooldownTicks = 0;
    }

    /**
     * Stack count, bind time left and root time left for one target; the entity reference is held
     * so the per-tick update can move it directly.
     */
    private static final class WebBarrageBindState {
        private final class_1309 target;
        private int stacks;
        private int remainingTicks;
        private int rootTicks;

        private WebBarrageBindState(class_1309 target) {
            this.target = target;
            this.stacks = 0;
            this.remainingTicks = WEB_BARRAGE_BIND_DURATION_TICKS;
            this.rootTicks = 0;
        }
    }

    /**
     * Result of one barrage ray: the entity hit, or null; where the web ends; and whether that end
     * is a block face.
     */
    private static final class WebBarrageHit {
        private final class_1309 target;
        private final class_243 hitPosition;
        private final boolean hitBlock;

        private WebBarrageHit(class_1309 target, class_243 hitPosition, boolean hitBlock) {
            this.target = target;
            this.hitPosition = hitPosition;
            this.hitBlock = hitBlock;
        }
    }

    /**
     * The venom punch marks or starts on a target within 14 blocks, but the hit at
     * VENOM_PUNCH_HIT_TICK only lands if the target is then within 4.6.
     */
    private static final double VENOM_PUNCH_RANGE = 4.6D;
    private static final double VENOM_PUNCH_LOCK_RANGE = 14.0D;
    private static final double VENOM_PUNCH_HITBOX_INFLATE = 0.42D;
    /**
     * Impact happens on age 8, while the punch state lives until age 22 so the animation can
     * finish.
     */
    private static final int VENOM_PUNCH_HIT_TICK = 8;
    private static final int VENOM_PUNCH_ANIMATION_TICKS = 22;
    private static final int VENOM_PUNCH_COOLDOWN_TICKS = 120;
    /**
     * A mark expires after 60 ticks, while its marker effect lasts 70, so the expiry code is the
     * one that strips it.
     */
    private static final int VENOM_PUNCH_MARK_TICKS = 60;
    /**
     * Dash speed per tick. The dash brakes once the horizontal gap is 1.85 or less.
     */
    private static final double VENOM_PUNCH_DASH_SPEED = 1.48D;
    private static final double VENOM_PUNCH_DASH_STOP_DISTANCE = 1.85D;
    private static final float VENOM_PUNCH_DAMAGE = 10.0F;
    /**
     * Knockback before resistance. At knockback resistance 0.5 the push is 1.28 × (1 − 0.35) ≈
     * 0.83.
     */
    private static final double VENOM_PUNCH_KNOCKBACK = 1.28D;
    private static final double VENOM_PUNCH_LIFT = 0.34D;
    /**
     * A stun waits 2 ticks after the impact, so the knockback can move the target first, then
     * freezes it for 12 ticks.
     */
    private static final int VENOM_PUNCH_STUN_DELAY_TICKS = 2;
    private static final int VENOM_PUNCH_STUN_TICKS = 12;

    /**
     * Remaining venom-punch cooldown per player, counted down by the tick handler.
     */
    public static final HashMap<UUID, Integer> venomPunchCooldowns = new HashMap<>();

    /**
     * Marked target per player. startVenomPunch only accepts the UUID stored here.
     */
    private static final HashMap<UUID, UUID> venomPunchMarkedTargets = new HashMap<>();
    /**
     * Ticks left on each mark. Expiry is handled in the tick handler, which also strips the marker
     * from the target.
     */
    private static final HashMap<UUID, Integer> venomPunchMarkTimers = new HashMap<>();
    /**
     * Punch in progress per player, removed at age 22 or as soon as the player or target stops
     * qualifying.
     */
    private static final HashMap<UUID, VenomPunchState> activeVenomPunches = new HashMap<>();
    /**
     * Stuns keyed by the target's UUID. A second punch on the same target replaces its stun.
     */
    private static final HashMap<UUID, VenomStunState> activeVenomStuns = new HashMap<>();

    /**
     * impactResolved makes the hit happen only once, even though the state stays until the
     * animation ends.
     */
    private static final class VenomPunchState {
        private final UUID targetUuid;
        private int age;
        private boolean impactResolved;

        private VenomPunchState(UUID targetUuid) {
            this.targetUuid = targetUuid;
            this.age = 0;
            this.impactResolved = false;
        }
    }

    /**
     * delayTicks counts down before the freeze; remainingTicks counts the frozen ticks.
     */
    private static final class VenomStunState {
        private final class_1309 target;
        private final boolean previousNoAi;
        private int delayTicks;
        private int remainingTicks;

        private VenomStunState(class_1309 target, int delayTicks, int remainingTicks) {
            this.target = target;
            // The mob's own no-AI flag is captured up front so that ending the stun can restore
            // it, rather than turning AI back on for a mob that had it off.
            // The original flag is recorded so the stun only turns it off again if the mob did not
            // already have it set.
            this.previousNoAi = target instanceof class_1308 mob && mob.method_5987();
            this.delayTicks = delayTicks;
            this.remainingTicks = remainingTicks;
        }
    }

    /**
     * Last value of the player's blocked-damage statistic. The increase since the previous tick is
     * what adds strain.
     */
    private static final HashMap<UUID, Integer> captainShieldLastBlockedDamageStat = new HashMap<>();
    /**
     * Guard strain in 0..150; an entry exists only while the strain is above zero.
     */
    private static final HashMap<UUID, Integer> captainShieldGuardStrain = new HashMap<>();
    /**
     * Ticks left on a guard break; during that time blocked damage adds no strain.
     */
    private static final HashMap<UUID, Integer> captainShieldGuardBreakCooldowns = new HashMap<>();
    /**
     * Last strain and break cooldown sent to the client. A missing entry reads as -1, which never
     * equals a clamped value, so the first sync always goes out.
     */
    private static final HashMap<UUID, Integer> captainShieldLastSyncedStrain = new HashMap<>();
    private static final HashMap<UUID, Integer> captainShieldLastSyncedBreakCooldown = new HashMap<>();
    /**
     * Full strain breaks the guard. Recovery takes one point per tick, so going from full back to
     * empty takes 150 ticks.
     */
    private static final int CAPTAIN_SHIELD_MAX_GUARD_STRAIN = 150;
    private static final int CAPTAIN_SHIELD_GUARD_RECOVERY_PER_TICK = 1;
    private static final int CAPTAIN_SHIELD_GUARD_BREAK_COOLDOWN_TICKS = 50;

    /**
     * Micro-missile cooldown per player, counted down by the tick handler.
     */
    public static final HashMap<UUID, Integer> microMissileCooldowns = new HashMap<>();

    /**
     * Missiles in flight from every player. A list is used because one player can have up to four
     * at once.
     */
    private static final List<MicroMissile> activeMicroMissiles = new ArrayList<>();

    /**
     * 240-tick cooldown, at most four targets within 32 blocks, 2.45 blocks of travel per tick, 20
     * damage per blast.
     */
    private static final int MICRO_MISSILE_COOLDOWN_TICKS = 240;
    private static final int MICRO_MISSILE_MAX_TARGETS = 4;
    private static final double MICRO_MISSILE_TARGET_RANGE = 32.0D;
    private static final double MICRO_MISSILE_SPEED = 2.45D;
    private static final float MICRO_MISSILE_DAMAGE = 20.0F;

	/**
	 * One missile. Position and velocity stay zero until launch sets them. launchDelay holds the
	 * missile back a few ticks, and slot picks its launch point.
	 */
	private static final class MicroMissile {
		private final java.util.UUID ownerUuid;
		private final java.util.UUID targetUuid;
		private final int slot;

		private class_243 position = class_243.field_1353;
		private class_243 velocity = class_243.field_1353;

		private int age = 0;
		/**
		 * Ticks still to wait before launch, counted down by the tick handler.
		 */
		private int launchDelay;

		/**
		 * Turns true once on the launch tick; age only advances after that.
		 */
		private boolean launched = false;

		private MicroMissile(java.util.UUID ownerUuid, java.util.UUID targetUuid, int slot, int launchDelay) {
			this.ownerUuid = ownerUuid;
			this.targetUuid = targetUuid;
			this.slot = slot;
			this.launchDelay = launchDelay;
		}
	}

    /**
     * Picks living entities within 32 blocks that are in front of the eyes and in line of sight,
     * sorts them by crosshair closeness plus distance, and returns at most four.
     */
    private static List<class_1309> findMicroMissileTargets(class_3222 player, class_3218 serverLevel) {
        class_243 eyePosition = player.method_33571();
        class_243 lookDirection = player.method_5720().method_1029();

        List<class_1309> targets = serverLevel.method_8390(
                class_1309.class,
                player.method_5829().method_1014(MICRO_MISSILE_TARGET_RANGE),
                target -> {
                    // Skips the player itself and entities that fail method_5805 or pass
                    // method_7325.
                    if (target == player || !target.method_5805() || target.method_7325()) {
                        return false;
                    }

                    class_243 targetPosition = target.method_33571();
                    class_243 toTarget = targetPosition.method_1020(eyePosition);
                    double distanceSqr = toTarget.method_1027();
                    // Targets closer than 0.01 blocks are skipped; measured from the eyes.
                    if (distanceSqr <= 0.0001D || distanceSqr > MICRO_MISSILE_TARGET_RANGE * MICRO_MISSILE_TARGET_RANGE) {
                        return false;
                    }

                    double alignment = lookDirection.method_1026(toTarget.method_1029());
                    // Alignment 0.65 is a cone of about 49 degrees around the look direction.
                    return alignment >= 0.65D && player.method_6057(target);
                }
        );

        // Prefer targets close to the crosshair, then nearer ones.
        targets.sort(Comparator.comparingDouble(target -> {
            // Score = distance + (1 − alignment) × 20. A target 10 blocks away dead ahead scores
            // 10, and one 5 blocks away at alignment 0.75 also scores 5 + 5 = 10, so leaving the
            // crosshair costs as much as being farther away.
            class_243 toTarget = target.method_33571().method_1020(eyePosition);
            double distance = toTarget.method_1033();
            double alignment = lookDirection.method_1026(toTarget.method_1029());
            return distance + ((1.0D - alignment) * 20.0D);
        }));

        // The first four are copied into a new list so the caller does not get a view into the
        // sorted list.
        if (targets.size() > MICRO_MISSILE_MAX_TARGETS) {
            return new ArrayList<>(targets.subList(0, MICRO_MISSILE_MAX_TARGETS));
        }

        return targets;
    }

    /**
     * Launch point for a missile slot. Even slots sit 0.45 to one side and odd slots to the other.
     * Slots 0 and 1 are 1.35 above the feet, slots 2 and 3 are 1.15.
     */
    private static class_243 getMicroMissileLaunchPosition(class_3222 owner, int slot) {
        float yaw = owner.method_36454();
        // Horizontal side vector from the yaw alone, so pitch never changes the launch point.
        class_243 right = new class_243(
                -Math.cos(Math.toRadians(yaw)),
                0.0D,
                -Math.sin(Math.toRadians(yaw))
        ).method_1029();

        double sideOffset = slot % 2 == 0 ? -0.45D : 0.45D;
        // Any slot from 2 up gets the lower height; slot only ever runs 0 to 3 here.
        double heightOffset = slot < 2 ? 1.35D : 1.15D;

        return owner.method_19538()
                .method_1031(0.0D, heightOffset, 0.0D)
                .method_1019(right.method_1021(sideOffset));
    }

    /**
     * Plays three sounds and four particle bursts at the impact point, then damages every living
     * entity except the owner in a cube 2.75 blocks each way and pushes it outward.
     */
    private static void detonateMicroMissile(class_3218 serverLevel, class_3222 owner, class_243 impactPosition) {
        serverLevel.method_43128(
                null,
                impactPosition.field_1352,
                impactPosition.field_1351,
                impactPosition.field_1350,
                class_3417.field_15152,
                class_3419.field_15248,
                1.3F,
                1.0F
        );

        serverLevel.method_43128(
                null,
                impactPosition.field_1352,
                impactPosition.field_1351,
                impactPosition.field_1350,
                class_3417.field_14917,
                class_3419.field_15248,
                1.1F,
                0.8F
        );

        serverLevel.method_43128(
                null,
                impactPosition.field_1352,
                impactPosition.field_1351,
                impactPosition.field_1350,
                class_3417.field_14803,
                class_3419.field_15248,
                0.8F,
                1.2F
        );

        serverLevel.method_14199(
                class_2398.field_11236,
                impactPosition.field_1352,
                impactPosition.field_1351,
                impactPosition.field_1350,
                5,
                0.35D,
                0.35D,
                0.35D,
                0.0D
        );

        serverLevel.method_14199(
                class_2398.field_11240,
                impactPosition.field_1352,
                impactPosition.field_1351,
                impactPosition.field_1350,
                45,
                0.75D,
                0.75D,
                0.75D,
                0.12D
        );

        serverLevel.method_14199(
                class_2398.field_11251,
                impactPosition.field_1352,
                impactPosition.field_1351,
                impactPosition.field_1350,
                35,
                0.75D,
                0.75D,
                0.75D,
                0.08D
        );

        serverLevel.method_14199(
                class_2398.field_11239,
                impactPosition.field_1352,
                impactPosition.field_1351,
                impactPosition.field_1350,
                12,
                0.45D,
                0.45D,
                0.45D,
                0.15D
        );

        class_238 blastArea = new class_238(
                impactPosition.field_1352 - 2.75D,
                impactPosition.field_1351 - 2.75D,
                impactPosition.field_1350 - 2.75D,
                impactPosition.field_1352 + 2.75D,
                impactPosition.field_1351 + 2.75D,
                impactPosition.field_1350 + 2.75D
        );

        // The blast area is a cube, not a sphere; an entity in a corner is up to about 4.8 blocks
        // from the impact and is still hit.
        serverLevel.method_18467(class_1309.class, blastArea).forEach(target -> {
            if (target == owner) {
                return;
            }

            // Damage is credited to the owner through the damage source built from its own damage
            // sources.
            target.method_5643(owner.method_48923().method_48802(owner), MICRO_MISSILE_DAMAGE);

            class_243 pushDirection = target.method_19538().method_1020(impactPosition);
            // Only the horizontal direction is kept, so every target gets the same fixed 0.45 lift
            // whatever its height.
            pushDirection = new class_243(pushDirection.field_1352, 0.0D, pushDirection.field_1350);
            // A target straight above or below the impact has no horizontal direction; the else
            // branch lifts it only.
            if (pushDirection.method_1027() > 0.0001D) {
                // Outward push of 1.15 added to the target's existing velocity rather than
                // replacing it.
                pushDirection = pushDirection.method_1029().method_1021(1.15D);
                target.method_18799(target.method_18798().method_1031(
                        pushDirection.field_1352,
                        0.45D,
                        pushDirection.field_1350
                ));
            } else {
                target.method_18799(target.method_18798().method_1031(0.0D, 0.45D, 0.0D));
            }
            // field_6037 is set after every direct velocity change in this class; the same pairing
            // is kept here.
            target.field_6037 = true;
        });
    }

    /**
     * A fixed modifier UUID, so the health bonus can be found, kept from being added twice and
     * removed later.
     */
    private static final UUID BLACK_PANTHER_HEALTH_UUID = UUID.fromString("d8d03df0-0b8c-4b58-87ad-f0283e6b67f6");

    /**
     * The claw slash has a 60-tick cooldown, hits 7 ticks after the request, and strikes for 8
     * damage.
     */
    private static final int BLACK_PANTHER_CLAW_SLASH_COOLDOWN_TICKS = 60;
    private static final int BLACK_PANTHER_CLAW_SLASH_HIT_DELAY_TICKS = 7;
    private static final double BLACK_PANTHER_CLAW_SLASH_RANGE = 3.2D;
    private static final float BLACK_PANTHER_CLAW_SLASH_DAMAGE = 8.0F;

    /**
     * The pounce has a 140-tick cooldown and hits 10 ticks after starting. It locks a target
     * within 26 blocks and moves at 1.75 per tick.
     */
    private static final int BLACK_PANTHER_POUNCE_COOLDOWN_TICKS = 140;
    private static final int BLACK_PANTHER_POUNCE_HIT_DELAY_TICKS = 10;
    private static final int BLACK_PANTHER_POUNCE_MARK_TICKS = 60;
    private static final double BLACK_PANTHER_POUNCE_RANGE = 3.6D;
    private static final double BLACK_PANTHER_POUNCE_LOCK_RANGE = 26.0D;
    private static final float BLACK_PANTHER_POUNCE_DAMAGE = 12.0F;
    private static final double BLACK_PANTHER_POUNCE_SPEED = 1.75D;
    private static final double BLACK_PANTHER_POUNCE_LIFT = 0.72D;

    /**
     * Kinetic charge runs 0..100 and gains 12 per point of damage taken. The burst radius grows
     * from 2.6 to 6.2 with charge and has a 200-tick cooldown.
     */
    private static final int BLACK_PANTHER_KINETIC_BURST_COOLDOWN_TICKS = 200;
    private static final int BLACK_PANTHER_KINETIC_MAX_CHARGE = 100;
    private static final float BLACK_PANTHER_KINETIC_CHARGE_PER_DAMAGE = 12.0F;
    private static final double BLACK_PANTHER_KINETIC_BURST_MIN_RADIUS = 2.6D;
    private static final double BLACK_PANTHER_KINETIC_BURST_MAX_RADIUS = 6.2D;

    /**
     * Public cooldown maps, counted down by one per tick and removed at zero.
     */
    public static final HashMap<UUID, Integer> blackPantherClawSlashCooldowns = new HashMap<>();
    public static final HashMap<UUID, Integer> blackPantherPounceCooldowns = new HashMap<>();
    public static final HashMap<UUID, Integer> blackPantherKineticBurstCooldowns = new HashMap<>();

    /**
     * Ticks since a claw slash was requested; the hit fires when the next value reaches 7.
     */
    private static final HashMap<UUID, Integer> activeBlackPantherClawSlashes = new HashMap<>();
    /**
     * Ticks since a pounce started. Each tick steers the player, and the hit fires at 10.
     */
    private static final HashMap<UUID, Integer> activeBlackPantherPounces = new HashMap<>();

    /**
     * Target of the running pounce. It is removed together with the pounce or when the target
     * becomes invalid.
     */
    private static final HashMap<UUID, UUID> activeBlackPantherPounceTargets = new HashMap<>();
    /**
     * Kinetic charge in 0..100. Damage raises it, and firing a burst resets it to zero.
     */
    private static final HashMap<UUID, Integer> blackPantherKineticCharges = new HashMap<>();

    /**
     * Health at the end of the previous tick while the full set is worn. A lower value now counts
     * as damage taken in between.
     */
    private static final HashMap<UUID, Float> blackPantherLastHealth = new HashMap<>();
    /**
     * Pounce mark and its 60-tick timer; the expiry code in the tick handler removes the marker
     * effect from the target.
     */
    private static final HashMap<UUID, UUID> blackPantherPounceMarkedTargets = new HashMap<>();
    private static final HashMap<UUID, Integer> blackPantherPounceMarkTimers = new HashMap<>();

    /**
     * True only when all four slots hold the matching BLACK_PANTHER items.
     */
    private static boolean isWearingFullBlackPanther(class_3222 player) {
        return player.method_6118(class_1304.field_6169).method_31574(ModItems.BLACK_PANTHER_HELMET)
                && player.method_6118(class_1304.field_6174).method_31574(ModItems.BLACK_PANTHER_CHESTPLATE)
                && player.method_6118(class_1304.field_6172).method_31574(ModItems.BLACK_PANTHER_LEGGINGS)
                && player.method_6118(class_1304.field_6166).method_31574(ModItems.BLACK_PANTHER_BOOTS);
    }

    /**
     * True if any one slot holds a BLACK_PANTHER item. One piece is enough to block spider powers
     * and every shield ability.
     */
    private static boolean isWearingAnyBlackPantherPiece(class_3222 player) {
        return player.method_6118(class_1304.field_6169).method_31574(ModItems.BLACK_PANTHER_HELMET)
                || player.method_6118(class_1304.field_6174).method_31574(ModItems.BLACK_PANTHER_CHESTPLATE)
                || player.method_6118(class_1304.field_6172).method_31574(ModItems.BLACK_PANTHER_LEGGINGS)
                || player.method_6118(class_1304.field_6166).method_31574(ModItems.BLACK_PANTHER_BOOTS);
    }

    /**
     * Adds a +4 max-health modifier only when it is missing, then passes the same 4 to
     * method_6025. Calling it every tick therefore changes nothing after the first time.
     */
    private static void addBlackPantherHealthBonus(class_3222 player) {
        class_1324 maxHealth = player.method_5996(class_5134.field_23716);
        // A null attribute, or a modifier already present, both end the call, so the bonus never
        // stacks.
        if (maxHealth == null || maxHealth.method_6199(BLACK_PANTHER_HEALTH_UUID) != null) {
            return;
        }

        maxHealth.method_26837(new class_1322(
                BLACK_PANTHER_HEALTH_UUID,
                "Black Panther Health Bonus",
                4.0D,
                class_1322.class_1323.field_6328
        ));
        player.method_6025(4.0F);
    }

    /**
     * Removes the +4 modifier if present, then lowers current health to the new maximum so it
     * never sits above it.
     */
    private static void removeBlackPantherHealthBonus(class_3222 player) {
        class_1324 maxHealth = player.method_5996(class_5134.field_23716);
        if (maxHealth == null || maxHealth.method_6199(BLACK_PANTHER_HEALTH_UUID) == null) {
            return;
        }

        maxHealth.method_6200(BLACK_PANTHER_HEALTH_UUID);
        // Needed because removing the modifier lowers the maximum but not current health; 24
        // health with a new maximum of 20 becomes 20.
        if (player.method_6032() > player.method_6063()) {
            player.method_6033(player.method_6063());
        }
    }


    /**
     * In-memory copy of spider-powered players. The player tag and SpiderPowerSavedData are the
     * two persistent copies, and any one of the three grants the powers.
     */
    public static final Set<UUID> spiderPoweredPlayers = new HashSet<>();
    /**
     * The tag value; other methods write the same text as the literal "rallato_spider_powered", so
     * the two must stay equal.
     */
    private static final String SPIDER_POWER_PLAYER_TAG = MOD_ID + "_spider_powered";
    /**
     * Both spider-sense ranges use this value: the search box growth and the distance cut.
     */
    private static final double SPIDER_SENSE_THREAT_RANGE = 4.25D;
    /**
     * Rear cut for spider sense. A dot product at or below -0.25 counts as behind the player.
     */
    private static final double SPIDER_SENSE_REAR_DOT_THRESHOLD = -0.25D;

    /**
     * Last reported threat per player; compared each tick so the alert only fires on a change.
     */
    private static final HashMap<UUID, UUID> spiderSenseCurrentThreats = new HashMap<>();

    /**
     * Checks the memory set, then the player tag, then the world's saved data (server side only),
     * and returns true at the first one that has the player.
     */
    public static boolean hasSpiderPowers(class_1657 player) {
        if (player == null) {
            return false;
        }

        UUID playerUuid = player.method_5667();
        if (spiderPoweredPlayers.contains(playerUuid)) {
            return true;
        }

        if (player.method_5752().contains(SPIDER_POWER_PLAYER_TAG)) {
            return true;
        }

        // field_9236 false and a server level are both required before SpiderPowerSavedData is
        // read, so on the client only the memory set and the tag count.
        if (!player.method_37908().field_9236 && player.method_37908() instanceof class_3218 serverLevel) {
            return SpiderPowerSavedData.get(serverLevel).contains(playerUuid);
        }

        return false;
    }

    /**
     * Fixed UUID of the spider-power +4 max-health modifier, so the modifier is added once and can
     * be removed by identity.
     */
    private static final UUID SPIDER_POWER_HEALTH_UUID = UUID.fromString("b6b19a17-6d93-4d4e-8f73-2e6294d73782");

    /**
     * The serum counterpart of hasSpiderPowers: it checks the memory set, then the world's saved
     * data; there is no tag.
     */
    private static boolean hasStoredSuperSoldier(class_1657 player) {
        if (player == null) {
            return false;
        }

        UUID playerUuid = player.method_5667();
        if (superSoldiers.contains(playerUuid)) {
            return true;
        }

        if (!player.method_37908().field_9236 && player.method_37908() instanceof class_3218 serverLevel) {
            return SuperSoldierSavedData.get(serverLevel).contains(playerUuid);
        }

        return false;
    }

    /**
     * A null player counts as blocked. Otherwise a full Mark II set, a full Mark III set or any
     * single BLACK_PANTHER piece blocks the spider powers.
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

        // Mark suits block only when complete, while one BLACK_PANTHER piece is enough.
        return wearingFullMark2 || wearingFullMark3 || isWearingAnyBlackPantherPiece(player);
    }

    /**
     * The gate for every spider ability and for the per-tick effect refresh: the powers must be
     * stored, the serum must be absent and no blocking suit may be worn.
     */
    public static boolean canUseSpiderPowers(class_3222 player) {
        if (player == null) {
            return false;
        }

        return hasSpiderPowers(player)
                && !hasStoredSuperSoldier(player)
                && !areSpiderPowersBlockedBySuit(player);
    }

    /**
     * Returns true only when the powers are new. A player who already has them gets all three
     * stores rewritten and false. Client-side players and serum holders are refused.
     */
    public static boolean grantSpiderPowers(class_1657 player) {
        if (player == null || player.method_37908().field_9236) {
            return false;
        }

        // Serum and spider powers exclude each other; grantSuperSoldier makes the same check in
        // the other direction.
        if (hasStoredSuperSoldier(player)) {
            player.method_7353(class_2561.method_43470("§cA mutação da aranha é incompatível com o Soro do Super Soldado."), true);
            return false;
        }

        UUID playerUuid = player.method_5667();
        // Even when already powered, the memory set, the tag and the saved data are all rewritten,
        // so a copy lost from any one store is restored.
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

    /**
     * Called for every player on every tick. If either the world save or the player tag has the
     * powers, both are made to have them and the memory set gains the player; if neither does, the
     * memory set loses the player.
     */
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
            // Each store is only written when it lacks the entry, so the per-tick call does not
            // write again once the two agree.
            if (!savedOnPlayer) {
                player.method_5780("rallato_spider_powered");
            }
            if (!savedInWorld) {
                spiderData.add(playerUuid);
            }
        } else {
            // The memory set follows the two persistent stores. Removing a power from both clears
            // it here on the next tick.
            spiderPoweredPlayers.remove(playerUuid);
        }
    }

    /**
     * Clears all three stores and the health bonus. The tick handler then stops refreshing the
     * effects, so they run out within their 20 ticks.
     */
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

    /**
     * Reapplies five 20-tick effects every tick, so they stay up only while the powers can be used
     * and fade within a second once they cannot. Adds the +4 health bonus once, caps field_6017
     * and runs wall climbing.
     */
    private static void addOrRefreshSpiderPowers(class_3222 player) {
        if (player == null) return;

        player.method_6092(new class_1293(class_1294.field_5904, 20, 1, false, false, false));
        player.method_6092(new class_1293(class_1294.field_5910, 20, 1, false, false, false));
        player.method_6092(new class_1293(class_1294.field_5913, 20, 3, false, false, false));
        player.method_6092(new class_1293(class_1294.field_5907, 20, 1, false, false, false));
        player.method_6092(new class_1293(class_1294.field_5924, 20, 1, false, false, false));

        // The bonus is added once, keyed by SPIDER_POWER_HEALTH_UUID; the 4 points go to
        // method_6025 only on that first tick.
        class_1324 maxHealth = player.method_5996(class_5134.field_23716);
        if (maxHealth != null && maxHealth.method_6199(SPIDER_POWER_HEALTH_UUID) == null) {
            maxHealth.method_26837(new class_1322(SPIDER_POWER_HEALTH_UUID, "Spider Powers Health Bonus", 4.0, class_1322.class_1323.field_6328));
            player.method_6025(4.0f);
        }

        // field_6017 is the value that suit flight zeroes to cancel fall damage. Capping it at 4
        // every tick therefore keeps any fall from counting as more than 4.
        if (player.field_6017 > 4.0f) {
            player.field_6017 = 4.0f;
        }

        // Runs after the effects so a climbing player also has them on the same tick.
        updateSpiderWallClimbing(player);
    }

    /**
     * Also used by the full BLACK_PANTHER set. While field_5976 is set and none of the excluded
     * states apply, it sets upward speed 0.36, or 0 when method_5715 is true, and keeps 82% of
     * horizontal speed.
     */
    private static void updateSpiderWallClimbing(class_3222 player) {
        if (player == null) return;
        // Spectators and players in the states tested by method_6128, method_5681 and method_5799
        // never climb.
        if (player.method_7325() || player.method_6128() || player.method_5681() || player.method_5799() || !player.field_5976) return;

        class_243 movement = player.method_18798();
        // method_5715 true means zero vertical speed, so the player holds still on the wall
        // instead of sliding or rising.
        double climbVelocity = player.method_5715() ? 0.0 : 0.36;
        player.method_18800(movement.field_1352 * 0.82, climbVelocity, movement.field_1350 * 0.82);
        // Zeroed while climbing, so climbing never builds up fall damage.
        player.field_6017 = 0.0f;
        player.field_6037 = true;
    }

    /**
     * Removes the spider +4 modifier when present and lowers current health to the new maximum. It
     * runs every tick for players without usable powers and does nothing once the modifier is
     * gone.
     */
    private static void removeSpiderPowerHealthBonus(class_3222 player) {
        if (player == null) return;
        class_1324 maxHealth = player.method_5996(class_5134.field_23716);
        if (maxHealth != null && maxHealth.method_6199(SPIDER_POWER_HEALTH_UUID) != null) {
            maxHealth.method_6200(SPIDER_POWER_HEALTH_UUID);
            if (player.method_6032() > player.method_6063()) {
                player.method_6033(player.method_6063());
            }
        }
    }

    /**
     * Validates a client-requested anchor and starts a pull. The anchor must be 3 to 60 blocks
     * from the eyes and at least 1.6 above the feet, and a server ray toward it must hit a block
     * within 0.8 of the requested point.
     */
    private static void startWebPull(class_3222 player, class_243 requestedAnchor) {
        if (player == null || requestedAnchor == null) return;
        if (!(player.method_37908() instanceof class_3218 serverLevel)) return;
        if (!canUseSpiderPowers(player)) return;
        // Only one web motion at a time; a swing or another pull already running refuses the
        // request.
        if (activeWebSwings.containsKey(player.method_5667()) || activeWebPulls.containsKey(player.method_5667())) return;

        class_243 eyePos = player.method_33571();
        double anchorDistance = eyePos.method_1022(requestedAnchor);
        if (anchorDistance < WEB_PULL_MIN_RANGE || anchorDistance > WEB_PULL_MAX_RANGE) return;
        // Anchors lower than 1.6 above the feet are refused; they are only accepted above head
        // height.
        if (requestedAnchor.field_1351 < player.method_23318() + 1.6) return;

        class_243 direction = requestedAnchor.method_1020(eyePos);
        if (direction.method_1027() <= 1.0E-4) return;
        // The ray ends 0.2 past the requested point, so it reaches the surface that point lies on
        // instead of stopping just short of it.
        class_243 checkedTarget = requestedAnchor.method_1019(direction.method_1029().method_1021(0.2));
        class_3959 context = new class_3959(
                eyePos,
                checkedTarget,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                player
        );
        class_3965 hit = serverLevel.method_17742(context);
        // Only a block hit (field_1332) is accepted. A miss, or a point out in the air, is
        // refused.
        if (hit.method_17783() != class_239.class_240.field_1332) return;

        class_243 validatedAnchor = hit.method_17784();
        // 0.64 is 0.8 squared, so the server hit must lie within 0.8 blocks of the client's point.
        // The stored anchor is the server's hit, not the client's value.
        if (validatedAnchor.method_1025(requestedAnchor) > 0.64) return;

        activeWebPulls.put(player.method_5667(), new WebPullState(validatedAnchor));
        // method_5875(false) during the attach delay; the push ticks in updateServerWebPull switch
        // it to true.
        player.method_5875(false);
        player.field_6017 = 0.0f;
        // field_7479 is cleared only when set, and method_7355 runs only then, so nothing extra is
        // sent otherwise.
        if (player.method_31549().field_7479) {
            player.method_31549().field_7479 = false;
            player.method_7355();
        }
        // Other players within 112 blocks learn the anchor so they can draw the web.
        broadcastWebPullState(player, true, validatedAnchor);
    }

    /**
     * Per-tick pull update. It cancels the pull when the player no longer qualifies or a swing
     * started, ends it near the anchor, far away or at age 9, and otherwise blends the velocity
     * toward a launch aimed at the anchor.
     */
    private static void updateServerWebPull(class_3222 player) {
        if (player == null) return;
        WebPullState state = activeWebPulls.get(player.method_5667());
        if (state == null) return;

        // Unlike a swing, a pull also ends when method_5765 is true.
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

        // A swing always wins over a pull.
        if (activeWebSwings.containsKey(player.method_5667())) {
            stopWebPull(player, true);
            return;
        }

        // Distances are measured from 0.95 above the feet, the same body-center offset a swing
        // uses.
        class_243 start = player.method_19538().method_1031(0.0, 0.95, 0.0);
        class_243 anchorVector = state.anchor.method_1020(start);
        double distance = anchorVector.method_1033();
        // Ends within 2.4 blocks of the anchor, or if the player is over 68 away, 8 more than the
        // 60-block start limit.
        if (distance <= WEB_PULL_STOP_DISTANCE || distance > 68.0) {
            stopWebPull(player, true);
            return;
        }

        // Age rises before both checks, so the first update is age 1 and the release happens on
        // the ninth update.
        state.age++;
        if (state.age >= WEB_PULL_RELEASE_TICK) {
            stopWebPull(player, true);
            return;
        }

        if (state.age < WEB_PULL_ATTACH_DELAY_TICKS) {
            // Primeiros ticks do puxão: ainda sem impulso.
            player.method_5875(false);
            return;
        }

        // Horizontal distance to the anchor. Below 0.001 there is no horizontal direction and only
        // the vertical push remains.
        double horizontalDistance = Math.sqrt(anchorVector.field_1352 * anchorVector.field_1352 + anchorVector.field_1350 * anchorVector.field_1350);
        class_243 horizontalDir;
        if (horizontalDistance > 0.001) {
            horizontalDir = new class_243(anchorVector.field_1352 / horizontalDistance, 0.0, anchorVector.field_1350 / horizontalDistance);
        } else {
            horizontalDir = class_243.field_1353;
        }

        // Three weights clamped into 0..1: distance over 60, height of the anchor above the body
        // center over 28, and the horizontal share of the distance.
        double distanceStrength = Math.max(0.0, Math.min(1.0, distance / 60.0));
        double heightStrength = Math.max(0.0, Math.min(1.0, Math.max(0.0, anchorVector.field_1351) / 28.0));
        double horizontalBias = Math.max(0.0, Math.min(1.0, horizontalDistance / Math.max(distance, 0.001)));

        // A velocidade horizontal diminui quando a âncora é quase vertical; a vertical cresce com a
        // distância e a altura da âncora.
        double horizontalSpeed = (0.52 + 0.62 * distanceStrength) * (0.28 + 0.72 * horizontalBias);
        // Example: an anchor 30 away and 18 up (horizontal 24) gives weights 0.5, 0.64 and 0.8, so
        // horizontal speed is (0.52+0.31)×(0.28+0.576) ≈ 0.71 and vertical speed 1.18+0.29+0.24 ≈
        // 1.71.
        double verticalSpeed = 1.18 + 0.58 * distanceStrength + 0.38 * heightStrength;

        class_243 targetVelocity = horizontalDir.method_1021(horizontalSpeed)
                .method_1031(0.0, verticalSpeed, 0.0);
        class_243 current = player.method_18798();
        // Keeps 28% of the current velocity and takes 72% of the target. Starting from rest in the
        // example above this gives about 0.51 horizontal and 1.23 vertical, which passes every
        // clamp below.
        class_243 launchVelocity = current.method_1021(0.28).method_1019(targetVelocity.method_1021(0.72));

        // The upward speed never drops below 1.05, even with the anchor mostly off to the side.
        if (launchVelocity.field_1351 < 1.05) {
            launchVelocity = new class_243(launchVelocity.field_1352, 1.05, launchVelocity.field_1350);
        }
        double horizontalLengthAfter = Math.sqrt(launchVelocity.field_1352 * launchVelocity.field_1352 + launchVelocity.field_1350 * launchVelocity.field_1350);
        // Horizontal speed is capped at 1.35 by scaling x and z only, so the climb is kept.
        if (horizontalLengthAfter > 1.35) {
            double scale = 1.35 / horizontalLengthAfter;
            launchVelocity = new class_243(launchVelocity.field_1352 * scale, launchVelocity.field_1351, launchVelocity.field_1350 * scale);
        }
        double lengthAfter = launchVelocity.method_1033();
        // Total speed is capped at 3.20 by scaling the whole vector after the horizontal cap.
        if (lengthAfter > 3.20) {
            launchVelocity = launchVelocity.method_1021(3.20 / lengthAfter);
        }

        // Switched on only for the push ticks. stopWebPull switches it off again unless a swing is
        // running.
        player.method_5875(true);
        player.method_18799(launchVelocity);
        // field_6017 is zeroed on every push tick, so a pull that ends in the air starts its fall
        // count from zero.
        player.field_6017 = 0.0f;
        player.field_6037 = true;
    }

    /**
     * Removes the pull state and resets field_6017. It restores method_5875(false) unless a swing
     * is active, since the swing keeps it on. Does nothing if no pull was running, so repeated
     * stops are harmless.
     */
    private static void stopWebPull(class_3222 player, boolean broadcast) {
        if (player == null) return;
        WebPullState state = activeWebPulls.remove(player.method_5667());
        if (state == null) return;

        if (!activeWebSwings.containsKey(player.method_5667())) {
            player.method_5875(false);
        }
        player.field_6017 = 0.0f;
        player.field_6037 = true;
        // A stop request from the client is also broadcast; the zero vector passed along is never
        // written, because only an active state carries an anchor.
        if (broadcast) {
            broadcastWebPullState(player, false, class_243.field_1353);
        }
    }

    /**
     * Sends the pull state to every other player within 112 blocks, comparing squared distances.
     * The payload is the player UUID, the active flag, then the anchor x, y, z only when active.
     */
    private static void broadcastWebPullState(class_3222 player, boolean active, class_243 anchor) {
        if (player == null || !(player.method_37908() instanceof class_3218 serverLevel)) return;
        for (class_3222 viewer : serverLevel.method_18456()) {
            // The pulling player is skipped.
            if (viewer == player || viewer.method_5858(player) > 112.0 * 112.0) continue;
            class_2540 data = PacketByteBufs.create();
            data.method_10797(player.method_5667());
            data.writeBoolean(active);
            if (active) {
                data.writeDouble(anchor.field_1352);
                data.writeDouble(anchor.field_1351);
                data.writeDouble(anchor.field_1350);
            }
            ServerPlayNetworking.send(viewer, new class_2960("rallato", "web_pull_state"), data);
        }
    }

    /**
     * Starts a yank. A running cooldown resends the remaining ticks so the client display corrects
     * itself. Any other refusal sends 0. Success sets the 80-tick cooldown and broadcasts the
     * target.
     */
    private static void startWebYank(class_3222 player, UUID requestedTargetUuid) {
        if (player == null || requestedTargetUuid == null) return;

        // The cooldown is checked before anything else, so even a request the player could not
        // otherwise make gets the real remaining time back.
        int cooldown = webYankCooldowns.getOrDefault(player.method_5667(), 0);
        if (cooldown > 0) {
            syncWebYankCooldown(player, cooldown);
            return;
        }

        // A running pull blocks a yank; a swing does not.
        if (!canUseSpiderPowers(player)
                || player.method_7325()
                || player.method_6128()
                || player.method_5681()
                || player.method_5799()
                || !player.method_5805()
                || activeWebPulls.containsKey(player.method_5667())) {
            syncWebYankCooldown(player, 0);
            return;
        }

        // On start the target must be within 22 blocks and inside the look cone; while holding,
        // updateServerWebYank allows 28 with no cone.
        class_1309 target = getValidWebYankTarget(player, requestedTargetUuid, true);
        if (target == null) {
            syncWebYankCooldown(player, 0);
            return;
        }

        UUID playerUuid = player.method_5667();
        // State and cooldown are written only after a valid target is found, so failed requests
        // cost nothing.
        activeWebYanks.put(playerUuid, new WebYankState(target.method_5667()));
        webYankCooldowns.put(playerUuid, WEB_YANK_COOLDOWN_TICKS);
        syncWebYankCooldown(player, WEB_YANK_COOLDOWN_TICKS);
        broadcastWebYankState(player, true, target.method_5667());
    }

    /**
     * Resolves the UUID in the player's level and keeps a living, non-spectator entity other than
     * the player. The distance runs from the eyes to the center of the target's box, and line of
     * sight is required. With requireLookDirection the limit is 22 blocks and the target must be
     * within the look cone; without it the limit is 28.
     */
    private static class_1309 getValidWebYankTarget(class_3222 player, UUID targetUuid, boolean requireLookDirection) {
        if (player == null || targetUuid == null) return null;
        if (!(player.method_37908() instanceof class_3218 serverLevel)) return null;

        // method_14190 looks the entity up by UUID in this level only, so targets in other
        // dimensions resolve to null.
        class_1297 targetEntity = serverLevel.method_14190(targetUuid);
        if (!(targetEntity instanceof class_1309 target) || target == player || !target.method_5805() || target.method_7325()) {
            return null;
        }

        double distance = player.method_33571().method_1022(target.method_5829().method_1005());
        double maxDistance = requireLookDirection ? WEB_YANK_MAX_RANGE : WEB_YANK_BREAK_RANGE;
        if (distance > maxDistance) return null;
        if (!player.method_6057(target)) return null;

        if (requireLookDirection) {
            class_243 look = player.method_5720();
            class_243 toTarget = target.method_5829().method_1005().method_1020(player.method_33571());
            if (look.method_1027() <= 1.0E-4 || toTarget.method_1027() <= 1.0E-4) return null;
            double dot = look.method_1029().method_1026(toTarget.method_1029());
            // A dot of 0.78 is a cone of about 39 degrees around the look direction.
            if (dot < 0.78) return null;
        }

        return target;
    }

    /**
     * Per-tick yank. It revalidates player and target, ends at age 9 or once the target reaches
     * the carry point, and otherwise sets the target's velocity toward a point in front of the
     * player.
     */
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

        // The start-time look check is dropped here, so the player may turn away while dragging.
        class_1309 target = getValidWebYankTarget(player, state.targetUuid, false);
        if (target == null) {
            stopWebYank(player, true);
            return;
        }

        if (player.method_33571().method_1022(target.method_5829().method_1005()) > WEB_YANK_BREAK_RANGE) {
            stopWebYank(player, true);
            return;
        }

        // Age 1 only attaches, ages 2 to 8 drag, and age 9 releases.
        state.age++;
        if (state.age >= WEB_YANK_RELEASE_TICK) {
            stopWebYank(player, true);
            return;
        }
        if (state.age < WEB_YANK_ATTACH_DELAY_TICKS) return;

        // The target's point is 45% up its height, so tall and short mobs are both aimed near
        // their middle.
        class_243 targetCenter = target.method_19538().method_1031(0.0, target.method_17682() * 0.45, 0.0);
        // Horizontal look only. When the player looks straight up or down, +Z is used as a
        // fallback so the carry point still exists.
        class_243 lookH = new class_243(player.method_5720().field_1352, 0.0, player.method_5720().field_1350);
        if (lookH.method_1027() <= 1.0E-4) {
            lookH = new class_243(0.0, 0.0, 1.0);
        } else {
            lookH = lookH.method_1029();
        }

        // Carry point 1.35 blocks ahead of the feet along the flat look and 0.75 up; the target is
        // pulled there, not onto the player.
        class_243 carryPoint = player.method_19538().method_1019(lookH.method_1021(1.35)).method_1031(0.0, 0.75, 0.0);
        class_243 toCarryPoint = carryPoint.method_1020(targetCenter);
        double dist = toCarryPoint.method_1033();
        if (dist <= WEB_YANK_STOP_DISTANCE) {
            stopWebYank(player, true);
            return;
        }

        // Unit direction from the target to the carry point, used for all three velocity parts.
        class_243 dir = toCarryPoint.method_1029();
        // Knockback resistance is read from the attribute and clamped into 0..1.
        double knockbackResistance = Math.max(0.0, Math.min(1.0, target.method_26825(class_5134.field_23718)));
        // Wider targets move slower: the scale is 1.15 / width, clamped into 0.48..1, with widths
        // below 0.6 treated as 0.6.
        double widthScale = Math.max(0.48, Math.min(1.0, 1.15 / Math.max(0.6, target.method_17681())));
        double massDamping = 1.0 - knockbackResistance * 0.55;
        // Speed = clamp(dist × 0.24, 0.62, 1.72) × width scale × (1 − resistance × 0.55). At
        // distance 6, width 0.6 and no resistance this gives 1.44; at width 1.4 and full
        // resistance, 1.44 × 0.82 × 0.45 ≈ 0.53.
        double speed = Math.max(0.62, Math.min(1.72, dist * 0.24)) * widthScale * massDamping;

        class_243 current = target.method_18798();
        double targetY = dir.field_1351 * speed;
        // A grounded target gets an extra 0.18 upward so it leaves the ground instead of being
        // dragged along it.
        if (target.method_24828()) {
            targetY += 0.18;
        }
        // Vertical speed is clamped into −0.18..0.58, so a target pulled from far below cannot be
        // flung high.
        targetY = Math.max(-0.18, Math.min(0.58, targetY));

        // Keeps 16% of the target's horizontal speed and 12% of its vertical speed and adds the
        // pull on top, so each tick mostly replaces its motion.
        target.method_18800(
                current.field_1352 * 0.16 + dir.field_1352 * speed,
                current.field_1351 * 0.12 + targetY,
                current.field_1350 * 0.16 + dir.field_1350 * speed
        );
        target.field_6037 = true;
        // field_6037 and field_6007 are both set on the target, the same pair set wherever this
        // class moves another entity directly.
        target.field_6007 = true;
    }

    /**
     * Removes the yank state and broadcasts the release if asked. The cooldown is not touched, so
     * ending early still costs the full 80 ticks.
     */
    private static void stopWebYank(class_3222 player, boolean broadcast) {
        if (player == null) return;
        WebYankState removed = activeWebYanks.remove(player.method_5667());
        if (removed == null) return;

        if (broadcast) {
            broadcastWebYankState(player, false, null);
        }
    }

    /**
     * Sends the yank state to every player within 112 blocks, the yanking player included. The
     * payload is the player UUID, the active flag, then the target UUID only when active and
     * non-null.
     */
    private static void broadcastWebYankState(class_3222 player, boolean active, UUID targetUuid) {
        if (player == null || !(player.method_37908() instanceof class_3218 serverLevel)) return;

        for (class_3222 viewer : serverLevel.method_18456()) {
            if (viewer.method_5858(player) > 112.0 * 112.0) continue;
            class_2540 data = PacketByteBufs.create();
            data.method_10797(player.method_5667());
            data.writeBoolean(active);
            if (active && targetUuid != null) {
                data.method_10797(targetUuid);
            }
            ServerPlayNetworking.send(viewer, new class_2960("rallato", "web_yank_state"), data);
        }
    }

    /**
     * Sends the remaining yank cooldown to the player alone as one varint, with negatives raised
     * to 0.
     */
    private static void syncWebYankCooldown(class_3222 player, int ticks) {
        if (player == null) return;
        class_2540 data = PacketByteBufs.create();
        data.method_10804(Math.max(0, ticks));
        ServerPlayNetworking.send(player, new class_2960("rallato", "web_yank_cooldown"), data);
    }

    /**
     * Returns the player's resource, creating a full one on first use.
     */
    private static WebBarrageResourceState getWebBarrageResource(class_3222 player) {
        return webBarrageResources.computeIfAbsent(player.method_5667(), uuid -> new WebBarrageResourceState());
    }

    /**
     * Per tick: lowers the fire cooldown, then, unless charges are full, adds one recharge tick,
     * with one charge back every 30 ticks and a sync each time. No entry means no shot has been
     * fired yet, and nothing happens.
     */
    private static void updateServerWebBarrageResource(class_3222 player) {
        if (player == null) return;
        WebBarrageResourceState state = webBarrageResources.get(player.method_5667());
        if (state == null) return;

        if (state.fireCooldownTicks > 0) {
            state.fireCooldownTicks--;
        }

        // At full charges the recharge timer stays at 0, so the first charge spent later takes a
        // full 30 ticks to return.
        if (state.charges >= WEB_BARRAGE_MAX_CHARGES) {
            state.charges = WEB_BARRAGE_MAX_CHARGES;
            state.rechargeTicks = 0;
            return;
        }

        // Only a completed charge is synced, not every recharge tick, which keeps packets to one
        // per 30 ticks.
        state.rechargeTicks++;
        if (state.rechargeTicks >= WEB_BARRAGE_RECHARGE_TICKS) {
            state.rechargeTicks = 0;
            state.charges = Math.min(WEB_BARRAGE_MAX_CHARGES, state.charges + 1);
            syncWebBarrageResource(player, state);
        }
    }

	/**
	 * Fires one barrage shot. It checks powers and state, spends a charge, casts the ray, damages
	 * and stacks the bind on a hit entity, plays the shot sound, and broadcasts the shot to
	 * players within 96 blocks.
	 */
	private static void fireWebBarrage(class_3222 player, boolean rightHand) {
		if (player == null || !(player.method_37908() instanceof class_3218 level)) {
			return;
		}
		// A running pull or venom punch blocks shots, as do the same movement states that cancel
		// the other web moves.
		if (!canUseSpiderPowers(player)
				|| !player.method_5805()
				|| player.method_7325()
				|| player.method_6128()
				|| player.method_5681()
				|| player.method_5799()
				|| player.method_5765()
				|| activeWebPulls.containsKey(player.method_5667())
				|| activeVenomPunches.containsKey(player.method_5667())) {
			return;
		}
		WebBarrageResourceState resource = getWebBarrageResource(player);
		// A refused shot still syncs, so a client that fired too early sees the real charges.
		if (resource.fireCooldownTicks > 0 || resource.charges <= 0) {
			syncWebBarrageResource(player, resource);
			return;
		}
		// The charge is spent before the ray is cast, so a shot that hits nothing still costs one.
		resource.charges--;
		resource.fireCooldownTicks = WEB_BARRAGE_FIRE_COOLDOWN_TICKS;
		// Firing restarts the recharge timer. Shooting every 3 ticks therefore never regains a
		// charge, and recharge begins only after 30 quiet ticks.
		resource.rechargeTicks = 0;
		syncWebBarrageResource(player, resource);
		WebBarrageHit hit = raycastWebBarrage(player, level);
		int bindStacks = 0;
		UUID targetUuid = null;
		// Block hits and misses deal no damage and add no stacks; bindStacks stays 0 in the
		// broadcast.
		if (hit.target != null) {
			targetUuid = hit.target.method_5667();
			hit.target.method_5643(player.method_48923().method_48802(player), WEB_BARRAGE_DAMAGE);
			bindStacks = applyWebBarrageStack(hit.target);
		}
		// The sound comes from 1.35 above the feet; left-hand shots use a slightly higher pitch
		// (1.14 against 1.08).
		level.method_43128(null,
			player.method_23317(),
			player.method_23318() + 1.35D,
			player.method_23321(),
			WEB_SHOOT_SOUND,
			class_3419.field_15248,
			0.78f,
			rightHand ? 1.08f : 1.14f);
		// The broadcast carries the server's hit result, so every client draws the web to the same
		// end point.
		broadcastWebBarrageShot(level, player, rightHand, targetUuid, hit.hitPosition, hit.hitBlock, bindStacks);
	}

	/**
	 * Casts a block ray up to 22 blocks, then tests living entities whose boxes, grown by 0.3,
	 * cross the ray up to the block. The nearest one in line of sight wins. Otherwise the block
	 * hit is returned, or the full-range end point.
	 */
	private static WebBarrageHit raycastWebBarrage(class_3222 player, class_3218 level) {
		class_243 start = player.method_33571();
		class_243 look = player.method_5720();
		// A zero look vector gives a hit at the eyes with no target.
		if (look.method_1027() <= 0.0001D) {
			return new WebBarrageHit(null, start, false);
		}
		look = look.method_1029();
		class_243 fullEnd = start.method_1019(look.method_1021(WEB_BARRAGE_RANGE));
		class_3965 blockHit = level.method_17742(new class_3959(start, fullEnd, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
		// Any ray result other than field_1333 counts as a block hit, and its distance becomes the
		// limit for entity hits.
		boolean hasBlockHit = blockHit.method_17783() != class_239.class_240.field_1333;
		double blockDistance = hasBlockHit ? start.method_1022(blockHit.method_17784()) : WEB_BARRAGE_RANGE;
		// The entity ray stops at the block, so entities behind a wall cannot be hit.
		class_243 entityRayEnd = start.method_1019(look.method_1021(blockDistance));
		// Search box = the ray's bounds grown by 1 on every side, wide enough for the 0.3 growth
		// of the entity boxes.
		class_238 searchBox = new class_238(
			Math.min(start.field_1352, entityRayEnd.field_1352) - 1.0D,
			Math.min(start.field_1351, entityRayEnd.field_1351) - 1.0D,
			Math.min(start.field_1350, entityRayEnd.field_1350) - 1.0D,
			Math.max(start.field_1352, entityRayEnd.field_1352) + 1.0D,
			Math.max(start.field_1351, entityRayEnd.field_1351) + 1.0D,
			Math.max(start.field_1350, entityRayEnd.field_1350) + 1.0D
		);
		class_1309 bestTarget = null;
		class_243 bestHitPosition = null;
		// Starts just past the block distance, so an entity exactly at the wall face still wins
		// over the block.
		double bestDistance = blockDistance + 0.001D;
		for (class_1309 target : level.method_8390(class_1309.class, searchBox, entity -> entity != player && entity.method_5805() && !entity.method_7325())) {
			// Clip of the ray against the grown box; an empty result means the ray misses this
			// entity.
			Optional<class_243> intersection = target.method_5829().method_1014(WEB_BARRAGE_HITBOX_INFLATE).method_992(start, entityRayEnd);
			if (intersection.isEmpty()) {
				continue;
			}
			double distance = start.method_1022(intersection.get());
			// Only strictly nearer hits replace the best one, so of two hits at equal distance the
			// first one found is kept.
			if (distance >= bestDistance || distance > WEB_BARRAGE_RANGE) {
				continue;
			}
			// Line of sight is checked last, only for entities that would otherwise win.
			if (!player.method_6057(target)) {
				continue;
			}
			bestTarget = target;
			bestHitPosition = intersection.get();
			bestDistance = distance;
		}
		if (bestTarget != null && bestHitPosition != null) {
			return new WebBarrageHit(bestTarget, bestHitPosition, false);
		}
		if (hasBlockHit) {
			return new WebBarrageHit(null, blockHit.method_17784(), true);
		}
		return new WebBarrageHit(null, fullEnd, false);
	}

	/**
	 * Adds one stack, up to 8, refreshes the 100-tick bind, and applies field_5909 for 105 ticks.
	 * The amplifier goes by stacks: 1–2 give 0, 3–4 give 2, 5–6 give 4, 7 gives 8, and 8 gives 20
	 * plus a 30-tick root. Returns the stack count for the broadcast.
	 */
	private static int applyWebBarrageStack(class_1309 target) {
		if (target == null || !target.method_5805()) {
			return 0;
		}
		// The bind state is keyed by target, so a bound target hit by a second shooter keeps its
		// stacks.
		WebBarrageBindState state = webBarrageBindStates.computeIfAbsent(target.method_5667(), uuid -> new WebBarrageBindState(target));
		// Capped at 8, so every hit after the eighth re-roots the target and resends the root
		// packet.
		state.stacks = Math.min(8, state.stacks + 1);
		// Each hit restarts the bind time, so stacks last as long as hits keep coming at least
		// every 100 ticks.
		state.remainingTicks = WEB_BARRAGE_BIND_DURATION_TICKS;
		int amplifier;
		if (state.stacks <= 2) {
			amplifier = 0;
		} else if (state.stacks <= 4) {
			amplifier = 2;
		} else if (state.stacks <= 6) {
			amplifier = 4;
		} else if (state.stacks == 7) {
			amplifier = 8;
		} else {
			// Full stacks root the target in place
			amplifier = 20;
			state.rootTicks = WEB_BARRAGE_ROOT_TICKS;
			// Player targets also get the root duration by packet.
			if (target instanceof class_3222 targetPlayer) {
				class_2540 rootBuf = PacketByteBufs.create();
				rootBuf.method_10804(WEB_BARRAGE_ROOT_TICKS);
				ServerPlayNetworking.send(targetPlayer, new class_2960("rallato", "web_barrage_root"), rootBuf);
			}
		}
		// 105 ticks, five more than the bind time. The effect therefore outlasts the last refresh
		// of the bind slightly.
		target.method_6092(new class_1293(class_1294.field_5909, 105, amplifier, false, false, false));
		return state.stacks;
	}

	/**
	 * Runs once per server tick after the player loop. It drops binds on dead or removed targets,
	 * counts the bind down, holds rooted targets in place and drops expired binds.
	 */
	private static void updateWebBarrageBindStates() {
		Iterator<Map.Entry<UUID, WebBarrageBindState>> iterator = webBarrageBindStates.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, WebBarrageBindState> entry = iterator.next();
			WebBarrageBindState state = entry.getValue();
			class_1309 target = state.target;
			// A dead or removed target drops its bind at once, so the map holds no stale entity
			// references.
			if (target == null || !target.method_5805() || target.method_31481()) {
				iterator.remove();
				continue;
			}
			state.remainingTicks--;
			if (state.rootTicks > 0) {
				class_243 movement = target.method_18798();
				// While rooted, horizontal speed and any upward speed are zeroed, but falling is
				// kept, so a rooted target in the air still drops.
				target.method_18800(0.0D, Math.min(0.0D, movement.field_1351), 0.0D);
				target.field_6037 = true;
				target.field_6007 = true;
				state.rootTicks--;
			}
			// The bind ends when its time runs out, even if root ticks remain.
			if (state.remainingTicks <= 0) {
				iterator.remove();
			}
		}
	}

	/**
	 * Sends the barrage resource to its owner. The order is charges, max charges, recharge ticks
	 * so far, then the recharge period, all as varints.
	 */
	private static void syncWebBarrageResource(class_3222 player, WebBarrageResourceState state) {
		if (player == null || state == null) {
			return;
		}
		class_2540 buf = PacketByteBufs.create();
		buf.method_10804(Math.max(0, state.charges));
		buf.method_10804(WEB_BARRAGE_MAX_CHARGES);
		buf.method_10804(Math.max(0, state.rechargeTicks));
		buf.method_10804(WEB_BARRAGE_RECHARGE_TICKS);
		ServerPlayNetworking.send(player, new class_2960("rallato", "web_barrage_resource"), buf);
	}

	/**
	 * Sends one shot to every player within 96 blocks of the shooter, the shooter included.
	 */
	private static void broadcastWebBarrageShot(class_3218 level, class_3222 shooter, boolean rightHand,
							 UUID targetUuid, class_243 hitPosition, boolean hitBlock, int bindStacks) {
		if (level == null || shooter == null || hitPosition == null) {
			return;
		}
		for (class_3222 viewer : level.method_18456()) {
			if (viewer.method_5858(shooter) > 96.0D * 96.0D) {
				continue;
			}
			class_2540 buf = PacketByteBufs.create();
			buf.method_10797(shooter.method_5667());
			buf.writeBoolean(rightHand);
			// Wire order: shooter UUID, right hand, has-target flag, hit-block flag, target UUID
			// only when present, hit x, y, z, stacks and the bind duration. Readers must follow
			// the same order.
			buf.writeBoolean(targetUuid != null);
			buf.writeBoolean(hitBlock);
			if (targetUuid != null) {
				buf.method_10797(targetUuid);
			}
			buf.writeDouble(hitPosition.field_1352);
			buf.writeDouble(hitPosition.field_1351);
			buf.writeDouble(hitPosition.field_1350);
			buf.method_10804(Math.max(0, bindStacks));
			buf.method_10804(WEB_BARRAGE_BIND_DURATION_TICKS);
			ServerPlayNetworking.send(viewer, new class_2960("rallato", "web_barrage_shot_fx"), buf);
		}
	}

	/**
	 * Resolves the UUID in the player's level and keeps a living, non-spectator entity other than
	 * the player. Range is the squared center-to-center distance against maxRange², and line of
	 * sight is required.
	 */
	private static class_1309 getValidVenomPunchTarget(class_3222 player, UUID targetUuid, double maxRange) {
		if (player == null || targetUuid == null || !(player.method_37908() instanceof class_3218 serverLevel)) {
			return null;
		}
		class_1297 entity = serverLevel.method_14190(targetUuid);
		if (!(entity instanceof class_1309 target) || target == player || !target.method_5805() || target.method_7325()) {
			return null;
		}
		if (player.method_5858(target) > maxRange * maxRange) {
			return null;
		}
		if (!player.method_6057(target)) {
			return null;
		}
		return target;
	}

	/**
	 * Marks a target for the venom punch. It needs usable powers and no cooldown, clears any
	 * earlier mark, gives the target the marker effect and method_5834(true), and starts the
	 * 60-tick mark timer.
	 */
	private static void markVenomPunchTarget(class_3222 player, UUID targetUuid) {
		if (player == null || targetUuid == null) {
			return;
		}
		if (!canUseSpiderPowers(player) || venomPunchCooldowns.getOrDefault(player.method_5667(), 0) > 0) {
			return;
		}
		class_1309 target = getValidVenomPunchTarget(player, targetUuid, VENOM_PUNCH_LOCK_RANGE);
		if (target == null) {
			return;
		}
		// Only one mark per player; the old target loses its marker before the new one gets it.
		clearVenomPunchMark(player);
		target.method_5834(true);
		// The marker runs 70 ticks, ten longer than the mark, so the mark's expiry removes it
		// rather than the effect running out first.
		target.method_6092(new class_1293(class_1294.field_5912, 70, 0, false, true, false));
		venomPunchMarkedTargets.put(player.method_5667(), targetUuid);
		venomPunchMarkTimers.put(player.method_5667(), VENOM_PUNCH_MARK_TICKS);
	}

	/**
	 * Forgets the player's mark and timer and, if the target still exists in the player's level,
	 * removes the marker effect and calls method_5834(false).
	 */
	private static void clearVenomPunchMark(class_3222 player) {
		if (player == null) {
			return;
		}
		UUID ownerUuid = player.method_5667();
		UUID targetUuid = venomPunchMarkedTargets.remove(ownerUuid);
		venomPunchMarkTimers.remove(ownerUuid);
		// The maps are cleared even when the target cannot be found, so a stale mark never blocks
		// a new one.
		if (targetUuid == null || !(player.method_37908() instanceof class_3218 level)) {
			return;
		}
		class_1297 entity = level.method_14190(targetUuid);
		if (entity instanceof class_1309 target) {
			target.method_6016(class_1294.field_5912);
			target.method_5834(false);
		}
	}

	/**
	 * Starts a venom punch on the marked target. A running cooldown resends it, a player who
	 * cannot use the powers loses the mark, and a UUID that differs from the mark is ignored. On
	 * success it consumes the mark, sets the 120-tick cooldown and takes the first dash step.
	 */
	private static void startVenomPunch(class_3222 player, UUID targetUuid) {
		if (player == null || targetUuid == null) {
			return;
		}
		int currentCooldown = venomPunchCooldowns.getOrDefault(player.method_5667(), 0);
		if (currentCooldown > 0) {
			syncVenomPunchCooldown(player, currentCooldown);
			return;
		}
		// A running pull blocks a punch start.
		if (!canUseSpiderPowers(player) || player.method_7325() || player.method_6128() || player.method_5681() || player.method_5799() || !player.method_5805()
				|| activeWebPulls.containsKey(player.method_5667())) {
			clearVenomPunchMark(player);
			return;
		}
		// The request must name the marked target. A mismatch returns without touching the mark,
		// so the client can still punch the right one.
		UUID marked = venomPunchMarkedTargets.get(player.method_5667());
		if (marked == null || !marked.equals(targetUuid)) {
			return;
		}
		class_1309 target = getValidVenomPunchTarget(player, targetUuid, VENOM_PUNCH_LOCK_RANGE);
		if (target == null) {
			clearVenomPunchMark(player);
			return;
		}
		// The mark is consumed as soon as the punch starts, which also removes the target's marker
		// effect.
		clearVenomPunchMark(player);
		activeVenomPunches.put(player.method_5667(), new VenomPunchState(targetUuid));
		venomPunchCooldowns.put(player.method_5667(), VENOM_PUNCH_COOLDOWN_TICKS);
		syncVenomPunchCooldown(player, VENOM_PUNCH_COOLDOWN_TICKS);
		// The first dash step is taken now, so the dash starts on the same tick as the request.
		guideVenomPunchTowardsTarget(player, target);
		if (player.method_37908() instanceof class_3218 level) {
			level.method_43128(null, player.method_23317(), player.method_23318() + 1.25D, player.method_23321(),
					class_3417.field_14891, class_3419.field_15248, 0.34f, 1.72f);
		}
	}

	/**
	 * Per-tick punch. It cancels on an invalid player or target, steers the dash for ages 1 to 7,
	 * strikes once at age 8, and removes the state at age 22.
	 */
	private static void updateServerVenomPunch(class_3222 player) {
		if (player == null) {
			return;
		}
		VenomPunchState state = activeVenomPunches.get(player.method_5667());
		if (state == null) {
			return;
		}
		if (!canUseSpiderPowers(player) || player.method_7325() || player.method_6128() || player.method_5681() || player.method_5799() || !player.method_5805()) {
			activeVenomPunches.remove(player.method_5667());
			return;
		}
		// The 14-block lock range applies while dashing; the impact itself rechecks at 4.6.
		class_1309 target = getValidVenomPunchTarget(player, state.targetUuid, VENOM_PUNCH_LOCK_RANGE);
		if (target == null) {
			activeVenomPunches.remove(player.method_5667());
			return;
		}
		state.age++;
		// Steering stops once the impact is resolved, so the player is not dragged through the
		// target.
		if (!state.impactResolved && state.age < VENOM_PUNCH_HIT_TICK) {
			guideVenomPunchTowardsTarget(player, target);
		}
		if (!state.impactResolved && state.age >= VENOM_PUNCH_HIT_TICK) {
			state.impactResolved = true;
			executeVenomPunchImpact(player, state.targetUuid);
		}
		// Ages 9 to 21 only keep the state alive so that starting another punch stays blocked
		// until 22; the cooldown blocks it anyway.
		if (state.age >= VENOM_PUNCH_ANIMATION_TICKS) {
			activeVenomPunches.remove(player.method_5667());
		}
	}

	/**
	 * Sets the player's velocity toward the target. Within 1.85 blocks horizontally it brakes to
	 * 18% and caps vertical speed at 0.08. Otherwise it dashes at 1.48 per tick with a vertical
	 * part set by the height gap.
	 */
	private static void guideVenomPunchTowardsTarget(class_3222 player, class_1309 target) {
		if (player == null || target == null || !target.method_5805()) {
			return;
		}
		class_243 horizontal = new class_243(target.method_23317() - player.method_23317(), 0.0D, target.method_23321() - player.method_23321());
		double horizontalDistance = horizontal.method_1033();
		// Braking near the target keeps the dash from overshooting before the hit at age 8.
		if (horizontalDistance <= VENOM_PUNCH_DASH_STOP_DISTANCE) {
			class_243 current = player.method_18798();
			player.method_18800(current.field_1352 * 0.18D, Math.min(current.field_1351, 0.08D), current.field_1350 * 0.18D);
			player.field_6007 = true;
			player.field_6037 = true;
			return;
		}
		// Guards the normalization when the positions coincide; the braking branch above normally
		// catches this first.
		if (horizontal.method_1027() <= 0.0001D) {
			return;
		}
		class_243 direction = horizontal.method_1029();
		double heightDifference = target.method_23318() - player.method_23318();
		double verticalPower;
		// A target no more than 0.75 higher gives no lift: 0 on the ground, or the current
		// vertical speed clamped into −0.20..0.10 in the air.
		if (heightDifference <= 0.75D) {
			verticalPower = player.method_24828() ? 0.0D : Math.max(-0.20D, Math.min(0.10D, player.method_18798().field_1351));
		} else {
			// A higher target gives lift 0.24 + gap × 0.18, clamped into 0.28..0.82; a 2-block gap
			// gives 0.60.
			verticalPower = Math.max(0.28D, Math.min(0.82D, 0.24D + heightDifference * 0.18D));
		}
		// Horizontal speed is replaced, not blended, so each dash tick aims straight at the
		// target's current position.
		player.method_18800(direction.field_1352 * VENOM_PUNCH_DASH_SPEED, verticalPower, direction.field_1350 * VENOM_PUNCH_DASH_SPEED);
		player.field_6007 = true;
		player.field_6037 = true;
		player.field_6017 = 0.0f;
	}

	/**
	 * Resolves the hit. The target must now be within 4.6 and in sight, or the punch misses with
	 * only a sound. On a hit it deals 10 damage, knocks the target back, applies two 18-tick
	 * effects, starts the stun and sends effect packets and sounds.
	 */
	private static void executeVenomPunchImpact(class_3222 player, UUID targetUuid) {
		if (player == null || targetUuid == null || !(player.method_37908() instanceof class_3218 level)) {
			return;
		}
		// The tighter 4.6 range means a target that escaped the dash is missed.
		class_1309 target = getValidVenomPunchTarget(player, targetUuid, VENOM_PUNCH_RANGE);
		if (target == null) {
			level.method_43128(null, player.method_23317(), player.method_23318() + 1.15D, player.method_23321(),
					class_3417.field_14706, class_3419.field_15248, 0.42f, 1.25f);
			return;
		}
		// The center is read before the knockback moves the target, so the impact effect appears
		// where the blow landed.
		class_243 targetCenter = target.method_5829().method_1005();
		target.method_5643(player.method_48923().method_48802(player), VENOM_PUNCH_DAMAGE);
		class_243 horizontal = new class_243(target.method_23317() - player.method_23317(), 0.0D, target.method_23321() - player.method_23321());
		// A target on the player's own x and z has no push direction, so the flat look is used
		// instead.
		if (horizontal.method_1027() <= 0.0001D) {
			class_243 look = player.method_5720();
			horizontal = new class_243(look.field_1352, 0.0D, look.field_1350);
		}
		// Only normalized when non-zero; a straight-down look leaves a zero push and only the lift
		// applies.
		if (horizontal.method_1027() > 0.0001D) {
			horizontal = horizontal.method_1029();
		}
		double resistance = Math.max(0.0D, Math.min(1.0D, target.method_26825(class_5134.field_23718)));
		// Knockback resistance cuts the push by up to 70%; at resistance 1 the push is 1.28 × 0.30
		// ≈ 0.38.
		double push = VENOM_PUNCH_KNOCKBACK * (1.0D - resistance * 0.70D);
		class_243 current = target.method_18798();
		// Keeps 30% of the target's horizontal speed. Vertical speed is at least 0.34, or a
		// quarter of its current upward speed if that is larger.
		target.method_18800(current.field_1352 * 0.30D + horizontal.field_1352 * push,
				Math.max(current.field_1351 * 0.25D, VENOM_PUNCH_LIFT),
				current.field_1350 * 0.30D + horizontal.field_1350 * push);
		target.field_6037 = true;
		target.field_6007 = true;
		// Two short effects at amplifiers 10 and 6 for 18 ticks, about as long as the 2-tick delay
		// plus the 12-tick stun.
		target.method_6092(new class_1293(class_1294.field_5909, 18, 10, false, false, false));
		target.method_6092(new class_1293(class_1294.field_5901, 18, 6, false, false, false));
		// The stun starts after the knockback, so its 2-tick delay lets the target fly before
		// being frozen.
		applyVenomPunchStun(target);
		broadcastVenomPunchImpactFx(level, player, target, targetCenter);
		level.method_43128(null, target.method_23317(), target.method_23318() + target.method_17682() * 0.45D, target.method_23321(),
				class_3417.field_14956, class_3419.field_15248, 0.60f, 1.62f);
		level.method_43128(null, target.method_23317(), target.method_23318() + target.method_17682() * 0.45D, target.method_23321(),
				class_3417.field_14840, class_3419.field_15248, 0.95f, 0.82f);
	}

	/**
	 * Starts or replaces a stun on the target. Mobs are frozen by the per-tick update through
	 * method_5977, and player targets get the timing by packet.
	 */
	private static void applyVenomPunchStun(class_1309 target) {
		if (target == null || !target.method_5805()) {
			return;
		}
		// Replacing a stun first restores the mob's flag. Without this, the new state would record
		// the stun's own true as the mob's original value and leave the mob frozen forever.
		VenomStunState previous = activeVenomStuns.remove(target.method_5667());
		if (previous != null && previous.target instanceof class_1308 oldMob && !previous.previousNoAi) {
			oldMob.method_5977(false);
		}
		// The new state reads the mob's current no-AI flag in its constructor, after the restore
		// above.
		activeVenomStuns.put(target.method_5667(), new VenomStunState(target, VENOM_PUNCH_STUN_DELAY_TICKS, VENOM_PUNCH_STUN_TICKS));
		// Player targets are also sent the delay and duration.
		if (target instanceof class_3222 targetPlayer) {
			class_2540 stunBuf = PacketByteBufs.create();
			stunBuf.method_10804(VENOM_PUNCH_STUN_DELAY_TICKS);
			stunBuf.method_10804(VENOM_PUNCH_STUN_TICKS);
			ServerPlayNetworking.send(targetPlayer, new class_2960("rallato", "venom_punch_stun"), stunBuf);
		}
	}

	/**
	 * Runs once per server tick. Each stun waits its delay, then for 12 ticks sets the mob's no-AI
	 * flag and zeroes horizontal and upward speed, then restores the flag unless the mob had it
	 * set before the stun.
	 */
	private static void updateVenomPunchStuns() {
		Iterator<Map.Entry<UUID, VenomStunState>> iterator = activeVenomStuns.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, VenomStunState> entry = iterator.next();
			VenomStunState state = entry.getValue();
			class_1309 target = state.target;
			// A dead or removed target is cleaned up at once, and its flag is restored the same
			// way as at a normal end.
			if (target == null || !target.method_5805() || target.method_31481()) {
				if (target instanceof class_1308 mob && !state.previousNoAi) {
					mob.method_5977(false);
				}
				iterator.remove();
				continue;
			}
			// The delay uses up whole ticks; during them the target moves freely.
			if (state.delayTicks > 0) {
				state.delayTicks--;
				continue;
			}
			// The end is checked before freezing, so exactly remainingTicks frozen ticks happen.
			if (state.remainingTicks <= 0) {
				if (target instanceof class_1308 mob && !state.previousNoAi) {
					mob.method_5977(false);
				}
				iterator.remove();
				continue;
			}
			// The flag is set again on every frozen tick, not only once.
			if (target instanceof class_1308 mob) {
				mob.method_5977(true);
			}
			// Falling is kept while frozen; only horizontal speed and upward speed are removed.
			class_243 movement = target.method_18798();
			target.method_18800(0.0D, Math.min(0.0D, movement.field_1351), 0.0D);
			target.field_6037 = true;
			target.field_6007 = true;
			state.remainingTicks--;
		}
	}

	/**
	 * Sends the punch effect to every player in the level, with no distance limit, unlike the web
	 * broadcasts.
	 */
	private static void broadcastVenomPunchImpactFx(class_3218 serverLevel, class_3222 attacker, class_1309 target, class_243 impactCenter) {
		if (serverLevel == null || attacker == null || target == null || impactCenter == null) {
			return;
		}
		for (class_3222 viewer : serverLevel.method_18456()) {
			class_2540 fxBuf = PacketByteBufs.create();
			fxBuf.method_10797(attacker.method_5667());
			fxBuf.method_10797(target.method_5667());
			fxBuf.writeDouble(impactCenter.field_1352);
			fxBuf.writeDouble(impactCenter.field_1351);
			fxBuf.writeDouble(impactCenter.field_1350);
			ServerPlayNetworking.send(viewer, new class_2960("rallato", "venom_punch_impact_fx"), fxBuf);
		}
	}

	/**
	 * Sends the remaining punch cooldown to the player alone as one varint, with negatives raised
	 * to 0.
	 */
	private static void syncVenomPunchCooldown(class_3222 player, int cooldownTicks) {
		if (player == null) {
			return;
		}
		class_2540 buf = PacketByteBufs.create();
		buf.method_10804(Math.max(0, cooldownTicks));
		ServerPlayNetworking.send(player, new class_2960("rallato", "venom_punch_cooldown"), buf);
	}

    /**
     * Fixed UUID of the serum's +4 max-health modifier. restorePersistentSuperSoldier also looks
     * for it to adopt players whose serum was never written to the saved data.
     */
    private static final UUID SUPER_SOLDIER_HEALTH_UUID = UUID.fromString("52733d14-3862-4f16-b873-195c9725f171");

    /**
     * Inicia o estado de Web Swing no servidor para um jogador.
     * Valida: distância do alvo, bloco atingido pela linha de visão, poderes ativos.
     * Registra âncora e corda, desativa gravidade e zera a distância de queda.
     */
    private static void startWebSwing(class_3222 player, class_243 requestedAnchor) {
        // Unlike a pull, a swing is not refused while another swing or pull is running; the new
        // state overwrites the old swing, and the pull update then cancels the pull.
        if (player == null || requestedAnchor == null || !(player.method_37908() instanceof class_3218 level)) {
            return;
        }
        if (!canUseSpiderPowers(player)) {
            return;
        }
        class_243 eyePosition = player.method_33571();
        double directDistance = eyePosition.method_1022(requestedAnchor);
        // Anchors closer than 2.5 blocks are refused, a smaller floor than the 3 a pull uses.
        if (directDistance < 2.5 || directDistance > WEB_SWING_MAX_RANGE) {
            return;
        }
        class_243 toRequested = requestedAnchor.method_1020(eyePosition);
        if (toRequested.method_1027() <= 0.0001) {
            return;
        }
        // The ray ends 0.2 past the requested point, so it reaches the surface that point lies on.
        class_243 validationEnd = requestedAnchor.method_1019(toRequested.method_1029().method_1021(0.2));
        class_3965 serverHit = level.method_17742(new class_3959(
            eyePosition,
            validationEnd,
            class_3959.class_3960.field_17558,
            class_3959.class_242.field_1348,
            player
        ));
        // Only a block hit is accepted, as in startWebPull.
        if (serverHit.method_17783() != class_239.class_240.field_1332) {
            return;
        }
        class_243 validatedAnchor = serverHit.method_17784();
        // 0.64 = 0.8², so the server's anchor must lie within 0.8 of the client's; the server's
        // point is the one stored.
        if (validatedAnchor.method_1025(requestedAnchor) > 0.64) {
            return;
        }
        class_243 playerCenter = player.method_19538().method_1031(0.0, 0.95, 0.0);
        // Rope length = distance from the body center to the anchor, clamped into 4..16. A start
        // 10 blocks away stores 10.
        double ropeLength = Math.max(WEB_SWING_MIN_ROPE_LENGTH, Math.min(WEB_SWING_MAX_ROPE_LENGTH, playerCenter.method_1022(validatedAnchor)));
        activeWebSwings.put(player.method_5667(), new WebSwingState(validatedAnchor, ropeLength));
        // method_5875(true) is switched on at once here, unlike a pull, which waits out its attach
        // delay.
        player.method_5875(true);
        if (player.method_31549().field_7479) {
            player.method_31549().field_7479 = false;
            player.method_7355();
        }
        player.field_6017 = 0.0F;
        // Other players within 112 blocks learn the anchor to draw the web.
        broadcastWebSwingState(player, true, validatedAnchor);
    }

    /**
     * Para Web Swing e limpa estado servidor.
     */
    private static void stopWebSwing(class_3222 player, boolean giveReleaseBoost) {
        if (player == null) {
            return;
        }
        // Does nothing when no swing is active, so repeated stop packets are harmless.
        WebSwingState removed = activeWebSwings.remove(player.method_5667());
        if (removed == null) {
            return;
        }
        // Always switched back to false, even if a pull is running; stopWebPull is the only stop
        // that checks the other motion first.
        player.method_5875(false);
        player.field_6017 = 0.0F;
        // The zero anchor is not sent; only active messages carry coordinates.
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
        // Unlike a pull, a swing does not end when method_5681 or method_5765 is true.
        if (!player.method_5805() || player.method_7325() || player.method_6128() || player.method_5799()) {
            stopWebSwing(player, false);
            return;
        }
        if (!canUseSpiderPowers(player)) {
            stopWebSwing(player, false);
            return;
        }
        // Reapplied on every swing tick, so method_5875 stays true and field_7479 stays clear for
        // the whole swing.
        player.method_5875(true);
        if (player.method_31549().field_7479) {
            player.method_31549().field_7479 = false;
            player.method_7355();
        }
        class_243 center = player.method_19538().method_1031(0.0, 0.95, 0.0);
        // The swing breaks if the body center gets more than 92 blocks from the anchor, 12 more
        // than the 80-block start limit.
        if (center.method_1022(state.anchor) > 92.0) {
            stopWebSwing(player, false);
            return;
        }
        // field_6017 is zeroed every tick, so a swing that is let go high up starts the fall count
        // from zero.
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
            // 12544 is 112², the same range the pull and yank broadcasts use.
            if (viewer == player || viewer.method_5858(player) > 12544.0) {
                continue;
            }
            class_2540 buf = PacketByteBufs.create();
            buf.method_10797(player.method_5667());
            buf.writeBoolean(active);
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
        if (player == null || player.method_37908().field_9236) {
            return;
        }
        // hasSpiderPowers also reads the player tag and saved data, so stored powers block the
        // serum even when the memory set is empty.
        if (hasSpiderPowers(player)) {
            player.method_7353(class_2561.method_43470("§cO Soro do Super Soldado é incompatível com os poderes da aranha."), true);
            return;
        }
        UUID id = player.method_5667();
        superSoldiers.add(id);
        // 40 grace ticks cover the first tick, when the five effects are not on yet. Without them
        // the removal check would strip the serum at once.
        superSoldierBlockedGraceTicks.put(id, 40);
        // Written to the world save as well, so restorePersistentSuperSoldier brings the serum
        // back after a restart.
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
        // A player who still carries the serum health modifier but has no saved entry is added to
        // the saved data, so serum granted before the save existed is not lost.
        boolean hasLegacySerumHealthModifier = maxHealth != null
            && maxHealth.method_6199(SUPER_SOLDIER_HEALTH_UUID) != null;
        if (!data.contains(playerUuid) && hasLegacySerumHealthModifier) {
            data.add(playerUuid);
        }
        if (data.contains(playerUuid)) {
            // Set.add returns true only when the player is new to the set. The grace is therefore
            // given once per restore, not every tick.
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

        // Five 40-tick effects reapplied every tick, so they never run out while the serum is
        // unblocked. The same five are tested by shouldRemoveSuperSoldierAfterEffectClear.
        player.method_6092(new class_1293(class_1294.field_5904, 40, 1, false, false, false));
        player.method_6092(new class_1293(class_1294.field_5910, 40, 2, false, false, false));
        player.method_6092(new class_1293(class_1294.field_5913, 40, 1, false, false, false));
        player.method_6092(new class_1293(class_1294.field_5907, 40, 1, false, false, false));
        player.method_6092(new class_1293(class_1294.field_5924, 40, 0, false, false, false));
        // Added once, keyed by SUPER_SOLDIER_HEALTH_UUID; the 4 points go to method_6025 only on
        // that first tick.
        if (maxHealth != null && maxHealth.method_6199(SUPER_SOLDIER_HEALTH_UUID) == null) {
            maxHealth.method_26837(new class_1322(
                SUPER_SOLDIER_HEALTH_UUID,
                "Super Soldier Health Bonus",
                4.0,
                class_1322.class_1323.field_6328
            ));
            player.method_6025(4.0F);
        }
    }

    /**
     * Remove os 5 efeitos Super Soldier ativos.
     */
    private static void removeSuperSoldierEffects(class_3222 player) {
        // Removes all five effects at once, so once the grace is gone
        // shouldRemoveSuperSoldierAfterEffectClear returns true; callers must set a grace first
        // unless removal is wanted.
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
        // Same pattern as the other health removals: drop the modifier, then lower current health
        // to the new maximum.
        class_1324 maxHealth = player.method_5996(class_5134.field_23716);
        if (maxHealth != null && maxHealth.method_6199(SUPER_SOLDIER_HEALTH_UUID) != null) {
            maxHealth.method_6200(SUPER_SOLDIER_HEALTH_UUID);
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
        superSoldierBlockedGraceTicks.remove(id);
        if (player.method_37908() instanceof class_3218 serverLevel) {
            SuperSoldierSavedData.get(serverLevel).remove(id);
        }
        // Pending shield throws and slams are cleared too, so nothing queued fires after the serum
        // is gone.
        activeShieldThrows.remove(id);
        shieldThrowPitch.remove(id);
        shieldThrowYaw.remove(id);
        activeSlams.remove(id);
        activeSlamLocks.remove(id);
        slamWasAirborne.remove(id);
        // The effects and the health bonus are removed last, after all serum state is cleared.
        removeSuperSoldierEffects(player);
        removeSuperSoldierHealthBonus(player);
    }

    /**
     * Calcula se Super Soldier deve ser removido.
     * Só após expirar o período de carência e sem nenhum dos efeitos ativos.
     */
    private static boolean shouldRemoveSuperSoldierAfterEffectClear(class_3222 player) {
        // Any grace left blocks removal, whatever the effects show.
        if (superSoldierBlockedGraceTicks.getOrDefault(player.method_5667(), 0) > 0) {
            return false;
        }
        // Removal needs all five effects gone at once. The tick handler refreshes them every tick,
        // so on an unblocked player that only happens when something else cleared them.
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
        // A name outside this list is dropped by broadcastPlayerAnimation, so a new animation must
        // be added here before clients receive it.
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
            || "web_barrage_left".equals(animationName) || "venom_punch".equals(animationName)
            || "web_pull".equals(animationName) || "web_zip_air_flip".equals(animationName)
            || "web_zip_side_spin".equals(animationName) || "web_swing_side_twist".equals(animationName)
            || "web_swing_one_leg_tuck".equals(animationName) || "spider_landing".equals(animationName);
    }

    /**
     * Broadcast animação para os demais jogadores do mundo.
     * Envia packet com ID, nome animação, duração, prioridade.
     */
    private static void broadcastPlayerAnimation(class_3222 player, String animationName, int durationTicks, int priority) {
        if (player == null || !(player.method_37908() instanceof class_3218 level)) {
            return;
        }
        // The allowlist check comes before any packet is built.
        if (!isAllowedSyncedPlayerAnimation(animationName)) {
            return;
        }
        // Duration is clamped into 1..1200 ticks and priority into 1..2000, so a bad client value
        // cannot send zero or huge numbers.
        int safeDurationTicks = Math.max(1, Math.min(1200, durationTicks));
        int safePriority = Math.max(1, Math.min(2000, priority));
        // Sent to every other player in the level, with no distance limit.
        for (class_3222 viewer : level.method_18456()) {
            if (viewer == player) {
                continue;
            }
            class_2540 animationBuf = PacketByteBufs.create();
            animationBuf.method_10797(player.method_5667());
            // Wire order is UUID, name, duration, priority; the sync_player_animation receiver
            // reads priority before duration, so the two orders differ.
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
        // Sent to every other player in the level, with only the player's UUID.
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
        // The set is checked again at hit time, so taking off a piece during the 7-tick delay
        // cancels the slash.
        if (!isWearingFullBlackPanther(player)) {
            return;
        }
        class_243 eyePosition = player.method_33571();
        class_243 lookDirection = player.method_5720().method_1029();
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14706, class_3419.field_15248, 1.0F, 0.75F);
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14840, class_3419.field_15248, 0.35F, 1.6F);
        // Seven particle points 0.45 apart, up to 3.15 blocks ahead, starting 0.35 below the eyes
        // and rising 0.035 per step.
        for (int i = 1; i <= 7; i++) {
            class_243 particlePosition = eyePosition
                .method_1019(lookDirection.method_1021(0.45 * i))
                .method_1031(0.0, -0.35 + i * 0.035, 0.0);
            level.method_14199(class_2398.field_11227, particlePosition.field_1352, particlePosition.field_1351, particlePosition.field_1350, 1, 0.02, 0.02, 0.02, 0.0);
            level.method_14199(class_2398.field_11214, particlePosition.field_1352, particlePosition.field_1351, particlePosition.field_1350, 4, 0.15, 0.15, 0.15, 0.02);
        }
        // Search box = the player's box grown by 3.2 horizontally and 1 vertically, then shifted
        // 3.2 along the look, so it reaches about 6.4 blocks forward.
        class_238 slashArea = player.method_5829()
            .method_1009(3.2, 1.0, 3.2)
            .method_18804(lookDirection.method_1021(3.2));
        List<class_1309> targets = level.method_8390(class_1309.class, slashArea, candidate ->
            candidate != player && candidate.method_5805() && !candidate.method_7325()
        );
        // Nearest first, so the three-hit cap takes the three closest aligned targets.
        targets.sort(Comparator.comparingDouble(candidate -> candidate.method_5858(player)));
        int hitCount = 0;
        for (class_1309 entity : targets) {
            class_243 targetPosition = entity.method_33571();
            class_243 toTarget = targetPosition.method_1020(eyePosition);
            if (toTarget.method_1027() <= 0.0001) {
                continue;
            }
            double alignment = lookDirection.method_1026(toTarget.method_1029());
            // Alignment 0.35 is a cone of about 70 degrees from the look, measured to each
            // target's eyes.
            if (alignment < 0.35) {
                continue;
            }
            entity.method_5643(player.method_48923().method_48802(player), BLACK_PANTHER_CLAW_SLASH_DAMAGE);
            // Knockback 0.85 along the look direction, plus a 0.12 lift.
            entity.method_6005(0.85, -lookDirection.field_1352, -lookDirection.field_1350);
            entity.method_18799(entity.method_18798().method_1031(0.0, 0.12, 0.0));
            entity.field_6037 = true;
            level.method_14199(class_2398.field_11205, entity.method_23317(), entity.method_23318() + entity.method_17682() * 0.55, entity.method_23321(), 12, 0.25, 0.35, 0.25, 0.12);
            hitCount++;
            // The loop stops after three hits; more distant aligned targets take nothing.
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
        // Clamped into 0..100 before sending, so the display never shows more than full.
        int clampedCharge = Math.max(0, Math.min(BLACK_PANTHER_KINETIC_MAX_CHARGE, charge));
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(clampedCharge);
        ServerPlayNetworking.send(player, new class_2960("rallato", "black_panther_kinetic_charge"), buf);
    }

    /**
     * Valida se target ainda é alvo válido para Pounce.
     */
    private static class_1309 getValidBlackPantherPounceTarget(class_3222 player, UUID targetUuid) {
        // Unlike the yank and venom checks, line of sight is not required; only existence, state
        // and the 26-block range are checked.
        if (player == null || targetUuid == null || !(player.method_37908() instanceof class_3218 level)) {
            return null;
        }
        class_1297 targetEntity = level.method_14190(targetUuid);
        if (!(targetEntity instanceof class_1309 target)) {
            return null;
        }
        if (target == player || !target.method_5805() || target.method_7325()) {
            return null;
        }
        // Squared distance against 26², measured between entity positions.
        double maxRangeSqr = BLACK_PANTHER_POUNCE_LOCK_RANGE * BLACK_PANTHER_POUNCE_LOCK_RANGE;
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
        // The marker is only stripped when the target still resolves in the player's level; the
        // map entries are removed either way.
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
        // The old mark is cleared first, so one player never has two marked targets.
        clearBlackPantherPounceMark(player);
        target.method_5834(true);
        // 70-tick marker against the 60-tick mark timer; the timer's expiry removes it.
        target.method_6092(new class_1293(class_1294.field_5912, 70, 0, false, true, false));
        blackPantherPounceMarkedTargets.put(player.method_5667(), targetUuid);
        blackPantherPounceMarkTimers.put(player.method_5667(), BLACK_PANTHER_POUNCE_MARK_TICKS);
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
        // Height gap measured feet to feet.
        double heightDifference = target.method_23318() - player.method_23318();
        class_243 direction;
        // A target no more than 0.75 above moves the player horizontally only; a higher one is
        // aimed eye to eye so the direction also tilts upward.
        if (heightDifference <= 0.75) {
            class_243 horizontalDirection = new class_243(
                target.method_23317() - player.method_23317(),
                0.0,
                target.method_23321() - player.method_23321()
            );
            // A target on the player's own x and z gives no direction; the pounce skips steering
            // that tick.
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
        // The vertical part comes from calculateBlackPantherPounceVerticalPower; direction only
        // sets x and z, scaled by 1.75.
        double verticalPower = calculateBlackPantherPounceVerticalPower(player, target, direction);
        player.method_18800(direction.field_1352 * BLACK_PANTHER_POUNCE_SPEED, verticalPower, direction.field_1350 * BLACK_PANTHER_POUNCE_SPEED);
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
        // Same feet-to-feet gap as in the steering.
        double heightDifference = target.method_23318() - player.method_23318();
        if (heightDifference <= 0.75) {
            // In the air with the target more than 0.75 below, the dive is gap × 0.22, clamped
            // into −0.75..0; a 3-block drop gives −0.66.
            if (!player.method_24828() && heightDifference < -0.75) {
                return Math.max(-0.75, Math.min(0.0, heightDifference * 0.22));
            }
            if (player.method_24828()) {
                return 0.0;
            }
            return Math.max(-0.25, Math.min(0.12, player.method_18798().field_1351));
        }
        // A target 2 blocks higher gives 0.34 + 0.44 = 0.78.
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
        // The target is revalidated at hit time, so a target that died or got beyond 26 blocks
        // makes the hit do nothing.
        class_1309 target = getValidBlackPantherPounceTarget(player, targetUuid);
        if (target == null) {
            return;
        }
        class_243 eyePosition = player.method_33571();
        class_243 targetPosition = target.method_33571();
        class_243 toTarget = targetPosition.method_1020(eyePosition);
        if (toTarget.method_1027() <= 0.0001) {
            return;
        }
        // Direction from the player's eyes to the target's eyes; it sets both the knockback and
        // the extra push.
        class_243 attackDirection = toTarget.method_1029();
        // Effects at 55% of the target's height.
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
        // 12 damage to the main target, knockback 1.65 along the attack direction, then 0.75 more
        // push and 0.45 lift added to its velocity.
        target.method_5643(player.method_48923().method_48802(player), BLACK_PANTHER_POUNCE_DAMAGE);
        target.method_6005(1.65, -attackDirection.field_1352, -attackDirection.field_1350);
        target.method_18799(target.method_18798().method_1031(
            attackDirection.field_1352 * 0.75,
            0.45,
            attackDirection.field_1350 * 0.75
        ));
        target.field_6037 = true;
        // Splash area = the target's box grown by 1.4. Everything else alive in it takes a smaller
        // hit.
        class_238 impactArea = target.method_5829().method_1014(1.4);
        // The attacker and the main target are both excluded, so the target is never hit twice.
        level.method_8390(class_1309.class, impactArea, entity ->
                entity != player && entity != target && entity.method_5805() && !entity.method_7325()
            )
            .forEach(entity -> {
                // Splash damage is 5.3999996 with half the knockback and lift of the main hit.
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
        // Clamped first, so out-of-range charges still map to tier 0 or 5.
        int clamped = Math.max(0, Math.min(BLACK_PANTHER_KINETIC_MAX_CHARGE, charge));
        if (clamped <= 0) return 0;
        if (clamped < 25) return 1;
        if (clamped < 50) return 2;
        if (clamped < 75) return 3;
        if (clamped < 100) return 4;
        return 5;
    }

	private static void absorbBlackPantherKineticDamage(class_3222 player, float damageTaken) {
		// Ignored unless the full set is worn and some damage was taken.
		if (player == null || damageTaken <= 0.0F || !isWearingFullBlackPanther(player)) {
			return;
		}

		UUID playerUuid = player.method_5667();
		int oldCharge = blackPantherKineticCharges.getOrDefault(playerUuid, 0);
		// Gain = ceil(damage × 12), at least 1. Taking 2.5 damage gives 30 charge; 0.05 damage
		// gives ceil(0.6) = 1.
		int chargeGain = Math.max(1, (int) Math.ceil(damageTaken * BLACK_PANTHER_KINETIC_CHARGE_PER_DAMAGE));
		// Capped at 100. From 90, a gain of 30 reaches 100, not 120.
		int newCharge = Math.min(BLACK_PANTHER_KINETIC_MAX_CHARGE, oldCharge + chargeGain);
		// Already at 100 means no change, so no sync, particles or sound.
		if (newCharge == oldCharge) {
			return;
		}

		blackPantherKineticCharges.put(playerUuid, newCharge);
		syncBlackPantherKineticCharge(player, newCharge);

		if (player.method_37908() instanceof class_3218 serverLevel) {
			// Particle count = 4 + gain / 4, capped at 18; a gain of 30 gives 11.
			int absorptionParticles = Math.min(18, 4 + chargeGain / 4);
			serverLevel.method_14199(class_2398.field_23190, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), absorptionParticles, 0.34D, 0.55D, 0.34D, 0.06D);
			// From 50 charge on, a second particle type is added.
			if (newCharge >= 50) {
				serverLevel.method_14199(class_2398.field_11249, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), Math.min(10, 2 + chargeGain / 6), 0.28D, 0.48D, 0.28D, 0.02D);
			}

			// A pulse only plays when the gain crosses a tier line. Going from 90 to 100 moves
			// from tier 4 to tier 5 and plays the tier-5 pulse.
			int oldTier = getBlackPantherKineticTier(oldCharge);
			int newTier = getBlackPantherKineticTier(newCharge);
			if (newTier > oldTier) {
				spawnBlackPantherKineticTierPulse(player, newCharge, newTier);
			}
		}
	}

	/**
	 * One-off effect when the charge enters a new tier. Particle count and spread grow by tier
	 * (tier 2: 18 and 0.45, up to tier 5: 70 and 0.95); tiers 3 and up add a second particle, and
	 * tier 5 uses a different sound.
	 */
	private static void spawnBlackPantherKineticTierPulse(class_3222 player, int charge, int tier) {
		if (player == null || !(player.method_37908() instanceof class_3218 serverLevel)) {
			return;
		}

		int particleCount = switch (tier) {
			case 2 -> 18;
			case 3 -> 28;
			case 4 -> 42;
			case 5 -> 70;
			default -> 10;
		};
		double spread = switch (tier) {
			case 2 -> 0.45D;
			case 3 -> 0.58D;
			case 4 -> 0.72D;
			case 5 -> 0.95D;
			default -> 0.35D;
		};

		// Vertical spread is 85% of horizontal; particle speed goes from 0.06 to 0.10 at tier 4
		// and up.
		serverLevel.method_14199(class_2398.field_23190, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), particleCount, spread, spread * 0.85D, spread, tier >= 4 ? 0.10D : 0.06D);
		if (tier >= 3) {
			serverLevel.method_14199(class_2398.field_11216, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), tier == 5 ? 32 : 12 + tier * 3, spread * 0.75D, spread * 0.60D, spread * 0.75D, 0.035D);
		}
		// Tiers below 5 raise volume by 0.08 and pitch by 0.12 per tier; tier 5 plays a louder,
		// lower sound.
		serverLevel.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), tier == 5 ? class_3417.field_14703 : class_3417.field_14627, class_3419.field_15248, tier == 5 ? 0.95F : 0.45F + tier * 0.08F, tier == 5 ? 0.75F : 1.20F + tier * 0.12F);
	}

	/**
	 * Constant charge aura. Higher tiers emit more often and with more particles, using the
	 * player's field_6012 counter as a clock.
	 */
	private static void spawnBlackPantherKineticAura(class_3222 player, int charge) {
		if (player == null || !(player.method_37908() instanceof class_3218 serverLevel)) {
			return;
		}

		int tier = getBlackPantherKineticTier(charge);
		if (tier <= 0) {
			return;
		}

		// Higher tiers emit more often
		int interval = switch (tier) {
			case 1 -> 20;
			case 2 -> 12;
			case 3 -> 7;
			case 4 -> 4;
			case 5 -> 2;
			default -> 20;
		};
		// Emits only when field_6012 is a multiple of the interval: every 20 ticks at tier 1,
		// every 7 at tier 3, every 2 at tier 5.
		if (player.field_6012 % interval != 0) {
			return;
		}

		// Tier 3 emits 3 particles every 7 ticks, about 8.6 per second; tier 5 emits 7 every 2
		// ticks, 70 per second.
		int portalCount = switch (tier) {
			case 1 -> 1;
			case 2 -> 2;
			case 3 -> 3;
			case 4 -> 5;
			case 5 -> 7;
			default -> 1;
		};
		// Spread grows with tier: tier 1 gives 0.275 horizontal and 0.40 vertical, tier 5 gives
		// 0.495 and 0.64.
		double horizontalSpread = 0.22D + tier * 0.055D;
		double verticalSpread = 0.34D + tier * 0.060D;
		serverLevel.method_14199(tier >= 3 ? class_2398.field_23190 : class_2398.field_11214, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), portalCount, horizontalSpread, verticalSpread, horizontalSpread, tier >= 4 ? 0.025D : 0.012D);
		// Tiers 3 and up add a second particle on their own, slower clock: every 4 ticks at tier
		// 5, every 8 at tiers 3 and 4.
		if (tier >= 3 && player.field_6012 % (tier == 5 ? 4 : 8) == 0) {
			serverLevel.method_14199(class_2398.field_11249, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), tier == 5 ? 4 : 2, horizontalSpread * 0.8D, verticalSpread * 0.8D, horizontalSpread * 0.8D, 0.0D);
		}
		// Tiers 4 and 5 add a third particle every 10 or 5 ticks.
		if (tier >= 4 && player.field_6012 % (tier == 5 ? 5 : 10) == 0) {
			serverLevel.method_14199(class_2398.field_11216, player.method_23317(), player.method_23318() + 0.95D, player.method_23321(), tier == 5 ? 3 : 1, 0.24D, 0.42D, 0.24D, 0.015D);
		}
	}

	/**
	 * Draws a flat ring of particles around center with the given radius; higher tiers use more
	 * points and denser effects.
	 */
	private static void spawnBlackPantherKineticShockwave(class_3218 serverLevel, class_243 center, double radius, int tier) {
		if (serverLevel == null || center == null || radius <= 0.0D) {
			return;
		}

		// Ring of particles around the center
		int points = 18 + tier * 8;
		// 18 + 8 × tier points, so tier 1 draws 26 and tier 5 draws 58, spaced evenly around the
		// circle.
		for (int i = 0; i < points; i++) {
			double angle = (Math.PI * 2.0D) * i / points;
			double x = center.field_1352 + Math.cos(angle) * radius;
			double z = center.field_1350 + Math.sin(angle) * radius;
			// Two particles per point from tier 4 up, one below that.
			serverLevel.method_14199(class_2398.field_23190, x, center.field_1351, z, tier >= 4 ? 2 : 1, 0.06D, 0.05D, 0.06D, 0.02D);
			if (tier >= 3 && i % 2 == 0) {
				serverLevel.method_14199(class_2398.field_11216, x, center.field_1351 + 0.08D, z, 1, 0.04D, 0.04D, 0.04D, 0.01D);
			}
		}
	}

	/**
	 * Releases stored charge as an area blast. Radius, damage and knockback grow with charge;
	 * sounds, particles and one to three shockwave rings scale with tier. Every other living
	 * entity within the radius is hit, with damage falling off with distance.
	 */
	private static void executeBlackPantherKineticBurst(class_3222 player, int charge) {
		if (player == null || !(player.method_37908() instanceof class_3218 serverLevel)) {
			return;
		}
		if (!isWearingFullBlackPanther(player)) {
			return;
		}

		// The caller resets the charge before calling, so this only sees the value passed in.
		int clampedCharge = Math.max(0, Math.min(BLACK_PANTHER_KINETIC_MAX_CHARGE, charge));
		if (clampedCharge <= 0) {
			return;
		}

		int tier = getBlackPantherKineticTier(clampedCharge);
		double chargeRatio = clampedCharge / 100.0D;
		// Radius = 2.6 + 3.6 × charge / 100. At charge 50: 4.4.
		double burstRadius = 2.6D + (3.6D * chargeRatio);
		// Base damage = 3 + 0.17 × charge. At charge 50: 11.5; at 100: 20.
		float burstDamage = 3.0F + (clampedCharge * 0.17F);
		// At charge 50 the horizontal push is 1.35 and the lift 0.41.
		double burstKnockback = 0.35D + (chargeRatio * 2.00D);
		double verticalKnockback = 0.20D + (chargeRatio * 0.42D);
		int baseParticles = switch (tier) {
			case 1 -> 24;
			case 2 -> 42;
			case 3 -> 68;
			case 4 -> 96;
			case 5 -> 140;
			default -> 20;
		};
		double spread = 0.48D + chargeRatio * 0.9D;
		double particleSpeed = 0.025D + chargeRatio * 0.12D;

		serverLevel.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14703, class_3419.field_15248, 0.55F + (float) chargeRatio * 0.65F, tier == 5 ? 0.62F : 0.85F);
		serverLevel.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15152, class_3419.field_15248, 0.25F + (float) chargeRatio * 0.55F, 1.75F - (float) chargeRatio * 0.45F);
		serverLevel.method_14199(class_2398.field_23190, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), baseParticles, spread, spread * 0.7D, spread, particleSpeed);
		serverLevel.method_14199(class_2398.field_11216, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), Math.max(10, baseParticles / 2), spread * 0.88D, spread * 0.62D, spread * 0.88D, particleSpeed * 0.72D);
		if (tier >= 2) {
			serverLevel.method_14199(class_2398.field_11249, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 8 + tier * 6, spread * 0.72D, spread * 0.52D, spread * 0.72D, 0.025D);
		}

		// The inner ring, at 52% of the radius, is always drawn; tier 3 adds one at 82% and tier 5
		// one at the full radius.
		spawnBlackPantherKineticShockwave(serverLevel, player.method_19538().method_1031(0.0D, 0.18D, 0.0D), burstRadius * 0.52D, tier);
		if (tier >= 3) {
			spawnBlackPantherKineticShockwave(serverLevel, player.method_19538().method_1031(0.0D, 0.22D, 0.0D), burstRadius * 0.82D, tier);
		}
		if (tier == 5) {
			spawnBlackPantherKineticShockwave(serverLevel, player.method_19538().method_1031(0.0D, 0.26D, 0.0D), burstRadius, tier);
			serverLevel.method_14199(class_2398.field_11236, player.method_23317(), player.method_23318() + 0.85D, player.method_23321(), 2, 0.20D, 0.18D, 0.20D, 0.0D);
		}

		// The box is grown by the radius horizontally and 0.65 × radius vertically. The distance
		// check below then trims it to a sphere.
		class_238 burstArea = player.method_5829().method_1009(burstRadius, burstRadius * 0.65D, burstRadius);
		serverLevel.method_18467(class_1309.class, burstArea).forEach(entity -> {
			if (entity == player || !entity.method_5805() || entity.method_7325()) {
				return;
			}

			double distance = entity.method_5739(player);
			// Measured between entity positions; anything beyond the radius is skipped even inside
			// the box.
			if (distance > burstRadius) {
				return;
			}

			// Damage falls off with distance from the player
			double distanceMultiplier = Math.max(0.30D, 1.0D - (distance / burstRadius));
			// Multiplier = max(0.30, 1 − d / r), damage = base × (0.58 + 0.72 × multiplier), at
			// least 2. At charge 50, a target at distance 0 takes 14.95, one at 2.2 takes 10.81,
			// one at the edge 9.15.
			float finalDamage = Math.max(2.0F, (float) (burstDamage * (0.58D + distanceMultiplier * 0.72D)));
			entity.method_5643(player.method_48923().method_48802(player), finalDamage);

			// Pushed away from the player's position; only the horizontal part is normalized.
			class_243 pushDirection = entity.method_19538().method_1020(player.method_19538());
			class_243 horizontalPush = new class_243(pushDirection.field_1352, 0.0D, pushDirection.field_1350);
			// A target on the player's own x and z gets lift only.
			if (horizontalPush.method_1027() > 0.0001D) {
				horizontalPush = horizontalPush.method_1029().method_1021(burstKnockback);
				entity.method_18799(entity.method_18798().method_1031(horizontalPush.field_1352, verticalKnockback, horizontalPush.field_1350));
			} else {
				entity.method_18799(entity.method_18798().method_1031(0.0D, verticalKnockback, 0.0D));
			}
			entity.field_6037 = true;

			serverLevel.method_14199(class_2398.field_23190, entity.method_23317(), entity.method_23318() + entity.method_17682() * 0.55D, entity.method_23321(), 10 + tier * 4, 0.30D, 0.36D, 0.30D, 0.07D + chargeRatio * 0.05D);
			if (tier >= 3) {
				serverLevel.method_14199(class_2398.field_11216, entity.method_23317(), entity.method_23318() + entity.method_17682() * 0.55D, entity.method_23321(), 6 + tier * 2, 0.24D, 0.30D, 0.24D, 0.055D);
			}
		});
	}

	/**
	 * Sends the faceplate state to every player in the level, the owner included, with no range
	 * limit.
	 */
	private static void broadcastMarkIIIHelmetFaceplateState(class_3222 sourcePlayer, boolean open) {
		if (sourcePlayer == null || !(sourcePlayer.method_37908() instanceof class_3218 serverLevel)) {
			return;
		}

		for (class_3222 viewer : serverLevel.method_18456()) {
			class_2540 stateBuf = PacketByteBufs.create();
			stateBuf.method_10797(sourcePlayer.method_5667());
			stateBuf.writeBoolean(open);
			ServerPlayNetworking.send(viewer, new class_2960("rallato", "mark_iii_faceplate_state"), stateBuf);
		}
	}

	/**
	 * Records the faceplate state and always broadcasts it. The sounds play only when the state
	 * actually changed and playSound is true.
	 */
	private static void setMarkIIIHelmetFaceplateState(class_3222 player, boolean open, boolean playSound) {
		if (player == null) {
			return;
		}

		UUID playerUuid = player.method_5667();
		// The old state is read before the set changes, to tell a real change from a repeat.
		boolean wasOpen = openMarkIIIHelmetFaceplates.contains(playerUuid);
		if (open) {
			openMarkIIIHelmetFaceplates.add(playerUuid);
		} else {
			openMarkIIIHelmetFaceplates.remove(playerUuid);
		}

		// A repeat still broadcasts, so a client that missed the earlier packet catches up, but it
		// makes no sound.
		if (wasOpen == open) {
			broadcastMarkIIIHelmetFaceplateState(player, open);
			return;
		}

		broadcastMarkIIIHelmetFaceplateState(player, open);

		// Closing because the helmet was removed passes playSound false, so that close is silent.
		if (!playSound || !(player.method_37908() instanceof class_3218 serverLevel)) {
			return;
		}

		// Opening and closing use different sound pairs and pitches.
		serverLevel.method_43128(null, player.method_23317(), player.method_23318() + 1.6D, player.method_23321(), open ? class_3417.field_15134 : class_3417.field_15228, class_3419.field_15248, 0.42F, open ? 1.65F : 1.45F);
		serverLevel.method_43128(null, player.method_23317(), player.method_23318() + 1.6D, player.method_23321(), open ? class_3417.field_15082 : class_3417.field_15131, class_3419.field_15248, 0.34F, open ? 1.85F : 1.65F);
	}

	/**
	 * Plays a metal step sound for players in a full Mark II or III set who move along the ground,
	 * then waits 4 or 6 ticks. Taking off the suit clears the stored position and cooldown.
	 */
	private static void updateIronManMetalFootsteps(class_3222 player, boolean wearingFullMark2, boolean wearingFullMark3) {
		if (player == null) {
			return;
		}

		UUID playerUuid = player.method_5667();
		// Without a full suit both records are dropped, so putting the suit on again starts fresh.
		if (!wearingFullMark2 && !wearingFullMark3) {
			ironManLastStepPositions.remove(playerUuid);
			ironManMetalStepCooldowns.remove(playerUuid);
			return;
		}

		class_243 currentPosition = player.method_19538();
		// The new position is stored before any check; the first tick with the suit only records a
		// position.
		class_243 previousPosition = ironManLastStepPositions.put(playerUuid, currentPosition);
		if (previousPosition == null) {
			return;
		}

		// The cooldown is read before it is lowered, and a step only sounds when it was already 0,
		// so the wait is 4 or 6 silent ticks.
		int cooldown = ironManMetalStepCooldowns.getOrDefault(playerUuid, 0);
		if (cooldown > 0) {
			ironManMetalStepCooldowns.put(playerUuid, cooldown - 1);
		}

		double dx = currentPosition.field_1352 - previousPosition.field_1352;
		double dz = currentPosition.field_1350 - previousPosition.field_1350;
		double horizontalDistanceSqr = dx * dx + dz * dz;
		// Walking means grounded, moving more than 0.05 blocks horizontally since the last tick
		// (0.05² = 0.0025), and not in the states tested by method_5765 and method_5681.
		boolean walkingOnGround = player.method_24828() && horizontalDistanceSqr > 0.0025D && !player.method_5765() && !player.method_5681();
		if (!walkingOnGround || cooldown > 0) {
			return;
		}

		if (!(player.method_37908() instanceof class_3218 serverLevel)) {
			return;
		}

		float volume;
		float pitch;
		// Mark II sounds louder and lower, Mark III quieter and higher; method_18276 lowers the
		// volume and method_5624 raises the pitch in both.
		if (wearingFullMark2) {
			volume = player.method_18276() ? 0.16F : 0.34F;
			pitch = player.method_5624() ? 0.88F : 0.78F;
		} else {
			volume = player.method_18276() ? 0.13F : 0.29F;
			pitch = player.method_5624() ? 1.10F : 1.02F;
		}
		serverLevel.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15233, class_3419.field_15248, volume, pitch);
		// The next step waits 4 ticks when method_5624 is true, otherwise 6.
		ironManMetalStepCooldowns.put(playerUuid, player.method_5624() ? 4 : 6);
	}

	private static void syncCaptainAmericaShieldGuard(class_3222 player, int strain, int breakCooldown) {
		if (player == null) {
			return;
		}

		// Strain is clamped into 0..150 and the cooldown raised to at least 0 before the change
		// check, so only clamped values are compared and stored.
		int safeStrain = Math.max(0, Math.min(CAPTAIN_SHIELD_MAX_GUARD_STRAIN, strain));
		int safeBreakCooldown = Math.max(0, breakCooldown);
		UUID playerUuid = player.method_5667();
		// Missing entries read as -1 and never match, so the first call for a player always sends.
		int oldStrain = captainShieldLastSyncedStrain.getOrDefault(playerUuid, -1);
		int oldCooldown = captainShieldLastSyncedBreakCooldown.getOrDefault(playerUuid, -1);
		// Only send when the state changed since the last sync
		if (oldStrain == safeStrain && oldCooldown == safeBreakCooldown) {
			return;
		}

		// The stored values change only when a packet is actually sent. Payload: strain, the 150
		// maximum, then the break cooldown.
		captainShieldLastSyncedStrain.put(playerUuid, safeStrain);
		captainShieldLastSyncedBreakCooldown.put(playerUuid, safeBreakCooldown);
		class_2540 guardBuf = PacketByteBufs.create();
		guardBuf.method_10804(safeStrain);
		guardBuf.method_10804(CAPTAIN_SHIELD_MAX_GUARD_STRAIN);
		guardBuf.method_10804(safeBreakCooldown);
		ServerPlayNetworking.send(player, new class_2960("rallato", "captain_shield_guard_state"), guardBuf);
	}

	/**
	 * Per-tick guard. Blocked damage raises strain by at least 25 per tick it rises, idle ticks
	 * lower it by 1, and 150 breaks the guard for 50 ticks. Not holding the shield resets strain
	 * to 0.
	 */
	private static void updateCaptainAmericaShieldGuard(class_3222 player) {
		if (player == null) {
			return;
		}

		UUID playerUuid = player.method_5667();
		// Either hand counts as holding the shield.
		boolean holdingCaptainShield = player.method_6047().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD)
				|| player.method_6079().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD);

		// Blocked damage is tracked through the player's statistic for it
		int currentBlockedDamageStat = player.method_14248().method_15025(class_3468.field_15419.method_14956(class_3468.field_15380));
		// On a player's first tick the default is the current value, so the delta starts at 0
		// instead of counting all past blocked damage.
		int previousBlockedDamageStat = captainShieldLastBlockedDamageStat.getOrDefault(playerUuid, currentBlockedDamageStat);
		captainShieldLastBlockedDamageStat.put(playerUuid, currentBlockedDamageStat);

		// The break cooldown counts down whether or not the shield is held.
		int guardBreakCooldown = captainShieldGuardBreakCooldowns.getOrDefault(playerUuid, 0);
		if (guardBreakCooldown > 0) {
			guardBreakCooldown--;
			if (guardBreakCooldown <= 0) {
				captainShieldGuardBreakCooldowns.remove(playerUuid);
				guardBreakCooldown = 0;
			} else {
				captainShieldGuardBreakCooldowns.put(playerUuid, guardBreakCooldown);
			}
			// During the break, method_6021 is called on every tick the shield is in use, so it
			// cannot be raised until the cooldown ends.
			if (player.method_6115() && player.method_6030().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD)) {
				player.method_6021();
			}
		}

		// Not holding the shield drops the strain at once, but the break cooldown keeps running
		// and is still synced.
		if (!holdingCaptainShield) {
			captainShieldGuardStrain.remove(playerUuid);
			syncCaptainAmericaShieldGuard(player, 0, guardBreakCooldown);
			return;
		}

		// Increase of the statistic since last tick, never negative, so a statistic that went down
		// adds nothing.
		int blockedDamageDelta = Math.max(0, currentBlockedDamageStat - previousBlockedDamageStat);
		int currentStrain = captainShieldGuardStrain.getOrDefault(playerUuid, 0);
		// Blocks during the break cooldown add no strain.
		if (blockedDamageDelta > 0 && guardBreakCooldown <= 0) {
			// Every blocking tick adds at least 25, so six small blocks fill the 150 maximum; a
			// block that raises the statistic by 40 adds 40.
			int strainGain = Math.max(25, blockedDamageDelta);
			currentStrain = Math.min(CAPTAIN_SHIELD_MAX_GUARD_STRAIN, currentStrain + strainGain);
		} else if (!player.method_6115() || !player.method_6030().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD)) {
			// Recovery only happens while the shield is not in use; holding it up without blocking
			// keeps the strain where it is.
			currentStrain = Math.max(0, currentStrain - CAPTAIN_SHIELD_GUARD_RECOVERY_PER_TICK);
		}

		// Full strain breaks the guard and puts the shield on cooldown
		if (currentStrain >= CAPTAIN_SHIELD_MAX_GUARD_STRAIN) {
			// On a break the strain entry is removed, so the guard starts empty once the cooldown
			// ends.
			captainShieldGuardStrain.remove(playerUuid);
			captainShieldGuardBreakCooldowns.put(playerUuid, CAPTAIN_SHIELD_GUARD_BREAK_COOLDOWN_TICKS);
			// Same method_6021 call as in the cooldown branch above, made once at the moment of
			// the break.
			player.method_6021();
			// Also puts the shield item on a 50-tick cooldown through method_7357, the same call
			// the throw uses.
			player.method_7357().method_7906(ModItems.CAPTAIN_AMERICA_SHIELD, CAPTAIN_SHIELD_GUARD_BREAK_COOLDOWN_TICKS);
			syncCaptainAmericaShieldGuard(player, CAPTAIN_SHIELD_MAX_GUARD_STRAIN, CAPTAIN_SHIELD_GUARD_BREAK_COOLDOWN_TICKS);
			if (player.method_37908() instanceof class_3218 serverLevel) {
				serverLevel.method_43128(null, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), class_3417.field_15239, class_3419.field_15248, 1.0F, 0.82F);
				serverLevel.method_43128(null, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), class_3417.field_14833, class_3419.field_15248, 0.28F, 1.45F);
				serverLevel.method_14199(class_2398.field_11205, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 18, 0.4D, 0.55D, 0.4D, 0.18D);
				serverLevel.method_14199(class_2398.field_11203, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 10, 0.3D, 0.4D, 0.3D, 0.06D);
			}
			return;
		}

		// A strain of 0 removes the entry, so the map only holds players who have some strain.
		if (currentStrain <= 0) {
			captainShieldGuardStrain.remove(playerUuid);
		} else {
			captainShieldGuardStrain.put(playerUuid, currentStrain);
		}

		syncCaptainAmericaShieldGuard(player, currentStrain, guardBreakCooldown);
	}

	/**
	 * Registered as soon as the class is loaded, before onInitialize runs. The 0.5 × 0.5 box is
	 * tracked within 64 blocks and updated every tick.
	 */
	public static final class_1299<ThrownShieldEntity> THROWN_SHIELD = class_2378.method_10230(
			class_7923.field_41177,
			new class_2960("rallato", "thrown_shield"),
			FabricEntityTypeBuilder.<ThrownShieldEntity>create(class_1311.field_17715, ThrownShieldEntity::new)
					.dimensions(class_4048.method_18385(0.5f, 0.5f))
					.trackRangeBlocks(64)
					.trackedUpdateRate(1)
					.build()
	);

	@Override
	public void onInitialize() {
		// GeckoLib.initialize runs first, before anything else in onInitialize.
		GeckoLib.initialize();

		// The sound is registered here, under the id it was built from.
		class_2378.method_10230(class_7923.field_41172, WEB_SHOOT_SOUND_ID, WEB_SHOOT_SOUND);

		// Register mod contents
		ModEntities.registerModEntities();
		// These registries run in this order; what each one registers lives in the Mod* classes.
		ModItems.registerModItems();
		ModBlocks.registerModBlocks();
		ModItemGroups.registerItemGroups();
		ModMenus.registerMenus();
		ModRecipes.registerRecipes();

		// Add mineral ore generation to Overworld biomes.
		class_5321<class_6796> titaniumPlacedKey = class_5321.method_29179(
			class_7924.field_41245,
			new class_2960("rallato", "titanium_ore")
		);
		// Both ore features are registered under this namespace; this code only adds their keys to
		// biomes.
		class_5321<class_6796> vibraniumPlacedKey = class_5321.method_29179(
			class_7924.field_41245,
			new class_2960("rallato", "vibranium_ore")
		);

		// Adds the placed features to every overworld biome at the field_13176 generation step.
		BiomeModifications.addFeature(
			BiomeSelectors.foundInOverworld(),
			class_2893.class_2895.field_13176,
			titaniumPlacedKey
		);
		BiomeModifications.addFeature(
			BiomeSelectors.foundInOverworld(),
			class_2893.class_2895.field_13176,
			vibraniumPlacedKey
		);

		// Runs once at the end of every server tick. The first part loops over online players
		// (restore, gear checks, suit effects, spider updates, serum); the rest advances the
		// shared timers, the delayed hits, the missiles, shield throws, flight and slams.
		ServerTickEvents.END_SERVER_TICK.register((server -> {
			// All per-player logic below runs in this loop, once per player per tick.
			for (class_3222 player : server.method_3760().method_14571()) {
				// Restores run first, so every check below sees the stored serum and spider powers
				// on this very tick.
				restorePersistentSuperSoldier(player);
				restorePersistentSpiderPowers(player);

				// The set flags are computed once per player and reused below.
				boolean wearingFullMark2 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_II_HELMET) && player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE) && player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_II_LEGGINGS) && player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_II_BOOTS);
				boolean wearingFullMark3 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET) && player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE) && player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_III_LEGGINGS) && player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_III_BOOTS);

				// The faceplate only needs the Mark III helmet, not the full set.
				boolean wearingMark3Helmet = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET);
				java.util.UUID faceplatePlayerUuid = player.method_5667();

				// Taking off the helmet closes an open faceplate silently. With the helmet on, an
				// open state is rebroadcast every 20 ticks so later viewers learn it.
				if (!wearingMark3Helmet && openMarkIIIHelmetFaceplates.contains(faceplatePlayerUuid)) {
					setMarkIIIHelmetFaceplateState(player, false, false);
				} else if (wearingMark3Helmet && openMarkIIIHelmetFaceplates.contains(faceplatePlayerUuid) && player.field_6012 % 20 == 0) {
					broadcastMarkIIIHelmetFaceplateState(player, true);
				}

				// Computed inline again; the results match isWearingFullBlackPanther and
				// isWearingAnyBlackPantherPiece.
				boolean wearingFullBlackPanther = player.method_6118(class_1304.field_6169).method_31574(ModItems.BLACK_PANTHER_HELMET) && player.method_6118(class_1304.field_6174).method_31574(ModItems.BLACK_PANTHER_CHESTPLATE) && player.method_6118(class_1304.field_6172).method_31574(ModItems.BLACK_PANTHER_LEGGINGS) && player.method_6118(class_1304.field_6166).method_31574(ModItems.BLACK_PANTHER_BOOTS);
				boolean wearingAnyBlackPantherPiece = player.method_6118(class_1304.field_6169).method_31574(ModItems.BLACK_PANTHER_HELMET) || player.method_6118(class_1304.field_6174).method_31574(ModItems.BLACK_PANTHER_CHESTPLATE) || player.method_6118(class_1304.field_6172).method_31574(ModItems.BLACK_PANTHER_LEGGINGS) || player.method_6118(class_1304.field_6166).method_31574(ModItems.BLACK_PANTHER_BOOTS);
				// Either full Mark set counts as the suit for fall handling and for blocking the
				// serum.
				boolean wearingIronManSuit = wearingFullMark2 || wearingFullMark3;

				// Both run for every player; each clears its own state when the gear is missing.
				updateIronManMetalFootsteps(player, wearingFullMark2, wearingFullMark3);
				updateCaptainAmericaShieldGuard(player);

				// A slam lock keeps vertical speed but zeroes horizontal speed, so the slam comes
				// straight down.
				if (activeSlamLocks.contains(player.method_5667())) {
					class_243 currentVel = player.method_18798();
					player.method_18800(0, currentVel.field_1351, 0);
					player.field_6037 = true;
				}

				// A full Mark suit zeroes field_6017 every tick, even when not flying.
				if (wearingIronManSuit) {
					player.field_6017 = 0f;
				}

				// Any single piece cancels pending shield throws and slams, so the shield cannot
				// be used in mixed gear.
				if (wearingAnyBlackPantherPiece) {
					activeShieldThrows.remove(player.method_5667());
					shieldThrowPitch.remove(player.method_5667());
					shieldThrowYaw.remove(player.method_5667());

					activeSlams.remove(player.method_5667());
					activeSlamLocks.remove(player.method_5667());
					slamWasAirborne.remove(player.method_5667());
				}

				// Six effects refreshed every tick: five for 40 ticks and one for 260, so each
				// stays active while the set is worn.
				if (wearingFullBlackPanther) {
					player.method_6092(new class_1293(class_1294.field_5904, 40, 2, false, false, false));
					player.method_6092(new class_1293(class_1294.field_5913, 40, 2, false, false, false));
					player.method_6092(new class_1293(class_1294.field_5910, 40, 1, false, false, false));
					player.method_6092(new class_1293(class_1294.field_5907, 40, 0, false, false, false));
					player.method_6092(new class_1293(class_1294.field_5924, 40, 0, false, false, false));
					player.method_6092(new class_1293(class_1294.field_5925, 260, 0, false, false, false));

					// The +4 bonus is added once; later calls find the modifier and return.
					addBlackPantherHealthBonus(player);
					// No climbing during a pounce, so the climbing velocity does not override the
					// pounce velocity.
					if (!activeBlackPantherPounces.containsKey(player.method_5667())) {
						updateSpiderWallClimbing(player);
					}

					activeShieldThrows.remove(player.method_5667());
					shieldThrowPitch.remove(player.method_5667());
					shieldThrowYaw.remove(player.method_5667());

					activeSlams.remove(player.method_5667());
					activeSlamLocks.remove(player.method_5667());
					slamWasAirborne.remove(player.method_5667());

					// field_6017 is capped at 5 instead of 4 as with spider powers.
					if (player.field_6017 > 5f) player.field_6017 = 5f;

					java.util.UUID playerUuid = player.method_5667();
					float currentHealth = player.method_6032();
					Float previousHealth = blackPantherLastHealth.get(playerUuid);

					// Only drops in health count. Healing adds nothing, and the first tick in the
					// set has no earlier value and adds nothing.
					if (previousHealth != null && currentHealth < previousHealth) {
						float damageTaken = previousHealth - currentHealth;
						absorbBlackPantherKineticDamage(player, damageTaken);
					}

					// Any charge above 0 shows the aura.
					int currentKineticCharge = blackPantherKineticCharges.getOrDefault(playerUuid, 0);

					if (currentKineticCharge > 0) {
						spawnBlackPantherKineticAura(player, currentKineticCharge);
					}

					// Saved after the check so the next tick compares against this tick's health.
					blackPantherLastHealth.put(playerUuid, currentHealth);
				} else {
					java.util.UUID playerUuid = player.method_5667();

					// Every piece of BLACK_PANTHER state is cleared once the full set is gone:
					// bonus, mark, pounce, charge and health record.
					removeBlackPantherHealthBonus(player);
					clearBlackPantherPounceMark(player);
					activeBlackPantherPounceTargets.remove(playerUuid);
					activeBlackPantherPounces.remove(playerUuid);

					// The client is only told 0 when a charge existed, so players who never wore
					// the set get no packet.
					if (blackPantherKineticCharges.remove(playerUuid) != null) {
						syncBlackPantherKineticCharge(player, 0);
					}

					blackPantherLastHealth.remove(playerUuid);
				}

				// Usable powers refresh the effects each tick; otherwise the bonus and the venom
				// mark go and a running punch ends.
				if (canUseSpiderPowers(player)) {
					addOrRefreshSpiderPowers(player);
				} else {
					// Without usable powers the spider effects are no longer refreshed and run out
					// within their 20 ticks.
					removeSpiderPowerHealthBonus(player);
					clearVenomPunchMark(player);
					activeVenomPunches.remove(player.method_5667());
				}

				// Order matters: the punch and yank update before the pull, and the pull before
				// the swing, so a swing started this tick cancels the pull on the next tick.
				updateSpiderSense(player);
				updateServerWebBarrageResource(player);
				updateServerVenomPunch(player);
				updateServerWebYank(player);
				updateServerWebPull(player);
				updateServerWebSwing(player);
				// The serum is applied after the spider section, and only for players in the
				// memory set filled by the restore above.
				boolean isSuperSoldier = superSoldiers.contains(player.method_5667());
				if (isSuperSoldier) {
					// The serum is blocked by a full Mark suit or any BLACK_PANTHER piece.
					boolean captainAmericaBlockedBySuit =
							wearingIronManSuit || wearingAnyBlackPantherPiece;

					// Removal is checked only when not blocked. A blocked player keeps the serum
					// even with its effects stripped.
					if (!captainAmericaBlockedBySuit && shouldRemoveSuperSoldierAfterEffectClear(player)) {
						removeSuperSoldierPowers(player);
						// Skips the rest of this player's iteration after removal; the loop goes
						// on to the next player.
						continue;
					}

					if (captainAmericaBlockedBySuit) {
						// Reset to 20 on every blocked tick. After the suit comes off, the
						// remaining grace stops removal until addOrRefreshSuperSoldierPowers has
						// put the effects back on.
						superSoldierBlockedGraceTicks.put(player.method_5667(), 20);

						// A Mark suit strips the serum effects; a BLACK_PANTHER piece alone leaves
						// them, and the full set refreshes its own.
						if (wearingIronManSuit) {
							removeSuperSoldierEffects(player);
						}

						// The serum health bonus is always dropped while blocked and added back
						// once unblocked.
						removeSuperSoldierHealthBonus(player);
						continue;
					}

					// An unblocked player's grace is removed right away, since the effects are
					// refreshed on the next line.
					superSoldierBlockedGraceTicks.remove(player.method_5667());
					// Reapplied every tick, so the effects never run out while the serum is
					// active.
					addOrRefreshSuperSoldierPowers(player);
				}
			}

			// Grace countdown: each value drops by one per tick and the entry is removed when it
			// would reach 0, so a value of 1 is gone after the next tick.
			superSoldierBlockedGraceTicks.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			// Drops state for players no longer online, since the per-player updates only visit
			// online players and would never clear it.
			activeWebSwings.keySet().removeIf(uuid -> server.method_3760().method_14602(uuid) == null);
			activeWebPulls.keySet().removeIf(uuid -> server.method_3760().method_14602(uuid) == null);
			activeWebYanks.keySet().removeIf(uuid -> server.method_3760().method_14602(uuid) == null);
			activeVenomPunches.keySet().removeIf(uuid -> server.method_3760().method_14602(uuid) == null);
			webBarrageResources.keySet().removeIf(uuid -> server.method_3760().method_14602(uuid) == null);
			openMarkIIIHelmetFaceplates.removeIf(uuid -> server.method_3760().method_14602(uuid) == null);
			ironManLastStepPositions.keySet().removeIf(uuid -> server.method_3760().method_14602(uuid) == null);
			ironManMetalStepCooldowns.keySet().removeIf(uuid -> server.method_3760().method_14602(uuid) == null);

			// Same countdown pattern for the yank cooldown: 80 ticks after a start the entry is
			// gone and a new yank is allowed.
			webYankCooldowns.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			// Both run after the player loop, so this tick's hits and stuns are processed at once.
			updateWebBarrageBindStates();
			updateVenomPunchStuns();

			// Owners of marks that expire this tick are collected first, then their targets are
			// cleaned up below.
			java.util.List<java.util.UUID> expiredVenomPunchMarks = new java.util.ArrayList<>();

			// Same countdown pattern; expired owners are noted in the list as they are removed.
			venomPunchMarkTimers.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;

				if (time <= 0) {
					expiredVenomPunchMarks.add(entry.getKey());
					return true;
				}

				entry.setValue(time);
				return false;
			});

			// An expired mark removes its target entry, and if the owner is online and the target
			// in the owner's level, strips the marker effect and calls method_5834(false).
			for (java.util.UUID playerUuid : expiredVenomPunchMarks) {
				java.util.UUID targetUuid = venomPunchMarkedTargets.remove(playerUuid);

				// An owner who went offline still loses the map entry, but the target keeps its
				// marker until that effect runs out.
				class_3222 owner = server.method_3760().method_14602(playerUuid);

				if (owner == null || targetUuid == null) continue;

				class_1937 world = owner.method_37908();

				if (world instanceof class_3218 serverLevel) {
					class_1297 targetEntity = serverLevel.method_14190(targetUuid);

					if (targetEntity instanceof class_1309 target) {
						target.method_6016(class_1294.field_5912);
						target.method_5834(false);
					}
				}
			}

			// Venom punch cooldown countdown, the same pattern as the others.
			venomPunchCooldowns.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			// Repulsor cooldown countdown; 160 ticks after the cooldown packet, shots are accepted
			// again.
			repulsorCooldowns.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			// Explosive punch cooldown countdown.
			punchCooldowns.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			// Micro-missile cooldown countdown.
			microMissileCooldowns.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			// These three cooldown maps are counted down the same way; their receivers check
			// containsKey, so a player is blocked as long as the entry exists.
			blackPantherClawSlashCooldowns.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			blackPantherPounceCooldowns.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			blackPantherKineticBurstCooldowns.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			// Pounce mark timers count down, and on expiry remove the marked target and strip its
			// marker effect and method_5834 state, inside the removeIf.
			blackPantherPounceMarkTimers.entrySet().removeIf(entry -> {
				java.util.UUID playerUuid = entry.getKey();
				int time = entry.getValue() - 1;

				// Expiry returns true in every branch, so the timer entry always goes even if
				// owner or target is missing.
				if (time <= 0) {
					java.util.UUID targetUuid = blackPantherPounceMarkedTargets.remove(playerUuid);
					class_3222 player = server.method_3760().method_14602(playerUuid);

					if (player == null || targetUuid == null) return true;

					class_1937 world = player.method_37908();

					if (world instanceof class_3218 serverLevel) {
						class_1297 targetEntity = serverLevel.method_14190(targetUuid);

						if (targetEntity instanceof class_1309 target) {
							target.method_6016(class_1294.field_5912);
							target.method_5834(false);
						}
					}

					return true;
				}

				entry.setValue(time);
				return false;
			});

			// Claw slash delay: each entry counts up and the slash resolves once, then the entry
			// is removed. A player who went offline drops the slash without a hit.
			activeBlackPantherClawSlashes.entrySet().removeIf(entry -> {
				class_3222 player = server.method_3760().method_14602(entry.getKey());

				if (player == null) return true;

				// The entry starts at 0. Values 1 to 6 are stored, and the value that would be 7
				// fires the slash and removes the entry.
				int tick = entry.getValue() + 1;

				// The slash hits on the seventh tick after activation.
				if (tick >= BLACK_PANTHER_CLAW_SLASH_HIT_DELAY_TICKS) {
					executeBlackPantherClawSlash(player);
					return true;
				}

				entry.setValue(tick);
				return false;
			});

			// Pounce flight: every tick steers the player toward the target, and the tick that
			// reaches 10 strikes and ends the pounce. A bad target or a removed piece cancels it.
			activeBlackPantherPounces.entrySet().removeIf(entry -> {
				java.util.UUID playerUuid = entry.getKey();
				class_3222 player = server.method_3760().method_14602(playerUuid);

				// An offline player's target and mark entries are dropped without looking the
				// player up.
				if (player == null) {
					activeBlackPantherPounceTargets.remove(playerUuid);
					blackPantherPounceMarkedTargets.remove(playerUuid);
					blackPantherPounceMarkTimers.remove(playerUuid);
					return true;
				}

				java.util.UUID targetUuid = activeBlackPantherPounceTargets.get(playerUuid);
				class_1309 target = getValidBlackPantherPounceTarget(player, targetUuid);

				// Invalid targets and removed pieces both end the pounce without a hit, clearing
				// the mark.
				if (target == null || !isWearingFullBlackPanther(player)) {
					activeBlackPantherPounceTargets.remove(playerUuid);
					clearBlackPantherPounceMark(player);
					return true;
				}

				// Steering runs before the count rises, so the hit tick also gets one last
				// steering step.
				guideBlackPantherPounce(player, target);

				int tick = entry.getValue() + 1;

				// Ten ticks after the start the hit resolves and the mark is cleared.
				if (tick >= BLACK_PANTHER_POUNCE_HIT_DELAY_TICKS) {
					executeBlackPantherPounce(player, targetUuid);
					activeBlackPantherPounceTargets.remove(playerUuid);
					clearBlackPantherPounceMark(player);

					return true;
				}

				entry.setValue(tick);
				return false;
			});

			// Advances every missile once per tick. It checks the owner and target, waits out the
			// launch delay, then steers, tests for impact and moves the missile.
			java.util.Iterator<MicroMissile> missileIterator = activeMicroMissiles.iterator();

			while (missileIterator.hasNext()) {
				MicroMissile missile = missileIterator.next();
				class_3222 owner = server.method_3760().method_14602(missile.ownerUuid);

				// An offline owner removes the missile at once, without a blast.
				if (owner == null || owner.method_37908() == null) {
					missileIterator.remove();
					continue;
				}

				// The owner must still wear the full Mark III set; taking off a piece removes its
				// missiles in flight.
				boolean wearingFullMark3 = owner.method_6118(class_1304.field_6169)
						.method_31574(ModItems.MARK_III_HELMET)
						&& owner.method_6118(class_1304.field_6174)
						.method_31574(ModItems.MARK_III_CHESTPLATE)
						&& owner.method_6118(class_1304.field_6172)
						.method_31574(ModItems.MARK_III_LEGGINGS)
						&& owner.method_6118(class_1304.field_6166)
						.method_31574(ModItems.MARK_III_BOOTS);

				// Removed without a blast or effect.
				if (!wearingFullMark3) {
					missileIterator.remove();
					continue;
				}

				class_1937 world = owner.method_37908();

				if (!(world instanceof class_3218 serverLevel)) {
					missileIterator.remove();
					continue;
				}

				// The target is looked up in the owner's current level, so a target in another
				// dimension resolves to null and the missile is dropped.
				class_1297 targetEntity = serverLevel.method_14190(missile.targetUuid);

				// A dead or missing target drops the missile silently.
				if (!(targetEntity instanceof class_1309 target) || !target.method_5805()) {
					missileIterator.remove();
					continue;
				}

				if (!missile.launched) {
					// This delay makes each missile fire separately from the helmet slots.
					if (missile.launchDelay > 0) {
						missile.launchDelay--;
						continue;
					}

					// The launch point comes from the owner's position and yaw on the launch tick,
					// not on the request tick.
					missile.position = getMicroMissileLaunchPosition(owner, missile.slot);

					// Small upward push on launch.
					missile.velocity = owner.method_5720()
							.method_1029()
							.method_1021(0.75)
							.method_1031(0, 0.12, 0);

					// Set once, so later ticks skip this block and only steer.
					missile.launched = true;

					// A launch sound at the missile's start point.
					serverLevel.method_43128(
							null,
							missile.position.field_1352,
							missile.position.field_1351,
							missile.position.field_1350,
							class_3417.field_14702,
							class_3419.field_15248,
							0.6f,
							1.8f
					);
				}

				// Age only counts after launch, because waiting missiles continue before this
				// line.
				missile.age++;

				// Steering aims at the target's eyes on every tick, so a moving target is
				// followed.
				class_243 targetPosition = target.method_33571();
				class_243 toTarget = targetPosition.method_1020(missile.position);

				// 1.44 = 1.2², so the missile blows up within 1.2 blocks of the target's eyes, at
				// the missile's own position.
				if (toTarget.method_1027() <= 1.44) {
					detonateMicroMissile(serverLevel, owner, missile.position);
					missileIterator.remove();
					continue;
				}

				// After 80 ticks of flight the missile fizzles with smoke and no damage.
				if (missile.age > 80) {
					serverLevel.method_14199(
							class_2398.field_11251,
							missile.position.field_1352,
							missile.position.field_1351,
							missile.position.field_1350,
							6,
							0.15,
							0.15,
							0.15,
							0.02
					);

					missileIterator.remove();
					continue;
				}

				// Desired velocity points at the target at full speed.
				class_243 desiredVelocity = toTarget.method_1029()
						.method_1021(MICRO_MISSILE_SPEED);

				// Keeps 68% of the old velocity and adds 32% of the desired one, so the missile
				// turns gradually instead of snapping.
				missile.velocity = missile.velocity.method_1021(0.68)
						.method_1019(desiredVelocity.method_1021(0.32));

				// The blend is rescaled to 2.45, so turning never changes the speed; a zero blend
				// is left as it is.
				if (missile.velocity.method_1027() > 0.0001) {
					missile.velocity = missile.velocity.method_1029()
							.method_1021(MICRO_MISSILE_SPEED);
				}

				// The next position is computed before moving, so the step can be checked for
				// blocks first.
				class_243 nextPosition = missile.position.method_1019(missile.velocity);

				// A ray over this tick's whole step, so a missile moving 2.45 blocks per tick
				// cannot pass through a thin wall.
				class_3965 blockHit = serverLevel.method_17742(
						new class_3959(
								missile.position,
								nextPosition,
								class_3959.class_3960.field_17558,
								class_3959.class_242.field_1348,
								owner
						)
				);

				// A block on the path blows the missile up at the hit point rather than at its own
				// position.
				if (blockHit.method_17783() != class_239.class_240.field_1333) {
					detonateMicroMissile(
							serverLevel,
							owner,
							blockHit.method_17784()
					);

					missileIterator.remove();
					continue;
				}

				// Trail particles, spawned on the server so nearby players see them.
				serverLevel.method_14199(
						class_2398.field_11240,
						missile.position.field_1352,
						missile.position.field_1351,
						missile.position.field_1350,
						1,
						0.02,
						0.02,
						0.02,
						0.0
				);

				// Smoke is added next to the first trail particle at the same pre-move position.
				serverLevel.method_14199(
						class_2398.field_11251,
						missile.position.field_1352,
						missile.position.field_1351,
						missile.position.field_1350,
						2,
						0.03,
						0.03,
						0.03,
						0.0
				);

				// Moves last, after all checks, so next tick's target check uses the new position.
				missile.position = nextPosition;
			}

			// Shield throw delay: a count from 0 that throws at 7, provided the player still
			// qualifies and holds the shield. Every exit clears the saved angles.
			activeShieldThrows.entrySet().removeIf(entry -> {
				java.util.UUID playerUuid = entry.getKey();
				class_3222 player = server.method_3760().method_14602(playerUuid);

				// An offline player's saved angles are dropped with the entry.
				if (player == null) {
					shieldThrowPitch.remove(playerUuid);
					shieldThrowYaw.remove(playerUuid);
					return true;
				}

				int tick = entry.getValue() + 1;

				// At 7 the throw is resolved one way or the other, and the entry is always
				// removed.
				if (tick >= 7) {
					boolean wearingFullMark2 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_II_HELMET)
							&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE)
							&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_II_LEGGINGS)
							&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_II_BOOTS);

					boolean wearingFullMark3 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET)
							&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE)
							&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_III_LEGGINGS)
							&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_III_BOOTS);
					boolean wearingAnyBlackPantherPiece = isWearingAnyBlackPantherPiece(player);

					// Suits picked up during the delay cancel the throw. The 100-tick item
					// cooldown set at request time stays.
					if (wearingFullMark2 || wearingFullMark3 || wearingAnyBlackPantherPiece) {
						shieldThrowPitch.remove(playerUuid);
						shieldThrowYaw.remove(playerUuid);
						return true;
					}

					boolean holdingShield =
							player.method_6047().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD)
							|| player.method_6079().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD);

					// A shield put away during the delay cancels the throw.
					if (!holdingShield) {
						shieldThrowPitch.remove(playerUuid);
						shieldThrowYaw.remove(playerUuid);
						return true;
					}

					class_1799 mainHand = player.method_6047();
					class_1799 offHand = player.method_6079();

					// Checked before the shield is taken, so a main-hand stack of one still counts
					// as the main hand.
					boolean shieldInMainHand = mainHand.method_31574(ModItems.CAPTAIN_AMERICA_SHIELD);

					// The main hand wins when both hands hold the shield, and exactly one item is
					// taken from that hand with method_7934(1).
					if (shieldInMainHand) {
						mainHand.method_7934(1);
					} else if (offHand.method_31574(ModItems.CAPTAIN_AMERICA_SHIELD)) {
						offHand.method_7934(1);
					}

					// Use the angle stored when the throw was requested, falling back
					// to the player's current rotation.
					float throwPitch = shieldThrowPitch.getOrDefault(
							playerUuid,
							player.method_36455()
					);

					// The saved angle is used if present; the current rotation is only the
					// fallback when none was saved.
					float throwYaw = shieldThrowYaw.getOrDefault(
							playerUuid,
							player.method_36454()
					);

					// Direction from yaw and pitch in degrees. Yaw 0 and pitch 0 give (0, 0, 1);
					// yaw 90 gives (−1, 0, 0); pitch −90 gives straight up (0, 1, 0).
					double yawRadians = Math.toRadians(throwYaw);
					double pitchRadians = Math.toRadians(throwPitch);

					double directionX = -Math.sin(yawRadians) * Math.cos(pitchRadians);
					double directionY = -Math.sin(pitchRadians);
					double directionZ = Math.cos(yawRadians) * Math.cos(pitchRadians);

					class_243 throwDirection = new class_243(
							directionX,
							directionY,
							directionZ
					).method_1029();

					// The shield's arm is the main arm (field_6183) when it was in the main hand,
					// or the other side (field_6182) when it came from the off hand.
					boolean shieldOnRightArm = shieldInMainHand
							? player.method_6068() == class_1306.field_6183
							: player.method_6068() == class_1306.field_6182;

					// Launch from the arm that holds the shield.
					class_243 rightSide = new class_243(
							-Math.cos(yawRadians),
							0,
							-Math.sin(yawRadians)
					).method_1029();

					// ±0.46 along the horizontal side vector puts the spawn point next to the
					// shield arm.
					double sideOffset = shieldOnRightArm ? 0.46 : -0.46;

					// Spawn point: 0.38 below the eyes, beside the shield arm and 0.52 along the
					// throw.
					class_243 launchPosition = player.method_33571()
							.method_1031(0, -0.38, 0)
							.method_1019(rightSide.method_1021(sideOffset))
							.method_1019(throwDirection.method_1021(0.52));

					// The thrower is passed to the entity, which can use it as its owner.
					ThrownShieldEntity shield =
							new ThrownShieldEntity(player.method_37908(), player);

					shield.method_5814(
							launchPosition.field_1352,
							launchPosition.field_1351,
							launchPosition.field_1350
					);

					// method_5875(true) is set on the thrown shield before it is launched.
					shield.method_5875(true);

					// Launched at speed 1.7 with 0 spread, so the flight follows the computed
					// direction exactly.
					shield.method_7485(
							throwDirection.field_1352,
							throwDirection.field_1351,
							throwDirection.field_1350,
							1.7f,
							0f
					);

					// Spawned after the shield was taken from the hand, so the item is never in
					// the hand and in the world at once.
					player.method_37908().method_8649(shield);

					shieldThrowPitch.remove(playerUuid);
					shieldThrowYaw.remove(playerUuid);

					return true;
				}

				entry.setValue(tick);
				return false;
			});
			// Flight upkeep: a player is dropped when offline or without a full Mark suit.
			// Otherwise field_6017 is zeroed and thruster particles are spawned, every tick when
			// method_5624 is true and every other tick otherwise.
			activeFlight.removeIf(uuid -> {
				class_3222 player = server.method_3760().method_14602(uuid);
				if (player == null) return true;
				boolean wearingFullMark2 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_II_HELMET)
						&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE)
						&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_II_LEGGINGS)
						&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_II_BOOTS);
				boolean wearingFullMark3 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET)
						&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE)
						&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_III_LEGGINGS)
						&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_III_BOOTS);
				// Without a full Mark II or III set the flight entry is removed and the particles
				// stop.
				if (!wearingFullMark2 && !wearingFullMark3) return true;

				player.field_6017 = 0f; // Fully cancel fall damage while flying in the suit

				class_1937 world = player.method_37908();
				if (world instanceof class_3218 serverLevel) {
					// No particles while method_5799 or method_5869 is true; the flight entry
					// stays.
					if (!player.method_5799() && !player.method_5869()) {
						boolean isFast = player.method_5624();
						// Slow flight only emits on even ticks; returning false keeps the player
						// in the set.
						if (!isFast && player.field_6012 % 2 != 0) return false;

						// Coordinates & Directional Vectors
						class_243 look = player.method_5720().method_1029();
						float yaw = player.method_36454();
						// Horizontal side vector from the yaw; the feet and hands offsets below
						// are built on it.
						class_243 right = new class_243(-Math.cos(Math.toRadians(yaw)), 0, -Math.sin(Math.toRadians(yaw))).method_1029();
						class_243 localUp = right.method_1036(look);
						if (localUp.method_1027() < 1.0E-4) localUp = new class_243(0, 1, 0);
						else localUp = localUp.method_1029();
						
						class_243 center = player.method_19538().method_1031(0, 0.95, 0);

						if (isFast) {
							// Fast flight: exhaust trails from both boots.
							class_243 exhaust = look.method_1021(-1.0).method_1029();
							// Exhaust starts 0.1 above the feet, with each boot 0.14 to the side
							// and 0.04 forward.
							class_243 feetBase = player.method_19538().method_1031(0, 0.1, 0);
							
							class_243 leftFoot = feetBase.method_1019(right.method_1021(-0.14)).method_1019(look.method_1021(0.04));
							class_243 rightFoot = feetBase.method_1019(right.method_1021(0.14)).method_1019(look.method_1021(0.04));
							
							for (class_243 fPos : new class_243[]{leftFoot, rightFoot}) {
								// Two puffs per boot, the second 0.10 further back along the
								// exhaust; count is 0, with the exhaust vector as the three
								// offsets and 0.095 then 0.075 as the last argument.
								serverLevel.method_14199(class_2398.field_11251, fPos.field_1352, fPos.field_1351, fPos.field_1350, 0, exhaust.field_1352, exhaust.field_1351, exhaust.field_1350, 0.095);
								class_243 pPos = fPos.method_1019(exhaust.method_1021(0.10));
								serverLevel.method_14199(class_2398.field_11251, pPos.field_1352, pPos.field_1351, pPos.field_1350, 0, exhaust.field_1352, exhaust.field_1351, exhaust.field_1350, 0.075);
							}
							
							// A third particle at each boot on even ticks only.
							if (player.field_6012 % 2 == 0) {
								for (class_243 fPos : new class_243[]{leftFoot, rightFoot}) {
									class_243 pPos = fPos.method_1019(exhaust.method_1021(0.05));
									serverLevel.method_14199(class_2398.field_11237, pPos.field_1352, pPos.field_1351, pPos.field_1350, 0, exhaust.field_1352, exhaust.field_1351, exhaust.field_1350, 0.055);
								}
							}
						} else {
							// Slow hover
							// Hand positions
							class_243 leftHand = center.method_1031(-right.field_1352 * 0.42, -0.12, -right.field_1350 * 0.42);
							// Hands 0.42 to each side and 0.12 below the body center; feet 0.16 to
							// each side, 0.08 above the ground.
							class_243 rightHand = center.method_1031(right.field_1352 * 0.42, -0.12, right.field_1350 * 0.42);
							// Feet positions
							class_243 leftFoot = player.method_19538().method_1031(-right.field_1352 * 0.16, 0.08, -right.field_1350 * 0.16);
							// Built like leftFoot, on the other side.
							class_243 rightFoot = player.method_19538().method_1031(right.field_1352 * 0.16, 0.08, right.field_1350 * 0.16);

							// Soft smoke from both hands and both feet
							if (player.field_6012 % 4 == 0) {
								// Smoke from all four points every fourth tick, which is sparser
								// than the fast trail.
								for (class_243 emitPos : new class_243[]{ leftHand, rightHand, leftFoot, rightFoot }) {
									serverLevel.method_14199(
										class_2398.field_11251,
										emitPos.field_1352, emitPos.field_1351, emitPos.field_1350,
										1, 0.025, 0.025, 0.025, 0.005
									);
								}
							}
						}
					}
				}
				// Any path that reaches here keeps the player in flight.
				return false;
			});
			// Slam cooldown countdown; 200 ticks after a slam, shield_slam is accepted again.
			slamCooldowns.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			// Per slam: counts active ticks, records when the player is airborne, and on the first
			// grounded tick after that with no upward speed resolves the impact. A slam that never
			// lands unlocks after 100 ticks.
			activeSlams.entrySet().removeIf(entry -> {
				class_3222 player = server.method_3760().method_14602(entry.getKey());
				if (player == null) {
					activeSlamLocks.remove(entry.getKey());
					slamWasAirborne.remove(entry.getKey());
					return true;
				}

				// The count is written at once, so the timeout test below sees this tick's value.
				int ticksActive = entry.getValue() + 1;
				entry.setValue(ticksActive);

				// Any tick off the ground arms the landing check, including the first tick after
				// the 0.75 jump.
				if (!player.method_24828()) {
					slamWasAirborne.add(player.method_5667());
				}

				// Landing needs an earlier airborne tick, the ground now and vertical speed at or
				// below 0, so the launch tick cannot count as landing.
				boolean landedAfterJump = slamWasAirborne.contains(player.method_5667()) && player.method_24828()
						&& player.method_18798().field_1351 <= 0.0;
				if (landedAfterJump) {
					// Landing unlocks horizontal movement and clears the airborne flag before any
					// effects.
					activeSlamLocks.remove(player.method_5667());
					slamWasAirborne.remove(player.method_5667());
					// The slamming player gets an impact packet with no payload, and other players
					// in the level get the shield_slam animation for 17 ticks at priority 1000.
					ServerPlayNetworking.send(player, new class_2960("rallato", "shield_slam_impact"), PacketByteBufs.create());
					broadcastPlayerAnimation(player, "shield_slam", 17, 1000);

					// Explosion at the landing point
					player.method_37908().method_8437(player, player.method_23317(), player.method_23318(), player.method_23321(), 1.5f, class_1937.class_7867.field_40888);
					// Explosion of power 1.5 at the feet with the player as source, using the
					// field_40888 interaction.
					class_1937 world = player.method_37908();
					if (world instanceof class_3218 serverLevel) {
						// Particles at the feet on top of the explosion.
						serverLevel.method_14199(class_2398.field_17430, player.method_23317(), player.method_23318(), player.method_23321(), 25, 0.8, 0.1, 0.8, 0.15);
						serverLevel.method_14199(class_2398.field_11236, player.method_23317(), player.method_23318() + 0.1, player.method_23321(), 2, 0.2, 0.0, 0.2, 0.0);
					}

					// Shockwave impact
					player.method_37908().method_18467(class_1309.class, player.method_5829().method_1014(3.5)).forEach(entity -> {
						// Every living entity except the player within 3.5 of its box takes 20
						// damage, knockback 3.0 along the look and a 0.35 lift.
						if (entity != player) {
							entity.method_5643(player.method_48923().method_48802(player), 20.0f);
							entity.method_6005(3.0, -player.method_5720().field_1352, -player.method_5720().field_1350);
							entity.method_18799(entity.method_18798().method_1031(0, 0.35, 0));
							entity.field_6037 = true;
						}
					});
					// Returning true removes the slam once it has landed.
					return true;
				} else if (ticksActive > 100) {
					// Failed to land within 5 seconds - unlock player anyway
					activeSlamLocks.remove(player.method_5667());
					// On timeout only the lock and airborne flag are cleared, with no impact. The
					// 200-tick cooldown already set stays.
					slamWasAirborne.remove(player.method_5667());
					return true;
				}
				return false;
			});
		}));

		// Faceplate toggle: reads the requested state, then on the server thread closes the
		// faceplate silently if the helmet is gone, or applies the request with sound.
		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960(
						"rallato",
						"mark_iii_faceplate_toggle"
				),
				(
						server,
						player,
						handler,
						buf,
						responseSender
				) -> {
					// Read here, before server.execute, because the buffer is not kept for the
					// deferred task; every receiver below follows the same order.
					boolean requestedOpen = buf.readBoolean();

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;

						// Only the Mark III helmet is needed, not the full set.
						boolean wearingMark3Helmet = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET);

						// Without the helmet any request ends as a silent close.
						if (!wearingMark3Helmet) {
							setMarkIIIHelmetFaceplateState(
									player,
									false,
									false
							);

							return;
						}

						// With the helmet the request is applied as sent, and sound plays only if
						// the state changes.
						setMarkIIIHelmetFaceplateState(
								player,
								requestedOpen,
								true
						);
					});
				}
		);

		// Swing start: the client sends the anchor it aimed at, and startWebSwing checks range,
		// powers and a server ray before storing anything.
		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "web_swing_start"),
				(server, player, handler, buf, responseSender) -> {
					// Three doubles in x, y, z order; the client must write them in that order.
					double anchorX = buf.readDouble();
					double anchorY = buf.readDouble();
					double anchorZ = buf.readDouble();

					// The work runs on the server thread, where the maps and the world may be
					// changed.
					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;

						startWebSwing(
								player,
								new class_243(anchorX, anchorY, anchorZ)
						);
					});
				}
		);

		// Swing stop: no payload; stopping when no swing is active does nothing.
		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "web_swing_stop"),
				(server, player, handler, buf, responseSender) -> {
					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						stopWebSwing(player, true);
					});
				}
		);

		// Pull start: same anchor payload as the swing, checked by startWebPull.
		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "web_pull_start"),
				(server, player, handler, buf, responseSender) -> {
					double anchorX = buf.readDouble();
					double anchorY = buf.readDouble();
					double anchorZ = buf.readDouble();

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;

						startWebPull(
								player,
								new class_243(anchorX, anchorY, anchorZ)
						);
					});
				}
		);

		// Pull stop: no payload; the release is broadcast only if a pull was active.
		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "web_pull_stop"),
				(server, player, handler, buf, responseSender) -> {
					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						stopWebPull(player, true);
					});
				}
		);

		// Yank: the payload is the target's UUID; startWebYank checks it and sends the cooldown
		// back.
		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "web_yank"),
				(server, player, handler, buf, responseSender) -> {
					java.util.UUID targetUuid = buf.method_10790();

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						startWebYank(player, targetUuid);
					});
				}
		);

		// Barrage shot: the payload is one boolean for the hand, which only changes the sound
		// pitch and the broadcast.
		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "web_barrage_fire"),
				(server, player, handler, buf, responseSender) -> {
					boolean rightHand = buf.readBoolean();

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						fireWebBarrage(player, rightHand);
					});
				}
		);

		// Venom mark: the payload is the target's UUID, checked within 14 blocks with line of
		// sight.
		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "venom_punch_mark_target"),
				(server, player, handler, buf, responseSender) -> {
					java.util.UUID targetUuid = buf.method_10790();

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						markVenomPunchTarget(player, targetUuid);
					});
				}
		);

		// Venom mark clear: no payload.
		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "venom_punch_clear_target"),
				(server, player, handler, buf, responseSender) -> {
					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						clearVenomPunchMark(player);
					});
				}
		);

		// Venom punch: the target must match the current mark, as checked in startVenomPunch.
		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "venom_punch"),
				(server, player, handler, buf, responseSender) -> {
					java.util.UUID targetUuid = buf.method_10790();

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						startVenomPunch(player, targetUuid);
					});
				}
		);

		// Animation relay: reads a name of up to 64 characters, a priority and a duration, refuses
		// web, venom and wall animations from players without the matching powers or gear, and
		// relays the rest through the allowlist to other players.
		ServerPlayNetworking.registerGlobalReceiver(
			new class_2960("rallato", "sync_player_animation"),
			(server, player, handler, buf, responseSender) -> {
				// Payload order is name, priority, duration, while the outgoing packet writes
				// duration before priority.
				String animationName = buf.method_10800(64);
				int priority = buf.method_10816();
				int durationTicks = buf.method_10816();
				server.execute(() -> {
					if (player == null || player.method_37908() == null) return;

					// Wall animations are allowed with usable spider powers or the full
					// BLACK_PANTHER set, matching the two callers of updateSpiderWallClimbing.
					boolean wallAnimation =
							"wall_climb".equals(animationName)
									|| "wall_cling".equals(animationName);

					if (
							wallAnimation
									&& !canUseSpiderPowers(player)
									&& !isWearingFullBlackPanther(player)
					) {
						return;
					}

					// Web and venom animations need usable spider powers. The other spider names
					// in the allowlist, such as the air flips and spider_landing, are not checked
					// here.
					if (
							(
									"web_swing".equals(animationName)
											|| "web_swing_drop".equals(animationName)
											|| "web_swing_bottom".equals(animationName)
											|| "web_swing_rise".equals(animationName)
											|| "web_swing_release".equals(animationName)
											|| "web_pull".equals(animationName)
											|| "web_yank".equals(animationName)
											|| "web_barrage_right".equals(animationName)
											|| "web_barrage_left".equals(animationName)
											|| "venom_punch".equals(animationName)
							)
									&& !canUseSpiderPowers(player)
					) {
						return;
					}

					// Anything that passes goes to broadcastPlayerAnimation, which still applies
					// the allowlist and the clamps.
					broadcastPlayerAnimation(
							player,
							animationName,
							durationTicks,
							priority
					);
				});
			}
		);

		// Animation stop: relays the player's UUID to everyone else in the level.
		ServerPlayNetworking.registerGlobalReceiver(
			new class_2960("rallato", "sync_stop_player_animation"),
			(server, player, handler, buf, responseSender) -> {
				server.execute(() -> {
					if (player == null || player.method_37908() == null) return;
					broadcastStopPlayerAnimation(player);
				});
			}
		);

		// Claw slash: requires the full set and no cooldown, sets the 60-tick cooldown and queues
		// the hit for 7 ticks later.
		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "black_panther_claw_slash"),
				(server, player, handler, buf, responseSender) -> {
					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						if (!isWearingFullBlackPanther(player)) return;

						java.util.UUID playerUuid = player.method_5667();
						// containsKey is enough because the countdown removes the entry at zero.
						if (blackPantherClawSlashCooldowns.containsKey(playerUuid)) return;

						blackPantherClawSlashCooldowns.put(playerUuid, BLACK_PANTHER_CLAW_SLASH_COOLDOWN_TICKS);
						// Queued at 0; the damage is applied later in
						// executeBlackPantherClawSlash.
						activeBlackPantherClawSlashes.put(playerUuid, 0);
					});
				}
		);

		// Pounce mark: the payload is the target's UUID, checked within 26 blocks without line of
		// sight.
		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "black_panther_pounce_mark_target"),
				(server, player, handler, buf, responseSender) -> {
					java.util.UUID targetUuid = buf.method_10790();
					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						markBlackPantherPounceTarget(player, targetUuid);
					});
				}
		);

		// Pounce mark clear: no payload.
		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "black_panther_pounce_clear_target"),
				(server, player, handler, buf, responseSender) -> {
					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						clearBlackPantherPounceMark(player);
					});
				}
		);

		// Pounce: requires the full set and no cooldown. A bad target clears the mark; a valid one
		// clears the mark, takes the first steering step and starts the 10-tick pounce.
		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "black_panther_pounce"),
				(server, player, handler, buf, responseSender) -> {
					java.util.UUID targetUuid = buf.method_10790();

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						if (!isWearingFullBlackPanther(player)) return;

						java.util.UUID playerUuid = player.method_5667();
						// The cooldown is checked before the target, so a request during cooldown
						// leaves the mark in place.
						if (blackPantherPounceCooldowns.containsKey(playerUuid)) return;

						class_1309 target = getValidBlackPantherPounceTarget(player, targetUuid);

						if (target == null) {
							clearBlackPantherPounceMark(player);
							return;
						}

						// The mark goes as soon as the pounce starts; the pounce keeps its own
						// target entry.
						clearBlackPantherPounceMark(player);
						// The first steering step happens on the request tick, and the tick
						// handler steers from then on.
						guideBlackPantherPounce(player, target);

						// The cooldown starts with the pounce, not with the hit.
						blackPantherPounceCooldowns.put(playerUuid, BLACK_PANTHER_POUNCE_COOLDOWN_TICKS);
						activeBlackPantherPounceTargets.put(playerUuid, targetUuid);
						activeBlackPantherPounces.put(playerUuid, 0);
					});
				}
		);

		// Kinetic burst: requires the full set and no cooldown. An empty charge is answered with a
		// 0 sync. Otherwise the charge is reset, synced and released as a blast.
		ServerPlayNetworking.registerGlobalReceiver(
			new class_2960("rallato", "black_panther_kinetic_burst"),
			(server, player, handler, buf, responseSender) -> {
				server.execute(() -> {
					if (player == null || player.method_37908() == null) return;
					if (!isWearingFullBlackPanther(player)) return;

					java.util.UUID playerUuid = player.method_5667();
					// containsKey is enough because the countdown removes the entry at zero.
					if (blackPantherKineticBurstCooldowns.containsKey(playerUuid)) return;

					int charge = blackPantherKineticCharges.getOrDefault(playerUuid, 0);

					// No charge means no cooldown is spent and the client is told 0.
					if (charge <= 0) {
						syncBlackPantherKineticCharge(player, 0);
						return;
					}

					// Cooldown and reset come before the blast, so a second request on the same
					// tick is refused.
					blackPantherKineticBurstCooldowns.put(playerUuid, BLACK_PANTHER_KINETIC_BURST_COOLDOWN_TICKS);
					blackPantherKineticCharges.put(playerUuid, 0);
					// The health record is reset to now, so damage taken during the blast tick is
					// not counted against the new charge.
					blackPantherLastHealth.put(playerUuid, player.method_6032());
					syncBlackPantherKineticCharge(player, 0);

					// The charge read before the reset is passed in, since the map now holds 0.
					executeBlackPantherKineticBurst(player, charge);
				});
			}
		);

		// Landing impact: particles and sounds only, no damage. Mark III gets a bigger set of
		// effects than Mark II. Requires a full set.
		ServerPlayNetworking.registerGlobalReceiver(
			new class_2960("rallato", "iron_man_landing_impact"),
			(server, player, handler, buf, responseSender) -> {
				server.execute(() -> {
					if (player == null || player.method_37908() == null) return;

					// The full set is checked again on the server, not taken from the client.
					boolean wearingFullMark2 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_II_HELMET)
							&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE)
							&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_II_LEGGINGS)
							&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_II_BOOTS);

					boolean wearingFullMark3 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET)
							&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE)
							&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_III_LEGGINGS)
							&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_III_BOOTS);

					if (!wearingFullMark2 && !wearingFullMark3) return;

					class_1937 world = player.method_37908();

					if (world instanceof class_3218 serverLevel) {
						double x = player.method_23317();
						double y = player.method_23318() + 0.08;
						double z = player.method_23321();

						// Mark III adds a fifth particle type and a third sound, with more
						// particles and wider spreads everywhere.
						if (wearingFullMark3) {
							serverLevel.method_14199(class_2398.field_11236, x, y + 0.12, z, 2, 0.18, 0.04, 0.18, 0.0);
							serverLevel.method_14199(class_2398.field_17430, x, y, z, 38, 0.95, 0.08, 0.95, 0.045);
							serverLevel.method_14199(class_2398.field_11237, x, y + 0.05, z, 14, 0.72, 0.07, 0.72, 0.035);
							serverLevel.method_14199(class_2398.field_11203, x, y, z, 32, 0.95, 0.05, 0.95, 0.065);
							serverLevel.method_14199(class_2398.field_11204, x, y, z, 18, 0.82, 0.035, 0.82, 0.055);

							serverLevel.method_43128(null, x, y, z, class_3417.field_15152, class_3419.field_15248, 0.56f, 1.28f);
							serverLevel.method_43128(null, x, y, z, class_3417.field_14833, class_3419.field_15248, 0.78f, 0.82f);
							serverLevel.method_43128(null, x, y, z, class_3417.field_15233, class_3419.field_15248, 0.38f, 0.72f);
						} else {
							// Mark II: four particle types and two sounds, smaller and
							// higher-pitched.
							serverLevel.method_14199(class_2398.field_11236, x, y + 0.08, z, 1, 0.10, 0.02, 0.10, 0.0);
							serverLevel.method_14199(class_2398.field_17430, x, y, z, 22, 0.70, 0.06, 0.70, 0.035);
							serverLevel.method_14199(class_2398.field_11237, x, y + 0.05, z, 8, 0.45, 0.05, 0.45, 0.025);
							serverLevel.method_14199(class_2398.field_11203, x, y, z, 18, 0.65, 0.04, 0.65, 0.045);

							serverLevel.method_43128(null, x, y, z, class_3417.field_15152, class_3419.field_15248, 0.35f, 1.65f);
							serverLevel.method_43128(null, x, y, z, class_3417.field_14833, class_3419.field_15248, 0.45f, 1.25f);
						}
					}
				});
			}
		);

		// Flight toggle: a start with a full Mark set adds the player to activeFlight, closes an
		// open Mark III faceplate with sound and bursts particles. Any other request removes the
		// player, even without the suit.
		ServerPlayNetworking.registerGlobalReceiver(
			new class_2960("rallato", "toggle_flight"),
			(server, player, handler, buf, responseSender) -> {
				// One boolean: true to start, false to stop.
				boolean isStarting = buf.readBoolean();
				server.execute(() -> {
					if (player == null) return;
					boolean wearingFullMark2 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_II_HELMET)
							&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE)
							&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_II_LEGGINGS)
							&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_II_BOOTS);
					boolean wearingFullMark3 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET)
							&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE)
							&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_III_LEGGINGS)
							&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_III_BOOTS);

					// A start without a full set falls through to the stop branch and removes any
					// flight entry.
					if (isStarting && (wearingFullMark2 || wearingFullMark3)) {
						activeFlight.add(player.method_5667());
						// Taking off closes an open faceplate, with sound.
						if (
								wearingFullMark3
										&& openMarkIIIHelmetFaceplates
										.contains(player.method_5667())
						) {
							setMarkIIIHelmetFaceplateState(player, false, true);
						}
						class_1937 world = player.method_37908();
						if (world instanceof class_3218 serverLevel) {
							serverLevel.method_14199(class_2398.field_17430, player.method_23317(), player.method_23318() + 0.2, player.method_23321(), 60, 0.5, 0.2, 0.5, 0.1);
							serverLevel.method_14199(class_2398.field_11237, player.method_23317(), player.method_23318() + 0.2, player.method_23321(), 30, 0.5, 0.2, 0.5, 0.1);
						}
					} else {
						// Removing an absent entry does nothing.
						activeFlight.remove(player.method_5667());
					}
				});
			}
		);

		// Repulsor shot: needs a Mark II or III chestplate only, is refused during the cooldown,
		// casts a 30-block ray from the right forearm, hits the first living entity before any
		// block, and sends the beam to every player in the level.
		ServerPlayNetworking.registerGlobalReceiver(
			new class_2960("rallato", "repulsor_shot"),
			(server, player, handler, buf, responseSender) -> {
				server.execute(() -> {
					if (player == null || player.method_37908() == null) return;

					// Mark III gets 12 damage and knockback 0.9; Mark II gets 7 and 0.4.
					boolean wearingMark3Chest = player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE);
					boolean hasIronManChest = player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE) || wearingMark3Chest;
					// Only the chestplate is checked; the other pieces are not needed.
					if (!hasIronManChest) return;

					// Shots are refused while the cooldown runs. It is 160 ticks, which is 8 seconds,
					// and starts with repulsor_cooldown after the third shot, so all three shots of
					// one aim fire.
					if (repulsorCooldowns.getOrDefault(player.method_5667(), 0) > 0) return;

					// Damage and knockback are picked once from the chestplate.
					float repulsorDamage = wearingMark3Chest ? 12.0f : 7.0f;
					double repulsorKnockback = wearingMark3Chest ? 0.9 : 0.4;

					class_1937 world = player.method_37908();
					if (world instanceof class_3218 serverLevel) {
						// Unit look direction for the beam, also used for the knockback.
						class_243 lookDir = player.method_5720().method_1029();
						float yaw = player.method_36454();

						// Fire from the right forearm, just below and ahead of the shoulder.
						class_243 right = new class_243(-Math.cos(Math.toRadians(yaw)), 0, -Math.sin(Math.toRadians(yaw))).method_1029();
						// Start point: 0.42 below the eyes, 0.38 to the right and 0.28 forward.
						class_243 startPos = player.method_33571()
								.method_1031(0, -0.42, 0)
								.method_1019(right.method_1021(0.38))
								.method_1019(lookDir.method_1021(0.28));

						// Beam range in blocks from the start point.
						double maxDistance = 30.0;

						class_243 maxEndPos = startPos.method_1019(
								lookDir.method_1021(maxDistance)
						);

						// The block ray comes first; its hit, if any, limits how far entities are
						// searched.
						class_3965 blockHit = serverLevel.method_17742(
								new class_3959(
										startPos,
										maxEndPos,
										class_3959.class_3960.field_17558,
										class_3959.class_242.field_1348,
										player
								)
						);

						// No block hit means the full 30-block end point.
						class_243 blockLimitedEnd = blockHit.method_17783()
								== class_239.class_240.field_1333
								? maxEndPos
								: blockHit.method_17784();

						// Entity search along the beam up to the block limit, in the beam's box
						// grown by 1; only living, non-spectator entities other than the player
						// count.
						class_3966 entityHit = class_1675.method_18077(
								serverLevel,
								player,
								startPos,
								blockLimitedEnd,
								new class_238(startPos, blockLimitedEnd)
										.method_1014(1.0),
								entity ->
										entity instanceof class_1309 living
												&& entity != player
												&& living.method_5805()
												&& !living.method_7325()
						);

						// Stays null, with the end at the block limit, unless a living entity is
						// hit.
						class_1309 hitTarget = null;
						class_243 endPos = blockLimitedEnd;

						// A hit moves the beam end to the point where it entered the entity.
						if (entityHit != null) {
							class_1297 hitEntity = entityHit.method_17782();
							if (hitEntity instanceof class_1309 livingTarget) {
								hitTarget = livingTarget;
								endPos = entityHit.method_17784();
							}
						}

						// Three firing sounds at the start point, louder and higher for Mark III.
						serverLevel.method_43128(null, startPos.field_1352, startPos.field_1351, startPos.field_1350, class_3417.field_15013, class_3419.field_15248, wearingMark3Chest ? 1.10f : 0.95f, wearingMark3Chest ? 1.95f : 1.80f);
						serverLevel.method_43128(null, startPos.field_1352, startPos.field_1351, startPos.field_1350, class_3417.field_14703, class_3419.field_15248, wearingMark3Chest ? 0.42f : 0.32f, 2.0f);
						serverLevel.method_43128(null, startPos.field_1352, startPos.field_1351, startPos.field_1350, class_3417.field_14627, class_3419.field_15248, wearingMark3Chest ? 0.62f : 0.48f, wearingMark3Chest ? 1.80f : 1.65f);

						// Every player in the level gets start, end and the Mark III flag, with no
						// range limit.
						for (class_3222 viewer : serverLevel.method_18456()) {
							class_2540 visualBuf = PacketByteBufs.create();
							visualBuf.writeDouble(startPos.field_1352);
							visualBuf.writeDouble(startPos.field_1351);
							visualBuf.writeDouble(startPos.field_1350);
							visualBuf.writeDouble(endPos.field_1352);
							visualBuf.writeDouble(endPos.field_1351);
							visualBuf.writeDouble(endPos.field_1350);
							visualBuf.writeBoolean(wearingMark3Chest);
							ServerPlayNetworking.send(viewer, new class_2960("rallato", "repulsor_beam_visual"), visualBuf);
						}

						// Damage and knockback only for a living hit; a block hit gets quieter
						// sounds and a miss gets none.
						if (hitTarget != null) {
							hitTarget.method_5643(player.method_48923().method_48802(player), repulsorDamage);
							hitTarget.method_6005(repulsorKnockback, -lookDir.field_1352, -lookDir.field_1350);
							hitTarget.field_6037 = true;
							serverLevel.method_43128(null, endPos.field_1352, endPos.field_1351, endPos.field_1350, class_3417.field_15152, class_3419.field_15248, wearingMark3Chest ? 0.26f : 0.20f, 2.0f);
							serverLevel.method_43128(null, endPos.field_1352, endPos.field_1351, endPos.field_1350, class_3417.field_15013, class_3419.field_15248, wearingMark3Chest ? 0.42f : 0.34f, 1.35f);
						} else if (blockHit.method_17783() != class_239.class_240.field_1333) {
							// Block impact sounds are the same for both marks.
							serverLevel.method_43128(null, endPos.field_1352, endPos.field_1351, endPos.field_1350, class_3417.field_15152, class_3419.field_15248, 0.18f, 2.0f);
							serverLevel.method_43128(null, endPos.field_1352, endPos.field_1351, endPos.field_1350, class_3417.field_15013, class_3419.field_15248, 0.28f, 1.25f);
						}
					}
				});
			}
		);
		// Starts the 160-tick repulsor cooldown for the sender. The server sets it only when this
		// packet arrives.
		ServerPlayNetworking.registerGlobalReceiver(
			new class_2960("rallato", "repulsor_cooldown"),
			(server, player, handler, buf, responseSender) -> {
				server.execute(() -> {
					// Always 160; the payload is ignored.
					if (player != null) repulsorCooldowns.put(player.method_5667(), 160);
				});
			}
		);

		// Explosive Punch
		ServerPlayNetworking.registerGlobalReceiver(
			new class_2960("rallato", "explosive_punch"),
			(server, player, handler, buf, responseSender) -> {
				// Explosive punch: needs a Mark II or III chestplate and no cooldown. Damages
				// every other living entity in a 4-block cube 2 blocks ahead and 1 up.
				server.execute(() -> {
					if (player == null || player.method_37908() == null) return;

					boolean wearingMark3Chest = player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE);
					boolean hasIronManChest = player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE) || wearingMark3Chest;
					if (!hasIronManChest) return;

					// Much stronger on Mark 3.
					float punchDamage = wearingMark3Chest ? 30.0f : 18.0f;
					// Mark III: 30 damage, knockback 2.6, push 2.2, lift 0.9. Mark II: 18, 1.8,
					// 1.5 and 0.6.
					double punchKnockback = wearingMark3Chest ? 2.6 : 1.8;
					double punchPush = wearingMark3Chest ? 2.2 : 1.5;
					double punchLift = wearingMark3Chest ? 0.9 : 0.6;

					// Checked after the values are chosen; a refused punch changes nothing.
					int cooldown = punchCooldowns.getOrDefault(player.method_5667(), 0);
					if (cooldown > 0) return;

					punchCooldowns.put(player.method_5667(), 200); // 10 second cooldown

					class_1937 world = player.method_37908();
					// The cooldown is already set, even if the level check below fails.
					if (world instanceof class_3218 serverLevel) {
						class_243 lookDir = player.method_5720();
						// Centered 2 blocks along the full look (pitch included) from the feet,
						// then 1 up.
						class_243 hitPos = player.method_19538().method_1019(lookDir.method_1021(2.0)).method_1031(0, 1.0, 0);

						// Sounds at the player's feet, not at the hit point.
						serverLevel.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15152, class_3419.field_15248, 0.8f, 1.2f);
						serverLevel.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14833, class_3419.field_15248, 0.5f, 0.8f);

						// Massive explosion (purely visual)
						serverLevel.method_14199(class_2398.field_11240, hitPos.field_1352, hitPos.field_1351, hitPos.field_1350, 30, 0.5, 0.5, 0.5, 0.15);
						// Particles at the hit point.
						serverLevel.method_14199(class_2398.field_17431, hitPos.field_1352, hitPos.field_1351, hitPos.field_1350, 15, 0.4, 0.4, 0.4, 0.1);
						serverLevel.method_14199(class_2398.field_11239, hitPos.field_1352, hitPos.field_1351, hitPos.field_1350, 10, 0.3, 0.3, 0.3, 0.2);

						// Area damage around the hit point
						net.minecraft.class_238 punchArea = new net.minecraft.class_238(
							hitPos.field_1352 - 2.0, hitPos.field_1351 - 2.0, hitPos.field_1350 - 2.0,
							hitPos.field_1352 + 2.0, hitPos.field_1351 + 2.0, hitPos.field_1350 + 2.0
						);

						// Each entity in the cube except the player takes damage and knockback,
						// and then method_18799 is called with a velocity built fresh from the
						// look, push and lift.
						serverLevel.method_18467(class_1309.class, punchArea).forEach(entity -> {
							if (entity != player) {
								entity.method_5643(player.method_48923().method_48802(player), punchDamage);
								entity.method_6005(punchKnockback, -lookDir.field_1352, -lookDir.field_1350);
								entity.method_18799(new net.minecraft.class_243(lookDir.field_1352 * punchPush, punchLift, lookDir.field_1350 * punchPush));
								entity.field_6037 = true;
							}
						});
					}
				});
			}
		);

		// Marker preview: reads up to four UUIDs and gives each valid, distinct target within 32
		// blocks a 400-tick marker effect. It needs the full Mark III set and does not check the
		// cooldown.
		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "micro_missile_mark_targets"),
				(server, player, handler, buf, responseSender) -> {
					// The count is capped at 4 before any read, so the loop never reads more than
					// four UUIDs; anything past that is not read.
					int requestedCount = Math.min(buf.method_10816(), MICRO_MISSILE_MAX_TARGETS);

					// UUIDs are collected here, off the server thread, and resolved later inside
					// server.execute.
					java.util.List<java.util.UUID> requestedTargetUuids = new java.util.ArrayList<>();

					for (int i = 0; i < requestedCount; i++) {
						requestedTargetUuids.add(buf.method_10790());
					}

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;

						boolean wearingFullMark3 = player.method_6118(class_1304.field_6169)
								.method_31574(ModItems.MARK_III_HELMET)
								&& player.method_6118(class_1304.field_6174)
								.method_31574(ModItems.MARK_III_CHESTPLATE)
								&& player.method_6118(class_1304.field_6172)
								.method_31574(ModItems.MARK_III_LEGGINGS)
								&& player.method_6118(class_1304.field_6166)
								.method_31574(ModItems.MARK_III_BOOTS);

						if (!wearingFullMark3) return;

						class_1937 world = player.method_37908();

						if (!(world instanceof class_3218 serverLevel)) return;

						// Duplicate UUIDs are skipped, so each target is marked once.
						java.util.Set<java.util.UUID> seenTargets = new java.util.HashSet<>();

						for (java.util.UUID targetUuid : requestedTargetUuids) {
							if (!seenTargets.add(targetUuid)) continue;

							class_1297 targetEntity = serverLevel.method_14190(targetUuid);

							if (!(targetEntity instanceof class_1309 target)) continue;
							if (target == player || !target.method_5805() || target.method_7325()) continue;
							// 32 blocks, measured as squared distance between entity positions.
							if (player.method_5858(target) > MICRO_MISSILE_TARGET_RANGE * MICRO_MISSILE_TARGET_RANGE) continue;

							// The 400-tick marker covers the time before firing; the
							// micro_missiles receiver strips it when the missiles launch.
							target.method_6092(
									new class_1293(
											class_1294.field_5912,
											400,
											0,
											false,
											true,
											false
									)
							);
						}
					});
				}
		);

		// Missile launch: reads up to four UUIDs, keeps valid, distinct targets within 32 blocks,
		// strips their markers, sets the 240-tick cooldown and queues one missile per target with
		// staggered launch times.
		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "micro_missiles"),
				(server, player, handler, buf, responseSender) -> {
					// Capped at 4 before reading, as in the marker receiver.
					int requestedCount = Math.min(buf.method_10816(), MICRO_MISSILE_MAX_TARGETS);

					java.util.List<java.util.UUID> requestedTargetUuids = new java.util.ArrayList<>();

					for (int i = 0; i < requestedCount; i++) {
						requestedTargetUuids.add(buf.method_10790());
					}

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;

						boolean wearingFullMark3 = player.method_6118(class_1304.field_6169)
								.method_31574(ModItems.MARK_III_HELMET)
								&& player.method_6118(class_1304.field_6174)
								.method_31574(ModItems.MARK_III_CHESTPLATE)
								&& player.method_6118(class_1304.field_6172)
								.method_31574(ModItems.MARK_III_LEGGINGS)
								&& player.method_6118(class_1304.field_6166)
								.method_31574(ModItems.MARK_III_BOOTS);

						if (!wearingFullMark3) return;

						// The cooldown is checked before the targets are resolved.
						if (microMissileCooldowns.getOrDefault(player.method_5667(), 0) > 0) return;

						class_1937 world = player.method_37908();

						if (!(world instanceof class_3218 serverLevel)) return;

						// The kept targets, in the client's order; their index becomes the slot.
						java.util.List<class_1309> targets = new java.util.ArrayList<>();
						java.util.Set<java.util.UUID> seenTargets = new java.util.HashSet<>();

						for (java.util.UUID targetUuid : requestedTargetUuids) {
							// The first copy of a repeated UUID is kept and later ones are
							// skipped.
							if (!seenTargets.add(targetUuid)) continue;

							class_1297 targetEntity = serverLevel.method_14190(targetUuid);

							if (!(targetEntity instanceof class_1309 target)) continue;
							if (target == player || !target.method_5805() || target.method_7325()) continue;
							if (player.method_5858(target) > MICRO_MISSILE_TARGET_RANGE * MICRO_MISSILE_TARGET_RANGE) continue;

							// The marker effect is removed and method_5834(false) called on each
							// kept target, before the missiles exist.
							target.method_6016(class_1294.field_5912);
							target.method_5834(false);

							targets.add(target);

							// Stops at four kept targets, matching the launch slots 0 to 3.
							if (targets.size() >= MICRO_MISSILE_MAX_TARGETS) break;
						}

						// No valid target means no cooldown and no missiles.
						if (targets.isEmpty()) return;

						// The cooldown is set only when at least one missile is queued.
						microMissileCooldowns.put(player.method_5667(), MICRO_MISSILE_COOLDOWN_TICKS);

						// Slot = index and delay = index × 3, so missiles leave on ticks 0, 3, 6
						// and 9, alternating sides and with the first pair higher.
						for (int index = 0; index < targets.size(); index++) {
							class_1309 target = targets.get(index);

							activeMicroMissiles.add(
									new MicroMissile(
											player.method_5667(),
											target.method_5667(),
											index,
											index * 3
									)
							);
						}
					});
				}
		);

		// Shield throw request: needs the serum, no suit, the shield in hand and no item cooldown.
		// Stores the clamped angles, sets a 100-tick item cooldown and queues the throw for the
		// tick handler.
		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "throw_shield"),
				(server, player, handler, buf, responseSender) -> {
					// Two floats: pitch, then yaw.
					float requestedPitch = buf.readFloat();
					float requestedYaw = buf.readFloat();

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						if (ModItems.CAPTAIN_AMERICA_SHIELD == null) return;
						// Only serum holders can throw.
						if (!superSoldiers.contains(player.method_5667())) return;

						boolean wearingFullMark2 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_II_HELMET)
								&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE)
								&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_II_LEGGINGS)
								&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_II_BOOTS);

						boolean wearingFullMark3 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET)
								&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE)
								&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_III_LEGGINGS)
								&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_III_BOOTS);
						boolean wearingAnyBlackPantherPiece = isWearingAnyBlackPantherPiece(player);

						// Any full Mark set or any BLACK_PANTHER piece refuses the throw.
						if (wearingFullMark2 || wearingFullMark3 || wearingAnyBlackPantherPiece) return;

						boolean holdingShield =
								player.method_6047().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD)
								|| player.method_6079().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD);

						if (!holdingShield) return;

						// A shield still on its item cooldown refuses the throw; this is the
						// 100-tick cooldown below or the guard-break cooldown.
						if (
								player.method_7357().method_7904(
										ModItems.CAPTAIN_AMERICA_SHIELD
								)
						) {
							return;
						}

						// Replace non-finite angles from the client with the player's
						// rotation and clamp the pitch.
						float throwPitch = Float.isFinite(requestedPitch)
										   ? Math.max(-90.0f, Math.min(90.0f, requestedPitch))
										   : player.method_36455();

						// Yaw is only checked for being finite, not clamped, since the
						// trigonometry works for any angle.
						float throwYaw = Float.isFinite(requestedYaw)
										 ? requestedYaw
										 : player.method_36454();

						// The 100-tick item cooldown starts now, at request time, even if the
						// throw is cancelled during the delay.
						player.method_7357().method_7906(
								ModItems.CAPTAIN_AMERICA_SHIELD,
								100
						);

						java.util.UUID playerUuid = player.method_5667();

						// The angles are saved for the delayed spawn seven ticks later.
						shieldThrowPitch.put(playerUuid, throwPitch);
						shieldThrowYaw.put(playerUuid, throwYaw);
						// Counting starts at 0; the tick handler spawns the shield on reaching 7.
						activeShieldThrows.put(playerUuid, 0);
					});
				}
		);

		// Shield slam: needs the serum, no suit, the shield in hand and no cooldown. Launches the
		// player 0.75 upward, sets the 200-tick cooldown and starts a locked slam that resolves on
		// landing.
		ServerPlayNetworking.registerGlobalReceiver(
			new class_2960("rallato", "shield_slam"),
			(server, player, handler, buf, responseSender) -> {
				server.execute(() -> {
					if (player == null || player.method_37908() == null) return;
					// Only serum holders can slam.
					if (!superSoldiers.contains(player.method_5667())) return;
					boolean wearingFullMark2 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_II_HELMET)
							&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE)
							&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_II_LEGGINGS)
							&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_II_BOOTS);
					boolean wearingFullMark3 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET)
							&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE)
							&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_III_LEGGINGS)
							&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_III_BOOTS);
					boolean wearingAnyBlackPantherPiece = isWearingAnyBlackPantherPiece(player);
					// Any full Mark set or any BLACK_PANTHER piece refuses the slam.
					if (wearingFullMark2 || wearingFullMark3 || wearingAnyBlackPantherPiece) return;

					boolean holdingShield = player.method_6047().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD)
							|| player.method_6079().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD);

					if (!holdingShield) return;

					// Ticks left on the slam cooldown; above 0 refuses.
					int cooldown = slamCooldowns.getOrDefault(player.method_5667(), 0);
					if (cooldown > 0) return;

					// Adds 0.75 upward to the current velocity; the tick handler treats any tick
					// off the ground as the airborne part of the slam.
					player.method_18799(player.method_18798().method_1031(0, 0.75, 0));
					player.field_6037 = true;
					// The cooldown starts at launch, so a slam that times out without landing
					// still costs 200 ticks.
					slamCooldowns.put(player.method_5667(), 200);
					// Clearing the airborne flag means only time off the ground after this launch
					// can arm the landing.
					slamWasAirborne.remove(player.method_5667());
					// The slam counter starts at 0 and gives up once it passes 100.
					activeSlams.put(player.method_5667(), 0);
					// The lock zeroes horizontal speed from the next tick on, until landing or
					// timeout.
					activeSlamLocks.add(player.method_5667());
				});
			}
		);

	}
}
