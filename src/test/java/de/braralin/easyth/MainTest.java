/*
 * Loads the plug-in through the stub loader from the test class path, then enables and disables it
 * while capturing standard output separately for each phase. It checks that each phase printed a
 * line ending in the version 1.0 and a line ending in [braralin], which is how a one-element list
 * prints.
 */
package de.braralin.easyth;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginStart;
import org.junit.jupiter.api.Test;

class MainTest {

    @Test
    void enableAndDisableTellTheConsoleVersionAndAuthors() throws Exception {
        JavaPlugin plugin = PluginStart.load(MainTest.class.getClassLoader());
        ByteArrayOutputStream enabled = new ByteArrayOutputStream();
        ByteArrayOutputStream disabled = new ByteArrayOutputStream();
        // Kept so the finally block can restore the real console even if enabling or disabling
        // throws.
        PrintStream console = System.out;
        try {
            System.setOut(new PrintStream(enabled, true));
            plugin.onEnable();
            System.setOut(new PrintStream(disabled, true));
            plugin.onDisable();
        } finally {
            System.setOut(console);
        }
        for (ByteArrayOutputStream out : List.of(enabled, disabled)) {
            List<String> lines = out.toString().lines().toList();
            assertTrue(lines.stream().anyMatch(line -> line.endsWith("1.0")), out.toString());
            assertTrue(lines.stream().anyMatch(line -> line.endsWith("[braralin]")), out.toString());
        }
    }
}
