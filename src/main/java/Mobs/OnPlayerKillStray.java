/*
 * Rewards a player who kills a stray with one of three configured reward sets, picked at random on
 * each kill. The single event handler reads the plugin's config on every call, so changes to the
 * loaded config apply from the next kill. For the chosen set it may send a chat message to the
 * killer, add an item stack to the killer's inventory and schedule a console command for a later
 * tick, in that order. Each of those three parts is switched off by its own config value. An
 * optional debug log line records which set was given.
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

public class OnPlayerKillStray implements Listener {
    /**
     * Plugin instance from the constructor; every config read, logger call and scheduled task
     * below goes through it.
     */
    public Main plugin;

    public OnPlayerKillStray(Main instance) {
        this.plugin = instance;
    }

    /**
     * Called for every entity death on the server, not only strays, so the entity type check below
     * does the filtering.
     */
    @EventHandler
    public void onDeath(final EntityDeathEvent e) {
        // Master switch: when Mobs.Stray is false or absent, getBoolean returns false and no death
        // gets any reward.
        if (!this.plugin.getConfig().getBoolean("Mobs.Stray")) {
            return;
        }
        LivingEntity entity = e.getEntity();
        // getKiller is null when no player caused the death, and the instanceof test below is
        // false for null, so such deaths get nothing.
        Player killer = e.getEntity().getKiller();
        Random random = new Random();
        // The loop body runs exactly once; each continue below just ends that one pass, so at most
        // one reward set is applied per death.
        for (int counter = 1; counter <= 1; counter++) {
            // nextInt(3) returns 0, 1 or 2, so rewardType is 1, 2 or 3 with equal chance; for
            // example a draw of 2 selects set 3.
            int rewardType = 1 + random.nextInt(3);
            // Material names for all three sets are read before the type check, even for deaths
            // that get no reward; only the one matching rewardType is used below.
            String Reward1 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
            String Reward2 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
            String Reward3 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
            if ((killer instanceof Player) && entity.getType().equals(EntityType.STRAY)) {
                int amount;
                // The three branches below repeat the same steps with only the set number in the
                // config paths changed, so an edit to one usually needs matching edits in the
                // other two.
                if (rewardType == 1) {
                    // The numeric Amount sizes the item stack, while the message and command
                    // insert the Amount value as a string read from config.
                    amount = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
                    // Taken as a whole, this condition sends the message only when Message is none
                    // of "false", "" or "[]"; any other text is sent.
                    if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals(""))|| (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {
                        // With Material set to "false" the set gives no item, so %item% and
                        // %amount% are removed from the message rather than filled.
                        if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
                            killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                        } else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
                            // Placeholders are filled first, then every underscore becomes a
                            // space, so a Material of DIAMOND_SWORD reads as DIAMOND SWORD;
                            // underscores in the player or mob name become spaces too. Colors.chat
                            // is applied to the finished text.
                            killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
                        }
                    }
                    // This reduces to both Material and Amount being something other than the
                    // string "false". For example, Material DIAMOND with Amount 3 gives the killer
                    // a stack of three diamonds.
                    if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
                        // matchMaterial turns the configured name into a Material; Reward1 holds
                        // the same config value that the condition above tested.
                        killer.getInventory().addItem(new ItemStack[]{new ItemStack(Material.matchMaterial(Reward1), amount)});
                    }
                    // Same rule as for the message: the command runs unless it is "false", "" or
                    // "[]".
                    if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals(""))|| (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {
                        // runTask schedules the command on the main server thread for a later
                        // tick, so it runs after this death event has been handled rather than
                        // inside it. The anonymous class can use killer and entity because neither
                        // is reassigned.
                        new BukkitRunnable() {
                            public void run() {
                                // The command runs as the console with the same placeholders as the
                                // message, but a name tag as one word of letters and digits and with
                                // underscores kept. Unlike the message,
                                // %item% and %amount% are always filled from config, even when
                                // Material is "false".
                                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillStray.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillStray.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", OnPlayerKillStray.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
                            }
                        }.runTask(this.plugin);
                    }
                    // In debug mode one line naming the killer, the mob and the set number is
                    // logged; this continue and the one below both end the single pass, so debug
                    // mode changes only the logging.
                    if (this.plugin.getConfig().getBoolean("Debug")) {
                        this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
                        continue;
                    }
                    if (this.plugin.getConfig().getBoolean("Debug")) {
                    }
                    continue;
                }
                // Set 2 follows the same steps as set 1, reading every value from the Reward.2
                // paths.
                if (rewardType == 2) {
                    amount = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
                    // Message is sent unless it is "false", "" or "[]".
                    if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {
                        // No item in this set, so the item and amount placeholders are blanked.
                        if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                            killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                        } else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                            // Filled message has underscores turned into spaces before
                            // Colors.chat.
                            killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
                        }
                    }
                    // Item is given only when neither Material nor Amount is "false".
                    if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
                        // Reward2 is the Material name read before the type check.
                        killer.getInventory().addItem(new ItemStack[]{new ItemStack(Material.matchMaterial(Reward2), amount)});
                    }
                    // Command runs unless it is "false", "" or "[]".
                    if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {
                        new BukkitRunnable() {
                            public void run() {
                                // Filled from the same sources as set 1's command, with no
                                // underscore-to-space step, so underscores in the command text
                                // stay as written.
                                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillStray.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillStray.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", OnPlayerKillStray.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
                            }
                        }.runTask(this.plugin);
                    }
                    // Debug line reports set 2; either way the pass ends here.
                    if (this.plugin.getConfig().getBoolean("Debug")) {
                        this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
                        continue;
                    }
                    if (this.plugin.getConfig().getBoolean("Debug")) {
                    }
                    continue;
                }
                // Set 3 repeats the same steps using the Reward.3 paths.
                if (rewardType == 3) {
                    amount = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
                    // Message is sent unless it is "false", "" or "[]".
                    if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {
                        // No item in this set, so the item and amount placeholders are blanked.
                        if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                            killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                        } else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                            // Filled message has underscores turned into spaces before
                            // Colors.chat.
                            killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
                        }
                    }
                    // Item is given only when neither Material nor Amount is "false".
                    if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
                        // Reward3 is the Material name read before the type check.
                        killer.getInventory().addItem(new ItemStack[]{new ItemStack(Material.matchMaterial(Reward3), amount)});
                    }
                    // Command runs unless it is "false", "" or "[]".
                    if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") && !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {
                        // Dispatched by the console on a later tick, as for the other two sets.
                        new BukkitRunnable() {
                            public void run() {
                                // Placeholders are filled the same way as in the other two sets'
                                // commands.
                                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillStray.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillStray.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", OnPlayerKillStray.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
                            }
                        }.runTask(this.plugin);
                    }
                    // Debug line reports set 3; either way the pass ends here.
                    if (this.plugin.getConfig().getBoolean("Debug")) {
                        this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
                        continue;
                    }
                    if (this.plugin.getConfig().getBoolean("Debug"))
                        ;
                    continue;
                }
                if (this.plugin.getConfig().getBoolean("Mobs.Stray"))
                    ;
            }
        }
    }
}
