/*
 * Keeps a user name with its own list of permission strings, which callers can grow or shrink, and
 * pushPermissions grants every listed permission to the proxy player of that name if one is found.
 */
package LorvoVex.CloudBridge.Utils;

import LorvoVex.CloudBridge.CloudBridge;

import dev.waterdog.waterdogpe.player.ProxiedPlayer;

import java.util.ArrayList;
import java.util.List;

public class PermissionProfile {

    private final String userName;
    private final List<String> permissions;

    public PermissionProfile(String userName, List<String> permissions) {
        this.userName = userName;
        // Copied, so later changes to the caller's list leave this profile unchanged.
        this.permissions = new ArrayList<>(permissions);
    }

    public String getUserName() {
        return userName;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public void removePermission(String permission) {
        // Only the first match is removed, so a permission added twice stays once.
        permissions.remove(permission);
    }

    public void pushPermissions() {
        ProxiedPlayer player = CloudBridge.getInstance().getProxy().getPlayer(userName);
        // If no player is found, nothing is granted; permissions already pushed are never taken
        // back.
        if (player == null) return;
        for (String permission : permissions) {
            player.addPermission(permission);
        }
    }
}
