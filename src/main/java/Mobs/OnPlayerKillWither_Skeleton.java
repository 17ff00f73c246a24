/*
 * Rewards a player who kills a wither skeleton with one of three config-defined reward slots,
 * picked at random on each kill. The death handler reads every setting from the plugin
 * configuration each time an event arrives. For the chosen slot it may send a chat message, add an
 * item stack to the killer's inventory and schedule a console command, each step governed by its
 * own config values. The name-building helper is used only inside the scheduled commands, while
 * chat messages use the entity's plain name.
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

/**
 * Being a Bukkit Listener, it receives events only after it is registered with the plugin manager;
 * the constructor takes the plugin whose config and scheduler it uses.
 */
public class OnPlayerKillWither_Skeleton implements Listener
{

    /**
     * Holds the plugin whose configuration, logger and task scheduler every reward step uses; it
     * is set in the constructor and is also read from inside the scheduled command tasks.
     */
    public Main plugin;

    public OnPlayerKillWither_Skeleton(Main instance)
    {
        plugin = instance;
    }

    /**
     * Returns the entity's own name when it has no custom name. When a custom name exists, its
     * text is ignored and the name is rebuilt from the entity type, so a wither skeleton named
     * "Bob" still yields "Wither_Skeleton".
     */
    private static String commandMobName(LivingEntity entity)
    {
        if (entity.getCustomName() == null) {
            return entity.getName();
        }
        StringBuilder name = new StringBuilder();
        // The type name is split on underscores and each part is title-cased, so WITHER_SKELETON
        // becomes "Wither_Skeleton", one command argument.
        for (String part : entity.getType().name().split("_")) {
            // Empty pieces come from leading or doubled underscores; skipping them keeps charAt(0)
            // below from failing on an empty string.
            if (part.isEmpty()) {
                continue;
            }
            // An underscore is written only between two parts, so the result never starts or ends
            // with a separator.
            if (name.length() > 0) {
                name.append('_');
            }
            // The first letter is kept as it appears in the enum constant and the rest is
            // lowercased with the root locale, so the result does not depend on the server's
            // default locale; "SKELETON" becomes "Skeleton" on every server.
            name.append(part.charAt(0)).append(part.substring(1).toLowerCase(Locale.ROOT));
        }
        return name.toString();
    }

    /**
     * Called for every entity death on the server, not only wither skeletons; the type filter
     * comes further down, after the config toggle and the killer check.
     */
    @EventHandler
    public void onDeath(EntityDeathEvent e)
    {
        // The feature toggle is checked first, so when it is off nothing else is read or computed
        // for any death.
        if (plugin.getConfig().getBoolean("Mobs.Wither_Skeleton") != true)
        {
            return;
        }
        LivingEntity entity = e.getEntity();
        // getKiller() gives the player responsible for the kill, or null when no player caused it,
        // such as a death from fall damage or another mob.
        Player killer = e.getEntity().getKiller();

        // A fresh generator is created per death event; nextInt(3) below yields 0, 1 or 2, which
        // the shift turns into 1, 2 or 3.
        Random random = new Random();
        // The loop body runs exactly once, so each qualifying kill handles exactly one reward
        // slot.
        for (int counter=1; counter <= 1; counter++) {
            // picks one of the three configured rewards at random
            int rewardType = 1 + random.nextInt(3);
            // All three material names are read on every pass, even though only the chosen slot's
            // value is used, and only when an item is actually given.
            String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
            String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
            String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");

            // instanceof is false for null, so deaths without a player killer skip all reward
            // handling.
            if (killer instanceof Player) {
                // Only wither skeleton deaths pass here; every other entity type reaches the end
                // of the handler with no effect.
                if (entity.getType().equals(EntityType.WITHER_SKELETON)) {
                    // Each of the three slot branches follows the same order: chat message, item
                    // grant, scheduled command, then debug log; only the config path index
                    // differs.
                    if (rewardType == 1) {
                        // getInt returns 0 when the amount key is missing or not a number, such as
                        // the literal "false" used to switch item grants off.
                        int amount = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
                        // The combined test reduces to requiring the message to be none of
                        // "false", an empty string or "[]"; any of those three values suppresses
                        // the chat message.
                        if (((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") != true) || (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") != true) || (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]") != true)) && (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") != true) && (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") != true) && (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]") != true)) {
                            // A material of "false" means no item is given, so the %item% and
                            // %amount% placeholders are blanked instead of filled in.
                            if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
                                // The %mob% placeholder takes the entity's plain name, and the
                                // final replaceAll turns every underscore in the finished text
                                // into a space, including underscores from the player name or the
                                // message itself.
                                killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                            }
                            else if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") != true) {
                                // Here %item% and %amount% take the raw config strings; with
                                // Material DIAMOND_SWORD and Amount 2, "got %amount% %item%"
                                // becomes "got 2 DIAMOND SWORD" once underscores become spaces.
                                killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
                            }
                        }
                        // Reduces to requiring both Material and Amount to differ from "false";
                        // setting either one to "false" switches off the item grant.
                        if (((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") != true) || (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false") != true)) && (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") != true) && (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false") != true)) {
                            // The configured name is resolved with Material.matchMaterial, and the
                            // stack size is the integer amount read at the top of this branch.
                            killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount));
                        }
                        // Same reduction as for the message: a command of "false", an empty string
                        // or "[]" means no command is run.
                        if (((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") != true) || (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") != true) || (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]") != true)) && (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") != true) && (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") != true) && (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]") != true)) {
                            // runTask executes the command on the main server thread on a later
                            // tick, after this handler has returned; the config is read again at
                            // that moment, so a reload in between changes what runs.
                            new BukkitRunnable() {
                                public void run() {
                                    // The command is issued as the console, so it runs with
                                    // console permissions whatever the killer's own are; %mob%
                                    // here comes from commandMobName, and underscores are kept
                                    // rather than turned into spaces.
                                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
                                            Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command")
                                                    .replaceAll("%player%", killer.getName())
                                                    .replaceAll("%mob%", commandMobName(entity))
                                                    .replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
                                                    .replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));

                                }
                            }.runTask(plugin);
                        }
                        // With Debug enabled, each handled reward is logged with the killer, the
                        // mob name and the slot number.
                        if (plugin.getConfig().getBoolean("Debug") == true) {
                            plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
                        } else if (plugin.getConfig().getBoolean("Debug")) {
                            return;
                        }
                    }
                    else if (rewardType == 2) {
                        // Slot 2 mirrors slot 1 step for step, reading every value from the
                        // OnMonsterDeath.Reward.2 path.
                        int amount = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
                        if (((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") != true) || (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") != true) || (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]") != true)) && (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") != true) && (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") != true) && (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]") != true)) {
                            if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                                killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                            }
                            else if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") != true) {
                                killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
                            }
                        }
                        if (((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") != true) || (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false") != true)) && (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") != true) && (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false") != true)) {
                            killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount));
                        }
                        // As in slot 1, the slot 2 command is dispatched by the console on a later
                        // tick, with the config strings read at that time.
                        if (((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") != true) || (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") != true) || (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]") != true)) && (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") != true) && (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") != true) && (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]") != true)) {
                            new BukkitRunnable() {
                                public void run() {
                                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
                                            Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command")
                                                    .replaceAll("%player%", killer.getName())
                                                    .replaceAll("%mob%", commandMobName(entity))
                                                    .replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
                                                    .replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));

                                }
                            }.runTask(plugin);
                        }
                        if (plugin.getConfig().getBoolean("Debug") == true) {
                            plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
                        } else if (plugin.getConfig().getBoolean("Debug")) {
                            return;
                        }
                    }
                    else if (rewardType == 3) {
                        // Slot 3 repeats the same sequence under the OnMonsterDeath.Reward.3 path;
                        // since the shifted draw only yields 1 to 3, one of the three slot
                        // branches runs for every qualifying kill.
                        int amount = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
                        if (((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") != true) || (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") != true) || (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]") != true)) && (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") != true) && (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") != true) && (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]") != true)) {
                            if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                                killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                            }
                            else if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") != true) {
                                killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
                            }
                        }
                        if (((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") != true) || (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false") != true)) && (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") != true) && (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false") != true)) {
                            // As in the other slots, the stack is built from the material string
                            // read before the branch, while the guard above reads the same key
                            // again from config.
                            killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount));
                        }
                        if (((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") != true) || (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") != true) || (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]") != true)) && (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") != true) && (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") != true) && (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]") != true)) {
                            new BukkitRunnable() {
                                public void run() {
                                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
                                            Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command")
                                                    .replaceAll("%player%", killer.getName())
                                                    .replaceAll("%mob%", commandMobName(entity))
                                                    .replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
                                                    .replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));

                                }
                            }.runTask(plugin);
                        }
                        // The debug line names slot 3, so the log shows how often each of the
                        // three slots is drawn.
                        if (plugin.getConfig().getBoolean("Debug") == true) {
                            plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
                        } else if (plugin.getConfig().getBoolean("Debug")) {
                            return;
                        }
                    } else if (plugin.getConfig().getBoolean("Mobs.Wither_Skeleton") != true) {
                        return;
                    }
                }
            }
        }
    }
}
