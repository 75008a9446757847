// Stand-in for the Bukkit API (no registry serves it): only what the three parts call.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Objects;

import org.bukkit.Material;

/** 36 slots; the first is the one held in hand. A stack of 0 items counts as empty. */
public class PlayerInventory {
	private static final int MAX_STACK = 64;
	private final ItemStack[] contents = new ItemStack[36];

	public ItemStack[] getContents() {
		return contents;
	}

	/** The held stack itself, or an air stack for an empty hand. */
	public ItemStack getItemInHand() {
		return isEmpty(contents[0]) ? new ItemStack(Material.AIR, 0) : contents[0];
	}

	public void setItemInHand(ItemStack item) {
		contents[0] = item;
	}

	/** Fills the stacks of the same kind up to 64, then empty slots; returns what did not fit, by argument index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int index = 0; index < items.length; index++) {
			ItemStack item = items[index];
			int left = item.getAmount();
			for (int i = 0; i < contents.length && left > 0; i++) {
				if (!isEmpty(contents[i]) && similar(contents[i], item) && contents[i].getAmount() < MAX_STACK) {
					int moved = Math.min(left, MAX_STACK - contents[i].getAmount());
					contents[i].setAmount(contents[i].getAmount() + moved);
					left -= moved;
				}
			}
			for (int i = 0; i < contents.length && left > 0; i++) {
				if (isEmpty(contents[i])) {
					contents[i] = new ItemStack(item.getType(), Math.min(left, MAX_STACK));
					contents[i].setItemMeta(item.getItemMeta());
					left -= contents[i].getAmount();
				}
			}
			if (left > 0) {
				ItemStack rest = new ItemStack(item.getType(), left);
				rest.setItemMeta(item.getItemMeta());
				leftover.put(index, rest);
			}
		}
		return leftover;
	}

	private static boolean isEmpty(ItemStack item) {
		return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
	}

	private static boolean similar(ItemStack a, ItemStack b) {
		return a.getType() == b.getType()
				&& Objects.equals(a.getItemMeta().getDisplayName(), b.getItemMeta().getDisplayName());
	}
}
