// Stand-in for the Bukkit API: only what the RandomDrops plug-in and the stand-in server call.
package org.bukkit.command;

import java.util.Collections;
import java.util.List;

/** A command that a plug-in declares in its plugin.yml, run by the executor that it sets. */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        super(usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the executor; when it returns false the sender gets the usage from plugin.yml. */
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // Returns false here; Bukkit runs the owning plug-in when no executor is set.
        if (executor == null) {
            return false;
        }
        boolean handled = executor.onCommand(sender, this, commandLabel, args);
        if (!handled && getUsage() != null) {
            sender.sendMessage(getUsage().replace("<command>", commandLabel));
        }
        return handled;
    }

    /** Asks the executor when it is a TabCompleter, as no separate tab completer is ever set. */
    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> offered = executor instanceof TabCompleter
                ? ((TabCompleter) executor).onTabComplete(sender, this, alias, args) : null;
        // Empty here; Bukkit falls back to matching player names.
        return offered == null ? Collections.<String>emptyList() : offered;
    }
}
