package com.rallato;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;

public class RallaTo implements ModInitializer {

    public static final String MOD_ID = "rallato";

    public static final class_2960 WEB_SHOOT_SOUND_ID =
            new class_2960(MOD_ID, "web_shoot");

    public static final class_3414 WEB_SHOOT_SOUND =
            class_3414.method_47908(WEB_SHOOT_SOUND_ID);

    public static final HashMap<UUID, Integer> slamCooldowns = new HashMap<>();

    // Slam effect timers — tracks active slams per player
    public static final HashMap<UUID, Integer> activeSlams = new HashMap<>();

    public static final Set<UUID> activeSlamLocks = new HashSet<>();
    private static final Set<UUID> slamWasAirborne = new HashSet<>();

    public static final HashMap<UUID, Integer> repulsorCooldowns = new HashMap<>();

    public static final HashMap<UUID, Integer> punchCooldowns = new HashMap<>();

    public static final HashMap<UUID, Integer> activeShieldThrows = new HashMap<>();
    private static final HashMap<UUID, Float> shieldThrowPitch = new HashMap<>();
    private static final HashMap<UUID, Float> shieldThrowYaw = new HashMap<>();

    // Iron Man flight — tracks players with active flight
    public static final Set<UUID> activeFlight = new HashSet<>();
    private static final HashMap<UUID, class_243> ironManLastStepPositions = new HashMap<>();
    private static final HashMap<UUID, Integer> ironManMetalStepCooldowns = new HashMap<>();

    private static final Set<UUID> openMarkIIIHelmetFaceplates = new HashSet<>();

    public static final Set<UUID> superSoldiers = new HashSet<>();
    private static final HashMap<UUID, Integer> superSoldierBlockedGraceTicks = new HashMap<>();

    private static void updateSpiderSense(class_3222 player) {
        if (player == null) {
            return;
        }

        UUID playerUuid = player.method_5667();

        if (!canUseSpiderPowers(player)
                || !player.method_5805()
                || player.method_7325()
                || player.method_5681()
                || player.method_5799()
                || player.method_6128()) {
            // Any disqualifying state clears the remembered threat, so the same mob raises a fresh
            // alert once the player is eligible again.
            spiderSenseCurrentThreats.remove(playerUuid);
            return;
        }

        class_1308 threat = findSpiderSenseThreat(player);

        if (threat == null) {
            spiderSenseCurrentThreats.remove(playerUuid);
            return;
        }

        UUID threatUuid = threat.method_5667();
        // The map holds the last threat seen per player; put returns the previous one, so the
        // alert is sent only when the nearest threat changes, not on every tick it persists.
        UUID previousThreat = spiderSenseCurrentThreats.put(playerUuid, threatUuid);

        if (threatUuid.equals(previousThreat)) {
            return;
        }

        ServerPlayNetworking.send(
                player,
                new class_2960(MOD_ID, "spider_sense_alert"),
                PacketByteBufs.create()
        );
    }

    /**
     * Returns the nearest living mob that is targeting this player, has line of sight, is within
     * range and sits behind or to the side of the player's facing, or null if there is none.
     */
    private static class_1308 findSpiderSenseThreat(class_3222 player) {
        if (player == null) {
            return null;
        }

        class_243 horizontalLook = player.method_5720();
        horizontalLook = new class_243(horizontalLook.field_1352, 0.0D, horizontalLook.field_1350);

        // Looking straight up or down leaves almost no horizontal component; normalizing that
        // would give an unstable direction, so Spider Sense stays silent instead.
        if (horizontalLook.method_1027() < 0.0001D) {
            return null;
        }

        horizontalLook = horizontalLook.method_1029();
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

                    if (!mob.method_6057(player)) {
                        return false;
                    }

                    double distanceSqr = mob.method_5858(player);
                    // The box query is inflated by the range on each axis, so corners reach
                    // further than the range; this squared-distance check trims results to a true
                    // sphere. Mobs almost on top of the player are also dropped, because their
                    // direction is not meaningful.
                    if (distanceSqr <= 0.01D || distanceSqr > SPIDER_SENSE_THREAT_RANGE * SPIDER_SENSE_THREAT_RANGE) {
                        return false;
                    }

                    class_243 toThreat = mob.method_19538().method_1020(player.method_19538());
                    class_243 horizontalToThreat = new class_243(toThreat.field_1352, 0.0D, toThreat.field_1350);

                    if (horizontalToThreat.method_1027() < 0.0001D) {
                        return false;
                    }

                    // The look vector and the direction to the mob are both flattened and unit
                    // length, so the dot product is the cosine of the horizontal angle between
                    // them: 1 is dead ahead, 0 is square to the side, -1 is directly behind.
                    double rearDot = finalHorizontalLook.method_1026(horizontalToThreat.method_1029());

                    // Spider Sense is a back/side warning only. Front-facing attackers do not trigger it.
                    return rearDot <= SPIDER_SENSE_REAR_DOT_THRESHOLD;
                }
        );

        // Of all mobs that pass the filter, the closest one wins; a tie keeps whichever the stream
        // meets first.
        return threats.stream()
                .min(Comparator.comparingDouble(mob -> mob.method_5858(player)))
                .orElse(null);
    }

    private static final double WEB_SWING_MAX_RANGE = 80.0D;
    private static final double WEB_SWING_MIN_ROPE_LENGTH = 4.0D;
    private static final double WEB_SWING_MAX_ROPE_LENGTH = 16.0D;


    /**
     * The anchor and rope length are fixed when the swing begins; only a new state object can
     * change them.
     */
    private static final class WebSwingState {
        private final class_243 anchor;
        private final double ropeLength;

        private WebSwingState(class_243 anchor, double ropeLength) {
            this.anchor = anchor;
            this.ropeLength = ropeLength;
        }
    }

    private static final java.util.HashMap<UUID, WebSwingState> activeWebSwings = new java.util.HashMap<>();


    private static final double WEB_PULL_MAX_RANGE = 60.0D;
    private static final double WEB_PULL_MIN_RANGE = 3.0D;
    private static final double WEB_PULL_STOP_DISTANCE = 2.4D;
    private static final int WEB_PULL_ATTACH_DELAY_TICKS = 3;
    private static final int WEB_PULL_RELEASE_TICK = 9;

    private static final class WebPullState {
        private final class_243 anchor;
        private int age;

        private WebPullState(class_243 anchor) {
            this.anchor = anchor;
            this.age = 0;
        }
    }

    private static final java.util.HashMap<UUID, WebPullState> activeWebPulls = new java.util.HashMap<>();

    private static final double WEB_YANK_MAX_RANGE = 22.0D;
    private static final double WEB_YANK_BREAK_RANGE = 28.0D;
    private static final double WEB_YANK_STOP_DISTANCE = 2.15D;
    private static final int WEB_YANK_ATTACH_DELAY_TICKS = 2;
    private static final int WEB_YANK_RELEASE_TICK = 9;
    private static final int WEB_YANK_COOLDOWN_TICKS = 80;

    private static final class WebYankState {
        private final UUID targetUuid;
        private int age;

        private WebYankState(UUID targetUuid) {
            this.targetUuid = targetUuid;
            this.age = 0;
        }
    }

    public static final HashMap<UUID, Integer> webYankCooldowns = new HashMap<>();
    private static final HashMap<UUID, WebYankState> activeWebYanks = new HashMap<>();

    private static final double WEB_BARRAGE_RANGE = 22.0D;
    private static final double WEB_BARRAGE_HITBOX_INFLATE = 0.3D;
    private static final int WEB_BARRAGE_MAX_CHARGES = 8;
    private static final int WEB_BARRAGE_RECHARGE_TICKS = 30;
    private static final int WEB_BARRAGE_FIRE_COOLDOWN_TICKS = 3;
    private static final int WEB_BARRAGE_BIND_DURATION_TICKS = 100;
    private static final int WEB_BARRAGE_ROOT_TICKS = 30;
    private static final float WEB_BARRAGE_DAMAGE = 1.0F;

    private static final HashMap<UUID, WebBarrageResourceState> webBarrageResources = new HashMap<>();
    private static final HashMap<UUID, WebBarrageBindState> webBarrageBindStates = new HashMap<>();

    private static final class WebBarrageResourceState {
        /**
         * Each player starts with a full set of charges the first time this state is created.
         */
        private int charges = WEB_BARRAGE_MAX_CHARGES;
        private int rechargeTicks = 0;
        private int fireCooldownTicks = 0;
    }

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

    private static final double VENOM_PUNCH_RANGE = 4.6D;
    private static final double VENOM_PUNCH_LOCK_RANGE = 14.0D;
    private static final double VENOM_PUNCH_HITBOX_INFLATE = 0.42D;
    private static final int VENOM_PUNCH_HIT_TICK = 8;
    private static final int VENOM_PUNCH_ANIMATION_TICKS = 22;
    private static final int VENOM_PUNCH_COOLDOWN_TICKS = 120;
    private static final int VENOM_PUNCH_MARK_TICKS = 60;
    private static final double VENOM_PUNCH_DASH_SPEED = 1.48D;
    private static final double VENOM_PUNCH_DASH_STOP_DISTANCE = 1.85D;
    private static final float VENOM_PUNCH_DAMAGE = 10.0F;
    private static final double VENOM_PUNCH_KNOCKBACK = 1.28D;
    private static final double VENOM_PUNCH_LIFT = 0.34D;
    private static final int VENOM_PUNCH_STUN_DELAY_TICKS = 2;
    private static final int VENOM_PUNCH_STUN_TICKS = 12;

    public static final HashMap<UUID, Integer> venomPunchCooldowns = new HashMap<>();
    private static final HashMap<UUID, UUID> venomPunchMarkedTargets = new HashMap<>();
    private static final HashMap<UUID, Integer> venomPunchMarkTimers = new HashMap<>();
    private static final HashMap<UUID, VenomPunchState> activeVenomPunches = new HashMap<>();
    private static final HashMap<UUID, VenomStunState> activeVenomStuns = new HashMap<>();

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

    private static final class VenomStunState {
        private final class_1309 target;
        private final boolean previousNoAi;
        private int delayTicks;
        private int remainingTicks;

        private VenomStunState(class_1309 target, int delayTicks, int remainingTicks) {
            this.target = target;
            // The mob's own no-AI flag is captured up front so that ending the stun can restore
            // it, rather than turning AI back on for a mob that had it off.
            this.previousNoAi = target instanceof class_1308 mob && mob.method_5987();
            this.delayTicks = delayTicks;
            this.remainingTicks = remainingTicks;
        }
    }

    private static final HashMap<UUID, Integer> captainShieldLastBlockedDamageStat = new HashMap<>();
    private static final HashMap<UUID, Integer> captainShieldGuardStrain = new HashMap<>();
    private static final HashMap<UUID, Integer> captainShieldGuardBreakCooldowns = new HashMap<>();
    private static final HashMap<UUID, Integer> captainShieldLastSyncedStrain = new HashMap<>();
    private static final HashMap<UUID, Integer> captainShieldLastSyncedBreakCooldown = new HashMap<>();
    private static final int CAPTAIN_SHIELD_MAX_GUARD_STRAIN = 150;
    private static final int CAPTAIN_SHIELD_GUARD_RECOVERY_PER_TICK = 1;
    private static final int CAPTAIN_SHIELD_GUARD_BREAK_COOLDOWN_TICKS = 50;

    public static final HashMap<UUID, Integer> microMissileCooldowns = new HashMap<>();
    private static final List<MicroMissile> activeMicroMissiles = new ArrayList<>();

    private static final int MICRO_MISSILE_COOLDOWN_TICKS = 240;
    private static final int MICRO_MISSILE_MAX_TARGETS = 4;
    private static final double MICRO_MISSILE_TARGET_RANGE = 32.0D;
    private static final double MICRO_MISSILE_SPEED = 2.45D;
    private static final float MICRO_MISSILE_DAMAGE = 20.0F;

    private static class MicroMissile {
        private final UUID ownerUuid;
        private final UUID targetUuid;
        private final int slot;
        private class_243 position = class_243.field_1353;
        private class_243 velocity = class_243.field_1353;
        private int age = 0;
        private int launchDelay;
        private boolean launched = false;

        private MicroMissile(UUID ownerUuid, UUID targetUuid, int slot, int launchDelay) {
            this.ownerUuid = ownerUuid;
            this.targetUuid = targetUuid;
            this.slot = slot;
            this.launchDelay = launchDelay;
        }
    }

    /**
     * Targets are measured from the eye position, not the feet, so that alignment matches what the
     * crosshair points at.
     */
    private static List<class_1309> findMicroMissileTargets(class_3222 player, class_3218 serverLevel) {
        class_243 eyePosition = player.method_33571();
        class_243 lookDirection = player.method_5720().method_1029();

        List<class_1309> targets = serverLevel.method_8390(
                class_1309.class,
                player.method_5829().method_1014(MICRO_MISSILE_TARGET_RANGE),
                target -> {
                    if (target == player || !target.method_5805() || target.method_7325()) {
                        return false;
                    }

                    class_243 targetPosition = target.method_33571();
                    class_243 toTarget = targetPosition.method_1020(eyePosition);
                    double distanceSqr = toTarget.method_1027();
                    if (distanceSqr <= 0.0001D || distanceSqr > MICRO_MISSILE_TARGET_RANGE * MICRO_MISSILE_TARGET_RANGE) {
                        return false;
                    }

                    // The look vector and the target direction are both unit length, so 0.65
                    // accepts targets within about 49 degrees of the crosshair.
                    double alignment = lookDirection.method_1026(toTarget.method_1029());
                    return alignment >= 0.65D && player.method_6057(target);
                }
        );

        // Prefer targets close to the crosshair, then nearer ones.
        targets.sort(Comparator.comparingDouble(target -> {
            class_243 toTarget = target.method_33571().method_1020(eyePosition);
            double distance = toTarget.method_1033();
            double alignment = lookDirection.method_1026(toTarget.method_1029());
            return distance + ((1.0D - alignment) * 20.0D);
        }));

        // At most four missiles are launched. A copy of the sublist is returned so that the result
        // is not a view into the sorted list.
        if (targets.size() > MICRO_MISSILE_MAX_TARGETS) {
            return new ArrayList<>(targets.subList(0, MICRO_MISSILE_MAX_TARGETS));
        }

        return targets;
    }

    private static class_243 getMicroMissileLaunchPosition(class_3222 owner, int slot) {
        float yaw = owner.method_36454();
        // This is a horizontal vector at right angles to the yaw; its sign decides which of the
        // two sides each slot offset lands on.
        class_243 right = new class_243(
                -Math.cos(Math.toRadians(yaw)),
                0.0D,
                -Math.sin(Math.toRadians(yaw))
        ).method_1029();

        // The slots form a 2x2 grid: even slots go to one side and odd slots to the other, while
        // slots 0 and 1 sit higher than slots 2 and 3. Any slot number of 4 or more reuses the
        // lower row.
        double sideOffset = slot % 2 == 0 ? -0.45D : 0.45D;
        double heightOffset = slot < 2 ? 1.35D : 1.15D;

        return owner.method_19538()
                .method_1031(0.0D, heightOffset, 0.0D)
                .method_1019(right.method_1021(sideOffset));
    }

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

        // The blast area is a cube reaching 2.75 blocks out in each direction, not a sphere, so
        // entities near its corners are hit as well.
        class_238 blastArea = new class_238(
                impactPosition.field_1352 - 2.75D,
                impactPosition.field_1351 - 2.75D,
                impactPosition.field_1350 - 2.75D,
                impactPosition.field_1352 + 2.75D,
                impactPosition.field_1351 + 2.75D,
                impactPosition.field_1350 + 2.75D
        );

        serverLevel.method_18467(class_1309.class, blastArea).forEach(target -> {
            if (target == owner) {
                return;
            }

            // Damage is attributed to the owner as the player-attack source. The owner is the only
            // entity skipped, so other players inside the blast are hit too.
            target.method_5643(owner.method_48923().method_48802(owner), MICRO_MISSILE_DAMAGE);

            class_243 pushDirection = target.method_19538().method_1020(impactPosition);
            pushDirection = new class_243(pushDirection.field_1352, 0.0D, pushDirection.field_1350);
            // If a target stands directly over or under the impact point, normalizing the zero
            // horizontal vector would fail, so that target only gets the vertical lift.
            if (pushDirection.method_1027() > 0.0001D) {
                pushDirection = pushDirection.method_1029().method_1021(1.15D);
                target.method_18799(target.method_18798().method_1031(
                        pushDirection.field_1352,
                        0.45D,
                        pushDirection.field_1350
                ));
            } else {
                target.method_18799(target.method_18798().method_1031(0.0D, 0.45D, 0.0D));
            }
            // This marks the velocity change so that it is sent to clients; otherwise the
            // knockback would not show up for remote players.
            target.field_6037 = true;
        });
    }

    private static final UUID BLACK_PANTHER_HEALTH_UUID = UUID.fromString("d8d03df0-0b8c-4b58-87ad-f0283e6b67f6");

    private static final int BLACK_PANTHER_CLAW_SLASH_COOLDOWN_TICKS = 60;
    private static final int BLACK_PANTHER_CLAW_SLASH_HIT_DELAY_TICKS = 7;
    private static final double BLACK_PANTHER_CLAW_SLASH_RANGE = 3.2D;
    private static final float BLACK_PANTHER_CLAW_SLASH_DAMAGE = 8.0F;

    private static final int BLACK_PANTHER_POUNCE_COOLDOWN_TICKS = 140;
    private static final int BLACK_PANTHER_POUNCE_HIT_DELAY_TICKS = 10;
    private static final int BLACK_PANTHER_POUNCE_MARK_TICKS = 60;
    private static final double BLACK_PANTHER_POUNCE_RANGE = 3.6D;
    private static final double BLACK_PANTHER_POUNCE_LOCK_RANGE = 26.0D;
    private static final float BLACK_PANTHER_POUNCE_DAMAGE = 12.0F;
    private static final double BLACK_PANTHER_POUNCE_SPEED = 1.75D;
    private static final double BLACK_PANTHER_POUNCE_LIFT = 0.72D;

    private static final int BLACK_PANTHER_KINETIC_BURST_COOLDOWN_TICKS = 200;
    private static final int BLACK_PANTHER_KINETIC_MAX_CHARGE = 100;
    private static final float BLACK_PANTHER_KINETIC_CHARGE_PER_DAMAGE = 12.0F;
    private static final double BLACK_PANTHER_KINETIC_BURST_MIN_RADIUS = 2.6D;
    private static final double BLACK_PANTHER_KINETIC_BURST_MAX_RADIUS = 6.2D;

    public static final HashMap<UUID, Integer> blackPantherClawSlashCooldowns = new HashMap<>();
    public static final HashMap<UUID, Integer> blackPantherPounceCooldowns = new HashMap<>();
    public static final HashMap<UUID, Integer> blackPantherKineticBurstCooldowns = new HashMap<>();

    private static final HashMap<UUID, Integer> activeBlackPantherClawSlashes = new HashMap<>();
    private static final HashMap<UUID, Integer> activeBlackPantherPounces = new HashMap<>();
    private static final HashMap<UUID, UUID> activeBlackPantherPounceTargets = new HashMap<>();
    private static final HashMap<UUID, Integer> blackPantherKineticCharges = new HashMap<>();
    private static final HashMap<UUID, Float> blackPantherLastHealth = new HashMap<>();
    private static final HashMap<UUID, UUID> blackPantherPounceMarkedTargets = new HashMap<>();
    private static final HashMap<UUID, Integer> blackPantherPounceMarkTimers = new HashMap<>();

    private static boolean isWearingFullBlackPanther(class_3222 player) {
        return player.method_6118(class_1304.field_6169).method_31574(ModItems.BLACK_PANTHER_HELMET)
                && player.method_6118(class_1304.field_6174).method_31574(ModItems.BLACK_PANTHER_CHESTPLATE)
                && player.method_6118(class_1304.field_6172).method_31574(ModItems.BLACK_PANTHER_LEGGINGS)
                && player.method_6118(class_1304.field_6166).method_31574(ModItems.BLACK_PANTHER_BOOTS);
    }

    /**
     * This is true when any single piece is worn, unlike the full-set check above, so that partial
     * sets can still be detected.
     */
    private static boolean isWearingAnyBlackPantherPiece(class_3222 player) {
        return player.method_6118(class_1304.field_6169).method_31574(ModItems.BLACK_PANTHER_HELMET)
                || player.method_6118(class_1304.field_6174).method_31574(ModItems.BLACK_PANTHER_CHESTPLATE)
                || player.method_6118(class_1304.field_6172).method_31574(ModItems.BLACK_PANTHER_LEGGINGS)
                || player.method_6118(class_1304.field_6166).method_31574(ModItems.BLACK_PANTHER_BOOTS);
    }

    private static void addBlackPantherHealthBonus(class_3222 player) {
        class_1324 maxHealth = player.method_5996(class_5134.field_23716);
        // A fixed modifier UUID makes the bonus idempotent: once present, calling this again
        // neither stacks the bonus nor heals again.
        if (maxHealth == null || maxHealth.method_6199(BLACK_PANTHER_HEALTH_UUID) != null) {
            return;
        }

        maxHealth.method_26837(new class_1322(
                BLACK_PANTHER_HEALTH_UUID,
                "Black Panther Health Bonus",
                4.0D,
                class_1322.class_1323.field_6328
        ));
        // The heal matches the 4 points of added max health, so the newly opened health is filled
        // rather than left empty.
        player.method_6025(4.0F);
    }

    private static void removeBlackPantherHealthBonus(class_3222 player) {
        class_1324 maxHealth = player.method_5996(class_5134.field_23716);
        if (maxHealth == null || maxHealth.method_6199(BLACK_PANTHER_HEALTH_UUID) == null) {
            return;
        }

        maxHealth.method_6200(BLACK_PANTHER_HEALTH_UUID);
        // Removing the modifier lowers max health, but current health is not clamped by that
        // alone, so it is capped here by hand.
        if (player.method_6032() > player.method_6063()) {
            player.method_6033(player.method_6063());
        }
    }


    public static final Set<UUID> spiderPoweredPlayers = new HashSet<>();
    private static final String SPIDER_POWER_PLAYER_TAG = MOD_ID + "_spider_powered";
    private static final double SPIDER_SENSE_THREAT_RANGE = 4.25D;
    /**
     * A dot product of -0.25 or less means the mob is more than about 104 degrees from the
     * horizontal look direction, so only the rear and the rear flanks count.
     */
    private static final double SPIDER_SENSE_REAR_DOT_THRESHOLD = -0.25D;

    private static final HashMap<UUID, UUID> spiderSenseCurrentThreats = new HashMap<>();

    /**
     * A player counts as spider-powered if any of three sources says so: the in-memory set, an
     * entity tag, or the persisted world data. The saved data is only consulted on the server
     * side.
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

        // The client-side level has no saved data, so on the client this method can only answer
        // from the set or the tag.
        if (!player.method_37908().field_9236 && player.method_37908() instanceof class_3218 serverLevel) {
            return SpiderPowerSavedData.get(serverLevel).contains(playerUuid);
        }

        return false;
    }

}
