/*
 * Keeps the in-memory clan player registry in step with proxy sessions. The constructor subscribes
 * onLogin and onDisconnect to the proxy's login and disconnect events, so creating an instance is
 * what activates it. On login the player's ClanPlayers rows are read inside a MySQL.createAsync
 * callback, and each row becomes a registered ClanPlayer; a player with no row gets a default row.
 * On disconnect the clan is told, the clan leaves both war queues if this player was a queued
 * member, and the registry entry is dropped.
 */
package lorvovex.ryzerbe.clansystem.listeners;

import lorvovex.ryzerbe.clansystem.ClanSystem;
import lorvovex.ryzerbe.clansystem.enums.ClanRoles;
import lorvovex.ryzerbe.clansystem.utils.Clan;
import lorvovex.ryzerbe.clansystem.utils.ClanPlayer;
import lorvovex.ryzerbe.clansystem.utils.MySQL;

import dev.waterdog.waterdogpe.event.defaults.PlayerDisconnectEvent;
import dev.waterdog.waterdogpe.event.defaults.PlayerLoginEvent;
import dev.waterdog.waterdogpe.player.ProxiedPlayer;

import java.sql.ResultSet;
import java.sql.SQLException;

public class LoginListener {

    public LoginListener() {
        ClanSystem.getInstance().getProxy().getEventManager().subscribe(PlayerLoginEvent.class, this::onLogin);
        ClanSystem.getInstance().getProxy().getEventManager().subscribe(PlayerDisconnectEvent.class, this::onDisconnect);
    }

    public void onLogin(PlayerLoginEvent event) {
        ProxiedPlayer player = event.getPlayer();
        // The first lambda does the work; the second only messages the player, so that path
        // registers no ClanPlayer for this session.
        MySQL.createAsync(current -> {
            // name is escaped for use inside the SQL string literal
            String escapedName = player.getName().replace("\\", "\\\\").replace("'", "''");
            ResultSet result = current.executeQuery("SELECT * FROM ClanPlayers WHERE playername='" + escapedName + "'");
            // i counts the rows read, so the default record is created only when the name had no
            // row at all.
            int i = 0;
            while (true) {
                try {
                    if (!result.next()) {break;}
                    i++;
                    String clanName = result.getString("clan");
                    String joinDate = result.getString("joindate");
                    String history = result.getString("clanhistory");
                    int kills = result.getInt("kills");
                    int beds = result.getInt("beds");
                    int role = result.getInt("role");
                    // The clan is resolved by name through the clan provider and may be null; the
                    // online notice goes out only when the built ClanPlayer reports a clan.
                    Clan clan = ClanSystem.getClanProvider().getClanByClanName(clanName);
                    ClanPlayer clanPlayer = new ClanPlayer(player, clan, joinDate,
                            history, beds, kills, ClanSystem.getClanProvider().convertIntToClanRolesEnum(role));
                    ClanSystem.getClanProvider().addClanPlayer(clanPlayer);
                    if (clanPlayer.getClan() != null) {
                        clan.sendMessage("&b" + player.getName() + "&a ist nun online");
                    }
                } catch (SQLException e) {throw e;}
            }
            if(i == 0) {
                // A first-time player is registered in memory with no clan and the MEMBER role,
                // and the stored row has zero kills, zero beds and role 0.
                ClanPlayer clanPlayer = new ClanPlayer(player, null, "", "", 0, 0, ClanRoles.MEMBER);
                ClanSystem.getClanProvider().addClanPlayer(clanPlayer);
                current.execute("INSERT INTO `ClanPlayers`(`playername`, `clan`, `clanhistory`, `joindate`, `kills`, `beds`, `role`) VALUES ('" + escapedName + "', 'null', '', '', '0', '0', '0')");
            }

        },
                e -> player.sendMessage("CLAN | Es konnte keine Verbindung zur Datenbank hergestellt werden."), null);
    }

    public void onDisconnect(PlayerDisconnectEvent event) {
        ProxiedPlayer player = event.getPlayer();
        ClanPlayer clanPlayer = ClanSystem.getClanProvider().getClanPlayerByName(player.getName());

        if (clanPlayer != null) {
            if (clanPlayer.getClan() != null) {

                clanPlayer.getClan().sendMessage("&e" + player.getName() + "&c ist nun offline");

                // isMemberQueued looks in the ELO queue first and falls back to the fun queue,
                // while removeClanFromQueue drops the clan from both.
                if (ClanSystem.getQueueProvider().isClanQueued(clanPlayer.getClan()) && ClanSystem.getQueueProvider().isMemberQueued(clanPlayer.getClan(), clanPlayer.getPlayer().getName())) {
                    ClanSystem.getQueueProvider().removeClanFromQueue(clanPlayer.getClan());
                    clanPlayer.getClan().sendMessage("&cDa ein &eTeilnehmer offline &cgegangen ist, wurde Dein Clan aus der &eCWBW-Queue entfernt&c.");
                }
            }
            // The registry entry is removed last so that the lookups above still find this player.
            ClanSystem.getClanProvider().removeClanPlayer(player.getName());
        }
    }
}
