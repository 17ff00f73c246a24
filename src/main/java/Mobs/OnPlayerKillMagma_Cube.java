/*
 * Grants configurable rewards when a player kills a magma cube. The single event handler checks
 * the Mobs.Magma_Cube toggle, confirms that the killer is a player and that the dead entity is a
 * magma cube, then picks one of three reward slots under OnMonsterDeath.Reward at random. For the
 * chosen slot it may send the killer a chat message, add an item stack to their inventory and
 * schedule a console command for the next server tick, each step switched off by its own config
 * values. Every setting is read from the plugin's config on each death, so values changed by a
 * config reload apply to the next kill.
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
 * Holds no state besides the plugin reference; every decision comes from the config at event time,
 * so one instance serves every death event.
 */
public class OnPlayerKillMagma_Cube implements Listener {
    /**
     * Supplies the config, the logger and the owner for scheduled tasks; the command task is
     * scheduled against it, so it must be the enabled plugin.
     */
    public Main plugin;

    /**
     * Bukkit calls onDeath only after this listener is registered with the plugin manager.
     */
    public OnPlayerKillMagma_Cube(Main instance) {
        plugin = instance;
    }

    /**
     * Runs for every entity death, not only magma cubes, so the type check further down filters
     * out the rest.
     */
    @EventHandler
    public void onDeath(final EntityDeathEvent e) {
        // getBoolean yields false when the key is absent, so a config without Mobs.Magma_Cube
        // turns these rewards off entirely.
        if (plugin.getConfig().getBoolean("Mobs.Magma_Cube") == true) {
            LivingEntity entity = e.getEntity();
            // getKiller is null unless a player landed the killing blow; it is final so the
            // scheduled command task can capture it.
            final Player killer = e.getEntity().getKiller();

            // A new Random is created on each death, and only one number is drawn from it.
            Random random = new Random();
            // The loop counts from 1 to 1, so its body runs once per event and grants a single
            // reward.
            for (int counter = 1; counter <= 1; counter++) {
                // nextInt(3) returns 0 to 2, so rewardType is 1, 2 or 3 with equal chance. The final
                // else branch further down can never be reached.
                int rewardType = 1 + random.nextInt(3);

                // Material names for all three slots are read on every death, before the killer
                // and type checks, but only the chosen slot's name is used.
                String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");

                String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");

                String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");

                // instanceof is false for a null killer, so deaths from other mobs, fire, falls
                // and similar causes end here with no reward.
                if (killer instanceof Player) {
                    // Only magma cubes pass this check; any other mob type leaves the handler with
                    // no effect.
                    if (entity.getType().equals(EntityType.MAGMA_CUBE)) {
                        if (rewardType == 1) {
                            // getInt returns 0 for a missing or non-numeric value such as false,
                            // and a false amount never reaches the item step.
                            int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");

                            // A message of false, empty text or [] sends nothing to the killer;
                            // any other text is sent.
                            if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {

                            } else if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {
                            } else {
                                // When no item is configured, both item placeholders are blanked,
                                // so 'You got %amount% %item%' becomes 'You got' followed by two
                                // spaces.
                                if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
                                    killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                                } else {
                                    if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
                                        // Placeholders are filled in first, and then every
                                        // underscore becomes a space, which also changes material
                                        // and player names: DIAMOND_SWORD shows as DIAMOND SWORD,
                                        // and a player named Alex_1 as Alex 1. %amount% takes the
                                        // raw config string, not amount1.
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
                                    }
                                }
                            }

                            // Items are given only when neither Material nor Amount is false; the
                            // nested checks below turn away either one set to false.
                            if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
                                if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
                                } else {
                                    if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
                                    } else {
                                        // matchMaterial resolves the configured name to a
                                        // Material, and amount1 is the count parsed by getInt.
                                        killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount1));
                                    }
                                }
                            }
                            // The same three values switch off the command: false, empty text or
                            // [] means no command runs.
                            if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {
                            } else if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {
                            } else {

                                // runTask defers the command to the next server tick on the main
                                // thread, after the death event has finished, and the config
                                // strings are read again when it runs.
                                new BukkitRunnable() {
                                    // The command runs as the console sender, not as the killer,
                                    // so it is not bound by the killer's permissions; %mob% comes
                                    // from OnPlayerKillSkeleton_Horse.commandMobName instead of
                                    // getName, and underscores are kept, so GOLD_INGOT reaches the
                                    // command unchanged.
                                    @Override
                                    public void run() {
                                        // Sending a command
                                        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
                                    }
                                }.runTask(plugin);
                            }
                            // With Debug on, the log records the killer, the mob name and the slot
                            // drawn, as in '<player> kill <mob> and get reward type 1'.
                            if (plugin.getConfig().getBoolean("Debug")) {
                                plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
                            } else {
                                if (plugin.getConfig().getBoolean("Debug")) {
                                }
                            }
                        } else if (rewardType == 2) {
                            // Slot 2 runs the same message, item, command and debug steps as slot
                            // 1, reading keys under OnMonsterDeath.Reward.2 instead.
                            int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");

                            // False, empty text or [] under Reward.2.Message sends no message.
                            if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {

                            } else if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {
                            } else {
                                if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                                    killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                                } else {
                                    if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
                                    }
                                }
                            }

                            // The slot 2 item is given only when neither its Material nor its
                            // Amount is false.
                            if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
                                if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                                } else {
                                    if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
                                    } else {
                                        // Reward2 was read at the top of the handler from the same
                                        // key that the checks above test.
                                        killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));
                                    }
                                }
                            }
                            if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {
                            } else if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {
                            } else {
                                // The slot 2 command is likewise deferred to the next tick and
                                // dispatched as the console sender.
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        // Sending a command
                                        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
                                    }
                                }.runTask(plugin);
                            }
                            // Logs the slot 2 draw only when Debug is true.
                            if (plugin.getConfig().getBoolean("Debug")) {
                                plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
                            } else {
                                if (plugin.getConfig().getBoolean("Debug")) {
                                }
                            }
                        } else if (rewardType == 3) {
                            // Slot 3 repeats the same sequence with keys under
                            // OnMonsterDeath.Reward.3.
                            int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");

                            // False, empty text or [] under Reward.3.Message sends no message.
                            if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {

                            } else if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {
                            } else {
                                if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                                    killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                                } else {
                                    if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
                                    }
                                }
                            }

                            // The slot 3 item is given only when neither its Material nor its
                            // Amount is false.
                            if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
                                if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                                } else {
                                    if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
                                    } else {
                                        // Reward3 and amount3 give the name and count; both were
                                        // read earlier in this event.
                                        killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));
                                    }
                                }
                            }
                            if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {
                            } else if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {
                            } else {
                                // The slot 3 command runs one tick later as the console sender,
                                // with placeholders filled in when the task runs.
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        // Sending a command
                                        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
                                    }
                                }.runTask(plugin);
                            }
                            // Logs the slot 3 draw only when Debug is true.
                            if (plugin.getConfig().getBoolean("Debug")) {
                                plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
                            } else {
                                if (plugin.getConfig().getBoolean("Debug")) {
                                }
                            }
                        } else {
                            // rewardType is always 1 to 3, so this branch never runs, and its body is
                            // empty anyway.
                            if (plugin.getConfig().getBoolean("Mobs.Magma_Cube") == true) {

                            }
                        }

                    }
                }
            }
        } else {

        }
    }
}
