// Stand-in of the Paper API (README).
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, SKELETON, CREEPER, COW, PIG, ARMOR_STAND
}
