/*
 * Gives a random, config-driven reward when a player kills a snow golem. Each entity death reaches
 * onDeath, which checks the Mobs.Snowman switch, then requires a player killer and a SNOWMAN
 * entity before rolling one of three reward slots under OnMonsterDeath.Reward. The chosen slot can
 * send the killer a chat message, put an item stack in their inventory and schedule a console
 * command, each turned off by its own config value. The Main instance from the constructor
 * supplies the config, the logger and the scheduler owner.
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
 * Bukkit delivers every EntityDeathEvent to a registered listener, not only snow golem deaths, so
 * all filtering happens inside onDeath.
 */
public class OnPlayerKillSnow_Golem implements Listener {
	/**
	 * Set once by the constructor and used for config reads, debug logging and as the owner of the
	 * scheduled command task.
	 */
	public Main plugin; 

	public OnPlayerKillSnow_Golem(Main instance) {
		this.plugin = instance;
	}

	/**
	 * EntityDeathEvent is fired on the main server thread, so the killer's inventory can be
	 * changed directly here. The switch below is checked first, so a disabled feature costs one
	 * config lookup per death.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent e) {

		if (!plugin.getConfig().getBoolean("Mobs.Snowman")) {
			return;
		}

		LivingEntity entity = e.getEntity();
		// getKiller is null unless a player killed the entity. killer is otherwise that
		// player.
		Player killer = e.getEntity().getKiller();

		Random random = new Random();
		// The loop body runs exactly once, with counter going from 1 to 1.
		for (int counter = 1; counter <= 1; counter++) {
			// picks one of the three configured rewards at random
			int rewardType = 1 + random.nextInt(3);
			
			// All three material names are read on every pass, even for deaths that are not snow
			// golem kills. Only the one matching rewardType is used, by matchMaterial when the
			// item is given.
			String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
			String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
			String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
			
			// instanceof is false for null, so deaths with no player killer are rejected here.
			// This keeps every later call on killer from seeing null.
			if ((killer instanceof Player)  && entity.getType().equals(EntityType.SNOWMAN)) {
	
				// rewardType is 1, 2 or 3 with equal odds, matching reward slots 1 to 3.
				if (rewardType == 1) {
					
					// The amount is read as an int for the ItemStack. The message and command read
					// the same key again as a string, so %amount% shows the config text as
					// written.
					int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
					
					// The message is skipped when it is "false", empty or "[]", and the else-if
					// repeats the negated test, so any other text is sent. Each key in this slot
					// is compared with equals straight away, so it must be present in the config.
					if (plugin.getConfig().getString(	"OnMonsterDeath.Reward.1.Message").equals("false") || plugin.getConfig().getString(	"OnMonsterDeath.Reward.1.Message").equals("") || plugin.getConfig().getString(	"OnMonsterDeath.Reward.1.Message").equals("[]")) {
					} else if (!plugin.getConfig().getString(	"OnMonsterDeath.Reward.1.Message").equals("false") && !plugin.getConfig().getString(	"OnMonsterDeath.Reward.1.Message").equals("") && !plugin.getConfig().getString(	"OnMonsterDeath.Reward.1.Message").equals("[]")) {

							// With Material set to "false", the %item% and %amount% placeholders
							// are blanked rather than filled.
							if (plugin.getConfig().getString(
									"OnMonsterDeath.Reward.1.Give.Material").equals("false")) {

								// %mob% goes through replace, a literal swap, while the other
								// placeholders go through replaceAll, whose replacement text
								// treats $ and backslash specially.
								killer.sendMessage(Colors.chat(plugin.getConfig()
										.getString("OnMonsterDeath.Reward.1.Message")
										.replaceAll("%player%", killer.getName())
										.replace("%mob%", entity.getName()).replaceAll("%item%", "")
										.replaceAll("%amount%", "").replaceAll("_", " ")));
							} else if (!plugin.getConfig().getString(
									"OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
								// Underscores are replaced last, after the placeholders are
								// filled. Example: Material DIAMOND_SWORD, Amount 2 and message
								// "Got %amount% %item%" produce "Got 2 DIAMOND SWORD".
								killer.sendMessage(Colors.chat(plugin.getConfig()
										.getString("OnMonsterDeath.Reward.1.Message")
										.replaceAll("%player%", killer.getName())
										.replace("%mob%", entity.getName())
										.replaceAll("%item%", plugin.getConfig()
												.getString("OnMonsterDeath.Reward.1.Give.Material"))
										.replaceAll("%amount%", plugin.getConfig()
												.getString("OnMonsterDeath.Reward.1.Give.Amount"))
										.replaceAll("_", " ")));

							}
					}

                    // The item is given only when both Material and Amount differ from "false". If
                    // just one of them is "false", neither branch runs and nothing is given.
                    if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {

					} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
						// matchMaterial turns the configured name, such as DIAMOND, into the
						// Material used for the stack of amount1 items.
						killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount1));
					}

					// As with the message, the command is skipped when it is "false", empty or
					// "[]".
					if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || plugin
							.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {
					} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && !plugin
							.getConfig().getString(	"OnMonsterDeath.Reward.1.Command").equals("[]")) {
						// runTask defers the command to a later tick on the main thread, after
						// this handler has returned. The anonymous class can capture killer and
						// entity because they are effectively final locals.
						new BukkitRunnable() {
							@Override
							public void run() {
								// The command is sent as the console, so it runs with console
								// permissions and its placeholders are filled as in the message,
								// but a name tag as one word of letters and digits and with
								// underscores kept.
								Bukkit.getServer().dispatchCommand(
										Bukkit.getServer().getConsoleSender(),
										Colors.chat(plugin.getConfig()
												.getString("OnMonsterDeath.Reward.1.Command")
												.replaceAll("%player%", killer.getName())
												.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
												.replaceAll(
														"%item%", plugin.getConfig()
																.getString("OnMonsterDeath.Reward.1.Give.Material"))
												.replaceAll(
														"%amount%", plugin.getConfig()
																.getString("OnMonsterDeath.Reward.1.Give.Amount"))));

							}

						}.runTask(this.plugin);
					}
					
					// With Debug on, each reward logs one info line naming the killer, the mob and
					// the slot, as in "<player> kill <mob> and get reward type 1".
					if (plugin.getConfig().getBoolean("Debug")) {
						plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
					} else if (!plugin.getConfig().getBoolean("Debug")) {
					}
				} else if (rewardType == 2) {
					
					// Slot 2 repeats the steps of slot 1 (message, item, command, debug line),
					// reading only the keys under Reward.2.
					int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");

					if (plugin.getConfig().getString(	"OnMonsterDeath.Reward.2.Message").equals("false") || plugin.getConfig().getString(	"OnMonsterDeath.Reward.2.Message").equals("") || plugin.getConfig().getString(	"OnMonsterDeath.Reward.2.Message").equals("[]")) {
					} else if (!plugin.getConfig().getString(	"OnMonsterDeath.Reward.2.Message").equals("false") && !plugin.getConfig().getString(	"OnMonsterDeath.Reward.2.Message").equals("") && !plugin.getConfig().getString(	"OnMonsterDeath.Reward.2.Message").equals("[]")) {

							
							// As in slot 1, a Material of "false" blanks %item% and %amount% in
							// the message.
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {

								killer.sendMessage(Colors.chat(plugin.getConfig()
										.getString("OnMonsterDeath.Reward.2.Message")
										.replaceAll("%player%", killer.getName())
										.replace("%mob%", entity.getName()).replaceAll("%item%", "")
										.replaceAll("%amount%", "").replaceAll("_", " ")));
							} else if (!plugin.getConfig()
									.getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
								killer.sendMessage(Colors.chat(plugin.getConfig()
										.getString("OnMonsterDeath.Reward.2.Message")
										.replaceAll("%player%", killer.getName())
										.replace("%mob%", entity.getName())
										.replaceAll("%item%", plugin.getConfig()
												.getString("OnMonsterDeath.Reward.2.Give.Material"))
										.replaceAll("%amount%", plugin.getConfig()
												.getString("OnMonsterDeath.Reward.2.Give.Amount"))
										.replaceAll("_", " ")));

							}
					}

                    // The item for slot 2 is given only when neither Material nor Amount is
                    // "false".
                    if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {

					} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
						killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));
					}

					if (plugin.getConfig().getString(	"OnMonsterDeath.Reward.2.Command").equals("false") || plugin.getConfig().getString(	"OnMonsterDeath.Reward.2.Command").equals("") || plugin
							.getConfig().getString(	"OnMonsterDeath.Reward.2.Command").equals("[]")) {
					} else if (!plugin.getConfig().getString(	"OnMonsterDeath.Reward.2.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && !plugin
							.getConfig().getString(	"OnMonsterDeath.Reward.2.Command").equals("[]")) {
						// The slot 2 command is also dispatched as the console on a later tick,
						// with its underscores kept.
						new BukkitRunnable() {
							@Override
							public void run() {
								Bukkit.getServer()
										.dispatchCommand(
												Bukkit.getServer().getConsoleSender(),
												Colors.chat(plugin.getConfig()
														.getString(	"OnMonsterDeath.Reward.2.Command")
														.replaceAll(
																"%player%", killer.getName())
														.replace("%mob%",
																OnPlayerKillSkeleton_Horse.commandMobName(entity))
														.replaceAll(
																"%item%", plugin.getConfig()
																		.getString("OnMonsterDeath.Reward.2.Give.Material"))
														.replaceAll(
																"%amount%", plugin
																		.getConfig()
																		.getString("OnMonsterDeath.Reward.2.Give.Amount"))));

							}

						}.runTask(this.plugin);
					}
					
					// This debug line differs from slot 1 only in the reward number it logs.
					if (plugin.getConfig().getBoolean("Debug")) {
						plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
					} else if (!plugin.getConfig().getBoolean("Debug")) {
					}
				} else if (rewardType == 3) {
					
					// Slot 3 follows the same steps again, using the keys under Reward.3 and
					// amount3 for the stack size.
					int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
					
					if (plugin.getConfig().getString(	"OnMonsterDeath.Reward.3.Message").equals("false") || plugin.getConfig().getString(	"OnMonsterDeath.Reward.3.Message").equals("") || plugin.getConfig().getString(	"OnMonsterDeath.Reward.3.Message").equals("[]")) {
					} else if (!plugin.getConfig().getString(	"OnMonsterDeath.Reward.3.Message").equals("false") && !plugin.getConfig().getString(	"OnMonsterDeath.Reward.3.Message").equals("") && !plugin.getConfig().getString(	"OnMonsterDeath.Reward.3.Message").equals("[]")) {
						
							
							// As in the other slots, a Material of "false" means the message omits
							// the item and amount.
							if (plugin.getConfig().getString(	"OnMonsterDeath.Reward.3.Give.Material").equals("false")) {

								killer.sendMessage(Colors.chat(plugin.getConfig()
										.getString(	"OnMonsterDeath.Reward.3.Message")
										.replaceAll("%player%", killer.getName())
										.replace("%mob%", entity.getName()).replaceAll("%item%", "")
										.replaceAll("%amount%", "").replaceAll("_", " ")));
							} else if (!plugin.getConfig().getString(	"OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
								killer.sendMessage(Colors.chat(plugin.getConfig().getString(	"OnMonsterDeath.Reward.3.Message")
										.replaceAll("%player%", killer.getName())
										.replace("%mob%", entity.getName())
										.replaceAll("%item%", plugin.getConfig().getString(	"OnMonsterDeath.Reward.3.Give.Material"))
										.replaceAll("%amount%", plugin.getConfig().getString(	"OnMonsterDeath.Reward.3.Give.Amount"))
										.replaceAll("_", " ")));

							}
					}

                    // Again, the item is added only when Material and Amount are both set to
                    // something other than "false".
                    if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") && plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {

					} else if (!plugin.getConfig().getString(	"OnMonsterDeath.Reward.3.Give.Material").equals("false") && !plugin.getConfig().getString(	"OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
						killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));
					}

					if (plugin.getConfig().getString(	"OnMonsterDeath.Reward.3.Command").equals("false") || plugin.getConfig().getString(	"OnMonsterDeath.Reward.3.Command").equals("") || plugin
							.getConfig().getString(	"OnMonsterDeath.Reward.3.Command").equals("[]")) {
					} else if (!plugin.getConfig().getString(	"OnMonsterDeath.Reward.3.Command").equals("false") && !plugin.getConfig().getString(	"OnMonsterDeath.Reward.3.Command").equals("") && !plugin
							.getConfig().getString(	"OnMonsterDeath.Reward.3.Command").equals("[]")) {
						// Scheduled exactly as the other two slots, so the slot 3 command runs
						// after the event handling has finished.
						new BukkitRunnable() {
							@Override
							public void run() {
								Bukkit.getServer().dispatchCommand(
										Bukkit.getServer().getConsoleSender(),
										Colors.chat(plugin.getConfig()
												.getString(	"OnMonsterDeath.Reward.3.Command")
												.replaceAll("%player%", killer.getName())
												.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
												.replaceAll(
														"%item%", plugin.getConfig()
																.getString(	"OnMonsterDeath.Reward.3.Give.Material"))
												.replaceAll(
														"%amount%",
														plugin.getConfig().getString(	"OnMonsterDeath.Reward.3.Give.Amount"))));

							}

						}.runTask(this.plugin);
					}
					
					// Logs reward type 3 when Debug is on.
					if (plugin.getConfig().getBoolean("Debug")) {
						plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
					} else if (!plugin.getConfig().getBoolean("Debug")) {
					}
				} else if (plugin.getConfig().getBoolean("Mobs.Snowman")) {
				}
			}
		}
		// Reached after the single pass whether or not a reward was given. The event is left
		// unchanged, so the mob's normal drops and experience still apply.
		return;
	}
}
