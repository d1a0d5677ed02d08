/*
 * Draws a two-row ability HUD when the client.field_1724 stack for class_1304.field_6174 matches
 * ModItems.MARK_II_CHESTPLATE. The first row shows the repulsor either as a countdown or, while
 * RallaToClient.isAimingRepulsor is set, as the remaining shot count. The second row shows the
 * explosive punch cooldown from RallaToClient.explosivePunchCooldown.
 */
package com.rallato.client.hud;

import com.rallato.RallaToClient;
import com.rallato.ModItems;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

public class IronManHudOverlay implements HudRenderCallback {
    @Override
    public void onHudRender(class_332 graphics, float tickDelta) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        if (!client.field_1724.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE)) return;

        class_327 font = client.field_1772;
        int startX = 25;
        int startY = 25;

        int repulsorCooldownTicks = RallaToClient.repulsorCooldown;
        if (RallaToClient.isAimingRepulsor) {
            // Passing a cooldown of 0 forces the shot count into the yellow key slot, so the
            // number replaces the R key instead of a timer.
            drawSimpleAbility(graphics, font, startX, startY, "Shots Left", String.valueOf(RallaToClient.repulsorShotsLeft), 0);
        } else {
            drawSimpleAbility(graphics, font, startX, startY, "Repulsor Blast", "R", repulsorCooldownTicks);
        }

        int punchCooldownTicks = RallaToClient.explosivePunchCooldown;
        drawSimpleAbility(graphics, font, startX, startY + 12, "Explosive Punch", "X", punchCooldownTicks);
    }

    private void drawSimpleAbility(class_332 graphics, class_327 font, int x, int y, String name, String keybind, int cooldownTicks) {
        String prefix;
        int prefixColor;

        if (cooldownTicks > 0) {
            // Rounds up to whole seconds: 1 to 20 ticks shows 1s and 21 to 40 shows 2s.
            int seconds = (cooldownTicks + 19) / 20;
            prefix = seconds + "s";
            prefixColor = 0xFF5555;
        } else {
            prefix = keybind;
            prefixColor = 0xFFFF55;
        }

        String text = " - " + name;

        int prefixWidth = font.method_1727(prefix);
        int textWidth = font.method_1727(text);
        int totalWidth = prefixWidth + textWidth;

        // The backdrop pads the combined prefix and text width by 2 pixels on each side and spans
        // y-2 to y+10, matching the 12-pixel row spacing.
        graphics.method_25294(x - 2, y - 2, x + totalWidth + 2, y + 10, 0x88000000);

        graphics.method_51433(font, prefix, x, y, prefixColor, true);

        graphics.method_51433(font, text, x + prefixWidth, y, 0xFFFFFF, true);
    }
}
