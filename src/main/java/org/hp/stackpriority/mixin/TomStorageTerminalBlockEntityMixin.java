/*
 * Replaces the storage terminal's pushStack with PriorityInsertion by injecting at its start and
 * cancelling whenever both the input and the shadowed itemHandler are present.
 */
package org.hp.stackpriority.mixin;

import com.tom.storagemod.tile.StorageTerminalBlockEntity;
import com.tom.storagemod.util.StoredItemStack;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

import org.hp.stackpriority.insertion.PriorityInsertion;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = StorageTerminalBlockEntity.class, remap = false)
public abstract class TomStorageTerminalBlockEntityMixin {
	@Shadow
	private IItemHandler itemHandler;

	@Inject(method = "pushStack(Lcom/tom/storagemod/util/StoredItemStack;)Lcom/tom/storagemod/util/StoredItemStack;", at = @At("HEAD"), cancellable = true)
	private void stackPriority$insertByPriority(StoredItemStack input, CallbackInfoReturnable<StoredItemStack> cir) {
		// With a null input or handler, the original pushStack body runs unchanged.
		if (input == null || this.itemHandler == null) {
			return;
		}

		ItemStack remainder = PriorityInsertion.insert(this.itemHandler, input.getActualStack());
		// Setting the return value cancels the original body; it returns null when remainder
		// passes m_41619_, and otherwise wraps the leftover in a new StoredItemStack.
		cir.setReturnValue(remainder.m_41619_() ? null : new StoredItemStack(remainder));
	}
}
