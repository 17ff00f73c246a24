/*
 * Gives a player a configured reward for killing a bat, but only while the Mobs.Bat setting is
 * true. On each entity death, one of three reward slots under OnMonsterDeath.Reward is chosen at
 * random. For that slot the code may send the killer a message, add an item stack to the killer's
 * inventory and schedule a console command for the next server tick. Settings are read from the
 * plugin configuration on every event, so edited values apply to the next kill. The string "false"
 * switches the message, item and command parts off one by one, and Debug adds a log line naming
 * the killer and the slot.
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
 * Listens for entity deaths and keeps no state between events besides the plugin handle.
 */
public class OnPlayerKillBat implements Listener
{
  /**
   * Source of the configuration, the logger and the scheduler owner used by the command tasks.
   */
  public Main plugin;
  
  /**
   * The instance passed here is what runTask schedules against, so it must be the running plugin.
   */
  public OnPlayerKillBat(Main instance)
  {
	this.plugin = instance;
  }
  
  @EventHandler
  public void onDeath(EntityDeathEvent e)
  {
	// getBoolean yields false for a missing key, so without Mobs.Bat no bat ever pays out.
	if (this.plugin.getConfig().getBoolean("Mobs.Bat") == true)
	{
	  LivingEntity entity = e.getEntity();
	  // getKiller is null when no player made the kill.
	  final Player killer = e.getEntity().getKiller();
	  
      // A new Random per event; its only use is the single slot draw below.
      Random random = new Random();
	  // Runs exactly once, since counter starts at 1 and stops after 1, so each death pays at most
	  // one slot.
	  for(int counter =1; counter <=1 ; counter++)
      {	    
		  // picks one of the three configured rewards (1..3)
		  int rewardType = 1 + random.nextInt(3);

		  // All three material names are read before the killer and type checks. Only the one
		  // matching rewardType reaches matchMaterial.
		  final String Reward1 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
		  final String Reward2 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
		  final String Reward3 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
		  
		  // instanceof is false for null, so deaths with no player killer stop here.
		  if ((killer instanceof Player))
		  {
			// The event fires for every living entity's death; this keeps only bats.
			if (entity.getType().equals(EntityType.BAT))
			{
			  if (rewardType == 1) 
			  {
				// Read as an int for the ItemStack. The message and command text use the raw
				// string from the same key instead.
				final int amount1 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
			    // The three && tests decide the result: the message is sent only when the Message
			    // text is none of "false", "" or "[]".
			    if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals(""))  || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))
			    {	
				  // With Material set to "false", %item% and %amount% are blanked so the message
				  // still reads without them.
				  if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
				  {	
			    	killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
				  }
				  else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
				  {
					// Example: Message "%player% got %amount% %item% from %mob%", Material
					// "DIAMOND_SWORD", Amount "2", killer PlayerOne, bat named "Bat" gives
					// "PlayerOne got 2 DIAMOND SWORD from Bat", because underscores turn into
					// spaces. The result is then passed through Colors.chat.
					killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
				  }
			    }
			    
			    // The item is given only when neither Material nor Amount is the string "false",
			    // so either one can switch off the item alone.
			    if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")))
			    {
			      // matchMaterial turns the configured name, such as "DIAMOND", into a Material.
			      // The stack holds amount1 of it.
			      killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1), amount1) });
			    }
			    
			    // The command is run only when it is not "false", "" or "[]". It runs from the
			    // console, with %player%, %mob% (a name tag as one word of letters and
			    // digits), %item% and %amount% filled in and underscores kept.
			    if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals(""))  || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")))
			    {
			      // The command runs as a scheduled task on the next tick, not inside the event
			      // call. killer and entity are captured from this call, but the Command, Material
			      // and Amount strings are read again when the task runs.
			      new BukkitRunnable()
			      {
			    	public void run()
			    	{
			    	  // Example: Command "give %player% %item% %amount%" with Material "DIAMOND",
			    	  // Amount "3" and killer PlayerOne dispatches "give PlayerOne DIAMOND 3" as
			    	  // the console sender, after Colors.chat.
			    	  Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
			        }
			      }.runTask(this.plugin);
			    }    
			    
			    // Logs only when Debug is true. The empty else does nothing, so a missing Debug
			    // key logs nothing.
			    if (this.plugin.getConfig().getBoolean("Debug") == true)
			    {
				  this.plugin.getLogger().info(String.valueOf(killer.getName()) + " kill " + entity.getName() + " and get reward type 1");
			    }    
			    else if (this.plugin.getConfig().getBoolean("Debug") == false) {}
			  }
			  
			  // Slot 2 repeats slot 1 step for step, using the Reward.2 keys, Reward2 and amount2.
			  if (rewardType == 2)
			  {
				final int amount2 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
			    // Same rule as slot 1: the message is skipped when it is "false", "" or "[]".
			    if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals(""))  || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")))
			    {	
				  if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))
				  {	
			    	killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
				  }
				  else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))
				  {
					killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
				  }
			    }
			    
			    // Both Material and Amount must differ from "false" for the item to be added.
			    if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")))
			    {
			      killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward2), amount2) });
			    }
			    
			    // The command is scheduled only when the Reward.2 Command is none of "false", ""
			    // or "[]".
			    if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals(""))  || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")))
			    {
			      new BukkitRunnable()
			      {
			    	public void run()
			    	{
			    	  // The Reward.2 strings are read when the task runs on the next tick.
			    	  Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
			        }
			      }.runTask(this.plugin);
			    }    
			    
			    // Debug line for slot 2, in the same format as slot 1.
			    if (this.plugin.getConfig().getBoolean("Debug") == true)
			    {
				  this.plugin.getLogger().info(String.valueOf(killer.getName()) + " kill " + entity.getName() + " and get reward type 2");
				}    
				else if (this.plugin.getConfig().getBoolean("Debug") == false) {}
			  }
			  
			  // Slot 3, using the Reward.3 keys, Reward3 and amount3. The three slot tests are
			  // separate ifs, but rewardType holds one value, so only one body runs.
			  if (rewardType == 3)
			  {
				final int amount3 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
			    if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals(""))  || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")))
			    {	
				  // A Material of "false" blanks %item% and %amount% in slot 3's message, as in
				  // the other slots.
				  if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))
				  {	
			    	killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
				  }
				  else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))
				  {
					killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
				  }
			    }
			    
			    // The same "false" rule as the other slots guards slot 3's item.
			    if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")))
			    {
			      killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward3), amount3) });
			    }
			    
			    // Slot 3's command is skipped for "false", "" or "[]", like the others.
			    if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals(""))  || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")))
			    {
			      new BukkitRunnable()
			      {
			    	public void run()
			    	{
			    	  // Placeholders are filled as in slot 1, and underscores are left in the
			    	  // command text.
			    	  Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
			        }
			      }.runTask(this.plugin);
			    }    
			    
			    // Debug line for slot 3.
			    if (this.plugin.getConfig().getBoolean("Debug") == true)
			    {
				  this.plugin.getLogger().info(String.valueOf(killer.getName()) + " kill " + entity.getName() + " and get reward type 3");
				}    
				else if (this.plugin.getConfig().getBoolean("Debug") == false) {}
			  }
			  else 
			  {
		    	// This else belongs only to the slot 3 test, so it is reached when rewardType is 1
		    	// or 2. It does nothing whatever Mobs.Bat holds.
		    	if (this.plugin.getConfig().getBoolean("Mobs.Bat") == true) {}  
			  }
			}
		  }
      }
	}
  }
}
