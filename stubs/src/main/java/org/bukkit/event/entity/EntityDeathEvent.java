// Stand-in for the Bukkit API: only what the RandomDrops plug-in and the stand-in server call.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

public class EntityDeathEvent extends Event {
    private final LivingEntity entity;

    /**
     * Unlike Bukkit's event, this holds no drops or experience.
     */
    public EntityDeathEvent(LivingEntity entity) {
        this.entity = entity;
    }

    /** The entity that died. */
    public LivingEntity getEntity() {
        return entity;
    }
}
