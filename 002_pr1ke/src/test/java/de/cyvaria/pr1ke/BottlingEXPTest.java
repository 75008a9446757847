/*
 * Drives a Bottle of Wisdom plug-in through the console server and checks its output, config.yml
 * and the player's status. run() enables the plug-in on its first call, feeds every line to
 * handle() and returns and clears the captured output. config() must precede that first call to be
 * read at start-up; later it is only picked up by /bottle reload. Besides bottling, these tests
 * cover configurable messages, a bypass permission that frees max and create from glass bottles, a
 * silence command, help, and clicking with bottles in hand. At level 10 the check reports 171
 * points.
 */
package de.cyvaria.pr1ke;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.ConsoleServer;

/** Part 002 loaded and driven as the console server does. */
class BottlingEXPTest
{
    /**
     * Static because System.out is redirected into it once for the whole class; run() empties it
     * after each read.
     */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The messages shared by every config written here; it lacks bottle created, Muted, Unmuted,
     * Argument isnt a number and Reload, which tests append when they need a complete file.
     */
    static final String MESSAGES = "bottle breaks: b\nno bottle in hand: h\nbottle check: c\nno Permission: p\nnot enough exp: n\n";
    /**
     * A new temporary plugins folder per test, so configs never carry over.
     */
    @TempDir
    File plugins;
    /**
     * Null until the first run(), so each test starts with its own freshly enabled plug-in.
     */
    ConsoleServer server;

    @BeforeAll
    static void capture()
    {
        System.setOut(new PrintStream(printed, true));
    }

    /** Enables the part on first use, then runs the lines; returns what was printed. */
    String run(String... lines) throws Exception
    {
        if (server == null) server = new ConsoleServer(getClass().getClassLoader(), plugins);
        for (String line : lines) server.handle(line);
        String text = printed.toString();
        printed.reset();
        return text;
    }

    void config(String yaml) throws Exception
    {
        // Before the plug-in has enabled, its folder does not exist, hence createDirectories.
        Path file = plugins.toPath().resolve("BottleOfWisdom-002/config.yml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, yaml);
    }

    @Test
    void enableWritesTheConfig() throws Exception
    {
        assertTrue(run().contains("[BoW] Success!"));
        // The default file written at enable includes the Muted message key.
        assertTrue(Files.readString(plugins.toPath().resolve("BottleOfWisdom-002/config.yml")).contains("Muted: "));
    }

    @Test
    void enableReadsTheMessagesAndWarnsWhenBottlesGiveMoreThanTheyTake() throws Exception
    {
        // With every key set, max prints the bottle created text with :bottle: = 171 / 30 = 5.
        // create without a count prints "a", and two silence commands print "m" then "u".
        config("exp-given: 60\nexp-taken: 30\n" + MESSAGES + "bottle created: 'made :bottle:'\nMuted: m\nUnmuted: u\n"
                + "Argument isnt a number: a\nReload: r\n");
        String printed = run("op", "level 10", "/bottle max", "/bottle create", "/bottle silence", "/bottle silence");
        assertTrue(printed.contains("Warning! The amount of taken EXP is lower then the given!"), printed);
        assertTrue(printed.endsWith("made 5\na\nm\nu\n"), printed);
    }

    @Test
    void aMissingMessageGivesDefaults() throws Exception
    {
        // Without bottle created and the newer keys, the config does not load and defaults are
        // used, so max reports the built-in text for 171 / 50 = 3 bottles. The second file still
        // lacks Muted and the rest, so the reload fails again, adds a hint, and the reload and
        // silence texts stay the defaults.
        config("exp-given: 50\nexp-taken: 10\n" + MESSAGES);
        assertTrue(run().contains("[BoW] couldnt load config, using default values"));
        assertTrue(run("op", "level 10", "/bottle max").contains("[BoW] You created 3 Bottle(s) of Wisdom"));
        config("exp-given: 50\nexp-taken: 10\n" + MESSAGES + "bottle created: x\n");
        assertTrue(run("/bottle reload", "/bottle silence").endsWith("default values\n[BoW] if this error persists, delete the config and reload\n"
                + "[BoW] Reloaded!\n[BoW] The bottles are now breaking silently\n"));
    }

    @Test
    void reloadSendsTheReloadMessage() throws Exception
    {
        run("op");
        // Every key is present and exp-given equals exp-taken.
        config("exp-given: 50\nexp-taken: 50\n" + MESSAGES + "bottle created: x\nMuted: m\nUnmuted: u\n"
                + "Argument isnt a number: a\nReload: Reloaded again\n");
        // The regex removes each line carrying the [BoW] tag up to its newline, leaving only the
        // configured reload text.
        assertEquals("Reloaded again\n", run("/bottle reload").replaceAll("\\[BoW\\].*\n", ""));
    }

    @Test
    void convertNamesTheExpBottlesInHand() throws Exception
    {
        assertTrue(run("hold EXP_BOTTLE 3", "/bottle convert", "status").contains("hand: EXP_BOTTLE x3 (Bottle of Wisdom)"));
    }

    @Test
    void maxWithBypassNeedsNoGlassBottles() throws Exception
    {
        // bottle.bypass removes the need for glass: 171 - 3 × 50 = 21, and the 3 bottles go to the
        // hand. 21 points buy no more, and at level 205 the status ends with a dropped 64-stack.
        String status = run("perm bottle.max", "perm bottle.bypass", "level 10", "/bottle max", "status");
        assertTrue(status.contains("You created 3 Bottle(s) of Wisdom"), status);
        assertTrue(status.contains("total experience 21\nhand: EXP_BOTTLE x3 (Bottle of Wisdom)"), status);
        assertTrue(run("/bottle max").contains("You dont have enough Experience Points"));
        assertTrue(run("level 205", "/bottle max", "status").endsWith("dropped: 64 EXP_BOTTLE (Bottle of Wisdom)\n"));
    }

    @Test
    void maxWithoutBypassFillsTheGlassBottlesInHand() throws Exception
    {
        // Without bypass, max refuses until glass is held; 2 glass cap it at 2, costing 100 and
        // leaving 71, with the filled bottles in slot 1.
        assertTrue(run("perm bottle.max", "level 10", "/bottle max").contains("You must hold enough Glass Bottles"));
        String status = run("hold GLASS_BOTTLE 2", "/bottle max", "status");
        assertTrue(status.contains("You created 2 Bottle(s)"), status);
        assertTrue(status.contains("total experience 71\nslot 1: EXP_BOTTLE x2 (Bottle of Wisdom)"), status);
    }

    @Test
    void commandsWithoutPermissionDoNothing() throws Exception
    {
        String shout = "[BoW] You shout the Command, but nothing happens.\n";
        // Enables the plug-in and sets a level and glass in hand before the lines being compared.
        run("level 10", "hold GLASS_BOTTLE 2");
        // Five lines but three shouts: clicking with glass bottles and no fill permission prints
        // nothing.
        assertEquals(shout + shout + shout, run("/bottle max", "/bottle check", "/bottle create 1", "left", "right"));
    }

    @Test
    void checkCountsPointsAndBottles() throws Exception
    {
        assertTrue(run("perm bottle.check", "level 10", "/bottle check").contains("You have 171 experience Points, wich equals 3 Bottle(s) of Wisdom."));
    }

    @Test
    void createWithBypassPaysForEachBottle() throws Exception
    {
        String status = run("perm bottle.create", "perm bottle.bypass", "level 10", "/bottle create 2", "status");
        assertTrue(status.contains("You created 2 Bottle(s) of Wisdom\n"), status);
        assertTrue(status.contains("total experience 71\nhand: EXP_BOTTLE x2 (Bottle of Wisdom)"), status);
        String number = "[BoW] The argument after create has to be a Number.\n";
        assertEquals(number + number, run("/bottle create", "/bottle create x"));
    }

    @Test
    void createWithoutBypassFillsGlassBottles() throws Exception
    {
        // Holding no glass, or too few, fails with the glass message. create 4 asks for 200 of 171
        // points and fails on experience even with one glass held, so experience is checked first.
        // With 3 glass, create 2 uses two and leaves 71.
        assertTrue(run("perm bottle.create", "level 10", "/bottle create 1").contains("You must hold enough Glass Bottles"));
        assertTrue(run("hold GLASS_BOTTLE 1", "/bottle create 2").contains("You must hold enough Glass Bottles"));
        assertTrue(run("/bottle create 4").contains("You dont have enough Experience Points"));
        String status = run("hold GLASS_BOTTLE 3", "/bottle create 2", "status");
        assertTrue(status.contains("total experience 71\nhand: GLASS_BOTTLE x1\nslot 1: EXP_BOTTLE x2 (Bottle of Wisdom)"), status);
    }

    @Test
    void silenceHidesTheBreaksMessage() throws Exception
    {
        // While silenced, a left click with a converted bottle still gives its 50 points (level 2,
        // 0.94) but prints no break message; unsilencing brings the message back.
        assertTrue(run("hold EXP_BOTTLE 2", "/bottle convert", "/bottle silence").contains("The bottles are now breaking silently"));
        assertTrue(run("left", "status").startsWith("level 2, progress 0.94, total experience 50\n"));
        assertTrue(run("/bottle silence", "left").contains("The bottles are making noise again\n[BoW] The Bottle breaks"));
    }

    @Test
    void helpListsTheCommandsTheSenderMayUse() throws Exception
    {
        // With only bottle.check, the help lists /bottle check straight under its header and
        // leaves out max and reload. For an op, /bottle with no argument prints the help: 9 lines
        // of output in all.
        String help = run("perm bottle.check", "/bottle help");
        assertTrue(help.contains("=============[BoW - Help]=============\n/bottle check "), help);
        assertFalse(help.contains("/bottle max") || help.contains("/bottle reload"), help);
        assertEquals(9, run("op", "/bottle").split("\n").length);
    }

    @Test
    void clickingWithABottleOfWisdomThrowsItAsAPotion() throws Exception
    {
        // A right click with a Bottle of Wisdom throws one: 50 points, and one of the 2 stays in
        // hand.
        String status = run("hold EXP_BOTTLE 2", "/bottle convert", "right", "status");
        assertTrue(status.contains("[BoW] The Bottle breaks, releasing its wisdom\nlevel 2, progress 0.94, total experience 50\n"
                + "hand: EXP_BOTTLE x1 (Bottle of Wisdom)"), status);
        // With bottle.fill granted, the final status ends with a Bottle of Wisdom in slot 1.
        status = run("perm bottle.fill", "hold GLASS_BOTTLE 1", "left", "hold EXP_BOTTLE 1", "/bottle convert", "right", "status");
        assertTrue(status.endsWith("slot 1: EXP_BOTTLE x1 (Bottle of Wisdom)\n"), status);
    }

    @Test
    void rightClickFillsAsManyGlassBottlesAsTheExperiencePaysFor() throws Exception
    {
        // bottle.fillmax lets a right click fill as many of the 5 glass bottles as 171 points pay
        // for: 3, leaving 21. That is level 1 with 4 / 17 ≈ 0.24 progress.
        String status = run("perm bottle.fillmax", "level 10", "hold GLASS_BOTTLE 5", "right", "status");
        assertTrue(status.contains("You created 3 Bottle(s) of Wisdom\nlevel 1, progress 0.24, total experience 21\n"
                + "hand: GLASS_BOTTLE x2\nslot 1: EXP_BOTTLE x3 (Bottle of Wisdom)"), status);
    }

    @Test
    void leftClickFillsOneGlassBottle() throws Exception
    {
        // bottle.fill fills one: 171 - 50 = 121 points, level 7 (7 × 17 = 119) with 2 / 17 ≈ 0.12.
        // At level 2 there are fewer than 50 points, so all 4 glass bottles stay.
        String status = run("perm bottle.fill", "level 10", "hold GLASS_BOTTLE 5", "left", "status");
        assertTrue(status.contains("You created 1 Bottle(s) of Wisdom\nlevel 7, progress 0.12, total experience 121\n"
                + "hand: GLASS_BOTTLE x4\nslot 1: EXP_BOTTLE x1 (Bottle of Wisdom)"), status);
        assertTrue(run("level 2", "left", "status").contains("hand: GLASS_BOTTLE x4\n"));
    }
}
