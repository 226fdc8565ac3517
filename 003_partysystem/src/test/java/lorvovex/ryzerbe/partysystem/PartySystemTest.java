/*
 * Drives the party plugin through a test proxy: each test sends console lines that join players,
 * run their /party and /pc commands, move them or make them quit, and then checks the text printed
 * back. Every test gets a fresh TestProxy with Alice, Bob and Carol online, and the proxy is
 * closed after the test. The assertions read the bracketed name at the start of an output line as
 * the player who received that message. The party helper builds a party owned by Alice for the
 * tests that need one.
 */
package lorvovex.ryzerbe.partysystem;

import dev.waterdog.waterdogpe.TestProxy;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static dev.waterdog.waterdogpe.TestProxy.assertHas;
import static org.junit.jupiter.api.Assertions.assertFalse;

class PartySystemTest {

    private TestProxy proxy;

    @BeforeEach
    void start() throws Exception {
        proxy = new TestProxy();
        // Alice, Bob and Carol are online in every test; Dave never joins, so inviting him checks
        // the offline case.
        proxy.run("join Alice", "join Bob", "join Carol");
    }

    @AfterEach
    void stop() {
        proxy.close();
    }

    /**
     * Alice creates a party, then each named member is invited and accepts in turn; with no names,
     * as in publicJoinBanUnban, Alice owns a party with no other members.
     */
    private void party(String... members) throws Exception {
        proxy.run("Alice /party create");
        // The invite goes first in the same run call because accept needs a pending invite from
        // Alice, as inviteAcceptAndExpiry shows for an uninvited accept.
        for (String member : members) proxy.run("Alice /party invite " + member, member + " /party accept Alice");
    }

    @Test
    void startRegistersCommandsAndListeners() throws Exception {
        // /party with no subcommand prints the help, and /pc outside a party is refused, so both
        // commands answer as soon as the proxy has started.
        assertHas(proxy.run("Alice /party"), "[Alice] §dParty §7| §ePartySystem Help:", "/party create");
        assertHas(proxy.run("Alice /pc hallo"), "[Alice] §dParty §7| §e§cDu bist in keiner Party.");
    }

    @Test
    void createInfoDeleteLeave() throws Exception {
        assertHas(proxy.run("Alice /party create"), "[Alice] §dParty §7| §eDeine Party wurde erstellt.");
        // A second create by the same player is refused rather than replacing the party.
        assertHas(proxy.run("Alice /party create"), "Du bist bereits in einer Party!");
        proxy.run("Alice /party invite Bob", "Bob /party accept Alice");
        // Info also works for a member, not only the owner, and shows the owner, the owner's
        // server (Lobby-1 here) and each member.
        assertHas(proxy.run("Bob /party info"), "§eInhaber: §bAlice", "§eServer: §bLobby-1", "§8-> §bBob");
        // Only the owner may delete; Bob is refused and stays a member until he leaves on the next
        // line.
        assertHas(proxy.run("Bob /party delete"), "darfst du die Party nicht löschen");
        assertHas(proxy.run("Bob /party leave"), "[Alice] §dParty §7| §eBob§c hat die Party verlassen.");
        assertHas(proxy.run("Bob /party info"), "[Bob] §dParty §7| §e§cDu bist in keiner Party.");
        assertHas(proxy.run("Alice /party delete"), "[Alice] §dParty §7| §e§cDeine Party wurde aufgelöst.");
        // After the delete Alice is in no party, so leave is refused too.
        assertHas(proxy.run("Alice /party leave"), "Du bist in keiner Party.");
    }

    @Test
    void inviteAcceptAndExpiry() throws Exception {
        // Accepting with no pending invite is refused.
        assertHas(proxy.run("Bob /party accept Alice"), "§cDer Spieler hat dich nicht in seine Party eingeladen.");
        // Inviting without a party first creates one for Alice, then sends Bob the invite.
        assertHas(proxy.run("Alice /party invite Bob"), "[Alice] §dParty §7| §eDeine Party wurde erstellt.",
                "[Bob] §dParty §7| §eDu wurdest in die Party von dem Spieler §bAlice§e in seine Party eingeladen.");
        // The duplicate check ignores case: bob matches the pending invite for Bob.
        assertHas(proxy.run("Alice /party invite bob"), "§cDu hast den Spieler bereits eingeladen.");
        // Inviting yourself is refused, and so is inviting Dave, who never joined.
        assertHas(proxy.run("Alice /party invite Alice"), "Scherzkeks");
        assertHas(proxy.run("Alice /party invite Dave"), "Der Spieler ist nicht auf dem Netzwerk.");
        assertHas(proxy.run("Bob /party accept Alice"), "[Alice] §dParty §7| §e§bBob§a hat die Party betreten.");

        proxy.run("Alice /party invite Carol");
        // Carol's invite runs out after exactly 1200 ticks: nothing mentions expiry after 1199,
        // and the next tick sends the notice to Carol.
        assertFalse(proxy.ticks(1199).contains("abgelaufen"));
        assertHas(proxy.ticks(1), "[Carol] §dParty §7| §e§cDeine Party Anfrage von §eAlice§c ist abgelaufen.");
        // Once expired, the invite is gone, so the accept fails like an uninvited one.
        assertHas(proxy.run("Carol /party accept Alice"), "nicht in seine Party eingeladen");
    }

    @Test
    void kick() throws Exception {
        party("Bob");
        // Only the owner can kick, and only a player who is in his party.
        assertHas(proxy.run("Bob /party kick Alice"), "darfst du keine Spieler aus der Party kicken");
        assertHas(proxy.run("Alice /party kick Carol"), "da er nicht in deiner Party ist");
        assertHas(proxy.run("Alice /party kick Bob"), "[Bob] §dParty §7| §e§cDu wurdest aus der Party gekickt.",
                "[Alice] §dParty §7| §e§cDer Spieler wurde aus deiner Party gekickt.");
        // After the kick Bob no longer appears in the member list.
        assertFalse(proxy.run("Alice /party info").contains("§8-> §bBob"));
    }

    @Test
    void publicJoinBanUnban() throws Exception {
        party();
        // A new party is not public, so /party join is refused.
        assertHas(proxy.run("Bob /party join Alice"), "§cDie Party des Spielers ist NICHT öffentlich.");
        // /party public needs the party.public permission: without it Alice gets the YouTuber
        // notice, and once it is granted on the next line the party opens.
        assertHas(proxy.run("Alice /party public"), "Dieser Befehl ist nur für YouTuber");
        proxy.proxy.getPlayer("Alice").addPermission("party.public");
        assertHas(proxy.run("Alice /party public"), "§aDeine Party ist nun für alle mit '/party join' zugänglich.");
        assertHas(proxy.run("Bob /party join Alice"), "[Bob] §dParty §7| §eDu bist der Party beigetreten.");
        // Banning a member also removes him from the party, and the ban keeps him out even while
        // the party is public.
        assertHas(proxy.run("Alice /party ban Bob"), "Bob§c hat die Party verlassen.", "§aDer Spieler §bBob §akann deine Party nicht mehr betreten.");
        assertHas(proxy.run("Bob /party join Alice"), "§cDu wurdest der Party verbannt!");
        // Info lists banned names under Banliste, one per line.
        assertHas(proxy.run("Alice /party info"), "§eBanliste: §b\n§8-> §bBob");
        assertHas(proxy.run("Alice /party unban Bob"), "kann deine Party nun wieder betreten.");
        assertHas(proxy.run("Bob /party join Alice"), "Du bist der Party beigetreten.");
        // A second /party public closes the party again, so Carol cannot join.
        assertHas(proxy.run("Alice /party public"), "Deine Party ist nun nicht mehr für alle betretbar.");
        assertHas(proxy.run("Carol /party join Alice"), "NICHT öffentlich");
    }

    @Test
    void moveAndFollowTheOwner() throws Exception {
        party("Bob", "Carol");
        // Only the owner can move the party.
        assertHas(proxy.run("Bob /party move"), "darfst du die Mitglieder nicht auf deinen Server moven");
        // When the owner goes to BW2x1-1, Bob and Carol follow and get a transfer notice; moving
        // him to Lobby-2 takes no one along, and the members follow only when /party move pulls
        // them to his server.
        assertHas(proxy.run("move Alice BW2x1-1"), "[Bob] -> BW2x1-1", "[Carol] -> BW2x1-1",
                "[Bob] §dParty §7| §eDie Party wird zum Server §bBW2x1-1§e transferiert..");
        String toLobby = proxy.run("move Alice Lobby-2");
        assertFalse(toLobby.contains("[Bob] ->"), toLobby);
        assertHas(proxy.run("Alice /party move"), "[Bob] -> Lobby-2", "[Carol] -> Lobby-2");
        // Info reports the owner's current server, now Lobby-2.
        assertHas(proxy.run("Alice /party info"), "§eServer: §bLobby-2");
    }

    @Test
    void partyChat() throws Exception {
        party("Bob");
        // A party chat line reaches every member, the sender included, tagged with the sender's
        // name.
        assertHas(proxy.run("Bob /pc hallo ihr"), "[Alice] §dParty §7| §e§bBob §8| §ehallo ihr", "[Bob] §dParty §7| §e§bBob §8| §ehallo ihr");
        // /pc without a message prints its usage.
        assertHas(proxy.run("Bob /pc"), "§c/pc <Message>");
        // Carol is not in the party, so she receives nothing.
        assertFalse(proxy.run("Bob /pc still").contains("[Carol]"));
    }

    @Test
    void disconnectLeavesOrDissolves() throws Exception {
        party("Bob", "Carol");
        // A member who quits leaves the party, and the owner is told.
        assertHas(proxy.run("quit Bob"), "[Alice] §dParty §7| §eBob§c hat die Party verlassen.");
        // When the owner quits, the party is dissolved and the remaining members are told they
        // were removed; afterwards Carol is in no party.
        assertHas(proxy.run("quit Alice"), "[Carol] §dParty §7| §e§cDa die Party gelöscht wurde, wurdest du aus der Party gekickt.");
        assertHas(proxy.run("Carol /party info"), "Du bist in keiner Party.");
    }
}
