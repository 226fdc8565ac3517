/*
 * Handles /pc by looking up the sender's PartyPlayer and, if the sender is in a party, joining all
 * arguments into one message sent to the whole party with the sender's name in front.
 */
package lorvovex.ryzerbe.partysystem.commands;

import lorvovex.ryzerbe.partysystem.PartySystem;
import lorvovex.ryzerbe.partysystem.utils.PartyPlayer;

import dev.waterdog.waterdogpe.command.Command;
import dev.waterdog.waterdogpe.command.CommandSender;
import dev.waterdog.waterdogpe.command.CommandSettings;

public class PartyChatCommand extends Command {

    public PartyChatCommand(){
        super("pc", CommandSettings.builder().build());

    }

    @Override
    public boolean onExecute(CommandSender sender, String s, String[] args) {
        // A sender with no PartyPlayer entry gets no reply, though the command still returns true.
        PartyPlayer partyPlayer = PartySystem.getPartyProvider().getPartyPlayer(sender.getName());
        if(partyPlayer == null)
            return true;
        if(partyPlayer.getParty() == null){
            partyPlayer.sendMessage("§cDu bist in keiner Party.");
            return true;
        }
        if(args.length > 0){

            StringBuilder message = new StringBuilder();
            // Each word is followed by one space, so the arguments hello and world give "hello
            // world " with a trailing space.
            for(String nachricht : args)
                message.append(nachricht).append(" ");


            String finalMessage = message.toString();
            partyPlayer.getParty().sendMessage("§b"+sender.getName()+" §8| §e"+finalMessage);
        }else{
            partyPlayer.sendMessage("§c/pc <Message>");
        }
        return true;
    }
}
