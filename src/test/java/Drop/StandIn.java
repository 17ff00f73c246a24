/*
 * Wraps StandInServer for the tests: each instance starts one server whose output goes to one
 * buffer, loads the plug-in from the place Drop.Main's classes come from, and enables it. run
 * executes a line and then a tick, and take drains the buffer. write and read act on the plug-in's
 * data folder, which tests use to edit the files between the start and a reload. A config must be
 * written before the load, and take must follow each action, since the buffer keeps growing until
 * it is drained.
 */
package Drop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.StandInServer;

/**
 * Starts Drop.Main on the stand-in server from plugin.yml in target/classes, in a new data folder, and
 * runs console lines as the server's console program does, returning what they print without colours.
 */
final class StandIn {
    /** What fires each of the 57 listeners, followed by the player's name. */
    static final String[] TRIGGERS = ("kill BAT,kill BLAZE,kill CAVE_SPIDER,kill CHICKEN,kill COW,kill CREEPER,"
            + "kill DOLPHIN,kill DONKEY,kill DROWNED,kill ELDER_GUARDIAN,kill ENDERMAN,kill ENDERMITE,kill EVOKER,"
            + "kill GHAST,kill GIANT,kill GUARDIAN,kill HORSE,kill HUSK,kill ILLUSIONER,kill IRON_GOLEM,kill LLAMA,"
            + "kill MAGMA_CUBE,kill MULE,kill MUSHROOM_COW,kill OCELOT,kill PARROT,kill PHANTOM,kill PIG,"
            + "kill PIG_ZOMBIE,kill POLAR_BEAR,kill PUFFERFISH,kill RABBIT,kill SALMON,kill SHEEP,kill SHULKER,"
            + "kill SILVERFISH,kill SKELETON,kill SKELETON_HORSE,kill SLIME,kill SNOWMAN,kill SPIDER,kill SQUID,"
            + "kill STRAY,kill TROPICAL_FISH,kill TURTLE,kill VEX,kill VILLAGER,kill VINDICATOR,kill WITCH,"
            + "kill WITHER_SKELETON,kill WOLF,kill ZOMBIE,kill ZOMBIE_HORSE,kill ZOMBIE_VILLAGER,"
            + "kill WITHER,kill ENDER_DRAGON,break IRON_ORE").split(",");

    /**
     * Tests also call it directly for what run does not offer, such as tabComplete, callEvent or
     * execute without a tick.
     */
    final StandInServer server;
    final File data;
    final String started;
    /**
     * Every line the server prints lands here until take drains it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Starts the plug-in; a config text, when given, is its config.yml on disk before the start. */
    StandIn(Path folder, String config) throws Exception {
        // Auto-flush is on, so each printed line reaches the buffer at once.
        server = new StandInServer(new PrintStream(printed, true, "UTF-8"));
        // The folder is named after the plug-in, RandomDrops, the name the start line shows.
        data = folder.resolve("RandomDrops").toFile();
        // Written before the load, so the plug-in finds this file when it is enabled.
        if (config != null) {
            write("config.yml", config);
        }
        File classes = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        server.load(classes, folder.toFile());
        server.enable();
        // Keeps what enable printed and leaves the buffer empty for the test.
        started = take();
    }

    /** config.yml with Debug on and each reward N of every section set; # in a value stands for N. */
    static String rewards(String message, String command, String... materials) {
        StringBuilder yml = new StringBuilder("Debug: true\n");
        for (String section : new String[] {"OnMonsterDeath", "OnBossDeath", "OnBlockDestroy"}) {
            yml.append(section).append(":\n  Reward:\n");
            for (int n = 1; n <= 3; n++) {
                // For rewards("'m #'", "'c #'", "DIAMOND", "EMERALD"), reward '2' gets Message 'm
                // 2', Command 'c 2', Material EMERALD and Amount 2; the materials repeat in turn,
                // so with one material all three rewards share it, and the quoted keys '1' to '3'
                // stay text.
                yml.append("    '").append(n).append("':\n      Message: ").append(message.replace("#", "" + n))
                        .append("\n      Command: ").append(command.replace("#", "" + n))
                        .append("\n      Give:\n        Material: ").append(materials[(n - 1) % materials.length])
                        .append("\n        Amount: ").append(n).append('\n');
            }
        }
        return yml.toString();
    }

    /** One console line and the tick after it. */
    String run(String line) {
        server.execute(line);
        // The tick runs what the plug-in scheduled for later, such as reward commands, so their
        // output is part of the result.
        server.tick();
        return take();
    }

    String stop() {
        server.disable();
        return take();
    }

    String take() {
        // Drops each section sign with the code after it, so texts compare without colours.
        String text = new String(printed.toByteArray(), StandardCharsets.UTF_8).replaceAll("\u00A7.", "");
        printed.reset();
        return text;
    }

    void write(String file, String text) throws IOException {
        // Creates the data folder first, so files can be written before the plug-in's first start.
        data.mkdirs();
        Files.write(new File(data, file).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    String read(String file) throws IOException {
        return new String(Files.readAllBytes(new File(data, file).toPath()), StandardCharsets.UTF_8);
    }
}
