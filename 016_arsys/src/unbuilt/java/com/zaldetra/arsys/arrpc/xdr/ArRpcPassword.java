/*
 * Holds a password for XDR transfer in the RPC layer. setPasswordStr stores the plain text and its
 * encrypted form, and xdrEncode writes only the encrypted bytes as dynamic opaque data, so before
 * any setPasswordStr it sends a zero-length value. Decoding depends on the state left by earlier
 * calls, as described inside xdrDecode.
 */
package com.zaldetra.arsys.arrpc.xdr;

import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;
import org.apache.commons.lang.StringUtils;

public class ArRpcPassword implements XdrAble {

    protected transient byte[] encryptedPassword = new byte[0];
    protected transient boolean passwordUnencrypted = true;

    public transient String passwordStr;

    private static ARLogger logger = ARLogger.getLogger(ArRpcPassword.class);
    /**
     * Read once when the object is built, so later changes to the log level do not affect
     * encryption calls on this instance.
     */
    private boolean debug = logger.isDebugEnabled();

    /* (non-Javadoc)
    * @see org.acplt.oncrpc.XdrAble#xdrEncode(org.acplt.oncrpc.XdrEncodingStream)
    */
    @Override
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
            IOException {

        xdr.xdrEncodeDynamicOpaque(encryptedPassword);
    }

    /* (non-Javadoc)
    * @see org.acplt.oncrpc.XdrAble#xdrDecode(org.acplt.oncrpc.XdrDecodingStream)
    */
    @Override
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
            IOException {

        // Without an encrypted value the password is read as a plain string,
        // otherwise as opaque data of the current encrypted length.
        if (passwordUnencrypted && (encryptedPassword.length <= 0)) {
            passwordStr = xdr.xdrDecodeString();
        } else {
            encryptedPassword = xdr.xdrDecodeOpaque(encryptedPassword.length);
        }
    }

    public void setPasswordStr(String password, String serverCharsetName, boolean useNewEncryption) throws AREncryptionException, UnsupportedEncodingException {
        // A null password is treated as an empty string before encryption.
        passwordStr = StringUtils.defaultString(password);
        passwordUnencrypted = true;
        String encPwdString = null;
        
        if (useNewEncryption) {
            encPwdString = EncryptionHelper.encrypt(passwordStr, serverCharsetName, 0, debug);
        } else {
            encPwdString = EncryptionHelper.encryptLegacy(passwordStr, serverCharsetName, 0, debug);
        }
        
        // String.getBytes here uses the JVM's default charset, not serverCharsetName.
        encryptedPassword = encPwdString.getBytes();
        // passwordUnencrypted stays true when the encrypted string is empty, which sends xdrDecode
        // down the plain-string branch.
        if (encryptedPassword != null && encryptedPassword.length > 0) {
            passwordUnencrypted = false;
            logger.debug("ArControlStruct*.ArRpcPassword password string is encrypted.");
        }
    }
}
