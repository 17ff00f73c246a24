// Stand-in for the Bukkit API: only what the RandomDrops plug-in and the stand-in server call.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Queues the task for the server's next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);
}
