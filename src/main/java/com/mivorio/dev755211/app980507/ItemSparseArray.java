/*
 * Fixed-capacity, index-addressed store of PanelItems whose array is allocated on the first
 * in-range put and whose size is one past the highest index given a non-null item.
 */
package com.mivorio.dev755211.app980507;

import java.util.Arrays;

/**
 * Sparse array of panel items with a fixed capacity.
 */
public final class ItemSparseArray implements ItemStore {

	int size;
	PanelItem[] items;

	private int capacity;	

	public ItemSparseArray() { this(10); }
	public ItemSparseArray(int capacity) { this.capacity = capacity; }
	
	@Override
	public PanelItem get(int i) {
		if (i < 0 || i >= size || items==null) {
			return null;
		}
		
		return items[i];
	}
	
	@Override
	public void put(int i, PanelItem item) {
		// Out-of-range indexes are ignored without error, so a put at capacity or beyond stores
		// nothing.
		if (i < 0 || i >= capacity) {
			return;
		}
		
		if (items == null) {
			items = new PanelItem[capacity];
		}
		
		items[i] = item;
		
		// Size only grows: on an empty store put(3, x) makes size 4 with slots 0 to 2 null, and
		// putting null later never shrinks it.
		if (item!=null && i >= size) {
			size = i+1;
		}
	}
	
	@Override
	public boolean equals(Object obj) {
	    if (obj == this) {
	    	return true;
	    }
	    if (obj == null) {
	        return false;
	    }
	    if (!getClass().equals(obj.getClass())) {
	        return false;
	    }
	    ItemSparseArray other = (ItemSparseArray) obj;
	    
		// Capacity is not compared; two stores are equal when their sizes and element-by-element
		// contents match.
		if (!EqualityUtils.equal(size, other.size) || !Arrays.equals(items, other.items)) {
			return false;
		}   
		
		return true;
	}
	
	@Override
	public int hashCode() {
	    return HashUtils.hash(HashUtils.hash(23, size), items);
	}
	
	@Override
	public String toString() {
		String s = getClass().getName() + "{";
		
		for (int i=0; i<size; ++i) {
			if (i > 0) {
				s+=", ";
			}
			
			s+= items[i]==null ?
					(i + ":null") :
						(i + ":" + items[i].toString());
		}
		
		return s+ "}";
	}
}
