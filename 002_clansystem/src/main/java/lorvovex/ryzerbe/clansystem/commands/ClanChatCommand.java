/*
 * Handles /cc, which lets a clan member broadcast one line to their clan. The sender is looked up
 * by name in the shared clan provider, and the joined arguments go out through the clan's
 * sendMessage, prefixed with the sender's name.
 */
package lorvovex.ryzerbe.clansystem.commands;

import lorvovex.ryzerbe.clansystem.ClanSystem;
import lorvovex.ryzerbe.clansystem.utils.Clan;
import lorvovex.ryzerbe.clansystem.utils.ClanPlayer;

import dev.waterdog.waterdogpe.command.Command;
import dev.waterdog.waterdogpe.command.CommandSender;
import dev.waterdog.waterdogpe.command.CommandSettings;
import dev.waterdog.waterdogpe.player.ProxiedPlayer;

public class ClanChatCommand extends Command {
    public ClanChatCommand() {
        super("cc", CommandSettings.builder().build());
    }

    @Override
    public boolean onExecute(CommandSender sender, String s, String[] args) {
        // Console and other non-player senders are ignored without a reply.
        if (!(sender instanceof ProxiedPlayer)) return true;
        ClanPlayer player = ClanSystem.getClanProvider().getClanPlayerByName(sender.getName());
        // A sender with no ClanPlayer record gets no response at all.
        if (player != null) {
            Clan clan = player.getClan();
            if (clan == null) {
                player.sendMessage("&cDu bist in keinem Clan.");
                return true;
            }else {
                if (args.length > 0) {
                    var message = new StringBuilder();
                    // Each argument is followed by one space, so [hi, all] becomes "hi all " with
                    // a trailing space.
                    for (var arg : args) {
                        message.append(arg).append(" ");
                    }
                    var finalMessage = message.toString();
                    clan.sendMessage("&b" + sender.getName() + " &8» &e" + finalMessage);
                } else {
                    player.sendMessage("&e/cc <Message>");
                }
            }
        }
        // true is returned on every path, including the usage hint.
        return true;
    }
}
