// Stand-in of the Paper API (README).
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataContainer;

public interface Player extends LivingEntity, CommandSender {
    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    PersistentDataContainer getPersistentDataContainer();
}
