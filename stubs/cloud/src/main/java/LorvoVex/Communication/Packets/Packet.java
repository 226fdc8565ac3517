// Stand-in of the cloud's communication library: a packet, its name and its data, encoded as JSON.
package LorvoVex.Communication.Packets;

import com.google.gson.JsonObject;

public abstract class Packet {

    private final JsonObject data = new JsonObject();

    public void addData(String key, String value) {
        data.addProperty(key, value);
    }

    public String encode() {
        JsonObject packet = new JsonObject();
        packet.addProperty("packetName", getClass().getSimpleName());
        packet.add("data", data);
        return packet.toString();
    }
}
