/*
 * Implements list, which tells a sender holding cloud.command.list how many players are on the
 * proxy and names them, comma separated.
 */
package LorvoVex.CloudBridge.Commands;

import dev.waterdog.waterdogpe.command.Command;
import dev.waterdog.waterdogpe.command.CommandSender;
import dev.waterdog.waterdogpe.command.CommandSettings;
import dev.waterdog.waterdogpe.network.ServerInfo;
import dev.waterdog.waterdogpe.player.ProxiedPlayer;

import java.util.StringJoiner;

public class ListCommand extends Command {
    public ListCommand() {
        super("list",
                CommandSettings.builder().setDescription("Get list of network players").setPermission("cloud.command.list").build());
    }

    @Override
    public boolean onExecute(CommandSender commandSender, String s, String[] strings) {
        // Senders without the permission get no reply at all.
        if (!commandSender.hasPermission("cloud.command.list")) return true;
        StringJoiner stringJoiner = new StringJoiner(", ");
        // Names are collected server by server, while the count below comes from the proxy's own
        // player map, so the two figures are gathered separately.
        for (ServerInfo si : commandSender.getProxy().getServers()) {
            for (ProxiedPlayer player : si.getPlayers()) {
                stringJoiner.add(player.getName());
            }
        }
        commandSender.sendMessage("§f§lNova§cNet §r§7Derzeit befinden sich §e"+commandSender.getProxy().getPlayers().size()+" Spieler §7auf dem Netzwerk:\n§e"+stringJoiner.toString());
        return true;
    }
}
