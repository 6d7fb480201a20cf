// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Cancellable {
	private final Player who;
	private final Inventory inventory;
	private final int slot;
	private final boolean left;

	public InventoryClickEvent(Player who, Inventory inventory, int slot, boolean left) {
		this.who = who;
		this.inventory = inventory;
		this.slot = slot;
		this.left = left;
	}

	public Player getWhoClicked() {
		return who;
	}

	public Inventory getInventory() {
		return inventory;
	}

	/** The slot in the view: the open inventory's slots first, then the player's own; -999 is outside the window. */
	public int getRawSlot() {
		return slot;
	}

	public ItemStack getCurrentItem() {
		return slot < inventory.getSize() ? inventory.getItem(slot) : who.getInventory().getItem(slot - inventory.getSize());
	}

	public boolean isLeftClick() {
		return left;
	}
}
