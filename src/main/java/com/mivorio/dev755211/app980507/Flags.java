/*
 * Tests bit 3, value 8: 12 gives true, 4 gives false.
 */
package com.mivorio.dev755211.app980507;

public final class Flags {
	
	public static boolean hasBit8(int flags) {
		return (flags & (1 << 3)) != 0;
	}
	
}
