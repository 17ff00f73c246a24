// Stand-in for a Minecraft server's mob: an entity of a type that dies, killed by a player or not.
package standin;

import java.util.Locale;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class StandInEntity implements LivingEntity {
    private final EntityType type;
    private final Player killer;
    private final String customName;

    public StandInEntity(EntityType type, Player killer, String customName) {
        this.type = type;
        this.killer = killer;
        this.customName = customName;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    /** The custom name, else the type's name in words, such as "Cave Spider". */
    @Override
    public String getName() {
        if (customName != null) {
            return customName;
        }
        StringBuilder name = new StringBuilder();
        for (String word : type.name().split("_")) {
            name.append(name.length() == 0 ? "" : " ").append(word.charAt(0))
                    .append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return name.toString();
    }

    /** The name that a name tag gave, or null. */
    @Override
    public String getCustomName() {
        return customName;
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
