// Stand-in for the Bukkit server API: the server's static entry points that the plug-in calls.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    private static final PluginManager pluginManager = new PluginManager() {
    };

    private Bukkit() {
    }

    public static ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static Player getPlayer(String name) {
        // This stub always throws, whereas Bukkit returns the online player of that name or null.
        throw new UnsupportedOperationException("no players join this stand-in");
    }

    public static BukkitScheduler getScheduler() {
        throw new UnsupportedOperationException("no scheduler runs in this stand-in");
    }
}
