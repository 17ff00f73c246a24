/*
 * Gives a player who kills a llama one of three configured rewards, picked at random, when the
 * "Mobs.Llame" setting is on. For each entity death, onDeath checks that toggle, rolls a reward
 * number and, only for a llama killed by a player, reads that reward's Message, Give.Material,
 * Give.Amount and Command keys under OnMonsterDeath.Reward. It then messages the killer, adds an
 * item stack to their inventory and schedules a console command for the next server tick. The
 * plugin reference set in the constructor is the only state kept between events, and every config
 * value is re-read on each death. commandName cleans the mob name before it goes into a command.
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
 * Listens for entity deaths; it acts only once registered with the server as a listener for the
 * plugin.
 */
public class OnPlayerKillLlama implements Listener {
	/**
	 * Gives access to the plugin config, logger and scheduler owner; it is set once in the
	 * constructor and used on every event and in each scheduled task.
	 */
	public Main plugin;
	public OnPlayerKillLlama(Main instance) {
        this.plugin = instance;
	}
	/**
	 * Keeps only Unicode letters, digits and underscores, so a llama shown as "My Llama #2"
	 * becomes "MyLlama2" inside a dispatched command.
	 */
	private static String commandName(Entity entity) {
		return entity.getName().replaceAll("[^\\p{L}\\p{N}_]", "");
	}
	/**
	 * Runs for every entity death, not just llamas; the type check comes after the toggle and the
	 * random roll.
	 */
	@EventHandler
    public void onDeath(EntityDeathEvent e) {
		// With the toggle off, nothing is rolled, read or given.
		if(!this.plugin.getConfig().getBoolean("Mobs.Llame")) {
			return;
		}else {
			// Declared final so the scheduled command task below can capture it.
			final LivingEntity entity = e.getEntity();
			// getKiller is null unless a player caused the death; the instanceof test further down
			// treats null as "no reward".
			Player killer = e.getEntity().getKiller();
			// A fresh Random is created per death event.
			Random random = new Random();
			// The bounds 1 to 1 make this body run exactly once per event.
			for (int counter = 1; counter <= 1; counter++) {
			    // Pick one of the three configured rewards at random
			    int rewardType = 1 + random.nextInt(3);
			    // All three material names are read before the roll is used, but only the one
			    // matching rewardType is passed to Material.matchMaterial.
			    final String Reward1 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
			    final String Reward2 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
			    final String Reward3 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
			    // instanceof is false for a null killer, so mob kills, environmental deaths and
			    // every non-llama entity skip all rewards.
			    if((killer instanceof Player) && (entity.getType().equals(EntityType.LLAMA))) {
			    	// nextInt(3) returns 0, 1 or 2, so rewardType is 1, 2 or 3, each equally
			    	// likely.
			    	if(rewardType == 1) {	
			    		// Read as an int for the ItemStack, while the message and command insert
			    		// the same key as its raw string.
			    		final int amount1 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
			    		if((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) {
			    		     // A message is sent only when the Message value is none of "false",
			    		     // "" or "[]"; these three strings work as the "off" values.
			    		     if((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) {
			    		    	  // With Material set to "false", %item% and %amount% are replaced
			    		    	  // by empty strings, so "Got %amount% %item%" becomes "Got "
			    		    	  // followed by a space.
			    		    	  if(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
			    		    			killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
			    		    	  }else if(!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
			    		    			// Underscores are turned into spaces after substitution,
			    		    			// so Material DIAMOND_SWORD with Amount 2 turns "You got
			    		    			// %amount% %item%" into "You got 2 DIAMOND SWORD"; a
			    		    			// player name's underscores become spaces too. replaceAll
			    		    			// reads $ and \ in the inserted values as replacement
			    		    			// syntax, while %mob% uses literal replace.
			    		    			killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
			    		      }
			    		   }
			    		}
			    		if((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
			   		    	// The item is given only when both Material and Amount differ from
			   		    	// "false"; either one set to "false" skips it.
			   		    	if((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))){
			   		    		// Material.matchMaterial turns the configured name into a
			   		    		// Material, and amount1 sets the stack size.
			   		    		killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1), amount1) });
			   		    	}
			   		    }
			    		if((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {
			    	             // The command runs only when its value is none of "false", "" or
			    	             // "[]".
			    	             if((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {
			    	            	 // runTask defers the dispatch to the next server tick on the
			    	            	 // main thread, so the command runs after this death event has
			    	            	 // been handled.
			    	            	 new BukkitRunnable()
			    	                 {
			    	                     // The command text is read again from the config when the
			    	                     // task runs, and it is dispatched as the console, not as
			    	                     // the killer.
			    	                     public void run() {
			    	                         // The %mob% placeholder is filled last, through
			    	                         // commandName; underscores are kept.
			    	                         Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replace("%mob%", commandName(entity))));
			    	                      }
			    	                 }.runTask(plugin);
			    	            }
			    	        }
					    // With Debug on, the server log names the killer, the mob and the reward
					    // number rolled.
					    if(this.plugin.getConfig().getBoolean("Debug")) {
			                this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
		                 }else if(this.plugin.getConfig().getBoolean("Debug")) {
					    	 
				         }
					   }else if(rewardType == 2) {
						   // Reward 2 follows the same message, item, command and debug steps as
						   // reward 1, reading keys under OnMonsterDeath.Reward.2.
						   final int amount2 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
						   if((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) {
			    		     // The same three "off" values, "false", "" and "[]", suppress this
			    		     // reward's message.
			    		     if((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) {
			    		    	  if(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
			    		    			killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
			    		    	  }else if(!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
			    		    			killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
			    		      }
			    		   }
			    		}
						   if((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
					   		    // Item rule as before: both Give.Material and Give.Amount must
					   		    // differ from "false".
					   		    if((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))){
					   		    	killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward2), amount2) });
					   		      }
						   }
						   if((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) {
				    	             if((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) {
				    	            	 // Deferred to the next tick like reward 1's command, and
				    	            	 // also sent through the console sender.
				    	            	 new BukkitRunnable()
				    	                 {
				    	                     public void run() {
				    	                         // Here %mob% gets the cleaned name from commandName,
				    	                         // while the chat message above uses the entity's
				    	                         // full name.
				    	                         Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replace("%mob%", commandName(entity))));
				    	                      }
				    	                 }.runTask(plugin);
				    	            }
				    	        }
						 // Logs "reward type 2" when Debug is on.
						 if(this.plugin.getConfig().getBoolean("Debug")) {
				                this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
			                 }else if(this.plugin.getConfig().getBoolean("Debug")) {
						    	 
					         }
					   }else if(rewardType == 3) {
						   // Reward 3 repeats the same steps with keys under
						   // OnMonsterDeath.Reward.3.
						   final int amount3 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
						   if((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) {
			    		     // Message is skipped when set to "false", "" or "[]".
			    		     if((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) {
			    		    	  if(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
			    		    			killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
			    		    	  }else if(!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
			    		    			killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
			    		      }
			    		   }
			    		}
						   if((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
					   		    // Gives Reward3 only when neither Give.Material nor Give.Amount is
					   		    // "false".
					   		    if((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))){
					   		    	killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward3), amount3) });
					   		      }
						   }
						   if((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) {
			    	             if((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) {
			    	            	 // Scheduled for the next tick so the command runs outside the
			    	            	 // event call.
			    	            	 new BukkitRunnable()
			    	                 {
			    	                     public void run() {
			    	                         // %player%, %item% and %amount% take the raw config
			    	                         // and name strings, so underscores stay in the
			    	                         // command while the chat message turns them into
			    	                         // spaces.
			    	                         Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replace("%mob%", commandName(entity))));
			    	                      }
			    	                 }.runTask(plugin);
			    	            }
			    	        }
						 // Logs "reward type 3" when Debug is on.
						 if(this.plugin.getConfig().getBoolean("Debug")) {
				                this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
			                 }else if(this.plugin.getConfig().getBoolean("Debug")) {
						    	 
					         }
					   }else {
						   if(this.plugin.getConfig().getBoolean("Mobs.Llame")) {

				                 }
					   }
			    }
		    }
		    // Ends handling once the single pass of the loop is done; the event itself is never
		    // cancelled or changed.
		    return;
		}
	}
	
}
