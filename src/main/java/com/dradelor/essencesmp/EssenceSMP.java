/*
 * Bukkit plugin that gives every player a power id from 1 to 5 and an essence tier, both stored as
 * integers in the player's persistent data container under the two keys made in onEnable. A join
 * listener rolls the power once, admin commands overwrite either value, and /cast runs the ability
 * for the caller's power at the requested tier if the stored tier reaches it. Power 2 also keeps a
 * list of up to five captured mob types: kills and the tier 1 snipe fill it, and the tier 2 cast
 * spawns and empties it. That list and the cooldown map live only in this instance's memory, not
 * in the data container.
 */
package com.dradelor.essencesmp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class EssenceSMP extends JavaPlugin implements Listener, CommandExecutor, TabCompleter {

    /**
     * Holds the power id; read by getPower, which falls back to 0 when the player has no entry.
     */
    private NamespacedKey powerKey;
    /**
     * Holds the essence tier; getEssence falls back to 1, so a player never given a tier can still
     * use /cast 1.
     */
    private NamespacedKey essenceKey;

    /**
     * Maps a player to the epoch millisecond at which their cooldown ends; there is one entry per
     * player, so any successful cast blocks every other cast until it expires.
     */
    private final HashMap<UUID, Long> cooldowns = new HashMap<>();
    /**
     * Captured mob types for power 2 players, in capture order; lists are created lazily and
     * capped at five by the code that adds to them.
     */
    private final HashMap<UUID, List<EntityType>> storedMobs = new HashMap<>();
    private final Random random = new Random();

    @Override
    public void onEnable() {
        // Keys must be built before any listener or command runs, because every read and write of
        // power and tier goes through them.
        powerKey = new NamespacedKey(this, "assigned_power");
        essenceKey = new NamespacedKey(this, "player_essence");

        getServer().getPluginManager().registerEvents(this, this);
        // getCommand returns null for a command not declared in the plugin description, so each
        // registration is guarded to avoid a NullPointerException on enable.
        if (getCommand("cast") != null) {
            getCommand("cast").setExecutor(this);
            getCommand("cast").setTabCompleter(this);
        }
        if (getCommand("setabilitypower") != null) {
            getCommand("setabilitypower").setExecutor(this);
            getCommand("setabilitypower").setTabCompleter(this);
        }
        if (getCommand("setpower") != null) {
            getCommand("setpower").setExecutor(this);
            getCommand("setpower").setTabCompleter(this);
        }
        if (getCommand("essence") != null) {
            getCommand("essence").setExecutor(this);
            getCommand("essence").setTabCompleter(this);
        }
    }

    private int getPower(Player p) {
        return p.getPersistentDataContainer().getOrDefault(powerKey, PersistentDataType.INTEGER, 0);
    }

    private int getEssence(Player p) {
        return p.getPersistentDataContainer().getOrDefault(essenceKey, PersistentDataType.INTEGER, 1);
    }

    private String getPowerName(int id) {
        // Maps a power id to its display name; the § sequences are Minecraft colour codes, and 0
        // or any id outside 1 to 5 shows as None.
        return switch (id) {
            case 1 -> "§8Phantom";
            case 2 -> "§cPyromancer";
            case 3 -> "§bOcean Avenger";
            case 4 -> "§2Earth Shaker";
            case 5 -> "§eWind Dancer";
            default -> "§7None";
        };
    }

    // --- FIRST JOIN RNG ALGORITHM ---
    @EventHandler
    public void onPlayerFirstJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Roll a bloodline if none is stored yet (or it is still 0)
        if (!player.getPersistentDataContainer().has(powerKey, PersistentDataType.INTEGER) || getPower(player) == 0) {
            // nextInt(100) yields 0 to 99, so each threshold below covers that many values: for
            // example a roll of 17 fails the checks at 2 and 10 and passes the one at 25, giving
            // Earth Shaker.
            int roll = random.nextInt(100);
            int chosenPower;
            String powerText, rarityText;

            if (roll < 2) {
                chosenPower = 2; // 2% Pyromancer (The rarer ultra ability)
                powerText = "§c§lPYROMANCER"; rarityText = "§6§lLEGENDARY (The Rarer)";
            } else if (roll < 10) {
                chosenPower = 5; // 8% Wind Dancer
                powerText = "§e§lWIND DANCER"; rarityText = "§d§lEPIC";
            } else if (roll < 25) {
                chosenPower = 4; // 15% Earth Shaker
                powerText = "§2§lEARTH SHAKER"; rarityText = "§a§lRARE";
            } else if (roll < 50) {
                chosenPower = 3; // 25% Ocean Avenger
                powerText = "§b§lOCEAN AVENGER"; rarityText = "§9§lUNCOMMON";
            } else {
                chosenPower = 1; // 50% Phantom
                powerText = "§8§lPHANTOM"; rarityText = "§7§lCOMMON";
            }

            // Only the power is written here; the tier stays unset and is read as 1 until
            // /setpower changes it.
            player.getPersistentDataContainer().set(powerKey, PersistentDataType.INTEGER, chosenPower);
            player.sendTitle("§7Bloodline Awoken:", powerText + " " + rarityText, 10, 70, 20);
            player.sendMessage("§a[System] You rolled the " + powerText + " §apower bloodline!");
        }
    }

    // --- TAB COMPLETION ---
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        String cmd = command.getName().toLowerCase();

        if (cmd.equals("cast")) {
            if (args.length == 1) {
                completions.addAll(List.of("1", "2", "3"));
            }
        } else if (cmd.equals("essence")) {
            if (args.length == 1) {
                completions.add("check");
            }
        } else if (cmd.equals("setabilitypower")) {
            if (args.length == 1) {
                for (Player p : Bukkit.getOnlinePlayers()) completions.add(p.getName());
            } else if (args.length == 2) {
                completions.addAll(List.of("1", "2", "3", "4", "5", "Phantom", "Pyromancer", "OceanAvenger", "EarthShaker", "WindDancer"));
            }
        } else if (cmd.equals("setpower")) {
            if (args.length == 1) {
                for (Player p : Bukkit.getOnlinePlayers()) completions.add(p.getName());
            } else if (args.length == 2) {
                completions.addAll(List.of("1", "2", "3", "4", "5"));
            }
        }
        // Filters every list by the argument being typed, case-insensitively: typing "oc" on the
        // second /setabilitypower argument leaves only OceanAvenger.
        String currentArg = args[args.length - 1].toLowerCase();
        completions.removeIf(option -> !option.toLowerCase().startsWith(currentArg));
        return completions;
    }

    // --- COMMANDS INTERFACE ---
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Each branch returns true, including the fallthrough, so Bukkit never prints the
        // command's usage text.
        String cmd = command.getName().toLowerCase();

        // Any player's own bloodline status (/essence check)
        if (cmd.equals("essence")) {
            // Non-player senders such as the console get no reply, since the status is read from
            // the sender's own data.
            if (!(sender instanceof Player player)) return true;
            if (args.length > 0 && args[0].equalsIgnoreCase("check")) {
                player.sendMessage("§8§m======================================");
                player.sendMessage("§6§l✨ YOUR BLOODLINE STATUS ✨");
                player.sendMessage("§7Current Class: " + getPowerName(getPower(player)));
                player.sendMessage("§7Essence Unlock Tier: §eTier " + getEssence(player));
                if (getPower(player) == 2) {
                    // getOrDefault with a fresh list lets a player who has captured nothing yet
                    // show 0/5 without creating a map entry.
                    List<EntityType> stored = storedMobs.getOrDefault(player.getUniqueId(), new ArrayList<>());
                    player.sendMessage("§7Stored Souls: §c" + stored.size() + "/5 slots loaded.");
                }
                player.sendMessage("§8§m======================================");
                return true;
            }
            player.sendMessage("§cUse: /essence check");
            return true;
        }

        // Operator command to set a player's essence tier (/setpower)
        if (cmd.equals("setpower")) {
            if (!sender.hasPermission("essencesmp.admin")) { sender.sendMessage("§cNo permission."); return true; }
            if (args.length < 2) { sender.sendMessage("§cUsage: /setpower <player> <1-5>"); return true; }
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) { sender.sendMessage("§cPlayer not found."); return true; }

            try {
                // Any integer is stored as is, and /cast later compares it with 1, 2 and 3, so a
                // stored 5 unlocks all three casts.
                int tierValue = Integer.parseInt(args[1]);
                target.getPersistentDataContainer().set(essenceKey, PersistentDataType.INTEGER, tierValue);
                sender.sendMessage("§aUpdated " + target.getName() + "'s tier level to Tier " + tierValue);
                target.sendMessage("§aYour essence power has been set to Tier " + tierValue);
            } catch (NumberFormatException e) { sender.sendMessage("§cTier must be a number from 1 to 5."); }
            return true;
        }

        // Operator command to assign bloodline categories (/setabilitypower)
        if (cmd.equals("setabilitypower")) {
            if (!sender.hasPermission("essencesmp.admin")) { sender.sendMessage("§cNo permission."); return true; }
            if (args.length < 2) { sender.sendMessage("§cUsage: /setabilitypower <player> <1-5/Name>"); return true; }
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) { sender.sendMessage("§cPlayer not found."); return true; }

            int powerValue;
            String arg = args[1].toLowerCase();
            // Checks run in this order and use contains, so "OceanAvenger" matches at the ocean
            // test and gives 3, while input that matches nothing, such as "12", falls through to
            // 1.
            if (arg.contains("phantom") || arg.equals("1")) powerValue = 1;
            else if (arg.contains("pyro") || arg.equals("2")) powerValue = 2;
            else if (arg.contains("ocean") || arg.contains("avenger") || arg.equals("3")) powerValue = 3;
            else if (arg.contains("earth") || arg.contains("shaker") || arg.equals("4")) powerValue = 4;
            else if (arg.contains("wind") || arg.contains("dancer") || arg.equals("5")) powerValue = 5;
            else powerValue = 1;

            target.getPersistentDataContainer().set(powerKey, PersistentDataType.INTEGER, powerValue);
            sender.sendMessage("§aUpdated " + target.getName() + "'s bloodline power to " + getPowerName(powerValue));
            target.sendMessage("§aYour ability bloodline power has been set to " + getPowerName(powerValue));
            return true;
        }

        // Active skill casting (/cast)
        if (cmd.equals("cast")) {
            if (!(sender instanceof Player player)) return true;
            if (args.length < 1) { player.sendMessage("§cUsage: /cast <1|2|3>"); return true; }

            // Tier gates which cast may run; the power, read later inside each execute method,
            // picks what that cast does.
            int tier = getEssence(player);
            String skill = args[0];

            // A tier that is high enough calls the method even when the player's power has no
            // branch there, and the method then does nothing and says nothing.
            if (skill.equals("1") && tier >= 1) executeTier1Active(player);
            else if (skill.equals("2") && tier >= 2) executeTier2Active(player);
            else if (skill.equals("3") && tier >= 3) executeTier3Active(player);
            else player.sendMessage("§cYou haven't unlocked Tier " + skill + " yet! Use /setpower to upgrade.");
            return true;
        }
        return true;
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        // getKiller is null for deaths not caused by a player, and instanceof rejects null, so
        // only player kills reach the capture logic.
        if (event.getEntity().getKiller() instanceof Player killer) {
            if (getPower(killer) == 2) {
                List<EntityType> list = storedMobs.getOrDefault(killer.getUniqueId(), new ArrayList<>());
                // At five entries further kills are ignored without a message.
                if (list.size() < 5) {
                    list.add(event.getEntityType());
                    // The put is needed the first time, when getOrDefault returned a new list that
                    // is not yet in the map.
                    storedMobs.put(killer.getUniqueId(), list);
                    killer.sendMessage("§c§l[+] SOUL CAPTURED (PASSIVE): §7" + event.getEntityType().name() + " (" + list.size() + "/5)");
                }
            }
        }
    }

    // --- ACTIVE SKILLS PER TIER ---

    private void executeTier1Active(Player player) {
        // Each branch tests the power first, so checkCooldown runs, and starts a cooldown, only
        // for the power that matches.
        int power = getPower(player);
        // Cooldown lengths are in seconds; a successful check starts the cooldown before the
        // effect is applied.
        if (power == 1 && checkCooldown(player, 15)) {
            player.setVelocity(new Vector(0, 1.2, 0));
            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_BAT_TAKEOFF, 0.8f, 1.0f);
            player.sendMessage("§8§l[!] FLOAT: §7Leaped into the air.");
        } else if (power == 2 && checkCooldown(player, 8)) {
            List<EntityType> list = storedMobs.getOrDefault(player.getUniqueId(), new ArrayList<>());
            // This check runs after checkCooldown has already started the 8 second cooldown.
            if (list.size() >= 5) { player.sendMessage("§cSoul slots full (5/5)!"); return; }
            // Traces up to 60 blocks from the eyes along the look direction and accepts only
            // living entities other than the caster and armor stands; the ray stops at the first
            // match.
            RayTraceResult rayResult = player.getWorld().rayTraceEntities(player.getEyeLocation(), player.getLocation().getDirection(), 60.0,
                    e -> e instanceof LivingEntity && !e.equals(player) && !(e instanceof ArmorStand));
            if (rayResult != null && rayResult.getHitEntity() != null) {
                Entity victim = rayResult.getHitEntity();
                // The type is stored before the entity is removed, so the hit can be spawned again
                // later by the tier 2 cast.
                list.add(victim.getType());
                // Same reason as in onEntityDeath: a first capture needs the new list placed in
                // the map.
                storedMobs.put(player.getUniqueId(), list);
                player.getWorld().spawnParticle(Particle.FLAME, victim.getLocation(), 25, 0.3, 0.5, 0.3, 0.05);
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_BLAZE_SHOOT, 1.0f, 1.4f);
                player.sendMessage("§c§l[+] SNIPED SOUL: §7Captured " + victim.getType().name() + " (" + list.size() + "/5)");
                // remove despawns the target instead of killing it, so onEntityDeath is not
                // triggered and cannot record it a second time.
                victim.remove();
            } else { player.sendMessage("§7No targets found within 60 blocks."); }
        } else if (power == 3 && checkCooldown(player, 12)) {
            // Potion durations are in ticks at 20 per second, so 200 is ten seconds; amplifier 1
            // means level II.
            player.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE, 200, 1));
        } else if (power == 4 && checkCooldown(player, 15)) {
            player.setVelocity(new Vector(0, 1.2, 0));
        }
    }

    private void executeTier2Active(Player player) {
        int power = getPower(player);
        if (power == 1 && checkCooldown(player, 20)) {
            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.5f);
            // Normalising before multiplying makes the step exactly four blocks along the look
            // direction, pitch included, measured from the feet.
            Vector forward = player.getLocation().getDirection().normalize().multiply(4);
            Location targetLoc = player.getLocation().add(forward);
            // The teleport happens only if the destination block is air; otherwise the sound has
            // played and the cooldown is spent but the player stays put.
            if (targetLoc.getBlock().getType().isAir()) player.teleport(targetLoc);
        } else if (power == 2 && checkCooldown(player, 20)) {
            // get is used instead of getOrDefault so that a missing list and an empty one both
            // stop here with the same message.
            List<EntityType> stored = storedMobs.get(player.getUniqueId());
            if (stored == null || stored.isEmpty()) { player.sendMessage("§cNo souls stored!"); return; }
            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_WITHER_SPAWN, 1.0f, 1.2f);
            // Every stored type is spawned at the caster's feet except PLAYER, which the loop
            // skips; duplicates spawn once per entry.
            for (EntityType type : stored) if (type != EntityType.PLAYER) player.getWorld().spawnEntity(player.getLocation(), type);
            // Clearing the list frees all five slots for new captures.
            stored.clear(); storedMobs.put(player.getUniqueId(), stored);
            player.sendMessage("§c§l[!] RISE: §7Unleashed your army!");
        } else if (power == 3 && checkCooldown(player, 25)) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 200, 1));
        } else if (power == 4 && checkCooldown(player, 20)) {
            // The arguments are half-sizes of a box around the player, so this covers 8 by 4 by 8
            // blocks.
            for (Entity e : player.getNearbyEntities(4, 2, 4)) {
                if (e instanceof LivingEntity target && !target.equals(player)) {
                    // Eighty ticks is four seconds; amplifier 3 is Slowness IV.
                    target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 80, 3));
                }
            }
        }
    }

    private void executeTier3Active(Player player) {
        int power = getPower(player);

        if (power == 1 && checkCooldown(player, 40)) {
            // Invisibility for 300 ticks, fifteen seconds, while every living entity in a 20 by 10
            // by 20 box gets seven seconds of Blindness and Wither III.
            player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 300, 0));
            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_WITHER_DEATH, 0.5f, 1.5f);
            for (Entity e : player.getNearbyEntities(10, 5, 10)) {
                if (e instanceof LivingEntity target && !target.equals(player)) {
                    target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 140, 0));
                    target.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 140, 2));
                }
            }
            player.sendMessage("§8§l[!] OBLIVION REALM: §7You faded completely into shadows, inflicting blinding decay on nearby targets.");

        } else if (power == 2 && checkCooldown(player, 35)) {
            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_DRAGON_FIREBALL_EXPLODE, 1.5f, 0.5f);
            player.getWorld().spawnParticle(Particle.EXPLOSION_EMITTER, player.getLocation(), 15, 3.0, 1.0, 3.0, 0.1);
            // Counts only entities that pass the living, not-caster test, so the message reports
            // the number actually damaged.
            int targets = 0;
            for (Entity entity : player.getNearbyEntities(10, 5, 10)) {
                if (entity instanceof LivingEntity target && !target.equals(player)) {
                    // Passing the player as the source credits the caster with the damage; the
                    // fire that follows burns for 300 ticks, fifteen seconds.
                    target.damage(22.0, player);
                    target.setFireTicks(300);
                    targets++;
                }
            }
            player.sendMessage("§c§l[!] HELLFIRE RUPTURE: §7Incinerated §e" + targets + "§c targets within 10 blocks!");

        } else if (power == 3 && checkCooldown(player, 40)) {
            player.getWorld().playSound(player.getLocation(), Sound.BLOCK_WATER_AMBIENT, 1.5f, 0.5f);
            player.getWorld().spawnParticle(Particle.SPLASH, player.getLocation(), 200, 8.0, 2.0, 8.0, 0.2);
            for (Entity e : player.getNearbyEntities(12, 6, 12)) {
                if (e instanceof LivingEntity target && !target.equals(player)) {
                    // Slowness amplifier 5 is level VI and Mining Fatigue amplifier 3 is level IV,
                    // both for ten seconds, applied before the damage.
                    target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 200, 5));
                    target.addPotionEffect(new PotionEffect(PotionEffectType.MINING_FATIGUE, 200, 3));
                    target.damage(14.0, player);
                }
            }
            player.sendMessage("§b§l[!] TSUNAMI BURST: §7Crushed all nearby targets under extreme oceanic pressure.");

        } else if (power == 4 && checkCooldown(player, 40)) {
            player.getWorld().playSound(player.getLocation(), Sound.BLOCK_ANVIL_LAND, 1.2f, 0.5f);
            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_SCREAM, 0.8f, 0.5f);
            player.getWorld().spawnParticle(Particle.BLOCK, player.getLocation(), 150, 6.0, 1.0, 6.0, Material.DIRT.createBlockData());
            for (Entity e : player.getNearbyEntities(8, 4, 8)) {
                if (e instanceof LivingEntity target && !target.equals(player)) {
                    // Velocity is set before damage is applied, and the upward 1.8 replaces any
                    // motion the target had.
                    target.setVelocity(new Vector(0, 1.8, 0));
                    target.damage(16.0, player);
                }
            }
            player.sendMessage("§2§l[!] EARTHQUAKE CATACLYSM: §7Shattered the ground, launching enemies into space.");

        } else if (power == 5 && checkCooldown(player, 35)) {
            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_BREEZE_WIND_BURST, 1.5f, 0.8f);
            player.getWorld().spawnParticle(Particle.CLOUD, player.getLocation(), 100, 6.0, 2.0, 6.0, 0.5);

            for (Entity e : player.getNearbyEntities(10, 4, 10)) {
                if (e instanceof LivingEntity target && !target.equals(player)) {
                    // Push the target away from the caster and lift it
                    Vector fling = target.getLocation().toVector().subtract(player.getLocation().toVector()).normalize().multiply(3.5).setY(1.0);
                    target.setVelocity(fling);
                    target.damage(12.0, player);
                }
            }
            player.sendMessage("§e§l[!] TYPHOON HURRICANE: §7Blasted targets away with violent wind storm speeds.");
        }
    }

    /**
     * Returns true and stores a new expiry, or returns false and leaves the old one unchanged.
     */
    private boolean checkCooldown(Player p, int seconds) {
        long current = System.currentTimeMillis();
        if (cooldowns.containsKey(p.getUniqueId()) && current < cooldowns.get(p.getUniqueId())) {
            // Integer division rounds down: an expiry of 16000 checked at 4500 leaves 11500 ms,
            // shown as 11s, and the last second shows as 0s.
            long left = (cooldowns.get(p.getUniqueId()) - current) / 1000;
            p.sendMessage("§cWait " + left + "s!");
            return false;
        }
        // The 1000L literal makes the multiplication long, so the millisecond sum cannot overflow
        // int.
        cooldowns.put(p.getUniqueId(), current + (seconds * 1000L));
        return true;
    }
}
