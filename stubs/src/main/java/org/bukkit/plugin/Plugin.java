// Stand-in for the Bukkit API: only what the RandomDrops plug-in and the stand-in server call.
package org.bukkit.plugin;

public interface Plugin {
    PluginDescriptionFile getDescription();

    /** Reads config.yml from the data folder again. */
    void reloadConfig();
}
