// Stand-in for Bukkit's org.bukkit.inventory.ItemStack.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private int amount;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/** A copy of the stack's meta. */
	public ItemMeta getItemMeta() {
		return meta == null ? new ItemMeta() : meta.clone();
	}

	/**
	 * Always true; Bukkit returns false when the meta cannot apply to the material.
	 */
	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
		return true;
	}

	/** Same material and meta, whatever the amount. */
	public boolean isSimilar(ItemStack other) {
		return other != null && other.type == type && getItemMeta().equals(other.getItemMeta());
	}

	@Override
	public String toString() {
		String name = meta != null && meta.getDisplayName() != null ? " \"" + meta.getDisplayName() + "\"" : "";
		return type + " x" + amount + name;
	}
}
