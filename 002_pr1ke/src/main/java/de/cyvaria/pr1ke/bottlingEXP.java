/*
 * Lets players store experience in enchanting bottles renamed to "Bottle of Wisdom" and get it
 * back by using one. The /bottle command, and left or right clicks in the air with glass bottles,
 * turn experience into these bottles. Using a named bottle cancels the normal throw and credits
 * expGiven points directly. Every conversion reads the player's total from getRealExp and divides
 * it by expTaken to find how many bottles are affordable, then zeroes level and progress and gives
 * back the remainder. loadConfig must run before any handler, because it fills the amounts and
 * message texts they read; events arrive through listener, which onEnable registers.
 */
package de.cyvaria.pr1ke;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ExpBottleEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class bottlingEXP extends JavaPlugin implements Listener 
{      
        /**
         * expGiven is the points granted per bottle used and expTaken the points removed per
         * bottle filled. loadConfig overwrites both and falls back to 50 when either is zero or
         * negative, which keeps expTaken above zero for the divisions in the handlers.
         */
        int expGiven = 50, expTaken = 50;
        
        /**
         * Chat texts filled by loadConfig. bottlesCreated and bottleCheck carry the :bottle: and
         * :EXP: placeholders that the handlers substitute before sending.
         */
        String bottleBreaks,//
                 noGlassBottleinHand,//
                 bottleCheck,//
                 noPermission,//
                 notEnoughExp,//
                 bottlesCreated,//
                 bottleSilence,//
                 bottleUnSilence,//
                 argumentNoNumber,//
                 reload;
        
        /**
         * Set true only when loadConfig has read every message and valid amounts. While false, the
         * handlers print built-in texts in place of bottleSilence, bottleUnSilence,
         * argumentNoNumber and reload, because the fallback branch leaves those four unfilled.
         */
        boolean configUse = false;
        
        /**
         * Names of senders who toggled /bottle silence; hitListener skips the break message for
         * anyone listed, and the toggle checks contains first so a name is never added twice.
         */
        ArrayList<String> player = new ArrayList<>();
        

    @Override
    public void onEnable()
    { 
        // Register the Listener
        listener lis = new listener(this);
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(lis, this);
        
        // Loads amounts and texts into the fields that every command and event handler reads.
        loadConfig();
    }
 
    /**
     * Dispatches on args. Each handled subcommand returns true from its own branch, and any call
     * that no branch returns from reaches the help listing at the end.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
    {
            if (cmd.getName().equalsIgnoreCase("bottle"))
            {
                // Only a single "reload" from an op or a bottle.reload holder reloads; anyone else
                // falls through the later checks to the help listing.
                if(args.length == 1 && args[0].equals("reload") && (sender.hasPermission("bottle.reload") || sender.isOp())){ 
                    this.reloadConfig();
                    // reloadConfig rereads the file first, so the getConfig calls inside
                    // loadConfig see the new values.
                    loadConfig();
                    // configUse chooses between the config's reload text and a built-in one.
                    if(configUse) sender.sendMessage(ChatColor.BLUE + reload);
                    if(!configUse) sender.sendMessage(ChatColor.BLUE + "[BoW] Reloaded!");
                    return true;
                }

                // convert has no permission check and only renames the held stack; its amount and
                // the player's experience stay as they are.
                if(args.length == 1 && args[0].equals("convert")){
                    Player p = (Player) sender;
                    // If the held item is not an experience bottle, nothing returns here and the
                    // call runs on down to the help listing.
                    if(p.getItemInHand().getType() == Material.EXP_BOTTLE){
                        ItemMeta m = p.getItemInHand().getItemMeta();
                            m.setDisplayName("Bottle of Wisdom");
                            p.getItemInHand().setItemMeta(m);
                            return true;
                    }
                }
                
                // Ops and bottle.bypass holders take the second branch, which makes bottles
                // without glass bottles; everyone else must hold glass bottles, one used per
                // bottle made.
                if(args.length == 1 && args[0].equals("max")){
                    // is the max an op or has permission?
                    if(sender.hasPermission("bottle.max") || sender.isOp())
                    {
                        // is the player bypassing?
                        if(!sender.hasPermission("bottle.bypass") && !sender.isOp()){
                            // player not bypassing
                            Player p = (Player) sender;
                            // z is the point total, bo is how many bottles it pays for, and iz is
                            // the glass bottles in hand, so the loop stops at whichever runs out
                            // first. Example with expTaken 50: z 175 and 2 glass bottles give bo 3
                            // and iz 2, so the loop runs twice, k is 2 and expget ends at 75.
                            int z = getRealExp(p);
                            int bo = z/expTaken;
                            int iz = p.getInventory().getItemInHand().getAmount();
                            Integer k = 0;
                            int  expget = z;
                            ItemStack inHand = p.getInventory().getItemInHand();
                            if(inHand.getType() == Material.GLASS_BOTTLE){
                            while(bo != 0 && iz != 0){
                                    ItemStack it = new ItemStack(Material.EXP_BOTTLE, 1);
                                    ItemMeta m = it.getItemMeta();
                                    m.setDisplayName("Bottle of Wisdom");
                                    it.setItemMeta(m);
                                    // addItem returns whatever did not fit in the inventory; those
                                    // stacks are dropped at the player's feet instead.
                                    for(ItemStack rest : p.getInventory().addItem(it).values()) p.getWorld().dropItem(p.getLocation(), rest);
                                    
                                    // A stack of one is removed from the hand slot; a larger stack
                                    // loses one.
                                    if (inHand.getAmount() <= 1) {
                                        p.getInventory().setItemInHand(null);
                                    } else {
                                        inHand.setAmount(inHand.getAmount() - 1);
                                    }
                                    k += 1;
                                    bo -= 1;
                                    iz -= 1;
                                    expget -= expTaken;
                                }
                            // Level and bar are zeroed first, so giveExp rebuilds the level from
                            // the leftover points alone; setTotalExperience then records that same
                            // total.
                            p.setLevel(0);
                            p.setExp(0f);
                            p.giveExp(expget);
                            p.setTotalExperience(expget);
                                sender.sendMessage(ChatColor.BLUE + bottlesCreated.replaceAll(":bottle:", k.toString()));
                                return true;
                            }else{sender.sendMessage(ChatColor.BLUE + noGlassBottleinHand); return true;}
                            // end of player not bypassing
                        }else{
                            // player is bypassing
                            Player p = (Player) sender;
                            int exp = getRealExp(p);
                            System.out.println(exp);
                            // Needs at least one bottle's worth; otherwise only notEnoughExp is
                            // sent and experience is untouched.
                            if(exp >= expTaken){
                                // exp/expTaken is integer division, so i already holds a whole
                                // number and Math.round below leaves it as it is. Example: 120
                                // points at 50 each make 2 bottles and leave 20.
                                double i = exp/expTaken;

                                p.setLevel(0);
                                p.setExp(0f);
                                int expget = exp;
                                Integer counter = 0;
                                i = Math.round(i);
                                // No glass bottles are checked or used on this path; bottles are
                                // created outright.
                                while(i != 0){
                                    ItemStack it = new ItemStack(Material.EXP_BOTTLE, 1);
                                    ItemMeta m = it.getItemMeta();
                                    m.setDisplayName("Bottle of Wisdom");
                                    it.setItemMeta(m);
                                    for(ItemStack rest : p.getInventory().addItem(it).values()) p.getWorld().dropItem(p.getLocation(), rest);
                                    i-= 1;
                                    counter += 1;
                                    expget -= expTaken;
                                }
                                // Level and bar were already cleared before the loop, so this
                                // hands back just the leftover points.
                                p.giveExp(expget);
                                p.setTotalExperience(expget);
                                p.sendMessage(ChatColor.BLUE + bottlesCreated.replaceAll(":bottle:", counter.toString()));
                                return true;
                            }else{p.sendMessage(ChatColor.BLUE + notEnoughExp); return true;}
                        // end of bypassing                            
                        }
                    }else{sender.sendMessage(ChatColor.BLUE + noPermission); return true;}
                }//end of max
                
            
                if(args.length == 1 && args[0].equals("check")){
                    // does the player have permission?
                    if(sender.hasPermission("bottle.check") || sender.isOp())
                    {
                        Player p = (Player) sender;
                        Integer z = getRealExp(p);
                        // The count rounds down, e.g. 149 points at 50 each report 2 bottles. No
                        // experience changes here.
                        Integer bottle = z / expTaken;
                        // replace swaps the literal placeholders. The other branches use
                        // replaceAll, which reads :bottle: as a regular expression, but that
                        // pattern still matches only the literal text.
                        sender.sendMessage(ChatColor.BLUE + bottleCheck.replace(":EXP:", z.toString()).replace(":bottle:", bottle.toString()));
                        return true; //end of $check
                    }else{sender.sendMessage(ChatColor.BLUE + noPermission); return true;}
                }//end of check
                
                // create without a count only says a number is needed, before any permission
                // check.
                if(args.length == 1 && args[0].equals("create")){
                if(configUse) sender.sendMessage(ChatColor.BLUE + argumentNoNumber);
                if(!configUse) sender.sendMessage(ChatColor.BLUE + "[BoW]" + ChatColor.GRAY + " The argument after create has to be a Number.");
                return true;
                }
                
                if(args.length == 2 && args[0].equals("create")){
                    // user has the create permission?
                    if(sender.hasPermission("bottle.create") || sender.isOp())
                    {
                        // A count that is not a whole number makes parseInt throw
                        // NumberFormatException, which the catch below answers.
                        try {
                            int b;
                            // does the player have the bypass permission?
                            if (!sender.hasPermission("bottle.bypass") && !sender.isOp()) // does the player NOT have a bypass permission?
                            {
                                // player has no bypass permission
                                b = Integer.parseInt(args[1]);
                                Player p = (Player) sender;
                                int z = getRealExp(p);
                                int bo = z/expTaken;
                                Integer k = 0;
                                int expget = z;
                                // The count must be affordable, and the hand must hold at least
                                // that many glass bottles; each failed check sends its own
                                // message. Example with expTaken 50: z 130 gives bo 2, so create 2
                                // with 5 glass bottles leaves 3 glass bottles, 2 new bottles and
                                // 30 points.
                                if(bo >= b){
                                    ItemStack inHand = p.getInventory().getItemInHand();
                                    // With glass bottles in hand, a count of zero or less passes
                                    // both checks, skips the loop and reports 0 bottles.
                                    if(inHand.getType() == Material.GLASS_BOTTLE && inHand.getAmount() >= b)
                                    {
                                    while(b > 0){
                                        ItemStack it = new ItemStack(Material.EXP_BOTTLE, 1);
                                        ItemMeta m = it.getItemMeta();
                                        m.setDisplayName("Bottle of Wisdom");
                                        it.setItemMeta(m);
                                        for(ItemStack rest : p.getInventory().addItem(it).values()) p.getWorld().dropItem(p.getLocation(), rest);
                                        
                                        if (inHand.getAmount() <= 1) {
                                            p.getInventory().setItemInHand(null);
                                        } else inHand.setAmount(inHand.getAmount() - 1);
                                        
                                        k += 1;
                                        b -= 1;
                                        expget -= expTaken;
                                        }
                                    p.setLevel(0);
                                    p.setExp(0f);
                                    p.giveExp(expget);
                                    p.setTotalExperience(expget);
                                        sender.sendMessage(ChatColor.BLUE + bottlesCreated.replaceAll(":bottle:", k.toString()));
                                        return true;
                                    }else{sender.sendMessage(ChatColor.BLUE + noGlassBottleinHand); return true;}
                                }else{sender.sendMessage(ChatColor.BLUE + notEnoughExp); return true;}
                            }else{
                                // player has bypass (as it's not no bypass permission anymore)
                                b = Integer.parseInt(args[1]);
                                Player p = (Player) sender;
                                // Bypass holders need no glass bottles, only enough points for the
                                // requested count.
                                int z = getRealExp(p);
                                int bo = z/expTaken;
                                int expget = z;
                                // k takes the requested count up front, because b counts down to
                                // zero in the loop.
                                Integer k = b;
                                if(bo >= b){
                                    while(b > 0){
                                        // Each pass also takes expTaken away through giveExp, but
                                        // the reset after the loop rebuilds experience from
                                        // expget, so the final total is z minus b times expTaken.
                                        p.giveExp(-expTaken);
                                        ItemStack it = new ItemStack(Material.EXP_BOTTLE, 1);
                                            ItemMeta m = it.getItemMeta();
                                            m.setDisplayName("Bottle of Wisdom");
                                            it.setItemMeta(m);
                                            for(ItemStack rest : p.getInventory().addItem(it).values()) p.getWorld().dropItem(p.getLocation(), rest);
                                        b -= 1;
                                        expget -= expTaken;
                                        }
                                p.setLevel(0);
                                p.setExp(0f);
                                p.giveExp(expget);
                                p.setTotalExperience(expget);
                            sender.sendMessage(ChatColor.BLUE + bottlesCreated.replaceAll(":bottle:", k.toString()));
                            return true;
                                }else{sender.sendMessage(ChatColor.BLUE + notEnoughExp); return true;}
                            }
                        }catch(NumberFormatException exp) {
                            if(configUse) sender.sendMessage(ChatColor.BLUE + argumentNoNumber);
                            if(!configUse) sender.sendMessage(ChatColor.BLUE + "[BoW]" + ChatColor.GRAY + " The argument after create has to be a Number.");
                            return true;
                        }
                    }else {sender.sendMessage(ChatColor.BLUE + noPermission); return true;}
                }// end of $create / arg 2
            }
            // Sits outside the command-name check above, so it runs for any command routed to this
            // onCommand with the single argument silence.
            if(args.length == 1 && args[0].equals("silence")){
                // Toggles membership: a listed name is removed, so messages resume, and an
                // unlisted name is added.
                if(player.contains(sender.getName())){
                    if(configUse) sender.sendMessage(ChatColor.BLUE + bottleUnSilence);
                    if(!configUse) sender.sendMessage(ChatColor.BLUE + "[BoW]" + ChatColor.GRAY + " The bottles are making noise again");
                    player.remove(sender.getName());
                    return true;
                }else{if(!player.contains(sender.getName())){
                    if(configUse) sender.sendMessage(ChatColor.BLUE + bottleSilence);
                    if(!configUse) sender.sendMessage(ChatColor.BLUE + "[BoW]" + ChatColor.GRAY + " The bottles are now breaking silently");
                    player.add(sender.getName());
                    return true;
                    }}
                return true;
            }
                // Anything not handled above shows the help
                
                sender.sendMessage(ChatColor.BLUE + "=============[BoW - Help]=============");
                // Ops see every line, including the click hints, and return here. Others see only
                // the lines whose permission they hold, with silence and convert always shown.
                if(sender.isOp())
                {
                    sender.sendMessage(ChatColor.BLUE + "/bottle reload" + ChatColor.GRAY + " - Reloads the Config");
                    sender.sendMessage(ChatColor.BLUE + "/bottle max" + ChatColor.GRAY + " - creates the maximum amount of bottles possible");
                    sender.sendMessage(ChatColor.BLUE + "/bottle create <number> " + ChatColor.GRAY + "- creates the specified number of bottles");
                    sender.sendMessage(ChatColor.BLUE + "/bottle check " + ChatColor.GRAY + "- shows you how many Exp you have, and how many Bottley you can create");
                    sender.sendMessage(ChatColor.BLUE + "/bottle silence " + ChatColor.GRAY + "- you dont recieve the bottle breaks chat message anymore");
                    sender.sendMessage(ChatColor.BLUE + "/bottle convert " + ChatColor.GRAY + "- converts Bottle of Entchanting to Bottle of Wisdom");
                    sender.sendMessage(ChatColor.BLUE + "Left Click Air " + ChatColor.GRAY + "with a glass bottle to create a single BoW");
                    sender.sendMessage(ChatColor.BLUE + "Right Click Air " + ChatColor.GRAY + "with a glass bottle to create the max amount of BoW possible");
                    return true;
                }

                if(sender.hasPermission("bottle.create")) sender.sendMessage(ChatColor.BLUE + "/bottle create <number> " + ChatColor.GRAY + "- creates the specified number of bottles");
                if(sender.hasPermission("bottle.max")) sender.sendMessage(ChatColor.BLUE + "/bottle max " + ChatColor.GRAY + "- creates the maximum amount of bottles possible");
                if(sender.hasPermission("bottle.check")) sender.sendMessage(ChatColor.BLUE + "/bottle check " + ChatColor.GRAY + "- shows you how many Exp you have, and how many Bottley you can create");
                sender.sendMessage(ChatColor.BLUE + "/bottle silence " + ChatColor.GRAY + "- you dont recieve the bottle breaks chat message anymore");
                sender.sendMessage(ChatColor.BLUE + "/bottle convert " + ChatColor.GRAY + "- converts Bottle of Entchanting to Bottle of Wisdom");
                if(sender.hasPermission("bottle.reload")) sender.sendMessage(ChatColor.BLUE + "/bottle reload " + ChatColor.GRAY + "- Reloads the Config");
                return true;
    }//End of command method
    
    // Called when an experience bottle breaks; currently does nothing
    public void potionListener(ExpBottleEvent event){
    } // end of potion event
    
    //Method to get real exp
    public int getRealExp(Player p) {
        // Turns level and bar progress into one point total. The bar part is the progress fraction
        // times getExpToLevel, truncated; whole levels use a piecewise quadratic that changes at
        // levels 16 and 31.
        int lvl = p.getLevel();
        int exp = (int) (p.getExp() * p.getExpToLevel());
        // Example: level 10, bar half full, getExpToLevel returning 17 gives 8 + 170 = 178, then
        // 179 after the step below. Level 20 with an empty bar gives (30 - 29.5) × 20 + 360 = 370,
        // then 371.
        if (lvl <= 16) exp += (17 * p.getLevel());
        else if (lvl <= 31) exp += (int) (((1.5 * lvl - 29.5) * lvl) + 360);
        else exp += (int) (((3.5 * lvl - 151.5) * lvl) + 2220);
        // Any nonzero total gets one point added; a player at level 0 with an empty bar reports 0.
        if(exp != 0) exp += 1;
        return exp;
        
    }
    
    //Method to check for the config
    public void loadConfig(){
        // saveDefaultConfig writes the bundled config.yml only when no file exists, so an edited
        // file stays in place.
        saveDefaultConfig();
        System.out.println("[BoW] trying to load config...");
        //load exp given
        this.expGiven = getConfig().getInt("exp-given");
        //load exp taken
        this.expTaken = getConfig().getInt("exp-taken");
        //warn if bottles give back more exp than they take
        if(expTaken<expGiven){
            // A taken amount lower than the given one lets players gain points on each
            // fill-and-use cycle, e.g. taken 40 and given 50 nets 10 per bottle. This only warns
            // on the console and keeps the values.
            Server server = this.getServer();
            ConsoleCommandSender console = server.getConsoleSender();
            console.sendMessage(ChatColor.RED + "==========================[BoW]===========================");
            console.sendMessage(ChatColor.RED + "Warning! The amount of taken EXP is lower then the given!");
            console.sendMessage(ChatColor.RED + "Allowing your Users to get more EP then they put into a bottle!");
            console.sendMessage(ChatColor.RED + "==========================[BoW]===========================");
        }
        //load the messages -> the real config part
        bottleBreaks = getConfig().getString("bottle breaks");
        // A null from any of these reads sends loading into the fallback branch below.
        noGlassBottleinHand = getConfig().getString("no bottle in hand");
        bottleCheck = getConfig().getString("bottle check");
        noPermission = getConfig().getString("no Permission");
        notEnoughExp = getConfig().getString("not enough exp");
        bottlesCreated = getConfig().getString("bottle created");
        bottleSilence = getConfig().getString("Muted");
        bottleUnSilence = getConfig().getString("Unmuted");
        argumentNoNumber = getConfig().getString("Argument isnt a number");
        reload = getConfig().getString("Reload");
        // check if the loading was successful
        if(bottleBreaks == null || notEnoughExp == null || noPermission == null || bottleCheck == null || noGlassBottleinHand == null || bottlesCreated == null || bottleSilence == null || bottleUnSilence == null || argumentNoNumber == null || reload == null || expTaken<=0 || expGiven<=0){
            // When the file exists this call writes nothing; the values below apply in memory
            // only.
            saveDefaultConfig();
            this.expTaken = 50;
            this.expGiven = 50;
            bottleBreaks = ChatColor.BLUE + "[BoW]" + ChatColor.GRAY + " The Bottle breaks, releasing its wisdom";
            noGlassBottleinHand =  ChatColor.BLUE + "[BoW]" + ChatColor.GRAY + " You must hold enough Glass Bottles in your hand to do that!";
            bottleCheck = ChatColor.BLUE + "[BoW]" + ChatColor.GRAY + " You have :EXP: experience Points, wich equals :bottle: Bottle(s) of Wisdom.";
            noPermission = ChatColor.BLUE + "[BoW]" + ChatColor.GRAY + " You shout the Command, but nothing happens.";
            notEnoughExp = ChatColor.BLUE + "[BoW]" + ChatColor.GRAY + " You dont have enough Experience Points to do that!";
            bottlesCreated = ChatColor.BLUE + "[BoW]" + ChatColor.GRAY + " You created :bottle: Bottle(s) of Wisdom";
            System.out.println("[BoW] couldnt load config, using default values");
            System.out.println("[BoW] if this error persists, delete the config and reload");
        }else{System.out.println("[BoW] Success!"); configUse=true;}
    }
    
    //method to check for items in hand
    public void hitListener(PlayerInteractEvent evt){
        if(evt.getMaterial() != Material.AIR){//Check if Player holds an item
            try {// a missing item meta or display name ends up in the catch
                // Two paths: using a named experience bottle, which returns early, and clicking
                // the air with glass bottles to fill one (left click) or as many as possible
                // (right click). Only the exact display name counts; a plain experience bottle
                // passes on to the glass-bottle checks, whose type test it fails.
                if(evt.getItem().getType() == Material.EXP_BOTTLE)
                    if(evt.getItem().getItemMeta().getDisplayName().equals("Bottle of Wisdom")){// found an itemMeta called Bottle of Wisdom
                    // Player has a Bottle of Wissdom! thats what we were looking for!
                        if(!player.contains(evt.getPlayer().getName())) evt.getPlayer().sendMessage(ChatColor.BLUE + bottleBreaks);
                        // Cancelling stops the item's normal use. The plugin launches its own
                        // ThrownPotion and credits expGiven at once with giveExp, not when the
                        // projectile lands.
                        evt.setCancelled(true);
                        evt.getPlayer().launchProjectile(ThrownPotion.class);
                        evt.getPlayer().giveExp(expGiven);
                            // One bottle is used per interaction; the last one empties the hand
                            // slot.
                            if (evt.getPlayer().getItemInHand().getAmount() <= 1) {
                                evt.getPlayer().getInventory().setItemInHand(null);
                            } else {
                                evt.getPlayer().getItemInHand().setAmount(evt.getPlayer().getItemInHand().getAmount() - 1);
                        }
                        return;
                    }//end of Bottle of Wisdom check
            }catch (NullPointerException e){}
 ////////////////////////////////
        //check for RIGHT CLICK with GLASS BOTTLE [MAX] (FILL BOTTLE)
        if(evt.getAction() == Action.RIGHT_CLICK_AIR && evt.getItem().getType() == Material.GLASS_BOTTLE && evt.getPlayer().hasPermission("bottle.fillmax")){
            // ================ MAX with onClick ================
            Player p = evt.getPlayer();
            // Same loop as /bottle max for players without bypass, but gated by bottle.fillmax
            // alone. Example: 260 points at 50 each with 10 glass bottles make 5 bottles and leave
            // 10 points.
            int z = getRealExp(p);
            int bo = z/expTaken;
            // With less than one bottle's worth, nothing happens and no message is sent; control
            // then reaches the left-click check, whose action cannot match.
            if(bo >= 1){
            int iz = p.getInventory().getItemInHand().getAmount();
            Integer k = 0;
            int  expget = z;
            ItemStack inHand = p.getInventory().getItemInHand();
            if(inHand.getType() == Material.GLASS_BOTTLE){
                while(bo != 0 && iz != 0){
                        ItemStack it = new ItemStack(Material.EXP_BOTTLE, 1);
                        ItemMeta m = it.getItemMeta();
                        m.setDisplayName("Bottle of Wisdom");
                        it.setItemMeta(m);
                        for(ItemStack rest : p.getInventory().addItem(it).values()) p.getWorld().dropItem(p.getLocation(), rest);

                        if (inHand.getAmount() <= 1) {
                            p.getInventory().setItemInHand(null);
                        } else {
                            inHand.setAmount(inHand.getAmount() - 1);
                        }
                        k += 1;
                        bo -= 1;
                        iz -= 1;
                        expget -= expTaken;
                    }//end of while
                p.setLevel(0);
                p.setExp(0f);
                p.giveExp(expget);
                p.setTotalExperience(expget);
                evt.getPlayer().sendMessage(ChatColor.BLUE + bottlesCreated.replaceAll(":bottle:", k.toString()));
                // Resends the inventory to the client after the held stack changed.
                p.updateInventory();
                return;}//end of GlassBottle Check
            }//end of exp check
        }//end of RIGHT CLICK with GLASS BOTTLE [MAX]
        ////////////////////////////////
        //check for LEFT CLICK with GLASS BOTTLE [Single] (FILL BOTTLE) 
        if(evt.getAction() == Action.LEFT_CLICK_AIR && evt.getItem().getType() == Material.GLASS_BOTTLE && evt.getPlayer().hasPermission("bottle.fill")){
            int b = 1;//since this is left click to fill one bottle
            Player p = evt.getPlayer();
            int z = getRealExp(p);
            int bo = z/expTaken;
            Integer k = 0;
            int expget = z;
            // Fills exactly one bottle when the player has at least expTaken points, since b
            // starts at 1 and the loop runs once. Unlike the command, a failure here sends no
            // message.
            if(bo >= b){
                ItemStack inHand = p.getInventory().getItemInHand();
                if(inHand.getType() == Material.GLASS_BOTTLE)
                {
                while(b > 0){
                    ItemStack it = new ItemStack(Material.EXP_BOTTLE, 1);
                    ItemMeta m = it.getItemMeta();
                    m.setDisplayName("Bottle of Wisdom");
                    it.setItemMeta(m);
                    for(ItemStack rest : p.getInventory().addItem(it).values()) p.getWorld().dropItem(p.getLocation(), rest);
                    
                    if (inHand.getAmount() <= 1) {
                        p.getInventory().setItemInHand(null);
                    } else inHand.setAmount(inHand.getAmount() - 1);
                    
                    k += 1;
                    b -= 1;
                    expget -= expTaken;
                    }
                // Same reset as the other paths, e.g. 70 points at 50 each leave 20.
                p.setLevel(0);
                p.setExp(0f);
                p.giveExp(expget);
                p.setTotalExperience(expget);
                    p.sendMessage(ChatColor.BLUE + bottlesCreated.replaceAll(":bottle:", k.toString()));
                    return;
                }//end of GlassBottle Check
            }//end of exp check
        }// end of LEFT CLICK with GLASS BOTTLE [Single]
            
        }// end of item in hand check
    }// End of interact listener method
}// End of class
