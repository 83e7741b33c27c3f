/*
 * Encrypts and decrypts byte data under a password-derived symmetric key and produces base64 text.
 * Encryption salts the data and encrypts it with the salt key, then applies the data key and MAC
 * through inherited SymmetricCipherBase helpers. It optionally prepends a checksum and then base64
 * encodes. Decryption undoes these steps in reverse order. A password must be set through
 * setPasswordKeyForEncryption before either direction, since initDataKey is the only place dataKey
 * is built. Both sides must use the same useChecksum setting, because it decides whether the first
 * 16 bytes are read as a checksum.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.ARCommonConfig;
import com.zaldetra.arsys.utils.LogBytes;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.util.Arrays;

import org.apache.log4j.Logger;

public class CharDataEncryption extends SymmetricCipherBase {
    /**
     * Set by the constructors and forced to true by the web-service methods; once forced, it stays
     * true for later calls on the same instance.
     */
    private transient boolean useChecksum;
    private transient ARDataKey dataKey;
    /**
     * Byte length the password is resized to for the data key, even though passwords must be at
     * least minKeyLength bytes long.
     */
    private transient int keyLength = 8;
    
    private int minKeyLength = 16;

    private static Logger LOG = Logger.getLogger(CharDataEncryption.class);

    /**
     * True only when byte logging is on in the common config and this class's logger is at debug
     * level.
     */
    @Override
    protected boolean isAvailable() {
        return ARCommonConfig.getInstance().getLogBytes() && LOG.isDebugEnabled();
    }

    public CharDataEncryption(boolean useChecksum, boolean debug) {
        super(debug);
        this.useChecksum = useChecksum;
    }

    public CharDataEncryption(boolean debug) {
        super(debug);
        this.useChecksum = true;
    }

    /**
     * Builds the data key from the given password bytes.
     * @param randomKey
     */

    protected void initDataKey(byte[] randomKey) {
        // Choice 1 selects entry 0 of each data algorithm table.
        int choice = 1;

        dataKey = new ARDataKey();
        dataKey.setAlgorithmId(choice);
        dataKey.setAlgorithmName(ARCryptoConstants.DATA_ALG_NAMES[choice - 1]);
        dataKey.setKeyName(ARCryptoConstants.ALG_PROVIDER_LABELS[choice - 1]);
        dataKey.setTransform(ARCryptoConstants.CIPHER_NAMES[choice - 1]);
        dataKey.setKeyIndex(1);
        dataKey.setMode(ARCryptoConstants.KEY_LENGTHS[choice - 1]);
        // The same password bytes feed both the key, resized to keyLength, and getOctetKey for the
        // IV, so changing the password changes both.
        dataKey.setKey(StringByteUtil.resizeByteArray(randomKey, keyLength));
        // the IV is derived from the password bytes
        dataKey.setIv(StringByteUtil.getOctetKey(randomKey));
        dataKey.setMacKey(ARCryptoConstants.ZERO_BLOCK);
    }


    /**
     * Encrypts the data and returns it base64 encoded.
     * @param data - raw data to protect
     * @throws AREncryptionException
     */
    public byte[] encryptCharData(byte[] data) throws AREncryptionException {
        // Null input fails with 9015 before the key is used.
        if (data == null)
            throw new AREncryptionException(9015);

        return StringByteUtil.base64Encode(encryptData3(data));
    }

    /**
     * Base64 decodes the data and decrypts it.
     * @param data
     * @throws AREncryptionException
     */
    public byte[] decryptCharData(byte[] data) throws AREncryptionException {
        if (data == null)
            throw new AREncryptionException(9015);

        return decryptData3(StringByteUtil.base64Decode(data));
    }

    private byte[] encryptData3(byte[] data) throws AREncryptionException {
        byte[] md = null;

        // Index 1 marks encryption and decryptData3 sets 2, so the shared dataKey's index reflects
        // the last direction used.
        dataKey.setKeyIndex(1);
        byte[] cipherText = null;
        // getOffset derives the salt offset from the input length, and the salted result goes
        // through the salt-key cipher before the data-key pass.
        byte[] saltedData = encryptWithSaltKey(saltData2(data, getOffset(data.length)));

        if (debug) {
            LogBytes.printByteArrayAsHex(saltedData, "ARCharDataEncryption.EncryptData- after saltData() saltedData");
        }

        // encryptWithMac applies dataKey, with its transform and MAC key, to the salt-encrypted
        // bytes.
        byte[] mac = encryptWithMac(dataKey, saltedData);

        if (debug) {
            LogBytes.printByteArrayAsHex(mac, "ARCharDataEncryption.EncryptData- encryptedCiper");
        }

        return prependChecksum(mac);

    }

    private byte[] prependChecksum(byte[] mac) throws AREncryptionException {
        byte[] md = null;
        byte[] result = null;

        // Without useChecksum, md stays null and the MAC output is returned unchanged.
        if (useChecksum) {
            ChecksumDigest digest = new ChecksumDigest();
            md = digest.digest(mac);
            if (debug) {
                LogBytes.printByteArrayAsHex(md, "ARCharDataEncryption.encryptData- md");
            }
        }
        if (md != null) {
            // The digest goes in front of the MAC output; decryption reads the first 16 bytes as
            // this digest.
            byte[] combined = StringByteUtil.concatenateByteArrays(md, mac);
            result = combined;
            if (debug) {
                LogBytes.printByteArrayAsHex(result, "ARCharDataEncryption.encryptData- encryptedData");
            }
        }
        else {
            result = mac;
        }
        return result;
    }

    /**
     * Mirrors encryptData3 in reverse: strip and check the checksum, decrypt and verify with the
     * data key, undo the salt-key cipher, then remove the salt.
     */
    private byte[] decryptData3(byte[] data) throws AREncryptionException {
        dataKey.setKeyIndex(2);
        byte[] cipherText = verifyChecksum(data);
        byte[] mac = decryptAndVerify(dataKey, cipherText);
        byte[] cipher = null;

        cipher = mac;

        if (debug) {
            LogBytes.printByteArrayAsHex(cipher, "ARCharDataEncryption.decryptData- decryptedCiper before unsalt");
        }
        byte[] decryptedData = decryptWithSaltKey(cipher);
        if (debug) {
            LogBytes.printByteArrayAsHex(decryptedData, "ARCharDataEncryption.decryptData- decryptedMessage");
        }

        byte[] pt = unsaltData2(decryptedData);
        return pt;
    }

    /**
     * Verifies the 16-byte checksum prefix against the rest of the buffer
     * and returns the buffer without it.
     * 
     * @param data
     * @throws AREncryptionException
     */
    private byte[] verifyChecksum(byte[] data)  throws AREncryptionException {
        byte[] md = null;
        byte[] msgMd = null;
        byte[] result = null;
        if (useChecksum) {
            // A buffer under 16 bytes cannot hold the prefix and fails with 9016, the same code as
            // a mismatch.
            if (data.length < 16) {
                throw new AREncryptionException(9016);
            }
            ChecksumDigest csd = new ChecksumDigest();
            // For a 40-byte buffer, the digest covers bytes 16 to 39 and is compared with bytes 0
            // to 15; on a match, those last 24 bytes are returned.
            md = csd.digest(data, 16, data.length - 16);
            if (debug) {
                LogBytes.printByteArrayAsHex(md, "ARCharDataEncryption.DecryptData- md");
            }

            byte[] passingMd = StringByteUtil.getByteArrays(data, 0, 16);
            if (debug) {
                LogBytes.printByteArrayAsHex(passingMd, "ARCharDataEncryption.decryptData- passingMd");
            }

            if (Arrays.equals(md, passingMd) != true) {
                LOG.error("CRC check md failed");
                throw new AREncryptionException(9016);
            }

            if (debug) {
                LogBytes.printByteArrayAsHex(data, "ARCharDataEncryption.DecryptData full data buffer");
            }

            result = StringByteUtil.getByteArrays(data, 16, data.length - 16);
        }
        else {
            result = data;
        }

        return result;
    }


    /**
     * 
     * @param password octet string used as the key
     * @throws AREncryptionException
     */
    public void setPasswordKeyForEncryption(byte[] password) throws AREncryptionException {
        // A password under minKeyLength (16) bytes fails with 9014 and leaves any earlier key in
        // place.
        if (password.length < minKeyLength) {
            throw new AREncryptionException(9014);
        }

        this.initDataKey(password);
    }
    /**
     * Uses one of the built-in key labels as the password key.
     * @param rsaId - index of the built-in label
     * @throws AREncryptionException
     */

    public void setPasswordKeyForEncryption(int rsaId) throws AREncryptionException {
        // Only indexes 0 and 1 pass; larger values fail with 9014.
        if (rsaId > 1) {
            throw new AREncryptionException (9014);
        }
        // getBytes uses the platform default charset to turn the label into password bytes.
        this.initDataKey(ARCryptoConstants.LABEL_NAMES[rsaId].getBytes());
    }

    /**
     * Uses label 0 as the password with checksums on, matching what encryptWebServiceBody writes.
     */
    public byte[] decryptWebServiceBody(byte[] b) throws AREncryptionException{
        useChecksum = true;
        this.setPasswordKeyForEncryption(0);
        return decryptCharData(b);
    }

    public byte[] encryptWebServiceBody(byte[] b) throws AREncryptionException{
        useChecksum = true;
        this.setPasswordKeyForEncryption(0);
        return encryptCharData(b);
    }
}
