// Stand-in for the plug-in statistics client: no statistics service exists here, so it sends nothing.
package a4.privatedeath;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	public Metrics(JavaPlugin plugin) throws IOException {
	}

	public void start() {
	}
}
