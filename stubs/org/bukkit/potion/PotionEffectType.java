// Stand-in of the Paper API (README).
package org.bukkit.potion;

public abstract class PotionEffectType {
    /**
     * Only seven types, each holding nothing but a name.
     */
    public static final PotionEffectType DOLPHINS_GRACE = of("DOLPHINS_GRACE"), ABSORPTION = of("ABSORPTION"),
            SLOWNESS = of("SLOWNESS"), INVISIBILITY = of("INVISIBILITY"), BLINDNESS = of("BLINDNESS"),
            WITHER = of("WITHER"), MINING_FATIGUE = of("MINING_FATIGUE");

    private final String name;

    private PotionEffectType(String name) { this.name = name; }

    private static PotionEffectType of(String name) {
        return new PotionEffectType(name) {
        };
    }

    @Override public String toString() { return name; }
}
