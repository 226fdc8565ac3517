// Stand-in of WaterdogPE (the host program, not rebuilt): a player has been moved to another server.
package dev.waterdog.waterdogpe.event.defaults;

import dev.waterdog.waterdogpe.event.PlayerEvent;
import dev.waterdog.waterdogpe.network.ServerConnection;
import dev.waterdog.waterdogpe.player.ProxiedPlayer;

public class TransferCompleteEvent extends PlayerEvent {

    private final ServerConnection newServer;

    public TransferCompleteEvent(ProxiedPlayer player, ServerConnection newServer) {
        super(player);
        this.newServer = newServer;
    }

    public ServerConnection getNewServer() {
        return newServer;
    }
}
