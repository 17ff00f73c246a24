// Stand-in for the Bukkit API: only what the RandomDrops plug-in and the stand-in server call.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
}
