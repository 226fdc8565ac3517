/*
 * Holds one party: an owner, a list of member names that excludes the owner, a ban list, the
 * server last reported for the party, and public and queue flags. Construction registers the party
 * with the provider under the owner's lowercased name. The provider's players map is what links
 * names back to PartyPlayer objects, and delete() clears those links and removes the party again.
 * Messages go to online members, who are looked up by name, and then to the owner.
 */
package lorvovex.ryzerbe.partysystem.utils;

import lorvovex.ryzerbe.partysystem.PartySystem;

import dev.waterdog.waterdogpe.player.ProxiedPlayer;

import java.util.ArrayList;

public final class Party {

    private PartyPlayer owner;
    private ArrayList<String> players;
    private String server;
    private boolean isQueue;
    private boolean isPublic;
    private ArrayList<String> banList;


    public Party(PartyPlayer owner) {
        this.owner = owner;
        this.players = new ArrayList<>();
        this.banList = new ArrayList<>();
        this.server = "";
        this.isQueue = false;
        this.isPublic = false;
        // Construction alone adds the party to the provider's map, so creating a second party for
        // the same owner replaces the first entry.
        PartySystem.getPartyProvider().partys.put(owner.getPlayer().getName().toLowerCase(), this);
    }

    public ArrayList<String> getPlayers() {
        return players;
    }

    public PartyPlayer getOwner() {
        return owner;
    }

    public String getServer() {
        return server;
    }

    public boolean isQueue() {
        return isQueue;
    }

    public void setQueue(boolean queue) {
        isQueue = queue;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void addPartyMember(String playerName) {
        // The owner comparison ignores case, so "Alex" cannot be added to a party owned by "alex".
        if (playerName.toLowerCase().equals(owner.getPlayer().getName().toLowerCase())) {
            return;
        }
        this.players.add(playerName);
    }

    public void removePartyMember(String playerName) {
        // Removal matches the exact string as stored, including case.
        this.players.remove(playerName);
    }

    public void sendMessage(String message) {
        String newMessage = message.replace("&", "§");
        for (String playerName : players) {
            ProxiedPlayer player = PartySystem.getInstance().getProxy().getPlayer(playerName);
            if (player != null) {
                player.sendMessage(PartySystem.Prefix + newMessage);
            }
        }
        // The owner gets the prefix from PartyPlayer.sendMessage, while members get it added here
        // directly.
        getOwner().sendMessage(newMessage);
    }

    /**
     * Each member's and the owner's party link is set to null before the map entry is dropped. The
     * member list itself stays filled on this object.
     */
    public void delete() {
        for (String player : players) {
            PartyPlayer partyPlayer = PartySystem.getPartyProvider().getPartyPlayer(player);
            partyPlayer.setParty(null);
            partyPlayer.sendMessage("§cDa die Party gelöscht wurde, wurdest du aus der Party gekickt.");
        }
        getOwner().setParty(null);
        getOwner().sendMessage("§cDeine Party wurde aufgelöst.");
        PartySystem.getPartyProvider().partys.remove(getOwner().getPlayer().getName().toLowerCase());
    }

    public void sendPartyInfo(PartyPlayer player) {
        String info = "Informationen zur Party \n";
        info += "§eInhaber: §b" + getOwner().getPlayer().getName() + "\n";
        info += "§eServer: §b" + getServer() + "\n";
        info += "§eMitglieder: \n";
        for (String playerName : getPlayers()) {
            info += "§8-> §b" + playerName + "\n";
        }
        info += "\n§eBanliste: §b";
        for (String banPlayerName : getBanList()) {
            info += "\n§8-> §b"+banPlayerName;
        }
        player.sendMessage(info);
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public int countMembers() {
        return this.getPlayers().size();
    }

    /**
     * If the name is a member but has no PartyPlayer, the method returns early and nothing is
     * added to the ban list. Otherwise a member leaves through the provider first, and then the
     * name is banned.
     */
    public void banPlayer(String playerName) {
        if (players.contains(playerName)) {
            PartyPlayer partyPlayer = PartySystem.getPartyProvider().getPartyPlayer(playerName);
            if(partyPlayer == null) {
                return;
            }
            PartySystem.getPartyProvider().leaveParty(partyPlayer);
        }
        banList.add(playerName);
    }

    public void unbanPlayer(String playerName) {
        banList.remove(playerName);
    }

    public ArrayList<String> getBanList() {
        return banList;
    }
}
