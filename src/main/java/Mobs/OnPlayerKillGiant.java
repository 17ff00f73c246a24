/*
 * Rewards a player who kills a giant, when the Mobs.Giant config toggle is on. On each death event
 * it picks one of three reward slots at random and applies that slot's settings under
 * OnMonsterDeath.Reward.N: a chat message, an item added to the killer's inventory, and a console
 * command run on the next tick. All config values are read again on every event rather than
 * cached. The handler shares only the plugin instance, which supplies the config, the logger and
 * the scheduler.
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
 * Listener for death events; it must be registered with the server's plugin manager before its
 * handler receives any events.
 */
public class OnPlayerKillGiant implements Listener 
{
	
	
	/**
	 * Plugin instance supplying getConfig, getLogger, and the owner for scheduled command tasks.
	 */
	public Main plugin;
	
	/**
	 * Stores the plugin so the handler can read the config and schedule tasks later.
	 */
	public OnPlayerKillGiant(Main instance) 
	{
		plugin = instance;
		
	}
	
	/**
	 * Runs for every entity death, so the toggle, killer and entity-type checks below filter out
	 * all deaths that are not giants killed by a player.
	 */
	@EventHandler
	public void onDeath(final EntityDeathEvent e) 
	{
		// When the toggle is false or missing, getBoolean returns false and the handler does
		// nothing.
		if (plugin.getConfig().getBoolean("Mobs.Giant") == true) 
		{
		LivingEntity entity = e.getEntity();
		// getKiller is null when no player caused the death; the instanceof test below is false
		// for null, so that case gives no reward.
		Player killer = e.getEntity().getKiller();

		Random random = new Random();

		// The loop body runs exactly once per event, so each kill yields one reward slot.
		for (int counter = 1; counter <= 1; counter++) 
		{
			// picks one of the three configured rewards at random
			int rewardType = 1 + random.nextInt(3);
			// All three material names are read on every pass, even for deaths that fail the check
			// below; only the chosen slot's value is used.
			String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
			String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
			String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
			// Both conditions must hold; any other mob, or a giant with no player killer, falls
			// through without a reward.
			if ((killer instanceof Player) && (entity.getType().equals(EntityType.GIANT))) 
			{
				// Slot 1 branch; slots 2 and 3 repeat the same four steps (message, item, command,
				// debug log) with their own config keys.
				if (rewardType == 1) 
				{
					// The amount is read as an int for the ItemStack, while the placeholders below
					// use the same key read as a string.
					int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
					// The later AND terms require the message to differ from all three values, so
					// the leading OR group changes nothing: a message of "false", empty or "[]"
					// sends nothing.
					if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))
						  && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false"))
						           && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals(""))
						           && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) 
					{
						// A material of "false" means no item for this slot, so the item and
						// amount placeholders are blanked out of the message.
						if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) 
						{
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
						}
						else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
						{
							// Underscores become spaces after substitution, so material
							// DIAMOND_BLOCK, amount 2 and killer Steve turn
							// "%player%_got_%amount%_%item%" into "Steve got 2 DIAMOND BLOCK"
							// before Colors.chat runs.
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
						}
					}
					// As with the message check, only the AND terms decide: the item is given only
					// when neither Material nor Amount is "false".
					if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
							|| (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")
									.equals("false")))
							&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
							&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) 
					{
						// matchMaterial turns the configured name into a Material.
						killer.getInventory().addItem(new ItemStack[]{new ItemStack(Material.matchMaterial(Reward1), amount1)});
					}
					// The command runs only when it is none of "false", empty or "[]".
					if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")))
						  && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false"))
						           && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals(""))
						           && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) 
					{
						// runTask schedules the command for the next server tick on the main
						// thread, so it runs after this handler returns.
						new BukkitRunnable() 
						{
							public void run() 
							{
								// Sent from the console sender, so it runs with console
								// permissions; %mob% comes from
								// OnPlayerKillSkeleton_Horse.commandMobName rather than
								// entity.getName, and underscores are kept, unlike in the chat
								// message.
								Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), 
										Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).
												replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).
												replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).
												replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
							}
						}.runTask(plugin);
					}
					
					// With Debug on, each reward is logged with the killer, mob and slot number.
					if (plugin.getConfig().getBoolean("Debug") == true) 
					{
						plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
					} 
					else 
					{
						plugin.getConfig().getBoolean("Debug");
					}
				} 
				else if (rewardType == 2) 
				{
					// Slot 2 amount, used only if both Material and Amount for slot 2 are not
					// "false".
					int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
					// Same rule as slot 1: the message is sent only when it is not "false", empty
					// or "[]".
					if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")))
						  && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false"))
						           && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals(""))
						           && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) 
					{
						if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) 
						{
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
						}
						else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))
						{
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
						}
					}
					// Slot 2 item gate; both Material and Amount must differ from "false".
					if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))
							|| (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")
									.equals("false")))
							&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))
							&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) 
					{
						killer.getInventory().addItem(new ItemStack[]{new ItemStack(Material.matchMaterial(Reward2), amount2)});
					}
					
					if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")))
							  && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false"))
							           && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals(""))
							           && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) 
					{
						// Deferred one tick like slot 1, with the placeholder text built inside
						// run.
						new BukkitRunnable() 
						{
							public void run() 
							{
								Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), 
										Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).
												replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).
												replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).
												replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
							}
						}.runTask(plugin);
					}
					// Logs slot number 2 when Debug is on.
					if (plugin.getConfig().getBoolean("Debug") == true) 
					{
						plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
					} 
					else 
					{
						plugin.getConfig().getBoolean("Debug");
					}
				} 
				else if (rewardType == 3) 
				{
					// Slot 3 amount, read the same way as the other slots.
					int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
					// Slot 3 message gate, the same three excluded values.
					if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")))
						  && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false"))
						           && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals(""))
						           && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) 
					{
						if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) 
						{
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
						}
						else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))
						{
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
						}
					}
					// Slot 3 item gate; the item is added only when neither Material nor Amount is
					// "false".
					if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))
							|| (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")
									.equals("false")))
							&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))
							&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) 
					{
						killer.getInventory().addItem(new ItemStack[]{new ItemStack(Material.matchMaterial(Reward3), amount3)});
					}
					
					// Slot 3 command gate; the command text is read again when the task runs.
					if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")))
					  && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false"))
					           && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals(""))
					           && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) 
					{
						new BukkitRunnable() 
						{
							public void run() 
							{
								// Console dispatch for slot 3, with the same placeholders as slots
								// 1 and 2.
								Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), 
										Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).
												replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).
												replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).
												replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
							}
						}.runTask(plugin);
					}
					// Logs slot number 3 when Debug is on.
					if (plugin.getConfig().getBoolean("Debug") == true) 
					{
						plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
					} 
					else 
					{
						plugin.getConfig().getBoolean("Debug");
					}
				} 
				else
				{
					plugin.getConfig().getBoolean("Mobs.Giant");
				}
			}
		}
		return;
	}
	}
}
