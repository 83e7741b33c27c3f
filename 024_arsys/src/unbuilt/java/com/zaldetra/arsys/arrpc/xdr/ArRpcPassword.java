package com.zaldetra.arsys.arrpc.xdr;

import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.PasswordEncryption;
import com.zaldetra.arsys.log.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * ArRpcPassword Class handles the password conversion
 * 
 */
public class ArRpcPassword implements XdrAble {

    private static final transient String EMPTY_PASSWORD = "";

    /** encryptedPassword is array of bytes */
    protected transient byte encryptedPassword[] = new byte[0];

    /**
     * Stays true until setPasswordStr gets non-empty encrypted bytes; together with an empty
     * encryptedPassword it makes xdrDecode read a String.
     */
    protected transient boolean passwordUnencrypted = true;

    /**
     * Password as String: set it to empty string by default. Do NOT assign NULL value.
     */
    public transient String passwordStr = EMPTY_PASSWORD;

    private static Logger logger = Logger.getLogger(ArRpcPassword.class);

    /**
     * Read once per instance, so later changes to the log level do not reach PasswordEncryption.
     */
    private boolean debug = logger.isDebugEnabled();

    /**
     * default constructor
     */
    public ArRpcPassword() {
    }

    /**
     * encode the value
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        // Only the encrypted bytes go on the wire, with a length prefix; passwordStr is never
        // sent, and an unset password goes out as zero-length opaque.
        xdr.xdrEncodeDynamicOpaque( encryptedPassword );
    }

    /**
     * decode the value
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        /*
         * If no encrypted password is held, the value is decoded as a String into passwordStr;
         * otherwise it is decoded as opaque data of the current encryptedPassword length.
         */
        if (passwordUnencrypted && encryptedPassword.length <= 0) {
            // decode as String
            passwordStr = xdr.xdrDecodeString();
        } else {
            // decode as opaque encrypted bytes
            encryptedPassword = xdr.xdrDecodeOpaque(encryptedPassword.length);
        }
    }

    /**
     * verify/encrypt the value
     * 
     * @param password -
     *            password string entered by user.
     */
    public void setPasswordStr(String password, String serverCharsetName) throws AREncryptionException, UnsupportedEncodingException {
        // store password into member var: passwordStr
        this.passwordStr = (password != null) ? password : EMPTY_PASSWORD;
        // Reset first, so an empty or null encryption result leaves the password marked
        // unencrypted.
        this.passwordUnencrypted = true;
        // encrypt password using AREncryption library
        PasswordEncryption pwdEnc = new PasswordEncryption(0, debug);
        // Encoded in the server's charset before encryption; an unknown charset name throws
        // UnsupportedEncodingException.
        this.encryptedPassword = pwdEnc.encryptPasswordEx(passwordStr.getBytes(serverCharsetName));
        // verification: check if new encryptPassword was created
        if (encryptedPassword != null && encryptedPassword.length > 0) {
            // password string is not required
            this.passwordUnencrypted = false;
            logger.debug("ArControlStruct*.ArRpcPassword password string is encrypted.");
        }
    }
}
