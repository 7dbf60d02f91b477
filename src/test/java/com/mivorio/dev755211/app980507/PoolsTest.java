/*
 * Checks the item storage classes. ItemPool hands out one ItemSparseArray per position, and when
 * it has fewer slots than positions it gives a slot to a new position and empties it. Stores
 * compare by content. The file also checks Flags.hasBit8 and AudioItem's empty parcel form.
 */
package com.mivorio.dev755211.app980507;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoolsTest {

    @Test
    public void indexedPoolKeepsOneStorePerPositionAndStoresKeepWhatIsPut() {
        // Even without ensureCapacity, position 0 gets a store, and asking again returns the same
        // one.
        ItemPool fresh = new ItemPool();
        ItemSparseArray first = fresh.getItem(0);
        assertNotNull(first);
        assertSame(first, fresh.getItem(0));

        ItemPool pool = new ItemPool();
        pool.ensureCapacity(4, 4);
        ItemSparseArray store = pool.getItem(2);
        assertNotNull(store);
        assertSame(store, pool.getItem(2));
        assertNotSame(store, pool.getItem(3));

        PanelItem item = new PanelItem();
        store.put(9, item);
        assertSame(item, store.get(9));
        // The test fixes that a put at key 10 is not read back, while key 9 is.
        store.put(10, new PanelItem());
        assertNull(store.get(10));
    }

    @Test
    public void largePoolRecyclesTheSlotThatAnotherPositionTakesOver() {
        ItemPool pool = new ItemPool();
        // At these sizes, positions 2 and 12 share one store.
        pool.ensureCapacity(3, 25);
        ItemSparseArray store = pool.getItem(2);
        store.put(0, new PanelItem());

        assertSame(store, pool.getItem(2));
        assertEquals(1, store.size);
        // Taking the shared store for position 12 clears it: its size drops from 1 to 0 and the
        // item at key 0 is gone.
        assertSame(store, pool.getItem(12));
        assertEquals(0, store.size);
        assertNull(store.get(0));

        PanelItem item = new PanelItem();
        store.put(1, item);
        // After growing to 20, position 12 keeps its store and what the store holds, and position
        // 2 gets a store of its own.
        pool.ensureCapacity(20, 25);
        assertSame(store, pool.getItem(12));
        assertSame(item, store.get(1));
        assertNotSame(store, pool.getItem(2));
    }

    @Test
    public void storesWithTheSameItemsAreEqualWithEqualHashes() {
        PanelItem item = new PanelItem();
        ItemSparseArray a = new ItemSparseArray();
        ItemSparseArray b = new ItemSparseArray();
        a.put(1, item);
        b.put(1, item);
        assertEquals(a, b);
        // Equal stores must also hash equally, as HashMap and HashSet require.
        assertEquals(a.hashCode(), b.hashCode());

        b.put(2, new PanelItem());
        assertNotEquals(a, b);
        // The hashCode contract does not require unequal hashes; the test pins them for this pair.
        assertNotEquals(a.hashCode(), b.hashCode());
    }

    @Test
    public void flagsAndAudioItem() {
        assertTrue(Flags.hasBit8(8));
        assertTrue(Flags.hasBit8(0xFF));
        // 0xF7 is 0xFF with the bit of value 8 cleared, so only that bit decides the result.
        assertFalse(Flags.hasBit8(0xF7));

        Parcel parcel = Parcel.obtain();
        new AudioItem((byte) 0).writeToParcel(parcel, 0);
        // writeToParcel writes nothing, and CREATOR must still build an item from the empty
        // parcel.
        assertEquals(0, parcel.dataSize());
        parcel.setDataPosition(0);
        assertNotNull(AudioItem.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }
}
