// Stand-in for the Bukkit API: only what the RandomDrops plug-in and the stand-in server call.
package org.bukkit.event;

/** An event that a listener can cancel; the server then skips the handlers that ignore cancelled events. */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
