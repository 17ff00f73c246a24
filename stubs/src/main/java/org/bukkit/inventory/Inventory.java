// Stand-in for the Bukkit API: only what the RandomDrops plug-in and the stand-in server call.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    /** Adds the stacks and returns, by argument index, what did not fit. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
