/*
 * Answers every proxy ping with a random MOTD from CloudBridge.motds behind a fixed prefix, and
 * with a player cap read from config.yml on each ping.
 */
package LorvoVex.CloudBridge.Listener;

import LorvoVex.CloudBridge.CloudBridge;

import dev.waterdog.waterdogpe.event.defaults.ProxyPingEvent;
import dev.waterdog.waterdogpe.utils.YamlConfig;

import java.io.File;

public class ProxyPingListener {
    public ProxyPingListener() {
        CloudBridge.getInstance().getProxy().getEventManager().subscribe(ProxyPingEvent.class, this::ProxPing);
    }
    public void ProxPing(ProxyPingEvent event) {
        // floor(random × size) stays below size: with 3 MOTDs, 0.7 gives index 2; an empty list
        // makes get throw.
        String motd = "§f§lRyZer§cBE §r" + CloudBridge.motds.get((int) Math.floor(Math.random() * CloudBridge.motds.size()));
        event.setMotd(motd);
        event.setMaximumPlayerCount(new YamlConfig(new File("config.yml")).getInt("max_players"));
    }
}
