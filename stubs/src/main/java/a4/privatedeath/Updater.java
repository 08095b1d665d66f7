// Stand-in for the update check against the plug-in hosting site, which can't be reached here: it reads
// the newest file of a project from the URL in the system property updater.url with the project id
// appended, a YAML text with name and gameVersion. It downloads nothing.
package a4.privatedeath;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Updater {
	public enum UpdateType { DEFAULT }

	public enum UpdateResult { UPDATE_AVAILABLE, NO_UPDATE, FAILED }

	private UpdateResult result = UpdateResult.FAILED;
	private String latestName;
	private String latestGameVersion;

	public Updater(JavaPlugin plugin, int id, File file, UpdateType type, boolean announce) {
		try (InputStream in = new URL(System.getProperty("updater.url") + id).openStream()) {
			YamlConfiguration latest = YamlConfiguration.loadConfiguration(in);
			latestName = latest.getString("name");
			latestGameVersion = latest.getString("gameVersion");
			String version = YamlConfiguration.loadConfiguration(plugin.getResource("plugin.yml")).getString("version");
			result = latestName.endsWith(version) ? UpdateResult.NO_UPDATE : UpdateResult.UPDATE_AVAILABLE;
		} catch (Exception e) {
		}
	}

	public UpdateResult getResult() {
		return result;
	}

	public String getLatestName() {
		return latestName;
	}

	public String getLatestGameVersion() {
		return latestGameVersion;
	}
}
