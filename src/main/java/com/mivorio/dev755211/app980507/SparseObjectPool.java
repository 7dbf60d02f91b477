package com.mivorio.dev755211.app980507;

import java.util.Arrays;

/**
 * Reusable items addressed by position. Small counts get one slot per position. Larger counts map
 * positions to slots modulo capacity and recycle the previous occupant.
 */
public abstract class SparseObjectPool<E> {
	// the underlying storage for recycling items
	private E[] items;

	// the positions of items in recycling storage
	// if positions is null, items are stored sequentially
	// (ie this is an indexed array not a random access pool)
	private int[] positions;

	// the number of positions to be stored
	private int count;

	// grow capacity in steps of this size
	private int growthStep = 10;
	private int minCapacity;

	// this is essentially the forwarder that creates 'E' instances
	protected abstract E createItem();

	// this is responsible for clearing (pool) or recycling (store) Es
	protected abstract void recycleItem(E item);

	// this is used to create arrays of E
	protected abstract E[] createArray(int size);


	public final E getItem(int i) {
		// Storage is sized before every lookup.
		ensureCapacity(items != null ? items.length : growthStep, count);

		if (items != null) {
			// If we have enough storage for each position, just use indexed storage
			if (items.length >= count) {
				// create the item if it wasnt already
				if (items[i]==null) {
					items[i] = createItem();
				}
				return items[i];

			} else {
				// For large datasets use a pool to minimise allocations
				final int slot = i % items.length;

				// Positions equal modulo the array length share a slot. With length 20, positions
				// 3, 23 and 43 all use slot 3. The occupant is recycled only if it held another
				// position.
				if (items[slot] != null) {
					if (positions==null || positions[slot] != i) {
						// recycle this item before we repurpose it
						recycleItem(items[slot]);
					}
				} else {
					// create this item because it hasn't as yet
					items[slot] = createItem();
				}

				// store the position this slot now holds
				if (positions!=null) {
					positions[slot] = i;
				}
				return items[slot];
			}
		}

		return null;
	}

	public final void ensureCapacity(int minCapacity, int count) {
		if (items != null && minCapacity > items.length) {
			// Lets create an array that is big enough and always increments in specific steps
			// Rounds up past minCapacity to the next multiple of growthStep. With a step of 10, 25
			// gives 30 and 30 gives 40.
			final int capacity = growthStep * (minCapacity / growthStep + 1);

			if (positions != null) {
				if (items==null || items.length < positions.length) {
					throw new IllegalStateException("positions.length > elements.length");
				}

				E[] newElements = createArray(capacity);
				int[] newPositions = new int[capacity];
				Arrays.fill(newPositions, -1);

				// move each stored item to its slot in the new storage,
				// recycle the items that hold no position
				for(int j=0; j<positions.length; ++j) {
					int old = positions[j];

					if (old != -1) {
						// Slots are re-derived from the stored position. Position 25 moves from
						// slot 5 at capacity 20 to slot 25 at capacity 30.
						final int newIndex = old % capacity;

						// Two positions can meet in one new slot: the one moved there first is
						// recycled.
						if (newElements[newIndex] != null) {
							recycleItem(newElements[newIndex]);
						}
						newElements[newIndex] = items[j];
						newPositions[newIndex] = old;

					}
					else if (items[j]!=null) {
						// Items whose slot holds no position are recycled before the old array is
						// dropped.
						recycleItem(items[j]);
					}
				}

				items = newElements;
				positions = newPositions;
			}
			else if (items!=null) {
				E[] newElements = createArray(capacity);

				// Indexed storage keeps every item at its own index.
				System.arraycopy(items, 0, newElements, 0, items.length);
				items = newElements;
			}
		}

		// If the items haven't been created yet
		if (items == null) {
			// If the count is not more than the requested or configured min capacity
			if (count <= Math.max(minCapacity, this.minCapacity)) {
				// use an indexed array
				items = createArray(Math.max(count, minCapacity));

				// A null positions array marks indexed mode.
				positions = null;
			}
			else {
				final int capacity = Math.max(minCapacity, growthStep);

				// need to recycle the items for large datasets
				items = createArray(capacity);
				positions = new int[capacity];

				// -1 marks a slot that holds no position.
				Arrays.fill(positions, -1);
			}
		}

		this.count = count;
	}
}
