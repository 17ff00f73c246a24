/*
 * Listens for entity deaths and, when a player kills a blaze and the Mobs.Blaze setting is on,
 * hands out one of three configured rewards. Each death rolls a number from 1 to 3, and that
 * number picks an OnMonsterDeath.Reward.N section. The section can send the killer a chat message,
 * add items to their inventory and run a console command. Every value is read from the plugin
 * configuration at the moment it is used, so edits and reloads take effect on the next kill. The
 * command is queued with the scheduler and reads its configuration again when it runs.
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
 * Bukkit only delivers events to onDeath once this listener is registered with the plugin. It
 * keeps no state besides the plugin reference.
 */
public class OnPlayerKillBlaze implements Listener{

    /**
     * Used for every configuration read, for debug logging and as the owner of the scheduled
     * command task.
     */
    public Main plugin;
    public OnPlayerKillBlaze(Main instance) {
        plugin = instance;
    }
    
    /**
     * Bukkit calls this for every entity death, not only blazes, so all filtering happens inside.
     */
    @EventHandler
	public void onDeath(EntityDeathEvent e) {
    	// Master switch for the whole handler; getBoolean gives false for a missing path, so an
    	// absent Mobs.Blaze key also turns rewards off.
    	if (plugin.getConfig().getBoolean("Mobs.Blaze"))
    	{
    		final LivingEntity entity = e.getEntity();
    		// getKiller() gives a player only for player-caused deaths.
    		final Player killer = e.getEntity().getKiller();
    		
    		Random random = new Random();
    		// The body runs exactly once, because counter starts at 1 and the loop stops after 1,
    		// so each death yields a single roll.
    		for (int counter = 1; counter <= 1; ++counter) 
    		{
    			// nextInt(3) returns 0 to 2, so rewardType is 1, 2 or 3 with equal odds; a roll of 2
    			// selects Reward.2.
    			int rewardType = 1 + random.nextInt(3);
    			
    			// Material names for all three rewards are read before the killer and type checks,
    			// so they are fetched on every death while Mobs.Blaze is on. Only the one matching
    			// rewardType is used.
    			String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
	    		String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
	    		String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
	    		
    			// getKiller() is null when no player caused the death, and instanceof is false for
    			// null, so such deaths end here with nothing given.
    			if (killer instanceof Player) 
    			{
	    			// The entity is always an Entity here, so the BLAZE type test is the filter
	    			// that matters, and any other mob gets nothing.
	    			if(entity instanceof Entity && entity.getType()==EntityType.BLAZE)
	    			{
	    				if (rewardType == 1)
	    				{
		    				// The ItemStack uses this numeric amount, while the message and
		    				// command insert the raw string form of the same key.
		    				int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
	
		    				// Whenever the three trailing checks hold, the grouped OR holds as
		    				// well. The message is therefore sent exactly when Message is none of
		    				// "false", "" or "[]"; for example, "[]" sends nothing.
		    				if((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")
		    						|| !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")
		    						|| !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))
		    					{							
		    						// With Material set to "false" no item is given, so %item% and
		    						// %amount% are blanked rather than filled.
		    						if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
									{
										killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
														.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
														.replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
									}
		    						else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
									{
										// Example: Message "%player% got %amount% %item%" with
										// Amount "2", Material "DIAMOND_SWORD" and a killer named
										// Sam gives "Sam got 2 DIAMOND SWORD", because underscores
										// become spaces after substitution. %mob% uses literal
										// replace; the other placeholders use regex replaceAll.
										killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
														.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
														.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
														.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
									}
		    					}
		    					
		    					// Items are added only when neither Material nor Amount is
		    					// "false". Material.matchMaterial turns the configured name into
		    					// the item type.
		    					if((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")
		    	    					|| !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))
		    						killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount1));
		    					
		    					// Same rule as the message: the command runs only when Command is
		    					// none of "false", "" or "[]".
		    					if((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")
		    						|| !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")
		    						|| !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))
		    					{	    						
		    						// runTask queues the console command for the server thread on
		    						// a later tick instead of running it inside the death event.
		    						// Because killer and entity are final, the anonymous task can
		    						// capture them.
		    						new BukkitRunnable()
		    						{
		    							@Override
										public void run()
		    		    				{
		    		    					// The command text is read when the task runs, not
		    		    					// when the blaze died, and it runs as the console
		    		    					// sender. Unlike the message, underscores are kept,
		    		    					// and %mob% comes from
		    		    					// OnPlayerKillSkeleton_Horse.commandMobName instead of
		    		    					// getName.
		    		    					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), 
													Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").
															replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
															.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
															.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
		    		    				}
		    		    			}.runTask(plugin);
		    	    	    	}
		    					
		    					// With Debug on, logs the killer, the mob and which reward number
		    					// was rolled.
		    					if(plugin.getConfig().getBoolean("Debug")){
		    						plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
		    					}
		    					else{
		    						plugin.getConfig().getBoolean("Debug");
		    					}
	    					}
	    					
	    				else if (rewardType == 2){

		    				// Reward 2 goes through the same message, item and command steps as
		    				// reward 1, reading the OnMonsterDeath.Reward.2 keys.
		    				int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
		    				
		    				if((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")
		    						|| !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")
		    						|| !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))
		    					{							
		    						if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))
									{
										killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
														.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
														.replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
									}
		    						else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))
									{
										killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
														.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
														.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
														.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
									}
		    					}
		    					
		    					// Only the Reward2 material read before the checks is used here,
		    					// paired with amount2.
		    					if((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")
		    	    					|| !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))
		    						killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));
		    					
		    					if((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")
		    						|| !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")
		    						|| !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))
		    					{	    						
		    						// As in reward 1, the command waits for a later tick and reads
		    						// the Reward.2 keys only when it runs.
		    						new BukkitRunnable()
		    						{
		    							@Override
										public void run()
		    		    				{
		    		    					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), 
													Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").
															replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
															.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
															.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
		    		    				}
		    		    			}.runTask(plugin);
		    	    	    	}
		    					
		    					if(plugin.getConfig().getBoolean("Debug")){
		    						plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
		    					}
		    					else{
		    						plugin.getConfig().getBoolean("Debug");
		    					}
		    				}
	    				else if (rewardType == 3){
		    				
		    				// Reward 3 repeats the same steps against the OnMonsterDeath.Reward.3
		    				// keys. A change to one branch must be copied to the other two to keep
		    				// the three rewards behaving alike.
		    				int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
		    				
		    				if((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")
		    						|| !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")
		    						|| !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))
		    					{							
		    						if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))
									{
										killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
														.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
														.replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
									}
		    						else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))
									{
										killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
														.replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName())
														.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
														.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
									}
		    					}
		    					
		    					// Uses Reward3 and amount3, under the same rule that neither
		    					// Material nor Amount may be "false".
		    					if((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")
		    	    					|| !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))
		    						killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));
		    					
		    					if((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")
		    						|| !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")
		    						|| !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")
		    					&& !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))
		    					{	    						
		    						// Scheduled the same way as the other branches, so the
		    						// Reward.3 command runs from the scheduler rather than from
		    						// the event.
		    						new BukkitRunnable()
		    						{
		    							@Override
										public void run()
		    		    				{
		    		    					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), 
													Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").
															replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
															.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
															.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
		    		    				}
		    		    			}.runTask(plugin);
		    	    	    	}
		    					
		    					// The log line names reward type 3, so the rolled branch can be
		    					// told apart in the log.
		    					if(plugin.getConfig().getBoolean("Debug")){
		    						plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
		    					}
		    					else{
		    						plugin.getConfig().getBoolean("Debug");
		    					}
	    					}
	    				else{
	    						plugin.getConfig().getBoolean("Mobs.Blaze");
	    				}
	    			}
    			}
    		}
    	}
    	else{
    		// Reached only when Mobs.Blaze is off; nothing else runs for this death.
    		return;
    	}
    }
}
