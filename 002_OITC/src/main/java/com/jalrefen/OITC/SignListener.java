/*
 * Turns admin-written signs into arena join signs and handles clicks on them. A sign reading OITC,
 * JOIN, Arena and a listed arena name is rewritten into a blue [Join] sign with a 0/8 count, and
 * its location is registered through addSign. A left or right click on such a sign, while no game
 * is on, adds the player to that arena. It writes the player's name into the arena's players list
 * in config.yml and into the plugin's names, arenas, kills and frozen collections, then teleports
 * and equips the player. Each join either starts the arena countdown once Methods.check accepts
 * the player count or reports how many players are still needed. The sign's count line is then
 * rewritten.
 */
package com.jalrefen.OITC;

import java.util.ArrayList;
import java.util.List;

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
		plugin = instance;
	}
	
	 @EventHandler
	 public void onSignCreate(SignChangeEvent e)
	 {
		 
		 
	  Player player = e.getPlayer();
	  
	  if(player.isOp() || player.hasPermission("oitc.admin")){
		 // The check is case-insensitive and the arena name on the last line must match an entry
		 // in Arenas.List. The rewritten sign shows the list's spelling of that name.
		 if(e.getLine(0).equalsIgnoreCase("OITC") && e.getLine(1).equalsIgnoreCase("JOIN") && e.getLine(2).equalsIgnoreCase("Arena")){
		 
		  for(String s : plugin.getConfig().getStringList("Arenas.List")){
			   
			  if(e.getLine(3).equalsIgnoreCase(s)){
				  e.setLine(0,ChatColor.BLUE + "[Join]");
				  e.setLine(1,"OITC");
				  e.setLine(2,s);
				  e.setLine(3,ChatColor.DARK_PURPLE + "0/8");
				  player.sendMessage(ChatColor.BLUE + "You have made the join sign for: " + ChatColor.DARK_RED + s);
				  Location loc = e.getBlock().getLocation();
				  plugin.m.addSign(loc, s);
			  }
		  }
		 }
	  }
	  
	 }
	
	 @EventHandler
	 public void onInteract(PlayerInteractEvent e){
		 
		Player player = e.getPlayer();
		 
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.LEFT_CLICK_BLOCK){
	       // SIGN_POST, WALL_SIGN and SIGN are the sign materials of older Bukkit versions.
	       if(e.getClickedBlock().getType() == Material.SIGN_POST || e.getClickedBlock().getType() == Material.WALL_SIGN || e.getClickedBlock().getType() == Material.SIGN){
	    	   Sign sign = (Sign)e.getClickedBlock().getState();
	    	   // The match includes the blue colour code that onSignCreate writes, so a sign with
	    	   // plain [Join] text is ignored.
	    	   if(sign.getLine(0).equalsIgnoreCase(ChatColor.BLUE + "[Join]") && sign.getLine(1).equalsIgnoreCase("OITC")){
	    		   for(String s : plugin.getConfig().getStringList("Arenas.List")){
	    	   
	    	   if(sign.getLine(2).equalsIgnoreCase(s)){
	    		   // The on flag is plugin-wide, so while it is true no arena accepts joins.
	    		   if(!plugin.on){
	    		   
	    		   // If no player list is stored, this is the first joiner (see the else branch,
	    		   // which creates the list with addDefault). A player already in a game, or a full
	    		   // game, also takes this branch so its refusals below apply.
	    		   if(plugin.getConfig().contains("Arenas." + s + ".players") || plugin.names.contains(player.getName()) || plugin.names.size() >= 8){
	    		
	    		   // The cap of 8 is checked against names, which holds joined players from every
	    		   // arena.
	    		   if(plugin.names.size() < 8){
	    			   if(!plugin.names.contains(player.getName())){
	    		   List<String> players = plugin.getConfig().getStringList("Arenas." + s + ".players");
	    		   players.add(player.getName());
	    		   plugin.getConfig().set("Arenas." + s + ".players", players);
	    		   plugin.saveConfig();
	    		   plugin.m.tpRandomSpawn(player, s);
	    		   player.sendMessage(ChatColor.GREEN + "You have joined: " + ChatColor.DARK_RED + s);
	    		   plugin.names.add(player.getName());
	    		   plugin.arenas.put(player.getName(), s);
	    		   plugin.kills.put(player.getName(), 0);
	    		   plugin.m.setPlayerUp(player);
	    		   plugin.frozen.add(player.getName());
	    		   plugin.m.sendMessageAllPlayers(s, ChatColor.BLUE + player.getName() + ChatColor.AQUA + " Has Joined The Match!" );
	    		   
	    		   
	    		   	// startCounter is called only when preArenasOn already has an entry for this
	    		   	// arena that is false. The entry is then set to true so further joins do not
	    		   	// restart the countdown.
	    		   	if(plugin.m.check(plugin.names.size())){
	    		   	if(plugin.preArenasOn.containsKey(s)){
	    		   		if(!plugin.preArenasOn.get(s)){
	    		   		
	    		    plugin.m.startCounter(s);
	    		   	plugin.preArenasOn.put(s, true);
	    		   		}
	    		   		
	    		   		
	    		   
	    		   	}
	    		   	}else{
	    		   	
	    		   	
	    		   	
	    		   	
	    		   
	    		   	// For example, with 1 player in names this reports 2 more needed, and at 3 or
	    		   	// more nothing is sent. This branch broadcasts to the arena, while the
	    		   	// first-joiner branch below tells only the joining player.
	    		   	int needed = 3 - plugin.names.size();
	    		   	if(needed > 0){
	    		   		
	    		   	plugin.m.sendMessageAllPlayers(s, ChatColor.GREEN + "how many more player(s) until the game starts: " + needed);
	    		   	
	    		   	
	    		   	}
	    		   	
	    		   	}
	    		   
	    			   }else{
	    				  player.sendMessage(ChatColor.RED + "You have already joined that arena!");
	    			   }
	    		   }else{
	    			   
	    			   player.sendMessage(ChatColor.RED + "That Arena is full!");
	    		   }
	    		   
	    		   
	    		   
	    		   }else{
	    				   
	    			   
	    			   
	    			   
	    			   
	        		   List<String> players = new ArrayList<String>();
	        		   players.add(player.getName());
	        		   // The first joiner's list is added as a default, and it is saved because
	        		   // onEnable turned copyDefaults on. From then on the arena has a players
	        		   // list, so later joiners take the branch above.
	        		   plugin.getConfig().addDefault("Arenas." + s + ".players", players);
	        		   plugin.saveConfig();
	        		   plugin.m.tpRandomSpawn(player, s);
	        		   plugin.m.setPlayerUp(player);
	        		   player.sendMessage(ChatColor.GREEN + "You have joined: " + ChatColor.DARK_RED + s);
	        		   plugin.names.add(player.getName());
	        		   plugin.arenas.put(player.getName(), s);
	        		   plugin.kills.put(player.getName(), 0);
	        		   plugin.frozen.add(player.getName());
	        		   	
	        		   	if(plugin.m.check(plugin.names.size())){
	        		   	if(plugin.preArenasOn.containsKey(s)){
	        		   		if(!plugin.preArenasOn.get(s)){
	        		   		
	        		    plugin.m.startCounter(s);
	        		   	plugin.preArenasOn.put(s, true);
	        		   		}
	        		   		
	        		   		
	        		   
	        		   	}
	        		   	}else{
	        		   	
	        		   	
	        		   	
	        		   	
	        		   
	        		   	int needed = 3 - plugin.names.size();
	        		   	if(needed > 0){
	        		   		
	        		   	player.sendMessage(ChatColor.GREEN + "how many more player(s) until the game starts: " + needed);
	        		   	
	        		   	
	        		   	}
	        		   	
	        		   	}
	        		   
	    			   
	    		   
	    		   
	    		   }
	    		   
	    		
	    		  
	    		  // Runs after a join or a refusal alike, showing the global names count without a
	    		  // colour, for example 3/8. update writes the new text back to the block in the
	    		  // world.
	    		  sign.setLine(3, plugin.names.size() + "/8");
	    		  sign.update();
	    		  
	    		   
	    		   }else{
	    	    		   player.sendMessage(ChatColor.RED + "There is already a game in progress!");
	    	    		   
	    	    	   }
	    	    	   
	    		   
	    		   
	    	   }
	    		   }
	    	   
	    	   
	       }
	       
		  
		 }
	}
}
}
