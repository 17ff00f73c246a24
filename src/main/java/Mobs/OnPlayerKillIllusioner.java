/*
 * Rewards a player who kills an illusioner by drawing one of three reward slots from the plugin
 * config under OnMonsterDeath.Reward.N. The death handler first checks the Mobs.Illusioner switch,
 * then rolls a slot number from 1 to 3. For that slot only, it sends an optional chat message,
 * gives an optional item stack and schedules an optional console command. Every value is read from
 * the plugin's configuration on each death, so changes to the loaded config apply to the next
 * kill. The constructor must receive the plugin instance before any event arrives, because every
 * step reads the config through it.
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
 * Implements Listener so it can be registered for EntityDeathEvent. The handler receives deaths of
 * every entity type, so the illusioner filtering happens inside it.
 */
public class OnPlayerKillIllusioner implements Listener {
	
	/**
	 * Plugin instance that supplies the configuration and logger, and owns the scheduled command
	 * task.
	 */
	public Main plugin;
	
	public OnPlayerKillIllusioner(Main instance) {
		plugin = instance;
	}
	
	/**
	 * Runs for each entity death. The config switch is checked first, so a disabled setting costs
	 * only one lookup.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent e) {
		// A false or absent Mobs.Illusioner value stops here, before the random draw or any reward
		// config is read.
		if(!plugin.getConfig().getBoolean("Mobs.Illusioner")) {
			return;
		}
		final LivingEntity entity = e.getEntity();
		// getKiller is null when no player caused the death. The instanceof test below treats null
		// as not a player, so that case gets no reward.
		final Player killer = e.getEntity().getKiller();
		Random random = new Random();
		// The loop body runs a single time, so exactly one slot is drawn per kill. nextInt(3)
		// yields 0 to 2, and adding 1 maps, for example, a draw of 2 to slot 3.
		for(int i = 1; i <= 1; i++) {
			// picks one of the three configured rewards at random
			int rewardType = 1 + random.nextInt(3);
			// Material names for all three slots are read up front, but only the drawn slot's name
			// is used, when its item stack is built.
			final String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
			final String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
			final String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
			// Only a player's kill of an illusioner passes. Any other death falls through with
			// nothing done.
			if (killer instanceof Player && entity.getType().equals(EntityType.ILLUSIONER)) {
				// Slot 1 runs the message, item, command and debug steps in order, each gated on
				// its own, so a slot can, for example, send only a command.
				if (rewardType == 1) {
					// getInt parses the same Amount key that the message and command insert as raw
					// text. The int is used only as the item stack size.
					final int amount = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
					// A Message of false, empty or [] suppresses the chat line. Any other text is
					// sent.
					if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {
					} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {
						// With Material set to false there is no item to name, so %item% and
						// %amount% become empty text rather than the word false.
						if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
						} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
							// Underscores become spaces after substitution, so a material such as
							// DIAMOND_SWORD reads as DIAMOND SWORD. The same applies to
							// underscores in the player name or the message text.
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
						}
					}
					// Taken together, these nested tests give the item only when neither Material
					// nor Amount is the string false.
					if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
						if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
						} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
							} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
								// matchMaterial resolves the configured name to a Material, and
								// the stack uses the parsed amount.
								ItemStack Item = new ItemStack(Material.matchMaterial(Reward1),
										amount);
								// addItem returns whatever part of the stack does not fit in the
								// inventory. That return value is not used here.
								killer.getInventory().addItem(new ItemStack[] { Item });
							}
						}
					}
					// The net effect of this condition is that the command runs only when Command
					// is not false, empty or [].
					if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {
						(new BukkitRunnable(){
							@Override
								public void run(){
								// The config is read again inside run, so the command reflects the
								// config at dispatch time. Unlike the chat message, underscores
								// are kept, leaving material names raw for use as command
								// arguments. %mob% comes from
								// OnPlayerKillSkeleton_Horse.commandMobName rather than the
								// entity's name.
								Bukkit.getServer()
								.dispatchCommand(Bukkit.getServer().getConsoleSender(),
								Colors.chat(plugin.getConfig()
								.getString("OnMonsterDeath.Reward.1.Command")
								.replaceAll("%player%", killer.getName())
								.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
								.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
								.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
							}
						}).runTask(this.plugin);
					}
					// With Debug on, each rewarded kill logs the player, the mob and the slot
					// number.
					if (plugin.getConfig().getBoolean("Debug")) {
						plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
					} else if (!plugin.getConfig().getBoolean("Debug")) {
					}
				} else if (rewardType == 2) {
					// Slot 2 repeats slot 1's sequence, reading every key under
					// OnMonsterDeath.Reward.2.
					final int amount = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
					if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {
					} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {
						if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
						} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
						}
					}
					if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
						if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
						} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
							} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
								// Builds from Reward2, which was read before the type check.
								ItemStack Item = new ItemStack(Material.matchMaterial(Reward2),
										amount);
								killer.getInventory().addItem(new ItemStack[] { Item });
							}
						}
					}
					// Same rule as slot 1: the command is skipped for false, empty or [].
					if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {
						(new BukkitRunnable(){
							@Override
								public void run(){
								Bukkit.getServer()
								.dispatchCommand(Bukkit.getServer().getConsoleSender(),
								Colors.chat(plugin.getConfig()
								.getString("OnMonsterDeath.Reward.2.Command")
								.replaceAll("%player%", killer.getName())
								.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
								.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
								.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
							}
						}).runTask(this.plugin);
					}
					// Logs reward type 2 when Debug is true.
					if (plugin.getConfig().getBoolean("Debug")) {
						plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
					} else if (!plugin.getConfig().getBoolean("Debug")) {
					}
				} else if (rewardType == 3) {
					// Slot 3 mirrors the other slots with keys under OnMonsterDeath.Reward.3.
					// Since the roll is always 1 to 3, every passing kill is handled by one of the
					// three branches.
					final int amount = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
					if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {
					} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {
						if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
						} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
							killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
						}
					}
					if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
						if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
						} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
							} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
								// Builds from Reward3 with the parsed slot 3 amount.
								ItemStack Item = new ItemStack(Material.matchMaterial(Reward3),
										amount);
								killer.getInventory().addItem(new ItemStack[] { Item });
							}
						}
					}
					// The command is skipped when slot 3's Command is false, empty or [].
					if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {
						(new BukkitRunnable(){
							@Override
								public void run(){
								// Text is resolved when the task runs, using slot 3's Command,
								// Material and Amount keys.
								Bukkit.getServer()
								.dispatchCommand(Bukkit.getServer().getConsoleSender(),
								Colors.chat(plugin.getConfig()
								.getString("OnMonsterDeath.Reward.3.Command")
								.replaceAll("%player%", killer.getName())
								.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
								.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
								.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
							}
						}).runTask(this.plugin);
					}
					// Logs reward type 3 when Debug is true.
					if (plugin.getConfig().getBoolean("Debug")) {
						plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
					} else if (!plugin.getConfig().getBoolean("Debug")) {
					}
				} else if (plugin.getConfig().getBoolean("Mobs.Illusioner")) {
				}
			}
		}
	}
}
