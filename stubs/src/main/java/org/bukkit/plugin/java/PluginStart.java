// Stand-in for the server's part in loading a plug-in: it is not a server. Given the plug-in jar, it reads
// plugin.yml, creates the main class through a class loader on the jar, enables the plug-in, then disables it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.plugin.PluginDescriptionFile;

public final class PluginStart {

    private PluginStart() {
    }

    public static void main(String[] args) throws Exception {
        URL jar = new File(args[0]).toURI().toURL();
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jar}, PluginStart.class.getClassLoader())) {
            JavaPlugin plugin = load(loader);
            plugin.onEnable();
            // Disables at once, where a server keeps the plug-in enabled until shutdown.
            plugin.onDisable();
        }
    }

    /** Creates the main class that plugin.yml names, with its description and its folder plugins/<name>. */
    public static JavaPlugin load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream yml = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(yml);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(description, new File("plugins", description.getName()));
        return plugin;
    }
}
