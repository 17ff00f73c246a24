/*
 * Hands out a randomly chosen reward when a player kills an Ender Dragon, as long as the
 * Mobs.Boss.Ender_Dragon config flag is on. A single event handler reads everything from the
 * plugin's configuration at each death and picks reward 1, 2 or 3. For that reward it may send the
 * killer a chat message, put an item stack in their inventory and schedule a console command. Each
 * of these steps is switched off by setting its key to "false", empty text or "[]". The command is
 * deferred with a BukkitRunnable so it runs on a later server tick, and a Debug flag adds a log
 * line naming the reward given.
 */
package Boss;

import Drop.Colors;
import Drop.Main;

import Mobs.OnPlayerKillSkeleton_Horse;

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

public class OnPlayerKillEnder_Dragon
  implements Listener
{
  /**
   * The plugin whose configuration is read on every death rather than cached here, so each kill
   * sees whatever the config holds at that moment.
   */
  public Main plugin;

  public OnPlayerKillEnder_Dragon(Main instance)
  {
    this.plugin = instance;
  }
  /**
   * Bukkit calls this for every entity death once the listener is registered; the checks below
   * narrow it down to Ender Dragons killed by a player.
   */
  @EventHandler
  public void onDeath(EntityDeathEvent e) {
    // This flag is the master switch: when it reads false, nothing below runs.
    if (this.plugin.getConfig().getBoolean("Mobs.Boss.Ender_Dragon")) {
      LivingEntity entity = e.getEntity();
      // getKiller returns the player credited with the kill, or null when no player was, such as a
      // death from the environment.
      Player killer = e.getEntity().getKiller();
      Random random = new Random();
      // The loop body runs exactly once. The continue statements in each reward block only end
      // this single pass, so they serve as an exit from the chain of rewardType checks.
      for (int counter = 1; counter <= 1; counter++) {
        // Picks one of the three reward types at random
        int rewardType = 1 + random.nextInt(3);
        // The Material names for all three rewards are read up front, but only the one matching
        // rewardType is later passed to Material.matchMaterial.
        String Reward1 = this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material");
        String Reward2 = this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material");
        String Reward3 = this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material");
        // instanceof is false for null, so deaths with no player killer are skipped here.
        if ((killer instanceof Player)) {
          // Only Ender Dragon deaths continue; any other entity death that reaches this listener
          // has no effect.
          if (entity.getType().equals(EntityType.ENDER_DRAGON)) {
            // rewardType lies in 1..3, so exactly one of the three reward blocks below runs for each
            // dragon death.
            if (rewardType == 1) {
              // Amount is read as an int for the ItemStack size, while the message and command
              // read the same key as text through getString.
              int amount1 = this.plugin.getConfig().getInt("OnBossDeath.Reward.1.Give.Amount");
              // The message is sent only when its text is not "false", empty or "[]". The leading
              // OR group holds for any string, since one value cannot equal all three, so the
              // three AND tests decide the result.
              if (((!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Message").equals("false")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Message").equals("")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Message").equals("[]"))) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Message").equals("false")) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Message").equals("")) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Message").equals("[]"))) {
                // A Material of exactly "false" marks a reward with no item, so %item% and
                // %amount% are blanked. Example: "%player% won %item%" for killer Steve becomes
                // "Steve won ".
                if (this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material").equals("false")) {
                  killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnBossDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                }
                else if (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material").equals("false")) {
                  // Placeholders are filled first, then every underscore becomes a space, which
                  // also affects item and player names. Example: Message "%player% got %amount%
                  // %item%", Material DIAMOND_SWORD, Amount 2 and killer Steve give "Steve got 2
                  // DIAMOND SWORD". %mob% uses literal replace, while the others use replaceAll.
                  killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnBossDeath.Reward.1.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Amount")).replaceAll("_", " ")));
                }
              }
              // The item is given only when Material and Amount both avoid "false", empty and
              // "[]". As with the message check, the OR group in front is true for any pair of
              // strings, so the six AND tests decide.
              if (((!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material").equals("false")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material").equals("")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material").equals("[]")) || 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Amount").equals("false")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Amount").equals("")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Amount").equals("[]"))) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material").equals("")) && (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material").equals("[]")) && (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Amount").equals("false")) && (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Amount").equals("")) && (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Amount").equals("[]"))) {
                // matchMaterial turns the configured name, such as DIAMOND_SWORD, into a Material.
                // addItem returns any part of the stack that did not fit, and that return value is
                // not used here.
                killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward1), amount1) });
              }
              // The command stage uses the same three off values as the message.
              if (((!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Command").equals("false")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Command").equals("")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Command").equals("[]"))) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Command").equals("false")) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Command").equals("")) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.1.Command").equals("[]"))) {
                // runTask runs the command on the main server thread at a later tick, after this
                // death event has been handled, rather than inside the event call.
                new BukkitRunnable() {
                  // killer and entity are captured from the enclosing handler, so they must stay
                  // effectively final for the anonymous class to compile.
                  public void run() {
                    // Placeholders are swapped in with replaceAll, so each pattern is read as a
                    // regular expression. %mob% takes a name tag as one word of letters and
                    // digits, and underscores are kept. For example, "give %player% %item%" with
                    // Material "DIAMOND_SWORD" ends as "give Steve DIAMOND_SWORD".
                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillEnder_Dragon.this.plugin.getConfig().getString("OnBossDeath.Reward.1.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillEnder_Dragon.this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material")).replaceAll("%amount%", OnPlayerKillEnder_Dragon.this.plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Amount"))));
                  }

                }
                .runTask(this.plugin);
              }
              // With Debug on, a line such as "Steve kill <mob name> and get reward type 1" is
              // logged; the else branch reads the flag again and discards the value.
              if (this.plugin.getConfig().getBoolean("Debug"))
                this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 1");
              else
                this.plugin.getConfig().getBoolean("Debug");

              // Ends the single pass, skipping the rewardType 2 and 3 tests.
              continue;
            }
            // Reward 2 repeats reward 1's message, item, command and debug steps, reading the
            // OnBossDeath.Reward.2 keys instead.
            if (rewardType == 2) {
              int amount2 = this.plugin.getConfig().getInt("OnBossDeath.Reward.2.Give.Amount");
              if (((!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Message").equals("false")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Message").equals("")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Message").equals("[]"))) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Message").equals("false")) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Message").equals("")) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Message").equals("[]"))) {
                // As with reward 1, a Material of "false" blanks %item% and %amount% in the
                // message.
                if (this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material").equals("false")) {
                  killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnBossDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                }
                else if (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material").equals("false")) {
                  // Underscores become spaces after substitution here too, so a Material of
                  // GOLDEN_APPLE shows as "GOLDEN APPLE".
                  killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnBossDeath.Reward.2.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Amount")).replaceAll("_", " ")));
                }
              }
              // The Reward.2 item is given only when both its Material and Amount pass the three
              // off-value tests.
              if (((!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material").equals("false")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material").equals("")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material").equals("[]")) || 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Amount").equals("false")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Amount").equals("")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Amount").equals("[]"))) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material").equals("")) && (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material").equals("[]")) && (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Amount").equals("false")) && (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Amount").equals("")) && (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Amount").equals("[]"))) {
                // Reward2 was read before the type check; this is the only place it is used.
                killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward2), amount2) });
              }
              // The command is skipped when Reward.2.Command is "false", empty or "[]".
              if (((!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Command").equals("false")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Command").equals("")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Command").equals("[]"))) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Command").equals("false")) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Command").equals("")) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.2.Command").equals("[]"))) {
                // Like reward 1's command, this runs on a later tick and is dispatched as the
                // console sender, so the killer's own permissions do not limit it.
                new BukkitRunnable() {
                  public void run() {
                    // %mob% here comes from OnPlayerKillSkeleton_Horse.commandMobName rather than
                    // getName, and Colors.chat is applied to the whole command after substitution.
                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillEnder_Dragon.this.plugin.getConfig().getString("OnBossDeath.Reward.2.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillEnder_Dragon.this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material")).replaceAll("%amount%", OnPlayerKillEnder_Dragon.this.plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Amount"))));
                  }

                }
                .runTask(this.plugin);
              }
              // The debug line differs from reward 1's only in the reward number it reports.
              if (this.plugin.getConfig().getBoolean("Debug"))
                this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 2");
              else
                this.plugin.getConfig().getBoolean("Debug");

              // Leaves the pass so the rewardType 3 test is not evaluated.
              continue;
            }
            // Reward 3 follows the same steps, reading the OnBossDeath.Reward.3 keys.
            if (rewardType == 3) {
              // getInt supplies the stack size for Reward3 when the item is given below.
              int amount3 = this.plugin.getConfig().getInt("OnBossDeath.Reward.3.Give.Amount");
              if (((!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Message").equals("false")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Message").equals("")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Message").equals("[]"))) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Message").equals("false")) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Message").equals("")) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Message").equals("[]"))) {
                // A Material of exactly "false" again blanks the item and amount placeholders in
                // the message.
                if (this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material").equals("false")) {
                  killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnBossDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", "").replaceAll("%amount%", "").replaceAll("_", " ")));
                }
                else if (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material").equals("false")) {
                  killer.sendMessage(Colors.chat(this.plugin.getConfig().getString("OnBossDeath.Reward.3.Message").replaceAll("%player%", killer.getName()).replace("%mob%", entity.getName()).replaceAll("%item%", this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material")).replaceAll("%amount%", this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Amount")).replaceAll("_", " ")));
                }
              }
              // Both Reward.3 Material and Amount must avoid all three off values before the item
              // is added.
              if (((!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material").equals("false")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material").equals("")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material").equals("[]")) || 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Amount").equals("false")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Amount").equals("")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Amount").equals("[]"))) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material").equals("false")) && (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material").equals("")) && (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material").equals("[]")) && (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Amount").equals("false")) && (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Amount").equals("")) && (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Amount").equals("[]"))) {
                // Uses Reward3, read at the top of the loop body, together with amount3.
                killer.getInventory().addItem(new ItemStack[] { new ItemStack(Material.matchMaterial(Reward3), amount3) });
              }
              // The command runs only when Reward.3.Command is not one of the off values.
              if (((!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Command").equals("false")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Command").equals("")) || (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Command").equals("[]"))) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Command").equals("false")) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Command").equals("")) && 
                (!this.plugin.getConfig().getString("OnBossDeath.Reward.3.Command").equals("[]"))) {
                // The command is scheduled for a later tick, so it executes after the item and
                // message steps above have already run.
                new BukkitRunnable() {
                  public void run() {
                    // Substitution order matches the other rewards: player, then mob, then item,
                    // then amount, with no underscore replacement.
                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Colors.chat(OnPlayerKillEnder_Dragon.this.plugin.getConfig().getString("OnBossDeath.Reward.3.Command").replaceAll("%player%", killer.getName()).replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity)).replaceAll("%item%", OnPlayerKillEnder_Dragon.this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material")).replaceAll("%amount%", OnPlayerKillEnder_Dragon.this.plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Amount"))));
                  }

                }
                .runTask(this.plugin);
              }
              // The log entry reports reward type 3 when Debug is on.
              if (this.plugin.getConfig().getBoolean("Debug"))
                this.plugin.getLogger().info(killer.getName() + " kill " + entity.getName() + " and get reward type 3");
              else
                this.plugin.getConfig().getBoolean("Debug");

              // This is the last reward branch; like the others, it leaves the loop, which has no
              // second pass anyway.
              continue;
            }
            // Reached only if rewardType falls outside 1..3, which 1 + nextInt(3) never produces. The
            // value read here is discarded.
            this.plugin.getConfig().getBoolean("Mobs.Boss.Ender_Dragon");
          }
        }
      }
    }
  }
}
