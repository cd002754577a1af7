// Stand-in for the Bukkit server API: a command the server dispatches.
package org.bukkit.command;

public abstract class Command {
}
