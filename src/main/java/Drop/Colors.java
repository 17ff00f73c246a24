/*
 * Holds no state: chat hands its text to ChatColor with '&' as the marker character.
 */
package Drop;

import org.bukkit.ChatColor;

/**
 * Turns the '&' colour codes of configured and translated texts into the server's colour codes.
 */
public class Colors {

    public static String chat(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
