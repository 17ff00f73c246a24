/*
 * Hands a player one of three rewards from the plugin config when they kill a drowned, while the
 * Mobs.Drowned switch is on. The single listener method filters the death in steps: the feature
 * switch, a player killer, and then the entity type. It then draws a reward number from 1 to 3 and
 * handles that reward's optional chat message, item grant and console command, in that order, plus
 * a debug log line. All values are read from the plugin's config during the event rather than
 * cached in the listener, so edits to the reward keys apply to later deaths.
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
 * Must be registered with the server's plugin manager before its handler runs. It is given the
 * plugin instance at construction, and all of its settings come through that instance.
 */
public class OnPlayerKillDrowned implements Listener {
	
	
	/**
	 * Source of every config value and the owner passed to runTask, so it must be set before any
	 * death event reaches this listener.
	 */
	public Main plugin;
	
	
	/**
	 * Stores the plugin instance for later config reads and task scheduling. Nothing else is set
	 * up here.
	 */
	public OnPlayerKillDrowned(Main instance)
    {
        plugin = instance;
    }
	
	
	/**
	 * Runs for the death of every living entity type, not just drowned, so the filters below
	 * decide whether anything happens.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent e) {
		// Master switch. Deaths are ignored unless Mobs.Drowned is true in the config.
		if(plugin.getConfig().getBoolean("Mobs.Drowned")==true) {
			LivingEntity entity = e.getEntity();
        	// getKiller is null when the death was not caused by a player. The instanceof test
        	// below is false for null, which filters such deaths out. killer is otherwise the killing
        	// player.
        	Player killer = e.getEntity().getKiller();
        	// A new Random is made for each death, so each drowned kill gets an independent draw.
        	Random random = new Random();
        	// The counter starts at 1 and ends at 1, so the body runs exactly once per qualifying
        	// death.
        	for (int counter = 1; counter <= 1; counter++) {
        		// pick one of the three configured rewards
        		int rewardType = (1 + random.nextInt(3));
        	// These three material names are read for every death that passes the switch, before
        	// the killer and type checks. Only the name for the drawn reward is used later, by
        	// Material.matchMaterial.
        	String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
        	String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
        	String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
        	// Rewards only go to players. The random draw above has already been made even when
        	// this check fails.
        	if(killer instanceof Player) {
                // Type filter. For example, a zombie killed by a player passes the two checks
                // above but stops here.
                if(entity.getType().equals(EntityType.DROWNED)) {
                	// Worked draw: nextInt(3) yields 0, 1 or 2, so rewardType is 1, 2 or 3. A draw
                	// of 0 lands in this branch.
                	if(rewardType == 1) {
                		// Read as an int for the ItemStack size. The message and command
                		// placeholders below instead use the raw string value of the same key.
                		int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
                		// A message value of "false", "" or "[]" means no message: the first
                		// branch is empty and the second does the sending.
                		if((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")||
                				plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals(""))||
                				plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {
                		}else if((!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false"))&&
                				!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")))&&
                				!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) {
                			// With Material set to "false", the %item% and %amount% placeholders
                			// are blanked instead of filled. The message text itself still comes
                			// from the config.
                			if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")){
            					// replaceAll treats its first argument as a regex and its second
            					// as a replacement pattern. A config value containing '$' or '\'
            					// would be read as a group reference or escape. The final step
            					// turns every underscore into a space, including underscores in
            					// names and material ids, for example DIAMOND_SWORD becomes
            					// "DIAMOND SWORD".
            					killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
    							.replaceAll("%player%",killer.getName())
    							.replace("%mob%",entity.getName())
    							.replaceAll("%item%","")
    							.replaceAll("%amount%","")
    							.replaceAll("_", " ")));
            				}else if(!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))){
        						// Fills %item% with the raw material name and %amount% with the
        						// raw amount string. %mob% uses the entity's display name, unlike
        						// the command below.
        						killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
    							.replaceAll("%player%",killer.getName())
    							.replace("%mob%",entity.getName())
    							.replaceAll("%item%",plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
    							.replaceAll("%amount%",plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))
    							.replaceAll("_", " ")));
            				}
                		}
                		// The outer test passes if either key differs from "false", but the inner
                		// test needs both. For example, Material "DIAMOND" with Amount "false"
                		// passes the outer test, fails the inner one, and gives no item.
                		if((!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")))||
                				!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))
                				) {
                			if((!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")))&&
                    				!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))
                    				) {
                				// Adds the stack to the killer's inventory. The return value of
                				// addItem, which holds any leftovers that did not fit, is not used
                				// here.
                				killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount1));
                				                			
                			}
                		}	
                		// Uses the same three "off" values as the message: "false", "" and "[]".
                		if((!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false"))&&
                				!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")))&&
                				!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {
            				// runTask defers the command to a later tick on the main server
            				// thread, so it runs after this death event finishes. killer and
            				// entity are captured by the anonymous class, and the config strings
            				// are read again when the task runs.
            				new BukkitRunnable() {
                            	public void run() {
                            		// The command runs as the console sender, so the player's own
                            		// permissions don't matter. %mob% here comes from
                            		// OnPlayerKillSkeleton_Horse.commandMobName rather than
                            		// entity.getName().
                            		Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
                            				Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command")
                            						.replaceAll("%player%",killer.getName())
                            						.replace("%mob%",OnPlayerKillSkeleton_Horse.commandMobName(entity))
                            						.replaceAll("%item%",plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
                            						.replaceAll("%amount%",plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
                           
                            	} 
                            }.runTask(plugin); 
            			}
                		// When Debug is true, logs the killer, the mob's name and the reward
                		// number to the plugin logger.
                		if(plugin.getConfig().getBoolean("Debug")==true) {
                            plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
                    	}else plugin.getConfig().getBoolean("Debug");
                	}else if(rewardType == 2) {
                		// Reward 2 follows the same steps as reward 1 (message, item, command,
                		// debug log) using the OnMonsterDeath.Reward.2 keys and Reward2.
                		int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
                		// Any of "false", "" or "[]" suppresses reward 2's message.
                		if((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")||
                				plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals(""))||
                				plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {
                		}else if((!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false"))&&
                				!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")))&&
                				!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) {
                			if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")){
            					killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
    							.replaceAll("%player%",killer.getName())
    							.replace("%mob%",entity.getName())
    							.replaceAll("%item%","")
    							.replaceAll("%amount%","")
    							.replaceAll("_", " ")));
            				}else if(!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))){
        						killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
    							.replaceAll("%player%",killer.getName())
    							.replace("%mob%",entity.getName())
    							.replaceAll("%item%",plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
    							.replaceAll("%amount%",plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))
    							.replaceAll("_", " ")));
            				}
                		}
                		// Reward 2's item is given only when both Material and Amount differ from
                		// "false". The inner test decides this.
                		if((!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")))||
                				!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))
                				) {
                			if((!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")))&&
                    				!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))
                    				) {
                				killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));
                				                			
                			}
                		}	
                		// Reward 2's command is dispatched from the console on a later tick, the
                		// same way as reward 1's.
                		if((!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false"))&&
                				!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")))&&
                				!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) {
            				new BukkitRunnable() {
                            	public void run() {
                            		Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
                            				Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command")
                            						.replaceAll("%player%",killer.getName())
                            						.replace("%mob%",OnPlayerKillSkeleton_Horse.commandMobName(entity))
                            						.replaceAll("%item%",plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
                            						.replaceAll("%amount%",plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
                           
                            	} 
                            }.runTask(plugin); 
            			}
                		// Debug log for reward 2.
                		if(plugin.getConfig().getBoolean("Debug")==true) {
                            plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
                    	}else plugin.getConfig().getBoolean("Debug");
                	}else if(rewardType == 3) {
                		// Reward 3 mirrors the other two with the OnMonsterDeath.Reward.3 keys. It
                		// is chosen when nextInt(3) returns 2.
                		int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
                		if((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")||
                				plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals(""))||
                				plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {
                		}else if((!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false"))&&
                				!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")))&&
                				!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) {
                			if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")){
            					killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
    							.replaceAll("%player%",killer.getName())
    							.replace("%mob%",entity.getName())
    							.replaceAll("%item%","")
    							.replaceAll("%amount%","")
    							.replaceAll("_", " ")));
            				}else if(!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))){
        						killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
    							.replaceAll("%player%",killer.getName())
    							.replace("%mob%",entity.getName())
    							.replaceAll("%item%",plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
    							.replaceAll("%amount%",plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))
    							.replaceAll("_", " ")));
            				}
                		}
                		// Same rule as the other rewards: an item needs both Material and Amount
                		// set to something other than "false".
                		if((!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")))||
                				!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))
                				) {
                			if((!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")))&&
                    				!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))
                    				) {
                				killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));
                				                			
                			}
                		}	
                		// Reward 3's command is also dispatched from the console by a deferred
                		// task, with placeholders filled when the task runs.
                		if((!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false"))&&
                				!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")))&&
                				!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) {
            				new BukkitRunnable() {
                            	public void run() {
                            		Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
                            				Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command")
                            						.replaceAll("%player%",killer.getName())
                            						.replace("%mob%",OnPlayerKillSkeleton_Horse.commandMobName(entity))
                            						.replaceAll("%item%",plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
                            						.replaceAll("%amount%",plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
                           
                            	} 
                            }.runTask(plugin); 
            			}
                		// Debug log for reward 3. The draw only yields 1 to 3, so the final else
                		// branch below is never taken.
                		if(plugin.getConfig().getBoolean("Debug")==true) {
                            plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
                    	}else plugin.getConfig().getBoolean("Debug");
                	}else
                	plugin.getConfig().getBoolean("Mobs.Drowned");
                }}}}
	}
}
