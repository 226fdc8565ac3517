/*
 * Wraps one connected proxy player with clan data: the clan, role, join date, history text, bed
 * and kill counts, clan-war flag, pending invites, rank and coins. Most fields come from the
 * constructor. ClanProvider sets rank and coins later from database callbacks, so they stay null
 * and 0 until those finish. sendMessage turns '&' codes into '§', adds ClanSystem.Prefix, and
 * sends the result to the wrapped player.
 */
package lorvovex.ryzerbe.clansystem.utils;

import lorvovex.ryzerbe.clansystem.ClanSystem;
import lorvovex.ryzerbe.clansystem.enums.ClanRoles;

import dev.waterdog.waterdogpe.player.ProxiedPlayer;

import java.util.ArrayList;

public class ClanPlayer {

    private ProxiedPlayer player;
    private Clan clan;
    private String joinDate;
    private String clanHistory;
    private int beds;
    private int kills;
    private boolean isInClanWar;
    /**
     * Holds clan names, not Clan objects; this list always starts empty.
     */
    private ArrayList<String> invites;
    private ClanRoles role;
    /**
     * Not set by the constructor; ClanProvider.updatePlayerRank fills it.
     */
    private String rank;
    /**
     * Starts at 0 until ClanProvider.updatePlayerCoins sets it.
     */
    private int coins;

    public ClanPlayer(ProxiedPlayer player, Clan clan, String joinDate, String clanHistory, int beds, int kills, ClanRoles role) {
        this.player = player;
        this.clan = clan;
        this.beds = beds;
        this.clanHistory = clanHistory;
        this.joinDate = joinDate;
        this.kills = kills;
        this.isInClanWar = false;
        this.role = role;
        this.invites = new ArrayList<>();
    }

    public ProxiedPlayer getPlayer() {
        return this.player;
    }

    public Clan getClan() {
        return this.clan;
    }

    public String getJoinDate() {
        return this.joinDate;
    }

    public int getBeds() {
        return this.beds;
    }

    public int getKills() {
        return this.kills;
    }

    public String getClanHistory() {
        return this.clanHistory;
    }

    public boolean isInClanWar() {
        return this.isInClanWar;
    }

    public void setClan(Clan clan) {
        this.clan = clan;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public void setClanHistory(String clanHistory) {
        this.clanHistory = clanHistory;
    }

    public void setKills(int kills) {
        this.kills = kills;
    }

    public void setBeds(int beds) {
        this.beds = beds;
    }

    public void setInClanWar(boolean inClanWar) {
        this.isInClanWar = inClanWar;
    }

    public void sendMessage(String message) {
        this.getPlayer().sendMessage(ClanSystem.Prefix + message.replace("&", "§"));
    }

    public ArrayList<String> getInvites() {
        return invites;
    }

    /**
     * Stores the clan's name at invite time, so after a rename the entry keeps the old name.
     */
    public void addInvite(Clan clan) {
        invites.add(clan.getClanName());
    }

    /**
     * Removes one matching entry; extra copies added by repeated invites remain.
     */
    public void removeInvite(String clanName) {
        invites.remove(clanName);
    }

    public ClanRoles getRole() {
        return role;
    }

    public void setRole(ClanRoles role) {
        this.role = role;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
}
