// Stand-in for the Bukkit API (no registry serves it): only what the three parts call.
package org.bukkit.entity;

public class ThrownExpBottle extends Projectile {
	public ThrownExpBottle(LivingEntity shooter) {
		super(shooter);
	}
}
