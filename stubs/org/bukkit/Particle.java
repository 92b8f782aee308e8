// Stand-in of the Paper API (README).
package org.bukkit;

public enum Particle {
    FLAME, EXPLOSION_EMITTER, SPLASH, BLOCK, CLOUD
}
