/*
 * Starts the party plugin on the proxy. On enable it stores itself and a new PartyProvider in
 * static fields, sets the chat prefix, registers the /pc and /party commands and creates the login
 * and server-connect listeners. The commands reach the shared provider and the proxy only through
 * the static getters below.
 */
package lorvovex.ryzerbe.partysystem;

import lorvovex.ryzerbe.partysystem.commands.PartyChatCommand;
import lorvovex.ryzerbe.partysystem.commands.PartyCommand;
import lorvovex.ryzerbe.partysystem.listener.LoginListener;
import lorvovex.ryzerbe.partysystem.listener.ServerConnectListener;
import lorvovex.ryzerbe.partysystem.provider.PartyProvider;

import dev.waterdog.waterdogpe.plugin.Plugin;

public class PartySystem extends Plugin {

    /**
     * Null until onEnable runs; getPartyProvider returns whatever is stored here at the time of
     * the call.
     */
    private static PartyProvider partyProvider;
    private static PartySystem instance;
    public static String Prefix;
    public static final int MAX_PERSONS = 16;

    @Override
    public void onEnable() {
        instance = this;
        partyProvider = new PartyProvider();
        Prefix = "§dParty §7| §e";

        getProxy().getCommandMap().registerCommand("pc", new PartyChatCommand());
        getProxy().getCommandMap().registerCommand("party", new PartyCommand());

        new LoginListener();
        new ServerConnectListener();
    }

    public static PartyProvider getPartyProvider() {
        return partyProvider;
    }

    public static PartySystem getInstance() {
        return instance;
    }
}
