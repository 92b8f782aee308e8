// Stand-in of a Paper server, its console and its flat world (README): loads the plug-in, runs the console's lines.
package standin;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;
import java.util.function.*;

import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, PluginManager, World, CommandSender {
    public final List<Mob> entities = new ArrayList<>();
    private final Map<String, Human> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Consumer<String> out;

    @SuppressWarnings("unchecked")
    public ConsoleServer(Consumer<String> out) throws ReflectiveOperationException {
        this.out = out;
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        for (String name : ((Map<String, Object>) description.get("commands")).keySet()) commands.put(name, new PluginCommand(name));
        Bukkit.setServer(this);
        ((JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance()).onEnable();
        show("Enabled " + description.get("name") + " v" + description.get("version"));
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!line.isBlank()) server.run(line);
            } catch (RuntimeException e) {
                System.out.println("Cannot run '" + line + "': " + e);
            }
        }
    }

    public void run(String line) {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "join" -> {
                Human player = players.computeIfAbsent(words[1], name -> new Human(this, name));
                player.teleport(new Location(this, 0, 64, 0, 0, 0));
                if (!entities.contains(player)) entities.add(player);
                callEvent(new PlayerJoinEvent(player));
            }
            case "op" -> getPlayer(words[1]).op = true;
            case "tp" -> getPlayer(words[1]).teleport(location(words));
            case "spawn" -> spawnEntity(location(words), EntityType.valueOf(words[1]));
            case "kill" -> {
                Mob mob = entities.stream().filter(e -> e.id == Integer.parseInt(words[2])).findFirst().orElseThrow();
                mob.damage(mob.health, getPlayer(words[1]));
            }
            // The command is kept as typed, so that tab completion gets a trailing empty argument
            case "as", "tab" -> dispatch(getPlayer(words[1]), line.stripLeading().split(" ", 3)[2], words[0].equals("tab"));
            case "list" -> entities.forEach(entity -> show(entity.toString()));
            default -> dispatch(this, line.trim(), false);
        }
    }

    // X Y Z [YAW PITCH] from the third word on
    private Location location(String[] words) {
        double[] n = Arrays.stream(words, 2, words.length).mapToDouble(Double::parseDouble).toArray();
        return new Location(this, n[0], n[1], n[2], n.length > 3 ? (float) n[3] : 0, n.length > 4 ? (float) n[4] : 0);
    }

    private void dispatch(CommandSender sender, String commandLine, boolean tab) {
        String[] parts = commandLine.split(" ", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) show("Unknown command: " + parts[0]);
        else if (tab) show("[" + sender.getName() + "] tab: " + command.tabComplete(sender, parts[0], rest.split(" ", -1)));
        else command.execute(sender, parts[0], rest.isEmpty() ? new String[0] : rest.split(" "));
    }

    void show(String line) { out.accept(line); }

    /**
     * Calls each annotated method whose parameter takes the event, in registration order, with no
     * priorities or cancellation as in Bukkit's event system.
     */
    void callEvent(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (!method.isAnnotationPresent(EventHandler.class) || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(listener, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    // The console: a sender with every permission
    @Override public void sendMessage(String message) { show("[CONSOLE] " + message); }

    @Override public boolean hasPermission(String permission) { return true; }

    @Override public String getName() { return "CONSOLE"; }

    @Override public PluginManager getPluginManager() { return this; }

    /**
     * The plugin argument is ignored; Bukkit ties each listener to its plugin.
     */
    @Override public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }

    @Override public Collection<Human> getOnlinePlayers() { return players.values(); }

    /**
     * Only an exact name matches, ignoring case; Paper's getPlayer also falls back to the closest
     * name starting with the given text.
     */
    @Override
    public Human getPlayer(String name) {
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    /**
     * A flat world: dirt below y 64 and air from 64 up, at every x and z, unlike a real world's
     * stored blocks.
     */
    @Override
    public Block getBlockAt(Location location) {
        Material type = location.getY() < 64 ? Material.DIRT : Material.AIR;
        return () -> type;
    }

    /**
     * Prints a line instead of playing anything; the particle methods below do the same.
     */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        show("sound " + sound + " at " + location);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        show("particle " + particle + " x" + count + " at " + location);
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, T data) {
        show("particle " + particle + " of " + data + " x" + count + " at " + location);
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        if (type == EntityType.PLAYER) throw new IllegalArgumentException("A player cannot be spawned");
        Mob mob = type == EntityType.ARMOR_STAND ? new Stand(this) : new Mob(this, type);
        mob.teleport(location);
        entities.add(mob);
        show("spawned " + mob);
        return mob;
    }

    // The nearest entity the filter takes whose box (0.6 wide, 1.8 high, on its position) the ray meets
    @Override
    public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, Predicate<? super Entity> filter) {
        double[] from = {start.getX(), start.getY(), start.getZ()}, step = {direction.getX(), direction.getY(), direction.getZ()};
        double length = Math.sqrt(step[0] * step[0] + step[1] * step[1] + step[2] * step[2]);
        Mob nearest = null;
        for (Mob mob : entities) {
            Location at = mob.getLocation();
            double[] min = {at.getX() - 0.3, at.getY(), at.getZ() - 0.3}, max = {at.getX() + 0.3, at.getY() + 1.8, at.getZ() + 0.3};
            double enter = 0, exit = maxDistance;
            for (int i = 0; i < 3; i++) {
                double t1 = (min[i] - from[i]) * length / step[i], t2 = (max[i] - from[i]) * length / step[i];
                enter = Math.max(enter, Math.min(t1, t2));
                exit = Math.min(exit, Math.max(t1, t2));
            }
            if (enter <= exit && filter.test(mob)) {
                nearest = mob;
                maxDistance = enter;
            }
        }
        return nearest == null ? null : new RayTraceResult(nearest);
    }
}
