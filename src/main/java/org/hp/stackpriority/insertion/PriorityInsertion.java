/*
 * Inserts an item stack into an IItemHandler by repeatedly choosing one slot and then doing a real
 * insert there. insert drives the loop. findBestCandidate drops slots whose queries throw, hold a
 * non-stacking item, are at their limit or take nothing in a simulated insert, and then ranks what
 * remains. A slot whose real insert takes nothing is blocked until some later insert succeeds. The
 * loop is capped at twice the slot count.
 */
package org.hp.stackpriority.insertion;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

import org.slf4j.Logger;

public final class PriorityInsertion {
	private static final Logger LOGGER = LogUtils.getLogger();

	private PriorityInsertion() {
	}

	public static ItemStack insert(IItemHandler handler, ItemStack input) {
		if (handler == null || input == null || input.m_41619_()) {
			return input == null ? ItemStack.f_41583_ : input;
		}

		ItemStack remainder = input.m_41777_();
		Set<Integer> blockedSlots = new HashSet<>();
		// Allows two attempts per slot, and at least one, so a handler whose simulated and real
		// inserts disagree cannot loop forever; for example, 9 slots allow 18 attempts.
		int maxAttempts = Math.max(1, handler.getSlots() * 2);

		for (int attempt = 0; attempt < maxAttempts && !remainder.m_41619_(); attempt++) {
			Candidate candidate = findBestCandidate(handler, remainder, blockedSlots);
			if (candidate == null) {
				break;
			}

			int before = remainder.m_41613_();
			ItemStack insertedRemainder = handler.insertItem(candidate.index(), remainder.m_41777_(), false);
			// A null result, or a count that did not drop below before, blocks this slot even
			// though simulation accepted it, so the next search picks another slot.
			if (insertedRemainder == null || insertedRemainder.m_41613_() >= before) {
				blockedSlots.add(candidate.index());
				continue;
			}

			remainder = insertedRemainder;
			// Progress may change which slots accept the rest, so every blocked slot gets another
			// chance.
			blockedSlots.clear();
		}

		return remainder;
	}

	private static Candidate findBestCandidate(IItemHandler handler, ItemStack input, Set<Integer> blockedSlots) {
		List<Candidate> candidates = new ArrayList<>();
		for (int index = 0; index < handler.getSlots(); index++) {
			if (blockedSlots.contains(index)) {
				continue;
			}

			ItemStack current;
			int limit;
			// A slot whose queries throw is skipped instead of aborting the whole insert.
			try {
				current = handler.getStackInSlot(index);
				limit = effectiveStackLimit(handler, index);
			} catch (RuntimeException exception) {
				continue;
			}
			if (current == null) {
				current = ItemStack.f_41583_;
			}

			boolean sameItem = !current.m_41619_() && ItemHandlerHelper.canItemStacksStackRelaxed(current, input);
			if (!current.m_41619_() && !sameItem) {
				continue;
			}

			// isItemValid is only consulted when current passes m_41619_; other slots were already
			// filtered by the relaxed stacking check.
			if (current.m_41619_() && !isItemValid(handler, index, input)) {
				continue;
			}

			int count = current.m_41619_() ? 0 : current.m_41613_();
			// Only logs when a slot reports a limit above the input's m_41741_ value; ranking is
			// unaffected.
			if (limit > input.m_41741_()) {
				LOGGER.debug(
						"Detected storage slot capacity above item stack size: handler={}, slot={}, capacity={}, current={}, incoming={}",
						handler.getClass().getName(), index, limit, count, input.m_41613_());
			}
			if (limit <= count) {
				continue;
			}

			ItemStack simulatedRemainder;
			try {
				simulatedRemainder = handler.insertItem(index, input.m_41777_(), true);
			} catch (RuntimeException exception) {
				continue;
			}
			// Simulation must lower the count; otherwise the slot could win the ranking yet take
			// nothing.
			if (simulatedRemainder == null || simulatedRemainder.m_41613_() >= input.m_41613_()) {
				continue;
			}

			// free is limit minus count, clamped at zero; for example, limit 64 and count 40 give
			// 24. Because sameItem is compared in reversed order, true sorts first under min.
			candidates.add(new Candidate(index, sameItem, limit, count, Math.max(0, limit - count)));
		}

		// Prefer matching stacks, then larger slot capacity, fuller slots, more free space, lowest index
		return candidates.stream()
				.min(Comparator.comparing(Candidate::sameItem).reversed()
						.thenComparing(Comparator.comparingInt(Candidate::limit).reversed())
						.thenComparing(Comparator.comparingInt(Candidate::count).reversed())
						.thenComparing(Comparator.comparingInt(Candidate::free).reversed())
						.thenComparingInt(Candidate::index))
				.orElse(null);
	}

	/**
	 * Clamps a negative slot limit to 0, so such a slot is dropped at the limit <= count check.
	 */
	private static int effectiveStackLimit(IItemHandler handler, int index) {
		return Math.max(0, handler.getSlotLimit(index));
	}

	private static boolean isItemValid(IItemHandler handler, int index, ItemStack input) {
		try {
			return handler.isItemValid(index, input);
		} catch (RuntimeException exception) {
			return false;
		}
	}

	private record Candidate(int index, boolean sameItem, int limit, int count, int free) {
	}
}
