/*
 * Rewards a player who kills a pig, but only while the Mobs.Pig setting is on. On each death the
 * handler picks one of three reward slots under OnMonsterDeath.Reward at random. For that slot it
 * may send the killer a chat message, add an item stack to the killer's inventory and dispatch a
 * console command on a later tick. Each part is driven by config strings, where "false", "" or
 * "[]" turn it off. Every value is read from the plugin's config at each death, so a reloaded
 * config applies to the next kill, and the only state kept is the plugin reference.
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
 * Bukkit calls onDeath only after an instance is registered as a listener, and one instance then
 * serves every entity death.
 */
public class OnPlayerKillPig implements Listener {
  /**
   * Set once in the constructor; it supplies the config read on each event, the logger and the
   * owner of the scheduled command tasks.
   */
  public Main plugin;

  public OnPlayerKillPig(Main instance) {
    this.plugin = instance;
  }

  /**
   * Runs for every entity death, not only pigs, so the Mobs.Pig switch and the type check below
   * filter the event before any reward is given.
   */
  @EventHandler
  public void onDeath(EntityDeathEvent e) {
    // Bukkit's getBoolean yields false for a missing key, so pig rewards stay off unless Mobs.Pig
    // is set to true.
    if (!this.plugin.getConfig().getBoolean("Mobs.Pig")) {
      return;
    }
    LivingEntity entity = e.getEntity();
    // getKiller returns null when no player caused the death. killer and player hold the same
    // reference: messages and commands use killer, and the item grant uses player.
    Player killer = e.getEntity().getKiller();
    Player player = e.getEntity().getKiller();

    Random random = new Random();
    // The loop body runs exactly once, for counter 1 only, so each death gives at most one reward
    // slot.
    for (int counter = 1; counter <= 1; counter++) {
      // picks one of the three configured rewards at random
      int rewardType = 1 + random.nextInt(3);

      // Material names for all three slots are read before the pig and killer checks, and only the
      // chosen slot's value is later passed to matchMaterial.
      String Reward1 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
      String Reward2 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
      String Reward3 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
      // instanceof is false for null, so a death with no player killer, or any entity that is not
      // a pig, falls through with no reward.
      if (((killer instanceof Player)) && 
        (entity.getType().equals(EntityType.PIG))) {
        if (rewardType == 1) {
          // Bukkit's getInt gives 0 when the key is missing or not a number, while the Amount test
          // below compares the raw string, so Amount: "false" skips the item and leaves this at 0.
          int amount1 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
          // The first OR group is true whenever the text is not "false", so the whole test reduces
          // to this: the message is not "false", "" or "[]". Only then is the killer told
          // anything.
          if ((((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) || 
            (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("") || 
            (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))) {
            // With Material set to "false", the %item% and %amount% placeholders are blanked.
            // Underscores become spaces last, across the whole text, including the player's name.
            if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
            	killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
                .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
            }
            else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
              // Example: the message "%player% got %amount% %item%" with killer Alex_1, material
              // IRON_INGOT and amount 3 becomes "Alex 1 got 3 IRON INGOT" before Colors.chat.
              // %mob% uses a literal replace, while the other placeholders use regex replaceAll.
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
                .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
            }
          }if ((((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) || 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")))) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
            // Reached only when neither Material nor Amount is "false". matchMaterial turns the
            // stored name into a Material, and the map of items that addItem could not store is
            // not used.
            player.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1), amount1) });
          }

          // Same reduction as the message test: the command is scheduled unless it is "false", ""
          // or "[]".
          if ((((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) || 
            (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("") || 
            (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")))) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")))) {
            // runTask puts the dispatch on the main server thread on a later tick, after this
            // handler has returned. The anonymous class captures killer and entity, so
            // commandMobName is applied to the pig only when the task runs.
            new BukkitRunnable() {
              public void run() {
                // The command runs as the console, so it is not limited by the killer's
                // permissions. Placeholders are filled as in the message, except that a name tag
                // goes in as one word of letters and digits and underscores are kept.
                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), 
                  Colors.chat(OnPlayerKillPig.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command")
                  .replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillPig.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
                  .replaceAll("%amount%", OnPlayerKillPig.this.plugin.getConfig()
                  .getString("OnMonsterDeath.Reward.1.Give.Amount"))));
              }
            }
            .runTask(this.plugin);
          }
          // With Debug on, the console records which slot the killer drew, whether or not a
          // message, item or command was actually produced.
          if (this.plugin.getConfig().getBoolean("Debug")) {
            this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
          } else {
            this.plugin.getConfig().getBoolean("Debug");
          }
        } else if (rewardType == 2) {
          // Slot 2 repeats the slot 1 steps with the OnMonsterDeath.Reward.2 keys: an optional
          // message, then an optional item, then an optional scheduled command, then the debug
          // line.
          int amount2 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
          if ((((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) || 
            (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("") || 
            (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")))) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")))) {
            // A Material of "false" again blanks %item% and %amount% in the text sent to the
            // killer.
            if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
                .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
            }
            else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
                .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
            }
          }if ((((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) || 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")))) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
            // Uses Reward2, read before the type check, with amount2 from getInt; it runs only
            // when neither Material nor Amount is the string "false".
            player.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward2), amount2) });
          }

          if ((((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) || 
            (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("") || 
            (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")))) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")))) {
            // Like slot 1, the command is queued with runTask rather than run inside the death
            // event.
            new BukkitRunnable() {
              public void run() {
                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), 
                  Colors.chat(OnPlayerKillPig.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command")
                  .replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillPig.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
                  .replaceAll("%amount%", OnPlayerKillPig.this.plugin.getConfig()
                  .getString("OnMonsterDeath.Reward.2.Give.Amount"))));
              }
            }
            .runTask(this.plugin);
          }
          if (this.plugin.getConfig().getBoolean("Debug")) {
            // The log names slot 2 so the random draw can be checked against what the killer
            // received.
            this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
          } else {
            this.plugin.getConfig().getBoolean("Debug");
          }
        } else if (rewardType == 3) {
          // Slot 3 mirrors the other two with the OnMonsterDeath.Reward.3 keys. With three equally
          // likely draws, each slot is chosen about one kill in three.
          int amount3 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
          if ((((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) || 
            (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("") || 
            (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")))) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")))) {
            // Same blanking rule as slots 1 and 2 when Material is "false".
            if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
                .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
            }
            else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
                .replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
            }
          }if ((((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) || 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")))) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
            // Uses Reward3 and amount3. An Amount of 0 from a missing key still passes the string
            // test, since the missing key is not "false".
            player.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward3), amount3) });
          }

          if ((((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) || 
            (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("") || 
            (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")))) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) && 
            (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")))) {
            // Queued on the next available tick, with placeholders filled when the task runs.
            new BukkitRunnable() {
              public void run() {
                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), 
                  Colors.chat(OnPlayerKillPig.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command")
                  .replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillPig.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
                  .replaceAll("%amount%", OnPlayerKillPig.this.plugin.getConfig()
                  .getString("OnMonsterDeath.Reward.3.Give.Amount"))));
              }
            }
            .runTask(this.plugin);
          }
          if (this.plugin.getConfig().getBoolean("Debug")) {
            // The log names slot 3, completing the debug trace for the three possible draws.
            this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
          } else {
            this.plugin.getConfig().getBoolean("Debug");
          }
        }
        else this.plugin.getConfig().getBoolean("Mobs.Pig");
      }
    }
  }
}
