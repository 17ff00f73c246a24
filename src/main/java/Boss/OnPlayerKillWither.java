/*
 * Grants a random boss reward when a player kills a Wither and the Mobs.Boss.Wither option is on,
 * choosing one of three rewards set under OnBossDeath.Reward.1, .2 and .3. For the chosen reward
 * it may send the killer a chat message, add an item stack to the killer's inventory and schedule
 * a console command, in that order. Each step is skipped on its own when its config value is
 * "false", "" or "[]". Placeholders %player%, %mob%, %item% and %amount% are filled from the
 * killer, the dead entity and the reward's config before the text passes through Colors.chat.
 * Every value is read from plugin.getConfig() on each death rather than cached, and a Debug flag
 * logs which reward was given.
 */
package Boss;

import Drop.Colors;
import Drop.Main;

import Mobs.OnPlayerKillSkeleton_Horse;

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
 * Holds no state besides the plugin reference, so one instance can serve every death event.
 */
public class OnPlayerKillWither implements Listener
{
	/**
	 * Plugin whose config supplies every switch, reward value and message, and which owns the
	 * scheduled command tasks.
	 */
	public Main plugin;

	  /**
	   * The given Main instance is stored as is and used on each event; runTask below needs it to
	   * be an enabled plugin.
	   */
	  public OnPlayerKillWither(Main instance) {
	    plugin = instance;
	  }
	
	/**
	 * Called for the death of any entity, not only Withers, so the config switch is tested first
	 * and the entity type only after the reward has been rolled.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent e) {
		// With Mobs.Boss.Wither false or missing (getBoolean then gives false), nothing happens
		// for any death.
		if (!(plugin.getConfig().getBoolean("Mobs.Boss.Wither"))) { return; }
		
		// This holds the victim, not the killer.
		final LivingEntity entity = e.getEntity();
    	// getKiller is null when no player is credited with the kill; the instanceof test below
    	// then fails and no reward is given.
    	final Player killer = e.getEntity().getKiller();
	   	// A new Random is built on every death, and rewardType draws from it.
	   	final Random random = new Random();
	   	// The loop body runs exactly once per death; rewardType = 1 + nextInt(3) maps 0, 1 and 2
	   	// to rewards 1, 2 and 3, each with a one-in-three chance.
	   	for(int counter = 1; counter <= 1; ++counter) {
		// Pick one of the three configured rewards at random
		int rewardType = 1 + random.nextInt(3); 
	    
	    	// Materials are read up front for all three rewards, though only the one picked by
	    	// rewardType is used.
	    	final String Reward1 = plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material");
	    	final String Reward2 = plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material");
	    	final String Reward3 = plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material");
    
	     	// instanceof is false for a null killer, so deaths without a player killer stop here.
	     	if ((killer instanceof Player))
	    	{
	     		
	      		// Only Wither deaths go on; the roll and the three Material reads above still
	      		// happen for any other entity that died while the switch was on.
	      		if (entity.getType().equals(EntityType.WITHER)) {
	  	    				  	    			
		    	// Reward 1 runs up to three independent steps in order: message, item, command.
		    	// Because each is skipped on its own, a reward can be only a command, only an
		    	// item, and so on.
		    	if (rewardType == 1) {		
		    		// getInt yields 0 for a missing or non-numeric Amount; this number sizes the
		    		// ItemStack, while %amount% in text uses the raw string from getString.
		    		int amount1 = plugin.getConfig().getInt("OnBossDeath.Reward.1.Give.Amount");
		    		
                    // The first OR group is implied by the AND group after it, so the test reduces
                    // to: Message is not "false", not "" and not "[]". Any other text, even a
                    // single space, is sent.
                    if ( ((!plugin.getConfig().getString("OnBossDeath.Reward.1.Message").equals("false")) || (!plugin.getConfig().getString("OnBossDeath.Reward.1.Message").equals("")) 
                    		|| (!plugin.getConfig().getString("OnBossDeath.Reward.1.Message").equals("[]")) 
                    		) && ((!plugin.getConfig().getString("OnBossDeath.Reward.1.Message").equals("false")) && (!plugin.getConfig().getString("OnBossDeath.Reward.1.Message").equals("")) 
                    				&& (!plugin.getConfig().getString("OnBossDeath.Reward.1.Message").equals("[]")))
                    		){
                    	
                    	// Only the exact text "false" takes this branch and blanks %item% and
                    	// %amount%. With message "%player% slew the Wither %item%" and player
                    	// Alex, the chat text is "Alex slew the Wither ". A Material of "" or "[]"
                    	// goes to the next branch and appears in the message, though the item step
                    	// below gives nothing for it.
                    	if(plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material").equals("false")) {
                    		killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnBossDeath.Reward.1.Message")
                            	    .replaceAll("%player%", killer.getName())
                            	    .replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "")
                            	    .replaceAll("_", " ")));
                    	}
                    	else if(!plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material").equals("false"))  {
                    		// replaceAll treats its first argument as a regex and its second as a
                    		// replacement pattern, so a config value containing $ or \ can throw or
                    		// be altered; the mob name goes in as it is. Underscores become spaces
                    		// last, so a material such as DIAMOND_SWORD shows as "DIAMOND SWORD",
                    		// and underscores in player names are changed too.
                    		killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnBossDeath.Reward.1.Message")
                            	    .replaceAll("%player%", killer.getName())
                            	    .replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Amount"))
                            	    .replaceAll("_", " ")));
                    	}
                   }
                    
                    // Like the message test, this reduces to the AND group: both Material and
                    // Amount must differ from "false", "" and "[]". Setting either to false skips
                    // the item while the message and command still run.
                    if ( ((!plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material").equals("false")) || (!plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material").equals("")) 
                    		|| (!plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material").equals("[]")) || (!plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Amount").equals("false")) 
                    		|| (!plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Amount").equals("")) || (!plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Amount").equals("[]"))
                    		) && ((!plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material").equals("false")) && (!plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material").equals("")) 
                    				&& (!plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material").equals("[]"))
                    				&& (!plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Amount").equals("false")) && (!plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Amount").equals("")) 
                    				&& (!plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Amount").equals("[]")))
                    		){
                    	// Reward1 was read before the branch from the same key these checks use.
                    	// matchMaterial ignores case, so diamond_sword and DIAMOND_SWORD name the
                    	// same material.
                    	killer.getInventory().addItem(new ItemStack[] {
  	 		               	    new ItemStack(Material.matchMaterial(Reward1), amount1)});
                    	
                    } 
                    
                    // Reduces to: Command is not "false", "" or "[]". The test is independent of
                    // whether a message or item was given.
                    if  ( ((!plugin.getConfig().getString("OnBossDeath.Reward.1.Command").equals("false")) || (!plugin.getConfig().getString("OnBossDeath.Reward.1.Command").equals("")) 
                    		|| (!plugin.getConfig().getString("OnBossDeath.Reward.1.Command").equals("[]")) 
                    		) && ((!plugin.getConfig().getString("OnBossDeath.Reward.1.Command").equals("false")) && (!plugin.getConfig().getString("OnBossDeath.Reward.1.Command").equals("")) 
                    				&& (!plugin.getConfig().getString("OnBossDeath.Reward.1.Command").equals("[]")))
                    		) {
                    	
                    	// The anonymous task captures killer and entity, which are final so it can
                    	// use them. It reads the Command text again when it runs, not at
                    	// scheduling time.
                    	BukkitRunnable task = new BukkitRunnable()
	                    {
	                      public void run() {
	                        // It runs as the console, so the configured command has full
	                        // permissions. The same placeholders as in the message are filled in,
	                        // but %mob% takes a name tag as one word of letters and digits, and
	                        // underscores are kept.
	                        Bukkit.getServer().dispatchCommand(
	                          Bukkit.getServer().getConsoleSender(),
	                          Colors.chat(plugin.getConfig().getString("OnBossDeath.Reward.1.Command")
	             				.replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
	             			    .replaceAll("%item%", plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Amount"))));
	                      }
	                    };
	                    // runTask runs the command once on the main server thread at the next
	                    // tick, after this death event has finished handling.
	                    task.runTask(plugin);
                    }
		    	
                    // With Debug true this logs e.g. "Alex kill Wither and get reward type 1";
                    // entity.getName() shows the name tag if the Wither has one.
                    if (plugin.getConfig().getBoolean("Debug")) { 
            	    	plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type " + rewardType); 
            	    }else if (!plugin.getConfig().getBoolean("Debug")) {
            	    	// Ends the loop's only pass; nothing follows in this branch, so the
            	    	// outcome matches falling through.
            	    	continue;
            	    }
		    	}
		    	
				else if (rewardType == 2) {
					// Reward 2 repeats reward 1 step for step, with keys under
					// OnBossDeath.Reward.2, so a change to one branch must be copied to the other
					// two.
					int amount2 = plugin.getConfig().getInt("OnBossDeath.Reward.2.Give.Amount");
		    		
                    // Same reduced test as for reward 1: the message is sent unless it is "false",
                    // "" or "[]".
                    if ( ((!plugin.getConfig().getString("OnBossDeath.Reward.2.Message").equals("false")) || (!plugin.getConfig().getString("OnBossDeath.Reward.2.Message").equals("")) 
                    		|| (!plugin.getConfig().getString("OnBossDeath.Reward.2.Message").equals("[]")) 
                    		) && ((!plugin.getConfig().getString("OnBossDeath.Reward.2.Message").equals("false")) && (!plugin.getConfig().getString("OnBossDeath.Reward.2.Message").equals("")) 
                    				&& (!plugin.getConfig().getString("OnBossDeath.Reward.2.Message").equals("[]")))
                    		){
                    	
                    	// Example with Material GOLDEN_APPLE, Amount 3 and message "%player% got
                    	// %amount% %item%" for Alex: this test fails, and the next branch sends
                    	// "Alex got 3 GOLDEN APPLE" once underscores become spaces.
                    	if(plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material").equals("false")) {
                    		killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnBossDeath.Reward.2.Message")
                            	    .replaceAll("%player%", killer.getName())
                            	    .replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "")
                            	    .replaceAll("_", " ")));
                    	}
                    	else if(!plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material").equals("false"))  {
                    		killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnBossDeath.Reward.2.Message")
                            	    .replaceAll("%player%", killer.getName())
                            	    .replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Amount"))
                            	    .replaceAll("_", " ")));
                    	}
                   }
                    
                    // An item is given only if both Material and Amount pass the disabled-value
                    // check; amount2 itself is not range-checked here.
                    if ( ((!plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material").equals("false")) || (!plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material").equals("")) 
                    		|| (!plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material").equals("[]")) || (!plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Amount").equals("false")) 
                    		|| (!plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Amount").equals("")) || (!plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Amount").equals("[]"))
                    		) && ((!plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material").equals("false")) && (!plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material").equals("")) 
                    				&& (!plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material").equals("[]"))
                    				&& (!plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Amount").equals("false")) && (!plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Amount").equals("")) 
                    				&& (!plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Amount").equals("[]")))
                    		){
                    	// Reward2 holds the Material text read before the branch, so message and
                    	// item use the same config value.
                    	killer.getInventory().addItem(new ItemStack[] {
  	 		               	    new ItemStack(Material.matchMaterial(Reward2), amount2)});
                    	
                    } 
                    
                    // The command runs only if it is not "false", "" or "[]", whatever the message
                    // and item steps did.
                    if  ( ((!plugin.getConfig().getString("OnBossDeath.Reward.2.Command").equals("false")) || (!plugin.getConfig().getString("OnBossDeath.Reward.2.Command").equals("")) 
                    		|| (!plugin.getConfig().getString("OnBossDeath.Reward.2.Command").equals("[]")) 
                    		) && ((!plugin.getConfig().getString("OnBossDeath.Reward.2.Command").equals("false")) && (!plugin.getConfig().getString("OnBossDeath.Reward.2.Command").equals("")) 
                    				&& (!plugin.getConfig().getString("OnBossDeath.Reward.2.Command").equals("[]")))
                    		) {
                    	
                    	BukkitRunnable task = new BukkitRunnable()
	                    {
	                      public void run() {
	                        // With the reward 2 values above, "give %player% %item% %amount%"
	                        // becomes "give Alex GOLDEN_APPLE 3" before it goes to the console.
	                        Bukkit.getServer().dispatchCommand(
	                          Bukkit.getServer().getConsoleSender(),
	                          Colors.chat(plugin.getConfig().getString("OnBossDeath.Reward.2.Command")
	             				.replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
	             			    .replaceAll("%item%", plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Amount"))));
	                      }
	                    };
	                    // Only one reward branch runs per death, so each death schedules at most
	                    // one command task.
	                    task.runTask(plugin);
                    }
		    	
                    // Logs reward type 2 when Debug is true; Debug is read twice, and a missing
                    // key counts as false both times.
                    if (plugin.getConfig().getBoolean("Debug")) { 
            	    	plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type " + rewardType); 
            	    }else if (!plugin.getConfig().getBoolean("Debug")) {
            	    	continue;
            	    }
				}
				else if (rewardType == 3) {
					// Reward 3 follows the same message, item and command order, with keys under
					// OnBossDeath.Reward.3.
					int amount3 = plugin.getConfig().getInt("OnBossDeath.Reward.3.Give.Amount");
		    		
                    if ( ((!plugin.getConfig().getString("OnBossDeath.Reward.3.Message").equals("false")) || (!plugin.getConfig().getString("OnBossDeath.Reward.3.Message").equals("")) 
                    		|| (!plugin.getConfig().getString("OnBossDeath.Reward.3.Message").equals("[]")) 
                    		) && ((!plugin.getConfig().getString("OnBossDeath.Reward.3.Message").equals("false")) && (!plugin.getConfig().getString("OnBossDeath.Reward.3.Message").equals("")) 
                    				&& (!plugin.getConfig().getString("OnBossDeath.Reward.3.Message").equals("[]")))
                    		){
                    	
                    	// As in the other branches, only a Material of exactly "false" blanks
                    	// %item% and %amount% in the message.
                    	if(plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material").equals("false")) {
                    		killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnBossDeath.Reward.3.Message")
                            	    .replaceAll("%player%", killer.getName())
                            	    .replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "")
                            	    .replaceAll("_", " ")));
                    	}
                    	else if(!plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material").equals("false"))  {
                    		killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnBossDeath.Reward.3.Message")
                            	    .replaceAll("%player%", killer.getName())
                            	    .replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Amount"))
                            	    .replaceAll("_", " ")));
                    	}
                   }
                    
                    // Example: Material NETHER_STAR with Amount false sends the message with
                    // %amount% shown as "false" but gives no item, since Amount fails this check.
                    if ( ((!plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material").equals("false")) || (!plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material").equals("")) 
                    		|| (!plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material").equals("[]")) || (!plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Amount").equals("false")) 
                    		|| (!plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Amount").equals("")) || (!plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Amount").equals("[]"))
                    		) && ((!plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material").equals("false")) && (!plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material").equals("")) 
                    				&& (!plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material").equals("[]"))
                    				&& (!plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Amount").equals("false")) && (!plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Amount").equals("")) 
                    				&& (!plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Amount").equals("[]")))
                    		){
                    	// amount3 came from getInt on the same Amount key whose text was checked
                    	// above.
                    	killer.getInventory().addItem(new ItemStack[] {
  	 		               	    new ItemStack(Material.matchMaterial(Reward3), amount3)});
                    	
                    } 
                    
                    // The same disabled-value test as the other command checks, applied to
                    // OnBossDeath.Reward.3.Command.
                    if  ( ((!plugin.getConfig().getString("OnBossDeath.Reward.3.Command").equals("false")) || (!plugin.getConfig().getString("OnBossDeath.Reward.3.Command").equals("")) 
                    		|| (!plugin.getConfig().getString("OnBossDeath.Reward.3.Command").equals("[]")) 
                    		) && ((!plugin.getConfig().getString("OnBossDeath.Reward.3.Command").equals("false")) && (!plugin.getConfig().getString("OnBossDeath.Reward.3.Command").equals("")) 
                    				&& (!plugin.getConfig().getString("OnBossDeath.Reward.3.Command").equals("[]")))
                    		) {
                    	
                    	BukkitRunnable task = new BukkitRunnable()
	                    {
	                      public void run() {
	                        // Runs as the console sender when the scheduled tick arrives. %mob%
	                        // comes from the static OnPlayerKillSkeleton_Horse.commandMobName, so
	                        // a change to that helper also changes the command text here.
	                        Bukkit.getServer().dispatchCommand(
	                          Bukkit.getServer().getConsoleSender(),
	                          Colors.chat(plugin.getConfig().getString("OnBossDeath.Reward.3.Command")
	             				.replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
	             			    .replaceAll("%item%", plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Amount"))));
	                      }
	                    };
	                    task.runTask(plugin);
                    }
		    	
                    // Logs reward type 3 when Debug is true; either way this is the last step of
                    // the pass.
                    if (plugin.getConfig().getBoolean("Debug")) { 
            	    	plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type " + rewardType); 
            	    }else if (!plugin.getConfig().getBoolean("Debug")) {
            	    	continue;
            	    }
				}
				else if (plugin.getConfig().getBoolean("Mobs.Boss.Wither")) { continue; }
		    	
	    		}
		}
	   	}
}
}
