// Stand-in for the Bukkit API: only what the RandomDrops plug-in and the stand-in server call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity, CommandSender {
    UUID getUniqueId();

    PlayerInventory getInventory();
}
