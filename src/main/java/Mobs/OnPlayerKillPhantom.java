/*
 * Handles entity deaths. When the Mobs.Phantom toggle is on and a player kills a phantom, it picks
 * one of three configured rewards at random and applies it to the killer. A reward can send a chat
 * message, add an item stack to the killer's inventory and run a console command, and each step is
 * switched on or off by its own config values. The three reward branches match except for the
 * reward number in their config keys, so a change to one should be repeated in the other two. The
 * plugin config is read again on every death, and nothing is cached between events.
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

public class OnPlayerKillPhantom
implements Listener {
    /**
     * Owning plugin, set once by the constructor; it supplies the config, the logger and the
     * scheduler owner, and the anonymous runnables below read it as well.
     */
    public Main plugin;

    /**
     * The constructor only stores the plugin; onDeath is called only once this listener is
     * registered with the server.
     */
    public OnPlayerKillPhantom(Main instance) {
        this.plugin = instance;
    }

    /**
     * Receives the death of every entity, not only phantoms, so the type and killer filters inside
     * the loop decide whether anything happens.
     */
    @EventHandler
    public void onDeath(EntityDeathEvent e) {
        phantomRewards : {
            // The labelled break leaves the whole handler at once, so no config reads beyond this
            // toggle happen while phantom rewards are off.
            if (!this.plugin.getConfig().getBoolean("Mobs.Phantom")) break phantomRewards;
            LivingEntity entity = e.getEntity();
            // Bukkit's getKiller returns null when no player caused the death, for example a
            // phantom burned by daylight.
            Player killer = e.getEntity().getKiller();
            Random random = new Random();
            // The loop makes exactly one pass, so each continue below acts as an early return from
            // the handler.
            for (int counter = 1; counter <= 1; ++counter) {
                // nextInt(3) returns 0, 1 or 2, so rewardType is 1, 2 or 3 with equal chance; for
                // example, a draw of 0 gives reward 1.
                int rewardType = 1 + random.nextInt(3);
                // All three material names are read before the killer and type check, so they are
                // fetched on any death while the toggle is on; only the one that matches
                // rewardType is used.
                String Reward1 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
                String Reward2 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
                String Reward3 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
                // instanceof is false for null, so deaths with no player killer end here, as does
                // every non-phantom death.
                if (!(killer instanceof Player) || !entity.getType().equals(EntityType.PHANTOM)) continue;
                if (rewardType == 1) {
                    // getInt falls back to 0 when the key is missing or not a whole number; this
                    // int becomes the stack size, while the message and the command insert the raw
                    // string from the same key.
                    int amount1 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
                    // Taken as a whole, this condition sends the message only when
                    // Reward.1.Message is none of "false", "" or "[]"; for example, a value of
                    // "[]" sends nothing.
                    if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {
                        // A Material of "false" marks a reward with no item, so the %item% and
                        // %amount% placeholders are blanked in the message.
                        if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
                            // replaceAll treats its first argument as a regex and its second as a
                            // replacement, so a config value holding "$" or "\" changes or breaks
                            // the output; the mob name goes in as it is. Underscores become spaces
                            // last, after the names are filled in.
                            killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                        } else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
                            // Here the placeholders get the raw material and amount strings from
                            // the config; with a material of DIAMOND_SWORD and an amount of 2,
                            // "%amount% %item%" reads "2 DIAMOND SWORD".
                            killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
                        }
                    }
                    // Worked through, this gives the item only when neither Material nor Amount is
                    // "false"; if either of them is "false", nothing is added to the inventory.
                    if (!(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
                        // matchMaterial turns the configured name into a Material, and amount1
                        // sets the stack size.
                        killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount1));
                    }
                    // The command uses the same three-value rule as the message: it runs only when
                    // Reward.1.Command is not "false", "" or "[]".
                    if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {
                        // runTask runs the command on the main server thread on a later tick,
                        // after this handler has returned.
                        new BukkitRunnable(){

                            public void run() {
                                // The command runs as the console sender, so the killer's own
                                // permissions do not limit it. %mob% is filled by
                                // OnPlayerKillSkeleton_Horse.commandMobName rather than
                                // entity.getName(), and underscores are kept. The command keys are
                                // read again when the task runs, not at the moment of the kill.
                                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
                            }
                        }.runTask(this.plugin);
                    }
                    // With Debug on, the killer's name, the mob name and the chosen reward number
                    // are logged.
                    if (this.plugin.getConfig().getBoolean("Debug")) {
                        this.plugin.getLogger().info(String.valueOf(killer.getName()) + " kill " + entity.getName() + " and get reward type 1");
                        continue;
                    }
                    // This read of Debug is discarded; both paths continue and end the single
                    // pass.
                    this.plugin.getConfig().getBoolean("Debug");
                    continue;
                }
                // Reward 2 repeats reward 1 step by step, using keys under
                // OnMonsterDeath.Reward.2.
                if (rewardType == 2) {
                    int amount2 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
                    // The message is skipped when Reward.2.Message is "false", "" or "[]".
                    if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {
                        if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                            killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                        } else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                            killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
                        }
                    }
                    // The item is added only when neither Reward.2 Material nor Amount is "false".
                    if (!(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
                        killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));
                    }
                    if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {
                        // The command is deferred to a scheduled task, as in reward 1, and its
                        // keys are read again when that task runs.
                        new BukkitRunnable(){

                            public void run() {
                                // The console runs the command with %mob% from commandMobName, and
                                // underscores are not replaced.
                                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
                            }
                        }.runTask(this.plugin);
                    }
                    if (this.plugin.getConfig().getBoolean("Debug")) {
                        this.plugin.getLogger().info(String.valueOf(killer.getName()) + " kill " + entity.getName() + " and get reward type 2");
                        continue;
                    }
                    this.plugin.getConfig().getBoolean("Debug");
                    continue;
                }
                // Reward 3 follows the same steps, using keys under OnMonsterDeath.Reward.3.
                if (rewardType == 3) {
                    // A missing or non-numeric Amount gives a stack size of 0 here.
                    int amount3 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
                    if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {
                        if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                            killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                        } else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                            killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
                        }
                    }
                    // The item is given only when neither Reward.3 Material nor Amount is "false".
                    if (!(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") && this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
                        killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));
                    }
                    if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {
                        new BukkitRunnable(){

                            public void run() {
                                // The command runs as the console one tick later, with the same
                                // placeholder rules as the other two rewards.
                                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
                            }
                        }.runTask(this.plugin);
                    }
                    if (this.plugin.getConfig().getBoolean("Debug")) {
                        // Debug logging ends with reward type 3, so the log shows which of the
                        // three branches ran.
                        this.plugin.getLogger().info(String.valueOf(killer.getName()) + " kill " + entity.getName() + " and get reward type 3");
                        continue;
                    }
                    this.plugin.getConfig().getBoolean("Debug");
                    continue;
                }
                // Unreachable in practice, since rewardType is always 1 to 3 and each branch continues.
                // The value read here is discarded.
                this.plugin.getConfig().getBoolean("Mobs.Phantom");
            }
        }
    }
}
