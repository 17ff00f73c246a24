/*
 * Gives a player who kills a cave spider one of three configured rewards, picked at random with
 * equal odds. Bukkit calls onDeath for every entity death, and nothing happens unless
 * Mobs.Cave_Spider is true, the dead entity is a cave spider and a player killed it. For the
 * picked index N, keys under OnMonsterDeath.Reward.N drive three steps in order: a formatted
 * Message to the killer, Give.Amount of Give.Material added to the killer's inventory, and
 * Give.Command dispatched as the console on a later tick. Every value is read from the plugin
 * config at the moment it is used.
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
 * Keeps no state between events apart from the plugin reference, so each reward decision is made
 * fresh from the current config.
 */
public class OnPlayerKillCave_Spider implements Listener{
	 /**
	  * Used to read the config, to write debug lines to the plugin logger, and as the owner of the
	  * scheduled command tasks.
	  */
	 public Main plugin;

	  /**
	   * Nothing here registers the listener, so the caller must hand it to the plugin manager
	   * before onDeath is called.
	   */
	  public  OnPlayerKillCave_Spider(Main instance) {
	    this.plugin = instance;
	  }
	  /**
	   * Receives deaths of every entity type, not only cave spiders, and filters them inside. Only
	   * one reward index is used per kill.
	   */
	  @EventHandler
	  public void onDeath(EntityDeathEvent e)
	  {
	    // getConfig() is called again on each death, so a reloaded config, including this toggle,
	    // applies from the next kill without registering the listener again.
	    if (this.plugin.getConfig().getBoolean("Mobs.Cave_Spider"))
	    	{
				final LivingEntity entity = e.getEntity();
				// Bukkit gives null here when no player dealt the killing blow. That null is what
				// the instanceof test below relies on to skip such deaths.
				final Player killer = e.getEntity().getKiller();
				// Holds the same value as killer. It is used only for the inventory, while killer
				// supplies names and receives messages.
				final Player player = e.getEntity().getKiller();
				Random random = new Random();
				// counter goes from 1 to 1, so the body runs exactly once and a qualifying kill
				// gets exactly one reward.
				for (int counter = 1; counter <= 1; counter++) {
					// picks one of the three configured rewards at random
					int rewardType = 1 + random.nextInt(3);
					// All three material names are read up front, but only the one matching
					// rewardType is later passed to matchMaterial.
					String Reward1 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
					String Reward2 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
					String Reward3 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");

						// The reward index has already been rolled here. A null killer fails
						// instanceof, so deaths without a player killer end here, and so do deaths
						// of other entity types.
						if ((killer instanceof Player) && (entity.getType().equals(EntityType.CAVE_SPIDER))) {
							// The three reward branches differ only in the index inside their
							// config keys, so a change to one must be copied to the other two to
							// keep them consistent.
							if (rewardType == 1) {
								int amount1 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
								// The OR group is implied by the three AND tests after it. The
								// message is therefore sent exactly when Message is none of
								// "false", "" and "[]".
								if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))  && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))) {
									// When no item is configured, %item% and %amount% become empty
									// text rather than the word false. The final replaceAll turns
									// every underscore into a space, so a killer named Big_Steve
									// appears as "Big Steve".
									if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
											killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
											.replaceAll("%player%", killer.getName())
											.replace("%mob%", entity.getName())
											.replaceAll("%item%", "")
											.replaceAll("%amount%", "")
											.replaceAll("_", " ")));
									}else {
										// The placeholders take the raw config strings before
										// underscores are replaced. For example, Material
										// DIAMOND_SWORD with Amount 3 turns "got %amount% %item%"
										// into "got 3 DIAMOND SWORD".
										if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
													killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
													.replaceAll("%player%", killer.getName())
													.replace("%mob%", entity.getName())
													.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
													.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))
													.replaceAll("_", " ")));
										}
									}
								}
								
								// Reduces to Material and Amount both differing from "false". The
								// test reads Amount as text, but the stack size comes from amount1
								// read with getInt. addItem fills free slots, so a full inventory
								// receives only what fits.
								if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")))  && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) && ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")))) 
								{
	             					 player.getInventory().addItem(new ItemStack[] { 
	             					new ItemStack(Material.matchMaterial(Reward1), amount1) });
								}
								// Uses the same three-value test as the message. The command is
								// scheduled with runTask, so it runs on the main thread on a later
								// tick, after this death event has finished processing.
								if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) && ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))))) {
								// The task captures killer and entity but reads the command,
								// Material and Amount from the config when it runs, not at the
								// moment of the kill.
								new BukkitRunnable() {
									public void run() {
										// Commands run as the console, so they are not limited by
										// the killer's permissions. Placeholders are filled with
										// replaceAll, which treats its arguments as regular
										// expressions, so "$" or "\" in a configured value
										// changes the result; %mob% takes a name tag as one word
										// of letters and digits, and underscores are kept.
										Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command")
												.replaceAll("%player%", killer.getName())
												.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
												.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
												.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
									}
								}.runTask(this.plugin);
								
							}
							// Logs the killer, the mob name and the reward index only when Debug
							// is true.
							if (this.plugin.getConfig().getBoolean("Debug")) {
								this.plugin.getLogger().info(
											killer.getName() + " kill " + entity.getName() + " and get reward type 1");
							} else if (this.plugin.getConfig().getBoolean("Debug")) {
								}
							} else {
								// Reached only for a player-killed cave spider whose roll was not
								// 1. The steps mirror reward 1 but use the Reward.2 keys.
								if (rewardType == 2) {
									int amount2 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
									if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")))  && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")))) {
										if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
											killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
													.replaceAll("%player%", killer.getName())
													.replace("%mob%", entity.getName())
													.replaceAll("%item%", "")
													.replaceAll("%amount%", "")
													.replaceAll("_", " ")));
									}else {
										if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
												killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
														.replaceAll("%player%", killer.getName())
														.replace("%mob%", entity.getName())
														.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
														.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))
														.replaceAll("_", " ")));
										}
									}
								}
									// The item step runs only when Reward.2's Material and Amount
									// both differ from "false". The stack is built from Reward2
									// and amount2.
									if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")))  && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) && ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")))) 
										{
				     					 player.getInventory().addItem(new ItemStack[] { 
				     					new ItemStack(Material.matchMaterial(Reward2), amount2) });
										}
								// Same three-value test and scheduling as reward 1.
								if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) && ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))))) {
								new BukkitRunnable() {
									public void run() {
										// The command text gets no underscore replacement, unlike
										// the message, so a Material such as IRON_INGOT reaches
										// the command unchanged.
										Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command")
												.replaceAll("%player%", killer.getName())
												.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
												.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
												.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
									}
								}.runTask(this.plugin);
							}
							// Logs the kill as reward type 2 when Debug is true.
							if (this.plugin.getConfig().getBoolean("Debug")) {
							      this.plugin.getLogger().info(
							    		  killer.getName() + " kill " + entity.getName() + " and get reward type 2");
							} else if (this.plugin.getConfig().getBoolean("Debug")) {
							      }
							} else {
								// With 1 and 2 ruled out, this test always holds for a roll from
								// nextInt(3) + 1.
								if (rewardType == 3) {
									int amount3 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
									if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")))  && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")))) {
										if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
											killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
													.replaceAll("%player%", killer.getName())
													.replace("%mob%", entity.getName())
													.replaceAll("%item%", "")
													.replaceAll("%amount%", "")
													.replaceAll("_", " ")));
									}else {
										if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
												killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
														.replaceAll("%player%", killer.getName())
														.replace("%mob%", entity.getName())
														.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
														.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))
														.replaceAll("_", " ")));
										}
									}
								}
									// The item step runs only when Reward.3's Material and Amount
									// both differ from "false". Reward3 is passed to matchMaterial
									// to build the stack.
									if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")))  && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) && ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")))) 
										{
				     					 player.getInventory().addItem(new ItemStack[] { 
				     					new ItemStack(Material.matchMaterial(Reward3), amount3) });
										}
									// Same checks and console dispatch as the other two indexes,
									// using the Reward.3 keys and run on a later tick.
									if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) && ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))))) {
										new BukkitRunnable() {
											public void run() {
												Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command")
														.replaceAll("%player%", killer.getName())
														.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
														.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
														.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
											}
										}.runTask(this.plugin);
									}
									// Logs the kill as reward type 3 when Debug is true.
									if (this.plugin.getConfig().getBoolean("Debug")) {
										   this.plugin.getLogger().info(
									    		  killer.getName() + " kill " + entity.getName() + " and get reward type 3");
									} else if (this.plugin.getConfig().getBoolean("Debug")) {
									 }
								} else {
									// rewardType is always 1, 2 or 3, so this branch is never reached,
									// and its body is empty anyway.
									if (this.plugin.getConfig().getBoolean("Mobs.Cave_Spider")) {
										
									}
								}
							}
						}
					}
				}
			}
		}
		
}
