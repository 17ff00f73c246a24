/*
 * Hands out one of three configured rewards when a player kills a mule, but only while the
 * Mobs.Mule toggle is on. On each entity death the handler picks a reward number from 1 to 3 and
 * checks that a player made the kill and that the victim is a mule. For that number it then sends
 * a chat message, adds an item stack to the killer's inventory and schedules a console command,
 * and each of these is skipped on its own when its config value is a disabled marker. All settings
 * are read from the plugin config under OnMonsterDeath.Reward.<n> at each death rather than kept
 * in fields.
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

public class OnPlayerKillMule implements Listener{
	/**
	 * Holds the plugin that supplies the config, the logger and the owner for the scheduled
	 * command tasks.
	 */
	public Main plugin;
	
	public OnPlayerKillMule(Main instance) {
		plugin = instance;
	}
	
	/**
	 * Bukkit calls this for every EntityDeathEvent once the listener is registered, so it runs for
	 * all mobs, not only mules.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent e){
		// With the toggle missing or false, getBoolean gives false and the whole handler does
		// nothing.
		if (plugin.getConfig().getBoolean("Mobs.Mule")){
		// These locals are final because the anonymous BukkitRunnable below captures them.
		final LivingEntity entity = e.getEntity();
		final Player killer, p;//Getting the player and the killer
		killer = e.getEntity().getKiller();
		// p and killer come from the same getKiller call, so they are the same player.
		p = e.getEntity().getKiller();
		Random random = new Random();
		// The body runs exactly once per death, so one reward number is drawn per kill.
		for (int counter = 1; counter <= 1; counter++) {
			// nextInt(3) yields 0, 1 or 2, so adding one gives 1 to 3 with equal odds; a draw of 2
			// selects reward type 3.
			int rewardType = 1 + random.nextInt(3);//Getting the Random Number
			// The three material names are read before the killer and mule checks, so they are
			// read for every death while the toggle is on.
			String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");//Getting the reward give material
			String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");//Getting the reward give material
			String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");//Getting the reward give material
			// instanceof is false for null, so deaths with no killing player, such as falls or mob
			// kills, get no reward.
			if (killer instanceof Player == true){
				if (entity.getType().equals(EntityType.MULE)){//Only mules get rewarded
					if (rewardType == 1){//Random Number
						// getInt gives 0 when the key is missing or not a number, for example when
						// Amount is "false"; that case gives no item, because the giver below
						// tests the Amount string.
						int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");//Reward Amount
						//The message of the reward
						if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))){
							// The test above comes down to the Message being none of "false", ""
							// or "[]". With Material set to "false", %item% and %amount% become
							// empty, so "%player% got %amount% %item%" ends in blanks.
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")){
								killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
							} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")){
								// Underscores are turned into spaces after the swaps, so Material
								// DIAMOND_SWORD with Amount 2 shows as "2 DIAMOND SWORD", and
								// underscores in the player name or message change too.
								killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));}}
						//The reward giver
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
							// The item is added only when both Material and Amount differ from
							// "false". The outer check passes whenever this one does.
							if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
								// matchMaterial looks the name up among Material constants, and
								// addItem returns whatever did not fit; that return value is
								// ignored here, so overflow is not given.
								p.getInventory().addItem(new ItemStack[]{new ItemStack(Material.matchMaterial(Reward1), amount1)});
								} 
							}
						//The command
						if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))){
							// The Command value is blocked by the same three markers as the
							// Message. runTask runs the dispatch on the main server thread on a
							// later tick, after this handler has returned.
							new BukkitRunnable(){ //This will run a command on a sync
					    	    public void run(){
					    	    	// The command runs as the console, with the same token swaps as the message
					    	    	// but underscores kept and a name tag as one word of letters and digits.
					    	    	// %item% and %amount% are filled even when
					    	    	// Material is "false", so "false" can appear in the command.
					    	    	Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
					    	    	}
					    	         }.runTask(plugin);
							}

						// With Debug on, each payout is logged with the killer, the mob name and
						// the reward number.
						if(plugin.getConfig().getBoolean("Debug")){
							plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
							} else {
								plugin.getConfig().getBoolean("Debug");
							}
						}
					else if (rewardType == 2){//Random Number
						
						// Reward type 2 follows the same rules as type 1, but reads from the
						// OnMonsterDeath.Reward.2 keys.
						int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");//Reward Amount
						
						// The message is sent only when Message is not "false", "" or "[]".
						if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))){
							//The message of the reward
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")){
								killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
							} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")){
								killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));}}
						//The reward giver
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
							if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
								// The item is given only when both Material and Amount for type 2
								// differ from "false".
								p.getInventory().addItem(new ItemStack[]{new ItemStack(Material.matchMaterial(Reward2), amount2)});
								} 
							}
						//The command
						if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))){
							new BukkitRunnable(){ //This will run a command on a sync
					    	    public void run(){
					    	    	// The command is built like the type 1 command, with
					    	    	// underscores kept and %mob% taken from commandMobName instead
					    	    	// of the entity name.
					    	    	Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
					    	    	}
					    	         }.runTask(plugin);
							}
						
						if(plugin.getConfig().getBoolean("Debug")){
							plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
							} else {
								plugin.getConfig().getBoolean("Debug");
							}
						}
					else if (rewardType == 3){//Random Number
						
						// Reward type 3 repeats the same steps, reading from the
						// OnMonsterDeath.Reward.3 keys.
						int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");//Reward Amount
						
						// The message is sent only when Message is not "false", "" or "[]".
						if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))){
							//The message of the reward
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")){
								killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
							} else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")){
								killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));}}
						//The reward giver
						if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
							if ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
								// Both Material and Amount must differ from "false" for this stack
								// to be added.
								p.getInventory().addItem(new ItemStack[]{new ItemStack(Material.matchMaterial(Reward3), amount3)});
								} 
							}
						//The command
						if (((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) || (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))){
							new BukkitRunnable(){ //This will run a command on a sync
					    	    public void run(){
					    	    	// The command runs as the console on a later tick, with %item%
					    	    	// and %amount% filled from the raw config strings.
					    	    	Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
					    	    	}
					    	         }.runTask(plugin);
							}

						
						// Debug logging here reports reward type 3.
						if(plugin.getConfig().getBoolean("Debug")){
							plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
							} else {
								plugin.getConfig().getBoolean("Debug");
							}
						}
					else {
						// This branch is never reached because rewardType is always 1 to 3. The call has
						// no effect.
						plugin.getConfig().getBoolean("Mobs.Mule");
					}
			}
		}
	}
		// Every path ends here with no return value, including when the toggle is off, the killer
		// is absent or the victim is not a mule.
		return;
	}
	}
}
