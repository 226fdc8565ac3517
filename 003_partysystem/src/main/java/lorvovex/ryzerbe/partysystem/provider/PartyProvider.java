package lorvovex.ryzerbe.partysystem.provider;

import lorvovex.ryzerbe.partysystem.PartySystem;
import lorvovex.ryzerbe.partysystem.utils.Party;
import lorvovex.ryzerbe.partysystem.utils.PartyPlayer;

import java.util.HashMap;

/**
 * Parties are keyed by lower-cased owner name and online players by lower-cased name. Every lookup
 * lower-cases first, so mixed-case input still finds entries.
 */
public class PartyProvider {


    public HashMap<String, Party> partys = new HashMap<>();
    public HashMap<String, PartyPlayer> players = new HashMap<>();

    public HashMap<String, Party> getPartys() {
        return partys;
    }

    public Party getPartyByOwner(String player) {
        return partys.get(player.toLowerCase());
    }

    public PartyPlayer getPartyPlayer(String playerName) {
        return players.get(playerName.toLowerCase());
    }

    /**
     * The Party constructor registers the party itself. The owner is tracked separately and never
     * appears in the member list.
     */
    public void createParty(PartyPlayer creator) {
        Party party = new Party(creator);
        creator.setParty(party);
        party.setServer(creator.getPlayer().getServerInfo().getServerName());
        party.getOwner().sendMessage("Deine Party wurde erstellt.");
        party.getOwner().sendMessage("Du wurdest deiner Party als Owner hinzugefügt.");
    }

    public void invitePlayer(PartyPlayer inviter, PartyPlayer player) {
        // An inviter already pending for this player, or a target already in a party, is ignored
        // without any message.
        if (player.getRequests().contains(inviter.getPlayer().getName().toLowerCase())) {
            return;
        }
        if (player.getParty() != null) {
            return;
        }
        //Request
        player.sendMessage("Du wurdest in die Party von dem Spieler §b" + inviter.getPlayer().getName() + "§e in seine Party eingeladen.");
        inviter.sendMessage("Du hast §b" + player.getPlayer().getName() + "§e in deine Party eingeladen.");
        player.addRequest(inviter.getPlayer().getName().toLowerCase());
        // The delayed task looks the player up again by name, because the PartyPlayer is removed
        // on disconnect and replaced on the next login.
        String playerName = player.getPlayer().getName();
        // The request expires after 1200 scheduler ticks unless it was accepted first.
        PartySystem.getInstance().getProxy().getScheduler().scheduleDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    PartyPlayer newPartyPlayer = PartySystem.getPartyProvider().getPartyPlayer(playerName);
                    if (newPartyPlayer != null) {
                        if (newPartyPlayer.getRequests().contains(inviter.getPlayer().getName().toLowerCase())) {
                            newPartyPlayer.removeRequest(inviter.getPlayer().getName().toLowerCase());
                            newPartyPlayer.sendMessage("§cDeine Party Anfrage von §e" + inviter.getPlayer().getName() + "§c ist abgelaufen.");
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, 1200);
    }

    public void acceptParty(PartyPlayer player, String accept) {
        // accept must be lower-case, because requests hold lower-cased names and contains is
        // case-sensitive.
        if (!player.getRequests().contains(accept)) {
            return;
        }
        if (player.getParty() != null) {
            return;
        }
        Party party = getPartyByOwner(accept);
        if (party == null) {
            player.sendMessage("§cDie Party konnte nicht angenommen werden, da die Party nicht mehr existiert!");
            return;
        }
        // The request is consumed only once the party is known to exist. Otherwise it stays until
        // it expires.
        player.removeRequest(accept);
        player.setParty(party);
        party.addPartyMember(player.getPlayer().getName());
        player.sendMessage("Du hast die Party von §b" + party.getOwner().getPlayer().getName() + "§e angenommen.");
        party.sendMessage("§b" + player.getPlayer().getName() + "§a hat die Party betreten.");
    }

    public void leaveParty(PartyPlayer player) {
        Party party = player.getParty();
        if (party == null) {
            player.sendMessage("§cDu bist in keiner Party.");
            return;
        }
        // There is no ownership handover. The owner leaving dissolves the whole party.
        if (party.getOwner().getPlayer().getName().equals(player.getPlayer().getName())) {
            party.delete();
            return;
        }
        party.removePartyMember(player.getPlayer().getName());
        player.setParty(null);
        party.sendMessage(player.getPlayer().getName() + "§c hat die Party verlassen.");
    }

}
