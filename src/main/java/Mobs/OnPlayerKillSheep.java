/*
 * Grants one of three configured rewards, picked at random, to a player who kills a sheep, but
 * only while the Mobs.Sheep option is on. onDeath handles every entity death and rolls a reward
 * number from 1 to 3. For that number it may send a chat message, add an item stack to the
 * killer's inventory, schedule a console command as a later server task, and write a debug line.
 * Each setting is read from the plugin configuration under OnMonsterDeath.Reward.<n>, so the three
 * branches differ only in n. commandMobName supplies the %mob% text for commands only; messages
 * use the entity's own name.
 */
package Mobs;

import Drop.Colors;
import Drop.Main;

import java.util.Locale;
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

public class OnPlayerKillSheep implements Listener {
	/**
	 * Set once by the constructor. It supplies the configuration, the logger and the owning plugin
	 * for the scheduled command tasks.
	 */
	public Main plugin;
	
	public OnPlayerKillSheep(Main instance) {
		this.plugin = instance;
	}
	
	/**
	 * Returns the entity's plain name when it has no custom name. Otherwise it builds a name from
	 * the entity type, so a custom name never reaches a console command.
	 */
	private static String commandMobName(LivingEntity entity) {
		if (entity.getCustomName() == null) {
			return entity.getName();
		}
		// For a named sheep, type SHEEP becomes "sheep" and then "Sheep". A two-word type such as
		// MUSHROOM_COW would become "Mushroom cow", since only the first letter is raised.
		String type = entity.getType().name().toLowerCase(Locale.ROOT).replace('_', ' ');
		return Character.toUpperCase(type.charAt(0)) + type.substring(1);
	}
	
	/**
	 * Runs for the death of every living entity, not only sheep; the type filter comes later.
	 */
	@EventHandler
	public void onDeath(final EntityDeathEvent e) {
			// The Mobs.Sheep switch is checked before anything else, so with it off the handler
			// does nothing for any death.
			if (plugin.getConfig().getBoolean("Mobs.Sheep")  == true) {
		// entity and killer are final because the scheduled command tasks below capture them.
		final LivingEntity entity = e.getEntity();
		// getKiller is null for deaths not caused by a player. The instanceof check below rejects
		// that, and every later use of killer sits behind that check.
		final Player killer = e.getEntity().getKiller();
		
		// A new Random is made for each death, and rewardType below is drawn from it once.
		Random random = new Random();
		// The loop body runs exactly once.
		for (int i = 1; i <= 1; i++) {
			// picks one of the three configured rewards at random
			int rewardType = 1 + random.nextInt(3);
			// All three material names are read on every death, before the killer and type checks,
			// though only the one matching rewardType is used.
			String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
			String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
			String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
			
			// Only a player's kill of a sheep earns a reward. Any other death falls through with
			// nothing sent, given or logged.
			if (killer instanceof Player && entity.getType().equals(EntityType.SHEEP)) {
				if (rewardType == 1) {
					// The amount is read as an int for the item stack. Messages and commands below
					// insert the raw Amount string instead.
					int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
					// A message is sent only when Message is none of "false", an empty string or
					// "[]". Message, Give.Material, Give.Amount and Command are each dereferenced
					// straight after getString, so all of them must be set for the chosen reward.
					if ((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals((String)"false") == false) &&
							(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals((String)"") == false) &&
							(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals((String)"[]") == false)) {
							// With Material set to "false" the reward gives no item, so %item% and
							// %amount% are blanked rather than filled.
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals((String)"false")) {
								killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
						} else {
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals((String)"false") == false) {
								// replaceAll("_", " ") runs last over the whole text, so
								// underscores in both the material and the player's name become
								// spaces. For example, Material DIAMOND_SWORD with Amount 2 shows
								// "DIAMOND SWORD" and "2" in place of %item% and %amount%.
								killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
								}
						}
					}

						// The item is added only when both Material and Amount differ from
						// "false". The inner AND decides, since the outer OR lets through any case
						// where either one is set.
						if ((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals((String)"false") == false)
								|| (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals((String)"false")
								== false)) {
							if ((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals((String)"false") == false) &&
									(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals((String)"false") == 
									false)) {
								// Material.matchMaterial turns the configured name into a
								// Material, and addItem puts the stack into the killer's
								// inventory.
								killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount1));
						}
					} 
							// Of the two command checks, the inner one decides: the command runs
							// only when Command is none of "false", empty or "[]".
							if ((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals((String)"false") == false) ||
									(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals((String)"") == false) ||
									(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals((String)"[]") == 
									false)) {
								if ((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals((String)"false") == false) &&
										(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals((String)"") == false) &&
										(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals((String)"[]") == 
										false)) {
									// runTask on the plugin schedules the command instead of
									// dispatching it at once, so it runs as a later server task
									// after this handler returns.
									new BukkitRunnable() {
										
										@Override
										public void run() {
										// Runs as the console sender, so the command is not bound
										// by the killer's permissions. Config values are read
										// again when the task runs, and no underscores are
										// replaced here. So "give %player% %item% %amount%" with
										// Steve, DIAMOND_SWORD and 2 becomes "give Steve
										// DIAMOND_SWORD 2", and %mob% comes from commandMobName.
										Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
												Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command")
														.replaceAll("%player%", killer.getName())
														.replaceAll("%mob%", commandMobName(entity))
														.replaceAll("%item%",
																plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
														.replaceAll("%amount%",
																plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
								}
									}.runTask(plugin);
							}
						}
							// With Debug on, logs the killer, the entity's name and the reward
							// number to the plugin logger.
							if (plugin.getConfig().getBoolean("Debug") == true) {
								plugin.getLogger().info(killer.getName()+" kill "+entity.getName()+" and get reward"+" type 1");
							} else {
								if (plugin.getConfig().getBoolean("Debug") == true) {
								}
							}
						} else {
							// Reward 2 repeats the reward 1 steps (message, item, scheduled
							// command, debug line) with keys under OnMonsterDeath.Reward.2.
							if (rewardType == 2) {
								int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
								// The same three message exclusions as reward 1 apply.
								if ((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals((String)"false") == false) &&
										(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals((String)"") == false) &&
										(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals((String)"[]") == false)) {
										if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals((String)"false")) {
											killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
								} else {
									if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals((String)"false") == false) {
										// As for reward 1, underscores in the whole message,
										// player name included, become spaces after the
										// placeholders are filled.
										killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
										}
								}
							}

							// The item is given only when both Material and Amount under Reward.2
							// differ from "false".
							if ((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals((String)"false") == false)
									|| (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals((String)"false")
									== false)) {
								if ((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals((String)"false") == false) &&
										(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals((String)"false") == 
										false)) {
									killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));
							}
						} 
								// As with reward 1, only the inner AND check decides whether the
								// command runs.
								if ((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals((String)"false") == false) ||
										(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals((String)"") == false) ||
										(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals((String)"[]") == 
										false)) {
									if ((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals((String)"false") == false) &&
											(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals((String)"") == false) &&
											(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals((String)"[]") == 
											false)) {
										new BukkitRunnable() {
											
											@Override
											public void run() {
											// Placeholders come from the Reward.2 keys, read when
											// the task runs, and underscores are kept.
											Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
													Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command")
															.replaceAll("%player%", killer.getName())
															.replaceAll("%mob%", commandMobName(entity))
															.replaceAll("%item%",
																	plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
															.replaceAll("%amount%",
																	plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
									}
										}.runTask(plugin);
								}
							}
								if (plugin.getConfig().getBoolean("Debug") == true) {
									// Logged only with Debug on, naming reward type 2.
									plugin.getLogger().info(killer.getName()+" kill "+entity.getName()+" and get reward"+" type 2");
								} else {
									if (plugin.getConfig().getBoolean("Debug") == true) {
									}
							}
						} else {
							// Reward 3 follows the same steps with keys under
							// OnMonsterDeath.Reward.3.
							if (rewardType == 3) {
								int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
								if ((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals((String)"false") == false) &&
										(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals((String)"") == false) &&
										(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals((String)"[]") == false)) {
										if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals((String)"false")) {
											killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
									} else {
											if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals((String)"false") == false) {
										// The filled message has underscores turned into spaces,
										// as for the other rewards.
										killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
										}
								}
							}

							if ((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals((String)"false") == false)
									|| (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals((String)"false")
									== false)) {
								// Both Material and Amount under Reward.3 must differ from "false"
								// for the stack to be added.
								if ((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals((String)"false") == false) &&
										(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals((String)"false") == 
										false)) {
									killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));
							}
						} 
								if ((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals((String)"false") == false) ||
										(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals((String)"") == false) ||
										(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals((String)"[]") == 
										false)) {
									// The command runs only when Command is none of "false", empty
									// or "[]".
									if ((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals((String)"false") == false) &&
											(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals((String)"") == false) &&
											(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals((String)"[]") == 
											false)) {
										new BukkitRunnable() {
											
											@Override
											public void run() {
											// Dispatched as the console on a later server task,
											// with Reward.3 values read at that moment.
											Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
													Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command")
															.replaceAll("%player%", killer.getName())
															.replaceAll("%mob%", commandMobName(entity))
															.replaceAll("%item%",
																	plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
															.replaceAll("%amount%",
																	plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
									}
										}.runTask(plugin);
								}
							}
								if (plugin.getConfig().getBoolean("Debug") == true) {
									// Logged only with Debug on, naming reward type 3.
									plugin.getLogger().info(killer.getName()+" kill "+entity.getName()+" and get reward"+" type 3");
								} else {
									if (plugin.getConfig().getBoolean("Debug") == true) {
								}
							}
						} else {
							// This branch is never reached, because rewardType is always between 1 and
							// 3.
							if (plugin.getConfig().getBoolean("Mobs.Sheep") == false) {
								return;
								}
						}
					}
				}
			}
		}
	}
	}
}
