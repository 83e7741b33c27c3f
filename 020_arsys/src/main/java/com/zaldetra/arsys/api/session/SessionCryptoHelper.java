/*
 * Wraps the encryption steps of a session's key exchange. Values are XDR-encoded before encryption
 * and XDR-decoded after decryption. Key exchange material goes through KeyExchangeEncryption with
 * an ARPPKey, and the session id goes through NetworkDataEncryption with an ARDataKey. The debug
 * flag read once per instance controls both the byte dumps on decryption and the flag given to
 * NetworkDataEncryption.
 */
package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.api.arxdrenc.ArXdrUnXdrBufferStream;
import com.zaldetra.arsys.arencrypt.ARDataKey;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.ARPPKey;
import com.zaldetra.arsys.arencrypt.KeyExchangeEncryption;
import com.zaldetra.arsys.arencrypt.NetworkDataEncryption;
import com.zaldetra.arsys.utils.ARCommonConfig;
import com.zaldetra.arsys.utils.LogBytes;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Encryption/decryption methods of the session.
 */
abstract class SessionCryptoHelper {

    private static Logger log = Logger.getLogger(SessionCryptoHelper.class);
    /**
     * Sampled once when the object is built, so a later change of logger level does not affect
     * this instance; isLogBytesEnabled checks the level on every call.
     */
    private boolean debugEnabled = log.isDebugEnabled();

    protected boolean isLogBytesEnabled() {
        return ARCommonConfig.getInstance().getLogBytes() && log.isDebugEnabled();
    }
    
    protected SessionCryptoHelper() {
      super();
    } 
    
    protected byte[] encryptPreMasterKey(ARPPKey arppKey, byte[] premasterKey) throws IOException, OncRpcException, AREncryptionException {
        // xdr encode the key before encrypting it
        premasterKey = ArXdrUnXdrBufferStream.xdrBytes(premasterKey);
        KeyExchangeEncryption encryption = new KeyExchangeEncryption(arppKey);
        return encryption.encrypt(premasterKey);
    }


  /**
   * Returns 0 both for a null input and for a decryption that yields no bytes, so callers cannot
   * tell these cases from a real session id of 0.
   */
  protected int decryptSessionId(ARDataKey dataKey, byte[] encryptedXdrSessionId) throws IOException, OncRpcException, AREncryptionException {
    int decryptedSessionId = 0;
    if (encryptedXdrSessionId == null) {
      return decryptedSessionId;
    }
    byte[] sessionIdBytesToXdrDecode = decryptData2(dataKey, encryptedXdrSessionId);
    if (sessionIdBytesToXdrDecode != null && sessionIdBytesToXdrDecode.length > 0) {
      decryptedSessionId = ArXdrUnXdrBufferStream.unXdrInt(sessionIdBytesToXdrDecode);
    }
    return decryptedSessionId;
  }

  protected byte[] encryptSessionId(ARDataKey dataKey, int decryptedSessionId) throws IOException, OncRpcException, AREncryptionException {
    // The id is XDR-encoded as a 4-byte integer first, the form decryptSessionId reads back after
    // decrypting.
    byte[] decryptedSessionIdBytes = ArXdrUnXdrBufferStream.xdrInt(decryptedSessionId);
    return encryptData2(dataKey, decryptedSessionIdBytes);
  }

  protected byte[] decryptKeyExchangeBytes(AREncryptAPISessionNodeBase node, ARPPKey arppKey, byte[] keyExchangeEncryptedXdrBytes) throws IOException, OncRpcException, AREncryptionException {
    // Decrypts with the key-exchange cipher, then removes the XDR byte-array length and padding,
    // the same framing encryptPreMasterKey adds before encrypting.
    byte[] keyExchangeXdrBytes = new KeyExchangeEncryption(arppKey).decrypt(keyExchangeEncryptedXdrBytes);
    return ArXdrUnXdrBufferStream.unXdrBytes(keyExchangeXdrBytes);
  }

  private byte[] encryptData2(ARDataKey dataKey, byte[] xdrEncodedData) throws AREncryptionException {
    // A new cipher object is made on each call, so nothing is kept between calls.
    NetworkDataEncryption encryption = new NetworkDataEncryption(false, debugEnabled);
    return encryption.encryptData(dataKey, xdrEncodedData);
  }

  private byte[] decryptData2(ARDataKey dataKey, byte[] encryptedXdrEncodedData) throws AREncryptionException {
    // Dumps the still-encrypted bytes as hex and as raw bytes when debug logging was on at
    // construction.
    if(debugEnabled) {
      LogBytes.printByteArrayAsHex(encryptedXdrEncodedData, "ArKeyExchange.decryptDataBytes hex ");
      LogBytes.printByteArray(encryptedXdrEncodedData, "ArKeyExchange.decryptDataBytes bytes ");
    }
    NetworkDataEncryption encryption = new NetworkDataEncryption(false, debugEnabled);
    return encryption.decryptData(dataKey, encryptedXdrEncodedData);
  }

}
