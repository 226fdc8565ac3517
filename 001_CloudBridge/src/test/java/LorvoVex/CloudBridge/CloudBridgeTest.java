/*
 * Drives a TestProxy running the plugin through text commands and checks both the output of
 * proxy.run and the JSON files the plugin keeps in the cloud folder. The whitelist and permission
 * files are saved once before all tests, deleted before each test so every proxy starts from the
 * defaults it writes, and put back after the last test. A run line starting with a player name
 * acts as that player, one starting with a slash runs at the console, and lines such as join, quit
 * and move act on players.
 */
package LorvoVex.CloudBridge;

import dev.waterdog.waterdogpe.TestProxy;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static dev.waterdog.waterdogpe.TestProxy.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Runs with the cloud's folder /root/RyzerCloud; its two files are put back afterwards. */
class CloudBridgeTest {

    private static final Path WHITELIST = Path.of("/root/RyzerCloud/whitelist.json");
    private static final Path PERMISSIONS = Path.of("/root/RyzerCloud/wd_permissions.json");
    /**
     * Holds only files that existed at start; a file with no entry stays deleted after restore.
     */
    private static final Map<Path, String> saved = new HashMap<>();
    private TestProxy proxy;

    @BeforeAll
    static void save() throws Exception {
        for (Path file : new Path[]{WHITELIST, PERMISSIONS}) {
            if (Files.exists(file)) saved.put(file, Files.readString(file));
        }
    }

    @AfterAll
    static void restore() throws Exception {
        for (Path file : new Path[]{WHITELIST, PERMISSIONS}) {
            // Deleting first clears what the tests wrote even when there is nothing to put back.
            Files.deleteIfExists(file);
            if (saved.containsKey(file)) Files.writeString(file, saved.get(file));
        }
    }

    @BeforeEach
    void start() throws Exception {
        Files.deleteIfExists(WHITELIST);
        Files.deleteIfExists(PERMISSIONS);
        // Built after the deletes, so the plugin finds no files and writes its defaults, which
        // startWritesAndReadsTheDefaults compares exactly.
        proxy = new TestProxy();
    }

    @AfterEach
    void stop() {
        proxy.close();
    }

    @Test
    void startWritesAndReadsTheDefaults() throws Exception {
        // Compared as a whole string, so both key order and the lack of whitespace in the written
        // JSON count.
        assertEquals("{\"allowedPlayers\":[\"ExampleAdmin\",\"ExampleModerator\"],\"maintenance\":false}", Files.readString(WHITELIST));
        assertTrue(Files.readString(PERMISSIONS).contains("\"ExampleBuilder\":[\"wd.command.info\",\"wd.hub\"]"));
        assertHas(proxy.run("/maintenance list"), "§8-> §bExampleAdmin\n§8-> §bExampleModerator");
        assertHas(proxy.run("/pp info ExampleBuilder"), "§f§lNova§cNet §rwd.command.info, wd.hub");
    }

    @Test
    void loginPushesPermissionsAndNotifiesTheCloud() throws Exception {
        // Alice gets cloud.notify before joining; Bob, with no profile, later gets neither the
        // notify packet nor the /list permission.
        proxy.run("/pp create Alice", "/pp addperm Alice cloud.notify", "/pp addperm Alice cloud.command.list");
        assertHas(proxy.run("join Alice"), "[RyzerCloud] Paket erhalten: {\"packetName\":\"AddPlayerToCloudNotifyPacket\",\"data\":{\"playerName\":\"Alice\"}}",
                "[CloudBridge] [CLOUD-NOTIFY] Alice added");
        assertHas(proxy.run("Alice /list"), "[Alice] §f§lNova§cNet §r§7Derzeit befinden sich §e1 Spieler");
        assertFalse(proxy.run("join Bob").contains("CloudNotify"));
        assertHas(proxy.run("Bob /list"), "[Bob] §cYou don't have permission");

        proxy.run("Alice hallo", "move Alice BW2x1-1");
        // The quit packet carries the server Alice was last moved to, BW2x1-1.
        assertHas(proxy.run("quit Alice"), "{\"packetName\":\"PlayerQuitNetworkPacket\",\"data\":{\"playerName\":\"Alice\",\"serverName\":\"BW2x1-1\"}}");
        assertHas(proxy.run("Bob /chatlog Alice Spam"), "§cDer Spieler ist offline.");
    }

    @Test
    void maintenance() throws Exception {
        proxy.run("join Alice", "join Bob");
        assertHas(proxy.run("Bob /maintenance"), "[Bob] §cYou don't have permission");
        // Turning maintenance on disconnects the online players, here both Alice and Bob.
        assertHas(proxy.run("/maintenance"), "§r§aMaintenance enabled", "[Alice] getrennt: §f§lNova§cNet §r§cThe server go in maintenance!", "[Bob] getrennt");
        // While maintenance is on, a player who is not on the whitelist is refused at join, and a
        // quit packet without serverName is sent.
        assertHas(proxy.run("join Alice"), "[Alice] getrennt: §f§lRyZer§cBE §r§cThe server are in maintenance!",
                "{\"packetName\":\"PlayerQuitNetworkPacket\",\"data\":{\"playerName\":\"Alice\"}}");
        assertHas(proxy.run("/maintenance"), "§r§cMaintenance disabled");

        // The file is edited on disk and then reloaded, so the list and the flag come from the
        // file, not from memory.
        Files.writeString(WHITELIST, "{\"allowedPlayers\":[\"Alice\"],\"maintenance\":true}");
        assertHas(proxy.run("/maintenance reload"), "Maintenance stuff reloaded");
        assertHas(proxy.run("/maintenance list"), "§8-> §bAlice");
        assertFalse(proxy.run("join Alice").contains("getrennt"));
        assertHas(proxy.run("join Bob"), "[Bob] getrennt");
        proxy.run("/pp create Bob", "/pp addperm Bob whitelist.admin");
        // whitelist.admin lets Bob past the check even though he is not on the file's list; the 2
        // players counted next are Alice and Bob.
        assertHas(proxy.run("join Bob"), "whitelist check skipped");
        assertHas(proxy.run("/list"), "§e2 Spieler");
    }

    @Test
    void permissionProfiles() throws Exception {
        assertHas(proxy.run("/pp create Alice"), "§aDer User §bAlice§a wurde erstellt.");
        assertHas(proxy.run("/pp create Alice"), "besitzt bereits ein PermissionProfile");
        assertHas(proxy.run("/pp addperm Alice cloud.permission.pp"), "die Permission §bcloud.permission.pp§a hinzugefügt.");
        assertHas(proxy.run("/pp addperm Alice cloud.permission.pp"), "Der Spieler hat diese Permission bereits!");
        assertHas(proxy.run("/pp addperm Carol x"), "Dieser Spieler besitzt kein PermissionProfile");
        // A new profile starts with wd.command.info and wd.hub, and added permissions follow in
        // the order they were given.
        assertTrue(Files.readString(PERMISSIONS).contains("\"Alice\":[\"wd.command.info\",\"wd.hub\",\"cloud.permission.pp\"]"));

        proxy.run("join Alice");
        assertHas(proxy.run("Alice /pp info"), "[Alice] §f§lNova§cNet §rwd.command.info, wd.hub, cloud.permission.pp");
        assertHas(proxy.run("Alice /pp removeperm Alice wd.hub"), "die Permission §awd.hub§c entfernt.");
        assertHas(proxy.run("Alice /pp removeperm Alice wd.hub"), "Der Spieler hat diese Permission NICHT!");
        assertTrue(Files.readString(PERMISSIONS).contains("\"Alice\":[\"wd.command.info\",\"cloud.permission.pp\"]"));

        // Renames the ExampleBuilder profile in the file, so /pp reload must read it back as Bob.
        Files.writeString(PERMISSIONS, Files.readString(PERMISSIONS).replace("\"ExampleBuilder\"", "\"Bob\""));
        assertHas(proxy.run("/pp reload"), "Alle PermissionProfiles wurden aktualisiert");
        assertHas(proxy.run("/pp info Bob"), "Permissions von Bob");
        // The trailing newline checks that Carol's new profile holds the two defaults and nothing
        // more.
        assertHas(proxy.run("/pp create Carol", "/pp info Carol"), "§f§lNova§cNet §rwd.command.info, wd.hub\n");
        assertHas(proxy.run("/pp remove Bob"), "§cDer User §aBob§c wurde gelöscht.");
        assertHas(proxy.run("/pp info Bob"), "Der Spieler hat kein PermissionProfile");
        assertFalse(Files.readString(PERMISSIONS).contains("\"Bob\""));
    }

    @Test
    void chatLog() throws Exception {
        proxy.run("join Alice", "join Bob");
        assertHas(proxy.run("Bob /chatlog Alice Spam"), "Der Spieler hat noch keine Nachricht versandt.");
        proxy.run("Alice hallo", "Alice kauft bei mir");
        // /cl reaches the same command as /chatlog; the reply first says the log is being made,
        // then gives the ID.
        String out = proxy.run("Bob /cl Alice Werbung");
        assertHas(out, "[Bob] §f§lNova§cNet §r§aDer ChatLog wird erstellt...");
        Matcher id = Pattern.compile("ID: §e([A-Z0-9]{8})").matcher(out);
        assertTrue(id.find(), out);
        Path file = Path.of("/root/RyzerCloud/chatlogs", id.group(1) + ".json");
        assertEquals("{\"id\":\"" + id.group(1) + "\",\"player\":\"Alice\",\"reporter\":\"Bob\",\"reason\":\"Werbung\",\"messages\":[\"hallo\",\"kauft bei mir\"]}",
                Files.readString(file));
        Files.delete(file);
        // The report just made puts Bob on a five-minute cooldown, so this second report is
        // refused.
        assertHas(proxy.run("Bob /chatlog Alice Spam"), "Dieser Command ist nur alle §65 Minuten §anutzbar§c!");
        assertHas(proxy.run("Bob /chatlog Carol Spam"), "Der Spieler ist offline.");
    }

    @Test
    void hubAndJumpTo() throws Exception {
        proxy.run("join Alice", "join Bob", "join Carol");
        assertHas(proxy.run("Alice /hub"), "You are already connected with a lobby!");
        assertHas(proxy.run("Alice /jumpto Bob"), "Du hast keine Rechte für diesen Befehl.");
        // Bob quits and joins again after the grant, so cloud.jumpto is in place when he logs in.
        proxy.run("move Alice BW2x1-1", "move Carol Lobby-2", "/pp create Bob", "/pp addperm Bob cloud.jumpto", "quit Bob", "join Bob");
        assertHas(proxy.run("Bob /jumpto Alice"), "[Bob] -> BW2x1-1", "Verbinde auf den Server BW2x1-1...");
        assertHas(proxy.run("Bob /jumpto Dave"), "Der Spieler ist offline.");
        // From BW2x1-1, /hub sends Bob to Lobby-1 even though Carol sits on Lobby-2.
        assertHas(proxy.run("Bob /hub"), "[Bob] -> Lobby-1", "You connecting with §bLobby-1");
    }

    @Test
    void listAndPing() throws Exception {
        // The number after join is taken as the player's ping in milliseconds, which /ping reports
        // below.
        proxy.run("join Alice 20", "join Bob 70", "move Bob BW2x1-1");
        assertHas(proxy.run("/list"), "§e2 Spieler §7auf dem Netzwerk:\n§e");
        assertHas(proxy.run("Alice /ping"), "[Alice] §f§lNova§cNet §r§7Your server connection is §aREALLY GOOD§8(§e20ms§8)");
        // 20ms is rated REALLY GOOD and 70ms is rated OKAY.
        assertHas(proxy.run("Bob /ping"), "Your server connection is §6OKAY §8(§e70ms§8)");
        // Bob, moved to BW2x1-1 above, is the one player counted on that server.
        assertHas(proxy.run("/ping BW2x1-1"), "ServerInfo(name=BW2x1-1, players=1)");
    }

    @Test
    void slotsAndServerListPing() throws Exception {
        // Alice has no profile, so /slots is refused for her, while the console may set it.
        assertHas(proxy.run("join Alice", "Alice /slots 5"), "[Alice] §cYou don't have permission");
        assertHas(proxy.run("/slots 42"), "Die maximalen Slots wurden auf §642 Spieler §abegrenzt.");
        assertHas(proxy.run("/slots"), "§7Slots: §642");
        String ping = proxy.run("ping");
        // The MOTD is picked from CloudBridge.motds, so the test accepts any of its lines together
        // with the 42 slots set above.
        assertTrue(CloudBridge.motds.stream().anyMatch(motd -> ping.contains("MOTD: §f§lRyZer§cBE §r" + motd + " | max players: 42")), ping);
    }
}
