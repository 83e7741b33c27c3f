/*
 * Turns service passwords into the combined strings that service accounts present, and converts
 * passwords between encryption types. Most entry points first decrypt an input with type 0 or 1.
 * For most methods that happens when EncryptionHelper reports the input as encrypted; for the DSO
 * pair it happens when the input is exactly 120 characters long. The plain text then goes to
 * mangle, which puts a fixed per-account prefix before the reversed password and folds any overlap
 * with XOR to cap the length. Encryption and hashing use classes loaded by reflection, and
 * failures inside those calls or in decryption are logged at debug level and returned as null. The
 * class keeps no instance state, so its methods need no call order.
 */
package com.zaldetra.arsys.common.utils;

import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

final class ARCryptoClient {

    // Pieces of the mangle prefixes
    private static final String SERVER_TAG = "Server";
    private static final String DISTRIBUTED_TAG = "Distributed";
    private static final String R_TAG = "R";
    private static final String APP_TAG = "APp";
    private static final String SVC_TAG = "Svc#";
    /**
     * C32, C64 and C128 are public while the other tag pieces are private; mangle joins them in
     * the order C128, C32, C64 for the MT prefix.
     */
    public static final String C32 = "!#";
    public static final String C64 = "Service";
    public static final String C128 = "Mid-Tier";
    private static final String BANG_TAG = "!";
    private static final String AT_TAG = "@";
    private static final String MSG_TAG = "Msg";
    private static final String ALERT_TAG = "Alert";
    private static final String PLUGIN_TAG = "Plug-in";
    private static final String AR_TAG = "AR";
    private static final String NOTIFIER_TAG = "NOTIFIER";
    private static final String SPACE_TAG = " ";
    private static final String PLUS_TAG = "+";

    // Classes
    private static final String PACKAGE_PREFIX = "com.zaldetra.arsys";
    private static final String NOI_WORD = "noi";
    private static final String CRYPT_WORD = "CRYPT";
    private static final String EN_WORD = "En";
    private static final String FIELD_WORD = "Field";
    private static final String PASSWORD_WORD = "Password";

    // Various Lengths
    private static final int AR_MAX_HASH_SIZE = 28;
    /**
     * mangle sizes its output against this value: with folding on, the combined result is at most
     * AR_MAX_PASSWORD_SIZE - 1 characters.
     */
    private static final int AR_MAX_PASSWORD_SIZE = 30;
    /**
     * The DSO methods treat a string of exactly this length as encrypted, instead of asking
     * EncryptionHelper.
     */
    private static final int PASSWORD_CHAR_ENCRYPTED_SIZE = 120;

    // Various Indexes
    private static final int INDEX_ZERO = 0;
    private static final int INDEX_ONE = 1;
    private static final int INDEX_THREE = 3;

    // Selects the prefix used by mangle
    private enum User {
        RA,
        MT,
        DS,
        PL
    }

    private static final Logger logger = PlatformLogFactory.getCommonLogger("AREgcpUtil");

    /**
     * Encrypts with type 1 through the reflectively loaded PasswordEncryption class; the result is
     * null for null input or for any failure inside encrypt.
     */
    String ECPUtil(String password) {
        return encrypt(password, INDEX_ONE);
    }

    String GCPUtil(String password) {
        // Plain text passes through unchanged. If decryption fails, the password becomes null and
        // mangle then returns the bare MT prefix.
        if (password != null && isEncrypted(password)) {
            password = decrypt(password, INDEX_ONE);
        }
        return mangle(User.MT, password, true);
    }

    String GCEUtil(String encPass) {
        // Returns the input itself when it is null or not recognised as encrypted, and the type 0
        // decryption otherwise. It returns null if that decryption fails.
        String pass = encPass;
        if (encPass != null) {
            if (isEncrypted(encPass)) {
                pass = decrypt(encPass, INDEX_ZERO);
            }
        }
        return pass;
    }

    String HCPUtil(String password) {
        // password must be non-null. getBytes and new String both use the platform default
        // charset, so the hash bytes are turned into text with that charset.
        byte[] hashedPassword = hashPassword(password.getBytes());
        if (hashedPassword != null) {
            return new String(hashedPassword);
        }
        return null;
    }

    String GCPUtilDso(String password) {
        if (password != null) {
            // Only exactly 120 characters counts as encrypted here; a string of any other length
            // is mangled as it stands.
            if (password.length() == ARCryptoClient.PASSWORD_CHAR_ENCRYPTED_SIZE) {
                password = decrypt(password, INDEX_ZERO);
            }
            return mangle(User.DS, password, true);
        }
        return null;
    }

    /**
     * Behaves like GCPUtilDso: the same length test, type 0 decryption and DS prefix.
     */
    String GCEUtilDso(String encPass) {
        String pass = null;
        if (encPass != null) {
            if (encPass.length() == ARCryptoClient.PASSWORD_CHAR_ENCRYPTED_SIZE) {
                encPass = decrypt(encPass, INDEX_ZERO);
            }
            pass = mangle(User.DS, encPass, true);
        }
        return pass;
    }

    String GCPUtilApp(String encPass) {
        if (encPass != null) {
            if (isEncrypted(encPass)) {
                // Decrypts with type 1; GCEUtilApp below is identical except that it uses type 0.
                // A failed decrypt leaves null, so the result is the bare RA prefix.
                encPass = decrypt(encPass, INDEX_ONE);
            }
            return mangle(User.RA, encPass, true);
        }
        return null;
    }

    String GCEUtilApp(String encPass) {
        if (encPass != null) {
            if (isEncrypted(encPass)) {
                encPass = decrypt(encPass, INDEX_ZERO);
            }
            return mangle(User.RA, encPass, true);
        }
        return null;
    }

    /**
     * Compares combPwd with the mangled form of the decrypted value. A failed decrypt gives null,
     * so the result is false.
     */
    boolean CCPUtilApp(String combPwd, String encPass) {
        if (combPwd != null && encPass != null) {
            if (isEncrypted(encPass)) {
                encPass = decrypt(encPass, INDEX_ONE);
            }
            // The null check matters because mangle given null returns just the RA prefix, so a
            // failed decrypt would otherwise match a combPwd equal to that prefix.
            return encPass != null && combPwd.equals(mangle(User.RA, encPass, true));
        }
        return false;
    }

    String GCXPUtil(String password) {
        if (password != null) {
            byte[] passwordBytes = password.getBytes();
            // Compares the character count, not the byte count, with AR_MAX_HASH_SIZE. A
            // 28-character string is taken as already hashed and anything else is hashed here. A
            // failed hash gives null, which encrypt turns into a null result.
            if (password.length() != AR_MAX_HASH_SIZE) {
                passwordBytes = hashPassword(passwordBytes);
            }
            return encrypt(passwordBytes, INDEX_THREE);
        }
        return null;
    }

    String GCXEUtil(String password) {
        if (password != null) {
            // Re-encrypts a value: a recognised encrypted input is decrypted with type 0 and then
            // encrypted with type 3. Plain text is encrypted directly, and a failed decrypt yields
            // null.
            if (isEncrypted(password)) {
                password = decrypt(password, INDEX_ZERO);
            }
            return encrypt(password, INDEX_THREE);
        }
        return null;
    }

    /**
     * Builds a fully qualified class name from PACKAGE_PREFIX and the word constants, loads that
     * class and creates an instance with a false constructor argument. It then invokes the class's
     * byte[] method whose name comes from a reversed literal plus PASSWORD_WORD. Any exception,
     * including a missing class, is logged at debug level and yields null.
     */
    private byte[] hashPassword(byte[] passwordBytes) {
        try {
            StringBuilder classBuilder = new StringBuilder();
            classBuilder.append(PACKAGE_PREFIX);
            classBuilder.append(".");
            classBuilder.append(AR_TAG.toLowerCase());
            classBuilder.append(EN_WORD.toLowerCase());
            classBuilder.append(CRYPT_WORD.toLowerCase());
            classBuilder.append(".");
            classBuilder.append(PASSWORD_WORD);
            classBuilder.append(FIELD_WORD);
            classBuilder.append(EN_WORD);
            classBuilder.append(CRYPT_WORD.toLowerCase());
            StringBuilder sb = new StringBuilder(NOI_WORD);
            classBuilder.append(sb.reverse().toString());
            Class<?> arCrypto = Class.forName(classBuilder.toString());

            Constructor<?> constructor = arCrypto.getConstructor(boolean.class);
            Object crypto = constructor.newInstance(false);

            StringBuilder methodBuilder = new StringBuilder();
            sb = new StringBuilder("hsah");
            methodBuilder.append(sb.reverse().toString());
            methodBuilder.append(PASSWORD_WORD);
            Method hashPassword = arCrypto.getDeclaredMethod(methodBuilder.toString(), byte[].class);

            return (byte[]) hashPassword.invoke(crypto, new Object[]{passwordBytes});
        } catch (Exception ex) {
            logger.debug("Error:", ex);
        }
        return null;
    }

    /**
     * Builds the prefix for usr, then appends encPass reversed; a null encPass returns the prefix
     * alone. When isXOR is set and the result would exceed AR_MAX_PASSWORD_SIZE - 1 characters,
     * the prefix's tail is XORed with the head of the reversed password. That fold makes the
     * result exactly that long.
     */
    private String mangle(User usr, String encPass, boolean isXOR) {
        StringBuilder encPassBuilder = new StringBuilder();
        switch (usr) {
            case RA:
                encPassBuilder.append(R_TAG);
                encPassBuilder.append(BANG_TAG);
                encPassBuilder.append(APP_TAG);
                encPassBuilder.append(AT_TAG);
                encPassBuilder.append(SVC_TAG);
                break;
            case DS:
                encPassBuilder.append(DISTRIBUTED_TAG);
                encPassBuilder.append(BANG_TAG + SPACE_TAG);
                encPassBuilder.append(SERVER_TAG);
                encPassBuilder.append(BANG_TAG);
                break;
            case MT:
                encPassBuilder.append(C128);
                encPassBuilder.append(C32);
                encPassBuilder.append(C64);
                encPassBuilder.append(BANG_TAG);
                break;
            case PL:
                encPassBuilder.append(PLUGIN_TAG);
                encPassBuilder.append(MSG_TAG);
                encPassBuilder.append("$");
                encPassBuilder.append(ALERT_TAG);
                encPassBuilder.append("$");
                break;
            default:
                logger.debug("No match to Mangle!");
                break;
        }
        if (encPass != null) {
            String sReverseMangledPass = new StringBuilder(encPass).reverse().toString();

            // Ensure we accommodate for creds exceeding max password size
            if (isXOR && sReverseMangledPass.length() > (AR_MAX_PASSWORD_SIZE - 1) - encPassBuilder.length()) {
                // Folding starts once the reversed password is longer than 29 minus the prefix
                // length. Example: a 10-character prefix and a 25-character password give xorSize
                // 25 - (30 - 10) + 1 = 6. The output is the first 4 prefix characters, then 6
                // XORed characters, then the last 19 reversed characters: 4 + 6 + 19 = 29.
                int xorSize = sReverseMangledPass.length() - (AR_MAX_PASSWORD_SIZE - encPassBuilder.length()) + 1;

                // Keeps only the prefix characters outside the overlap; the last xorSize prefix
                // characters are replaced by XOR results in the loop below.
                StringBuilder tempBuilder = new StringBuilder(encPassBuilder.substring(INDEX_ZERO,
                        encPassBuilder.length() - xorSize));
                int encPassIdx = encPassBuilder.length() - xorSize;
                int revMangPassIdx = INDEX_ZERO;

                for (int i = INDEX_ZERO; i < xorSize; i++) {
                    char c1 = encPassBuilder.charAt(encPassIdx);
                    char c2 = sReverseMangledPass.charAt(revMangPassIdx);
                    // Pairs prefix character encPassIdx with reversed-password character
                    // revMangPassIdx, and both indexes advance together.
                    char xorResult = (char) (c1 ^ c2);
                    tempBuilder.append(xorResult);
                    encPassIdx++;
                    revMangPassIdx++;
                }

                // Skips the reversed-password characters already consumed by XOR, so each password
                // character appears once in the output.
                tempBuilder.append(sReverseMangledPass.substring(xorSize));
                encPassBuilder = tempBuilder;
            } else {
                // Without folding this is plain concatenation: at most 29 characters when isXOR is
                // true, and any length when it is false.
                encPassBuilder.append(sReverseMangledPass);
            }
        }
        return encPassBuilder.toString();
    }

    /**
     * Loads PasswordEncryption by name, builds an instance through getPE with the given type and
     * invokes encryptPasswordEx. The returned bytes become a String using the platform default
     * charset. Reflection or invocation failures are logged at debug level and give null.
     */
    private String encrypt(byte[] password, int type) {
        if (password != null) {
            try {
                Class<?> arCrypto = Class.forName("com.zaldetra.arsys.arencrypt.PasswordEncryption");
                Method encryptPassword = arCrypto.getDeclaredMethod("encryptPasswordEx", byte[].class);
                byte[] encryptedPassword = (byte[]) encryptPassword.invoke(getPE(arCrypto, type),
                        new Object[]{password});
                return new String(encryptedPassword);
            } catch (Exception ex) {
                logger.debug("Error:", ex);
            }
        }
        return null;
    }

    /**
     * Converts with the platform default charset before delegating to the byte[] overload.
     */
    private String encrypt(String password, int type) {
        if (password != null) {
            return encrypt(password.getBytes(), type);
        }
        return null;
    }

    private String decrypt(String password, int type) {
        if (password != null) {
            try {
                // Exceptions from EncryptionHelper are caught here, so callers see null instead of
                // an error.
                return EncryptionHelper.decrypt(password, type, false);
            } catch (Exception ex) {
                logger.debug("Error:", ex);
            }
        }
        return null;
    }

    /**
     * Constructs the loaded class with (type, false). Its checked exceptions are not handled here
     * but reach the catch block in encrypt.
     */
    private Object getPE(Class<?> passEnc, int type) throws
            NoSuchMethodException,
            InstantiationException,
            IllegalAccessException,
            InvocationTargetException {

        Constructor<?> constructor = passEnc.getConstructor(int.class, boolean.class);
        return constructor.newInstance(type, false);
    }

    /**
     * These three combine the given password with the MT, RA or DS prefix without any decryption
     * step, so an encrypted value would be mangled as it stands.
     */
    String getCombinedPasswordforMT(String pwd) {
        return mangle(User.MT, pwd, true);
    }

    String getCombinedPasswordforRApp(String pwd) {
        return mangle(User.RA, pwd, true);
    }

    String getCombinedPasswordforDSO(String pwd) {
        return mangle(User.DS, pwd, true);
    }

    String funcD(String data, String token) {
        String rtn = null;
        // Both data and token must be non-null and non-empty; otherwise null is returned without
        // any cryptographic call.
        if (StringUtils.isNotEmpty(data) && StringUtils.isNotEmpty(token)) {
            try {
                Class<?> arCrypto = Class.forName("com.zaldetra.arsys.common.encrypt.PaddedPasswordEncryption");
                // The instance is built with (true, false). The token bytes must be set as the key
                // before decryptCharData runs, so the setter call has to come first.
                Object cipher = arCrypto.
                        getConstructor(boolean.class, boolean.class).newInstance(true, false);

                // getDeclaredMethod finds the setter only if the class itself declares it, whereas
                // getMethod on the decrypt call also finds public methods inherited from
                // superclasses.
                Method setPasswordKeyForEncryption = arCrypto.getDeclaredMethod("setPasswordKeyForEncryption", byte[].class);
                setPasswordKeyForEncryption.invoke(cipher, new Object[]{token.getBytes()});

                Method decryptCharData = arCrypto.getMethod("decryptCharData", byte[].class);
                byte[] decBytes = (byte[]) decryptCharData.invoke(cipher, new Object[]{data.getBytes()});
                // Decrypted bytes are decoded with the platform default charset; any failure in
                // this block leaves rtn null.
                rtn = new String(decBytes);
            } catch (Exception ex) {
                logger.debug("funcD Error:", ex);
            }
        }
        return rtn;
    }

    /**
     * GCPUtil, GCEUtil, the App methods, CCPUtilApp and GCXEUtil use this check to decide whether
     * to decrypt first; the DSO methods use the 120-character length instead.
     */
    private boolean isEncrypted(String string) {
        return EncryptionHelper.isEncrypted(string);
    }
}
