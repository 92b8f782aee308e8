/*
 * Drives the plugin end to end by typing console lines into a fresh ConsoleServer and comparing
 * the text it prints. Each test gets a new server from start, whose printed lines are appended to
 * out. run clears out before each batch, so a test sees only what its own lines produced. The
 * helpers spawn and player build the scene before the command under test is sent through as or
 * tab. Mob ids come from a static counter shared across tests, so tests refer to a mob by the id
 * that spawn returns.
 */
package com.dradelor.essencesmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ConsoleServer;
import standin.Mob;

// Drives EssenceSMP through the stand-in server's console lines
class EssenceSMPTest {
    private final List<String> out = new ArrayList<>();
    private ConsoleServer server;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        server = new ConsoleServer(out::add);
    }

    /**
     * Clearing first makes the result cover only these lines; a batch that prints nothing gives an
     * empty string, which several tests assert.
     */
    private String run(String... lines) {
        out.clear();
        for (String line : lines) server.run(line);
        return String.join("\n", out);
    }

    /**
     * Relies on spawnEntity appending to the end of entities, so the last element is the new mob;
     * y 64 puts it on the ground of the flat world.
     */
    private Mob spawn(String type, int x, int z) {
        run("spawn " + type + " " + x + " 64 " + z);
        return server.entities.get(server.entities.size() - 1);
    }

    // NAME joins and stands at X 64 0 facing +z with a bloodline and a tier
    private void player(String name, int x, int power, int tier) {
        // Yaw 0 and pitch 0 give direction (0, 0, 1) in Location.getDirection; power 1 is Phantom,
        // 2 Pyromancer and 3 Ocean Avenger, as the class checks below show.
        run("join " + name, "tp " + name + " " + x + " 64 0 0 0", "setabilitypower " + name + " " + power, "setpower " + name + " " + tier);
    }

    @Test
    void pluginGetsTheFourCommands() {
        run("join Steve");
        for (String command : List.of("cast", "essence", "setpower", "setabilitypower")) {
            // Steve is not an op, and every command answers a bare call with a red §c message; the
            // trailing space in the tab line yields one empty argument.
            assertTrue(run("as Steve " + command).startsWith("[Steve] §c"), command);
            assertFalse(run("tab Steve " + command + " ").endsWith("[]"), command);
        }
    }

    @Test
    void firstJoinRollsABloodlineOnce() {
        String joined = run("join Steve"), check = run("as Steve essence check");
        // Takes the name after "Class: §" and its colour character up to the line end, so "Class:
        // §bOcean Avenger" becomes "OCEAN AVENGER".
        String bloodline = check.replaceAll("(?s).*Class: §.([A-Za-z ]+)\n.*", "$1").toUpperCase();
        assertTrue(List.of("PHANTOM", "PYROMANCER", "OCEAN AVENGER", "EARTH SHAKER", "WIND DANCER").contains(bloodline), check);
        assertTrue(joined.matches("(?s).*title: §7Bloodline Awoken: \\| §.§l" + bloodline + " .*You rolled the §.§l" + bloodline + " .*"), joined);
        // join reuses the same Human through computeIfAbsent, so the stored bloodline is found and
        // nothing is rolled or printed again.
        assertEquals("", run("join Steve"));
        assertEquals(check, run("as Steve essence check"));
    }

    @Test
    void essenceCheckShowsClassTierAndSouls() {
        player("Steve", 0, 2, 1);
        assertTrue(run("as Steve essence check").contains("§cPyromancer\n[Steve] §7Essence Unlock Tier: §eTier 1\n[Steve] §7Stored Souls: §c0/5"));
        assertEquals("[Steve] §cUse: /essence check", run("as Steve essence"));
    }

    @Test
    void setpowerSetsTheTier() {
        run("join Steve");
        assertTrue(run("setpower Steve 3").endsWith("[Steve] §aYour essence power has been set to Tier 3"));
        assertTrue(run("as Steve essence check").contains("Tier 3"));
    }

    @Test
    void setabilitypowerMapsNamesAndNumbers() {
        run("join Steve");
        assertEquals("[CONSOLE] §aUpdated Steve's bloodline power to §bOcean Avenger\n[Steve] §aYour ability bloodline power has been set to §bOcean Avenger",
                run("setabilitypower Steve 3"));
        // Names match without case or spaces, and "avenger" picks Ocean Avenger; an unknown word
        // such as "x" falls back to Phantom.
        String[][] cases = {{"Phantom", "§8Phantom"}, {"2", "§cPyromancer"}, {"avenger", "§bOcean"}, {"EarthShaker", "§2Earth"}, {"WindDancer", "§eWind"}, {"x", "§8Phantom"}};
        for (String[] c : cases) assertTrue(run("setabilitypower Steve " + c[0], "as Steve essence check").contains("Class: " + c[1]), c[0]);
    }

    @Test
    void adminCommandsCheckPermissionAndArguments() {
        run("join Steve", "join Alex");
        for (String command : List.of("setpower", "setabilitypower")) {
            // Alex is not an op, so the permission check fails before the arguments are read.
            assertEquals("[Alex] §cNo permission.", run("as Alex " + command + " Steve 3"));
            assertTrue(run(command + " Steve").startsWith("[CONSOLE] §cUsage: /" + command + " <player>"));
            assertEquals("[CONSOLE] §cPlayer not found.", run(command + " Bob 3"));
        }
        assertEquals("[CONSOLE] §cTier must be a number from 1 to 5.", run("setpower Steve three"));
        // op sets Human.op, which is all hasPermission returns.
        assertTrue(run("op Alex", "as Alex setpower Steve 3").startsWith("[Alex] §aUpdated"));
    }

    @Test
    void castRunsTheBloodlineSkill() {
        player("Steve", 0, 1, 1);
        assertTrue(run("as Steve cast 1").endsWith("[Steve] §8§l[!] FLOAT: §7Leaped into the air."));
        assertEquals(1.2, server.getPlayer("Steve").velocity.getY());
    }

    @Test
    void castNeedsTheTierAndWaitsOutTheSharedCooldown() {
        player("Steve", 0, 1, 2);
        // Tier 2 allows skills 1 and 2 only.
        assertEquals("[Steve] §cYou haven't unlocked Tier 3 yet! Use /setpower to upgrade.", run("as Steve cast 3"));
        run("as Steve cast 1");
        // The second skill is refused right after the first; the pattern accepts either 14s or
        // 15s.
        assertTrue(run("as Steve cast 2").matches("\\[Steve] §cWait 1[45]s!"));
    }

    @Test
    void pyromancerKillCapturesSoulsUpToFive() {
        player("Steve", 0, 2, 1);
        player("Alex", 100, 1, 1);
        // Alex is a Phantom, so a kill by him captures no soul and prints nothing.
        assertEquals("", run("kill Alex " + spawn("ZOMBIE", 100, 5).id));
        for (int i = 1; i <= 5; i++) assertTrue(run("kill Steve " + spawn("COW", 0, 5).id).endsWith("(PASSIVE): §7COW (" + i + "/5)"));
        // The sixth kill is silent because all five slots are taken.
        assertEquals("", run("kill Steve " + spawn("COW", 0, 5).id));
        assertEquals("[Steve] §cSoul slots full (5/5)!", run("as Steve cast 1"));
    }

    @Test
    void pyromancerSnipesAndRaisesSouls() {
        player("Steve", 0, 2, 2);
        // The eye is at 64 + 1.62 = 65.62, inside each box's 64 to 65.8, so the ray meets the
        // stand at z 3 first and the zombie at z 10 next.
        Mob stand = spawn("ARMOR_STAND", 0, 3), zombie = spawn("ZOMBIE", 0, 10);
        spawn("ZOMBIE", 0, 20);
        assertTrue(run("as Steve cast 1").endsWith("[Steve] §c§l[+] SNIPED SOUL: §7Captured ZOMBIE (1/5)"));
        // The nearer armor stand is passed over and only the zombie at z 10 is taken.
        assertTrue(!server.entities.contains(zombie) && server.entities.contains(stand));

        player("Alex", 100, 2, 2);
        spawn("ARMOR_STAND", 100, 3);
        // A box at x 101 spans 100.7 to 101.3, so the ray along x 100 misses it.
        spawn("ZOMBIE", 101, 10);
        assertEquals("[Alex] §7No targets found within 60 blocks.", run("as Alex cast 1"));

        player("Pat", 200, 2, 2);
        assertEquals("[Pat] §cNo souls stored!", run("as Pat cast 2"));
        player("Ann", 300, 2, 2);
        // Ann captures souls by killing the player Pat and a skeleton; casting 2 spends them.
        run("kill Ann " + server.getPlayer("Pat").id, "kill Ann " + spawn("SKELETON", 300, 2).id);
        // A raised mob prints as a spawned line; the skeleton appears at Ann's feet, 300 64 0.
        assertTrue(run("as Ann cast 2").matches("(?s).*SKELETON SKELETON at 300.00 64.00 0.00 .*RISE: §7Unleashed your army!"));
        assertTrue(run("as Ann essence check").contains("Souls: §c0/5"));
    }

    @Test
    void phantomBlinksIntoAirButNotIntoTheGround() {
        player("Steve", 0, 1, 2);
        player("Alex", 100, 1, 2);
        // Alex's pitch 90 gives direction (0, -1, 0), into the dirt below y 64.
        run("as Steve cast 2", "tp Alex 100 64 0 0 90", "as Alex cast 2");
        assertEquals("0.00 64.00 4.00", server.getPlayer("Steve").getLocation().toString());
        assertEquals("100.00 64.00 0.00", server.getPlayer("Alex").getLocation().toString());
    }

    @Test
    void tierThreeSkillsReachTheirRangeOnly() {
        // Skill reach for bloodlines 1 to 5, in that order.
        int[] ranges = {10, 10, 12, 8, 10};
        for (int power = 1; power <= 5; power++) {
            int x = power * 100, range = ranges[power - 1];
            player("P" + power, x, power, 3);
            // Near lies one block inside the reach along x, far one block beyond it along z; for
            // power 3 that is x 311 and z 13.
            Mob near = spawn("ZOMBIE", x + range - 1, 0), far = spawn("ZOMBIE", x, range + 1);
            run("as P" + power + " cast 3");
            // A hit shows as removal, lost health or an added effect.
            assertTrue(!server.entities.contains(near) || near.health < 20 || !near.effects.isEmpty(), "near " + power);
            assertTrue(far.health == 20 && far.effects.isEmpty() && far.velocity.getY() == 0, "far " + power);
        }
    }

    @Test
    void tabCompletionOffersPlayersTiersAndBloodlines() {
        run("join Steve", "join Alex");
        // Players come in join order because the server keeps them in a LinkedHashMap.
        assertEquals("[Steve] tab: [Steve, Alex]", run("tab Steve setabilitypower "));
        assertEquals("[Steve] tab: [Phantom, Pyromancer]", run("tab Steve setabilitypower Steve P"));
        assertEquals("[Steve] tab: [1, 2, 3]", run("tab Steve cast "));
        assertEquals("[Steve] tab: [1, 2, 3, 4, 5]", run("tab Steve setpower Alex "));
        // "C" still gives check, so prefixes match without case.
        assertEquals("[Steve] tab: [check]", run("tab Steve essence C"));
    }
}
