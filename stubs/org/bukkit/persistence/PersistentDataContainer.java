// Stand-in of the Paper API (README).
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {
    <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C defaultValue);

    <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type);

    <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value);
}
