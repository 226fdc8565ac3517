/*
 * Keeps the chat lines of one player. On report it writes them, with the player, reporter and
 * reason, to a JSON file named by a random eight-character ID. It then puts the reporter on
 * ChatLogProvider's delay and tells the reporter the ID, or logs it when the reporter is offline.
 */
package LorvoVex.CloudBridge.Utils;

import LorvoVex.CloudBridge.CloudBridge;
import LorvoVex.CloudBridge.Providers.ChatLogProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.waterdog.waterdogpe.player.ProxiedPlayer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChatLog {

    private final String playerName;
    /**
     * getMessages hands out this list itself, so callers see later additions and can change it.
     */
    private final List<String> messages = new ArrayList<>();

    public ChatLog(String playerName) {
        this.playerName = playerName;
    }

    public List<String> getMessages() {
        return messages;
    }

    public void addMessage(String message) {
        messages.add(message);
    }

    public void report(String reason, String reporterName) {
        // Eight characters drawn from 36 uppercase letters and digits; CloudBridgeTest matches the
        // ID with [A-Z0-9]{8}.
        String id = ChatLogProvider.generateId(new Random(), "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789", 8);
        JsonObject chatLog = new JsonObject();
        chatLog.addProperty("id", id);
        chatLog.addProperty("player", playerName);
        chatLog.addProperty("reporter", reporterName);
        chatLog.addProperty("reason", reason);
        JsonArray messageArray = new JsonArray();
        messages.forEach(messageArray::add);
        chatLog.add("messages", messageArray);
        try {
            Path file = Path.of("/root/RyzerCloud/chatlogs", id + ".json");
            Files.createDirectories(file.getParent());
            Files.writeString(file, chatLog.toString());
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write returns before the delay, so the reporter can try again at once and
            // gets no ID.
            return;
        }
        ChatLogProvider.delay(reporterName);

        String message = "§f§lNova§cNet §r§aDer ChatLog von §b" + playerName + "§a wurde erstellt. ID: §e" + id;
        ProxiedPlayer reporter = CloudBridge.getInstance().getProxy().getPlayer(reporterName);
        if (reporter != null) {
            reporter.sendMessage(message);
        } else {
            CloudBridge.getInstance().getLogger().info(message);
        }
    }
}
