/*
 * Gives a player who kills a parrot one of three configured rewards, picked at random, but only
 * while the Mobs.Parrot config flag is on. On each EntityDeathEvent the handler picks a reward
 * slot from 1 to 3. For that slot it sends the killer a chat message, adds an item stack to their
 * inventory and schedules a console command, and its own config values can switch each of these
 * steps off. Every setting is read from the plugin's in-memory config when it is used, so a
 * changed config applies from the next kill. With Debug on, the chosen slot is logged.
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
 * Keeps no state besides the plugin reference, so every decision comes from the config at the time
 * of the event.
 */
public class OnPlayerKillParrot implements Listener {

	/**
	 * Gives access to the config and logger, and owns the scheduled command tasks. The constructor
	 * sets it once.
	 */
	public Main plugin;

	/**
	 * Stores the plugin passed in. The listener needs it before any event arrives, because every
	 * handler call reads plugin.getConfig().
	 */
	public OnPlayerKillParrot(Main instance) {

		plugin = instance;
	}

	/**
	 * Receives every entity death, not only parrots, so the parrot check inside has to filter out
	 * other mobs. A death with no killing player passes through with no effect.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent e) {

		// Master switch: when Mobs.Parrot is false or missing (getBoolean reads a missing key as
		// false), nothing below runs.
		if (plugin.getConfig().getBoolean("Mobs.Parrot") == true) {

			LivingEntity entity = e.getEntity();

			// getKiller is null when no player caused the death, and the instanceof test below
			// turns that into a skip.
			Player killer = e.getEntity().getKiller();


			// A new Random is made for each death and is used only to pick the reward slot.
			Random random = new Random();

			// The loop body runs once: counter starts at 1 and passes the test, then becomes 2
			// after the body, so the test fails.
			int counter = 1;
			while (counter <= 1) {

				// nextInt(3) yields 0 to 2, so rewardType is 1, 2 or 3 with equal odds, and each kill
				// picks exactly one of the three reward slots.
				int rewardType = 1 + random.nextInt(3);

				// All three material names are read before the killer and mob type are checked.
				// Only the one that matches rewardType is later passed to Material.matchMaterial.
				String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");

				String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");

				String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");

				// Fails for a null killer, so kills by other mobs, fire or falling give no reward.
				if (killer instanceof Player) {
					// Only a parrot kill goes on. Any other mob leaves the method after the loop
					// with no message, item or command.
					if (entity.getType().equals(EntityType.PARROT)) {

						// The three slot branches do the same steps in the same order (message,
						// item, command, debug log) and differ only in the slot number in their
						// keys, so a change to one should be mirrored in the others.
						if (rewardType == 1) {

							// getInt supplies the ItemStack amount, while the message and command
							// use the raw string of the same key. For example, Amount: 5 gives 5
							// items and prints "5".
							int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");

							// A message of "false", "" or "[]" turns chat output off for this
							// slot. Any other value falls into the else branch, whose condition
							// holds for every string that reaches it.
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")
									|| plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")
									|| plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {

							} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")
									|| !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")
									|| !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {

								// When the material is "false", %item% and %amount% become empty.
								// For example, "Got %amount% %item%" becomes "Got  " with the
								// spaces left in.
								if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {

									killer.sendMessage(
											Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%",
													killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));

								} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {

									// After substitution, every underscore in the whole message
									// becomes a space before Colors.chat runs. So the material
									// DIAMOND_SWORD shows as "DIAMOND SWORD", and a player name
									// with underscores is changed too.
									killer.sendMessage(
											Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%",
													killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));

								}

							}

							// The item is skipped when either Material or Amount is the string
							// "false". Otherwise a stack is built from the name stored in Reward1
							// and the int amount.
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")
									|| plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {

							} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")
									|| !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {

								// matchMaterial resolves the configured name to a Material without
								// regard to case, so "diamond" and "DIAMOND" both give DIAMOND.
								killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1), amount1) });

							}

							// Uses the same three off values as the message: "false", "" or "[]"
							// disables the command for this slot.
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")
									|| plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")
									|| plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {

							} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")
									|| !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")
									|| !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {

								// runTask runs the command as the console on the main server
								// thread at the next tick, after this handler has returned. The
								// command keys are read again at that moment, and killer and
								// entity are the captured locals.
								new BukkitRunnable() {

									@Override
									public void run() {

										// Placeholders are filled in before Colors.chat, %mob%
										// with a name tag as one word of letters and digits, and
										// underscores in command or material names are kept.
										Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
												Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%",
														killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));

									}

								}.runTask(plugin);

							}

							// With Debug true, logs the killer, the mob and the chosen slot at
							// info level. Otherwise nothing is logged.
							if (plugin.getConfig().getBoolean("Debug") == true) {

								plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");

							} else if (plugin.getConfig().getBoolean("Debug") == false) {

							}

						} else if (rewardType == 2) {

							// Slot 2 repeats the slot 1 steps, with keys under
							// OnMonsterDeath.Reward.2 and the material stored in Reward2.
							int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");

							if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")
									|| plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")
									|| plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {

							} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")
									|| !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")
									|| !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {

								if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {

									killer.sendMessage(
											Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%",
													killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));

								} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {

									killer.sendMessage(
											Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%",
													killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));

								}

							}

							if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")
									|| plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {

							} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")
									|| !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {

								// Message, item and command are independent. For example, Message
								// "false" with Material IRON_INGOT and Amount 2 still gives two
								// ingots, just with no chat line.
								killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward2), amount2) });

							}

							if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")
									|| plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")
									|| plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {

							} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")
									|| !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")
									|| !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {

								new BukkitRunnable() {

									@Override
									public void run() {

										// The %mob% text comes from the shared helper in
										// OnPlayerKillSkeleton_Horse rather than from
										// entity.getName as in the chat message, so chat and
										// command can show the same mob differently.
										Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
												Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%",
														killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));

									}

								}.runTask(plugin);

							}

							if (plugin.getConfig().getBoolean("Debug") == true) {

								plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");

							} else if (plugin.getConfig().getBoolean("Debug") == false) {

							}

						} else if (rewardType == 3) {

							// Slot 3 follows the same steps with keys under
							// OnMonsterDeath.Reward.3 and the material stored in Reward3.
							int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");

							if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")
									|| plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")
									|| plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {

							} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")
									|| !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")
									|| !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {

								if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {

									killer.sendMessage(
											Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%",
													killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));

								} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {

									killer.sendMessage(
											Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%",
													killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));

								}

							}

							if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")
									|| plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {

							} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")
									|| !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {

								// amount3 comes from getInt, so an Amount that is not a whole
								// number gives 0 here, while the message and command still show
								// the raw text.
								killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward3), amount3) });

							}

							if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")
									|| plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")
									|| plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {

							} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")
									|| !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")
									|| !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {

								new BukkitRunnable() {

									@Override
									public void run() {

										Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
												Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%",
														killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));

									}

								}.runTask(plugin);

							}

							if (plugin.getConfig().getBoolean("Debug") == true) {

								plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");

							} else if (plugin.getConfig().getBoolean("Debug") == false) {

							}

						} else {

							// rewardType is always 1 to 3, so this branch is never reached.
							if (plugin.getConfig().getBoolean("Mobs.Parrot") == true) {

							} else if (plugin.getConfig().getBoolean("Mobs.Parrot") == false) {

							}

						}

					}

				}

				counter++;
			}

		} else if (plugin.getConfig().getBoolean("Mobs.Parrot") == false) {

			// Ends the handler when the flag is off. It is reached only through the else-if, whose
			// test is the opposite of the outer one.
			return;
		}

	}

}
