/*
 * Pool of ItemSparseArray stores for SparseObjectPool, creating stores of capacity 10 and emptying
 * reused ones.
 */
package com.mivorio.dev755211.app980507;

import android.support.v7.widget.RecyclerView;

public final class ItemPool extends SparseObjectPool<ItemSparseArray> {
	// The same capacity as a store made with ItemSparseArray's default constructor.
	private int itemCapacity = 10;
	public RecyclerView.AdapterDataObserver observer;

	@Override
	protected ItemSparseArray createItem() {
		return new ItemSparseArray(itemCapacity);
	}

	@Override
	protected void recycleItem(ItemSparseArray item) {

		// Nulls slots from size-1 down to 0 and leaves size at 0, keeping the array for reuse.
		if (item.items != null) {
			while(item.size>0) {
				item.items[--item.size] = null;
			}
		}
	}

	@Override
	protected ItemSparseArray[] createArray(int size) {
		return new ItemSparseArray[size];
	}
	
}
