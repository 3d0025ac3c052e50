// Stand-in for the Bukkit API, which no registry serves.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent {

	private final Player player;

	public PlayerJoinEvent(Player player, String joinMessage) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}
}
