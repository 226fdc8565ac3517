/*
 * Subscribes to proxy chat events when constructed and appends each message to the sender's chat
 * log, looked up by name through ChatLogProvider.
 */
package LorvoVex.CloudBridge.Listener;

import LorvoVex.CloudBridge.CloudBridge;
import LorvoVex.CloudBridge.Providers.ChatLogProvider;
import LorvoVex.CloudBridge.Utils.ChatLog;

import dev.waterdog.waterdogpe.event.defaults.PlayerChatEvent;
import dev.waterdog.waterdogpe.player.ProxiedPlayer;

public class PlayerChatListener {
    public PlayerChatListener() {
        CloudBridge.getInstance().getProxy().getEventManager().subscribe(PlayerChatEvent.class, this::chat);
    }
    public void chat(PlayerChatEvent event) {
        ProxiedPlayer player = event.getPlayer();
        String message = event.getMessage();
        ChatLog chatLog = ChatLogProvider.get(player.getName());
        // Names that never got a log at login, or whose log was removed on disconnect, have none,
        // so the message is dropped.
        if (chatLog == null)return;
        chatLog.addMessage(message);
    }
}
