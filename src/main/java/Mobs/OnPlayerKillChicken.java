/*
 * Listens for every entity death. When the Mobs.Chicken switch is on and a player killed a
 * chicken, it hands out one of three configured rewards picked at random. Each reward slot under
 * OnMonsterDeath.Reward.N can send the killer a chat message, put an item stack in their inventory
 * and run a console command, and each part is turned off on its own by setting its key to false.
 * Every setting is read from the stored plugin's configuration at the moment of the kill, and
 * commands are deferred to a scheduler task.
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

public class OnPlayerKillChicken implements Listener{
	 
/**
 * Only stores the plugin instance; configuration is not touched until the first death event
 * arrives.
 */
public OnPlayerKillChicken(Main instance) {
    	this.plugin = instance;
    }
/**
 * Supplies the config, the logger and the scheduler owner for every reward; it is public and
 * non-final, so reassigning it changes what later deaths read.
 */
public Main plugin;
	
	
@EventHandler
public void onDeath(EntityDeathEvent e) {
// With this switch off nothing below runs; getBoolean reads a missing key as false unless a
// default supplies it.
if(plugin.getConfig().getBoolean("Mobs.Chicken")) {
   LivingEntity entity = e.getEntity();
// getKiller is null when no player dealt the killing blow; the instanceof test below then fails,
// so such deaths give nothing.
Player killer = e.getEntity().getKiller();	
    Random random = new Random();
    {	
           // The body runs once per death, so exactly one slot is drawn per kill.
           for (int counter = 1; counter <= 1; counter++){       
        int rewardType;
        // nextInt(3) yields 0, 1 or 2, so rewardType is 1, 2 or 3 with equal odds; for example, a
        // draw of 2 selects slot 3.
        rewardType = 1 + random.nextInt(3) ;
		// All three material names are read on every death, though only the one matching rewardType is
		// used.
		String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
		String Reward2= plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
		String Reward3= plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
       // Both tests gate all three slots, and instanceof also rejects a null killer.
       if(killer instanceof Player && entity.getType().equals(EntityType.CHICKEN)) {
       	 if(rewardType == 1){
       		// Amount is read as an int for the item stack but as a string when filling %amount% in
       		// text, so messages and commands show the value exactly as written in the config.
       		int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
       		// The left half is implied by the right, so the message is sent only when it is not
       		// "false", empty or "[]".
       		if((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) && !(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) {
       			// With Material set to false the message still goes out, with %item% and %amount%
       			// replaced by nothing.
       			if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
	       			killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
		           }else if(!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))){
		        	   // Underscores become spaces after the placeholders are filled, so a
		        	   // material of DIAMOND_SWORD reads as DIAMOND SWORD, as does any underscore
		        	   // in the player name or message. %mob% uses literal replace while the
		        	   // others go through regex replaceAll.
		        	   killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
		        	}
		        }
       		// The right half decides: an item is given only when neither Material nor Amount is
       		// the text false. For example, Material DIAMOND with Amount 2 adds a stack of two
       		// diamonds.
       		if((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) && !(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
		       	// matchMaterial resolves the name Reward1 read earlier from the same Material key.
		       	killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1), amount1) });
		        }
		        // Same filter as the message: the command runs unless it is "false", empty or
		        // "[]".
		        if((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) && !(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {
				// runTask schedules the command for a later server tick on the main thread, so it
				// runs after this handler has returned.
				new BukkitRunnable() {
		   			
		   			@Override
		   			public void run() {
		   				 // Dispatched as the console, so it runs with console permissions. %mob%
		   				 // comes from OnPlayerKillSkeleton_Horse.commandMobName rather than the
		   				 // entity name used in chat, and underscores are kept, so DIAMOND_SWORD
		   				 // stays as written.
		   				 Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
		   			}
		}.runTask(plugin);
		        }
		        // With Debug on, each reward logs the killer, the mob and the slot number drawn.
		        if(plugin.getConfig().getBoolean("Debug") == true) {
			    plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
		        }else if(!(plugin.getConfig().getBoolean("Debug") == true)) {
		    
		        }
       	 	}else if(rewardType == 2){
       	 		// Slot 2 repeats slot 1 step for step with its own keys, so a change to one slot's
       	 		// logic must be copied to the other two.
       	 		int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
       	 		// Sent only when the slot 2 message is not "false", empty or "[]".
       	 		if((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) && !(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) {
	       	 			if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
		       			killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
			           }else if(!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))){
			        	   killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
			        	}
			        }
	       	 	// Given only when neither slot 2 Material nor Amount is false; Reward2 names the
	       	 	// material.
	       	 	if((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) && !(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
			       	killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward2), amount2) });
			        }
			        if((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) && !(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) {
			        	// Deferred to a later tick like slot 1, with the same console sender and
			        	// placeholder rules.
			        	new BukkitRunnable() {
			       			
			       			@Override
			       			public void run() {
			       				 // Underscores are not replaced here, unlike the chat message for
			       				 // this slot.
			       				 Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
			       			}
			    }.runTask(plugin);
			        }
			        // Debug logging reports slot 2 when this branch ran.
			        if(plugin.getConfig().getBoolean("Debug") == true) {
		    plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
	        }else if(!(plugin.getConfig().getBoolean("Debug") == true)) {
		    
	        }}else if(rewardType == 3){
	        	// Slot 3 mirrors the two slots above, using its own keys and Reward3.
	        	int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
	        	// Message filter for slot 3: skipped when it is "false", empty or "[]".
	        	if((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) && !(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) {
        			// A false material still sends the message, with the item and amount
        			// placeholders blanked.
        			if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
	       			killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
		           }else if(!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))){
		        	   killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
		        	}
		        }
	        	// Both Material and Amount must be something other than false for slot 3 to give
	        	// an item.
	        	if((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) && !(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
		       	// Reward3 was read before the chicken test, from the same Material key checked
		       	// here.
		       	killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward3), amount3) });
		        }
        		// Command filter for slot 3 matches the message filter above.
        		if((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) && !(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) {
        			 // The task captures killer and entity, so the command uses the names they
        			 // give when the tick runs.
        			 new BukkitRunnable() {
			       			
			       			@Override
			       			public void run() {
			       				 // Runs from the console with the same placeholder rules as the
			       				 // other slots, keeping underscores intact.
			       				 Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
			       			}
			    }.runTask(plugin);
			        }
			        if(plugin.getConfig().getBoolean("Debug") == true) {
		    // Debug logging reports slot 3 when this branch ran.
		    plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
	        }else if(!(plugin.getConfig().getBoolean("Debug") == true)) {
		   
	        }}
        	 else if(plugin.getConfig().getBoolean("Mobs.Chicken") == false) {
        	return;
        }
         }
       }
      } 
     }
    }
}
