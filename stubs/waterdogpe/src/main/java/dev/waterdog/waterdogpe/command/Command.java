// Stand-in of WaterdogPE (the host program, not rebuilt): a proxy command.
package dev.waterdog.waterdogpe.command;

public abstract class Command {

    private final CommandSettings settings;

    public Command(String name, CommandSettings settings) {
        this.settings = settings;
    }

    public abstract boolean onExecute(CommandSender sender, String alias, String[] args);

    public CommandSettings getSettings() {
        return settings;
    }
}
