// Stand-in for the Bukkit API (no registry serves it): only what the three parts call.
package org.bukkit;

public enum ChatColor {
	BLUE('9'), GRAY('7'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}

	public static String stripColor(String input) {
		return input.replaceAll("\u00A7.", "");
	}
}
