/*
 * Moves a party after the owner's server transfer. Any transfer by a party member or owner sets
 * the party's recorded server to the new server. Only an owner transfer to a server whose name
 * lacks "Lobby" pulls the members along. Each online member not already on that server is
 * connected to it and told of the move. The loop reads members by name from the party, and offline
 * names are skipped because the proxy lookup returns null.
 */
package lorvovex.ryzerbe.partysystem.listener;

import lorvovex.ryzerbe.partysystem.PartySystem;
import lorvovex.ryzerbe.partysystem.utils.PartyPlayer;

import dev.waterdog.waterdogpe.event.defaults.TransferCompleteEvent;
import dev.waterdog.waterdogpe.player.ProxiedPlayer;

public class ServerConnectListener {

    public ServerConnectListener() {
        PartySystem.getInstance().getProxy().getEventManager().subscribe(TransferCompleteEvent.class, this::ServerConnect);
    }

    public void ServerConnect(TransferCompleteEvent event) {
        ProxiedPlayer player = event.getPlayer();
        PartyPlayer partyPlayer = PartySystem.getPartyProvider().getPartyPlayer(player.getName());
        if (partyPlayer == null) {
            return;
        }
        if (partyPlayer.getParty() == null) {
            return;
        }
        // This runs before the owner check, so a plain member switching servers also changes the
        // server shown for the whole party.
        partyPlayer.getParty().setServer(event.getNewServer().getInfo().getServerName());
        if (partyPlayer.getParty().getOwner().getPlayer().getName().equals(player.getName())) {
            if (partyPlayer.getParty().getPlayers().size() > 0) {
                // A substring match, so a server named "Lobby-2" also leaves members where they
                // are.
                if (event.getNewServer().getInfo().getServerName().indexOf("Lobby") != -1) {
                    return;
                }
                for (String playerName : partyPlayer.getParty().getPlayers()) {
                    ProxiedPlayer proxiedPlayer = PartySystem.getInstance().getProxy().getPlayer(playerName);
                    if (proxiedPlayer == null) {
                        continue;
                    }
                    if (event.getNewServer().getInfo().getServerName().equals(proxiedPlayer.getServerInfo().getServerName())) {
                        continue;
                    }
                    // Members on a server whose name contains "CWBW" are not pulled away, even
                    // when the owner moves elsewhere.
                    if (proxiedPlayer.getServerInfo().getServerName().indexOf("CWBW") != -1) {
                        continue;
                    }
                    if (event.getNewServer().getInfo().getServerName().equals(proxiedPlayer.getServerInfo().getServerName())) {
                        continue;
                    }
                    proxiedPlayer.connect(event.getNewServer().getInfo());
                    proxiedPlayer.sendMessage(PartySystem.Prefix + "Die Party wird zum Server §b" + event.getNewServer().getInfo().getServerName() + "§e transferiert..");
                }
            }
        }
    }

}
