/*
 * Gives a player who kills a husk one of three configured rewards, picked at random, while the
 * Mobs.Husk config flag is on. A Bukkit event handler runs on every entity death and picks reward
 * 1, 2 or 3. For that reward it may send a chat message, add an item stack to the killer's
 * inventory and schedule a console command, each gated by the OnMonsterDeath.Reward.N settings.
 * Every setting is read from the plugin config on each event and nothing is cached in the
 * listener. The three reward branches are the same code with only N changed.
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
 * Bukkit calls onDeath only for an instance registered as a listener. The only state is the plugin
 * reference, so one instance can serve every death event.
 */
public class OnPlayerKillHusk implements Listener{

    /**
     * Supplies getConfig, getLogger and the owner of scheduled tasks. It must be set before any
     * death event arrives, which the constructor guarantees.
     */
    public Main plugin;

    public OnPlayerKillHusk(Main instance) {
        this.plugin = instance;
    }

    /**
     * Bukkit finds this method through the annotation. No priority or ignoreCancelled is given, so
     * the defaults apply.
     */
    @EventHandler
    public void onDeath(EntityDeathEvent e) {
        // Checked first so nothing else is read while the flag is off. getBoolean yields false
        // when the key is missing or not a boolean, which also leaves the feature off.
        if(plugin.getConfig().getBoolean("Mobs.Husk")) {

            // This is read before the killer and type checks, so it runs for every entity
            // death while Mobs.Husk is true.
            LivingEntity entity = e.getEntity();
            // getKiller gives the player who landed the killing blow, or null for kills by mobs or
            // the environment. A null killer fails the instanceof test below, since instanceof is
            // false for null, so no reward follows.
            Player killer = e.getEntity().getKiller();

            // Parametres d'aleatoire
            Random random = new Random();
            // rewardType is assigned inside the loop before any read, so it needs no initial value.
            int rewardType;

            // Aleatoire en boucle
            for (int counter = 1; counter <= 1; counter++) {

                // Aleatoire
                rewardType = 1 + random.nextInt(3);

                // Get config reward
                String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
                // All three material names are read on every pass, though only the chosen branch
                // uses one. Each is a name such as DIAMOND, later resolved to a Material by
                // matchMaterial.
                String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
                String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");

                // Quand le player kill le mob
                if (killer instanceof Player) {

                    // Si kill Husk
                    if(entity.getType().equals(EntityType.HUSK)) {

                        // rewardType is 1, 2 or 3 with equal odds, so exactly one reward branch runs per
                        // kill; any other value cannot occur from 1 + nextInt(3).
                        if (rewardType == 1) {

                            // Récompenses item
                            int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");

                            // Récompenses message
                            if ((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) == false) {

                                // The inner test repeats the outer one exactly, so it passes
                                // whenever it is reached. A message is sent unless Message is
                                // "false", an empty string or "[]".
                                if ((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) == false) {

                                    // Si item = false
                                    if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
                                        // With Material set to "false", %item% and %amount% are
                                        // blanked. For example, "%player% got %item%" becomes
                                        // "Steve got ". The closing replaceAll turns every
                                        // underscore into a space, including any in the player's
                                        // name. %mob% uses literal replace, but the other calls
                                        // use regex replaceAll, so a $ or backslash in replacement
                                        // text has special meaning.
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));

                                    } else {

                                        // Reached only in the else branch of the Material equals
                                        // "false" test, so this condition always holds here.
                                        if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") == false) {

                                            // Si item = true
                                            killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));

                                        }
                                    }
                                }
                            }

                            // Récompenses item

                            if ((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) == false) {

                                // The outer test excludes only the case where both values are
                                // "false", while this one excludes either. So an item is given
                                // only when both Material and Amount are set. For example,
                                // Material DIAMOND with Amount "false" passes the outer test,
                                // fails this one, and gives nothing.
                                if ((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) == false) {

                                    // amount1 came from getInt, which yields 0 when Amount is not
                                    // an integer. addItem returns the stacks that did not fit, and
                                    // that result is not used here, so any overflow is not given
                                    // to the player.
                                    killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount1));

                                }
                            }
                            // The command step is gated like the message: it is skipped when
                            // Command is "false", empty or "[]". It does not depend on whether an
                            // item was given.
                            if ((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) == false) {

                                // Repeats the test above, so it passes whenever it is reached.
                                if ((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) == false) {

                                    // runTask defers the dispatch to a later tick on the main
                                    // server thread, after this handler has returned. The config
                                    // is read again inside run, so a reload in between changes the
                                    // command that runs. killer and entity are captured as
                                    // effectively final locals.
                                    new BukkitRunnable() {
                                        @Override
                                        public void run() {
                                            // The command runs as the console with full
                                            // permissions. %item% and %amount% are filled from the
                                            // raw config strings, underscores kept, and %mob%
                                            // takes a name tag as one word of letters and digits.
                                            Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));

                                        }
                                    }.runTask(plugin);
                                }
                            }

                            // Debug
                            if (plugin.getConfig().getBoolean("Debug") == true) {
                                // Written to the plugin log only when Debug is true. For example,
                                // "Steve kill Husk and get reward type 1".
                                plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
                            }

                            else {
                                // This read of Debug has no effect on anything.
                                plugin.getConfig().getBoolean("Debug");
                            }

                        }

                        else if (rewardType == 2) {

                            // Récompenses item
                            int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");

                            // Récompenses message
                            if ((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) == false) {

                                // Reward 2 follows the same steps as reward 1, using the keys
                                // under OnMonsterDeath.Reward.2. This repeated test passes
                                // whenever it is reached.
                                if ((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) == false) {

                                    // Si item = false
                                    if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                                        // The chat text for reward 2 when no item is configured.
                                        // Its placeholders are filled and underscores are turned
                                        // into spaces exactly as in reward 1.
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));

                                    } else {

                                        // Always true here, because Material was just found not to
                                        // be "false".
                                        if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") == false) {

                                            // Si item = true
                                            killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));

                                        }
                                    }
                                }
                            }

                            // Récompenses item

                            if ((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) == false) {

                                // Gives reward 2 only when neither Material nor Amount is "false".
                                // The outer test alone would let a single "false" through.
                                if ((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) == false) {

                                    // Reward2 is resolved only at this point, so an unmatched name
                                    // surfaces only when this branch is picked.
                                    killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));

                                }
                            }

                            if ((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) == false) {

                                // Repeats the outer Command test for reward 2, so it passes
                                // whenever it is reached.
                                if ((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) == false) {

                                    // Defers the console command to the main thread, as in reward
                                    // 1. The task runs once and is not cancelled.
                                    new BukkitRunnable() {
                                        @Override
                                        public void run() {
                                            // For example, Command "give %player% %item% %amount%"
                                            // with Material DIAMOND and Amount 2 becomes "give
                                            // Steve DIAMOND 2" before Colors.chat is applied.
                                            Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));

                                        }
                                    }.runTask(plugin);
                                }
                            }

                            // Debug
                            if (plugin.getConfig().getBoolean("Debug") == true) {
                                // The log line records which branch ran, letting the equal
                                // one-in-three odds be checked across many kills.
                                plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
                            }

                            else {
                                // Reads Debug again without using it.
                                plugin.getConfig().getBoolean("Debug");
                            }
                        }

                        else if (rewardType == 3) {

                            // Récompenses item
                            int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");

                            // Récompenses message
                            if ((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) == false) {

                                // Reward 3 mirrors reward 1 with the keys under
                                // OnMonsterDeath.Reward.3. This inner test always passes once
                                // reached.
                                if ((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) == false) {

                                    // Si item = false
                                    if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                                        // With no item configured, %item% and %amount% become
                                        // empty strings in the chat text.
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));

                                    } else {

                                        // Holds whenever it is reached, since this is the else of
                                        // the Material equals "false" test.
                                        if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") == false) {

                                            // Si item = true
                                            killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));

                                        }
                                    }
                                }
                            }

                            // Récompenses item

                            if ((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") && plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) == false) {

                                // The item for reward 3 requires both Material and Amount to be
                                // something other than "false".
                                if ((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) == false) {

                                    // The stack size is amount3, read with getInt. A non-integer
                                    // Amount therefore yields 0.
                                    killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));

                                }
                            }

                            // When Command is "false", empty or "[]", no task is scheduled for
                            // reward 3.
                            if ((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) == false) {

                                // Same test as the line above, so it passes whenever it is
                                // reached.
                                if ((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) == false) {

                                    // Scheduled with the plugin as owner, so Bukkit runs it only
                                    // while the plugin is enabled.
                                    new BukkitRunnable() {
                                        @Override
                                        public void run() {
                                            // Placeholders in the command are filled at run time,
                                            // one tick or more after the death. killer.getName()
                                            // is still available because the Player object was
                                            // captured.
                                            Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));

                                        }
                                    }.runTask(plugin);
                                }
                            }

                            // Debug
                            if (plugin.getConfig().getBoolean("Debug") == true) {
                                // Logged only when Debug is true, naming reward type 3.
                                plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
                            }

                            else {
                                // Like the other else branches, this Debug read has no effect.
                                plugin.getConfig().getBoolean("Debug");
                            }
                        }

                        else {
                            // Unreachable while rewardType stays in 1..3; the value read is discarded.
                            plugin.getConfig().getBoolean("Mobs.Husk");
                        }
                    }
                }
            }
        }
    }
}
