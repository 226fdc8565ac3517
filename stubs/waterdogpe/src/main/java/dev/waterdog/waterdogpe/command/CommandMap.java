// Stand-in of WaterdogPE (the host program, not rebuilt): the registered commands; refuses a sender
// without the permission that a command's settings name.
package dev.waterdog.waterdogpe.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CommandMap {

    private final Map<String, Command> commands = new HashMap<>();

    public boolean registerCommand(String name, Command command) {
        commands.put(name.toLowerCase(), command);
        for (String alias : command.getSettings().getAliases()) {
            commands.put(alias.toLowerCase(), command);
        }
        return true;
    }

    /** Runs a command line without its slash; false when no such command is registered. */
    public boolean handleCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) return false;
        String permission = command.getSettings().getPermission();
        if (permission != null && !sender.hasPermission(permission)) {
            sender.sendMessage("§cYou don't have permission to use this command.");
            return true;
        }
        command.onExecute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }
}
