// Stand-in of WaterdogPE (the host program, not rebuilt): an event about one player.
package dev.waterdog.waterdogpe.event;

import dev.waterdog.waterdogpe.player.ProxiedPlayer;

public abstract class PlayerEvent extends Event {

    private final ProxiedPlayer player;

    public PlayerEvent(ProxiedPlayer player) {
        this.player = player;
    }

    public ProxiedPlayer getPlayer() {
        return player;
    }
}
