// Stand-in for the Bukkit API: only what the RandomDrops plug-in and the stand-in server call.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /** Calls each @EventHandler method of the listener for every event fired of its parameter type. */
    void registerEvents(Listener listener, Plugin plugin);

    /** The loaded plug-in of that name, or null. */
    Plugin getPlugin(String name);

    void callEvent(Event event);
}
