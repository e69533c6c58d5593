// Stand-in for the Bukkit server API: a potion effect.
package org.bukkit.potion;

/**
 * An effect of one type for a number of ticks at an amplifier.
 */
public class PotionEffect {

    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }
}
