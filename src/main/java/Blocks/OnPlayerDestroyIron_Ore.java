/*
 * Rewards players for breaking iron ore while the Blocks.Iron_Ore config toggle is on, by picking
 * one of three reward entries under OnBlockDestroy.Reward at random. Each entry can send the
 * player a chat message, add an item stack to their inventory and run a console command. Each of
 * these parts is switched on or off by its own config strings. Every value is read through
 * plugin.getConfig() on each event rather than cached. Placeholders %player%, %block%, %item% and
 * %amount% are filled in by text replacement before the result goes through Colors.chat.
 */
package Blocks;

import Drop.Colors;
import Drop.Main;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class OnPlayerDestroyIron_Ore implements Listener {

/**
 * The owning plugin supplies every config lookup, the debug logger and the plugin handle that the
 * deferred command tasks are scheduled under.
 */
public Main plugin;
	
	public OnPlayerDestroyIron_Ore(Main instance) {
		this.plugin = instance;
	}
	
	@EventHandler(ignoreCancelled = true)
	public void onBreak (BlockBreakEvent e) {
		// Every block break that no other plug-in cancelled reaches this handler. Checking the
		// Blocks.Iron_Ore toggle first returns before any reward is rolled when the feature is off.
		if(!(plugin.getConfig().getBoolean("Blocks.Iron_Ore"))) {
			return;
		} 
		
		// Both block and player are captured by the anonymous command runnables below, which works
		// because neither local is reassigned after this point.
		Block block = e.getBlock();
		// The player who broke the block gets the rolled reward.
		Player player = e.getPlayer();
		Random random = new Random();
			// counter starts and ends at 1, so the body runs once per event.
			for(int counter = 1; counter <= 1; counter ++) {
				// nextInt(3) yields 0 to 2, so rewardType is 1, 2 or 3 with equal odds, and exactly one
				// of the three reward entries is applied per broken ore.
				int rewardType = 1 + random.nextInt(3);
				// These hold material names such as DIAMOND, which are resolved through
				// Material.matchMaterial when the item is given. Only the name for the rolled
				// reward type is used.
				String Reward1 = plugin.getConfig().getString("OnBlockDestroy.Reward.1.Give.Material");
				String Reward2 = plugin.getConfig().getString("OnBlockDestroy.Reward.2.Give.Material");
				String Reward3 = plugin.getConfig().getString("OnBlockDestroy.Reward.3.Give.Material");
	
				// Only iron ore gets past this point. Any other broken block with the toggle on
				// reads the three names above and then does nothing more.
				if(e.getBlock().getType() == Material.IRON_ORE) {
					
					if(rewardType == 1) {
						// getInt reads the amount as a number for the ItemStack. The same key is
						// also read with getString so its raw text can fill %amount% in the
						// message and the command.
						int amount1 = plugin.getConfig().getInt("OnBlockDestroy.Reward.1.Give.Amount");
						// A message is sent unless Message is exactly "false", an empty string or
						// "[]". Each of the two negated groups tests those same three values.
						if(!(plugin.getConfig().getString("OnBlockDestroy.Reward.1.Message").equals("false") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.1.Message").equals("") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.1.Message").equals("[]")) && 
								!(plugin.getConfig().getString("OnBlockDestroy.Reward.1.Message").equals("false") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.1.Message").equals("") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.1.Message").equals("[]"))) {
							// With Material set to "false", %item% and %amount% become empty. For
							// example, "Got %amount% %item%!" renders as "Got  !".
							if(plugin.getConfig().getString("OnBlockDestroy.Reward.1.Give.Material").equals("false")) {
								player.sendMessage(Colors.chat(plugin.getConfig().getString("OnBlockDestroy.Reward.1.Message")
								.replaceAll("%player%", player.getName())
								.replaceAll("%block%", block.getType().name())
								.replaceAll("%item%", "")
								.replaceAll("%amount%", "")
								.replaceAll("_", " ")));
							}
							else if(!(plugin.getConfig().getString("OnBlockDestroy.Reward.1.Give.Material").equals("false"))) {
								// Underscores are replaced last, after every placeholder is
								// filled, so a material DIAMOND_SWORD reads "DIAMOND SWORD" and
								// %block% reads "IRON ORE". Any literal underscore in the message
								// or the player name also becomes a space.
								player.sendMessage(Colors.chat(plugin.getConfig().getString("OnBlockDestroy.Reward.1.Message")
										.replaceAll("%player%", player.getName())
										.replaceAll("%block%", block.getType().name())
										.replaceAll("%item%", 
												plugin.getConfig().getString("OnBlockDestroy.Reward.1.Give.Material"))
										.replaceAll("%amount%", 
												plugin.getConfig().getString("OnBlockDestroy.Reward.1.Give.Amount"))
										.replaceAll("_", " ")));
							}
						}
						
						// The item is given only when neither Material nor Amount is the string
						// "false". Because of this outer test, only the final else branch below
						// can be reached.
						if(!(plugin.getConfig().getString("OnBlockDestroy.Reward.1.Give.Material").equals("false") || 
								plugin.getConfig().getString("OnBlockDestroy.Reward.1.Give.Amount").equals("false"))) {
							if(plugin.getConfig().getString("OnBlockDestroy.Reward.1.Give.Material").equals("false")) {
							}
							else if(plugin.getConfig().getString("OnBlockDestroy.Reward.1.Give.Amount").equals("false")) {
							}
							else {
								// For example, Material "DIAMOND" with Amount 3 adds three
								// diamonds. addItem returns the items that did not fit in a map,
								// and that map is not used here.
								player.getInventory().addItem(new ItemStack[] {new ItemStack(Material.matchMaterial(Reward1), amount1)});
							}
						}
						// The command is treated as off under the same three values as the
						// message: "false", an empty string or "[]".
						if(!(plugin.getConfig().getString("OnBlockDestroy.Reward.1.Command").equals("false") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.1.Command").equals("") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.1.Command").equals("[]")) && 
								!(plugin.getConfig().getString("OnBlockDestroy.Reward.1.Command").equals("false") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.1.Command").equals("") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.1.Command").equals("[]"))) {
							// runTask runs the command on the server's main thread on a later
							// tick, so it runs after this event handler has returned.
							new BukkitRunnable() {
								public void run() {
									// The console sender runs the command, so it is not limited by
									// the player's permissions. Unlike the message, underscores
									// are kept here. For example, "give %player% %item% %amount%"
									// with player Steve, DIAMOND_SWORD and 1 becomes "give Steve
									// DIAMOND_SWORD 1". The config is read again when the task
									// runs, not when the block broke.
									Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnBlockDestroy.Reward.1.Command")
											.replaceAll("%player%", player.getName())
											.replaceAll("%block%", block.getType().name())
											.replaceAll("%item%", plugin.getConfig().getString("OnBlockDestroy.Reward.1.Give.Material"))
											.replaceAll("%amount%", plugin.getConfig().getString("OnBlockDestroy.Reward.1.Give.Amount"))));}
							}.runTask(plugin);
						}

						// With Debug on, this logs lines like "Steve destroy IRON_ORE and get
						// reward type 1", using the raw block name with its underscore.
						if(plugin.getConfig().getBoolean("Debug")) {
							plugin.getLogger().info(player.getName() + " destroy " + block.getType().name() + " and get reward type 1");
						}
						else if(plugin.getConfig().getBoolean("Debug")) {
						}
					}
					else if(rewardType == 2) {
						// Reward 2 follows the same message, item, command and debug steps as
						// reward 1, but every key is read under OnBlockDestroy.Reward.2.
						int amount2 = plugin.getConfig().getInt("OnBlockDestroy.Reward.2.Give.Amount");
						if(!(plugin.getConfig().getString("OnBlockDestroy.Reward.2.Message").equals("false") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.2.Message").equals("") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.2.Message").equals("[]")) && 
								!(plugin.getConfig().getString("OnBlockDestroy.Reward.2.Message").equals("false") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.2.Message").equals("") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.2.Message").equals("[]"))) {
							// Empty %item% and %amount% again whenever reward 2's Material is
							// "false".
							if(plugin.getConfig().getString("OnBlockDestroy.Reward.2.Give.Material").equals("false")) {
								player.sendMessage(Colors.chat(plugin.getConfig().getString("OnBlockDestroy.Reward.2.Message")
								.replaceAll("%player%", player.getName())
								.replaceAll("%block%", block.getType().name())
								.replaceAll("%item%", "")
								.replaceAll("%amount%", "")
								.replaceAll("_", " ")));
							}
							else if(!(plugin.getConfig().getString("OnBlockDestroy.Reward.2.Give.Material").equals("false"))) {
								player.sendMessage(Colors.chat(plugin.getConfig().getString("OnBlockDestroy.Reward.2.Message")
										.replaceAll("%player%", player.getName())
										.replaceAll("%block%", block.getType().name())
										.replaceAll("%item%", 
												plugin.getConfig().getString("OnBlockDestroy.Reward.2.Give.Material"))
										.replaceAll("%amount%", 
												plugin.getConfig().getString("OnBlockDestroy.Reward.2.Give.Amount"))
										.replaceAll("_", " ")));
							}
						}
						
						if(!(plugin.getConfig().getString("OnBlockDestroy.Reward.2.Give.Material").equals("false") || 
								plugin.getConfig().getString("OnBlockDestroy.Reward.2.Give.Amount").equals("false"))) {
							if(plugin.getConfig().getString("OnBlockDestroy.Reward.2.Give.Material").equals("false")) {
							}
							else if(plugin.getConfig().getString("OnBlockDestroy.Reward.2.Give.Amount").equals("false")) {
							}
							else {
								// Reward2 was read before the type check and resolves the item
								// name for this branch.
								player.getInventory().addItem(new ItemStack[] {new ItemStack(Material.matchMaterial(Reward2), amount2)});
							}
						}
						if(!(plugin.getConfig().getString("OnBlockDestroy.Reward.2.Command").equals("false") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.2.Command").equals("") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.2.Command").equals("[]")) && 
								!(plugin.getConfig().getString("OnBlockDestroy.Reward.2.Command").equals("false") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.2.Command").equals("") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.2.Command").equals("[]"))) {
							new BukkitRunnable() {
								public void run() {
									// The command text is rebuilt inside the task from reward 2's
									// Command, Material and Amount keys.
									Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnBlockDestroy.Reward.2.Command")
											.replaceAll("%player%", player.getName())
											.replaceAll("%block%", block.getType().name())
											.replaceAll("%item%", plugin.getConfig().getString("OnBlockDestroy.Reward.2.Give.Material"))
											.replaceAll("%amount%", plugin.getConfig().getString("OnBlockDestroy.Reward.2.Give.Amount"))));}
							}.runTask(plugin);
						}

						if(plugin.getConfig().getBoolean("Debug")) {
							// This debug line differs from the others only in the reward number it
							// reports.
							plugin.getLogger().info(player.getName() + " destroy " + block.getType().name() + " and get reward type 2");
						}
						else if(plugin.getConfig().getBoolean("Debug")) {
						}
					}
					else if(rewardType == 3) {
						// Reward 3 repeats the same sequence under OnBlockDestroy.Reward.3 and is
						// picked on one roll in three, like the others.
						int amount3 = plugin.getConfig().getInt("OnBlockDestroy.Reward.3.Give.Amount");
						if(!(plugin.getConfig().getString("OnBlockDestroy.Reward.3.Message").equals("false") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.3.Message").equals("") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.3.Message").equals("[]")) && 
								!(plugin.getConfig().getString("OnBlockDestroy.Reward.3.Message").equals("false") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.3.Message").equals("") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.3.Message").equals("[]"))) {
							// Reward 3's Message is sent with blank %item% and %amount% when its
							// Material is "false".
							if(plugin.getConfig().getString("OnBlockDestroy.Reward.3.Give.Material").equals("false")) {
								player.sendMessage(Colors.chat(plugin.getConfig().getString("OnBlockDestroy.Reward.3.Message")
								.replaceAll("%player%", player.getName())
								.replaceAll("%block%", block.getType().name())
								.replaceAll("%item%", "")
								.replaceAll("%amount%", "")
								.replaceAll("_", " ")));
							}
							else if(!(plugin.getConfig().getString("OnBlockDestroy.Reward.3.Give.Material").equals("false"))) {
								player.sendMessage(Colors.chat(plugin.getConfig().getString("OnBlockDestroy.Reward.3.Message")
										.replaceAll("%player%", player.getName())
										.replaceAll("%block%", block.getType().name())
										.replaceAll("%item%", 
												plugin.getConfig().getString("OnBlockDestroy.Reward.3.Give.Material"))
										.replaceAll("%amount%", 
												plugin.getConfig().getString("OnBlockDestroy.Reward.3.Give.Amount"))
										.replaceAll("_", " ")));
							}
						}
						
						if(!(plugin.getConfig().getString("OnBlockDestroy.Reward.3.Give.Material").equals("false") || 
								plugin.getConfig().getString("OnBlockDestroy.Reward.3.Give.Amount").equals("false"))) {
							if(plugin.getConfig().getString("OnBlockDestroy.Reward.3.Give.Material").equals("false")) {
							}
							else if(plugin.getConfig().getString("OnBlockDestroy.Reward.3.Give.Amount").equals("false")) {
							}
							else {
								// The stack size comes from amount3, and the item type from the
								// Reward3 name.
								player.getInventory().addItem(new ItemStack[] {new ItemStack(Material.matchMaterial(Reward3), amount3)});
							}
						}
						if(!(plugin.getConfig().getString("OnBlockDestroy.Reward.3.Command").equals("false") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.3.Command").equals("") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.3.Command").equals("[]")) && 
								!(plugin.getConfig().getString("OnBlockDestroy.Reward.3.Command").equals("false") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.3.Command").equals("") 
								|| plugin.getConfig().getString("OnBlockDestroy.Reward.3.Command").equals("[]"))) {
							new BukkitRunnable() {
								public void run() {
									// Placeholders in reward 3's command are filled without
									// replacing underscores, so names stay in the form the
									// server's commands expect.
									Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(plugin.getConfig().getString("OnBlockDestroy.Reward.3.Command")
											.replaceAll("%player%", player.getName())
											.replaceAll("%block%", block.getType().name())
											.replaceAll("%item%", plugin.getConfig().getString("OnBlockDestroy.Reward.3.Give.Material"))
											.replaceAll("%amount%", plugin.getConfig().getString("OnBlockDestroy.Reward.3.Give.Amount"))));}
							}.runTask(plugin);
						}

						if(plugin.getConfig().getBoolean("Debug")) {
							// The reward number in the log names the config entry that was applied
							// for this break.
							plugin.getLogger().info(player.getName() + " destroy " + block.getType().name() + " and get reward type 3");
						}
						else if(plugin.getConfig().getBoolean("Debug")) {
						}
					}	

					else {
						plugin.getConfig().getBoolean("Blocks.Iron_Ore");
					}
				}
			}
		}
}
