/*
 * Gives a player one of three configured rewards when they kill an endermite, but only while the
 * Mobs.Endermite switch is on. On each entity death the handler draws a reward slot from 1 to 3.
 * For that slot it may send a chat message, add an item stack to the killer's inventory and
 * schedule a console command for the next tick, in that order. Every setting is read from the
 * plugin configuration at the moment it is used, so changed values are seen on the next kill. The
 * three branches differ only in the slot number in their config paths, so a change to one must be
 * repeated in the other two.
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
 * Must be registered with the server's plugin manager for onDeath to be called; between events it
 * keeps no state apart from the plugin reference.
 */
public class OnPlayerKillEndermite implements Listener
{

	/**
	 * Supplies the configuration read on every event, and owns the tasks scheduled with runTask.
	 */
	public Main plugin;
	
	/**
	 * Every event dereferences the instance passed here, so it must be the running plugin and not
	 * null.
	 */
	public OnPlayerKillEndermite(Main instance) 
	{
		this.plugin = instance;
	}

	/**
	 * Bukkit calls this for every entity death, not just endermites, so the type test further down
	 * does the narrowing.
	 */
	@EventHandler
	public void onDeath(final EntityDeathEvent e)
	{
		// Runs before anything else, so with the switch off there is no draw, message, item or
		// command for any mob.
		if(plugin.getConfig().getBoolean("Mobs.Endermite") == false)
		{
			return;
		}
	
		final LivingEntity entity = e.getEntity();
		
		// getKiller gives null when no player was responsible for the death, and the instanceof
		// test below filters that case out.
		final Player killer = e.getEntity().getKiller();
		
		// The loop body ends in return, so it runs exactly once per event, and 1 + nextInt(3)
		// yields 1, 2 or 3, each with a chance of one in three.
		Random random = new Random();
		int counter = 1;
		while (counter <= 1)
		{
			// pick one of the three configured rewards at random
			int rewardType = 1 + random.nextInt(3);
			// These names are later passed to Material.matchMaterial, which turns a name such as
			// DIAMOND into a Material.
			final String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
			String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
			String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
			// instanceof is false for a null killer, so deaths caused by the environment or by
			// other mobs give nothing.
			if (killer instanceof Player)
			{
				// The switch check and the draw run for every death, and only here are
				// non-endermite deaths dropped.
				if (entity.getType().equals(EntityType.ENDERMITE))
				{
					if (rewardType == 1)
					{					
						// getInt gives the stack size, while %amount% is filled from the same key
						// with getString, so a setting of 5 shows as 5 in text and gives a stack
						// of 5.
						final int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
						
						if((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))
						{
							// This inner test decides whether a message is sent: the text must
							// differ from all three off values, false, an empty string and [].
							// Message, Command, Give.Material and Give.Amount must all be set for
							// the slot, because their values are dereferenced directly.
							if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))
							{
								// With Give.Material set to false the slot gives no item, so
								// %item% and %amount% are replaced with nothing rather than left
								// in the text.
								if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
								{
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
								}
								else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
								{
									// Placeholders are filled before underscores become spaces, so
									// a killer named Some_Player and a material DIAMOND_SWORD
									// appear as Some Player and DIAMOND SWORD in chat.
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
								}
							}
						}

						if  ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")))
						{
							if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
							{
								// An item is added only when neither Material nor Amount is the
								// string false; if the inventory is full, whatever addItem cannot
								// store is returned by it and not handled here.
								if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))
								{
									killer.getInventory().addItem(new ItemStack (Material.matchMaterial(Reward1), amount1));
								}
							}
						}
					
						if((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")))
						{
							// Uses the same three off values as the message check.
							if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")))
							{
								// runTask moves dispatch to the server's main thread on the next
								// tick, after the death event has finished, and the command text
								// is read from the config when the task runs, not at the moment of
								// the kill.
								new BukkitRunnable()
								{
									@Override
									public void run()
									{
										// The command runs as the console, with full permissions,
										// after the same placeholder substitution as the message.
										// Underscores are kept, and %mob% takes a name tag as
										// one word of letters and digits.
										Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
									}
								}.runTask(plugin);
							}
						}
						
						// Logs the drawn slot only when Debug is true, and the empty else branch
						// does nothing.
						if (plugin.getConfig().getBoolean("Debug") == true)
						{
							plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
						}
						else if (plugin.getConfig().getBoolean("Debug") == false)
						{
						}
					}
					else if (rewardType == 2)
					{
						// Slot 2 follows the same steps as slot 1, message, item and then
						// scheduled command, all under OnMonsterDeath.Reward.2.
						final int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
						
						if((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")))
						{
							if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")))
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
						}
						
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")))
						{
							if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))
							{
								if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))
								{
									// Reward2 was read before the branch from the same
									// Give.Material key that is tested just above.
									killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));
								}
							}
						}
						
						if((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")))
						{
							if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")))
							{
								new BukkitRunnable()
								{
									@Override
									public void run()
									{
										// %item% and %amount% are always filled from config here,
										// so with Give.Material set to false the command receives
										// the literal word false in place of %item%.
										Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
									}
								}.runTask(plugin);
							}
						}
							
						if (plugin.getConfig().getBoolean("Debug") == true)
						{
							// Logged only when Debug is true, with the slot number written into
							// the text.
							plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
						}
						else if (plugin.getConfig().getBoolean("Debug") == false)
						{
						}
					}
					else if (rewardType == 3)
					{
						// Slot 3 repeats the same steps with keys under OnMonsterDeath.Reward.3.
						final int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
						
						if((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")))
						{
							if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")))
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
						}
						
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")))
						{
							if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))
							{
								if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))
								{
									// Reward3 and amount3 come from the Give.Material and
									// Give.Amount keys of slot 3, read earlier in this pass.
									killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));
								}
							}
						}
						
						if((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")))
						{
							if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")))
							{
								new BukkitRunnable()
								{
									@Override
									public void run()
									{
										// Like slots 1 and 2, this command is read and dispatched
										// by the console one tick after the kill.
										Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
									}
								}.runTask(plugin);
							}
						}
							
						// Logged only when Debug is true, with the slot number written into the
						// text.
						if (plugin.getConfig().getBoolean("Debug") == true)
						{
							plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
						}
						else if (plugin.getConfig().getBoolean("Debug") == false)
						{
						}
					}
					else if (plugin.getConfig().getBoolean("Mobs.Endermite") == false)
					{
					}
				}
			}
		// Leaves the handler after one pass, which also ends the while loop.
		return;
		}
	}
}
