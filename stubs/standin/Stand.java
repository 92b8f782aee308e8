// Stand-in of a server's armor stand (README).
package standin;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

class Stand extends Mob implements ArmorStand {
    Stand(ConsoleServer server) { super(server, EntityType.ARMOR_STAND); }
}
