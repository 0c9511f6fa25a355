/*
 * Builds binary request frames for a remote device, sends each over a fresh TCP connection and
 * extracts an 8-byte result from the reply. Every public method fills an 8000-byte buffer with a
 * two-byte command header, appends fields at a running offset, then hands the buffer and the used
 * length to sendAndReceive. A reply whose first byte is 'A' counts as success, and 8 result bytes
 * are copied out of it. Any other reply throws an exception whose message ends with the second
 * reply byte in hex. Connection details come from the process-wide ShareVar.Config, and a failed
 * connect switches Config.host to the backup address for all later calls.
 */
package com.garbebex.hsm.sjl05;

import java.io.IOException;

import org.apache.log4j.Logger;

import com.garbebex.hsm.sjl05.ShareVar.Config;

import unnamed.StringDecoder;

public class HSMAPI {

	public Logger log = Logger.getLogger(HSMAPI.class);

	/**
	 * Each call replaces this with keyText.getBytes(), so the initial 16-byte array is discarded
	 * and concurrent calls on one instance share this field.
	 */
	public byte[] keyBytes = new byte[16];
	
	/**
	 * Source of the 8-byte field placed right after the header by every method except the
	 * five-argument GenerateMac; it is always converted with a declared length of 16 characters.
	 */
	public String keyText = StringDecoder.decodeString("123456789:;<=>?@");

	/**
	 * Returns a new MAX_BUFFER_SIZE buffer with the reply at offset 0 and zeros after it. Only the
	 * first len bytes of data are sent, and the reply length itself is not returned to the caller.
	 */
	private final byte[] sendAndReceive(byte[] data, int len) throws Exception {

		byte[] buffs = new byte[ShareVar.MAX_BUFFER_SIZE];
		byte[] recBufBytes = new byte[ShareVar.MAX_BUFFER_SIZE];
		// The no-argument SecSocket captures Config.host and Config.port when it is built, so the
		// fallback below must build a new instance after changing the host.
		SecSocket ss = new SecSocket();
		try {
			ss.connect();
		} catch (IOException e) {
			// switch to the backup address and retry once
			Config.host = Config.backupHost;

			// Config.host stays on the backup for the rest of the process; if this second connect
			// also fails, its IOException propagates to the caller.
			ss = new SecSocket();
			
			ss.connect();
		}
		int ret;
		try {
			ss.write(data, 0, len);
			int offset = 0;
			// One read returns whatever has arrived, up to the buffer size, which may be less than
			// the whole reply.
			ret = ss.read(recBufBytes, offset, recBufBytes.length);
			// a full first segment means the reply continues in a second read
			if (ret == 1460) {
			
				byte[] recBufBytes1 = new byte[ShareVar.MAX_BUFFER_SIZE];
				byte[] recBufBytes2 = new byte[ShareVar.MAX_BUFFER_SIZE];
				offset += ret;
				System.arraycopy(recBufBytes, 0, recBufBytes1, 0, 1460);
				// end of stream here means the reply was exactly the first segment
				ret = Math.max(ss.read(recBufBytes, 0, recBufBytes.length), 0);
			
				// ret is 0 here when the stream ended, so nothing is copied from the second read.
				System.arraycopy(recBufBytes, 0, recBufBytes2, 0, ret);

				// Gives the total length. For example, a second read of 300 bytes gives 1460 + 300
				// = 1760, and buffs then holds 1460 bytes from the first read followed by those
				// 300.
				ret = ret + 1460;
			
				System.arraycopy(recBufBytes1, 0, buffs, 0, 1460);
				System.arraycopy(recBufBytes2, 0, buffs, 1460, ret - 1460);
			} else if (ret != -1) {
				// A reply shorter than 1460 bytes is copied as is. On -1, buffs stays all zero and
				// the check after the finally block throws.
				System.arraycopy(recBufBytes, 0, buffs, 0, ret);
			}
		} finally {
			// Runs even when write or read throws, so the connection is closed on every path.
			ss.close();
		}
		// Only the first read can leave -1 here, because the second read is clamped to 0.
		if (ret == -1) {
			throw new Exception(StringDecoder.decodeString("gidpbb'th*yop|/jc\u007f\u00804}g|"));
		}
		return buffs;
	}

	/**
	 * Frame layout: header a0 15, two cmdcode bytes, a 1, the key, 16 zero bytes, keyType, 8
	 * format bytes, a 0 and the low byte of data.length, then the data. With an 8-byte key, an
	 * 8-byte keyType and 16 data bytes, the frame is 2+2+1+8+16+8+8+2+16 = 63 bytes. format must
	 * hold at least 8 bytes, or arraycopy throws.
	 */
	public byte[] GenerateMac(byte[] cmdcode, byte[] key, byte[] keyType, byte[] data, byte[] format)
			throws Exception {
		int bufoffset = 0;
		byte[] sndBufBytes = new byte[ShareVar.MAX_BUFFER_SIZE];
		byte[] reserve = new byte[ShareVar.VALUE_16];
		

		sndBufBytes[0] = (byte) 0xa0;
		sndBufBytes[1] = 0x15;
		bufoffset += 2;
		sndBufBytes[bufoffset++] = cmdcode[0];
		sndBufBytes[bufoffset++] = cmdcode[1];
		sndBufBytes[bufoffset++] = 1;
		System.arraycopy(key, 0, sndBufBytes, bufoffset, key.length);
		bufoffset += key.length;
		System.arraycopy(reserve, 0, sndBufBytes, bufoffset, reserve.length);
		bufoffset += reserve.length;
		System.arraycopy(keyType, 0, sndBufBytes, bufoffset, keyType.length);
		bufoffset += keyType.length;
		System.arraycopy(format, 0, sndBufBytes, bufoffset, 8);
		bufoffset += 8;
		sndBufBytes[bufoffset++] = 0;
		// Only the low 8 bits of the length are sent; a 16-byte data array gives the pair 0x00
		// 0x10.
		sndBufBytes[bufoffset++] = (byte) data.length;
		System.arraycopy(data, 0, sndBufBytes, bufoffset, data.length);
		bufoffset += data.length;
		byte[] macBufBytes = sendAndReceive(sndBufBytes, bufoffset);
		// On failure, Integer.toHexString widens the signed byte, so an error byte 0x80 prints as
		// ffffff80 while 0x25 prints as 25.
		if (macBufBytes[0] == 'A') {
			byte[] resultBytes = new byte[8];
			// This variant takes the result from reply bytes 1 to 8; the other methods take bytes
			// 9 to 16.
			System.arraycopy(macBufBytes, 1, resultBytes, 0, 8);
			return resultBytes;
		} else {
			byte errorCode = macBufBytes[1];
			throw new Exception(StringDecoder.decodeString("\u52a1\u5bc8\u6739\u8fd8\u56db\u951d\u8bea\u7807\uff0a")
					+ Integer.toHexString(errorCode));
		}
	}

	/**
	 * Frame: header b0 86, 8 bytes converted from keyText, a 0, two cmdcode bytes, a 1, the key, 8
	 * format bytes, a 0 and the low byte of data.length, then the data. The result is reply bytes
	 * 9 to 16.
	 */
	public byte[] GenerateMac(byte[] cmdcode, byte[] key, byte[] data, byte[] format) throws Exception {
		int bufoffset = 0;
		byte[] sndBufBytes = new byte[ShareVar.MAX_BUFFER_SIZE];
		byte[] keyString = new byte[8];
		

		sndBufBytes[0] = (byte) 0xb0;
		sndBufBytes[1] = (byte) 0x86;
		bufoffset += 2;
		keyBytes = keyText.getBytes();
		DataConvert.str2Hex(keyBytes, ShareVar.VALUE_16, keyString);
		System.arraycopy(keyString, 0, sndBufBytes, bufoffset, 8);
		bufoffset += 8;
		sndBufBytes[bufoffset++] = 0;
		sndBufBytes[bufoffset++] = cmdcode[0];
		sndBufBytes[bufoffset++] = cmdcode[1];
		sndBufBytes[bufoffset++] = 1;
		System.arraycopy(key, 0, sndBufBytes, bufoffset, key.length);
		bufoffset += key.length;
		System.arraycopy(format, 0, sndBufBytes, bufoffset, 8);
		bufoffset += 8;
		sndBufBytes[bufoffset++] = 0;
		sndBufBytes[bufoffset++] = (byte) data.length;
		System.arraycopy(data, 0, sndBufBytes, bufoffset, data.length);
		bufoffset += data.length;
		byte[] macBufBytes = sendAndReceive(sndBufBytes, bufoffset);
		if (macBufBytes[0] == 'A') {
			byte[] resultBytes = new byte[8];
			System.arraycopy(macBufBytes, 9, resultBytes, 0, 8);
			return resultBytes;
		} else {
			byte errorCode = macBufBytes[1];
			throw new Exception(StringDecoder.decodeString("\u52a1\u5bc8\u6739\u8fd8\u56db\u951d\u8bea\u7807\uff0a")
					+ Integer.toHexString(errorCode));
		}
	}

	/**
	 * Frame: header b0 83, the keyText-derived 8 bytes, a 0, two mackind bytes, a 1, every byte of
	 * cmdcode, the same keyText-derived 8 bytes again, a 0 and the low byte of hexSeries.length,
	 * then hexSeries.
	 */
	public byte[] GenerateTac(byte[] mackind, byte[] cmdcode, byte[] hexSeries) throws Exception {
		int bufoffset = 0;
		byte[] sndBufBytes = new byte[ShareVar.MAX_BUFFER_SIZE];
		byte[] data = new byte[ShareVar.VALUE_16];
		byte[] keyString = new byte[ShareVar.VALUE_16];
		

		sndBufBytes[0] = (byte) 0xb0;
		sndBufBytes[1] = (byte) 0x83;
		bufoffset += 2;
		keyBytes = keyText.getBytes();
		DataConvert.str2Hex(keyBytes, ShareVar.VALUE_16, keyString);
		System.arraycopy(keyString, 0, sndBufBytes, bufoffset, 8);
		bufoffset += 8;
		sndBufBytes[bufoffset++] = 0x00;
		sndBufBytes[bufoffset++] = mackind[0];
		sndBufBytes[bufoffset++] = mackind[1];
		sndBufBytes[bufoffset++] = 1;
		System.arraycopy(cmdcode, 0, sndBufBytes, bufoffset, cmdcode.length);
		bufoffset += cmdcode.length;
		// Converts keyText a second time into a separate buffer, so the 8 bytes written next equal
		// those written after the header.
		DataConvert.str2Hex(keyText.getBytes(), ShareVar.VALUE_16, data);
		System.arraycopy(data, 0, sndBufBytes, bufoffset, 8);
		bufoffset += 8;
		sndBufBytes[bufoffset++] = 0x00;
		sndBufBytes[bufoffset++] = (byte) hexSeries.length;
		System.arraycopy(hexSeries, 0, sndBufBytes, bufoffset, hexSeries.length);
		bufoffset += hexSeries.length;
		byte[] macBufBytes = sendAndReceive(sndBufBytes, bufoffset);
		if (macBufBytes[0] == 'A') {
			byte[] resultBytes = new byte[8];
			System.arraycopy(macBufBytes, 9, resultBytes, 0, 8);
			return resultBytes;
		} else {
			byte errorCode = macBufBytes[1];
			throw new Exception(StringDecoder.decodeString("\u52a1\u5bc8\u6739\u8fd8\u56db\u951d\u8bea\u7807\uff0a")
					+ Integer.toHexString(errorCode));
		}
	}

	/**
	 * Frame: header b0 1c, the keyText-derived 8 bytes, a 2, two keyType bytes, a one-byte
	 * keyIndex length followed by keyIndex, the format as one byte, the keyText-derived 8 bytes
	 * again, a 0 and the low byte of data.length, then data.
	 */
	public byte[] mac(byte[] keyType, byte[] keyIndex, byte[] data, byte[] serial, int format) throws Exception {
		int bufoffset = 0;
		byte[] sndBufBytes = new byte[ShareVar.MAX_BUFFER_SIZE];
		byte[] reserve = new byte[ShareVar.VALUE_16];
		byte[] keyString = new byte[ShareVar.VALUE_16];
		

		sndBufBytes[0] = (byte) 0xb0;
		sndBufBytes[1] = 0x1c;
		bufoffset += 2;
		keyBytes = keyText.getBytes();
		DataConvert.str2Hex(keyBytes, ShareVar.VALUE_16, keyString);
		System.arraycopy(keyString, 0, sndBufBytes, bufoffset, 8);
		bufoffset += 8;
		sndBufBytes[bufoffset++] = 2;
		sndBufBytes[bufoffset++] = keyType[0];
		sndBufBytes[bufoffset++] = keyType[1];
		sndBufBytes[bufoffset++] = (byte) keyIndex.length;
		System.arraycopy(keyIndex, 0, sndBufBytes, bufoffset, keyIndex.length);
		bufoffset += keyIndex.length;
		// The int is cast to a byte, so only values 0 to 255 arrive unchanged; SJL05Hsm passes 5
		// or 1.
		sndBufBytes[bufoffset++] = (byte) format;
		DataConvert.str2Hex(keyText.getBytes(), ShareVar.VALUE_16, reserve);
		System.arraycopy(reserve, 0, sndBufBytes, bufoffset, 8);
		bufoffset += 8;
		sndBufBytes[bufoffset++] = 0;
		sndBufBytes[bufoffset++] = (byte) data.length;
		System.arraycopy(data, 0, sndBufBytes, bufoffset, data.length);
		bufoffset += data.length;
		byte[] macBufBytes = sendAndReceive(sndBufBytes, bufoffset);
		if (macBufBytes[0] == 'A') {
			byte[] resultBytes = new byte[8];
			System.arraycopy(macBufBytes, 9, resultBytes, 0, 8);
			return resultBytes;
		} else {
			byte errorCode = macBufBytes[1];
			throw new Exception(StringDecoder.decodeString("\u52a1\u5bc8\u6739\u8fd8\u56db\u951d\u8bea\u7807\uff0a")
					+ Integer.toHexString(errorCode));
		}
	}

	/**
	 * Frame: header b0 5e, the keyText-derived 8 bytes, then caller fields separated by fixed
	 * bytes. Unlike the other methods, it carries no length-prefixed data and ends with
	 * toZmkIndexLen written twice, each copy followed by 0x3b.
	 */
	public byte[] transCrypto(byte[] keyType, byte[] fromZmkIndex, byte[] fromZmkIndexLen, byte[] toZmkIndex,
			byte[] toZmkIndexLen, byte[] scheme, byte[] keyIndex) throws Exception {
		int bufoffset = 0;
		byte[] sndBufBytes = new byte[ShareVar.MAX_BUFFER_SIZE];
		byte[] keyString = new byte[ShareVar.VALUE_16];
		

		sndBufBytes[0] = (byte) 0xb0;
		sndBufBytes[1] = 0x5e;
		bufoffset += 2;
		keyBytes = keyText.getBytes();
		DataConvert.str2Hex(keyBytes, ShareVar.VALUE_16, keyString);
		System.arraycopy(keyString, 0, sndBufBytes, bufoffset, 8);
		bufoffset += 8;
		sndBufBytes[bufoffset++] = 3;
		sndBufBytes[bufoffset++] = keyType[0];
		sndBufBytes[bufoffset++] = keyType[1];
		sndBufBytes[bufoffset++] = 0x10;
		sndBufBytes[bufoffset++] = 1;
		sndBufBytes[bufoffset++] = 1;
		System.arraycopy(fromZmkIndex, 0, sndBufBytes, bufoffset, fromZmkIndex.length);
		bufoffset += fromZmkIndex.length;
		// Writes the size of the fromZmkIndexLen array, not its content; SJL05Hsm always passes an
		// 8-byte array, so this byte is 8.
		sndBufBytes[bufoffset++] = (byte) fromZmkIndexLen.length;
		sndBufBytes[bufoffset++] = 3;
		System.arraycopy(fromZmkIndexLen, 0, sndBufBytes, bufoffset, fromZmkIndexLen.length);
		bufoffset += fromZmkIndexLen.length;
		sndBufBytes[bufoffset++] = 3;
		sndBufBytes[bufoffset++] = scheme[0];
		sndBufBytes[bufoffset++] = scheme[1];
		sndBufBytes[bufoffset++] = 0x10;
		sndBufBytes[bufoffset++] = (byte) keyIndex.length;
		System.arraycopy(keyIndex, 0, sndBufBytes, bufoffset, keyIndex.length);
		bufoffset += keyIndex.length;
		sndBufBytes[bufoffset++] = 1;
		sndBufBytes[bufoffset++] = 1;
		System.arraycopy(toZmkIndex, 0, sndBufBytes, bufoffset, toZmkIndex.length);
		bufoffset += toZmkIndex.length;
		System.arraycopy(toZmkIndexLen, 0, sndBufBytes, bufoffset, toZmkIndexLen.length);
		bufoffset += toZmkIndexLen.length;
		sndBufBytes[bufoffset++] = 0x3b;
		System.arraycopy(toZmkIndexLen, 0, sndBufBytes, bufoffset, toZmkIndexLen.length);
		bufoffset += toZmkIndexLen.length;
		sndBufBytes[bufoffset++] = 0x3b;
		byte[] keyBuffer = sendAndReceive(sndBufBytes, bufoffset);
		// Uses the same success test and the same result slice (bytes 9 to 16) as the MAC methods.
		if (keyBuffer[0] == 'A') {
			byte[] resultBytes = new byte[8];
			System.arraycopy(keyBuffer, 9, resultBytes, 0, 8);
			return resultBytes;
		} else {
			byte errorCode = keyBuffer[1];
			throw new Exception(StringDecoder.decodeString("\u52a1\u5bc8\u6739\u8fd8\u56db\u951d\u8bea\u7807\uff0a")
					+ Integer.toHexString(errorCode));
		}
	}
}
