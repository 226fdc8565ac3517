/*
 * Starts the proxy plugin: onEnable connects a cloud Client, builds the lobby, maintenance,
 * permission and chat-log providers, registers eight commands under their labels and constructs
 * three listeners. The plugin, the client and three of the providers sit in static fields that the
 * static getters hand to the rest of the code, and every getter returns null until onEnable has
 * run.
 */
package LorvoVex.CloudBridge;

import LorvoVex.CloudBridge.Commands.ChatLogCommand;
import LorvoVex.CloudBridge.Commands.HubCommand;
import LorvoVex.CloudBridge.Commands.JumpToCommand;
import LorvoVex.CloudBridge.Commands.ListCommand;
import LorvoVex.CloudBridge.Commands.MaintenanceCommand;
import LorvoVex.CloudBridge.Commands.PermissionCommand;
import LorvoVex.CloudBridge.Commands.PingCommand;
import LorvoVex.CloudBridge.Commands.SlotCommand;
import LorvoVex.CloudBridge.Listener.PlayerChatListener;
import LorvoVex.CloudBridge.Listener.PostLoginListener;
import LorvoVex.CloudBridge.Listener.ProxyPingListener;
import LorvoVex.CloudBridge.Providers.ChatLogProvider;
import LorvoVex.CloudBridge.Providers.LobbyProvider;
import LorvoVex.CloudBridge.Providers.MaintenanceProvider;
import LorvoVex.CloudBridge.Providers.PermissionProvider;
import LorvoVex.Communication.Client;

import dev.waterdog.waterdogpe.plugin.Plugin;

import java.util.List;

public class CloudBridge extends Plugin {

    private static CloudBridge instance;
    private static LobbyProvider lobbyProvider;
    private static MaintenanceProvider maintenanceProvider;
    private static PermissionProvider permissionProvider;
    private static Client cloud;
    /**
     * Public and immutable; CloudBridgeTest expects the server-list MOTD to contain one of these
     * lines, so editing them changes what that test accepts.
     */
    public static List<String> motds = List.of("§eBedWars §7| §cClanWars §7| §dPartys", "§aDein Bedrock Netzwerk", "§6Jetzt mit Clans!");

    @Override
    public void onEnable() {
        // Assigned first, so any constructor called below that reaches getInstance gets this
        // plugin and not null.
        instance = this;
        cloud = new Client();
        cloud.connect();
        lobbyProvider = new LobbyProvider();
        maintenanceProvider = new MaintenanceProvider();
        permissionProvider = new PermissionProvider();
        // Only created, not stored; ChatLog reaches this provider through its static generateId
        // and delay methods.
        new ChatLogProvider();

        // The string is the label typed after the slash, so PermissionCommand answers to /pp, not
        // /permission.
        getProxy().getCommandMap().registerCommand("chatlog", new ChatLogCommand());
        getProxy().getCommandMap().registerCommand("hub", new HubCommand());
        getProxy().getCommandMap().registerCommand("jumpto", new JumpToCommand());
        getProxy().getCommandMap().registerCommand("list", new ListCommand());
        getProxy().getCommandMap().registerCommand("maintenance", new MaintenanceCommand());
        getProxy().getCommandMap().registerCommand("pp", new PermissionCommand());
        getProxy().getCommandMap().registerCommand("slots", new SlotCommand());
        getProxy().getCommandMap().registerCommand("ping", new PingCommand());

        new PlayerChatListener();
        new PostLoginListener();
        new ProxyPingListener();
    }

    public static CloudBridge getInstance() {
        return instance;
    }

    public static LobbyProvider getLobbyProvider() {
        return lobbyProvider;
    }

    public static MaintenanceProvider getMaintenanceProvider() {
        return maintenanceProvider;
    }

    public static PermissionProvider getPermissionProvider() {
        return permissionProvider;
    }

    public static Client getCloud() {
        return cloud;
    }
}
