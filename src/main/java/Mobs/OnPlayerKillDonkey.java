/*
 * Rewards a player who kills a donkey with one of three configured reward slots, drawn at random
 * on each death. The death handler first checks the Mobs.Donkey switch. It then acts only when a
 * player is the killer and the dead entity is a donkey, and reads the drawn slot's keys under
 * OnMonsterDeath.Reward from the plugin config. Each slot can send the killer a chat message, add
 * an item stack to the killer's inventory, and run a console command on a later tick, and each of
 * these three steps is switched off by its own sentinel values. The command's %mob% text comes
 * from the helper on OnPlayerKillSkeleton_Horse.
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
 * Keeps no state besides the plugin reference; Bukkit calls onDeath only once this listener is
 * registered.
 */
public class OnPlayerKillDonkey implements Listener{
	
	//Store an instance of our main class
	public Main plugin;
	
	public OnPlayerKillDonkey(Main instance) {
		// Every config value, the logger and the task owner come through this reference when a
		// death happens, not at construction.
		plugin = instance;
	}
	
	/**
	 * Runs for every entity death on the server, not only donkeys; the Mobs.Donkey switch is
	 * checked first and the donkey check comes later.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent e){
		//Is Donkey true/false
		if(plugin.getConfig().getBoolean("Mobs.Donkey")) {	
			// entity and killer are captured by the command tasks below, which run after this
			// handler has returned.
			LivingEntity entity = e.getEntity();
			// getKiller is null unless a player caused the death.
			Player killer = e.getEntity().getKiller();
			
			// A fresh Random is made per death, and only one draw is taken from it.
			Random random = new Random();
				int rewardType;
				int amount;
				// These three names are used only by Material.matchMaterial when an item is given;
				// the message and command steps read the same keys again.
				String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
				String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
				String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
				// The body runs exactly once, so a death yields at most one reward slot.
				for(int counter=1; counter<=1; counter++){					
					// Picks one of the three reward slots with equal odds: nextInt(3) gives 0 to
					// 2, so rewardType is 1, 2 or 3 and exactly one branch below runs per death.
					rewardType = 1+random.nextInt(3);
					
				//If the killer was a player and the mob killed was a Donkey
				if (killer instanceof Player) {
					// The draw happens before this check, so non-donkey deaths by players still
					// draw a slot but get nothing.
					if(entity.getType().equals(EntityType.DONKEY))
					{
						if(rewardType == 1){
							// The amount is read as an int for the item stack, while the give
							// check and the placeholders read the same key as a string, so a
							// string "false" there blocks the give.
							amount = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");		
							
							// Because of the double negation, the message is sent only when its
							// text is none of "false", "" or "[]"; any of those three turns it
							// off.
							if(!(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") && 
								!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") && 
								!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))
							{}
							else
							{	
								//If the Give material equals false then do not send the material name or the amount
								if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
								{
									// With Give.Material set to "false", %item% and %amount%
									// become empty text. The underscore pass runs after all
									// substitution, so underscores in the player or mob name also
									// become spaces.
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).
											replace("%mob%", entity.getName()).
											replaceAll("%item%", "").
											replaceAll("%amount%","").
											replaceAll("_", " ")));
								}
								
								else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
								{
									// Example: the message "%player%_got_%amount%_%item%" with
									// Material DIAMOND, Amount 3 and player Steve becomes "Steve
									// got 3 DIAMOND" before Colors.chat is applied.
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).
											replace("%mob%", entity.getName()).
											replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).
											replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).
											replaceAll("_", " ")));
								}								
							}
							
							// The item is given only when both Material and Amount differ from
							// "false"; the else-if repeats the negated test, so exactly one of the
							// two arms applies.
							if((plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) ) {}
								else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) ) {			
									// Reward1 holds the same key's value as read at the top of the
									// handler.
									killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount));
								}				
							
							// The same three sentinels as for the message, "false", "" and "[]",
							// turn the command off.
							if(!(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") && 
								!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && 
								!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")))
							{}
							else
							{
								// runTask queues the dispatch on the main server thread for a
								// later tick, so the command runs after this death event has
								// finished, and the config keys are read again at that time.
								new BukkitRunnable(){
		                            @Override
		                            public void run() {
			                            // The command runs as the console, with the same
			                            // placeholders as the message, but %mob% takes a name tag
			                            // as one word of letters and digits, and underscores are
			                            // kept.
			                            Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
						    					Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName())
											.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
											.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
											.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
		                            }
		                        }.runTask(plugin);
							}
							
							// The log line names the slot drawn, which shows how the random choice
							// falls across deaths.
							if(plugin.getConfig().getBoolean("Debug")) {
								plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");									
							}
							else if(plugin.getConfig().getBoolean("Debug") == false) {}
						}
						
						else if(rewardType == 2){
							// Slot 2 mirrors slot 1 step for step; only the Reward.2 key path
							// differs.
							amount = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");		
							
							// The message is off when Reward.2.Message is "false", "" or "[]".
							if(!(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") && 
								!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") && 
								!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")))
							{}
							else
							{	
								//If the Give material equals false then do not send the material name or the amount
								if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))
								{
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).
											replace("%mob%", entity.getName()).
											replaceAll("%item%", "").
											replaceAll("%amount%","").
											replaceAll("_", " ")));
								}
								
								else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))
								{
									// The same substitution order as in slot 1: placeholders
									// first, then underscores to spaces.
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).
											replace("%mob%", entity.getName()).
											replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).
											replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).
											replaceAll("_", " ")));
								}								
							}
							
							// A "false" in either Material or Amount skips the item, while the
							// message and command steps still run.
							if((plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) ) {}
								else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) ) {			
									// Reward2 comes from the read at the top of the handler, the
									// same key as Reward.2.Give.Material.
									killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount));
								}				
							
							// The command is skipped on "false", "" or "[]" without affecting the
							// message or item already handled.
							if(!(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") && 
								!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && 
								!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")))
							{}
							else
							{
								// The task runs on a later tick, so the command follows the
								// message and item given during this event.
								new BukkitRunnable(){
		                            @Override
		                            public void run() {
			                            // Unlike the message, the command text gets no
			                            // underscore-to-space pass, so underscores reach the
			                            // console command as written.
			                            Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
						    					Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName())
											.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
											.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
											.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
		                            }
		                        }.runTask(plugin);
							}
							
							// Logging is gated by the Debug key, read at the moment of the death.
							if(plugin.getConfig().getBoolean("Debug")) {
								plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");									
							}
							else if(plugin.getConfig().getBoolean("Debug") == false) {}																
						}
						
						else if(rewardType == 3){
							// Slot 3 repeats the same steps with the Reward.3 key path.
							amount = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");		
							
							// The message is off when Reward.3.Message is "false", "" or "[]".
							if(!(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") && 
								!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") && 
								!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")))
							{}
							else
							{	
								//If the Give material equals false then do not send the material name or the amount
								if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))
								{
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).
											replace("%mob%", entity.getName()).
											replaceAll("%item%", "").
											replaceAll("%amount%","").
											replaceAll("_", " ")));
								}
								
								else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))
								{
									// %item% and %amount% are filled from the config strings, so
									// the amount appears as written in the file.
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).
											replace("%mob%", entity.getName()).
											replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).
											replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).
											replaceAll("_", " ")));
								}								
							}

							// Both Material and Amount must differ from "false" for the item to be
							// given.
							if((plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) || (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) ) {}
								else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") && (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) ) {			
									// Reward3 comes from the read at the top of the handler, the
									// same key as Reward.3.Give.Material.
									killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount));
								}				
							
							// The command is off when Reward.3.Command is "false", "" or "[]".
							if(!(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") && 
								!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") && 
								!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")))
							{}
							else
							{
								// The command is queued for the main thread as in the other slots,
								// so it runs after the event completes.
								new BukkitRunnable(){
		                            @Override
		                            public void run() {
			                            // The console sender runs the command, and %player% is
			                            // filled with the killer's name exactly as Bukkit reports
			                            // it.
			                            Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
						    					Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName())
											.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
											.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
											.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
		                            }
		                        }.runTask(plugin);				
							}
							
							// Prints which of the three slots this kill drew when Debug is true.
							if(plugin.getConfig().getBoolean("Debug")) {
								plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");									
							}
							else if(plugin.getConfig().getBoolean("Debug") == false) {}																
						}
						
						else if(plugin.getConfig().getBoolean("Mobs.Donkey")) {}
					}
				}				
				}//for loop
		}//boolean end
	}
}
