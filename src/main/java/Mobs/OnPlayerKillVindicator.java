/*
 * Rewards a player who kills a vindicator with one of three configured reward slots, chosen at
 * random for each death. When the death event fires and Mobs.Vindicator is on, the handler draws a
 * slot number and checks that the killer is a player and the dead entity is a vindicator. For the
 * drawn slot, it can send a chat message, add an item stack to the killer's inventory and schedule
 * a console command, and each of these has its own config gate. All values come from the plugin's
 * config under OnMonsterDeath.Reward at the moment they are used, and none of these keys names the
 * vindicator.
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
 * A listener with a single handler for entity deaths; Bukkit only delivers the event after an
 * instance is registered as a listener.
 */
public class OnPlayerKillVindicator
  implements Listener
{
  /**
   * Supplies the config, the logger and the plugin that owns the scheduled command tasks.
   */
  public Main plugin;

  /**
   * Only stores the plugin and reads no config here, so config changes apply from the next death
   * on.
   */
  public OnPlayerKillVindicator(Main instance)
  {
    this.plugin = instance;
  }

  /**
   * Fires for every entity death. The vindicator type check comes only after a slot has been drawn
   * and all three material names have been read.
   */
  @EventHandler
  public void onDeath(EntityDeathEvent e)
  {
    // Master switch: when false, nothing further is read and no reward of any kind is given.
    if (this.plugin.getConfig().getBoolean("Mobs.Vindicator")) {
      LivingEntity entity = e.getEntity();
      // getKiller returns null when no player caused the death, and the instanceof test below then
      // skips the reward.
      final Player killer = e.getEntity().getKiller();
      // Holds the same player as killer and is used only for the inventory grant.
      Player p = e.getEntity().getKiller();
      Random random = new Random();
      // Counter goes from 1 to 1, so the body runs exactly once and at most one slot pays out per
      // death.
      for (int counter = 1; counter <= 1; counter++) {
        // nextInt(3) yields 0 to 2, so rewardType is 1, 2 or 3, and each value selects the slot with
        // that number.
        int rewardType = 1 + random.nextInt(3);
        // All three material names are read on every death, but only the drawn slot's value
        // reaches Material.matchMaterial. Messages and commands read the Material key again on
        // their own.
        final String Reward1 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
        final String Reward2 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
        final String Reward3 = this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");
        // instanceof is false for null, which covers deaths caused by the environment or by other
        // mobs.
        if ((killer instanceof Player)) {
          // Non-vindicator deaths end here, after the random draw and the config reads.
          if (entity.getType().equals(EntityType.VINDICATOR)) {
            if (rewardType == 1) {
              // The integer stack size for the item grant; an Amount of 5 gives a stack of 5. The
              // placeholder %amount% instead uses the Amount value read as a string.
              int amount1 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.1.Give.Amount");
              // Taken together, these tests pass only when Message is none of "false", "" and
              // "[]", so any of those three values turns the chat message off for slot 1.
              if ((((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) || 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals(""))) || 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("false")) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("")) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message").equals("[]"))) {
                // A Material of "false" means the slot gives no item, so %item% and %amount% are
                // replaced with nothing and the rest of the message still goes out.
                if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
                  // replaceAll treats its first argument as a regex and its replacement as a
                  // pattern, so a config value with "$" or "\" would change the output. Underscores are
                  // turned into spaces after all substitutions, and this includes underscores that
                  // came from the player name or the material.
                  killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
                    .replaceAll("%player%", killer.getName())
                    .replace("%mob%", entity.getName())
                    .replaceAll("%item%", "")
                    .replaceAll("%amount%", "")
                    .replaceAll("_", " ")));
                }
                else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
                  // Here the raw material name and the Amount text fill the placeholders. With
                  // Material DIAMOND_SWORD and Amount 2, the text "%amount% %item%" becomes "2
                  // DIAMOND SWORD" once underscores are turned into spaces.
                  killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
                    .replaceAll("%player%", killer.getName())
                    .replace("%mob%", entity.getName())
                    .replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
                    .replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))
                    .replaceAll("_", " ")));
                }
              }
              // The grant needs both Material and Amount to differ from "false"; a value of
              // "false" in either key gives the slot a message and a command but no item.
              if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) || 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"))) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false")))
              {
                // Reward1 is the same Material string read before the branch. matchMaterial turns
                // that name into a Material for the new stack, whose size is amount1.
                p.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1), amount1) });
              }
              // The same three-value gate as for the message, applied to Command: "false", "" or
              // "[]" means no command is run.
              if ((((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) || 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals(""))) || 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("false")) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("")) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command").equals("[]"))) {
                // runTask runs the dispatch on the main server thread at the next tick, after this
                // handler has returned. The Command, Material and Amount values are read again at
                // that point, not at the time of death.
                new BukkitRunnable()
                {
                  public void run() {
                    // The console sender runs the command with console permissions, whatever the
                    // killer's own are. Unlike messages, commands keep underscores, so a name such
                    // as DIAMOND_SWORD arrives unchanged. %mob% is filled by
                    // OnPlayerKillSkeleton_Horse.commandMobName instead of getName.
                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), 
                      Colors.chat(OnPlayerKillVindicator.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Command")
                      .replaceAll("%player%", killer.getName())
                      .replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
                      .replaceAll("%item%", OnPlayerKillVindicator.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
                      .replaceAll("%amount%", OnPlayerKillVindicator.this.plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
                  }
                }
                .runTask(this.plugin);
              }
              // With Debug on, logs the killer, the mob and the slot number, which shows which of
              // the three draws happened.
              if (this.plugin.getConfig().getBoolean("Debug"))
                this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1"); else if (this.plugin.getConfig().getBoolean("Debug"));
            } else if (rewardType == 2) {
              // Slot 2 follows slot 1 step for step, using the Reward.2 keys; amount2 is the stack
              // size for its item grant.
              int amount2 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.2.Give.Amount");
              // Message for slot 2 is sent only when it is none of "false", "" and "[]".
              if ((((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) || 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals(""))) || 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("false")) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("")) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message").equals("[]"))) {
                // No item for slot 2, so the item and amount placeholders are left empty.
                if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                  killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
                    .replaceAll("%player%", killer.getName())
                    .replace("%mob%", entity.getName())
                    .replaceAll("%item%", "")
                    .replaceAll("%amount%", "")
                    .replaceAll("_", " ")));
                }
                else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
                  killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
                    .replaceAll("%player%", killer.getName())
                    .replace("%mob%", entity.getName())
                    .replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
                    .replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))
                    .replaceAll("_", " ")));
                }
              }
              // Slot 2 gives an item only when both its Material and its Amount differ from
              // "false".
              if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) || 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"))) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false")))
              {
                // Reward2 is turned into a Material by matchMaterial and given in a stack of
                // amount2.
                p.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward2), amount2) });
              }
              // The brackets are grouped differently than in slot 1, but since every part is
              // joined by &&, the result is the same: the command runs only when it is none of
              // "false", "" and "[]".
              if (((((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) || 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals(""))) || 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]"))) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("false")) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals(""))) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command").equals("[]")))
              {
                // Scheduled on the next server tick like slot 1, reading the Reward.2 values again
                // when it runs.
                new BukkitRunnable()
                {
                  public void run() {
                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), 
                      Colors.chat(OnPlayerKillVindicator.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Command")
                      .replaceAll("%player%", killer.getName())
                      .replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
                      .replaceAll("%item%", OnPlayerKillVindicator.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
                      .replaceAll("%amount%", OnPlayerKillVindicator.this.plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
                  }
                }
                .runTask(this.plugin);
              }
              // Debug log for slot 2.
              if (this.plugin.getConfig().getBoolean("Debug"))
                this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2"); else if (this.plugin.getConfig().getBoolean("Debug")); 
            }
            else if (rewardType == 3) {
              // Slot 3 repeats the same sequence with the Reward.3 keys; amount3 sets the size of
              // its stack.
              int amount3 = this.plugin.getConfig().getInt("OnMonsterDeath.Reward.3.Give.Amount");
              // Same three-value gate on the slot 3 message.
              if ((((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) || 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals(""))) || 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("false")) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("")) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message").equals("[]"))) {
                // Material "false" means no item, so the item and amount placeholders are replaced
                // with empty strings.
                if (this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                  killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
                    .replaceAll("%player%", killer.getName())
                    .replace("%mob%", entity.getName())
                    .replaceAll("%item%", "")
                    .replaceAll("%amount%", "")
                    .replaceAll("_", " ")));
                }
                else if (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
                  // Fills in the material and the Amount text; the final step turns every
                  // underscore into a space, including any in the player name.
                  killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
                    .replaceAll("%player%", killer.getName())
                    .replace("%mob%", entity.getName())
                    .replaceAll("%item%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
                    .replaceAll("%amount%", this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))
                    .replaceAll("_", " ")));
                }
              }
              // Both Material and Amount must differ from "false" for slot 3 to give an item.
              if (((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) || 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"))) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false")))
              {
                // Adds a stack of amount3 of the material named by Reward3.
                p.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward3), amount3) });
              }
              // Command gate for slot 3, grouped the same way as for slot 2.
              if (((((!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) || 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals(""))) || 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]"))) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("false")) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals(""))) && 
                (!this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command").equals("[]")))
              {
                // Runs on the next tick under the plugin's scheduler, so the console command
                // follows the event handler rather than running inside it.
                new BukkitRunnable()
                {
                  public void run() {
                    // Console dispatch for slot 3; the placeholders are filled as in the other
                    // slots, and underscores are left as they are.
                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), 
                      Colors.chat(OnPlayerKillVindicator.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Command")
                      .replaceAll("%player%", killer.getName())
                      .replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
                      .replaceAll("%item%", OnPlayerKillVindicator.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
                      .replaceAll("%amount%", OnPlayerKillVindicator.this.plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
                  }
                }
                .runTask(this.plugin);
              }
              // Debug log for slot 3; since the draw only yields 1, 2 or 3, each death that
              // reaches the reward code logs exactly one of the three messages.
              if (this.plugin.getConfig().getBoolean("Debug"))
                this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3"); else if (this.plugin.getConfig().getBoolean("Debug"));
            }
            else if (this.plugin.getConfig().getBoolean("Mobs.Vindicator"));
          }
        }
      }
    }
  }
}
