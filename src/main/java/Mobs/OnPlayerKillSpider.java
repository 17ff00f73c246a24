/*
 * Rewards a player who kills a spider with one of three configured rewards, chosen at random. On
 * each entity death the handler checks the Mobs.Spider switch and draws a reward number. It then
 * goes on only when the killer is a player and the victim is a spider, and reads that reward's
 * keys under OnMonsterDeath.Reward.<n> from the plugin config. A reward can send the killer a
 * message, add items to the killer's inventory and queue a console command, and each of these is
 * turned off by its own config value. The three reward branches are the same apart from the reward
 * number.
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
 * Keeps no state between events; every setting is read again from the config on each death, so a
 * reloaded config applies from the next kill.
 */
public class OnPlayerKillSpider implements Listener {
	
	/**
	 * Plugin instance that supplies the config and the logger, and owns the scheduled command
	 * tasks.
	 */
	public Main plugin;
	
	public OnPlayerKillSpider(Main instance) {
        this.plugin = instance;
    }
	
@EventHandler
public void onDeath(EntityDeathEvent e) {
	// This check comes first, so turning off Mobs.Spider skips all later work, including the
	// random draw.
	if(!plugin.getConfig().getBoolean("Mobs.Spider")) return;
    LivingEntity entity = e.getEntity();
    // getKiller is null when the death was not caused by a player; killer is otherwise that
    // player.
    Player killer = e.getEntity().getKiller();
    
    // A new generator is made on each death that passes the switch.
    Random random = new Random();
    int counter;
    
    // The body runs once: counter starts at 1 and the loop stops when it reaches 2.
    for(counter = 1; counter <= 1; counter++){  
    int rewardType = 1 + random.nextInt(3);  // picks one of the three reward slots
	// All three material names are read on each death that gets this far, though only the chosen
	// one is used to build an item.
	String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
	String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
	String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
	
    // instanceof is false for a null killer, so a death with no player killer does nothing more.
    if (killer instanceof Player) {
        // The handler sees every entity death, and only spiders go on to the reward branches.
        if(entity.getType().equals(EntityType.SPIDER)) {   
        	if(rewardType == 1) { 
        		int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
        		// The second half of this test is always true, because one string cannot equal
        		// "false", "" and "[]" at once. The empty then-branch therefore means a message of
        		// "false", "" or "[]" sends nothing.
        		if((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) && (!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) || !(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) || !(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))) {
        		}else {
        			// With the material set to "false", %item% and %amount% are replaced by empty
        			// strings, so only the player and mob names show.
        			if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) { 
        				killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
        			}else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
        				// Example: message "%player% got %amount% %item%", material GOLD_INGOT,
        				// amount "2" and killer Steve give "Steve got 2 GOLD INGOT", because
        				// underscores become spaces last. The result then goes through
        				// Colors.chat.
        				killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
        		}
             }
        		// The test reduces to both Material and Amount being other than "false". Either
        		// one set to "false" stops the item from being given, while the message and
        		// command still run.
        		if((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))){
        		// The stack size comes from getInt on the same Amount key that the message shows
        		// as text, and the material name is matched with Material.matchMaterial.
        		killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1),amount1));  
        		}
        		 // Same reduction as the message test: a command of "false", "" or "[]" is not
        		 // run.
        		 if((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")|| !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {
                 }else {
                	 // runTask runs the dispatch on the main server thread on a later tick, after
                	 // this handler has returned. The command template and reward values are read
                	 // from the config when the task runs. killer and entity are taken from this
                	 // event.
                	 new BukkitRunnable() {
                		  @Override
                		  public void run() {
                			  // The command runs as the console sender. The placeholders are filled
                			  // with underscores kept, and %mob% takes a name tag as one word of
                			  // letters and digits.
                			  Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
                		  }
                	 }.runTask(plugin);
                 }
        		 // Only with Debug true is the kill and the chosen reward number written to the
        		 // plugin log; nothing happens otherwise.
        		 if(plugin.getConfig().getBoolean("Debug")) {
        			 plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
        		 }else if(plugin.getConfig().getBoolean("Debug") == false){
        	 }
               }else if(rewardType == 2) {
            	   // Reward 2 follows the reward 1 steps with its own keys: message, then item,
            	   // then queued command, then debug log.
            	   int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
            		// Skips the message when it is "false", "" or "[]", as in reward 1.
            		if((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) && (!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) || !(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) || !(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")))) {
            		}else {
            			if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) { 
            				killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
            			}else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
            				killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
            		}
            	}
               		// Gives the item only when neither Material nor Amount is "false".
               		if((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))){
               		killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2),amount2));
               		}
            	 // A command of "false", "" or "[]" is not run; any other value is queued as a
            	 // console command.
            	 if((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")|| !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) {
                }else {
               	 new BukkitRunnable() {
            		  @Override
            		  public void run() {
            			  Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
            		  }
            	 }.runTask(plugin);
                }
            	 // Debug logging for reward 2, tagged with its number.
            	 if(plugin.getConfig().getBoolean("Debug")) {
        			 plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
        		 }else if(plugin.getConfig().getBoolean("Debug") == false){
        	 }
               }else if(rewardType == 3) {
            	   // Reward 3 repeats the same four steps with the OnMonsterDeath.Reward.3 keys.
            	   int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
            		// Message skip rule is the same: "false", "" or "[]" send nothing.
            		if((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) && (!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) || !(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) || !(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")))) {
            		}else {
            			if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) { 
            				killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
            			}else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
            				// As in the other rewards, %item% is the raw material name from the
            				// config, with underscores shown as spaces.
            				killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
            		}
            	}
               		// Item is given only when both Material and Amount differ from "false".
               		if((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))){
               		killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3),amount3));
               		}
            	 if((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")|| !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) {
                }else {
               	 // The command is queued for a later tick on the main thread and sent by the
               	 // console.
               	 new BukkitRunnable() {
            		  @Override
            		  public void run() {
            			  Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
            		  }
            	 }.runTask(plugin);
                }
            	 // Logs the kill with reward type 3 when Debug is true.
            	 if(plugin.getConfig().getBoolean("Debug")) {
        			 plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
        		 }else if(plugin.getConfig().getBoolean("Debug") == false){
        	 }
               }else{
                   // rewardType is always 1 to 3, so this branch is not reached.
                   if(plugin.getConfig().getBoolean("Mobs.Spider") == false) return;
                   }
           }
        }
    }
    }
}
