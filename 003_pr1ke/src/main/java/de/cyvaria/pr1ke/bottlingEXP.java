/*
 * Turns a player's experience points into experience bottles and pays experience back when a
 * player's thrown bottle breaks. onEnable registers a listener and then loads the two per-bottle
 * amounts, expGiven and expTaken, which onCommand and potionListener both read. The bottle command
 * has three subcommands: max, check and create. Each one measures the player's total points with
 * getRealExp and makes one bottle per expTaken points. It then clears level and bar and grants the
 * remainder back, so the points taken always equal bottles made times expTaken. Op or
 * bottle.bypass senders make bottles from nothing, while other senders use up glass bottles held
 * in hand.
 */
package de.cyvaria.pr1ke;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ExpBottleEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class bottlingEXP extends JavaPlugin implements Listener
{

	/**
	 * Defaults until loadConfig reads the config; expGiven is given per broken bottle, expTaken is
	 * the cost per filled bottle.
	 */
	int expGiven = 50;
	int expTaken = 50;
	public void onEnable()
	{
		// The listener is registered before loadConfig runs, so until then the field defaults are
		// in effect.
		listener lis = new listener(this);
	    PluginManager pm = getServer().getPluginManager();
	    pm.registerEvents(lis, this);
	    
	    loadConfig();
	    
	 }

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
		if (cmd.getName().equalsIgnoreCase("bottle"))
		{
			if(args.length == 1 && args[0].equals("max"))
			{		
				// Refused senders still get true, which keeps Bukkit from printing the command's
				// usage text.
				if(!sender.hasPermission("bottle.max") & !sender.isOp())
				{
					sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You shout the Command, but nothing happens.");
					return true;
				}
				// Ops or bypass holders convert all affordable experience without needing glass
				// bottles; anyone else falls to the branch that needs a held stack of glass
				// bottles.
				if(sender.hasPermission("bottle.bypass") || sender.isOp())
				{
					Player p = (Player) sender;
					int exp = getRealExp(p);
					
					System.out.println(exp);
					
					// Example: 120 points with expTaken 50 passes this check, while 49 points gets
					// the refusal message below.
					if (exp >= expTaken)
							{
													
								int counter = 0;
							// Integer division happens before the double conversion, so 120 points
							// with expTaken = 50 gives 2.0.
							double i = (exp/expTaken);
							// Level and bar are zeroed here and the leftover points are granted
							// back after the loop.
							p.setLevel(0);
							p.setExp(0);
							// The value is already whole after the integer division, so rounding
							// leaves it unchanged.
							i = Math.round(i);
							while(i != 0)
								{
									ItemStack it = new ItemStack(Material.EXP_BOTTLE,1);
									// addItem returns the items that did not fit, and those are
									// dropped at the player's feet, so a full inventory loses no
									// bottles.
									for(ItemStack rest : p.getInventory().addItem(it).values()) p.getWorld().dropItem(p.getLocation(), rest);
									i--;
									counter++;
								}
							// Example: 120 points making 2 bottles at 50 each leaves 20 to give
							// back.
							int expget = exp - counter*expTaken;
							
							// giveExp rebuilds level and bar from zero, and setTotalExperience
							// makes the stored total match that same figure.
							p.giveExp(expget);
							p.setTotalExperience(expget);
							p.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You created "+counter+" Bottles of Wisdom");
							return true;

						}
					else
					{
						p.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You dont have enough EXP to Create a Bottle of Wisdom! You need atleast "+expTaken+" Exp.");
						return true;
					}
				}
				else
				{
					Player p = (Player) sender;
					ItemStack inHand = p.getInventory().getItemInHand();
					int k = 0;
					if(inHand.getType() == Material.GLASS_BOTTLE)
					{
						int realExp = getRealExp(p);
						// Number of bottles the points can pay for; 120 points at 50 each gives 2.
						int rounds = (getRealExp(p) / expTaken);
						// If the held stack covers every affordable bottle, exactly that many are
						// made; otherwise the else branch spends the whole stack.
						if(inHand.getAmount() >= rounds)
						{

							while(rounds != 0)
							{
								ItemStack it = new ItemStack(Material.EXP_BOTTLE,1);
								for(ItemStack rest : p.getInventory().addItem(it).values()) p.getWorld().dropItem(p.getLocation(), rest);
								// One glass bottle is taken from the held stack for each bottle
								// made.
								inHand.setAmount(inHand.getAmount() - 1);
								rounds--;
								k++;
							}
							int expget = realExp - k*expTaken;
							p.setLevel(0);
							p.setExp(0);
							p.giveExp(expget);
							p.setTotalExperience(expget);
							sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You created "+k+" Potion/s of Wisdom");
							return true;
						}
						else
						{
							// Here the stack is smaller than rounds, so k ends equal to the stack
							// size; with 1 glass bottle and 120 points, one bottle is made and 70
							// points stay.
							while(inHand.getAmount() != 0)
							{
								ItemStack it = new ItemStack(Material.EXP_BOTTLE,1);
								for(ItemStack rest : p.getInventory().addItem(it).values()) p.getWorld().dropItem(p.getLocation(), rest);
								inHand.setAmount(inHand.getAmount() - 1);
								rounds--;
								k++;
							}
							int expget = realExp - k*expTaken;
							p.setLevel(0);
							p.setExp(0);
							p.giveExp(expget);
							p.setTotalExperience(expget);
							sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You created "+k+" Potion/s of Wisdom");
							return true;
						}
					}
					else
					{
						sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You must hold enough Glass Bottles in your hand to do that!");
						return true;
					}

				}
			}
			// Only reports the total and how many whole bottles it would buy; experience and items
			// are untouched.
			if(args.length == 1 && args[0].equals("check"))
			{
				if(!sender.hasPermission("bottle.check") & !sender.isOp())
				{
					sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You shout the Command, but nothing happens.");
					return true;
				}

					Player p = (Player) sender;
					int z = getRealExp(p);
					int bottle = z/expTaken;
					sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You have "+z+" experience Points, wich equals "+bottle + " Bottle(s) of Wisdom.");
					return true;
			}
			// The create subcommand given without an amount only gets a hint.
			if(args.length == 1 && args[0].equals("create"))
			{
				sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" The argument after create has to be a Number.");
				return true;
			}
			if(args.length == 2 && args[0].equals("create"))
			{
				if(!sender.hasPermission("bottle.create") & !sender.isOp())
				{
					sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You shout the Command, but nothing happens.");
					return true;
				}
				try
				{	
					if (sender.hasPermission("bottle.bypass") || sender.isOp())
					{
						// Text that is not an integer throws NumberFormatException, which is
						// handled by the catch at the end. A value of 0 passes the check below and
						// makes no bottles, but experience is still reset to the same total z.
						int b = Integer.parseInt(args[1]);
						if (b < 0)
						{
							sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" The argument after create has to be a Number.");
							return true;
						}
						Player p = (Player) sender;
						int z = getRealExp(p);
						int bo = z/expTaken;
						int k = b;
						// Example: 120 points allow up to 2 bottles, so asking for 3 is refused.
						if (bo >= b)
						{
							while(b > 0)
							{
								// These deductions are replaced by the reset below, so the final
								// total is always z - k*expTaken.
								p.giveExp(-expTaken);
								ItemStack it = new ItemStack(Material.EXP_BOTTLE,1);
								for(ItemStack rest : p.getInventory().addItem(it).values()) p.getWorld().dropItem(p.getLocation(), rest);
								b--;
							}

							// The amount is taken from z as read before the loop, because the
							// deductions inside the loop are overwritten by this reset.
							int expget = z-k*expTaken;
							p.setLevel(0);
							p.setExp(0);
							p.giveExp(expget);
							p.setTotalExperience(expget);
							sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You created "+k+" Bottle(s) of Wisdom");
							return true;
						}
						else
						{
							sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You dont have enough Experience!");
							return true;
						}
					}
					else
					{
						int b = Integer.parseInt(args[1]);
						if (b < 0)
						{
							sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" The argument after create has to be a Number.");
							return true;
						}
						Player p = (Player) sender;
						int z = getRealExp(p);
						int bo = z/expTaken;
						int k = b;
						if (bo >= b)
						{	
							ItemStack inHand = p.getInventory().getItemInHand();
							// Senders without bypass need both the right item in hand and at least
							// b of it.
							if(inHand.getAmount() >= b && inHand.getType() == Material.GLASS_BOTTLE)
							{
								while(b > 0)
								{
									p.giveExp(-expTaken);
									ItemStack it = new ItemStack(Material.EXP_BOTTLE,1);
									for(ItemStack rest : p.getInventory().addItem(it).values()) p.getWorld().dropItem(p.getLocation(), rest);
									inHand.setAmount(inHand.getAmount()-1);
									b--;
								}

								// Same reset as the bypass branch, giving back z minus b bottles'
								// cost.
								int expget = z-k*expTaken;
								p.setLevel(0);
								p.setExp(0);
								p.giveExp(expget);
								p.setTotalExperience(expget);
								sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You created "+k+" Bottle(s) of Wisdom");
								return true;
							}
							else
							{
								sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You must hold enough Glass Bottles in your hand to do that!");
								return true;
							}

						}
						else
						{
							sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" You dont have enough Experience Points to do that!");
							return true;
						}
					}

				}
				catch (NumberFormatException exp)
				{
					// Reached when parseInt rejects the amount in either create branch.
					sender.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" The argument after create has to be a Number.");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Thrown bottles drop no orb experience; the thrower receives expGiven points directly instead.
	 */
	public void potionListener(ExpBottleEvent event)
	{
		// Only player throwers are handled; other shooters keep the event's experience as it is.
		if(event.getEntity().getShooter() != null && event.getEntity().getShooter().getType() == EntityType.PLAYER)
		{
			// Setting the event's experience to 0 means the broken bottle drops no orbs, so the
			// player gains only the direct grant.
			event.setExperience(0);
			
			Player p = (Player) event.getEntity().getShooter();
			p.giveExp(expGiven);
			p.sendMessage(ChatColor.BLUE+"[BoW]"+ChatColor.GRAY+" The Bottle breaks, releasing its wisdom");
		}
	}
	public int getRealExp(Player p)
	{
		int Lvl = p.getLevel();
		// getExp is the bar's fill fraction, and multiplying it by the points needed for the next
		// level gives the points inside the current level, truncated.
		int EXP = (int) (p.getExp() * p.getExpToLevel());


		// Points needed to reach the current level, using a different formula for each level band.
		// Examples: level 10 gives 170, level 20 gives (30 - 29.5) * 20 + 360 = 370, and level 35
		// gives (122.5 - 151.5) * 35 + 2220 = 1205.
		if (Lvl <= 16)
			{

			EXP +=(Lvl * 17);
			}
		else if (Lvl <= 31)
		{
			// The compound assignment casts the double result back to int, dropping any fraction.
			EXP +=((1.5*Lvl-29.5)*Lvl+360);

		}
		else
		{
			EXP +=((3.5*Lvl-151.5)*Lvl+2220);
		}
		return EXP;

	}
	public void loadConfig()
	{
		// saveDefaultConfig writes the bundled config.yml only when no config file exists yet, so
		// an existing file's values are kept.
		saveDefaultConfig();
		System.out.println("[BoW] trying to load config...");
		try
		{
			// Values are read from the exp-given and exp-taken keys.
			expGiven = this.getConfig().getInt("exp-given");
			expTaken = this.getConfig().getInt("exp-taken");
			// With expTaken < expGiven each bottle pays out more than it cost, e.g. expTaken = 30 and
			// expGiven = 50 gains 20 points per bottle.
			if(expTaken < expGiven)
			{
				Server server = this.getServer();
				ConsoleCommandSender console = server.getConsoleSender();
				console.sendMessage(ChatColor.RED+"==========================[BoW]===========================");
				console.sendMessage(ChatColor.RED+"Warning! The amount of taken EXP is lower then the given!");
				console.sendMessage(ChatColor.RED+"Allowing your Users to get more EP then they put into a bottle!");
				console.sendMessage(ChatColor.RED+"==========================[BoW]===========================");
			}
			System.out.println("[BoW] success!");
		}
		catch (NullPointerException ep)
		{
			// On this failure both amounts go back to 50 and the ratio warning is skipped.
			this.saveDefaultConfig();
			expTaken = 50;
			expGiven = 50;
			System.out.println(ChatColor.RED+"[BoW] couldnt load config, using default values - if this error persists, delete the config and reload");
			return;
		}
	}
}
