// Stand-in of the Paper API (README).
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {
    EntityType getType();

    Location getLocation();

    World getWorld();

    UUID getUniqueId();

    void remove();

    void setVelocity(Vector velocity);

    boolean teleport(Location location);

    List<Entity> getNearbyEntities(double x, double y, double z);

    void setFireTicks(int ticks);
}
