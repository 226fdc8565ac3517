/*
 * Wraps a proxied player with the party they belong to, which is null when they are in none, and a
 * list of pending party requests. Outgoing messages get "&" codes turned into "§" and the system
 * prefix added.
 */
package lorvovex.ryzerbe.partysystem.utils;

import lorvovex.ryzerbe.partysystem.PartySystem;

import dev.waterdog.waterdogpe.player.ProxiedPlayer;

import java.util.ArrayList;

public final class PartyPlayer {

    private ProxiedPlayer player;
    private Party party;
    private ArrayList<String> requests;

    public PartyPlayer(ProxiedPlayer player) {
        this.player = player;
        requests = new ArrayList<>();
    }

    public Party getParty() {
        return party;
    }

    public ProxiedPlayer getPlayer() {
        return this.player;
    }

    public void setParty(Party party) {
        this.party = party;
    }

    public boolean isInParty() {
        return this.party != null;
    }

    public void sendMessage(String message) {
        String newMessage = message.replace("&", "§");
        getPlayer().sendMessage(PartySystem.Prefix + newMessage);
    }

    public ArrayList<String> getRequests() {
        return requests;
    }

    public void addRequest(String owner) {
        // Owner names are stored lowercased, and removeRequest lowercases too, so "Alex" and
        // "alex" count as one request.
        requests.add(owner.toLowerCase());
    }

    public void removeRequest(String owner) {
        requests.remove(owner.toLowerCase());
    }
}
