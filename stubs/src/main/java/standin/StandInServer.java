// Stand-in for a Minecraft (Bukkit) server: loads one plug-in jar, fires the events that the console program names,
// runs plug-in commands and queued tasks, and prints what players and the console are told. It runs no game.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final PrintStream out;
    private final Logger log;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<Registration> handlers = new ArrayList<>();
    private final List<Runnable> queue = new ArrayList<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println(message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public StandInServer(PrintStream out) {
        this.out = out;
        this.log = logger("");
        Bukkit.setServer(this);
    }

    /** Starts the plug-in jar named first, then runs one console line and one tick at a time until stop. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(System.out);
        File jar = new File(args[0]).getAbsoluteFile();
        server.load(jar, jar.getParentFile());
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.execute(line);
            // Time moves one tick per console line here, not twenty ticks a second as on a running
            // server.
            server.tick();
        }
        server.disable();
    }

    /** Loads the plug-in from a jar or folder holding plugin.yml; its data folder is pluginsFolder/name. */
    public JavaPlugin load(File location, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {location.toURI().toURL()}, getClass().getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) {
            throw new IllegalArgumentException(location + " holds no plugin.yml");
        }
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        // Registers only each command's own name, lowercased; Bukkit also registers the aliases
        // from plugin.yml and the name prefixed with the plug-in's name and a colon.
        for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
            Object usage = command.getValue() == null ? null : command.getValue().get("usage");
            commands.put(command.getKey().toLowerCase(Locale.ROOT), new PluginCommand(usage == null ? null : usage.toString()));
        }
        plugin.init(this, description, new File(pluginsFolder, description.getName()), loader,
                logger("[" + description.getName() + "] "));
        plugins.put(description.getName(), plugin);
        return plugin;
    }

    public void enable() {
        for (JavaPlugin plugin : plugins.values()) {
            String name = plugin.getDescription().getName();
            try {
                plugin.onEnable();
                long listeners = handlers.stream().filter(h -> h.plugin == plugin).map(h -> h.listener).distinct().count();
                log.info("Enabled " + name + " v" + plugin.getDescription().getVersion() + " with " + listeners
                        + " listeners and the commands " + commands.keySet());
            } catch (Throwable e) {
                log.log(Level.SEVERE, "Error occurred while enabling " + name, e);
            }
        }
    }

    /**
     * Unlike Bukkit's disabling, this leaves the plug-in's listeners registered and its queued
     * tasks in the queue.
     */
    public void disable() {
        for (JavaPlugin plugin : plugins.values()) {
            try {
                plugin.onDisable();
                log.info("Disabled " + plugin.getDescription().getName());
            } catch (Throwable e) {
                log.log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getName(), e);
            }
        }
    }

    /**
     * One console line: op, as, tab, kill, break and inv are the server's own; any other line is a command
     * that the console runs.
     */
    public void execute(String line) {
        String[] words = line.split(" ", 3);
        try {
            if (words[0].equals("op") && words.length == 2) {
                player(words[1]).op = true;
                log.info("Made " + words[1] + " a server operator");
            } else if (words[0].equals("as") && words.length == 3) {
                dispatchCommand(player(words[1]), words[2]);
            } else if (words[0].equals("tab") && words.length == 3) {
                out.println(tabComplete(player(words[1]), words[2]));
            } else if (words[0].equals("kill") && words.length >= 2) {
                String[] named = line.split(" ", 4);
                StandInPlayer killer = words.length == 3 ? player(named[2]) : null;
                callEvent(new EntityDeathEvent(new StandInEntity(EntityType.valueOf(words[1].toUpperCase(Locale.ROOT)), killer,
                        named.length == 4 ? named[3] : null)));
            } else if (words[0].equals("break") && words.length == 3) {
                Material material = Material.valueOf(words[1].toUpperCase(Locale.ROOT));
                callEvent(new BlockBreakEvent(() -> material, player(words[2])));
            } else if (words[0].equals("inv") && words.length == 2) {
                for (ItemStack stack : player(words[1]).contents()) {
                    out.println(stack.getType() + " x " + stack.getAmount());
                }
            } else if (!line.trim().isEmpty()) {
                dispatchCommand(console, line);
            }
        } catch (RuntimeException e) {
            log.log(Level.SEVERE, "Could not run the line: " + line, e);
        }
    }

    /** Runs the tasks queued before this tick; tasks that they queue wait for the next one. */
    public void tick() {
        List<Runnable> due = new ArrayList<>(queue);
        queue.clear();
        for (Runnable task : due) {
            try {
                task.run();
            } catch (RuntimeException e) {
                log.log(Level.SEVERE, "A queued task failed", e);
            }
        }
    }

    /** The player of that name, who comes into being when first named, with no permissions. */
    public StandInPlayer player(String name) {
        return players.computeIfAbsent(name, newName -> new StandInPlayer(newName, out));
    }

    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        return command == null ? new ArrayList<String>()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        // An unknown command is only logged here, where Bukkit also tells the sender that the
        // command is unknown.
        if (command == null) {
            log.info(sender.getName() + " dispatched a command that no plug-in declares, not run: " + commandLine);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        // The plug-in argument is ignored, where Bukkit refuses a null or disabled plug-in, and
        // the returned task has no id and cannot be cancelled.
        queue.add(task);
        return new BukkitTask() {
        };
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods declared on the listener's own class are found, so an @EventHandler method
        // inherited from a superclass is skipped, where Bukkit also registers inherited public
        // ones.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (method.isAnnotationPresent(EventHandler.class) && parameters.length == 1
                    && Event.class.isAssignableFrom(parameters[0])) {
                method.setAccessible(true);
                handlers.add(new Registration(plugin, listener, method, parameters[0]));
            }
        }
    }

    /**
     * Calls every handler of the event's type, but not one that ignores cancelled events once the event is
     * cancelled; a handler's exception is logged and the others still run.
     */
    @Override
    public void callEvent(Event event) {
        // Handlers run in the order they were registered; there is no event priority, where Bukkit
        // runs handlers from lowest to monitor priority.
        for (Registration handler : handlers) {
            boolean skipped = handler.method.getAnnotation(EventHandler.class).ignoreCancelled()
                    && event instanceof Cancellable && ((Cancellable) event).isCancelled();
            if (handler.eventType.isInstance(event) && !skipped) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    log.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
                            + handler.plugin.getDescription().getName(), cause);
                }
            }
        }
    }

    /** A listener's @EventHandler method and the event type that it takes. */
    private static final class Registration {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final Class<?> eventType;

        Registration(Plugin plugin, Listener listener, Method method, Class<?> eventType) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.eventType = eventType;
        }
    }

    private Logger logger(String prefix) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + prefix + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
                out.flush();
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }
}
