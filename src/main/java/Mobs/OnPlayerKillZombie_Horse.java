/*
 * Grants one of three configured rewards, chosen at random, to a player who kills a zombie horse.
 * The onDeath handler first checks the Mobs.Zombie_Horse toggle and draws a slot from 1 to 3. For
 * that slot it then sends a chat message, adds an item to the killer's inventory, queues a console
 * command for the next tick and writes a debug log line. Every setting is read from the plugin
 * config under OnMonsterDeath.Reward.<n> at the moment it is used, so config values current at
 * each death apply.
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
 * Listener with a single handler that receives every entity death and narrows it to zombie horses
 * killed by a player.
 */
public class OnPlayerKillZombie_Horse
	implements Listener
{
	/**
	 * Plugin instance supplied at construction; the handler uses it for every config lookup, for
	 * the logger and as the owner of scheduled tasks.
	 */
	public Main plugin;
	
	public OnPlayerKillZombie_Horse(Main instance)
	{
		this.plugin = instance;
	}
	@EventHandler
	public void onDeath(EntityDeathEvent e)
	{
		// getBoolean returns false for a missing key as well as for false, so in either case the
		// handler returns before drawing a reward.
		if(!this.plugin.getConfig().getBoolean("Mobs.Zombie_Horse")) {
           return;
	}
     LivingEntity entity = e.getEntity();
     // getKiller is null when no player dealt the killing blow; that null is filtered out by the
     // instanceof check further down.
     Player killer = e.getEntity().getKiller();
   	 Random random = new Random();
	  
	  // counter starts at 1 and is raised to 2 at the end of the body, so the loop body runs
	  // exactly once per death.
	  int counter = 1;
	while (counter <= 1) {
	// nextInt(3) returns 0 to 2, so rewardType is 1, 2 or 3. Each of the three reward slots has the same
	// one-in-three chance.
	int rewardType = 1 + random.nextInt(3);
	// All three material names are read on every death, though only the one matching rewardType is used
	// below.
	String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
	String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
	String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
	 // instanceof is false for a null killer, so deaths without a player killer give nothing, and
	 // neither do deaths of any other entity type, even though a reward number has already been
	 // drawn.
	 if (((killer instanceof Player)) && (entity.getType().equals(EntityType.ZOMBIE_HORSE)))
	 {
		 if(rewardType == 1) {
		
		 // The amount is read as an int for the ItemStack, while the message and the command below
		 // insert the raw Amount string instead.
		 int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
		 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {
			 // The message is sent only when its configured text is not "false", not empty and not
			 // "[]".
			 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {
				 // With Material set to "false", %item% and %amount% become empty. Example:
				 // "%player% got %amount% %item%" for a killer named Steve becomes "Steve got  ".
				 if(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
					 killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
				 }  else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
					 // In chat messages every underscore becomes a space after the placeholders
					 // are filled. DIAMOND_SWORD then reads as DIAMOND SWORD, and an underscore in
					 // the player's name is replaced as well.
					 killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
				 }
			 }
		 }
		 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
			 // The item is given only when neither Material nor Amount is "false".
			 // Material.matchMaterial turns the configured name into a Material, so Material
			 // DIAMOND with Amount 3 adds a stack of three diamonds.
			 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
				 // addItem returns the items that did not fit, and that result is not used here.
				 killer.getInventory().addItem(new ItemStack[] {new ItemStack(Material.matchMaterial(Reward1), amount1)});
			 }
		 }
		 
		 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {
			 // This uses the same filter as the message: "false", an empty string or "[]" means no
			 // command is run.
			 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {
				 // The dispatch is deferred with runTask to the next server tick on the main
				 // thread. It runs as the console sender, so the command gets console permissions
				 // whatever the killer's own permissions are. The config strings are read again
				 // when the task runs.
				 new BukkitRunnable(){
					public void run()
					{
						// Placeholders are filled in order: %player% becomes the killer's name,
						// %mob% the entity's name (a name tag as one word of letters and digits),
						// %item% the raw Material string and %amount% the raw Amount string.
						// Underscores are kept, so a material such as DIAMOND_SWORD stays one word.
						Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));			
					}}.runTask(plugin);
			 }
		 }
		 
		 
		 // When Debug is true, the log line records the killer, the mob name and the slot number
		 // that was drawn.
		 if(plugin.getConfig().getBoolean("Debug")) {
			 this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
		 } else if(plugin.getConfig().getBoolean("Debug")) {
		 }
		 } else 
		 if(rewardType == 2) {
				
			 // Slot 2 repeats slot 1 step for step: message, item, command and debug log, all read
			 // from keys under OnMonsterDeath.Reward.2.
			 int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
			 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {
				 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {
					 // A Material of "false" blanks the item and amount placeholders, just as in
					 // slot 1.
					 if(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
						 killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
					 }  else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
						 killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
					 }
				 }
			 }
			 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
				 // Both Material and Amount must differ from "false" before Reward2 is turned into
				 // an item stack of amount2.
				 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
					 killer.getInventory().addItem(new ItemStack[] {new ItemStack(Material.matchMaterial(Reward2), amount2)});
				 }
			 }
			 
			 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {
				 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {
					 // As in slot 1, the command is queued for the next tick and run as the
					 // console.
					 new BukkitRunnable(){
						public void run()
						{
							Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));			
						}}.runTask(plugin);
				 }
			 }
			 
			 
			 // The log line records slot 2 so the chosen branch can be traced.
			 if(plugin.getConfig().getBoolean("Debug")) {
				 this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
			 } else if(plugin.getConfig().getBoolean("Debug")) {
			 }
		 } else
		 
		 if(rewardType == 3) {
				
			 // Slot 3 follows the same pattern with keys under OnMonsterDeath.Reward.3. Reward3
			 // was read before the branch and supplies the material name.
			 int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
			 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {
				 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {
					 if(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
						 killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
					 }  else if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
						 killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
					 }
				 }
			 }
			 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
				 // Items are added only when neither Material nor Amount is "false"; with both
				 // set, amount3 units of the matched material are added.
				 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
					 killer.getInventory().addItem(new ItemStack[] {new ItemStack(Material.matchMaterial(Reward3), amount3)});
				 }
			 }
			 
			 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {
				 if(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {
					 // The slot 3 command is also dispatched by the console on the next tick, with
					 // %mob% filled by OnPlayerKillSkeleton_Horse.commandMobName.
					 new BukkitRunnable(){
						public void run()
						{
							Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));			
						}}.runTask(plugin);
				 }
			 }
			 
			 
			 // The log line records slot 3.
			 if(plugin.getConfig().getBoolean("Debug")) {
				 this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
			 } else if(plugin.getConfig().getBoolean("Debug")) {
			 }
		 }else
		 
		 if(plugin.getConfig().getBoolean("Mobs.Zombie_Horse")==false) {
			 
		 } else if(plugin.getConfig().getBoolean("Mobs.Zombie_Horse")==true) {}
		
	 }
	// Raises counter to 2, which fails the loop condition and ends the handler after one reward.
	counter++;
	}	
	}
}
