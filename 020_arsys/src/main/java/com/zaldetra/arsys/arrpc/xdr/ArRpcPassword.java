/*
 * Carries a password across XDR either as a plain string or as encrypted bytes. setPasswordStr
 * encrypts the string's bytes in the given charset and marks the object encrypted only when that
 * yields bytes. xdrEncode always writes the byte array as dynamic opaque. xdrDecode reads a string
 * only while the object is unencrypted and holds no bytes, so its mode depends on whether
 * setPasswordStr ran first.
 */
package com.zaldetra.arsys.arrpc.xdr;

import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.PasswordEncryption;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

public class ArRpcPassword
  implements XdrAble
{
  protected transient byte[] encryptedPassword = new byte[0];
  protected transient boolean passwordUnencrypted = true;

  public transient String passwordStr = "";
  private static final transient String emptyString = "";
  private static Logger logger = Logger.getLogger(ArRpcPassword.class);
  private boolean debugEnabled=logger.isDebugEnabled();

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    xdr.xdrEncodeDynamicOpaque(this.encryptedPassword);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    // A fixed-length opaque read takes exactly the current array length with no prefix: if
    // setPasswordStr produced, say, 24 bytes, exactly 24 bytes are read back.
    if ((this.passwordUnencrypted) && (this.encryptedPassword.length <= 0))
      this.passwordStr = xdr.xdrDecodeString();
    else
      this.encryptedPassword = xdr.xdrDecodeOpaque(this.encryptedPassword.length);
  }

  public void setPasswordStr(String pwd, String charsetName)
    throws AREncryptionException, UnsupportedEncodingException
  {
    // Null becomes the empty string, so getBytes below always has an object to work on.
    this.passwordStr = (pwd != null ? pwd : "");

    this.passwordUnencrypted = true;

    PasswordEncryption pe = new PasswordEncryption(0, this.debugEnabled);
    this.encryptedPassword = pe.encryptPasswordEx(this.passwordStr.getBytes(charsetName));
    
    if ((this.encryptedPassword != null) && (this.encryptedPassword.length > 0))
    {
      this.passwordUnencrypted = false;
      logger.debug("ArControlStruct*.ArRpcPassword password string is encrypted.");
    }
  }
}
