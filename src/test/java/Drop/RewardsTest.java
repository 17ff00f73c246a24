/*
 * Fires every kill and block break that the plug-in rewards through StandIn's console lines and
 * checks the message sent to the player, the console command dispatched on the next tick and the
 * items added to the inventory. With Debug on, the plug-in logs which of the three rewards it
 * chose, and the tests read that number from the log to know what to expect. rollEveryReward
 * repeats a trigger with a new player each time until all three rewards have come up, so each
 * inventory starts empty and each check sees one roll only. Configs come from the shipped defaults
 * with Debug turned on or from StandIn.rewards.
 */
package Drop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The rewards of the 57 listeners that Drop.Main registers, fired through the stand-in server. */
class RewardsTest {
    /**
     * Matches the Debug line of one roll and captures the player, always a 'P' name from
     * rollEveryReward, and the reward number; the full match is cut out of the printed text before
     * the checks.
     */
    private static final Pattern DEBUG = Pattern.compile("\\[INFO\\] \\[RandomDrops\\] (P\\d+) .* and get reward type (\\d)\n");
    /**
     * StandInServer prints this for a console command that no plug-in declares instead of running
     * it, so the reward commands show up word for word after it.
     */
    private static final String DISPATCHED = "[INFO] CONSOLE dispatched a command that no plug-in declares, not run: ";

    @TempDir
    Path folder;
    /**
     * Counts across all rolls of one test, so no player name is reused and every 'inv' shows only
     * that roll's items; JUnit's new instance per test starts it at 0 again.
     */
    private int players;

    /** What a check sees of one kill or break: the reward number that Debug logged and what was printed. */
    interface Roll {
        /**
         * reward is 1 to 3, printed is the output without the Debug line, and held is the output
         * of 'inv' for that player.
         */
        void check(int reward, String player, String printed, String held);
    }

    /** Fires the trigger, each time for a new player, until the Debug lines named rewards 1, 2 and 3. */
    private void rollEveryReward(StandIn server, String trigger, Roll roll) {
        rollEveryReward(server, trigger, "", roll);
    }

    /** The same, with a kill's mob named by a name tag when the name is not empty. */
    private void rollEveryReward(StandIn server, String trigger, String mobName, Roll roll) {
        Set<Integer> seen = new HashSet<>();
        // Stops as soon as rewards 1, 2 and 3 have each come once; the limit of 200 rolls makes a
        // reward that never comes fail the test instead of looping forever.
        for (int rolls = 0; seen.size() < 3; rolls++) {
            assertTrue(rolls < 200, trigger + " only gave the rewards " + seen);
            String player = "P" + players++;
            // Only kill lines get mobName, as in 'kill BAT P4 Bob $1 @a'; 'break IRON_ORE P4' goes
            // without it.
            String printed = server.run(trigger + " " + player + (trigger.startsWith("kill") ? mobName : ""));
            Matcher debug = DEBUG.matcher(printed);
            assertTrue(debug.find(), trigger + " printed: " + printed);
            // The logged player must be the one just used, so a Debug line for anyone else fails
            // the roll.
            assertEquals(player, debug.group(1));
            int reward = Integer.parseInt(debug.group(2));
            seen.add(reward);
            // held comes from a separate 'inv' line, so it includes whatever this roll's tick
            // added.
            roll.check(reward, player, printed.replace(debug.group(), ""), server.run("inv " + player));
        }
    }

    /** Steve, who holds nothing yet, gets all of one shipped reward, "amount MATERIAL", and its command a tick later. */
    private static void assertOneShippedReward(StandIn server, String line, String act, String what, String... rewards) {
        // Executes without the tick that run adds, so now holds only what the event itself printed
        // and the reward's command is still pending.
        server.server.execute(line + " Steve");
        String now = server.take();
        Matcher debug = Pattern.compile("\\[INFO\\] \\[RandomDrops\\] Steve " + act + " and get reward type (\\d)\n").matcher(now);
        assertTrue(debug.find(), now);
        int n = Integer.parseInt(debug.group(1));
        // n picks the shipped reward: with n 2 for a mob, '3 IRON_INGOT' splits into '3' and
        // 'IRON_INGOT', and the message must read 'You got 3x IRON INGOT for killing Cave
        // Spider!'.
        String[] reward = rewards[n - 1].split(" ");
        assertEquals("[to Steve] You got " + reward[0] + "x " + reward[1].replace('_', ' ') + " for " + what + "!\n",
                now.replace(debug.group(), ""));
        // Only this tick runs the reward's command, which for the shipped rewards comes out as
        // 'say Steve got reward n'.
        server.server.tick();
        assertEquals(DISPATCHED + "say Steve got reward " + n + "\n", server.take());
        // 'inv' lists material, ' x ' and amount, one kind of item here because Steve held nothing
        // before.
        assertEquals(reward[1] + " x " + reward[0] + "\n", server.run("inv Steve"));
    }

    @Test
    void killingAMobGivesOneRewardWithItsCommandOnTheTickAfter() throws Exception {
        // Only Debug is written, yet the rewards asserted are the shipped ones, so every missing
        // key falls back to the shipped defaults.
        StandIn server = new StandIn(folder, "Debug: true\n");

        assertOneShippedReward(server, "kill CAVE_SPIDER", "kill Cave Spider", "killing Cave Spider",
                "1 DIAMOND", "3 IRON_INGOT", "2 GOLD_INGOT");
    }

    @Test
    void killingABossGivesOneBossReward() throws Exception {
        for (String boss : new String[] {"Wither", "Ender Dragon"}) {
            // Each boss gets its own folder, so the second server starts without the files the
            // first one wrote.
            StandIn server = new StandIn(folder.resolve(boss), "Debug: true\n");

            // 'Ender Dragon' becomes the trigger 'kill ENDER_DRAGON' and stays as it is in the
            // Debug line and the message.
            assertOneShippedReward(server, "kill " + boss.toUpperCase().replace(' ', '_'), "kill " + boss,
                    "killing " + boss, "1 NETHER_STAR", "5 DIAMOND", "10 EMERALD");
        }
    }

    @Test
    void breakingIronOreGivesOneBlockRewardAndOtherBlocksOrACancelledBreakNothing() throws Exception {
        StandIn server = new StandIn(folder, "Debug: true\n");

        assertOneShippedReward(server, "break IRON_ORE", "destroy IRON_ORE", "breaking IRON ORE",
                "1 IRON_INGOT", "9 IRON_NUGGET", "2 IRON_INGOT");
        // STONE is not rewarded: Alex gets neither output, not even a Debug line, nor items.
        assertEquals("", server.run("break STONE Alex") + server.run("inv Alex"));
        // Another plug-in, such as a region protection, cancelled the break.
        BlockBreakEvent cancelled = new BlockBreakEvent(() -> Material.IRON_ORE, server.server.player("Alex"));
        cancelled.setCancelled(true);
        server.server.callEvent(cancelled);
        // The tick lets any delayed command show, so the empty result proves the cancelled break
        // was ignored entirely.
        server.server.tick();
        assertEquals("", server.take() + server.run("inv Alex"));
    }

    @Test
    void everyListenerGivesTheMessageItemAndCommandOfOneAndTheSameReward() throws Exception {
        String[] items = {"DIAMOND", "EMERALD", "GOLD_INGOT"};
        // Reward n gets items[n - 1] and amount n, with # replaced by n; reward 2, for instance,
        // has the message 'reward 2 to %player%: %amount% %item% %mob%' and gives EMERALD x 2.
        StandIn server = new StandIn(folder, StandIn.rewards("'reward # to %player%: %amount% %item% %mob%'",
                "'reward # %player% %item% %mob%'", items));

        for (String trigger : StandIn.TRIGGERS) {
            // A name tag's words do not become arguments of the command, and the name is shown as it is.
            rollEveryReward(server, trigger, " Bob $1 @a", (n, player, printed, held) -> {
                String item = items[n - 1];
                // The item shows with spaces for underscores, and %mob% is filled only for kills;
                // a break keeps it as literal text.
                String message = "[to " + player + "] reward " + n + " to " + player + ": " + n + " " + item.replace('_', ' ')
                        + (trigger.startsWith("kill") ? " Bob $1 @a" : " %mob%") + "\n";
                // The command keeps the material's own name with underscores, and after it comes
                // whatever stands for the mob.
                String command = DISPATCHED + "reward " + n + " " + player + " " + item + " ";
                assertTrue(printed.startsWith(message + command), trigger + " printed: " + printed);
                assertFalse(Arrays.asList(printed.substring((message + command).length()).trim().split(" ")).contains("@a"),
                        trigger + " printed: " + printed);
                assertEquals(item + " x " + n + "\n", held, trigger);
            });
        }
    }

    @Test
    void aDeathWithoutAPlayerKillerOrWithTheToggleOffGivesNothing() throws Exception {
        StandIn server = new StandIn(folder, "Debug: true\n");
        // At the start the plug-in wrote every default to config.yml, so this turns every toggle
        // off, Debug included, and then Debug back on, so that even the Debug line must stay
        // silent.
        String allOff = server.read("config.yml").replace(": true", ": false").replace("Debug: false", "Debug: true");

        for (String trigger : StandIn.TRIGGERS) {
            if (trigger.startsWith("kill")) {
                // A bare kill line names no player, which is a death without a player killer:
                // nothing is printed, not even the Debug line.
                assertEquals("", server.run(trigger), trigger);
            }
        }
        // ARMOR_STAND is not among the rewarded mobs, so Steve gets nothing.
        assertEquals("", server.run("kill ARMOR_STAND Steve") + server.run("inv Steve"));
        server.write("config.yml", allOff);
        // The toggles take effect only once reload reads the edited file.
        server.run("drops reload");
        for (String trigger : StandIn.TRIGGERS) {
            assertEquals("", server.run(trigger + " Steve") + server.run("inv Steve"), trigger);
        }
    }

    @Nested
    class Rules {
        @ParameterizedTest
        @ValueSource(strings = {"false", "''", "[]"})
        void aMessageOrCommandOfThatValueSendsAndRunsNothing(String off) throws Exception {
            // With one material, all three rewards give DIAMOND, in amounts 1 to 3.
            StandIn server = new StandIn(folder, StandIn.rewards(off, off, "DIAMOND"));

            for (String trigger : StandIn.TRIGGERS) {
                rollEveryReward(server, trigger, (n, player, printed, held) -> {
                    assertEquals("", printed, trigger);
                    assertEquals("DIAMOND x " + n + "\n", held, trigger);
                });
            }
        }

        @Test
        void aMaterialOfFalseGivesNoItemAndEmptiesItemAndAmount() throws Exception {
            // With the material false, the items, %amount% and %item% all come out empty, as in
            // 'got x .', while the command still runs.
            StandIn server = new StandIn(folder, StandIn.rewards("'got %amount%x %item%.'", "'reward #'", "false"));

            for (String trigger : StandIn.TRIGGERS) {
                rollEveryReward(server, trigger, (n, player, printed, held) -> {
                    assertEquals("[to " + player + "] got x .\n" + DISPATCHED + "reward " + n + "\n", printed, trigger);
                    assertEquals("", held, trigger);
                });
            }
        }

        @Test
        void anUnknownMaterialIsLoggedAsAFailedEventAndTheServerGoesOn() throws Exception {
            // No material has that name, so every trigger fails after its message has been sent.
            StandIn server = new StandIn(folder, StandIn.rewards("'got it'", "'reward #'", "NOT_A_MATERIAL"));

            for (String trigger : StandIn.TRIGGERS) {
                String printed = server.run(trigger + " Steve");
                String event = trigger.startsWith("kill") ? "EntityDeathEvent" : "BlockBreakEvent";
                // The message reaches Steve before the failure, which StandInServer logs with the
                // event's class; only the start of the output is compared.
                assertTrue(printed.startsWith("[to Steve] got it\n[SEVERE] Could not pass event " + event + " to RandomDrops\n"
                        + "java.lang.IllegalArgumentException: Material cannot be null\n"), trigger + " printed: " + printed);
                assertEquals("", server.run("inv Steve"));
                // The plug-in still answers commands after each failed event.
                assertTrue(server.run("drops version").contains("Version of plugin: 1.0"));
            }
        }
    }
}
