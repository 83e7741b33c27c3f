package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.ARCommonConfig;
import com.zaldetra.arsys.utils.LogBytes;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.util.Arrays;

import org.apache.log4j.Logger;

public class CharDataEncryption extends DataEncryptionBase {

    private transient boolean useDigest;

    private transient ARDataKey dataKey;

    private transient int keyLength = ARCryptoConstants.SIZE_8;

    private int minKeyLength = ARCryptoConstants.SIZE_8 * 2;

    private static Logger log = Logger.getLogger(CharDataEncryption.class);

    @Override
    protected boolean isDebugAllowed() {
        return ARCommonConfig.getInstance().getLogBytes() && log.isDebugEnabled();
    }

    public CharDataEncryption(boolean useDigest, boolean flag) {
        super(flag);
        this.useDigest = useDigest;
    }

    /**
     * Creates an instance that prepends a digest to the encrypted data.
     * 
     * @param flag
     *            passed on to the base class
     */
    public CharDataEncryption(boolean flag) {
        super(flag);
        this.useDigest = true;
    }

    protected void initKey(byte[] dataKey) {
        int level = ARCryptoConstants.LEVEL_1;
        this.dataKey = new ARDataKey();
        this.dataKey.setLevel(level);
        this.dataKey.setAlgorithm(ARCryptoConstants.ALGORITHM_NAMES[level - 1]);
        this.dataKey.setPrefix(ARCryptoConstants.PREFIXES[level - 1]);
        this.dataKey.setTransformation(ARCryptoConstants.TRANSFORMATIONS[level - 1]);
        this.dataKey.setMode(ARCryptoConstants.MODE_1);
        this.dataKey.setKeyBits(ARCryptoConstants.KEY_BITS[level - 1]);
        this.dataKey.setKey(StringByteUtil.resizeByteArray(dataKey, this.keyLength));
        this.dataKey.setExtraKey(StringByteUtil.getOctetKey(dataKey));
        // also initialise zero IV for data encryption
        this.dataKey.setIv(ARCryptoConstants.ZERO_BYTES);
    }

    /**
     * This method encrypts the data passed to it and returns it as BASE64 encoded bytes
     * 
     * @param inputData
     *            - Data to be encrypted
     * @return - Encrypted data in BASE64 encoding
     * @throws AREncryptionException
     */
    public byte[] encryptCharData(byte[] inputData) throws AREncryptionException {
        byte[] cipherBytes = null;

        if (inputData == null) {
            throw new AREncryptionException(9015);
        } else {

            // Encrypt the data.
            byte[] encryptedData = this.encryptData(inputData);

            // Encode to display data.
            cipherBytes = StringByteUtil.base64Encode(encryptedData);
        }

        return cipherBytes;
    }

    public byte[] decryptCharData(byte[] inputData) throws AREncryptionException {
        byte[] returnBytes = null;

        if (inputData == null) {
            throw new AREncryptionException(9015);
        } else {
            // decode the data from baseN representation
            byte[] charDataneBase64 = StringByteUtil.base64Decode(inputData);

            // get the inputData
            byte[] data = this.decryptData(charDataneBase64);
            returnBytes = data;
        }
        return returnBytes;
    }

    private byte[] encryptData(byte[] clearMessage) throws AREncryptionException {
        byte[] saltedData = null;
        byte[] cipherText = null;
        byte[] encryptedData = null;

        // set mode as 1 for encryption, as data key can be used for both
        // encryption and decryption
        this.dataKey.setMode(ARCryptoConstants.MODE_1);

        // now salt the message
        byte[] saltData = this.a(clearMessage.length);

        saltedData = this.if__2(this.a(clearMessage, saltData));
        if (this.debugEnabled) {
            LogBytes.printByteArrayAsHex(saltedData, "ARCharDataEncryption.EncryptData- after saltData() saltedData");
        }

        cipherText = this.if_(this.dataKey, saltedData);

        if (this.debugEnabled) {
            LogBytes.printByteArrayAsHex(cipherText, "ARCharDataEncryption.EncryptData- encryptedCiper");
        }

        encryptedData = this.prependDigest(cipherText);

        return encryptedData;
    }

    /**
     * Prepends the digest of the cipher text when a digest is used.
     * 
     * @param cipherText
     *            the cipher text to which the digest needs to be prepended
     * @return returns the cipher text with the prepended digest
     * @throws AREncryptionException
     */
    private byte[] prependDigest(byte[] cipherText) throws AREncryptionException {
        byte[] digest = null;
        byte[] encryptedData = null;
        if (this.useDigest) {
            digest = (new a()).a(cipherText);
            if (this.debugEnabled) {
                LogBytes.printByteArrayAsHex(digest, "ARCharDataEncryption.encryptData- md");
            }
        }

        if (digest != null) {
            encryptedData = StringByteUtil.concatenateByteArrays(digest, cipherText);

            if (this.debugEnabled) {
                LogBytes.printByteArrayAsHex(encryptedData, "ARCharDataEncryption.encryptData- encryptedData");
            }
        } else {
            encryptedData = cipherText;
        }
        return encryptedData;
    }

    private byte[] decryptData(byte[] decodedNebase64data) throws AREncryptionException {
        // set the mode for the dataKey to DECRYPT mode
        this.dataKey.setMode(ARCryptoConstants.MODE_2);
        // verify digest and get the passed in message
        byte[] cipherText = this.verifyDigest(decodedNebase64data);
        // now response is the decrypted data
        byte[] decryptText = this.do_(this.dataKey, cipherText);

        if (this.debugEnabled) {
            LogBytes.printByteArrayAsHex(decryptText, "ARCharDataEncryption.decryptData- decryptedCiper before unsalt");
        }
        // We need to discard salted bytes from the decrypted data
        byte[] saltedData = this.do__3(decryptText);
        if (this.debugEnabled) {
            LogBytes.printByteArrayAsHex(saltedData, "ARCharDataEncryption.decryptData- decryptedMessage");
        }

        // we need to discard the empty bytes at the end
        byte[] response = this.int_(saltedData);

        return response;
    }

    /**
     * Verifies the digest prepended to the data when a digest is used and returns the data without it.
     * 
     * @param decodedNebase64data
     *            The data containing the digest and the data to be verified.
     * @return The data after removing the digest
     * @throws AREncryptionException
     */
    private byte[] verifyDigest(byte[] decodedNebase64data) throws AREncryptionException {
        byte[] digest = null;
        byte[] passingMd = null;
        byte[] cipherText = null;
        if (this.useDigest) {
            // verify Digest
            if (decodedNebase64data.length < ARCryptoConstants.SIZE_16) {
                // data is less than 16 bytes required for the digest
                throw new AREncryptionException(9016);
            }
            digest = (new a()).a(decodedNebase64data, ARCryptoConstants.SIZE_16,
                    decodedNebase64data.length - ARCryptoConstants.SIZE_16);
            if (this.debugEnabled) {
                LogBytes.printByteArrayAsHex(digest, "ARCharDataEncryption.DecryptData- md");
            }
            // first 16 bytes contain the digest
            passingMd = StringByteUtil.getByteArrays(decodedNebase64data, 0, ARCryptoConstants.SIZE_16);

            if (this.debugEnabled) {
                LogBytes.printByteArrayAsHex(passingMd, "ARCharDataEncryption.decryptData- passingMd");
            }
            // if both of them match good, its not corrupted
            // check if arrays are equal
            if (!Arrays.equals(digest, passingMd)) {
                log.error("CRC check md failed");
                throw new AREncryptionException(9016);
            }
            if (this.debugEnabled) {
                LogBytes.printByteArrayAsHex(decodedNebase64data, "ARCharDataEncryption.DecryptData full data buffer");
            }
            // get the message
            cipherText = StringByteUtil
                    .getByteArrays(decodedNebase64data, ARCryptoConstants.SIZE_16,
                            decodedNebase64data.length - ARCryptoConstants.SIZE_16);
        } else {
            cipherText = decodedNebase64data;
        }
        return cipherText;
    }

    public void setPasswordKeyForEncryption(byte[] modKey) throws AREncryptionException {
        // validate the password
        if (modKey.length < this.minKeyLength) {
            // invalid key as per the min key length requirement
            throw new AREncryptionException(9014);
        }
        this.initKey(modKey);
    }

    public void setPasswordKeyForEncryption(int label) throws AREncryptionException {
        // Signifies that user has not passed in his own key
        if (label > ARCryptoConstants.LABEL_INDEX_1) {
            // invalid label
            throw new AREncryptionException(9014);
        }
        // initialise the key based on the labels
        this.initKey(ARCryptoConstants.LABELS[label].getBytes());
    }

    public byte[] decryptWebServiceBody(byte[] inputData) throws AREncryptionException {
        this.useDigest = true;
        this.setPasswordKeyForEncryption(ARCryptoConstants.AR_DEFN_LABEL_ENCR_TEXT);
        return this.decryptCharData(inputData);
    }

    public byte[] encryptWebServiceBody(byte[] inputData) throws AREncryptionException {
        this.useDigest = true;
        this.setPasswordKeyForEncryption(ARCryptoConstants.AR_DEFN_LABEL_ENCR_TEXT);
        return this.encryptCharData(inputData);
    }
}
