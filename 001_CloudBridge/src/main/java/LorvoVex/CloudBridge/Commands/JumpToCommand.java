/*
 * Implements jumpto, which connects the sender to whatever server a named online player is
 * currently on.
 */
package LorvoVex.CloudBridge.Commands;

import LorvoVex.CloudBridge.CloudBridge;

import dev.waterdog.waterdogpe.command.Command;
import dev.waterdog.waterdogpe.command.CommandSender;
import dev.waterdog.waterdogpe.command.CommandSettings;
import dev.waterdog.waterdogpe.player.ProxiedPlayer;

public class JumpToCommand extends Command {

    public JumpToCommand() {
        super("jumpto", CommandSettings.builder()
                .build());
    }

    @Override
    public boolean onExecute(CommandSender commandSender, String s, String[] args) {
        // The cloud.jumpto permission and being a player are both required; the console gets the
        // same no-permission reply because connect needs a ProxiedPlayer.
        if (!commandSender.hasPermission("cloud.jumpto") || !(commandSender instanceof ProxiedPlayer)) {
            commandSender.sendMessage("§fNova§bCloud §8| §r§cDu hast keine Rechte für diesen Befehl.");
            return true;
        }

        if(args.length == 1) {
            // The lookup by name returns null for an offline player, which the else branch
            // reports; any argument count other than one prints the usage.
            ProxiedPlayer wantToJumpPlayer = CloudBridge.getInstance().getProxy().getPlayer(args[0]);
            if(wantToJumpPlayer != null) {
                ((ProxiedPlayer) commandSender).connect(wantToJumpPlayer.getServer().getInfo());
                commandSender.sendMessage("§fNova§bCloud §8| §r§aVerbinde auf den Server "+wantToJumpPlayer.getServer().getInfo().getServerName()+"...");
            } else {
                commandSender.sendMessage("§fNova§bCloud §8| §r§cDer Spieler ist offline.");
            }
        } else {
            commandSender.sendMessage("§fNova§bCloud §8| §r§c/jumpto <Player>");
        }

        return true;
    }
}
