// Stand-in for the Bukkit API: only what the RandomDrops plug-in and the stand-in server call.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    /** Runs this task on the server's next tick. */
    public BukkitTask runTask(Plugin plugin) {
        // Skips Bukkit's check, which throws if already scheduled.
        return Bukkit.getServer().getScheduler().runTask(plugin, this);
    }
}
