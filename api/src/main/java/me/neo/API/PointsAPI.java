/*
 * Keeps each online player's point total in a static in-memory map, backed by points.yml in the
 * data folder under the key "<uuid>.points". Joins fill the map from the file, or from
 * Settings.startingpoints for a new player, while a repeating task, quits and disable write map
 * values back. The static getPoints and setPoints read and change only the map, so a change
 * reaches disk at the next timer run, quit or shutdown. The points command reports the caller's
 * own total through a MessageFormat template from the config.
 */
package me.neo.API;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PointsAPI extends JavaPlugin implements Listener {
	
	File pointsFile;
	FileConfiguration points;
	public String prefix;
	/**
	 * Static so the static accessors can reach it without a plugin instance; playerIds lists the
	 * same UUIDs in join order for the timer loop.
	 */
	private static final HashMap<UUID, Integer> players = new HashMap<>();
	private ArrayList<UUID> playerIds = new ArrayList<>();

	public void onEnable() {
	    this.getConfig().options().copyDefaults();
	    saveDefaultConfig();
	    this.getCommand("points").setExecutor(this);
	    timer();
	    this.pointsFile = new File(getDataFolder(), "points.yml");
	    this.points = YamlConfiguration.loadConfiguration(this.pointsFile);
	    savePoints();
	    load();
	    // Players already online, such as after a reload, get no join event, so a synthetic one
	    // fills the map for them.
	    for (Player p : Bukkit.getOnlinePlayers())
	        onPlayerJoin(new PlayerJoinEvent(p, null));
		getServer().getPluginManager().registerEvents(this, this);	    
    }
	
	private void timer() {
		int seconds = getConfig().getInt("Settings.timer");
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
			    for (UUID p : playerIds) {
			    	points.set(p + ".points", players.get(p));
			    	savePoints();
			    }
		    }
		  }, 0L, seconds*20);
	}
	
	private void savePoints() {
		try {
			this.points.save(this.pointsFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!(sender instanceof Player)) {
			return true;
		}
		
		Player p = (Player) sender;
		if (args.length == 0) {
			int point = getPoints(p);
			sendLibraryMessage(p, "points", String.valueOf(point));
			return true;
					
		}
		return true;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		if (points.get(p.getUniqueId() + ".points") == null) {
			int point = getConfig().getInt("Settings.startingpoints");
			points.set(p.getUniqueId() + ".points", point);
			savePoints();
		}
		// Read back from the file after any seeding, so a new player with starting points 100 is
		// cached as 100.
		players.put(p.getUniqueId(), points.getInt(p.getUniqueId() + ".points"));
		if (!playerIds.contains(p.getUniqueId()))
		    playerIds.add(p.getUniqueId());
	}
	
	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		points.set(p.getUniqueId() + ".points", players.get(p.getUniqueId()));
		savePoints();
		players.remove(p.getUniqueId());
		if (playerIds.contains(p.getUniqueId()))
		    playerIds.remove(p.getUniqueId());
	}
		
	public void onDisable() {
		for (Player p : Bukkit.getOnlinePlayers()) {
			points.set(p.getUniqueId() + ".points", players.get(p.getUniqueId()));
			savePoints();
		}
		players.clear();
		playerIds.clear();
		System.out.println("PointsSystem succesfully cleared player list");
	}

	public void load() {
		this.prefix = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Settings.prefix"));
	}

	public void sendLibraryMessage(CommandSender toSend, String text, String... args) {
		// The config text is a MessageFormat pattern, so for the key points holding "You have {0}"
		// and the argument "42", the player sees the prefix then "You have 42".
		MessageFormat format = new MessageFormat(getConfig().getString("Settings."+text));
	    String message = format.format(args);
	    toSend.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', message));
	}
	
	/**
	 * Only valid for a player cached by join or enable; a missing entry unboxes null and throws
	 * NullPointerException.
	 */
	public static int getPoints(Player player) {
		return players.get(player.getUniqueId());
	}
	
	public static void setPoints(Player player, int points) {
		players.put(player.getUniqueId(), points);
	}
	
}
