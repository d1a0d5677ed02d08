/*
 * Checks the mod's content by what the game prints: the Hero Workbench screen and its crafting,
 * the JEI category, the creative tabs and ore features logged at start, powers kept across a
 * restart, and armour values. The workbench is driven by screen coordinates, so these tests depend
 * on the layout given beside the click constants.
 */
package com.rallato;

import org.junit.jupiter.api.Test;

/** The Hero Workbench, JEI, the creative tabs, ore generation, saved powers and armour. */
class ContentTest extends GameTest {
    // The workbench screen is centred in the 427x240 window: Mark III is the fourth suit row, its
    // helmet the first piece button, then the Craft button.
    private static final String MARK_III_ROW = "click 100 95";
    private static final String FIRST_PIECE = "click 192 40";
    private static final String CRAFT = "click 230 128";

    @Test
    void workbenchCraftsAPieceFromTheInventoryMaterials() {
        String opened = run("block 2 64 0 rallato:hero_workbench", "useblock 2 64 0", "tick");
        assertContains(opened, "screen opened: HeroWorkbenchScreen");
        // Picking the Mark III row and then its first piece selects the helmet, whose cost the
        // screen lists as missing before any materials are given.
        run(MARK_III_ROW, FIRST_PIECE);
        String screen = run("screen");
        assertContains(screen, "Hero Suits | Craft | Preview | Black Panther");
        assertContains(screen, "Mark III");
        assertContains(screen, "Missing materials");
        // Crafting with no materials does nothing and prints "(nothing there)".
        assertContains(run(CRAFT), "(nothing there)");

        run("give rallato:titanium_plate 8", "give rallato:titanium_ingot 2", "tick");
        assertContains(run("screen"), "| 4 | Craft |");
        assertContains(run(CRAFT), "on the server: done");
        // From 8 plates and 2 ingots, 4 plates and 1 ingot are left, so the helmet costs 4 plates
        // and 1 ingot and lands in slot 2.
        assertContains(run("status"), "0=4 rallato:titanium_plate, 1=1 rallato:titanium_ingot, 2=1 rallato:mark_iii_helmet");
    }

    @Test
    void jeiShowsTheWorkbenchCategoryWithItsRecipesAndCatalyst() {
        assertContains(run("jei"), "jei: rallato:hero_workbench | Hero Workbench | recipes: 20 | first recipe: 6 inputs, 1 outputs"
                + " | catalysts: rallato:hero_workbench");
    }

    @Test
    void creativeTabsHoldTheirEntriesAndEachOreIsAddedOnce() {
        assertContains(startOutput, "rallato:beyond_the_mask \"Beyond The Mask\" (20 entries)");
        assertContains(startOutput, "rallato:hero_suits_tab \"Beyond The Mask - Heroes & Suits\" (20 entries)");
        // The line must list each ore feature once and then go straight on to "; spawn", so a
        // second registration of either ore breaks the match.
        assertContains(startOutput, "biome modifications: feature underground_ores rallato:titanium_ore, "
                + "feature underground_ores rallato:vibranium_ore; spawn");
    }

    @Test
    void powersAreReadBackFromTheWorldFolderAfterARestart() {
        run("equip rallato:super_soldier_serum", "use", "tick");
        // The restart reads the world back from the temporary folder; the 100 ticks give the saved
        // powers time to be applied again before status is read.
        String restarted = run("restart", "tick 100", "status");
        assertContains(restarted, "health 24.00/24.00");
        assertContains(restarted, "strength 3");
    }

    @Test
    void armourPiecesGiveTheirMaterialsPointsAndDurability() {
        String status = run("equip rallato:mark_iii_chestplate", "status");
        // The Mark III chestplate alone gives 18 armour and 3 toughness.
        assertContains(status, "armor 18.00 toughness 3.00");
        // A freshly equipped piece shows its full durability of 2200.
        assertContains(status, "chest=1 rallato:mark_iii_chestplate (durability 2200/2200)");
        // Captain America boots add their own points and toughness on top.
        assertContains(run("equip rallato:captain_america_boots", "status"), "armor 22.00 toughness 7.00");
    }
}
