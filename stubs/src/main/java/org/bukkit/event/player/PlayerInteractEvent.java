// Stand-in for the Bukkit API (no registry serves it): only what the three parts call.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

/** A player clicks; item is null for an empty hand. */
public class PlayerInteractEvent {
	private final Player player;
	private final Action action;
	private final ItemStack item;
	private boolean cancelled;

	public PlayerInteractEvent(Player player, Action action, ItemStack item) {
		this.player = player;
		this.action = action;
		this.item = item;
	}

	public Player getPlayer() {
		return player;
	}

	public Action getAction() {
		return action;
	}

	public ItemStack getItem() {
		return item;
	}

	public Material getMaterial() {
		return item == null ? Material.AIR : item.getType();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
