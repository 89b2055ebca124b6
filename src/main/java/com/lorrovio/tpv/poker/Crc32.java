/*
 * Computes a CRC-32 from a 256-entry table that the first call builds and a static field keeps for
 * later calls.
 */
package com.lorrovio.tpv.poker;

/**
 * CRC-32 (reflected polynomial 0xEDB88320) over a byte range:
 *     Crc32.get(byte[] data, int start, int len)
 */

public final class Crc32 { 

	static private int[] table;     

	public Crc32() { 
	}  

	/**
	 * Starts with all bits set, folds each byte through the table and inverts the result; the
	 * masks after each >> clear the copied sign bit.
	 */
	static public int get(byte[] p, int nStart, int nLength) {
		if (table == null) {
			table = new int[256];
			for (int i = 0; i < 256; i++) {
				int r = i;
				for (int j = 0; j < 8; j++)
					if ((r & 1) != 0) {
						r >>= 1;
						r &= 0x7fffffff;
						r ^= 0xedb88320;
					} else {
						r >>= 1;
						r &= 0x7fffffff;
					}
				table[i] = r;
			}
		}
		int crc = -1;
		for (int i = 0; i < nLength; i++) {
			int c = ( p[i+nStart] ) & 0xff;
			crc = ( (crc >> 8) & 0x00FFFFFF ) ^ table[( crc ^ c ) & 0xff];
		}
		return ~crc;
	}

}
