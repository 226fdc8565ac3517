// Stand-in of WaterdogPE (the host program, not rebuilt): a chat line that a player sends.
package dev.waterdog.waterdogpe.event.defaults;

import dev.waterdog.waterdogpe.event.PlayerEvent;
import dev.waterdog.waterdogpe.player.ProxiedPlayer;

public class PlayerChatEvent extends PlayerEvent {

    private final String message;

    public PlayerChatEvent(ProxiedPlayer player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
