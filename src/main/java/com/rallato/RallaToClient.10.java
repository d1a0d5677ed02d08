package com.rallato;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_1297;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

public class RallaToClient implements ClientModInitializer {
    // Ticks left on the synced ability animation of each player.
    private static final Map<UUID, Integer> syncedPlayerAnimationTimers = new HashMap<>();

    // Last synced ability animation name of each player.
    private static final Map<UUID, String> syncedPlayerAnimationNames = new HashMap<>();

    // Wall face the local player is currently clinging to, or null.
    private static class_2350 localSpiderWallDirection = null;

    // Wall faces remote players are currently clinging to.
    private static final Map<UUID, class_2350> remoteSpiderWallDirections = new HashMap<>();

    // Name of the current spider wall animation; blank when none is playing.
    private static String currentSpiderWallAnimation = "";

    // Whether the local player is currently web swinging.
    public static boolean isWebSwinging = false;

    // Local web swing anchor, the face it hit and the progress of the shot line toward it.
    private static class_243 localWebSwingAnchor = null;
    private static class_2350 localWebSwingFace = null;
    private static double localWebShotProgress = 1.0D;
    private static double localWebShotPreviousProgress = 1.0D;
    private static boolean localWebAttachFxPlayed = true;

    public static boolean isWebPulling = false;

    // State of the air pose played between web swing cycles.
    private static boolean webSwingBetweenSwings = false;
    private static boolean webSwingAirPosePlaying = false;
    private static String currentWebSwingAirAnimation = "";
    private static int webSwingAirPoseTicks = 0;
    private static int localWebSwingAge = 0;

    // Name of the local web swing animation; blank when none is playing.
    private static String currentWebSwingAnimation = "";

    // Web swing anchors of remote players that are mid swing.
    private static final Map<UUID, class_243> remoteWebSwingAnchors = new HashMap<>();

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
        int holdTicks = 8;
        float maxHeadTurnDegrees = 155.0F;

        if (animationAge <= riseTicks) {
            float progress = class_3532.method_15363(animationAge / riseTicks, 0.0F, 1.0F);
            // Smoothstep 3p² - 2p³ eases in and out; at p = 0.5 the turn is 77.5 of the 155
            // degrees.
            float easedProgress = progress * progress * (3.0F - 2.0F * progress);
            return maxHeadTurnDegrees * easedProgress;
        }

        // After the rise, the next 8 ticks ease the turn back to zero, so the whole pose lasts 16
        // ticks and then returns zero.
        if (animationAge <= riseTicks + holdTicks) {
            float progress = class_3532.method_15363((animationAge - riseTicks) / holdTicks, 0.0F, 1.0F);
            float easedProgress = progress * progress * (3.0F - 2.0F * progress);
            return maxHeadTurnDegrees * (1.0F - easedProgress);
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
            double travelSpeed = 5.5D;
            // The line tip moves 5.5 blocks per tick whatever the range. At 22 blocks that is 0.25
            // of the line per tick, so 4 ticks; at 5.5 blocks or less it is one tick.
            localWebShotProgress = Math.min(1.0D, localWebShotProgress + (travelSpeed / distance));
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
        if (webWallMarks.size() >= 24) {
            webWallMarks.remove(0);
        }

        // Each mark lives for 60 ticks, about three seconds at 20 ticks per second.
        webWallMarks.add(new WebWallMark(anchor, safeFace, 60));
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

}
