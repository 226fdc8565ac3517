// Stand-in of WaterdogPE (the host program, not rebuilt): who runs a command, a player or the console.
package dev.waterdog.waterdogpe.command;

import dev.waterdog.waterdogpe.ProxyServer;

public interface CommandSender {

    String getName();

    void sendMessage(String message);

    boolean hasPermission(String permission);

    ProxyServer getProxy();
}
