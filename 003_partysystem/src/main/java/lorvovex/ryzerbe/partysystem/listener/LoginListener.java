/*
 * Keeps the party provider's player registry in step with proxy sessions. A login wraps the player
 * in a PartyPlayer stored under the lowercased name. A disconnect removes that entry. The
 * constructor subscribes both handlers, so they only run once an instance exists.
 */
package lorvovex.ryzerbe.partysystem.listener;

import lorvovex.ryzerbe.partysystem.PartySystem;
import lorvovex.ryzerbe.partysystem.utils.PartyPlayer;

import dev.waterdog.waterdogpe.event.defaults.PlayerDisconnectEvent;
import dev.waterdog.waterdogpe.event.defaults.PlayerLoginEvent;

public class LoginListener {

    public LoginListener() {
        PartySystem.getInstance().getProxy().getEventManager().subscribe(PlayerLoginEvent.class, this::onPostLogin);
        PartySystem.getInstance().getProxy().getEventManager().subscribe(PlayerDisconnectEvent.class, this::onPlayerDisconnect);
    }

    public void onPostLogin(PlayerLoginEvent event) {
        PartyPlayer partyPlayer = new PartyPlayer(event.getPlayer());
        PartySystem.getPartyProvider().players.put(event.getPlayer().getName().toLowerCase(), partyPlayer);
    }

    public void onPlayerDisconnect(PlayerDisconnectEvent event) {
        PartyPlayer partyPlayer = PartySystem.getPartyProvider().getPartyPlayer(event.getPlayer().getName());
        // The player leaves the party through the provider before the registry entry is removed,
        // so the party never holds someone who has gone offline.
        if (partyPlayer.getParty() != null) {
            PartySystem.getPartyProvider().leaveParty(partyPlayer);
        }
        PartySystem.getPartyProvider().players.remove(partyPlayer.getPlayer().getName().toLowerCase());
    }

}
