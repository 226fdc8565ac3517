// Stand-in of the cloud's communication library.
package LorvoVex.Communication.Packets;

public class PlayerQuitNetworkPacket extends Packet {
}
