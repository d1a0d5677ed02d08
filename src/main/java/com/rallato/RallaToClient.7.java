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
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_746;

public class RallaToClient implements ClientModInitializer {

    // ================= СЕТЬ / УПРАВЛЕНИЕ =================
    public static class_304 webSwingKey;

    // Лазанье
    private static class_2350 localSpiderWallDirection = null;

    // ================= ВИЗУАЛ ПАУТИНЫ / РАСКАЧКА =================
    public static boolean isWebSwinging = false;
    private static class_243 localWebSwingAnchor = null;
    private static class_243 localWebSwingPivot = null;
    private static class_2350 localWebSwingFace = null;
    private static double localWebSwingRopeLength = 0.0D;
    private static double localWebShotProgress = 1.0D;
    private static double localWebShotPreviousProgress = 1.0D;
    private static boolean localWebAttachFxPlayed = true;
    private static boolean webSwingKeyWasDown = false;
    private static int webSwingRefireCooldown = 0;

    // ================= ВИЗУАЛ ПРИТЯГИВАНИЯ / WEB PULL =================
    public static boolean isWebPulling = false;
    private static class_243 localWebPullAnchor = null;
    private static class_2350 localWebPullFace = null;
    private static int localWebPullAge = 0;
    private static int webPullRefireCooldown = 0;
    private static double localWebPullShotProgress = 1.0D;
    private static double localWebPullShotPreviousProgress = 1.0D;
    private static boolean localWebPullAttachFxPlayed = true;
    private static boolean localWebPullReleased = false;
    private static boolean localWebPullReleaseMarkPlaced = false;

    // ================= АНИМАЦИИ ПАУТИНОЙ РАСКАЧКИ =================
    private static ModifierLayer<IAnimation> webPullLayer = null;
    private static ModifierLayer<IAnimation> webZipAirFlipLayer = null;
    private static boolean webZipAirFlipPlaying = false;
    private static int webZipAirFlipTicks = 0;
    private static String currentWebZipAirTrickAnimation = "";
    private static String lastWebZipAirTrickAnimation = "";
    private static int consecutiveWebZipAirTrickRepeats = 0;

    private static boolean webSwingBetweenSwings = false;
    private static boolean webSwingAirPosePlaying = false;
    private static String currentWebSwingAirAnimation = "";
    private static int localWebSwingAge = 0;
    private static String currentWebSwingAnimation = "";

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
        webPullRefireCooldown = 10;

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
            return 18;
        }

        return 18;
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
        localWebPullShotProgress = Math.min(1.0D, localWebPullShotProgress + 22.0D / total);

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

}
