package com.jalrefen.OITC;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Turns join signs written by an admin into arena join signs and handles clicks on them.
 */
public class SignListener implements Listener{
    OITC plugin;
    
    public SignListener(OITC isntance){
        this.plugin = isntance;
    }
    
    @EventHandler
    public void onSignCreate(SignChangeEvent event){
        Player player = event.getPlayer();
        // Only ops or holders of oitc.admin can create a join sign. Signs written by anyone else
        // are left as typed.
        if(player.isOp() || player.hasPermission("oitc.admin")){
            // The sign must read OITC / JOIN / Arena (case-insensitive) on its first three lines.
            // The fourth line must match an entry in "Arenas.List".
            if(event.getLine(0).equalsIgnoreCase("OITC") && event.getLine(1).equalsIgnoreCase("JOIN") && event.getLine(2).equalsIgnoreCase("Arena")){
                for(String s : plugin.getConfig().getStringList("Arenas.List")){
                    if(event.getLine(3).equalsIgnoreCase(s)){
                        // Rewrites the sign into the exact layout onInteract looks for. "0/8" is
                        // only the starting text; the first click replaces it with the live count
                        // and MaxPlayers.
                        event.setLine(0, ChatColor.BLUE + "[Join]");
                        event.setLine(1, "OITC");
                        event.setLine(2, s);
                        event.setLine(3, "0/8");
                        player.sendMessage(ChatColor.BLUE + "You have made the join sign for: " + ChatColor.DARK_RED + s);
                        Location loc = event.getBlock().getLocation();
                        plugin.m.addSign(loc, s);
                    }
                }
            }
        }
    }
    
    @EventHandler
    public void onInteract(PlayerInteractEvent event){
        Player player = event.getPlayer();
        if(event.getAction() == Action.RIGHT_CLICK_BLOCK || event.getAction() == Action.LEFT_CLICK_BLOCK){
            if(event.getClickedBlock().getType().getId() == 63 || event.getClickedBlock().getType().getId() == 68 || event.getClickedBlock().getType().getId() == 323){
                Sign sign = (Sign) event.getClickedBlock().getState();
                
                // The match includes the colour code written by onSignCreate, so a hand-typed
                // plain "[Join]" sign is ignored.
                if(sign.getLine(0).equalsIgnoreCase(ChatColor.BLUE + "[Join]") && sign.getLine(1).equalsIgnoreCase("OITC")){
                    for(String s : plugin.getConfig().getStringList("Arenas.List")){
                        if(sign.getLine(2).equalsIgnoreCase(s)){
                            //join
                            if(!plugin.on){
                                // Capacity comes from "<arena>.MaxPlayers" in actualConfig. A
                                // player who is already listed is skipped without any message.
                                if(plugin.m.getPlayers(s).size() < plugin.actualConfig.getInt(s + ".MaxPlayers")){
                                    if(!plugin.m.getPlayers(s).contains(player.getName())){
                                        plugin.m.tpRandomSpawn(player, s);
                                        player.sendMessage(ChatColor.GRAY + "You have joined: " + ChatColor.DARK_RED + s);
                                        player.sendMessage(ChatColor.GOLD + "Don't forget to Pick your Perks!");
                                        plugin.names.add(player.getName());
                                        plugin.arenas.put(player.getName(), s);
                                        plugin.m.setPlayerUp(player);
                                        plugin.m.sendMessageAllPlayers(s, ChatColor.RED + player.getName() + ChatColor.GRAY + " Has Joined The Match!");
                                        plugin.m.showStore(player);
                                        
                                        // The countdown starts only when preArenasOn holds an
                                        // entry for the arena that is false, and no game is
                                        // flagged on.
                                        if(plugin.m.check(plugin.m.getPlayers(s).size(), s)){
                                            //start game! (the timer)
                                            if(plugin.preArenasOn.containsKey(s)){
                                                if(!plugin.preArenasOn.get(s)){
                                                    if(!plugin.on){
                                                        plugin.m.startCounter(s);
                                                        plugin.preon = true;
                                                    }
                                                }
                                            }
                                        } else {
                                            //tell how many more before the game starts
                                            int num = plugin.m.getPlayers(s).size();
                                            int num1 = plugin.actualConfig.getInt(s + ".AutoStartPlayers");
                                            // Example: AutoStartPlayers 4 with 1 player gives 3.
                                            // Zero or less is never announced.
                                            int product = num1 - num;
                                            
                                            if(product > 0){
                                            plugin.m.sendMessageAllPlayers(s, ChatColor.GRAY + "how many more players until the game starts: " + ChatColor.AQUA + product);
                                            }
                                        }
                                    }
                                } else {
                                    player.sendMessage(ChatColor.RED + "That Arena is full!");
                                }
                            } else {
                                player.sendMessage(ChatColor.RED + "There is already a game in progress!");
                            }
                            // The count line is refreshed on every click, even a refused one, for
                            // example "3/8". update() writes it back to the block.
                            sign.setLine(3, plugin.m.getPlayers(s).size() + "/" + plugin.actualConfig.getInt(s + ".MaxPlayers"));
                            sign.update();
                        }
                    }
                }
            }
        }
    }
}
