/*
 * Draws a Black Panther ability HUD whenever the client.field_1724 stack for class_1304.field_6174
 * matches ModItems.BLACK_PANTHER_CHESTPLATE. onHudRender reads the cooldowns, the pounce lock flag
 * and the kinetic charge from static fields on RallaToClient. It stacks three ability rows 12
 * pixels apart and puts a charge meter 15 pixels below the last row. Each row shows either a
 * yellow key letter or a red seconds countdown, followed by the ability text. The colour and tier
 * helpers share the 25/50/75/100 thresholds, so the burst row, the meter bar and the meter label
 * change together. At 100 they flash using the field_6012 counter.
 */
package com.rallato.client.hud;

import com.rallato.RallaToClient;
import com.rallato.ModItems;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

public class BlackPantherHudOverlay implements HudRenderCallback {

    private static final int PANEL_BG = 0x88000000;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int KEY_COLOR = 0xFFFFFF55;
    private static final int COOLDOWN_COLOR = 0xFFFF5555;

    @Override
    public void onHudRender(class_332 graphics, float tickDelta) {
        class_310 client = class_310.method_1551();
        // Nothing is drawn while client.field_1724 is null, which protects every later dereference
        // of it in this method.
        if (client.field_1724 == null) return;
        if (!client.field_1724.method_6118(class_1304.field_6174).method_31574(ModItems.BLACK_PANTHER_CHESTPLATE)) return;

        class_327 font = client.field_1772;
        int startX = 25;
        int startY = 25;
        // The charge goes through method_15340 with 0 and 100 once here, and that same value feeds
        // both the burst row and the meter, so they never disagree.
        int charge = class_3532.method_15340(RallaToClient.blackPantherKineticCharge, 0, 100);

        drawSimpleAbility(graphics, font, startX, startY, "Claw Slash", "R",
                RallaToClient.blackPantherClawSlashCooldown);

        drawPounceAbility(graphics, font, startX, startY + 12,
                RallaToClient.blackPantherPounceCooldown,
                RallaToClient.blackPantherPounceLocked);

        drawKineticBurst(graphics, font, startX, startY + 24,
                RallaToClient.blackPantherKineticBurstCooldown,
                charge,
                client.field_1724.field_6012);

        drawKineticMeter(graphics, font, startX, startY + 39, charge, client.field_1724.field_6012);
    }

    private void drawSimpleAbility(class_332 graphics, class_327 font, int x, int y, String name, String keybind, int cooldownTicks) {
        String prefix;
        int prefixColor;

        if (cooldownTicks > 0) {
            // Rounds ticks up to whole seconds: 21 ticks gives (21+19)/20 = 2, so the label reads
            // 2s, and exactly 20 ticks gives 1s. A row never shows 0s, because this branch needs
            // at least 1 tick.
            int seconds = (cooldownTicks + 19) / 20;
            prefix = seconds + "s";
            prefixColor = COOLDOWN_COLOR;
        } else {
            prefix = keybind;
            prefixColor = KEY_COLOR;
        }

        String text = " - " + name;
        int prefixWidth = font.method_1727(prefix);
        int totalWidth = prefixWidth + font.method_1727(text);

        // The backdrop adds 2 pixels of padding around prefix plus text and runs from y-2 to y+10,
        // 12 pixels tall, matching the 12-pixel spacing between rows.
        graphics.method_25294(x - 2, y - 2, x + totalWidth + 2, y + 10, PANEL_BG);
        graphics.method_51433(font, prefix, x, y, prefixColor, true);
        graphics.method_51433(font, text, x + prefixWidth, y, WHITE, true);
    }

    private void drawPounceAbility(class_332 graphics, class_327 font, int x, int y, int cooldownTicks, boolean hasTarget) {
        String prefix;
        int prefixColor;

        if (cooldownTicks > 0) {
            int seconds = (cooldownTicks + 19) / 20;
            prefix = seconds + "s";
            prefixColor = COOLDOWN_COLOR;
        } else {
            prefix = "X";
            prefixColor = KEY_COLOR;
        }

        // The [Target] suffix follows blackPantherPounceLocked, passed in as hasTarget, and shows
        // whether or not the cooldown is running.
        String text = hasTarget ? " - Panther Pounce [Target]" : " - Panther Pounce";
        int prefixWidth = font.method_1727(prefix);
        int totalWidth = prefixWidth + font.method_1727(text);

        graphics.method_25294(x - 2, y - 2, x + totalWidth + 2, y + 10, PANEL_BG);
        graphics.method_51433(font, prefix, x, y, prefixColor, true);
        graphics.method_51433(font, text, x + prefixWidth, y, WHITE, true);
    }

    private void drawKineticBurst(class_332 graphics, class_327 font, int x, int y, int cooldownTicks, int kineticCharge, int tickCount) {
        String prefix;
        if (cooldownTicks > 0) {
            int seconds = (cooldownTicks + 19) / 20;
            prefix = seconds + "s";
        } else {
            prefix = "V";
        }

        int prefixColor = cooldownTicks > 0 ? COOLDOWN_COLOR : KEY_COLOR;
        // At 100 or more the row reads MAX instead of a percentage, e.g. 73 shows [73%].
        String chargeText = kineticCharge >= 100 ? "MAX" : kineticCharge + "%";
        String text = " - Kinetic Burst [" + chargeText + "]";

        int prefixWidth = font.method_1727(prefix);
        int totalWidth = prefixWidth + font.method_1727(text);

        int panelColor = PANEL_BG;
        if (kineticCharge >= 100) {
            // Integer division makes the panel alternate colour every 6 counts of tickCount: 0-5
            // use the first colour, 6-11 the second.
            boolean pulse = (tickCount / 6) % 2 == 0;
            panelColor = pulse ? 0xAA35104A : 0x99300B43;
        }

        graphics.method_25294(x - 2, y - 2, x + totalWidth + 2, y + 10, panelColor);
        graphics.method_51433(font, prefix, x, y, prefixColor, true);
        graphics.method_51433(font, text, x + prefixWidth, y,
                getKineticTextColor(kineticCharge, tickCount), true);
    }

    private void drawKineticMeter(class_332 graphics, class_327 font, int x, int y, int kineticCharge, int tickCount) {
        int barWidth = 118;
        int barHeight = 7;

        graphics.method_25294(x - 2, y - 2, x + barWidth + 2, y + barHeight + 2, 0xAA050207);
        graphics.method_25294(x, y, x + barWidth, y + barHeight, 0xFF1A1020);

        // At charge 50 the fill is round(118 * 0.5) = 59 pixels; at 0 the width is 0 and the fill
        // call below is skipped.
        int filledWidth = Math.round(barWidth * (kineticCharge / 100f));
        int barColor = getKineticBarColor(kineticCharge, tickCount);

        if (filledWidth > 0) {
            graphics.method_25294(x, y, x + filledWidth, y + barHeight, barColor);
        }

        // Markers land at round(118 * p / 100), that is 30, 59 and 89 pixels for 25, 50 and 75.
        // They are 1 pixel wide and drawn after the fill so they stay visible over it.
        for (int percent : new int[]{25, 50, 75}) {
            int markerX = x + Math.round(barWidth * (percent / 100f));
            graphics.method_25294(markerX, y, markerX + 1, y + barHeight, 0xAAFFFFFF);
        }

        String tierText = getKineticTierName(kineticCharge);
        graphics.method_51433(font, "KINETIC // " + tierText, x, y + 10,
                getKineticTextColor(kineticCharge, tickCount), true);
    }

    private int getKineticBarColor(int charge, int tickCount) {
        // At full charge the bar flips every 5 ticks, a different period from the 6-tick panel
        // pulse in drawKineticBurst.
        if (charge >= 100) return (tickCount / 5) % 2 == 0 ? 0xFFE14CFF : 0xFF9C32D4;
        if (charge >= 75) return 0xFFB43CE6;
        if (charge >= 50) return 0xFF8F36C7;
        if (charge >= 25) return 0xFF71319B;
        return 0xFF4D2764;
    }

    private int getKineticTextColor(int charge, int tickCount) {
        if (charge >= 100) return (tickCount / 5) % 2 == 0 ? 0xFFFF7CFF : 0xFFE24FFF;
        if (charge >= 75) return 0xFFE65CFF;
        if (charge >= 50) return 0xFFCD76E8;
        if (charge >= 25) return 0xFFB88BC8;
        return 0xFFD8C7DE;
    }

    /**
     * 0 or below is EMPTY, 1-24 ABSORBING, and each further quarter steps up a tier, reaching
     * MAXIMUM at 100 or more.
     */
    private String getKineticTierName(int charge) {
        if (charge >= 100) return "MAXIMUM";
        if (charge >= 75) return "OVERCHARGED";
        if (charge >= 50) return "HIGH";
        if (charge >= 25) return "CHARGED";
        if (charge > 0) return "ABSORBING";
        return "EMPTY";
    }
}
