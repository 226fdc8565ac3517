/*
 * Registers the chatlog command, with aliases chatreport and cl. It takes exactly a player name
 * and a reason and looks up that player's ChatLog through ChatLogProvider. After checking for an
 * offline player, an empty log and the sender's cooldown, it hands the reason and the sender's
 * name to ChatLog.report.
 */
package LorvoVex.CloudBridge.Commands;

import LorvoVex.CloudBridge.Providers.ChatLogProvider;
import LorvoVex.CloudBridge.Utils.ChatLog;

import dev.waterdog.waterdogpe.command.Command;
import dev.waterdog.waterdogpe.command.CommandSender;
import dev.waterdog.waterdogpe.command.CommandSettings;

public class ChatLogCommand extends Command {

    public ChatLogCommand() {
        super("chatlog", CommandSettings.builder()
                .setDescription("Create a chatreport")
                .setAliases("chatreport,cl".split(","))
                .build());
    }

    @Override
    public boolean onExecute(CommandSender sender, String s, String[] args) {
        // Exactly two arguments are required, so the reason must be a single word; any other count
        // prints the usage text.
        if (args.length == 2) {
            String playerName = args[0];
            String reason = args[1];
            // A null ChatLog is treated as the player being offline.
            ChatLog chatLog = ChatLogProvider.get(playerName);
            if (chatLog == null) {
                sender.sendMessage("§f§lNova§cNet §r§cDer Spieler ist offline.");
                return true;
            }
            if (chatLog.getMessages().size() <= 0) {
                sender.sendMessage("§f§lNova§cNet §r§cDer Spieler hat noch keine Nachricht versandt.");
                return true;
            }
            // The cooldown is checked by sender name only after both lookups pass, so an offline
            // target or an empty log is reported first.
            if (ChatLogProvider.haveDelay(sender.getName())) {
                sender.sendMessage("§f§lNova§cNet §r§cDieser Command ist nur alle §65 Minuten §anutzbar§c!");
                return true;
            }
            sender.sendMessage("§f§lNova§cNet §r§aDer ChatLog wird erstellt...");
            chatLog.report(reason, sender.getName());

        } else {
            sender.sendMessage("§f§lNova§cNet §r§e/chatlog <PlayerName> <Reason>");
            sender.sendMessage("§cMissbrauch der Funktion ist nicht erwünscht!");
            sender.sendMessage("§aInfo: §eDu kannst nur alle §65 Minuten §eein Report erstellen.");
        }
        return true;
    }
}
