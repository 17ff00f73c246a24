/*
 * Starts the plug-in through StandIn in a fresh temporary folder for every test and drives it with
 * console lines, comparing what is printed and what lands on disk. The start is checked against
 * the shipped config.yml and Translations.yml, parsed so that only their content counts. The Drops
 * command is checked for its help, its drop lists, its version, reload and refusals, and then come
 * tab completion and the stop. Player commands run through "as NAME" and come back with "[to NAME]
 * " before each line, and "op NAME" is what gives a player the permission. No server is shared, so
 * each test starts from the defaults or from files it writes itself.
 */
package Drop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** The start, the Drops command and the stop, with Drop.Main loaded by the stand-in server. */
class DropsCommandTest {
    /**
     * The start of every message sent with the shipped translations once StandIn has stripped the
     * colour codes; the Prefix key gives its first word, as '&5Mine' giving 'Mine >>> ' shows
     * below.
     */
    private static final String SAID = "Drops >>> ";

    /**
     * JUnit gives each test, nested ones included, a new empty directory here, and StandIn puts
     * the plug-in's RandomDrops folder inside it.
     */
    @TempDir
    Path folder;

    /**
     * Parses YAML into maps and lists, so two files compare equal when their content matches,
     * whatever the quoting, spacing or key order.
     */
    private static Object yaml(String text) {
        return new Yaml().load(text);
    }

    /**
     * Reads a file from the root of the classpath, where the plug-in's shipped defaults sit, and
     * closes the stream afterwards.
     */
    private static Object resource(String name) throws Exception {
        try (InputStream in = Main.class.getResourceAsStream("/" + name)) {
            return new Yaml().load(in);
        }
    }

    @Test
    void startWritesEveryDefaultAndRegistersTheListenersAndTheCommand() throws Exception {
        // A null config writes no config.yml, so the plug-in starts with an empty folder and
        // writes its own files.
        StandIn server = new StandIn(folder, null);

        // The 57 listeners are one per entry of StandIn.TRIGGERS: 56 kills and one block break.
        assertEquals("[INFO] Enabled RandomDrops v1.0 with 57 listeners and the commands [drops]\n", server.started);
        // The files the plug-in wrote at the start must hold exactly the shipped defaults.
        assertEquals(resource("config.yml"), yaml(server.read("config.yml")));
        assertEquals(resource("Translations.yml"), yaml(server.read("Translations.yml")));
    }

    @Test
    void dropsShowsTheHelpAndTheConfiguredDropsToWhoeverHoldsThePermission() throws Exception {
        StandIn server = new StandIn(folder, null);
        // Makes Steve an operator, which the lines below show gives him the permission that Alex
        // lacks.
        server.run("op Steve");

        // Run from the console, which is allowed; each of the three sections lists Drop 1 to 3 as
        // amount, 'x' and material.
        String console = server.run("drops");
        assertTrue(console.contains(SAID + "/Drops Version - View version of plugin.\n"));
        assertTrue(console.contains(SAID + "/Drops Reload - Reload all configurations.\n"));
        assertTrue(console.contains(SAID + "(Mobs) Drops are:\n" + SAID + "Drop 1: 1x DIAMOND\n"
                + SAID + "Drop 2: 3x IRON_INGOT\n" + SAID + "Drop 3: 2x GOLD_INGOT\n"));
        assertTrue(console.contains(SAID + "(Bosses) Drops are:\n" + SAID + "Drop 1: 1x NETHER_STAR\n"
                + SAID + "Drop 2: 5x DIAMOND\n" + SAID + "Drop 3: 10x EMERALD\n"));
        assertTrue(console.contains(SAID + "(Blocks) Drops are:\n" + SAID + "Drop 1: 1x IRON_INGOT\n"
                + SAID + "Drop 2: 9x IRON_NUGGET\n" + SAID + "Drop 3: 2x IRON_INGOT\n"));
        // The same command from Steve must print the very same lines, each addressed to him:
        // removing every '[to Steve] ' must give back the console text.
        String op = server.run("as Steve drops");
        assertTrue(op.startsWith("[to Steve] "));
        assertEquals(console, op.replace("[to Steve] ", ""));
        // Alex was never made an operator, so he gets the refusal and nothing else.
        assertEquals("[to Alex] " + SAID + "You do not have permissions for that !\n", server.run("as Alex drops"));
    }

    @Test
    void versionShowsTheVersionOfPluginYml() throws Exception {
        StandIn server = new StandIn(folder, null);

        // The 1.0 is the version in plugin.yml, the same one the start line names.
        assertTrue(server.run("drops Version").contains(SAID + "Version of plugin: 1.0\n"));
    }

    @Test
    void reloadReadsBothFilesAsEditedOnDisk() throws Exception {
        StandIn server = new StandIn(folder, null);
        // Only the mob section's second drop has amount 3 in the shipped file, so this edits one
        // drop, 3x IRON_INGOT becoming 7x, while the plug-in runs.
        server.write("config.yml", server.read("config.yml").replace("Amount: 3", "Amount: 7"));
        server.write("Translations.yml", server.read("Translations.yml").replace("&5Drops", "&5Edited"));

        assertTrue(server.run("drops reload").contains(SAID + "Configurations are reloaded !\n"));
        // Both edits show in one line, so reload re-read config.yml and Translations.yml alike.
        assertTrue(server.run("drops").contains("Edited >>> Drop 2: 7x IRON_INGOT\n"));
    }

    @Test
    void anUnknownSubcommandGetsTheUnknownText() throws Exception {
        StandIn server = new StandIn(folder, null);

        // One unknown argument gets the unknown text, spelt as in the shipped translations, which
        // this assertion depends on.
        assertEquals(SAID + "Uknown command\n", server.run("drops foo"));
        // Two arguments print nothing at all, neither the unknown text nor a usage.
        assertEquals("", server.run("drops foo bar"));
    }

    @Test
    void tabOffersTheSubcommandsToAnOperatorOnly() throws Exception {
        StandIn server = new StandIn(folder, null);
        server.run("op Steve");

        // StandIn prints the offered list in Java's list form: an operator gets both subcommands
        // after the space, Alex an empty list.
        assertEquals("[Reload, Version]\n", server.run("tab Steve drops "));
        assertEquals("[]\n", server.run("tab Alex drops "));
    }

    @Test
    void stopWritesBothFiles() throws Exception {
        StandIn server = new StandIn(folder, null);
        // Deleting the translations first makes the check below prove that the stop writes them
        // anew.
        new File(server.data, "Translations.yml").delete();

        assertEquals("[INFO] Disabled RandomDrops\n", server.stop());
        assertEquals(resource("Translations.yml"), yaml(server.read("Translations.yml")));
        // config.yml is only checked to exist, not for its content.
        assertTrue(new File(server.data, "config.yml").exists());
    }

    @Nested
    class Rules {
        @Test
        void reloadAndVersionNeedThePermission() throws Exception {
            StandIn server = new StandIn(folder, null);
            // Lower case is used here and 'Version' elsewhere, so the subcommand names match
            // whatever their case.
            String refused = "[to Alex] " + SAID + "You do not have permissions for that !\n";

            assertEquals(refused, server.run("as Alex drops reload"));
            assertEquals(refused, server.run("as Alex drops version"));
        }

        @Test
        void translationsKeepAnEditedTextAndGainTheKeysTheyLack() throws Exception {
            StandIn server = new StandIn(folder, null);
            // A file holding only an edited Prefix: the reload must keep that value and add every
            // other default, down to nested keys such as the drop texts.
            server.write("Translations.yml", "Prefix: '&5Mine'\n");

            server.run("drops reload");
            String written = server.read("Translations.yml");
            assertTrue(written.contains("Prefix: '&5Mine'"));
            assertTrue(written.contains("NoPermissions: '&4You do not have permissions for that !'"));
            assertTrue(written.contains("    Drop3: '&6Drop 3: &a%amount%x %item%'"));
            // The edited prefix is now used in messages, here in the unknown text.
            assertTrue(server.run("drops foo").startsWith("Mine >>> "));
        }

        @Test
        void tabOffersNothingToTheConsoleNorPastTheFirstArgument() throws Exception {
            StandIn server = new StandIn(folder, null);
            server.run("op Steve");

            // Calls tabComplete of StandInServer directly to get the lists themselves; the console
            // is offered nothing even though it may run the command.
            assertEquals(Collections.emptyList(), server.server.tabComplete(server.server.getConsoleSender(), "drops "));
            // 'Re' still gets both names, so the offer is not narrowed by what was typed.
            assertEquals(Arrays.asList("Reload", "Version"), server.server.tabComplete(server.server.player("Steve"), "drops Re"));
            // Past the first argument nothing is offered, even to an operator.
            assertEquals(Collections.emptyList(), server.server.tabComplete(server.server.player("Steve"), "drops reload "));
        }
    }
}
