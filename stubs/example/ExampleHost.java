// Stand-in for the host: constructs the mod, runs the mixin's handler on each push into a terminal.
package example;

import com.tom.storagemod.tile.StorageTerminalBlockEntity;
import com.tom.storagemod.util.StoredItemStack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

import org.hp.stackpriority.StackPriority;
import org.hp.stackpriority.mixin.TomStorageTerminalBlockEntityMixin;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class ExampleHost {
	public static class Storage implements IItemHandler {
		private final int[] limits;
		private final ItemStack[] stacks;

		public Storage(int... limits) {
			this.limits = limits;
			this.stacks = new ItemStack[limits.length];
			Arrays.fill(stacks, ItemStack.f_41583_);
		}

		public int getSlots() {
			return limits.length;
		}

		public ItemStack getStackInSlot(int slot) {
			return stacks[slot];
		}

		public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
			ItemStack current = stacks[slot];
			if (!current.m_41619_() && !ItemHandlerHelper.canItemStacksStackRelaxed(current, stack)) {
				return stack;
			}
			int moved = Math.min(stack.m_41613_(), limits[slot] - current.m_41613_());
			if (!simulate) {
				stacks[slot] = new ItemStack(stack.getItem(), current.m_41613_() + moved);
			}
			return new ItemStack(stack.getItem(), stack.m_41613_() - moved);
		}

		public int getSlotLimit(int slot) {
			return limits[slot];
		}

		public boolean isItemValid(int slot, ItemStack stack) {
			return true;
		}
	}

	/**
	 * Under Mixin, the handler is merged into the terminal class and reads its itemHandler in
	 * place. In this stub it runs on a separate anonymous mixin instance, so the terminal's
	 * handler is first copied into the mixin's field by reflection.
	 */
	public static StoredItemStack push(StorageTerminalBlockEntity terminal, StoredItemStack stack) throws ReflectiveOperationException {
		TomStorageTerminalBlockEntityMixin mixin = new TomStorageTerminalBlockEntityMixin() {
		};
		Field shadow = TomStorageTerminalBlockEntityMixin.class.getDeclaredField("itemHandler");
		Field itemHandler = StorageTerminalBlockEntity.class.getDeclaredField("itemHandler");
		Method handler = TomStorageTerminalBlockEntityMixin.class.getDeclaredMethod(
				"stackPriority$insertByPriority", StoredItemStack.class, CallbackInfoReturnable.class);
		shadow.setAccessible(true);
		itemHandler.setAccessible(true);
		handler.setAccessible(true);
		shadow.set(mixin, itemHandler.get(terminal));
		CallbackInfoReturnable<StoredItemStack> cir = new CallbackInfoReturnable<>("pushStack", true);
		handler.invoke(mixin, stack, cir);
		return cir.isCancelled() ? cir.getReturnValue() : terminal.pushStack(stack);
	}

	public static void main(String[] args) throws ReflectiveOperationException {
		new StackPriority(new FMLJavaModLoadingContext());
		Storage storage = new Storage(64, 16, 1024, 64);
		StorageTerminalBlockEntity terminal = new StorageTerminalBlockEntity(storage);
		for (String arg : args) {
			String[] stack = arg.split(":");
			StoredItemStack left = push(terminal, new StoredItemStack(new ItemStack(stack[0], Integer.parseInt(stack[1]))));
			System.out.println(arg + ": " + (left == null ? "all stored" : left.getActualStack().m_41613_() + " left"));
			for (ItemStack slot : storage.stacks) {
				System.out.println("  " + slot.getItem() + " " + slot.m_41613_());
			}
		}
	}
}
