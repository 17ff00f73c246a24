// Stand-in for the Bukkit API: only what the RandomDrops plug-in and the stand-in server call.
package org.bukkit;

/** The block and item types that the plug-in and its shipped config.yml name. */
public enum Material {
    /**
     * Only eight of Bukkit's materials; other names match nothing here.
     */
    DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, IRON_NUGGET, IRON_ORE, NETHER_STAR, STONE;

    /** The material of that name in any case, or null when there is none. */
    public static Material matchMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equalsIgnoreCase(name.trim().replace(' ', '_'))) {
                return material;
            }
        }
        return null;
    }
}
