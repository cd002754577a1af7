// Stand-in for the Bukkit server API: a place in a world, handed between the server and the plug-in.
package org.bukkit;

public class Location {
}
