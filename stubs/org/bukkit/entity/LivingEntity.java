// Stand-in of the Paper API (README).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;

public interface LivingEntity extends Entity {
    boolean addPotionEffect(PotionEffect effect);

    void damage(double amount, Entity source);

    Player getKiller();

    Location getEyeLocation();
}
