/*
 * Base class for the HSM clients: it keeps the algorithmMode setting for subclasses and declares
 * every operation a client may offer. Each operation here throws an Exception that names it, so a
 * client offers only the operations it overrides. A call to any other operation compiles and fails
 * only at run time. Callers therefore cannot tell from the type alone which operations a given
 * client supports.
 */
package com.garbebex.hsm;

/**
 * Base of the HSM clients. Each operation that a client does not override throws.
 */
public abstract class HSM {

	/**
	 * The algorithm setting from the HSM's ini file.
	 */
	protected int algorithmMode;

	/**
	 * Returns the exception rather than throwing it, so each operation can write "throw
	 * unsupported(...)" and the compiler sees that the method ends there.
	 */
	private static Exception unsupported(String operation) {
		return new Exception("this HSM does not offer " + operation);
	}

	public String generateMac(String keyType, String key, String keykind, String data, String format) throws Exception {
		throw unsupported("generateMac");
	}

	public String generateMacSimple(String keyType, String key, String data, String format) throws Exception {
		throw unsupported("generateMacSimple");
	}

	public String generateTac(String mackind, String cmdcode, String hexSeries) throws Exception {
		throw unsupported("generateTac");
	}

	public String mac(String keyType, String keyIndex, String data) throws Exception {
		throw unsupported("mac");
	}

	/**
	 * The four-argument overload of mac; its message is the same as the three-argument one, so the
	 * message alone does not tell which overload was called.
	 */
	public String mac(String keyname, String algoMd, String initV, String data) throws Exception {
		throw unsupported("mac");
	}

	public String transCrypto(String keyType, String fromZmkIndex, String fromZmkIndexLen, String toZmkIndex,
			String toZmkIndexLen, String scheme, String keyIndex) throws Exception {
		throw unsupported("transCrypto");
	}

	public String sessionKeyMac(String keyname, String algoMd, String skeyMd, String initV, String data) throws Exception {
		throw unsupported("sessionKeyMac");
	}

	public String xorKeyMac(String keyname, String algoMd, String initV) throws Exception {
		throw unsupported("xorKeyMac");
	}

	public String posMac(String keyname, String skeyMd, String data) throws Exception {
		throw unsupported("posMac");
	}

	public String desMac(String keyname, String skeyMd, String padMd, String data) throws Exception {
		throw unsupported("desMac");
	}

	public String translatePin(String pinKeyname, String pinadMd, String zpkMd, String salMd, String pan,
			String cipherKeyname, String cipherMd) throws Exception {
		throw unsupported("translatePin");
	}
}
