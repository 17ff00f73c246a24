/*
 * Gives a player who kills a ghast one of three configured rewards, picked at random with equal
 * odds. Every entity death first passes the Mobs.Ghast switch. Only deaths of a ghast with a
 * player killer go on to the OnMonsterDeath.Reward.N keys for the picked number N. Those keys
 * drive a chat message, an item stack added to the killer's inventory and a console command
 * scheduled for a later server tick. Config values are read again at each use, including inside
 * the scheduled task, so a reload before the task runs changes the command it sends.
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

public class OnPlayerKillGhast
  implements Listener
{
  /**
   * Plugin that supplies the config, the logger and the owner of every scheduled command task.
   */
  public Main plugin;
  
  public OnPlayerKillGhast(Main instance)
  {
    this.plugin = instance;
  }
  
  @EventHandler
  public void onDeath(EntityDeathEvent e)
  {
    // This switch is checked before the entity type, so while it is on every mob death runs the
    // random pick and the material reads below.
    if (!this.plugin.getConfig().getBoolean("Mobs.Ghast")) {
      return;
    }
    LivingEntity entity = e.getEntity();
    // getKiller gives null when no player made the kill; the instanceof test further down turns
    // that into a skip.
    Player killer = e.getEntity().getKiller();
    
    Random random = new Random();
    // Counter runs from 1 to 1, so the body runs exactly once per event.
    for (int counter = 1; counter <= 1; counter++)
    {
      // Pick one of the three configured rewards at random
      int rewardType = 1 + random.nextInt(3);
      // All three material names are read before the type check, even though only the one matching
      // rewardType is used.
      String Reward1 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
      String Reward2 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
      String Reward3 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
      // A null killer fails instanceof, so deaths with no player killer, and all non-ghast deaths,
      // end here with no reward.
      if (((killer instanceof Player)) && 
        (entity.getType().equals(EntityType.GHAST)))
      {
       
        if (rewardType == 1)
        {
          // getInt reads the same Amount key that the message and command use as text through
          // getString.
          int amount1 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
          // Each OR term is also required by the AND terms that follow, so the test reduces to:
          // the message is none of "false", "" or "[]". For example, a message of "[]" sends
          // nothing, while the item and command steps still run.
          if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) {
            // A Material of "false" means no item, so the item and amount placeholders are
            // blanked.
            if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
            {
              // %mob% takes entity.getName(), which is a custom name if one is set. Underscores
              // are turned into spaces after all substitutions, so they also change in the player
              // name.
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
            }
            else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false"))
            {
              // With Material GOLD_INGOT and Amount 5, "got %amount% %item%" becomes "got 5 GOLD
              // INGOT" before it goes through Colors.chat.
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
            }
          }
          // This also reduces to its AND terms: an item is given only when neither Material nor
          // Amount is "false". For example, Material DIAMOND with Amount 3 adds three diamonds,
          // and Amount "false" gives nothing.
          if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
            // matchMaterial looks up the Material name read before the type check, and amount1
            // sets the stack size.
            killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1), amount1) });
          }
          // Same reduction as for the message: the command runs unless it is "false", "" or "[]".
          if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {
            // runTask defers the command to a later tick on the server's main thread, after this
            // event handler has returned. killer and entity are captured by the anonymous class.
            new BukkitRunnable()
            {
              // Runs as the console sender, so the command is not limited by the killer's
              // permissions.
              public void run()
              {
                // Underscores are kept and %mob% takes a name tag as one word of letters and
                // digits. For example, a Material of DIAMOND_SWORD stays "DIAMOND_SWORD" in the
                // command text.
                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillGhast.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillGhast.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", OnPlayerKillGhast.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
              }
            }.runTask(this.plugin);
          }
          // With Debug on, each reward logs the killer, the mob name and the reward number.
          if (this.plugin.getConfig().getBoolean("Debug")) {
            this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
          } else {
            // This read's result is discarded, so the else branch has no effect.
            this.plugin.getConfig().getBoolean("Debug");
          }
        }
        else if (rewardType == 2)
        {
          // Reward 2 repeats reward 1's steps, using the OnMonsterDeath.Reward.2 keys and amount2.
          int amount2 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
          // Reduces to: the message is none of "false", "" or "[]".
          if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) {
            if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))
            {
              // No item configured, so %item% and %amount% become empty text.
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
            }
            else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false"))
            {
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
            }
          }
          // The item is given only when neither Material nor Amount is "false".
          if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
            killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward2), amount2) });
          }
          // The command is skipped when it is "false", "" or "[]".
          if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) {
            new BukkitRunnable()
            {
              public void run()
              {
                // Config is read at run time, and underscores are kept in the command text, unlike
                // in the chat message.
                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillGhast.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillGhast.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", OnPlayerKillGhast.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
              }
            }.runTask(this.plugin);
          }
          if (this.plugin.getConfig().getBoolean("Debug")) {
            this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
          } else {
            // Reads Debug again and discards the result.
            this.plugin.getConfig().getBoolean("Debug");
          }
        }
        else if (rewardType == 3)
        {
          // Reward 3 repeats the same steps with the OnMonsterDeath.Reward.3 keys and amount3.
          int amount3 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
          // Reduces to: the message is none of "false", "" or "[]".
          if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) {
            if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))
            {
              // Placeholders for the item and amount are blanked when Material is "false".
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
            }
            else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false"))
            {
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
            }
          }
          // Needs both Material and Amount to differ from "false" before Reward3 is matched and
          // added.
          if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
            killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward3), amount3) });
          }
          // The command runs unless it is "false", "" or "[]".
          if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) {
            new BukkitRunnable()
            {
              public void run()
              {
                // The console sender runs the command on a later tick, with the values read when
                // the task runs.
                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillGhast.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillGhast.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", OnPlayerKillGhast.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
              }
            }.runTask(this.plugin);
          }
          if (this.plugin.getConfig().getBoolean("Debug")) {
            this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
          } else {
            // The value read here is discarded, so this branch has no effect.
            this.plugin.getConfig().getBoolean("Debug");
          }
        }
        else
        {
          // rewardType is always 1 to 3, so this branch is never reached.
          this.plugin.getConfig().getBoolean("Mobs.Ghast");
        }
      }
    }
  }
}
