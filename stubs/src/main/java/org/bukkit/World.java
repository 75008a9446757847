// Stand-in for the Bukkit API (no registry serves it): only what the three parts call.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/** No blocks: it only keeps the items dropped on the ground. */
public class World {
	private final List<ItemStack> dropped = new ArrayList<>();

	public void dropItem(Location location, ItemStack item) {
		dropped.add(item);
	}

	public List<ItemStack> getDropped() {
		return dropped;
	}
}
