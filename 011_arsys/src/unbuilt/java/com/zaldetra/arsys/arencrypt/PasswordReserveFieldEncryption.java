/*
 * Password encryption for field 123. It always encrypts with the current key, which the
 * constructor sets to DES index 4. It decrypts with the current key, then a char key at index 0,
 * then a byte key at index 3 that is built on first use.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.ARCommonConfig;

import org.apache.log4j.Logger;

/**
 *         Title: PasswordReserveFieldEncryption
 *         Description: Password encryption for the reserved field 123.
 *         Decryption falls back to older keys for backward
 *         compatibility.
 *
 */
public class PasswordReserveFieldEncryption extends PasswordEncryption {
    protected boolean isDebugAllowed() {
        return (ARCommonConfig.getInstance().getLogBytes() && 
        		logger.isDebugEnabled());
    }

    private ARDataKey charKey;
    private ARDataKey byteKey;

    private static Logger logger = Logger
    .getLogger(PasswordReserveFieldEncryption.class);

    public PasswordReserveFieldEncryption(boolean useByteDES) {
        super(useByteDES);
        setDesAlgorithm(4);
        initCharKey(0);
    }

    protected void initCharKey(int index) {
        charKey = new ARDataKey();
        charKey.do_("DES");
        charKey.if__3("Enc");
        charKey.a("DES/CBC/PKCS5Padding");
        charKey.do__3(56);
        charKey.do__4(ARCryptoConstants.y);
        charKey.for__2(index);
    }

    /**
     * Same settings as initCharKey apart from the stored index.
     */
    protected void initByteKey(int index) {
        byteKey = new ARDataKey();
        byteKey.do_("DES");
        byteKey.if__3("Enc");
        byteKey.a("DES/CBC/PKCS5Padding");
        byteKey.do__3(56);
        byteKey.do__4(ARCryptoConstants.y);
        byteKey.for__2(index);
    } 

    @Override
    public byte[] decryptPasswordEx(byte[] buffer) throws AREncryptionException {
        // Try the current key first, then fall back to the char key and the byte key
        byte[] decryData = null ;
        try {
            // Only AREncryptionException moves on to the next key, and a failure with the byte key
            // propagates to the caller. The two-argument overload is not overridden, so it has no
            // fallback.
            decryData = decryptPasswordEx(getArDataKey(), buffer);    
        } catch (AREncryptionException ae) {
            try {
                decryData = decryptPasswordEx(charKey(), buffer);
            } catch (AREncryptionException ae2) {
                decryData = decryptPasswordEx(byteKey(), buffer);
            }
        }
        return decryData;
    }

    public boolean isEncryptionNeededField(int fieldId) {
        boolean rt = false;
        // Only field id 123 returns true.
        switch(fieldId) {
            case 123:
                rt = true;
                break;
            default:
        }
        return rt;
    }

    public boolean isEncryptedPasswordBytes(byte[] bytes) {
        boolean rt = false;
        // Checks length only: null or any length other than 120 gives false, and any 120-byte
        // array gives true.
        if (bytes != null && bytes.length == 120) {
            rt = true;
        }
        return rt;
    }

    protected ARDataKey charKey() {
        return charKey;
    }
    
    private ARDataKey byteKey() {
        // Built with index 3 the first time decryption falls through to it.
        if (byteKey == null) {
            initByteKey(3);
        }
        return byteKey;
    }
}
