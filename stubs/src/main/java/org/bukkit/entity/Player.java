// Stand-in for the Bukkit API (no registry serves it): only what the three parts call.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** The one player of the console server: messages are printed, experience is counted as the game does. */
public class Player implements HumanEntity, CommandSender {
	private final String name;
	private final Set<String> permissions = new HashSet<>();
	private final PlayerInventory inventory = new PlayerInventory();
	private final World world = new World();
	private boolean op;
	private int level;
	private float exp;
	private int totalExperience;

	public Player(String name) {
		this.name = name;
	}

	@Override
	public EntityType getType() {
		return EntityType.PLAYER;
	}

	@Override
	public World getWorld() {
		return world;
	}

	@Override
	public Location getLocation() {
		return new Location();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println(ChatColor.stripColor(message));
	}

	@Override
	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	public void addPermission(String node) {
		permissions.add(node);
	}

	@Override
	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	@Override
	public <T extends Projectile> T launchProjectile(Class<T> projectile) {
		try {
			// Only constructs the projectile with this player as shooter; Bukkit's
			// launchProjectile also spawns it in the world and sets it moving.
			return projectile.getConstructor(LivingEntity.class).newInstance(this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Empty in this stub; in Bukkit it resends the player's inventory to the client.
	 */
	public void updateInventory() {
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** Progress towards the next level, from 0 to 1. */
	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public int getTotalExperience() {
		return totalExperience;
	}

	public void setTotalExperience(int totalExperience) {
		this.totalExperience = totalExperience;
	}

	/** Points that the current level takes to fill. */
	public int getExpToLevel() {
		if (level >= 30) {
			return 62 + 7 * (level - 30);
		}
		return level >= 15 ? 17 + 3 * (level - 15) : 17;
	}

	public void giveExp(int amount) {
		totalExperience += amount;
		exp += (float) amount / getExpToLevel();
		while (exp >= 1) {
			float points = (exp - 1) * getExpToLevel();
			level++;
			exp = points / getExpToLevel();
		}
	}
}
