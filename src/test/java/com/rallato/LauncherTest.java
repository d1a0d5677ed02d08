package com.rallato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LauncherTest extends GameTest {

    @Test
    void entrypointsRegisterTheModAndTicksRunItsServerCode() {
        // These counts and lists must change with every registration.
        assertContains(startOutput, "items (40)");
        assertContains(startOutput, "rallato:hero_workbench, rallato:titanium_ore");
        assertContains(startOutput, "key bindings: key.rallato.slam, key.rallato.throw, key.rallato.flight");
        assertContains(startOutput, "receivers: 26 server, 18 client");

        // A full Mark II suit keeps the fall distance at zero in the mod's server tick, so a fall
        // that hurts without it does no harm in it.
        run("tp 0.5 74 0.5", "tick 40");
        // Without the suit, the 10-block fall from 74 to 64 hurts.
        assertTrue(playerHealth() < 20.0D);
        run("equip rallato:mark_ii_helmet", "equip rallato:mark_ii_chestplate", "equip rallato:mark_ii_leggings",
                "equip rallato:mark_ii_boots", "tp 3.5 74 0.5", "tick 20");
        // Read after landing from the first fall, which left health below 20.
        double before = playerHealth();
        run("tp 0.5 74 0.5", "tick 40");
        // Unchanged health means the second fall did no harm.
        assertEquals(before, playerHealth());
    }
}
