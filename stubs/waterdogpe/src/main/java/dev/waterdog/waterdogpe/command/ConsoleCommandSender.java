// Stand-in of WaterdogPE (the host program, not rebuilt): the console, which has every permission.
package dev.waterdog.waterdogpe.command;

import dev.waterdog.waterdogpe.ProxyServer;

public class ConsoleCommandSender implements CommandSender {

    private final ProxyServer proxy;

    public ConsoleCommandSender(ProxyServer proxy) {
        this.proxy = proxy;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[CONSOLE] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public ProxyServer getProxy() {
        return proxy;
    }
}
