// Stand-in for the game's item stack: an item name and a count, under the runtime names the mod calls.
package net.minecraft.world.item;

public final class ItemStack {
	public static final ItemStack f_41583_ = new ItemStack("air", 0);

	private final String item;
	private final int count;

	public ItemStack(String item, int count) {
		this.item = item;
		this.count = count;
	}

	public String getItem() {
		return item;
	}

	public boolean m_41619_() {
		return count <= 0;
	}

	public ItemStack m_41777_() {
		return new ItemStack(item, count);
	}

	public int m_41613_() {
		return count;
	}

	public int m_41741_() {
		return 64;
	}
}
