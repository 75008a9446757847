/*
 * Drives a Bottle of Wisdom plug-in through the console server and checks its output, config.yml
 * and the player's status. run() enables it on the first call, hands each line to handle() and
 * returns and clears the captured output. The one test that writes config.yml does so before any
 * run(), so start-up reads the file. Here the check reports 170 points at level 10, any thrown exp
 * bottle is affected without converting, and no output carries a Bottle of Wisdom name.
 */
package de.cyvaria.pr1ke;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

/** Part 003 loaded and driven as the console server does. */
class BottlingEXPTest
{
	/**
	 * Static so the single System.out redirection feeds every test; run() resets it after reading.
	 */
	static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	@TempDir
	File plugins;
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

	@Test
	void enableWritesTheConfig() throws Exception
	{
		assertTrue(run().contains("[BoW] success!"));
		assertTrue(Files.readString(plugins.toPath().resolve("BottleOfWisdom-003/config.yml")).contains("exp-taken: 50"));
	}

	@Test
	void enableReadsTheConfigAndWarnsWhenBottlesGiveMoreThanTheyTake() throws Exception
	{
		Path file = plugins.toPath().resolve("BottleOfWisdom-003/config.yml");
		Files.createDirectories(file.getParent());
		Files.writeString(file, "exp-given: 60\nexp-taken: 30\n");
		// 170 / 30 = 5 bottles. The thrown plain bottle gives exp-given 60, and the status then
		// reports 60 total points.
		String printed = run("op", "level 10", "/bottle check", "hold EXP_BOTTLE 1", "right", "status");
		assertTrue(printed.contains("Warning! The amount of taken EXP is lower then the given!"), printed);
		assertTrue(printed.contains("You have 170 experience Points, wich equals 5 Bottle(s)"), printed);
		assertTrue(printed.contains("total experience 60\n"), printed);
	}

	@Test
	void maxWithBypassNeedsNoGlassBottles() throws Exception
	{
		// With bypass: 170 - 150 = 20, which is level 1 with 3 / 17 ≈ 0.18. The second max is
		// refused because 20 is below 50.
		String status = run("perm bottle.max", "perm bottle.bypass", "level 10", "/bottle max", "status");
		assertTrue(status.contains("You created 3 Bottles of Wisdom\nlevel 1, progress 0.18, total experience 20\nhand: EXP_BOTTLE x3\n"), status);
		assertTrue(run("/bottle max").contains("You need atleast 50 Exp."));
		assertTrue(run("level 205", "/bottle max", "status").endsWith("dropped: 64 EXP_BOTTLE\n"));
	}

	@Test
	void maxWithoutBypassFillsTheGlassBottlesInHand() throws Exception
	{
		// 5 glass allow the 3 bottles that 170 points pay for, leaving 2 glass. A second max with
		// 20 points prints only "created 0", with no error.
		String status = run("perm bottle.max", "level 10", "hold GLASS_BOTTLE 5", "/bottle max", "status");
		assertTrue(status.contains("You created 3 Potion/s of Wisdom\nlevel 1, progress 0.18, total experience 20\n"
				+ "hand: GLASS_BOTTLE x2\nslot 1: EXP_BOTTLE x3\n"), status);
		assertEquals("[BoW] You created 0 Potion/s of Wisdom\n", run("/bottle max"));
	}

	@Test
	void maxWithFewerGlassBottlesThanAffordableFillsThemAll() throws Exception
	{
		// Two glass cap the result at 2: 170 - 100 = 70, level 4 (68 points) with 2 / 17 ≈ 0.12.
		// With the glass used up, the status has no hand line.
		run("perm bottle.max", "level 10", "hold GLASS_BOTTLE 2");
		String status = run("/bottle max", "status");
		assertEquals("[BoW] You created 2 Potion/s of Wisdom\nlevel 4, progress 0.12, total experience 70\nslot 1: EXP_BOTTLE x2\n", status);
	}

	@Test
	void commandsWithoutPermissionDoNothing() throws Exception
	{
		String shout = "[BoW] You shout the Command, but nothing happens.\n";
		run("level 10");
		assertEquals(shout + shout + shout, run("/bottle max", "/bottle check", "/bottle create 1"));
	}

	@Test
	void checkCountsPointsAndBottles() throws Exception
	{
		// 170 / 50 rounds down to 3.
		assertTrue(run("perm bottle.check", "level 10", "/bottle check").contains("You have 170 experience Points, wich equals 3 Bottle(s) of Wisdom."));
	}

	@Test
	void createWithBypassPaysForEachBottle() throws Exception
	{
		String status = run("perm bottle.create", "perm bottle.bypass", "level 10", "/bottle create 2", "status");
		assertTrue(status.contains("You created 2 Bottle(s) of Wisdom\nlevel 4, progress 0.12, total experience 70\nhand: EXP_BOTTLE x2\n"), status);
		assertTrue(run("/bottle create 2").contains("You dont have enough Experience!"));
		String number = "[BoW] The argument after create has to be a Number.\n";
		// A missing, negative or non-numeric count each print the same number message.
		assertEquals(number + number + number, run("/bottle create", "/bottle create -1", "/bottle create x"));
	}

	@Test
	void createWithoutBypassNeedsEnoughGlassBottles() throws Exception
	{
		// create 4 needs 200 of 170 points, so it fails on experience even with one glass held.
		// With 3 glass, create 2 leaves 70 points and one glass.
		assertTrue(run("perm bottle.create", "level 10", "hold GLASS_BOTTLE 1", "/bottle create 2").contains("You must hold enough Glass Bottles"));
		assertTrue(run("/bottle create 4").contains("You dont have enough Experience Points to do that!"));
		String status = run("hold GLASS_BOTTLE 3", "/bottle create 2", "status");
		assertTrue(status.contains("total experience 70\nhand: GLASS_BOTTLE x1\nslot 1: EXP_BOTTLE x2\n"), status);
		assertEquals("[BoW] The argument after create has to be a Number.\n", run("/bottle create -1"));
	}

	@Test
	void anyThrownExpBottleGivesExpGivenInsteadOfOrbs() throws Exception
	{
		// No convert step: a plain held exp bottle thrown with a right click gives 50 points and
		// leaves one in hand.
		run("hold EXP_BOTTLE 2");
		String status = run("right", "status");
		assertEquals("[BoW] The Bottle breaks, releasing its wisdom\nlevel 2, progress 0.94, total experience 50\nhand: EXP_BOTTLE x1\n", status);
	}

	@Test
	void otherInputShowsTheUsage() throws Exception
	{
		// Enables the plug-in and discards its start-up output, so assertEquals sees only the
		// usage line that an unknown argument prints.
		run();
		assertEquals("/bottle [max|check|create <number>]\n", run("/bottle what"));
	}
}
