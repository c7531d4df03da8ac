/*
 * Checks the mod's packaging and its priority insertion against stub storages whose slots each
 * have their own limit. The first test reads both descriptors and the mixin's bytecode from the
 * classpath. The others drive PriorityInsertion.insert directly, or the mixin's handler through
 * ExampleHost.push, which falls back to the terminal's own push when the handler does not cancel.
 */
package org.hp.stackpriority;

import static example.ExampleHost.push;
import static org.junit.Assert.*;

import com.tom.storagemod.tile.StorageTerminalBlockEntity;
import com.tom.storagemod.util.StoredItemStack;

import example.ExampleHost.Storage;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.common.Mod;

import org.hp.stackpriority.insertion.PriorityInsertion;
import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.util.Annotations;

public class StackPriorityTest {
	@Test
	public void descriptorsNameTheModAndItsMixinOnTheTerminal() throws Exception {
		assertTrue(read("META-INF/mods.toml").contains("modId=\"" + StackPriority.class.getAnnotation(Mod.class).value() + "\""));
		// Assumes the "package" key comes straight before "mixins" in the JSON, and takes only the
		// first mixin name.
		Matcher config = Pattern.compile("\"package\": \"([\\w.]+)\",\\s*\"mixins\": \\[\"(\\w+)\"").matcher(read("stack_priority.mixins.json"));
		assertTrue(config.find());
		ClassNode mixin = new ClassNode();
		new ClassReader(config.group(1) + "." + config.group(2)).accept(mixin, 0);
		// @Mixin is not kept at runtime, so its target list is read from the class file's
		// invisible annotations rather than by reflection.
		assertEquals(List.of(Type.getType(StorageTerminalBlockEntity.class)), Annotations.getValue(Annotations.getInvisible(mixin, Mixin.class)));
	}

	@Test
	public void terminalPushesFillMatchingStacksThenTheLargestEmptySlotOrRunTheirOwnWithNoStorage() throws Exception {
		Storage storage = new Storage(64, 1024, 64);
		StorageTerminalBlockEntity terminal = new StorageTerminalBlockEntity(storage);
		assertNull(push(terminal, stored("stone", 10)));
		assertNull(push(terminal, stored("dirt", 10)));
		// Stone went to the 1024 slot. Dirt went to slot 0, because both other slots hold 64 and
		// the lowest index wins. Of 200 dirt, 54 top slot 0 up to 64 and 64 fill slot 2, leaving
		// 82.
		assertEquals(82, push(terminal, stored("dirt", 200)).getActualStack().m_41613_());

		StoredItemStack input = stored("dirt", 3);
		// With no storage, the terminal's own push hands back the very same instance.
		assertSame(input, push(new StorageTerminalBlockEntity(null), input));
	}

	@Test
	public void insertPrefersMatchingStacksThenLargerLimitThenFullerThenLowestIndex() {
		Storage storage = new Storage(16, 64, 64, 1024);
		storage.insertItem(0, new ItemStack("dirt", 1), false);
		// Slot 0 already holds dirt, so the matching stack beats the empty 1024 slot even though
		// its limit is only 16.
		assertStored(storage, "dirt", 0, 2);
		assertStored(storage, "stone", 3, 1);
		assertStored(storage, "sand", 1, 1);
		storage.insertItem(2, new ItemStack("sand", 5), false);
		// Slots 1 and 2 both hold sand under equal limits, with 1 against 5, so the fuller slot 2
		// gets the item.
		assertStored(storage, "sand", 2, 6);
	}

	@Test
	public void insertPassesOverSlotsThatThrowWhenReadRefuseForRealOrRefuseTheItem() {
		// Slot 0 throws on read, slot 1 accepts a simulated insert but refuses the real one, and
		// slot 2 rejects the item, so only the 64 slot is left.
		assertStored(new Storage(1024, 1024, 1024, 64) {
			public ItemStack getStackInSlot(int slot) {
				if (slot == 0) {
					throw new IllegalStateException();
				}
				return super.getStackInSlot(slot);
			}

			public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
				return slot == 1 && !simulate ? stack : super.insertItem(slot, stack, simulate);
			}

			public boolean isItemValid(int slot, ItemStack stack) {
				return slot != 2;
			}
		}, "dirt", 3, 1);
	}

	@Test
	public void insertGivesTheEmptyStackForNullAndAnEmptyOneBackAsItIs() {
		assertSame(ItemStack.f_41583_, PriorityInsertion.insert(new Storage(64), null));
		ItemStack empty = new ItemStack("dirt", 0);
		assertSame(empty, PriorityInsertion.insert(new Storage(64), empty));
	}

	private static void assertStored(Storage storage, String item, int slot, int count) {
		assertTrue(PriorityInsertion.insert(storage, new ItemStack(item, 1)).m_41619_());
		assertEquals(count, storage.getStackInSlot(slot).m_41613_());
	}

	private static StoredItemStack stored(String item, int count) {
		return new StoredItemStack(new ItemStack(item, count));
	}

	private static String read(String name) throws Exception {
		return new String(StackPriorityTest.class.getResourceAsStream("/" + name).readAllBytes());
	}
}
