package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.utils.bytes.LogBytes;
import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;

/**
 * Symmetric Cipher Base
 */
abstract class SymmetricCipherBase extends EvpEncryptionBase {

    private transient boolean base64HandlingNeeded = false;

    private transient boolean addBufLenFlag = true;

    private Base64 base64 = new Base64(0);

    protected boolean logFlag = false;

    protected abstract boolean isDebugEnabled();

    private static Logger logger = PlatformLogFactory.getCommonLogger(SymmetricCipherBase.class);

    /**
     * Constructor
     * 
     * @param debug
     *            true for debug
     */

    protected SymmetricCipherBase(boolean debug) {
        setLogFlag(debug);
    }

    /**
     * Constructor
     * 
     * @param base64EncodeNeeded
     *            need Base64 encoding or not
     * @param debug
     *            true for debug
     */
    protected SymmetricCipherBase(boolean base64EncodeNeeded, boolean debug) {
        this(base64EncodeNeeded, true, debug);
    }

    /**
     * Constructor
     * 
     * @param base64EncodeNeeded
     *            need Base64 encoding or not
     * @param addBufLen
     *            need to add buffer length info in the clear text
     * @param debug
     *            true for debug
     */
    protected SymmetricCipherBase(boolean base64EncodeNeeded, boolean addBufLen, boolean debug) {
        base64HandlingNeeded = base64EncodeNeeded;
        addBufLenFlag = addBufLen;
        setLogFlag(debug);
    }

    /**
     * Method setLogFlag <BR>
     * <BR>
     * Set log flag
     * 
     * @param debug
     *            debug flag
     * @return log Flag
     */
    protected boolean setLogFlag(boolean debug) {
        logFlag = debug && isDebugEnabled();
        return logFlag;
    }

    /**
     * Method getBase64 Flag <BR>
     * <BR>
     * get the base64 flag
     * 
     * @return base64 flag
     */
    protected boolean getBase64Flag() {
        return base64HandlingNeeded;
    }

    /**
     * Method decryptData <BR>
     * <BR>
     * decrypt encrypted data
     * 
     * @param dataKey
     *            ARDataKey
     * @param encryptedData
     *            encrypted data
     * @return clear text bytes
     * @throws AREncryptionException
     *             exception
     */

    protected byte[] decryptData(ARDataKey dataKey, byte[] encryptedData) throws AREncryptionException {
        byte[] from;
        // CHECKSTYLE:IGNORE AvoidNestedBlocksCheck FOR 17 LINES
        {
            if (base64HandlingNeeded) {
                from = base64Decode(encryptedData);
            } else {
                from = encryptedData;
            }
        }

        return decryptBuffer(dataKey, from);
    }

    /**
     * Method encryptData <BR>
     * <BR>
     * 
     * @param dataKey
     *            ARDataKey
     * @param dataToEncrypt
     *            data to encrypt
     * @return encrypted data
     * @throws AREncryptionException
     *             exception
     */
    protected byte[] encryptData(ARDataKey dataKey, byte[] dataToEncrypt) throws AREncryptionException {
        byte[] rst;
        byte[] from;

        logByteArrayAsHex(dataToEncrypt, "SymmetricCipherBase.encryptData- org data");

        from = encryptBuffer(dataKey, dataToEncrypt);

        if (base64HandlingNeeded) {
            rst = base64Encode(from);
        } else {
            rst = from;
        }
        return rst;
    }

    /**
     * Method encryptBuffer <BR>
     * <BR>
     * encrypt buffer
     * 
     * @param dataKey
     *            ARDataKey
     * @param data
     *            data to encrypt
     * @return encrypted data
     * @throws AREncryptionException
     *             exception
     */
    protected byte[] encryptBuffer(ARDataKey dataKey, byte[] data) throws AREncryptionException {
        ARDataKey encMacKey = new ARDataKey();
        encMacKey.setEncMode(1);
        encMacKey.setEncAlgorithmStr(dataKey.isFIPSAlg() ? "HmacSHA1" : "HmacMD5");
        encMacKey.setEncType("MacGen");
        encMacKey.setMacKey(dataKey.getMacKey());
        if (dataKey.checkValidEncAlgorithm(dataKey.getEncAlgorithm())) {
            encMacKey.setProvider(ARCryptoConstants.ENC_CIPHER_PROVIDERS[ARCryptoConstants.JCE_PROVIDER_IDX][dataKey.getEncAlgorithm()
                    - 1]);
        }
        byte[] macVerifier = genMessageMAC(encMacKey, data);

        logByteArrayAsHex(macVerifier, "SymmetricCipherBase.EncryptData- macVerifier");

        dataKey.setEncMode(1);
        Cipher cipher;
        byte[] encryptedCipher;
        byte[] encryptedMacVerifier;

        cipher = getCipher(dataKey);
        try {
            getAREncEngineFactory().initEngine(cipher, dataKey.getEncType(), dataKey);
            encryptedCipher = evpEncryptDecrypt(cipher, data);
            if (ARCryptoConstants.OTHER_PROVIDERS[ARCryptoConstants.RSA_JSAFE_PROVIDER_IDX].equals(dataKey.provider)
                    && dataKey.getEncAlgorithm() == 3) {
                getAREncEngineFactory().initEngine(cipher, dataKey.getEncType(), dataKey);
            }
            encryptedMacVerifier = evpEncryptDecrypt(cipher, macVerifier);

        } finally {
            getAREncEngineFactory().releaseEncEngineInstance(dataKey, cipher);
        }

        byte[] rst = StringByteUtil.concatenateByteArrays(encryptedCipher, encryptedMacVerifier);

        if (logFlag) {
            LogBytes.printByteArrayAsHex(encryptedCipher, "SymmetricCipherBase.EncryptData- encryptedCiper");

            LogBytes.printByteArrayAsHex(encryptedMacVerifier, "SymmetricCipherBase.EncryptData- encryptedMacVerifier");

            LogBytes.printByteArrayAsHex(rst, "SymmetricCipherBase.EncryptData- encryptedData");
        }

        return rst;

    }

    /**
     * Method decryptBuffer <BR>
     * <BR>
     * decrypt buffer
     * 
     * @param dataKey
     *            ARDataKey
     * @param data
     *            data to decrypt
     * @return decrypted data
     * @throws AREncryptionException
     *             exception
     */
    protected byte[] decryptBuffer(ARDataKey dataKey, byte[] data) throws AREncryptionException {
        byte[] rst = new byte[0];

        if (data == null) {
            return rst;
        }

        int encBlockInfoSize = dataKey.getEncBlockInfoSize();
        dataKey.setEncMode(2);

        byte[] encryptedTextToDecrypt = null;
        byte[] encryptedVerifierToDecrypt = null;
        byte[] decryptedMacVerifierToCheck = null;
        byte[] macVerifier = null;

        Cipher cipher = getCipher(dataKey);
        try {
            getAREncEngineFactory().initEngine(cipher, dataKey.getEncType(), dataKey);

            // Add block size bytes to it if needed in case the last block that
            // needs padding needs another block to hold the padding
            int blocksize = cipher.getBlockSize();
            int verifierLen;
            if (blocksize > 1) {
                verifierLen = encBlockInfoSize / blocksize * blocksize + blocksize;

            } else{
                verifierLen = encBlockInfoSize;
            }
            int len = data.length - verifierLen;
            if (len <= 0) {
                throw new AREncryptionException(new InvalidParameterException("Wrong encrypted data bytes to decrypt."),
                        9004);
            }

            encryptedTextToDecrypt = StringByteUtil.getByteArrays(data, 0, (data.length - verifierLen));
            encryptedVerifierToDecrypt = StringByteUtil.getByteArrays(data, (data.length - verifierLen), verifierLen);

            rst = evpEncryptDecrypt(cipher, encryptedTextToDecrypt);
            if (ARCryptoConstants.OTHER_PROVIDERS[ARCryptoConstants.RSA_JSAFE_PROVIDER_IDX].equals(dataKey.provider)
                    && dataKey.getEncAlgorithm() == 3) {
                getAREncEngineFactory().initEngine(cipher, dataKey.getEncType(), dataKey);
            }
            decryptedMacVerifierToCheck = evpEncryptDecrypt(cipher, encryptedVerifierToDecrypt);

            // regenerate local mac for comparison
            ARDataKey encMacKey = new ARDataKey();
            encMacKey.setEncMode(2);
            encMacKey.setEncAlgorithmStr(dataKey.isFIPSAlg() ? "HmacSHA1" : "HmacMD5");
            encMacKey.setEncType("MacGen");
            encMacKey.setMacKey(dataKey.getMacKey());
            if (dataKey.checkValidEncAlgorithm(dataKey.getEncAlgorithm())) {
                encMacKey.setProvider(ARCryptoConstants.ENC_CIPHER_PROVIDERS[ARCryptoConstants.JCE_PROVIDER_IDX][dataKey.getEncAlgorithm()
                        - 1]);
            }
            macVerifier = genMessageMAC(encMacKey, rst);
        } finally {
            getAREncEngineFactory().releaseEncEngineInstance(dataKey, cipher);
        }

        if (logFlag) {
            LogBytes.printByteArrayAsHex(encryptedTextToDecrypt,
                    "SymmetricCipherBase.DecryptData- encryptedText-ToDecrypt");

            LogBytes.printByteArrayAsHex(encryptedVerifierToDecrypt,
                    "SymmetricCipherBase.DecryptData- encryptedVerifier-ToDecrypt");

            LogBytes.printByteArrayAsHex(rst, "SymmetricCipherBase.DecryptText before unxdr len : " + rst.length);

            LogBytes.printByteArrayAsHex(decryptedMacVerifierToCheck, "remote macVerifier len : "
                    + decryptedMacVerifierToCheck.length);

            LogBytes.printByteArrayAsHex(macVerifier, "local macVerifier len : " + macVerifier.length);

            boolean expected = Arrays.equals(macVerifier, decryptedMacVerifierToCheck);
            logger.debug("Decrypted and regenerate local MacVerifier compare with remote one for alg="
                    + dataKey.getEncAlgorithm() + " " + (expected ? "SUCCEEDED!" : "FAILED!"));
        }
        if (!MessageDigest.isEqual(macVerifier, decryptedMacVerifierToCheck)) {
            throw new AREncryptionException(new InvalidParameterException("Wrong encrypted data bytes to decrypt."),
                    9004);
        }
        return rst;
    }

    /**
     * Method getPadSize <BR>
     * <BR>
     * Get the lead padding size
     * 
     * @param plainTextBufLen
     *            clear text buffer length
     * @return pad size
     */
    protected int getPadSize(int plainTextBufLen) {
        return 0;
    }

    /**
     * Method setUpActualEncryptBuffer <BR>
     * <BR>
     * setup actual encryption buffer
     * 
     * @param plainText
     *            clear text
     * @param leadPaddingSize
     *            padding size
     * @return actual buffer to encrypt
     */
    protected byte[] setUpActualEncryptBuffer(byte[] plainText, int leadPaddingSize) {
        byte[] encryptFrom = plainText;
        if (leadPaddingSize > 0) {
            byte[] leadPadding = StringByteUtil.generateRandomBytes(leadPaddingSize);
            encryptFrom = StringByteUtil.concatenateByteArrays(leadPadding, plainText);
        }
        byte[] endBytes = getEndingBytes(plainText);
        if (endBytes != null) {
            encryptFrom = StringByteUtil.concatenateByteArrays(encryptFrom, endBytes);
        }
        return encryptFrom;
    }

    /**
     * Method getPlainText <BR>
     * <BR>
     * extract the original data from a decrypted buffer
     * 
     * @param decryptedBuffer
     *            decrypted buffer
     * @return org buffer
     * @throws AREncryptionException
     *             exception
     */
    protected byte[] getPlainText(byte[] decryptedBuffer) throws AREncryptionException {
        byte[] orgData;
        int len = getDataLen(decryptedBuffer);
        int addedBytesLen = addBufLenFlag ? 4 : 0;
        if (len + addedBytesLen > decryptedBuffer.length) {
            throw new AREncryptionException(new InvalidParameterException("Encoded buffer size wrong"),
                    9014);
        }
        orgData = StringByteUtil.getByteArrays(decryptedBuffer, (decryptedBuffer.length - len - addedBytesLen), len);

        logByteArrayAsHex(orgData, "SymmetricCipherBase.unsaltData org data");

        return orgData;
    }

    /**
     * Method saltData <BR>
     * <BR>
     * salt data
     * 
     * @param encryptFrom
     *            data to salt
     * @return salted data
     * @throws AREncryptionException
     *             exception
     */
    protected byte[] saltData(byte[] encryptFrom) throws AREncryptionException {

        AREncKeyBase encKey = new AREncKeyBase();
        encKey.setEncMode(1);
        encKey.setEncAlgorithmStr("DES");
        encKey.setEncType("Salt");
        encKey.setEncXForm("DES/CBC/PKCS5Padding");
        encKey.setKey(getSaltDataKey());
        encKey.setKeySize(56);
        encKey.setIv(getSaltIv());

        byte[] saltedData = new byte[0];

        // CHECKSTYLE:IGNORE AbbreviationAsWordInName FOR 7 LINES
        Cipher cipher = (Cipher) getAREncEngineFactory().getEncEngineInstance(encKey.getEncType(), encKey);
        try {
            getAREncEngineFactory().initEngine(cipher, encKey.getEncType(), encKey);
            // CHECKSTYLE:IGNORE Indentation FOR 2 LINES
            byte[] saltedBuffer = evpEncryptDecrypt(cipher, encryptFrom);
            saltedData = StringByteUtil.concatenateByteArrays(saltedBuffer, encKey.getKey());
            // CHECKSTYLE:IGNORE AbbreviationAsWordInName FOR 2 LINES
        } finally {
            getAREncEngineFactory().releaseEncEngineInstance(encKey, cipher);
        }
        return saltedData;
    }

    /**
     * Method saltData <BR>
     * <BR>
     * salt data
     * 
     * @param encryptFrom
     *            data to salt
     * @param arDataKey
     *            ARDataKey
     * @return salted data
     * @throws AREncryptionException
     *             exception
     */
    protected byte[] saltData(byte[] encryptFrom, ARDataKey arDataKey) throws AREncryptionException {

        AREncKeyBase encKey = new AREncKeyBase();
        encKey.setEncMode(1);
        encKey.setEncAlgorithmStr(arDataKey.getEncAlgorithmStr());
        encKey.setEncType("Salt");
        encKey.setEncXForm(arDataKey.getEncXForm());
        encKey.setKey(getSaltDataKey(16));
        encKey.setKeySize(arDataKey.getKeySize());
        encKey.setIv(getSaltIv());

        byte[] saltedData = new byte[0];

        // CHECKSTYLE:IGNORE AbbreviationAsWordInName FOR 7 LINES
        Cipher cipher = (Cipher) getAREncEngineFactory().getEncEngineInstance(encKey.getEncType(), encKey);
        try {
            getAREncEngineFactory().initEngine(cipher, encKey.getEncType(), encKey);
            // CHECKSTYLE:IGNORE Indentation FOR 2 LINES
            byte[] saltedBuffer = evpEncryptDecrypt(cipher, encryptFrom);
            saltedData = StringByteUtil.concatenateByteArrays(saltedBuffer, encKey.getKey());
            // CHECKSTYLE:IGNORE AbbreviationAsWordInName FOR 2 LINES
        } finally {
            getAREncEngineFactory().releaseEncEngineInstance(encKey, cipher);
        }
        return saltedData;
    }

    /**
     * Method unsaltData <BR>
     * <BR>
     * unsalt the data
     * 
     * @param fromBuf
     *            data to unsalt
     * @return org data
     * @throws AREncryptionException
     *             exception
     */
    protected byte[] unsaltData(byte[] fromBuf) throws AREncryptionException {
        byte[] unsaltedBuffer;

        if (fromBuf == null) {
            throw new AREncryptionException(9015);
        }

        int saltedBufLen = fromBuf.length - 8;

        byte[] encrytedSaltedData = StringByteUtil.getByteArrays(fromBuf, 0, saltedBufLen);
        byte[] keyForSaltingData = StringByteUtil.getByteArrays(fromBuf, saltedBufLen,
                8);

        AREncKeyBase encKey = new AREncKeyBase();
        encKey.setEncMode(2);
        encKey.setEncAlgorithmStr("DES");
        encKey.setEncType("Salt");
        encKey.setEncXForm("DES/CBC/PKCS5Padding");
        encKey.setKey(keyForSaltingData);
        encKey.setKeySize(56);
        encKey.setIv(getSaltIv());

        logByteArrayAsHex(encrytedSaltedData, "SymmetricCipherBase.unsaltData buffer to decrypt using saltKey");

        // CHECKSTYLE:IGNORE AbbreviationAsWordInName FOR 8 LINES
        Cipher cipher = (Cipher) getAREncEngineFactory().getEncEngineInstance(encKey.getEncType(), encKey);
        try {
            getAREncEngineFactory().initEngine(cipher, encKey.getEncType(), encKey);
            // CHECKSTYLE:IGNORE Indentation FOR 1 LINES
            unsaltedBuffer = evpEncryptDecrypt(cipher, encrytedSaltedData);
            // CHECKSTYLE:IGNORE AbbreviationAsWordInName FOR 2 LINES
        } finally {
            getAREncEngineFactory().releaseEncEngineInstance(encKey, cipher);
        }

        logByteArrayAsHex(unsaltedBuffer, "SymmetricCipherBase.unsaltData decrypted unsaltedBuffer with padding");

        return unsaltedBuffer;
    }

    /**
     * Method unsaltData <BR>
     * <BR>
     * unsalt the data
     * 
     * @param fromBuf
     *            data to unsalt
     * @param arDataKey
     *            ARDataKey
     * @return org data
     * @throws AREncryptionException
     *             exception
     */
    protected byte[] unsaltData(byte[] fromBuf, ARDataKey arDataKey) throws AREncryptionException {
        byte[] unsaltedBuffer;

        if (fromBuf == null) {
            throw new AREncryptionException(9015);
        }

        int saltedBufLen = fromBuf.length - 16;

        byte[] encrytedSaltedData = StringByteUtil.getByteArrays(fromBuf, 0, saltedBufLen);
        byte[] keyForSaltingData = StringByteUtil.getByteArrays(fromBuf, saltedBufLen,
                16);

        AREncKeyBase encKey = new AREncKeyBase();
        encKey.setEncMode(2);
        encKey.setEncAlgorithmStr(arDataKey.getEncAlgorithmStr());
        encKey.setEncType("Salt");
        encKey.setEncXForm(arDataKey.getEncXForm());
        encKey.setKey(keyForSaltingData);
        encKey.setKeySize(arDataKey.getKeySize());
        encKey.setIv(getSaltIv());

        logByteArrayAsHex(encrytedSaltedData, "SymmetricCipherBase.unsaltData buffer to decrypt using saltKey");

        // CHECKSTYLE:IGNORE AbbreviationAsWordInName FOR 8 LINES
        Cipher cipher = (Cipher) getAREncEngineFactory().getEncEngineInstance(encKey.getEncType(), encKey);
        try {
            getAREncEngineFactory().initEngine(cipher, encKey.getEncType(), encKey);
            // CHECKSTYLE:IGNORE Indentation FOR 1 LINES
            unsaltedBuffer = evpEncryptDecrypt(cipher, encrytedSaltedData);
            // CHECKSTYLE:IGNORE AbbreviationAsWordInName FOR 2 LINES
        } finally {
            getAREncEngineFactory().releaseEncEngineInstance(encKey, cipher);
        }

        logByteArrayAsHex(unsaltedBuffer, "SymmetricCipherBase.unsaltData decrypted unsaltedBuffer with padding");

        return unsaltedBuffer;
    }

    /**
     * Method getSaltIv <BR>
     * <BR>
     * 
     * @return salt iv byte []
     */
    protected byte[] getSaltIv() {
        return ARCryptoConstants.SERVER_SIDE_SEED_salt_iv;
    }

    /**
     * Method genMessageMAC <BR>
     * <BR>
     * 
     * @param encDataKey
     *            ARDataKey
     * @param dataBytes
     *            data bytes
     * @return MAC array
     * @throws AREncryptionException
     *             exception
     */
    private byte[] genMessageMAC(ARDataKey encDataKey, byte[] dataBytes) throws AREncryptionException {

        try {
            // CHECKSTYLE:IGNORE AbbreviationAsWordInName FOR 8 LINES
            Mac mac = (Mac) getAREncEngineFactory().getEncEngineInstance("MacGen", encDataKey);
            byte[] macbytes;
            try {
                getAREncEngineFactory().initEngine(mac, "MacGen", encDataKey);

                // Make the final MAC computation
                // CHECKSTYLE:IGNORE Indentation FOR 1 LINES
                macbytes = mac.doFinal(dataBytes);
            } finally {
                getAREncEngineFactory().releaseEncEngineInstance(encDataKey, mac);
            }
            return macbytes;
        } catch (AREncryptionException e) {
            throw e;
        } catch (Exception e) {
            throw new AREncryptionException(e, 9007);
        }

    }

    /**
     * Method getSaltDataKey <BR>
     * <BR>
     * 
     * @return salt data key byte []
     */
    private byte[] getSaltDataKey() {
        return StringByteUtil.generateRandomBytes(8);
    }

    /**
     * Method getSaltDataKey <BR>
     * <BR>
     * 
     * @param length
     *            length
     * @return salt data key byte []
     */
    private byte[] getSaltDataKey(int length) {
        return StringByteUtil.generateRandomBytes(length);
    }

    /**
     * Method getDataLen <BR>
     * <BR>
     * 
     * @param unsaltedBuffer
     *            unsalted buffer
     * @return data len
     */
    private int getDataLen(byte[] unsaltedBuffer) {
        int len = 0;
        if (addBufLenFlag) {
            // the data length is stored little-endian in the last 4 bytes
            byte[] padlen = StringByteUtil.getByteArrays(unsaltedBuffer,
                    unsaltedBuffer.length - 4,
                    4);
            len = (padlen[0] & 0xFF) + ((padlen[1] & 0xFF) << 8)
                    + ((padlen[2] & 0xFF) << 16)
                    + ((padlen[3] & 0xFF) << 24);
        } else {
            len = unsaltedBuffer.length;
        }
        return len;
    }

    /**
     * Method getEndingBytes <BR>
     * <BR>
     * Get ending bytes
     * 
     * @param org
     *            original bytes
     * @return ending bytes
     */
    protected byte[] getEndingBytes(byte[] org) {
        if (addBufLenFlag) {
            byte[] ending = new byte[4];
            ending[0] = (byte) (org.length & 0x00FF);
            ending[1] = (byte) ((org.length & 0x0000FF00) >> 8);
            ending[2] = (byte) ((org.length & 0x00FF0000) >> 16);
            ending[3] = (byte) ((org.length & 0xFF000000) >> 24);
            return ending;
        } else {
            return null;
        }
    }

    /**
     * Method base64Encode <BR>
     * <BR>
     * base64 Encoder
     * 
     * @param fromBytes
     *            bytes to encode
     * @return encoded binary
     */
    private byte[] base64Encode(byte[] fromBytes) {

        byte[] rst = new byte[0];
        // CHECKSTYLE:IGNORE AvoidNestedBlocksCheck FOR 13 LINES
        {
            if (fromBytes != null) {
                // CHECKSTYLE:IGNORE InnerAssignment FOR 4 LINES
                {
                    rst = base64.encode(fromBytes);
                }
            }
        }
        return rst;
    }

    /**
     * Method base64Decode <BR>
     * <BR>
     * Base64 decoding
     * 
     * @param fromBytes
     *            from bytes
     * @return decoded binary
     */
    private byte[] base64Decode(byte[] fromBytes) {

        byte[] rst = new byte[0];
        // CHECKSTYLE:IGNORE AvoidNestedBlocksCheck FOR 13 LINES
        {
            if (fromBytes != null) {
                // CHECKSTYLE:IGNORE InnerAssignment FOR 4 LINES
                {
                    rst = base64.decode(fromBytes);
                }
            }
        }
        return rst;
    }

    private Cipher getCipher(ARDataKey dataKey) throws AREncryptionException {
        // CHECKSTYLE:IGNORE AbbreviationAsWordInName FOR 1 LINES
        return (Cipher) getAREncEngineFactory().getEncEngineInstance(dataKey.getEncType(), dataKey);
    }

    protected AREncEngineFactory getAREncEngineFactory() {
        return AREncEngineFactory.getInstance();
    }

    /**
     * Method logByteArrayAsHex <BR>
     * <BR>
     * log Byte Array as Hex
     * 
     * @param in
     *            input bytes of information
     * @param msg
     *            message
     */
    protected void logByteArrayAsHex(byte[] in, String msg) {
        if (logFlag) {
            LogBytes.printByteArrayAsHex(in, msg);
        }
    }
}
