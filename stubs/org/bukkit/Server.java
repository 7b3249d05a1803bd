// Bukkit API stand-in; its main is the start, acting as the server.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final PluginManager pluginManager = new PluginManager();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Unlike Bukkit's jar loading, this reads /plugin.yml from the classpath, builds the main
     * class reflectively and enables it at once.
     */
    public JavaPlugin enablePlugin(File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        plugin.onEnable();
        return plugin;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        JavaPlugin plugin = server.enablePlugin(new File("plugins"));
        for (String key : args) {
            LootGenerateEvent event = new LootGenerateEvent(
                    () -> new NamespacedKey("minecraft", key), new ArrayList<>());
            server.getPluginManager().callEvent(event);
            System.out.println(key + ": " + event.getLoot());
        }
        plugin.onDisable();
    }
}
