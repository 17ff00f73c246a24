/*
 * Gives the killer of a polar bear one of three configured rewards. Each entity death first checks
 * the Mobs.Polar_Bear switch, then picks a reward slot at random. For that slot the handler may
 * send a chat message, add an item stack to the killer's inventory, and schedule a console command
 * for the next tick. Each part is turned off by a config value of "false"; the message and command
 * are also off when empty or "[]". Config values are read again at each step instead of being
 * cached, so a change to the loaded config applies to the next kill.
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
 * Keeps no state besides the plugin reference, so one registered instance handles every death
 * event. The reward settings come from the generic OnMonsterDeath.Reward.1 to 3 keys; only the
 * on/off switch names the polar bear.
 */
public class OnPlayerKillPolar_Bear implements Listener {
  public Main plugin;
  
  /**
   * The plugin supplies the config, the logger and the owner of the scheduled command tasks.
   */
  public OnPlayerKillPolar_Bear(Main instance) {
    this.plugin = instance;
  }
  
  /**
   * Called for every entity death on the server, not only for polar bears. The type check comes
   * later, after the switch and the three material reads.
   */
  @EventHandler
  public void onDeath(EntityDeathEvent e) {
    // Returns before any other work when the switch is false. Bukkit's getBoolean also gives false
    // when the key is missing.
    if (!this.plugin.getConfig().getBoolean("Mobs.Polar_Bear"))
      return; 
    LivingEntity entity = e.getEntity();
    // getKiller is null unless a player caused the death, and the instanceof test below also
    // rejects that null.
    Player killer = e.getEntity().getKiller();
    Random random = new Random();
    // The loop makes exactly one pass, and each continue below just ends it, so one reward slot is
    // handled per death.
    for (int counter = 1; counter <= 1; counter++) {
      // nextInt(3) yields 0, 1 or 2, so rewardType is 1, 2 or 3 with equal odds; a draw of 0
      // selects slot 1.
      int rewardType = 1 + random.nextInt(3);
      // All three material names are read before the type check, but each branch uses only its
      // own.
      String Reward1 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
      String Reward2 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
      String Reward3 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
      // Both a player killer and a polar bear victim are required. Otherwise no message, item,
      // command or log is produced.
      if (killer instanceof Player && 
        entity.getType().equals(EntityType.POLAR_BEAR)) {
        if (rewardType == 1) {
          // getInt gives the number used for the item stack. The text placeholders below use
          // getString on the same key, so they show the raw config value.
          int amount1 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
          // The bracketed OR is true for any non-null string, because no string equals all three
          // values. The test therefore reduces to the three ANDed checks: the message is sent only
          // when it is not "false", empty or "[]".
          if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false") && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")) {
            // With no item configured, %item% and %amount% are blanked. For example, "&a%player%
            // got %amount% %item%" for player Steve becomes "&aSteve got  ".
            if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
            } else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
              // Example: with Material DIAMOND_SWORD, Amount 2 and player Steve, that message
              // becomes "&aSteve got 2 DIAMOND SWORD". The underscore-to-space pass runs over the
              // whole filled text, inserted player and item names included, before Colors.chat.
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
            } 
          } 
          // As with the message, the OR is implied by the ANDs. An item is given only when neither
          // Material nor Amount is "false".
          if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false") && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")) {
            // addItem puts the stack into the inventory of the killing
            // player.
            killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1), amount1) });
          }
          // Same reduction as the message test: the command is scheduled only when it is not
          // "false", empty or "[]".
          if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false") && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")) {
            (new BukkitRunnable() {
                // runTask runs this on the main server thread on the next tick, after the death
                // event has returned. So the command always follows the message and item above.
                public void run() {
                  // Runs as the console, so the command is not limited by the killer's
                  // permissions. Placeholders are filled as in the message, but a name tag as one
                  // word of letters and digits and with underscores kept, and the config is read
                  // again when the task runs.
                  Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillPolar_Bear.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillPolar_Bear.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", OnPlayerKillPolar_Bear.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
                }
              }).runTask(this.plugin);
          } 
          // Logs only when Debug is true, in the form "<player> kill <mob name> and get reward
          // type 1".
          if (this.plugin.getConfig().getBoolean("Debug")) {
            this.plugin.getLogger().info(String.valueOf(killer.getName()) + " kill " + entity.getName() + " and get reward type 1");
          } else {
            this.plugin.getConfig().getBoolean("Debug");
          } 
          continue;
        } 
        // Slot 2 repeats slot 1's steps with the Reward.2 keys and the Reward2 material read
        // before the branches.
        if (rewardType == 2) {
          int amount2 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
          // The message is sent only when it is not "false", empty or "[]"; the leading OR adds
          // nothing beyond the ANDs.
          if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false") && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")) {
            if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
            } else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
            } 
          } 
          // The item is given only when neither Reward.2 Material nor Amount is "false".
          if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false") && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")) {
            // matchMaterial turns the configured name into a Material, and amount2 sets the stack
            // size.
            killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward2), amount2) });
          }
          if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false") && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")) {
            (new BukkitRunnable() {
                public void run() {
                  // Works like slot 1's task but reads the Reward.2 keys when it runs. Unlike the
                  // chat message, the command text gets no underscore-to-space pass.
                  Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillPolar_Bear.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillPolar_Bear.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", OnPlayerKillPolar_Bear.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
                }
              }).runTask(this.plugin);
          } 
          // Logs the kill with "reward type 2" only in Debug mode.
          if (this.plugin.getConfig().getBoolean("Debug")) {
            this.plugin.getLogger().info(String.valueOf(killer.getName()) + " kill " + entity.getName() + " and get reward type 2");
          } else {
            this.plugin.getConfig().getBoolean("Debug");
          } 
          continue;
        } 
        // Slot 3 mirrors slot 1 with the Reward.3 keys. Here the debug branch ends the pass with
        // its own continue.
        if (rewardType == 3) {
          int amount3 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
          // The same three-value test as the other slots: "false", empty or "[]" suppresses the
          // message.
          if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false") && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")) {
            if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
            } else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
            } 
          } 
          // The item is given only when both Reward.3 Material and Amount differ from "false".
          if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false") && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")) {
            killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward3), amount3) });
          }
          if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false") && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") && 
            !this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")) {
            (new BukkitRunnable() {
                public void run() {
                  // Works like the other command tasks, with the Reward.3 keys read when the task
                  // runs on the next tick.
                  Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillPolar_Bear.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillPolar_Bear.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", OnPlayerKillPolar_Bear.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
                }
              }).runTask(this.plugin);
          } 
          // Logs the kill with "reward type 3" only when Debug is true.
          if (this.plugin.getConfig().getBoolean("Debug")) {
            this.plugin.getLogger().info(String.valueOf(killer.getName()) + " kill " + entity.getName() + " and get reward type 3");
            continue;
          } 
          this.plugin.getConfig().getBoolean("Debug");
          continue;
        } 
        this.plugin.getConfig().getBoolean("Mobs.Polar_Bear");
        continue;
      } 
    } 
  }
}
