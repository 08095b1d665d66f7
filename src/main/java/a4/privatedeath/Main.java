/*
 * Hides public death messages and reports player-versus-player kills privately. Damage between
 * players adds the damager's name to Attacker. When a player killed by another player dies, the
 * victim and killer each get a short notice. Permitted online players who have not opted out also
 * get the kill location and whoever first started the fight. The pvpKills counter in the main
 * config is raised, and a line is appended to the log list in kill-logging/log.yml. The /pdm
 * command shows help, plugin info, that counter and the last five log lines, and can also reload
 * the config or toggle a player's opt-out; the name lists are kept only in memory.
 */
package a4.privatedeath;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	/**
	 * Names of players who opted out of the private broadcasts; /pdm toggle adds or removes a
	 * name, and quitting or being kicked removes it.
	 */
	ArrayList<String> pdmtoggle = new ArrayList<String>();
	/**
	 * Killers' names, added after each logged kill and removed on quit or kick.
	 */
	ArrayList<String> cmdblock = new ArrayList<String>();
	/**
	 * Names of players who damaged a player; the first entry that is the killer or the victim is
	 * reported as the one who "started the fight".
	 */
	ArrayList<String> Attacker = new ArrayList<String>();
	/**
	 * Cleared together with Attacker after each logged kill.
	 */
	ArrayList<String> Attacked = new ArrayList<String>();
    /**
     * Set from the updater in onEnable; name and version then hold the latest name and game
     * version it returned.
     */
    public static boolean update = true;
    public static String name = "";
    public static String version = "";
    private FileConfiguration customConfig = null;
    private File customConfigFile = null;
    /**
     * Loads the log file on first use, so later calls return the same object until
     * reloadCustomConfig replaces it.
     */
    public FileConfiguration getCustomConfig() {
        if (this.customConfig == null) {
            this.reloadCustomConfig();
        }
        return this.customConfig;
    }
    public void loadConfiguration() {
      // Copies the defaults into the config and saves it
     	    FileConfiguration config = getConfig();
           config.options().copyDefaults(true);
           saveConfig();
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    	if (cmd.getName().equalsIgnoreCase("pdm")) {
   		
   	   // With no arguments, and for any unknown subcommand in the final branch, the same help
   	   // block is sent; each line for a restricted subcommand appears only when the sender holds
   	   // its permission.
   	   if (args.length == 0) {
   	   sender.sendMessage("§b=-----------------+  §9 Private Death §b  +-----------------=");
   	   sender.sendMessage("§b= §3Available commands§f:");
   	   sender.sendMessage("§b=  §5  - §a /pdm §cinfo  §f-§e  Shows plugin info.");
	   if (sender.hasPermission("pdm.toggle")) {
	   sender.sendMessage("§b=  §5  - §a /pdm §ctoggle  §f-§e  Toggles seeing private death messages.");
	   }
	   if (sender.hasPermission("pdm.log")) {
	   sender.sendMessage("§b=  §5  - §a /pdm §clog  §f-§e  Access to view the kill log.");
	   }
	   if (sender.hasPermission("pdm.reload")) {
	   sender.sendMessage("§b=  §5  - §a /pdm §creload  §f-§e  Reloads the config file.");
	   }
	   if (sender.hasPermission("pdm.total")) {
	   sender.sendMessage("§b=  §5  - §a /pdm §ctotal  §f-§e  Total deahts.");
	   }
   	   sender.sendMessage("§b=---------------------------------------------------=");
   		   return true;
   	   } else if(args[0].equalsIgnoreCase("total")) {
   		if (sender.hasPermission("pdm.total")) {
		    // Reads the counter that onKill increments; getInt gives 0 when the key is absent.
		    sender.sendMessage(ChatColor.LIGHT_PURPLE + "Total Deaths" + ChatColor.WHITE + ": " + ChatColor.RED + getConfig().getInt("pvpKills"));
		    return true;
		    } else {
		    sender.sendMessage(ChatColor.GOLD + "You do not have permission to use this command.");
		    return true;
		    }
   	   } else if(args[0].equalsIgnoreCase("info")){
		   sender.sendMessage("§b=-----------------+  §9 Private Death §b  +-----------------=");
   		   sender.sendMessage("§b= §aVersion§f: §e1.9b");
   		   sender.sendMessage("§b= §aCreator§f: §eMakerOne§f, §eMakerTwo");
   		   sender.sendMessage("§b= §aTester§f: §eTesterOne§f, §eTesterTwo");
   		   sender.sendMessage("§b= " + ChatColor.LIGHT_PURPLE + "Thanks for using our plugin!");
   		   sender.sendMessage("§b=---------------------------------------------------=");
	   	   return true;
	   } else if(args[0].equalsIgnoreCase("reload")){
		   if (sender.hasPermission("pdm.reload")) {
				// Reloads the main config from disk and writes it straight back; the log file is
				// not reloaded here.
				reloadConfig();
				saveConfig();
				sender.sendMessage(ChatColor.GREEN + "Configuration Reloaded!");
			    return true;
				} else {
		    sender.sendMessage(ChatColor.GOLD + "You do not have permission to use this command.");
		    return true;
				}
		} else if(args[0].equalsIgnoreCase("log")){ 
			if (sender.hasPermission("pdm.log")) {
					// customConfig is read directly rather than through getCustomConfig, so this
					// relies on onEnable having loaded it.
					List<String> loglist = customConfig.getStringList("log");
					//Access to the log (Last 5)
					
					int i = loglist.size();
					// The five newest entries are needed, so nothing is shown with fewer than
					// five; with 7 entries, for example, indices 2 to 6 are used.
					if (i < 5) {
						sender.sendMessage(ChatColor.GRAY + "Not enough kills logged yet.");
						return true;
					}
					
					String first = loglist.get(i-5);
					
					String second = loglist.get(i-4);
					String third = loglist.get(i-3);
					String fourth = loglist.get(i-2);
					String fifth = loglist.get(i-1);
					// Turns stored & codes into § colour codes; only a lowercase letter or digit
					// after & is converted, so &3 becomes §3 but &C stays as written.
					fifth = fifth.replaceAll("&([a-z0-9])", "\u00A7$1");
					fourth = fourth.replaceAll("&([a-z0-9])", "\u00A7$1");
					third = third.replaceAll("&([a-z0-9])", "\u00A7$1");
					second = second.replaceAll("&([a-z0-9])", "\u00A7$1");
					first = first.replaceAll("&([a-z0-9])", "\u00A7$1");
					sender.sendMessage(ChatColor.GOLD + "                                Kill log, Last 5 kills.");
					// Sent newest first, since fifth is the last entry in the list.
					sender.sendMessage(fifth);
					sender.sendMessage(ChatColor.WHITE + "- - -");
					sender.sendMessage(fourth);
					sender.sendMessage(ChatColor.WHITE + "- - -");
					sender.sendMessage(third);
					sender.sendMessage(ChatColor.WHITE + "- - -");
					sender.sendMessage(second);
					sender.sendMessage(ChatColor.WHITE + "- - -");
					sender.sendMessage(first);
					sender.sendMessage(ChatColor.WHITE + "- - -");
					sender.sendMessage(ChatColor.GRAY + "Pages coming soon!");
					return true;
				} else {
		    sender.sendMessage(ChatColor.GOLD + "You do not have permission to use this command.");
		    return true;
				}
		} else if(args[0].equalsIgnoreCase("toggle")){ 
   		 // A console sender matches no inner branch and reaches the final return false.
   		 if (sender instanceof Player) {
   	       Player player = (Player) sender;
   	       if (sender.hasPermission("pdm.toggle")) {
   	    	// Being in pdmtoggle means opted out, so the first toggle hides the broadcasts and the
   	    	// second shows them again.
   	    	if (!pdmtoggle.contains(player.getName())) {
   	    		 sender.sendMessage(ChatColor.RED + "You can no longer see private death messages!");
   	    		 pdmtoggle.add(player.getName());
   	    	     return true;
   	    	} else {
    	    	 sender.sendMessage(ChatColor.GREEN + "You can now see private death messages!");
    	    	 pdmtoggle.remove(player.getName());
    	    	 return true;
   	    		}
   	         } else {
   	    	     sender.sendMessage(ChatColor.GOLD + "You do not have permission to use this command.");
   	    	     return true;
   	         }
   		 }
   	   } else {
		   sender.sendMessage("§b=-----------------+  §9 Private Death §b  +-----------------=");
	   	   sender.sendMessage("§b= §3Available commands§f:");
	   	   sender.sendMessage("§b=  §5  - §a /pdm §cinfo  §f-§e  Shows plugin info.");
		   if (sender.hasPermission("pdm.toggle")) {
		   sender.sendMessage("§b=  §5  - §a /pdm §ctoggle  §f-§e  Toggles seeing private death messages.");
		   }
		   if (sender.hasPermission("pdm.log")) {
		   sender.sendMessage("§b=  §5  - §a /pdm §clog  §f-§e  Access to view the kill log.");
		   }
		   if (sender.hasPermission("pdm.reload")) {
		   sender.sendMessage("§b=  §5  - §a /pdm §creload  §f-§e  Reloads the config file.");
		   }
		   if (sender.hasPermission("pdm.total")) {
		   sender.sendMessage("§b=  §5  - §a /pdm §ctotal  §f-§e  Total deahts.");
		   }
	   	   sender.sendMessage("§b=---------------------------------------------------=");
	   		   return true;
	   }
   	   }
    	return false;
    	}
    public void onDisable() {
    	System.out.print("[PrivateDeath] PrivateDeathMessage is Disabled!");
    }
    public void onEnable() {
    	try {
  		    // An IOException from starting Metrics is ignored so enabling continues.
  		    Metrics metrics = new Metrics(this);
  		    metrics.start();
  		} catch (IOException e) { }
    	// Loads the log file and writes it back to its file before any kill is logged.
    	getCustomConfig();
        saveCustomConfig();
    	getServer().getPluginManager().registerEvents(this, this);
        FileConfiguration config = getConfig();
        config.options().copyDefaults(true);
        saveConfig();
        Config.load(this);
        loadConfiguration();
        
    	System.out.print("[PrivateDeath] PrivateDeathMessage is Enabled!");
            Updater updater = new Updater(this, 70154, this.getFile(), Updater.UpdateType.DEFAULT, false);
            // Overwrites the initial true: update stays true only when the updater's result is
            // UPDATE_AVAILABLE.
            update = updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE;
            name = updater.getLatestName();
            version = updater.getLatestGameVersion();
    	
    	try {
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		} catch (IOException e) { }
    }
   
    @EventHandler
	private void onKickLeave(PlayerKickEvent e) {
	// ArrayList.remove drops only the first occurrence of the name, so other copies left in
	// Attacker by repeated hits stay.
	String p = e.getPlayer().getName();
	Attacker.remove(p);
	cmdblock.remove(p);
	pdmtoggle.remove(p);
	} 
    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent e) {
		if(e.getDamager() instanceof Player && e.getEntity() instanceof Player) {
       	Player target = (Player) e.getEntity();
        Player damager = (Player) e.getDamager();
		String damagerName = damager.getName();
		 
		 // A hit on someone else is recorded every time, so a name can appear many times; a
		 // self-inflicted hit is recorded only if the name is not yet present.
		 if (!target.equals(damager) || !Attacker.contains(damagerName)){
				Attacker.add(damagerName);
		 }
		}
    }
	   @EventHandler
    public void onKill(PlayerDeathEvent e) {
    	String killed = e.getEntity().getName();
    	// Deaths without a player killer produce no notice, no counter change and no log line.
    	if (e.getEntity().getKiller() != null)
    	{
    	String killer = e.getEntity().getKiller().getName();
    	
		String PColour = getConfig().getString("Prefix.Colour");
		String PText = getConfig().getString("Prefix.Text");
		String KilledColour = getConfig().getString("Colour.Killed");
		String ByColour = getConfig().getString("Colour.By");
		String KillerColour = getConfig().getString("Colour.Killer");
		
		// The reported location is the killer's position at the moment of death, not the victim's.
		Location loc = e.getEntity().getKiller().getLocation();
		// The counter lives in the main config and is saved at once, so /pdm total still counts it
		// after a restart.
		getConfig().set("pvpKills", getConfig().getInt("pvpKills") + 1);
		saveConfig();

    	// Each colour setting is appended after § as a code character; for example, a
    	// Colour.Killed of a puts §a before the victim's name.
    	e.getEntity().sendMessage("§" + PColour + PText + " " + "§" + KilledColour + killed + "§" + ByColour + " " + "was killed by" + " " + "§" + KillerColour + killer + "");
    	e.getEntity().getKiller().sendMessage("§" + PColour + PText + " " + "§" + KilledColour + killed + "§" + ByColour + " " + "was killed by" + " " + "§" + KillerColour + killer + "");
    	
    			
    			// Scans Attacker in insertion order for the first name that is the killer or the
    			// victim; if none matches, this kill gets no broadcast and no log line.
    			for(String s : Attacker) {

    				
    	    		if(s.equals(killer)) {
    	    			s = killer;
    	    		} else if(s.equals(killed)) {
    	    		    s = killed;
    	    		} else {
    	    			continue;
    	    		}
    			

    				for(Player player : this.getServer().getOnlinePlayers()) {
    					
    				// The broadcast goes to online players with pdm.toggle who have not opted out,
    				// excluding the victim and killer, who already got the short notice.
    				if (player.hasPermission("pdm.toggle")) {
    				
    					if (!pdmtoggle.contains(player.getName())) {
    					if (!player.equals(e.getEntity()) && !player.equals(e.getEntity().getKiller())){
    	    	player.sendMessage("§" + PColour + PText + " " + "§" + KilledColour + killed + "§" + ByColour + " " + "was killed by" + " " + "§" + KillerColour + killer + "" + ChatColor.AQUA + " at the location of" + ChatColor.WHITE + ": " + ChatColor.YELLOW + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ() + ChatColor.AQUA + " after " + ChatColor.RED + s + ChatColor.AQUA + " started the fight.");
    	    }
    	        }
    	        }
    	      }
    	Date now = new Date();
    	// Month, day, two-digit year and 24-hour time.
    	SimpleDateFormat format = new SimpleDateFormat("MM-dd-yy HH:mm");

    	// Stored with & colour codes, which /pdm log converts to § when displaying.
    	String log = "&3" + format.format(now) + " &f-&c " + killer + "&b killed&a " + killed + "&b at the location of&f:&e " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ() + "&b after&c "+ s + " &bstarted the fight.";
    	// Appends to the full list and rewrites the whole log file on every logged kill.
    	List<String> list=customConfig.getStringList("log");
    	list.add(log);
		customConfig.set("log", list);
		saveCustomConfig();
    	Attacker.remove(killed); Attacker.remove(killer); Attacker.remove(s); Attacked.remove(s); Attacked.remove(killer); Attacked.remove(killed);
    	// The killer's name is kept in cmdblock until that player quits or is kicked.
    	cmdblock.add(killer);
    	Attacked.clear(); Attacker.clear();
    	// Only the first recorded attacker of this fight is reported; the cleared list ends the loop here.
    	break;
    	
    	}
    	} else {
    		return;
    	}
    }  
   @EventHandler
   public void onDeath(PlayerDeathEvent e){
       // Clearing the death message stops the server's public announcement for every death,
       // including deaths without a player killer.
       e.setDeathMessage(null);
   }
	@EventHandler
	private void onLeave(PlayerQuitEvent e) {
	String p = e.getPlayer().getName();
	// As with kicks, only the first occurrence of the name is removed from each list.
	Attacker.remove(p);
	cmdblock.remove(p);
	pdmtoggle.remove(p);
	} 
   
public void reloadCustomConfig() {
    if (customConfigFile == null) {
    // The path is relative to the plugin's data folder and is set only once.
    customConfigFile = new File(getDataFolder(), "kill-logging/log.yml");
    }
    customConfig = YamlConfiguration.loadConfiguration(customConfigFile);

    // Look for defaults in the jar
    InputStream defConfigStream = getResource("kill-logging/log.yml");
    // Values in the bundled kill-logging/log.yml resource act as defaults for keys missing from
    // the file on disk.
    if (defConfigStream != null) {
        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
        customConfig.setDefaults(defConfig);
    }
}

public void saveCustomConfig() {
    // Does nothing until reloadCustomConfig has set both the config and its file.
    if (customConfig == null || customConfigFile == null) {
    return;
    }
    try {
        // An IOException while saving is caught and ignored.
        getCustomConfig().save(customConfigFile);
    } catch (IOException ex) {
   }
}
}
