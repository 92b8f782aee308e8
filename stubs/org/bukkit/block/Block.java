// Stand-in of the Paper API (README).
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();
}
