package com.zaldetra.arsys.api.arxdrenc;

import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.PasswordFieldEncryption;
import com.zaldetra.arsys.arencrypt.PasswordReserveFieldEncryption;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.arrpc.xdr.ArValueStructPswdField;

import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;

/**
 * Singleton class to encode password values.
 *
 */
public class ArPasswordFieldCrypto {

    private final transient PasswordReserveFieldEncryption passwordReserveEncryption;
    private final transient PasswordFieldEncryption passwordEncryption;

    /**
     * Created when the class loads. Both encryption helpers are built once and shared by every
     * caller.
     */
    private static final transient ArPasswordFieldCrypto instance = new ArPasswordFieldCrypto();

    private ArPasswordFieldCrypto() {
        super();

        this.passwordReserveEncryption = new PasswordReserveFieldEncryption(false);
        this.passwordEncryption = new PasswordFieldEncryption(false);
    }

    public static ArPasswordFieldCrypto getInstance() {
        return instance;
    }

    public boolean isPasswordField(int fieldId) {

        boolean isPswdField = false;

        // A field counts as a password field if either helper needs encryption for it.
        if (this.passwordEncryption.isEncryptionNeededField(fieldId) || this.passwordReserveEncryption.isEncryptionNeededField(fieldId)) {
            isPswdField = true;
        }

        return isPswdField;
    }

    /**
     * @param fieldId   Id of the field, which shall be encoded.
     * @param value     the value. Has to be a String.
     * @param dataType  Data type of the field. Has to be AR_DATA_TYPE_CHAR.
     * @param charset   Charset for encoding.
     * @return ArValueStruct with the encoded data.
     * @throws AREncryptionException        If the encryption fail.
     * @throws UnsupportedEncodingException If the provided charset is not available on the JRE.
     */
    public ArValueStruct encodePasswordValue(int fieldId, Object value, int dataType, String charset)
            throws AREncryptionException, UnsupportedEncodingException {

        String cause = null;

        // The checks do not stop at the first failure. A later cause overwrites an earlier one, so
        // only the last message is reported.
        if (!(value instanceof String)) {
            cause = "value is not a String. Do not call this method. ";
        }

        // 4 is AR_DATA_TYPE_CHAR
        if (dataType != 4) {
            cause = "DataType for field " + fieldId + " has to be AR_DATA_TYPE_CHAR.";
        } else if (!isPasswordField(fieldId)) {
            cause = "Field with id " + fieldId + " is not a password field.";
        }

        // InvalidParameterException is a runtime exception and is not declared in the throws
        // clause.
        if (cause != null) {
            throw new InvalidParameterException(cause);
        }

        byte[] result = null;

        // A null charset defaults to utf-8.
        if (charset == null) {
            charset = "utf-8";
        }

        // Check for null to prevent an exception.
        if (value == null) {
            value = "";
        }

        byte[] byte_val = ((String) value).getBytes(charset);

        // Bytes already recognized as encrypted pass through and anything else is hashed, so a
        // value is never hashed twice.
        if (this.passwordEncryption.isEncryptionNeededField(fieldId)) {
            if (!this.passwordEncryption.isEncryptedPasswordBytes(byte_val)) {
                result = this.passwordEncryption.hashPassword(byte_val);
            } else {
                result = byte_val;
            }
        } else if (this.passwordReserveEncryption.isEncryptionNeededField(fieldId)) {
            byte[] passwordDecryptedBytes;

            // Reserve fields are decrypted first if already encrypted and then encrypted again.
            // The output is freshly encrypted whether the input was plain or encrypted.
            if (this.passwordReserveEncryption
                    .isEncryptedPasswordBytes(byte_val)) {

                passwordDecryptedBytes = this.passwordReserveEncryption
                        .decryptPasswordEx(byte_val);
            } else {
                passwordDecryptedBytes = byte_val;
            }

            byte[] passwordEncryptedBytes = this.passwordReserveEncryption
                    .encryptPasswordEx(passwordDecryptedBytes);

            result = passwordEncryptedBytes;

        }

        // The password-field check above guarantees one of the two branches ran, so result is set
        // here.
        return new ArValueStructPswdField(dataType, result);
    }
}
