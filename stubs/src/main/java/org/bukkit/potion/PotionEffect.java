// Stand-in for the Bukkit server API: a potion effect.
package org.bukkit.potion;

/**
 * An effect of one type for a number of ticks at an amplifier; players here show no effects, so
 * none of the three is kept.
 */
public class PotionEffect {

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
    }
}
