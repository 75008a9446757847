// Stand-in for the Bukkit API (no registry serves it): only what the three parts call.
package org.bukkit.event.entity;

import org.bukkit.entity.ThrownExpBottle;

/** A thrown exp bottle breaks; the experience is what its orbs will give. */
public class ExpBottleEvent {
	private final ThrownExpBottle entity;
	private int experience;

	public ExpBottleEvent(ThrownExpBottle entity, int experience) {
		this.entity = entity;
		this.experience = experience;
	}

	public ThrownExpBottle getEntity() {
		return entity;
	}

	public int getExperience() {
		return experience;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}
}
