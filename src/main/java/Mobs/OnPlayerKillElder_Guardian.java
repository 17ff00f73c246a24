/*
 * Grants a player who kills an elder guardian one of three configured rewards, chosen at random.
 * The death handler first checks the Mobs.Elder_Guardian switch and draws a reward number. It then
 * checks that the killer is a player and the dead mob is an elder guardian before reading that
 * reward's OnMonsterDeath.Reward.N section. Each reward can send a chat message, add an item stack
 * to the killer's inventory and run a console command scheduled for a later tick, in that order,
 * and logs the kill when Debug is on. Settings are read from the plugin config on every event
 * rather than cached in fields.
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

/**
 * Listens for entity deaths of every kind; filtering down to elder guardians killed by players
 * happens inside the handler.
 */
public class OnPlayerKillElder_Guardian implements Listener {
	/**
	 * Plugin instance that supplies the config for every lookup and owns the scheduled command
	 * tasks.
	 */
	public Main plugin;
	
	public OnPlayerKillElder_Guardian(Main instance) {
		this.plugin = instance;
		}
	
	/**
	 * Runs at the default event priority for every entity death on the server, not only elder
	 * guardians.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent e)
	{
		
		
		// This switch is checked before the mob type, so when it is off no random draw or config
		// read happens for any death.
		if (plugin.getConfig().getBoolean("Mobs.Elder_Guardian")){
		final LivingEntity entity = e.getEntity();
		// getKiller is null when no player caused the death, for example a mob or environmental
		// kill, so killer may be null here.
		final Player killer = e.getEntity().getKiller();
		Random random = new Random();
		// The loop runs exactly once, since counter starts at 1 and stops after reaching 1, so at
		// most one reward is granted per death.
		for(int counter = 1; counter <= 1; counter ++){
			// nextInt(3) yields 0 to 2, so rewardType is always 1, 2 or 3. Each of the three rewards has
			// a one in three chance.
			int rewardType = 1 + random.nextInt(3);
		

        // The three material names are read for every death that passes the switch, before the mob
        // and killer checks, though only the chosen reward's name is used.
        final String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
        final String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
        final String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
		
	    // instanceof is false for a null killer, so deaths without a player killer fall through
	    // with no reward.
	    if (killer instanceof Player && entity.getType().equals(EntityType.ELDER_GUARDIAN)) {
	    	if (rewardType == 1) {
	    	// Read as an int for the ItemStack size, while the placeholder text below uses the
	    	// same key read as a string.
	    	int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
	    	// Taken together, the condition sends the message only when it is none of "false", the
	    	// empty string and "[]".
	    	if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))){ 
	    		// A material of "false" means the reward gives no item, so %item% and %amount% are
	    		// blanked in the message.
	    		if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")){
	    	killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
	    		} else {
		    		if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")){
	    	// Example: message "%player% got %amount% %item%", material DIAMOND_SWORD, amount 2
	    	// and player Steve give "Steve got 2 DIAMOND SWORD". Turning underscores into spaces
	    	// also affects names, so a player named Steve_X appears as "Steve X".
	    	killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
	    		}}}
	    	if((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))){ 
	    		// An item is given only when neither Material nor Amount is "false". The stack is
	    		// built from Reward1, the material string read at the top of the handler.
	    		if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")){
	    	killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount1));
	    		}}
	    	// Same filter as the message. A command of "false", "" or "[]" runs nothing.
	    	if((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))){
	    		BukkitRunnable task = new BukkitRunnable() {
					@Override
					public void run() {
	    	// Placeholders are filled when the task runs, by re-reading the config at that moment.
	    	// The killer and mob captured here are used for the names, a name tag as one word of
	    	// letters and digits. Underscores are kept, so a material reads like "DIAMOND_SWORD".
	    	Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
					}
		    	};
		    	// runTask schedules the command on the server's main thread for a later tick, so
		    	// it runs after this death event has finished.
		    	task.runTask(plugin);
		    	}
		
	    	// Logs only when Debug is on. The nested check in the else branch sits inside the case
	    	// where Debug is off.
	    	if(plugin.getConfig().getBoolean("Debug")){
	    		plugin.getLogger().info(killer.getName()+" kill " + entity.getName() + " and get reward type 1");
	    	} else{
	    		if(plugin.getConfig().getBoolean("Debug")){
	    	
	    	}
	    }
	    	}
	    	else if (rewardType == 2){
	    		// Reward 2 repeats reward 1's steps with the Reward.2 keys: message, then item,
	    		// then scheduled command, then debug log.
	    		int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
		    	if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))){ 	
			    	if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")){
			    	killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
			    	} else {
				    	if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")){
			    	killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
			    	}}}
			    	// As with reward 1, both Material and Amount must differ from "false" before
			    	// the stack built from Reward2 is added.
			    	if((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))){ 
			    		if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")){
			    	killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));
			    		}}
			    	if((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))){
			    		BukkitRunnable task = new BukkitRunnable() {
							@Override
							public void run() {
			    	Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
							}
				    	};
				    	// The command is dispatched by the console sender, not the player, so it
				    	// runs with console permissions.
				    	task.runTask(plugin);
				    	}
			
			    	if(plugin.getConfig().getBoolean("Debug")){
			    		plugin.getLogger().info(killer.getName()+" kill " + entity.getName() + " and get reward type 2");
			    	} else{
			    		if(plugin.getConfig().getBoolean("Debug")){
			    	
			    	}
			    
			    }
	    	}
	    	else if (rewardType == 3){
	    		// Reward 3 follows the same order with the Reward.3 keys and the Reward3 material
	    		// string.
	    		int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
		    	if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))){ 	
			    	if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")){
				    	killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
				    	} else {
				    		if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")){
				    	killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
				    	}}}
			    	if((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))){ 
			    		if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")){
			    	// addItem places what fits in the inventory. Material names are matched by
			    	// Material.matchMaterial.
			    	killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));
			    		}}
			    	if((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))&& (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))){
			    		BukkitRunnable task = new BukkitRunnable() {
							@Override
							public void run() {
			    	Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
							}
				    	};
				    	// Placeholders in this command keep their underscores, unlike the chat
				    	// message above.
				    	task.runTask(plugin);
				    	}
				    	
				
			    	// The debug line names the killer, the mob and the reward number, here 3.
			    	if(plugin.getConfig().getBoolean("Debug")){
			    		plugin.getLogger().info(killer.getName()+" kill " + entity.getName() + " and get reward type 3");
			    	} else{
			    		if(plugin.getConfig().getBoolean("Debug")){
			    	
			    	}
			    
			    }
	    	}
	    	else{
	    	// rewardType is always 1 to 3, so this branch is never reached.
	    	if(plugin.getConfig().getBoolean("Mobs.Elder_Guardian")){
	    		return;
	    	}
	    	}
	    }
		
		}
		}

	}
}
