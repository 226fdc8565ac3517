/*
 * Implements hub, which moves a player to a lobby picked by the lobby provider unless they are
 * already on a server whose name starts with Lobby. It first gathers every proxy server name
 * except connector. It then keeps the Lobby servers other than the player's current one and calls
 * CloudBridge.getLobbyProvider().selectLobby() only if at least one was found.
 */
package LorvoVex.CloudBridge.Commands;

import LorvoVex.CloudBridge.CloudBridge;

import dev.waterdog.waterdogpe.command.Command;
import dev.waterdog.waterdogpe.command.CommandSender;
import dev.waterdog.waterdogpe.command.CommandSettings;
import dev.waterdog.waterdogpe.network.ServerInfo;
import dev.waterdog.waterdogpe.player.ProxiedPlayer;

import java.util.ArrayList;
import java.util.HashMap;

public class HubCommand extends Command {

    public HubCommand() {
        super("hub", CommandSettings.builder()
                .setDescription("Go to hub")
                .build());
    }

    @Override
    public boolean onExecute(CommandSender commandSender, String s, String[] strings)
    {
        ArrayList<String> servers = new ArrayList<>();
        // Senders that are not players get no message, and the command still returns true.
        if (commandSender instanceof ProxiedPlayer) {
            if (((ProxiedPlayer) commandSender).getServer().getInfo().getServerName().startsWith("Lobby")) {
                ((ProxiedPlayer) commandSender).sendMessage("§f§lNova§cNet §r§cYou are already connected with a lobby!");
                return true;
            }

            for (ServerInfo server : CloudBridge.getInstance().getProxy().getServers()) {
                if (!server.getServerName().equals("connector")) {
                    servers.add(server.getServerName());
                }
            }
            // The map is keyed by player count and serves here only as the test for whether any
            // other lobby exists; the actual target comes from selectLobby.
            HashMap<Integer, String> lobbys = new HashMap<>();
            for (String servername : servers) {
                if (servername.startsWith("Lobby") && !((ProxiedPlayer)commandSender).getServer().getInfo().getServerName().equals(servername)) {
                    lobbys.put(CloudBridge.getInstance().getProxy().getServerInfo(servername).getPlayers().size(), servername);
                }
            }

            if (lobbys.size() == 0) {
                ((ProxiedPlayer) commandSender).sendMessage("§f§lNova§cNet §r§cNo Lobby available to connect! §bDiscord: discord.novanet.example");
            } else {
                String lobby = CloudBridge.getLobbyProvider().selectLobby();
                // The provider may return null even when the scan found lobbies; this path reports
                // that no lobby is available and returns false.
                if (lobby == null) {
                    ((ProxiedPlayer) commandSender).sendMessage("§f§lNova§cNet §r§cNo Lobby available to connect! §bDiscord: discord.novanet.example");
                    return false;
                } else {
                    ((ProxiedPlayer) commandSender).connect(CloudBridge.getInstance().getProxy().getServerInfo(lobby));
                    ((ProxiedPlayer) commandSender).sendMessage("§fNova§cNet §aYou connecting with §b" + lobby + "§a...");
                }
            }
        }
        return true;
    }
}
