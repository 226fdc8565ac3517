/*
 * Handles the proxy's /clan command. It first requires a loaded ClanPlayer for the sender, then
 * picks a subcommand by argument count and first argument: create, role and rename take three
 * arguments; invite, accept, deny, color, kick, cw and info take two; requests, delete, leave,
 * info, party and color take one. Each subcommand checks membership and rights against the
 * in-memory Clan and ClanPlayer objects, then either delegates to the clan provider or writes the
 * Clans and ClanPlayers tables through MySQL.createAsync, updating the cached objects alongside.
 * Clan war queueing also reads the party system, and any unmatched input falls back to the help
 * text.
 */
package lorvovex.ryzerbe.clansystem.commands;

import lorvovex.ryzerbe.clansystem.ClanSystem;
import lorvovex.ryzerbe.clansystem.enums.ClanRoles;
import lorvovex.ryzerbe.clansystem.utils.Clan;
import lorvovex.ryzerbe.clansystem.utils.ClanPlayer;
import lorvovex.ryzerbe.clansystem.utils.MySQL;
import lorvovex.ryzerbe.partysystem.PartySystem;
import lorvovex.ryzerbe.partysystem.utils.PartyPlayer;

import dev.waterdog.waterdogpe.command.Command;
import dev.waterdog.waterdogpe.command.CommandSender;
import dev.waterdog.waterdogpe.command.CommandSettings;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Every path through onExecute returns true, so the proxy never treats a /clan input as failed,
 * even when only the help text is shown.
 */
public class ClanCommand extends Command {

    public ClanCommand() {
        // Registers the command under the name "clan" with default settings, so no aliases or
        // permission are set here.
        super("clan", CommandSettings.builder().build());
    }

    @Override
    public boolean onExecute(CommandSender sender, String label, String[] args) {
        // A null ClanPlayer means the sender's clan data was not loaded, and every later branch
        // dereferences player, so the command stops here first.
        if (ClanSystem.getClanProvider().getClanPlayerByName(sender.getName()) == null) {
            sender.sendMessage(ClanSystem.Prefix + "Oups.. Bitte joine dem Server neu, denn deine Daten wurden nicht richtig geladen!");
            return true;
        }
        ClanPlayer player = ClanSystem.getClanProvider().getClanPlayerByName(sender.getName());
        String helpList = "ClanSystem Hilfe\n" +
                "&7-> &6/clan create <ClanName> <ClanTag>\n" +
                "&7-> &6/clan role <Player> <Role>\n" +
                "&7-> &6/clan invite <Player>\n" +
                "&7-> &6/clan accept <ClanName>\n" +
                "&7-> &6/clan deny <ClanName>\n" +
                "&7-> &6/clan rename <New ClanName> <New ClanTag> &8(&625000 Coins)\n" +
                "&7-> &6/clan color <Color>\n" +
                "&7-> &6/clan kick <ClanMember>\n" +
                "&7-> &6/clan requests\n" +
                "&7-> &6/clan delete\n" +
                "&7-> &6/clan leave\n" +
                "&7-> &6/clan info\n" +
                "&7-> &6/clan cw <fun|elo>\n" +
                "&7-> &6/clan party\n" +
                "&7-> &6/cc <Message>\n";
        // Dispatch is by exact argument count, so a known subcommand given the wrong number of
        // arguments ends in the help text. For example, "/clan invite" alone reaches the
        // one-argument branch, matches nothing there and prints help.
        if(args.length == 0) {
            player.sendMessage(helpList);
            return true;
        }
        // Both values are single arguments, so a clan name or tag cannot contain spaces.
        if (args.length == 3) {
            if(args[0].equals("create")) {
                String clanName = args[1];
                String clanTag = args[2];
                // The checks run in order: existing membership, then name uniqueness through the
                // provider, then tag length.
                if(player.getClan() != null) {
                    player.sendMessage("&cDu bist bereits in einem Clan!");
                    return true;
                }
                if(ClanSystem.getClanProvider().getClanByClanName(clanName) != null) {
                    player.sendMessage("&cDieser Clan existiert bereits!");
                    return true;
                }
                // A tag of exactly 5 characters passes and 6 or more is rejected. The name itself
                // has no length check here.
                if (clanTag.length() > 5) {
                    player.sendMessage("&cDein ClanTag darf NICHT länger als 5 Zeichen sein!");
                    return true;
                }
                ClanSystem.getClanProvider().createClan(player, clanName, clanTag);
            }else if(args[0].equals("role")) {
                final String playerName = args[1];
                final String role = args[2];
                Clan clan = player.getClan();
                if(clan == null) {
                    player.sendMessage("&cDu bist in keinem Clan!");
                    return true;
                }
                // Only the clan owner or a player holding the LEADER role may change roles.
                if(!clan.getOwner().equals(sender.getName()) && player.getRole() != ClanRoles.LEADER) {
                    player.sendMessage("&cDu bist nicht berechtigt, die Rolle anderer Clanmitglieder zu ändern!");
                    return true;
                }
                // The target must be in the clan's member list (an exact string match), so a
                // misspelled or differently cased name is rejected.
                if(!clan.getMembers().contains(playerName)) {
                    player.sendMessage("&cDer Spieler &6" + playerName + "&c ist nicht in deinem Clan.");
                    return true;
                }
                // A null from the converter marks a role string it does not recognise, and the
                // reply lists the accepted names.
                ClanRoles roleEnum = ClanSystem.getClanProvider().convertRoleStringToRoleEnum(role);
                if(roleEnum == null) {
                    player.sendMessage("&cEs existieren folgende Rollen: &6Member&c, &6Moderator&c, &6Leader");
                    return true;
                }
                // The target may be offline, giving a null ClanPlayer. In that case only the
                // database rows below change, and the in-memory role is left alone.
                final ClanPlayer clanPlayer = ClanSystem.getClanProvider().getClanPlayerByName(playerName);
                final String clanName = clan.getClanName();
                if(clanPlayer != null)
                    clanPlayer.setRole(roleEnum);
                // This compares the raw argument case-insensitively, so "Leader" and "LEADER" both
                // trigger an ownership transfer rather than a plain role change.
                if(role.toLowerCase().equals("leader")) {
                    player.setRole(ClanRoles.MODERATOR);
                    player.getClan().sendMessage("&aDer neue Clanleader ist nun &b" + playerName + "&a.");
                    player.getClan().sendMessage("&aDer ehemalige Leader ist nun ein Moderator des Clans!");

                    // The cached clan is updated to match the transfer. The new owner is taken off
                    // the member list and the old one added, which follows the pattern of the
                    // owner being kept apart from the member list.
                    player.getClan().setOwner(playerName);
                    player.getClan().removeMember(playerName);
                    player.getClan().addMember(player.getPlayer().getName());
                    // The first lambda runs the database work; the second is given the failure and
                    // tells the player the database could not be reached. Because the body
                    // rethrows SQLException, the callback type must allow checked SQL exceptions.
                    MySQL.createAsync(current -> {
                        // Ownership, the new leader's role and the sender's drop to MODERATOR are
                        // written as three separate UPDATEs, followed by a members-column rewrite
                        // in two passes.
                        current.execute("UPDATE Clans SET owner='" + escapeSql(playerName) + "' WHERE clanname='" + escapeSql(player.getClan().getClanName()) + "'");
                        current.execute("UPDATE ClanPlayers SET role='" + ClanSystem.getClanProvider().convertRoleEnumToInt(roleEnum) + "' WHERE playername='" + escapeSql(playerName) + "'");
                        current.execute("UPDATE ClanPlayers SET role='" + ClanSystem.getClanProvider().convertRoleEnumToInt(ClanRoles.MODERATOR) + "' WHERE playername='" + escapeSql(player.getPlayer().getName()) + "'");

                        player.sendMessage("&aDie Rolle des Spielers wurde zu &b" + ClanSystem.getClanProvider().convertRoleEnumToString(roleEnum) + "&a aktualisiert.");
                        player.sendMessage("&aDeine Rolle wurde zu &b" + ClanSystem.getClanProvider().convertRoleEnumToString(ClanRoles.MODERATOR) + "&a aktualisiert.");
                        // The members column is a colon-separated list: add the old leader, then drop the new one
                        ResultSet result = current.executeQuery("SELECT members FROM Clans WHERE clanname='" + escapeSql(clanName) + "'");
                        // The loop walks every row of the result. A failure from next() or
                        // getString is printed and rethrown, which leaves the block before
                        // closeSet runs.
                        while (true) {
                            try {
                                if (!result.next()) break;
                                String members = result.getString("members");
                                // Appends the old leader to the colon-separated list. When the
                                // column was empty, ":" plus the name is produced, and the next
                                // line strips that leading colon; for example "" becomes "old"
                                // rather than ":old".
                                members = members + ":" + player.getPlayer().getName();
                                if (members.startsWith(":")) members = members.substring(1);
                                current.execute("UPDATE Clans SET members='" + escapeSql(members) + "' WHERE clanname='" + escapeSql(clanName) + "'");
                            } catch (SQLException e) {
                                e.printStackTrace();
                                throw e;
                            }
                        }
                        current.closeSet(result);
                        // The second pass re-reads the column just written, so the removal below
                        // works on the list that already includes the old leader.
                        ResultSet result2 = current.executeQuery("SELECT members FROM Clans WHERE clanname='" + escapeSql(clanName) + "'");
                            while (true) {
                                try {
                                    if (!result2.next()) break;
                                    // Each kept member is added with a leading colon, and empty
                                    // pieces from split are skipped. For example "a:new:old" with
                                    // new leader "new" becomes ":a:old", so the stored value
                                    // starts with a colon.
                                    String newMembers = "";
                                    String members = result2.getString("members");
                                    String[] memberArray = members.split(":");
                                    for (String member : memberArray) {
                                        if (!member.equals(playerName) && !member.equals("")) {
                                            newMembers = newMembers + ":" + member;
                                        }
                                    }
                                    current.execute("UPDATE Clans SET members='" + escapeSql(newMembers) + "' WHERE clanname='" + escapeSql(clanName) + "'");
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                    throw e;
                                }
                            }
                            current.closeSet(result2);
                    }, e -> player.sendMessage("&cEs konnte keine Verbindung zur Datenbank hergestellt werden."), null);
                }else {
                    // For any non-leader role only the target's ClanPlayers row changes, and the
                    // sender keeps their own role.
                    MySQL.createAsync(current -> {
                        current.execute("UPDATE ClanPlayers SET role='" + ClanSystem.getClanProvider().convertRoleEnumToInt(roleEnum) + "' WHERE playername='" + escapeSql(playerName) + "'");
                        player.sendMessage("&aDie Rolle des Spielers wurde zu &b" + ClanSystem.getClanProvider().convertRoleEnumToString(roleEnum) + "&a aktualisiert.");

                    }, e -> player.sendMessage("&cEs konnte keine Verbindung zur Datenbank hergestellt werden."), null);
                }
            }else if(args[0].equals("rename")) {
                final String newClanName = args[1];
                final String newClanTag = args[2];
                // The coin refresh is requested before the ownership and name checks, so it runs
                // even when a check below rejects the rename.
                ClanSystem.getClanProvider().updatePlayerCoins(player.getPlayer().getName());
                if(player.getClan() == null) {
                    player.sendMessage("&cDu bist in keinem Clan.");
                    return true;
                }
                if(!player.getClan().getOwner().equals(player.getPlayer().getName())) {
                    player.sendMessage("&cDu bist nicht der Inhaber von diesem Clan.");
                    return true;
                }
                // Only the new name is checked for uniqueness; the new tag gets no length limit
                // here, unlike create.
                if(ClanSystem.getClanProvider().getClanByClanName(newClanName) != null) {
                    player.sendMessage("&cDieser Clan existiert bereits!");
                    return true;
                }
                player.sendMessage("&eBitte warte einen Moment...");
                // The balance check runs inside this task, which the proxy scheduler runs after a
                // 60-tick delay, so it reads whatever balance updatePlayerCoins has stored by
                // then. player.getClan() is also read at run time.
                ClanSystem.getInstance().getProxy().getScheduler().scheduleDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (player.getCoins() < 25000){
                            // Reports the shortfall. With 18000 coins the message says 7000 are
                            // missing, and nothing is renamed or charged.
                            int coins = 25000 - player.getCoins();
                            player.sendMessage("&cEs fehlen dir noch &e" + coins + " Coins&c, um deinen Clan umbennen zu können.");
                        }else {
                            // The rename is started before the 25000 coins are removed, and both
                            // are delegated to the provider.
                            ClanSystem.getClanProvider().renameClan(player.getClan(), newClanName, newClanTag);
                            ClanSystem.getClanProvider().removeCoins(player.getPlayer().getName(), 25000);
                        }
                    }
                }, 60);
            } else {
                player.sendMessage(helpList);
            }
        } else if(args.length == 2) {
            // Only MODERATOR or LEADER roles may invite. The checks then reject self-invites,
            // offline targets (null lookup), targets already in a clan, and repeat invites from
            // the same clan name.
            if(args[0].equals("invite")) {
                String invitePlayer = args[1];
                if(player.getClan() == null) {
                    player.sendMessage("&cDu bist in keinem Clan.");
                    return true;
                }
                if(player.getRole() != ClanRoles.MODERATOR && player.getRole() != ClanRoles.LEADER) {
                    player.sendMessage("&cDu hast keine Rechte andere Spieler in den Clan zu inviten.");
                    return true;
                }
                if(invitePlayer.equals(player.getPlayer().getName())) {
                    player.sendMessage("&cDu kannst dir selber keine Einladung senden xd");
                    return true;
                }
                ClanPlayer inviteClanPlayer = ClanSystem.getClanProvider().getClanPlayerByName(invitePlayer);
                if(inviteClanPlayer == null) {
                    player.sendMessage("&cDer Spieler ist offline.");
                    return true;
                }
                if(inviteClanPlayer.getClan() != null) {
                    player.sendMessage("&cDer Spieler ist bereits in dem Clan &6" + inviteClanPlayer.getClan().getClanName() + "&c.");
                    return true;
                }
                // Invites are stored on the target as clan names, which is what accept and deny
                // later look up.
                if(inviteClanPlayer.getInvites().contains(player.getClan().getClanName())) {
                    player.sendMessage("&cDu hast den Spieler bereits eingeladen.");
                    return true;
                }
                ClanSystem.getClanProvider().invitePlayer(player, inviteClanPlayer);
            }else if(args[0].equals("accept")) {
                String clanName = args[1];
                if(player.getClan() != null) {
                    player.sendMessage("&cDu bist bereits in einem Clan.");
                    return true;
                }
                // The invite must exist and the clan must still be registered with the provider.
                // The invite is removed only after acceptClan returns.
                if(!player.getInvites().contains(clanName)) {
                    player.sendMessage("&cDer Clan &6" + clanName + "&c hat dir keine Einladung gesendet.");
                    return true;
                }
                if(ClanSystem.getClanProvider().getClanByClanName(clanName) == null) {
                    player.sendMessage("&cDieser Clan existiert nicht mehr.");
                    return true;
                }
                ClanSystem.getClanProvider().acceptClan(player, clanName);
                player.removeInvite(clanName);
            }else if(args[0].equals("deny")) {
                String clanName = args[1];
                // Deny needs no clan state and only removes the stored clan name, so it works even
                // when the player is already in a clan.
                if(!player.getInvites().contains(clanName)) {
                    player.sendMessage("&cDer Clan &6" + clanName + "&c hat dir keine Einladung gesendet.");
                    return true;
                }
                player.removeInvite(clanName);
                player.sendMessage("Du hast die Einladung abgelehnt.");
            }else if(args[0].equals("color")) {
                String color = args[1];
                if(player.getClan() == null) {
                    player.sendMessage("&cDu bist in keinem Clan.");
                    return true;
                }
                if(!player.getClan().getOwner().equals(player.getPlayer().getName())) {
                    player.sendMessage("&cDu bist nicht der Inhaber von diesem Clan.");
                    return true;
                }
                // Only these thirteen color codes are accepted, and the comparison is exact and
                // case-sensitive, so "&B" is rejected.
                if(!color.equals("&1") && !color.equals("&2") && !color.equals("&3") && !color.equals("&4") && !color.equals("&5") && !color.equals("&6") && !color.equals("&7") && !color.equals("&8") && !color.equals("&9") && !color.equals("&b") && !color.equals("&e") && !color.equals("&d") && !color.equals("&a")) {
                    player.sendMessage("Du kannst folgende Farben für deinen Clantag verwenden:");
                    // This line goes to the raw sender rather than through player.sendMessage, and
                    // keeps its literal prefix.
                    sender.sendMessage("§6&1, &2, &3, &4, &5, &6, &7, &8, &9, &b, &e, &d, &a");
                    return true;
                }
                // A listed rank name or the clan.color permission is needed. The owner check above
                // has already passed at this point.
                if(player.getRank().equals("VIP") || player.getRank().equals("Prime") || player.getRank().equals("Freund") || player.getRank().equals("YouTuber") || player.getPlayer().hasPermission("clan.color")) {
                    MySQL.createAsync(current -> {
                        current.execute("UPDATE Clans SET color='" + escapeSql(color) + "' WHERE clanname='" + escapeSql(player.getClan().getClanName()) + "'");
                        // The cached color changes inside the async body, only after the UPDATE
                        // has run, so a database failure leaves it unchanged.
                        player.getClan().setColor(color);
                        player.sendMessage("&aDie Farbe deines Clantags wurde geändert.");
                    }, e -> player.sendMessage("&cEs konnte keine Verbindung zur Datenbank hergestellt werden."), null);
                }else {
                    player.sendMessage("&cDu benötigst einen &eRang&c, um deine &eClantag farbig &cgestalten zu können.");
                }
            }else if(args[0].equals("kick")) {
                if(player.getClan() == null) {
                    player.sendMessage("&cDu bist in keinem Clan.");
                    return true;
                }
                // Kick rights are the same as invite rights. Membership is an exact match, but the
                // owner comparison below ignores case.
                if(player.getRole() != ClanRoles.MODERATOR && player.getRole() != ClanRoles.LEADER) {
                    player.sendMessage("&cDu hast keine Rechte andere Spieler aus dem Clan zu kicken.");
                    return true;
                }
                if(!player.getClan().getMembers().contains(args[1])) {
                    player.sendMessage("&cDer Spieler ist nicht in deinem Clan.");
                    return true;
                }
                if(player.getClan().getOwner().toLowerCase().equals(args[1].toLowerCase())) {
                    player.sendMessage("&cScherzkeks.. Du bist der Leader & kann daher nicht gekickt werden..");
                    return true;
                }
                if(player.getPlayer().getName().equals(args[1])) {
                    player.sendMessage("&cScherzkeks.. Kick dich doch nicht selber :3");
                    return true;
                }
                // The broadcast goes out before removeMember, while the kicked name is still on
                // the member list.
                player.getClan().sendMessage("&e" + args[1] + "&c musste den Clan verlassen.");
                player.getClan().removeMember(args[1]);
                ClanSystem.getClanProvider().leaveClan(args[1], player.getClan().getClanName());
                // An offline target gets no message. Its database row is already handled by
                // leaveClan, and a cached ClanPlayer, if present, has its clan cleared.
                ClanPlayer clanPlayer = ClanSystem.getClanProvider().getClanPlayerByName(args[1]);
                if(clanPlayer != null) {
                    clanPlayer.sendMessage("&cDu wurdest aus dem Clan &e" + player.getClan().getClanName() + "&c gekickt.");
                    clanPlayer.setClan(null);
                }
                player.sendMessage("&cDu hast den Spieler &6" + args[1] + "&c aus dem Clan geworfen. \n&bMöge die Macht mit dir sein &c;)");
            } else if (args[0].equals("cw")) {
                String type = args[1];
                if (player.getClan() == null) {
                    player.sendMessage("&cDu bist in keinem Clan.");
                    return true;
                }
                // The clan owner or a player holding the MODERATOR role may queue for a clan war.
                if (!player.getClan().getOwner().equals(player.getPlayer().getName()) && !player.getRole().equals(ClanRoles.MODERATOR)) {
                    player.sendMessage("&cDu hast keine Rechte, Deine Truppe in den Kampf zu schicken!");
                    return true;
                }
                // Running the command while queued toggles the clan out of the queue, whatever
                // type argument was given.
                if (ClanSystem.getQueueProvider().isClanQueued(player.getClan())) {
                    ClanSystem.getQueueProvider().removeClanFromQueue(player.getClan());
                    player.getClan().sendMessage("&cDein Clan hat die CWBW-Queue verlassen.");
                    player.sendMessage("&cDu hast die CWBW-Queue verlassen.");
                    return true;
                }
                if (player.getClan().isCW()) {
                    player.sendMessage("&cDein Clan ist aktuell bereits in einem CW!");
                    return true;
                }
                PartyPlayer partyMember = PartySystem.getPartyProvider().getPartyPlayer(player.getPlayer().getName());
                if (partyMember == null) {
                    player.sendMessage("&cOups.. Deine Daten wurden nicht richtig geladen! Bitte joine dem Server neu.");
                    return true;
                }
                if (!partyMember.isInParty()) {
                    player.sendMessage("&cDu benötigst eine Party mit 4 Spielern, um in die Queue zu joinen!");
                    return true;
                }
                if (!partyMember.getParty().getOwner().getPlayer().getName().equals(player.getPlayer().getName())) {
                    player.sendMessage("&cDu musst Leader der Party sein!");
                    return true;
                }
                // The party must report exactly 3 from countMembers, and its owner must be this
                // player. The war type is checked only after the party checks, without regard to
                // case.
                if (partyMember.getParty().countMembers() != 3) {
                    player.sendMessage("&cDu benötigst eine Party mit 4 Spielern, um in die Queue zu joinen!");
                    return true;
                }
                if (!type.toLowerCase().equals("fun") && !type.toLowerCase().equals("elo")) {
                    player.sendMessage("&cDieser Typ ist unbekannt. &6/clan cw <fun|elo>");
                    return true;
                }
                ArrayList<String> members = new ArrayList<>();
                // Collects party players whose cached clan has the same clan name as the sender's.
                // Offline or clanless players are skipped.
                for (String playerName : partyMember.getParty().getPlayers()) {
                    ClanPlayer clanPlayer = ClanSystem.getClanProvider().getClanPlayerByName(playerName);
                    if (clanPlayer != null && clanPlayer.getClan() != null) {
                        if (clanPlayer.getClan().getClanName().equals(player.getClan().getClanName())) {
                            members.add(clanPlayer.getPlayer().getName());
                            System.out.println(clanPlayer.getPlayer().getName() + " ist anwesend");
                        }
                    }
                }
                // Three matching names plus the party owner appended after them give the four-name
                // lineup. The boolean passed to addClanToQueue is true for elo and false for fun.
                if (members.size() == 3) {
                    final String ownerName = partyMember.getParty().getOwner().getPlayer().getName();
                    members.add(ownerName);
                    if (type.toLowerCase().equals("elo")) {
                        ClanSystem.getQueueProvider().addClanToQueue(player.getClan(), members, true);
                    }else {
                        ClanSystem.getQueueProvider().addClanToQueue(player.getClan(), members, false);
                    }
                    // After queueing, the owner's name is removed from the party's players if it
                    // is there, and the party is then notified.
                    if (partyMember.getParty().getPlayers().contains(ownerName)) {
                        partyMember.getParty().removePartyMember(ownerName);
                    }
                    partyMember.getParty().sendMessage("Die CWBW-Queue wurde betreten.");
                    partyMember.getParty().sendMessage("Die Gegnersuche wird gestoppt, sobald ein Teilnehmer offline geht!");
                    partyMember.getParty().sendMessage("ClanWar Lineup: " + members.toString());
                } else player.sendMessage("&cAlle Spieler aus der Party müssen in deinem Clan sein!");
            } else if (args[0].equals("info")) {
                String clanName = args[1];
                Clan clan = ClanSystem.getClanProvider().getClanByClanName(clanName);
                if (clan == null) {
                    player.sendMessage("&cDer Clan existiert nicht!");
                    return true;
                }
                clan.getClanInfo(player);
            }else {
                player.sendMessage(helpList);
            }
        }else if(args.length == 1) {
            // Both "requests" and "request" list the stored invite clan names, one per line.
            if(args[0].equals("requests") || args[0].equals("request")) {
                if(player.getInvites().size() == 0) {
                    player.sendMessage("&cDu hast keine Einladungen von Clans bekommen.");
                    return true;
                }
                String requests = "&eDu hast Anfragen von folgenden Clans bekommen:\n";
                for(String request : player.getInvites()) {
                    requests = requests + "&8-> &b" + request + "\n";
                }
                player.sendMessage(requests);
            } else if(args[0].equals("delete")) {
                if(player.getClan() == null) {
                    player.sendMessage("&cDu bist in keinem Clan.");
                    return true;
                }
                if(!player.getClan().getOwner().equals(player.getPlayer().getName())) {
                    player.sendMessage("&cDu bist nicht der Inhaber von diesem Clan.");
                    return true;
                }
                // Each member's cached clan is cleared and the member is notified, with leaveClan
                // run for the name whether that member is online or not.
                for(String member : player.getClan().getMembers()) {
                    ClanPlayer clanPlayer = ClanSystem.getClanProvider().getClanPlayerByName(member);
                    if(clanPlayer != null) {
                        clanPlayer.setClan(null);
                        clanPlayer.sendMessage("&cDer Clan &e" + player.getClan().getClanName() + "&c wurde aufgelöst. Du bist nun Clanless.");
                    }
                    ClanSystem.getClanProvider().leaveClan(member, player.getClan().getClanName());
                }
                // The provider removes the clan by the owner's name and then by the Clan object.
                // The owner is then detached like the members were.
                ClanSystem.getClanProvider().removeClan(player.getPlayer().getName());
                ClanSystem.getClanProvider().removeClanByClanName(player.getClan());
                player.getClan().removeMember(player.getPlayer().getName());
                ClanSystem.getClanProvider().leaveClan(player.getPlayer().getName(), player.getClan().getClanName());
                // The player's clan is cleared last, because each line before it still reads
                // player.getClan().
                player.setClan(null);
                player.sendMessage("&cDein Clan wurde gelöscht.");
            } else if(args[0].equals("leave")) {
                if (player.getClan() == null) {
                    player.sendMessage("&cDu bist in keinem Clan.");
                    return true;
                }
                // The owner cannot leave and has to use delete instead, since only delete also
                // removes the clan itself.
                if (player.getClan().getOwner().equals(player.getPlayer().getName())) {
                    player.sendMessage("&cDu kannst deinen EIGENEN Clan NICHT verlassen!");
                    return true;
                }
                // leaveClan, the broadcast and removeMember all read player.getClan(), so clearing
                // it must come after them.
                ClanSystem.getClanProvider().leaveClan(player.getPlayer().getName(), player.getClan().getClanName());
                player.getClan().sendMessage("&e" + player.getPlayer().getName() + "&c hat den Clan verlassen.");
                player.getClan().removeMember(player.getPlayer().getName());
                player.setClan(null);
                player.sendMessage("&cDu hast den Clan verlassen.");
            } else if (args[0].equals("info")) {
                if (player.getClan() == null) {
                    player.sendMessage("&cDu bist in keinem Clan.");
                    return true;
                }
                // With no argument, info shows the sender's own clan. The two-argument form looks
                // a clan up by name instead.
                player.getClan().getClanInfo(player);
            }else if (args[0].equals("party")) {
                if (player.getClan() == null) {
                    player.sendMessage("&cDu bist in keinem Clan.");
                    return true;
                }
                if (!player.getClan().getOwner().equals(player.getPlayer().getName())) {
                    player.sendMessage("&cDu bist nicht der Inhaber von diesem Clan.");
                    return true;
                }
                final PartyPlayer partyPlayer = PartySystem.getPartyProvider().getPartyPlayer(player.getPlayer().getName());
                if (partyPlayer == null) {
                    player.sendMessage("&cBitte joine neu, denn deine Daten wurden nicht richtig geladen!");
                    return true;
                }
                // A party is created for the player if they have none. An existing party owned by
                // someone else stops the command.
                if(partyPlayer.getParty() == null)
                    PartySystem.getPartyProvider().createParty(partyPlayer);
                if (!partyPlayer.getParty().getOwner().getPlayer().getName().equals(player.getPlayer().getName())) {
                    player.sendMessage("&cDas ist nicht deine Party!");
                    return true;
                }
                // Party invites go only to members with a loaded PartyPlayer, and offline members
                // are skipped without a message.
                for (String member : player.getClan().getMembers()) {
                    PartyPlayer partyMember = PartySystem.getPartyProvider().getPartyPlayer(member);
                    if(partyMember != null) {
                        PartySystem.getPartyProvider().invitePlayer(partyPlayer, partyMember);
                    }
                }
                player.sendMessage("Es wurde an allen Clanmitglieder eine Partyanfrage versendet.");
            } else if (args[0].equals("color")) {
                player.sendMessage("Du kannst folgende Farben für deinen Clantag verwenden:");
                sender.sendMessage("§6&1, &2, &3, &4, &5, &6, &7, &8, &9, &b, &e, &d, &a");
            } else {
                player.sendMessage(helpList);
            }
        } else {
            player.sendMessage(helpList);
        }
        return true;
    }

    /**
     * Doubles backslashes, then single quotes, so the value can sit inside a single-quoted SQL
     * literal. For example "it's\x" becomes "it''s\\x".
     */
    private static String escapeSql(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
