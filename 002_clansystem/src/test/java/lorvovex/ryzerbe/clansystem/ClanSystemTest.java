/*
 * Checks the clan commands end to end. Each test starts a TestProxy on an emptied ClanSystem
 * database and emptied rank and coin tables, drives players through proxy.run, and compares the
 * replies with rows read back through the sql helper. restart closes the proxy and starts a new
 * one, so any state seen after it had to come from the database. Timed steps such as renaming and
 * clan-war matching are moved forward with proxy.ticks.
 */
package lorvovex.ryzerbe.clansystem;

import dev.waterdog.waterdogpe.TestProxy;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import static dev.waterdog.waterdogpe.TestProxy.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Needs the MariaDB server with the RyzerCore stand-in (stubs/RyzerCore.sql); empties ClanSystem and RyzerCore. */
class ClanSystemTest {

    private TestProxy proxy;

    @BeforeEach
    void start() throws Exception {
        // Dropped before the proxy starts, so the plugin builds the schema anew and reports 0
        // clans loaded.
        sql("DROP DATABASE IF EXISTS ClanSystem");
        sql("DELETE FROM RyzerCore.PlayerPerms");
        sql("DELETE FROM RyzerCore.Coins");
        proxy = new TestProxy();
    }

    @AfterEach
    void stop() {
        proxy.close();
    }

    /**
     * Used to prove persistence: clan state seen after this call must have been reloaded from the
     * database.
     */
    private void restart() throws Exception {
        proxy.close();
        proxy = new TestProxy();
    }

    /**
     * Connects as root with an empty password and no default database, so every query must name
     * database.table; each result row becomes one string with its columns joined by '|'.
     */
    private static List<String> sql(String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/", "root", "");
             Statement statement = connection.createStatement()) {
            // execute is true only for statements that return a result set, so DROP, DELETE,
            // INSERT and UPDATE give an empty list.
            if (statement.execute(sql)) {
                ResultSet result = statement.getResultSet();
                while (result.next()) {
                    StringBuilder row = new StringBuilder(result.getString(1));
                    for (int i = 2; i <= result.getMetaData().getColumnCount(); i++) row.append('|').append(result.getString(i));
                    rows.add(row.toString());
                }
            }
        }
        return rows;
    }

    /** The owner joins and creates the clan; the members join and accept its invite. */
    private void clan(String owner, String name, String tag, String... members) throws Exception {
        proxy.run("join " + owner, owner + " /clan create " + name + " " + tag);
        for (String member : members) proxy.run("join " + member, owner + " /clan invite " + member, member + " /clan accept " + name);
    }

    @Test
    void startAndLogin() throws Exception {
        // A run with no commands returns what the plugin printed at start.
        assertHas(proxy.run(), "[ClanSystem] §aEs wurden 0 Clans geladen");
        clan("Alice", "Wolves", "WLF", "Bob");
        proxy.run("Alice /clan role Bob Moderator", "join Carol");
        // The role column reads 2 for the owner, 1 for a Moderator and 0 for a player in no clan;
        // Carol gets a row just by joining.
        assertEquals(List.of("Alice|Wolves|2", "Bob|Wolves|1", "Carol|null|0"), sql("SELECT playername, clan, role FROM ClanSystem.ClanPlayers ORDER BY playername"));

        restart();
        // The clan created before the restart is loaded back from the Clans table.
        assertHas(proxy.run(), "[ClanSystem] §aEs wurden 1 Clans geladen");
        assertHas(proxy.run("join Alice"), "[Alice] §cClans §8| §e§bAlice§a ist nun online");
        // Online notices go to clan mates who are already online, so Alice sees Bob's.
        assertHas(proxy.run("join Bob"), "[Alice] §cClans §8| §e§bBob§a ist nun online");
        // Bob still holds Moderator after the restart, which lets him invite.
        assertHas(proxy.run("join Carol", "Bob /clan invite Carol"), "[Bob] §cClans §8| §e§aDeine Einladung wurde an §bCarol §aversand.");
        assertHas(proxy.run("quit Bob"), "[Alice] §cClans §8| §e§eBob§c ist nun offline");
        // Rejoining after the restart adds no duplicate rows.
        assertEquals(3, sql("SELECT * FROM ClanSystem.ClanPlayers").size());
    }

    @Test
    void create() throws Exception {
        proxy.run("join Alice", "join Bob");
        // LONGTAG has seven characters, over the limit of five.
        assertHas(proxy.run("Bob /clan create Wolves LONGTAG"), "§cDein ClanTag darf NICHT länger als 5 Zeichen sein!");
        assertHas(proxy.run("Alice /clan create Wolves WLF"), "[Alice] §cClans §8| §e§aDein Clan wurde erstellt.", "Du bist dem Clan §bWolves§7[§eWLF§7] §ebeigetreten.");
        assertHas(proxy.run("Alice /clan create Bears BRS"), "§cDu bist bereits in einem Clan!");
        // The name alone decides, since Bob's tag W differs from WLF.
        assertHas(proxy.run("Bob /clan create Wolves W"), "§cDieser Clan existiert bereits!");
        // A new clan gets color &e and 1000 elo, and the owner is kept in the owner column, not in
        // members.
        assertEquals(List.of("Alice|Wolves|WLF|&e|1000"), sql("SELECT owner, clanname, clantag, color, elo FROM ClanSystem.Clans"));
        sql("DROP TABLE ClanSystem.Clans");
        // Without the Clans table the create query fails, and the player sees the database-error
        // reply.
        assertHas(proxy.run("Bob /clan create Bears BRS"), "[Bob] §cClans §8| §e§cEs konnte keine Verbindung zur Datenbank hergestellt werden!");
    }

    @Test
    void inviteRequestsAcceptDeny() throws Exception {
        clan("Alice", "Wolves", "WLF");
        proxy.run("join Bob", "join Carol");
        assertHas(proxy.run("Bob /clan invite Carol"), "[Bob] §cClans §8| §e§cDu bist in keinem Clan.");
        assertHas(proxy.run("Alice /clan invite Bob"), "[Bob] §cClans §8| §e§aDu wurdest in den Clan §bWolves§7[§eWLF§7] §aeingeladen.");
        // A second invite while the first is still pending is refused.
        assertHas(proxy.run("Alice /clan invite Bob"), "§cDu hast den Spieler bereits eingeladen.");
        assertHas(proxy.run("Bob /clan requests"), "Du hast Anfragen von folgenden Clans bekommen:\n§8-> §bWolves");
        assertHas(proxy.run("Bob /clan deny Wolves"), "Du hast die Einladung abgelehnt.");
        assertHas(proxy.run("Bob /clan requests"), "§cDu hast keine Einladungen von Clans bekommen.");
        assertHas(proxy.run("Bob /clan accept Wolves"), "§cDer Clan §6Wolves§c hat dir keine Einladung gesendet.");
        assertHas(proxy.run("Alice /clan invite Bob", "Bob /clan accept Wolves"), "[Alice] §cClans §8| §e§eBob§a hat den Clan betreten.");
        // members holds each member name after a colon and leaves the owner out.
        assertEquals(List.of(":Bob"), sql("SELECT members FROM ClanSystem.Clans"));
        // Bob joined as a Member, and Members may not invite.
        assertHas(proxy.run("Bob /clan invite Carol"), "§cDu hast keine Rechte andere Spieler in den Clan zu inviten.");
        assertHas(proxy.run("Alice /clan invite Dave"), "§cDer Spieler ist offline.");
    }

    @Test
    void rolesAndLeaderHandOver() throws Exception {
        clan("Alice", "Wolves", "WLF", "Bob");
        assertHas(proxy.run("Bob /clan role Alice Member"), "§cDu bist nicht berechtigt, die Rolle anderer Clanmitglieder zu ändern!");
        assertHas(proxy.run("Alice /clan role Carol Member"), "§cDer Spieler §6Carol§c ist nicht in deinem Clan.");
        // Only Member, Moderator and Leader are accepted.
        assertHas(proxy.run("Alice /clan role Bob King"), "§cEs existieren folgende Rollen: §6Member§c, §6Moderator§c, §6Leader");
        assertHas(proxy.run("Alice /clan role Bob Moderator"), "§aDie Rolle des Spielers wurde zu §bModerator§a aktualisiert.");
        // Making Bob Leader hands him the clan and drops Alice to Moderator in the same step.
        assertHas(proxy.run("Alice /clan role Bob Leader"), "§aDer neue Clanleader ist nun §bBob§a.", "§aDeine Rolle wurde zu §bModerator§a aktualisiert.");
        // owner and members swap names: Bob becomes owner and Alice moves into members.
        assertEquals(List.of("Bob|:Alice"), sql("SELECT owner, members FROM ClanSystem.Clans"));

        restart();
        proxy.run("join Alice", "join Bob");
        assertHas(proxy.run("Bob /clan info"), "§eLeader: §bBob\n", "§8-> §bAlice§7 [§6Moderator§7]");
        // After the restart Alice is only a Moderator, so she can no longer change Bob's role.
        assertHas(proxy.run("Alice /clan role Bob Member"), "nicht berechtigt");
    }

    @Test
    void kickLeaveDelete() throws Exception {
        clan("Alice", "Wolves", "WLF", "Bob", "Carol");
        // Bob is a Member and cannot kick.
        assertHas(proxy.run("Bob /clan kick Carol"), "§cDu hast keine Rechte andere Spieler aus dem Clan zu kicken.");
        assertHas(proxy.run("Alice /clan kick Dave"), "§cDer Spieler ist nicht in deinem Clan.");
        // The kicked player and the remaining members each get their own notice.
        assertHas(proxy.run("Alice /clan kick Bob"), "[Bob] §cClans §8| §e§cDu wurdest aus dem Clan §eWolves§c gekickt.", "[Carol] §cClans §8| §e§eBob§c musste den Clan verlassen.");
        assertHas(proxy.run("Bob /clan info"), "§cDu bist in keinem Clan.");
        // The owner is refused when trying to leave their own clan.
        assertHas(proxy.run("Alice /clan leave"), "§cDu kannst deinen EIGENEN Clan NICHT verlassen!");
        assertHas(proxy.run("Carol /clan leave"), "[Alice] §cClans §8| §e§eCarol§c hat den Clan verlassen.", "[Carol] §cClans §8| §e§cDu hast den Clan verlassen.");
        // With Bob kicked and Carol gone, members is an empty string.
        assertEquals(List.of(""), sql("SELECT members FROM ClanSystem.Clans"));
        proxy.run("Alice /clan invite Bob", "Bob /clan accept Wolves");
        assertHas(proxy.run("Bob /clan delete"), "§cDu bist nicht der Inhaber von diesem Clan.");
        // Deleting the clan notifies the members and the owner with different texts.
        assertHas(proxy.run("Alice /clan delete"), "[Bob] §cClans §8| §e§cDer Clan §eWolves§c wurde aufgelöst.", "[Alice] §cClans §8| §e§cDein Clan wurde gelöscht.");
        assertEquals(List.of(), sql("SELECT * FROM ClanSystem.Clans"));
        // All three players keep their ClanPlayers row, with the clan column now reading null.
        assertEquals(List.of("null", "null", "null"), sql("SELECT clan FROM ClanSystem.ClanPlayers"));
        // The deleted clan's name is free again.
        assertHas(proxy.run("Bob /clan create Wolves WLF"), "Dein Clan wurde erstellt.");
    }

    @Test
    void info() throws Exception {
        clan("Alice", "Wolves", "WLF", "Bob");
        proxy.run("quit Bob", "join Carol");
        // Offline members are listed with an OFFLINE marker instead of being left out.
        assertHas(proxy.run("Alice /clan info"), "§eName des Clans: §bWolves\n§eClantag: §eWLF\n§eLeader: §bAlice\n§eElo: §b1000\n§eMitglieder:\n§8-> §bBob§7 [§cOFFLINE§7]");
        assertHas(proxy.run("Carol /clan info"), "§cDu bist in keinem Clan.");
        // Given a clan name, any player can look up that clan, whether a member or not.
        assertHas(proxy.run("Carol /clan info Wolves"), "[Carol] §cClans §8| §e§eInformationen zu deinem Clan:\n§eName des Clans: §bWolves");
        assertHas(proxy.run("Carol /clan info Bears"), "§cDer Clan existiert nicht!");
    }

    @Test
    void color() throws Exception {
        // Alice and Bob get the rank Player and Carol gets VIP; only Carol, the VIP owner, may
        // recolor at first.
        sql("INSERT INTO RyzerCore.PlayerPerms VALUES ('Alice', 'Player'), ('Bob', 'Player'), ('Carol', 'VIP')");
        clan("Alice", "Wolves", "WLF", "Bob");
        clan("Carol", "Bears", "BRS");
        assertHas(proxy.run("Bob /clan color &a"), "§cDu bist nicht der Inhaber von diesem Clan.");
        // An unknown color code is answered with the list of accepted codes.
        assertHas(proxy.run("Alice /clan color &x"), "§6&1, &2, &3, &4, &5, &6, &7, &8, &9, &b, &e, &d, &a");
        assertHas(proxy.run("Alice /clan color &a"), "§cDu benötigst einen §eRang§c, um deine §eClantag farbig §cgestalten zu können.");
        assertHas(proxy.run("Carol /clan color &b"), "[Carol] §cClans §8| §e§aDie Farbe deines Clantags wurde geändert.");
        // Granting clan.color directly lets Alice recolor despite her Player rank.
        proxy.proxy.getPlayer("Alice").addPermission("clan.color");
        assertHas(proxy.run("Alice /clan color &a"), "Die Farbe deines Clantags wurde geändert.");
        // The tag is shown in the new color, with &a turned into §a.
        assertHas(proxy.run("Bob /clan info"), "§eClantag: §aWLF");
        assertEquals(List.of("Wolves|&a", "Bears|&b"), sql("SELECT clanname, color FROM ClanSystem.Clans"));
    }

    @Test
    void rename() throws Exception {
        // Alice starts with 24000 coins, and the reply below says 1000 are missing, so a rename
        // costs 25000; after topping up to 30000, 5000 remain.
        sql("INSERT INTO RyzerCore.Coins VALUES ('Alice', 24000)");
        clan("Alice", "Wolves", "WLF", "Bob");
        clan("Carol", "Bears", "BRS");
        assertHas(proxy.run("Bob /clan rename Foxes FOX"), "[Bob] §cClans §8| §e§cDu bist nicht der Inhaber von diesem Clan.");
        assertHas(proxy.run("Alice /clan rename Bears BR"), "§cDieser Clan existiert bereits!");
        // The coin check answers only after 60 ticks.
        assertHas(proxy.run("Alice /clan rename Foxes FOX"), "§eBitte warte einen Moment...");
        // Nothing arrives by tick 59; the reply comes with the 60th.
        assertFalse(proxy.ticks(59).contains("Coins"));
        assertHas(proxy.ticks(1), "§cEs fehlen dir noch §e1000 Coins§c, um deinen Clan umbennen zu können.");

        sql("UPDATE RyzerCore.Coins SET coins=30000");
        proxy.run("Alice /clan rename Foxes FOX");
        // On success the clan members are told, and a Clandata reload is sent.
        assertHas(proxy.ticks(60), "[Bob] §cClans §8| §e§aDer Clan wurde zu §bFoxes§a umbenannt.", "[Alice] Clandata reload");
        assertEquals(List.of("5000"), sql("SELECT coins FROM RyzerCore.Coins"));
        assertEquals(List.of("Foxes|FOX", "Bears|BRS"), sql("SELECT clanname, clantag FROM ClanSystem.Clans"));
        // Both Wolves members in ClanPlayers move to Foxes, while the Bears row stays.
        assertEquals(List.of("Foxes", "Foxes", "Bears"), sql("SELECT clan FROM ClanSystem.ClanPlayers"));
        assertHas(proxy.run("Carol /clan info Foxes"), "§eClantag: §eFOX");
        // The old clan name no longer resolves.
        assertHas(proxy.run("Carol /clan info Wolves"), "§cDer Clan existiert nicht!");
    }

    @Test
    void clanParty() throws Exception {
        clan("Alice", "Wolves", "WLF", "Bob", "Carol");
        assertHas(proxy.run("Bob /clan party"), "§cDu bist nicht der Inhaber von diesem Clan.");
        // /clan party sends a party invite to each member of the clan.
        assertHas(proxy.run("Alice /clan party"), "[Bob] §dParty §7| §eDu wurdest in die Party von dem Spieler §bAlice§e in seine Party eingeladen.",
                "[Carol] §dParty §7| §eDu wurdest in die Party", "Es wurde an allen Clanmitglieder eine Partyanfrage versendet.");
        assertHas(proxy.run("Bob /party accept Alice"), "[Alice] §dParty §7| §e§bBob§a hat die Party betreten.");
    }

    @Test
    void clanWarQueueMatchesTwoClans() throws Exception {
        clan("A1", "Wolves", "WLF", "A2", "A3", "A4");
        clan("B1", "Bears", "BRS", "B2", "B3", "B4");
        // The clan-war queue needs a party of four players.
        assertHas(proxy.run("A1 /clan cw elo"), "§cDu benötigst eine Party mit 4 Spielern, um in die Queue zu joinen!");
        for (String clan : new String[]{"A", "B"}) {
            proxy.run(clan + "1 /clan party");
            for (int i = 2; i <= 4; i++) proxy.run(clan + i + " /party accept " + clan + "1");
        }
        // A2 is a Member and may not queue the party.
        assertHas(proxy.run("A2 /clan cw elo"), "§cDu hast keine Rechte, Deine Truppe in den Kampf zu schicken!");
        assertHas(proxy.run("A1 /clan cw war"), "§cDieser Typ ist unbekannt.");
        assertHas(proxy.run("A1 /clan cw fun"), "[A2] §dParty §7| §eDie CWBW-Queue wurde betreten.");
        // Running the same command a second time leaves the queue.
        assertHas(proxy.run("A1 /clan cw fun"), "[A1] §cClans §8| §e§cDu hast die CWBW-Queue verlassen.");
        proxy.run("A1 /clan cw fun", "B1 /clan cw fun");
        // Matching takes 40 ticks: there is no match after 39, and all eight players are told at
        // the 40th.
        assertFalse(proxy.ticks(39).contains("Match found"));
        String match = proxy.ticks(1);
        for (String player : new String[]{"A1", "A2", "A3", "A4", "B1", "B2", "B3", "B4"}) {
            assertHas(match, "[" + player + "] Titel: §aMatch found! | §7Are you ready?", "[" + player + "] §cClans §8| §e§eEin Gegner wurde gefunden!");
        }
        proxy.run("A1 /clan cw elo", "B1 /clan cw elo");
        proxy.ticks(40);
        // The Queue table then holds two rows, fun first and elo second, each with all eight names
        // colon-joined in clan1 and with clan2 empty.
        List<String> queue = sql("SELECT clan1, clan2, type FROM ClanSystem.Queue");
        assertEquals(2, queue.size(), queue.toString());
        for (String row : queue) {
            assertEquals(8, List.of(row.split("\\|")[0].split(":")).stream().filter(name -> name.matches("[AB][1-4]")).distinct().count(), row);
        }
        assertTrue(queue.get(0).endsWith("||fun") && queue.get(1).endsWith("||elo"), queue.toString());

        proxy.run("A1 /clan cw elo");
        // A member going offline removes the waiting clan from the queue, which /fix debug then
        // confirms.
        assertHas(proxy.run("quit A3"), "[A1] §cClans §8| §e§cDa ein §eTeilnehmer offline §cgegangen ist, wurde Dein Clan aus der §eCWBW-Queue entfernt§c.");
        assertFalse(proxy.run("/fix debug").contains("Wolves"));
    }

    @Test
    void clanChat() throws Exception {
        clan("Alice", "Wolves", "WLF", "Bob");
        proxy.run("join Carol");
        // Clan chat goes to every member, the sender included.
        assertHas(proxy.run("Bob /cc hallo ihr"), "[Alice] §cClans §8| §e§bBob §8» §ehallo ihr", "[Bob] §cClans §8| §e§bBob §8» §ehallo ihr");
        // Without any text, /cc answers with its usage.
        assertHas(proxy.run("Alice /cc"), "§e/cc <Message>");
        assertHas(proxy.run("Carol /cc hallo"), "§cDu bist in keinem Clan.");
    }

    @Test
    void fix() throws Exception {
        clan("Alice", "Wolves", "WLF");
        assertHas(proxy.run("Alice /fix queue"), "[Alice] §cYou don't have permission");
        proxy.proxy.getPlayer("Alice").addPermission("clan.fix");
        // The clan.fix permission unlocks /fix; fix clan lets the named clan enter the queue
        // again.
        assertHas(proxy.run("Alice /fix clan Wolves"), "[Alice] §eDer Clan kann die Queue nun wieder betreten.");
        assertHas(proxy.run("Alice /fix clan Bears"), "§cDer Clan existiert nicht!");
        // testqueue puts the player's clan in the queue, which debug then lists.
        assertHas(proxy.run("Alice /fix testqueue"), "[Alice] §dParty §7| §eDie CWBW-Queue wurde betreten.");
        assertHas(proxy.run("/fix debug"), "[CONSOLE] Wolves");
        // fix queue empties both the FUN and the ELO queue and posts a notice about it.
        assertHas(proxy.run("/fix queue"), "Die ClanWar Queue wurde von einem Teammitglied geleert", "[CONSOLE] §eDie ClanWar Queues(FUN + ELO) wurden geleert");
        assertFalse(proxy.run("/fix debug").contains("Wolves"));
    }
}
