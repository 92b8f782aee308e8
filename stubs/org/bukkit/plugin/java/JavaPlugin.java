// Stand-in of the Paper API (README).
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    public void onEnable() {
    }

    // Named after its main class, as in EssenceSMP's plugin.yml
    @Override public String getName() { return getClass().getSimpleName(); }

    public Server getServer() { return Bukkit.getServer(); }

    public PluginCommand getCommand(String name) { return getServer().getPluginCommand(name); }
}
