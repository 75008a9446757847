/*
 * Runs the Bottle of Wisdom plug-in through the console server and checks three things: the
 * printed console output, the config.yml the plug-in keeps, and the player's status lines. run()
 * creates the server on its first call, which enables the plug-in. It then passes every line to
 * handle() and returns and clears all output printed since the previous call. config() must come
 * before a test's first run() for the file to be read at start-up; after that, only /bottle reload
 * picks it up. At level 10 the check reports 171 points, which most of the numbers below derive
 * from.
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

/** Part 001 loaded and driven as the console server does. */
class BottlingEXPTest {
	/**
	 * Static because System.out is redirected into it only once; since run() resets it after each
	 * read, every result holds just the output of the lines it ran.
	 */
	static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	@TempDir
	File plugins;
	/**
	 * Null until the first run(); every test instance starts with a fresh server and so a freshly
	 * enabled plug-in.
	 */
	ConsoleServer server;

	@BeforeAll
	static void capture() {
		// Autoflush pushes each println into the buffer at once, so run() sees what handle()
		// printed before it reads the text.
		System.setOut(new PrintStream(printed, true));
	}

	/** Enables the part on first use, then runs the lines; returns what was printed. */
	String run(String... lines) throws Exception {
		if (server == null) server = new ConsoleServer(getClass().getClassLoader(), plugins);
		for (String line : lines) server.handle(line);
		String text = printed.toString();
		printed.reset();
		return text;
	}

	void config(String yaml) throws Exception {
		// Before the first run() the plug-in's folder does not exist yet, which is why the parent
		// directories are created first.
		Path file = plugins.toPath().resolve("BottleOfWisdom-001/config.yml");
		Files.createDirectories(file.getParent());
		Files.writeString(file, yaml);
	}

	@Test
	void enableWritesTheConfig() throws Exception {
		// A run with no lines only enables the plug-in, so its output is just the start-up
		// messages, and the default file it writes holds exp-taken 50.
		assertTrue(run().contains("[BoW] Success!"));
		assertTrue(Files.readString(plugins.toPath().resolve("BottleOfWisdom-001/config.yml")).contains("exp-taken: 50"));
	}

	@Test
	void enableReadsTheConfigAndWarnsWhenBottlesGiveMoreThanTheyTake() throws Exception {
		// exp-given 60 above exp-taken 30 triggers the warning; in the check text, :EXP: becomes
		// 171 and :bottle: becomes 171 / 30 = 5, giving "171 makes 5".
		config("exp-given: 60\nexp-taken: 30\nbottle breaks: b\nno bottle in hand: h\nbottle check: ':EXP: makes :bottle:'\n"
				+ "no Permission: p\nnot enough exp: n\nbottle created: c\n");
		String printed = run("op", "level 10", "/bottle check");
		assertTrue(printed.contains("Warning! The amount of taken EXP is lower then the given!"), printed);
		assertTrue(printed.endsWith("171 makes 5\n"), printed);
	}

	@Test
	void aNumberBelowOneGivesDefaults() throws Exception {
		// An exp-taken of 0 makes the plug-in fall back to defaults; the later check shows 171 /
		// 50 = 3 bottles, so the default taken amount is 50.
		config("exp-given: 50\nexp-taken: 0\n");
		assertTrue(run().contains("[BoW] couldnt load config, using default values"));
		assertTrue(run("op", "level 10", "/bottle check").contains("171 experience Points, wich equals 3 Bottle(s)"));
	}

	@Test
	void reloadReadsTheConfigAgain() throws Exception {
		// Enables with the default config first, so the file written next only takes effect
		// through the reload.
		run("op");
		config("exp-given: 50\nexp-taken: 10\nbottle breaks: b\nno bottle in hand: h\nbottle check: ':bottle: bottles'\n"
				+ "no Permission: p\nnot enough exp: n\nbottle created: c\n");
		assertTrue(run("/bottle reload").contains("[BoW] Reloaded!"));
		// exp-taken 10 gives 171 / 10 = 17; assertEquals also proves that the level line prints
		// nothing and that the check prints only the configured text.
		assertEquals("17 bottles\n", run("level 10", "/bottle check"));
	}

	@Test
	void convertNamesTheExpBottlesInHand() throws Exception {
		// Convert only names the stack: the count of 3 stays and the name Bottle of Wisdom is
		// added.
		assertTrue(run("hold EXP_BOTTLE 3", "/bottle convert", "status").contains("hand: EXP_BOTTLE x3 (Bottle of Wisdom)"));
	}

	@Test
	void maxTurnsAllExperienceIntoBottlesAndGivesBackTheRest() throws Exception {
		// With only bottle.max, no glass is needed: 171 points pay for 3 bottles at 50, leaving
		// 171 - 150 = 21. A second max fails with 21, and at level 205 the status ends with a
		// 64-bottle stack recorded as dropped.
		String status = run("perm bottle.max", "level 10", "/bottle max", "status");
		assertTrue(status.contains("You created 3 Bottle(s) of Wisdom"), status);
		assertTrue(status.contains("total experience 21\nhand: EXP_BOTTLE x3 (Bottle of Wisdom)"), status);
		assertTrue(run("/bottle max").contains("You dont have enough Experience Points"));
		assertTrue(run("level 205", "/bottle max", "status").endsWith("dropped: 64 EXP_BOTTLE (Bottle of Wisdom)\n"));
	}

	@Test
	void maxOfAnOpFillsTheGlassBottlesInHand() throws Exception {
		// An op must hold glass bottles here; two in hand cap the result at 2, costing 100 of 171
		// and leaving 71. The filled bottles land in slot 1 and no glass remains.
		assertTrue(run("op", "level 10", "/bottle max").contains("You must hold enough Glass Bottles"));
		String status = run("hold GLASS_BOTTLE 2", "/bottle max", "status");
		assertTrue(status.contains("You created 2 Bottle(s)"), status);
		assertTrue(status.contains("total experience 71\nslot 1: EXP_BOTTLE x2 (Bottle of Wisdom)"), status);
		assertFalse(status.contains("GLASS_BOTTLE"), status);
	}

	@Test
	void commandsWithoutPermissionDoNothing() throws Exception {
		String shout = "[BoW] You shout the Command, but nothing happens.\n";
		// This first run enables the plug-in, so the start-up output is cleared before the three
		// commands are compared.
		run("level 10");
		assertEquals(shout + shout + shout, run("/bottle max", "/bottle check", "/bottle create 1"));
	}

	@Test
	void checkCountsPointsAndBottles() throws Exception {
		// 171 / 50 rounds down to 3 bottles.
		assertTrue(run("perm bottle.check", "level 10", "/bottle check").contains("You have 171 experience Points, wich equals 3 Bottle(s) of Wisdom."));
	}

	@Test
	void createPaysForEachBottle() throws Exception {
		// Two bottles cost 2 × 50 = 100 of 171 points, leaving 71, so a second create 2 fails. A
		// missing or non-numeric count prints the number message once per line.
		String status = run("perm bottle.create", "level 10", "/bottle create 2", "status");
		assertTrue(status.contains("You created 2 Bottle(s) of Wisdom\n"), status);
		assertTrue(status.contains("total experience 71\nhand: EXP_BOTTLE x2 (Bottle of Wisdom)"), status);
		assertTrue(run("/bottle create 2").contains("You dont have enough Experience Points"));
		String number = "[BoW] The argument after create has to be a Number.\n";
		assertEquals(number + number, run("/bottle create", "/bottle create x"));
	}

	@Test
	void createOfAnOpNeedsGlassBottles() throws Exception {
		// With 3 glass in hand, an op's create 1 uses one: 2 glass stay in hand and the new bottle
		// goes to slot 1.
		assertTrue(run("op", "level 10", "/bottle create 1").contains("You must hold enough Glass Bottles"));
		assertTrue(run("hold GLASS_BOTTLE 3", "/bottle create 1", "status").contains("hand: GLASS_BOTTLE x2\nslot 1: EXP_BOTTLE x1 (Bottle of Wisdom)"));
	}

	@Test
	void anyOtherInputTogglesSilence() throws Exception {
		// Any argument that is not a known command toggles silence, including no argument at all.
		assertTrue(run("/bottle").contains("The bottles are now breaking silently"));
		assertTrue(run("/bottle what").contains("The bottles are making noise again"));
	}

	@Test
	void aThrownBottleOfWisdomGivesExpGivenInsteadOfOrbs() throws Exception {
		// Each thrown Bottle of Wisdom gives exp-given 50 through Player.giveExp from zero: at 17
		// points a level that is level 2 with 16 / 17 ≈ 0.94. The second throw, made after
		// silencing, reaches 100 points, which is level 5.
		String thrown = run("hold EXP_BOTTLE 2", "/bottle convert", "right", "status");
		assertTrue(thrown.contains("[BoW] The Bottle breaks, releasing its wisdom\nlevel 2, progress 0.94, total experience 50\n"), thrown);
		assertTrue(run("/bottle", "right", "status").contains("silently\nlevel 5, progress 0.88, total experience 100\n"));
		String plain = run("hold EXP_BOTTLE 2", "right", "status");
		// An unconverted bottle gets none of this: no break message and neither 100 nor 150 total
		// points.
		assertFalse(plain.contains("breaks") || plain.contains("total experience 100\n") || plain.contains("total experience 150\n"), plain);
	}
}
