/*
 * Handles the "fix" command, which needs the clan.fix permission, as an admin tool for clan and
 * clan-war queue state. The first argument picks the action: "clan <name>" calls setCW(false) on
 * that clan, "queue" empties the ELO queue, "debug" lists the clan names in the ELO queue, and
 * "testqueue" puts the sender's own clan into the ELO queue. Any other argument count prints
 * usage, and onExecute returns true on every path.
 */
package lorvovex.ryzerbe.clansystem.commands;

import lorvovex.ryzerbe.clansystem.ClanSystem;
import lorvovex.ryzerbe.clansystem.utils.Clan;
import lorvovex.ryzerbe.clansystem.utils.ClanPlayer;
import lorvovex.ryzerbe.partysystem.PartySystem;
import lorvovex.ryzerbe.partysystem.utils.PartyPlayer;

import dev.waterdog.waterdogpe.command.Command;
import dev.waterdog.waterdogpe.command.CommandSender;
import dev.waterdog.waterdogpe.command.CommandSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FixCommand extends Command {
    public FixCommand() {
        super("fix", CommandSettings.builder().setPermission("clan.fix").build());
    }

    @Override
    public boolean onExecute(CommandSender sender, String s, String[] args) {
        // With two arguments only "clan" is acted on; any other first word with a second argument
        // does nothing and sends no reply.
        if(args.length == 2) {
            String clanName = args[1];
            if(args[0].equals("clan")) {
                Clan clan = ClanSystem.getClanProvider().getClanByClanName(clanName);
                if(clan != null) {
                    clan.setCW(false);
                    sender.sendMessage("§eDer Clan kann die Queue nun wieder betreten.");
                } else {
                    sender.sendMessage("§cDer Clan existiert nicht!");
                }
            }
        }
        else if(args.length == 1) {
            if(args[0].equals("queue")) {
                // clearQueue messages every registered member listed in the ELO queue before
                // emptying it.
                ClanSystem.getQueueProvider().clearQueue();
                sender.sendMessage("§eDie ClanWar Queues(FUN + ELO) wurden geleert & die sich in der Queue befundenen Clans wurden informiert.");
            }
            if(args[0].equals("debug")) {
                for(Map.Entry<Clan, List<String>> entry : ClanSystem.getQueueProvider().getQueue().entrySet()) {
                    Clan clan = entry.getKey();
                    sender.sendMessage(clan.getClanName());
                }
            }
            if(args[0].equals("testqueue")) {
                PartyPlayer partyPlayer = PartySystem.getPartyProvider().getPartyPlayer(sender.getName());

                ClanPlayer cwPlayer = ClanSystem.getClanProvider().getClanPlayerByName(sender.getName());
                // The party and clan records are both looked up by the sender's name, so a sender
                // missing either one, or having no clan, gets the no-clan message and nothing is
                // queued.
                if (partyPlayer == null || cwPlayer == null || cwPlayer.getClan() == null) {
                    sender.sendMessage("§cDu bist in keinem Clan.");
                    return true;
                }

                PartySystem.getPartyProvider().createParty(partyPlayer);

                // The sender's name goes in four times because checkQueue accepts a clan only when
                // exactly four listed names resolve to members of that clan; four copies of one
                // name resolve four times and count as a full team.
                ArrayList<String> members = new ArrayList<>();
                members.add(0, sender.getName());
                members.add(1, sender.getName());
                members.add(2, sender.getName());
                members.add(3, sender.getName());

                ClanSystem.getQueueProvider().addClanToQueue(cwPlayer.getClan(), members, true);

                partyPlayer.sendMessage("Die CWBW-Queue wurde betreten.");
                partyPlayer.sendMessage("Die Gegnersuche wird gestoppt, sobald ein Teilnehmer offline geht!");

            }

        }
        else {

            // Reached for zero arguments or for three or more.
            sender.sendMessage("§e/fix clan <ClanName>");
            sender.sendMessage("§e/fix queue");
            sender.sendMessage("§e/fix debug");

        }
        return true;
    }
}
