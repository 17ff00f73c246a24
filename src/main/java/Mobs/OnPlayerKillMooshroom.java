/*
 * Gives a random configured reward when a player kills a mooshroom. On each entity death, while
 * Mobs.Mushroom is true, one of three reward slots under OnMonsterDeath.Reward is drawn. That
 * slot's chat message, item and console command are each applied on their own, whenever the slot
 * configures them. The message and item happen inside the event. The command runs in a task
 * scheduled for later, which reads the config again when it runs. When Debug is on, the slot
 * number is logged.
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
 * Keeps no state besides the plugin reference, and each event reads the config afresh, so config
 * changes apply from the next kill on.
 */
public class OnPlayerKillMooshroom implements Listener{

	
	
	/**
	 * Gives access to the config, to the logger and to the scheduler that runs the deferred
	 * command.
	 */
	public Main plugin;
	public OnPlayerKillMooshroom(Main instance) {
		plugin = instance;
	}
	
	/**
	 * Registered with the default priority and called for every entity death, so all filtering by
	 * mob type and killer happens inside.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent e) {
		// The whole handler is gated on this flag. With it off, no slot is drawn and nothing is
		// read for the reward.
		if (plugin.getConfig().getBoolean("Mobs.Mushroom") == true) {
			LivingEntity entity = e.getEntity();
			Player killer = e.getEntity().getKiller();
			Player p = e.getEntity().getKiller();
			// A new generator is made for each death. The draw uses only nextInt, so no seed or
			// state carries over between kills.
			Random random = new Random();
			
			// The body runs exactly once per death, so exactly one slot is drawn.
			for (int counter = 1; counter <= 1; ++counter) {
				// nextInt(3) yields 0 to 2, so rewardType is 1, 2 or 3, each with about a
				// one-in-three chance.
				int rewardType = 1 + random.nextInt(3);
				// All three material names are read up front. Only the drawn slot's name is used
				// to build the item stack.
				String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
				String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
				String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
				
			// getKiller returns null when no player made the kill, and instanceof is false for
			// null, so deaths without a player killer get no reward. The draw above has already
			// happened by then.
			if (killer instanceof Player && entity.getType().equals(EntityType.MUSHROOM_COW)) {
				
				if (rewardType == 1) {
					
					// getInt turns the Amount value into the stack size. For example, an Amount of
					// 2 gives a stack of 2.
					int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
					
					// Taken together, the message is sent only when it is none of "false", "" or
					// "[]". Those three values switch the message off.
					if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) || 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) ||
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))
					
					&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) && 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) && 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) {
						
						// A Material of "false" means no item, so %item% and %amount% are blanked
						// instead of showing "false".
						if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
						}	
						else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
							// After substitution, every underscore in the message becomes a space,
							// including underscores in player names. For example, "%player% got
							// %amount% %item%" with Steve, 2 and RED_MUSHROOM reads "Steve got 2
							// RED MUSHROOM".
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
						}	
					}
					
					// The item is given only when neither Material nor Amount is "false". Either
					// one set to "false" turns the item off while the message and command still
					// apply.
					if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) || 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) 
					
					&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) && 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
						
						// p is the same player as killer. matchMaterial resolves the configured
						// name, such as RED_MUSHROOM, to a Material.
						p.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount1));		
						
					}
					
					if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) || 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) || 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) 
					
					&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) && 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) && 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {
						
						// runTask runs the command on the server's main thread on a later tick,
						// after this event handler has returned. The command text is read from the
						// config at that time, not at the kill.
						new BukkitRunnable() {
							
							@Override
							public void run() {
								
								// Placeholders are filled in with underscores kept, so
								// "RED_MUSHROOM" stays one word, and %mob% takes a name tag as
								// one word of letters and digits.
								Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
								Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
								
							}
						}.runTask(plugin);
					}

					// Debug output names the killer, the mob and the drawn slot, which is how to
					// check the draw while testing.
					if (plugin.getConfig().getBoolean("Debug")) {
						plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
					} 
					
					else if (plugin.getConfig().getBoolean("Debug") == false) {
						
					}
				}
				
				else if (rewardType == 2) {
					
					// Slot 2 follows the same steps as slot 1, reading every key under
					// OnMonsterDeath.Reward.2.
					int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
					
					// As in slot 1, the message is off when it is "false", "" or "[]".
					if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) || 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) ||
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")))
					
					&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) && 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) && 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) {
						
						// With no item, the item and amount placeholders in slot 2's message are
						// left empty.
						if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
						}	
						else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
						}	
					}
					
					// Slot 2's item needs both Material and Amount to be something other than
					// "false".
					if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) || 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) 
					
					&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) && 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
						
						p.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));		
						
					}
					
					if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) || 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) || 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) 
					
					&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) && 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) && 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) {
						
						// Slot 2's command is sent by the console one tick later. Its %item% and
						// %amount% keep the raw config text, underscores included.
						new BukkitRunnable() {
							
							@Override
							public void run() {
								
								Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
								Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
								
							}
						}.runTask(plugin);
					}

					// Logs the killer, the mob and that slot 2 was drawn.
					if (plugin.getConfig().getBoolean("Debug")) {
						plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
					} 
					
					else if (plugin.getConfig().getBoolean("Debug") == false) {
						
					}
				}
				
				else if (rewardType == 3) {
					
					// Slot 3 follows the same steps, reading every key under
					// OnMonsterDeath.Reward.3.
					int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
					
					// Slot 3's message is sent unless it is "false", "" or "[]".
					if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) || 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) ||
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")))
					
					&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) && 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) && 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) {
						
						// A Material of "false" in slot 3 blanks %item% and %amount% in the
						// message.
						if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
						}	
						else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
						}
					}
					
					// Slot 3's item is given only when both Material and Amount differ from
					// "false".
					if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) || 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) 
					
					&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) && 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
						
						p.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));		
						
					}
					
					if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) || 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) || 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) 
					
					&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) && 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) && 
					(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) {
						
						// Slot 3's command also waits for a later tick and reads its text from the
						// config then. For example, "give %player% %item% %amount%" becomes "give
						// Steve RED_MUSHROOM 2".
						new BukkitRunnable() {
							
							@Override
							public void run() {
								
								Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
								Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
								
							}
						}.runTask(plugin);
					}

					// Logs the killer, the mob and that slot 3 was drawn.
					if (plugin.getConfig().getBoolean("Debug")) {
						plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
					} 
					
					else if (plugin.getConfig().getBoolean("Debug") == false) {
						
					}
					
				}
				
				else if (plugin.getConfig().getBoolean("Mobs.Mushroom") == false) {
					return;
					
				}
					
			}
				
			}
		}
		
	}
	
}
