/*
 * Listens for entity deaths and, when the config switch Mobs.Horse is on and a player killed a
 * horse, picks one of three reward slots at random and applies it. Each slot, stored under
 * OnMonsterDeath.Reward.N, can send the killer a chat message with placeholders filled in, add an
 * item stack to the killer's inventory, and queue a console command for the next tick. Each of
 * these three steps is switched off by its own sentinel values in the config. Nothing is cached in
 * the listener, so every setting is read again from plugin.getConfig() on each death.
 */
package Mobs;

import Drop.Colors;
import Drop.Main;

import java.util.Random;
import java.util.regex.Matcher;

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
 * Must be registered with the server's plugin manager for the handler below to receive events; the
 * constructor takes the plugin so config, logger and scheduler can be reached.
 */
public class OnPlayerKillHorse implements Listener {
	
	/**
	 * Shared source of configuration and logging, and the owner passed to runTask for each queued
	 * command.
	 */
	public Main plugin;
  
  	public OnPlayerKillHorse(Main instance){
    	plugin = instance;
	}
  
	/**
	 * Strips whitespace and underscores, then escapes '$' and '\' so the result is a literal
	 * replaceAll replacement. For example, "Skeleton Horse" becomes "SkeletonHorse", which stays
	 * one command token.
	 */
	private static String commandArgument(String value){
		return Matcher.quoteReplacement(value.replaceAll("[\\s_]+", ""));
	}
  
	/**
	 * Runs for every entity death on the server, so the checks below filter down to horses killed
	 * by players before any config reward keys matter.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent e){
	  
		// getBoolean yields false when the key is missing, so a config without Mobs.Horse gives no
		// horse rewards.
		if(plugin.getConfig().getBoolean("Mobs.Horse")){
		
			final LivingEntity entity 	= 		e.getEntity();
			// getKiller() is null when no player dealt the killing blow. The instanceof check
			// further down screens out null, so killer is only used after that check.
			final Player killer 		= 		e.getEntity().getKiller();
				
			Random random = new Random();
			// The loop bounds run the body exactly once per death, so a kill grants a single
			// reward slot.
			for(int counter = 1; counter <= 1; counter++){
				// nextInt(3) returns 0, 1 or 2, so rewardType is 1, 2 or 3, each with a
				// one-in-three chance.
				int rewardType = 1 + random.nextInt(3);
				// All three material names are read before the slot is chosen; only the one
				// matching rewardType is passed to matchMaterial.
				String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
				String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
				String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
				if(killer instanceof Player){
					// Only EntityType.HORSE continues; any other entity type dies with no message,
					// item or command.
					if(entity.getType().equals(EntityType.HORSE)){
						if(rewardType == 1){
							// The amount is read as an int for the ItemStack, while the message,
							// item and command steps read the same key as a string, where the text
							// "false" disables the item grant.
							int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
							
							if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")){
								// The message step runs only when Message is none of "false", ""
								// and "[]", so any of those three values turns off the chat reply
								// for this slot.
								if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")){
									// A Material of "false" means the slot gives no item, so
									// %item% and %amount% are blanked instead of showing the word
									// false.
									if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")){
										killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%","").replaceAll("%amount%","").replaceAll("_", " ")));
									}else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")){
										// Underscores are turned into spaces after every
										// placeholder is filled, so Material DIAMOND_BLOCK with
										// Amount 3 in "You got %amount% %item%" reads "You got 3
										// DIAMOND BLOCK". The same step also changes underscores
										// in the player name, so Big_Al appears as "Big Al".
										killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%",plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%",plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
									}
								}
							}
							if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")){
								// The item is added only when neither Material nor Amount is the
								// string "false"; setting either one to false turns off the grant.
								if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")){
									// matchMaterial turns the configured text into a Material
									// before the stack of amount1 is built; for example "diamond"
									// becomes DIAMOND.
									killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1),amount1)});
								}
							}
							
							if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")){
								// Uses the same three sentinels as the message step: "false", ""
								// or "[]" turn off the command for this slot.
								if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")){
									// runTask puts the dispatch on the main server thread at a
									// later tick, outside the death event; killer and entity are
									// final so the anonymous runnable can capture them.
									new BukkitRunnable(){
										public void run(){
											// Unlike chat messages, underscores in the command are
											// kept, and %mob% goes through commandArgument so a
											// spaced entity name stays a single argument. The
											// command runs as the console, so it is not limited by
											// the killer's permissions.
											Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replaceAll("%mob%", commandArgument(entity.getName())).replaceAll("%item%",plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%",plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
										}
									}.runTask(plugin);
								}
							}
							// With Debug on, each reward logs the killer, the horse's name and
							// which slot was picked, which helps check the random spread across
							// slots.
							if(plugin.getConfig().getBoolean("Debug")){
								plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");	
							}else{
								if(plugin.getConfig().getBoolean("Debug") == false){
									
								}
							}
						}else if(rewardType == 2){
							// Slot 2 repeats slot 1 step for step, using the
							// OnMonsterDeath.Reward.2 keys and Reward2.
							int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
							
							if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")){
								if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")){
									if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")){
										killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%","").replaceAll("%amount%","").replaceAll("_", " ")));
									}else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")){
										killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%",plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%",plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
									}
								}
							}
							if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")){
								if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")){
									// Reward2 was read before the branch and names the same key
									// that this step's condition tests.
									killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward2),amount2)});
								}
							}
							
							if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")){
								if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")){
									new BukkitRunnable(){
										public void run(){
											// Runs a tick later with the slot 2 command text; the
											// placeholder handling is the same as in slot 1.
											Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replaceAll("%mob%", commandArgument(entity.getName())).replaceAll("%item%",plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%",plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
										}
									}.runTask(plugin);
								}
							}
							if(plugin.getConfig().getBoolean("Debug")){
								plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
							}else{
								if(plugin.getConfig().getBoolean("Debug") == false){
									
								}
							}
						}else if(rewardType == 3){
							// Slot 3 repeats the same steps with the OnMonsterDeath.Reward.3 keys
							// and Reward3.
							int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
							
							if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")){
								if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")){
									if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")){
										killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%","").replaceAll("%amount%","").replaceAll("_", " ")));
									}else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")){
										killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%",plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%",plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
									}
								}
							}
							if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")){
								if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")){
									killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward3),amount3)});
								}
							}
							
							if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")){
								if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")){
									new BukkitRunnable(){
										public void run(){
											// The slot 3 command is filled in and dispatched as
											// the console, the same way as in the other two slots.
											Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replaceAll("%mob%", commandArgument(entity.getName())).replaceAll("%item%",plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%",plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
										}
									}.runTask(plugin);
								}
							}
							// The debug line for slot 3 is written right away, possibly before the
							// queued command runs.
							if(plugin.getConfig().getBoolean("Debug")){
								plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
							}else{
								if(plugin.getConfig().getBoolean("Debug") == false){
							
								}
							}							
						}else{
							if(!plugin.getConfig().getBoolean("Mobs.Horse")){
								
							}
						}
					}
				}
				
			}
		}
	}
}
