// Stand-in of WaterdogPE (the host program, not rebuilt): a server-list ping and its answer.
package dev.waterdog.waterdogpe.event.defaults;

import dev.waterdog.waterdogpe.event.Event;
import dev.waterdog.waterdogpe.player.ProxiedPlayer;

import java.net.InetSocketAddress;
import java.util.List;

public class ProxyPingEvent extends Event {

    private String motd;
    private int maximumPlayerCount;

    public ProxyPingEvent(String motd, String subMotd, String gameType, String edition, String version,
                          List<ProxiedPlayer> players, int maximumPlayerCount, InetSocketAddress address) {
        // This stub keeps only the motd and the player limit; WaterdogPE's event also keeps the
        // other arguments.
        this.motd = motd;
        this.maximumPlayerCount = maximumPlayerCount;
    }

    public String getMotd() {
        return motd;
    }

    public void setMotd(String motd) {
        this.motd = motd;
    }

    public int getMaximumPlayerCount() {
        return maximumPlayerCount;
    }

    public void setMaximumPlayerCount(int maximumPlayerCount) {
        this.maximumPlayerCount = maximumPlayerCount;
    }
}
