/*
 * Serves key lookups and DES-based MAC, session-key and PIN-translation operations from a key file
 * in INI format, in place of hardware. The constructor reads a mode and an algorithm mode once;
 * every operation then calls lookupValue, which reloads the file and picks a key by that mode. The
 * result is fed through the DESCrypto helpers. The key name chooses the entry, and the dispersal
 * data chooses the section or the derivation.
 */
package com.garbebex.hsm.softhsm;

import com.garbebex.common.crypto.DESCrypto;
import com.garbebex.common.utils.HexStr;
import com.garbebex.common.utils.IniFile;
import com.garbebex.common.utils.StrUtils;
import com.garbebex.hsm.HSM;

import unnamed.StringDecoder;

public class SoftHSM extends HSM{

    
    
    /**
     * Path of the key file, reloaded on every lookup, so edits take effect without rebuilding this
     * object.
     */
    private String filePath;
    /**
     * Lookup mode read at construction; it never stays null, so lookupValue can call equals on it
     * directly.
     */
    private String mode;

    public SoftHSM(Object hsmFilePath)
        throws Exception
    {
        // A non-String argument fails here with ClassCastException.
        filePath = (String)hsmFilePath;

        IniFile hsmConfigFile = new IniFile();

        try
        {
            hsmConfigFile.load(filePath);
            //文件中默认写“1”，表示文件中存放根密钥，"2"表示文件中存放用户密钥
            mode = hsmConfigFile.getKeyValue(StringDecoder.decodeString("HEMGWEK"), StringDecoder.decodeString("BSM"));
            // An absent mode entry falls back to the decoded default rather than failing.
            if (mode == null)
            {
                mode = StringDecoder.decodeString("1");
            }

            String algoMd = hsmConfigFile.getKeyValue(StringDecoder.decodeString("HEMGWEK"),StringDecoder.decodeString("BSMMCDVC]"));
            if (algoMd == null) {
                algoMd = StringDecoder.decodeString("1");

            }
            // Sets the inherited algorithmMode; a non-numeric entry throws NumberFormatException
            // out of the constructor.
            super.algorithmMode = Integer.parseInt(algoMd);

        }
        catch (Exception e)
        {
            throw e;
        }

    }
    /**
     * 获取算法中使用的密钥
     * 
     * @param keyname 密钥的名字
     * @param algoMd 分散数据，同时作为用户密钥表的节名
     * @return 完成派生后的算法密钥
     * @throws Exception
     */
    private final String lookupValue( String keyname, String algoMd ) throws Exception
    {
        // A fresh IniFile per call means each lookup pays for a full file load.
        IniFile hsmConfigFile = new IniFile();

        try
        {

            hsmConfigFile.load(filePath);

            // With no dispersal data, the key is read raw from the same section the constructor
            // reads, whatever the mode.
            if ( algoMd == null )
            {
                return hsmConfigFile.getKeyValue(StringDecoder.decodeString("HEMGWEK"), keyname);
            }


			/* 从DK表里对应的密钥 */
			/* 直接在用户密钥表里找 */
			if (mode.equals(StringDecoder.decodeString("2")) || mode.equalsIgnoreCase(StringDecoder.decodeString("uuqg")))
			{
				// In this mode the dispersal data names the section, so each user gets its own
				// table.
				return hsmConfigFile.getKeyValue(algoMd, keyname);
            }
                /* 先从用户密钥表里找，如果没有再从发卡密钥表里找 */
                String key = hsmConfigFile.getKeyValue(StringDecoder.decodeString("OOGKS"), keyname);
                // A missing entry, or one equal (ignoring case) to the decoded literal, falls
                // through to deriving from the base key.
                if ((key == null) || (key.equalsIgnoreCase(StringDecoder.decodeString(""))))
                {
                    String kdk = hsmConfigFile.getKeyValue(StringDecoder.decodeString("HEMGWEK"), keyname);

                    // The base key of the same name is diversified with algoMd via
                    // DESCrypto.des_derive.
                    return DESCrypto.des_derive(kdk, algoMd);
                }
                return key;
            


        }
        catch (Exception e)
        {
            throw e;
        }

    }

    /** 
     * @see com.garbebex.hsm.HSM#sessionKeyMac(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public String sessionKeyMac( String keyname, String algoMd,
                              String skeyMd,
                              String initV,
                              String data ) throws Exception
    {
        // The mode-dependent lookup applies here, so algoMd may select a section or drive
        // derivation.
        String key = lookupValue(keyname, algoMd);

        // The result of des_ecb_encrypt(key, skeyMd) becomes the MAC key, so the MAC depends on
        // both the stored key and skeyMd.
        key = DESCrypto.des_ecb_encrypt(key, skeyMd);

        // The decoded suffix is appended to initV before it is passed to des_mac.
        return DESCrypto.des_mac(key, initV + StringDecoder.decodeString("92"), data);
    }

    /** 
     * @see com.garbebex.hsm.HSM#mac(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public String mac( String keyname, String algoMd,
                              String initV,
                              String data ) throws Exception
    {
        String key = lookupValue(keyname, algoMd);

        return DESCrypto.des_mac(key, initV + StringDecoder.decodeString("92"), data);
    }

    /** 
     * @see com.garbebex.hsm.HSM#xorKeyMac(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public String xorKeyMac( String keyname, String algoMd,
                              String initV )throws Exception
    {
        String key = lookupValue(keyname, algoMd);

        // XOR the left and right halves of the double-length key
        byte[] left = HexStr.hexToBuffer(key.substring(0,16));
        // The key must hold at least 32 hex characters; a shorter one throws
        // StringIndexOutOfBoundsException.
        byte[] right = HexStr.hexToBuffer(key.substring(16,32));

        byte[] buff = new byte[left.length];

        for (int i = 0; i < left.length; i++)
        {
            buff[i] = (byte)(left[i] ^ right[i]);
        }

        String xorKey = HexStr.bufferToHex(buff);

        // Because the MAC input is a fixed decoded string, the result depends only on the key and
        // initV; only its first 8 hex characters are returned.
        return DESCrypto.des_mac(xorKey, initV + StringDecoder.decodeString("92"), StringDecoder.decodeString("123456789:;<=>?@")).substring(0,8);
    }

    /** 
     * @see com.garbebex.hsm.HSM#posMac(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public String posMac( String keyname, String skeyMd, String data) throws Exception
    {
        // Passing null skips the mode logic, so POS MAC keys always come from the base section.
        String key = lookupValue(keyname, null);

        if (skeyMd != null)
        {
            key = DESCrypto.des_ecb_decrypt(key, skeyMd);
        }

        return DESCrypto.pos_mac(key, data);
    }

    /** 
     * @see com.garbebex.hsm.HSM#desMac(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public String desMac( String keyname, String skeyMd,
                               String padMd,
                               String data) throws Exception
    {
        String key = lookupValue(keyname, null);

        if (skeyMd != null)
        {
            key = DESCrypto.des_ecb_decrypt(key, skeyMd);
        }

        // Unlike mac, the caller's padMd is passed through unchanged as the des_mac initial value.
        return DESCrypto.des_mac(key, padMd, data);
    }

    /** 
     * @see com.garbebex.hsm.HSM#translatePin(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public String translatePin( String pinKeyname, String pinadMd,
                                     String zpkMd,
                                     String salMd,
                                     String pan,
                                     String cipherKeyname,
                                     String cipherMd) throws Exception
    {
        // The PIN key comes from the base section and may be derived twice, first with pinadMd and
        // then with zpkMd.
        String zpk = lookupValue(pinKeyname, null);

        if (pinadMd != null)
        {
            zpk = DESCrypto.des_derive(zpk, pinadMd);
        }

        if (zpkMd != null)
        {
            zpk = DESCrypto.des_derive(zpk, zpkMd);
        }

        // salMd is required; des_ecb_decrypt runs with no null check.
        zpk = DESCrypto.des_ecb_decrypt(zpk, salMd);

        if (pan != null)
        {
            if (pan.length() > 13)
            {
                // The last character is dropped and the 12 before it kept: a 19-digit PAN
                // "6222021234567890123" becomes substring(6, 18) = "123456789012". A PAN of 13 or
                // fewer characters is kept whole, last digit included.
                pan = pan.substring(pan.length() - 13, pan.length() - 1);
            }

            // Left-padding to 16 gives, for the example, "0000123456789012".
            String buf = StrUtils.padleft(pan, 16, '0');

            // The two 16-character blocks are passed concatenated as one argument to
            // DESCrypto.xor.
            zpk = DESCrypto.xor(zpk + buf);
        }

        String zpnk = lookupValue(cipherKeyname, null);

        if (cipherMd != null)
        {
            zpnk = DESCrypto.des_ecb_decrypt(zpnk, cipherMd);
        }

        // The block built above is encrypted under the output key, which salMd-style replacement
        // may have changed when cipherMd is given.
        return DESCrypto.des_ecb_encrypt(zpnk, zpk);
    }
}
