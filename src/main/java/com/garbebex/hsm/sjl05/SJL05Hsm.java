/*
 * Adapts the HSM base class to the byte-level HSMAPI by converting hex strings to byte arrays and
 * the 8-byte results back to hex. The constructor loads an ini file and fills the static
 * ShareVar.Config that every later connection reads. It also sets the inherited algorithmMode.
 * Each override sizes its arrays either at fixed lengths or at half the input string length, fills
 * them with DataConvert.str2Hex, and calls the static hsmApi that all instances share.
 */
package com.garbebex.hsm.sjl05;

import com.garbebex.common.utils.HexStr;
import com.garbebex.common.utils.IniFile;
import com.garbebex.hsm.HSM;
import com.garbebex.hsm.sjl05.ShareVar.Config;

import unnamed.StringDecoder;

public class SJL05Hsm extends HSM {
	/**
	 * Static, so each new SJL05Hsm replaces the instance used by all others.
	 */
	public static HSMAPI hsmApi;


	/**
	 * arg must be a String path to an ini file. A wrong type, an unreadable file, a missing
	 * numeric key (parseInt of null) or a non-numeric value is caught and rethrown wrapped in one
	 * Exception.
	 */
	public SJL05Hsm( Object arg ) throws Exception {
		super();
		hsmApi = new HSMAPI();
		IniFile iniFile = new IniFile();
		try {
			String inifilename = (String) arg;
			iniFile.load( inifilename );

			// All settings come from one ini section; host, port and backup host feed SecSocket
			// and the fallback in HSMAPI.sendAndReceive.
			Config.port = Integer.parseInt( iniFile.getKeyValue( StringDecoder.decodeString("HEMGWEK"), StringDecoder.decodeString("QOQX") ) );
			Config.host = iniFile.getKeyValue( StringDecoder.decodeString("HEMGWEK"), StringDecoder.decodeString("NALNMWL") );
			Config.backupHost = iniFile.getKeyValue( StringDecoder.decodeString("HEMGWEK"), StringDecoder.decodeString("CABIMWL") );
			Config.keyStore = iniFile.getKeyValue( StringDecoder.decodeString("HEMGWEK"), StringDecoder.decodeString("DNMX") );
			Config.timeout = Integer.parseInt( iniFile.getKeyValue( StringDecoder.decodeString("HEMGWEK"), StringDecoder.decodeString("UIPGLQS") ) );
			// Values above 1200 are clamped to ShareVar.VALUE_MAX_TIMEOUT; smaller and negative
			// values pass through unchanged.
			if (Config.timeout > ShareVar.VALUE_MAX_TIMEOUT) {
				Config.timeout = ShareVar.VALUE_MAX_TIMEOUT;
			}
			String algoMd = iniFile.getKeyValue(StringDecoder.decodeString("HEMGWEK"), StringDecoder.decodeString("BSMMCDVC]"));
			// A missing mode key falls back to a built-in default string instead of failing in
			// parseInt.
			if ( algoMd == null ) {
				algoMd = StringDecoder.decodeString("3");
			}
			algorithmMode = Integer.parseInt( algoMd );
		} catch (Exception e) {
			throw new Exception( StringDecoder.decodeString("hew$Mwl(Lgen-lpg}uw*"), e );
		}
	}

	/**
	 * keyType fills the 2-byte command code, while key, keykind and format each fill 8-byte
	 * arrays, so 4, 16, 16 and 16 hex characters are expected. Data of 32 characters becomes a
	 * 16-byte array.
	 */
	@Override
	public String generateMac(String keyType, String key, String keykind, String data, String format) throws Exception {
		byte[] cmd_arraybyte = new byte[2];
		byte[] key_arraybyte = new byte[8];
		byte[] keycode_arraybyte = new byte[8];
		// Integer division sizes the array, so a 7-character string gives 3 bytes.
		byte[] data_arraybyte = new byte[data.length() / 2];
		byte[] format_arraybyte = new byte[8];
		

		DataConvert.str2Hex(keyType.getBytes(), keyType.length(), cmd_arraybyte);

		DataConvert.str2Hex(key.getBytes(), key.length(), key_arraybyte);

		DataConvert.str2Hex(keykind.getBytes(), keykind.length(), keycode_arraybyte);

		DataConvert.str2Hex(data.getBytes(), data.length(), data_arraybyte);

		DataConvert.str2Hex(format.getBytes(), format.length(), format_arraybyte);

		return HexStr.bufferToHex(hsmApi.GenerateMac(cmd_arraybyte, key_arraybyte, keycode_arraybyte, data_arraybyte,
				format_arraybyte));

	}

	/**
	 * Does the same conversion as generateMac without keykind and routes to the four-argument
	 * GenerateMac, whose frame carries the keyText-derived field instead of a key type.
	 */
	@Override
	public String generateMacSimple(String keyType, String key, String data, String format) throws Exception {
		byte[] cmd_arraybyte = new byte[2];
		byte[] key_arraybyte = new byte[8];
		byte[] data_arraybyte = new byte[data.length() / 2];
		byte[] format_arraybyte = new byte[8];
		

		DataConvert.str2Hex(keyType.getBytes(), keyType.length(), cmd_arraybyte);

		DataConvert.str2Hex(key.getBytes(), key.length(), key_arraybyte);

		DataConvert.str2Hex(data.getBytes(), data.length(), data_arraybyte);

		DataConvert.str2Hex(format.getBytes(), format.length(), format_arraybyte);

		return HexStr.bufferToHex(hsmApi.GenerateMac(cmd_arraybyte, key_arraybyte, data_arraybyte,
				format_arraybyte));
	}

	/**
	 * cmdcode always becomes an 8-byte array, and GenerateTac copies all 8 bytes into the frame.
	 */
	@Override
	public String generateTac(String mackind, String cmdcode, String hexSeries) throws Exception {
		byte[] mackind_arraybyte = new byte[2];
		byte[] cmdcode_arraybyte = new byte[8];
		byte[] hexSeries_arraybyte = new byte[hexSeries.length() / 2];
		

		DataConvert.str2Hex(mackind.getBytes(), mackind.length(), mackind_arraybyte);

		DataConvert.str2Hex(cmdcode.getBytes(), cmdcode.length(), cmdcode_arraybyte);

		DataConvert.str2Hex(hexSeries.getBytes(), hexSeries.length(), hexSeries_arraybyte);

		return HexStr.bufferToHex(hsmApi.GenerateTac(mackind_arraybyte, cmdcode_arraybyte, hexSeries_arraybyte));

	}

	/**
	 * Fixes the format code at 5 and passes an all-zero 8-byte serial array.
	 */
	@Override
	public String mac(String keyType, String keyIndex, String data) throws Exception {
		byte[] keyType_arraybyte = new byte[2];
		byte[] keyIndex_array = new byte[keyIndex.length() / 2];
		byte[] data_arraybyte = new byte[data.length() / 2];
		byte[] serial_arraybyte = new byte[8];
		int format = 5;
		for (int i = 0; i < 8; i++) {
			serial_arraybyte[i] = 0x00;
		}
		DataConvert.str2Hex(keyType.getBytes(), keyType.length(), keyType_arraybyte);

		DataConvert.str2Hex(keyIndex.getBytes(), keyIndex.length(), keyIndex_array);

		DataConvert.str2Hex(data.getBytes(), data.length(), data_arraybyte);
		return HexStr.bufferToHex(hsmApi.mac(keyType_arraybyte, keyIndex_array, data_arraybyte, serial_arraybyte,
				format));
	}

	/**
	 * Converts the format string into the 8-byte serial array, and fixes the numeric format code
	 * passed on at 1.
	 */
	@Override
	public String mac(String keyType, String keyIndex, String data, String format) throws Exception {
		byte[] keyType_arraybyte = new byte[2];
		byte[] keyIndex_array = new byte[keyIndex.length() / 2];
		byte[] data_arraybyte = new byte[data.length() / 2];
		byte[] serial_arraybyte = new byte[8];
		

		DataConvert.str2Hex(keyType.getBytes(), keyType.length(), keyType_arraybyte);

		DataConvert.str2Hex(keyIndex.getBytes(), keyIndex.length(), keyIndex_array);

		DataConvert.str2Hex(data.getBytes(), data.length(), data_arraybyte);

		DataConvert.str2Hex(format.getBytes(), format.length(), serial_arraybyte);
		return HexStr.bufferToHex(hsmApi.mac(keyType_arraybyte, keyIndex_array, data_arraybyte, serial_arraybyte,
				1));

	}

	/**
	 * fromZmkIndex and fromZmkIndexLen are always converted into 8-byte arrays, while toZmkIndex,
	 * toZmkIndexLen and keyIndex are sized at half their string length.
	 */
	@Override
	public String transCrypto(String keyType, String fromZmkIndex, String fromZmkIndexLen, String toZmkIndex,
			String toZmkIndexLen, String scheme, String keyIndex) throws Exception {
		byte[] keyType_arraybyte = new byte[2];
		byte[] toZmkIndexLen_arraybyte = new byte[toZmkIndexLen.length() / 2];
		byte[] toZmkIndex_arraybyte = new byte[toZmkIndex.length() / 2];
		byte[] fromZmkIndex_arraybyte = new byte[8];
		byte[] fromZmkIndexLen_arraybyte = new byte[8];
		byte[] scheme_arraybyte = new byte[2];
		byte[] keyIndex_arraybyte = new byte[keyIndex.length() / 2];
		

		DataConvert.str2Hex(keyType.getBytes(), keyType.length(), keyType_arraybyte);

		DataConvert.str2Hex(fromZmkIndex.getBytes(), fromZmkIndex.length(), fromZmkIndex_arraybyte);

		DataConvert.str2Hex(fromZmkIndexLen.getBytes(), fromZmkIndexLen.length(), fromZmkIndexLen_arraybyte);

		DataConvert.str2Hex(toZmkIndex.getBytes(), toZmkIndex.length(), toZmkIndex_arraybyte);

		DataConvert.str2Hex(toZmkIndexLen.getBytes(), toZmkIndexLen.length(), toZmkIndexLen_arraybyte);

		DataConvert.str2Hex(scheme.getBytes(), scheme.length(), scheme_arraybyte);

		DataConvert.str2Hex(keyIndex.getBytes(), keyIndex.length(), keyIndex_arraybyte);

		return HexStr.bufferToHex(hsmApi.transCrypto(keyType_arraybyte, fromZmkIndex_arraybyte,
				fromZmkIndexLen_arraybyte, toZmkIndex_arraybyte, toZmkIndexLen_arraybyte,
				scheme_arraybyte, keyIndex_arraybyte));
	}
}
