/*
 * Keeps per-player chat logs and delay deadlines in static maps keyed by lowercased name, so
 * lookups ignore case; the maps exist only after the constructor has run once.
 */
package LorvoVex.CloudBridge.Providers;

import LorvoVex.CloudBridge.Utils.ChatLog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class ChatLogProvider {
    public static HashMap<String, ChatLog> chatlogs;
    public static HashMap<String, Date> delays;
    public ChatLogProvider(){
        chatlogs = new HashMap<>();
        delays = new HashMap<>();
    }
    /**
     * Clears an expired deadline lazily and returns true only while now is before it.
     */
    public static boolean haveDelay(String playerName){
        Date delayTime = delays.get(playerName.toLowerCase());
        if (delayTime == null) return false;

        Date now = new Date();
        if(now.after(delayTime)){
            delays.remove(playerName.toLowerCase());
            return false;
        }

        return true;

    }

    /**
     * Keeps any existing entry, even an expired one haveDelay has not cleared; otherwise the
     * deadline is now plus 5 × 60 × 1000 = 300000 ms, five minutes.
     */
    public static void delay(String playerName){
        if(delays.get(playerName.toLowerCase()) != null) return;
        Calendar date = Calendar.getInstance();
        long timeInMillis = date.getTimeInMillis();
        Date delayTime = new Date(timeInMillis+ 5 * 60 * 1000);
        delays.put(playerName.toLowerCase(), delayTime);
    }

    public static void create(String playerName) {
        ChatLog chatLog = new ChatLog(playerName);
        chatlogs.put(playerName.toLowerCase(), chatLog);
    }

    public static ChatLog get(String playerName) {
        return chatlogs.get(playerName.toLowerCase());
    }

    public static void remove(String playerName) {
        chatlogs.remove(playerName.toLowerCase());
    }

    /**
     * Draws each of length chars uniformly from characters; an empty characters string makes
     * nextInt(0) throw.
     */
    public static String generateId(Random rng, String characters, int length) {
        char[] text = new char[length];
        for (int i = 0; i < length; i++)
        {
            text[i] = characters.charAt(rng.nextInt(characters.length()));
        }
        return new String(text);
    }
}
