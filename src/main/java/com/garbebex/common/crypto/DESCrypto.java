package com.garbebex.common.crypto;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.garbebex.common.utils.HexStr;

/**
 * DES on hex strings. A 16-digit key is single DES, a 32-digit key two-key triple DES (K1 K2 K1)
 * and a 48-digit key three-key triple DES.
 */
public class DESCrypto {

	private static byte[] crypt(int mode, String key, byte[] data) throws Exception {
		byte[] k = HexStr.hexToBuffer(key);
		byte[] k3 = new byte[24];
		// single DES is triple DES with K1 = K2 = K3
		for (int i = 0; i < 24; i += 8) {
			System.arraycopy(k, i % k.length, k3, i, 8);
		}
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(mode, new SecretKeySpec(k3, "DESede"));
		return cipher.doFinal(data);
	}

	public static String des_ecb_encrypt(String key, String data) throws Exception {
		return HexStr.bufferToHex(crypt(Cipher.ENCRYPT_MODE, key, HexStr.hexToBuffer(data)));
	}

	public static String des_ecb_decrypt(String key, String data) throws Exception {
		return HexStr.bufferToHex(crypt(Cipher.DECRYPT_MODE, key, HexStr.hexToBuffer(data)));
	}

	/**
	 * Diversifies kdk with the 16-digit div: the triple-DES encryptions of div and of its bitwise
	 * NOT, joined into a 32-digit key.
	 */
	public static String des_derive(String kdk, String div) throws Exception {
		byte[] d = HexStr.hexToBuffer(div);
		byte[] notD = new byte[d.length];
		for (int i = 0; i < d.length; i++) {
			notD[i] = (byte) ~d[i];
		}
		return des_ecb_encrypt(kdk, div) + des_ecb_encrypt(kdk, HexStr.bufferToHex(notD));
	}

	/**
	 * CBC-MAC. The first 16 digits of ivAndPad are the initial vector; when the next two are "80"
	 * the data is padded by ISO 9797-1 method 2, otherwise by method 1. A 32-digit key gives ISO
	 * 9797-1 MAC algorithm 3: single DES with its left half, the last block with the whole key.
	 */
	public static String des_mac(String key, String ivAndPad, String data) throws Exception {
		StringBuilder padded = new StringBuilder(data);
		if (ivAndPad.startsWith("80", 16)) {
			padded.append("80");
		}
		while (padded.length() % 16 != 0) {
			padded.append('0');
		}
		byte[] block = HexStr.hexToBuffer(ivAndPad.substring(0, 16));
		byte[] input = HexStr.hexToBuffer(padded.toString());
		for (int pos = 0; pos < input.length; pos += 8) {
			for (int i = 0; i < 8; i++) {
				block[i] ^= input[pos + i];
			}
			block = crypt(Cipher.ENCRYPT_MODE, pos + 8 < input.length ? key.substring(0, 16) : key, block);
		}
		return HexStr.bufferToHex(block);
	}

	/**
	 * The POS "ECB" MAC: the XOR of all zero-padded 8-byte blocks, written as 16 hex characters;
	 * the bytes of its first 8 characters encrypted, XORed with the bytes of its last 8, encrypted
	 * again; the first 8 hex characters of that.
	 */
	public static String pos_mac(String key, String data) throws Exception {
		byte[] input = HexStr.hexToBuffer(data);
		byte[] block = new byte[8];
		for (int i = 0; i < input.length; i++) {
			block[i % 8] ^= input[i];
		}
		byte[] text = HexStr.bufferToHex(block).getBytes("US-ASCII");
		byte[] result = crypt(Cipher.ENCRYPT_MODE, key, Arrays.copyOf(text, 8));
		for (int i = 0; i < 8; i++) {
			result[i] ^= text[8 + i];
		}
		result = crypt(Cipher.ENCRYPT_MODE, key, result);
		return HexStr.bufferToHex(result).substring(0, 8);
	}

	/**
	 * The XOR of the first half of hex with its second half.
	 */
	public static String xor(String hex) {
		byte[] b = HexStr.hexToBuffer(hex);
		int half = b.length / 2;
		byte[] out = new byte[half];
		for (int i = 0; i < half; i++) {
			out[i] = (byte) (b[i] ^ b[half + i]);
		}
		return HexStr.bufferToHex(out);
	}
}
