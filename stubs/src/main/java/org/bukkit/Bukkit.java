// Stand-in for the Bukkit API: only what the RandomDrops plug-in and the stand-in server call.
package org.bukkit;

/** Holds the running server. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /**
     * Overwrites; Bukkit refuses a second server.
     */
    public static void setServer(Server running) {
        server = running;
    }
}
