/*
 * Gives a random configured reward when a player kills a wolf, as long as the Mobs.Wolf config
 * flag is on. Each qualifying death picks one of three reward slots under OnMonsterDeath.Reward.
 * That slot may send the killer a chat message, add an item stack to their inventory and schedule
 * a console command, in that order. Every setting is read from the plugin's config on each event,
 * and nothing is cached in the listener between events. The placeholders %player%, %mob%, %item%
 * and %amount% are filled in both the message and the command text.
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
 * Bukkit listener whose only state is the plugin handle, which it uses for config reads, logging
 * and task scheduling.
 */
public class OnPlayerKillWolf
  implements Listener
{
  /**
   * Plugin instance passed in at construction. Every config read, logger call and runTask goes
   * through it, so it must be set before any event arrives.
   */
  public Main plugin;
  public OnPlayerKillWolf(Main instance)
  {
    this.plugin = instance;
  }
  /**
   * Fires for every entity death on the server, not only wolves. The config gate runs first, and
   * the wolf and killer checks come after it.
   */
  @EventHandler
  public void onDeath(EntityDeathEvent e)
  {
    // When Mobs.Wolf is false or missing, the handler returns before it creates the Random or
    // reads any reward keys; getBoolean gives false for an absent key.
    if (!this.plugin.getConfig().getBoolean("Mobs.Wolf")) {
      return;
    }
    final LivingEntity entity = e.getEntity();
    // getKiller is null unless a player dealt the killing blow. The instanceof test below depends
    // on null failing instanceof.
    final Player killer = e.getEntity().getKiller();
    final Player player = e.getEntity().getKiller();
    Random random = new Random();
  
    for (int counter = 1; counter <= 1; counter++) {
      // nextInt(3) gives 0, 1 or 2, so rewardType is 1, 2 or 3 with equal odds. For example, a
      // draw of 2 selects slot 3.
      int rewardType = 1 + random.nextInt(3);
      // The material names for all three slots are read here, but only the one that matches
      // rewardType is later turned into an item.
      final String Reward1 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
      final String Reward2 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
      final String Reward3 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
  
      // Both conditions must hold: the killer is a player (null fails instanceof) and the victim
      // is a wolf. Any other death does nothing past this point.
      if (((killer instanceof Player)) && (entity.getType().equals(EntityType.WOLF))) {
        if (rewardType == 1) {
          // The amount is read as an int for the ItemStack. If the key holds text such as "false",
          // getInt gives 0, but that case is filtered out before the item is built.
          int amount1 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
          if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals(""))) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) {
            // The message is sent only when its text is none of "false", "" or "[]". Each of those
            // three values switches the message off.
            if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))
            {
              // When there is no item to give, %item% and %amount% are replaced with empty strings
              // so the message reads without them.
              if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
                killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
              } else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
                // The placeholders take the raw config strings, and afterwards every underscore
                // becomes a space. For example, material GOLD_INGOT and amount 3 turn "%amount%
                // %item%" into "3 GOLD INGOT". Here %mob% uses the wolf's display name.
                killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
              }
            }
          }
          // The item is skipped if either Material or Amount is the string "false". A stack is
          // added only when both hold real values.
          if (((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) && (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) || (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) || (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")))
          {
          }
          else {
            // Material.matchMaterial looks up the configured name, and the stack goes to the
            // killer's inventory. addItem returns any part that does not fit, and that part is not
            // dropped here.
            player.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1), amount1) });
          }if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals(""))) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {
            // As with the message, "false", "" or "[]" disable the command. Any other text is
            // scheduled.
            if ((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) || (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) || (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]")))
            {
            }
            else
              new BukkitRunnable()
              {
                // runTask runs this on the main server thread on a later tick, after the death
                // event has finished. It uses the killer and entity captured as final locals.
                public void run()
                {
                  // The command is dispatched from the console sender, so it runs with console
                  // rights rather than the killer's. Unlike the message, underscores are kept, and
                  // %mob% comes from OnPlayerKillSkeleton_Horse.commandMobName instead of the
                  // display name.
                  Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillWolf.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillWolf.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", OnPlayerKillWolf.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
                }
              }
              .runTask(this.plugin);
          }
          // With Debug on, logs which player killed which mob and which slot was chosen, for
          // example "<name> kill Wolf and get reward type 1".
          if (this.plugin.getConfig().getBoolean("Debug"))
            this.plugin.getLogger().info(new StringBuilder(String.valueOf(killer.getName())).append(" kill ").append(entity.getName()).append(" and get reward type 1").toString());
          else
            this.plugin.getConfig().getBoolean("Debug");
        }
        else if (rewardType == 2) {
          // Slot 2 repeats slot 1's message, item and command steps using the
          // OnMonsterDeath.Reward.2 keys.
          int amount2 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
          if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals(""))) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) {
            if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")))
            {
              if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
              } else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
              }
            }
          }if (((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) && (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) || (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) || (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")))
          {
          }
          else {
            // Builds the stack from Reward2, which was read before the branch, and amount2 from
            // the start of this branch. It is skipped under the same "false" rule as slot 1.
            player.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward2), amount2) });
          }if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals(""))) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) {
            if ((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) || (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) || (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")))
            {
            }
            else
              new BukkitRunnable()
              {
                public void run()
                {
                  // Same console dispatch as slot 1, using slot 2's command, material and amount.
                  // It also runs on a later tick through runTask.
                  Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillWolf.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillWolf.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", OnPlayerKillWolf.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
                }
              }
              .runTask(this.plugin);
          }
          // The debug line names reward type 2, so the log shows which slot the random draw chose.
          if (this.plugin.getConfig().getBoolean("Debug"))
            this.plugin.getLogger().info(new StringBuilder(String.valueOf(killer.getName())).append(" kill ").append(entity.getName()).append(" and get reward type 2").toString());
          else
            this.plugin.getConfig().getBoolean("Debug"); 
        }
            else if (rewardType == 3) {
          // Slot 3 follows the same three steps using the OnMonsterDeath.Reward.3 keys. Because
          // rewardType is never above 3, this is the last branch that can act.
          int amount3 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
          if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals(""))) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) {
            if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) {
              if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                // With Material set to "false", the message still goes out, but with %item% and
                // %amount% removed.
                killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
              } else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
              }
            }
          }if (((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) && (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) || (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) || (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")))
          {
          }
          else {
            // Gives Reward3 in amount3 only when neither slot 3 Material nor Amount is "false".
            player.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward3), amount3) });
          }if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals(""))) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) {
            if ((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) || (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) || (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")))
            {
            }
            else
              new BukkitRunnable()
              {
                public void run()
                {
                  // Console dispatch for slot 3, with the same placeholder filling and next-tick
                  // timing as the other slots.
                  Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillWolf.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillWolf.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", OnPlayerKillWolf.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
                }
              }
              .runTask(this.plugin);
          }
          // Logs reward type 3 when Debug is on; otherwise the event ends without output.
          if (this.plugin.getConfig().getBoolean("Debug"))
            this.plugin.getLogger().info(new StringBuilder(String.valueOf(killer.getName())).append(" kill ").append(entity.getName()).append(" and get reward type 3").toString());
          else
            this.plugin.getConfig().getBoolean("Debug"); 
        } else
          this.plugin.getConfig().getBoolean("Mobs.Wolf");
      }
    }
  }
}
