/*
 * Implements slots, which shows or sets max_players in config.yml and reads the file anew on each
 * call. After saving a new value, it fires a ProxyPingEvent carrying that number.
 */
package LorvoVex.CloudBridge.Commands;

import LorvoVex.CloudBridge.CloudBridge;

import dev.waterdog.waterdogpe.command.Command;
import dev.waterdog.waterdogpe.command.CommandSender;
import dev.waterdog.waterdogpe.command.CommandSettings;
import dev.waterdog.waterdogpe.event.defaults.ProxyPingEvent;
import dev.waterdog.waterdogpe.utils.Configuration;
import dev.waterdog.waterdogpe.utils.YamlConfig;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Collections;

public class SlotCommand extends Command {

    public SlotCommand() {
        super("slots", CommandSettings.builder()
                .setPermission("cloud.command.slots")
                .build());
    }

    @Override
    public boolean onExecute(CommandSender sender, String s, String[] args) {
        Configuration configuration = new YamlConfig(new File("config.yml"));
        // The one-to-nine-digit pattern rejects signs and other text and keeps the value at most
        // 999999999, below the int maximum, so parseInt cannot overflow; for example, -5 or 1e3
        // show the usage and the current value instead.
        if (args.length < 1 || !args[0].matches("\\d{1,9}")) {
            sender.sendMessage("§f§lNova§cNet §r§c/slots <Slots>");
            sender.sendMessage("§f§lNova§cNet §r§7Slots: §6"+configuration.getInt("max_players").toString());
            return true;
        }
        int slots = Integer.parseInt(args[0]);

        // stored as a number so getInt can read it back
        configuration.set("max_players", slots);
        configuration.save();

        // The event is built with empty strings and an empty list, so the only real value it
        // carries to listeners is the new slot count.
        ProxyPingEvent proxyPingEvent = new ProxyPingEvent("", "", "", "", "", Collections.emptyList(), slots, new InetSocketAddress(50005));
        CloudBridge.getInstance().getProxy().getEventManager().callEvent(proxyPingEvent);

        sender.sendMessage("§f§lNova§cNet §r§aDie maximalen Slots wurden auf §6" + slots + " Spieler §abegrenzt.");
        return true;
    }
}
