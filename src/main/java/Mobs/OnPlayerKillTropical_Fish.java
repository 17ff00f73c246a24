/*
 * Rewards a player who kills a tropical fish with one of three configurable rewards picked at
 * random. On each entity death, when the Mobs.Tropical_Fish switch is on and the killer is a
 * player, the handler picks slot 1, 2 or 3. For that slot under OnMonsterDeath.Reward it can send
 * a chat message, add an item stack to the killer's inventory and schedule a console command for
 * the next tick. Every setting is read from the plugin's configuration through the Main instance
 * given to the constructor, at the moment it is used. As with any Bukkit listener, it receives
 * events only once registered with the plugin manager.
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
 * Holds no state of its own apart from the plugin reference, so one instance can serve every death
 * event.
 */
public class OnPlayerKillTropical_Fish implements Listener {
	
    /**
     * Gives access to the plugin's configuration, logger and scheduler; it must be set before any
     * event arrives, since every step reads through it.
     */
    public Main plugin;
    
    public OnPlayerKillTropical_Fish(Main instance) {
        this.plugin = instance;
    }


	/**
	 * Runs for every entity death on the server, not just fish, so the config switch and the type
	 * check below are what narrow it down. Each of the three branches does the same steps in the
	 * same order: message, item, command, debug log.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onDeath(EntityDeathEvent e) {
		// The switch is checked before anything else, so with Mobs.Tropical_Fish false the handler
		// returns without touching the entity.
		if(plugin.getConfig().getBoolean("Mobs.Tropical_Fish")) {
			
			LivingEntity entity = e.getEntity();
			// getKiller gives null when no player caused the death; the instanceof test further
			// down is false for null, which guards every later use of killer.
			Player killer = e.getEntity().getKiller();
			// Same player as killer; the item steps use this name, the message and command steps
			// use killer.
			Player player = e.getEntity().getKiller();
			
			Random random = new Random();
			// The loop body runs exactly once, so one death yields one reward.
			for(int counter=1;counter<=1;counter++)
			{
			  // rewardType is uniform over 1..3, so each of the three reward slots has a one-in-three
			  // chance. Adding a slot means widening this bound and adding a branch.
			  int rewardType = 1+random.nextInt(3);
			 
			
			  // These three material names come from the shared OnMonsterDeath section, not a
			  // fish-specific one, and are read before the killer and type checks.
			  // Material.matchMaterial later looks up the item by this name.
			  final String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
		      final String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
		      final String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
			
			  if (killer instanceof Player) {
				  // Deaths of other mobs fall through and do nothing.
				  if(entity.getType().equals(EntityType.TROPICAL_FISH)) {
				      
				  if (rewardType == 1) {  
					 // getInt reads the amount as a number for the ItemStack, while the message
					 // and command below insert the same key read as text.
					 int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
					  
					 // Taken as a whole, the condition holds only when the message is none of
					 // "false", empty or "[]". Example: message "You got %amount% %item%",
					 // material GOLD_INGOT, amount 2 gives "You got 2 GOLD INGOT", because every
					 // underscore, including any in the player name, becomes a space.
					 if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || 
						    !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || 
						    !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) 
						    && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") &&
						    !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") &&
						    !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {
					 // With material "false" the %item% and %amount% placeholders are replaced by
					 // empty text, so a message can still announce a reward that gives no item.
					 if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
				          killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
									.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
									.replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
				          
					 } else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
				          killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
									.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
									.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
									.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))
									.replaceAll("_", " ")));
				          
					 }
				      }
					  
				     // Together the two checks give the item only when neither material nor amount
				     // is "false". Example: material "false" and amount "3" pass the outer OR but
				     // fail the inner AND, so nothing is added.
				     if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || 
				    	!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
					 if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") &&
				    	!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
				     player.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1),amount1)); 
				     
				    }
				     }
					 
					 // The same three-way test as the message: a command of "false", empty or "[]"
					 // schedules nothing.
					 if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || 
							    !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || 
							    !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) 
							    && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") &&
							    !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") &&
							    !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {
						 
					          // runTask runs the command on the main server thread on a later
					          // tick, not inside the death event. The command text is read from
					          // the config when run executes, and it is sent as the console, so it
					          // is not limited to the killer's permissions.
					          new BukkitRunnable() {
									@Override
									public void run() {
										// Unlike the chat message, underscores are kept here, so a
										// material name such as GOLD_INGOT reaches the command
										// unchanged; %mob% is filled from
										// OnPlayerKillSkeleton_Horse.commandMobName instead of
										// getName.
										Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
												Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command")
														.replaceAll("%player%", killer.getName())
														.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
														.replaceAll("%item%",
																plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
														.replaceAll("%amount%",
																plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));

									}
								}.runTask(plugin);
					 }
					 
			    // With Debug on, the log line records the killer, the mob and which slot was
			    // picked.
			    if (plugin.getConfig().getBoolean("Debug")) {
				    	plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
				    } else {
				    	plugin.getConfig().getBoolean("Debug");
				    }
				    }                     
				    else if (rewardType == 2) {
				    // Slot 2 repeats the slot 1 steps with every key under
				    // OnMonsterDeath.Reward.2.
				    int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
				    
				    if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || 
						    !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || 
						    !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) 
						    && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") &&
						    !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") &&
						    !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {
					 if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
				         killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
									.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
									.replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
				         
					 } else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
				         killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
									.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
									.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
									.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))
									.replaceAll("_", " ")));
				         
					}
				     }
				    
					 // As for slot 1, the item is given only when both material and amount are not
					 // "false".
					 if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || 
						 !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
				     if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") &&
						 !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
				     player.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2),amount2));   
				    }
					 }
					 
					 if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || 
							 !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || 
							 !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) 
							 && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") &&
							 !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") &&
							 !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {
						 
					          // Deferred console command for slot 2, read and filled in when the
					          // task runs.
					          new BukkitRunnable() {
									@Override
									public void run() {
										Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
												Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command")
														.replaceAll("%player%", killer.getName())
														.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
														.replaceAll("%item%",
																plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
														.replaceAll("%amount%",
																plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));

									}
								}.runTask(plugin);

					 }
			       if (plugin.getConfig().getBoolean("Debug")) {
				    	plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
				    } else {
				    	plugin.getConfig().getBoolean("Debug");
				    }
				    }
				   else if (rewardType == 3) {
					// Slot 3 repeats the same steps with keys under OnMonsterDeath.Reward.3.
					int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
				    
					if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || 
						    !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || 
						    !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) 
						    && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") &&
						    !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") &&
						    !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {
					if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
				         killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
									.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
									.replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
				         
					} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
				         killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
									.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
									.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
									.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))
									.replaceAll("_", " ")));
				         
					}
				  }
				    
					// Item step for slot 3; Reward3 was read before the type check and is matched
					// to a Material here.
					if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || 
						 !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
				     if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") &&
						 !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
				     player.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3),amount3));
				    
				    }
					 }
					
					if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || 
							 !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || 
							 !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) 
							 && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") &&
							 !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") &&
							 !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {
						 
					          // Deferred console command for slot 3, built the same way as the
					          // other slots.
					          new BukkitRunnable() {
									@Override
									public void run() {
										Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
												Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command")
														.replaceAll("%player%", killer.getName())
														.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
														.replaceAll("%item%",
																plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
														.replaceAll("%amount%",
																plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));

									}
								}.runTask(plugin);

					 }
				    
			    // Debug log for slot 3, matching the other two slots.
			    if (plugin.getConfig().getBoolean("Debug")) {
				    	plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3"); 
			    
				   
				   } else {
				    	plugin.getConfig().getBoolean("Debug");
				    }
			    }
				  
				  else {
					  plugin.getConfig().getBoolean("Mobs.Tropical_Fish");
				  }
				     
				     
				}
				
			  }
		   }
		}
		return;
	}
}
