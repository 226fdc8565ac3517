/*
 * Implements pp, the management command for permission profiles held by
 * CloudBridge.getPermissionProvider(). The argument count selects the branch. One argument handles
 * reload, plus info about the sender. Two arguments handle create, remove and info for a named
 * user, and three handle addperm and removeperm. Each case looks up the profile and checks its
 * existence or contents before calling the provider, so a failed check replies and returns without
 * changing anything.
 */
package LorvoVex.CloudBridge.Commands;

import LorvoVex.CloudBridge.CloudBridge;
import LorvoVex.CloudBridge.Utils.PermissionProfile;

import dev.waterdog.waterdogpe.command.Command;
import dev.waterdog.waterdogpe.command.CommandSender;
import dev.waterdog.waterdogpe.command.CommandSettings;
import dev.waterdog.waterdogpe.player.ProxiedPlayer;

 public class PermissionCommand extends Command {

    public PermissionCommand() {
        super("pp",
                CommandSettings.builder()
                        .build());
    }

    @Override
    public boolean onExecute(CommandSender sender, String s, String[] args) {
        // The permission test is applied only to players; a non-player sender such as the console
        // skips it and may run every subcommand.
        if (!sender.hasPermission("cloud.permission.pp") && sender instanceof ProxiedPlayer) return true;

        if (args.length == 1) {
            // Only reload and info are valid on their own; any other single word, including create
            // or addperm without a name, prints the full usage list.
            switch (args[0]) {
                case "reload" -> {
                    CloudBridge.getPermissionProvider().load();
                    sender.sendMessage("§f§lNova§cNet §r§aAlle PermissionProfiles wurden aktualisiert");
                }
                case "info" -> {
                    // Without a name, info looks up the profile under the sender's own name, so a
                    // console sender gets whatever profile matches its name or the no-profile
                    // reply.
                    PermissionProfile profile = CloudBridge.getPermissionProvider().getProfile(sender.getName());
                    if (profile == null) {
                        sender.sendMessage("§f§lNova§cNet §r§cDu besitzt kein PermissionProfile");
                        return true;
                    }
                    sender.sendMessage("§f§lNova§cNet §rDeine Permissions: ");
                    // The permissions are joined with a comma and a space, so an empty profile
                    // prints only the prefix.
                    sender.sendMessage("§f§lNova§cNet §r" + String.join(", ", profile.getPermissions()));
                }
                default -> {
                    sender.sendMessage("§f§lNova§cNet §r§c/pp create <Name of Player>");
                    sender.sendMessage("§f§lNova§cNet §r§c/pp remove <Name of Player>");
                    sender.sendMessage("§f§lNova§cNet §r§c/pp info (Name of Player)");
                    sender.sendMessage("§f§lNova§cNet §r§c/pp addperm <Name of Player> <Permission>");
                    sender.sendMessage("§f§lNova§cNet §r§c/pp removeperm <Name of Player> <Permission>");
                }
            }
        } else if (args.length == 2) {
            // An empty name ends the command silently, before any lookup.
            if (args[1].isEmpty()) return true;
            String userName = args[1];

            // The profile is fetched once before the switch, and every case uses it as its
            // existence check; for example, create refuses when a profile already exists, so no
            // second profile is made for the same name.
            PermissionProfile profile = CloudBridge.getPermissionProvider().getProfile(userName);
            switch (args[0]) {
                case "create" -> {
                    if (profile != null) {
                        sender.sendMessage("§f§lNova§cNet §r§cDieser Spieler besitzt bereits ein PermissionProfile");
                        return true;
                    }
                    CloudBridge.getPermissionProvider().createUser(userName);
                    sender.sendMessage("§f§lNova§cNet §r§aDer User §b"+userName+"§a wurde erstellt.");
                }
                case "remove" -> {
                    if (profile == null) {
                        sender.sendMessage("§f§lNova§cNet §r§cDieser Spieler besitzt kein PermissionProfile");
                        return true;
                    }
                    CloudBridge.getPermissionProvider().deleteUser(userName);
                    sender.sendMessage("§f§lNova§cNet §r§cDer User §a"+userName+"§c wurde gelöscht.");
                }
                case "info" -> {
                    if (profile == null) {
                        sender.sendMessage("§f§lNova§cNet §r§cDer Spieler hat kein PermissionProfile");
                        return true;
                    }
                    sender.sendMessage("§f§lNova§cNet §rPermissions von " + userName + ": ");
                    sender.sendMessage("§f§lNova§cNet §r" + String.join(", ", profile.getPermissions()));
                }
                default -> {
                    sender.sendMessage("§f§lNova§cNet §r§c/pp create <Name of Player>");
                    sender.sendMessage("§f§lNova§cNet §r§c/pp remove <Name of Player>");
                    sender.sendMessage("§f§lNova§cNet §r§c/pp info (Name of Player)");
                    sender.sendMessage("§f§lNova§cNet §r§c/pp addperm <Name of Player> <Permission>");
                    sender.sendMessage("§f§lNova§cNet §r§c/pp removeperm <Name of Player> <Permission>");
                }
            }
        } else if (args.length == 3) {
            // Both the name and the permission must be non-empty; otherwise the command returns
            // with no reply.
            if (args[1].isEmpty()) return true;
            if (args[2].isEmpty()) return true;
            String userName = args[1];
            String permission = args[2];
            PermissionProfile profile = CloudBridge.getPermissionProvider().getProfile(userName);
            switch (args[0]) {
                case "addperm" -> {
                    if (profile == null) {
                        sender.sendMessage("§f§lNova§cNet §r§cDieser Spieler besitzt kein PermissionProfile");
                        return true;
                    }
                    // Adding is refused if the exact permission string is already in the profile's
                    // list, so this command never asks the provider to store a duplicate.
                    if (profile.getPermissions().contains(permission)) {
                        sender.sendMessage("§f§lNova§cNet §r§cDer Spieler hat diese Permission bereits!");
                        return true;
                    }
                    CloudBridge.getPermissionProvider().addPermissionToPlayer(userName, permission);
                    sender.sendMessage("§f§lNova§cNet §r§aDu hast dem Spieler §b" + userName + "§a die Permission §b" + permission + "§a hinzugefügt.");
                }
                case "removeperm" -> {
                    if (profile == null) {
                        sender.sendMessage("§f§lNova§cNet §r§cDieser Spieler besitzt kein PermissionProfile");
                        return true;
                    }

                    // Removing requires the exact string to be present; a permission the player
                    // lacks gets its own reply instead of a provider call.
                    if (!profile.getPermissions().contains(permission)) {
                        sender.sendMessage("§f§lNova§cNet §r§cDer Spieler hat diese Permission NICHT!");
                        return true;
                    }
                    CloudBridge.getPermissionProvider().removePermissionFromPlayer(userName, permission);
                    sender.sendMessage("§f§lNova§cNet §r§cDu hast dem Spieler §a" + userName + "§c die Permission §a" + permission + "§c entfernt.");
                }
                default -> {
                    sender.sendMessage("§f§lNova§cNet §r§c/pp create <Name of Player>");
                    sender.sendMessage("§f§lNova§cNet §r§c/pp remove <Name of Player>");
                    sender.sendMessage("§f§lNova§cNet §r§c/pp info (Name of Player)");
                    sender.sendMessage("§f§lNova§cNet §r§c/pp addperm <Name of Player> <Permission>");
                    sender.sendMessage("§f§lNova§cNet §r§c/pp removeperm <Name of Player> <Permission>");
                }
            }
        }
        // Zero or more than three arguments match no branch and end here without any reply.
        return true;
    }
}
