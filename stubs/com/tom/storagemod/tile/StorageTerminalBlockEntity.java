// Stand-in for the storage mod's terminal, connected to one storage.
package com.tom.storagemod.tile;

import com.tom.storagemod.util.StoredItemStack;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class StorageTerminalBlockEntity {
	private IItemHandler itemHandler;

	public StorageTerminalBlockEntity(IItemHandler itemHandler) {
		this.itemHandler = itemHandler;
	}

	public StoredItemStack pushStack(StoredItemStack stack) {
		if (stack == null || itemHandler == null) {
			return stack;
		}
		ItemStack left = stack.getActualStack();
		for (int slot = 0; slot < itemHandler.getSlots(); slot++) {
			left = itemHandler.insertItem(slot, left, false);
		}
		return left.m_41619_() ? null : new StoredItemStack(left);
	}
}
