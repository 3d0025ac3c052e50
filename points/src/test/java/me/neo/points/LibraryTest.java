/*
 * Runs the Points plug-in in the stub Server: before each test a server boots in a fresh temporary
 * folder, loads the built classes and joins Alice, and tests then send console lines and check
 * Alice's messages and the files under plugins/Points.
 */
package me.neo.points;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LibraryTest {

	@TempDir
	File folder;
	Server server;

	@BeforeEach
	void start() {
		server = new Server(folder);
		server.load(new File("target/classes"));
		server.run("join Alice");
	}

	String file(String path) throws IOException {
		return Files.readString(new File(folder, "plugins/Points/" + path).toPath());
	}

	List<String> told() {
		return server.getPlayer("Alice").messages;
	}

	@Test
	void enableWritesConfig() throws IOException {
		assertEquals(Files.readString(new File("target/classes/config.yml").toPath()), file("config.yml"));
	}

	@Test
	void joinKeepsPoints() throws IOException {
		assertEquals("Username: Alice\nPoints: 0\n", file("userdata/Alice.yml"));
		// Points commands need permission, and the stub grants it only to ops.
		server.run("op Alice");
		server.run("Alice /points add Alice 4");
		server.run("quit Alice");
		server.run("join Alice");
		// Join wrote 0 but the add left 4.0, so the add stores a double.
		assertEquals("Username: Alice\nPoints: 4.0\n", file("userdata/Alice.yml"));
	}

	@Test
	void pointsShowsCount() {
		server.run("op Alice");
		server.run("Alice /points add Alice 7");
		server.run("Alice /points");
		assertEquals(List.of("\u00a77You have \u00a767 \u00a77points."), told());
	}

	@Test
	void addToOfflinePlayer() throws IOException {
		server.run("op Alice");
		server.run("Alice /points add Bob 10");
		server.run("Alice /points add Bob 2.5");
		// Bob never joined, so his file gets no Username line; 10 + 2.5 gives 12.5.
		assertEquals("Points: 12.5\n", file("userdata/Bob.yml"));
	}

	@Test
	void removeGoesBelowZero() throws IOException {
		server.run("op Alice");
		server.run("Alice /points add Bob 5");
		server.run("Alice /points remove Bob 8");
		// 5 - 8 gives -3.0: remove has no floor at zero.
		assertEquals("Points: -3.0\n", file("userdata/Bob.yml"));
	}

	@Test
	void errors() throws IOException {
		String config = file("config.yml");
		server.run("Alice /points add Bob 1");
		server.run("op Alice");
		server.run("Alice /points remove Bob");
		server.run("Alice /points add Bob abc");
		server.run("Alice /points remove ../config 5");
		server.run("/points add Bob 5");
		// In order: refused before op, usage for a missing amount, two lines for the non-number,
		// and one for the path-like name; the console reply goes to standard output, not to Alice.
		assertEquals(List.of("\u00a7cYou do not have permission to do that.",
				"\u00a7cUsage: /points <add|remove> <name> <amount>",
				"\u00a77arguments\u00a76 2\u00a77 must contain numbers only!", "\u00a77Argument:\u00a76 abc",
				"\u00a77Argument:\u00a76 ../config"), told());
		// The ../config name must not touch config.yml.
		assertEquals(config, file("config.yml"));
		assertFalse(new File(folder, "plugins/Points/userdata/Bob.yml").exists());
	}
}
