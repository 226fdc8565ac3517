/*
 * Picks the proxy server whose name starts with "Lobby" and has the fewest connected players,
 * returning null when none qualify.
 */
package LorvoVex.CloudBridge.Providers;

import LorvoVex.CloudBridge.CloudBridge;

import dev.waterdog.waterdogpe.network.ServerInfo;

import java.util.ArrayList;
import java.util.List;

public class LobbyProvider {
    public String selectLobby() {
        List<String> lobbys = new ArrayList<String>();
        for (ServerInfo i : CloudBridge.getInstance().getProxy().getServers()) {
            if (i.getServerName().startsWith("Lobby")) lobbys.add(i.getServerName());
        }
        String lobby = null;
        int minValue = Integer.MAX_VALUE;
        for (String checkLobby : lobbys) {
            if (checkLobby.equals("lobby")||checkLobby.equals("connector")) continue;
            ServerInfo si = CloudBridge.getInstance().getProxy().getServerInfo(checkLobby);
            if (si == null) continue;
            int players = si.getPlayers().size();
            // The strict comparison keeps the first of tied lobbies in iteration order; e.g.
            // counts 3, 1, 1 pick the second.
            if (minValue > players) {
                lobby = checkLobby;
                minValue = players;
            }

        }
        return lobby;
    }
}
