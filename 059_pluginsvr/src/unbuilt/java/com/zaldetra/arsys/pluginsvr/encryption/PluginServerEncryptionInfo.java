package com.zaldetra.arsys.pluginsvr.encryption;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.arxdrenc.ArXdrEncryptRPCSvrToCnt;
import com.zaldetra.arsys.api.arxdrenc.ArXdrUnXdrBufferStream;
import com.zaldetra.arsys.arencrypt.ARDataKey;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.ARPublicPrivateKeyPair;
import com.zaldetra.arsys.arencrypt.KeyExchangeEncryption;
import com.zaldetra.arsys.arencrypt.NetWorkDataKeyInfo;
import com.zaldetra.arsys.arencrypt.NetworkDataEncryption;
import com.zaldetra.arsys.arencrypt.PasswordEncryption;
import com.zaldetra.arsys.arrpc.ArEncryptRPCCntToSvr;
import com.zaldetra.arsys.pluginsvr.crypto.EncryptedTcpConnectionTransport;
import com.zaldetra.arsys.pluginsvr.encrypt.AREncryptAPISessionNode;
import com.zaldetra.arsys.pluginsvr.PluginServerConfig;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.acplt.oncrpc.OncRpcAuthenticationException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrBufferDecodingStream;
import org.acplt.oncrpc.XdrDecodingStream;
import org.apache.log4j.Logger;

/**
 * 
 * Stores and Loads the key pair.
 *
 * Stores the key pair and all the configuration required to support a 
 * secure channel between the plug-in server and API clients
 * 
 */
public class PluginServerEncryptionInfo {
	
	private static Logger logger = Logger.getLogger(PluginServerEncryptionInfo.class);
	
	/*Settings from the plug-in server configuration*/
	private int dataKeyExpiry;
	private int publicKeyExpiry;
	private int securityPolicy;
	private int dataEncryptionAlgorithm;
	private int publicKeyAlgorithm;
	private int reserved;
	
	private transient ARPublicPrivateKeyPair keyPair;
	private NetworkDataEncryption networkEncryption;
	private HashMap<Integer, AREncryptAPISessionNode> sessionNodes;
	
	private static PluginServerEncryptionInfo instance;

	private static final transient String serverName = "Plug-in Server";
	private static final transient String productName = "Plug-in";
	private static final transient String alertTag = "Alert";
	private static final transient String separator = "$";
	
	private static final transient String msgTag = "Msg";
	/**
	 * Width of maskValue's working buffers. An input of 13 or more characters always yields
	 * exactly this many characters.
	 */
	private static final int bufferSize = 30;
	
	// Length of an encrypted password accepted by decryptPassword()
	public static final transient int passwordLength = 120;
	
	/**
	 * Load Encryption configuration and generates the key pair
	 * @throws ARException
	 */
	private PluginServerEncryptionInfo() throws ARException {
		
		logger.debug("Constructor ARPluginServerEncryptionInfo");

		// Settings are read once here, so later configuration changes do not reach this instance.
		// removeExpiredSessions compares sessions against these copies.
		this.dataKeyExpiry = PluginServerConfig.getInstance().getDataEncryptionKeyExpiry();
		this.publicKeyExpiry = PluginServerConfig.getInstance().getPublicKeyExpiry();
		this.securityPolicy = PluginServerConfig.getInstance().getEncryptionSecurityPolicy();
		this.dataEncryptionAlgorithm = PluginServerConfig.getInstance().getDataEncryptionAlgorithm();
		this.publicKeyAlgorithm = PluginServerConfig.getInstance().getPublicKeyAlgorithm();
		
		this.sessionNodes = new HashMap<Integer, AREncryptAPISessionNode>();
		
		//Server secure is off
		this.networkEncryption = new NetworkDataEncryption(false, false);
		
		//Generate the private and public keys.
		try{
	        // The key pair is generated once per instance. Any failure while generating it
	        // surfaces as ARException 8786.
	        keyPair = new ARPublicPrivateKeyPair(publicKeyAlgorithm, publicKeyExpiry);
	      }catch(Exception ex){
	        logger.error(CatalogReader.getInstance().getMessage(8786), ex);
	        throw new ARException(2, 8786);
	      }
	}
	
	/**
	 * Get an instance
	 * @return PluginServerEncryptionInfo instance
	 * @throws ARException
	 */
	public static synchronized PluginServerEncryptionInfo getInstance() throws ARException {
		// The instance is stored only after the constructor succeeds. A failed construction leaves
		// it null, so the next call tries again.
		if (instance == null) {
			instance = new PluginServerEncryptionInfo();
		}
		
		return instance;
	}
	
	/**
	 * Represents the time interval (in milliseconds) after which the keys exchanged for data encryption expire.
	 * @return dataKeyExpiry
	 */
	public int getDataKeyExpiry() {
		return dataKeyExpiry;
	}

	/**
	 * Represents the expiry of the keys used for Key exchange.
	 * @return publicKeyExpiry
	 */
	public int getPublicKeyExpiry2() {
		return publicKeyExpiry;
	}
	
	/**
	 * Get the Encryption security policy
	 * @return int securityPolicy
	 */
	public int getSecurityPolicy() {
		return securityPolicy;
	}

	/**
	 * Get the encryption algorithm used for encrypting data
	 * @return int dataEncryptionAlgorithm
	 */
	public int getDataEncryptionAlgorithm2() {
		return dataEncryptionAlgorithm;
	}

	/**
	 * Get the public Key Algorithm used for Key exchange.
	 * @return int publicKeyAlgorithm
	 */
	public int getPublicKeyAlgorithm2() {
		return publicKeyAlgorithm;
	}

	/**
	 * Get the Reserved Field.
	 * @return int reserved
	 */
	public int getReserved() {
		return reserved;
	}

	/**
	 * Get the Private key
	 * @return PrivateKey
	 * @throws ARException
	 */
	public synchronized PrivateKey getPrivateKey() throws ARException {
		logger.info("getPrivateKey");

		try {
			return keyPair.getPrivateKey();
		} catch (AREncryptionException ex) {
			logger.error(CatalogReader.getInstance().getMessage(8787), ex);
			throw new ARException(2, 8787, ex.getLocalizedMessage());
		}
	}

	/**
	 * Get the Public key
	 * @return PublicKey
	 * @throws ARException
	 */
	public synchronized PublicKey getPublicKey() throws ARException {
		logger.info("getPublicKey");

		try {
			return keyPair.getPublicKey();
		} catch (AREncryptionException ex) {
			logger.error(CatalogReader.getInstance().getMessage(8788), ex);
			throw new ARException(2, 8788);
		}
	}

	/**
	 * Get the last date and time when the key was created.
	 * @return Datetime
	 */
	public synchronized Date getLastCreateTime() {
		return keyPair.getLastCreateTime();
	}

	/**
	 * Get the Public Key as a ByteArray.
	 * @return byte array
	 * @throws ARException
	 */
	public synchronized byte[] getPublicKeyBytes() throws ARException {
		logger.info("getPublicKeyBytes");
		try {
			return keyPair.getPublicKeyBytes();
		} catch (AREncryptionException ex) {
			logger.error(CatalogReader.getInstance().getMessage(8788), ex);
			throw new ARException(2, 8788);
		}
	}    
	
	/**
	 * Generates 20 byte pseudo Random bytes.
	 * @return byte[]
	 */
	public static byte[] createRandomBytes() {
		return StringByteUtil.generateRandomBytes(20);
	}
	
	/**
	 * Create new Session Node and stores it.
	 * @param client random bytes
	 * @param server random bytes
	 * @return sessionId
	 */
	public synchronized long createSessionNode(byte[] clientRandBytes, byte[] serverRandBytes){
		
 		// Session ids are drawn at random, so a new node whose id is already in the map replaces
 		// the earlier node. The id fits in an int; the long return type only widens it.
 		logger.info("createAndInsertSessionNode");
 		removeExpiredSessions();
 		//Creates New Session using DataEncryptionAlgorithm
		PluginSessionNode created = new PluginSessionNode(dataEncryptionAlgorithm, clientRandBytes, serverRandBytes);
		
		((HashMap) sessionNodes).put(created.getSessionId(), created);
		
 		return created.getSessionId();		
	}

	/**
	 * This key-exchange step needs a node created by createSessionNode. Every failure, including
	 * an unknown session id, is logged and rethrown as ARException 9002, so the error number does
	 * not tell causes apart.
	 */
	public synchronized byte[] decryptPreMasterKey(int sessionId, byte[] encryptedBytes) throws ARException {

		logger.info("unxdrAndDecryptPreMasterkey");

		byte[] preMasterKeyInUnxdrBytes = null;

		try {
			PluginSessionNode node = getSessionNode(sessionId);
			if(node == null){
				throw new ARException(2, 9002);
			}
			
			//decrypt the pre master key with the private key
			KeyExchangeEncryption keyExchangeEncryption = new KeyExchangeEncryption(this.keyPair);
			// The pre-master key is decrypted with this server's private key and then un-XDRed.
			// Only the unwrapped bytes are stored on the node and returned.
			byte[] preMasterKeyInbyte = keyExchangeEncryption.decrypt(encryptedBytes, keyPair.getPrivateKey());

			//un-XDR the pre master key
			preMasterKeyInUnxdrBytes = ArXdrUnXdrBufferStream.unXdrBytes(preMasterKeyInbyte);
			
			//store the pre master key in the session node
			node.setPreMasterKey(preMasterKeyInUnxdrBytes);

		} catch (Exception ex) {
			logger.error(CatalogReader.getInstance().getMessage(9002), ex);
			throw new ARException(2, 9002);
		}

		return preMasterKeyInUnxdrBytes;
	}

	/**
	 * Returns null for an unknown id. Callers turn that into error 9002 or an authentication
	 * failure.
	 */
	PluginSessionNode getSessionNode(int sessionId) {
		return ((PluginSessionNode) this.sessionNodes.get(new Integer(sessionId)));
	}
	
	/**
	 * Generate ClientDataKey and ServerDataKey
	 * @param sessionId as int
	 * @param randomBytes as byte[]
	 * @throws ARException
	 */
	public synchronized void generateDataKeys(int sessionId, byte []randomBytes) throws ARException {
		// Both data keys are derived from the node's random-bytes object, which holds the
		// pre-master key stored by decryptPreMasterKey. The algorithm comes from configuration,
		// not from the node.
		logger.info("generateServerAndClientDataKey");

		try {
			PluginSessionNode node = getSessionNode(sessionId);
			if(node == null){
				logger.error(CatalogReader.getInstance().getMessage(9002));
				throw new ARException(2, 9002);
			}
			
			NetWorkDataKeyInfo netDataKeyInfo = new NetWorkDataKeyInfo();
			netDataKeyInfo.setEncAlgorithmParam(this.dataEncryptionAlgorithm);
			
			netDataKeyInfo.genDataEncKeys(node.getRandomBytesObj());
			node.setServerClientDataKey(netDataKeyInfo);
			
		} catch (Exception ex) {
			logger.error(CatalogReader.getInstance().getMessage(9002), ex);
			throw new ARException(2, 9002);
		}
	}
	
	/**
	 * Remove the expired session keys
	 */
	private synchronized void removeExpiredSessions() {
		// Drops a session once the current time passes createTime + dataKeyExpiry ms (created at
		// 1000 with an expiry of 60000: dropped after 61000). A session created under a different
		// data encryption algorithm than the configured one is also dropped.
		logger.info("CleanUpTimedoutSessions");

		Set ids = this.sessionNodes.keySet();
		if (ids.size() > 0) {
			Iterator iter = ids.iterator();

			while (iter.hasNext()) {
				Integer key = (Integer) iter.next();
				PluginSessionNode node = (PluginSessionNode) this.sessionNodes.get(key);
				if ((node != null) && (
						  (System.currentTimeMillis() > node.getCreateTime() + this.dataKeyExpiry) || 
						  (node.getAlgorithm() != this.dataEncryptionAlgorithm))) {
					// Removing through the iterator keeps the key-set iteration valid. Removing
					// from the map directly would throw ConcurrentModificationException.
					iter.remove();
				}
			}
		}
	}
	
	/**
	 * XDR and encrypt Server Client SessionID using the ServerDataKey, to be sent to the client.
	 * @param int sessionId
	 * @returns byte[]
	 * @throws ARException
	 */
	public synchronized byte[] encryptSessionId(int sessionId) throws ARException {	
     //XdrAndEncryptSessionId
	  logger.info("XdrAndEncryptSessionId");
	  //Get the session node
	  PluginSessionNode node;
	  // Stays null when the node has no server data key yet, so callers get null rather than an
	  // exception.
	  byte[] outBytes = null;
	  
	  try {
		  node = getSessionNode(sessionId);
		  
		  if(node ==null){
			  logger.error(CatalogReader.getInstance().getMessage(9002));
			  throw new ARException(2, 9002);
		  }
		  
		  //XDR the sessionId
		  byte[] sessionIdInbyte = ArXdrUnXdrBufferStream.xdrInt(sessionId);
		  
		  //XDR and encrypt Server Client SessionID using the ServerDataKey
		  ARDataKey serverDataKey = node.getServerDataKey();
		  
		  if(serverDataKey != null){
			  outBytes = this.networkEncryption.encryptData(serverDataKey, sessionIdInbyte);
		  }
		  
	  } catch (Exception ex) {
		  logger.error(CatalogReader.getInstance().getMessage(9002), ex);
		  throw new ARException(2, 9002);
	  }
	  
	  return outBytes;
	}
	
	/**
	 * XDR and encrypt the data
	 * @param int sessionId
	 * @param data as byte[]
	 * @returns XdrABLe
	 * @throws ARException
	 */
	public synchronized XdrAble encryptAndEncodeData(int sessionId, byte[] data) throws ARException, OncRpcAuthenticationException {
		//encryptAndXdrData
		logger.info("encryptAndXdrData");

		//Server secure is off
		NetworkDataEncryption networkDataEncryption = new NetworkDataEncryption(false,
				false);

		// An unknown session raises OncRpcAuthenticationException(2), which is passed through
		// unchanged so the client sees an authentication failure and must redo key exchange. Any
		// other failure becomes ARException 8784.
		try {
			// Get the PlugInSessionNode from session ID
			PluginSessionNode node = getSessionNode(sessionId);

			if (node == null) {
				String errMsg = "Encryption info not found for the API session. Key Exchange required.";
				logger.error(errMsg);
				throw new OncRpcAuthenticationException(2);
			}

			//encrypt the data using the ServerDataKey
			byte[] encryptedBytes = networkDataEncryption.encryptData(node.getServerDataKey(), data);
			
			//instantiate the ArXdrEncryptRPCSvrToCnt and set the values
			int errorCode = 0;
			// The reply carries the encrypted bytes and error code 0. setOut replaces the empty
			// array given to the constructor.
			ArXdrEncryptRPCSvrToCnt outData = new ArXdrEncryptRPCSvrToCnt(new byte[0], 0);
			outData.setOut(encryptedBytes);
			outData.setErrorCode(errorCode);

			return outData;

		} catch (OncRpcAuthenticationException e){
			throw e;
		} catch (Exception ex) {
			logger.error(
					CatalogReader
							.getInstance()
							.getMessage(
									8784),
					ex);
			throw new ARException(
					2,
					8784);
		}

	}
	
	/**
	 * Decrypt the data with the ClientDataKey
	 * @param data
	 * @param transport
	 * @returns byte[]
	 * @throws ARException
	 */
	public synchronized byte[] decryptRequestData(byte[] data, EncryptedTcpConnectionTransport transport) throws ARException,
																												OncRpcAuthenticationException {

		logger.info("unXdrAndDecryptData");

		XdrDecodingStream xdrBuffdeStream = null;
		

		try {
			ArEncryptRPCCntToSvr inData = new ArEncryptRPCCntToSvr();

			//get data from the byte array
			xdrBuffdeStream = new XdrBufferDecodingStream(data, data.length
					+ 4);
	    		xdrBuffdeStream.beginDecoding();
			inData.xdrDecode(xdrBuffdeStream);
			byte[] encryData = inData.getIn();
			// The session id is recorded on the transport before the lookup, so it is set even
			// when the session is unknown and the request is rejected.
			int sessionId = inData.getSessionId();
			
			//store the sessionId of the request in the transport
			transport.setSessionId(sessionId);
			
			// Get the PlugInSessionNode from session ID
			PluginSessionNode node = getSessionNode(sessionId);

			if (node == null) {
				String errMsg = "Encryption info not found for the API session. Key Exchange required.";
				logger.error(errMsg);
				throw new OncRpcAuthenticationException(2);
			}

			//decrypt the request data with the Client data key
			NetworkDataEncryption networkDataEncryption = new NetworkDataEncryption(false, false);
			// Requests are decrypted with the client data key; replies are encrypted with the
			// server data key.
			return networkDataEncryption.decryptData(node.getClientDataKey(),encryData);

		} catch (OncRpcAuthenticationException e){
			throw e;
		} catch (Exception ex) {
			logger.error(CatalogReader.getInstance().getMessage(8785), ex);
			throw new ARException(2, 
			              8785);
		}finally{
			// Ending and closing always run. Errors here are dropped so they cannot replace the
			// result or the exception from the try block.
			if(xdrBuffdeStream != null){
				try
				{
					xdrBuffdeStream.endDecoding();
					xdrBuffdeStream.close();
					xdrBuffdeStream = null;
				} catch (Exception e)
				{
					//ignore errors while closing the stream
				}
			}
		}
	}

	/**
	 * Decrypt the encrypted password
	 * 
	 * @param password
	 * @return the decrypted password, or an empty string if the length does not match
	 * @throws ARException
	 */
	public String decryptPassword(String password) throws ARException {

		String decryptedpassword = "";

		// Length is counted in bytes of the platform default charset. Any other length returns the
		// empty string without attempting decryption. Decryption errors keep their own error
		// number.
		if (password.getBytes().length == passwordLength) {
			PasswordEncryption passwordEncryption = new PasswordEncryption(0,
					false);
			try {
				decryptedpassword = new String(passwordEncryption
						.decryptPasswordEx(password.getBytes()));
			} catch (AREncryptionException e) {
				throw new ARException(2,
						e.getErrorNum(), e.getLocalizedMessage());
			}
		}

		return decryptedpassword;
	}
	  
	/**
	 * Builds the prefix "Plug-inMsg$Alert$" (17 chars) and appends the reversed input. Null or
	 * empty input returns just the prefix. A reversed input shorter than 13 chars returns prefix +
	 * reversed, e.g. "abc" gives "Plug-inMsg$Alert$cba".
	 */
	public String maskValue(String key_)
	{
		
		  String result = "";
		  
		  char[] data = new char[bufferSize];
	      char[] k = new char[bufferSize];
	      StringBuilder keyBuilder = new StringBuilder(bufferSize);
	      
	      keyBuilder.append(productName).append(msgTag).append(separator).append(alertTag).append(separator);
	      
	      String key = keyBuilder.toString();
	      int keyDiff = key.length();
	      
	      if (key_ == null || key_.equals("")) {
	          result = key;
	      } else {
	          StringBuilder sb = new StringBuilder(key_);
	          key_ = sb.reverse().toString();
	          if (key_.length() < (bufferSize - keyDiff)) {
	              result = keyBuilder.append(key_).toString();
	          } else {
	              // For 13 or more chars, the reversed input is right-aligned in a 30-char buffer
	              // and XORed position by position with prefix + reversed input. With exactly 13
	              // chars, every overlapping XOR is 0, so the output equals prefix + reversed.
	              sb = keyBuilder.append(key_);
	              char[] sourceChars = key_.toCharArray();
	              char[] keyChars = sb.toString().toCharArray();
	              int start = data.length - Math.min(sourceChars.length, data.length);
	              System.arraycopy(sourceChars, 0, data, start, Math.min(sourceChars.length, data.length));
	              for (int i = 0; i < data.length; i++) {
	                  k[i] = (char) (keyChars[i] ^ data[i]);
	                  // A zero, LF or CR produced by the XOR is replaced by the buffer character
	                  // at that position.
	                  if (((k[i] == 0)) || (k[i] == '\n') || (k[i] == '\r')) {
	                      k[i] = data[i];
	                  }
	              }
	              result = new String(k);
	          }
	      }
	      
	          return result;
	}
	
}
