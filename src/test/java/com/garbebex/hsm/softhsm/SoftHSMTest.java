/*
 * Tests SoftHSM against expected values built on their own from the JDK's DES cipher. Each test
 * writes a key file into a temporary folder and builds a SoftHSM from it. It then compares MAC,
 * PIN translation and key derivation results with values from the helpers ecb and isoMac. The
 * helpers hsm and userKeyTable work only inside a test, because the TemporaryFolder rule creates
 * its folder just for that test. One test reads a field of HSM by reflection, and two tests expect
 * failures.
 */
package com.garbebex.hsm.softhsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.garbebex.common.utils.HexStr;
import com.garbebex.hsm.HSM;

import unnamed.StringDecoder;

/**
 * Expected values come from published DES test vectors or from single DES in the JDK, never from
 * DESCrypto.
 */
public class SoftHSMTest {

	/**
	 * Keys are hex text: 16 digits are one single DES key and 32 digits are two, split in halves
	 * by ecb and isoMac.
	 */
	static final String ROOT16 = "0123456789ABCDEF";
	static final String ROOT32 = "0123456789ABCDEFFEDCBA9876543210";
	static final String USER32 = "1F2E3D4C5B6A79880F1E2D3C4B5A6978";
	static final String DIV = "1122334455667788";
	static final String IV = "0000000000000000";
	/** "Now is the time for all " */
	static final String NOW = "4E6F77206973207468652074696D6520666F7220616C6C20";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String d(String s) {
		return StringDecoder.decodeString(s);
	}

	/**
	 * Writes each argument as one line of a new file, so every test loads its own key file.
	 */
	SoftHSM hsm(String... lines) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		return new SoftHSM(f.getPath());
	}

	/**
	 * The second section is headed by DIV and holds USER; macsUseTheUserKeyTable expects USER32
	 * itself to be used when DIV is passed.
	 */
	SoftHSM userKeyTable() throws Exception {
		return hsm("[" + d("HEMGWEK") + "]", d("BSM") + "=" + d("2"), "ROOT16=" + ROOT16, "ROOT32=" + ROOT32,
				"[" + DIV + "]", "USER=" + USER32);
	}

	static byte[] des(int mode, String key16, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
		c.init(mode, new SecretKeySpec(HexStr.hexToBuffer(key16), "DES"));
		return c.doFinal(data);
	}

	/** Single DES for a 16-digit key, else E(K1) D(K2) E(K1), or its inverse. */
	static String ecb(int mode, String key, String data) throws Exception {
		byte[] b = HexStr.hexToBuffer(data);
		if (key.length() == 16) {
			return HexStr.bufferToHex(des(mode, key, b));
		}
		// For a 32-digit key the mode of the middle step flips: encryption is E(K1) D(K2) E(K1)
		// and decryption is D(K1) E(K2) D(K1).
		int inverse = mode == Cipher.ENCRYPT_MODE ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE;
		String k1 = key.substring(0, 16), k2 = key.substring(16, 32);
		return HexStr.bufferToHex(des(mode, k1, des(inverse, k2, des(mode, k1, b))));
	}

	/** ISO 9797-1 MAC algorithm 1 (16-digit key) or 3 (32-digit key), with the JDK's CBC mode. */
	static String isoMac(String key, String iv, String data, boolean method2) throws Exception {
		// Pads to whole 8-byte blocks: "AABBCC" becomes AABBCC0000000000, or AABBCC8000000000 with
		// the marker; without the marker, aligned data is left as it is.
		StringBuilder p = new StringBuilder(data).append(method2 ? "80" : "");
		while (p.length() % 16 != 0) {
			p.append('0');
		}
		Cipher c = Cipher.getInstance("DES/CBC/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HexStr.hexToBuffer(key.substring(0, 16)), "DES"),
				new IvParameterSpec(HexStr.hexToBuffer(iv)));
		byte[] out = c.doFinal(HexStr.hexToBuffer(p.toString()));
		// Only the last CBC block is kept; a 32-digit key then decrypts it with K2 and encrypts it
		// with K1.
		String last = HexStr.bufferToHex(Arrays.copyOfRange(out, out.length - 8, out.length));
		if (key.length() == 32) {
			last = ecb(Cipher.ENCRYPT_MODE, key.substring(0, 16), ecb(Cipher.DECRYPT_MODE, key.substring(16), last));
		}
		return last;
	}

	/** Whether the padding marker SoftHSM appends asks for ISO 9797-1 method 2. */
	static boolean method2() {
		return d("92").startsWith("80");
	}

	@Test
	public void macsUseTheUserKeyTable() throws Exception {
		SoftHSM hsm = userKeyTable();
		String data = "0102030405060708090A";
		assertEquals(isoMac(USER32, IV, data, method2()), hsm.mac("USER", DIV, IV, data));

		// Each 16-digit half of sessionDiv is encrypted under USER32 and the two results are
		// joined into a 32-digit session key.
		String sessionDiv = "A1A2A3A4A5A6A7A8B1B2B3B4B5B6B7B8";
		String session = ecb(Cipher.ENCRYPT_MODE, USER32, sessionDiv.substring(0, 16))
				+ ecb(Cipher.ENCRYPT_MODE, USER32, sessionDiv.substring(16));
		assertEquals(isoMac(session, IV, data, method2()), hsm.sessionKeyMac("USER", DIV, sessionDiv, IV, data));

		// XORing the two halves gives one 16-digit key, so isoMac applies algorithm 1; only the
		// first 8 hex digits are compared.
		byte[] left = HexStr.hexToBuffer(USER32.substring(0, 16)), right = HexStr.hexToBuffer(USER32.substring(16));
		for (int i = 0; i < 8; i++) {
			left[i] ^= right[i];
		}
		String xorKey = HexStr.bufferToHex(left);
		assertEquals(isoMac(xorKey, IV, d("123456789:;<=>?@"), method2()).substring(0, 8),
				hsm.xorKeyMac("USER", DIV, IV));
	}

	@Test
	public void desMacMatchesPublishedVectors() throws Exception {
		SoftHSM hsm = userKeyTable();
		// ANSI X9.9 and X9.19 (ISO 9797-1 algorithm 3) examples
		assertEquals("70A30640CC76DD8B", hsm.desMac("ROOT16", null, IV + "00", NOW));
		assertEquals("A1C72E74EA3FA9B6", hsm.desMac("ROOT32", null, IV + "00", NOW));
		// The two digits after the IV choose the padding: 00 is checked against zero padding and
		// 80 against the marker.
		assertEquals(isoMac(ROOT16, IV, NOW, true), hsm.desMac("ROOT16", null, IV + "80", NOW));
		String skey = "0011223344556677";
		// With skey given, the expected key is skey decrypted under ROOT32, a single DES key.
		assertEquals(isoMac(ecb(Cipher.DECRYPT_MODE, ROOT32, skey), IV, NOW, false),
				hsm.desMac("ROOT32", skey, IV + "00", NOW));
	}

	@Test
	public void posMacFoldsBlocksThenEncryptsItsHexText() throws Exception {
		String data = "0102030405060708A1A2A3";
		byte[] block = new byte[8];
		byte[] b = HexStr.hexToBuffer(data);
		// Each byte is XORed into the block at its index modulo 8, so the 11 bytes fold bytes 8 to
		// 10 onto 0 to 2.
		for (int i = 0; i < b.length; i++) {
			block[i % 8] ^= b[i];
		}
		// The 16 hex characters of the folded block are two 8-byte blocks, chained like CBC with a
		// zero IV.
		byte[] text = HexStr.bufferToHex(block).getBytes(StandardCharsets.US_ASCII);
		byte[] r = des(Cipher.ENCRYPT_MODE, ROOT16, Arrays.copyOf(text, 8));
		for (int i = 0; i < 8; i++) {
			r[i] ^= text[8 + i];
		}
		String expected = HexStr.bufferToHex(des(Cipher.ENCRYPT_MODE, ROOT16, r)).substring(0, 8);
		assertEquals(expected, userKeyTable().posMac("ROOT16", null, data));
	}

	@Test
	public void translatePinRemovesThePanAndReencrypts() throws Exception {
		// ISO format 0: PIN 1234 and PAN 4000001234567899 give the block 041234FEDCBA9876
		String encryptedBlock = ecb(Cipher.ENCRYPT_MODE, ROOT32, "041234FEDCBA9876");
		// 041234FEDCBA9876 XOR 0000000123456789 (the 12 PAN digits left of the check digit) is
		// 041234FFFFFFFFFF, re-encrypted here under ROOT16.
		String expected = ecb(Cipher.ENCRYPT_MODE, ROOT16, "041234FFFFFFFFFF");
		assertEquals(expected,
				userKeyTable().translatePin("ROOT32", null, null, encryptedBlock, "4000001234567899", "ROOT16", null));
	}

	@Test
	public void rootKeyIsDerivedWhenNoUserKeyIsStored() throws Exception {
		SoftHSM hsm = hsm("[" + d("HEMGWEK") + "]", "KDK=" + ROOT32);
		// notDiv is DIV with each byte inverted (11 to EE); both are encrypted under ROOT32 and
		// joined.
		String notDiv = "EEDDCCBBAA998877";
		String derived = ecb(Cipher.ENCRYPT_MODE, ROOT32, DIV) + ecb(Cipher.ENCRYPT_MODE, ROOT32, notDiv);
		assertEquals(isoMac(derived, IV, "AABBCC", method2()), hsm.mac("KDK", DIV, IV, "AABBCC"));
	}

	@Test
	public void algorithmModeIsTheConfiguredValue() throws Exception {
		Field mode = HSM.class.getDeclaredField("algorithmMode");
		mode.setAccessible(true);
		assertEquals(3, mode.getInt(hsm("[" + d("HEMGWEK") + "]", d("BSMMCDVC]") + "=3")));
	}

	@Test
	public void operationsOfTheDeviceAreNotOffered() throws Exception {
		// fail throws an AssertionError, which is not an Exception, so the catch cannot swallow
		// it.
		try {
			userKeyTable().generateTac("0001", ROOT16, "C1C2");
			fail("SoftHSM answered generateTac");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("generateTac"));
		}
	}

	@Test(expected = FileNotFoundException.class)
	public void missingKeyFileFails() throws Exception {
		// The path is never created, so the constructor must throw FileNotFoundException.
		new SoftHSM(new File(tmp.getRoot(), "absent.ini").getPath());
	}
}
