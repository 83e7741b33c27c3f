/*
 * Encrypts and decrypts passwords with a DES data key built in the constructor, while the base
 * class does the cipher work. Encryption runs the buffer through the inherited a and if__2 steps
 * before encryptData. Decryption runs decryptData, then do__3, then int_, in the reverse order.
 * The key can be replaced with setArDataKey, and the one-argument methods always use the current
 * key.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.ARCommonConfig;
import com.zaldetra.arsys.utils.LogBytes;

import org.apache.log4j.Logger;

/**
 *         Title: PasswordEncryption
 *         Description: This class is used to do the DES related
 *         password encryption and decryption. The password is padded
 *         and salted before it is encrypted, and unsalted and unpadded
 *         after it is decrypted.
 *
 */

public class PasswordEncryption extends DataEncryptionBase {

    protected boolean isDebugAllowed() {
        return (ARCommonConfig.getInstance().getLogBytes() && 
        		logger.isDebugEnabled());
    }

    private static Logger logger = Logger.getLogger(PasswordEncryption.class);

    private ARDataKey arDataKey;

    public PasswordEncryption(boolean useByteDES) {
        // The index flag is always true here. initKey must run before setDesAlgorithm, which the
        // second constructor calls on the key created here.
        super(true, useByteDES);
        initKey();
    }

    public PasswordEncryption(int desAlgorithm, boolean useByteDES) {
        this(useByteDES);
        setDesAlgorithm(desAlgorithm);
    }

    public byte[] encryptPasswordEx(byte[] buffer) throws AREncryptionException {
        return encryptPasswordEx(getArDataKey(), buffer);
    }

    public byte[] encryptPasswordEx(ARDataKey dataKey, byte[] buffer) throws AREncryptionException {
        if (debugEnabled) {
            LogBytes.printByteArrayAsHex(buffer, "PasswordEncryption.encryptPasswordEx-orgData");
        }
        // Pad the data to the fixed length, then salt it
        byte[] paddedPasswd = if__2(a(buffer, a(buffer.length)));
        if (debugEnabled) {
            LogBytes.printByteArrayAsHex(paddedPasswd, "PasswordEncryption.encryptPasswordEx- after saltData() saltedData");
        }
        return encryptData(dataKey, paddedPasswd);
    }

    public byte[] decryptPasswordEx(byte[] buffer) throws AREncryptionException {
        return decryptPasswordEx(getArDataKey(), buffer);
    }

    public byte[] decryptPasswordEx(ARDataKey dataKey, byte[] buffer) throws AREncryptionException {
        byte[] decryData = decryptData(dataKey, buffer);
        if (debugEnabled) {
            LogBytes.printByteArrayAsHex(decryData, 
            	"PasswordEncryption.decryptPasswordEx- decrypted-salted-buffer");
        }
        decryData = do__3(decryData);
        if (debugEnabled) {
            LogBytes.printByteArrayAsHex(decryData, 
            	"PasswordEncryption.decryptPasswordEx- after unsaltData() paddedPasswd");
        }
        return int_(decryData);
    }

    public ARDataKey getArDataKey() {
        return arDataKey;
    }

    public void setArDataKey(ARDataKey arDataKey) {
        this.arDataKey = arDataKey;
    }

    @Override
    protected int a(int len) {
        // Gives the length passed to the padding step: a 10-byte password gets 26, bringing it to
        // 36. Inputs longer than 36 bytes give a negative value.
        return 36 - len;
    }


    @Override
    protected byte[] for_() {
        // Reads the current key, so after setArDataKey(null) this throws NullPointerException.
        return getArDataKey().else_();
    }

    private void initKey() {
        arDataKey = new ARDataKey();
        arDataKey.do_("DES");
        arDataKey.if__3("Enc");
        arDataKey.a("DES/CBC/PKCS5Padding");
        arDataKey.do__3(56);
        // Every instance starts from the same settings, including the ARCryptoConstants.y bytes
        // passed to do__4.
        arDataKey.do__4(ARCryptoConstants.y);
    }

    protected void setDesAlgorithm(int desAlgorithm) {
        arDataKey.for__2(desAlgorithm);
    }

}
