// Stand-in of WaterdogPE (the host program, not rebuilt): a player on the proxy. What it receives
// is printed with its name; it has only the permissions given to it.
package dev.waterdog.waterdogpe.player;

import dev.waterdog.waterdogpe.ProxyServer;
import dev.waterdog.waterdogpe.command.CommandSender;
import dev.waterdog.waterdogpe.event.defaults.TransferCompleteEvent;
import dev.waterdog.waterdogpe.network.ServerConnection;
import dev.waterdog.waterdogpe.network.ServerInfo;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ProxiedPlayer implements CommandSender {

    private final ProxyServer proxy;
    private final String name;
    private final long ping;
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private ServerConnection server;
    private boolean connected = true;

    public ProxiedPlayer(ProxyServer proxy, String name, long ping) {
        this.proxy = proxy;
        this.name = name;
        this.ping = ping;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        // This stub prints to standard output, while WaterdogPE sends the text to the player's
        // client.
        System.out.println("[" + name + "] " + message);
    }

    public void sendTitle(String title, String subtitle) {
        System.out.println("[" + name + "] Titel: " + title + " | " + subtitle);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public ProxyServer getProxy() {
        return proxy;
    }

    public long getPing() {
        return ping;
    }

    public ServerConnection getServer() {
        return server;
    }

    public ServerInfo getServerInfo() {
        return server == null ? null : server.getInfo();
    }

    public boolean isConnected() {
        return connected;
    }

    /** Puts the player on a server without a transfer, as at login. */
    public void setServer(ServerInfo info) {
        if (server != null) server.getInfo().getPlayers().remove(this);
        server = new ServerConnection(info);
        info.getPlayers().add(this);
    }

    public void connect(ServerInfo info) {
        setServer(info);
        System.out.println("[" + name + "] -> " + info.getServerName());
        // Here the switch finishes at once and the event fires immediately, while WaterdogPE first
        // connects to the server over the network.
        proxy.getEventManager().callEvent(new TransferCompleteEvent(this, server));
    }

    public void sendToFallback(ServerInfo oldServer, String reason) {
        System.out.println("[" + name + "] " + reason);
        for (ServerInfo info : proxy.getServers()) {
            if (info != oldServer) {
                connect(info);
                return;
            }
        }
    }

    public void disconnect(String reason) {
        if (!connected) return;
        connected = false;
        System.out.println("[" + name + "] getrennt: " + reason);
        proxy.removePlayer(this);
    }
}
