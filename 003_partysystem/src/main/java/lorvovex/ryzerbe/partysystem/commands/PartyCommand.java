/*
 * Handles every /party subcommand by resolving the sender to a PartyPlayer through the shared
 * PartyProvider and then branching on the argument count and the first argument. One-word
 * subcommands act on the sender's own party, while two-word ones name another player to invite,
 * accept, kick, join, ban or unban. Most actions that change a party first check that the sender
 * is in one and that the owner's name matches the sender's. The party changes themselves are
 * mostly passed to PartyProvider, Party and PartyPlayer. onExecute returns true on every path.
 */
package lorvovex.ryzerbe.partysystem.commands;

import lorvovex.ryzerbe.partysystem.PartySystem;
import lorvovex.ryzerbe.partysystem.utils.Party;
import lorvovex.ryzerbe.partysystem.utils.PartyPlayer;

import dev.waterdog.waterdogpe.command.Command;
import dev.waterdog.waterdogpe.command.CommandSender;
import dev.waterdog.waterdogpe.command.CommandSettings;
import dev.waterdog.waterdogpe.network.ServerInfo;
import dev.waterdog.waterdogpe.player.ProxiedPlayer;

public class PartyCommand extends Command {

    /**
     * Registers under the name "party" with default settings, the same name PartySystem uses when
     * it adds this command to the proxy's command map.
     */
    public PartyCommand(){
        super("party", CommandSettings.builder().build());
    }

    @Override
    public boolean onExecute(CommandSender sender, String s, String[] args) {
        // A sender with no PartyPlayer entry gets no reply. The lookup is repeated on the next
        // line, so the provider is queried twice for the same name.
        if(PartySystem.getPartyProvider().getPartyPlayer(sender.getName()) == null)
            return true;

        PartyPlayer player = PartySystem.getPartyProvider().getPartyPlayer(sender.getName());

        // With no arguments the sender gets this help list. Three or more arguments reach a second
        // help list at the end, which shows /party chat instead of /party join.
        if(args.length == 0){
            player.sendMessage("PartySystem Help:");

            player.sendMessage("§b/party create");
            player.sendMessage("§b/party invite <Player>");
            player.sendMessage("§b/party accept <Player>");

            player.sendMessage("§b/party kick <PartyMember>");
            player.sendMessage("§b/party join <YouTuber>");

            player.sendMessage("§b/party info");
            player.sendMessage("§b/party move");
            player.sendMessage("§b/party delete");
            player.sendMessage("§b/party leave");
            player.sendMessage("§b/party public §8| §5YOUTUBER");
            player.sendMessage("§b/party ban <Player> §8| §5YOUTUBER");
            player.sendMessage("§b/party unban <Player> §8| §5YOUTUBER");
            return true;
        }
        // One-word subcommands. An unknown word here matches no branch, and the method returns
        // true without any reply.
        if(args.length == 1){
            if(args[0].equals("create")){

                //Create new Party, if player is already in a party, an error message is sent
                if(player.getParty() != null){
                    player.sendMessage("§cDu bist bereits in einer Party!");
                    return true;
                }
                // The provider builds the party around this player, and this branch sends no
                // confirmation of its own.
                PartySystem.getPartyProvider().createParty(player);
            }else if(args[0].equals("leave")){
                //Let player leave party. If player is not in a party, an error message is sent
                if(player.getParty() == null){
                    player.sendMessage("§cDu bist in keiner Party.");
                    return true;
                }
                // Leaving is left entirely to the provider, which receives the PartyPlayer itself.
                PartySystem.getPartyProvider().leaveParty(player);
            } else if(args[0].equals("info")){
                //Gibt Infos über Spieler-Party aus
                if(player.getParty() == null){
                    player.sendMessage("§cDu bist in keiner Party.");
                    return true;
                }
                // The sender is passed as the receiver of the info text.
                player.getParty().sendPartyInfo(player);
            }else if(args[0].equals("move")){
                //Moves all Party-Members to the Server, where the Party-Owner is currently situated.
                if(player.getParty() == null){
                    player.sendMessage("§cDu bist in keiner Party.");
                    return true;
                }
                // Ownership is checked by an exact, case-sensitive comparison of the owner's
                // player name with the sender's name.
                if(!player.getParty().getOwner().getPlayer().getName().equals(sender.getName())){
                    player.sendMessage("§cDa das nicht deine Party ist, darfst du die Mitglieder nicht auf deinen Server moven.");
                    return true;
                }
                // The target server is the owner's current server, read once before the loop.
                ServerInfo info = player.getPlayer().getServerInfo();

                // getPlayers holds names, so each is resolved to an online ProxiedPlayer and names
                // with no online player are skipped. If the owner's name is in the list, the owner
                // is also asked to connect to the server they are already on and gets the message.
                for(String playerName : player.getParty().getPlayers()){
                    ProxiedPlayer proxiedPlayer = PartySystem.getInstance().getProxy().getPlayer(playerName);
                    if(proxiedPlayer == null){
                        continue;
                    }
                    proxiedPlayer.connect(info);
                    proxiedPlayer.sendMessage(PartySystem.Prefix+"Die Party wird zum Server §b"+info.getServerName()+"§e transferiert..");
                }


            }else if(args[0].equals("delete")){
                //Party Löschen, wenn Spieler die Party selber erstellt hat
                if(player.getParty() == null){
                    player.sendMessage(PartySystem.Prefix+"Du bist in keiner Party.");
                    return true;
                }
                if(!player.getParty().getOwner().getPlayer().getName().equals(sender.getName())){
                    player.sendMessage("§cDa das nicht deine Party ist, darfst du die Party nicht löschen.");
                    return true;
                }
                // Party.delete does the work, and this branch sends no reply of its own.
                player.getParty().delete();
            } else if(args[0].equals("public")){
                //Schaltet um, ob jeder der Party ohne Einladung beitreten kann
                if(!player.getPlayer().hasPermission("party.public")){
                    player.sendMessage("§cDieser Befehl ist nur für YouTuber unseres Netzwerks. (discord.network.example)");
                    return true;
                }
                if(player.getParty() == null) {
                    player.sendMessage(PartySystem.Prefix + "Du bist in keiner Party.");
                    return true;
                }
                if(!player.getParty().getOwner().getPlayer().getName().equals(sender.getName())){
                    player.sendMessage("§cDa das nicht deine Party ist, darfst du die Party nicht öffentlich machen.");
                    return true;
                }
                // Each call flips the flag, from public to private or the other way, and the
                // message reports the new state.
                if(player.getParty().isPublic()){
                    player.getParty().setPublic(false);
                    player.sendMessage("Deine Party ist nun nicht mehr für alle betretbar.");
                }else{
                    player.getParty().setPublic(true);
                    player.sendMessage("§aDeine Party ist nun für alle mit '/party join' zugänglich.");
                }
            }
        }else if(args.length == 2){
            // Two-word subcommands take a player name in args[1]. As with one argument, an unknown
            // first word gets no reply.
            if(args[0].equals("invite")) {
                String invitePlayer = args[1];

                //Fügt dem angegebenen Spieler eine Anfrage zum beitreten deiner Party hinzu
                //Wenn man selber noch in keiner Party ist, wird automatisch eine Erstellt

                if(player.getParty() == null){
                    // Inviting without a party creates one first, so the ownership check below
                    // runs against that new party.
                    PartySystem.getPartyProvider().createParty(player);
                }

                // Unlike most other ownership checks, this one lowercases both names, so it
                // ignores case.
                if(!player.getParty().getOwner().getPlayer().getName().toLowerCase().equals(sender.getName().toLowerCase())){
                    player.sendMessage("§cDa das nicht deine Party ist, darfst du keine Spieler einladen.");
                    return true;
                }
                // Self-invites are refused by a case-insensitive comparison, before the invitee is
                // even looked up.
                if (invitePlayer.toLowerCase().equals(player.getPlayer().getName().toLowerCase())) {
                    player.sendMessage("§cScherzkeks.. Du kannst dir doch nicht selber eine Einladung für deine Party schicken :(");
                    return true;
                }
                PartyPlayer invitedPlayer = PartySystem.getPartyProvider().getPartyPlayer(invitePlayer);
                if(invitedPlayer == null){
                    player.sendMessage("Der Spieler ist nicht auf dem Netzwerk.");
                    return true;
                }
                // Requests are looked up by the inviter's lowercased name. Because this check
                // comes before the party check, an invitee who already has a request from this
                // owner gets the duplicate message first.
                if (invitedPlayer.getRequests().contains(player.getPlayer().getName().toLowerCase())) {
                    player.sendMessage("§cDu hast den Spieler bereits eingeladen.");
                    return true;
                }
                if (invitedPlayer.getParty() != null) {
                    player.sendMessage("§cDer Spieler ist bereits in einer Party.");
                    return true;
                }
                // Storing the request and notifying the players is left to the provider.
                PartySystem.getPartyProvider().invitePlayer(player, invitedPlayer);

            } else if(args[0].equals("accept")) {
           /*
            Tritt der Party des angegebenen Spielers bei, wenn dieser einen eingeladen hat.
            Man kann nur eine Einladung annehmen, wenn man selber gerade in keiner Party ist.
            */
                String acceptParty = args[1];
                // An invite can only be accepted while the sender has no party.
                if (player.getParty() != null) {
                    player.sendMessage("§cDu bist bereits in einer Party!");
                    return true;
                }
                // args[1] names the inviter, who must have a PartyPlayer entry to be found.
                PartyPlayer partyPlayer = PartySystem.getPartyProvider().getPartyPlayer(acceptParty);
                if(partyPlayer == null){
                    player.sendMessage("§cDer Spieler ist offline und hat daher keine Party mehr.");
                    return true;
                }

                // The request is matched against the found inviter's real name in lowercase, not
                // against args[1] as typed.
                if (!player.getRequests().contains(partyPlayer.getPlayer().getName().toLowerCase())) {
                    player.sendMessage("§cDer Spieler hat dich nicht in seine Party eingeladen.");
                    return true;
                }
                // An invite can outlive the inviter's party, so the party is checked again after
                // the request is found.
                if(partyPlayer.getParty() == null){
                    player.sendMessage("§cDer Spieler hat seine Party bereits aufgelöst.");
                    return true;
                }
                // The provider receives the same lowercased inviter name that the request was
                // found under.
                PartySystem.getPartyProvider().acceptParty(player, partyPlayer.getPlayer().getName().toLowerCase());
            }else if(args[0].equals("kick")) {
                String kickPlayer = args[1];

                //Kicked einen Spieler aus seiner Party. Wenn der Spieler nicht in der eigenen Party ist, wird eine Fehlermeldung gesendet
                if(player.getParty() == null){
                    player.sendMessage("§cDu bist in keiner Party.");
                    return true;
                }
                if(!player.getParty().getOwner().getPlayer().getName().equals(sender.getName())){
                    player.sendMessage("§cDa das nicht deine Party ist, darfst du keine Spieler aus der Party kicken.");
                    return true;
                }
                // If the named player has no PartyPlayer entry, the name is removed directly from
                // the member list, matched exactly as typed. Otherwise the member goes through
                // leaveParty like a normal leave and is then told they were kicked.
                PartyPlayer partyPlayer = PartySystem.getPartyProvider().getPartyPlayer(kickPlayer);
                if (partyPlayer == null) {
                    if(!player.getParty().getPlayers().contains(kickPlayer)){
                        player.sendMessage("§cDu kannst den Spieler nicht kicken, da er nicht in deiner Party ist.");
                        return true;
                    }
                    player.getParty().removePartyMember(kickPlayer);
                }else {
                    if(!player.getParty().getPlayers().contains(partyPlayer.getPlayer().getName())){
                        player.sendMessage("§cDu kannst den Spieler nicht kicken, da er nicht in deiner Party ist.");
                        return true;
                    }
                    PartySystem.getPartyProvider().leaveParty(partyPlayer);
                    partyPlayer.sendMessage("§cDu wurdest aus der Party gekickt.");
                }
                // Both branches end here, so the owner gets the same confirmation in either case.
                player.sendMessage("§cDer Spieler wurde aus deiner Party gekickt.");
            }else if(args[0].equals("join")) {
                String youtuber = args[1];
                //Man kann einer Party von YouTubern ohne Einladung beitreten, wenn sie öffentlich ist

                if(player.getParty() != null){
                    player.sendMessage("§cDu bist bereits in einer Party.");
                    return true;
                }
                // The named player only needs to be in a public party; that player does not have
                // to be its owner.
                PartyPlayer partyPlayer = PartySystem.getPartyProvider().getPartyPlayer(youtuber);
                if(partyPlayer == null){
                    player.sendMessage("§cDer Spieler ist offline.");
                    return true;
                }

                // A missing party and a private party both give the same refusal.
                if(partyPlayer.getParty() == null || !partyPlayer.getParty().isPublic()){
                    player.sendMessage("§cDie Party des Spielers ist NICHT öffentlich.");
                    return true;
                }

                // The ban list is checked against the joining player's own name.
                if(partyPlayer.getParty().getBanList().contains(player.getPlayer().getName())){
                    player.sendMessage("§cDu wurdest der Party verbannt!");
                    return true;
                }

                // Joining does not go through PartyProvider. This branch sets the player's party
                // reference and adds the name to the member list itself, and only then announces
                // the join to the party.
                Party party = partyPlayer.getParty();
                player.setParty(party);
                party.addPartyMember(player.getPlayer().getName());

                player.sendMessage("Du bist der Party beigetreten.");
                party.sendMessage("§b"+player.getPlayer().getName()+"§a hat die Party betreten.");

            }else if(args[0].equals("ban")){
                String banPlayerString = args[1];
                if(player.getParty() == null){
                    player.sendMessage("§cDu bist in keiner Party");
                    return true;
                }
                // Ban and unban compare names ignoring case, unlike the exact match used by move,
                // delete, public and kick.
                if(!player.getParty().getOwner().getPlayer().getName().equalsIgnoreCase(player.getPlayer().getName())){
                    player.sendMessage("§cDas ist nicht deine Party!");
                    return true;
                }

                // The name is banned as typed, whether or not that player is online or in the
                // party.
                player.getParty().banPlayer(banPlayerString);
                player.sendMessage("§aDer Spieler §b"+banPlayerString+" §akann deine Party nicht mehr betreten.");
            }else if(args[0].equals("unban")){
                String unbanPlayerString = args[1];
                if(player.getParty() == null){
                    player.sendMessage("§cDu bist in keiner Party");
                    return true;
                }
                if(!player.getParty().getOwner().getPlayer().getName().equalsIgnoreCase(player.getPlayer().getName())){
                    player.sendMessage("§cDas ist nicht deine Party!");
                    return true;
                }

                // The name is unbanned as typed, with the same owner check as ban.
                player.getParty().unbanPlayer(unbanPlayerString);
                player.sendMessage("§aDer Spieler §b"+unbanPlayerString+" §akann deine Party nun wieder betreten.");
            }
        }else {
            // Reached with three or more arguments. For example, "/party invite Alex now" lands
            // here instead of sending an invite.
            player.sendMessage("PartySystem Hilfe");
            player.sendMessage("§b/party create");
            player.sendMessage("§b/party invite <Player>");
            player.sendMessage("§b/party accept <Player>");
            player.sendMessage("§b/party chat <Message>");
            player.sendMessage("§b/party kick <PartyMember>");

            player.sendMessage("§b/party info");
            player.sendMessage("§b/party move");
            player.sendMessage("§b/party delete");
            player.sendMessage("§b/party leave");
            player.sendMessage("§b/party public §8| §5YOUTUBER");
            player.sendMessage("§b/party ban <Player> §8| §5YOUTUBER");
            player.sendMessage("§b/party unban <Player> §8| §5YOUTUBER");
        }
        return true;
    }
}
