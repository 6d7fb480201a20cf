/*
 * Provides a perk shop inside a single shared inventory. Right-clicking with a diamond refills and
 * opens that inventory; left-clicking one of its items either selects a perk the player already
 * owns or buys it with points. Points are read from the config at Players.<name> and owned perks
 * from the string list at Players.Kits.<name>, while charging, recording ownership and activating
 * perks are handed to PerkStorage. The shop field is not created here, so it must be assigned
 * before getShop or either handler runs.
 */
package com.jalrefen.OITC;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopListener implements Listener{
    /**
     * Plugin instance, used in this class only to read the config.
     */
    OITC plugin;
    
    /**
     * Shared by every player: getShop clears and refills this one inventory, and onItemClick
     * recognises it by comparing inventory names.
     */
    public Inventory shop;
    
    public ShopListener(OITC instance){
        this.plugin = instance;
    }
    
    @EventHandler
    public void onItemInteract(PlayerInteractEvent event){
        Player player = event.getPlayer();
        // Requires a right-click, on air or on a block, with a diamond in hand; hasItem is tested
        // first so getItem is not read when the hand is empty.
        if((event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) && event.hasItem() && event.getItem().getType() == Material.DIAMOND){
            if(event.getItem().getItemMeta().getDisplayName() == "Shop"){
                
            }
            // getShop rebuilds the contents on every open, so the shop shows the same four items
            // in the same slots each time.
            player.openInventory(this.getShop());
            player.sendMessage(ChatColor.BLUE + "Welcome to the Shop!");
        }
    }
    
    @EventHandler
    public void onItemClick(InventoryClickEvent event){
        if(event.getWhoClicked() instanceof Player){
            Player player = (Player) event.getWhoClicked();
            // Any click on a shop item in the shop's own slots is cancelled, so the item never
            // leaves the shop. Only left-clicks on one are handled. Clicks in any other inventory,
            // in the player's own slots, outside the window or on an empty slot fall through untouched.
            boolean onShopItem = event.getInventory().getName() == shop.getName() && event.getRawSlot() < shop.getSize() && event.getCurrentItem() != null;
            if(onShopItem){
                event.setCancelled(true);
            }
            // Right-clicks and other clicks on a shop item are still cancelled above but do
            // nothing else. The four type checks below are separate ifs keyed only on the item's
            // Material, so display names play no part in which perk is handled.
            if(event.isLeftClick() && onShopItem){
                // FlashBomb, price 115. With a Kits entry that lists FlashBomb, the click only
                // selects it and closes the shop. Otherwise the player buys it if they hold at
                // least 115 points: 120 points passes, 100 points gets the refusal. A purchase
                // charges, records ownership and activates the perk in one go, but leaves the shop
                // open.
                if(event.getCurrentItem().getType() == Material.EGG){
                    //activate the players FlashBomb
                    if(plugin.getConfig().contains("Players.Kits." + player.getName())){
                        if(plugin.getConfig().getStringList("Players.Kits." + player.getName()).contains("FlashBomb")){
                            List<String> kits = plugin.getConfig().getStringList("Players.Kits." + player.getName());
                            if(kits.contains("FlashBomb")){
                                PerkStorage.addFlashBomb(player.getName());
                                player.sendMessage(ChatColor.GRAY + "You have picked: " + ChatColor.GOLD + "FlashBomb Perk");
                                player.closeInventory();
                            }
                        } else {
                            // getInt gives 0 when Players.<name> is absent, so a player with no
                            // points entry fails every price check in this handler.
                            int points = plugin.getConfig().getInt("Players." + player.getName());
                            if(points >= 115){
                                // The three PerkStorage calls run in this order: charge the price,
                                // record ownership, then activate the perk.
                                PerkStorage.subtractPoints(player.getName(), 115);
                                PerkStorage.boughtFlashBomb(player.getName());
                                PerkStorage.addFlashBomb(player.getName());
                                player.sendMessage(ChatColor.GREEN + "You have just bought: " + ChatColor.GOLD + "FlashBomb");
                            } else {
                                // A refusal leaves the points, the Kits list and the open shop as
                                // they were.
                                player.sendMessage(ChatColor.RED + "You don't have enough points to buy this!");
                            }
                        }
                    } else {
                        // With no Kits entry at all, an empty list is registered as the config
                        // default for Players.Kits.<name>, and then the same points check as above
                        // runs.
                        List<String> kits = new ArrayList<String>();
                        plugin.getConfig().addDefault("Players.Kits." + player.getName(), kits);
                        
                        int points = plugin.getConfig().getInt("Players." + player.getName());
                        if(points >= 115){
                            PerkStorage.subtractPoints(player.getName(), 115);
                            PerkStorage.boughtFlashBomb(player.getName());
                            PerkStorage.addFlashBomb(player.getName());
                            player.sendMessage(ChatColor.GREEN + "You have just bought: " + ChatColor.GOLD + "FlashBomb");
                        } else {
                            player.sendMessage(ChatColor.RED + "You don't have enough points to buy this!");
                        }
                    }
                    event.setCancelled(true);
                }
                // Arrows perk, price 75, kept as Arrows in the Kits list; same select-or-buy flow
                // as FlashBomb. Example: exactly 75 points is enough, since the test is >= 75.
                if(event.getCurrentItem().getType() == Material.ARROW){
                    //activate the players 2 Arrows
                    if(plugin.getConfig().contains("Players.Kits." + player.getName())){
                        if(plugin.getConfig().getStringList("Players.Kits." + player.getName()).contains("Arrows")){
                            List<String> kits = plugin.getConfig().getStringList("Players.Kits." + player.getName());
                            if(kits.contains("Arrows")){
                                PerkStorage.addArrows(player.getName());
                                player.sendMessage(ChatColor.GRAY + "You have picked: " + ChatColor.GOLD + "Arrows Perk");
                                player.closeInventory();
                            }
                        } else {
                            int points = plugin.getConfig().getInt("Players." + player.getName());
                            if(points >= 75){
                                PerkStorage.subtractPoints(player.getName(), 75);
                                PerkStorage.boughtArrows(player.getName());
                                PerkStorage.addArrows(player.getName());
                                player.sendMessage(ChatColor.GREEN + "You have just bought: " + ChatColor.GOLD + "Arrows Perk");
                            } else {
                                player.sendMessage(ChatColor.RED + "You don't have enough points to buy this!");
                            }
                        }
                    } else {
                        List<String> kits = new ArrayList<String>();
                        plugin.getConfig().addDefault("Players.Kits." + player.getName(), kits);
                        
                        int points = plugin.getConfig().getInt("Players." + player.getName());
                        if(points >= 75){
                            PerkStorage.subtractPoints(player.getName(), 75);
                            PerkStorage.boughtArrows(player.getName());
                            PerkStorage.addArrows(player.getName());
                            player.sendMessage(ChatColor.GREEN + "You have just bought: " + ChatColor.GOLD + "Arrows Perk");
                        } else {
                            player.sendMessage(ChatColor.RED + "You don't have enough points to buy this!");
                        }
                    }
                    event.setCancelled(true);
                }
                // Speed perk, matched by any potion item, price 75, kept as Speed in the Kits
                // list; same flow.
                if(event.getCurrentItem().getType() == Material.POTION){
                    //activate the players Speed
                    if(plugin.getConfig().contains("Players.Kits." + player.getName())){
                        if(plugin.getConfig().getStringList("Players.Kits." + player.getName()).contains("Speed")){
                            List<String> kits = plugin.getConfig().getStringList("Players.Kits." + player.getName());
                            if(kits.contains("Speed")){
                                PerkStorage.addSpeed(player.getName());
                                player.sendMessage(ChatColor.GRAY + "You have picked: " + ChatColor.GOLD + "Speed Perk");
                                player.closeInventory();
                            }
                        } else {
                            int points = plugin.getConfig().getInt("Players." + player.getName());
                            if(points >= 75){
                                PerkStorage.subtractPoints(player.getName(), 75);
                                PerkStorage.boughtSpeed(player.getName());
                                PerkStorage.addSpeed(player.getName());
                                player.sendMessage(ChatColor.GREEN + "You have just bought: " + ChatColor.GOLD + "Speed Perk");
                            } else {
                                player.sendMessage(ChatColor.RED + "You don't have enough points to buy this!");
                            }
                        }
                    } else {
                        List<String> kits = new ArrayList<String>();
                        plugin.getConfig().addDefault("Players.Kits." + player.getName(), kits);
                        
                        int points = plugin.getConfig().getInt("Players." + player.getName());
                        if(points >= 75){
                            PerkStorage.subtractPoints(player.getName(), 75);
                            PerkStorage.boughtSpeed(player.getName());
                            PerkStorage.addSpeed(player.getName());
                            player.sendMessage(ChatColor.GREEN + "You have just bought: " + ChatColor.GOLD + "Speed Perk");
                        } else {
                            player.sendMessage(ChatColor.RED + "You don't have enough points to buy this!");
                        }
                    }
                    event.setCancelled(true);
                }
                // Stone sword upgrade, price 50, kept as StoneSword in the Kits list; selecting or
                // buying it calls the UpgradeSword methods of PerkStorage.
                if(event.getCurrentItem().getType() == Material.STONE_SWORD){
                    //activate the players StoneSword
                    if(plugin.getConfig().contains("Players.Kits." + player.getName())){
                        if(plugin.getConfig().getStringList("Players.Kits." + player.getName()).contains("StoneSword")){
                            List<String> kits = plugin.getConfig().getStringList("Players.Kits." + player.getName());
                            if(kits.contains("StoneSword")){
                                PerkStorage.addUpgradeSword(player.getName());
                                player.sendMessage(ChatColor.GRAY + "You have picked: " + ChatColor.GOLD + "StoneSword Perk");
                                player.closeInventory();
                            }
                        } else {
                            int points = plugin.getConfig().getInt("Players." + player.getName());
                            if(points >= 50){
                                PerkStorage.subtractPoints(player.getName(), 50);
                                PerkStorage.boughtUpgradeSword(player.getName());
                                PerkStorage.addUpgradeSword(player.getName());
                                player.sendMessage(ChatColor.GREEN + "You have just bought: " + ChatColor.GOLD + "StoneSword Perk");
                            } else {
                                player.sendMessage(ChatColor.RED + "You don't have enough points to buy this!");
                            }
                        }
                    } else {
                        List<String> kits = new ArrayList<String>();
                        plugin.getConfig().addDefault("Players.Kits." + player.getName(), kits);
                        
                        int points = plugin.getConfig().getInt("Players." + player.getName());
                        if(points >= 50){
                            PerkStorage.subtractPoints(player.getName(), 50);
                            PerkStorage.boughtUpgradeSword(player.getName());
                            PerkStorage.addUpgradeSword(player.getName());
                            player.sendMessage(ChatColor.GREEN + "You have just bought: " + ChatColor.GOLD + "StoneSword Perk");
                        } else {
                            player.sendMessage(ChatColor.RED + "You don't have enough points to buy this!");
                        }
                    }
                    event.setCancelled(true);
                }
            }
        }
    }
    
    /**
     * Clearing first means repeated opens do not pile up copies. Each addItem lands in the first
     * free slot, giving FlashBomb slot 0, Arrows 1, Speed 2 and the sword 3. The prices in the
     * lore lines are display text only; the amounts charged are the numbers in onItemClick.
     */
    public Inventory getShop(){
        shop.clear();
        this.createShopItem(Material.EGG, ChatColor.GOLD + "FlashBomb", ChatColor.GRAY + "Has a 3x3x3 Square Cube Effect radius (Try not to stay close)", ChatColor.GRAY + "Type: Perk", ChatColor.GRAY + "Price:" + ChatColor.RED + " 115");
        this.createShopItem(Material.ARROW, ChatColor.GOLD + "2 Arrows Perk", ChatColor.GRAY + "Spawn with 2 arrows instead of 1", ChatColor.GRAY + "Type: Perk", ChatColor.GRAY + "Price: " + ChatColor.RED + " 75");
        this.createShopItem(Material.POTION, ChatColor.GOLD + "Speed Perk", ChatColor.GRAY + "Gives you a speed effect throughout the game.", ChatColor.GRAY + " Type: Perk", ChatColor.GRAY + "Price: " + ChatColor.RED + " 75");
        this.createShopItem(Material.STONE_SWORD, ChatColor.GOLD + "Upgrade: Stone-Sword", ChatColor.GRAY + "Equips a stone sword instead", ChatColor.GRAY + "Type: Perk", ChatColor.GRAY + "Price: " + ChatColor.RED + " 50");
        return shop;
    }
    
    /**
     * Goes through addItem, so the item lands in the first slot that can take it rather than at a
     * chosen position.
     */
    public void addToShop(ItemStack item){
        shop.addItem(item);
    }
    
    /**
     * Builds an item named displayName with one lore line and adds it to the shop. A fresh
     * ItemStack normally carries no lore, so the first branch is the usual one; the else branch
     * appends to any lore already present.
     */
    public void createShopItem(Material type, String displayName, String lore){
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(displayName);
        if(!meta.hasLore()){
            List<String> list = new ArrayList<String>();
            list.add(lore);
            meta.setLore(list);
        } else {
            List<String> list = meta.getLore();
            list.add(lore);
            meta.setLore(list);
        }
        // getItemMeta hands back a copy, so the edits reach the item only once written back here.
        item.setItemMeta(meta);
        this.addToShop(item);
    }
    
    /**
     * Same as the one-line version, with two lore lines kept in the given order.
     */
    public void createShopItem(Material type, String displayName, String lore, String lore2){
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(displayName);
        if(!meta.hasLore()){
            List<String> list = new ArrayList<String>();
            list.add(lore);
            list.add(lore2);
            meta.setLore(list);
        } else {
            List<String> list = meta.getLore();
            list.add(lore);
            list.add(lore2);
            meta.setLore(list);
        }
        item.setItemMeta(meta);
        this.addToShop(item);
    }
    
    /**
     * Three-line variant used by getShop: description, perk type and price, in that order.
     */
    public void createShopItem(Material type, String displayName, String lore, String lore2, String lore3){
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(displayName);
        if(!meta.hasLore()){
            List<String> list = new ArrayList<String>();
            list.add(lore);
            list.add(lore2);
            list.add(lore3);
            meta.setLore(list);
        } else {
            List<String> list = meta.getLore();
            list.add(lore);
            list.add(lore2);
            list.add(lore3);
            meta.setLore(list);
        }
        item.setItemMeta(meta);
        this.addToShop(item);
    }
}
