/*
 * Rewards a player who kills an evoker, as long as the Mobs.Evoker setting is on. Each death picks
 * one of three rewards, numbered 1 to 3, at random. It reads that reward's settings under
 * OnMonsterDeath.Reward.N from plugin.getConfig(), which is read again on every death. A reward
 * can do up to three things: send the killer a chat message, add an item stack to the killer's
 * inventory, and run a console command on the next tick. Each of these is skipped when its setting
 * says it is off. The Main instance passed to the constructor supplies the config, the logger and
 * the owner of the scheduled task.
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
 * Listener with one handler. It keeps no state between deaths apart from the plugin reference.
 */
public class OnPlayerKillEvoker implements Listener {
	
  /**
   * Set once in the constructor and read on every event, so it must not be null when the listener
   * is registered.
   */
  public Main plugin;
  
  public OnPlayerKillEvoker(Main instance) {
	  this.plugin = instance;
  }

  @EventHandler
  
  public void onDeath(EntityDeathEvent e) {
	  // getBoolean reads an absent key as false, so nothing happens until Mobs.Evoker is set to
	  // true.
	  if(!plugin.getConfig().getBoolean("Mobs.Evoker")) {
	      return;
	    }
	  LivingEntity entity = e.getEntity();
	  // getKiller is null unless a player caused the death, so killer may be null here
	  // until the instanceof check below.
	  Player killer = e.getEntity().getKiller();
	    // A new generator is made on each death; it is only used once, to pick the reward number
	    // below.
	    Random random = new Random();

	    // The bounds run the body exactly once, so each qualifying death gives exactly one reward.
	    for (int counter = 1; counter <= 1; counter++) {
	        // Pick one of the three configured rewards at random
	        int rewardType = 1 + random.nextInt(3);

	        // All three material names are read before the reward is picked. Only the chosen one
	        // is later passed to Material.matchMaterial.
	        String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
	        String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
	        String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
	        // The instanceof test is false for a null killer, so deaths not caused by a player do
	        // nothing. Deaths of any other entity type also do nothing, whatever reward number was
	        // drawn.
	        if (killer instanceof Player && entity.getType().equals(EntityType.EVOKER)) {
	        // Reward 1
	            if (rewardType == 1) {
	            	 // The amount given as an item comes from getInt. The %amount% text in the
	            	 // message and command uses the raw Amount string instead.
	            	 int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
	            	 // Taken together, this condition holds only when the message is none of
	            	 // "false", "" or "[]". Any of those three values turns the message off.
	            	 if (( !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")
	            			 || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")
	            			 || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))
	            			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")
	            			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")
	            			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {
		            	 // When the material is "false", %item% and %amount% are blanked. The text
		            	 // then reads as a plain kill notice without an item.
		            	 if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
		                     
		                     // Underscores are turned into spaces after the substitutions, so a
		                     // player or mob name containing "_" shows with spaces. The
		                     // placeholders are regex patterns for replaceAll, and the inserted
		                     // player name and config values are replacement strings, where "$"
		                     // and "\" have special meaning; the mob name goes in as it is.
		                     killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
		                    		 .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
		                    		 .replaceAll("%item%","").replaceAll("%amount%", "").replaceAll("_", " ")));
		            	 }else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
		                     
		                     // Example: with Material "DIAMOND_SWORD" and Amount "2", "%amount%
		                     // %item%" becomes "2 DIAMOND_SWORD". The final underscore step then
		                     // turns it into "2 DIAMOND SWORD". The text shows the config string
		                     // as written, not the resolved material's name.
		                     killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
		                    		 .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
		                    		 .replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
		                    		 .replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))
		                    		 .replaceAll("_", " ")));
		            	 }
	                    
	                    
	            		}
	            	 // The item is given only when neither Material nor Amount is "false". Turning
	            	 // off either one skips the item but leaves the message and command alone.
	            	 if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") 
	            			 || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))
	            			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") 
		            	 && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
	                 // matchMaterial looks up the material by its name. For example, "diamond"
	                 // with amount 2 adds a stack of two diamonds.
	                 killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1), amount1) });}
	            	 // The command runs only when its setting is none of "false", "" or "[]",
	            	 // matching the message rule.
	            	 if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")
	            			 || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")
	            			 || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))
	            			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")
	            			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")
	            			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {
(new BukkitRunnable() {
    // runTask defers this until the next server tick, so the command runs after the death event
    // has finished. The killer and entity are captured from the enclosing handler.
    public void run() {
	// Runs as the console sender, so the command is not limited by the killer's permissions.
	// Placeholders are filled in the same order as in the message, a name tag as one word of
	// letters and digits, and underscores are kept.
	Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
    }
}).runTask(plugin);

	                    
	            		}
	                    // With Debug on, one line per death records the killer, the mob and the
	                    // reward number. This makes the random choice visible in the log.
	                    if (plugin.getConfig().getBoolean("Debug")) {
	                    	plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
	                    } else {
	                    	plugin.getConfig().getBoolean("Debug");
	                    }
	           } else if(rewardType == 2) {
	            	 // Reward 2 follows the same steps as reward 1, reading only the keys under
	            	 // OnMonsterDeath.Reward.2.
	            	 int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
	            	 // The message is sent unless it is "false", "" or "[]".
	            	 if (( !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")
	            			 || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")
	            			 || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))
	            			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")
	            			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")
	            			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {
		            	 // A material of "false" blanks the item and amount placeholders in the
		            	 // message.
		            	 if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
		                     
		                     killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
		                    		 .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
		                    		 .replaceAll("%item%","").replaceAll("%amount%", "").replaceAll("_", " ")));
		            	 }else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
		                     
		                     // Here the placeholders are filled from the raw Material and Amount
		                     // strings, and underscores are turned into spaces last.
		                     killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
		                    		 .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
		                    		 .replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
		                    		 .replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))
		                    		 .replaceAll("_", " ")));
		            	 }
	                    
	                    
	            		}
	            	 // The item is added only when both Material and Amount differ from "false".
	            	 // The stack size comes from amount2.
	            	 if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") 
	            			 || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))
	            			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") 
		            	 && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
	                 killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward2), amount2) });}
	            	 // The command gate uses the same three off values as the message.
	            	 if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")
	            			 || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")
	            			 || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))
	            			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")
	            			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")
	            			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {
(new BukkitRunnable() {
    public void run() {
	// The command goes through the console sender, with the same placeholder order and mob-name
	// handling as reward 1.
	Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
    }
}).runTask(plugin);

	                    
	            		}
	                    // The debug log records reward type 2.
	                    if (plugin.getConfig().getBoolean("Debug")) {
	                    	plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
	                    } else {
	                    	plugin.getConfig().getBoolean("Debug");
	                    }
	            }else if(rewardType == 3) {
	           	 // Reward 3 repeats the same steps with the keys under OnMonsterDeath.Reward.3.
	           	 // For example, nextInt(3) returning 2 gives rewardType 3.
	           	 int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
	           	 // The message is skipped when it is "false", "" or "[]".
	           	 if (( !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")
	           			 || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")
	           			 || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))
	           			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")
	           			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")
	           			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {
		            	 // A material of "false" gives a message with empty item and amount text.
		            	 if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
		                     
		                     killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
		                    		 .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
		                    		 .replaceAll("%item%","").replaceAll("%amount%", "").replaceAll("_", " ")));
		            	 }else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
		                     
		                     // The raw config strings fill %item% and %amount% before underscores
		                     // become spaces.
		                     killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
		                    		 .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
		                    		 .replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
		                    		 .replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))
		                    		 .replaceAll("_", " ")));
		            	 }
	                    
	                    
	            		}
	            	 // Both Material and Amount must differ from "false" before a stack of amount3
	            	 // is added.
	            	 if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") 
	            			 || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))
	            			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") 
		            	 && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
	                 killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward3), amount3) });}
	            	 // The command runs only when it is none of the three off values.
	            	 if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")
	            			 || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")
	            			 || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))
	            			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")
	            			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")
	            			 && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {
(new BukkitRunnable() {
    public void run() {
	// This is queued with runTask like the other rewards, so it runs on the next tick as the
	// console sender.
	Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
    }
}).runTask(plugin);

	                    
	            		}
	                    // The debug log records reward type 3.
	                    if (plugin.getConfig().getBoolean("Debug")) {
	                    	plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
	                    } else {
	                    	plugin.getConfig().getBoolean("Debug");
	                    }
	           }else {
		    		plugin.getConfig().getBoolean("Mobs.Evoker");
		    	
		    }}}}}
