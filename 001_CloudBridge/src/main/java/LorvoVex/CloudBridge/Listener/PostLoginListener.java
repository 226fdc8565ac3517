/*
 * Subscribes to login and disconnect events when constructed. On login it applies the player's
 * stored permissions, enforces maintenance mode, opens a chat log and registers players with
 * cloud.notify for cloud notifications. On disconnect it drops the chat log and sends the cloud a
 * quit packet.
 */
package LorvoVex.CloudBridge.Listener;

import LorvoVex.CloudBridge.CloudBridge;
import LorvoVex.CloudBridge.Providers.ChatLogProvider;
import LorvoVex.CloudBridge.Utils.PermissionProfile;
import LorvoVex.Communication.Packets.AddPlayerToCloudNotifyPacket;
import LorvoVex.Communication.Packets.PlayerQuitNetworkPacket;

import dev.waterdog.waterdogpe.event.defaults.PlayerDisconnectEvent;
import dev.waterdog.waterdogpe.event.defaults.PlayerLoginEvent;

public class PostLoginListener {
    public PostLoginListener(){
        CloudBridge.getInstance().getProxy().getEventManager().subscribe(PlayerLoginEvent.class, this::login);
        CloudBridge.getInstance().getProxy().getEventManager().subscribe(PlayerDisconnectEvent.class, this::quit);
    }
    public void login(PlayerLoginEvent event) {
        // Profiles are keyed by exact name, so a case mismatch with the permissions file yields
        // null and nothing is pushed.
        PermissionProfile profile = CloudBridge.getPermissionProvider().getProfile(event.getPlayer().getName());
        if (profile != null) {
            profile.pushPermissions();
        }
        // The allowed-list lookup is case-sensitive; a kick happens only when maintenance is on,
        // the name is absent, and the player lacks whitelist.admin.
        if (CloudBridge.getMaintenanceProvider().isMaintenance() && !CloudBridge.getMaintenanceProvider().getAllowedPlayers().contains(event.getPlayer().getName())) {
            if (!event.getPlayer().hasPermission("whitelist.admin")) {
                event.getPlayer().disconnect("§f§lRyZer§cBE §r§cThe server are in maintenance!");
                // Returning here skips the chat log and the notify registration for the kicked
                // player.
                return;
            } else {
                CloudBridge.getInstance().getProxy().getLogger().info("whitelist check skipped");
            }
        }
        ChatLogProvider.create(event.getPlayer().getName());
        if (event.getPlayer().hasPermission("cloud.notify")) {
            AddPlayerToCloudNotifyPacket addPlayerToCloudNotifyPacket = new AddPlayerToCloudNotifyPacket();
            addPlayerToCloudNotifyPacket.addData("playerName", event.getPlayer().getName());
            CloudBridge.getCloud().sendPacket(addPlayerToCloudNotifyPacket);
            CloudBridge.getInstance().getLogger().info("[CLOUD-NOTIFY] " + event.getPlayer().getName() + " added");
        }
    }

    public void quit(PlayerDisconnectEvent event) {
        ChatLogProvider.remove(event.getPlayer().getName());
        PlayerQuitNetworkPacket quitNetworkPacket = new PlayerQuitNetworkPacket();
        quitNetworkPacket.addData("playerName", event.getPlayer().getName());
        // The server name is added only when the player has server info at disconnect.
        if (event.getPlayer().getServerInfo() != null) {
            quitNetworkPacket.addData("serverName", event.getPlayer().getServerInfo().getServerName());
        }
        CloudBridge.getCloud().sendPacket(quitNetworkPacket);
    }
}
