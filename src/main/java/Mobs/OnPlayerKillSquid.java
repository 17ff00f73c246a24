/*
 * Rewards a player who kills a squid, when the config flag Mobs.Squid is on, by picking one of
 * three reward slots at random and applying that slot's message, item and console command from the
 * OnMonsterDeath.Reward section of the plugin config. A single listener method receives each
 * entity death event and filters for a player killer and the squid type before acting. Each slot
 * goes through the same steps: send a chat message with its placeholders filled, add an item stack
 * to the killer's inventory, and schedule a console command. Each step is skipped on its own when
 * its config values are disabled. Settings are read from the live config at the moment they are
 * used, so the current config values apply to the next death.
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
 * Holds no state beyond the plugin reference, so each death is handled from scratch with no memory
 * of earlier kills.
 */
public class OnPlayerKillSquid implements Listener  {

/**
 * Plugin instance that supplies the config, the logger and the owner of scheduled tasks. Every
 * config lookup in onDeath goes through it, so it must be set before any event arrives.
 */
public Main plugin;
	
	public OnPlayerKillSquid(Main plugin) {
	      
		    this.plugin = plugin;
	}
	
	
	/**
	 * Checks the Mobs.Squid flag first, so the handler does no further work when squid rewards are
	 * disabled. A death with no player killer, or of another entity type, also yields nothing.
	 */
	@EventHandler
	   public void onDeath(EntityDeathEvent e){
		   if  (plugin.getConfig().getBoolean("Mobs.Squid")){
		   
		int counter;
		LivingEntity  entity = e.getEntity();
		    Player killer = e.getEntity().getKiller();
	        Random random = new Random();
	       
	        // The loop body runs exactly once, because counter goes from 1 to 1, so one reward is
	        // rolled per squid death.
	        for(counter = 1; counter <=1; counter++){

	        	        	// nextInt(3) yields 0, 1 or 2, so rewardType is 1, 2 or 3 with equal
	        	        	// chance and picks which reward slot below is applied.
	        	        	int rewardType = 1 + random.nextInt(3);
	        	    
	        	        	// Material names for all three slots are read up front even though
	        	        	// only the chosen slot's name is used. That name feeds
	        	        	// Material.matchMaterial when the item is given.
	        	        	String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
	        	        	String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
	        	        	String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
	        	       
	        	        	// getKiller returns null when no player made the kill, and instanceof
	        	        	// is false for null, so deaths caused by mobs or the environment give
	        	        	// no reward. The entity test holds for any LivingEntity, which is what
	        	        	// getEntity returns.
	        	        	if  ((killer instanceof Player) && (entity instanceof Player || entity instanceof LivingEntity))  {
	        	        		   // The listener sees deaths of every entity type, so this is
	        	        		   // where all non-squid deaths are dropped.
	        	        		   if (entity.getType().equals(EntityType.SQUID)) {
	        	        			   
	        	        				   if (rewardType == 1){
	        	        					   // Read as an int for the item stack size, and getInt
	        	        					   // gives 0 when the value is missing or not a number.
	        	        					   // The message and the command read the same key as a
	        	        					   // string to fill %amount%.
	        	        					   int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
	        	        					   // Net effect of this condition: the message is sent
	        	        					   // only when its text is none of "false", "" and
	        	        					   // "[]".
	        	        					   if (!(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]") )&& !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") &&  !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") &&  !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))
	        	        					   
	        	        					   {
	        	        					
	        	        					   // When Material is "false" no item is given, so
	        	        					   // %item% and %amount% are blanked rather than
	        	        					   // showing the disabled values.
	        	        					   if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")){
	        	        					   killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
	        	        					   }else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")){
	        	        					   // Placeholders are filled first and underscores
	        	        					   // become spaces afterwards. For example, message
	        	        					   // "Got %amount% %item%" with Material DIAMOND_SWORD
	        	        					   // and Amount 2 becomes "Got 2 DIAMOND SWORD" before
	        	        					   // Colors.chat is applied. Underscores in the player
	        	        					   // name also turn into spaces. Here %mob% is filled
	        	        					   // with the entity's getName.
	        	        					   killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
	        	        					   }
	        	        					   
	        	        					   }
	        	        					   // Net effect: an item is given only when neither
	        	        					   // Material nor Amount is "false".
	        	        					   if  ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") &&  !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))
	        	        					   { 
	        	        						   // matchMaterial turns the configured name into a
	        	        						   // Material. Reward1 holds the value of the same
	        	        						   // Material key that was read above.
	        	        						   killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1),amount1));
	        	        					   }
	        	        					   
	        	        					   // Net effect: a command runs only when its text is
	        	        					   // none of "false", "" and "[]".
	        	        					   if  ((!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") &&  !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") &&  !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))
	        	        					   {

	        	        						   // runTask queues the command to run on the main
	        	        						   // server thread at a later tick instead of inside
	        	        						   // the death event. The command text and its
	        	        						   // placeholder values are read from the config when
	        	        						   // the task runs, not when it is queued.
	        	        						   new BukkitRunnable() {
								
								@Override
								public void run() {
									// Sent as the console sender, so the command runs with console
									// permissions whatever the killer's own permissions are. Here
									// %mob% comes from OnPlayerKillSkeleton_Horse.commandMobName
									// rather than getName, and underscores are left as they are,
									// unlike in the chat message.
									Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
								}
							}.runTask(plugin);
	        	        					   }
	        	        					   
	        	        					   // Logs the killer, the mob and the slot number only
	        	        					   // when Debug is on. The empty else branch does
	        	        					   // nothing.
	        	        					   if (plugin.getConfig().getBoolean("Debug"))
	        	        				   {
	        	        					   
	        	        					   plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
	        	        				   }else if (!plugin.getConfig().getBoolean("Debug")){
	        	        					   
	        	        				   }
	        	        					   
	        	        				   } else if (rewardType == 2){
	        	        					   
	        	        					   // Slot 2 repeats slot 1's message, item, command and
	        	        					   // debug steps with keys under
	        	        					   // OnMonsterDeath.Reward.2. A change to one slot's
	        	        					   // logic has to be copied to the other two to keep
	        	        					   // them consistent.
	        	        					   int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
	        	        					   if (!(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]") )&& !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") &&  !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") &&  !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))
	        	        					   {
	        	        					   
	        	        						   
	        	        					   if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")){
	        	        					   // Same blanking of %item% and %amount% as slot 1
	        	        					   // when slot 2's Material is "false".
	        	        					   killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
	        	        					   }else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")){
	        	        					   killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
	        	        					   }
	        	        					   
	        	        					   }
	        	        					   if  ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") &&  !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))
	        	        					   {
	        	        						   
	        	        						   // Reward2 is slot 2's Material name, read before the
	        	        						   // killer and type checks.
	        	        						   killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));
	        	        					   }
	        	        					   if  ((!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") &&  !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") &&  !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))
	        	        					   {
	        	        						   
	        	        						   new BukkitRunnable() {
										
										@Override
										public void run() {
											// Like slot 1, this uses the console sender and
											// commandMobName for %mob%, with no underscore
											// replacement.
											Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));	
										}
									}.runTask(plugin);
	        	        						   
	        	        					   }   
	        	        				   
	      
	        	        				   
	        	        					   
	        	        					   if (plugin.getConfig().getBoolean("Debug"))
	        	        				   {
	        	        					   
	        	        					   // The debug line reports reward type 2 so logs show
	        	        					   // which random slot was chosen.
	        	        					   plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
	        	        				   }else if (!plugin.getConfig().getBoolean("Debug")){
	        	        					   
	        	        				   }
	        	        					   
	        	        				   }else if (rewardType == 3){
	        	        					   
	        	        					   // Slot 3 follows the same steps with keys under
	        	        					   // OnMonsterDeath.Reward.3, and getInt again gives 0
	        	        					   // for a missing or non-numeric Amount.
	        	        					   int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
	        	        					   if (!(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]") )&& !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") &&  !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") &&  !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))
	        	        					   {
	        	        					   
	        	        					   if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")){
	        	        					   // With slot 3's Material set to "false", the message
	        	        					   // shows empty text where %item% and %amount% were.
	        	        					   killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
	        	        					   }else if (!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")){
	        	        					   killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
	        	        					   }
	        	        					   
	        	        					   }
	        	        					   if  ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") &&  !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))
	        	        					   { 
	        	        						   
	        	        						   // Reward3 supplies the Material name, and amount3
	        	        						   // sets the stack size of the item added to the
	        	        						   // killer's inventory.
	        	        						   killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));
	        	        					   }
	        	        					   if  ((!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") &&  !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") &&  !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))
	        	        					   {
	        	        						   
	        	        						   new BukkitRunnable() {
									
									@Override
									public void run() {
										
										// Slot 3's command is queued on the scheduler in the same
										// way and read from the config when it runs.
										Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
									}
								}.runTask(plugin);
	        	        						   
	        	        					   }
	        	        					   if (plugin.getConfig().getBoolean("Debug"))
	        	        				   {
	        	        					   
	        	        					   // Reports reward type 3 when Debug is on, matching
	        	        					   // the other two slots' log format.
	        	        					   plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
	        	        				   }else if (!plugin.getConfig().getBoolean("Debug")){
	        	        					   
	        	        				   }
	        	        				   }else{
	        	        					   
	        	        					   if (!plugin.getConfig().getBoolean("Mobs.Squid")){
		        	        			       return;
		        	        					   }
	        	        					   
	        	        				   
	        	        				   
	        	        			   
	        	        			   
	        	        	}
	        	    }
	        	        		   }
	}
}
	   }
}
