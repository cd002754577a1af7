package de.braralin.util;

import java.util.HashMap;

import org.bukkit.entity.Player;

public class Util {

    // Pending teleport requests between players
    public static HashMap<Player, Player> tpas = new HashMap<>();
}
