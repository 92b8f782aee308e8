// Stand-in of the Paper API (README).
package org.bukkit.event;

public interface Listener {
}
