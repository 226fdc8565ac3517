/*
 * Implements maintenance through CloudBridge.getMaintenanceProvider(). With no arguments it
 * toggles maintenance mode, with reload it reloads the provider's data, and with list it prints
 * the allowed player names.
 */
package LorvoVex.CloudBridge.Commands;

import LorvoVex.CloudBridge.CloudBridge;

import dev.waterdog.waterdogpe.command.Command;
import dev.waterdog.waterdogpe.command.CommandSender;
import dev.waterdog.waterdogpe.command.CommandSettings;
import dev.waterdog.waterdogpe.player.ProxiedPlayer;

public class MaintenanceCommand extends Command {

    public MaintenanceCommand() {
        super("maintenance", CommandSettings.builder()
                .setPermission("cloud.permission.maintenance")
                .build());
    }

    @Override
    public boolean onExecute(CommandSender commandSender, String s, String[] args) {
        // Senders lacking cloud.permission.maintenance are ignored silently.
        if(!commandSender.hasPermission("cloud.permission.maintenance")) return true;

        if(args.length == 0) {
            if(CloudBridge.getMaintenanceProvider().isMaintenance()) {
                CloudBridge.getMaintenanceProvider().setMaintenance(false);
                commandSender.sendMessage("§fNova§bCloud §8| §r§cMaintenance disabled");
            } else {
                CloudBridge.getMaintenanceProvider().setMaintenance(true);
                commandSender.sendMessage("§fNova§bCloud §8| §r§aMaintenance enabled");
                // Only switching maintenance on kicks anyone: every online player whose exact name
                // is not in the allowed list is disconnected, while switching it off disconnects
                // nobody.
                for(ProxiedPlayer player : CloudBridge.getInstance().getProxy().getPlayers().values()) {
                    if (!CloudBridge.getMaintenanceProvider().getAllowedPlayers().contains(player.getName())) {
                        player.disconnect("§f§lNova§cNet §r§cThe server go in maintenance!");
                    }
                }
            }
        } else if(args.length == 1) {
            // A single argument other than reload or list falls through with no reply; two or more
            // arguments print the usage.
            if(args[0].equals("reload")) {
                CloudBridge.getMaintenanceProvider().load();
                commandSender.sendMessage("§fNova§bCloud §8| §r§aMaintenance stuff reloaded");
            } else if(args[0].equals("list")) {
                // Builds one message with a line per allowed name, so an empty list sends only the
                // header.
                String players = "§fNova§bCloud §8| §r§cListe der erlaubten Spieler:\n";
                for(String playerName : CloudBridge.getMaintenanceProvider().getAllowedPlayers()) {
                    players += "§8-> §b"+playerName+"\n";
                }
                commandSender.sendMessage(players);
            }
        } else {
            commandSender.sendMessage("§f§lNova§cNet §r§c/maintenance list/reload");
        }

        return true;
    }
}
