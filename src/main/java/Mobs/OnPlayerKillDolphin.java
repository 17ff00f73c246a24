/*
 * Rewards a player for killing a dolphin, reacting to every entity death the server reports while
 * the Mobs.Dolphin setting is true. The single handler keeps only deaths with a player killer and
 * a dolphin victim. It then draws one of three reward slots under OnMonsterDeath.Reward and
 * applies that slot's parts in a fixed order: a chat message to the killer, an item stack added to
 * the killer's inventory, and a console command queued on the scheduler. Each part is switched off
 * by setting its config value to false; the message and command can also be switched off with an
 * empty string or [].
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

public class OnPlayerKillDolphin implements Listener {
    /**
     * Stores the plugin instance so that the handler reads the plugin's configuration on every
     * event instead of caching values at construction.
     */
    public OnPlayerKillDolphin(Main instance)
    {
        this.plugin = instance;
    }

    /**
     * Also passed to runTask, so the queued reward commands are scheduled under this plugin.
     */
    public Main plugin;



    /**
     * Bukkit calls this for every entity death, not only dolphins, so the dolphin check further
     * down is what narrows it.
     */
    @EventHandler
    public void onDeath(EntityDeathEvent e)
    {
        // When Mobs.Dolphin is false, the handler takes the else branch and returns without
        // reading any reward settings.
        if(plugin.getConfig().getBoolean("Mobs.Dolphin"))
        {
            LivingEntity entity = e.getEntity();
            // Captured here and used again by the queued command tasks, which run after this
            // method has returned.
            Player killer = e.getEntity().getKiller();
            // nextInt(3) yields 0, 1 or 2, so adding 1 below gives slot numbers 1 to 3 with equal
            // chance.
            Random random = new Random();
            // The bounds 1 to 1 make this body run exactly once per death that passes the
            // Mobs.Dolphin check.
            for(int counter =1; counter<=1; counter++)
            {
                // Picks one of the three configured rewards at random
                int rewardType = 1 + random.nextInt(3);

                // The material names for all three slots are read before the killer and type
                // check, so they are fetched on every death while the feature is on, though only
                // the drawn slot's name is used.
                final String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
                final String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
                final String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");

                // getKiller returns null when no player caused the death, so this check also stops
                // non-player kills. It has to stay ahead of every use of killer.
                if(killer instanceof Player && entity.getType().equals(EntityType.DOLPHIN)) {
                    // Slot 1 covers message, then item, then command, then the debug log. Slots 2
                    // and 3 repeat the same steps with their own keys, so a change to one slot has
                    // to be copied to the other two to keep them alike.
                    if (rewardType == 1) {
                        int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
                        // Taken as a whole, this holds only when the Message value differs from
                        // each of false, the empty string and []. Any of those three values
                        // silences the chat message but leaves the item and command untouched.
                        if((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))&& !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")  && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))
                        {

                            // When the slot gives no item, %item% and %amount% are erased. For
                            // example, the template "Got %amount% %item%!" becomes "Got  !".
                            if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")){
                                killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_"," ")));
                            }else
                            if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
                            {
                                // Otherwise the raw config text goes in for %item% and %amount%.
                                // The last replaceAll then turns every underscore into a space,
                                // including any in the template, so Material DIAMOND_SWORD with
                                // Amount 2 turns "Got %amount% %item%" into "Got 2 DIAMOND SWORD".
                                killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
                            }
                        }
                        // In effect, the item is given only when neither Material nor Amount is
                        // the string false. The message text plays no part in this test.
                        if((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
                            // matchMaterial resolves the configured name only at this point. The
                            // stack size comes from the getInt value read at the top of the
                            // branch.
                            killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount1));
                        }
                        // As with the message, the command runs only when the Command value is
                        // none of false, the empty string or [].
                        if((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")  || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))  && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")  && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))
                        {
                            // runTask hands the command to the scheduler to run on the server's
                            // main thread on a later tick. It therefore executes after the message
                            // and item, using the killer and entity captured above, and the
                            // console sender runs it with console permissions.
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    // Placeholders are filled in the order %player%, %mob%,
                                    // %item%, %amount%, with underscores kept and a name tag put
                                    // in as one word of letters and digits. replaceAll
                                    // treats the first argument as a regex and the replacement as
                                    // a pattern, so a "$" or "\" in a configured value affects the
                                    // result.
                                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
                                }
                            }.runTask(plugin);
                        }
                        // With Debug on, the killer's name, the mob's name and the slot number go
                        // to the plugin's logger for each reward given.
                        if(plugin.getConfig().getBoolean("Debug")) {
                            plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
                        }else  plugin.getConfig().getBoolean("Debug");
                    }
                    else if (rewardType == 2) {
                        // Slot 2 is read from keys under OnMonsterDeath.Reward.2 and follows slot
                        // 1's order: message, item, command, log.
                        int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
                        // This passes only for a Message value other than false, the empty string
                        // and [].
                        if((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))&& !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")  && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))
                        {

                            if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")){
                                killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_"," ")));
                            }else
                            if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))
                            {
                                killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
                            }
                        }
                        // The item is given only when both Material and Amount for slot 2 differ
                        // from false.
                        if((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
                            killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));
                        }
                        if((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")  || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))  && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")  && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))
                        {
                            // This uses the same substitution as slot 1's command, but underscores
                            // are kept. Material IRON_INGOT therefore reaches the command as
                            // IRON_INGOT, while the chat message shows IRON INGOT.
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
                                }
                            }.runTask(plugin);
                        }
                        // This debug line differs from the other slots only in the slot number
                        // logged.
                        if(plugin.getConfig().getBoolean("Debug")) {
                            plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
                        }else plugin.getConfig().getBoolean("Debug");
                    }
                    else if (rewardType == 3) {
                        // Slot 3 uses keys under OnMonsterDeath.Reward.3 and repeats the same four
                        // steps in the same order.
                        int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
                        // Any of false, the empty string or [] as the Message value leaves the
                        // killer without a chat message for this slot.
                        if((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))&& !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")  && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))
                        {

                            if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")){
                                killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_"," ")));
                            }else
                            if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))
                            {
                                killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
                            }
                        }
                        // Both Material and Amount must differ from false for the stack to be
                        // added.
                        if((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
                            // Reward3 was read before the kill check from the same Material key
                            // tested just above.
                            killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));
                        }
                        if((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")  || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))  && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")  && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))
                        {
                            // This command is deferred like the other slots' commands, so it is
                            // dispatched only after this handler finishes.
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
                                }
                            }.runTask(plugin);
                        }
                        // The Debug flag is read again at this point, so it reflects the
                        // configuration at the moment of the kill.
                        if(plugin.getConfig().getBoolean("Debug")) {
                            plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
                        }else plugin.getConfig().getBoolean("Debug");
                    }else
                        plugin.getConfig().getBoolean("Mobs.Dolphin");
                    }

            }
        }else
            return;
    }
}
