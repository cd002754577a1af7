/*
 * Offers tab completions taken from the keys of the cfg section named after the sender, and gives
 * an empty list when that sender has no section.
 */
package de.braralin.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class TabCompleter
implements org.bukkit.command.TabCompleter {
    /**
     * Ignores command, label and args, so the same list is offered at every argument position, in
     * HashSet order.
     */
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> tabComplete = new ArrayList<>();
        Set<String> keys = new HashSet<>();
        try {
            // A missing section makes getConfigurationSection return null, and the
            // NullPointerException leaves keys as the empty set; intConstants[0] being nonzero
            // decides whether nested keys are included.
            keys = Config.cfg.getConfigurationSection(sender.getName()).getKeys(intConstants[0] != 0);
        }
        catch (NullPointerException ex) {
            // no section for this sender: offer nothing
        }
        for (String key : keys) {
            tabComplete.add(key);
        }
        return tabComplete;
    }

    private static void initConstants() {
        intConstants = new int[1];
        intConstants[0] = (0xc ^ 0x56) & ~(0x30 ^ 0x6a);
    }

    /**
     * Filled once by the static block, before any completion runs.
     */
    private static int[] intConstants;
    static {
        TabCompleter.initConstants();
    }
}
