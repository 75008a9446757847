// Stand-in for the Bukkit API (no registry serves it): only what the three parts call.
package org.bukkit.entity;

public class ThrownPotion extends Projectile {
	public ThrownPotion(LivingEntity shooter) {
		super(shooter);
	}
}
