// Plain stand-in of the network's cloud (RyzerCloud), a server that commands other machines and is not
// rebuilt: it makes its folder /root/RyzerCloud when missing and logs each packet it receives.
package LorvoVex.Cloud;

import java.io.File;

public class RyzerCloud {

    public static RyzerCloud start() {
        new File("/root/RyzerCloud").mkdirs();
        return new RyzerCloud();
    }

    public void receive(String packet) {
        System.out.println("[RyzerCloud] Paket erhalten: " + packet);
    }
}
