/*
 * Forwards every ExpBottleEvent to the plugin's potionListener, which has no handler annotation;
 * onEnable registers this listener.
 */
package de.cyvaria.pr1ke;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ExpBottleEvent;

public class listener implements Listener{
	
	private bottlingEXP plugin;
	public listener (bottlingEXP plugin){
		this.plugin = plugin;
	}
	@EventHandler
	public void onProjectileHit (ExpBottleEvent event) {
		plugin.potionListener(event);
	}

}
