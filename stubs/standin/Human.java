// Stand-in of a server's player (README): what they are shown prints as [NAME] text; they hold their own data.
package standin;

import java.util.*;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.*;
import org.bukkit.persistence.*;

public class Human extends Mob implements Player, PersistentDataContainer {
    public boolean op;
    private final String name;
    private final Map<NamespacedKey, Object> data = new HashMap<>();

    Human(ConsoleServer server, String name) {
        super(server, EntityType.PLAYER);
        this.name = name;
    }

    @Override public String getName() { return name; }

    @Override public void sendMessage(String message) { server.show("[" + name + "] " + message); }

    // The one permission, essencesmp.admin, is given to ops
    @Override public boolean hasPermission(String permission) { return op; }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        server.show("[" + name + "] title: " + title + " | " + subtitle);
    }

    @Override public PersistentDataContainer getPersistentDataContainer() { return this; }

    /**
     * The type argument is ignored, so a value of another type comes back unchecked, where Paper's
     * container checks it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C defaultValue) {
        return (C) data.getOrDefault(key, defaultValue);
    }

    @Override
    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return data.containsKey(key);
    }

    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        data.put(key, value);
    }
}
