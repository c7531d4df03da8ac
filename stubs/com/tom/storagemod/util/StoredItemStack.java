// Stand-in for the storage mod's stack as its terminal passes it.
package com.tom.storagemod.util;

import net.minecraft.world.item.ItemStack;

public class StoredItemStack {
	private final ItemStack stack;

	public StoredItemStack(ItemStack stack) {
		this.stack = stack;
	}

	public ItemStack getActualStack() {
		return stack;
	}
}
