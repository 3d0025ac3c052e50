// Stand-in for a Minecraft server, which no registry serves: it runs plug-in jars from console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Server implements CommandSender {

	public final File folder;
	final Map<String, Player> online = new LinkedHashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor();
	/** Each plug-in's class loader has the one before as parent, so it sees the plug-ins loaded before it. */
	private ClassLoader last = getClass().getClassLoader();

	public Server(File folder) {
		this.folder = folder;
		Bukkit.server = this;
	}

	public static void main(String[] args) {
		Server server = new Server(new File("."));
		for (String jar : args) {
			server.load(new File(jar));
		}
		new BufferedReader(new InputStreamReader(System.in)).lines().takeWhile(line -> !line.trim().equals("stop")).forEach(server::run);
		server.run("stop");
	}

	@SuppressWarnings("unchecked")
	public void load(File jar) {
		call(() -> {
			URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, last);
			last = loader;
			YamlConfiguration description = YamlConfiguration.loadConfiguration(loader.findResource("plugin.yml").openStream());
			JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
			plugin.server = this;
			plugin.name = description.getString("name");
			plugin.loader = loader;
			for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
				Command command = new Command(plugin);
				plugin.commands.put(name, command);
				commands.putIfAbsent(name, command);
				commands.put(plugin.name.toLowerCase() + ":" + name, command);
			}
			plugin.onEnable();
			plugins.add(plugin);
			return plugin;
		});
	}

	public void run(String line) {
		if (main.isShutdown()) {
			return;
		}
		call(() -> {
			String[] words = line.trim().split(" +", 2);
			if (line.startsWith("/")) {
				dispatch(this, line);
			}
			else if (words[0].equals("stop")) {
				for (JavaPlugin plugin : plugins) {
					plugin.onDisable();
				}
				main.shutdown();
			}
			else if (words[0].equals("reload")) {
				// Reload only drops the listeners and calls onDisable then onEnable on the same
				// plug-in objects; Bukkit's reload discards the plug-ins and loads fresh instances
				// from their jars.
				listeners.clear();
				for (JavaPlugin plugin : plugins) {
					plugin.onDisable();
					plugin.onEnable();
				}
			}
			else if (words.length < 2) {
				System.out.println("Unknown line: " + line);
			}
			else if (words[0].equals("join")) {
				Player player = players.computeIfAbsent(words[1], Player::new);
				online.put(words[1], player);
				fire(new PlayerJoinEvent(player, null));
			}
			else if (words[0].equals("quit") && online.containsKey(words[1])) {
				fire(new PlayerQuitEvent(online.get(words[1])));
				online.remove(words[1]);
			}
			else if (words[0].equals("op")) {
				players.computeIfAbsent(words[1], Player::new).op = true;
			}
			else if (online.containsKey(words[0]) && words[1].startsWith("/")) {
				dispatch(online.get(words[0]), words[1]);
			}
			else {
				System.out.println("Unknown line: " + line);
			}
			return line;
		});
	}

	private void call(Callable<?> task) {
		try {
			main.submit(task).get();
		}
		catch (ExecutionException | InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void dispatch(CommandSender sender, String text) {
		String[] words = text.substring(1).trim().split(" +");
		Command command = commands.get(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
			return;
		}
		command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private void fire(Object event) throws Exception {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	public Player getPlayer(String name) {
		return online.get(name);
	}

	public Server getPluginManager() {
		return this;
	}

	/**
	 * The plugin argument is ignored, so listeners stay registered until reload; Bukkit ties them
	 * to the plug-in and unregisters them when it is disabled.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	public Server getScheduler() {
		return this;
	}

	/**
	 * Returns no task id, so the task cannot be cancelled by id, whereas Bukkit returns an int id;
	 * ticks are taken as 50 ms each.
	 */
	public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		main.scheduleAtFixedRate(() -> {
			try {
				task.run();
			}
			catch (RuntimeException e) {
				e.printStackTrace();
			}
		}, delay * 50, period * 50, TimeUnit.MILLISECONDS);
	}

	public void sendMessage(String message) {
		System.out.println(message);
	}

	public boolean hasPermission(String permission) {
		return true;
	}
}
