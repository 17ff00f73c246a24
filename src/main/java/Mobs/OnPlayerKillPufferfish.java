/*
 * Gives a player one of three reward slots, chosen at random, when they kill a pufferfish while
 * the "Mobs.Pufferfish" config switch is on. For the chosen slot it may send the killer a chat
 * message, put an item stack in their inventory and schedule a console command. Each of these
 * parts is switched off by setting its config value to "false", and the message and command also
 * by "" or "[]". The three branches differ only in the slot number in their config keys. Every
 * value comes from the plugin's config, read fresh on each death; the listener itself keeps only
 * the plugin reference.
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

public class OnPlayerKillPufferfish implements Listener {
	   
	/**
	 * Plugin whose config supplies every switch, message, item and command, and which the
	 * scheduled command tasks are run under.
	 */
	public Main plugin;

    /**
     * Keeps the given plugin for onDeath; no config is read here, so config changes apply to later
     * deaths without building a new listener.
     */
    public OnPlayerKillPufferfish(Main instance) {
        this.plugin = instance;
    }
	
	/**
	 * Called for every entity death, not just pufferfish, so the cheap config switch is checked
	 * first and the entity type is checked inside the loop.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent e) {
		// With Mobs.Pufferfish false, no reward keys are read and nothing happens for any death.
		if(!plugin.getConfig().getBoolean("Mobs.Pufferfish")){
			return;
		}
		
	LivingEntity entity = e.getEntity();
	// getKiller returns null when no player made the kill; the instanceof test below is false for
	// null, so such deaths end with no reward. Made final so the scheduled command tasks can
	// capture it.
	final Player killer = e.getEntity().getKiller();
	Random random = new Random();
	// The loop body runs once, with counter 1, so one reward slot is picked per death.
	for (int counter = 1; counter <= 1; counter++) {
		// nextInt(3) yields 0 to 2, so rewardType is 1 to 3, each with equal chance, one value per
		// reward slot.
		final int rewardType = 1 + random.nextInt(3);
		// Material names for the three slots are read for every death, before the killer check,
		// and are used only when building the item stack.
		final String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
		final String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
		final String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
		// Both tests must pass; any other mob, or a pufferfish that dies without a player killer,
		// falls through with no message, item or command.
		if (killer instanceof Player && entity.getType().equals(EntityType.PUFFERFISH)) {
			if(rewardType == 1){
				// getInt gives 0 when the Amount value is not a number, while the message and
				// command below insert the same value as a raw string.
				final int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
				 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")){
			    	// The message is sent only when it is none of "false", "" or "[]". Each key
			    	// read with getString here must exist in the config, since calling equals on a
			    	// null result would throw before any reward is given.
			    	if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")){
			    		// Material "false" marks a slot with no item, so %item% and %amount% are
			    		// blanked instead of filled.
			    		if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")){
			    			// Every underscore left after substitution becomes a space, including
			    			// any in the player or mob name.
			    			killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
			    		}
			    	  else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
			    		  // Placeholders are filled before underscores turn into spaces, so a
			    		  // material written with underscores reads as words. Example: message
			    		  // "%player% got %amount% %item%", Material "GOLDEN_APPLE", Amount "2"
			    		  // and killer Steve give "Steve got 2 GOLDEN APPLE". %mob% uses literal
			    		  // replace while the others go through regex replaceAll.
			    		  killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
			    	  }
			    	}
			    }
			    if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")){
			    	// An item is given only when neither Material nor Amount is "false"; either
			    	// one set to "false" skips the item but still lets the message and command
			    	// run.
			    	if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")){
			    			    		
			    		// matchMaterial turns the configured name into a Material; the stack size
			    		// is the getInt amount read at the top of the branch.
			    		final ItemStack item1 = new ItemStack(Material.matchMaterial(Reward1), amount1);
			    		killer.getInventory().addItem(item1);
			    	}
			    }
			    if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")){
			    	// The same three values as for the message, "false", "" or "[]", mean no
			    	// command.
			    	if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")){
			    		// runTask defers the command to the next server tick on the main thread,
			    		// so it runs after this death event has been handled. Unlike the message,
			    		// underscores in the command are kept, so %item% is inserted exactly as
			    		// written in the config.
			    		new BukkitRunnable() {
							@Override
							public void run() {
								// The command runs as the console, with the same placeholders as the
								// message, a name tag as one word of letters and digits and underscores
								// kept. Config is read again at
								// run time, so it reflects any reload in between.
								Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), 
						    			Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")))
										);
							}
						}.runTask(plugin);
			    	}
			    }
			    // With Debug on, each reward given is logged with the killer, the mob name and the
			    // slot number, the only record of which slot was picked.
			    if(plugin.getConfig().getBoolean("Debug")){
					plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
				}else if(plugin.getConfig().getBoolean("Debug")){
					return;
				}
			}
			else if(rewardType == 2){
				// Slot 2 repeats slot 1 step for step under OnMonsterDeath.Reward.2 keys; a change
				// made to one branch has to be made in all three to keep them alike.
				final int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
				 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")){
			    	if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")){
			    		if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")){
			    			killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
			    		}
			    	  else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
			    		  killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
			    	  }
			    	}
			    }
			    if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")){
			    	if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")){
			    		
			    		final ItemStack item2 = new ItemStack(Material.matchMaterial(Reward2), amount2);
			    		killer.getInventory().addItem(item2);
			    	}
			    }
			    if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")){
			    	if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")){
			    		// As in slot 1, the command is filled from config at run time and
			    		// dispatched as the console one tick later.
			    		new BukkitRunnable() {
							@Override
							public void run() {
								Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), 
						    			Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")))
										);
							}
						}.runTask(plugin);
			    	}
			    }
			    if(plugin.getConfig().getBoolean("Debug")){
					plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
				}else if(plugin.getConfig().getBoolean("Debug")){
					return;
				}
			}
			else if(rewardType == 3){
				// Slot 3 mirrors the other two under OnMonsterDeath.Reward.3 keys.
				final int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
				 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")){
			    	if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")){
			    		if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")){
			    			killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
			    		}
			    	  else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
			    		  killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
			    	  }
			    	}
			    }
			    if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")){
			    	if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")){
			    		
			    		// Reward3 was read before the killer check; amount3 is the integer form of
			    		// the same Amount string that fills %amount% in the message.
			    		final ItemStack item3 = new ItemStack(Material.matchMaterial(Reward3), amount3);
			    		killer.getInventory().addItem(item3);
			    	}
			    }
			    if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")){
			    	if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")){
			    		new BukkitRunnable() {
							@Override
							public void run() {
								Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), 
						    			Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")))
										);
							}
						}.runTask(plugin);
			    	}
			    }
			    // The command above is only scheduled at this point, so this log line is written
			    // before the command itself runs.
			    if(plugin.getConfig().getBoolean("Debug")){
					plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
				}else if(plugin.getConfig().getBoolean("Debug")){
					return;
				}
			}else if(!plugin.getConfig().getBoolean("Mobs.Pufferfish")) {
				return;
			}
		}
	}
 }			 
}
