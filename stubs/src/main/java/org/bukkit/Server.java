// Stand-in for the Bukkit server that loads this plug-in: it enables the plug-in that plugin.yml names and
// plays console lines as players' actions and commands (see the README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PrintStream out;
	private final Map<String, Player> online = new LinkedHashMap<String, Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Map<String, Object>> commands;
	private final JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			out.println(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	@SuppressWarnings("unchecked")
	public Server(File folder, PrintStream out) throws Exception {
		this.out = out;
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
	}

	public Collection<Player> getOnlinePlayers() {
		return online.values();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Plays one console line; returns false once the server has stopped. */
	public boolean console(String line) throws Throwable {
		String[] words = line.trim().split(" ");
		Player player = online.get(words.length > 1 ? words[1] : "");
		switch (words[0]) {
		case "join":
			online.put(words[1], new Player(words[1], Arrays.asList(words).subList(2, words.length), out));
			break;
		case "move":
			player.location = new Location(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
			break;
		case "hit":
			pluginManager.callEvent(new EntityDamageByEntityEvent(player, online.get(words[2])));
			break;
		case "kill":
		case "die":
			Player victim = online.get(words[words.length - 1]);
			victim.killer = words[0].equals("kill") ? player : null;
			PlayerDeathEvent death = new PlayerDeathEvent(victim, victim.getName() + (victim.killer == null ? " died" : " was slain by " + player.getName()));
			pluginManager.callEvent(death);
			if (death.getDeathMessage() != null) {
				for (Player p : online.values()) {
					p.sendMessage(death.getDeathMessage());
				}
				console.sendMessage(death.getDeathMessage());
			}
			break;
		case "quit":
		case "kick":
			// Kicking fires only PlayerKickEvent here; on a Bukkit server a kicked player also
			// leaves, which fires PlayerQuitEvent as well.
			pluginManager.callEvent(words[0].equals("quit") ? new PlayerQuitEvent(player) : new PlayerKickEvent(player));
			online.remove(words[1]);
			break;
		case "as":
			command(player, Arrays.copyOfRange(words, 2, words.length));
			break;
		case "stop":
			plugin.onDisable();
			return false;
		default:
			command(console, words);
		}
		return true;
	}

	private void command(CommandSender sender, String[] words) {
		Map<String, Object> declared = commands.get(words[0]);
		if (declared == null) {
			sender.sendMessage("Unknown command");
		} else if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			// The declared usage text goes out unchanged; Bukkit replaces <command> in it with the
			// label that was typed.
			sender.sendMessage((String) declared.get("usage"));
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); ; line = in.readLine()) {
			try {
				if (!server.console(line == null ? "stop" : line)) {
					return;
				}
			} catch (Throwable e) {
				e.printStackTrace(System.out);
			}
		}
	}
}
