/*
 * Tests the serum's lasting powers and their conflicts with other powers and suits, and the
 * Captain America shield's block, throw, slam and melee, all by commands and status output.
 * superSoldierWithShield() uses the serum from the hand and then puts the shield there, so each
 * shield test that calls it runs with the serum's powers.
 */
package com.rallato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The Super Soldier serum and Captain America's shield. */
class SuperSoldierTest extends GameTest {

    private void superSoldierWithShield() {
        // The serum is used up before the shield goes into the same hand, and one tick applies the
        // powers.
        run("equip rallato:super_soldier_serum", "use", "equip rallato:captain_america_shield", "tick");
    }

    @Test
    void serumGivesLastingPowersThatAFullIronManSuitBlocks() {
        // The inventory ends empty, so the serum is used up; max health reaches 24 and strength
        // shows level 3.
        String used = run("give rallato:super_soldier_serum", "use", "tick 100", "status");
        assertContains(used, "health 24.00/24.00");
        assertContains(used, "strength 3");
        assertContains(used, "inventory: (empty)");
        for (String piece : new String[]{"helmet", "chestplate", "leggings", "boots"}) {
            run("equip rallato:mark_ii_" + piece);
        }
        // Within 60 ticks a full Mark II set removes the serum's strength.
        assertLacks(run("tick 60", "status"), "strength");
    }

    @Test
    void serumIsRefusedToAPlayerWithSpiderPowers() {
        String spider = spawn("rallato:genetically_altered_spider", 1.5, 64, 0.5);
        // A single bite gives spider powers before the serum is tried.
        run("mobattack " + spider);
        String refused = run("equip rallato:super_soldier_serum", "use", "status");
        assertContains(refused, "actionbar: O Soro do Super Soldado é incompatível com os poderes da aranha.");
        // The refused serum stays in slot 0.
        assertContains(refused, "0=1 rallato:super_soldier_serum");
    }

    @Test
    void blockedHitsStrainTheGuardUntilItBreaks() {
        superSoldierWithShield();
        // A wall keeps the zombie from seeing the player, so only the hits given here land.
        run("block 0 64 2 minecraft:stone", "block 0 65 2 minecraft:stone");
        String zombie = spawn("minecraft:zombie", 0.5, 64, 3.5);
        // Holding use raises the shield, and 6 ticks let the guard come up before the hits.
        run("look 0 0", "key key.use down", "tick 6");
        // Five hits of 1 are each blocked and put no cooldown on the shield.
        for (int block = 1; block <= 5; block++) {
            assertContains(run("mobattack " + zombie + " 1"), "did not hurt the player");
            assertLacks(run("tick"), "cooldowns");
        }
        // The sixth hit breaks the guard: it plays the break sound and puts the shield on
        // cooldown, and the next hit reaches the player.
        String broken = run("mobattack " + zombie + " 1", "tick", "status");
        assertContains(broken, "sound minecraft:field_15239");
        assertContains(broken, "cooldowns: {rallato:captain_america_shield=");
        assertContains(run("mobattack " + zombie + " 1"), "hit the player");
    }

    @Test
    void thrownShieldHitsWhatIsAheadAndComesBack() {
        superSoldierWithShield();
        String zombie = spawn("minecraft:zombie", 0.5, 64, 6);
        // Thrown from the main hand, the shield leaves from the right arm (west, facing south).
        String thrown = run("look 0 0", "press key.rallato.throw", "tick 7", "status");
        // After 7 ticks the shield entity is at x 0.04, on the right-arm side the comment above
        // describes.
        assertTrue(Pattern.compile("rallato:thrown_shield \\S+ pos 0\\.04 ").matcher(thrown).find(), thrown);
        String flying = run("tick 2", "status");
        assertContains(flying, "inventory: (empty)");
        assertContains(flying, "rallato:thrown_shield");
        // While the shield flies, the zombie 6 ahead is down to 2 of 20 health and slowed at level
        // 3.
        assertTrue(Pattern.compile(zombie + " .* health 2.00/20.00 effects: slowness 3").matcher(flying).find(), flying);
        // 30 more ticks bring the shield back to slot 0.
        assertContains(run("tick 30", "status"), "inventory: 0=1 rallato:captain_america_shield");
    }

    @Test
    void shieldSlamLeapsAndHitsAroundTheLanding() {
        superSoldierWithShield();
        String zombie = spawn("minecraft:zombie", 3.5, 64, 0.5);
        run("press key.rallato.slam", "tick 5");
        // 5 ticks after the press the player is off the ground.
        assertTrue(!run("status").contains("onGround true"));
        // Within 20 more ticks the zombie 3 blocks east is gone.
        assertLacks(run("tick 20", "status"), zombie);
        assertContains(run("hud"), "s |  - Shield Slam");
    }

    @Test
    void shieldMeleeDealsItsBonusAndKnocksBack() {
        run("equip rallato:captain_america_shield");
        String zombie = spawn("minecraft:zombie", 0.5, 64, 2.0);
        // A melee hit with the shield takes the zombie from 20 to 7, so it deals 13.
        assertContains(run("look 0 0", "attack " + zombie), "health 20.00 -> 7.00");
        // The pattern requires the zombie's z velocity to be positive and at least 0.5, so the
        // knockback pushes it away along positive z.
        assertTrue(Pattern.compile(zombie + " pos \\S+ \\S+ \\S+ vel \\S+ \\S+ ([1-9]|0\\.[5-9])").matcher(run("status")).find());
    }

    @Test
    void hudShowsTheThrowAndSlamRows() {
        // Before the serum and shield the HUD draws nothing.
        assertContains(run("hud"), "hud: (nothing)");
        superSoldierWithShield();
        String rows = run("tick", "hud");
        assertContains(rows, "hud: R |  - Shield Throw | X |  - Shield Slam");
        // The guard bar has no text; it shows as more filled shapes while blocking.
        String blocking = run("key key.use down", "tick 6", "hud");
        assertTrue(fills(blocking) > fills(rows));
    }
}
