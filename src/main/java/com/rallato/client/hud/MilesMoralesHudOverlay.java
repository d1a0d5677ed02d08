/*
 * Draws ability rows labelled Web Yank, Venom Punch and Web Barrage, plus a web charge meter, in
 * the top-left HUD corner. Nothing is drawn unless hasActiveSpiderPowers finds the modifier keyed
 * by SPIDER_POWER_HEALTH_UUID on the player. Every cooldown, charge and lock flag is read from
 * static fields on RallaToClient each frame, and the class keeps no state of its own. Each helper
 * measures its text, fills a background panel sized to that text, then draws the text, so the fill
 * has to come first or it would cover the text.
 */
package com.rallato.client.hud;

import com.rallato.RallaToClient;

import java.util.UUID;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1324;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_5134;

public class MilesMoralesHudOverlay implements HudRenderCallback {
    /**
     * Parsed once. Only whether the attribute read in hasActiveSpiderPowers holds a modifier under
     * this UUID decides if the overlay draws at all.
     */
    private static final UUID SPIDER_POWER_HEALTH_UUID = UUID.fromString("b6b19a17-6d93-4d4e-8f73-2e6294d73782");

    /**
     * Colours are packed ARGB ints with alpha in the top byte.
     */
    private static final int PANEL_BG = 0x88000000;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int KEY_COLOR = 0xFFFFFF55;
    private static final int COOLDOWN_COLOR = 0xFFFF5555;
    private static final int WEB_COLOR = 0xFFF0F0F0;
    private static final int AIM_COLOR = 0xFFFF5555;

    @Override
    public void onHudRender(class_332 drawContext, float tickDelta) {
        class_310 client = class_310.method_1551();
        // Returning early draws nothing. Without this gate the rows would show for every player.
        if (!hasActiveSpiderPowers(client)) {
            return;
        }

        class_327 textRenderer = client.field_1772;
        int startX = 25;
        int startY = 25;
        // Matches the panel height of 12 pixels (y-2 to y+10), so the stacked row backgrounds
        // touch without gaps or overlap.
        int lineHeight = 12;

        // Web Yank
        drawSimpleAbility(drawContext, textRenderer, startX, startY,
                "Web Yank", "R", RallaToClient.webYankCooldown);

        // Venom Punch
        drawVenomPunch(drawContext, textRenderer, startX, startY + lineHeight,
                RallaToClient.venomPunchCooldown, RallaToClient.venomPunchLocked);

        // Web Barrage
        drawWebBarrage(drawContext, textRenderer, startX, startY + lineHeight * 2,
                RallaToClient.webBarrageCharges, RallaToClient.webBarrageMaxCharges,
                RallaToClient.isWebBarrageAiming);
        // The meter sits at startY+39 rather than lineHeight*3 (36). The third row's panel ends at
        // startY+34, and the meter's frame starts 2 pixels above its y, at startY+37, which leaves
        // a 3-pixel gap.
        drawWebMeter(drawContext, textRenderer, startX, startY + 39,
                RallaToClient.webBarrageCharges,
                RallaToClient.webBarrageMaxCharges,
                RallaToClient.webBarrageRechargeTicks,
                RallaToClient.webBarrageRechargeMaxTicks,
                RallaToClient.isWebBarrageAiming);
    }

    /**
     * Returns false when the client or its player is missing, so onHudRender exits before anything
     * dereferences the player.
     */
    private boolean hasActiveSpiderPowers(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return false;
        }
        class_1324 maxHealth = client.field_1724.method_5996(class_5134.field_23716);
        // A missing attribute instance and a missing modifier both yield false.
        return maxHealth != null && maxHealth.method_6199(SPIDER_POWER_HEALTH_UUID) != null;
    }

    // Draws a simple ability: "[KEY] - name" in white with yellow key
    private void drawSimpleAbility(class_332 drawContext, class_327 textRenderer, int x, int y,
                                    String name, String keybind, int cooldownTicks) {
        String prefix;
        int keyColor;

        // While cooling down, the key letter is replaced by whole seconds rounded up. For example,
        // 21 ticks gives 1.05, shown as "2s", and 20 ticks shows "1s". Any positive count shows at
        // least "1s", so "0s" never appears.
        if (cooldownTicks > 0) {
            int seconds = (int) Math.ceil(cooldownTicks / 20.0);
            prefix = seconds + "s";
            keyColor = COOLDOWN_COLOR;
        } else {
            prefix = keybind;
            keyColor = KEY_COLOR;
        }

        String separator = " - ";
        String nameStr = separator + name;
        // The name string is drawn starting at prefixWidth, so the two differently coloured
        // strings read as one line. The panel width is the sum of both widths.
        int prefixWidth = textRenderer.method_1727(prefix);
        int nameWidth = textRenderer.method_1727(nameStr);
        int totalWidth = prefixWidth + nameWidth;

        // Pads 2 pixels left, top and right and spans 12 pixels high. It is drawn before the text
        // so the text lands on top.
        drawContext.method_25294(x - 2, y - 2, x + totalWidth + 2, y + 10, PANEL_BG);
        drawContext.method_51433(textRenderer, prefix, x, y, keyColor, true);
        drawContext.method_51433(textRenderer, nameStr, x + prefixWidth, y, WHITE, true);
    }

    // Draws Venom Punch: "X - Venom Punch" with extra text when a target is locked
    private void drawVenomPunch(class_332 drawContext, class_327 textRenderer, int x, int y,
                                 int cooldownTicks, boolean hasTarget) {
        String prefix;
        int keyColor;

        if (cooldownTicks > 0) {
            int seconds = (int) Math.ceil(cooldownTicks / 20.0);
            prefix = seconds + "s";
            keyColor = COOLDOWN_COLOR;
        } else {
            prefix = "X";
            keyColor = KEY_COLOR;
        }

        // hasTarget only changes the label. The prefix logic matches drawSimpleAbility with the
        // fixed key "X".
        String nameStr = hasTarget ? " - Venom Punch [Target]" : " - Venom Punch";
        int prefixWidth = textRenderer.method_1727(prefix);
        int nameWidth = textRenderer.method_1727(nameStr);
        int totalWidth = prefixWidth + nameWidth;

        drawContext.method_25294(x - 2, y - 2, x + totalWidth + 2, y + 10, PANEL_BG);
        drawContext.method_51433(textRenderer, prefix, x, y, keyColor, true);
        drawContext.method_51433(textRenderer, nameStr, x + prefixWidth, y, WHITE, true);
    }

    // Draws Web Barrage: "V - Web Barrage [3/4] [AIM]"
    private void drawWebBarrage(class_332 drawContext, class_327 textRenderer, int x, int y,
                                 int charges, int maxCharges, boolean isAiming) {
        // Forces max to at least 1 and clamps charges into 0..safeMax. A max of 0 shows "[0/1]",
        // and 5 charges with max 4 show "[4/4]".
        int safeMax = Math.max(1, maxCharges);
        int safeCharges = class_3532.method_15340(charges, 0, safeMax);

        String prefix = "V";
        // The key switches to the cooldown colour only when no charge remains. There is no seconds
        // countdown for this row.
        int prefixColor = safeCharges <= 0 ? COOLDOWN_COLOR : KEY_COLOR;
        String nameStr = " - Web Barrage [" + safeCharges + "/" + safeMax + "]" + (isAiming ? " [AIM]" : "");
        int prefixWidth = textRenderer.method_1727(prefix);
        int nameWidth = textRenderer.method_1727(nameStr);
        int totalWidth = prefixWidth + nameWidth;

        // While aiming, both the panel background and the name text change colour. Because the
        // width is measured after " [AIM]" is appended, the panel widens to fit it.
        int panel = isAiming ? 0x99351010 : PANEL_BG;
        drawContext.method_25294(x - 2, y - 2, x + totalWidth + 2, y + 10, panel);
        drawContext.method_51433(textRenderer, prefix, x, y, prefixColor, true);
        drawContext.method_51433(textRenderer, nameStr, x + prefixWidth, y, isAiming ? AIM_COLOR : WHITE, true);
    }

    /**
     * Draws a 118×7 bar whose fill shows whole charges plus the fraction of the charge currently
     * recharging, with dividers between charge segments.
     */
    private void drawWebMeter(class_332 drawContext, class_327 textRenderer, int x, int y,
                              int charges, int maxCharges, int rechargeTicks, int rechargeMaxTicks,
                              boolean isAiming) {
        int safeMax = Math.max(1, maxCharges);
        int safeCharges = class_3532.method_15340(charges, 0, safeMax);
        int safeRechargeMax = Math.max(1, rechargeMaxTicks);
        int safeRecharge = class_3532.method_15340(rechargeTicks, 0, safeRechargeMax);

        int width = 118;
        int height = 7;

        // Outer frame with a 2-pixel border, then the inner track. Later fills paint over earlier
        // ones, so this order keeps the fill and markers visible.
        drawContext.method_25294(x - 2, y - 2, x + width + 2, y + height + 2, 0xAA050505);
        drawContext.method_25294(x, y, x + width, y + height, 0xFF171717);

        // Below full, recharge progress adds a partial charge; at full charges it is ignored so
        // the bar is exactly full. Example: max 4, charges 2, recharge 30 of 60 gives (2+0.5)/4 =
        // 0.625, and 118×0.625 = 73.75 rounds to 74 pixels.
        float fillAmount = safeCharges;
        if (safeCharges < safeMax) {
            fillAmount += safeRecharge / (float) safeRechargeMax;
        }
        fillAmount = class_3532.method_15363(fillAmount / safeMax, 0.0f, 1.0f);

        int fillWidth = Math.round(width * fillAmount);
        int color = isAiming ? 0xFFE03A3A : WEB_COLOR;
        // A zero-width fill is skipped rather than drawn as an empty rectangle.
        if (fillWidth > 0) {
            drawContext.method_25294(x, y, x + fillWidth, y + height, color);
        }

        // Draws one 1-pixel divider per boundary between charges, on top of the fill. With max 4
        // they land at 30, 59 and 89 pixels (29.5 and 88.5 round up); a max of 1 draws none.
        for (int i = 1; i < safeMax; i++) {
            int markerX = x + Math.round(width * (i / (float) safeMax));
            drawContext.method_25294(markerX, y, markerX + 1, y + height, PANEL_BG);
        }
    }
}
