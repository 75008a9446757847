// Stand-in for the Bukkit API (no registry serves it): only what the three parts call.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
	<T extends Projectile> T launchProjectile(Class<T> projectile);
}
