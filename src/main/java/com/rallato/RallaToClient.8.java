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

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

public class RallaToClient implements ClientModInitializer {
    public static boolean isWebSwinging = false;
    private static class_243 localWebSwingAnchor = null;
    private static class_243 localWebSwingPivot = null;
    private static double localWebSwingRopeLength = 0.0D;
    public static boolean isWebPulling = false;

    private static ModifierLayer<IAnimation> webSwingLayer = null;
    private static ModifierLayer<IAnimation> webSwingHoldLayer = null;
    private static boolean webSwingHoldActive = false;
    private static boolean webSwingGroundJumpActive = false;

    private static ModifierLayer<IAnimation> webSwingAirLayer = null;
    private static boolean webSwingBetweenSwings = false;

    private static boolean webSwingAirPosePlaying = false;
    private static String currentWebSwingAirAnimation = "";
    private static String lastWebSwingAirAnimation = "";
    private static int consecutiveWebSwingAirRepeats = 0;
    private static int webSwingAirPoseTicks = 0;
    private static double webSwingAirPosePeakY = Double.NaN;

    private static int localWebSwingAge = 0;
    private static String currentWebSwingAnimation = "";
    private static int webSwingAnimationPhaseTicks = 0;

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
        if (speed > 4.85D) {
            velocity = velocity.method_1021(4.85D / speed);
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
        KeyframeAnimationPlayer player = new KeyframeAnimationPlayer(animation).setFirstPersonMode(FirstPersonMode.VANILLA);

        if (webSwingHoldLayer == null) {
            webSwingHoldLayer = new ModifierLayer<>();
            // Hold layer at priority 895, below the swing layer at 900 and above the air layer at
            // 825.
            stack.addAnimLayer(895, webSwingHoldLayer);
        }

        webSwingHoldLayer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(3, Ease.LINEAR), player);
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
        KeyframeAnimationPlayer player = new KeyframeAnimationPlayer(animation).setFirstPersonMode(FirstPersonMode.VANILLA);

        if (webSwingLayer == null) {
            webSwingLayer = new ModifierLayer<>();
            stack.addAnimLayer(900, webSwingLayer);
        }

        webSwingLayer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(5, Ease.LINEAR), player);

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
        KeyframeAnimationPlayer player = new KeyframeAnimationPlayer(animation).setFirstPersonMode(FirstPersonMode.VANILLA);

        if (webSwingAirLayer == null) {
            webSwingAirLayer = new ModifierLayer<>();
            stack.addAnimLayer(825, webSwingAirLayer);
        }

        webSwingAirLayer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(4, Ease.LINEAR), player);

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

}
