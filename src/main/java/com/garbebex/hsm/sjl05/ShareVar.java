/*
 * Holds constants and nested static holders, including the mutable Config that carries connection
 * settings for the whole process. HSMAPI and SJL05Hsm draw MAX_BUFFER_SIZE, VALUE_16 and
 * VALUE_MAX_TIMEOUT from here, alongside Config. The nested flag and code classes group byte and
 * string constants by kind, and several repeat the same values under different names.
 */
package com.garbebex.hsm.sjl05;

public class ShareVar {
    /**
     * Size of every request and reply buffer in HSMAPI; a request frame that does not fit makes
     * the index writes or System.arraycopy throw.
     */
    public static final int MAX_BUFFER_SIZE = 8000;
    public static final int VALUE_49 = 49;
    public static final int VALUE_15 = 0xf;
    /**
     * Used as the length of the zero reserve in the five-argument GenerateMac and as the character
     * count passed when converting keyText.
     */
    public static final int VALUE_16 = 0x10;
    public static final int VALUE_3 = 0x03;
    public static final int VALUE_4 = 0x04;
    public static final int VALUE_5 = 0x05;
    
    public static final int VALUE_5_B = 5;
    public static final int VALUE_3_B = 3;
    public static final int VALUE_112 = 0x70;
    /**
     * Upper bound that SJL05Hsm applies to the configured timeout.
     */
    public static final int VALUE_MAX_TIMEOUT = 1200;
    public static final String VALUE_MAC = "0000000000000000000";
    public static final String VALUE_CVV = "FFFFFFF";
    public static final String VALUE_TEST = "12";
    
    public static final String CONFIG_FILE = "hsmapi.conf";
    
    /**
     * Process-wide state. SJL05Hsm fills it from the ini file, and sendAndReceive overwrites host
     * with backupHost after a failed connect. SecSocket reads host and port when it is constructed.
     */
    static class Config {
        
		public static String host;
        public static String backupHost;
        public static String keyStore;
        public static int port;
        /**
         * Already capped at VALUE_MAX_TIMEOUT when SJL05Hsm loads it.
         */
        public static int timeout;
        public static int retryCount;

        public Config() {}
    }

    /**
     * The bytes 0x31 to 0x33 are the ASCII codes of the characters 1, 2 and 3; AltDigitFlags holds
     * the same three values.
     */
    static class DigitFlags {
        public static final byte DIGIT_ONE = 0x31;
        public static final byte DIGIT_TWO = 0x32;
        public static final byte DIGIT_THREE = 0x33;

        public DigitFlags() {}
    }

    static class TypeFlags {
        public static final byte TYPE_ONE = 0x01;
        public static final byte TYPE_TWO = 0x02;

        public TypeFlags() {}
    }
    
    static class ModeFlags {
    	public static final byte MODE_ONE = 0x01;
    	public static final byte MODE_TWO = 0x02;

    	public ModeFlags() {}
    }

    static class AltDigitFlags {
        public static final byte ALT_DIGIT_ONE = 0x31;
        public static final byte ALT_DIGIT_TWO = 0x32;
        public static final byte ALT_DIGIT_THREE = 0x33;

        public AltDigitFlags() {}
    }

    /**
     * The nonzero entries are ASCII digit codes, e.g. CHAR_5 = 0x35 is '5', but CHAR_0 is the zero
     * byte, not the character '0' (0x30). CHAR_2 and CHAR_2_B are equal.
     */
    static class CharValues {
        public static final byte CHAR_2 = 0x32;
        
        public static final byte CHAR_1 = 0x31;
        public static final byte CHAR_2_B = 0x32;
        public static final byte CHAR_5 = 0x35;
        public static final byte CHAR_6 = 0x36;
        public static final byte CHAR_7 = 0x37;
        public static final byte CHAR_8 = 0x38;
        public static final byte CHAR_9 = 0x39;
        public static final byte CHAR_0 = 0x00;

        public CharValues() {}
    }

    /**
     * Three-digit codes are kept as strings, so leading zeros such as in 008 are preserved.
     */
    static class CodeValues {
        public static final String CODE_000 = "000";
        public static final String CODE_001 = "001";
        public static final String CODE_008 = "008";
        public static final String CODE_402 = "402";
        public static final String CODE_002 = "002";
        public static final String CODE_006 = "006";

        public CodeValues() {}
    }

    /**
     * Key type names as plain strings; KEY_NULL is the word NULL, not a null reference.
     */
    static class KeyTypes {
        public static final String KEY_ZMK = "ZMK";
        public static final String KEY_PIK = "PIK";
        public static final String KEY_MAK = "MAK";
        public static final String KEY_CVK = "CVK";
        public static final String KEY_PVK = "PVK";
        public static final String KEY_VIPK = "VIPK";
        public static final String KEY_DPMAK = "DPMAK";
        public static final String KEY_NULL = "NULL";

        public KeyTypes() {}
    }
    

    static class SchemeValues {
        public static final String SCHEME_01 = "01";
        public static final String SCHEME_02 = "02";
        public static final String SCHEME_03 = "03";
        public static final String SCHEME_04 = "04";
        public static final String SCHEME_05 = "05";
        public static final String SCHEME_06 = "06";

        public SchemeValues() {}
    }

    /**
     * Each name's number is the decimal value of its hex literal, e.g. CMD_49 = 0x31 = 49 and
     * CMD_129 = 0x81 = 129.
     */
    static class CommandCodes {
        public static final int CMD_1 = 0x01;
        public static final int CMD_2 = 0x02;
        
        public static final int CMD_17 = 0x11;
        public static final int CMD_18 = 0x12;
        
        public static final int CMD_33 = 0x21;
        public static final int CMD_34 = 0x22;
        public static final int CMD_35 = 0x23;
        public static final int CMD_36 = 0x24;
        public static final int CMD_37 = 0x25;
        
        public static final int CMD_49 = 0x31;
        public static final int CMD_50 = 0x32;
        
        public static final int CMD_65 = 0x41;
        public static final int CMD_66 = 0x42;
        public static final int CMD_67 = 0x43;
        public static final int CMD_68 = 0x44;
        public static final int CMD_69 = 0x45;
        
        public static final int CMD_81 = 0x51;
        public static final int CMD_82 = 0x52;
        public static final int CMD_83 = 0x53;
        
        public static final int CMD_97 = 0x61;
        public static final int CMD_98 = 0x62;
        public static final int CMD_99 = 0x63;
        public static final int CMD_100 = 0x64;
        
        public static final int CMD_113 = 0x71;
        public static final int CMD_114 = 0x72;
        public static final int CMD_115 = 0x73;
        
        public static final int CMD_129 = 0x81;
        public static final int CMD_130 = 0x82;

        public CommandCodes() {}
    }

    /**
     * Single-byte values: OFF is 0 and ON is 1.
     */
    static class OffFlags {
        public static final byte OFF = 0x00;
        public static final byte ON = 0x01;

        public OffFlags() {}
    }
    
    /**
     * ASCII codes of the characters 0 (0x30) and 1 (0x31), each defined twice under A and B names
     * with equal values.
     */
    static class BitFlags{
    	public static final byte BIT_0_A = 0x30;
    	public static final byte BIT_1_A = 0x31;
    	public static final byte BIT_1_B = 0x31;
    	public static final byte BIT_0_B = 0x30;

    	public BitFlags() {}
    }
    
    
}
