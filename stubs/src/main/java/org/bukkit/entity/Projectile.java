// Stand-in for the Bukkit API (no registry serves it): only what the three parts call.
package org.bukkit.entity;

/** Something thrown; no world here, so it only knows who threw it. */
public class Projectile {
	private final LivingEntity shooter;

	public Projectile(LivingEntity shooter) {
		this.shooter = shooter;
	}

	public LivingEntity getShooter() {
		return shooter;
	}
}
