package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.api.arxdrenc.ArXdrUnXdrBufferStream;
import com.zaldetra.arsys.arencrypt.ARDataKey;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.ARPPKey;
import com.zaldetra.arsys.arencrypt.KeyExchangeEncryption;
import com.zaldetra.arsys.arencrypt.NetworkDataEncryption;
import com.zaldetra.arsys.utils.ARCommonConfig;
import com.zaldetra.arsys.utils.LogBytes;

import java.io.IOException;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

abstract class KeyExchangeCodec {

	private static Logger logger = Logger.getLogger(KeyExchangeCodec.class); 
	
	/**
	 * Read once in the constructor, so a later change of log level does not reach an existing
	 * instance. isLogBytesEnabled, by contrast, checks on every call.
	 */
	private boolean debugEnabled;
	
	// True when byte logging is configured and debug logging is enabled
	protected boolean isLogBytesEnabled()
	{
		return ARCommonConfig.getInstance().getLogBytes() && logger.isDebugEnabled();
	}
	
	protected KeyExchangeCodec(){
		this.debugEnabled = logger.isDebugEnabled();
	}	
		
	/**
	 * 
	 * encryptKeyBytes note: the key passed to this method must not be xdrEncoded. This method xdrEncodes the key before passing
	 * the xdrEncoded bytes for encryption.
	 * @param ppKey <code>ARPPKey</code> public/private key used to perform the encryption.
	 * @param dataDecryptKey byte array of encryption key. This must not be an xdrEncoded byte array as this method does the xdr encoding.
	 * @return the encrypted, xdrEncoded key bytes.
	 * @throws IOException
	 * @throws OncRpcException
	 * @throws AREncryptionException 
	 */
	protected byte[] encryptKeyBytes(ARPPKey ppKey, byte[] dataDecryptKey) throws IOException, OncRpcException, AREncryptionException {	
		// Encoding happens here, so callers pass the raw key; a key encoded beforehand would be
		// encoded twice. decryptKeyBytes undoes these steps in reverse order.
		byte[] xdrEncodedPreMasterKeyData = ArXdrUnXdrBufferStream.xdrBytes(dataDecryptKey);
		
		if ( debugEnabled )
			logger.debug("ArKeyExchange.xdrPreMasterKey length " + xdrEncodedPreMasterKeyData.length);
		
		// Encrypt the xdrEncoded dataDecryptKey for transmission to the server.	
		KeyExchangeEncryption enc = new KeyExchangeEncryption(ppKey);
		
		// return the encrypted datadecrypt key bytes
		return enc.encrypt(xdrEncodedPreMasterKeyData);
	}	
	
	protected int decryptSessionId(ARDataKey dataKey, byte[] encryptedSessionId) throws IOException, OncRpcException, AREncryptionException {	
		
		int decryptedSessionId = 0;
		
		// A null input yields 0 without decrypting, and a null or empty decrypted result also
		// gives 0. Callers cannot tell either case from a real session id of 0.
		if(encryptedSessionId == null)
		{
			return decryptedSessionId;
		}
		
		//decrypt the bytes using the data decrypt key.		
		byte[] decryptedBytes = this.decryptDataBytes(dataKey, encryptedSessionId);
			 
		if(this.debugEnabled)
			LogBytes.printByteArrayAsHex(decryptedBytes, "ArKeyExchange.decryptSessionId sessionIdBytesToXdrDecode hex ");		
		
		// The decrypted bytes should be decoded into an integer.
		if(decryptedBytes != null && decryptedBytes.length > 0)
			decryptedSessionId = ArXdrUnXdrBufferStream.unXdrInt(decryptedBytes);
		
		if(this.debugEnabled)
			logger.debug("unxdrAndDecryptSessionId(ARDataKey, byte[]) - decrypted sessionId = " + decryptedSessionId);
			
		return decryptedSessionId;
	}
	
	/**
	 * Encrypts the sessionId using the data decrypt key.
	 * @param dataKey The data decrypt key used to encrypt the sessionId
	 * @param sessionId sessionId to be encrypted.
	 * @return encrypted sessionId
	 * @throws IOException
	 * @throws OncRpcException
	 * @throws AREncryptionException 
	 */
	protected byte[] encryptSessionId(ARDataKey dataKey, int sessionId) throws IOException, OncRpcException, AREncryptionException {	
		
		//xdr encode int sessionId 
		byte[] sessionIdBytesToEncrypt = ArXdrUnXdrBufferStream.xdrInt(sessionId);
		// Encrypt the xdrEncoded sessionId data
		return this.encryptDataBytes(dataKey, sessionIdBytesToEncrypt);
	}

	
	/**
	 * 
	 * @param apiSessionNode session node; not used by this method.
	 * @param ppKey <code>ARPPKey<code> public/private key used to for decryption.
	 * @param encryptedKeyBytes byte array of encrypted key data returned from the server.
	 * @return the decrypted key bytes, xdr decoded.
	 * @throws IOException
	 * @throws OncRpcException
	 * @throws AREncryptionException 
	 */
	protected byte[] decryptKeyBytes(AREncryptAPISessionNodeBase apiSessionNode, ARPPKey ppKey, byte[] encryptedKeyBytes) throws IOException, OncRpcException, AREncryptionException {				
				
		KeyExchangeEncryption dec = new KeyExchangeEncryption(ppKey);
		// Decrypts first and then XDR-decodes, reversing the order used in encryptKeyBytes.
		return ArXdrUnXdrBufferStream.unXdrBytes(dec.decrypt(encryptedKeyBytes));		
		
	}

	/**
	 * Logs the unencrypted input bytes when debug logging was enabled at construction.
	 */
	private byte[] encryptDataBytes(ARDataKey dataKey, byte[] bytesToEncrypt) throws AREncryptionException {
		if(this.debugEnabled)
		{
			LogBytes.printByteArrayAsHex(bytesToEncrypt, "ArKeyExchange.decryptDataBytes hex ");
			LogBytes.printByteArray(bytesToEncrypt, "ArKeyExchange.decryptDataBytes bytes ");
		}
		// A new NetworkDataEncryption is built on every call, and its debug output follows the
		// flag captured at construction.
		NetworkDataEncryption dataEncr = new NetworkDataEncryption(false, debugEnabled);
	
		return dataEncr.encryptData(dataKey, bytesToEncrypt);		
	}	
	
	/**
	 * Logs the encrypted input before decryption, under the same construction-time debug flag.
	 */
	private byte[] decryptDataBytes(ARDataKey dataKey, byte[] encryptedBytesData) throws AREncryptionException {
		if(this.debugEnabled)
		{
			LogBytes.printByteArrayAsHex(encryptedBytesData, "ArKeyExchange.decryptDataBytes hex ");
			LogBytes.printByteArray(encryptedBytesData, "ArKeyExchange.decryptDataBytes bytes ");
		}
		NetworkDataEncryption dataEncr = new NetworkDataEncryption(false, debugEnabled);
	
		return dataEncr.decryptData(dataKey, encryptedBytesData);
	}	
	

}
