/*
 * Implements ping. For a player it reports the latency from getPing() with a rating, and for a
 * non-player given one argument it prints that server's info to standard output.
 */
package LorvoVex.CloudBridge.Commands;

import dev.waterdog.waterdogpe.command.Command;
import dev.waterdog.waterdogpe.command.CommandSender;
import dev.waterdog.waterdogpe.command.CommandSettings;
import dev.waterdog.waterdogpe.network.ServerInfo;
import dev.waterdog.waterdogpe.player.ProxiedPlayer;

public class PingCommand extends Command {


    public PingCommand() {
        super("ping", CommandSettings.builder()
                .build());
    }

    @Override
    public boolean onExecute(CommandSender commandSender, String s, String[] strings) {
        if (commandSender instanceof ProxiedPlayer) {
            ServerInfo targetServer = ((ProxiedPlayer) commandSender).getServerInfo();
            // A player with no current server info gets no reply.
            if (targetServer != null) {
                long ping = ((ProxiedPlayer) commandSender).getPing();
                // The thresholds are checked in order: below 30 is REALLY GOOD, below 50 GOOD,
                // below 100 OKAY, and anything else REALLY BAD. For example, 45 ms fails the first
                // test and passes the second, so it reads GOOD.
                if (ping < 30) {
                    commandSender.sendMessage("§f§lNova§cNet §r§7Your server connection is §aREALLY GOOD§8(§e" + ping + "ms§8)");
                } else if (ping < 50) {
                    commandSender.sendMessage("§f§lNova§cNet §r§7Your server connection is §aGOOD §8(§e" + ping + "ms§8)");
                } else if (ping < 100) {
                    commandSender.sendMessage("§f§lNova§cNet §r§7Your server connection is §6OKAY §8(§e" + ping + "ms§8)");
                } else {
                    commandSender.sendMessage("§f§lNova§cNet §r§7Your server connection is §cREALLY BAD §8(§e" + ping + "ms§8)");
                }
            }
        } else if (strings.length == 1) {
            String serverName = strings[0];
            System.out.println(commandSender.getProxy().getServerInfo(serverName));
        }
        return true;
    }
}
