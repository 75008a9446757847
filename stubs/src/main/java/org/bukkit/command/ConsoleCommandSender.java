// Stand-in for the Bukkit API (no registry serves it): only what the three parts call.
package org.bukkit.command;

import org.bukkit.ChatColor;

/** The server's console: it may do anything, and prints what it is sent. */
public class ConsoleCommandSender implements CommandSender {
	@Override
	public void sendMessage(String message) {
		System.out.println(ChatColor.stripColor(message));
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public boolean hasPermission(String name) {
		return true;
	}

	@Override
	public boolean isOp() {
		return true;
	}
}
