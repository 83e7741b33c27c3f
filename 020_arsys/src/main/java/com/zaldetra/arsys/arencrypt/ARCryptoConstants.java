/*
 * Holds the numeric ids, transformation and algorithm names, provider names and fixed byte arrays
 * that the encryption classes in this package share. Several arrays run in parallel on one index,
 * the data algorithm id minus AR_DATA_ENC_RMOD_LOW, so positions 0 to 8 stand for ids 1 to 9.
 * KEY_SIZES and KEY_SIZE_NAMES likewise pair up by position and must stay in step. PROVIDER_INDEX
 * picks a row of PROVIDER_TABLE and is set at class load from the JVM vendor. Provider names are
 * copied into the tables during static initialization, so the order of the static declarations
 * matters.
 */
package com.zaldetra.arsys.arencrypt;

public class ARCryptoConstants {

    /**
     * Used as the first entry of KEY_LENGTHS, which is the key length for data algorithm id 1.
     */
    static final int DES_KEY_BITS = 56; // in bits
    final int INSTANCE_ONE         = 1;
    static final int MIN_SEED_LENGTH      = 30;
    static final int DES_KEY_LENGTH_BYTES = 28;
    static final int SEED_REQUEST_LIMIT   = 120;

    // ciphers
    static final String CIPHER_DES_CBC_PKCS5  = "DES/CBC/PKCS5Padding";

    static final String CIPHER_RSA_OAEP_SHA1  = "RSA/ECB/OAEPWithSHA1AndMGF1Padding";
    static final String CIPHER_RSA_RC4        = "RSA/RC4";

    static final String CIPHER_RC4            = "RC4";
    static final String CIPHER_AES_CBC_PKCS5  = "AES/CBC/PKCS5Padding";
    static final String CIPHER_DES            = "DES";
    static final String MAC_HMAC_MD5 = "HmacMD5";
    static final String MAC_HMAC_SHA1 = "HmacSHA1";
    static final String DIGEST_SHA1 = "SHA1" ;
    static final String DIGEST_MD5 = "MD5";

    // cipher names
    static final String ALG_RC4               = "RC4";
    static final String ALG_RSA               = "RSA";
    static final String ALG_AES128            = "AES128";
    static final String ALG_AES256            = "AES256";

    // key labels
    static final String SALT_LABEL            = "Salt";
    static final String MAC_GEN_LABEL         = "MacGen";
    static final String MD_LABEL              = "MD";
    static final String ENC_LABEL             = "Enc";
    static final String PPKEY_LABEL           = "PPKey";
    static final String PUBKEY_LABEL          = "PubKey";
    static final String PRIKEY_LABEL          = "PriKey";

    static final int ALG_FAMILY_ONE         = 1;
    static final int ALG_FAMILY_TWO         = 2;
    static final int SEC_MODE_ONE           = 1;
    static final int SEC_MODE_TWO           = 2;
    static final int SEC_MODE_THREE         = 3;
    static final int AES_KEY_BITS_128       = 128;
    static final int RSA_KEY_BITS_2048      = 2048;
    static final int KEY_BITS_128           = 128;
    static final int KEY_BITS_256           = 256;
    
    /**
     * Policy values 0 to 2 form the valid range checked by
     * ARDataKey.validateNetworkDataEncConfigSetting. Values outside it are replaced there, either
     * by REQUIRED or by DISALLOWED depending on the algorithm.
     */
    public static final int    AR_ENC_SEC_POLICY_ENCRYPT_ALLOWED     = 0;
    public static final int    AR_ENC_SEC_POLICY_ENCRYPT_REQUIRED    = 1;
    public static final int    AR_ENC_SEC_POLICY_ENCRYPT_DISALLOWED  = 2;
    /**
     * ARDataKey.checkAlgorithmParams treats this value as meaning no policy is given, and then
     * skips the provider policy check entirely.
     */
    static final        int    NO_POLICY                                = -1;

    public static final int    AR_ENC_PUBLIC_KEY_EXPIRY              = 86400;
    /**
     * This is integer division, so the value is 2700.
     */
    public static final int    AR_ENC_DATE_KEY_EXPIRY                = 86400 / 32;

    static final int    ZERO_VALUE                               = 0;
    static final int    ONE_VALUE                                = 1;
    static final int    TWO_VALUE                                = 2;
    static final int    BLOCK_SIZE_8                             = 8;
    static final int    IV_LENGTH_8                              = 8;
    static final int    SALT_LENGTH_8                            = 8;
   
    public static final int    AR_ENC_LEN_RANDOM_BYTES               = 20;
    public static final int    AR_ENC_LEN_PRE_MASTER                 = 40;

    static final int    KEY_LENGTH_16                            = 16;
    static final int    DIGEST_LENGTH_20                         = 20;
    static final int    MAC_LENGTH_8                             = 8;
    static final int    SEED_LENGTH_16                           = 16;
    /**
     * Defined as an alias, so it always equals AR_ENC_LEN_RANDOM_BYTES. ARDataKey also uses that
     * value as the block info size of AES keys.
     */
    static final int    RANDOM_LENGTH_20                         = AR_ENC_LEN_RANDOM_BYTES;
    static final int    IV_LENGTH_16                             = 16;
    static final int    RMOD_COUNT                               = 5;
    static final int    BLOCK_LENGTH_16                          = 16;

    // Data encryption algorithm - RMOD
    public static final int    AR_ENC_RMOD_LOW                    = 4;
    public static final int    AR_ENC_RMOD_MID                    = 5;
    public static final int    AR_ENC_RMOD_HIGH                   = 6;
    /**
     * The data algorithm ids 1 to 9 index DATA_ALG_NAMES, ALG_PROVIDER_LABELS, KEY_LENGTHS,
     * CIPHER_NAMES and each PROVIDER_TABLE row after 1 is subtracted. For example
     * AR_DATA_ENC_RMOD_AES_256 (7) maps to position 6: AES256, Enc, 256 bits and
     * AES/CBC/PKCS5Padding. Ids 4 and 5 have null names and a key length of 0 in every one of
     * these tables.
     */
    public static final int    AR_DATA_ENC_RMOD_LOW               = 1;
    public static final int    AR_DATA_ENC_RMOD_MID               = 2;
    public static final int    AR_DATA_ENC_RMOD_HIGH              = 3;
    public static final int    AR_DATA_ENC_RMOD_AES_128           = 6;
    public static final int    AR_DATA_ENC_RMOD_AES_256           = 7;
    public static final int    AR_DATA_ENC_RMOD_AES_128_FIPS      = 8;
    public static final int    AR_DATA_ENC_RMOD_AES_256_FIPS      = 9;

    // DATA ALGORITHM IDS
    static final int[] DATA_ENC_ALG_IDS       = new int[] {
        AR_DATA_ENC_RMOD_LOW,
        AR_DATA_ENC_RMOD_MID,
        AR_DATA_ENC_RMOD_HIGH,
        AR_DATA_ENC_RMOD_AES_128,
        AR_DATA_ENC_RMOD_AES_256 };

    /**
     * The FIPS ids 8 and 9 are absent from DATA_ENC_ALG_IDS, which lists 1, 2, 3, 6 and 7. As a
     * result ARDataKey.isDataEncAlgSupported rejects them, while AES_ALG_IDS below includes them.
     */
    static final int[] FIPS_ALG_IDS           = new int[] {
        AR_DATA_ENC_RMOD_AES_128_FIPS,
        AR_DATA_ENC_RMOD_AES_256_FIPS };

    /**
     * Lookup list for ARDataKey.isAesFamily, covering ids 6 to 9 in no particular order.
     */
    static final int[] AES_ALG_IDS            = new int[] {
        AR_DATA_ENC_RMOD_AES_128_FIPS,
        AR_DATA_ENC_RMOD_AES_256_FIPS,
        AR_DATA_ENC_RMOD_AES_128,
        AR_DATA_ENC_RMOD_AES_256 };

    static final int[] RMOD_IDS_4_6           = new int[] {
        AR_ENC_RMOD_LOW, AR_ENC_RMOD_MID, AR_ENC_RMOD_HIGH };

    static final int[] RMOD_IDS_5_6           = new int[] {
        AR_ENC_RMOD_MID, AR_ENC_RMOD_HIGH };

    // ERROR CODES
    static final int ERROR_CODE_102      = 102;
    static final int ERROR_CODE_123      = 123;
    static final String VERSION_THREE    = "3";

    // KEY_SIZES
    static final int[] KEY_SIZES              = new int[] {
        672, 1024, RSA_KEY_BITS_2048 };

    // KEY_SIZES_NAMES
    static final String[] KEY_SIZE_NAMES      = new String[] {
        "672",
        "1024",
        "2048" };

    // DATA ENCRYPTION ALGORITHM NAMES
    static final String[] DATA_ALG_NAMES      = new String[] {
        CIPHER_DES, ALG_RC4, ALG_RC4, null, null, ALG_AES128, ALG_AES256,
        ALG_AES128, ALG_AES256 };

    // PUBLIC KEY ALGORITHM NAMES
    static final String[] PUBLIC_KEY_ALG_NAMES = new String[] { null, null,
        null, ALG_RSA, ALG_RSA, ALG_RSA };

    // ALGORITHM PROVIDER LABELS
    static final String[] ALG_PROVIDER_LABELS = new String[] { ENC_LABEL,
        ENC_LABEL, ENC_LABEL, null, null, ENC_LABEL, ENC_LABEL, ENC_LABEL,
        ENC_LABEL };

    // ALGORITHM KEY LENGTHS for encrypt or decrypt
    static final int[] KEY_LENGTHS            = new int[] {
        ARCryptoConstants.DES_KEY_BITS, KEY_BITS_128, RSA_KEY_BITS_2048, 0, 0, KEY_BITS_128, 
        KEY_BITS_256, KEY_BITS_128, KEY_BITS_256 };

    // DATA ENCRYPTION CIPHER NAMES
    static final String[] CIPHER_NAMES        = new String[] {
        CIPHER_DES_CBC_PKCS5, CIPHER_RC4, CIPHER_RC4, null, null,
        CIPHER_AES_CBC_PKCS5, CIPHER_AES_CBC_PKCS5, CIPHER_AES_CBC_PKCS5,
        CIPHER_AES_CBC_PKCS5 };

    /**
     * Evaluated once, when the class loads, from the java.vendor system property. The value is 1
     * when the vendor name starts with IBM and 0 otherwise.
     */
    static final int IS_IBM_JVM = System.getProperty("java.vendor").startsWith("IBM") ? 1 : 0;
    /**
     * Selects the PROVIDER_TABLE row that ARDataKey uses. A non-IBM JVM uses row 0 and an IBM JVM
     * uses row 1. For RC4 id 2, row 0 gives no provider name while row 1 gives BC. Ids 6 to 9 get
     * JsafeJCE in every row, and id 1 gets no name in any row.
     */
    static int PROVIDER_INDEX = IS_IBM_JVM;
    static int SEED_PROVIDER_INDEX = 2;
    /**
     * Positions in PROVIDER_NAMES: 0 names BC and 1 names JsafeJCE.
     */
    static int BC_PROVIDER_INDEX = 0;
    static int JSAFE_PROVIDER_INDEX = 1;
    static int DEFAULT_PROVIDER_INDEX;

    /**
     * These index fields are not final. However, the provider tables copy the names when the class
     * initializes, so changing an index later does not change the tables.
     */
    static String[] PROVIDER_NAMES = new String[] { "BC", "JsafeJCE" };
    
    /**
     * Static initializers run in textual order, so this block sets DEFAULT_PROVIDER_INDEX to 1
     * before PROVIDER_TABLE is built. If the block were moved below the table, the index would
     * still be 0 when the table is built, and row 0 position 2 would name BC instead of JsafeJCE.
     */
    static
    {
        DEFAULT_PROVIDER_INDEX = JSAFE_PROVIDER_INDEX;
    }

    // PROVIDER NAMES
    static final String[][] PROVIDER_TABLE    = new String[][] {
        { null,                      null,                      PROVIDER_NAMES[DEFAULT_PROVIDER_INDEX],   null, null, 
            PROVIDER_NAMES[JSAFE_PROVIDER_INDEX],   PROVIDER_NAMES[JSAFE_PROVIDER_INDEX],   PROVIDER_NAMES[JSAFE_PROVIDER_INDEX],   PROVIDER_NAMES[JSAFE_PROVIDER_INDEX]}, /*Build PROVIDER_TABLE[0]*/          
        { null,                      PROVIDER_NAMES[BC_PROVIDER_INDEX],         PROVIDER_NAMES[BC_PROVIDER_INDEX],      null, null, 
            PROVIDER_NAMES[JSAFE_PROVIDER_INDEX],   PROVIDER_NAMES[JSAFE_PROVIDER_INDEX],   PROVIDER_NAMES[JSAFE_PROVIDER_INDEX],   PROVIDER_NAMES[JSAFE_PROVIDER_INDEX] }, /*Build PROVIDER_TABLE[1]*/
        { null,                      PROVIDER_NAMES[JSAFE_PROVIDER_INDEX],   PROVIDER_NAMES[JSAFE_PROVIDER_INDEX],    null, null,
            PROVIDER_NAMES[JSAFE_PROVIDER_INDEX],   PROVIDER_NAMES[JSAFE_PROVIDER_INDEX],   PROVIDER_NAMES[JSAFE_PROVIDER_INDEX],   PROVIDER_NAMES[JSAFE_PROVIDER_INDEX] },  /*Build PROVIDER_TABLE[2]*/
    };

    // MAC algorithm provider table
    static final String[][] PROVIDER_TABLE_MAC = new String[][] {
        { null,                      null,                      null },
        { PROVIDER_NAMES[BC_PROVIDER_INDEX],  PROVIDER_NAMES[BC_PROVIDER_INDEX],  PROVIDER_NAMES[BC_PROVIDER_INDEX] },  /*Build PROVIDER_TABLE_MAC[1]*/
        { null,                      PROVIDER_NAMES[JSAFE_PROVIDER_INDEX],   PROVIDER_NAMES[JSAFE_PROVIDER_INDEX] }  /*Build PROVIDER_TABLE_MAC[2]*/
    };

    // Sign algorithm provider table
    static final String[][] PROVIDER_TABLE_SIGN = new String[][] {
        { null,                      null,                      null },
        { PROVIDER_NAMES[BC_PROVIDER_INDEX],  PROVIDER_NAMES[BC_PROVIDER_INDEX],  PROVIDER_NAMES[BC_PROVIDER_INDEX] },  /*Build PROVIDER_TABLE_SIGN[1]*/
        { null,                      null,                      null}  /*Build PROVIDER_TABLE_SIGN[2]*/
    };

    /**
     * This field is not final, so any class in the package can change it at run time.
     */
    static boolean FIPS_ENABLED_DEFAULT = true;

    /** Seed key types for data encryption.
     */

    public static final int    SERVER_SIDE_SEED = 0;
    /**
     * The seed types 0 to 4 choose the key, IV and salt in ARDataKey.applySeedConfig.
     * SERVER_SIDE_SEED and any unlisted value take its default branch.
     */
    public static final int    JAVA_SEED        = 1;
    public static final int    ODBC_SEED        = 2;
    public static final int    EXPORT_SEED      = 3;
    public static final int    NETWORK_SEED     = 4;

    // seed keys, IVs and salts (placeholder values)
    static final byte[]        SEED_KEY_SERVER  = { 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * These arrays are single shared mutable objects. applySeedConfig passes the references
     * themselves to the key setters, and setSaltIv stores its argument without copying it. Writing
     * into a key's salt would therefore change the constant seen by every other key.
     */
    static final byte[]        SEED_KEY_JAVA    = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        SEED_KEY_ODBC    = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        SEED_KEY_EXPORT  = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        SEED_KEY_NETWORK = { 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Positions in LABEL_NAMES: 0 is the encrypt-text label and 1 is the encrypt-obj-prop label.
     */
    public static final int    AR_DEFN_LABEL_ENCR_TEXT          = 0;
    public static final int    AR_DEFN_LABEL_ENCR_OBJECT_PROP   = 1;

    static final int           LABEL_INDEX_ONE                  = 1;

    static final String[]      LABEL_NAMES      = { "  encrypt-text    : ",
        "  encrypt-obj-prop: " };

    static final byte[]        SEED_IV_DEFAULT  = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        SEED_IV_JAVA     = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        SEED_IV_ODBC     = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        SEED_IV_EXPORT   = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        SEED_IV_NETWORK  = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final int           ENC_BLOCK_LENGTH_8               = 8;

    static final byte[]        SEED_DATA_DEFAULT= { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        SEED_DATA_JAVA   = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        SEED_DATA_ODBC   = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        SEED_DATA_EXPORT = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        SEED_DATA_NETWORK= { 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * ARDataKey's named constructor assigns this very array as the MAC key, so it must not be
     * written through that key.
     */
    static final byte[]        ZERO_BLOCK       = { (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00 };

    static final byte[]        OPAQUE_TABLE_DATA= new byte[] { 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0 };

    /**
     * Private, so the class serves only through its static members and cannot be instantiated from
     * outside.
     */
    private ARCryptoConstants() {
    }

}
