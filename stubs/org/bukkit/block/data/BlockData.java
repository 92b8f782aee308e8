// Stand-in of the Paper API (README).
package org.bukkit.block.data;

public interface BlockData {
}
