package a4.privatedeath;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Gives config.yml the defaults of the settings that onKill reads. Each colour is one code
 * character; a value already set in config.yml stays.
 */
public class Config {
	public static void load(Main plugin) {
		FileConfiguration config = plugin.getConfig();
		config.addDefault("Prefix.Colour", "9");
		config.addDefault("Prefix.Text", "[Private Death]");
		config.addDefault("Colour.Killed", "a");
		config.addDefault("Colour.By", "b");
		config.addDefault("Colour.Killer", "c");
	}
}
