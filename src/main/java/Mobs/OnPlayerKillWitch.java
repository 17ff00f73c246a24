/*
 * Pays a random reward when a player kills a witch, driven entirely by the plugin's configuration.
 * On each entity death the handler checks the Mobs.Witch switch, confirms a player killer and a
 * witch victim, then draws one of three reward slots under OnMonsterDeath.Reward. For the drawn
 * slot it sends a chat message, adds an item stack to the killer's inventory and schedules a
 * console command, each step switched off separately by its own config value. All three slots
 * follow the same steps and differ only in the key number they read.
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
 * Listener that must be registered with the plugin manager for onDeath to receive events; it keeps
 * no state between deaths apart from the plugin reference.
 */
public class OnPlayerKillWitch implements Listener
{
  /**
   * Source of every config value and the logger, and the owner passed to runTask when scheduling
   * reward commands.
   */
  public Main plugin;

  /**
   * Keeps the plugin instance; each config value is read again from it on every death, so edits to
   * the loaded configuration take effect on the next kill.
   */
  public OnPlayerKillWitch(Main instance)
  {
    this.plugin = instance;
  }
  @EventHandler
  public void onDeath(EntityDeathEvent e) {
    // The event fires for every living entity death, so this switch is tested first and the witch
    // type only further down; with Mobs.Witch false nothing else runs.
    if (this.plugin.getConfig().getBoolean("Mobs.Witch")) {
      // Both values are final because the anonymous BukkitRunnable below captures them to build
      // the command later.
      final LivingEntity entity = e.getEntity();
      final Player killer = e.getEntity().getKiller();

      Random random = new Random();

      // The bounds 1 to 1 give exactly one pass, so each qualifying kill draws and pays one
      // reward.
      for (int counter = 1; counter <= 1; counter++) {
        // nextInt(3) yields 0, 1 or 2, so adding 1 gives slot 1, 2 or 3, each with about a
        // one-in-three chance.
        final int rewardType = 1 + random.nextInt(3);
        
        // All three material names are read on every pass, though only the one matching rewardType
        // is passed to Material.matchMaterial.
        final String Reward1 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
        final String Reward2 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
        final String Reward3 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
        // getKiller gives null when no player caused the death, and instanceof is false for null,
        // so deaths from fire, mobs or falls pay nothing.
        if (killer instanceof Player){
          if(entity.getType().equals(EntityType.WITCH)){
            // Slot 1 reads keys under OnMonsterDeath.Reward.1; the slots below are the same code
            // with 2 and 3 in the keys.
            if (rewardType == 1) {
              // Parsed as an int for the ItemStack size, while the %amount% placeholders below
              // take the raw string from the same key.
              final int amount1 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
              // The bracketed group and the three negated tests check the same thing, so a message
              // is sent only when Message is none of "false", "" or "[]".
              if(!(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") ||
            		  this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") ||
            		  this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) &&
            		  !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") &&
            		  !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") &&
            		  !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")){
                // With Material set to "false" there is no item to name, so %item% and %amount%
                // are replaced by empty text; otherwise they get the configured material and
                // amount strings.
                if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")
            		  .equals("false")) {
                    killer.sendMessage(
                      Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
                        .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "")
                        .replaceAll("%amount%", "").replaceAll("_", " ")));
                }
                else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")
                  .equals("false")) {
                  // Underscores become spaces only in chat text, so Material DIAMOND_SWORD with
                  // Amount 2 turns "%player% got %amount% %item%" into "<name> got 2 DIAMOND
                  // SWORD"; %mob% goes through replace, which inserts the entity name literally.
                  killer.sendMessage(
                    Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
                    .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin
                    .getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))
                    .replaceAll("_", " ")));
                }
              }

              // Taken together the tests pass only when neither Material nor Amount is "false", so
              // setting either one to "false" drops the item while the message and command can
              // still run.
              if ((((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")
                .equals("false")) ||
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) &&
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")
                .equals("false")) &&
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")
                .equals("false"))))
              {
                // addItem places the stack in the killer's inventory at once, inside the death
                // event, before the scheduled command runs.
                killer.getInventory()
                  .addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1), amount1) });
              }

              // The first group holds for any string, because no value equals all three; the
              // command is therefore dispatched only when Command is none of "false", "" or "[]".
              if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") ||
                !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") ||
                !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) &&
                !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") &&
                !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") &&
                !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")){
                // runTask queues the command on the server's main thread for the next tick, so it
                // runs after this handler has finished and after the message and item.
                new BukkitRunnable() {
                  public void run() {
                    // The command runs as the console sender with the same placeholders as the
                    // message, but underscores are kept, so a material such as DIAMOND_SWORD is
                    // passed as one word, and a name tag as one word of letters and digits.
                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillWitch.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName())
                      .replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillWitch.this.plugin
                      .getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", OnPlayerKillWitch.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
                  }
                }
                .runTask(this.plugin);
              }
              // With Debug on, the server log records which slot the killer got, which is the only
              // trace of the random draw.
              if (this.plugin.getConfig().getBoolean("Debug")) {
                this.plugin.getLogger().info(killer.getName() + " kill " + entity
                  .getName() + " and get reward type 1");
              }
              else
                this.plugin.getConfig().getBoolean("Debug");
            }
            else if (rewardType == 2) {
              // Slot 2 amount, used for the stack size just as in slot 1.
              final int amount2 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
              // Same three-value test as slot 1, applied to the slot 2 message.
              if(!(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") ||
            		  this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") ||
            		  this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) &&
                  !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") &&
                  !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") &&
                  !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")){
                if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")
                  .equals("false")) {
                    killer.sendMessage(
                      Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
                        .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "")
                        .replaceAll("%amount%", "").replaceAll("_", " ")));
                }
                else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")
                  .equals("false")) {
                  killer.sendMessage(
                    Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
                    .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin
                    .getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))
                    .replaceAll("_", " ")));
                }
              }

              // As in slot 1, the item is given only when neither Material nor Amount under slot 2
              // is "false".
              if ((((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")
                .equals("false")) ||
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) &&
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")
                .equals("false")) &&
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")
                .equals("false"))))
              {
                killer.getInventory()
                  .addItem(new ItemStack[] { new ItemStack(
                  Material.matchMaterial(Reward2), 
                  amount2) });
              }

              // As in slot 1, only a Command other than "false", "" or "[]" under slot 2 schedules
              // a dispatch.
              if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") ||
                !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") ||
                !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) &&
                !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") &&
                !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") &&
                !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")){
                new BukkitRunnable() {
                  public void run() {
                    // Sent as the console sender with the placeholders of the chat message, but
                    // with underscores kept and the mob name taken from
                    // OnPlayerKillSkeleton_Horse.commandMobName.
                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillWitch.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName())
                      .replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillWitch.this.plugin
                      .getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", OnPlayerKillWitch.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
                  }
                }
                .runTask(this.plugin);
              }
              // Debug logging for slot 2, built the same way as slot 1.
              if (this.plugin.getConfig().getBoolean("Debug")) {
                this.plugin.getLogger().info(killer.getName() + " kill " + entity
                  .getName() + " and get reward type 2");
              }
              else
                this.plugin.getConfig().getBoolean("Debug");
            }
            else if (rewardType == 3) {
              // Slot 3 amount, parsed as an int for the ItemStack.
              final int amount3 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
              if(!(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") ||
            		  this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") ||
            		  this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) &&
                  !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") &&
                  !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") &&
                  !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")){
                if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")
                  .equals("false")) {
                killer.sendMessage(
                  Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
                    .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "")
                    .replaceAll("%amount%", "").replaceAll("_", " ")));
                }
                else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")
                  .equals("false")) {
                  killer.sendMessage(
                    Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
                    .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin
                    .getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))
                    .replaceAll("_", " ")));
                }
              }

              // The item for slot 3 is given only when neither its Material nor its Amount is
              // "false".
              if ((((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")
                .equals("false")) ||
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) &&
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")
                .equals("false")) &&
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")
                .equals("false"))))
              {
                killer.getInventory()
                  .addItem(new ItemStack[] { new ItemStack(
                  Material.matchMaterial(Reward3), 
                  amount3) });
              }

              if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") ||
                !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") ||
                !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) &&
                !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") &&
                !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") &&
                !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")){
                new BukkitRunnable() {
                  public void run() {
                    // Runs on the next tick as the console, with %player%, %mob%, %item% and
                    // %amount% filled from the slot 3 keys.
                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillWitch.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName())
                      .replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillWitch.this.plugin
                      .getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", OnPlayerKillWitch.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
                  }
                }
                .runTask(this.plugin);
              }
              // Debug logging for slot 3, naming the killer and the mob.
              if (this.plugin.getConfig().getBoolean("Debug")) {
                this.plugin.getLogger().info(killer.getName() + " kill " + entity
                  .getName() + " and get reward type 3");
              }
              else
                this.plugin.getConfig().getBoolean("Debug");
            }
            else {
              // rewardType is always 1, 2 or 3, so one of the branches above is always taken first.
              this.plugin.getConfig().getBoolean("Mobs.Witch");
            }
          }}
      }
    }
  }
}
