/*
 * Holds one clan's in-memory data: owner, name, tag, color, a member list separate from the owner,
 * verify text, elo and clan-war state. getClanInfo builds a status report by looking up each
 * member's role in the provider's clanPlayers cache. sendMessage turns '&' codes into '§', adds
 * ClanSystem.Prefix, and sends the result to online members found by exact name and then to the
 * owner. ClanProvider creates and renames instances and keeps them in its maps.
 */
package lorvovex.ryzerbe.clansystem.utils;

import lorvovex.ryzerbe.clansystem.ClanSystem;

import dev.waterdog.waterdogpe.player.ProxiedPlayer;

import java.util.ArrayList;

public final class Clan {

    private String owner;
    private String clanName;
    private String clanTag;
    private String color;
    /**
     * Holds the list passed to the constructor or setMembers, so changes the caller makes to that
     * list show up here.
     */
    private ArrayList<String> members;
    /**
     * Kept as text; createClan passes "false".
     */
    private String verify;
    /**
     * Always starts empty; the constructor takes no history.
     */
    private ArrayList<String> cwHistory;
    private int elo;
    private boolean isCW;

    public Clan(String owner, String clanName, String clanTag, String color, ArrayList<String> members, String verify, int elo) {
        this.owner = owner;
        this.clanName = clanName;
        this.clanTag = clanTag;
        this.color = color;
        this.members = members;
        this.verify = verify;
        this.cwHistory = new ArrayList<>();
        this.isCW = false;
        this.elo = elo;
    }

    public String getClanName() {
        return this.clanName;
    }

    public ArrayList<String> getMembers() {
        return this.members;
    }

    public String getClanTag() {
        return this.clanTag;
    }

    public String getColor() {
        return this.color;
    }

    public String getOwner() {
        return this.owner;
    }

    public ArrayList<String> getCwHistory() {
        return cwHistory;
    }

    public String getVerify() {
        return verify;
    }

    public void setClanName(String clanName) {
        this.clanName = clanName;
    }

    public void setClanTag(String clanTag) {
        this.clanTag = clanTag;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setMembers(ArrayList<String> members) {
        this.members = members;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setCwHistory(ArrayList<String> cwHistory) {
        this.cwHistory = cwHistory;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    /**
     * add accepts duplicates, and remove drops only the first equal entry.
     */
    public void addMember(String playerName) {
        this.members.add(playerName);
    }

    public void removeMember(String playerName) {
        this.members.remove(playerName);
    }

    public void setElo(int elo) {
        this.elo = elo;
    }

    public int getElo() {
        return this.elo;
    }

    public void getClanInfo(ClanPlayer player) {
        String clanInfo = "&eInformationen zu deinem Clan:\n";
        clanInfo += "&eName des Clans: &b" + this.getClanName() + "\n";
        clanInfo += "&eClantag: " + this.getColor() + this.getClanTag() + "\n";
        clanInfo += "&eLeader: &b" + this.getOwner() + "\n";
        clanInfo += "&eElo: &b" + this.getElo() + "\n";
        clanInfo += "&eMitglieder:\n";
        // Members cached in clanPlayers, matched ignoring case, show their role; the others show
        // OFFLINE. The owner appears only on the Leader line unless also listed as a member.
        for (String member : this.getMembers()) {
            ClanPlayer clanMember = ClanSystem.getClanProvider().getClanPlayerByName(member);
            if (clanMember != null)
                clanInfo += "&8-> &b" + member + "&7 [&6" + ClanSystem.getClanProvider().convertRoleEnumToString(clanMember.getRole()) + "&7]\n";
            else
                clanInfo += "&8-> &b" + member + "&7 [&cOFFLINE&7]\n";
        }
        player.sendMessage(clanInfo);
    }

    public void sendPlayerClanInfo(String clanInfo, ClanPlayer player) {
        player.sendMessage(clanInfo);
    }

    /**
     * If the owner is also in members, the owner receives the message twice.
     */
    public void sendMessage(String message) {
        for (String member : this.getMembers()) {
            ProxiedPlayer player = ClanSystem.getInstance().getProxy().getPlayer(member);
            if (player != null) {
                player.sendMessage(ClanSystem.Prefix + message.replace("&", "§"));
            }
        }
        ProxiedPlayer player = ClanSystem.getInstance().getProxy().getPlayer(this.getOwner());
        if (player != null) {
            player.sendMessage(ClanSystem.Prefix + message.replace("&", "§"));
        }
    }

    public boolean isCW() {
        return isCW;
    }

    public void setCW(boolean CW) {
        isCW = CW;
    }


}
