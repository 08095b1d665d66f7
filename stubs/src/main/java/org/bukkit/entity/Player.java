// Stand-in for Bukkit's Player: an online player of the stand-in server, whose messages print as [NAME] TEXT.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements Entity, CommandSender {
	private final String name;
	private final Collection<String> permissions;
	private final PrintStream out;
	public Location location = new Location(0, 0, 0);
	public Player killer;

	public Player(String name, Collection<String> permissions, PrintStream out) {
		this.name = name;
		this.permissions = permissions;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	/**
	 * Only the join line's permissions count; Bukkit also applies plugin.yml defaults and operator
	 * status.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public Location getLocation() {
		return location;
	}

	public Player getKiller() {
		return killer;
	}
}
