// Stand-in of the cloud's communication library: the connection to the cloud, which hands it each
// packet encoded.
package LorvoVex.Communication;

import LorvoVex.Cloud.RyzerCloud;
import LorvoVex.Communication.Packets.Packet;

public class Client {

    private RyzerCloud cloud;

    public void connect() {
        cloud = RyzerCloud.start();
    }

    public void sendPacket(Packet packet) {
        cloud.receive(packet.encode());
    }
}
