// Stand-in for the Bukkit server API: item materials.
package org.bukkit;

/**
 * The materials that the plugin builds items from.
 */
public enum Material {
    WOOL
}
