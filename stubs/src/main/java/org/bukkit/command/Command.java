// Stand-in for the Bukkit API: only what the RandomDrops plug-in and the stand-in server call.
package org.bukkit.command;

import java.util.List;

/** A command with its usage text. */
public abstract class Command {
    private final String usage;

    /**
     * Takes the usage; Bukkit's constructor takes the command's name.
     */
    protected Command(String usage) {
        this.usage = usage;
    }

    public String getUsage() {
        return usage;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public abstract List<String> tabComplete(CommandSender sender, String alias, String[] args);
}
