// Stand-in for the Bukkit API, which no registry serves.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {

	static Server server;

	public static Collection<Player> getOnlinePlayers() {
		return server.online.values();
	}
}
