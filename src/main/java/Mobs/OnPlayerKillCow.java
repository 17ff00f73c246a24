/*
 * Pays out one of three configurable rewards, picked at random, when a player kills a cow, but
 * only while the Mobs.Cow config flag is true. For each death event the listener checks the flag
 * and confirms a player killer and a cow victim. It then rolls a tier from 1 to 3 and, for that
 * tier, sends a chat message, adds an item stack and schedules a console command, each gated by
 * its own config values. Every setting is read from the loaded plugin config on each event, so a
 * reloaded config applies from the next kill onward.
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
 * Bukkit listener that reacts to entity deaths; it holds no state of its own apart from the plugin
 * reference.
 */
public class OnPlayerKillCow implements Listener {

	/**
	 * Plugin used for every config lookup, for the debug logger and as the owner of the scheduled
	 * command tasks.
	 */
	public Main plugin;

	/**
	 * Only stores the plugin; all config values are fetched later, inside each event, rather than
	 * cached here.
	 */
	public OnPlayerKillCow(Main instance) {
		this.plugin = instance;
	}

	/**
	 * Called for every entity death on the server, not just cows, so the flag, killer and
	 * entity-type checks below filter out most events.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent e) {

		// A false or missing Mobs.Cow value skips all reward handling for this event.
		if (plugin.getConfig().getBoolean("Mobs.Cow")) {

			// Declared final because the scheduled command tasks below capture it and read its
			// name when they run.
			final LivingEntity entity = e.getEntity();
			// getKiller is null unless a player dealt the kill.
			final Player killer = e.getEntity().getKiller();
			// A fresh Random is created per event; the roll below takes one value from it.
			Random random = new Random();
			// With the counter starting and ending at 1, the body runs once per death event, so
			// one tier is rolled per kill.
			for (int counter = 1; counter <= 1; counter++) {
				// nextInt(3) yields 0, 1 or 2, so rewardType is 1, 2 or 3 with equal chance.
				int rewardType = 1 + random.nextInt(3);
				// These three material names are read for every event, whichever tier is rolled;
				// each tier uses only its own value when building the item stack.
				String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
				String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
				String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
				// A null killer fails instanceof, so deaths not caused by a player give nothing,
				// and a player kill of any other mob type is ignored here too.
				if ((killer instanceof Player) && (entity.getType().equals(EntityType.COW))) {

					if (rewardType == 1) {

						// getInt returns 0 when the key is absent, while the message and command
						// below insert the raw string under the same key.
						final int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");

						// The condition works out to: the message is none of "false", "" or "[]".
						// Only then is a chat message sent.
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")
								|| !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")
								|| !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))
								&& (!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")
										|| plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")
										|| plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))) {

							// When the material is "false", %item% and %amount% are replaced with
							// empty text, so a template like "Got %amount% %item%" becomes "Got
							// ".
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {

								killer.sendMessage(Colors.chat(plugin.getConfig()
										.getString("OnMonsterDeath.Reward.1.Message")
										.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()) // dodawanie
																														// parametrow
										.replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));

							} else {

								// The final replaceAll("_", " ") runs on the finished message, so
								// a material such as DIAMOND_BLOCK is shown as "DIAMOND BLOCK". An
								// underscore in the player name is also turned into a space.
								if (!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))) {

									killer.sendMessage(Colors
											.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
													.replaceAll("%player%", killer.getName())
													.replace("%mob%", entity.getName()) // dodawanie parametrow
													.replaceAll("%item%", plugin.getConfig()
															.getString("OnMonsterDeath.Reward.1.Give.Material"))
													.replaceAll("%amount%", plugin.getConfig()
															.getString("OnMonsterDeath.Reward.1.Give.Amount"))
													.replaceAll("_", " ")));

								}

							}

						}

						// This reduces to: neither the material nor the amount is "false". Setting
						// either one to "false" turns off the item but leaves the message and
						// command on.
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")
								|| !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))
								&& (!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")
										.equals("false")
										|| plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")
												.equals("false")))) {

							// matchMaterial looks up Reward1 by name; addItem places the stack
							// into free inventory slots.
							killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount1));

						}

						// The same "false", "" or "[]" rule as for the message decides whether a
						// command is dispatched.
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")
								|| !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")
								|| !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))
								&& (!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")
										|| plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")
										|| plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command")
												.equals("[]")))) {

							// runTask runs the command on the main server thread on a later tick,
							// after this handler has returned, so the command is not issued from
							// within the death event.
							new BukkitRunnable() {

								@Override
								public void run() {
									// The command runs as the console. It keeps underscores,
									// unlike the chat message, and %mob% goes through
									// commandArgument so a mob name with spaces stays a single
									// argument.
									Bukkit.getServer().dispatchCommand(
											Bukkit.getServer().getConsoleSender(), Colors
													.chat(plugin.getConfig()
															.getString("OnMonsterDeath.Reward.1.Command")
															.replaceAll("%player%", killer.getName())
															.replaceAll("%item%", plugin.getConfig()
																	.getString("OnMonsterDeath.Reward.1.Give.Material"))
															.replaceAll("%amount%", plugin.getConfig()
																	.getString("OnMonsterDeath.Reward.1.Give.Amount"))
															.replace("%mob%", commandArgument(entity.getName()))));
								}
							}.runTask(this.plugin);

						}

						// Debug logging records which tier was paid. It does not check whether the
						// message, item or command steps were actually enabled.
						if (plugin.getConfig().getBoolean("Debug")) {
							plugin.getLogger().info(killer.getName() + " kill " + entity.getName()
									+ " and get reward type 1");
						} else if (plugin.getConfig().getBoolean("Debug")) {
						}

					} else if (rewardType == 2) {

						// Tier 2 repeats the tier 1 steps in the same order (message, item,
						// command, debug log), reading every value from the
						// OnMonsterDeath.Reward.2 keys.
						final int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");

						// Sends the message only when it is none of "false", "" or "[]".
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")
								|| !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")
								|| !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))
								&& (!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")
										|| plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")
										|| plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")))) {

							if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {

								killer.sendMessage(Colors.chat(plugin.getConfig()
										.getString("OnMonsterDeath.Reward.2.Message")
										.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()) // dodawanie
																														// parametrow
										.replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));

							} else {

								if (!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))) {

									killer.sendMessage(Colors
											.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
													.replaceAll("%player%", killer.getName())
													.replace("%mob%", entity.getName()) // dodawanie parametrow
													.replaceAll("%item%", plugin.getConfig()
															.getString("OnMonsterDeath.Reward.2.Give.Material"))
													.replaceAll("%amount%", plugin.getConfig()
															.getString("OnMonsterDeath.Reward.2.Give.Amount"))
													.replaceAll("_", " ")));

								}

							}

						}

						// Gives the item only when neither the tier 2 material nor the amount is
						// "false".
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")
								|| !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))
								&& (!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")
										.equals("false")
										|| plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")
												.equals("false")))) {

							// Uses Reward2, which was read from the same material key checked
							// above.
							killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));

						}

						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")
								|| !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")
								|| !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))
								&& (!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")
										|| plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")
										|| plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command")
												.equals("[]")))) {

							// Tier 2 command, deferred with runTask so it is dispatched on a later
							// server tick.
							new BukkitRunnable() {

								@Override
								public void run() {
									Bukkit.getServer().dispatchCommand(
											Bukkit.getServer().getConsoleSender(), Colors
													.chat(plugin.getConfig()
															.getString("OnMonsterDeath.Reward.2.Command")
															.replaceAll("%player%", killer.getName())
															.replaceAll("%item%", plugin.getConfig()
																	.getString("OnMonsterDeath.Reward.2.Give.Material"))
															.replaceAll("%amount%", plugin.getConfig()
																	.getString("OnMonsterDeath.Reward.2.Give.Amount"))
															.replace("%mob%", commandArgument(entity.getName()))));
								}
							}.runTask(this.plugin);

						}

						if (plugin.getConfig().getBoolean("Debug")) {
							plugin.getLogger().info(killer.getName() + " kill " + entity.getName()
									+ " and get reward type 2");
						} else if (plugin.getConfig().getBoolean("Debug")) {
						}

					} else if (rewardType == 3) {

						// Tier 3 follows the same sequence as tiers 1 and 2, using the
						// OnMonsterDeath.Reward.3 keys.
						final int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");

						// Sends the message only when it is none of "false", "" or "[]".
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")
								|| !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")
								|| !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))
								&& (!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")
										|| plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")
										|| plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")))) {

							if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {

								killer.sendMessage(Colors.chat(plugin.getConfig()
										.getString("OnMonsterDeath.Reward.3.Message")
										.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()) // dodawanie
																														// parametrow
										.replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));

							} else {

								if (!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))) {

									killer.sendMessage(Colors
											.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
													.replaceAll("%player%", killer.getName())
													.replace("%mob%", entity.getName()) // dodawanie parametrow
													.replaceAll("%item%", plugin.getConfig()
															.getString("OnMonsterDeath.Reward.3.Give.Material"))
													.replaceAll("%amount%", plugin.getConfig()
															.getString("OnMonsterDeath.Reward.3.Give.Amount"))
													.replaceAll("_", " ")));

								}

							}

						}

						// Gives the item only when neither the tier 3 material nor the amount is
						// "false".
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")
								|| !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))
								&& (!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")
										.equals("false")
										|| plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")
												.equals("false")))) {

							// Uses Reward3, which was read from the same material key checked
							// above.
							killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));

						}

						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")
								|| !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")
								|| !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))
								&& (!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")
										|| plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")
										|| plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command")
												.equals("[]")))) {

							// Tier 3 command, deferred with runTask so it is dispatched on a later
							// server tick.
							new BukkitRunnable() {

								@Override
								public void run() {
									Bukkit.getServer().dispatchCommand(
											Bukkit.getServer().getConsoleSender(), Colors
													.chat(plugin.getConfig()
															.getString("OnMonsterDeath.Reward.3.Command")
															.replaceAll("%player%", killer.getName())
															.replaceAll("%item%", plugin.getConfig()
																	.getString("OnMonsterDeath.Reward.3.Give.Material"))
															.replaceAll("%amount%", plugin.getConfig()
																	.getString("OnMonsterDeath.Reward.3.Give.Amount"))
															.replace("%mob%", commandArgument(entity.getName()))));
								}
							}.runTask(this.plugin);

						}

						// Logs the tier 3 payout when the Debug key is true.
						if (plugin.getConfig().getBoolean("Debug")) {
							plugin.getLogger().info(killer.getName() + " kill " + entity.getName()
									+ " and get reward type 3");
						} else if (plugin.getConfig().getBoolean("Debug")) {
						}

					} else {
						plugin.getConfig().getBoolean("Mobs.Cow");
					}

				}

			}

		}

	}

	/**
	 * Formats a value for use as a single command argument: a null input becomes an empty string,
	 * and every run of whitespace is removed.
	 */
	private static String commandArgument(String value) {
		// The regex \s+ matches spaces, tabs and newlines, so "Big  Cow" becomes "BigCow".
		return value == null ? "" : value.replaceAll("\\s+", "");
	}

}
