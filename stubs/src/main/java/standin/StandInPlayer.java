// Stand-in for a Minecraft server's player: a name, operator status, chat printed to the console and a 36-slot inventory.
package standin;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer extends StandInEntity implements org.bukkit.entity.Player, PlayerInventory {
    private static final int SLOTS = 36;
    private static final int MAX_STACK = 64;

    private final String name;
    private final PrintStream out;
    private final List<ItemStack> slots = new ArrayList<>();
    boolean op;

    public StandInPlayer(String name, PrintStream out) {
        super(EntityType.PLAYER, null, null);
        this.name = name;
        this.out = out;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The message with the player's name in front. */
    @Override
    public void sendMessage(String message) {
        out.println("[to " + name + "] " + message);
    }

    /** An operator holds every permission, any other player none. */
    @Override
    public boolean hasPermission(String permission) {
        // Ignores any declared default, so a permission that Bukkit grants every player by default
        // is still refused to a non-operator here.
        return op;
    }

    @Override
    public PlayerInventory getInventory() {
        return this;
    }

    /** Fills stacks of the same material up to 64, then empty slots; returns what did not fit. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int slot = 0; slot < slots.size() && amount > 0; slot++) {
                ItemStack held = slots.get(slot);
                // Caps every material at 64, where Bukkit uses the material's own maximum stack
                // size, such as 1 for tools or 16 for ender pearls.
                int added = Math.min(amount, MAX_STACK - held.getAmount());
                if (held.getType() == items[i].getType() && added > 0) {
                    slots.set(slot, new ItemStack(held.getType(), held.getAmount() + added));
                    amount -= added;
                }
            }
            for (; amount > 0 && slots.size() < SLOTS; amount -= Math.min(amount, MAX_STACK)) {
                slots.add(new ItemStack(items[i].getType(), Math.min(amount, MAX_STACK)));
            }
            if (amount > 0) {
                left.put(i, new ItemStack(items[i].getType(), amount));
            }
        }
        return left;
    }

    List<ItemStack> contents() {
        return slots;
    }
}
