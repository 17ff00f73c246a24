/*
 * Gives a random reward when a player kills a rabbit, driven entirely by the plugin config. On
 * each entity death the handler checks the Mobs.Rabbit switch, rolls one of three reward slots
 * under OnMonsterDeath.Reward, and, when the victim is a rabbit killed by a player, runs that
 * slot's steps in order: a chat message to the killer, an item added to the killer's inventory, a
 * console command handed to the Bukkit scheduler, and an optional debug log line. Each of the
 * first three steps is switched off on its own by config values such as "false".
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
 * Handles Bukkit entity deaths; onDeath is only called once an instance is registered as a
 * listener with the server's plugin manager.
 */
public class OnPlayerKillRabbit implements Listener {

	/**
	 * Supplies the config read on every event, the logger for debug output, and the owning plugin
	 * for the scheduled command tasks.
	 */
	public Main plugin;
	public OnPlayerKillRabbit(Main instance) {
		this.plugin = instance;
	}

	//- Random für die OnPlayerKillRabbit Funktion.
	@EventHandler
	public void onDeath(EntityDeathEvent e) {
		// The config is read afresh on each death of any entity, not cached. A missing Mobs.Rabbit
		// key reads as false, which leads to the early return at the end.
		if(plugin.getConfig().getBoolean("Mobs.Rabbit")) {
			final LivingEntity entity = e.getEntity();
			// getKiller gives the player who caused the death, or null if no player did; killer
			// and p hold the same value, with p used only for the item step.
			final Player killer = e.getEntity().getKiller();
			
			final Player p = e.getEntity().getKiller();
			
			Random random = new Random();
			// The counter goes from 1 to 1, so the body runs exactly once and one slot is rolled
			// per death, using a Random made fresh for this event.
			for(int counter = 1; counter <= 1; ++counter) {
				// Uniform roll in 1..3, with each of the three reward slots picked about one time
				// in three. For example, nextInt(3) returning 2 gives rewardType = 3, which selects
				// reward slot 3.
				int rewardType = 1 + random.nextInt(3);
				
				// All three material names are read before the rabbit and killer checks, whatever
				// slot was rolled; only the one matching rewardType is later used by the item
				// step.
				final String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
				final String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
				final String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
				
				// instanceof is false for null, so deaths with no player killer fall through to
				// the empty else and nothing is given.
				if(killer instanceof Player){
					// Only rabbits pass; other entity types reach the empty else, though the roll
					// and material reads above have already run.
					if(entity.getType().equals(EntityType.RABBIT)) {
						if(rewardType == 1) {
							// getInt yields 0 when Amount is not an integer; when Amount is
							// "false" the item step below is skipped anyway.
							int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
							//- Message Handler
							if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {			
								// Reached only when Message is none of "false", "" or "[]". With
								// Material "false" there is no item, so %item% and %amount% are
								// replaced by empty text.
								if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
									// replaceAll treats its first argument as a regex and its
									// replacement as a pattern with group references. A config
									// value containing '$' or '\' can make this call throw.
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
								}else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
									// Raw config strings fill the placeholders, then every
									// underscore in the finished text becomes a space, including
									// any in the player or mob name. For example, Material
									// DIAMOND_SWORD with Amount 3 shows %item% as "DIAMOND SWORD"
									// and %amount% as "3".
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
								}
							}else{}
							//- Item Handler
							if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
								
							}else if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
								
							}else{
								// Reached only when neither Material nor Amount is "false".
								// matchMaterial turns the configured name into a Material, and
								// addItem puts the stack into the killer's inventory.
								p.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1),amount1));
							}
							//- Command Handler
							if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {
								
							}else if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {
								
							}else{
					            // Reached only when Command is none of "false", "" or "[]".
					            // runTask queues the command on the server thread for a later
					            // tick, so it runs after this handler has returned.
					            new BukkitRunnable() {
					                           
					                   @Override
					                   public void run() {
					                	   // Runs as the console, not as the killer. Unlike the
					                	   // message, underscores are kept, so DIAMOND_SWORD
					                	   // reaches the command unchanged, and %mob% comes from
					                	   // OnPlayerKillSkeleton_Horse.commandMobName rather than
					                	   // entity.getName. The config is read again when the
					                	   // task runs, not at the moment of death.
					                	   Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
					                   }
					            }.runTask(plugin);
							}
							if(plugin.getConfig().getBoolean("Debug")) {
								// Written only when Debug is true; the line names the killer, the
								// mob and the slot number that was rolled.
								plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
							
							}else if(plugin.getConfig().getBoolean("Debug")) {
								
							}
						}else if(rewardType == 2) {
							// Slot 2 repeats slot 1's message, item, command and debug steps,
							// reading keys under OnMonsterDeath.Reward.2 instead.
							int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
							
							// Same gate as slot 1: a Message of "false", "" or "[]" sends nothing.
							if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {			
								if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
								}else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
									// As in slot 1, placeholders take the raw config strings and
									// underscores become spaces afterwards.
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
								}
							}else{}
							//- Item Handler
							if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
								
							}else if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
								
							}else{
								// Uses Reward2, read before the checks, with amount2 from
								// Reward.2.Give.Amount.
								p.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2),amount2));
							}
							//- Command Handler
							if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {
								
							}else if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {
								
							}else{
					            new BukkitRunnable() {
					                           
					                   @Override
					                   public void run() {
					                	   // Same console command path as slot 1, built from
					                	   // Reward.2.Command with underscores kept.
					                	   Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
					                   }
					            }.runTask(plugin);
							}
							if(plugin.getConfig().getBoolean("Debug")) {
								// Logged with "reward type 2" when Debug is true.
								plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
								
							}else if(plugin.getConfig().getBoolean("Debug")) {
								
							}
						}else if(rewardType == 3) {
							// Slot 3 repeats the same four steps with keys under
							// OnMonsterDeath.Reward.3.
							int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
							
							if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {			
								if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
								}else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
									// Placeholders filled from Reward.3 values; underscores become
									// spaces in the sent text.
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
								}
							}else{}
							//- Item Handler
							if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
								
							}else if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
								
							}else{
								// Uses Reward3 with amount3; skipped when Reward.3 Material or
								// Amount is "false".
								p.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3),amount3));
							}
							//- Command Handler
							if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {
								
							}else if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {
								
							}else{
					            new BukkitRunnable() {
					                           
					                   @Override
					                   public void run() {
					                	   // Scheduled like the other slots, so the slot 3 command
					                	   // also runs on a later tick from the console.
					                	   Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
					                   }
					            }.runTask(plugin);
							}
							if(plugin.getConfig().getBoolean("Debug")) {
								// Logged with "reward type 3" when Debug is true.
								plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
								
							}else if(plugin.getConfig().getBoolean("Debug")) {
								
							}
						}else{
							// This branch is never reached, because rewardType is always 1, 2 or 3.
							if(plugin.getConfig().getBoolean("Mobs.Rabbit") == true) {
								
								
							}else{
								
							}
							
						}
					}else{
						
					}
				}else{
				
				}
			}
		}else {
			// Mobs.Rabbit is off, so no roll is made and no config reward key is read for this
			// death.
			return;
		}
	}
	
}
