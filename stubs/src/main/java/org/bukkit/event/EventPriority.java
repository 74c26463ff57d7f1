// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.event;

/** The order in which handlers get an event, lowest first */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
