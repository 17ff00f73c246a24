/*
 * Rewards a player for killing an iron golem, with every choice driven by the plugin's config. On
 * each entity death, when the "Mobs.Iron_Golem" flag is on and a player landed the killing blow on
 * an iron golem, one of three reward slots under "OnMonsterDeath.Reward" is picked at random. The
 * picked slot can send the killer a chat message, put an item stack in their inventory and
 * schedule a console command. Each of these steps is switched off on its own by its config value.
 * Values are read from the config on every event, so config changes picked up by the plugin apply
 * to the next death.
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
 * Receives EntityDeathEvent calls only once it is registered as a listener with the server.
 */
public class OnPlayerKillIron_Golem implements Listener {

    /**
     * Set by the constructor; every config lookup, logger call and scheduled task in the handler
     * goes through this instance.
     */
    public Main plugin;

    /**
     * Only stores the instance; nothing is read from the config until an event arrives.
     */
    public OnPlayerKillIron_Golem(Main instance) {
        plugin = instance;
    }


    /**
     * Bukkit calls this for every entity death of any type, so the type check further down is what
     * narrows it to iron golems.
     */
    @EventHandler
    public void onDeath(EntityDeathEvent e) {
        // Master switch: with "Mobs.Iron_Golem" false, nothing else in the handler runs.
        if (plugin.getConfig().getBoolean("Mobs.Iron_Golem")) {

            LivingEntity entity = e.getEntity();
            // getKiller returns null unless a player dealt the killing blow, so killer holds
            // that player or is null.
            Player killer = e.getEntity().getKiller();
            // A fresh Random is made per death, and only one value is drawn from it.
            Random random = new Random();

            // The bounds 1 to 1 make the body run exactly once per death.
            for (int counter = 1; counter <= 1; counter++) {

                // picks one of the three configured rewards at random
                int rewardType = 1 + random.nextInt(3);
                // All three material names are read before the killer and type checks, so they are
                // fetched on every death while the flag is on. Only the one matching rewardType is
                // later passed to matchMaterial.
                String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
                String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
                String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
                // instanceof is false for null, so a death with no player killer falls through and
                // gives no reward.
                if (killer instanceof Player) {
                    if (entity.getType().equals(EntityType.IRON_GOLEM)) {

                        // nextInt(3) yields 0, 1 or 2, so rewardType is 1, 2 or 3, each about one third
                        // of the time.
                        if (rewardType == 1) {
                            // Read as an int for the item stack, while the message and command
                            // read the same key as a string, so the text shows the config value as
                            // written. Example: Amount 16 gives a stack of 16, and "%amount%"
                            // becomes "16".
                            int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
                            // A message value of "false", "" or "[]" means no message, and the
                            // empty branch does nothing. Any other value fails all three equality
                            // tests, so the else-if below holds and the message is sent.
                            if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") | (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") | (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))) {
                            } else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") | (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") | (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))) {
                                // With Material set to "false" there is no item to name, so %item%
                                // and %amount% are replaced with empty text instead of config
                                // values.
                                if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
                                    killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                                } else {
                                    if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
                                        // Placeholders are filled first and underscores become
                                        // spaces afterwards, so the whole finished text is
                                        // affected. Material "IRON_INGOT" shows as "IRON INGOT",
                                        // and a player named "Some_Name" shows as "Some Name".
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
                                    }
                                }
                            }
                            // The item is given only when neither Material nor Amount is the
                            // string "false". Setting either one to "false" turns off the item
                            // alone and leaves the message and command as configured.
                            if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") | (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
                            } else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") | (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
                                // matchMaterial turns the configured name into a Material, and
                                // addItem puts the stack into the killer's inventory. Items that
                                // do not fit come back in addItem's result map, which is not read
                                // here.
                                killer.getInventory().addItem(new ItemStack[]{new ItemStack(Material.matchMaterial(Reward1), amount1)});
                            }
                            // The same "false", "" or "[]" rule used for the message decides
                            // whether a command is scheduled.
                            if ((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) | (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") | (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")))) {
                            } else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") | (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) | (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {
                                // runTask defers the command to the server's main thread on a
                                // later tick, so it does not run inside the death event itself.
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {

                                        // The command runs as the console sender, so it is not
                                        // limited to the killer's permissions. Unlike the message,
                                        // underscores are kept, and %mob% comes from
                                        // OnPlayerKillSkeleton_Horse.commandMobName instead of
                                        // getName. The config values are read when the task runs,
                                        // not when the golem died.
                                        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
                                    }
                                }.runTask(plugin);
                            }
                            // With "Debug" on, each reward is logged with the killer, the mob name
                            // and the slot number.
                            if (plugin.getConfig().getBoolean("Debug")) {
                                plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
                            } else {
                                if (!plugin.getConfig().getBoolean("Debug")) {
                                }
                            }
                        } else if (rewardType == 2) {
                            // Slot 2 repeats slot 1's message, item, command and debug steps, but
                            // reads every value from the "OnMonsterDeath.Reward.2" keys.
                            int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
                            // As with slot 1, "false", "" or "[]" switches the message off, and
                            // any other text is sent to the killer.
                            if ((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) | (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") | (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")))) {
                            } else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") | (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") | (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")))) {
                                if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                                    killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                                } else {
                                    if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
                                    }
                                }
                            }
                            // Either Material or Amount equal to "false" skips only the item for
                            // this slot.
                            if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") | (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
                            } else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") | (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
                                // Reward2 was read before the checks from the same Give.Material
                                // key tested just above.
                                killer.getInventory().addItem(new ItemStack[]{new ItemStack(Material.matchMaterial(Reward2), amount2)});
                            }
                            if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") | (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") | (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")))) {
                            } else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") | (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) | (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) {
                                // killer and entity are effectively final locals, so the deferred
                                // task uses the player and golem from this death.
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {

                                        // Slot 2's command text, with its own Command, Material
                                        // and Amount keys filled in the same order as slot 1's.
                                        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
                                    }
                                }.runTask(plugin);
                            }
                            // Logs slot 2 under the same "Debug" switch.
                            if (plugin.getConfig().getBoolean("Debug")) {
                                plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
                            } else {
                                if (!plugin.getConfig().getBoolean("Debug")) {
                                }
                            }
                        } else if (rewardType == 3) {
                            // Slot 3 follows the same four steps using the
                            // "OnMonsterDeath.Reward.3" keys.
                            int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
                            // Message off when the value is "false", "" or "[]"; otherwise it is
                            // sent below.
                            if ((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) | (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") | (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")))) {
                            } else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") | (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") | (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")))) {
                                if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                                    killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                                } else {
                                    if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                                        // %mob% is swapped with String.replace, which matches
                                        // literally. The other placeholders use replaceAll, whose
                                        // replacement text treats "$" and backslash as special, so
                                        // a configured Material or Amount containing them is not
                                        // inserted as written.
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
                                    }
                                }
                            }
                            // Same rule as the other slots: either value "false" skips the item.
                            if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") | (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
                            } else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") | (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
                                // Reward3 holds the Give.Material value read at the top of the
                                // loop.
                                killer.getInventory().addItem(new ItemStack[]{new ItemStack(Material.matchMaterial(Reward3), amount3)});
                            }
                            // "false", "" or "[]" leaves slot 3 without a command.
                            if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") | (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") | (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")))) {
                            } else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") | (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) | (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) {
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {

                                        // Runs on the main thread as console, with underscores
                                        // kept so a material name such as "IRON_INGOT" stays
                                        // usable in the command.
                                        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
                                    }
                                }.runTask(plugin);
                            }
                            // Logs slot 3 only while "Debug" is on.
                            if (plugin.getConfig().getBoolean("Debug")) {
                                plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
                            } else {
                                if (!plugin.getConfig().getBoolean("Debug")) {
                                }
                            }
                        } else {
                            plugin.getConfig().getBoolean("Mobs.Iron_Golem");
                        }

                    }
                }
            }
        }
    }
}
