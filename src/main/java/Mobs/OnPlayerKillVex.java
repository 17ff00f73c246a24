/*
 * Gives a random reward from the config when a player kills a Vex, but only if the Mobs.Vex switch
 * is on. Each death picks one of three reward slots under OnMonsterDeath.Reward. For that slot it
 * sends the chat message, adds the item to the killer's inventory, and schedules the console
 * command for the next server tick. Every check reads the plugin config again, so changes to the
 * loaded config apply from the next death. The plugin instance from the constructor is the only
 * shared state; it supplies the config, the logger and the scheduler owner.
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
 * Bukkit's plugin manager must register this listener before onDeath receives events. It keeps no
 * state of its own between deaths.
 */
public class OnPlayerKillVex implements Listener{
	// plugin instance
	public Main plugin;
	
	/**
	 * The instance must not be null, because each handler call reads its config and the scheduled
	 * commands use it as their task owner.
	 */
	public OnPlayerKillVex(Main instance) { 
		this.plugin = instance; 
	}
	
	
	/**
	 * Fires for every entity death, not only Vexes. The cheap config switch is tested first, and
	 * the Vex type check comes further down. A missing Mobs.Vex key reads as false, which turns
	 * the feature off.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent e) {
		// skip when Vex rewards are disabled
		if (!plugin.getConfig().getBoolean("Mobs.Vex")) return; 
		
		// get killed entity
		LivingEntity entity = e.getEntity();
		
		// get killer player
		Player killer = e.getEntity().getKiller(); 
		// A new generator is made for each death, and only one draw is taken from it.
		Random random = new Random();
		
		// The counter goes from 1 to 1, so the body runs exactly once and each death chooses
		// exactly one reward slot.
		for (int counter = 1; counter <= 1; counter++) {
			// nextInt(3) gives 0, 1 or 2, so rewardType is 1, 2 or 3 with equal chance; for
			// example, a draw of 2 selects slot 3.
			int rewardType = 1 + random.nextInt(3);
			
			// All three materials are read for each death, but only the chosen slot's value is
			// used, when its item stack is built.
			String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
			String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
			String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
			
			
			// getKiller is null when no player dealt the killing blow, and instanceof is false for
			// null, so those deaths get no reward at all.
			if (killer instanceof Player) { 
				// Only Vex deaths go on; every other entity type leaves the handler with nothing
				// done.
				if (entity.getType().equals(EntityType.VEX)) {
					// Slot 1 runs its steps in a fixed order: chat message, then inventory item,
					// then deferred console command, then debug log.
					if (rewardType==1) {
						// The amount is read as an int here, but the give step below tests the
						// same key's string form against "false".
						int amount1 = plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
						// The three ANDs after the grouped OR already imply it. In effect, the
						// message is sent only when it is none of "false", "" or "[]", and any of
						// those three values turns it off.
						if (
								(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {
							// A Material of "false" means no item is given. %item% and %amount%
							// are then blanked so the message never shows the raw placeholders.
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
								killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
								} else if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") == false) {
									// All placeholders are filled before underscores become
									// spaces, so inserted values change too. With Material
									// DIAMOND_SWORD, Amount 2 and the message
									// %player%_got_%amount%_%item%, a killer named P1 sees "P1 got
									// 2 DIAMOND SWORD".
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
								}
							}
						
						// This check reduces the same way as the message check: the item is added
						// only when neither Material nor Amount is the string "false".
						if (	(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")){
							// Reward1 holds the same Material key tested above.
							// Material.matchMaterial turns that name into the item type, and
							// amount1 sets the stack size.
							killer.getInventory().addItem(new ItemStack[] {new ItemStack(Material.matchMaterial(Reward1), amount1)});
						}
						
						// A command is dispatched only when it is none of "false", "" or "[]", the
						// same rule the message follows.
						if (	(!plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")){
							// runTask runs the dispatch on the main server thread on the next
							// tick, after this handler has returned. killer and entity are
							// captured for that later run.
							new BukkitRunnable() {
						        @Override
						        public void run() {
						        	// Runs as the console, so it is not limited by the player's
						        	// permissions. Config is read again when the task runs;
						        	// underscores are kept and %mob% takes a name tag as one word
						        	// of letters and digits.
						        	Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
						        }
							}.runTask(plugin);
						}
						
						// Logs the killer, the mob name and the chosen slot number, only when the
						// Debug key is true.
						if (plugin.getConfig().getBoolean("Debug")) { 
							plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1" ); 
							} else plugin.getConfig().getBoolean("Debug");
					} else if (rewardType==2) {
						// Slot 2 repeats slot 1's steps and rules, using the Reward.2 keys and the
						// Reward2 material.
						int amount2 = plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
						// As in slot 1, the message is skipped when it is "false", "" or "[]".
						if (
								(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
								killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
								} else if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") == false) {
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
								}
							}
						
						// Adds the item only when neither the Reward.2 Material nor its Amount is
						// "false".
						if (	(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")){
							killer.getInventory().addItem(new ItemStack[] {new ItemStack(Material.matchMaterial(Reward2), amount2)});
						}
						
						if (	(!plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")){
							new BukkitRunnable() {
						        @Override
						        public void run() {
						        	// As in slot 1, this runs as the console one tick later and
						        	// reads the Reward.2 keys again at that time.
						        	Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
						        }
							}.runTask(plugin);
						}
						
						// Debug log for slot 2, reporting reward type 2.
						if (plugin.getConfig().getBoolean("Debug")) { 
							plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2" ); 
							} else plugin.getConfig().getBoolean("Debug");
					} else if (rewardType==3) {
						// Slot 3 repeats slot 1's steps and rules, using the Reward.3 keys and the
						// Reward3 material.
						int amount3 = plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
						// The message is skipped when it is "false", "" or "[]", and it is sent
						// before any item is added.
						if (
								(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {
							if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
								killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
								} else if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") == false) {
									killer.sendMessage(Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
								}
							}
						
						// Adds the item only when neither the Reward.3 Material nor its Amount is
						// "false".
						if (	(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")){
							killer.getInventory().addItem(new ItemStack[] {new ItemStack(Material.matchMaterial(Reward3), amount3)});
						}
						
						// The command is dispatched only when it is none of "false", "" or "[]".
						if (	(!plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") && !plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")){
							new BukkitRunnable() {
						        @Override
						        public void run() {
						        	// Runs one tick later as the console, with the Reward.3
						        	// Command, Material and Amount read again when the task runs.
						        	Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
						        }
							}.runTask(plugin);
						}
						// Debug log for slot 3, reporting reward type 3.
						if (plugin.getConfig().getBoolean("Debug")) { 
							plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3" ); 
							} else plugin.getConfig().getBoolean("Debug");
					} else {
						// rewardType is always 1 to 3, so this branch never runs.
						plugin.getConfig().getBoolean("Mobs.Vex");
					}
				}
			}
			
		}
	}
}
