// Stand-in of WaterdogPE (the host program, not rebuilt): loads the plugins by their plugin.yml,
// from the jars in a folder and from the classpath, dependencies first.
package dev.waterdog.waterdogpe.plugin;

import dev.waterdog.waterdogpe.ProxyServer;

import org.yaml.snakeyaml.Yaml;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PluginManager {

    private final ProxyServer proxy;
    private final Map<String, Plugin> plugins = new TreeMap<>();

    public PluginManager(ProxyServer proxy) {
        this.proxy = proxy;
    }

    public void loadPlugins(File folder) throws Exception {
        List<URL> jars = new ArrayList<>();
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : files == null ? new File[0] : files) {
            jars.add(jar.toURI().toURL());
        }
        ClassLoader loader = new URLClassLoader(jars.toArray(new URL[0]), getClass().getClassLoader());
        Map<String, Map<String, Object>> descriptions = new TreeMap<>();
        for (URL url : Collections.list(loader.getResources("plugin.yml"))) {
            try (InputStream in = url.openStream()) {
                Map<String, Object> description = new Yaml().load(in);
                descriptions.putIfAbsent(String.valueOf(description.get("name")), description);
            }
        }
        boolean enabled = true;
        while (enabled) {
            enabled = false;
            for (Map<String, Object> description : new ArrayList<>(descriptions.values())) {
                Object depends = description.getOrDefault("depends", List.of());
                if (!plugins.keySet().containsAll((List<?>) depends)) continue;
                String name = String.valueOf(description.get("name"));
                descriptions.remove(name);
                Plugin plugin = (Plugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
                plugin.init(proxy, name);
                plugins.put(name, plugin);
                proxy.getLogger().info("Enabling plugin " + name + " v" + description.get("version"));
                plugin.onEnable();
                enabled = true;
                break;
            }
        }
        for (String name : descriptions.keySet()) {
            proxy.getLogger().info("Plugin " + name + " not loaded: missing dependency " + descriptions.get(name).get("depends"));
        }
    }
}
