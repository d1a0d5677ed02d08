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
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_1309;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_746;

public class RallaToClient implements ClientModInitializer {

    public static boolean isMark2Flying = false;

    public static int shieldSlamTicks = 0;
    public static int microMissileAnimationTicks = 0;
    public static int blackPantherClawSlashAnimationTicks = 0;
    public static int blackPantherPounceAnimationTicks = 0;
    public static int blackPantherKineticBurstAnimationTicks = 0;

    private static class_2350 localSpiderWallDirection = null;
    private static String currentSpiderWallAnimation = "";

    public static boolean isWebSwinging = false;
    public static boolean isWebPulling = false;
    private static boolean webZipAirFlipPlaying = false;
    private static int webSwingReleaseTicks = 0;
    private static boolean webSwingBetweenSwings = false;

    private static ModifierLayer<IAnimation> spiderFreeFallLayer = null;
    private static boolean spiderFreeFallPlaying = false;
    private static int spiderFreeFallDescendingTicks = 0;
    private static float spiderFreeFallRenderProgress = 0.0F;
    private static double spiderFreeFallPeakY = Double.NaN;
    private static double spiderFreeFallLastGroundY = Double.NaN;
    private static boolean spiderLandingPlaying = false;
    private static String currentWebSwingAnimation = "";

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

        KeyframeAnimationPlayer player = new KeyframeAnimationPlayer(animation)
            .setFirstPersonMode(FirstPersonMode.VANILLA);
        spiderFreeFallLayer.replaceAnimationWithFade(
            AbstractFadeModifier.standardFadeIn(6, Ease.INOUTSINE),
            player
        );

        spiderFreeFallPlaying = true;
        armSpiderLanding(3);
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
                isMark2Flying ||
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

        double localDrop = Double.isNaN(spiderFreeFallPeakY) ? 0.0D : spiderFreeFallPeakY - player.method_23318();
        double airtimeDrop = Double.isNaN(spiderFreeFallLastGroundY) ? 0.0D : spiderFreeFallLastGroundY - player.method_23318();

        // Only resets when not already playing: rising faster than 0.02 per tick or being less
        // than 3.75 below the last ground Y clears the render progress and the layer, so a hop or
        // a short drop never shows the pose.
        if (!spiderFreeFallPlaying && (player.method_18798().field_1351 > 0.02D || airtimeDrop < 3.75D)) {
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
        if (spiderFreeFallDescendingTicks >= 3 && velY <= -0.34D && airtimeDrop >= 3.75D) {
            startLocalSpiderFreeFall(client);
        }
    }
}
