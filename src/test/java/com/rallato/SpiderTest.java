/*
 * Gives the player spider powers through a bite from the mod's spider, then checks each move by
 * position, status, HUD and the packets a second player receives. Most tests call bitten() first;
 * aimFrom() places a stone block and turns the player to face its centre, giving the web moves an
 * anchor to hit.
 */
package com.rallato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Spider powers from the bite, their moves, and the animations other players see. */
class SpiderTest extends GameTest {

    /** The spider bites the player; the player then kills it so it bites no more. */
    private String bitten() {
        // The spider is placed one block east of where the tests stand the player.
        String spider = spawn("rallato:genetically_altered_spider", 1.5, 64, 0.5);
        // The returned text runs only up to the player's attack, so it holds the bite's chat line;
        // the extra tick lets the kill finish.
        String bite = run("mobattack " + spider, "tick", "attack " + spider);
        run("tick");
        return bite;
    }

    /** Stands the player at the point looking at the centre of the block. */
    private void aimFrom(double x, double y, double z, int bx, int by, int bz) {
        // Eye height is 1.62 above the feet, so dy runs from the eye to the block centre; from 0.5
        // 64 0.5 to block 0 74 10 this gives dx 0, dy 8.88 and dz 10.
        double dx = bx + 0.5 - x, dy = by + 0.5 - (y + 1.62), dz = bz + 0.5 - z;
        // Yaw is minus atan2(dx, dz), so a block straight along positive z gives yaw 0 and one
        // toward positive x gives a negative yaw.
        double yaw = Math.toDegrees(-Math.atan2(dx, dz));
        // A block above the eye gives a negative pitch, looking up; for the example, atan2(8.88,
        // 10) is about 41.6 degrees, so pitch is about -41.6.
        double pitch = Math.toDegrees(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        // The block goes in first, and tp takes the yaw and pitch after the position.
        run("block " + bx + " " + by + " " + bz + " minecraft:stone", "tp " + x + " " + y + " " + z + " " + yaw + " " + pitch);
    }

    @Test
    void biteGivesSpiderPowersOnce() {
        String bite = bitten();
        assertContains(bite, "chat: Algo parece diferente...");
        String spider = spawn("rallato:genetically_altered_spider", 1.5, 64, 0.5);
        // A second bite prints no power message, so the powers are given only once.
        assertLacks(run("mobattack " + spider), "Algo parece diferente");
    }

    @Test
    void superSoldierIsRefusedTheBite() {
        run("equip rallato:super_soldier_serum", "use", "tick");
        String spider = spawn("rallato:genetically_altered_spider", 1.5, 64, 0.5);
        String bite = run("mobattack " + spider);
        // The refusal goes to the action bar and no power message follows it.
        assertContains(bite, "actionbar: A mutação da aranha é incompatível com o Soro do Super Soldado.");
        assertLacks(bite, "Algo parece diferente");
    }

    @Test
    void spiderPowersGiveEffectsHealthAndClimbingUnlessASuitBlocksThem() {
        bitten();
        String powered = run("status");
        // Spider powers raise max health to 24.
        assertContains(powered, "/24.00");
        // Each effect shows 20 ticks left when the status is read.
        assertContains(powered, "speed 2 (20t), strength 2 (20t), jump_boost 4 (20t), resistance 2 (20t), regeneration 2 (20t)");
        run("block 0 64 2 minecraft:stone", "block 0 65 2 minecraft:stone", "block 0 66 2 minecraft:stone",
                "tp 0.5 64 0.5 0 0", "key key.forward down", "tick 10", "key key.forward up");
        assertTrue(position()[1] > 65.0D);
        // One Black Panther piece blocks the powers; 25 ticks outlast the 20-tick effects, so jump
        // boost 4 lapses and max health falls back to 20.
        String blocked = run("equip rallato:black_panther_helmet", "tick 25", "status");
        assertLacks(blocked, "jump_boost 4");
        assertContains(blocked, "/20.00");
    }

    @Test
    void spiderSenseWarnsOfAMobBehind() {
        bitten();
        // With nothing near, the HUD fill count is the baseline; the zombie is then spawned 3
        // blocks behind the player, who faces positive z.
        int quiet = fills(run("tp 0.5 64 0.5 0 0", "tick", "hud"));
        spawn("minecraft:zombie", 0.5, 64, -2.5);
        String sensed = run("tick 3");
        // Within 3 ticks the warning sound plays, and the HUD draws more filled shapes than the
        // baseline.
        assertContains(sensed, "sound minecraft:field_26980");
        assertTrue(fills(run("hud")) > quiet);
    }

    @Test
    void webSwingHoldsThePlayerWithoutGravityAndLetsGoWithABoost() {
        bitten();
        // From y 80 the anchor is 14 blocks ahead and 8.88 above the eye.
        aimFrom(0.5, 80, 0.5, 0, 90, 14);
        run("key key.rallato.web_swing down", "tick 10");
        assertContains(run("status"), "noGravity");
        double z = position()[2];
        run("tick 6");
        // Over 6 more ticks the swing carries the player more than 2 blocks further along z.
        assertTrue(position()[2] > z + 2.0D);
        // Letting go restores gravity within 3 ticks and plays the release sound.
        String released = run("key key.rallato.web_swing up", "tick 3", "status");
        assertLacks(released, "noGravity");
        assertContains(released, "sound minecraft:field_15093");
    }

    @Test
    void webPullLiftsThePlayerTowardTheAnchor() {
        bitten();
        // The anchor is 10 blocks ahead and 10 up; after 12 ticks the pull must have lifted the
        // player more than 6 blocks, above y 70.
        aimFrom(0.5, 64, 0.5, 0, 74, 10);
        run("press key.rallato.web_pull_faceplate", "tick 12");
        assertTrue(position()[1] > 70.0D);
    }

    @Test
    void webYankPullsATargetCloser() {
        bitten();
        String zombie = spawn("minecraft:zombie", 0.5, 64, 12.5);
        // The zombie starts at z 12.5; 10 ticks after the yank its z must be below 6, pulled more
        // than 6.5 blocks toward the player.
        run("tp 0.5 64 0.5 0 0", "press key.rallato.throw", "tick 10");
        Matcher m = Pattern.compile(zombie + " pos \\S+ \\S+ (\\S+) ").matcher(run("status"));
        assertTrue(m.find());
        assertTrue(Double.parseDouble(m.group(1)) < 6.0D);
        assertContains(run("hud"), "s |  - Web Yank");
    }

    @Test
    void webBarrageShotsSlowTheTargetAndSpendCharges() {
        bitten();
        String zombie = spawn("minecraft:zombie", 0.5, 64, 8.5);
        assertContains(run("tp 0.5 64 0.5 0 0", "press key.rallato.micro_missiles", "tick 2"), "Mira ativada");
        // Two shots 5 ticks apart together leave the zombie at 18 of 20 health with slowness, and
        // take the meter from 8 to 6, one charge a shot.
        run("press key.attack", "tick 5", "press key.attack", "tick 5");
        assertTrue(Pattern.compile(zombie + " .* health 18.00/20.00 effects: slowness 1").matcher(run("status")).find());
        assertContains(run("hud"), "Web Barrage [6/8] [AIM]");
    }

    @Test
    void venomPunchMarksDashesAndHits() {
        bitten();
        String zombie = spawn("minecraft:zombie", 0.5, 64, 8.5);
        // The first press only marks the target; the second dashes at it.
        assertContains(run("tp 0.5 64 0.5 0 0", "press key.rallato.slam", "tick 2"), "[Venom Punch] Alvo marcado.");
        assertTrue(Pattern.compile(zombie + " .* glowing").matcher(run("status")).find());
        run("press key.rallato.slam", "tick 12");
        // After 12 ticks the dash has carried the player past z 4, and the zombie has lost 10 of
        // its 20 health.
        assertTrue(position()[2] > 4.0D);
        assertEquals(10.0D, health(zombie));
        assertContains(run("hud"), "s |  - Venom Punch");
    }

    @Test
    void hudShowsTheSpiderRowsAndWebMeter() {
        bitten();
        assertContains(run("hud"), "hud: R |  - Web Yank | X |  - Venom Punch | V |  - Web Barrage [8/8]");
    }

    @Test
    void otherPlayersSeeWebAnimationsAndNoStopSpamAfterAWallClimb() {
        bitten();
        // A second player at 5 64 5 receives the animation packets.
        run("join Other 5 64 5");
        aimFrom(0.5, 64, 0.5, 0, 74, 10);
        String pull = run("press key.rallato.web_pull_faceplate", "tick 3");
        assertContains(pull, "to Other: rallato:play_player_animation");
        // 40 ticks let the pull animation end before the wall is built at z 22.
        run("tick 40", "block 0 64 22 minecraft:stone", "block 0 65 22 minecraft:stone", "block 0 66 22 minecraft:stone");
        // The player climbs the wall, is moved 4 blocks sideways into open ground, and settles for
        // 5 ticks before the walk that is measured.
        run("tp 0.5 64 20.5 0 0", "key key.forward down", "tick 10", "key key.forward up", "tp 4.5 64 20.5 0 0", "tick 5");
        String walking = run("key key.forward down", "tick 10", "key key.forward up");
        // Split with limit -1 keeps trailing empty parts, so the part count minus one equals the
        // number of stop packets even when the output ends with one.
        int stops = walking.split("to Other: rallato:stop_player_animation", -1).length - 1;
        // At most one stop packet may go out during the 10-tick walk; the walk output is the
        // failure message.
        assertTrue(stops <= 1, walking);
    }
}
