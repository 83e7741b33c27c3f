package com.zaldetra.arsys.apitransport.session;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arencrypt.ARDataKey;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.ARPPKey;
import com.zaldetra.arsys.arencrypt.KeyExchangeEncryption;
import com.zaldetra.arsys.arencrypt.NetworkDataEncryption;
import com.zaldetra.arsys.utils.ARCommonConfig;
import com.zaldetra.arsys.utils.LogBytes;
import com.zaldetra.arsys.apitransport.arxdrenc.ArXdrUnXdrBufferStream;

import java.io.IOException;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

/**
 * Provides helper methods for the key exchange: xdr encoding and
 * encryption of the pre-master key and the session id.
 */
public abstract class ARRpcKeyExchangeBase 
{

	private static Logger logger = 
		Logger.getLogger(ARRpcKeyExchangeBase.class);
	
	/**
	 * Read once when the instance is made, so a later change of log level has no effect on byte
	 * dumps from this instance.
	 */
	private boolean debug = logger.isDebugEnabled();

	/**
	 * True only when the byte-logging config flag is set and this logger is at debug level. The
	 * private debug field checks only the logger.
	 */
	protected boolean isDebugEnabled() 
	{
		if(ARCommonConfig.getInstance().getLogBytes()) 
		{
			if(logger.isDebugEnabled())
				return true;
		}
		return false;
	}
	
	/**
	 * Protect constructor to force to use sub class
	 */
	protected ARRpcKeyExchangeBase() {
		
	}

	/**
	 * Runs the key exchange of one connection with its server.
	 */
	protected abstract void keyExchangeHandler() throws OncRpcException, IOException, ARException, AREncryptionException;
	

	/**
	 * Xdr encode pre-master key and get encrypted bytes.
	 * 
	 * @param arPPKey
	 * @param preMasterKey
	 * @return
	 * @throws IOException
	 * @throws OncRpcException
	 * @throws AREncryptionException
	 */
	protected byte[] xdrAndEncrypPreMasterKey(ARPPKey arPPKey, byte[] preMasterKey) throws IOException, OncRpcException, AREncryptionException 
	{
		// XDR encoding comes before encryption so the receiver can decrypt and then unXDR.
		// unxdrAndDecryptPreMasterkey does the same steps in reverse.
		byte[] xdrPreMasterKey = ArXdrUnXdrBufferStream.xdrBytes(preMasterKey);
				
		if(isDebugEnabled())
			LogBytes.printByteArray(xdrPreMasterKey, "ArKeyExchange.xdrPreMasterKey bytes ");

		// The pre-master key is encrypted with the given public-key pair, not with a data key.
		KeyExchangeEncryption svrPublicKeyEncryptor = new KeyExchangeEncryption(arPPKey);
		return  svrPublicKeyEncryptor.encrypt(xdrPreMasterKey);


	}
	
	/**
	 * Decrypt session Id then decode sessionId and get decrypted sessionId.
	 * 
	 * @param arDataKey
	 * @param encSessionId
	 * @return
	 * @throws IOException
	 * @throws OncRpcException
	 * @throws AREncryptionException
	 */
	protected int unxdrAndDecryptSessionId(ARDataKey arDataKey, byte[] encSessionId)	throws IOException, OncRpcException, AREncryptionException 
	{
		// Zero is returned both for a null input and for an empty decrypted buffer. A caller
		// cannot tell either case from a real session id of 0.
		int sessionId = 0;
		if(encSessionId == null)
			return sessionId;
		
		byte[] sessionIdBytesToXdrDecode = decryptDataBytes(arDataKey, encSessionId);

		if(debug)
			LogBytes.printByteArrayAsHex(sessionIdBytesToXdrDecode, "ArKeyExchange.decryptSessionId sessionIdBytesToXdrDecode hex ");

		if(sessionIdBytesToXdrDecode != null && sessionIdBytesToXdrDecode.length > 0)
			sessionId = ArXdrUnXdrBufferStream.unXdrInt(sessionIdBytesToXdrDecode);

		if (debug)
			logger.debug("unxdrAndDecryptSessionId(ARDataKey, byte[]) - decrypted sessionId = " + sessionId);
		
		return sessionId;

	}
	
	/**
	 * First xdr encoding of sessionId then encrypt using data key and get encrypted sessionId.
	 *
	 * @param arDataKey
	 * @param sessionId
	 * @return
	 * @throws IOException
	 * @throws OncRpcException
	 * @throws AREncryptionException
	 */
	protected byte[] xdrAndEncryptSessionId(ARDataKey arDataKey, int sessionId) throws IOException, OncRpcException, AREncryptionException 
	{
		// This is the mirror of unxdrAndDecryptSessionId: XDR first, then data-key encryption.
		byte[] xdredBytes = ArXdrUnXdrBufferStream.xdrInt(sessionId);
		return  encryptDataBytes(arDataKey, xdredBytes);
	}

	/**
	 * First decrypt then Xdr decode 
	 * 
	 * @param encSessionNode
	 * @param arPPKey
	 * @param databytes
	 * @return
	 * @throws IOException
	 * @throws OncRpcException
	 * @throws AREncryptionException
	 */
	protected byte[] unxdrAndDecryptPreMasterkey(AREncryptAPISessionNodeBase encSessionNode, ARPPKey arPPKey, byte[]  databytes) throws IOException, OncRpcException, AREncryptionException 
	{
		// Decrypt first, then unXDR. This is the reverse of xdrAndEncrypPreMasterKey.
		KeyExchangeEncryption svrPublicKeyEncryptor = new KeyExchangeEncryption(arPPKey);

		byte[] dataTounxdr =  svrPublicKeyEncryptor.decrypt(databytes);
		return  ArXdrUnXdrBufferStream.unXdrBytes(dataTounxdr);
	}


	/**
	 * Encrypt bytes using data key.
	 * 
	 * @param arDataKey
	 * @param dataBytesToEncrypt
	 * @return
	 * @throws AREncryptionException
	 */
	private byte[] encryptDataBytes(ARDataKey arDataKey, byte[] dataBytesToEncrypt) throws AREncryptionException 
	{

		if(debug)	
		{
			LogBytes.printByteArrayAsHex(dataBytesToEncrypt, "ArKeyExchange.decryptDataBytes hex ");
			LogBytes.printByteArray(dataBytesToEncrypt, "ArKeyExchange.decryptDataBytes bytes ");
		}

		// A new encryptor is built on every call. It takes the same arguments as the one in
		// decryptDataBytes, so both directions are set up alike.
		NetworkDataEncryption dataEncryptor = new NetworkDataEncryption(false, debug);
		return  dataEncryptor.encryptData(arDataKey, dataBytesToEncrypt);
	}

		
	/**
	 * Decrypt using data key.
	 * 
	 * @param arDataKey 
	 * @param encryptedDataBytes
	 * @return
	 * @throws AREncryptionException
	 */
	private byte[] decryptDataBytes(ARDataKey arDataKey, byte[] encryptedDataBytes) throws AREncryptionException 
	{
		if(debug)
		{
			LogBytes.printByteArrayAsHex(encryptedDataBytes, "ArKeyExchange.decryptDataBytes hex ");
			LogBytes.printByteArray(encryptedDataBytes, "ArKeyExchange.decryptDataBytes bytes ");
		}
		
		NetworkDataEncryption dataEncryptor = new NetworkDataEncryption(false, debug);
		return dataEncryptor.decryptData(arDataKey, encryptedDataBytes);

	}

	

}
