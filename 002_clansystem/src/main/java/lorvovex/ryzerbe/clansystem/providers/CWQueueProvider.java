/*
 * Holds two clan-war matchmaking queues, an ELO queue and a fun queue, each mapping a clan to the
 * player names entered for it. Commands and listeners add and remove clans, and checkQueue and
 * checkFunQueue read the checks counter that updateChecks advances. Each check pairs the first two
 * clans whose four listed names resolve to members of that clan, removes both from the queues,
 * notifies their players, and writes one row to the Queue table in a MySQL.createAsync callback.
 * Both maps are plain HashMaps with no locking.
 */
package lorvovex.ryzerbe.clansystem.providers;

import lorvovex.ryzerbe.clansystem.ClanSystem;
import lorvovex.ryzerbe.clansystem.utils.Clan;
import lorvovex.ryzerbe.clansystem.utils.ClanPlayer;
import lorvovex.ryzerbe.clansystem.utils.MySQL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CWQueueProvider {

    /**
     * Keys are Clan objects, so lookups depend on Clan's equals and hashCode; values are the
     * member names given when the clan joined.
     */
    private HashMap<Clan, List<String>> queue = new HashMap<>();
    private HashMap<Clan, List<String>> funQueue = new HashMap<>();

    /**
     * Runs from 0 to 16 through updateChecks; both check methods send their searching notice when
     * it is 16.
     */
    private int checks = 0;

    public int getQueueCount() {return queue.size();}

    public HashMap<Clan, List<String>> getQueue() {return queue;}

    public HashMap<Clan, List<String>> getFunQueue() {return funQueue;}

    /**
     * Adding a clan that is already in the chosen map replaces its member list; adding it to the
     * other map leaves it listed in both.
     */
    public void addClanToQueue(Clan clan, List<String> members, boolean elo) {
        if(elo) {
            System.out.println(members.toString() + "werden der Queue added");
            queue.put(clan, members);
        } else {
            funQueue.put(clan, members);
        }
    }

    /**
     * Removing from both maps means callers need not know which queue the clan was in; a clan in
     * neither is a no-op.
     */
    public void removeClanFromQueue(Clan clan) {
        queue.remove(clan);
        funQueue.remove(clan);
    }

    /**
     * Iterates a HashSet copy of the entries, skips names with no registered ClanPlayer, and
     * empties only the ELO map, so funQueue keeps its clans.
     */
    public void clearQueue() {
        for(Map.Entry<Clan, List<String>> entry : new HashSet<>(queue.entrySet())) {
            List<String> players = entry.getValue();
            for(String player : players) {
                ClanPlayer clanPlayer = ClanSystem.getClanProvider().getClanPlayerByName(player);
                if(clanPlayer != null) {
                    clanPlayer.sendMessage("\n\n\n&c&lDie ClanWar Queue wurde von einem Teammitglied geleert & muss daher neu betreten werden!");
                }
            }
        }
        queue.clear();
    }

    /**
     * Example: with the clan in the ELO queue as [a, b], isMemberQueued(clan, "c") is false even
     * if the fun queue lists c, because the fun list is read only when the ELO entry is absent.
     */
    public boolean isMemberQueued(Clan clan, String playerName) {
        List<String> members = getQueue().get(clan);
        if (members == null) {
            members = getFunQueue().get(clan);
        }
        return members != null && members.contains(playerName);
    }

    /**
     * True when either map holds a non-null list for the clan.
     */
    public boolean isClanQueued(Clan clan) {
        return queue.get(clan) != null || funQueue.get(clan) != null;
    }

    /**
     * Same steps as checkQueue, but over funQueue, and the stored row has type 'fun'.
     */
    public void checkFunQueue() {
        // Because updateChecks wraps 17 back to 0, checks equals 16 on one call in every 17, so
        // queued players get the searching notice at that rate rather than on every check.
        if (checks == 16) {
            for (Map.Entry<Clan, List<String>> entry : funQueue.entrySet()) {
                List<String> players = entry.getValue();
                for (String player : players) {
                    ClanPlayer clanPlayer = ClanSystem.getClanProvider().getClanPlayerByName(player);
                    if (clanPlayer != null) {
                        clanPlayer.sendMessage("&aSuche nach Gegnern...");
                    }
                }
            }
        }

        // Looping over this copy lets removeClanFromQueue change funQueue mid-loop without
        // disturbing the iteration; ConcurrentHashMap rejects null keys and values, so a null
        // entry in funQueue makes the copy throw.
        ConcurrentHashMap<Clan, List<String>> queueHashMap = new ConcurrentHashMap<>(getFunQueue());
        // Matching needs at least two queued clans; with one or none the method does nothing
        // beyond the periodic notice.
        if (getFunQueue().size() > 1) {
            final HashMap<String, List<ClanPlayer>> takePlayers = new HashMap<>();
            for (Map.Entry<Clan, List<String>> entry : queueHashMap.entrySet()) {
                // Clans are examined until two ready ones are collected, and HashMap order, not
                // join order, decides which clans meet.
                if (takePlayers.size() != 2) {
                    ClanSystem.getInstance().getLogger().info("take players: " + takePlayers.size());
                    Clan clan = entry.getKey();
                    List<String> players = entry.getValue();
                    List<ClanPlayer> cwPlayers = new ArrayList<>();

                    for (String player : players) {
                        ClanPlayer clanPlayer = ClanSystem.getClanProvider().getClanPlayerByName(player);
                        System.out.println(player + "?");
                        if (clanPlayer != null) {
                            // A name counts only when its ClanPlayer belongs to a clan of this
                            // name; a name with no registered ClanPlayer is reported to the clan.
                            if (clanPlayer.getClan().getClanName().equals(clan.getClanName())) {
                                cwPlayers.add(clanPlayer);
                                System.out.println("Clanplayer: " + clanPlayer.getPlayer().getName());
                            }
                        } else {
                            clan.sendMessage("&e" + player + "&c ClanPlayer object not found!");
                        }
                    }
                    System.out.println(cwPlayers.size());
                    System.out.println(cwPlayers.toString());
                    // A clan is ready only with exactly four matching players; with any other
                    // count it is removed from both queues and told a participant went offline.
                    // Three listed names, for instance, give three and fail, while testqueue's one
                    // name listed four times gives four and passes.
                    if (cwPlayers.size() == 4) {
                        ClanSystem.getInstance().getLogger().info(clan.getClanName() + ": all players here!");
                        takePlayers.put(clan.getClanName(), cwPlayers);
                    } else {
                        if (isClanQueued(ClanSystem.getClanProvider().getClanByClanName(clan.getClanName()))) {
                            removeClanFromQueue(ClanSystem.getClanProvider().getClanByClanName(clan.getClanName()));
                        }
                        clan.sendMessage("&cDa ein &eTeilnehmer offline &cgegangen ist, wurde Dein Clan aus der &eCWBW-Queue entfernt&c.");
                    }
                }

                // Checked inside the loop so the match is made as soon as the second ready clan is
                // found, then break ends the scan and leaves any other clans queued.
                if (takePlayers.size() == 2) {
                    ClanSystem.getInstance().getProxy().getLogger().info(takePlayers.toString());

                    for (Map.Entry<String, List<ClanPlayer>> playerEntry : takePlayers.entrySet()) {
                        String clanName = playerEntry.getKey();
                        List<ClanPlayer> clanPlayers = playerEntry.getValue();

                        // Each matched clan is looked up again by name and removed from both
                        // queues before its players hear that an opponent was found.
                        if (isClanQueued(ClanSystem.getClanProvider().getClanByClanName(clanName))) {
                            removeClanFromQueue(ClanSystem.getClanProvider().getClanByClanName(clanName));
                        }

                        for (ClanPlayer clanPlayer : clanPlayers) {
                            clanPlayer.sendMessage("&eEin Gegner wurde gefunden!");
                            clanPlayer.sendMessage("&aServer für Match wird bereitgestellt...");
                            clanPlayer.getPlayer().sendTitle("§aMatch found!", "§7Are you ready?");
                        }
                    }
                    // takePlayers is not changed after the break, so the callback reads the same
                    // two clans of four players.
                    MySQL.createAsync(current -> {
                        String playersToPlay = "";

                        for (Map.Entry<String, List<ClanPlayer>> sendEntry : takePlayers.entrySet()) {
                            for (ClanPlayer player : sendEntry.getValue()) {
                                // Names are joined with colons in takePlayers order: clans A (a1
                                // to a4) and B (b1 to b4) give a1:a2:a3:a4:b1:b2:b3:b4 or the B
                                // names first. That string goes into clan1 and clan2 stays empty.
                                if (playersToPlay.equals("")) {
                                    playersToPlay = player.getPlayer().getName();
                                } else {
                                    playersToPlay = playersToPlay + ":" + player.getPlayer().getName();
                                }
                            }
                        }

                        ClanSystem.getInstance().getLogger().info("Queued Members: " + playersToPlay);
                        // The joined names are escaped the same way as in LoginListener before
                        // being placed in the literal.
                        current.execute("INSERT INTO `Queue`(`clan1`, `clan2`, `type`) VALUES ('" + playersToPlay.replace("\\", "\\\\").replace("'", "''") + "', '', 'fun')");
                    }, e ->
                            ClanSystem.getInstance().getProxy().getLogger().info("Es konnte keine Verbindung zur Datenbank hergestellt werden."),
                            null
                    );
                    break;
                }
            }
        }
    }

    /**
     * Advanced once per call: after 16 the next call reaches 17 and resets to 0, so the counter
     * cycles through 17 values.
     */
    public void updateChecks() {
        checks++;

        if(checks == 17) {
            checks = 0;
        }
    }

    /**
     * Same steps as checkFunQueue, but over the ELO queue, and the stored row has type 'elo'.
     */
    public void checkQueue() {
        if (checks == 16) {
            for (Map.Entry<Clan, List<String>> entry : queue.entrySet()) {
                List<String> players = entry.getValue();
                for (String player : players) {
                    ClanPlayer clanPlayer = ClanSystem.getClanProvider().getClanPlayerByName(player);
                    if (clanPlayer != null) {
                        clanPlayer.sendMessage("&aSuche nach Gegnern...");
                    }
                }
            }
        }

        // Snapshot of the ELO map, so clans removed during the loop are still visited once here.
        ConcurrentHashMap<Clan, List<String>> queueHashMap = new ConcurrentHashMap<>(getQueue());
        if (getQueue().size() > 1) {
            final HashMap<String, List<ClanPlayer>> takePlayers = new HashMap<>();
            for (Map.Entry<Clan, List<String>> entry : queueHashMap.entrySet()) {
                if (takePlayers.size() != 2) {
                    ClanSystem.getInstance().getLogger().info("take players: " + takePlayers.size());
                    Clan clan = entry.getKey();
                    List<String> players = entry.getValue();
                    List<ClanPlayer> cwPlayers = new ArrayList<>();

                    for (String player : players) {
                        ClanPlayer clanPlayer = ClanSystem.getClanProvider().getClanPlayerByName(player);
                        System.out.println(player + "?");
                        if (clanPlayer != null) {
                            if (clanPlayer.getClan().getClanName().equals(clan.getClanName())) {
                                cwPlayers.add(clanPlayer);
                                System.out.println("Clanplayer: " + clanPlayer.getPlayer().getName());
                            }
                        } else {
                            clan.sendMessage("&e" + player + "&c ClanPlayer object not found!");
                        }
                    }
                    System.out.println(cwPlayers.size());
                    System.out.println(cwPlayers.toString());
                    // Exactly four matching names are needed; otherwise the clan leaves both
                    // queues and is told a participant went offline.
                    if (cwPlayers.size() == 4) {
                        ClanSystem.getInstance().getLogger().info(clan.getClanName() + ": all players here!");
                        takePlayers.put(clan.getClanName(), cwPlayers);
                    } else {
                        if (isClanQueued(ClanSystem.getClanProvider().getClanByClanName(clan.getClanName()))) {
                            removeClanFromQueue(ClanSystem.getClanProvider().getClanByClanName(clan.getClanName()));
                        }
                        clan.sendMessage("&cDa ein &eTeilnehmer offline &cgegangen ist, wurde Dein Clan aus der &eCWBW-Queue entfernt&c.");
                    }
                }

                // As soon as two ready clans are found they are removed, notified and written as
                // one row, and break stops the scan.
                if (takePlayers.size() == 2) {
                    ClanSystem.getInstance().getProxy().getLogger().info(takePlayers.toString());

                    for (Map.Entry<String, List<ClanPlayer>> playerEntry : takePlayers.entrySet()) {
                        String clanName = playerEntry.getKey();
                        List<ClanPlayer> clanPlayers = playerEntry.getValue();

                        if (isClanQueued(ClanSystem.getClanProvider().getClanByClanName(clanName))) {
                            removeClanFromQueue(ClanSystem.getClanProvider().getClanByClanName(clanName));
                        }

                        for (ClanPlayer clanPlayer : clanPlayers) {
                            clanPlayer.sendMessage("&eEin Gegner wurde gefunden!");
                            clanPlayer.sendMessage("&aServer für Match wird bereitgestellt...");
                            clanPlayer.getPlayer().sendTitle("§aMatch found!", "§7Are you ready?");
                        }
                    }

                    MySQL.createAsync(current -> {
                        String playersToPlay = "";

                        for(Map.Entry<String, List<ClanPlayer>> sendEntry : takePlayers.entrySet()) {
                            for (ClanPlayer player : sendEntry.getValue()) {
                                if (playersToPlay.equals("")) {
                                    playersToPlay = player.getPlayer().getName();
                                } else {
                                    playersToPlay = playersToPlay + ":" + player.getPlayer().getName();
                                }
                            }
                        }
                        ClanSystem.getInstance().getLogger().info("Queued Members: " + playersToPlay);
                        // clan1 holds all eight colon-joined names and clan2 is left empty.
                        current.execute("INSERT INTO `Queue`(`clan1`, `clan2`, `type`) VALUES ('" + playersToPlay.replace("\\", "\\\\").replace("'", "''") + "', '', 'elo')");
                    },
                    e ->
                        ClanSystem.getInstance().getProxy().getLogger().info("Es konnte keine Verbindung zur Datenbank hergestellt werden."),
                        null
                    );
                    break;
                }
            }
        }
    }
}
