/*
 * Exercises the Mark II and Mark III suits by simulated keys and ticks, and reads the results back
 * from the status, HUD, sound and message lines. Most tests first put on a full set with
 * GameTest.wear; the rules on suits, such as needing a full set, no flight in water and missiles
 * only on Mark III, are checked through the refusals they print.
 */
package com.rallato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Iron Man Mark II and Mark III, from the player's keys to the result on the server and back. */
class IronManTest extends GameTest {

    @Test
    void flightStartsInAFullSuitRisesAndLandsWithAnImpact() {
        wear("mark_iii");
        // The toggle answers in the action bar one tick after the key press.
        assertContains(run("press key.rallato.flight", "tick"), "actionbar: [Armadura] Propulsores LIGADOS!");
        // Holding jump for 10 ticks from the ground at y 64 must lift the player more than 6
        // blocks, above 70.
        run("key key.jump down", "tick 10", "key key.jump up");
        assertTrue(position()[1] > 70.0D);
        assertContains(run("hud"), "FLIGHT // ACTIVE");
        // Fast flight down to the ground ends in the landing impact.
        String landing = run("look 0 20", "key key.forward down", "key key.sprint down", "tick 30", "key key.sprint up",
                "key key.forward up");
        // Pitch 20 tilts the view down, so sprinting forward drives the flying player into the
        // ground; the two sounds are those the landing impact plays.
        assertContains(landing, "sound minecraft:field_15152");
        assertContains(landing, "sound minecraft:field_14833");
        // Flight is switched off and 20 ticks pass so the player settles on the ground at y 64.
        run("press key.rallato.flight", "tick 20");
        assertEquals(64.0D, position()[1]);
        // The wearer keeps all 20 health, so the landing impact does not hurt the player.
        assertEquals(20.0D, playerHealth());
    }

    @Test
    void flightIsRefusedWithoutAFullSetAndForMarkIIInWater() {
        // A lone chestplate is not a full set, so the flight key does nothing and 10 ticks of
        // jumping stay below y 66.
        run("equip rallato:mark_ii_chestplate", "press key.rallato.flight", "key key.jump down", "tick 10");
        assertTrue(position()[1] < 66.0D);
        // Letting go of jump and waiting 20 ticks lands the player before the full set is put on.
        run("key key.jump up", "tick 20");
        wear("mark_ii");
        // Water placed at the player's block makes the Mark II refuse flight with the underwater
        // message.
        assertContains(run("block 0 64 0 minecraft:water", "press key.rallato.flight", "tick"),
                "Impossível ativar propulsores submerso na água!");
    }

    @Test
    void repulsorFiresAllThreeShotsOfOneAimThenCoolsDown() {
        wear("mark_ii");
        // The zombie at z 6.5 stands straight ahead of the player facing positive z.
        String zombie = spawn("minecraft:zombie", 0.5, 64, 6.5);
        // Each shot's recoil tilts the view up, so the player aims again before the next one.
        run("look 0 0", "press key.rallato.throw", "tick 2", "key key.attack down", "tick", "look 0 0", "tick 10",
                "look 0 0", "tick 10", "key key.attack up", "tick");
        // Three Mark II shots of 7 take all of the zombie's 20 health.
        assertLacks(run("status"), zombie);
        // A second zombie at the same spot checks the cooldown after the first burst.
        String second = spawn("minecraft:zombie", 0.5, 64, 6.5);
        run("look 0 0", "press key.rallato.throw", "tick 2", "key key.attack down", "tick 25", "key key.attack up");
        // Holding attack for 25 ticks leaves the second zombie at 20 health, since the repulsor is
        // still cooling down.
        assertEquals(20.0D, health(second));
        // The "s" before the name shows that the HUD row counts down seconds.
        assertContains(run("hud"), "s |  - Repulsor Blast");
    }

    @Test
    void explosivePunchHitsWhatIsInFront() {
        wear("mark_ii");
        String zombie = spawn("minecraft:zombie", 0.5, 64, 3.0);
        run("look 0 0", "press key.rallato.slam", "tick 10");
        // One punch takes the zombie 3 blocks ahead from 20 to 2, so it deals 18.
        assertEquals(2.0D, health(zombie));
        assertContains(run("hud"), "s |  - Explosive Punch");
    }

    @Test
    void microMissilesLockTargetsThenHitThem() {
        wear("mark_iii");
        // The two zombies stand 12.5 ahead, 4 blocks apart sideways, and one press must lock both.
        String a = spawn("minecraft:zombie", 0.5, 64, 12.5);
        String b = spawn("minecraft:zombie", 4.5, 64, 12.5);
        run("look 0 0", "press key.rallato.micro_missiles", "tick 2");
        String locked = run("status");
        assertTrue(Pattern.compile(a + " .* glowing").matcher(locked).find());
        assertTrue(Pattern.compile(b + " .* glowing").matcher(locked).find());
        // A mark left unfired is a glow of 400 ticks; the lock itself stays.
        assertLacks(run("tick 400", "status"), "glowing");
        // The second press still fires at the kept lock after the glow has gone; 60 ticks let the
        // missiles reach and kill both zombies.
        run("press key.rallato.micro_missiles", "tick 60");
        String after = run("status");
        assertLacks(after, a);
        assertLacks(after, b);
    }

    @Test
    void markIIOnlyGetsTheMicroMissileMessage() {
        wear("mark_ii");
        // Mark II answers the missile key with this message alone.
        assertContains(run("press key.rallato.micro_missiles", "tick"), "Micro Missiles disponíveis apenas na Mark III.");
    }

    @Test
    void faceplateOpensForOthersToSeeAndClosesWhenTheHelmetComesOff() {
        // A second player at 4 64 4 is there to receive the faceplate state.
        run("join Other 4 64 4");
        wear("mark_iii");
        String opened = run("press key.rallato.web_pull_faceplate", "tick 2");
        // Opening the faceplate sends its state to the other player, shown as a "to Other" line.
        assertContains(opened, "to Other: rallato:mark_iii_faceplate_state");
        assertContains(run("hud"), "Faceplate [OPEN]");
        // Swapping in a Mark II helmet and then the Mark III one again leaves the faceplate
        // closed.
        run("equip rallato:mark_ii_helmet", "tick 2", "equip rallato:mark_iii_helmet", "tick 2");
        assertContains(run("hud"), "Faceplate [CLOSED]");
    }

    @Test
    void walkingInAFullSuitPlaysTheMetalStep() {
        wear("mark_ii");
        // Walking 10 ticks in a full Mark II set plays the metal step sound.
        assertContains(run("key key.forward down", "tick 10", "key key.forward up"), "sound minecraft:field_15233");
        run("equip rallato:captain_america_boots", "tick");
        // Captain America boots break the set, so the same walk no longer plays that sound.
        assertLacks(run("key key.forward down", "tick 10", "key key.forward up"), "sound minecraft:field_15233");
    }
}
