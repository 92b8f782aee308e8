// Stand-in of the Paper API (README).
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {
}
