// Stand-in for the Bukkit server API: a file configuration in YAML. No run of the plug-in reaches it.
package org.bukkit.configuration.file;

import java.io.File;

public abstract class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        // Throws, where Bukkit reads the file.
        throw new UnsupportedOperationException("this stand-in reads no configuration files");
    }
}
