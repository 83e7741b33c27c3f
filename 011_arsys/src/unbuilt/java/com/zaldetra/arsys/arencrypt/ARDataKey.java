/*
 * Key descriptor for symmetric data encryption that adds an IV and a salt to the base key fields.
 * setAlgorithmParam fills algorithm, prefix, transformation, mode and key bits from the
 * level-indexed tables in ARCryptoConstants, and setSeed picks the key, extra key and salt by
 * seed. toString builds an identifying string from these fields plus the level and provider.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.ARCommonConfig;

import org.apache.log4j.Logger;

public class ARDataKey extends AREncKeyBase {
    private byte[] iv;
    private byte[] salt;
    private static Logger log = Logger.getLogger(ARDataKey.class);
    /**
     * Read once when the class loads, from ARCommonConfig and the logger's debug state; later
     * configuration changes do not affect it.
     */
    private static boolean logBytes = isLogBytesEnabled();
    /**
     * Only the no-argument constructor copies logBytes here, so instances built with a prefix and
     * algorithm keep seed logging off.
     */
    private boolean debugOn = false;

    private static boolean isLogBytesEnabled() {
        return ARCommonConfig.getInstance().getLogBytes() && log.isDebugEnabled();
    }

    public ARDataKey(String prefix, String algorithm) {
        super(prefix, algorithm);
        // Uses the shared ZERO_BYTES array as the IV; the salt stays null until setSeed or setSalt
        // runs.
        iv = ARCryptoConstants.ZERO_BYTES;
    }

    public ARDataKey() {
        setIv(new byte[0]);
        debugOn = logBytes;
    }

    public void setAlgorithmParam(int level) throws AREncryptionException {
        // Accepts only levels 1 to 3, because every table lookup below uses level minus one. Other
        // values throw error number 9007 before any field changes. For example, level 2 selects
        // RC4, prefix Enc, transformation RC4 and 128 key bits.
        if ((level < ARCryptoConstants.LEVEL_1) || (level > ARCryptoConstants.LEVEL_3)) {
            throw new AREncryptionException(9007);
        }
        this.setLevel(level);
        this.setAlgorithm(ARCryptoConstants.ALGORITHM_NAMES[level - 1]);
        this.setPrefix(ARCryptoConstants.PREFIXES[level - 1]);
        this.setTransformation(ARCryptoConstants.TRANSFORMATIONS[level - 1]);
        this.setMode(ARCryptoConstants.MODE_2);
        this.setKeyBits(ARCryptoConstants.KEY_BITS[level - 1]);
    }

    void setSeed(int seed) {
        // Each recognised seed sets the key, extra key and salt together from matching constants.
        // EXPORT_SEED takes SHARED_BYTES as its salt, and any unrecognised seed falls to the
        // server-side set.
        switch (seed) {

            case ARCryptoConstants.JAVA_SEED:
                if (debugOn) {
                    log.debug(" JAVA_SEED ");
                }
                setKey(ARCryptoConstants.JAVA_KEY);
                setExtraKey(ARCryptoConstants.JAVA_EXTRA);
                setSalt(ARCryptoConstants.JAVA_SALT);
                break;
            case ARCryptoConstants.ODBC_SEED:
                if (debugOn) {
                    log.debug(" ODBC_SEED ");
                }
                setKey(ARCryptoConstants.ODBC_KEY);
                setExtraKey(ARCryptoConstants.ODBC_EXTRA);
                setSalt(ARCryptoConstants.ODBC_SALT);
                break;
            case ARCryptoConstants.EXPORT_SEED:
                if (debugOn) {
                    log.debug(" EXPORT_SEED ");
                }
                setKey(ARCryptoConstants.EXPORT_KEY);
                setExtraKey(ARCryptoConstants.EXPORT_EXTRA);
                setSalt(ARCryptoConstants.SHARED_BYTES);
                break;
            case ARCryptoConstants.NETWORK_SEED:
                if (debugOn) {
                    log.debug(" NETWORK_SEED ");
                }
                setKey(ARCryptoConstants.NETWORK_KEY);
                setExtraKey(ARCryptoConstants.NETWORK_EXTRA);
                setSalt(ARCryptoConstants.NETWORK_SALT);
                break;
            // SERVER_SIDE_SEED is the default case
            case ARCryptoConstants.SERVER_SIDE_SEED:
            default:
                setKey(ARCryptoConstants.DEFAULT_KEY);
                setExtraKey(ARCryptoConstants.SHARED_BYTES);
                setSalt(ARCryptoConstants.DEFAULT_SALT);
                break;
        }
    }

    @Override
    public String toString() {
        StringBuilder intKey = new StringBuilder(super.toString());
        // Adds "_mac" whenever an IV is set, including an empty one.
        if (iv != null) {
            intKey.append("_").append("mac");
        }

        int level = this.getLevel();
        // The level and provider suffix is added only for levels 1 to 3, since the table lookup
        // uses level minus one. With VENDOR_INDEX 0 and level 3, it appends "_3_BC".
        if ((level >= ARCryptoConstants.LEVEL_1) && (level <= ARCryptoConstants.LEVEL_3)) {
            intKey.append("_").append(level).append("_").append(ARCryptoConstants.PROVIDER_TABLE[ARCryptoConstants.VENDOR_INDEX][level - 1]);
        }

        return intKey.toString();
    }

    byte[] getIv() {
        return iv;
    }

    void setIv(byte[] iv) {
        this.iv = iv;
    }

    byte[] getSalt() {
        return salt;
    }

    void setSalt(byte[] salt) {
        this.salt = salt;
    }
}
