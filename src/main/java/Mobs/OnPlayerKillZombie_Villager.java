/*
 * Rewards a player who kills a zombie villager, but only while the config flag
 * "Mobs.Zombie_Villager" is true. For each death event, onDeath picks one of three reward tiers at
 * random. It then reads that tier's keys under OnMonsterDeath.Reward.N to send the killer a chat
 * message, add an item stack to their inventory and schedule a console command for a later tick.
 * mobName turns the entity type constant into readable words for the command's %mob% placeholder.
 * Every setting is read from the plugin config during the event itself rather than cached in
 * fields.
 */
package Mobs;

import Drop.Colors;
import Drop.Main;

import java.util.Locale;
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

public class OnPlayerKillZombie_Villager implements Listener {

	
	 /**
	  * Plugin instance passed in by the constructor; it supplies the config, the logger and the
	  * owner for scheduled tasks.
	  */
	 public Main plugin;
	  public OnPlayerKillZombie_Villager(Main instance)
	  {
	    this.plugin = instance;
	  }	
	 /**
	  * Builds a readable name from the entity type constant by splitting on underscores and
	  * lowercasing everything after each part's first character; ZOMBIE_VILLAGER gives "Zombie
	  * Villager".
	  */
	 private static String mobName(LivingEntity entity)
	 {
	   StringBuilder name = new StringBuilder();
	   for (String part : entity.getType().name().split("_")) {
	     // Skips empty pieces, such as those from a leading or doubled underscore, because
	     // charAt(0) would throw on them.
	     if (part.isEmpty()) continue;
	     if (name.length() > 0) name.append(' ');
	     name.append(part.charAt(0)).append(part.substring(1).toLowerCase(Locale.ROOT));
	   }
	   return name.toString();
	 }
	 @EventHandler
	 public void onDeath(EntityDeathEvent e)
	 {
		 // When the flag is false or absent, the handler does nothing for any entity death.
		 if (plugin.getConfig().getBoolean("Mobs.Zombie_Villager")) {
		 final LivingEntity entity = e.getEntity();
	     // getKiller() is null unless a player caused the death; the instanceof test below filters
	     // that case out.
	     Player killer = e.getEntity().getKiller();
	     Random random = new Random();
	     // The loop body runs exactly once, since counter starts at 1 and the bound is 1.
	     for (int counter = 1; counter <= 1; counter++) { 
	      // Picks one of three reward tiers with equal odds: nextInt(3) yields 0..2, so rewardType is 1,
	      // 2 or 3 and exactly one branch below runs per death.
	      int rewardType = 1 + random.nextInt(3);
	   
	   
	       // Material names for all three tiers are read up front; only the chosen tier's value
	       // reaches Material.matchMaterial when items are given.
	       String Reward1 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
		   String Reward2 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
		   String Reward3 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
		   
		   // Handles only deaths caused by a player; getKiller() is null for environmental or mob
		   // kills, and killer below is dereferenced without further checks.
		   if ((killer instanceof Player)&&(entity.getType().equals(EntityType.ZOMBIE_VILLAGER))) {
	   if(rewardType == 1) {
	      

	   
		   

	     

		   
		   // The amount is read as an int for the ItemStack, while the message and command
		   // placeholders reuse the raw string under the same key.
		   int amount1 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
	     // A message of "false", "" or "[]" means no chat message for this tier.
	     if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {} else
	     {
	       // With no material configured, %item% and %amount% are blanked. After that, every
	       // underscore becomes a space, so a message built with material DIAMOND_SWORD reads
	       // "DIAMOND SWORD", and underscores in the player name change too.
	       if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
	       {
	         killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
	       }
	       else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
	       {
	         killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
	       }
	     }
	     // An item is added only when neither Material nor Amount equals "false". If either one is
	     // "false", both empty branches skip the give step.
	     if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {} else if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {} else {
	       // matchMaterial resolves the configured name, and the stack size comes from amount1.
	       killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1), amount1) });
	     }
	     // The command follows the same skip rules as the message: "false", "" or "[]" disables
	     // it.
	     if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {} else
	     {
	 
	       // The command is scheduled with runTask rather than run directly inside the death
	       // handler. The anonymous task captures killer and entity, which are not reassigned, so
	       // it can read them when it runs.
	       new BukkitRunnable()
	       {
	         public void run()
	         {
	           // Runs as the console sender. Unlike the chat message, %mob% uses mobName (for
	           // example "Zombie Villager"), and underscores are left untouched, so a material
	           // such as DIAMOND_SWORD stays intact as a command argument.
	           Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillZombie_Villager.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replaceAll("%mob%", mobName(entity)).replaceAll("%item%", OnPlayerKillZombie_Villager.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", OnPlayerKillZombie_Villager.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
	         }
	       }.runTask(this.plugin);
	     }
	     // With Debug enabled, logs the killer, the mob and the chosen tier number to the plugin
	     // logger.
	     if (this.plugin.getConfig().getBoolean("Debug")) {
	       this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
	     } else if (this.plugin.getConfig().getBoolean("Debug")) {}
	   } else if (rewardType == 2) {
	     // Tier 2 repeats tier 1's steps (message, item, command, debug log) using the
	     // OnMonsterDeath.Reward.2 keys and Reward2.
	     int amount2 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
	     if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {} else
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
	     if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {} else if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {} else {
	       // The stack uses the tier 2 material name read before the branch and amount2.
	       killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward2), amount2) });
	     }
	     if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {} else
	     {
	       // The tier 2 command is scheduled on the plugin the same way, so it runs after this
	       // handler returns.
	       new BukkitRunnable()
	       {
	         public void run()
	         {
	           Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillZombie_Villager.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replaceAll("%mob%", mobName(entity)).replaceAll("%item%", OnPlayerKillZombie_Villager.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", OnPlayerKillZombie_Villager.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
	         }
	       }.runTask(this.plugin);
	     }
	     // The debug line reports tier 2, so logs show which branch the random draw selected.
	     if (this.plugin.getConfig().getBoolean("Debug")) {
	       this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
	     } else if (this.plugin.getConfig().getBoolean("Debug")) {}
	   } else if (rewardType == 3) {
	     // Tier 3 follows the same sequence with the OnMonsterDeath.Reward.3 keys and Reward3.
	     int amount3 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
	     if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {} else
	     {
	       if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))
	       {
	         killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
	       }
	       else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))
	       {
	         killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
	       }
	     }
	     if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") && this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {} else if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {} else {
	       // The stack uses the tier 3 material name and amount3, under the same "false" checks as
	       // the other tiers.
	       killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward3), amount3) });
	     }
	     if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {} else
	     {
	       // The tier 3 console command is deferred with runTask like the others, and its
	       // placeholders are filled when the task runs.
	       new BukkitRunnable()
	       {
	         public void run()
	         {
	           Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillZombie_Villager.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replaceAll("%mob%", mobName(entity)).replaceAll("%item%", OnPlayerKillZombie_Villager.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", OnPlayerKillZombie_Villager.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
	         }
	       }.runTask(this.plugin);
	     }
	     // The debug line reports tier 3 when Debug is true.
	     if (this.plugin.getConfig().getBoolean("Debug")) {
	       this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
	     } else if (this.plugin.getConfig().getBoolean("Debug")) {}
	   } else if (this.plugin.getConfig().getBoolean("Mobs.Zombie_Villager")) {}
		   }
	     }
	 
	}return;
	
	 }
}
