/*
 * Rewards a player who kills a villager with one of three configured rewards, chosen at random on
 * each death. The death handler exits when the Mobs.Villager switch is off. It then picks a number
 * from one to three, and acts only if a player made the kill and the dead entity is a villager.
 * Each of the three branches runs the same steps with its own OnMonsterDeath.Reward.N keys: a chat
 * message with placeholders filled in, an item stack added to the killer's inventory, a console
 * command run on the next tick, and a debug log line. Settings are read from the plugin's
 * configuration again on every death, so no state is kept between events.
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
 * Must be registered as a listener with the plugin's event system before onDeath receives any
 * deaths.
 */
public class OnPlayerKillVillager implements Listener {

	/**
	 * Gives access to the configuration, logger and scheduler that every step of onDeath uses.
	 */
	public Main plugin;

	public OnPlayerKillVillager(Main instance) {
		plugin = instance;
	}

	/**
	 * Fires for every living entity's death, not only villagers, so the type and killer checks
	 * below do the filtering.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent e) {
		// This switch is checked first, so when it is off no other config key is read.
		if (!plugin.getConfig().getBoolean("Mobs.Villager"))
			return;
		LivingEntity entity = e.getEntity();
		// getKiller returns null when no player caused the death; the instanceof test below is
		// false for null, so such deaths give nothing.
		Player killer = e.getEntity().getKiller();

		// A new Random is made on every death; the only value drawn from it picks the reward.
		Random random = new Random();

		// The counter runs from 1 to 1, so the body runs exactly once and each kill yields at most
		// one reward.
		for (int counter = 1; counter <= 1; counter++) {
			// nextInt(3) yields 0 to 2, so rewardType is 1, 2 or 3 with equal odds; the branch for each
			// reward must match this range.
			int rewardType = 1 + random.nextInt(3);

			// All three material names are read on each pass, but each branch uses only its own,
			// for the item it gives.
			String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
			String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
			String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");

			// Both tests are made after the reward is drawn, so a non-villager death draws a
			// number and then does nothing.
			if ((killer instanceof Player) && (entity.getType().equals(EntityType.VILLAGER))) {
				if (rewardType == 1) {
					// getInt gives the numeric stack size for the item, while the message and
					// command insert the raw Amount string from the same key.
					int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");

					if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) || 
							(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) || 
							((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))) {
						
						// Any of the three values "false", "" or "[]" turns the message off; any
						// other text is sent.
						if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false"))) && 
								(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) && 
								(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) {
							// With Material set to "false" no item is given below, so %item% and
							// %amount% are blanked. For example, "%player% got %amount% %item%"
							// becomes "Steve got" followed by two spaces for a killer named Steve.
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
										.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
										.replaceAll("%item%", "").replaceAll("%amount%", "")
										.replaceAll("_", " ")));
							} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
								// The underscore swap runs last, so it also changes the inserted
								// values: Material DIAMOND_SWORD shows as "DIAMOND SWORD", and any
								// underscore in the player's name becomes a space.
								killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
										.replaceAll("%player%", killer.getName())
										.replace("%mob%", entity.getName())
										.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
										.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))
										.replaceAll("_", " ")));
							}
						}
					}
					if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) || 
							(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
						// The item is given only when neither the Material string nor the Amount
						// string is "false".
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) && 
								(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
							// matchMaterial looks the material up by the name in the config. For
							// example, Material "DIAMOND" with Amount 3 adds one stack of three
							// diamonds.
							killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1), amount1) });
						}
					}

					if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) || 
							(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) || 
							(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {
						// As with the message, "false", "" or "[]" turns the command off.
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) && 
								(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) && 
								(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {
							// runTask runs the command on the main server thread on the next tick,
							// after this event handler has returned.
							new BukkitRunnable() {
								@Override
								public void run() {
									// Runs as the console, so the command has full permissions;
									// placeholders are replaced as in the message, but a name tag as
									// one word of letters and digits and with underscores kept, and
									// killer and entity are captured from this
									// event.
									Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors
											.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command")
													.replaceAll("%player%", killer.getName())
													.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
													.replaceAll("%item%",
															plugin.getConfig()
																	.getString("OnMonsterDeath.Reward.1.Give.Material"))
													.replaceAll("%amount%",
															plugin.getConfig()
																	.getString("OnMonsterDeath.Reward.1.Give.Amount"))));
								}
							}.runTask(plugin);
						}
					}
					// Logs the killer, the entity's name and which of the three rewards was given,
					// only while Debug is on.
					if (plugin.getConfig().getBoolean("Debug")) {
						plugin.getLogger().info(
								String.valueOf(killer.getName()) + " kill " + entity.getName() + " and get reward type 1");
					} else if (plugin.getConfig().getBoolean("Debug")) {
					}
				} else if (rewardType == 2) {
					// Same steps as reward 1, driven by the OnMonsterDeath.Reward.2 keys.
					int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");

					if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) || 
							(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) || 
							(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) {
						// A message of "false", "" or "[]" sends nothing.
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) && 
								(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) && 
								(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) {
							// With no material, the item and amount placeholders are blanked,
							// since no item is given.
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
										.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
										.replaceAll("%item%", "").replaceAll("%amount%", "")
										.replaceAll("_", " ")));
							} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
								killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
										.replaceAll("%player%", killer.getName())
										.replace("%mob%", entity.getName())
										.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
										.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))
										.replaceAll("_", " ")));
							}
						}
					}
					if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) || 
							(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
						// Both the Material and the Amount strings must be something other than
						// "false" for an item to be added.
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) && 
								(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
							// The stack uses Reward2 as the material name and amount2 as the count
							// read by getInt.
							killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward2), amount2) });
						}
					}

					if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) || 
							(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) || 
							(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) {
						// "false", "" or "[]" turns the command off.
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) &&
								(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) && 
								(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) {
							new BukkitRunnable() {
								@Override
								public void run() {
									// Unlike the chat message, the command keeps underscores, so a
									// material such as DIAMOND_SWORD reaches the command
									// unchanged.
									Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors
											.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command")
													.replaceAll("%player%", killer.getName())
													.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
													.replaceAll("%item%",
															plugin.getConfig()
																	.getString("OnMonsterDeath.Reward.2.Give.Material"))
													.replaceAll("%amount%",
															plugin.getConfig()
																	.getString("OnMonsterDeath.Reward.2.Give.Amount"))));
								}
							}.runTask(plugin);
						}
					}
					// Debug logging names reward type 2.
					if (plugin.getConfig().getBoolean("Debug")) {
						plugin.getLogger().info(
								String.valueOf(killer.getName()) + " kill " + entity.getName() + " and get reward type 2");
					} else if (plugin.getConfig().getBoolean("Debug")) {
					}
				} else if (rewardType == 3) {
					// Same steps as reward 1, driven by the OnMonsterDeath.Reward.3 keys;
					// rewardType cannot go above 3, so this is the last reward branch.
					int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");

					if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) || 
							(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) || 
							(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) {
						// A message of "false", "" or "[]" sends nothing.
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) && 
								(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) && 
								(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) {
							// With no material, the item and amount placeholders are blanked.
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
										.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
										.replaceAll("%item%", "").replaceAll("%amount%", "")
										.replaceAll("_", " ")));
							} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
								killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
										.replaceAll("%player%", killer.getName())
										.replace("%mob%", entity.getName())
										.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
										.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))
										.replaceAll("_", " ")));
							}
						}
					}
					if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) || 
							(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
						// An item is added only when neither the Material nor the Amount string is
						// "false".
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) &&
								(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
							// The stack uses Reward3 as the material name and amount3 as the
							// count.
							killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward3), amount3) });
						}
					}

					if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) || 
							(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) || 
							(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) {
						// "false", "" or "[]" turns the command off.
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) && 
								(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) && 
								(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) {
							new BukkitRunnable() {
								@Override
								public void run() {
									// Like rewards 1 and 2, this runs as the console on the next
									// tick, with killer and entity captured from this death.
									Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors
											.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command")
													.replaceAll("%player%", killer.getName())
													.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
													.replaceAll("%item%",
															plugin.getConfig()
																	.getString("OnMonsterDeath.Reward.3.Give.Material"))
													.replaceAll("%amount%",
															plugin.getConfig()
																	.getString("OnMonsterDeath.Reward.3.Give.Amount"))));
								}
							}.runTask(plugin);
						}
					}
					// Debug logging names reward type 3.
					if (plugin.getConfig().getBoolean("Debug")) {
						plugin.getLogger().info(
								String.valueOf(killer.getName()) + " kill " + entity.getName() + " and get reward type 3");
					} else if (plugin.getConfig().getBoolean("Debug")) {
					}
				} else if (!plugin.getConfig().getBoolean("Mobs.Villager")) {
				}
			}
		}
	}
}
