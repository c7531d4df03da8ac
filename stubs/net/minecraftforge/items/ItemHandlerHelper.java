// Stand-in for Forge's item handler helper.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
	public static boolean canItemStacksStackRelaxed(ItemStack a, ItemStack b) {
		return !a.m_41619_() && !b.m_41619_() && a.getItem().equals(b.getItem());
	}
}
