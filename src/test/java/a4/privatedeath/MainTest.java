/*
 * Runs the plug-in end to end: each test builds a Server on a temporary folder, plays console
 * lines through it, and checks the printed text or the YAML files left under plugins/PrivateDeath.
 * The run helper creates the server on its first call, so the plug-in is enabled then and reads
 * any file a test wrote beforehand. Player output prints as [NAME] TEXT and console output bare,
 * which lets an assertion tell who saw which line.
 */
package a4.privatedeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in on the stand-in server, fed console lines as a user would type them. */
class MainTest {
	@TempDir
	File folder;
	/**
	 * All player and console output goes into this one buffer; run empties it first, so each call
	 * returns only the lines its own commands printed.
	 */
	final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	Server server;

	/**
	 * JUnit makes a new instance for each test, so each test gets its own server and folder; later
	 * calls in the same test reuse the server and its online players.
	 */
	String run(String... lines) throws Throwable {
		if (server == null) {
			server = new Server(folder, new PrintStream(bytes, true, StandardCharsets.UTF_8));
		}
		bytes.reset();
		for (String line : lines) {
			server.console(line);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	File data(String name) {
		return new File(folder, "plugins/PrivateDeath/" + name);
	}

	YamlConfiguration read(String name) {
		return YamlConfiguration.loadConfiguration(data(name));
	}

	@Test
	void enablingWritesTheDefaultsAndKeepsAnAdminsValue() throws Throwable {
		data("").mkdirs();
		// Written before the first run, so enabling sees an admin's Prefix.Text; the expected "9
		// [Kills] a b c" shows only the missing keys are filled with defaults.
		Files.writeString(data("config.yml").toPath(), "Prefix:\n  Text: '[Kills]'\n");
		run();
		YamlConfiguration config = read("config.yml");
		assertEquals("9 [Kills] a b c", config.getString("Prefix.Colour") + " " + config.getString("Prefix.Text") + " "
				+ config.getString("Colour.Killed") + " " + config.getString("Colour.By") + " " + config.getString("Colour.Killer"));
		assertTrue(data("kill-logging/log.yml").isFile());
	}

	@Test
	void helpListsOnlyPermittedCommands() throws Throwable {
		String out = run("join Alice pdm.toggle", "as Alice pdm", "as Alice pdm nothing");
		// Counting split pieces minus one counts matches; two means both the bare pdm and the
		// unknown sub-command nothing print the help.
		assertEquals(2, out.split("/pdm §cinfo").length - 1);
		assertEquals(2, out.split("/pdm §ctoggle").length - 1);
		assertFalse(out.contains("§clog") || out.contains("§creload") || out.contains("§ctotal"));
		// The console passes every permission check, so its help also lists total.
		assertTrue(run("pdm").contains("/pdm §ctotal"));
	}

	@Test
	void infoShowsTheVersion() throws Throwable {
		assertTrue(run("join Bob", "as Bob pdm info").contains("[Bob] §b= §aVersion§f: §e1.9b"));
	}

	@Test
	void toggleFlipsTheOptOut() throws Throwable {
		// Bob lacks pdm.toggle and is refused; the console's toggle ends with the usage line,
		// which the server prints when onCommand returns false.
		String out = run("join Alice pdm.toggle", "as Alice pdm toggle", "as Alice pdm toggle", "join Bob", "as Bob pdm toggle", "pdm toggle");
		assertEquals("[Alice] §cYou can no longer see private death messages!\n[Alice] §aYou can now see private death messages!\n"
				+ "[Bob] §6You do not have permission to use this command.\n/pdm [info|toggle|log|reload|total]\n", out);
	}

	@Test
	void quitAndKickForgetTheOptOut() throws Throwable {
		String out = run("join Alice pdm.toggle", "as Alice pdm toggle", "quit Alice", "join Alice pdm.toggle", "as Alice pdm toggle",
				"kick Alice", "join Alice pdm.toggle", "as Alice pdm toggle");
		// Three opt-out messages mean that after each quit or kick the next toggle starts again
		// from seeing messages.
		assertEquals(3, out.split("no longer").length - 1);
	}

	@Test
	void reloadReadsConfigFromDisk() throws Throwable {
		run();
		// Appended after the first run has written config.yml, so only pdm reload makes the
		// plug-in see the count of 7.
		Files.writeString(data("config.yml").toPath(), "pvpKills: 7\n", StandardOpenOption.APPEND);
		assertEquals("§aConfiguration Reloaded!\n§dTotal Deaths§f: §c7\n", run("pdm reload", "pdm total"));
	}

	@Test
	void totalLogAndReloadNeedTheirPermission() throws Throwable {
		String out = run("join Bob", "as Bob pdm total", "as Bob pdm log", "as Bob pdm reload");
		assertEquals(3, out.split("§6You do not have permission to use this command.").length - 1);
	}

	@Test
	void logNeedsFiveKills() throws Throwable {
		// A fresh log holds no kills, which is fewer than the five the command needs.
		assertEquals("§7Not enough kills logged yet.\n", run("pdm log"));
	}

	@Test
	void updateCheckReadsTheNewestFile() throws Throwable {
		// Named after the project id, because the Updater appends that id to the URL; the folder
		// URI ends in a slash, so the two join into this file's path.
		Files.writeString(new File(folder, "70154").toPath(), "name: PrivateDeath 2.0\ngameVersion: 1.21\n");
		System.setProperty("updater.url", folder.toURI().toString());
		try {
			run();
		} finally {
			// Cleared so that tests run later in the same JVM no longer find this file.
			System.clearProperty("updater.url");
		}
		assertTrue(Main.update);
		assertEquals("PrivateDeath 2.0 1.21", Main.name + " " + Main.version);
	}

	@Test
	void killIsReportedLoggedAndCounted() throws Throwable {
		// Dave opts out, Eve lacks pdm.toggle, and Alice hits first before Bob kills her at 10 64
		// -5, his own position.
		String out = run("join Alice pdm.toggle", "join Bob pdm.toggle", "join Carol pdm.toggle", "join Dave pdm.toggle", "join Eve",
				"join Frank pdm.toggle",
				"as Dave pdm toggle", "move Bob 10 64 -5", "hit Alice Bob", "hit Bob Alice", "kill Bob Alice");
		String message = "§9[Private Death] §aAlice§b was killed by §cBob";
		assertTrue(out.contains("[Alice] " + message + "\n") && out.contains("[Bob] " + message + "\n"));
		assertTrue(out.contains("[Carol] " + message + "§b at the location of§f: §e10, 64, -5§b after §cAlice§b started the fight.\n"));
		// Dave gets no prefixed message, Eve gets nothing at all, and the server's "slain" line is
		// suppressed.
		assertFalse(out.contains("[Dave] §9") || out.contains("[Eve]") || out.contains("slain"));
		assertEquals(1, read("kill-logging/log.yml").getStringList("log").size());
		assertTrue(run("pdm total").contains("§c1"));
	}

	@Test
	void logShowsTheLastFiveKillsNewestFirst() throws Throwable {
		run("join Alice", "join Bob");
		for (int i = 1; i <= 6; i++) {
			// Each pass moves Bob to x = 1 through 6 and kills Alice there, giving six logged
			// kills.
			run("move Bob " + i + " 0 0", "hit Bob Alice", "kill Bob Alice");
		}
		String[] out = run("pdm log").split("\n");
		assertEquals(12, out.length);
		// The assertions place entries two lines apart from out[1], so out[1] is kill 6 and out[9]
		// is kill 2, and kill 1 falls outside the last five.
		assertTrue(out[1].startsWith("§3") && out[1].contains("§e 6, 0, 0§b after§c Bob §bstarted the fight."));
		assertTrue(out[9].contains("§e 2, 0, 0"));
	}

	@Test
	void deathWithoutKillerIsNotReported() throws Throwable {
		// A die line leaves the killer null; the output being only the total line means no player
		// got a message and the server's "Alice died" line is gone too.
		String out = run("join Alice pdm.toggle", "join Bob pdm.toggle", "hit Bob Alice", "die Alice", "pdm total");
		assertEquals("§dTotal Deaths§f: §c0\n", out);
		assertTrue(read("kill-logging/log.yml").getStringList("log").isEmpty());
	}
}
