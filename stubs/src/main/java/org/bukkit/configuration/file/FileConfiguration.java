// Stand-in for the Bukkit server API: a configuration kept in a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;

/**
 * Every method is abstract here, whereas Bukkit's FileConfiguration implements them.
 */
public abstract class FileConfiguration {

    public abstract FileConfigurationOptions options();

    public abstract void addDefault(String path, Object value);

    public abstract void save(File file) throws IOException;

    public abstract String getString(String path);

    public abstract int getInt(String path);

    public abstract Location getLocation(String path);

    public abstract void set(String path, Object value);

    public abstract ConfigurationSection getConfigurationSection(String path);
}
