/*
 * Rewards a player for killing an ocelot, but only while the Mobs.Ocelot config switch is on.
 * Bukkit calls onDeath for every entity death, so the handler first checks that a player made the
 * kill and that the dead entity is an ocelot. It then picks one of three slots under
 * OnMonsterDeath.Reward, not an ocelot-only section. For that slot it may send a message, give an
 * item stack and schedule a console command, each only when configured. Every value is read from
 * plugin.getConfig() at the moment it is used, and %player%, %mob%, %item% and %amount% are filled
 * in along the way.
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

public class OnPlayerKillOcelot implements Listener{
    /**
     * Set once by the constructor; it supplies the config for every lookup, the logger for debug
     * lines, and the owner that the command tasks are scheduled under.
     */
    public Main plugin;
    
    public OnPlayerKillOcelot(Main instance) {
        plugin = instance;
    }

    // mob names can be set by players, so only letters and digits go into a command
    private static String commandArg(String name) {
        // \p{L} and \p{N} are Unicode categories, so accented letters survive: "Félix 2!" becomes
        // "Félix2", "Tom's Cat" becomes "TomsCat", and a null name becomes an empty string.
        return name == null ? "" : name.replaceAll("[^\\p{L}\\p{N}]", "");
    }
    
    @EventHandler
    public void onDeath(EntityDeathEvent e){
        // The handler does nothing at all for any death while this switch is off.
        if(plugin.getConfig().getBoolean("Mobs.Ocelot") == true){
            
            LivingEntity entity = e.getEntity();
            // getKiller yields null when no player made the kill; the instanceof test further down
            // is false for null, so such deaths get no reward.
            final Player killer = e.getEntity().getKiller();
            // A fresh Random is built for each death event.
            Random random = new Random();
            
            // The bounds 1 to 1 make this body run exactly once per event.
            for (int counter = 1; counter <= 1; counter++){
                // picks one of the three configured rewards at random
                final int rewardType = 1 + random.nextInt(3);
                // All three material names are read up front, but only the one matching rewardType
                // is turned into an item.
                final String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
                final String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
                final String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");

                // Besides rejecting non-player kills, this also stops here when the killer is
                // null.
                if(killer instanceof Player){
                    // Every entity type other than OCELOT is skipped, even with the switch on.
                    if(entity.getType().equals(EntityType.OCELOT)){
                        if(rewardType == 1){  
                            // The stack size comes from getInt, while the message and the command
                            // insert the Amount entry as a string.
                            int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");

                            if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")){
                                // This inner test decides: the message is sent only when it is
                                // none of "false", "" or "[]", so any of those three values turns
                                // the message off for this slot.
                                if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")){
                                    // With Material set to "false" there is no item to name, so
                                    // %item% and %amount% are blanked; "%player% got %item%
                                    // x%amount%" from red_fox becomes "red fox got  x".
                                    if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")){
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                                    }else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")){
                                        // Underscores are turned into spaces after substitution,
                                        // so material DIAMOND_SWORD with amount 2 reads "DIAMOND
                                        // SWORD x2", and the player's name is affected the same
                                        // way.
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
                                    }
                                }
                            }

                            if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")){
                                // An item is given only when neither Material nor Amount is
                                // "false"; setting either one to "false" makes the slot
                                // message-only or command-only.
                                if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")){
                                    // matchMaterial turns the configured name into a Material
                                    // before the stack is built with amount1.
                                    killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount1));
                                }
                            }

                            if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")){
                                // The same three values, "false", "" or "[]", switch the command
                                // off.
                                if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")){
                                    // The task holds the killer and the entity. The command text
                                    // and its placeholder values are read from the config when the
                                    // task runs, not at the moment of the kill.
                                    new BukkitRunnable() {

                                        @Override
                                        public void run() {
                                            // Runs as the console on the next server tick through
                                            // runTask. Only %mob% passes through commandArg; the
                                            // killer's name and the configured material and amount
                                            // go in as they are, so a material such as
                                            // DIAMOND_SWORD stays one word.
                                            Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replaceAll("%mob%", commandArg(entity.getName())).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
                                        }
                                    }.runTask(plugin);
                                }
                            }

                            // With Debug on, the console log records which slot this kill drew.
                            if(plugin.getConfig().getBoolean("Debug") == true){
                                plugin.getLogger().info(killer.getName()+" kill "+entity.getName()+" and get reward type 1");
                            }else if(plugin.getConfig().getBoolean("Debug") == false){} 
                        }else if(rewardType == 2){
                            // Slot 2 repeats slot 1 step for step, using the Reward.2 keys.
                            int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
                            
                            if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")){
                                // A message of "false", "" or "[]" means slot 2 sends nothing to
                                // the killer.
                                if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")){
                                    if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")){
                                        // A Material of "false" blanks the item and amount
                                        // placeholders in slot 2's message.
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                                    }else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")){
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
                                    }
                                }
                            }

                            if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")){
                                // Both Material and Amount must differ from "false" before slot 2
                                // gives an item.
                                if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")){
                                    // The stack uses Reward2, read before the branch, with amount2
                                    // from getInt.
                                    killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));
                                }
                            }

                            if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")){
                                // A command of "false", "" or "[]" leaves slot 2 without a console
                                // command.
                                if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")){
                                    new BukkitRunnable() {

                                        @Override
                                        public void run() {
                                            // As in slot 1, only %mob% passes through commandArg,
                                            // so a named ocelot "Mr. Whiskers" appears as
                                            // MrWhiskers in the dispatched command.
                                            Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replaceAll("%mob%", commandArg(entity.getName())).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
                                        }
                                    }.runTask(plugin);
                                }
                            }

                            if(plugin.getConfig().getBoolean("Debug") == true){
                                // The log line names slot 2 when Debug is on.
                                plugin.getLogger().info(killer.getName()+" kill "+entity.getName()+" and get reward type 2");
                            }else if(plugin.getConfig().getBoolean("Debug") == false){}    
                        }else if(rewardType == 3){
                            // Slot 3 follows the same message, item, command and log order with
                            // the Reward.3 keys.
                            int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");

                            if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")){
                                // The message is skipped when Reward.3.Message is "false", "" or
                                // "[]".
                                if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")){
                                    if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")){
                                        // Without a material, %item% and %amount% become empty
                                        // strings in slot 3's message.
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                                    }else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")){
                                        // Here the item and amount text come from slot 3's Give
                                        // entries, with underscores shown as spaces.
                                        killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
                                    }
                                }
                            }

                            if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")){
                                // Slot 3 gives an item only when neither Give entry is "false".
                                if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")){
                                    // The stack uses Reward3, read before the branch, with amount3
                                    // from getInt.
                                    killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));
                                }
                            }

                            if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")){
                                // The command is skipped when Reward.3.Command is "false", "" or
                                // "[]".
                                if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")){
                                    new BukkitRunnable() {

                                        @Override
                                        public void run() {
                                            // The killer's name and the material go into the
                                            // command unchanged, while %mob% is stripped to
                                            // letters and digits.
                                            Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replaceAll("%mob%", commandArg(entity.getName())).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
                                        }
                                    }.runTask(plugin);
                                }
                            }

                            if(plugin.getConfig().getBoolean("Debug") == true){
                                // The log line names slot 3 when Debug is on.
                                plugin.getLogger().info(killer.getName()+" kill "+entity.getName()+" and get reward type 3");
                            }else if(plugin.getConfig().getBoolean("Debug") == false){} 
                        }else{
                            if(plugin.getConfig().getBoolean("Mobs.Ocelot") == false){} 
                        } 
                    }
                }
            }
        }
    }
}
