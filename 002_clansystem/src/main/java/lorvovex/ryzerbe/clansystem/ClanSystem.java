/*
 * Plugin entry point for a clan system on a WaterdogPE proxy. On enable it builds the shared clan
 * and queue providers, registers the clan, clan-chat and fix commands and a login listener. It
 * then asynchronously creates the Clans, ClanPlayers and Queue tables and loads every Clans row
 * into the clan provider. A repeating task keeps driving the queue provider's checks for as long
 * as the plugin runs.
 */
package lorvovex.ryzerbe.clansystem;

import lorvovex.ryzerbe.clansystem.commands.ClanChatCommand;
import lorvovex.ryzerbe.clansystem.commands.ClanCommand;
import lorvovex.ryzerbe.clansystem.commands.FixCommand;
import lorvovex.ryzerbe.clansystem.listeners.LoginListener;
import lorvovex.ryzerbe.clansystem.providers.CWQueueProvider;
import lorvovex.ryzerbe.clansystem.providers.ClanProvider;
import lorvovex.ryzerbe.clansystem.utils.Clan;
import lorvovex.ryzerbe.clansystem.utils.MySQL;

import dev.waterdog.waterdogpe.plugin.Plugin;

import lombok.Getter;

import java.sql.SQLException;
import java.util.ArrayList;

public class ClanSystem extends Plugin {

    /**
     * Set first in onEnable so the static accessor works for any code that runs after it.
     */
    @Getter private static ClanSystem instance;

    @Getter
    private static ClanProvider clanProvider;


    /**
     * Chat prefix text, assigned in onEnable, so it is null before the plugin is enabled.
     */
    public static String Prefix;

    @Getter
    private static CWQueueProvider queueProvider;



    @Override
    public void onEnable() {
        instance = this;
        this.Prefix = "§cClans §8| §e";
        // The providers are created before the commands, the listener and the database callback,
        // since all of those can reach them through the static getters.
        clanProvider = new ClanProvider();
        queueProvider = new CWQueueProvider();
        this.getProxy().getCommandMap().registerCommand("clan", new ClanCommand());
        this.getProxy().getCommandMap().registerCommand("cc", new ClanChatCommand());
        this.getProxy().getCommandMap().registerCommand("fix", new FixCommand());
        new LoginListener();
        // The first callback runs with the connection and sets up tables and loads clans, the
        // second only logs that no connection could be made, and the third argument is passed as
        // null.
        MySQL.createAsync(current -> {
            current.execute("CREATE TABLE IF NOT EXISTS Clans(owner varchar(64) NOT NULL, clanname varchar(32) NOT NULL, clantag TEXT NOT NULL, " +
                    "members TEXT NOT NULL, color varchar(4) NOT NULL, verify varchar(64) NOT NULL, voteout varchar(128) NOT NULL, elo integer NOT NULL, cwlog TEXT NOT NULL)");
            current.execute("CREATE TABLE IF NOT EXISTS ClanPlayers(playername varchar(32) NOT NULL, clan varchar(32) NOT NULL, clanhistory TEXT NOT NULL, joindate varchar(16) NOT NULL," +
                    " kills integer NOT NULL, beds integer NOT NULL, role integer NOT NULL)");
            current.execute("CREATE TABLE IF NOT EXISTS Queue(clan1 TEXT NOT NULL, clan2 varchar(32) NOT NULL, type varchar(8) NOT NULL)");


            // Each row becomes one Clan that is registered under both provider lookups, addClan
            // and addClanByClanName.
            var result = current.executeQuery("SELECT * FROM Clans");
            try {
                while (result.next()) {
                    var owner = result.getString("owner");
                    var clanName = result.getString("clanname");
                    var clanTag = result.getString("clantag");
                    var elo = result.getInt("elo");
                    var members = result.getString("members");
                    var color = result.getString("color");
                    var verify = result.getString("verify");
                    var membersList = new ArrayList<String>();
                    // members is a colon-separated list in which empty pieces and single spaces
                    // are dropped, so "Anna::Ben: " yields [Anna, Ben] and an empty string yields
                    // an empty list.
                    var membersSplit = members.split(":");
                    if (!members.equals("")) {
                        for (var member : membersSplit) {
                            if (!member.equals("") && !member.equals(" ")) {
                                membersList.add(member);
                            }
                        }
                    }
                    var clan = new Clan(owner, clanName, clanTag, color, membersList, verify, elo);
                    this.getClanProvider().addClan(clan);
                    this.getClanProvider().addClanByClanName(clan);
                }
                current.closeSet(result);
                // The logged count is the size of the provider's clan collection after this load.
                this.getLogger().info("§aEs wurden "+this.getClanProvider().getClans().size()+" Clans geladen");
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }, e -> {
            this.getLogger().info("§cEs konnte keine Verbindung zur Datenbank hergestellt werden.");
        },null);




        // Scheduling does not wait for the asynchronous clan load. Each run updates the checks
        // before it processes the regular queue and then the fun queue, repeating with a period of
        // 40.
        this.getProxy().getScheduler().scheduleRepeating(new Runnable() {
            @Override
            public void run() {
                getQueueProvider().updateChecks();
                getQueueProvider().checkQueue();
                getQueueProvider().checkFunQueue();
            }
        }, 40);
    }


    /**
     * Hands the runnable to the proxy scheduler's asynchronous execution instead of running it on
     * the calling thread.
     */
    public void runAsync(Runnable runnable) {
        this.getProxy().getScheduler().scheduleAsync(runnable);
    }
}
