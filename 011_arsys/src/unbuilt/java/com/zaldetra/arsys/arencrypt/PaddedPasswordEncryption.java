/*
 * Turns a password into a key: the password is brought to 30 bytes, passed through helper a and
 * base64 encoded, and the encoded bytes are handed to the inherited new_.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.ARCommonConfig;
import com.zaldetra.arsys.utils.StringByteUtil;

import org.apache.log4j.Logger;

/**
 *         Title: PaddedPasswordEncryption
 *         Description: Pads or truncates a password to 30 bytes and uses
 *         the base64 encoded digest of it as the key for encryption.
 *         
 */
public class PaddedPasswordEncryption extends CharDataEncryption {

    protected boolean isDebugAllowed() {
        return (ARCommonConfig.getInstance().getLogBytes() && 
        		logger.isDebugEnabled());
    }

    private static Logger logger = Logger.getLogger(PaddedPasswordEncryption.class);

    public PaddedPasswordEncryption(boolean useIndex, boolean useByteDES) {
        super(useIndex, useByteDES);

    }

    public void setPasswordKeyForEncryption(byte[] plainTextBytes) throws AREncryptionException {
        byte[] encodedText = encodePassword(plainTextBytes);
        new_(encodedText);
    }

    protected byte[] encodePassword(byte[] plainTextPasswd)
             throws AREncryptionException {
        byte[] encodedText;
        // A null array fails here with NullPointerException.
        int plainTextLen = plainTextPasswd.length;
        byte[] paddedPasswd = plainTextPasswd;

        int paddedLen = 30;
        // Shorter passwords are filled from ARCryptoConstants.P starting at the password's own
        // length. For example, a 10-byte password gets padLen 20, taken from offset 10 of P. An
        // empty password takes all 30 bytes from offset 0, and one of exactly 30 bytes goes to the
        // else branch.
        if (plainTextLen < paddedLen) {
            int padLen = paddedLen - plainTextLen;
            paddedPasswd = StringByteUtil.concatenateByteArrays(plainTextPasswd, 
            	StringByteUtil.getByteArrays(ARCryptoConstants.P, plainTextLen, padLen));
        } else {
            paddedPasswd = StringByteUtil.getByteArrays(plainTextPasswd, 0, paddedLen);
        }
        a md5 = new a();
        byte[] digestBytes = md5.a(paddedPasswd);
        encodedText =  StringByteUtil.base64Encode(digestBytes);
        return encodedText;
    }
}
