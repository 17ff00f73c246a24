// Stand-in for a Minecraft server's mob: an entity of a type that dies, killed by a player or not.
package standin;

import java.util.Locale;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class StandInEntity implements LivingEntity {
    private final EntityType type;
    private final Player killer;

    public StandInEntity(EntityType type, Player killer) {
        this.type = type;
        this.killer = killer;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    /** The type's name in words, such as "Cave Spider". */
    @Override
    public String getName() {
        StringBuilder name = new StringBuilder();
        for (String word : type.name().split("_")) {
            name.append(name.length() == 0 ? "" : " ").append(word.charAt(0))
                    .append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return name.toString();
    }

    /** The console program gives no entity a name. */
    @Override
    public String getCustomName() {
        return null;
    }

    /** A mob reads no chat. */
    @Override
    public void sendMessage(String message) {
    }

    @Override
    public boolean hasPermission(String name) {
        return false;
    }

    @Override
    public Player getKiller() {
        return killer;
    }
}
