// Stand-in of the Paper API (README).
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
