/*
 * Gives a player a random configured reward for killing a skeleton horse. onDeath runs on every
 * entity death and gives nothing unless Mobs.Skeleton_Horse is true, the killer is a player and
 * the dead mob is a skeleton horse; it then picks reward 1, 2 or 3 with equal chance. For the
 * chosen reward it reads the OnMonsterDeath.Reward.N keys from the live plugin config. It then
 * handles four separate steps: a chat message, an item stack for the killer, a console command
 * scheduled for the next server tick, and a log line when Debug is set. commandMobName supplies
 * the mob name for commands, and the plugin field supplies the config, the logger and the owner of
 * each scheduled task.
 */
package Mobs;

import Drop.Colors;
import Drop.Main;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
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
 * Bukkit calls onDeath only after an instance of this listener is registered with the server's
 * plugin manager; besides the plugin it keeps no state between events.
 */
public class OnPlayerKillSkeleton_Horse implements Listener {
		
		
        
        /**
         * Set once by the constructor; every config lookup, the debug logger and the owner of each
         * scheduled command task come from here, so it must not be null when a death event
         * arrives.
         */
        public Main plugin;
           
        // The constructor keeps the plugin instance so that the event can read its configuration.
        public OnPlayerKillSkeleton_Horse(Main instance) {
            this.plugin = instance;
        }

        // Mob name for console commands: a name tag is reduced to a single word of letters and digits.
        public static String commandMobName(LivingEntity entity) {
            // The name tag is used if one is set; without one, the entity's own name is returned
            // unchanged.
            String customName = entity.getCustomName();
            if (customName == null) {
                return entity.getName();
            }
            // Colour codes are stripped first, then every character outside A-Z, a-z and 0-9 is
            // dropped, so a tag like "Bone Rider!" becomes "BoneRider" and no space can split the
            // command's arguments.
            String name = ChatColor.stripColor(customName).replaceAll("[^A-Za-z0-9]", "");
            // A tag made only of symbols or spaces leaves an empty string, so the enum name of the
            // type, for example SKELETON_HORSE, is used instead.
            return name.isEmpty() ? entity.getType().name() : name;
        }
        
        
                 
                
               
                
        /**
         * Handles every entity death on the server; the config flag, the killer check and the mob
         * type decide whether anything happens, and the event itself is left unchanged.
         */
        @EventHandler
        public void onDeath(final EntityDeathEvent e) {
            // Only runs when skeleton horse rewards are enabled in the config.
                   
            if (plugin.getConfig().getBoolean("Mobs.Skeleton_Horse")) {
                     
                // The mob that died and the player who killed it (null if not killed by a player).

                final LivingEntity entity  = e.getEntity();
                // Both locals are final because the anonymous command tasks below read them after
                // this handler has returned.
                final Player killer = e.getEntity().getKiller();

                         
                         // Randomly choses a number to which reward the player gets
                         Random random = new Random();

                         int counter;
                         
                         // The loop runs exactly once, with counter 1, so one reward is drawn per
                         // kill.
                         for(counter = 1; counter <= 1; counter++) {

                                 // randomly picks reward 1, 2 or 3
    						     int rewardType = (1 + random.nextInt(3));
    						     

                           
                           
                                	
                                    // material names of the three rewards
                        	   String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
                        	   // All three material names are read on every pass, before the
                        	   // killer check; only the one matching rewardType is used for the
                        	   // item stack.
                        	   String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
                        	   String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
                           
                        	   

                           // instanceof is false for a null killer, so deaths not caused by a
                           // player give nothing; the type check keeps other mobs out even though
                           // the config flag already passed.
                           if ((killer instanceof Player)&& entity.getType().equals(EntityType.SKELETON_HORSE)) {


                           // nextInt(3) returns 0 to 2, so rewardType is always 1, 2 or 3. Each reward
                           // has a one-in-three chance.
                           if(rewardType == 1) 
                           {
                           // getInt returns 0 when the Amount value is not a number such as
                           // "false", but in that case the item step below is skipped, so that 0
                           // is not used.
                           int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
                           // A message is sent only when the text is not "false", empty or "[]";
                           // any of those three values switches the message off.
                           if(((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) ) {
                           }else if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) {
                        	   // With no item configured, %item% and %amount% are replaced by
                        	   // empty strings so the message shows no leftover placeholders.
                        	   if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
                        		   killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).
                        		   replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));	
                        		   } else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {              	   
                        	   // %amount% is filled from the raw Amount string, not amount1, and
                        	   // the final replaceAll turns every underscore into a space, so with
                        	   // Material DIAMOND_SWORD and Amount 2 the text "You got %amount%
                        	   // %item%" becomes "You got 2 DIAMOND SWORD".
                        	   killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).
                        			   replace("%mob%", entity.getName()).replaceAll("%item%",
                                               plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")
                                   ).replaceAll("%amount%",
                                        plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))
                                 .replaceAll("_", " ")));
                           }
                           }
                                // No item is given when the material or the amount is set to "false".
                               if (((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")))) {

                               }else if(((! plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))))
                               {
                            	   // Material.matchMaterial turns the configured name into a
                            	   // Material, and the stack size is amount1 from getInt; the
                            	   // stack goes straight into the killer's inventory.
                            	   killer.getInventory().addItem(new ItemStack (Material.matchMaterial(Reward1), amount1));
                              
                                }
                          
                               // The command is optional on its own: "false", empty or "[]"
                               // disables it, independently of the message and item steps.
                               if ((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {

                               } else if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {
                            		   // runTask queues the command for the next server tick on
                            		   // the main thread, so it runs after this death handler has
                            		   // finished; the config is read again inside run, so the
                            		   // values used are those at run time.
                            		   new BukkitRunnable() {
                                   @Override
                                   public void run() {
                                       // The command is sent as the server console. Here %mob%
                                       // comes from commandMobName and no underscores are
                                       // replaced, so %item% keeps the exact material name, such
                                       // as DIAMOND_SWORD.
                                       Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
                                               Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replaceAll("%mob%", commandMobName(entity)).
                                                       replaceAll("%item%",
                                                               plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")
                                                       ).replaceAll("%amount%",
                                                       plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
                                   }
                                   }.runTask(plugin);
                               }
                               
                       	   // The debug line names the killer, the mob and the reward number, and
                       	   // is written only when Debug is true.
                       	   if (plugin.getConfig().getBoolean("Debug")) {
                       		   plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
                       	   }else if (plugin.getConfig().getBoolean("Debug")) {
                       		   
                       	   }
                           }
                           else if(rewardType == 2) 
                           {
                               // Reward 2 follows the same message, item, command and debug steps
                               // as reward 1, reading the keys under OnMonsterDeath.Reward.2 and
                               // using amount2 and Reward2.
                               int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
                               if(((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) ) {
                              }else if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) {
                           	   if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                           		   killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).
                           		   replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));	
                           		   } else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {              	   
                           	   killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).
                           			   replace("%mob%", entity.getName()).replaceAll("%item%",
                                                  plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")
                                      ).replaceAll("%amount%",
                                           plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))
                                    .replaceAll("_", " ")));
                              }
                              }
                              // Either Material or Amount set to "false" skips the item, so a
                              // reward can consist of only a message or a command.
                              if ((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
                                  }else if(((! plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))))
                  {
                                      // Reward2 is the Material value read before the killer
                                      // check, and amount2 is the numeric form of the Amount key
                                      // tested above.
                                      killer.getInventory().addItem(new ItemStack (Material.matchMaterial(Reward2), amount2));
                                     
                                       }

                        		   
                                     // A disabled command does not affect the message or item
                                     // already handled for this reward.
                                     if ((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) {
                                     }else if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) {
                                 		   new BukkitRunnable() {
                                        @Override
                                        public void run() {
                                            Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
                                                    Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replaceAll("%mob%", commandMobName(entity)).
                                                            replaceAll("%item%",
                                                                    plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")
                                                            ).replaceAll("%amount%",
                                                            plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
                                        }
                                        }.runTask(plugin);
                                    }
                                    	   // This is logged as soon as the command is scheduled,
                                    	   // so the line can appear before the command itself
                                    	   // runs.
                                    	   if (plugin.getConfig().getBoolean("Debug")) {
                                			   plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
                                		   }else if (plugin.getConfig().getBoolean("Debug")) {
                                			   
                                		   }
                              }
                               
                               
                               else if(rewardType == 3) 
                               {
                               // Reward 3 repeats the same steps with the keys under
                               // OnMonsterDeath.Reward.3, amount3 and Reward3.
                               int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
                               // Example: a Message of "[]" sends nothing, yet the item and
                               // command of reward 3 are still handled below.
                               if(((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) ) {
                           }else if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) {
                        	   if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                        		   killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).
                        		   replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));	
                        		   } else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {              	   
                        	   killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).
                        			   replace("%mob%", entity.getName()).replaceAll("%item%",
                                               plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")
                                   ).replaceAll("%amount%",
                                        plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))
                                 .replaceAll("_", " ")));
                           }
                           }
                               // The item test reads Amount as a string, so only the literal
                               // "false" turns it off; an Amount of 0 still reaches the addItem
                               // call.
                               if ((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
                                   }else if(((! plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))))
                   {
                                       // amount3 is the numeric form of the same Amount key
                                       // checked above.
                                       killer.getInventory().addItem(new ItemStack (Material.matchMaterial(Reward3), amount3));
                                      
                                        }

                               
                                // Same three disabling values as the other command checks:
                                // "false", empty or "[]".
                                if ((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) {
                              }else if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) {
                          		   new BukkitRunnable() {
                                 @Override
                                 public void run() {
                                     // Colors.chat is applied to the command text after all
                                     // placeholders are filled, so the placeholder values pass
                                     // through it too.
                                     Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
                                             Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replaceAll("%mob%", commandMobName(entity)).
                                                     replaceAll("%item%",
                                                             plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")
                                                     ).replaceAll("%amount%",
                                                     plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
                                 }
                                 }.runTask(plugin);
                             }

                            	   // Debug output for reward 3; with Debug false nothing is logged
                            	   // for any reward.
                            	   if (plugin.getConfig().getBoolean("Debug")) {
                        			   plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
                        		   }else if (plugin.getConfig().getBoolean("Debug")) {
                        			   
                        		   }
                        	   
                           }else {
                        	   
                        	  plugin.getConfig().getBoolean("Mobs.Skeleton_Horse");
                        	   
                           }
                  
               } // end of the killer and mob type check
          
                         }
               return;
            }
       } // Closing brackets for the event void.
       
      
        
        
        
}
