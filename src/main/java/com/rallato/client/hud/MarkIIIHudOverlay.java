/*
 * Draws a suit HUD that requires both MARK_III_HELMET in the field_6169 slot and
 * MARK_III_CHESTPLATE in the field_6174 slot. The ability list is drawn first and unconditionally.
 * The visor layers follow only when the camera type's method_31034 is true and
 * RallaToClient.isMarkIIIHelmetOpen is false. The visor layers are drawn in a fixed order (tint,
 * frame, targeting, altitude scale, compass, flight data, status panel), so later layers paint
 * over earlier ones. Values come from static RallaToClient fields and client state, except
 * displayedSpeedKmh, which this instance keeps across frames to ease the speed readout. drawLine
 * and drawCircle supply the diagonal and round shapes.
 */
package com.rallato.client.hud;

import com.rallato.RallaToClient;
import com.rallato.ModItems;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1304;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_5498;

public class MarkIIIHudOverlay implements HudRenderCallback {

    private static final int HUD_CYAN = 0xFF20C8E8;
    private static final int HUD_CYAN_SOFT = 0xAA20C8E8;
    private static final int HUD_CYAN_FAINT = 0x5520C8E8;

    private static final int HUD_WHITE = 0xFFEAFBFF;
    private static final int HUD_KEY = 0xFFFFFF55;
    private static final int HUD_COOLDOWN = 0xFFFF5555;

    private static final int PANEL_BG = 0x7A07151C;
    private static final int VISOR_TINT = 0x1200A7D6;

    /**
     * Eased speed carried between render calls; each call moves it a fraction toward the measured
     * value, so it has to persist on the instance.
     */
    private double displayedSpeedKmh = 0.0D;

    @Override
    public void onHudRender(class_332 graphics, float tickDelta) {
        class_310 client = class_310.method_1551();

        // Both client fields must be non-null before any equipment slot is read.
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        boolean wearingMark3Helmet = client.field_1724.method_6118(class_1304.field_6169)
                .method_31574(ModItems.MARK_III_HELMET);

        boolean wearingMark3Chest = client.field_1724.method_6118(class_1304.field_6174)
                .method_31574(ModItems.MARK_III_CHESTPLATE);

        if (!wearingMark3Helmet || !wearingMark3Chest) {
            return;
        }

        int width = graphics.method_51421();
        int height = graphics.method_51443();
        class_327 font = client.field_1772;

        // The abilities panel is drawn regardless of camera perspective or faceplate state.
        drawAbilityPanel(graphics, font);

        class_5498 cameraType = client.field_1690.method_31044();

        // Returning here still leaves the ability panel on screen, since it was drawn above this
        // check.
        if (!cameraType.method_31034()) {
            return;
        }

        // The visor overlay is only drawn in first person with the faceplate closed.
        if (RallaToClient.isMarkIIIHelmetOpen) {
            return;
        }

        // Full suit terminal overlay
        graphics.method_25294(0, 0, width, height, VISOR_TINT);

        // HELMET FRAME
        drawHelmetFrame(graphics, width, height);

        // MARK III CENTER INTERCEPTION HUD
        drawCenterTargetingHud(graphics, width, height);

        // ALTITUDE SCALE
        drawLeftAltitudeScale(graphics, width, height);

        // RADAR / NAVIGATION
        drawCompass(graphics, font, client, width, height);

        // FLIGHT INFORMATION
        drawFlightInformation(graphics, font, client, width, height);

        // JARVIS SYSTEM STATUS
        drawJarvisPanel(graphics, font, client, width, height);
    }

    private void drawAbilityPanel(class_332 graphics, class_327 font) {
        int startX = 16;
        int startY = 17;

        int repulsorCooldownTicks = RallaToClient.repulsorCooldown;

        // While aiming, a cooldown of 0 is passed so the R key stays shown, and the name carries
        // the shot count instead.
        if (RallaToClient.isAimingRepulsor) {
            drawAbilityRow(graphics, font, startX, startY, "R",
                    "Repulsor Blast [" + RallaToClient.repulsorShotsLeft + " Shots]", 0);
        } else {
            drawAbilityRow(graphics, font, startX, startY, "R",
                    "Repulsor Blast", repulsorCooldownTicks);
        }

        drawAbilityRow(graphics, font, startX, startY + 12, "X",
                "Explosive Punch", RallaToClient.explosivePunchCooldown);

        String missileName = "Micro Missiles";
        // The target count is appended only with at least one target and a cooldown of 0 or less,
        // e.g. Micro Missiles [3/4].
        if (RallaToClient.microMissileTargetCount > 0 && RallaToClient.microMissileCooldown <= 0) {
            missileName += " [" + RallaToClient.microMissileTargetCount + "/4]";
        }
        drawAbilityRow(graphics, font, startX, startY + 24, "V",
                missileName, RallaToClient.microMissileCooldown);

        String faceplateName = RallaToClient.isMarkIIIHelmetOpen ? "Faceplate [OPEN]" : "Faceplate [CLOSED]";
        // The faceplate row passes no cooldown, so it always shows H in the key colour.
        drawAbilityRow(graphics, font, startX, startY + 36, "H", faceplateName, 0);
    }

    private void drawAbilityRow(class_332 graphics, class_327 font, int x, int y, String key, String ability, int cooldownTicks) {
        String prefix;
        int prefixColor;

        if (cooldownTicks > 0) {
            // Rounds up to whole seconds: 1 to 20 ticks shows 1s and 21 to 40 shows 2s.
            int seconds = (cooldownTicks + 19) / 20;
            prefix = seconds + "s";
            prefixColor = HUD_COOLDOWN;
        } else {
            prefix = key;
            prefixColor = HUD_KEY;
        }

        String text = " - " + ability;
        int prefixWidth = font.method_1727(prefix);
        int totalWidth = prefixWidth + font.method_1727(text);

        // The backdrop extends 3 pixels left and 4 right of the text. The 2-pixel accent strip
        // from x-3 to x-1 stays just left of the prefix, which starts at x.
        graphics.method_25294(x - 3, y - 2, x + totalWidth + 4, y + 10, PANEL_BG);
        graphics.method_25294(x - 3, y - 2, x - 1, y + 10, HUD_CYAN_SOFT);

        graphics.method_51433(font, prefix, x, y, prefixColor, true);
        graphics.method_51433(font, text, x + prefixWidth, y, HUD_WHITE, true);
    }

    private void drawHelmetFrame(class_332 graphics, int width, int height) {
        int centerX = width / 2;

        // Half-widths scale with the screen but are held within 46-82 and 34-62. On an 854 x 480
        // screen the top half-width is 82, the lower is 62, the sides end at y 68 and the visor
        // base sits at 68 + 34 = 102.
        int topHalfWidth = Math.max(46, Math.min(82, width / 7));
        int lowerHalfWidth = Math.max(34, Math.min(62, width / 9));

        int sideTopY = 0;
        int sideBottomY = Math.max(44, height / 7);

        int visorBottomY = sideBottomY + Math.max(26, height / 14);

        // The five segments below form an open-topped outline: two outer verticals from y 0,
        // slanting in to a narrower base line.
        int leftOuterX = centerX - topHalfWidth;
        int rightOuterX = centerX + topHalfWidth;

        int leftInnerX = centerX - lowerHalfWidth;
        int rightInnerX = centerX + lowerHalfWidth;

        // Left side
        drawLine(graphics, leftOuterX, sideTopY, leftOuterX, sideBottomY, HUD_CYAN_SOFT, 2);
        drawLine(graphics, leftOuterX, sideBottomY, leftInnerX, visorBottomY, HUD_CYAN_SOFT, 2);

        // Bottom visor
        drawLine(graphics, leftInnerX, visorBottomY, rightInnerX, visorBottomY, HUD_CYAN_SOFT, 2);

        // Right side
        drawLine(graphics, rightInnerX, visorBottomY, rightOuterX, sideBottomY, HUD_CYAN_SOFT, 2);
        drawLine(graphics, rightOuterX, sideBottomY, rightOuterX, sideTopY, HUD_CYAN_SOFT, 2);

    }

    private void drawCenterTargetingHud(class_332 graphics, int width, int height) {
        int centerX = width / 2;
        int centerY = height / 2;

        // On 854 x 480 the brackets sit 65 pixels either side of centre, 30 wide, at y 240 + 26 =
        // 266, and each gets a 5-by-4 hook at its outer end.
        int bracketDistance = Math.max(46, width / 13);
        int bracketWidth = Math.max(22, width / 28);
        int bracketY = centerY + Math.max(20, height / 18);

        // Left sniper bracket
        drawLine(graphics,
                centerX - bracketDistance - bracketWidth, bracketY,
                centerX - bracketDistance, bracketY,
                HUD_CYAN_SOFT, 2);

        drawLine(graphics,
                centerX - bracketDistance - bracketWidth, bracketY,
                centerX - bracketDistance - bracketWidth + 5, bracketY - 4,
                HUD_CYAN_SOFT, 2);

        // Right sniper bracket
        drawLine(graphics,
                centerX + bracketDistance, bracketY,
                centerX + bracketDistance + bracketWidth, bracketY,
                HUD_CYAN_SOFT, 2);

        drawLine(graphics,
                centerX + bracketDistance + bracketWidth - 5, bracketY - 4,
                centerX + bracketDistance + bracketWidth, bracketY,
                HUD_CYAN_SOFT, 2);

        // Distance/range lines below bracket
        graphics.method_25292(centerX - 15, centerX + 15, bracketY - 1, HUD_CYAN_SOFT);

        // Four range ticks follow at 20-pixel steps below the bracket, with half-width 9 on odd i
        // and 15 on even i.
        for (int i = 1; i <= 4; i++) {
            int y = bracketY + i * 20;
            int halfWidth = i % 2 == 0 ? 15 : 9;
            graphics.method_25292(centerX - halfWidth, centerX + halfWidth, y, HUD_CYAN_SOFT);
        }

        // Very small inner center cross
        graphics.method_25292(centerX - 22, centerX - 13, centerY, HUD_CYAN_FAINT);
        graphics.method_25292(centerX + 13, centerX + 22, centerY, HUD_CYAN_FAINT);
        // Horizontal arms use method_25292 with two x values and one y, vertical arms use
        // method_25301 with one x and two y values. Each arm spans 13 to 22 pixels from centre, so
        // the centre point stays empty.
        graphics.method_25301(centerX, centerY - 22, centerY - 13, HUD_CYAN_FAINT);
        graphics.method_25301(centerX, centerY + 13, centerY + 22, HUD_CYAN_FAINT);
    }

    private void drawLeftAltitudeScale(class_332 graphics, int width, int height) {
        int x = 18;
        // Ten ticks for i from 0 to 9 divide top to bottom in ninths. On a 480-high screen top is
        // 80 and bottom 420, so ticks are about 38 pixels apart, with even ticks 15 long and odd
        // ticks 9.
        int top = Math.max(72, height / 6);
        int bottom = height - 60;
        int count = 9;

        for (int i = 0; i <= count; i++) {
            float progress = i / (float) count;
            int y = class_3532.method_15375(class_3532.method_16439(progress, top, bottom));
            int lineLength = i % 2 == 0 ? 15 : 9;
            graphics.method_25292(x, x + lineLength, y, HUD_CYAN_SOFT);
        }
    }

    private void drawCompass(class_332 graphics, class_327 font, class_310 client, int width, int height) {
        // The radius is width/26 held between 25 and 38. For width 854 that is 32, which places
        // the centre at x 770 and y max(66, 80) = 80.
        int radius = Math.max(25, Math.min(38, width / 26));
        int centerX = width - radius - 52;
        int centerY = Math.max(radius + 34, height / 6);

        drawCircle(graphics, centerX, centerY, radius, HUD_CYAN_SOFT);

        graphics.method_51433(font, "N", centerX - font.method_1727("N") / 2, centerY - radius - 12, HUD_CYAN, true);
        graphics.method_51433(font, "S", centerX - font.method_1727("S") / 2, centerY + radius + 4, HUD_CYAN, true);
        graphics.method_51433(font, "W", centerX - radius - 12, centerY - 4, HUD_CYAN, true);
        graphics.method_51433(font, "E", centerX + radius + 6, centerY - 4, HUD_CYAN, true);

        // Adds 180 to method_36454, passes the sum through method_15393, then lifts any negative
        // result by 360 so the heading falls in 0 to 360.
        float heading = class_3532.method_15393(client.field_1724.method_36454() + 180.0F);
        if (heading < 0.0F) {
            heading += 360.0F;
        }

        // Subtracting 90 degrees puts heading 0 at the top: angle -90 gives cos 0 and sin -1, and
        // because screen y grows downward the needle points up. Heading 90 points right, toward E.
        double angle = Math.toRadians(heading - 90.0F);
        int needleLength = radius - 6;
        int needleX = centerX + (int) Math.round(Math.cos(angle) * needleLength);
        int needleY = centerY + (int) Math.round(Math.sin(angle) * needleLength);

        drawLine(graphics, centerX, centerY, needleX, needleY, HUD_CYAN, 2);
        graphics.method_25294(centerX - 2, centerY - 2, centerX + 3, centerY + 3, HUD_CYAN);
    }

    private void drawFlightInformation(class_332 graphics, class_327 font, class_310 client, int width, int height) {
        class_243 movement = client.field_1724.method_18798();

        double measuredSpeed;
        // When method_24828 is true, only field_1352 and field_1350 enter the magnitude; otherwise
        // method_1033 of the whole vector is used.
        if (client.field_1724.method_24828()) {
            measuredSpeed = Math.sqrt(movement.field_1352 * movement.field_1352 + movement.field_1350 * movement.field_1350);
        } else {
            measuredSpeed = movement.method_1033();
        }

        // Prevent tiny jitter/sensor noise while standing still
        if (measuredSpeed < 0.055D) {
            measuredSpeed = 0.0D;
        }

        // With the factor 72 (20 x 3.6), the 0.055 cutoff above becomes 0.055 * 72 = 3.96, the
        // smallest non-zero target.
        double targetSpeedKmh = measuredSpeed * 72.0D;

        // Smoothing: slightly slower when speeding up than when slowing down
        double smoothing = targetSpeedKmh > displayedSpeedKmh ? 0.10D : 0.16D;
        // Eases once per render call: from 0 toward 36 it rises by 3.6 (factor 0.10), and from 36
        // toward 0 it drops by 5.76 to 30.24 (factor 0.16).
        displayedSpeedKmh += (targetSpeedKmh - displayedSpeedKmh) * smoothing;

        // Hard stop the display when the player is actually stopped
        if (targetSpeedKmh == 0.0D && displayedSpeedKmh < 0.75D) {
            // The easing alone only approaches zero and never reaches it exactly, so the displayed
            // value is snapped to 0 here.
            displayedSpeedKmh = 0.0D;
        }

        int rightX = width - 110;
        // The speed line sits at max(110, height/3), and the X, Y and Z lines follow 19, 29 and 39
        // pixels lower, indented 22 pixels.
        int infoY = Math.max(110, height / 3);

        String speedText = String.format("%.0f km/h", displayedSpeedKmh);

        graphics.method_51433(
                font,
                speedText,
                rightX,
                infoY,
                HUD_CYAN,
                true
        );

        int coordsY = infoY + 19;

        graphics.method_51433(font, "X: " + client.field_1724.method_31477(), rightX + 22, coordsY, HUD_CYAN_SOFT, true);
        graphics.method_51433(font, "Y: " + client.field_1724.method_31478(), rightX + 22, coordsY + 10, HUD_CYAN_SOFT, true);
        graphics.method_51433(font, "Z: " + client.field_1724.method_31479(), rightX + 22, coordsY + 20, HUD_CYAN_SOFT, true);
    }

    private void drawJarvisPanel(class_332 graphics, class_327 font, class_310 client, int width, int height) {
        int right = width - 20;
        int y = height - 72;

        // HEALTH METER
        int segments = 15;

        // A non-positive method_6063 yields a ratio of 0, avoiding a division by zero; the ratio
        // then goes through method_15363 with 0 and 1.
        float healthRatio = client.field_1724.method_6063() <= 0.0F
                ? 0.0F
                : client.field_1724.method_6032() / client.field_1724.method_6063();

        healthRatio = class_3532.method_15363(healthRatio, 0.0F, 1.0F);

        // At ratio 0.5, round(7.5) gives 8 lit segments of 15. The strip totals 15*6 + 14*2 = 118
        // pixels and ends at right.
        int filledSegments = Math.round(healthRatio * segments);

        int segmentWidth = 6;
        int segmentGap = 2;
        int totalWidth = segments * segmentWidth + (segments - 1) * segmentGap;

        int startX = right - totalWidth;

        for (int i = 0; i < segments; i++) {
            int x = startX + i * (segmentWidth + segmentGap);

            int color = i < filledSegments
                    ? HUD_CYAN_SOFT
                    : HUD_CYAN_FAINT;

            graphics.method_25294(x, y, x + segmentWidth, y + 3, color);
        }

        // J.A.R.V.I.S. LABEL
        String jarvis = "J.A.R.V.I.S.";

        int jarvisX = right - font.method_1727(jarvis);

        graphics.method_51433(
                font,
                jarvis,
                jarvisX,
                y + 18,
                HUD_CYAN,
                true
        );

        // SYSTEM STATUS
        String status;

        // isFastFlying is only consulted while isIronManFlying is set; otherwise the status reads
        // SYSTEM // ONLINE.
        if (RallaToClient.isIronManFlying) {
            if (RallaToClient.isFastFlying) {
                status = "FLIGHT // FAST";
            } else {
                status = "FLIGHT // ACTIVE";
            }
        } else {
            status = "SYSTEM // ONLINE";
        }

        graphics.method_51433(
                font,
                status,
                right - font.method_1727(status),
                y + 30,
                HUD_CYAN_SOFT,
                true
        );
    }
    /**
     * Joins 42 points around the circle, starting from angle 0 at (centerX + radius, centerY).
     * Step i = 42 lands back on that point and closes the loop.
     */
    private void drawCircle(class_332 graphics, int centerX, int centerY, int radius, int color) {
        int points = 42;
        int previousX = centerX + radius;
        int previousY = centerY;

        for (int i = 1; i <= points; i++) {
            double angle = (Math.PI * 2.0D * i) / points;

            int x = centerX + (int) Math.round(Math.cos(angle) * radius);
            int y = centerY + (int) Math.round(Math.sin(angle) * radius);

            drawLine(graphics, previousX, previousY, x, y, color, 1);

            previousX = x;
            previousY = y;
        }
    }

    private void drawLine(class_332 graphics, int x1, int y1, int x2, int y2, int color, int thickness) {
        int dx = x2 - x1;
        int dy = y2 - y1;

        // The longer axis sets the step count, so each step moves at most 1 pixel on either axis
        // and the line has no gaps; from (0,0) to (4,2) there are 4 steps and 5 stamps.
        int steps = Math.max(Math.abs(dx), Math.abs(dy));

        // A zero-length line would divide by zero in the loop below, so a single square is drawn
        // instead.
        if (steps == 0) {
            graphics.method_25294(x1, y1, x1 + thickness, y1 + thickness, color);
            return;
        }

        for (int i = 0; i <= steps; i++) {
            float t = i / (float) steps;
            int x = Math.round(class_3532.method_16439(t, x1, x2));
            int y = Math.round(class_3532.method_16439(t, y1, y2));
            // Each sample stamps a thickness-sized square starting at its point, so a thickness of
            // 2 widens lines to the right and downward, not about the centre.
            graphics.method_25294(x, y, x + thickness, y + thickness, color);
        }
    }
}
