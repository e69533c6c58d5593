// Stand-in for the Bukkit server API: kinds of potion effect.
package org.bukkit.potion;

/**
 * The potion effects that the plugin gives.
 */
public enum PotionEffectType {
    INVISIBILITY
}
