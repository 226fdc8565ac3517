// Stand-in of WaterdogPE (the host program, not rebuilt): a player's connection to a server.
package dev.waterdog.waterdogpe.network;

public class ServerConnection {

    private final ServerInfo info;

    public ServerConnection(ServerInfo info) {
        this.info = info;
    }

    public ServerInfo getInfo() {
        return info;
    }
}
