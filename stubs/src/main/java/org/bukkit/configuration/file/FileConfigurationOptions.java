// Stand-in for the Bukkit server API: the options of a file configuration.
package org.bukkit.configuration.file;

public interface FileConfigurationOptions {

    FileConfigurationOptions copyDefaults(boolean value);
}
