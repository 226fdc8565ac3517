/*
 * Keeps the proxy's in-memory clan state and writes clan changes to SQL. Three maps hold the
 * state: clans keyed by owner name, clansByName keyed by exact clan name, and clanPlayers keyed by
 * lower-cased player name. Methods that touch the database pass MySQL.createAsync a callback that
 * receives a Statement, and an error callback that messages the player or logs. The static helpers
 * bind every parameter as a string on that statement's connection. createClan and renameClan
 * update both clan maps, so callers that add or remove clans elsewhere must keep the two maps in
 * step themselves.
 */
package lorvovex.ryzerbe.clansystem.providers;

import lorvovex.ryzerbe.clansystem.ClanSystem;
import lorvovex.ryzerbe.clansystem.enums.ClanRoles;
import lorvovex.ryzerbe.clansystem.utils.Clan;
import lorvovex.ryzerbe.clansystem.utils.ClanPlayer;
import lorvovex.ryzerbe.clansystem.utils.MySQL;

import dev.waterdog.waterdogpe.player.ProxiedPlayer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

public class ClanProvider {

    /**
     * Keyed by the owner name exactly as given, so lookups are case-sensitive, unlike clanPlayers.
     */
    private HashMap<String, Clan> clans = new HashMap<>();
    /**
     * Keyed by exact clan name; getClanByClanName and acceptClan read it.
     */
    private HashMap<String, Clan> clansByName = new HashMap<>();
    /**
     * Keyed by lower-cased player name, so getClanPlayerByName finds "Alex" whether asked for
     * "alex" or "ALEX".
     */
    private HashMap<String, ClanPlayer> clanPlayers = new HashMap<>();

    /**
     * Binds params in order to JDBC's 1-based positions, so ("a", "b") fills the first and second
     * '?'. Every value goes in through setString.
     */
    private static PreparedStatement prepare(Statement statement, String sql, String... params) throws SQLException {
        PreparedStatement prepared = statement.getConnection().prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            prepared.setString(i + 1, params[i]);
        }
        return prepared;
    }

    /**
     * try-with-resources closes the prepared statement once execute returns or throws.
     */
    private static void update(Statement statement, String sql, String... params) throws SQLException {
        try (PreparedStatement prepared = prepare(statement, sql, params)) {
            prepared.execute();
        }
    }

    /**
     * The prepared statement is not closed here. closeOnCompletion closes it when the caller
     * closes the returned ResultSet.
     */
    private static ResultSet query(Statement statement, String sql, String... params) throws SQLException {
        PreparedStatement prepared = prepare(statement, sql, params);
        prepared.closeOnCompletion();
        return prepared.executeQuery();
    }

    /**
     * Returns the live map rather than a copy, so changes callers make alter the cache.
     */
    public HashMap<String, Clan> getClans() {
        return this.clans;
    }

    public HashMap<String, ClanPlayer> getClanPlayers() {
        return this.clanPlayers;
    }

    /**
     * Lower-cases the argument to match the keys that addClanPlayer writes; a null name throws
     * NullPointerException.
     */
    public ClanPlayer getClanPlayerByName(String playerName) {
        return this.clanPlayers.get(playerName.toLowerCase());
    }

    public Clan getClanByOwner(String owner) {
        return this.clans.get(owner);
    }

    /**
     * The put must come first, because the rank callback finds the player again through this map
     * and skips the update if the player is missing.
     */
    public void addClanPlayer(ClanPlayer clanPlayer) {
        this.clanPlayers.put(clanPlayer.getPlayer().getName().toLowerCase(), clanPlayer);
        ClanSystem.getClanProvider().updatePlayerRank(clanPlayer.getPlayer().getName());
    }

    /**
     * Replaces any clan already cached under the same owner.
     */
    public void addClan(Clan clan) {
        this.clans.put(clan.getOwner(), clan);
    }

    /**
     * The cache entry goes at once and the row delete is queued afterwards; clansByName is not
     * touched here.
     */
    public void removeClan(String owner) {
        this.clans.remove(owner);
        MySQL.createAsync(current -> {
            update(current, "DELETE FROM Clans WHERE owner=?", owner);
        }, e -> {
            ClanSystem.getInstance().getProxy().getLogger().info("Es konnte keine Verbindung zur Datenbank hergestellt werden!");
        }, null);
    }

    /**
     * Cache-only removal with no database write; renameClan uses it before re-adding the renamed
     * clan.
     */
    public void removeClanFromCache(String owner) {
        this.clans.remove(owner);
    }

    public void removeClanPlayer(String playerName) {
        this.clanPlayers.remove(playerName.toLowerCase());
    }

    public void addClanByClanName(Clan clan) {
        this.clansByName.put(clan.getClanName(), clan);
    }

    public void removeClanByClanName(Clan clan) {
        this.clansByName.remove(clan.getClanName());
    }

    public Clan getClanByClanName(String clanName) {
        return this.clansByName.get(clanName);
    }

    /**
     * The new Clans row gets an empty member list, color &e, verify 'false' and elo 1000. An
     * SQLException from either statement stops the callback before the Clan object is built, so
     * the caches change only after both writes succeed.
     */
    public void createClan(ClanPlayer clanPlayer, String clanName, String clanTag) {
        MySQL.createAsync(current -> {
            update(current, "INSERT INTO `Clans`(`owner`, `clanname`, `clantag`, `members`, `color`, `verify`, `voteout`, `cwlog`, `elo`) VALUES (?, ?, ?, '', '&e', 'false', '', '', '1000')", clanPlayer.getPlayer().getName(), clanName, clanTag);
            // The role is inlined as its integer code: LEADER converts to 2, giving role='2'.
            update(current, "UPDATE ClanPlayers SET clan=?,role='" + ClanSystem.getClanProvider().convertRoleEnumToInt(ClanRoles.LEADER) + "' WHERE playername=?", clanName, clanPlayer.getPlayer().getName());
            // The member list starts empty and the owner is kept apart from it; Clan.sendMessage
            // reaches the owner separately.
            Clan clan = new Clan(clanPlayer.getPlayer().getName(), clanName, clanTag, "&e", new ArrayList<>(), "false", 1000);
            addClanByClanName(clan);
            addClan(clan);
            clanPlayer.setClan(clan);
            clanPlayer.setRole(ClanRoles.LEADER);
            clanPlayer.sendMessage("&aDein Clan wurde erstellt.");
            clanPlayer.sendMessage("Du bist dem Clan &b" + clanName + "&7[&e" + clanTag + "&7] &ebeigetreten.");
        }, e -> {
            clanPlayer.sendMessage("&cEs konnte keine Verbindung zur Datenbank hergestellt werden!");
        }, null);
    }

    /**
     * The invite lives only in the invitee's in-memory list, stored under the clan's current name;
     * nothing is written to the database.
     */
    public void invitePlayer(ClanPlayer inviter, ClanPlayer player) {
        player.addInvite(inviter.getClan());
        player.sendMessage("&aDu wurdest in den Clan &b" + inviter.getClan().getClanName() + "&7[" + inviter.getClan().getColor() + inviter.getClan().getClanTag() + "&7] &aeingeladen.\n&eDie Einladung läuft ab, sobald du das Netzwerk verlässt.");
        inviter.sendMessage("&aDeine Einladung wurde an &b" + player.getPlayer().getName() + " &aversand.");
    }

    /**
     * The clan must already be cached in clansByName; otherwise the first call on clan throws
     * inside the callback.
     */
    public void acceptClan(ClanPlayer clanPlayer, String clanName) {
        MySQL.createAsync(current -> {
            Clan clan = getClanByClanName(clanName);
            clan.addMember(clanPlayer.getPlayer().getName());
            clanPlayer.sendMessage("Du bist dem Clan &b" + clanName + "&7[&e" + clan.getClanTag() + "&7] &ebeigetreten.");
            clanPlayer.setClan(clan);
            clanPlayer.setRole(ClanRoles.MEMBER);
            // Runs after addMember, so the new member also receives this broadcast.
            clan.sendMessage("&e" + clanPlayer.getPlayer().getName() + "&a hat den Clan betreten.");
            // The stored list is colon-joined, and each match gets ":" + name appended: "" becomes
            // ":Alex", and ":Alex" becomes ":Alex:Bob".
            ResultSet result = query(current, "SELECT members FROM Clans WHERE clanname=?", clanName);
            update(current, "UPDATE ClanPlayers SET clan=?,role='" + ClanSystem.getClanProvider().convertRoleEnumToInt(ClanRoles.MEMBER) + "' WHERE playername=?", clanName, clanPlayer.getPlayer().getName());
            // One update runs per matching row. An SQLException is printed and then rethrown so
            // the error callback still runs.
            while (true) {
                try {
                    if (!result.next()) break;
                    String members = result.getString("members");
                    members += ":" + clanPlayer.getPlayer().getName();
                    update(current, "UPDATE Clans SET members=? WHERE clanname=?", members, clanName);
                } catch (SQLException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }, e -> {
            clanPlayer.sendMessage("&cEs konnte keine Verbindung mit der Datenbank hergestellt werden.");
        }, null);
    }

    /**
     * Changes only the database: the clan column gets the text 'null', and the cached Clan and
     * ClanPlayer are left as they are.
     */
    public void leaveClan(String playerName, String clanName) {
        MySQL.createAsync(current -> {
            update(current, "UPDATE ClanPlayers SET clan='null' WHERE playername=?", playerName);
            ResultSet result = query(current, "SELECT members FROM Clans WHERE clanname=?", clanName);
            while (true) {
                try {
                    if (!result.next()) break;
                    String newMembers = "";
                    String members = result.getString("members");
                    // Rebuilds the list without empty pieces or exact, case-sensitive matches of
                    // playerName. ":Alex:Bob" with Bob leaving becomes ":Alex", and removing the
                    // only member gives "".
                    String[] memberArray = members.split(":");
                    for (String member : memberArray) {
                        if (!member.equals(playerName) && !member.equals(""))
                            newMembers += ":" + member;
                    }
                    update(current, "UPDATE Clans SET members=? WHERE clanname=?", newMembers, clanName);
                } catch (SQLException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }, e -> {
            ClanSystem.getInstance().getLogger().info("Es konnte keine Verbindung zur Datenbank hergestellt werden.");
        }, null);
    }

    /**
     * Both tables are rewritten under the old name before the caches change.
     */
    public void renameClan(Clan clan, String newClanName, String newClanTag) {
        MySQL.createAsync(current -> {
            update(current, "UPDATE Clans SET clanname=?,clantag=? WHERE clanname=?", newClanName, newClanTag, clan.getClanName());
            update(current, "UPDATE ClanPlayers SET clan=? WHERE clan=?", newClanName, clan.getClanName());
            // This removal must run before setClanName, because removeClanByClanName looks up the
            // clan's current name.
            ClanSystem.getClanProvider().removeClanByClanName(clan);
            ClanSystem.getClanProvider().removeClanFromCache(clan.getOwner());
            clan.setClanName(newClanName);
            clan.setClanTag(newClanTag);
            ClanSystem.getClanProvider().addClan(clan);
            ClanSystem.getClanProvider().addClanByClanName(clan);
            clan.sendMessage("&aDer Clan wurde zu &b" + newClanName + "&a umbenannt.");
        }, e -> {
            clan.sendMessage("&cEs konnte keine Verbindung zur Datenbank hergestellt werden!");
        }, null);
    }

    /**
     * Display names for roles; any other value, including null, gives null.
     */
    public String convertRoleEnumToString(ClanRoles role) {
        if (role == ClanRoles.MEMBER) return "Member";
        else if (role == ClanRoles.MODERATOR) return "Moderator";
        else if (role == ClanRoles.LEADER) return "Leader";
        else return null;
    }

    /**
     * The integer codes stored in ClanPlayers.role; any other value gives -1.
     */
    public int convertRoleEnumToInt(ClanRoles role) {
        if (role == ClanRoles.MEMBER) return 0;
        else if (role == ClanRoles.MODERATOR) return 1;
        else if (role == ClanRoles.LEADER) return 2;
        else return -1;
    }

    /**
     * Matching ignores case, and "owner", "founder" and "leader" all give LEADER. Unknown text
     * gives null; a null argument throws.
     */
    public ClanRoles convertRoleStringToRoleEnum(String role) {
        if (role.toLowerCase().equals("member")) return ClanRoles.MEMBER;
        else if (role.toLowerCase().equals("moderator")) return ClanRoles.MODERATOR;
        else if (role.toLowerCase().equals("owner") || role.toLowerCase().equals("founder") || role.toLowerCase().equals("leader"))
            return ClanRoles.LEADER;
        else return null;
    }

    /**
     * Any code other than 0 or 1 gives LEADER, so -1 from convertRoleEnumToInt reads back as
     * LEADER.
     */
    public ClanRoles convertIntToClanRolesEnum(int role) {
        if (role == 0) return ClanRoles.MEMBER;
        else if (role == 1) return ClanRoles.MODERATOR;
        else return ClanRoles.LEADER;
    }

    /**
     * Reads rankname from PlayerPerms through an explicit JDBC URL for a RyzerCore database, not
     * null as the clan methods pass. If several rows match, the last one wins.
     */
    public void updatePlayerRank(String playerName) {
        MySQL.createAsync(current -> {
            ResultSet result = query(current, "SELECT rankname FROM PlayerPerms WHERE playername=?", playerName);
            while (true) {
                try {
                    if (!result.next()) break;
                    // The player may have left before the query returns, so the cache is checked
                    // again for each row.
                    ClanPlayer clanPlayer = ClanSystem.getClanProvider().getClanPlayerByName(playerName);
                    if (clanPlayer != null) {
                        clanPlayer.setRank(result.getString("rankname"));
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }, e -> {
            ClanSystem.getInstance().getLogger().info("Es konnte keine Verbindung zur Datenbank hergestellt werden.");
        }, "jdbc:mysql://localhost/RyzerCore");
    }

    /**
     * Same pattern as updatePlayerRank, but reads the integer coins column into the cached player.
     */
    public void updatePlayerCoins(String playerName) {
        MySQL.createAsync(current -> {
            ResultSet result = query(current, "SELECT coins FROM Coins WHERE playername=?", playerName);
            while (true) {
                try {
                    if (!result.next()) break;
                    ClanPlayer clanPlayer = ClanSystem.getClanProvider().getClanPlayerByName(playerName);
                    if (clanPlayer != null) {
                        clanPlayer.setCoins(result.getInt("coins"));
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }, e -> {
            ClanSystem.getInstance().getLogger().info("Es konnte keine Verbindung zur Datenbank hergestellt werden.");
        }, "jdbc:mysql://localhost/RyzerCore");
    }

    /**
     * Moves the online player to a fallback server with the reason "Clandata reload" before
     * queuing the decrement. The cached coins are not changed here.
     */
    public void removeCoins(String playerName, int coins) {
        ProxiedPlayer player = ClanSystem.getInstance().getProxy().getPlayer(playerName);
        if(player != null) {
            player.sendToFallback(player.getServerInfo(), "Clandata reload");
        }
        MySQL.createAsync(current -> {
            // The amount is inlined as a quoted literal, so 50 produces coins=coins-'50'.
            update(current, "UPDATE Coins SET coins=coins-'" + coins + "' WHERE playername=?", playerName);
        }, e -> {
            ClanSystem.getInstance().getLogger().info("Es konnte keine Verbindung zur Datenbank hergestellt werden.");
        }, "jdbc:mysql://localhost/RyzerCore");
    }
}
