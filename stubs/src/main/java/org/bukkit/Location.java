// Stand-in for the Bukkit API (no registry serves it): only what the three parts call.
package org.bukkit;

/** Where an entity stands; this server has no coordinates. */
public class Location {
}
