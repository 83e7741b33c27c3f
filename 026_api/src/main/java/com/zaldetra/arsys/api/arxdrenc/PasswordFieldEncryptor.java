/*
 * Turns a password field's text into the bytes sent over RPC, either hashed one-way or encrypted
 * reversibly, depending on which of two field sets holds the id. A single shared instance, created
 * lazily through getInstance, holds both encryption helpers.
 */
package com.zaldetra.arsys.api.arxdrenc;

import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.PasswordFieldEncryption;
import com.zaldetra.arsys.arencrypt.PasswordReserveFieldEncryption;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.arrpc.xdr.ArValueStructPswdField;

import java.io.UnsupportedEncodingException;

//------------------------------------------------------------------------------
// utility class for encrypting or decrypting password
//@see PasswordReserveFieldEncryption PasswordFieldEncryption
//
public class PasswordFieldEncryptor {
 
    
	private transient PasswordReserveFieldEncryption reserveFieldEncryption = 
    		new PasswordReserveFieldEncryption(false);
	private transient PasswordFieldEncryption fieldEncryption = 
    		new PasswordFieldEncryption(false);
	
	private static transient PasswordFieldEncryptor me = null;
	
	private PasswordFieldEncryptor() {
	}
	
	public static PasswordFieldEncryptor getInstance() {
		// Checks first without a lock; only when no instance exists yet does it enter the
		// synchronized method, which checks again so that one instance is created.
		if (me == null) {
			me = getSynchronizedInstance();
		}
		return me;
	}
	
	public static synchronized PasswordFieldEncryptor getSynchronizedInstance() {
		if (me == null) {
			me = new PasswordFieldEncryptor();
		}
		return me;
	}
	
	/**
	 * Returns true when either helper marks the field id as needing encryption.
	 */
	public boolean isEncryptedField(int fieldId) {
		boolean toReturn = false;
		if (fieldEncryption.isEncryptionNeededField(fieldId) || 
				reserveFieldEncryption.isEncryptionNeededField(fieldId)) {
			toReturn = true;
		}
		return toReturn;
	}
	
	// do only support char datatype as input
	public ArValueStruct toPasswordValueStruct(int fieldId, Object value, int dataType, String encoding
	) throws AREncryptionException, UnsupportedEncodingException {
    	String errMsg = null;
    	// Later checks overwrite this message, so a non-String value with the wrong data type
    	// reports the data-type message; any message leads to InvalidParameterException.
    	if (value != null && !(value instanceof java.lang.String)) {
    		errMsg = "value is not a String. Do not call this method. ";
    	}
    	// 4 is AR_DATA_TYPE_CHAR
    	if (dataType != 4) {
    		errMsg = "DataType for field " + fieldId + " has to be AR_DATA_TYPE_CHAR.";
    	} else if(!isEncryptedField(fieldId)) {
    		errMsg = "Field with id " + fieldId + " is not a password field.";
    	}
    	if (errMsg != null) {
    		throw new java.security.InvalidParameterException(errMsg);
    	}
		byte[] gbytes = null;
		// For example, a null value with a null encoding becomes "" in UTF-8, an empty byte array
		// that is then hashed or encrypted.
		if (encoding == null) {encoding = "utf-8";}
		if (value == null) {
			// null values are sent as an empty password
			value = "";
		}
		byte[] pwdBytes = ((String)value).getBytes(encoding);
		// The hash set is checked first, so an id that is in both sets is hashed and never
		// reversibly encrypted.
		if (fieldEncryption.isEncryptionNeededField(fieldId)) {

			if (fieldEncryption.isEncryptedPasswordBytes(pwdBytes)) {
				// already hashed, pass it through unchanged
				gbytes = pwdBytes;
			} else {
				gbytes = fieldEncryption.hashPassword(pwdBytes);
			}
		}
		else if (reserveFieldEncryption.isEncryptionNeededField(fieldId)) {
			byte[] original = pwdBytes;
			// Decrypting an already encrypted value first means the value is encrypted once, not
			// twice, when it comes back through here.
			if (reserveFieldEncryption.isEncryptedPasswordBytes(pwdBytes)) {
				// its already encrypted. 
				original = reserveFieldEncryption.decryptPasswordEx(pwdBytes);
			}
			gbytes = reserveFieldEncryption.encryptPasswordEx(original);
		}
		// dataType can only be 4 at this point, because every other value was rejected above.
		ArValueStructPswdField val = 
				new ArValueStructPswdField(dataType, gbytes);
		return val;
	}

}
