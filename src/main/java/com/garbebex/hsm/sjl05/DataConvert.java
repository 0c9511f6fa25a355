package com.garbebex.hsm.sjl05;

import com.garbebex.common.utils.HexStr;

public class DataConvert {

	/**
	 * Packs len hex characters of hexChars into the first len/2 bytes of out, two characters a
	 * byte.
	 */
	public static void str2Hex(byte[] hexChars, int len, byte[] out) {
		byte[] packed = HexStr.hexToBuffer(new String(hexChars, 0, len));
		System.arraycopy(packed, 0, out, 0, packed.length);
	}
}
