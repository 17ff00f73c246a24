/*
 * Gives a player who kills a creeper one of three configured rewards, chosen at random. For every
 * entity death, the handler checks the Mobs.Creeper switch, the killer and the entity type, then
 * rolls a number from 1 to 3. It runs that reward's steps in a fixed order: a chat message to the
 * killer, an item added to the inventory, a console command scheduled for a later tick, and an
 * optional debug log line. Every setting comes from the plugin configuration under
 * OnMonsterDeath.Reward.N and is read again at each use rather than cached.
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

public class OnPlayerKillCreeper implements Listener {

    /**
     * Set once by the constructor; supplies the configuration, the logger and the owner of the
     * scheduled command tasks for every step below.
     */
    public Main plugin;

    public OnPlayerKillCreeper(Main instance){

        plugin = instance;

    }

    /**
     * Bukkit calls this for every entity death, not only creepers, so the creeper and killer
     * filters below decide whether anything happens.
     */
    @EventHandler
    public void onDeath (EntityDeathEvent e){

        // With the switch off, the handler returns before rolling or reading any reward key, so no
        // creeper kill gives anything.
        if (!plugin.getConfig().getBoolean("Mobs.Creeper")){

            return;

        }

        LivingEntity entity = e.getEntity();
        // Bukkit gives null here when no player caused the death; the instanceof test below turns
        // that case into a silent no-op.
        Player killer = e.getEntity().getKiller();


        Random random = new Random();

        // The counter only takes the value 1, so the body runs once and each creeper kill yields
        // one reward.
        for (int counter = 1; counter <= 1; counter++) {

            // nextInt(3) returns 0, 1 or 2, so rewardType is 1, 2 or 3 with about equal chance; a
            // draw of 0 becomes reward 1.
            int rewardType = (1 + random.nextInt(3));

            // All three materials are read on every death, though only the chosen one is passed to
            // matchMaterial; message and command text read the same keys again.
            String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
            String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
            String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");

            // instanceof is false for null, so deaths without a player killer stop here.
            if (killer instanceof Player) {
                if (entity.getType().equals(EntityType.CREEPER)) {

                    // Each branch follows the same order: message, item, command, debug log; only
                    // the key number differs.
                    if (rewardType == 1) {

                        // The amount is read as an int for the ItemStack, while the message and
                        // command insert the raw string of the same key.
                        int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");

                        // A message set to "false", "" or "[]" turns the chat line off; any other
                        // text is sent only to the killer.
                        if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]") ) {

                        } else {
                            if  (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false"))  {

                            } else if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) {

                            } else if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {

                            } else if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {

                                // With Material "false", %item% and %amount% become empty, so
                                // "%player% got %amount% %item%" for killer Steve reads "Steve got
                                // " with trailing spaces.
                                killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
                                        .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
                                        .replaceAll("%item%", "").replaceAll("%amount%", "")
                                        .replaceAll("_", " ")));

                            } else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {

                                // replaceAll reads its first argument as a regex and its
                                // replacement by Matcher rules, so a "$" or "\" in a player name
                                // or config value is not copied literally. Underscores become spaces
                                // last, so Material "DIAMOND_SWORD" shows as "DIAMOND SWORD", and
                                // underscores in player or mob names change too.
                                killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
                                        .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
                                        .replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
                                        .replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))
                                        .replaceAll("_", " ")));
                            }
                        }

                        // The item is given only when neither Material nor Amount is "false"; the
                        // inner test decides, because the outer test passes whenever the inner one
                        // does.
                        if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
                            if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
                                // matchMaterial turns the configured name read earlier into a
                                // Material, and the stack size is the integer amount.
                                killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount1));
                            }
                        }
                        // The outer test passes for any string, since no string equals all three
                        // values; the inner test is what filters.
                        if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {
                            // The command runs only when it is none of "false", "" or "[]".
                            if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {
                                // runTask schedules the command for a later tick on the server
                                // thread, so it runs after this event handler returns; its config
                                // keys are read when it runs.
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        // Sending as the console runs the command with console
                                        // permissions. %mob% comes from a helper in another class
                                        // instead of entity.getName(), and underscores are kept
                                        // here, unlike in the chat message, so "DIAMOND_SWORD"
                                        // stays as written.
                                        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
                                                Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command")
                                                        .replaceAll("%player%", killer.getName())
                                                        .replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
                                                        .replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
                                                        .replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
                                    }
                                }.runTask(plugin);
                            }
                        }

                        // With Debug true, a line such as "Steve kill <mob name> and get reward
                        // type 1" goes to the plugin log; with Debug false, the else branch only
                        // reads the flag and nothing is logged.
                        if (plugin.getConfig().getBoolean("Debug")) {
                            plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
                        } else plugin.getConfig().getBoolean("Debug");
                    } else if (rewardType == 2) {

                        // Same flow as reward 1, driven by the keys under OnMonsterDeath.Reward.2.
                        int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");

                        // The Reward.2 message follows the same off values and placeholder
                        // substitution as reward 1, including the regex-based replacement.
                        if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]") ) {
                        } else {
                            if  (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false"))  {
                            } else if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) {
                            } else if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {
                            } else if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {

                                killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
                                        .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
                                        .replaceAll("%item%", "").replaceAll("%amount%", "")
                                        .replaceAll("_", " ")));

                            } else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {

                                killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
                                        .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
                                        .replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
                                        .replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))
                                        .replaceAll("_", " ")));
                            }
                        }

                        // As with reward 1, both Material and Amount must be other than "false"
                        // before an item is added.
                        if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
                            if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
                                // Reward2 is the material name read before the type check and
                                // resolved only now.
                                killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));
                            }
                        }
                        if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {
                            // The Reward.2 command is scheduled only when it is none of "false",
                            // "" or "[]", and it reads its keys when it runs.
                            if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        // Same console dispatch as reward 1: %mob% comes from the
                                        // other class's helper, and underscores in the command are
                                        // left untouched.
                                        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
                                                Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command")
                                                        .replaceAll("%player%", killer.getName())
                                                        .replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
                                                        .replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
                                                        .replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
                                    }
                                }.runTask(plugin);
                            }
                        }
                        // Logs "reward type 2" under the same Debug flag.
                        if (plugin.getConfig().getBoolean("Debug")) {
                            plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
                        } else plugin.getConfig().getBoolean("Debug");

                    } else if (rewardType == 3) {

                        // Same flow again, keyed under OnMonsterDeath.Reward.3.
                        int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");

                        // "false", "" or "[]" as the Reward.3 message means no chat line;
                        // otherwise placeholders are filled as for reward 1.
                        if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]") ) {
                        } else {
                            if  (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false"))  {
                            } else if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) {
                            } else if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {
                            } else if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {

                                killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
                                        .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
                                        .replaceAll("%item%", "").replaceAll("%amount%", "")
                                        .replaceAll("_", " ")));

                            } else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {

                                killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
                                        .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
                                        .replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
                                        .replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))
                                        .replaceAll("_", " ")));
                            }
                        }

                        // The item is added only when neither Reward.3 Material nor Amount is
                        // "false".
                        if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
                            if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
                                // Reward3 from the earlier read is resolved here, with amount3 as
                                // the stack size.
                                killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));
                            }
                        }
                        if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {
                            // The Reward.3 command runs only for text other than "false", "", or
                            // "[]", dispatched as the console on a later tick.
                            if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
                                                Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command")
                                                        .replaceAll("%player%", killer.getName())
                                                        .replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
                                                        .replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
                                                        .replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
                                    }
                                }.runTask(plugin);
                            }
                        }
                        // Logs "reward type 3" only when Debug is true, ending the handling for
                        // this death.
                        if (plugin.getConfig().getBoolean("Debug")) {
                            plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
                        } else plugin.getConfig().getBoolean("Debug");
                    } else {
                        plugin.getConfig().getBoolean("Mobs.Creeper");
                    }
                }
            }
        }
    }
}
