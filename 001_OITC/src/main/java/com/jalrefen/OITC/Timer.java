/*
 * Runs a once-a-second countdown for one arena and then starts its game. startTimer schedules a
 * repeating task that reads the arena's remaining seconds from plugin.counters, shows that number
 * as each listed player's XP level, announces it at set points and stores it back one lower. At
 * zero the task cancels itself, marks the game on, switches the scoreboard and hands each online
 * player their game inventory. fillXpBar runs alongside during the last seconds to animate a
 * player's XP bar.
 */
package com.jalrefen.OITC;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Timer {
    OITC plugin;
    
    /**
     * Scheduler id of the countdown task; the task's own run method uses it to cancel itself when
     * the count reaches zero.
     */
    private int id;
    private boolean neveron = false;
    
    /**
     * Scheduler id of the running XP-bar fill, used to cancel that task once the bar is full. The
     * boolean plugin.xptimer is a separate shared flag marking that a fill is in progress.
     */
    private int xptimer;
    
    public Timer(OITC instance){
        this.plugin = instance;
    }
    
    public void startTimer(final String arenaName){
        // No countdown is scheduled while plugin.preon or plugin.on is set, so once a game has
        // started further calls do nothing.
        if(!plugin.preon && !plugin.on && !neveron){
            // A period of 20 ticks is one second, and a delay of 0 makes the first run show the
            // stored value straight away. Example: a stored 30 prints the 30-second notice first
            // and starts the game about 30 seconds later, on the run that reads 0.
            id = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            public void run() {
                int count = plugin.counters.get(arenaName);
                
                for(String s : plugin.names){
                    Player player = Bukkit.getPlayer(s);
                    if(player != null){
                        
                    player.setLevel(count);
                    
                    
                    if(count == 30){
                        player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.BLUE + "OITC" + ChatColor.DARK_GRAY + "] " + ChatColor.GRAY + "The game will start in: " + ChatColor.GOLD + count + " Seconds" + ChatColor.GRAY + "!");
                    }
                    if(count == 20){
                        player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.BLUE + "OITC" + ChatColor.DARK_GRAY + "] " + ChatColor.GRAY + "The game will start in: " + ChatColor.GOLD + count + " Seconds" + ChatColor.GRAY + "!");
                    }
                    if(count == 15){
                        player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.BLUE + "OITC" + ChatColor.DARK_GRAY + "] " + ChatColor.GRAY + "The game will start in: " + ChatColor.GOLD + count + " Seconds" + ChatColor.GRAY + "!");
                    }
                    
                    
                    if(count <= 10){
                        player.sendMessage(ChatColor.GRAY + "The game will start in: " + ChatColor.GOLD + count + " Seconds" + ChatColor.GRAY + "!");
                    
                        // Only one fill runs at a time: the flag is set on the first online player
                        // reached and cleared by fillXpBar when the bar tops out. The count > 2
                        // test keeps a fill from starting in the final two seconds.
                        if(!plugin.xptimer && count > 2){
                            fillXpBar(player, 2);
                            plugin.xptimer = true;
                        }
                    }
                    }
                }
                if(count <= 0){
                    //start the game
                    plugin.on = true;
                    // Cancelling here stops further runs, and the return below skips the
                    // decrement, so the stored counter stays at 0.
                    Bukkit.getScheduler().cancelTask(id);
                    
                    plugin.m.setIngameScoreBoard(arenaName);
                    
                    plugin.arenasOn.put(arenaName, true);
                    
                    for(String s : plugin.names){
                        Player player = Bukkit.getPlayer(s);
                        if(player == null){
                            continue;
                        }
                        if(plugin.nopvp.contains(player.getName())){
                            plugin.nopvp.remove(player.getName());
                        }
                        if(plugin.frozen.contains(player.getName())){
                            plugin.frozen.remove(player.getName());
                        }
                        player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.DARK_AQUA + "OITC" + ChatColor.DARK_GRAY + "] " + ChatColor.GRAY + "The game has now started! Good Luck!");
                        
                        plugin.m.setInventory(player);
                    }
                    return;
                }
                count--;
                plugin.counters.put(arenaName, count);
            }
            }, 0L, 20L);
        }
    }

    public void stopTimer(){
        
    }
    
    /**
     * The period is a fixed 2 ticks, so from an empty bar about 100 steps of 0.01, roughly 10
     * seconds, fill it before the reset.
     */
    public void fillXpBar(final Player player, final int ticks){
        this.xptimer = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
        @Override
        public void run() {
            
            float exp = player.getExp();
            float maxExp = 1.0F;
            float expToAdd = 0.01F;
            /*
            * Fill the bar by "expToAdd" each run; once it would go over the
            * max, reset it to zero and stop the task.
            */
            if ((exp + expToAdd) <= maxExp) {
                    player.setExp(exp + expToAdd);
            } else {
                    player.setExp(0);
                    Bukkit.getServer().getScheduler().cancelTask(xptimer);
                    plugin.xptimer = false;
            }
        }
        }, 0L, 2L);
    }
}
