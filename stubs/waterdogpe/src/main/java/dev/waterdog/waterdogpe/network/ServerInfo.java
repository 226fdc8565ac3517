// Stand-in of WaterdogPE (the host program, not rebuilt): a server behind the proxy and the players on it.
package dev.waterdog.waterdogpe.network;

import dev.waterdog.waterdogpe.player.ProxiedPlayer;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ServerInfo {

    private final String serverName;
    private final Set<ProxiedPlayer> players = ConcurrentHashMap.newKeySet();

    public ServerInfo(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public Collection<ProxiedPlayer> getPlayers() {
        return players;
    }

    @Override
    public String toString() {
        return "ServerInfo(name=" + serverName + ", players=" + players.size() + ")";
    }
}
