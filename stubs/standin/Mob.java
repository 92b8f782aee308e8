// Stand-in of a server's mob (README): kept in memory, printed by the console's `list`.
package standin;

import java.util.*;

import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public class Mob implements LivingEntity {
    private static int nextId = 1;

    public final int id = nextId++;
    public double health = 20;
    public Vector velocity = new Vector(0, 0, 0);
    public int fireTicks;
    public final List<PotionEffect> effects = new ArrayList<>();
    protected final ConsoleServer server;
    private final EntityType type;
    private final UUID uniqueId = UUID.randomUUID();
    private Location location;
    private Player killer;

    Mob(ConsoleServer server, EntityType type) {
        this.server = server;
        this.type = type;
    }

    public String getName() { return type.name(); }

    @Override public EntityType getType() { return type; }

    @Override public Location getLocation() { return location.clone(); }

    @Override public World getWorld() { return server; }

    @Override public UUID getUniqueId() { return uniqueId; }

    @Override public void remove() { server.entities.remove(this); }

    @Override public void setVelocity(Vector velocity) { this.velocity = velocity; }

    @Override
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Mob other : server.entities) {
            if (other != this && Math.abs(other.location.getX() - location.getX()) <= x
                    && Math.abs(other.location.getY() - location.getY()) <= y
                    && Math.abs(other.location.getZ() - location.getZ()) <= z) nearby.add(other);
        }
        return nearby;
    }

    @Override public void setFireTicks(int ticks) { fireTicks = ticks; }

    @Override public boolean addPotionEffect(PotionEffect effect) { return effects.add(effect); }

    @Override
    public void damage(double amount, Entity source) {
        if (source instanceof Player player) killer = player;
        health = Math.max(0, health - amount);
        // Any entity at zero health, a player too, fires the death event and is removed for good,
        // with no drops or respawn as on a server.
        if (health == 0 && server.entities.contains(this)) {
            server.callEvent(new EntityDeathEvent(this));
            remove();
        }
    }

    @Override public Player getKiller() { return killer; }

    /**
     * Eye height is 1.62 for every type, a player's standing height on a server.
     */
    @Override public Location getEyeLocation() { return getLocation().add(new Vector(0, 1.62, 0)); }

    @Override
    public String toString() {
        return "#" + id + " " + type + " " + getName() + " at " + location + " health " + health + " velocity " + velocity
                + " fire " + fireTicks + " effects " + effects;
    }
}
