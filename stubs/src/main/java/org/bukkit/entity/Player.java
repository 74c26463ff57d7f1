// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
}
