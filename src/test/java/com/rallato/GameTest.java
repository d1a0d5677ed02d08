package com.rallato;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Session;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in game on a fresh world for each test and drives it by commands, as a player
 * would through the launcher.
 */
abstract class GameTest {
    /**
     * JUnit gives each test its own empty folder, so saved powers never carry over to the next
     * test.
     */
    @TempDir
    Path world;
    Session game;
    String startOutput;

    @BeforeEach
    void start() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        game = new Session(world, new PrintStream(out, true, StandardCharsets.UTF_8));
        // Read once, right after construction, so it holds only what startup printed.
        startOutput = out.toString(StandardCharsets.UTF_8);
    }

    @AfterEach
    void stop() {
        // Runs after a failing test too, so no session is left open.
        game.close();
    }

    /** Runs the command lines in order and returns all they printed. */
    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(game.run(line));
        }
        return out.toString();
    }

    String spawn(String type, double x, double y, double z) {
        // The word after the entity type is its id. Callers put it into regexes as is.
        Matcher m = Pattern.compile("spawned \\S+ (\\S+)").matcher(run("spawn " + type + " " + x + " " + y + " " + z));
        assertTrue(m.find());
        return m.group(1);
    }

    /** The health the status line shows for the entity. */
    double health(String uuid) {
        // An entity missing from the status (dead or gone) reads as 0 health rather than failing.
        Matcher m = Pattern.compile(uuid + " .* health ([0-9.]+)/").matcher(run("status"));
        return m.find() ? Double.parseDouble(m.group(1)) : 0.0D;
    }

    /** The player's x, y and z as the status line shows them. */
    double[] position() {
        // The trailing space makes z end at the next word.
        Matcher m = Pattern.compile("player Player pos (\\S+) (\\S+) (\\S+) ").matcher(run("status"));
        assertTrue(m.find());
        return new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))};
    }

    /** Puts on the four pieces of a suit. */
    void wear(String suit) {
        for (String piece : new String[]{"helmet", "chestplate", "leggings", "boots"}) {
            run("equip rallato:" + suit + "_" + piece);
        }
    }

    /** How many filled shapes the HUD drew (bars and icons have no text). */
    int fills(String hud) {
        Matcher m = Pattern.compile("hud fills: (\\d+)").matcher(hud);
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    double playerHealth() {
        Matcher m = Pattern.compile("player Player .* health ([0-9.]+)/([0-9.]+)").matcher(run("status"));
        assertTrue(m.find());
        // Only the current health is returned, not the maximum.
        return Double.parseDouble(m.group(1));
    }

    void assertContains(String text, String part) {
        // The message is built only when the check fails.
        assertTrue(text.contains(part), () -> "expected \"" + part + "\" in:\n" + text);
    }

    void assertLacks(String text, String part) {
        assertTrue(!text.contains(part), () -> "did not expect \"" + part + "\" in:\n" + text);
    }
}
