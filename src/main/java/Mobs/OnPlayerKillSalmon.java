/*
 * Pays out a random reward when a player kills a salmon, but only while the Mobs.Salmon config
 * flag is on. The single handler picks one of three reward slots at random. It then reads that
 * slot's message, item and command from the OnMonsterDeath.Reward section of the plugin config on
 * every event, not from a cached copy. The message goes straight to the killer and the item into
 * the killer's inventory, while the console command is scheduled for a later server tick. Every
 * config string compared here must be present, since equals is called on each one.
 */
package Mobs;

import Drop.Colors;
import Drop.Main;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Keeps no state besides the plugin reference, so one registered instance serves every death
 * event.
 */
public class OnPlayerKillSalmon implements Listener{
	
	/**
	 * Supplies the config, the logger and the owner of scheduled tasks for the handler; the
	 * constructor sets it once.
	 */
	public Main plugin;
	  
	public OnPlayerKillSalmon(Main instance) {
	    plugin = instance;
	}
	
	/**
	 * Bukkit calls this for every entity death, not only salmon, so the type check further down
	 * does the filtering.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent e) {
		// If this flag is false or missing, the whole handler is skipped before any reward key is
		// read.
		if(plugin.getConfig().getBoolean("Mobs.Salmon")) {
			LivingEntity entity = e.getEntity();
			// killer and player hold the same value from getKiller; messages and commands use
			// killer, and items go through player.
			Player killer = e.getEntity().getKiller();
			Player player = e.getEntity().getKiller();
			// A new generator is created for each death event.
			Random random = new Random();
			// The loop body runs exactly once, with counter 1, and the returns inside it leave the
			// whole method.
			for(int counter = 1; counter <= 1; counter++) {
			    // nextInt(3) yields 0, 1 or 2, so rewardType is 1, 2 or 3 with equal chance; for
			    // example, a draw of 2 selects slot 3.
			    int rewardType = 1 + random.nextInt(3);
			    // The materials of all three slots are read, though only the chosen slot's value
			    // is used.
			    String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
			    String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
			    String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
			    // getKiller gives null when no player made the kill, and null fails instanceof, so
			    // deaths from mobs or the environment end here.
			    if(!(killer instanceof Player))
				return;
			    // Every entity type other than salmon stops here, after the slot has already been
			    // drawn.
			    if (!(entity.getType().equals(EntityType.SALMON)))
				return;
			    // Each slot below repeats the same four steps with its own keys: message, item,
			    // command, then debug log.
			    if(rewardType == 1) {
				// getInt returns 0 when Amount is missing or not a number, while the message and
				// command insert the Amount text as written.
				int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
				if(((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")){
				}
				// A message of "false", an empty string or "[]" means nothing is sent to the
				// killer.
				if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) {
					// When Material is "false", the %item% and %amount% tokens are erased rather
					// than filled.
					if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
						killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
					} else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
						// Underscores become spaces only after the tokens are filled; for example,
						// Material DIAMOND_SWORD, Amount 2 and message "Got %amount% %item%" give
						// "Got 2 DIAMOND SWORD".
						killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
					}
				}
				
				// The whole condition comes down to both Material and Amount being something other
				// than "false"; the leading OR does not change the outcome.
				if((!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) || !(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) && !(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) && !(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
					// matchMaterial turns the configured name into a Material, and a stack of
					// amount1 of it is added to the killer's inventory.
					player.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount1));
				}
				if(((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")){
				}
				// The command uses the same three off values as the message: "false", "" or "[]".
				if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {
					// runTask runs the command on the main thread in a later tick, as the console
					// sender, so the killer's own permissions do not limit it.
					new BukkitRunnable() {
			                	@Override
			                	public void run() {
			                		// The same placeholders are used here, a name tag as one word of
			                		// letters and digits, and underscores are kept. Because %item% and
			                		// %amount% are filled from the config as written, a Material
			                		// of "false" is inserted as the word "false".
			                		Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
			                	}
			                }.runTask(plugin);
				}
				
				// Records which slot was paid, and only when Debug is true.
				if (plugin.getConfig().getBoolean("Debug")) {
					plugin.getLogger().info(String.valueOf(killer.getName()) + " kill " + entity.getName() + " and get reward type 1");
				} else if (plugin.getConfig().getBoolean("Debug")) {
				}
			    } else if (rewardType == 2) {
			    	// Slot 2 mirrors slot 1 step for step, using the Reward.2 keys and the Reward2
			    	// material.
			    	int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
			    	if(((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")){
			    	}
			    	if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) {
				if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
					killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
				} else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
					killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
				}
			    	}
			    			    	
			    	// An item is given only when both Material and Amount differ from "false".
			    	if((!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) || !(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) && !(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) && !(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
					player.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));
				}
				
				if(((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")){
				}
				// The command is skipped when its text is "false", empty or "[]".
				if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) {
					new BukkitRunnable() {
						@Override
						public void run() {
							// %mob% here is filled by OnPlayerKillSkeleton_Horse.commandMobName
							// instead of entity.getName, unlike the chat message for this slot.
							Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
						}
					}.runTask(plugin);
				}
				
			    	// Debug log naming slot 2.
			    	if(plugin.getConfig().getBoolean("Debug")){
					plugin.getLogger().info(String.valueOf(killer.getName()) + " kill " + entity.getName() + " and get reward type 2");
				} else if (plugin.getConfig().getBoolean("Debug")) {
				}
			    } else if (rewardType == 3) {
			    	// Slot 3 follows the same steps with the Reward.3 keys and the Reward3
			    	// material.
			    	int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
			    	if(((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")){
			    	}
			    	if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) {
				if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
					killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
				} else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
					killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
				}
			    	}
			    		    	
			    	// Same rule for giving: Material and Amount must both differ from "false", and
			    	// the amount comes from amount3.
			    	if((!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) || !(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) && !(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) && !(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
					player.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));
				}
			    	
			    	if(((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")){
			    	}
			    	if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) {
					new BukkitRunnable() {
						@Override
						public void run() {
							// Console command for slot 3, filled in the same way as those of the
							// other two slots.
							Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
						}
					}.runTask(plugin);
				}
			    		    	
			    	// Debug log naming slot 3, written only when Debug is true.
			    	if(plugin.getConfig().getBoolean("Debug")) {
					plugin.getLogger().info(String.valueOf(killer.getName()) + " kill " + entity.getName() + " and get reward type 3");
				} else if (plugin.getConfig().getBoolean("Debug")) {
				}
			    } else if (plugin.getConfig().getBoolean("Mobs.Salmon")) {
			    }
			} 
		}
	}
}
