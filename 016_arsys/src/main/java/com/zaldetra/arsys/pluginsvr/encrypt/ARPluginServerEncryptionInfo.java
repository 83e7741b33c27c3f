/*
 * Holds the plug-in server's encryption settings, its public/private key pair and a table of
 * per-session encryption state, and uses them to run a key exchange and then encrypt and decrypt
 * RPC payloads. initialize must run before getInstance, which otherwise returns null. A session
 * begins when createAndInsertSessionNode stores a node under its session id; the other session
 * methods look that node up by id and throw when it is missing, so after removeSessionNode any
 * further call for that id fails. Key-pair reads are serialized on the key-pair object, and
 * per-message encryption and decryption lock the session node.
 */
package com.zaldetra.arsys.pluginsvr.encrypt;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.apitransport.arxdrenc.ArXdrEncryptRPCSvrToCnt;
import com.zaldetra.arsys.apitransport.arxdrenc.ArXdrUnXdrBufferStream;
import com.zaldetra.arsys.arencrypt.ARDataKey;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.ARPublicPrivateKeyPair;
import com.zaldetra.arsys.arencrypt.KeyExchangeEncryption;
import com.zaldetra.arsys.arencrypt.NetWorkDataKeyInfo;
import com.zaldetra.arsys.arencrypt.NetworkDataEncryption;
import com.zaldetra.arsys.arencrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.arrpc.ArEncryptRPCCntToSvr;
import com.zaldetra.arsys.arrpc.nio.ArEncryptionContext;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrRemoteHostInfo;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.UnsupportedEncodingException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcAuthenticationException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrBufferDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import org.apache.commons.lang.StringUtils;

/**
 * ARPluginServerEncryptionInfo. <br>
 * This class is a repository of the encryption information
 * for the plugin server. It acts as a factory for generating encryption keys.
 */
public class ARPluginServerEncryptionInfo extends ARPluginSvrRemoteHostInfo {

	/**
	 * ARLogger object used for logging into plugin server log.
	 */
	private static ARLogger log = ARLogger
			.getLogger(ARPluginServerEncryptionInfo.class);
	static {
		// Logs platform details once when the class loads; disableAllEncryption depends on
		// os.arch.
		log.debug("os.name: " + System.getProperty("os.name")); //$NON-NLS-1$ //$NON-NLS-2$
		log.debug("os.arch: " + System.getProperty("os.arch")); //$NON-NLS-1$ //$NON-NLS-2$
		log.debug("java.vendor: " + System.getProperty("java.vendor")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	private int mDataEncryptionKeyExpiry;
	private int mPublicKeyExpiry;
	// 2 - disableEncryption
	private int mEncryptionSecurityPolicy;
	private int mDataEncryptionAlgorithm;
	private int mPublicKeyAlgorithm;
	private int mNumEncSessionHashentries;
	private transient ARPublicPrivateKeyPair mKeypair;
	private Map<Integer, AREncryptAPISessionNode> mMapSessionNodes;
	/**
	 * Set once by initialize and null until then.
	 */
	private static ARPluginServerEncryptionInfo theInstance;
	private static final transient String PLUGIN_PREFIX = "Plug-in"; //$NON-NLS-1$
	private static final transient String ALERT_TOKEN = "Alert"; //$NON-NLS-1$
	private static final transient String DOLLAR_SEPARATOR = "$"; //$NON-NLS-1$
	private static final transient String MSG_TOKEN = "Msg"; //$NON-NLS-1$
	/**
	 * Size of the buffers doMagic works in; the fixed prefix it builds takes 17 of these chars.
	 */
	private static final int PASSWORD_CHAR_SIZE = 30;

	/**
	 * Default Constructor for the encryption manager.
	 * 
	 * @throws ARException
	 *             . <br>
	 *             In case there is error in generating the public,private key
	 *             pair.
	 */
	private ARPluginServerEncryptionInfo() throws ARException {
		log.debug("Constructor ARPluginServerEncryptionInfo"); //$NON-NLS-1$
		/**
		 * Retrieve the configuration parameters foe encryption.
		 */
		this.mDataEncryptionKeyExpiry = ARPluginServerConfiguration
				.getInstance().getDataEncryptionKeyExpiry();
		this.mPublicKeyExpiry = ARPluginServerConfiguration.getInstance()
				.getPublicKeyExpiry();
		this.mEncryptionSecurityPolicy = ARPluginServerConfiguration
				.getInstance().getEncryptionSecurityPolicy();
		this.mDataEncryptionAlgorithm = ARPluginServerConfiguration
				.getInstance().getDataEncryptionAlgorithm();
		this.mPublicKeyAlgorithm = ARPluginServerConfiguration.getInstance()
				.getPublicKeyAlgorithm();
		// A concurrent map, though every access below also synchronizes on it.
		this.mMapSessionNodes = new ConcurrentHashMap<Integer, AREncryptAPISessionNode>();
		try {
			// Key pair built from the configured algorithm and expiry; any failure is logged and
			// rethrown as ARException 8786, so initialize leaves theInstance null.
			this.mKeypair = new ARPublicPrivateKeyPair(this.mPublicKeyAlgorithm,
					this.mPublicKeyExpiry);
		} catch (Exception e) {
			log.error(CatalogReader.getInstance().getMessage(8786), e);

			throw new ARException(2, 8786);
		}
	}

	/**
	 * initialize
	 * @throws ARException 
	 */
	public static synchronized void initialize() throws ARException {
		// Synchronized and guarded by the null check, so repeated calls keep the first instance
		// and a failed construction can be tried again.
		if (theInstance == null) {
			theInstance = new ARPluginServerEncryptionInfo();
		}
	}

	/**
	 * getInstance
	 * @return
	 * @throws ARException 
	 */
	public static ARPluginServerEncryptionInfo getInstance() throws ARException {
		// Not synchronized; returns null if initialize has not completed.
		return theInstance;
	}

	public int getDataEncryptionKeyExpiry() {
		return this.mDataEncryptionKeyExpiry;
	}

	public int getPublicKeyExpiry() {
		return this.mPublicKeyExpiry;
	}

	public int getEncryptionSecurityPolicy() {
		return this.mEncryptionSecurityPolicy;
	}

	public boolean disableAllEncryption() {
		boolean flag = false;
		String osarch = System.getProperty("os.arch"); //$NON-NLS-1$
		// True only on sparc with policy 2; on any other architecture this method ignores the
		// policy.
		if (osarch != null && osarch.equals("sparc") //$NON-NLS-1$
				&& this.mEncryptionSecurityPolicy == 2) {
			flag = true;
		}

		return flag;
	}

	public int getDataEncryptionAlgorithm() {
		return this.mDataEncryptionAlgorithm;
	}

	public int getPublicKeyAlgorithm() {
		return this.mPublicKeyAlgorithm;
	}

	public int getNumEncSessionHashentries() {
		return this.mNumEncSessionHashentries;
	}

	/**
	 * getPrivateKey
	 * @return
	 * @throws ARException 
	 */
	public PrivateKey getPrivateKey() throws ARException {
		log.info("getPrivateKey"); //$NON-NLS-1$
		PrivateKey privateKey = null;
		// Every key-pair read in this class holds this monitor, so reads of the pair never
		// overlap.
		synchronized (this.mKeypair) {
			try {
				privateKey = this.mKeypair.getPrivateKey();
			} catch (AREncryptionException e) {
				log.error(CatalogReader.getInstance().getMessage(8787), e);
				// Unlike the public-key getters, this passes the cause's message along with the
				// exception.
				throw new ARException(2, 8787,
						e.getLocalizedMessage());
			}
		}
		return privateKey;
	}

	/**
	 * getPublicKey
	 * @return
	 * @throws ARException 
	 */
	public PublicKey getPublicKey() throws ARException {
		log.info("getPublicKey"); //$NON-NLS-1$
		PublicKey publicKey = null;
		synchronized (this.mKeypair) {
			try {
				publicKey = this.mKeypair.getPublicKey();
			} catch (AREncryptionException e) {
				log.error(CatalogReader.getInstance().getMessage(8788), e);
				throw new ARException(2, 8788);
			}
		}
		return publicKey;
	}

	/**
	 * getLastCreateTime
	 * @return
	 */
	public Date getLastCreateTime(){
		Date date;
		synchronized (this.mKeypair) {
			date = this.mKeypair.getLastCreateTime();
		}
		
		return date;
	}

	/**
	 * getPublicKeyBytes
	 * @return
	 * @throws ARException 
	 */
	public byte[] getPublicKeyBytes() throws ARException {
		log.info("getPublicKeyBytes"); //$NON-NLS-1$
		byte[] publickeyNetOrderBytes = null;
		synchronized (this.mKeypair) {
			try {
				publickeyNetOrderBytes = this.mKeypair.getPublicKeyBytes();
			} catch (AREncryptionException e) {
				log.error(CatalogReader.getInstance().getMessage(8788), e);
				throw new ARException(2, 8788);
			}
		}
		return publickeyNetOrderBytes;
	}

	/**
	 * generateRandomBytes
	 * @return
	 */
	public static byte[] generateRandomBytes() {
		// Always 20 random bytes.
		return StringByteUtil
				.generateRandomBytes(20);
	}

	/**
	 * createAndInsertSessionNode
	 * @param svrBytes
	 * @param clntBytes
	 * @return
	 */
	public int createAndInsertSessionNode(byte[] svrBytes, byte[] clntBytes) {
		log.info("createAndInsertSessionNode"); //$NON-NLS-1$
		// The node picks its own session id; it is stored under that id, and a node whose id is
		// already present replaces the earlier one.
		AREncryptAPISessionNode node = new AREncryptAPISessionNode(
				this.mDataEncryptionAlgorithm, svrBytes, clntBytes);
		synchronized (this.mMapSessionNodes) {
			this.mMapSessionNodes.put(Integer.valueOf(node.getSessionId()),
					node);
		}
		return node.getSessionId();
	}

	/**
	 * unxdrAndDecryptPreMasterkey
	 * @param sessionId
	 * @param databytes
	 * @return
	 * @throws ARException 
	 */
	public byte[] unxdrAndDecryptPreMasterkey(int sessionId, byte[] databytes) throws ARException {
		log.info("unxdrAndDecryptPreMasterkey"); //$NON-NLS-1$
		byte[] bytes = null;
		try {
			AREncryptAPISessionNode node = getSessionNode(sessionId);
			log.debug("KeyExchange Create new encryption session node for sessionId: " //$NON-NLS-1$
							+ sessionId); 
			if (node == null) {
				
				// Thrown inside the try, so the catch below logs it and throws a new ARException
				// with the same code 9002.
				throw new ARException(2, 9002);
			}
            byte[] dataTounxdr;
            // Only the private-key decryption runs under the key-pair lock; the XDR unwrap and
            // storing on the node happen after the lock is released.
            synchronized (this.mKeypair) {
                KeyExchangeEncryption keyEncryption = new KeyExchangeEncryption(this.mKeypair);
                dataTounxdr = keyEncryption.decrypt(databytes, this.mKeypair.getPrivateKey());
            }
            // The decrypted bytes are XDR-encoded, so they are unwrapped before being kept as the
            // node's pre-master key.
            bytes = ArXdrUnXdrBufferStream.unXdrBytes(dataTounxdr);
            node.setPreMasterKey(bytes);
            return bytes;
        }
        catch (Exception e) {
            // Every failure, including a missing node, reaches the caller as ARException 9002,
            // with the cause only in the log.
            log.error(CatalogReader.getInstance().getMessage(9002), e);
            throw new ARException(2, 9002);
        }
	}

	/**
	 * getSessionNode
	 * @param sessionId
	 * @return
	 */
	AREncryptAPISessionNode getSessionNode(int sessionId) {
		AREncryptAPISessionNode node = null;
		synchronized (this.mMapSessionNodes) {
			node = this.mMapSessionNodes.get(Integer.valueOf(sessionId));
		}
		return node;
	}

	/**
	 * removeSessionNode
	 * @param sessionId
	 */
	public void removeSessionNode(int sessionId) {
		synchronized (this.mMapSessionNodes) {
			this.mMapSessionNodes.remove(Integer.valueOf(sessionId));
		}
	}

	/**
	 * generateServerAndClientDataKey
	 * @param sessionId
	 * @param preMasterKey
	 * @throws ARException 
	 */
	public void generateServerAndClientDataKey(int sessionId,
			byte[] preMasterKey) throws ARException {
		log.info("generateServerAndClientDataKey"); //$NON-NLS-1$
		try {
			AREncryptAPISessionNode node = getSessionNode(sessionId);
			if (node == null) {
				log.error(CatalogReader.getInstance().getMessage(9002));
				throw new ARException(2, 9002);
			}
			// Data keys are built from the node's transfer object with the configured data
			// algorithm, then attached to the node for the later encrypt and decrypt calls.
			NetWorkDataKeyInfo datakey = new NetWorkDataKeyInfo();
			datakey.setEncAlgorithmParam(this.mDataEncryptionAlgorithm);
			datakey.genDataEncKeys(node.getEncTransferObject());
			node.setServerClientDataKey(datakey);
		} catch (Exception e) {
			log.error(CatalogReader.getInstance().getMessage(9002), e);
			throw new ARException(2, 9002);
		}
	}

	/**
	 * XdrAndEncryptSessionId
	 * @param sessionId
	 * @return
	 * @throws ARException 
	 */
	public byte[] XdrAndEncryptSessionId(int sessionId) throws ARException {
		log.info("XdrAndEncryptSessionId: " + sessionId); //$NON-NLS-1$
		byte[] sessionBytes = null;
		try {
			AREncryptAPISessionNode node = getSessionNode(sessionId);
			if (node == null) {
				log.error(CatalogReader.getInstance().getMessage(9002));
				throw new ARException(2, 9002);
			}
			// The session id is XDR-encoded before being encrypted with the server data key.
			byte[] xdredBytes = ArXdrUnXdrBufferStream.xdrInt(sessionId);
			ARDataKey datakey = node.getServerDataKey();

			// With no server data key on the node, nothing is encrypted and the method returns
			// null instead of failing.
			if (datakey != null) {
				NetworkDataEncryption dataEncryptor = new NetworkDataEncryption(
						false, false);
				sessionBytes = dataEncryptor.encryptData(datakey, xdredBytes);
			}
		} catch (Exception e) {
			log.error(CatalogReader.getInstance().getMessage(9002), e);
			throw new ARException(2, 9002);
		}
		return sessionBytes;
	}

	/**
	 * encryptAndXdrData 
	 */
	@Override
	public XdrAble encryptAndXdrData(int sessionId, byte[] bufToencode)
			throws OncRpcException {
		log.debug("encryptAndXdrData"); //$NON-NLS-1$
		byte[] encryptedData = null;
		NetworkDataEncryption dataEnc = new NetworkDataEncryption(false, false);
		try {
			AREncryptAPISessionNode node = getSessionNode(sessionId);
			if (node == null) {
				log.error("Encryption info not found for the API session. Key Exchange required."); //$NON-NLS-1$
				throw new OncRpcAuthenticationException(2);
			}
			// Locking the node serializes key reads and encryption for one session against
			// decryption in unXdrAndDecryptData.
			synchronized (node) {
				ARDataKey dataKey = node.getServerDataKey();
				encryptedData = dataEnc.encryptData(dataKey, bufToencode);
			}
			// The ciphertext is wrapped in a reply object whose out field carries it and whose
			// error code is 0.
			ArXdrEncryptRPCSvrToCnt arXdrEnc = new ArXdrEncryptRPCSvrToCnt(
					new byte[0], 0);
			arXdrEnc.setOut(encryptedData);
			arXdrEnc.setErrorCode(0);
			return arXdrEnc;
		} catch (OncRpcAuthenticationException oae) {
			throw oae;
		} catch (Throwable e) {
			log.error(CatalogReader.getInstance().getMessage(8784), e);
			throw new OncRpcException(1, e,
					e.getMessage());
		}
	}

	/**
	 * unXdrAndDecryptData 
	 */
	@Override
	public byte[] unXdrAndDecryptData(byte[] bufToDecode,
			ArEncryptionContext conn) throws OncRpcException {

		log.debug("unXdrAndDecryptData"); //$NON-NLS-1$
		XdrDecodingStream xdr = null;

		try {
			ArEncryptRPCCntToSvr arXdrEnc = new ArEncryptRPCCntToSvr();
			// Decodes the session id and the encrypted payload from the incoming buffer.
			xdr = new XdrBufferDecodingStream(bufToDecode,
					bufToDecode.length + 4);
			xdr.beginDecoding();
			arXdrEnc.xdrDecode(xdr);
			byte[] encryptedXdrData = arXdrEnc.getIn();
			int sessionId = arXdrEnc.getSessionId();
			// The connection records the session id before the lookup, so it holds the id even
			// when the session is unknown and the authentication error follows.
			conn.setCurrentSessionId(sessionId);

			AREncryptAPISessionNode node = getSessionNode(sessionId);

			if (node == null) {
				log
						.debug("Encryption info not found for the API session. Key Exchange required for sessionId: " //$NON-NLS-1$
								+ sessionId);
				throw new OncRpcAuthenticationException(2);
			}
			synchronized (node) {
				NetworkDataEncryption dataEnc = new NetworkDataEncryption(
						false, false);

				// Decrypts with the client data key, the counterpart of the server key used in
				// encryptAndXdrData.
				byte[] rst = dataEnc.decryptData(node.getClientDataKey(),
						encryptedXdrData);

				return rst;
			}
		} catch (OncRpcAuthenticationException oae) {
			throw oae;
		} catch (Throwable e) {
			log.error(CatalogReader.getInstance().getMessage(8785), e);
			throw new OncRpcException(2, e,
					e.getMessage());
		} finally {
			// Ends and closes the decoding stream on every path; a failure here is only logged at
			// debug level.
			try {
				if (xdr != null) {
					xdr.endDecoding();
					xdr.close();
					xdr = null;
				}
			} catch (Exception e) {
				log.debug("DecodingStream can not be closes." + e.getLocalizedMessage()); //$NON-NLS-1$
			}
		}

	}
	
	/**
	 * toPswdString .
	 * @param memStorage
	 * @return
	 * @throws ARException
	 */
	public String toPswdString(String memStorage) throws ARException {
		// Uses the charset of the remote host recorded in the current thread's storage block.
		return toPswdString(memStorage, ARPluginSvrThreadLocalStorageBlock
				.getTLB().getRemoteHostCharSet());
	}

	/**
	 * toPswdString. Decrypts the password.
	 * @param memStorage
	 * @param remoteHostCharSet 
	 * @return
	 * @throws ARException
	 */
	public String toPswdString(String memStorage, String remoteHostCharSet) throws ARException {
		// Input that EncryptionHelper does not treat as encrypted yields an empty string, not the
		// input itself.
		String rtnStr = ""; //$NON-NLS-1$

		if (EncryptionHelper.isEncrypted(memStorage)) {		
			try {
				byte[] decryptedBuf = EncryptionHelper.decryptAsBytes(memStorage, 0);

				try {
					rtnStr = new String(decryptedBuf, remoteHostCharSet);
				} catch (UnsupportedEncodingException e) {
					// An unknown charset name falls back to the platform default charset, with a
					// warning.
					rtnStr = new String(decryptedBuf);
					log.warn(e.getLocalizedMessage());
				}
			} catch (AREncryptionException e) {
				// The encryption error number is carried over into the ARException.
				throw new ARException(2, e.getErrorNum(), e.getLocalizedMessage());
			}

		}

		return rtnStr;
	}
	
	/** 
	 * doMagic
	 * @param text
	 * @return
	 */
    public String doMagic(String text){

    	char[] temp = new char[PASSWORD_CHAR_SIZE];
    	char[] retArray = new char[PASSWORD_CHAR_SIZE];
    	StringBuilder builder = new StringBuilder(PASSWORD_CHAR_SIZE);
    	builder.append(PLUGIN_PREFIX);
    	builder.append(MSG_TOKEN);
    	builder.append(DOLLAR_SEPARATOR);
    	builder.append(ALERT_TOKEN);
    	builder.append(DOLLAR_SEPARATOR);
    	// The prefix is Plug-inMsg$Alert$, 17 chars, which leaves 13 of the 30 for text.
    	String ret = builder.toString();
    	int size = ret.length();

        // Null or empty text returns the prefix alone.
        if(StringUtils.isNotEmpty(text)){
        	StringBuilder newBuilder = new StringBuilder(text).reverse();
        	String conf = newBuilder.toString();
		
		//Append the reversed text to the prefix string and return it.
        	if(conf.length() < (PASSWORD_CHAR_SIZE - size)){
        		// Reversed text under 13 chars is simply appended, so abc gives
        		// Plug-inMsg$Alert$cba.
        		builder.append(conf);
				return builder.toString();
			}
			// From 13 chars up, the result is always 30 chars, with prefix and reversed text
			// combined position by position.
			char[] confArray = conf.toCharArray();
        	// the prefix laid over all PASSWORD_CHAR_SIZE chars, NUL-padded past its 17
        	char[] newArray = java.util.Arrays.copyOf(builder.toString().toCharArray(), PASSWORD_CHAR_SIZE);
        	// Copies the first 30 reversed chars at most into the right end of temp; 20 chars, for
        	// example, fill temp[10..29] and leave temp[0..9] NUL.
        	System.arraycopy(confArray, 0, temp, PASSWORD_CHAR_SIZE - Math.min(confArray.length, PASSWORD_CHAR_SIZE), Math.min(confArray.length, PASSWORD_CHAR_SIZE));
    		for(int i = 0; i < PASSWORD_CHAR_SIZE; i++){
        		// XOR of prefix and text char; positions 17 to 29 have a NUL prefix, so they equal
        		// the text char unchanged.
        		retArray[i] = (char)(newArray[i] ^ temp[i]);
        		// A NUL, LF or CR result is replaced by the text char, so a prefix char equal to
        		// its text char yields that text char instead of NUL.
        		if(retArray[i] == '\0' || retArray[i] == '\n' || retArray[i] == '\r'){
        			retArray[i] = temp[i];
        		}
        	}
        	return new String(retArray);
        }
    	return ret;
    }

}
