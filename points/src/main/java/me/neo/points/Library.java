/*
 * Stores points per player name in userdata/<name>.yml under the key Points and serves the points
 * command from those files. Joining creates the file if needed, records the Username and seeds
 * Points to zero once. With no arguments the command shows the caller's own total. The add and
 * remove subcommands need points.use, a target name and a number; they read the target file, apply
 * the change as a double and write it back. Messages and colors come from the config through load.
 */
package me.neo.points;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Library extends JavaPlugin implements Listener {
	
	public String prefix;
	public String color1;
	public String color2;
	
	public void onEnable() {
	    this.getConfig().options().copyDefaults();
	    saveDefaultConfig();
	    this.getCommand("points").setExecutor(this);
	    load();
		getServer().getPluginManager().registerEvents(this, this);	    
	}
	
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!(sender instanceof Player)) {
			return true;
		}	
		
		if (args.length == 0) {	
			Player p = (Player) sender;
		    String name = p.getName();
		    File userfile = new File(getUserFolder(), name+".yml");
		    FileConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);
		    int points = userconfig.getInt("Points");
		    
		    String message = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Settings.points"));
		    // replaceAll treats "<points>" as a regex, which here matches only that literal text,
		    // so "&aPoints: <points>" with 12 becomes the colored "Points: 12".
		    String replaced = message.replaceAll("<points>", String.valueOf(points));
			p.sendMessage(replaced);  
		    return true;
		}
		
		if (args[0].equalsIgnoreCase("add")) {
			if (!(sender.hasPermission("points.use"))){
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Settings.nopermission")));
				return true;
			}
			// Three arguments are needed: the subcommand, the player name and the amount, as in
			// "add name 5".
			if (args.length < 3) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Settings.noamount")));
				return true;
			}
			String name = args[1];
		    File userfile = resolveUserFile(name);
		    if (userfile == null) {
		    	sender.sendMessage(color1 + "Argument:" + color2 + " " + name);
		    	return true;
		    }
		    FileConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);
		    // An absent Points key reads as 0, so adding to a name with no file starts from zero,
		    // and the save below then writes that file.
		    double points = userconfig.getDouble("Points");
		    double amount;
		    
		    try {
		    	// Any double is accepted, so "2.5" or "-3" work, and add with a negative amount
		    	// lowers the total.
		    	amount = Double.parseDouble(args[2]);
		    }
		   
		    catch (NumberFormatException e) {
		    	sender.sendMessage(color1 + "arguments" + color2 + " 2" + color1 + " must contain numbers only!");
		    	sender.sendMessage(color1 + "Argument:" + color2 + " " + args[2]);
		    	return true;
		    }
		    userconfig.set("Points", points + amount);
		    try {
		    	userconfig.save(userfile);
			}
			catch (IOException u) {
				getLogger().log(Level.SEVERE, "cannot save critical user information!", u);
			}
		    return true;
		}
		
		if (args[0].equalsIgnoreCase("remove")) {
			if (!(sender.hasPermission("points.use"))){
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Settings.nopermission")));
				return true;
			}
			if (args.length < 3) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Settings.noamount")));
				return true;
			}
			String name = args[1];
		    File userfile = resolveUserFile(name);
		    if (userfile == null) {
		    	sender.sendMessage(color1 + "Argument:" + color2 + " " + name);
		    	return true;
		    }
		    FileConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);
		    double points = userconfig.getDouble("Points");
		    double amount;
		    
		    try {
		    	amount = Double.parseDouble(args[2]);
		    }
		   
		    catch (NumberFormatException e) {
		    	sender.sendMessage(color1 + "arguments" + color2 + " 2" + color1 + " must contain numbers only!");
		    	sender.sendMessage(color1 + "Argument:" + color2 + " " + args[2]);
		    	return true;
		    }
		    // Same flow as add but subtracting, so a total of 10 minus 15 stores -5.0.
		    userconfig.set("Points", points - amount);
		    try {
		    	userconfig.save(userfile);
			}
			catch (IOException u) {
				getLogger().log(Level.SEVERE, "cannot save critical user information!", u);
			}	      
		}
		return true;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		String name = e.getPlayer().getName();
	    File userfile = new File(getUserFolder(), name + ".yml");
	    try {
	    	// createNewFile leaves an existing file untouched, so a returning player's stored
	    	// Points survive and only an empty file gets the zero below.
	    	userfile.createNewFile();
	    }
		catch (IOException u) {
			getLogger().log(Level.SEVERE, "User file not created!", u);
			return;		
		}
	    FileConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);
	    userconfig.set("Username", e.getPlayer().getName());
	    // only a fresh user file starts at zero points
	    if (userconfig.get("Points") == null)
	        userconfig.set("Points", 0);
	    try {
	      userconfig.save(userfile);
		}
		catch (IOException u) {
			getLogger().log(Level.SEVERE, "cannot save critical user information!", u);
		}	   	
	}

	public void load() {
		this.prefix = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Settings.prefix"));
		ChatColor.translateAlternateColorCodes('&', String.valueOf(this.getConfig().getStringList("Settings.success")));
		this.color1 = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Settings.color1"));
		this.color2 = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Settings.color2"));
	}
	public File getUserFolder() {
		File file = new File(this.getDataFolder(), "userdata");
		// Checked on every call, so the folder is made again if it was removed while the plugin
		// runs.
		if(!file.exists())
			file.mkdir();

		return file;
	}

	private File resolveUserFile(String name) {
		File folder = getUserFolder();
		File userfile = new File(folder, name + ".yml");
		try {
			// The trailing separator makes the prefix test exact, so a name resolving into a
			// sibling such as userdata2 is not taken as inside userdata.
			String base = folder.getCanonicalPath() + File.separator;
			// Canonical paths collapse ".." and links, so a name like "../config" resolves outside
			// the folder and gives null, which both callers report back as a bad argument.
			if (!userfile.getCanonicalPath().startsWith(base))
				return null;
		}
		catch (IOException u) {
			// A path that cannot be made canonical is treated the same as one outside the folder.
			return null;
		}
		return userfile;
	}
}
