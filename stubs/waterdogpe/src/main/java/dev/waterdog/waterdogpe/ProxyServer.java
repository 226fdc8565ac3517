// Stand-in of WaterdogPE (the host program, not rebuilt): the proxy with its servers and players,
// which hands events, commands and scheduled tasks to the plugins and takes console lines.
package dev.waterdog.waterdogpe;

import dev.waterdog.waterdogpe.command.CommandMap;
import dev.waterdog.waterdogpe.command.ConsoleCommandSender;
import dev.waterdog.waterdogpe.event.EventManager;
import dev.waterdog.waterdogpe.event.defaults.PlayerChatEvent;
import dev.waterdog.waterdogpe.event.defaults.PlayerDisconnectEvent;
import dev.waterdog.waterdogpe.event.defaults.PlayerLoginEvent;
import dev.waterdog.waterdogpe.event.defaults.ProxyPingEvent;
import dev.waterdog.waterdogpe.logger.Logger;
import dev.waterdog.waterdogpe.network.ServerInfo;
import dev.waterdog.waterdogpe.player.ProxiedPlayer;
import dev.waterdog.waterdogpe.plugin.PluginManager;
import dev.waterdog.waterdogpe.scheduler.WaterdogScheduler;
import dev.waterdog.waterdogpe.utils.YamlConfig;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProxyServer {

    private final Map<String, ProxiedPlayer> players = new ConcurrentHashMap<>();
    private final Map<String, ServerInfo> servers = new LinkedHashMap<>();
    private final EventManager eventManager = new EventManager();
    private final CommandMap commandMap = new CommandMap();
    private final WaterdogScheduler scheduler = new WaterdogScheduler();
    private final Logger logger = new Logger("WaterdogPE");
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private ProxiedPlayer joining;

    /** Reads config.yml in the working folder, written with defaults when missing, and loads the plugins. */
    public ProxyServer(File pluginFolder) throws Exception {
        YamlConfig config = new YamlConfig(new File("config.yml"));
        if (config.get("servers") == null) {
            config.set("max_players", 20);
            config.set("servers", List.of("Lobby-1", "Lobby-2", "BW2x1-1", "CWBW-1"));
            config.save();
        }
        for (Object name : (List<?>) config.get("servers")) {
            servers.put(name.toString(), new ServerInfo(name.toString()));
        }
        new PluginManager(this).loadPlugins(pluginFolder);
        scheduler.awaitAsync();
    }

    /** One console line: join, quit, move, ping, a console /command, or a player's chat line or /command. */
    public void handleLine(String line) {
        String[] words = line.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                // Unlike WaterdogPE, where players arrive over the network, this stub creates a
                // player from a console line, and an optional second word sets its ping.
                case "join" -> join(args[0], args.length > 1 ? Long.parseLong(args[1]) : 0);
                case "quit" -> {
                    ProxiedPlayer player = online(args[0]);
                    if (player != null) player.disconnect("Verbindung getrennt");
                }
                case "move" -> {
                    ProxiedPlayer player = online(args[0]);
                    ServerInfo server = args.length > 1 ? getServerInfo(args[1]) : null;
                    if (player != null && server == null) System.out.println("No such server; servers: " + servers.keySet());
                    if (player != null && server != null) player.connect(server);
                }
                case "ping" -> {
                    // Unlike WaterdogPE, a ping here comes from a console line, and max_players is
                    // read again from config.yml on every ping.
                    int maxPlayers = new YamlConfig(new File("config.yml")).getInt("max_players");
                    ProxyPingEvent event = eventManager.callEvent(new ProxyPingEvent("WaterdogPE", "", "Survival", "MCPE", "",
                            new ArrayList<>(players.values()), maxPlayers, new InetSocketAddress(0)));
                    System.out.println("MOTD: " + event.getMotd() + " | max players: " + event.getMaximumPlayerCount());
                }
                default -> {
                    if (words[0].startsWith("/")) {
                        if (!commandMap.handleCommand(console, line.trim().substring(1))) System.out.println("Unknown command: " + line.trim());
                        return;
                    }
                    ProxiedPlayer player = online(words[0]);
                    if (player == null) return;
                    if (!rest.startsWith("/")) {
                        eventManager.callEvent(new PlayerChatEvent(player, rest));
                        System.out.println("<" + player.getName() + "> " + rest);
                    } else if (!commandMap.handleCommand(player, rest.substring(1))) {
                        System.out.println("[" + player.getName() + "] " + rest + " goes on to " + player.getServerInfo().getServerName());
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
        }
    }

    private ProxiedPlayer online(String name) {
        ProxiedPlayer player = getPlayer(name);
        if (player == null) System.out.println(name + " is not online");
        return player;
    }

    private void join(String name, long ping) {
        if (getPlayer(name) != null) {
            System.out.println(name + " is already online");
            return;
        }
        ProxiedPlayer player = new ProxiedPlayer(this, name, ping);
        players.put(name.toLowerCase(), player);
        joining = player;
        eventManager.callEvent(new PlayerLoginEvent(player));
        joining = null;
        if (!player.isConnected()) {
            removePlayer(player);
            return;
        }
        // The player lands on the first server in config.yml's list, Lobby-1 with the defaults;
        // WaterdogPE instead lets a join handler choose the server.
        player.setServer(servers.values().iterator().next());
        System.out.println(name + " joined on " + player.getServerInfo().getServerName());
    }

    /** Called by a player's disconnect; a player kicked at login, before it reaches a server, leaves once its login is handled. */
    public void removePlayer(ProxiedPlayer player) {
        if (player == joining) return;
        eventManager.callEvent(new PlayerDisconnectEvent(player));
        players.remove(player.getName().toLowerCase(), player);
        if (player.getServerInfo() != null) player.getServerInfo().getPlayers().remove(player);
    }

    public Map<String, ProxiedPlayer> getPlayers() {
        return players;
    }

    public ProxiedPlayer getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public Collection<ServerInfo> getServers() {
        return servers.values();
    }

    public ServerInfo getServerInfo(String name) {
        return servers.get(name);
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public CommandMap getCommandMap() {
        return commandMap;
    }

    public WaterdogScheduler getScheduler() {
        return scheduler;
    }

    public Logger getLogger() {
        return logger;
    }
}
