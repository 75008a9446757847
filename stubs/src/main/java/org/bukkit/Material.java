// Stand-in for the Bukkit API (no registry serves it): only what the three parts call.
package org.bukkit;

public enum Material {
	AIR, GLASS_BOTTLE, EXP_BOTTLE
}
