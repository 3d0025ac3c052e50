/*
 * Drives the PointsAPI plug-in in the stub Server: start boots a server in a fresh temporary
 * folder, loads the built classes and joins Alice, and tests compare PointsAPI calls with the
 * points.yml written to disk. The stop after each test does nothing if the test already stopped,
 * because run returns once the executor is shut down.
 */
package me.neo.API;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PointsAPITest {

	@TempDir
	File folder;
	Server server;

	Player start() {
		server = new Server(folder);
		// target/classes must hold the compiled plug-in and its plugin.yml.
		server.load(new File("target/classes"));
		server.run("join Alice");
		return server.getPlayer("Alice");
	}

	int saved(Player player) {
		File file = new File(folder, "plugins/PointsAPI/points.yml");
		// Reads the file anew on each call, so it shows only what has been written; an absent
		// entry gives 0.
		return YamlConfiguration.loadConfiguration(file).getInt(player.getUniqueId() + ".points");
	}

	@AfterEach
	void stop() {
		server.run("stop");
	}

	@Test
	void enableWritesFiles() {
		start();
		assertTrue(new File(folder, "plugins/PointsAPI/config.yml").exists());
		assertTrue(new File(folder, "plugins/PointsAPI/points.yml").exists());
	}

	@Test
	void joinStartsAndResumes() throws IOException {
		Player alice = start();
		assertEquals("10920508-d5d8-3eed-93d2-92f193afe7d7:\n  points: 0\n",
				Files.readString(new File(folder, "plugins/PointsAPI/points.yml").toPath()));
		PointsAPI.setPoints(alice, 9);
		server.run("stop");
		// A new Server on the same folder can only report 9 if the earlier stop wrote it to disk.
		start();
		assertEquals(9, PointsAPI.getPoints(alice));
	}

	@Test
	void pointsShowsCount() {
		Player alice = start();
		PointsAPI.setPoints(alice, 3);
		server.run("Alice /points");
		assertEquals(List.of("\u00a78[\u00a76Points\u00a78] \u00a77You have \u00a763 \u00a77points."), alice.messages);
	}

	@Test
	void setPointsThenQuit() {
		Player alice = start();
		PointsAPI.setPoints(alice, 42);
		assertEquals(42, PointsAPI.getPoints(alice));
		// The 42 is held in memory until quit writes it.
		assertEquals(0, saved(alice));
		server.run("quit Alice");
		assertEquals(42, saved(alice));
		server.run("join Alice");
		server.run("reload");
		server.run("quit Alice");
		assertEquals(42, saved(alice));
	}

	@Test
	void timerWritesCounts() throws Exception {
		new File(folder, "plugins/PointsAPI").mkdirs();
		Files.writeString(new File(folder, "plugins/PointsAPI/config.yml").toPath(), "Settings:\n  timer: 1\n");
		Player alice = start();
		PointsAPI.setPoints(alice, 7);
		// Polls up to 40 times, 100 ms apart, for the timed save to land.
		for (int i = 0; i < 40 && saved(alice) != 7; i++) {
			Thread.sleep(100);
		}
		assertEquals(7, saved(alice));
	}

	@Test
	void stopWritesAndClears() {
		Player alice = start();
		PointsAPI.setPoints(alice, 5);
		server.run("stop");
		assertEquals(5, saved(alice));
		// Stop drops the in-memory entry, so getPoints throws instead of returning 0.
		assertThrows(NullPointerException.class, () -> PointsAPI.getPoints(alice));
	}
}
