/*
 * Rewards a player who kills an enderman with one of three configured reward slots, picked at
 * random with equal odds. The single handler reads every setting from the plugin's config on each
 * death. The Mobs.Enderman switch gates all work. The chosen slot under OnMonsterDeath.Reward.N
 * then supplies a chat message, an item for the killer's inventory and a console command. Each of
 * the three parts is skipped on its own when its setting holds a disabled value, so a slot can
 * give any mix of them. The command is handed to the scheduler and runs on a later tick, after the
 * message and item are already dealt with.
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
 * Listener whose one handler draws its config, its logger and its scheduler owner from the Main
 * instance passed in.
 */
public class OnPlayerKillEnderman implements Listener {
	  /**
	   * Supplies the config read on every death, the logger for debug lines and the owner that
	   * runTask schedules under.
	   */
	  public Main plugin;

  	public OnPlayerKillEnderman(Main instance) {
  		this.plugin = instance;
  	}

  	/**
  	 * Runs for every entity death, not only endermen; the type check further down does the
  	 * filtering. Settings come from getConfig() on each call, so changed values there apply from
  	 * the next death on.
  	 */
  	@EventHandler
  	public void onDeath(EntityDeathEvent e) {
		// getBoolean gives false for a missing key, so with no Mobs.Enderman entry nothing happens
		// at all.
		if (this.plugin.getConfig().getBoolean("Mobs.Enderman") == true) {
    		LivingEntity entity = e.getEntity();
    		// Declared final so the scheduled runnables below can capture it.
    		final Player killer = e.getEntity().getKiller();
    		Random random = new Random();
		    // The body runs exactly once, with counter going from 1 to 1, so each death hands out
		    // one reward slot.
		    for (int counter = 1; counter <= 1; counter++){
		    	// nextInt(3) yields 0, 1 or 2, so rewardType is 1, 2 or 3, each with one chance in
		    	// three; a draw of 2, for example, selects slot 3.
		    	int rewardType = 1 + random.nextInt(3);
    			// All three material names are read before the enderman check, so they are fetched
    			// on every death while the switch is on. Only the one matching rewardType reaches
    			// matchMaterial.
    			String Reward1 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
    			String Reward2 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
    			String Reward3 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
    			// The instanceof test is also the null check, because getKiller() gives null when
    			// no player made the kill.
    			if ((killer instanceof Player) &&  (entity.getType().equals(EntityType.ENDERMAN))){
    				// Slot 1 runs four steps in order: message, item, command, debug log. Slots 2
    				// and 3 repeat them with their own keys, so a change to one slot's logic has
    				// to be copied to the others.
    				if (rewardType == 1){
       					// getInt reads Amount as a number for the ItemStack and returns 0 if it is
       					// not an integer. The message and command insert the raw Amount string
       					// instead.
       					int amount1 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
		    			// A message is sent unless the value is "false", empty or "[]". Each
		    			// comparison appears twice, but those three are the only disabled values.
		    			// equals is called straight on the result of getString, so the key needs a
		    			// value.
		    			if (!(((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")).equals("false")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")).equals("")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")).equals("[]")) ||
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")).equals("false")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")).equals("")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")).equals("[]")))){
		    				// With no item configured, %item% and %amount% become empty text. The
		    				// message still goes out, with gaps where they stood.
		    				if ((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).equals("false")){	    
				    			// Underscores turn into spaces only after substitution, so a
				    			// material of DIAMOND_SWORD shows as "DIAMOND SWORD". Underscores
				    			// in the player's name and in the message text change too.
				    			killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
		    				}
		    				else if (!(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).equals("false")){
		    	      			killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
		    				}
		    			}
		    			
		    			// The compound test comes down to this: skip the item if either Material
		    			// or Amount is "false". With Material DIAMOND and Amount false, no item is
		    			// given, yet the message above still names DIAMOND.
		    			if ((((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).equals("false")) && 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).equals("false"))) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).equals("false")) ||
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).equals("false"))){
		    			}
		    			else {
				    		// matchMaterial turns the configured name into a Material, and addItem
				    		// puts the stack into the killer's inventory.
				    		killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1), amount1) });
		    			}
		    			
		    			// The same three disabled values as for the message. Any other text is
		    			// dispatched as a console command.
		    			if (((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command")).equals("false")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command")).equals("")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command")).equals("[]")) ||
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command")).equals("false")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command")).equals("")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command")).equals("[]"))){
		    			}
		    			else {
 		    				// runTask defers the dispatch to the next server tick on the main
 		    				// thread, so the command runs after this death event has been handled.
 		    				// The config is read again at that point, inside run().
 		    				new BukkitRunnable() {
		    					public void run() {      
				    	    	   // Placeholders are replaced with underscores kept, and %mob%
				    	    	   // takes a name tag as one word of letters and digits. For
				    	    	   // example, a material of DIAMOND_SWORD stays "DIAMOND_SWORD"
				    	    	   // in the command.
				    	    	   Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
		    					}
		    	    		}.runTask(plugin);
		    			}

		    			// Logs a line such as "<player> kill Enderman and get reward type 1"
		    			// naming the slot, when Debug is true.
		    			if (this.plugin.getConfig().getBoolean("Debug")){
		    				plugin.getLogger().info(killer.getName() + " kill " + entity.getName()+" and get reward type 1");
		    			}
		    			else if (this.plugin.getConfig().getBoolean("Debug")){
		    			}
    				}

    				else if (rewardType == 2){
       					// Slot 2 mirrors slot 1 step for step, reading the OnMonsterDeath.Reward.2
       					// keys.
       					int amount2 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
		    			if (!(((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")).equals("false")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")).equals("")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")).equals("[]")) ||
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")).equals("false")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")).equals("")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")).equals("[]")))){
		    				// Same choice as in slot 1: blank out %item% and %amount% when
		    				// Material is "false", else insert the raw Material and Amount
		    				// strings.
		    				if ((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).equals("false")){	    
				    			killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
		    				}
		    				else if (!(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).equals("false")){
		    	      			killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
		    				}
		    			}
		    			
		    			if ((((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).equals("false")) && 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).equals("false"))) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).equals("false")) ||
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).equals("false"))){
		    			}
		    			else {
				    		// Reward2 holds the same Give.Material value that was just checked
				    		// against "false", so the item given matches the one the message
				    		// names.
				    		killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward2), amount2) });
		    			}
		    			
		    			if (((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command")).equals("false")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command")).equals("")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command")).equals("[]")) ||
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command")).equals("false")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command")).equals("")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command")).equals("[]"))){
		    			}
		    			else {
 		    				new BukkitRunnable() {
		    					public void run() {      
				    	    	   // The console sender runs the command with console permissions,
				    	    	   // whatever permissions the killer has.
				    	    	   Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
		    					}
		    	    		}.runTask(plugin);
		    			}

		    			// getBoolean gives false for a missing Debug key, so no line is logged
		    			// then.
		    			if (this.plugin.getConfig().getBoolean("Debug")){
		    				plugin.getLogger().info(killer.getName() + " kill " + entity.getName()+" and get reward type 2");
		    			}
		    			else if (this.plugin.getConfig().getBoolean("Debug")){
		    			}
    				}
    				
    				else if (rewardType == 3){
       					// Slot 3, with the same sequence on the OnMonsterDeath.Reward.3 keys.
       					int amount3 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
		    			if (!(((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")).equals("false")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")).equals("")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")).equals("[]")) ||
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")).equals("false")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")).equals("")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")).equals("[]")))){
		    				// When Material is "false" no item is added below either, so the
		    				// message is the only visible result unless a command is set.
		    				if ((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).equals("false")){	    
				    			killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
		    				}
		    				else if (!(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).equals("false")){
		    	      			killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
		    				}
		    			}
		    			
		    			if ((((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).equals("false")) && 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).equals("false"))) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).equals("false")) ||
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).equals("false"))){
		    			}
		    			else {
				    		// amount3 is 0 if Amount is not an integer. Such a stack is still
				    		// built here, because only the literal "false" skips this branch.
				    		killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward3), amount3) });
		    			}
		    			
		    			if (((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command")).equals("false")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command")).equals("")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command")).equals("[]")) ||
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command")).equals("false")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command")).equals("")) || 
		    					((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command")).equals("[]"))){
		    			}
		    			else {
 		    				// The task captures killer and entity and reads the Reward.3 settings
 		    				// only when it runs on the next tick.
 		    				new BukkitRunnable() {
		    					public void run() {      
				    	    	   Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
		    					}
		    	    		}.runTask(plugin);
		    			}

		    			// Same debug line as the other slots, ending in reward type 3.
		    			if (this.plugin.getConfig().getBoolean("Debug")){
		    				plugin.getLogger().info(killer.getName() + " kill " + entity.getName()+" and get reward type 3");
		    			}
		    			else if (this.plugin.getConfig().getBoolean("Debug")){
		    			}
    				}
        			else if (this.plugin.getConfig().getBoolean("Mobs.Enderman")){
        			}
    			}
	    	}
		}
	    					  
	}
}
