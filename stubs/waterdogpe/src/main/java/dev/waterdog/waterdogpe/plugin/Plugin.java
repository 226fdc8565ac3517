// Stand-in of WaterdogPE (the host program, not rebuilt): the base class of a plugin.
package dev.waterdog.waterdogpe.plugin;

import dev.waterdog.waterdogpe.ProxyServer;
import dev.waterdog.waterdogpe.logger.Logger;

public abstract class Plugin {

    private ProxyServer proxy;
    private Logger logger;

    void init(ProxyServer proxy, String name) {
        this.proxy = proxy;
        this.logger = new Logger(name);
    }

    public abstract void onEnable();

    public ProxyServer getProxy() {
        return proxy;
    }

    public Logger getLogger() {
        return logger;
    }
}
