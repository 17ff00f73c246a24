/*
 * Rewards a player who kills a zombie with one of three configured rewards, chosen at random with
 * equal odds. The listener receives every entity death and stops unless the Mobs.Zombie switch is
 * on. It acts only when the dead entity is a zombie and a player killed it. For the chosen reward
 * number it may send a chat message, add an item stack to the killer's inventory and schedule a
 * console command, each controlled by its own OnMonsterDeath.Reward.N keys. The three reward
 * branches differ only in that number, so a change to one usually needs the same change in the
 * other two, and every setting is read from the plugin config on each death rather than cached.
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
 * Must be registered as a listener by the plugin, with the plugin instance passed in, for onDeath
 * to be called.
 */
public class OnPlayerKillZombie implements Listener
{
  /**
   * The owning plugin, used for config lookups, logging and as the owner of scheduled tasks.
   */
  public Main plugin;

  public OnPlayerKillZombie(Main instance) {
    this.plugin = instance;
  }

  /**
   * Called for deaths of every entity type, so the zombie and killer checks further down do the
   * filtering.
   */
  @EventHandler
  public void onDeath(EntityDeathEvent e)
  {
    // A false or absent Mobs.Zombie switch ends handling before any other config key is read.
    if (!this.plugin.getConfig().getBoolean("Mobs.Zombie"))
    {
      return;
    }
    LivingEntity entity = e.getEntity();
    // getKiller is null when no player caused the death; the instanceof test below is false for
    // null, which skips all rewards.
    Player killer = e.getEntity().getKiller();
    Random random = new Random();
    // The loop body runs exactly once, because counter starts at 1 and the condition stops it
    // after that single pass.
    for (int counter = 1; counter <= 1; counter++)
    {
      // pick one of the three configured reward types at random
      int rewardType = random.nextInt(3) + 1;

      // All three material names are read on every pass, although only the one matching rewardType
      // is used to build an item.
      String Reward1 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
      String Reward2 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
      String Reward3 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
      // Only zombies count, so other mobs that die reach this point and are then ignored.
      if (((killer instanceof Player)) && 
        (entity.getType().equals(EntityType.ZOMBIE)))
      {
        if (rewardType == 1) {
          // getInt gives the numeric stack size; a non-numeric Amount such as "false" yields
          // Bukkit's default of 0.
          int amount1 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
          // The first, OR-ed group holds for any string, since no value equals all three at once.
          // The whole test therefore reduces to the last three checks: a message is sent only when
          // it is not "false", empty or "[]".
          if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]")))
          {
            // With no item configured, the %item% and %amount% placeholders are blanked so the
            // message does not show the literal word "false".
            if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
            }
            else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
              // Placeholders are filled before underscores become spaces, so material text is
              // shown readably. For example, with the message "%player% got %amount% %item%",
              // Material DIAMOND_SWORD, Amount 1 and a player named Steve, the result is "Steve
              // got 1 DIAMOND SWORD" before it passes through Colors.chat.
              killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
            }

          }

          // An item is given only when neither Material nor Amount is "false". If just one of them
          // is "false", neither branch runs and nothing is added.
          if ((this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) && (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) {
          }
          else if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")))
          {
            // The material name is matched with Material.matchMaterial, and the stack size comes
            // from getInt rather than from the Amount string.
            killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1), amount1) });
          }

          // Uses the same reduced test as the message: the command runs only when its text is not
          // "false", empty or "[]".
          if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {
            // The command is scheduled with runTask, so it runs on the server's main thread on a
            // later tick rather than inside the death event handling.
            new BukkitRunnable() {
              public void run() {
                // Runs as the console, so the command does not depend on the killer's permissions.
                // Unlike the chat message, underscores are not replaced here, so %item% keeps the
                // raw material name. %mob% is filled from
                // OnPlayerKillSkeleton_Horse.commandMobName instead of the entity's display name.
                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillZombie.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillZombie.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material")).replaceAll("%amount%", OnPlayerKillZombie.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
              }
            }
            .runTask(this.plugin);
          }
          // The log line is written only when Debug is true; the else branch reads the flag again
          // and discards the result.
          if (this.plugin.getConfig().getBoolean("Debug"))
            this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
          else
            this.plugin.getConfig().getBoolean("Debug");
        }
        else
        {
          // Reward 2 follows the same steps as reward 1: message, then item, then command, then
          // debug log, all read from the OnMonsterDeath.Reward.2 keys.
          if (rewardType == 2) {
            int amount2 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
            // As with reward 1, this check amounts to the message not being "false", empty or
            // "[]".
            if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]")))
            {
              if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
              }
              else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
              }

            }

            // Both Material and Amount must differ from "false" for the item to be added.
            if ((this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) && (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) {
            }
            else if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")))
            {
              killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward2), amount2) });
            }

            // The command is dispatched by the console on a later main-thread tick, with raw
            // placeholder values and no underscore replacement.
            if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) {
              new BukkitRunnable() {
                public void run() {
                  Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillZombie.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillZombie.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material")).replaceAll("%amount%", OnPlayerKillZombie.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
                }
              }
              .runTask(this.plugin);
            }

            if (this.plugin.getConfig().getBoolean("Debug"))
              this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
            else
              this.plugin.getConfig().getBoolean("Debug");
          }
          else if (rewardType == 3) {
            // Reward 3 mirrors the first two branches, using the OnMonsterDeath.Reward.3 keys.
            int amount3 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
            // The message is sent only when it is not "false", empty or "[]"; the OR-ed group
            // never decides the result.
            if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]")))
            {
              if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
              }
              else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
              }

            }

            // Setting only one of Material or Amount to "false" also gives no item, because
            // neither branch matches.
            if ((this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) && (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) {
            }
            else if ((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")))
            {
              killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward3), amount3) });
            }

            // Uses the same command rules as the other rewards: the console runs it on a later
            // tick, and the material name keeps its underscores.
            if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) || (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("")) && (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) {
              new BukkitRunnable() {
                public void run() {
                  Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillZombie.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillZombie.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material")).replaceAll("%amount%", OnPlayerKillZombie.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
                }
              }
              .runTask(this.plugin);
            }

            if (this.plugin.getConfig().getBoolean("Debug"))
              this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
            else
              this.plugin.getConfig().getBoolean("Debug");
          }
          else
          {
            this.plugin.getConfig().getBoolean("Mobs.Zombie");
          }
        }
      }
    }
  }
}
