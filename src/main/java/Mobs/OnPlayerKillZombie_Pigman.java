/*
 * Gives a random reward when a player kills a zombie pigman, but only while the boolean config
 * option Mobs.Pigman is true. Once this listener is registered, Bukkit calls onDeath for each
 * entity death. The handler keeps only player kills of PIG_ZOMBIE and rolls one of three reward
 * slots. For that slot it sends a chat message, adds items to the killer's inventory and schedules
 * a console command, and config values can switch each of these off separately. Every setting is
 * read from the plugin config during each event, and nothing is cached between deaths.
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
 * Holds no state other than the plugin reference, so one registered instance serves every death
 * event.
 */
public class OnPlayerKillZombie_Pigman implements Listener {

    /**
     * Supplies the config, the logger and the owner of the scheduled command tasks; it is set once
     * by the constructor.
     */
    public Main plugin;
    public OnPlayerKillZombie_Pigman(Main instance) {
        plugin = instance;
    }

    /**
     * Called for every entity death on the server, not only for pigmen, so the config gate is
     * checked first and the type check happens inside it.
     */
    @EventHandler
    public void onDeath(EntityDeathEvent e) {
        if (plugin.getConfig().getBoolean("Mobs.Pigman")) {
            final LivingEntity entity = e.getEntity();
            // killer and p always hold the same player. The message, command and log use killer,
            // and the item grant uses p. getKiller returns null when no player made the kill.
            final Player killer = e.getEntity().getKiller();
            final Player p = e.getEntity().getKiller();
            // A new Random is created for each death. nextInt(3) returns 0, 1 or 2, so rewardType
            // is 1, 2 or 3, each with equal chance.
            final Random random = new Random();
            // With counter starting at 1 and the bound also 1, the body runs exactly once per
            // death.
            for (int counter = 1; counter <= 1; counter++) {
                // Picks one of the three configured reward types at random
                int rewardType = 1 + random.nextInt(3);
                // All three material names are read on every pass, but only the one for the rolled
                // slot is used, as the argument to matchMaterial.
                final String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
                final String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
                final String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
                // instanceof is false for null, so deaths with no player killer give nothing. The
                // type check keeps only PIG_ZOMBIE.
                if (killer instanceof Player && entity.getType().equals(EntityType.PIG_ZOMBIE)) {
                    if (rewardType == 1) {
                        // The amount is read as a number here for the ItemStack. The same key is
                        // read again as a string below, both for the "false" check and for the
                        // %amount% text.
                        int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
                        if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {
                            // The message is sent only when its text is none of "false", "" or
                            // "[]", so any of those three values switches the message off.
                            if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {
                                // A Material of "false" means no item is given, so %item% and
                                // %amount% are blanked instead of filled in.
                                if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
                                    // The placeholders and "_" are passed to replaceAll as regular
                                    // expressions, and the replacement text is read as a
                                    // replacement pattern, so a config value containing "$" or
                                    // "\" changes the result. Every underscore, including any
                                    // inside the player name, becomes a space.
                                    killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                                } else {
                                    if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
                                        // Example: the message "%player%_got_%amount%_%item%" for
                                        // killer Steve, with Material DIAMOND and Amount 5,
                                        // becomes "Steve got 5 DIAMOND" before it goes through
                                        // Colors.chat. With Material "false" instead, the line
                                        // above turns the same text into "Steve got  ".
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
                                    }
                                }
                            }
                        }
                        if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
                            // Items are added only when neither Material nor Amount is "false".
                            // matchMaterial looks the name up without regard to case, so "diamond"
                            // and "DIAMOND" both give DIAMOND.
                            if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
                                p.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount1));
                            }
                        }
                        // The command is switched off by "false", "" or "[]". Any other text is
                        // dispatched, and a missing key makes getString return null before equals
                        // is called.
                        if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") && plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {}
                        else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {
                            // runTask runs the body on the main server thread on a later tick,
                            // after this death event has finished, and ties the task to this
                            // plugin. The anonymous class captures killer and entity, which is why
                            // they are final.
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    // The command runs as the console with the same placeholders
                                    // as the message, but a name tag as one word of letters and
                                    // digits and with underscores kept.
                                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
                                }
                            }.runTask(plugin);
                        }
                        // The log line names the killer, the mob and the rolled slot number, and
                        // it is written only while the Debug option is true.
                        if(plugin.getConfig().getBoolean("Debug")) {
                            plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
                        }
                        else if(!plugin.getConfig().getBoolean("Debug")) {}
                    }
                    else if (rewardType == 2) {
                        // Slot 2 repeats the slot 1 steps in the same order, with every key read
                        // under OnMonsterDeath.Reward.2.
                        int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
                        if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {
                            // As with slot 1, the values "false", "" and "[]" each suppress the
                            // slot 2 message.
                            if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {
                                if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                                    killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                                } else {
                                    if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
                                    }
                                }
                            }
                        }
                        if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
                            if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
                                // Reward2 is the Material string read before the type check.
                                // amount2 comes from getInt, while the "false" test above uses the
                                // string form of the same key.
                                p.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));
                            }
                        }
                        if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") && plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {}
                        else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {
                            // The slot 2 command is deferred in the same way, running as the
                            // console on a later tick with the killer and entity captured from
                            // this event.
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
                                }
                            }.runTask(plugin);
                        }
                        // This logs "reward type 2" so debug output shows which slot was rolled.
                        if(plugin.getConfig().getBoolean("Debug")) {
                            plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
                        }
                        else if(!plugin.getConfig().getBoolean("Debug")) {}
                    }
                    else if (rewardType == 3) {
                        // Slot 3 repeats the slot 1 steps in the same order, with every key read
                        // under OnMonsterDeath.Reward.3.
                        int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
                        if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {
                            if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {
                                // When Material is "false", the slot 3 message still goes out but
                                // with empty %item% and %amount% text.
                                if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                                    killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                                } else {
                                    if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
                                    }
                                }
                            }
                        }
                        if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
                            if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
                                // The stack is built from Reward3 and amount3. A Material or
                                // Amount of "false" skips the grant, even if the message was
                                // already sent.
                                p.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));
                            }
                        }
                        if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") && plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") && plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {}
                        else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {
                            // The slot 3 command is also scheduled rather than run inline, so it
                            // executes after the message and the item grant above.
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
                                }
                            }.runTask(plugin);
                        }
                        // The Debug flag is read again at this point rather than once per event,
                        // so each slot checks it on its own.
                        if(plugin.getConfig().getBoolean("Debug")) {
                            plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
                        }
                        else if(!plugin.getConfig().getBoolean("Debug")) {}
                    }
                    else if(plugin.getConfig().getBoolean("Mobs.Pigman")) {}
                }
            }
        }
    }
}
