/*
 * Bukkit plugin that turns a player's experience points into experience bottles named "Bottle of
 * Wisdom" and pays out a configured amount of experience when one breaks. The "bottle" command
 * handles reload, convert, max, check and create, and any other outcome toggles the sender's
 * silent mode in the player list. When a named bottle is thrown, throwListener records the thrower
 * in thrown. The separate listener class forwards each ExpBottleEvent to potionListener, which
 * consumes that record and replaces the vanilla experience. loadConfig runs on enable and on
 * reload and fills the cost, payout and message fields, falling back to built-in defaults.
 */
package de.cyvaria.pr1ke;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ExpBottleEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class bottlingEXP extends JavaPlugin implements Listener {
	/**
	 * Experience granted by potionListener each time a recorded Bottle of Wisdom breaks.
	 */
	int expGiven = 50;
	/**
	 * Experience cost of one bottle; it is used as a divisor below, and loadConfig resets it to 50
	 * when it is not positive.
	 */
	int expTaken = 50;
	String bottleBreaks;
	String noPermission;
	String bottleCheck;
	String noGlassBottleinHand;
	String notEnoughExp;
	String bottlesCreated;
	boolean config_use = false;
	/**
	 * Names of senders who turned off the break message; the last part of onCommand adds or
	 * removes them.
	 */
	ArrayList<String> player = new ArrayList<>();
	/**
	 * Names of players with a named bottle in flight, one entry per throw, so duplicates are
	 * expected.
	 */
	ArrayList<String> thrown = new ArrayList<>();
	
	@Override
	public void onEnable() {
		listener lis = new listener(this);
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(lis, this);
		pm.registerEvents(this, this);
		loadConfig();
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){ 
		if (cmd.getName().equalsIgnoreCase("bottle")){
			// Without the permission, a reload request falls through to the silent-mode toggle at
			// the end.
			if (args.length==1&&args[0].equals("reload")&&(sender.hasPermission("bottle.reload")||sender.isOp())){
				reloadConfig();
				loadConfig();
				sender.sendMessage(ChatColor.BLUE+"[BoW] Reloaded!");
				return true;
			}
			if (args.length==1&&args[0].equals("convert")){
				Player p = (Player) sender;
				// Only renames the held bottle; experience is untouched, and any other held item
				// falls through to the toggle.
				if (p.getItemInHand().getType()==Material.EXP_BOTTLE){
					ItemMeta m = p.getItemInHand().getItemMeta();
		      		m.setDisplayName("Bottle of Wisdom");
		      		p.getItemInHand().setItemMeta(m);
				return true;
				}
			}
			if (args.length==1&&args[0].equals("max")){
				if (sender.hasPermission("bottle.max")||sender.isOp()){
					// Non-ops convert experience alone, while ops must supply glass bottles from
					// their hand.
					if (sender.isOp()==false){
						Player p = (Player)sender;
						int exp = (getRealExp(p));
						System.out.println(exp);
						if(exp>=expTaken){
				      		// The division is done on ints before widening, so Math.round does not
				      		// change it: 171 exp at cost 50 gives 2 bottles, leaving 71.
				      		double i = exp/expTaken;
				      		p.setLevel(0);
				      		p.setExp(0);
				      		int expget = exp;
				      		Integer counter=0;
				      		i = Math.round(i);
				      		while(i!=0){
				      			ItemStack it = new ItemStack(Material.EXP_BOTTLE, 1);
				      			ItemMeta m = it.getItemMeta();
				      			m.setDisplayName("Bottle of Wisdom");
				      			it.setItemMeta(m);
				      			// addItem returns the stacks that did not fit, and these are
				      			// dropped at the player's location.
				      			for (ItemStack rest : p.getInventory().addItem(it).values()) p.getWorld().dropItem(p.getLocation(), rest);
				      			i--;
				      			counter++;
				      			expget-=expTaken;
				      		}
				      		// Experience was zeroed first, so only the remainder left after paying
				      		// for the bottles is given back; setTotalExperience keeps the total
				      		// counter in step.
				      		p.giveExp(expget);
				      		p.setTotalExperience(expget);
				      		p.sendMessage(ChatColor.BLUE+bottlesCreated.replaceAll(":bottle:", counter.toString()));
				    	    return true;
						}else{
							p.sendMessage(ChatColor.BLUE+notEnoughExp);
							return true;
						}
					}else{
						Player p = (Player) sender;
						int z = (getRealExp(p));
						int bo = (z/expTaken);
						// The loop stops when either the affordable count or the glass bottles in
						// hand run out: 171 exp with 2 glass bottles makes 2 bottles and keeps 71
						// exp.
						int iz = p.getInventory().getItemInHand().getAmount();
						Integer k = 0;
						int expget = z;
				      	ItemStack inHand = (p.getInventory().getItemInHand());
				      	if (inHand.getType()==Material.GLASS_BOTTLE){
				      		while(bo!=0&&iz!=0){
				      			ItemStack it = new ItemStack(Material.EXP_BOTTLE, 1);
				      			ItemMeta m = it.getItemMeta();
				      			m.setDisplayName("Bottle of Wisdom");
				      			it.setItemMeta(m);
				      			for (ItemStack rest : p.getInventory().addItem(it).values()) p.getWorld().dropItem(p.getLocation(), rest);
				      			// Each bottle made uses one glass bottle, and the hand slot is
				      			// cleared when the last one goes.
				      			if(inHand.getAmount()<=1){
			      					p.getInventory().setItemInHand(null);
			      				}else{
			      					inHand.setAmount(inHand.getAmount()-1);
				      			}
				      			k++;
				      			bo--;
				      			iz--;
				      			expget-=expTaken;
				      		}
				      		p.setLevel(0);
				      		p.setExp(0);
				      		p.giveExp(expget);
				      		p.setTotalExperience(expget);
					    	sender.sendMessage(ChatColor.BLUE+bottlesCreated.replaceAll(":bottle:", k.toString()));
					    	return true;
				      	}else{
					    	sender.sendMessage(ChatColor.BLUE+noGlassBottleinHand);
					    	return true;
				      	}
					}
				}else{
					sender.sendMessage(ChatColor.BLUE+noPermission);
				    return true;
				}
			}
			if (args.length==1&&args[0].equals("check")){
				if (sender.hasPermission("bottle.check")||sender.isOp()){
					Player p = (Player) sender;
					Integer z = (getRealExp(p));
					// Integer division gives the number of whole bottles the current experience
					// can pay for.
					Integer bottle = (z/expTaken);
					sender.sendMessage(ChatColor.BLUE+bottleCheck.replace(":EXP:", z.toString()).replace(":bottle:", bottle.toString()));
				return true;
				}else{
					sender.sendMessage(ChatColor.BLUE+noPermission);
				return true;
				}
			}
			if (args.length==1&&args[0].equals("create")){
				sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" The argument after create has to be a Number.");
			return true;
			}
			if (args.length==2&&args[0].equals("create")){
				if (sender.hasPermission("bottle.create")||sender.isOp()){
					try {
						if (sender.isOp()==false){
							// A non-numeric argument throws here and is answered by the catch
							// block with the usage hint.
							int b = Integer.parseInt(args[1]);
							Player p = (Player) sender;
							int z = (getRealExp(p));
							int bo = (z/expTaken);
							int expget = z;
					      	Integer k = b;
							if (bo>=b){
					      		while(b>0){
					      			// This deduction is overwritten by the reset below, so the
					      			// final experience is the starting total minus b times
					      			// expTaken.
					      			p.giveExp(-expTaken);
					      			ItemStack it = new ItemStack(Material.EXP_BOTTLE, 1);
					      			ItemMeta m = it.getItemMeta();
					      			m.setDisplayName("Bottle of Wisdom");
					      			it.setItemMeta(m);
					      			for (ItemStack rest : p.getInventory().addItem(it).values()) p.getWorld().dropItem(p.getLocation(), rest);
					      			b--;
					      			expget-=expTaken;
					      		}
					    		p.setLevel(0);
					      		p.setExp(0);
					      		p.giveExp(expget);
					      		p.setTotalExperience(expget);
					    		sender.sendMessage(ChatColor.BLUE+bottlesCreated.replaceAll(":bottle:", k.toString()));
					    		return true;
							}else{
								sender.sendMessage(ChatColor.BLUE+notEnoughExp);
					    		return true;
							}
						}else{
							int b = Integer.parseInt(args[1]);
							Player p = (Player) sender;
							int z = (getRealExp(p));
							int bo = (z/expTaken);
							Integer k = 0;
							int expget = z;
							if (bo>=b){
								ItemStack inHand = (p.getInventory().getItemInHand());
								// Ops must hold at least as many glass bottles as requested, or
								// they get the no-bottle message.
								if (inHand.getType()==Material.GLASS_BOTTLE&&inHand.getAmount()>=b){
									while(b>0){
										ItemStack it = new ItemStack(Material.EXP_BOTTLE, 1);
										ItemMeta m = it.getItemMeta();
										m.setDisplayName("Bottle of Wisdom");
										it.setItemMeta(m);
										for (ItemStack rest : p.getInventory().addItem(it).values()) p.getWorld().dropItem(p.getLocation(), rest);
										if(inHand.getAmount()<=1){
											p.getInventory().setItemInHand(null);
										}else{
											inHand.setAmount(inHand.getAmount()-1);
										}
						      			k++;
						      			b--;
						      			expget-=expTaken;
										}
						      	p.setLevel(0);
						      	p.setExp(0);
						      	p.giveExp(expget);
						      	p.setTotalExperience(expget);
								sender.sendMessage(ChatColor.BLUE+bottlesCreated.replaceAll(":bottle:", k.toString()));
								return true;
								}else{
					    		sender.sendMessage(ChatColor.BLUE+noGlassBottleinHand);
								return true;
								}
							}else{
								sender.sendMessage(ChatColor.BLUE+notEnoughExp);
								return true;
							}
						}
					} catch  (NumberFormatException exp) {
						sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" The argument after create has to be a Number.");
					return true;
					} 
				}
				// Reached when the sender has neither the create permission nor op.
				sender.sendMessage(ChatColor.BLUE+noPermission);
		    	return true;
		    }
			
		}
		// Any command that has not returned above toggles the sender's silent mode.
		if(player.contains(sender.getName())){
			sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" The bottles are making noise again");
			player.remove(sender.getName());
	    	return true;
		}
		if(!player.contains(sender.getName())){
			sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" The bottles are now breaking silently");
			player.add(sender.getName());
	    	return true;
		}
	    return true;
	}

	// The hand may hold something else by the time a thrown bottle breaks, so each Bottle of Wisdom is noted as it is thrown
	@EventHandler
	public void throwListener(PlayerInteractEvent evt) {
		if ((evt.getAction()==Action.RIGHT_CLICK_AIR||evt.getAction()==Action.RIGHT_CLICK_BLOCK)&&evt.getMaterial()==Material.EXP_BOTTLE&&"Bottle of Wisdom".equalsIgnoreCase(evt.getItem().getItemMeta().getDisplayName())){
			// The name is recorded before the bottle lands, so potionListener can match the break
			// to this throw.
			thrown.add(evt.getPlayer().getName());
		}
	}

	/**
	 * Has no EventHandler annotation of its own and is reached only through the listener class;
	 * any NullPointerException, such as one from a missing shooter, is swallowed.
	 */
	public void potionListener(ExpBottleEvent event) {
		try {
			if (event.getEntity().getShooter().getType() == EntityType.PLAYER) {
				// remove returns true only if a throw was recorded, and it removes one entry, so
				// each throw pays out once.
				if (thrown.remove(((HumanEntity) event.getEntity().getShooter()).getName())) {
					// Zeroing the event's experience suppresses the vanilla orbs, so the player
					// receives exactly expGiven.
					event.setExperience(0);
					Player p = (Player) event.getEntity().getShooter();
					p.giveExp(expGiven);
					if(player.contains(p.getName())!=true){
					p.sendMessage(ChatColor.BLUE+bottleBreaks);
					}
				} 
			}
		} catch (NullPointerException e) {

		}
	}
	
	// Total experience points from the player's level and progress bar
	public int getRealExp(Player p) {
	    int lvl = p.getLevel();
	    // Progress through the current level: the bar fraction times the points that level needs.
	    int exp = (int) (p.getExp() * p.getExpToLevel());

	    // Points for whole levels use piecewise formulas by level band; at level 20,
	    // (1.5*20-29.5)*20+360 gives 370.
	    if (lvl <= 16)
	        exp += 17 * (p.getLevel());
	    else if (lvl <= 31) {
	        exp += (int) ((1.5 * lvl - 29.5) *lvl  + 360);
	    } else {
	        exp += (int) ((3.5 * lvl - 151.5) *lvl  + 2220);
	    }
	    // Adds one point to any non-zero total: level 10 with an empty bar gives 170 and returns
	    // 171.
	    if(exp != 0)
	    	exp++;
	    return exp;
	}
	
	public void loadConfig(){
		// Writes the bundled default config only when no config file exists yet.
		saveDefaultConfig();
		System.out.println("[BoW] trying to load config...");
		// A missing key reads as 0, which triggers the fallback below.
		expGiven = getConfig().getInt("exp-given");
		expTaken = getConfig().getInt("exp-taken");
		// This warning is checked before the fallback, so it reflects the configured values even
		// if they are later replaced.
		if (expTaken<expGiven){
			Server server = getServer();
			ConsoleCommandSender console = server.getConsoleSender();
		    console.sendMessage(ChatColor.RED+"==========================[BoW]===========================");
		    console.sendMessage(ChatColor.RED+"Warning! The amount of taken EXP is lower then the given!");
		    console.sendMessage(ChatColor.RED+"Allowing your Users to get more EP then they put into a bottle!");
		    console.sendMessage(ChatColor.RED+"==========================[BoW]===========================");
		}
		bottleBreaks = getConfig().getString("bottle breaks");
		noGlassBottleinHand = getConfig().getString("no bottle in hand");
		bottleCheck = getConfig().getString("bottle check");
		noPermission = getConfig().getString("no Permission");
		notEnoughExp = getConfig().getString("not enough exp");
		bottlesCreated = getConfig().getString("bottle created");
		// If any message is missing or either amount is not positive, every value is reset to the
		// defaults, not only the faulty one.
		if ((bottleBreaks==null)||(notEnoughExp==null)||(noPermission==null)||(bottleCheck==null)||(noGlassBottleinHand==null)||(bottlesCreated==(null))||(expTaken<=0)||(expGiven<=0)){
			saveDefaultConfig();
			expTaken = 50;
			expGiven = 50;
			bottleBreaks = (ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" The Bottle breaks, releasing its wisdom");
			noGlassBottleinHand = (ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You must hold enough Glass Bottles in your hand to do that!");
			bottleCheck = (ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You have :EXP: experience Points, wich equals :bottle: Bottle(s) of Wisdom.");
			noPermission = (ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You shout the Command, but nothing happens.");
			notEnoughExp = (ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You dont have enough Experience Points to do that!");
			bottlesCreated = (ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You created :bottle: Bottle(s) of Wisdom");
			System.out.println("[BoW] couldnt load config, using default values");
			System.out.println("[BoW] if this error persists, delete the config and reload");
		}else{
			System.out.println("[BoW] Success!");
		}
    }
}
