package com.zaldetra.arsys.common.encrypt;

/**
 * Core cryptography settings: the data and public key algorithm tables (indexed by algorithm code),
 * the JCE provider tables, the FIPS algorithm lists, the seed keys and the display names of the
 * encryption settings.
 */
public class ARCryptoConstants {

    // ciphers
    private static final String CIPHER_DES_CBC_PKCS5  = "DES/CBC/PKCS5Padding";
    private static final String CIPHER_RC4            = "RC4";
    private static final String CIPHER_AES_CBC_PKCS5  = "AES/CBC/PKCS5Padding";

    // cipher names
    private static final String ALG_DES               = "DES";
    private static final String ALG_RC4               = "RC4";
    private static final String ALG_RSA               = "RSA";
    private static final String ALG_AES128            = "AES128";
    private static final String ALG_AES256            = "AES256";

    // key labels
    private static final String ENC_LABEL             = "Enc";

    private static final int    DES_KEY_BITS          = 56;
    private static final int    KEY_BITS_128          = 128;
    private static final int    KEY_BITS_256          = 256;
    private static final int    RSA_KEY_BITS_2048     = 2048;

    // Public key algorithm codes (RMOD)
    private static final int    AR_ENC_RMOD_LOW       = 4;
    private static final int    AR_ENC_RMOD_MID       = 5;
    private static final int    AR_ENC_RMOD_HIGH      = 6;

    // Data encryption algorithm codes (RMOD)
    private static final int    AR_DATA_ENC_RMOD_LOW           = 1;
    private static final int    AR_DATA_ENC_RMOD_MID           = 2;
    private static final int    AR_DATA_ENC_RMOD_HIGH          = 3;
    private static final int    AR_DATA_ENC_RMOD_AES_128       = 6;
    private static final int    AR_DATA_ENC_RMOD_AES_256       = 7;
    private static final int    AR_DATA_ENC_RMOD_AES_128_FIPS  = 8;
    private static final int    AR_DATA_ENC_RMOD_AES_256_FIPS  = 9;

    // DATA ALGORITHM IDS valid without FIPS
    static final int[] AR_DATA_ENC_NONE_FIPS_VALID_RMOD = new int[] {
        AR_DATA_ENC_RMOD_LOW,
        AR_DATA_ENC_RMOD_MID,
        AR_DATA_ENC_RMOD_HIGH,
        AR_DATA_ENC_RMOD_AES_128,
        AR_DATA_ENC_RMOD_AES_256 };

    // DATA ALGORITHM IDS valid in FIPS mode
    static final int[] AR_DATA_FIPS_ENABLED_ENC_VALID_RMOD = new int[] {
        AR_DATA_ENC_RMOD_AES_128_FIPS,
        AR_DATA_ENC_RMOD_AES_256_FIPS };

    // DATA ALGORITHM IDS of the FIPS capable (AES) family
    static final int[] AR_DATA_FIPS_CAPABLE_ENC_RMOD = new int[] {
        AR_DATA_ENC_RMOD_AES_128_FIPS,
        AR_DATA_ENC_RMOD_AES_256_FIPS,
        AR_DATA_ENC_RMOD_AES_128,
        AR_DATA_ENC_RMOD_AES_256 };

    // PUBLIC KEY ALGORITHM IDS
    static final int[] AR_KEY_ENC_VALID_RMOD = new int[] {
        AR_ENC_RMOD_LOW, AR_ENC_RMOD_MID, AR_ENC_RMOD_HIGH };

    static final int[] AR_KEY_ENC_FIPS_CAPABLE_RMOD = new int[] {
        AR_ENC_RMOD_MID, AR_ENC_RMOD_HIGH };

    // RSA modulus sizes, indexed by public key algorithm code minus 4
    static final int[] AR_ENC_RMOD_MODULUS_BIT_SIZE = new int[] {
        672, 1024, RSA_KEY_BITS_2048 };

    static final String[] AR_ENC_RMOD_MODULUS_BIT_SIZE_STR = new String[] {
        "672",
        "1024",
        "2048" };

    // DATA ENCRYPTION ALGORITHM NAMES, indexed by data algorithm code minus 1
    static final String[] AR_DATA_ENC_ALG_STR = new String[] {
        ALG_DES, ALG_RC4, ALG_RC4, null, null, ALG_AES128, ALG_AES256,
        ALG_AES128, ALG_AES256 };

    // PUBLIC KEY ALGORITHM NAMES, indexed by public key algorithm code minus 1
    static final String[] AR_KEY_ENC_ALG_STR = new String[] { null, null,
        null, ALG_RSA, ALG_RSA, ALG_RSA };

    // ENGINE TYPES of the data encryption algorithms
    static final String[] AR_DATA_ENC_TYPE = new String[] { ENC_LABEL,
        ENC_LABEL, ENC_LABEL, null, null, ENC_LABEL, ENC_LABEL, ENC_LABEL,
        ENC_LABEL };

    // ALGORITHM KEY LENGTHS for encrypt or decrypt
    static final int[] AR_DATA_ENC_ENC_BITS = new int[] {
        DES_KEY_BITS, KEY_BITS_128, RSA_KEY_BITS_2048, 0, 0, KEY_BITS_128,
        KEY_BITS_256, KEY_BITS_128, KEY_BITS_256 };

    // DATA ENCRYPTION CIPHER TRANSFORMATIONS
    static final String[] AR_DATA_ENC_XFORM = new String[] {
        CIPHER_DES_CBC_PKCS5, CIPHER_RC4, CIPHER_RC4, null, null,
        CIPHER_AES_CBC_PKCS5, CIPHER_AES_CBC_PKCS5, CIPHER_AES_CBC_PKCS5,
        CIPHER_AES_CBC_PKCS5 };

    // provider table row of the running JRE: 1 for an IBM JVM, 0 otherwise
    static final int JRE_VENDER_IDX = System.getProperty("java.vendor").startsWith("IBM") ? 1 : 0;
    // provider table row in use, switched by ARFips.setFIPSMode
    static int JCE_PROVIDER_IDX = JRE_VENDER_IDX;
    // provider table row of the FIPS mode
    static final int JCE_FIPS_PROVIDER_IDX = 2;
    static final int BC_PROVIDER_IDX = 0;
    static final int RSA_JSAFE_PROVIDER_IDX = 1;

    static final String[] OTHER_PROVIDERS = new String[] { "BC", "JsafeJCE" };

    // PROVIDER NAMES of the data encryption ciphers
    static final String[][] ENC_CIPHER_PROVIDERS = new String[][] {
        { null,                      null,                      OTHER_PROVIDERS[RSA_JSAFE_PROVIDER_IDX],   null, null,
            OTHER_PROVIDERS[RSA_JSAFE_PROVIDER_IDX],   OTHER_PROVIDERS[RSA_JSAFE_PROVIDER_IDX],   OTHER_PROVIDERS[RSA_JSAFE_PROVIDER_IDX],   OTHER_PROVIDERS[RSA_JSAFE_PROVIDER_IDX]}, /*Build ENC_CIPHER_PROVIDERS[0]*/
        { null,                      OTHER_PROVIDERS[BC_PROVIDER_IDX],         OTHER_PROVIDERS[BC_PROVIDER_IDX],      null, null,
            OTHER_PROVIDERS[RSA_JSAFE_PROVIDER_IDX],   OTHER_PROVIDERS[RSA_JSAFE_PROVIDER_IDX],   OTHER_PROVIDERS[RSA_JSAFE_PROVIDER_IDX],   OTHER_PROVIDERS[RSA_JSAFE_PROVIDER_IDX] }, /*Build ENC_CIPHER_PROVIDERS[1]*/
        { null,                      OTHER_PROVIDERS[RSA_JSAFE_PROVIDER_IDX],   OTHER_PROVIDERS[RSA_JSAFE_PROVIDER_IDX],    null, null,
            OTHER_PROVIDERS[RSA_JSAFE_PROVIDER_IDX],   OTHER_PROVIDERS[RSA_JSAFE_PROVIDER_IDX],   OTHER_PROVIDERS[RSA_JSAFE_PROVIDER_IDX],   OTHER_PROVIDERS[RSA_JSAFE_PROVIDER_IDX] },  /*Build ENC_CIPHER_PROVIDERS[2]*/
    };

    // Key pair generator provider table, indexed by public key algorithm code minus 4
    static final String[][] KEYPAIRGENERATOR_PROVIDERS = new String[][] {
        { null,                      null,                      null },
        { OTHER_PROVIDERS[BC_PROVIDER_IDX],  OTHER_PROVIDERS[BC_PROVIDER_IDX],  OTHER_PROVIDERS[BC_PROVIDER_IDX] },  /*Build KEYPAIRGENERATOR_PROVIDERS[1]*/
        { null,                      OTHER_PROVIDERS[RSA_JSAFE_PROVIDER_IDX],   OTHER_PROVIDERS[RSA_JSAFE_PROVIDER_IDX] }  /*Build KEYPAIRGENERATOR_PROVIDERS[2]*/
    };

    // Public key cipher provider table, indexed by public key algorithm code minus 4
    static final String[][] PPK_CIPHER_PROVIDERS = new String[][] {
        { null,                      null,                      null },
        { OTHER_PROVIDERS[BC_PROVIDER_IDX],  OTHER_PROVIDERS[BC_PROVIDER_IDX],  OTHER_PROVIDERS[BC_PROVIDER_IDX] },  /*Build PPK_CIPHER_PROVIDERS[1]*/
        { null,                      null,                      null}  /*Build PPK_CIPHER_PROVIDERS[2]*/
    };

    static boolean FIPS_ENABLED_MODE_AUTO_CHECK = true;

    // seed keys, IVs and salt IVs (placeholder values)
    static final byte[]        SERVER_SIDE_SEED_keyOne  = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        SERVER_SIDE_SEED_octet   = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        SERVER_SIDE_SEED_salt_iv = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        keyOneJava       = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        keyTwoJava       = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        keyThreeJava     = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        keyOneODBC       = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        keyTwoODBC       = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        keyThreeODBC     = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        keyOneExport     = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        keyTwoExport     = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        keyOneNetwork    = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        keyTwoNetwork    = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        keyThreeNetwork  = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        KEYSTORE_SEED_keyOne   = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        KEYSTORE_SEED_octet    = { 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte[]        KEYSTORE_SEED_salt_iv  = { 0, 0, 0, 0, 0, 0, 0, 0 };

    // mac key of the data keys (placeholder values)
    static final byte[]        MACKEY           = { (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00 };

    // padding of short passwords (placeholder values)
    static final byte[]        AR_ENCRYPT_DECRYPT_FUCTION_COMBINATION = new byte[] { 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0 };

    // predefined password key labels, indexed by AR_DEFN_LABEL_ENCR_TEXT (0) and
    // AR_DEFN_LABEL_ENCR_OBJECT_PROP (1)
    static final String[]      AR_DEFN_LABEL_ENCR = { "  encrypt-text    : ",
        "  encrypt-obj-prop: " };

    // display names of the data encryption algorithms, indexed by data algorithm code
    public static final String[] dataEncryptionAlgorithmNames = new String[] {
        "None", "DES 56-bit", "RC4 128-bit", "RC4 2048-bit", null, null,
        "AES 128-bit", "AES 256-bit", "AES 128-bit FIPS", "AES 256-bit FIPS" };

    // display names of the public key algorithms, indexed by public key algorithm code
    public static final String[] PKEncryptionAlgorithmNames = new String[] {
        "None", null, null, null, "RSA 672-bit", "RSA 1024-bit", "RSA 2048-bit" };

    // display names of the encryption security policies, indexed by policy
    // (0 allowed, 1 required, 2 disallowed)
    public static final String[] encryptionSecurityPolicyNames = new String[] {
        "Encryption Allowed", "Encryption Required", "Encryption Disallowed" };

    // display names of the encryption levels, indexed by level
    public static final String[] encryptionLevelName = new String[] {
        "None", "Standard", "Performance", "Premium" };

    private ARCryptoConstants() {
    }

}
