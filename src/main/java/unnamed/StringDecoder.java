/*
 * Turns encoded literals back into strings at run time by shifting and XORing each character with
 * its position. It also holds a nested class of int constants.
 */
package unnamed;

public class StringDecoder {
	public static String decodeString(String str) {
		char[] c = str.toCharArray();
		int len = c.length;
		// Each char becomes (c - 1) ^ i, since subtraction binds tighter than XOR; a code of 100
		// at index 3 gives 99 ^ 3 = 96. The cast keeps 16 bits, so a code of 0 at index 0 becomes
		// 0xFFFF.
		for (int i = 0; i != len; i++) {
			c[i] = (char) (c[i] - 1 ^ i);
		}
		// Null input fails earlier with NullPointerException on toCharArray.
		return String.valueOf(c).intern();
	}

	/**
	 * Each constant's name repeats its own value.
	 */
	static class Constants {

		public static final int code2305 = 2305;

		public static final int code2306 = 2306;

		public static final int code2307 = 2307;

		public static final int code2308 = 2308;

		public static final int code2321 = 2321;

		public static final int code2322 = 2322;

		public static final int code2323 = 2323;

		public static final int code2324 = 2324;

		public static final int code2325 = 2325;

		public static final int code2326 = 2326;

		public static final int code2327 = 2327;

		public static final int code2328 = 2328;

		public static final int code2337 = 2337;

		public static final int code2338 = 2338;

		public static final int code2339 = 2339;

		public static final int code2353 = 2353;

		public static final int code2354 = 2354;

		public static final int code2369 = 2369;

		public static final int code2370 = 2370;

		public static final int code2371 = 2371;

		public static final int code2372 = 2372;

		public static final int code2373 = 2373;

		public static final int code2374 = 2374;

		public static final int code2402 = 2402;

		public static final int code2403 = 2403;

		public static final int code2404 = 2404;

		public static final int code2385 = 2385;

		public static final int code2401 = 2401;

		public static final int code2449 = 2449;

		public static final int code2450 = 2450;

		public static final int code2451 = 2451;

		public Constants() {
		}
	}
}
