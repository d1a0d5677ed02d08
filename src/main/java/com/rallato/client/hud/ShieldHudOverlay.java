/*
 * Draws two shield ability rows and, while the shield is being used, a guard strain bar in the
 * top-left HUD corner. The overlay shows only when a player exists, no BLACK_PANTHER armour item
 * is worn, and the player's UUID is in RallaTo.superSoldiers. A CaptainAmericaShieldItem must also
 * be in either hand. Cooldowns and strain values come from static fields on RallaToClient each
 * frame.
 */
package com.rallato.client.hud;

import com.rallato.RallaTo;
import com.rallato.RallaToClient;
import com.rallato.CaptainAmericaShieldItem;
import com.rallato.ModItems;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

public class ShieldHudOverlay implements HudRenderCallback {
    @Override
    public void onHudRender(class_332 drawContext, float tickDelta) {
        class_310 client = class_310.method_1551();
        // Every later check dereferences the player, so with no player the overlay draws nothing.
        if (client.field_1724 == null) return;

        // Hide this HUD when wearing any Black Panther armor piece
        if (isWearingAnyBlackPantherPiece(client.field_1724)) return;

        // Only draw if they have the Super Soldier Serum and are holding the shield
        boolean isSuperSoldier = RallaTo.superSoldiers.contains(client.field_1724.method_5667());
        // Either hand counts, so a shield held only in the off hand still shows the rows.
        boolean isHoldingShield = client.field_1724.method_6047().method_7909() instanceof CaptainAmericaShieldItem
                || client.field_1724.method_6079().method_7909() instanceof CaptainAmericaShieldItem;

        if (!isSuperSoldier || !isHoldingShield) return;

        class_327 textRenderer = client.field_1772;
        int startX = 25; // Left offset
        int startY = 25; // Top offset
        int lineHeight = 12;

        // Shield Throw
        drawSimpleAbility(drawContext, textRenderer, startX, startY,
                "Shield Throw", "R", RallaToClient.shieldThrowCooldown);

        // Shield Slam
        drawSimpleAbility(drawContext, textRenderer, startX, startY + lineHeight,
                "Shield Slam", "X", RallaToClient.shieldSlamCooldown);

        // Blocking Guard Strain Bar
        boolean isBlocking = client.field_1724.method_6115()
                && client.field_1724.method_6030().method_7909() instanceof CaptainAmericaShieldItem;
        // Blocking means the player is using an item and that active item is the shield. Merely
        // holding it shows only the two ability rows.
        if (isBlocking) {
            // Placed at startY+50, so the bar's 1-pixel frame starts at startY+49. That is 2
            // pixels below the second row's panel, which ends at startY+22 relative to startY+25.
            drawGuardBar(drawContext, startX, startY + lineHeight * 2 + 1);
        }
    }

    private void drawGuardBar(class_332 drawContext, int x, int y) {
        // Max is at least 1 and strain is clamped into 0..max. The fill fraction therefore stays
        // within 0 to 1 and the division never hits zero.
        int max = Math.max(1, RallaToClient.captainShieldGuardMax);
        int strain = Math.max(0, Math.min(max, RallaToClient.captainShieldGuardStrain));
        float fill = strain / (float) max;

        int barWidth = 82;
        int barHeight = 4;
        drawContext.method_25294(x - 1, y - 1, x + barWidth + 1, y + barHeight + 1, 0x77000000);
        drawContext.method_25294(x, y, x + barWidth, y + barHeight, 0xAA202020);

        // Example: max 100 and strain 50 give fill 0.5, and round(82×0.5) = 41 pixels. Since 0.5
        // is at least 0.45 but below 0.75, the middle colour band is used.
        int activeWidth = Math.round(barWidth * fill);
        if (activeWidth > 0) {
            int color;
            // Three colour bands: 0.75 and above, 0.45 up to 0.75, and below 0.45.
            if (fill >= 0.75f) {
                color = 0xFFD45A4A;
            } else if (fill >= 0.45f) {
                color = 0xFFD0A54A;
            } else {
                color = 0xFF5579A8;
            }
            drawContext.method_25294(x, y, x + activeWidth, y + barHeight, color);
        }
        // A one-pixel translucent line across the whole track top. It is drawn last so it also
        // overlays the fill.
        drawContext.method_25294(x, y, x + barWidth, y + 1, 0x33FFFFFF);
    }

    private boolean isWearingAnyBlackPantherPiece(class_1657 player) {
        // Each armour slot is compared only against its matching BLACK_PANTHER item, and any
        // single match hides the HUD.
        return player.method_6118(class_1304.field_6169).method_31574(ModItems.BLACK_PANTHER_HELMET)
            || player.method_6118(class_1304.field_6174).method_31574(ModItems.BLACK_PANTHER_CHESTPLATE)
            || player.method_6118(class_1304.field_6172).method_31574(ModItems.BLACK_PANTHER_LEGGINGS)
            || player.method_6118(class_1304.field_6166).method_31574(ModItems.BLACK_PANTHER_BOOTS);
    }

    private void drawSimpleAbility(class_332 drawContext, class_327 textRenderer, int x, int y,
                                    String name, String keybind, int cooldownTicks) {
        String prefix;
        int keyColor;

        // Seconds round up, so 1 to 20 ticks show "1s" and 21 ticks show "2s".
        if (cooldownTicks > 0) {
            int seconds = (int) Math.ceil(cooldownTicks / 20.0);
            prefix = seconds + "s";
            keyColor = 0xFF5555; // Red (cooldown)
        } else {
            prefix = keybind;
            keyColor = 0xFFFF55; // Yellow-ish for keybind
        }

        String separator = " - ";
        String nameStr = separator + name;
        int prefixWidth = textRenderer.method_1727(prefix);
        int nameWidth = textRenderer.method_1727(nameStr);

        // Background for readability
        int totalWidth = prefixWidth + nameWidth;
        // Spans y-2 to y+10, i.e. 12 pixels, equal to lineHeight, so stacked row backgrounds
        // touch.
        drawContext.method_25294(x - 2, y - 2, x + totalWidth + 2, y + 10, 0x88000000);

        // Draw prefix (keybind or cooldown)
        drawContext.method_51433(textRenderer, prefix, x, y, keyColor, true);
        // Draw " - AbilityName" in white
        drawContext.method_51433(textRenderer, nameStr, x + prefixWidth, y, 0xFFFFFF, true);
    }
}
