/*
 * Rewards a player who kills a skeleton by drawing one of three reward slots under
 * OnMonsterDeath.Reward and applying that slot's chat message, item grant and console command, in
 * that order. Every setting is read from the plugin configuration while the death event is
 * handled, and the whole handler is gated by the Mobs.Skeleton switch. Within a slot the three
 * steps are independent: the value "false" turns a step off, and messages and commands are also
 * off when empty or "[]". Commands run later in a scheduled task, which reads the command text
 * from the config again when it runs.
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

public class OnPlayerKillSkeleton implements Listener {
	/**
	 * Set once by the constructor; the handler and its scheduled tasks use it for the config, the
	 * logger and as the owner passed to runTask.
	 */
	public Main plugin;
	public OnPlayerKillSkeleton(Main instance) {
		this.plugin = instance;
	}
	/**
	 * Called for every entity death, so the config switch is tested first and the player-killer
	 * and skeleton tests come later inside the loop; getBoolean yields false for a missing
	 * Mobs.Skeleton key, which also ends the handler.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent e) {
		if (!plugin.getConfig().getBoolean("Mobs.Skeleton")) {
			return;
		}
		final LivingEntity entity = e.getEntity();
		// killer and p hold the same getKiller() result, which is null when no player made the
		// kill. Both are final so the anonymous runnables below can capture them.
		final Player killer = e.getEntity().getKiller();
		final Player p = e.getEntity().getKiller();
			    int rewardType, counter;
			    Random random = new Random();
			    // counter goes from 1 to 1, so the body, and with it one reward draw, runs once
			    // per death.
			    for (counter = 1; counter <= 1; counter++)
			    {
			      // picks one of the three configured rewards (1..3)
			      rewardType = 1 + random.nextInt(3);
			      // Material names for all three slots are read before the killer and type checks,
			      // but only the drawn slot's name is used.
			      final String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
			      final String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
			      final String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
				// instanceof is false for null, so a skeleton that dies without a player killer
				// grants nothing.
				if ((killer instanceof Player)) {
					if (entity.getType().equals(EntityType.SKELETON)) {
						if (rewardType == 1) {
					          // getInt gives 0 when Amount is not a number, while the item guard
					          // below compares the same key as a string against "false".
					          int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
							// Of the two nested tests, the inner AND decides: the message is sent
							// only when it is none of "false", empty or "[]".
							if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) 
									|| (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) 
									|| (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) {
								if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) 
										&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) 
										&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) {
									// With Material set to "false" no item is granted, so %item%
									// and %amount% are replaced by empty text instead of config
									// values.
									if ((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))) {
										String message = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message");
										killer.sendMessage(Colors.chat(message.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
									} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
										String message1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message");
										// For Material DIAMOND, Amount 2 and the message
										// "%player%_got_%amount%_%item%", a killer named Steve
										// receives "Steve got 2 DIAMOND" once underscores become
										// spaces. %amount% takes the raw config string, not the
										// getInt value, and %mob% uses the entity's own name.
										killer.sendMessage(Colors.chat(message1.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
									}
								}
							}
							// The inner AND governs here too: an item is given only when neither
							// Material nor Amount is "false".
							if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) 
									|| (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
								if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) 
										&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
									// matchMaterial turns the configured name into a Material and
									// returns null when no material matches; addItem returns
									// whatever part of the stack did not fit, and that result is
									// not used.
									p.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1), amount1) });
								}
							}
							// The command uses the same three off-values as the message: "false",
							// empty and "[]".
							if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) 
									|| (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) 
									|| (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {
								if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) 
										&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) 
										&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {
									// The command is dispatched as the console from a task queued
									// with runTask, so it runs after this handler returns. The
									// command text, material and amount are read from the config
									// again at that point. Unlike chat messages, underscores are
									// kept and %mob% comes from commandMobName.
									new BukkitRunnable() {
										@Override
										public void run() {
											// replaceAll treats the replacement as a regex
											// replacement string, so a '$' or '\' in a config
											// value can throw or be altered. %mob% takes a name
											// tag as one word of letters and digits.
											Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
										}}.runTask(plugin);
									}
								}
							// When Debug is true, the log line records the killer, the mob name
							// and the drawn slot number; with Debug false nothing is logged.
							if (plugin.getConfig().getBoolean("Debug")) {
								plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
							} else if (!plugin.getConfig().getBoolean("Debug")) {
								plugin.getConfig().getBoolean("Debug");
							}
						} else if (rewardType == 2) {
					          // Slot 2 repeats slot 1 step for step, reading only the
					          // OnMonsterDeath.Reward.2 keys.
					          int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
							if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) 
									|| (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) 
									|| (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) {
								if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) 
										&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) 
										&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) {
									// As in slot 1, a Material of "false" blanks the %item% and
									// %amount% placeholders in the message.
									if ((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))) {
										String message2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message");
										killer.sendMessage(Colors.chat(message2.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
									} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
										String message21 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message");
										killer.sendMessage(Colors.chat(message21.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
									}
								}
							}
							if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) 
									|| (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
								if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) 
										&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
									// Reward2 was read at the top of the loop, and amount2 comes
									// from getInt, so a non-numeric Amount gives a stack size of
									// 0.
									p.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward2), amount2) });
								}
							}
							if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) 
									|| (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) 
									|| (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) {
								if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) 
										&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) 
										&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) {
									// This task reads slot 2's command, material and amount when
									// it runs, not when the death happened.
									new BukkitRunnable() {
										@Override
										public void run() {
											Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
										}}.runTask(plugin);
									}
								}
							// The debug line records slot 2 for this branch.
							if (plugin.getConfig().getBoolean("Debug")) {
								plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
							} else if (!plugin.getConfig().getBoolean("Debug")) {
								plugin.getConfig().getBoolean("Debug");
							}
						} else if (rewardType == 3) {
					          // Slot 3 follows the same message, item and command order using the
					          // OnMonsterDeath.Reward.3 keys.
					          int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
							if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) 
									|| (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) 
									|| (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) {
								if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) 
										&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) 
										&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) {
									if ((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))) {
										String message3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message");
										killer.sendMessage(Colors.chat(message3.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
									} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
										String message31 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message");
										killer.sendMessage(Colors.chat(message31.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
									}
								}
							}
							if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) 
									|| (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
								if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) 
										&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
									// Reward3 and amount3 supply the stack; nothing is added
									// unless both Material and Amount differ from "false".
									p.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward3), amount3) });
								}
							}
							if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) 
									|| (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) 
									|| (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) {
								if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) 
										&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) 
										&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) {
									// As in the other slots, the command runs as the console on a
									// later task and reads slot 3's keys again at that time.
									new BukkitRunnable() {
										@Override
										public void run() {
											Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
										}}.runTask(plugin);
									}
								}
							if (plugin.getConfig().getBoolean("Debug")) {
								// The debug line records slot 3 for this branch.
								plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
							} else if (!plugin.getConfig().getBoolean("Debug")) {
								plugin.getConfig().getBoolean("Debug");
							}
						} else {
							if (!plugin.getConfig().getBoolean("Mobs.Skeleton")) {
							}
						}
					}
				}
			}
		}
	}
