/*
 * Shared tables that configure encryption keys: algorithm names, cipher transformations, key
 * sizes, provider names, and key material chosen by seed or label. Several parallel arrays are
 * indexed by level minus one (levels 1 to 3) or by the vendor index, so their entries must stay
 * aligned position by position. The private constructor prevents instances, and most members are
 * statics read by ARDataKey, ARPublicPrivateKeyPair and CharDataEncryption.
 */
package com.zaldetra.arsys.arencrypt;

public class ARCryptoConstants {
    // encryption key bits.
    static final int DES_KEY_BITS = 56;

    // Block length of a cipher algorithm.
    static final int BLOCK_LENGTH = 16;

    // version.
    final int version = 1;

    static final int LENGTH_30 = 30;
    static final int LENGTH_28 = 28;
    static final int LENGTH_120 = 120;

    static final String DES_CBC_TRANSFORMATION = "DES/CBC/PKCS5Padding";
    static final String RSA_OAEP_TRANSFORMATION = "RSA/ECB/OAEPWithSHA1AndMGF1Padding";
    static final String RSA_RC4_NAME = "RSA/RC4";
    static final String DES_NAME = "DES";
    static final String HMAC_MD5_NAME = "HmacMD5";
    static final String SHA1_NAME = "SHA1";
    static final String MD5_NAME = "MD5";
    static final String RC4_NAME = "RC4";
    static final String RSA_ALGORITHM = "RSA";

    static final String SALT_NAME = "Salt";

    static final String MAC_GEN_NAME = "MacGen";

    static final String MD_PREFIX = "MD";

    static final String ENC_PREFIX = "Enc";
    static final String RSA_PREFIX = RSA_ALGORITHM;

    static final int LEVEL_1 = 1;
    static final int LEVEL_2 = 2;
    static final int LEVEL_3 = 3;

    /**
     * CharDataEncryption sets a key to MODE_1 before encrypting and to MODE_2 before decrypting,
     * and ARDataKey.setAlgorithmParam always selects MODE_2.
     */
    static final int MODE_2 = 2;

    static final int KEY_BITS_128 = 128;
    static final int KEY_BITS_2048 = 2048;

    static final int MODE_1 = 1;

    // Encryption allowed
    public static final int AR_ENC_SEC_POLICY_ENCRYPT_ALLOWED = 0;
    // Encryption required
    public static final int AR_ENC_SEC_POLICY_ENCRYPT_REQUIRED = 1;
    // Encryption disallowed
    public static final int AR_ENC_SEC_POLICY_ENCRYPT_DISALLOWED = 2;

    static final int ZERO_VALUE = 0;
    static final int ONE_VALUE = 1;
    static final int TWO_VALUE = 2;
    static final int SIZE_8 = 8;
    static final int SIZE_8_B = 8;

    static final int SIZE_8_C = 8;

    public static final int AR_ENC_LEN_RANDOM_BYTES = 20;

    public static final int AR_ENC_LEN_PRE_MASTER = 40;
    static final int SIZE_16 = 16;

    static final int SIZE_8_D = 8;

    static final int SIZE_20 = 20;

    static final int SIZE_16_B = 16;
    static final int SIZE_5 = 5;
    static final int SIZE_16_C = 16;

    public static final int AR_ENC_RMOD_LOW = 4;

    public static final int AR_ENC_RMOD_MID = 5;

    public static final int AR_ENC_RMOD_HIGH = 6;

    public static final int AR_DATA_ENC_RMOD_LOW = 1;
    public static final int AR_DATA_ENC_RMOD_MID = 2;
    public static final int AR_DATA_ENC_RMOD_HIGH = 3;

    static final int VALUE_102 = 102;

    static final int VALUE_123 = 123;

    static final String VERSION_STRING = "3";

    /**
     * Parallel to KEY_SIZE_NAMES: each position holds a size in bits and its text form, so the two
     * arrays must be changed together.
     */
    static final int[] KEY_SIZES = {672, 1024, KEY_BITS_2048};

    static final String[] KEY_SIZE_NAMES = {"672", "1024", "2048"};

    /**
     * Indexed by level minus one in ARDataKey.setAlgorithmParam and CharDataEncryption.initKey, so
     * level 1 gives DES and levels 2 and 3 give RC4.
     */
    static final String[] ALGORITHM_NAMES = {DES_NAME, RC4_NAME, RC4_NAME, RSA_ALGORITHM, RSA_ALGORITHM, RSA_ALGORITHM};

    /**
     * Same indexing as ALGORITHM_NAMES; levels 1 to 3 all select ENC_PREFIX.
     */
    static final String[] PREFIXES = {ENC_PREFIX, ENC_PREFIX, ENC_PREFIX, MAC_GEN_NAME, RSA_PREFIX, RSA_PREFIX};

    /**
     * Meaningful key bits per level, indexed by level minus one: level 1 gives 56, level 2 gives
     * 128 and level 3 gives 2048.
     */
    static final int[] KEY_BITS = {DES_KEY_BITS, KEY_BITS_128, KEY_BITS_2048};

    /**
     * Cipher transformation per level: level 1 uses DES in CBC mode with PKCS5 padding, and levels
     * 2 and 3 use RC4.
     */
    static final String[] TRANSFORMATIONS = {DES_CBC_TRANSFORMATION, RC4_NAME, RC4_NAME, RSA_OAEP_TRANSFORMATION, RSA_RC4_NAME, RSA_RC4_NAME};

    /**
     * Evaluated once when the class loads. It is 1 when the java.vendor system property starts
     * with "IBM" and 0 otherwise, and it picks the row of PROVIDER_TABLE and the entry of
     * KEY_PAIR_PROVIDERS.
     */
    static final int VENDOR_INDEX = System.getProperty("java.vendor").startsWith("IBM") ? 1 : 0;

    /**
     * PROVIDER_TABLE and KEY_PAIR_PROVIDERS copy the provider chosen by this index during class
     * initialisation, so assigning it later does not change those tables.
     */
    static int PROVIDER_INDEX = 0;

    static String[] PROVIDERS = {"BC"};

    /**
     * Rows are selected by VENDOR_INDEX and columns by level minus one; a null entry means no
     * explicit provider. With vendor 0 and level 3, the entry is "BC".
     */
    static final String[][] PROVIDER_TABLE = {
            {null, null, PROVIDERS[PROVIDER_INDEX], null, null, null},

            {null, PROVIDERS[PROVIDER_INDEX], PROVIDERS[PROVIDER_INDEX], null, null, null}};

    /**
     * Provider for KeyPairGenerator lookup by VENDOR_INDEX: none for index 0, so the platform
     * default is used, and "BC" for index 1.
     */
    static final String[] KEY_PAIR_PROVIDERS = {null, PROVIDERS[PROVIDER_INDEX]};

    // Seeds selecting the key, extra key and salt of an ARDataKey

    // Use the DEFAULT_KEY and DEFAULT_SALT.
    public static final int SERVER_SIDE_SEED = 0;

    // Use the JAVA_KEY and JAVA_SALT.
    public static final int JAVA_SEED = 1;

    // Use the ODBC_KEY and ODBC_SALT.
    public static final int ODBC_SEED = 2;

    // Use the EXPORT_KEY and SHARED_BYTES.
    public static final int EXPORT_SEED = 3;

    // Use the NETWORK_KEY and NETWORK_SALT.
    public static final int NETWORK_SEED = 4;

    static final byte[] DEFAULT_KEY = {0, 0, 0, 0, 0, 0, 0, 0};

    static final byte[] JAVA_KEY = {0, 0, 0, 0, 0, 0, 0, 0};

    static final byte[] ODBC_KEY = {0, 0, 0, 0, 0, 0, 0, 0};

    static final byte[] EXPORT_KEY = {0, 0, 0, 0, 0, 0, 0, 0};

    static final byte[] NETWORK_KEY = {0, 0, 0, 0, 0, 0, 0, 0};

    // Label indexes selecting the key used for password encryption.
    public static final int AR_DEFN_LABEL_ENCR_TEXT = 0;

    public static final int AR_DEFN_LABEL_ENCR_OBJECT_PROP = 1;

    static final int LABEL_INDEX_1 = AR_DEFN_LABEL_ENCR_OBJECT_PROP;
    /**
     * Label text per label index. CharDataEncryption uses the bytes of the chosen string as key
     * material and rejects any index above LABEL_INDEX_1.
     */
    static final String[] LABELS = {"  encrypt-text    : ", "  encrypt-obj-prop: "};

    static final byte[] SHARED_BYTES = {0, 0, 0, 0, 0, 0, 0, 0};

    static final byte[] JAVA_EXTRA = {0, 0, 0, 0, 0, 0, 0, 0};

    static final byte[] ODBC_EXTRA = {0, 0, 0, 0, 0, 0, 0, 0};

    static final byte[] EXPORT_EXTRA = {0, 0, 0, 0, 0, 0, 0, 0};

    static final byte[] NETWORK_EXTRA = {0, 0, 0, 0, 0, 0, 0, 0};

    static final int SIZE_8_E = 8;

    static final byte[] DEFAULT_SALT = {0, 0, 0, 0, 0, 0, 0, 0};

    static final byte[] JAVA_SALT = {0, 0, 0, 0, 0, 0, 0, 0};

    static final byte[] ODBC_SALT = {0, 0, 0, 0, 0, 0, 0, 0};

    static final byte[] ALT_BYTES = {0, 0, 0, 0, 0, 0, 0, 0};

    static final byte[] NETWORK_SALT = {0, 0, 0, 0, 0, 0, 0, 0};

    static final byte[] ZERO_BYTES = {0, 0, 0, 0, 0, 0, 0, 0};

    // Default password bytes, zero terminated.
    static final byte[] DEFAULT_PASSWORD = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * A private constructor prevents instances, so members are reached only through the class.
     */
    private ARCryptoConstants() {
    }
}
