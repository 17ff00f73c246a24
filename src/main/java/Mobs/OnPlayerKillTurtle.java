/*
 * Rewards a player who kills a turtle, when the Mobs.Turtle setting is on. The death handler picks
 * one of three reward tiers at random. For that tier it reads the plugin config under
 * OnMonsterDeath.Reward.<n> to send a chat message, add an item stack to the killer's inventory
 * and schedule a console command. Config values such as "false" switch off each of those three
 * steps separately. Settings are read from the config on each death rather than kept in fields, so
 * the next kill after a config change sees the new values.
 */
package Mobs;

import Drop.Colors;
import Drop.Main;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Implements Listener; its only state is the plugin reference set by the constructor.
 */
public class OnPlayerKillTurtle implements Listener {

	/**
	 * Used for the config, the logger and as the owner of the scheduled command tasks.
	 */
	public Main plugin;
	public OnPlayerKillTurtle(Main instance) {
		plugin = instance;
	}
	
	/**
	 * Called for every entity death, not just turtles. The type and killer test below filters
	 * them, but only after the toggle and the three reward materials have been read.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent e) {
		// getBoolean gives false for a missing key, so the feature stays off until Mobs.Turtle is
		// set to true.
		if (!plugin.getConfig().getBoolean("Mobs.Turtle")) {
		    
		} else {
			// Both are final so the anonymous command tasks below can capture them and use them
			// when they run later.
			final LivingEntity entity = e.getEntity();
			final Player killer = e.getEntity().getKiller();
			

			// A new generator is made on each death, and one number is drawn from it.
			Random random = new Random();
			// The counter goes from 1 to 1, so the body runs exactly once per death.
			for(int counter = 1; counter <= 1; counter++) {
			// Picks one of three reward tiers with equal odds: nextInt(3) yields 0, 1 or 2, so
			// rewardType is 1, 2 or 3 and the final else branch is never reached.
			int rewardType = 1 + random.nextInt(3);
			// Material names for all three tiers are read before the tier is known. Only the one
			// matching rewardType is later passed to Material.matchMaterial when the item is
			// given.
			final String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
			final String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
			final String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
			
		    // getKiller() is null when the turtle did not die to a player, and instanceof is false
		    // for null, so non-player kills never reach killer below.
		    if (killer instanceof Player && entity.getType().equals(EntityType.TURTLE)) {
		    	if (rewardType == 1) {
				// getInt turns the Amount setting into the stack size, so Amount: 5 gives a stack
				// of 5. The same key is read again as a string for the "false" check and for the
				// %amount% placeholder.
				final int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
					// A Message of "false", an empty string or "[]" sends nothing. Any other text
					// is filled in and sent to the killer.
					if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]") ) {
						
					} else if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]") ) {
						
					} else {
						// With no item configured, %item% and %amount% become empty text, so "Got
						// %amount% %item%" reads "Got " followed by a second space.
						if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
						} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
							// Underscores become spaces after the placeholders are filled, so
							// Material DIAMOND_SWORD with Amount 3 turns "Got %amount% %item%"
							// into "Got 3 DIAMOND SWORD", and underscores in player names change
							// too. %mob% uses replace, which is literal, so a custom name
							// containing $ or \ is inserted as it is.
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
						}
					}
				
					// Material or Amount set to "false" skips the item. Otherwise the stack goes
					// straight into the killer's inventory.
					if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
						
					} else if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
						
					} else {
					killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount1));
					}
				
					// The command has the same off values as the message: "false", empty or "[]".
					if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]") ) {
						
					} else if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]") ) {
						
					} else {
					// runTask schedules the command on the server's main thread for the next tick,
					// so it runs after this death event has finished being handled.
					new BukkitRunnable() {
						@Override
						public void run() {
								// The command runs as the console with the same placeholders as
								// the message, but a name tag as one word of letters and digits
								// and with underscores kept. The config is read again when the task runs, so
								// a reload in between uses the new values.
								Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
						}
					}.runTask(plugin);
					}
				
					// With Debug on, logs the killer, the mob name and the tier, in the form
					// "<player> kill <mob> and get reward type 1".
					if (plugin.getConfig().getBoolean("Debug")) {
					plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
					} else if (plugin.getConfig().getBoolean("Debug")) {
					
					}
				} else if (rewardType == 2) {
				// Tier 2 repeats tier 1's steps in the same order (message, item, command, debug
				// log) using keys under OnMonsterDeath.Reward.2.
				final int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
					if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]") ) {
						
					} else if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]") ) {
						
					} else {
						if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
						} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
						}
					}
							
			    		    	
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
								
							} else if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
								
							} else {
							// Reward2 was read at the start of the handler, while the check above
							// reads Give.Material again; both come from the same key.
							killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));
							}
				
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]") ) {
								
							} else if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]") ) {
								
							} else {
							new BukkitRunnable() {
								@Override
								public void run() {
										// Built the same way as the tier 1 command, with the
										// Reward.2 Command, Material and Amount read when the task
										// runs.
										Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
								}
							}.runTask(plugin);
							}
				
					if (plugin.getConfig().getBoolean("Debug")) {
					plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
					} else if (plugin.getConfig().getBoolean("Debug")) {
						
					}
				} else if (rewardType == 3) {
					// Tier 3 follows the same order with keys under OnMonsterDeath.Reward.3.
					final int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
			    	if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]") ) {
						
					} else if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]") ) {
						
					} else {
						if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
						} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
						}
					}
							
			    		    	
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
								
							} else if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
								
							} else {
							// Adds a stack of amount3 items of the material named by Reward3,
							// resolved by Material.matchMaterial.
							killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));
							}
				
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]") ) {
								
							} else if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]") ) {
								
							} else {
							new BukkitRunnable() {
								@Override
								public void run() {
										// Runs as the console on the next tick, reading the
										// Reward.3 Command, Material and Amount at that time.
										Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
								}
							}.runTask(plugin);
							}
				
					// The log line names tier 3, so debug output shows which tier each kill drew.
					if (plugin.getConfig().getBoolean("Debug")) {
					plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
					} else if (plugin.getConfig().getBoolean("Debug")) {
						
					}
				} else {
					if (!plugin.getConfig().getBoolean("Mobs.Turtle")) {} else {}
				}
		    	}
		}
		}
	}
}
