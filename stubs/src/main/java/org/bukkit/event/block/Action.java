// Stand-in for the Bukkit API (no registry serves it): only what the three parts call.
package org.bukkit.event.block;

public enum Action {
	LEFT_CLICK_AIR, RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
