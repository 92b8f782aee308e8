// Stand-in of the Paper API (README).
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, DIRT;

    public boolean isAir() { return this == AIR; }

    /**
     * Block data prints its bare constant name.
     */
    public BlockData createBlockData() {
        return new BlockData() {
            @Override
            public String toString() {
                return name();
            }
        };
    }
}
