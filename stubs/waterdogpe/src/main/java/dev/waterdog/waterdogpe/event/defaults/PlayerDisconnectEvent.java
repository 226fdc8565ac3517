// Stand-in of WaterdogPE (the host program, not rebuilt).
package dev.waterdog.waterdogpe.event.defaults;

import dev.waterdog.waterdogpe.event.PlayerEvent;
import dev.waterdog.waterdogpe.player.ProxiedPlayer;

public class PlayerDisconnectEvent extends PlayerEvent {

    public PlayerDisconnectEvent(ProxiedPlayer player) {
        super(player);
    }
}
