/*
 * Drives a full Black Panther suit through the GameTest command helpers and checks the player's
 * status, the mobs' health and the HUD text after each power. Every test starts from suit(), which
 * equips all four pieces, levels the view and lets one tick pass so the suit's effects are applied
 * before anything is measured.
 */
package com.rallato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The Black Panther suit. */
class BlackPantherTest extends GameTest {

    /**
     * Looking at 0 0 faces the player along positive z, where the tests put the zombies they hit
     * and the climbing wall; the zombie at negative z stands behind.
     */
    private void suit() {
        wear("black_panther");
        run("look 0 0", "tick");
    }

    @Test
    void fullSuitGivesPowersAndClimbingUntilAPieceComesOff() {
        suit();
        String powered = run("status");
        assertContains(powered, "health 24.00/24.00");
        assertContains(powered, "speed 3 (40t), jump_boost 3 (40t), strength 2 (40t), resistance 1 (40t), regeneration 1 (40t), night_vision");
        // Three stacked stone blocks at z 2 form a wall ahead; walking into it for 10 ticks lifts
        // y above 65 only if the suit lets the player climb.
        run("block 0 64 2 minecraft:stone", "block 0 65 2 minecraft:stone", "block 0 66 2 minecraft:stone",
                "key key.forward down", "tick 10", "key key.forward up");
        assertTrue(position()[1] > 65.0D);
        // A Mark II helmet breaks the set, so one tick later max health falls back from 24 to 20.
        assertContains(run("equip rallato:mark_ii_helmet", "tick", "status"), "health 20.00/20.00");
    }

    @Test
    void damageTakenIsStoredAsKineticCharge() {
        suit();
        String zombie = spawn("minecraft:zombie", 0.5, 64, -2);
        // The zombie behind hits for 6, and the meter then reads 12%, so the charge follows the
        // damage taken.
        run("mobattack " + zombie + " 6", "tick 2");
        assertContains(run("hud"), "Kinetic Burst [12%] | KINETIC // ABSORBING");
    }

    @Test
    void clawSlashHitsWhatIsInFront() {
        suit();
        String zombie = spawn("minecraft:zombie", 0.5, 64, 2);
        run("press key.rallato.throw", "tick 8");
        // The zombie goes from 20 to 12 health, so one slash deals 8 here.
        assertEquals(12.0D, health(zombie));
        assertContains(run("hud"), "s |  - Claw Slash");
    }

    @Test
    void pounceMarksATargetThenLeapsAtIt() {
        suit();
        String zombie = spawn("minecraft:zombie", 0.5, 64, 10);
        assertContains(run("press key.rallato.slam", "tick 2"), "Alvo marcado");
        assertTrue(Pattern.compile(zombie + " .* glowing").matcher(run("status")).find());
        run("press key.rallato.slam", "tick 14");
        String after = run("status");
        // The pattern accepts health from a single digit 0 to 7 up to exactly 8.00, so the pounce
        // must deal at least 12 to the 20-health zombie; the status text is the failure message.
        assertTrue(Pattern.compile(zombie + " .* health ([0-7]\\.|8\\.00)").matcher(after).find(), after);
        assertContains(run("hud"), "s |  - Panther Pounce");
    }

    @Test
    void kineticBurstReleasesTheChargeOnlyWhenThereIsSome() {
        suit();
        String zombie = spawn("minecraft:zombie", 0.5, 64, 2.5);
        run("press key.rallato.micro_missiles", "tick 2");
        // With no stored charge the burst leaves the zombie at its full 20 health.
        assertEquals(20.0D, health(zombie));
        run("mobattack " + zombie + " 6", "tick 2");
        double before = health(zombie);
        run("press key.rallato.micro_missiles", "tick 2");
        assertTrue(health(zombie) < before);
        // Releasing the charge empties the meter back to 0%.
        assertContains(run("hud"), "Kinetic Burst [0%] | KINETIC // EMPTY");
    }

    @Test
    void hudShowsTheThreeRowsAndTheMeter() {
        suit();
        assertContains(run("hud"), "hud: R |  - Claw Slash | X |  - Panther Pounce | V |  - Kinetic Burst [0%] | KINETIC // EMPTY");
    }
}
