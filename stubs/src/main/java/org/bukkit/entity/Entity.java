// Stand-in for the Bukkit API (no registry serves it): only what the three parts call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
	EntityType getType();

	World getWorld();

	Location getLocation();
}
