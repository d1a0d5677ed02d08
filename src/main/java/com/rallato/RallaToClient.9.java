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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_746;

public class RallaToClient implements ClientModInitializer {
    private static final Map<UUID, Integer> syncedPlayerAnimationTimers = new HashMap<>();
    private static final Map<UUID, String> syncedPlayerAnimationNames = new HashMap<>();

    private static class_2350 localSpiderWallDirection = null;
    private static String currentSpiderWallAnimation = "";
    public static boolean isWebSwinging = false;
    private static class_243 localWebSwingAnchor = null;
    private static class_243 localWebSwingPivot = null;
    private static class_2350 localWebSwingFace = null;
    private static double localWebSwingRopeLength = 0.0;
    private static double localWebShotProgress = 1.0;
    private static double localWebShotPreviousProgress = 1.0;
    private static boolean localWebAttachFxPlayed = true;
    private static int webSwingRefireCooldown = 0;
    public static boolean isWebPulling = false;
    private static int localWebPullAge = 0;
    private static boolean webZipAirFlipPlaying = false;
    private static int webZipAirFlipTicks = 0;
    private static String currentWebZipAirTrickAnimation = "";
    private static boolean webSwingGroundJumpActive = false;
    private static int webSwingReleaseTicks = 0;
    private static ModifierLayer<IAnimation> webSwingReleaseLayer = null;
    private static ModifierLayer<IAnimation> webSwingAirLayer = null;
    private static boolean webSwingBetweenSwings = false;
    private static boolean webSwingAirPosePlaying = false;
    private static String currentWebSwingAirAnimation = "";
    private static String lastWebSwingAirAnimation = "";
    private static int consecutiveWebSwingAirRepeats = 0;
    private static int webSwingAirPoseTicks = 0;
    private static int spiderFreeFallDescendingTicks = 0;
    private static double webSwingAirPosePeakY = Double.NaN;
    private static boolean spiderLandingPlaying = false;
    private static int spiderLandingTicks = 0;
    private static int localWebSwingAge = 0;
    private static String currentWebSwingAnimation = "";
    private static int webSwingAnimationPhaseTicks = 0;

    private static ModifierLayer<IAnimation> webSwingLayer = null;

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
                && webSwingAirPoseTicks >= 24
                && webSwingReleaseTicks <= 0
                && player.method_18798().field_1351 <= -0.24
                && webSwingDropFromPeak >= 1.2) {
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
            armSpiderLanding(1);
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
        webSwingRefireCooldown = 6;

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
                    && releaseSwingAge >= 9
                    && (releaseHorizontalSpeed >= 0.30D || hasDirectionalInput);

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
            return 110.0F;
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

}
