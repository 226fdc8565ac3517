// Stand-in of WaterdogPE (the host program, not rebuilt): a command's permission and aliases.
package dev.waterdog.waterdogpe.command;

public class CommandSettings {

    private String permission;
    private String[] aliases = new String[0];

    public static Builder builder() {
        return new Builder();
    }

    public String getPermission() {
        return permission;
    }

    public String[] getAliases() {
        return aliases;
    }

    public static class Builder {

        private final CommandSettings settings = new CommandSettings();

        public Builder setPermission(String permission) {
            settings.permission = permission;
            return this;
        }

        /**
         * The description is dropped in this stub, while WaterdogPE's builder keeps it in the
         * built settings.
         */
        public Builder setDescription(String description) {
            return this;
        }

        public Builder setAliases(String[] aliases) {
            settings.aliases = aliases;
            return this;
        }

        public CommandSettings build() {
            return settings;
        }
    }
}
