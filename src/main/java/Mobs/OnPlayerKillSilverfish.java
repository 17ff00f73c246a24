/*
 * Gives a player a random configured reward for killing a silverfish, but only while the
 * Mobs.Silverfish config flag is on. At each entity death it checks that flag, that a player did
 * the kill and that the dead entity is a silverfish, then rolls one of three reward tiers. For
 * that tier it may send the killer a chat message, add an item stack to their inventory and
 * schedule a console command, each switched off by its own config values. It logs the tier when
 * Debug is on. Every setting is read from plugin.getConfig() at each death, and nothing is cached
 * in the listener.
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

public class OnPlayerKillSilverfish implements Listener {
	
	/**
	 * Plugin instance set by the constructor, used for config reads, logging and as the owner of
	 * the scheduled command tasks.
	 */
	public Main plugin;
	
	public OnPlayerKillSilverfish(Main instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onDeath(EntityDeathEvent e) {
		
	   // The flag is checked before anything else, so with it off every death event returns at
	   // once.
	   if(plugin.getConfig().getBoolean("Mobs.Silverfish")) {
		final LivingEntity entity = e.getEntity();
		
		// getKiller() is null for deaths not caused by a player, for example fall damage or
		// another mob.
		final Player killer = e.getEntity().getKiller();
		
		int counter;
		
	
		// A new Random is created for each death event, and the tier roll below draws from it.
		Random random = new Random();
	
		// The bound is 3 - 2 = 1, so counter takes only the value 1 and the body runs once per
		// death: one tier is rolled per kill.
		for(counter = 1; counter <= 3 - 2; counter++) {
				
			// Random.nextInt(3) yields 0 to 2, so rewardType is 1, 2 or 3 with equal odds, and each
			// value picks the matching OnMonsterDeath.Reward tier.
			int rewardType = 1 + random.nextInt(3);
		
				// All three material names are read before the roll, but only the one matching
				// rewardType is used.
				String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
				String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
				String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
				
				// A null killer fails instanceof, so kills without a player give nothing.
				if(killer instanceof Player) {
					if(entity.getType().equals(EntityType.SILVERFISH )) {
				
				if(rewardType == 1) {
				// getInt returns 0 when the key is missing or not a number, while the message and
				// command below read the same key as a raw string.
				int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
				
				// A string cannot equal "false", "" and "[]" at once, so this outer test passes
				// for any message read; the inner test is what skips a message set to one of the
				// three.
				if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {
					if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {
					// With Material set to "false" there is no item to name, so %item% and
					// %amount% are replaced with empty text.
					if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
						
						killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
	
					} else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
	
						// The last replaceAll also turns underscores into spaces across the whole
						// text, so a material of DIAMOND_SWORD shows as "DIAMOND SWORD", and
						// underscores in the player name or message become spaces too.
						killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
	
				}
				}
				}
				
				// Only the inner test decides here: an item is added only when neither Material
				// nor Amount is "false", for example Material DIAMOND with Amount 3 adds one stack
				// of 3 diamonds.
				if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
				if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
					
					// The name is resolved with Material.matchMaterial from the Reward1 string
					// read before the roll; the stack size is amount1 from getInt.
					killer.getInventory().addItem(new ItemStack[] {new ItemStack(Material.matchMaterial(Reward1), amount1)});
					
				}
				}
				
				// A command of "false", "", or "[]" takes this empty branch, so no task is
				// scheduled.
				if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {
				} else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {
		
					// runTask queues the command on the server's main thread for a later tick
					// instead of dispatching it inside the death event.
					new BukkitRunnable() {
						
						@Override
						public void run() {
							
					// Unlike the message, underscores are kept, so %item% stays in config form
					// such as DIAMOND_SWORD. %mob% is filled by
					// OnPlayerKillSkeleton_Horse.commandMobName rather than getName. The command
					// runs as the console sender.
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
					
						}
					}.runTask(plugin);
					
				}
				
				// Debug only adds a log line naming the killer, the mob and the tier; it does not
				// change what is given.
				if(plugin.getConfig().getBoolean("Debug") == true) {
				plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
				} else if(plugin.getConfig().getBoolean("Debug") == false) {
				}
	
				} else if(rewardType == 2) {
				// Tier 2 repeats tier 1's message, item, command and debug steps, reading the
				// Reward.2 keys instead.
				int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
				
				if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {
					if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {
					// Same rule as tier 1: a Material of "false" leaves %item% and %amount% blank
					// in the message.
					if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
						
						killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
	
					} else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
	
						killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
	
				}
				}
				}
				
				if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
				// Both Material and Amount must differ from "false" for the tier 2 item to be
				// given.
				if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
					
					killer.getInventory().addItem(new ItemStack[] {new ItemStack(Material.matchMaterial(Reward2), amount2)});
					
				}
				}
				
				// Tier 2 sentinels are the same three values as tier 1, and any other text is run
				// as a console command.
				if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {
		
				} else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {
					
					new BukkitRunnable() {
						
						@Override
						public void run() {
							
					// The killer and entity captured as final locals are read again when the task
					// runs, after the event handler has returned.
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
					
						}
					}.runTask(plugin);
					
				}
				
				if(plugin.getConfig().getBoolean("Debug") == true) {
				plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
				} else if(plugin.getConfig().getBoolean("Debug") == false) {
				}
	
				} else if(rewardType == 3) {
				// Tier 3 follows the same steps with the Reward.3 keys, and amount3 is again 0 if
				// the key is not an integer.
				int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
				
				if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {
					if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {
					// A Material of "false" means the message is sent with blank %item% and
					// %amount% while no item is given below.
					if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
						
						killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
	
					} else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
						
						killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
	
				}
				}
				}
				
				// The item is skipped if either Material or Amount is "false", even when the
				// message above named the item.
				if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
				if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
					
					// Reward3 was read before the roll, so this uses the same material string the
					// message showed.
					killer.getInventory().addItem(new ItemStack[] {new ItemStack(Material.matchMaterial(Reward3), amount3)});
					
				}
				}
				
				// Tier 3 commands follow the same sentinels, and a non-sentinel value is scheduled
				// for the main thread.
				if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {
					
				} else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {
					
					new BukkitRunnable() {
						
						@Override
						public void run() {
							
					// Placeholders are substituted when the task runs, from config values read
					// then, not when the kill happened.
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
					
						}
					}.runTask(plugin);
					
				}
				
				// The logged tier number matches the branch taken, so a debug log shows which of
				// the three rolls came up.
				if(plugin.getConfig().getBoolean("Debug") == true) {
				plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
				} else if(plugin.getConfig().getBoolean("Debug") == false) {
				}
	
			} else if(plugin.getConfig().getBoolean("Mobs.Silverfish") == false) {
			}
		 }
		}
	   }
	}
}
}
