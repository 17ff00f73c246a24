/*
 * Gives a random reward when a player kills a guardian, with the whole feature switched by the
 * Mobs.Guardian config flag. The listener receives every entity death, draws one of three reward
 * slots under OnMonsterDeath.Reward, and only then checks that the dead entity is a guardian and
 * the killer a player. For the drawn slot it sends a chat message, adds an item stack to the
 * killer's inventory, schedules a console command and may write a debug log line. Each of these
 * steps is switched on or off by that slot's own config values, read from the plugin config when
 * they are used.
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
 * Its handler only fires once it is registered as a listener, and it relies on the plugin instance
 * it was built with for config, logging and scheduling.
 */
public class OnPlayerKillGuardian implements Listener{
	/**
	 * Set once in the constructor; every config read, log line and runTask call in the handler
	 * goes through this instance.
	 */
	public Main plugin;
	public OnPlayerKillGuardian(Main instance) {
		plugin = instance;
	}
	
	
	/**
	 * Called for each entity death on the server, not only guardians; the entity type and killer
	 * are checked later, inside the loop.
	 */
	@EventHandler
    public void onDeath(EntityDeathEvent e) {
		// getBoolean yields false when the key is missing, so nothing happens unless Mobs.Guardian
		// is set to true.
		if(plugin.getConfig().getBoolean("Mobs.Guardian")) {
			
			LivingEntity entity = e.getEntity();
			// getKiller is null when no player made the kill; the instanceof test further down is
			// false for null, which filters those deaths out.
			Player killer = e.getEntity().getKiller();
			
			Random random = new Random();
			// The loop body runs exactly once per event, so one reward slot is drawn per death.
			for(int counter = 1; counter <= 1; counter++) {
			    // nextInt(3) yields 0 to 2, so rewardType is 1, 2 or 3 with equal chance, selecting one
			    // of the three reward blocks.
			    int rewardType = 1 + random.nextInt(3); // bcs max range of this nummber is 3 and its 3 Reward

			    		// All three material names are read before the guardian check, on every
			    		// death while the feature is on; only the drawn slot's name is later
			    		// passed to Material.matchMaterial.
			    		String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
			    		String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
			    		String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
			    		
			    		
						// Both parts must hold, a player killer and an entity of type GUARDIAN;
						// any other death ends here with no message, item or command.
						if(killer instanceof Player && entity.getType().equals(EntityType.GUARDIAN)) {
							if(rewardType == 1) {
								// The item stack takes this integer, while the message and command
								// insert the raw string under the same Amount key.
								int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
								
								// Taken together, the test passes only when the message is not
								// false, not empty and not [] all at once, so any one of those
								// three values turns the message off.
								if((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) {
								// With Material set to false no item is given, so %item% and
								// %amount% are replaced by nothing instead of config values.
								if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
								killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_"," ")));	
								}else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
								// Underscores become spaces after all substitutions, so the player
								// name and material change too. Example: message "%player% got
								// %amount% %item%", player Some_Name, Material DIAMOND_SWORD,
								// Amount 2 gives "Some Name got 2 DIAMOND SWORD".
								killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_"," ")));
								}
								}
								
								// Passes only when neither Material nor Amount is the string
								// false; either one set to false turns the item off.
								if((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
								// matchMaterial turns the configured name, such as DIAMOND_SWORD,
								// into a Material; the stack size is amount1.
								killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount1));
								}
								
								// Uses the same three off values as the message: the command runs
								// only when it is not false, not empty and not [].
								if((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {
								// runTask schedules the command on the main server thread for a
								// later tick, so it runs after this death event has been handled;
								// the command text and the Material and Amount values are read
								// from config at that moment, not at the time of the kill.
								new BukkitRunnable() {
								    @Override
								    public void run() {
										// The command is dispatched as the console, so it runs
										// with console permissions. The placeholders are filled in
										// the order player, mob (a name tag as one word of letters
										// and digits), item, amount. Underscores are kept, also in
										// the player's own name, e.g. "give %player% x" for Some_Name
										// becomes "give Some_Name x".
										Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
								    }
								}.runTask(plugin);	
								}
								
								// With Debug on, each rewarded kill logs the killer, the mob name
								// and the slot number to the plugin logger.
								if(plugin.getConfig().getBoolean("Debug")) {
									plugin.getLogger().info(killer.getName()+" kill "+entity.getName()+" and get reward type 1");
								}else if(!plugin.getConfig().getBoolean("Debug")) {
							
								}
							}else if(rewardType == 2) {
								// Slot 2 repeats the slot 1 steps in the same order, message,
								// item, command, debug log, with keys under
								// OnMonsterDeath.Reward.2; a change to one slot has to be made in
								// each slot to keep them alike.
								int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
								
								if((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) {
								if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
								killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_"," ")));	
								}else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
								killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_"," ")));
								}
								}
								
								if((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
								killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));
								}
								
								if((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) {
								new BukkitRunnable() {
								    @Override
									public void run() {
										// As in slot 1, %mob% in the command comes from
										// OnPlayerKillSkeleton_Horse.commandMobName, while the
										// chat message uses entity.getName().
										Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
								    }
								}.runTask(plugin);	
								}
								
								
								if(plugin.getConfig().getBoolean("Debug")) {
									plugin.getLogger().info(killer.getName()+" kill "+entity.getName()+" and get reward type 2");
								}else if(!plugin.getConfig().getBoolean("Debug")) {
							
								}
							}else if(rewardType == 3) {
								// Slot 3 follows the same steps with keys under
								// OnMonsterDeath.Reward.3; its message block is indented one level
								// deeper but behaves as in slots 1 and 2.
								int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
								
								if((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) {
									if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_"," ")));	
									}else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_"," ")));
									}
								}	
								
								if((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
								killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));
								}
								
								if((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) {
								new BukkitRunnable() {
								    @Override
								    public void run() {
										// Like the other slots' commands, this runs one tick later
										// on the main thread and reads Reward.3.Command at that
										// time.
										Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
								    }
								}.runTask(plugin);	
								}
								
								// Logs the slot number 3, so the debug log shows how often each of
								// the three slots is drawn.
								if(plugin.getConfig().getBoolean("Debug")) {
									plugin.getLogger().info(killer.getName()+" kill "+entity.getName()+" and get reward type 3");
								}else if(!plugin.getConfig().getBoolean("Debug")) {
							
								}
							}
							
						else if(!plugin.getConfig().getBoolean("Mobs.Guardian")) {
							
						}
					}
			}
			
		}
	}

}
