// Stand-in for Bukkit's org.bukkit.inventory.Inventory: slots of item stacks under a title.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {
	private final String title;
	protected final ItemStack[] slots;

	public Inventory(int size, String title) {
		this.slots = new ItemStack[size];
		this.title = title;
	}

	public String getName() {
		return title;
	}

	public int getSize() {
		return slots.length;
	}

	public ItemStack getItem(int slot) {
		return slot >= 0 && slot < slots.length ? slots[slot] : null;
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item;
	}

	public ItemStack[] getContents() {
		return slots.clone();
	}

	public void setContents(ItemStack[] items) {
		Arrays.fill(slots, null);
		System.arraycopy(items, 0, slots, 0, Math.min(items.length, slots.length));
	}

	public void clear() {
		Arrays.fill(slots, null);
	}

	/** Fills matching stacks up to 64, then empty slots. */
	public void addItem(ItemStack... items) {
		// Unlike Bukkit, returns no map of leftovers (what doesn't fit is lost) and caps every
		// stack at 64 whatever the material.
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int i = 0; i < slots.length && left > 0; i++) {
				if (slots[i] != null && slots[i].isSimilar(item) && slots[i].getAmount() < 64) {
					int moved = Math.min(left, 64 - slots[i].getAmount());
					slots[i].setAmount(slots[i].getAmount() + moved);
					left -= moved;
				}
			}
			for (int i = 0; i < slots.length && left > 0; i++) {
				if (slots[i] == null) {
					ItemStack stack = new ItemStack(item.getType(), Math.min(left, 64));
					stack.setItemMeta(item.getItemMeta());
					slots[i] = stack;
					left -= stack.getAmount();
				}
			}
		}
	}
}
