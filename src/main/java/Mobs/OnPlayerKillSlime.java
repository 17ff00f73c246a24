/*
 * Gives a randomly chosen reward to a player who kills a slime, driven by the plugin's config. On
 * every entity death, the handler checks the Mobs.Slime toggle, a player killer and the SLIME
 * type, then picks one of three reward slots with equal chance. Each slot reads its Message,
 * Give.Material, Give.Amount and Command keys under OnMonsterDeath.Reward.<n>. For the chosen slot
 * it sends a chat message with placeholders filled in, adds an item stack to the killer's
 * inventory, schedules a console command for a later tick, and logs when Debug is on. Config
 * values are looked up on every death rather than cached.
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

public class OnPlayerKillSlime implements Listener
{
    /**
     * The owning plugin, used both for reading config values and as the owner of scheduled command
     * tasks.
     */
    public Main plugin;

    /**
     * Keeps the plugin instance so the handler can reach the live config when an event fires.
     */
    public OnPlayerKillSlime(Main instance)
    {
        this.plugin = instance;
    }

    /**
     * Bukkit calls this for every entity death, not just slimes, so all filtering happens inside
     * the method.
     */
    @EventHandler
    public void onDeath(EntityDeathEvent e)
    {
        // Master toggle for slime rewards; getBoolean yields false when the key is absent, so no
        // reward runs without it.
        if (this.plugin.getConfig().getBoolean("Mobs.Slime"))
        {
            final LivingEntity entity = e.getEntity();
            // getKiller returns null unless a player dealt the killing blow, e.g. a slime that
            // dies from fall damage has no killer.
            final Player killer = e.getEntity().getKiller();
            final Player p = e.getEntity().getKiller();
            Random random = new Random();
            for (int counter = 1; counter <= 1; counter++)
            {
                // nextInt(3) returns 0, 1 or 2, so rewardType is 1, 2 or 3, each with probability
                // one third; a draw of 2 selects slot 3.
                int rewardType = 1+ random.nextInt(3);
                // All three material names are read before the slot is known; only the one
                // matching rewardType is later passed to matchMaterial.
                final String Reward1 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
                final String Reward2 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
                final String Reward3 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
                // A null killer fails instanceof, so deaths not caused by a player skip every
                // reward step.
                if ((killer instanceof Player))
                {
                    // Only EntityType.SLIME qualifies; magma cubes have their own entity type and
                    // do not match.
                    if (entity.getType().equals(EntityType.SLIME))
                    {
                        if (rewardType == 1)
                        {
                            // getInt returns 0 for a missing or non-numeric value, while the
                            // message and command below insert the raw Amount string. A value of
                            // "5" therefore gives a stack of 5 and shows "5" in text.
                            final int amount1 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
                            if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))
                            {
                                // The message is sent only when the Message value is none of
                                // "false", "" or "[]"; any of those three silences it. Every key
                                // read with getString must exist in the config or its defaults,
                                // since a null result makes equals throw and aborts the handler.
                                if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))
                                {
                                    // With Material set to "false" no item is given, so %item% and
                                    // %amount% are blanked rather than filled with "false".
                                    if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
                                    {
                                        // Every underscore is turned into a space after the
                                        // substitutions, including any underscores in the player
                                        // or mob name. replaceAll treats its arguments as regular
                                        // expressions, so a '$' or '\' inside a config value is
                                        // interpreted rather than copied as plain text.
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", (
                                                entity.getName())).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                                    }
                                    else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
                                    {
                                        // Placeholders are filled in order: %player%, then %mob%
                                        // from the entity name, then %item% with the material text
                                        // and %amount% with the amount text, and finally
                                        // underscores become spaces. With Material DIAMOND_SWORD
                                        // and Amount 1, "%amount% %item%" reads "1 DIAMOND SWORD".
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", (

                                                entity.getName())).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%",
                                                plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
                                    }
                                }
                            }
                            // Taken together, the item is given only when neither Material nor
                            // Amount equals "false"; setting either one to "false" turns the item
                            // off.
                            if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
                                // matchMaterial resolves the configured name to a Material,
                                // ignoring case, and the stack size is the getInt value read
                                // above.
                                p.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1), amount1) });
                            }
                            if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")))
                            {
                                // Command runs under the same rule as the message: a value of
                                // "false", "" or "[]" means no command for this slot.
                                if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")))
                                {
                                    // The command is handed to the scheduler and runs on a later
                                    // server tick, after this event handler has returned. killer
                                    // and entity are final so the anonymous task can capture them.
                                    new BukkitRunnable()
                                    {
                                        public void run()
                                        {
                                            // The command uses the same placeholders as the
                                            // message, but %mob% comes from
                                            // OnPlayerKillSkeleton_Horse.commandMobName.
                                            // Underscores are left as they are, so material names
                                            // stay valid command arguments. "give %player% %item%
                                            // %amount%" with DIAMOND and 3 becomes "give <name>
                                            // DIAMOND 3", run as the console.
                                            Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replaceAll("%mob%",  (

                                                    OnPlayerKillSkeleton_Horse.commandMobName(entity))).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%",
                                                    plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
                                        }
                                    }.runTask(this.plugin);
                                }
                            }
                            // With Debug on, the server log records the killer, the mob and the
                            // slot number chosen.
                            if (this.plugin.getConfig().getBoolean("Debug")) {
                                this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
                            } else if (this.plugin.getConfig().getBoolean("Debug")) {}
                        }
                        else if (rewardType == 2)
                        {
                            // Slot 2 follows the same steps as slot 1, using the
                            // OnMonsterDeath.Reward.2 keys.
                            final int amount2 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
                            if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")))
                            {
                                if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")))
                                {
                                    // A Material of "false" blanks %item% and %amount% in this
                                    // slot's message.
                                    if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))
                                    {
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%",  (
                                                entity.getName())).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                                    }
                                    else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))
                                    {
                                        // Placeholder order and the final underscore-to-space pass
                                        // match slot 1, so "%item%" with IRON_INGOT shows "IRON
                                        // INGOT".
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%",  (

                                                entity.getName())).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%",
                                                plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
                                    }
                                }
                            }
                            // The slot 2 item is given only when neither its Material nor its
                            // Amount is "false".
                            if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
                                // Reward2 was read before the slot was picked; amount2 is 0 if
                                // Amount is missing or not numeric.
                                p.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward2), amount2) });
                            }
                            if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")))
                            {
                                // Any of "false", "", "[]" as the slot 2 Command skips scheduling.
                                if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")))
                                {
                                    new BukkitRunnable()
                                    {
                                        public void run()
                                        {
                                            // Runs as the console on a later tick, with
                                            // underscores kept and %mob% filled from
                                            // commandMobName.
                                            Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replaceAll("%mob%",  (

                                                    OnPlayerKillSkeleton_Horse.commandMobName(entity))).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%",
                                                    plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
                                        }
                                    }.runTask(this.plugin);
                                }
                            }
                            if (this.plugin.getConfig().getBoolean("Debug")) {
                                this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
                            } else if (this.plugin.getConfig().getBoolean("Debug")) {}
                        }
                        else if (rewardType == 3)
                        {
                            // Slot 3 repeats the slot 1 steps with the OnMonsterDeath.Reward.3
                            // keys; amount3 falls back to 0 like the others.
                            final int amount3 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
                            if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")))
                            {
                                if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")))
                                {
                                    // A Material of "false" suppresses the item and clears the
                                    // item and amount placeholders in the message.
                                    if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))
                                    {
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%",  (
                                                entity.getName())).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                                    }
                                    else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))
                                    {
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%",  (

                                                entity.getName())).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%",
                                                plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
                                    }
                                }
                            }
                            if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
                                // Adds the slot 3 stack only after the check above has ruled out
                                // "false" for both Material and Amount.
                                p.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward3), amount3) });
                            }
                            if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")))
                            {
                                // A Command of "false", "" or "[]" leaves slot 3 without a console
                                // command.
                                if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")))
                                {
                                    new BukkitRunnable()
                                    {
                                        public void run()
                                        {
                                            // Same console dispatch as the other slots:
                                            // placeholders are substituted inside the task, so the
                                            // config is read again when the task runs.
                                            Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replaceAll("%mob%",  (

                                                    OnPlayerKillSkeleton_Horse.commandMobName(entity))).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%",
                                                    plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
                                        }
                                    }.runTask(this.plugin);
                                }
                            }
                            if (this.plugin.getConfig().getBoolean("Debug")) {
                                // The logged slot number always matches the branch taken, which
                                // helps confirm the roll when testing a config.
                                this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
                            } else if (this.plugin.getConfig().getBoolean("Debug")) {}
                        }
                        else
                        {
                            this.plugin.getConfig().getBoolean("Mobs.Slime");
                        }
                    }
                }
            }
        }
    }
}
