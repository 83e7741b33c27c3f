package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.utils.ARCommonConfig;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import org.slf4j.Logger;

/**
 * Encryption scheme override to support Password Reserve field ID 123
 */
public class PasswordReserveFieldEncryption extends PasswordEncryption {

    private ARDataKey aServerSeedKey;

    private ARDataKey aExportSeedKey;

    @Override
    protected boolean isDebugEnabled() {
        return ARCommonConfig.getInstance().getLogBytes() && logger.isDebugEnabled();
    }

    private static Logger logger = PlatformLogFactory.getCommonLogger(PasswordReserveFieldEncryption.class);

    /**
     * Constructor
     * 
     * @param debug
     *            true for debugging
     */

    public PasswordReserveFieldEncryption(boolean debug) {
        super(debug);
        setSeedType(4);
        prepareServerKey(0);
    }

    protected void prepareServerKey(int seedType) {
        aServerSeedKey = new ARDataKey();
        aServerSeedKey.setEncAlgorithmStr("DES");
        aServerSeedKey.setEncType("Enc");
        aServerSeedKey.setEncXForm("DES/CBC/PKCS5Padding");
        aServerSeedKey.setKeySize(56);
        aServerSeedKey.setMacKey(ARCryptoConstants.MACKEY);
        aServerSeedKey.setSeedType(seedType);
    }

    protected void prepareExportKey(int seedType) {
        aExportSeedKey = new ARDataKey();
        aExportSeedKey.setEncAlgorithmStr("DES");
        aExportSeedKey.setEncType("Enc");
        aExportSeedKey.setEncXForm("DES/CBC/PKCS5Padding");
        aExportSeedKey.setKeySize(56);
        aExportSeedKey.setMacKey(ARCryptoConstants.MACKEY);
        aExportSeedKey.setSeedType(seedType);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.common.encrypt.PasswordEncryption#decryptPasswordEx(byte
     * [])
     */
    @Override
    public byte[] decryptPasswordEx(byte[] fromBuf) throws AREncryptionException {
        byte[] rst = null;
        // try the current key first, then the server seed key, then the export seed key
        try {
            rst = decryptPasswordEx(getArDataKey(), fromBuf);
        } catch (AREncryptionException e1) {
            try {
                rst = decryptPasswordEx(getArDecryptPasswordKey(), fromBuf);
            } catch (AREncryptionException e2) {
                rst = decryptPasswordEx(getArDecryptExportPasswordKey(), fromBuf);
            }
        }
        return rst;
    }

    /**
     * Method isEncryptionNeededField <BR>
     * <BR>
     * The sub-method that checks if the given field id is the one that needs
     * encryption to secure password field transmission
     * 
     * @param fieldId
     *            field Id
     * @return whether the field needs encryption
     */
    public boolean isEncryptionNeededField(int fieldId) {
        boolean needEnc = false;
        if (fieldId == 123) {
            needEnc = true;
        }
        return needEnc;
    }

    /**
     * Method isEncryptedPasswordBytes <BR>
     * <BR>
     * The sub-method that checks if the given byte array is encrypted password
     * bytes
     * 
     * @param bs
     *            encrypted bytes
     * @return whether it is encrypted (special) password bytes
     */
    public boolean isEncryptedPasswordBytes(byte[] bs) {
        boolean encrypted = false;
        if (bs != null && bs.length == 120) {
            encrypted = true;
        }
        return encrypted;
    }

    /**
     * @return the aServerSeedKey
     */
    protected ARDataKey getArDecryptPasswordKey() {
        return aServerSeedKey;
    }

    /**
     * @return the aExportSeedKey
     */
    private ARDataKey getArDecryptExportPasswordKey() {
        if (aExportSeedKey == null) {
            prepareExportKey(3);
        }
        return aExportSeedKey;
    }

}
