// Stand-in for the Bukkit server API: the server's manager of plug-ins.
package org.bukkit.plugin;

public interface PluginManager {
}
