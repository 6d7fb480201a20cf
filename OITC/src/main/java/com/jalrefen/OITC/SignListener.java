/*
 * Links signs to arenas. When an op or an oitc.admin holder writes a sign reading OITC / JOIN /
 * Arena / <name> for an arena listed under Arenas.List, the text is rewritten into join-sign form
 * and its location registered with the arena. Clicking such a sign adds the player to that arena
 * if it is not running, not full and does not already hold them, then refreshes the player count
 * shown on the sign.
 */
package com.jalrefen.OITC;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class SignListener implements Listener{
    OITC plugin;
    
    public SignListener(OITC instance){
        this.plugin = instance;
    }
    
    @EventHandler
    public void onSignCreate(SignChangeEvent event){
        Player player = event.getPlayer();
        if(player.isOp() || player.hasPermission("oitc.admin")){
            // Each of the first three lines is compared ignoring case, so oitc, join and arena in
            // lower case also work.
            if(event.getLine(0).equalsIgnoreCase("OITC") && event.getLine(1).equalsIgnoreCase("JOIN") && event.getLine(2).equalsIgnoreCase("Arena")){
                for(String s : plugin.getConfig().getStringList("Arenas.List")){
                    // The arena name is matched ignoring case but written back in the configured
                    // spelling, which is the text onInteract later compares against.
                    if(event.getLine(3).equalsIgnoreCase(s)){
                        event.setLine(0, ChatColor.BLUE + "[Join]");
                        event.setLine(1, "OITC");
                        event.setLine(2, s);
                        // Placeholder count; the real count replaces it the next time someone
                        // clicks the sign.
                        event.setLine(3, "0/8");
                        player.sendMessage(ChatColor.BLUE + "You have made the join sign for: " + ChatColor.DARK_RED + s);
                        Location loc = event.getBlock().getLocation();
                        Arenas.getArena(s).addSign(loc);
                    }
                }
            }
        }
    }
    
    @EventHandler
    public void onInteract(PlayerInteractEvent event){
        Player player = event.getPlayer();
        // Both left and right clicks on a sign try to join.
        if(event.getAction() == Action.RIGHT_CLICK_BLOCK || event.getAction() == Action.LEFT_CLICK_BLOCK){
            if(event.getClickedBlock().getType() == Material.SIGN_POST || event.getClickedBlock().getType() == Material.WALL_SIGN || event.getClickedBlock().getType() == Material.SIGN){
                // The block-type check above makes the cast to Sign hold.
                Sign sign = (Sign) event.getClickedBlock().getState();
                
                // The first line is compared with the blue color code included, matching the text
                // onSignCreate wrote, so a hand-typed uncoloured [Join] does not match.
                if(sign.getLine(0).equalsIgnoreCase(ChatColor.BLUE + "[Join]") && sign.getLine(1).equalsIgnoreCase("OITC")){
                    for(String s : plugin.getConfig().getStringList("Arenas.List")){
                        if(sign.getLine(2).equalsIgnoreCase(s)){
                            Arena arena = Arenas.getArena(s);
                            //join
                            if(!arena.isOn()){
                                if(arena.getPlayers().size() < arena.getMaxPlayers()){
                                    if(!arena.hasPlayer(player)){
                                        player.teleport(arena.getRandomSpawn());
                                        player.sendMessage(ChatColor.GRAY + "You have joined: " + ChatColor.DARK_RED + s);
                                        player.sendMessage(ChatColor.GOLD + "Don't forget to Pick your Perks!");
                                        // plugin.names is the list the countdown walks each
                                        // second, and plugin.arenas maps the player to this
                                        // arena's name.
                                        plugin.names.add(player.getName());
                                        plugin.arenas.put(player.getName(), s);
                                        arena.addPlayer(player);
                                        // The inventory is saved before setPlayerUp runs, so what
                                        // gets stored is what the player held on arrival.
                                        plugin.m.saveSurvivalInventory(player);
                                        plugin.m.setPlayerUp(player);
                                        plugin.m.sendMessageAllPlayers(s, ChatColor.RED + player.getName() + ChatColor.GRAY + " Has Joined The Match!");
                                        plugin.m.showStore(player);
                                        
                                        // The countdown starts unless it is already running.
                                        if(arena.canAutoStart()){
                                            //start game! (the timer)
                                            if(!arena.isTimerOn()){
                                                arena.startTimer();
                                            }
                                        } else {
                                            //tell how many more before the game starts
                                            // Example: AutoStartPlayers 4 with 1 player gives 3.
                                            // Zero or less is never announced.
                                            int needed = arena.howManyTillStart();
                                            
                                            if(needed > 0){
                                            plugin.m.sendMessageAllPlayers(s, ChatColor.GRAY + "how many more players until the game starts: " + ChatColor.AQUA + needed);
                                            }
                                        }
                                    }
                                } else {
                                    player.sendMessage(ChatColor.RED + "That Arena is full!");
                                }
                            } else {
                                player.sendMessage(ChatColor.RED + "There is already a game in progress!");
                            }
                            // Runs after every click that matched an arena, refusals included, so
                            // the sign shows the current count; for example 3 players in an arena
                            // of 8 shows 3/8.
                            sign.setLine(3, arena.getPlayers().size() + "/" + arena.getMaxPlayers());
                            sign.update();
                        }
                    }
                }
            }
        }
    }
}
