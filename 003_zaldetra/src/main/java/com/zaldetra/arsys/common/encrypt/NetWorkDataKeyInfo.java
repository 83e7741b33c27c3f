/*
 * Derives the server-side and client-side keys, IVs and 8-byte MAC keys for a session from the
 * pre-master key and the two random byte arrays in a NetWorkDateEncTransferObject. genDataEncKeys
 * picks sizes for the algorithm number and has populateKeyMaterial hash the inputs into a run of
 * digest blocks. It then splits each block between the two keys and finally applies the algorithm
 * settings to both. The server key is set to decrypt and the client key to encrypt, which matches
 * NetworkDataEncryption.
 */
package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.utils.ARCommonConfig;
import com.zaldetra.arsys.common.utils.bytes.LogBytes;
import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.nio.ByteBuffer;

import javax.crypto.Cipher;

import org.slf4j.Logger;

/**
 * Holds the server-side and client-side data keys used to encrypt the network data traffic.
 * @see com.zaldetra.arsys.common.encrypt.NetworkDataEncryption
 *
 */
public class NetWorkDataKeyInfo
{

	private final ARDataKey svrDataKey;
	private final ARDataKey cntDataKey;
	private transient int sessionId;

	private static Logger logger = PlatformLogFactory.getCommonLogger(NetWorkDataKeyInfo.class);
	/**
	 * This is computed once when the class loads and each instance copies it into logFlag, so
	 * later changes to the log level or to byte logging do not reach existing code paths.
	 */
	private static boolean _DEBUG_CONFIG_ON = isDebugEnabled();
	private boolean logFlag = false;
	private static boolean isDebugEnabled() {
		return logger.isDebugEnabled() && ARCommonConfig.getInstance().getLogBytes();
	}

	public NetWorkDataKeyInfo() {
		svrDataKey = new ARDataKey();
		cntDataKey = new ARDataKey();

		logFlag = _DEBUG_CONFIG_ON;
	}

	/**
	 * Returns the client-side data key.
	 * @return the client-side data key
	 */
	public ARDataKey getCntDataKey() {
		return cntDataKey;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Returns the server-side data key.
	 * @return the server-side data key
	 */
	public ARDataKey getSvrDataKey() {
		return svrDataKey;
	}

	/**
	 * Each table is indexed at encAlgorithm - 1, so 0, or a number past a table's length, throws
	 * ArrayIndexOutOfBoundsException and not AREncryptionException.
	 */
	public void setEncAlgorithmParam(int encAlgorithm) throws AREncryptionException {
		svrDataKey.setEncAlgorithm(encAlgorithm);
		svrDataKey.setEncAlgorithmStr(ARCryptoConstants.AR_DATA_ENC_ALG_STR[encAlgorithm - 1]);
		svrDataKey.setEncType(ARCryptoConstants.AR_DATA_ENC_TYPE[encAlgorithm - 1]);
		svrDataKey.setEncXForm(ARCryptoConstants.AR_DATA_ENC_XFORM[encAlgorithm - 1]);
		svrDataKey.setEncMode(Cipher.DECRYPT_MODE);
		svrDataKey.setKeySize(ARCryptoConstants.AR_DATA_ENC_ENC_BITS[encAlgorithm - 1]);
		svrDataKey.setProvider(ARCryptoConstants.ENC_CIPHER_PROVIDERS[ARCryptoConstants.JCE_PROVIDER_IDX][encAlgorithm - 1]);


		cntDataKey.setEncAlgorithm(encAlgorithm);
		cntDataKey.setEncAlgorithmStr(ARCryptoConstants.AR_DATA_ENC_ALG_STR[encAlgorithm - 1]);
		cntDataKey.setEncType(ARCryptoConstants.AR_DATA_ENC_TYPE[encAlgorithm - 1]);
		cntDataKey.setEncXForm(ARCryptoConstants.AR_DATA_ENC_XFORM[encAlgorithm - 1]);
		cntDataKey.setEncMode(Cipher.ENCRYPT_MODE);
		cntDataKey.setKeySize(ARCryptoConstants.AR_DATA_ENC_ENC_BITS[encAlgorithm - 1]);
		cntDataKey.setProvider(ARCryptoConstants.ENC_CIPHER_PROVIDERS[ARCryptoConstants.JCE_PROVIDER_IDX][encAlgorithm - 1]);	

	}

	/**
	 * Generate the Keys for encryption & decryption for AR data traffic
	 * @param tempObj   tempObj to set
	 * @throws AREncryptionException
	 */
	public void genDataEncKeys(final NetWorkDateEncTransferObject tempObj) throws AREncryptionException {
		int numOctetKeys = 2;
		int encAlgorithm = tempObj.getAlg();
		int keyLen = 0;
		int ivLen= 0;
		int maclen = 0;

		// numOctetKeys is how many 8-byte slices each side takes, keyLen is the key size in bytes
		// and ivLen is the IV size that follows it. maclen is the stride of one digest block and
		// must equal the digest length that populateKeyMaterial produces: 16 for MD5, 20 for
		// SHA-1.
		switch(encAlgorithm) {
		case 1:
			numOctetKeys = 2; //total number of 8-byte blocks
			keyLen = 8; // Key len in bytes
			ivLen = 8; // IV len in bytes
			maclen = 16;
			break;
		case 2:
			numOctetKeys = 2;
			keyLen = 16;
			ivLen = 0;
			maclen = 16;
			break;
		case 3:
			numOctetKeys = 32;
			keyLen = 256;
			ivLen = 0;
			maclen = 16;
			break;
		case 6:
		case 8:
			numOctetKeys = 4;
			keyLen = 16;
			ivLen = 16;
			maclen = 20;
			break;
		case 7:
		case 9:
			numOctetKeys = 6;
			keyLen = 32;
			ivLen = 16;
			maclen = 20;
			break;
		default: // no other algorithm is supported
			throw new AREncryptionException(9007);
		}//switch end

		// 528 bytes hold 33 blocks of 16, which is the numOctetKeys + 1 blocks that algorithm 3
		// needs with MD5.
		ByteBuffer keyMaterialBuf = ByteBuffer.allocate(528);
		populateKeyMaterial(keyMaterialBuf, tempObj, numOctetKeys, maclen);
		if(logFlag) LogBytes.printByteArrayAsHex(keyMaterialBuf.array(), "keyMaterial ");

		ByteBuffer svrBytesBuf = ByteBuffer.allocate(numOctetKeys * 8);
		ByteBuffer cntBytesBuf = ByteBuffer.allocate(numOctetKeys * 8); 
		
		byte[] svrMacBytes = new byte[8];
		byte[] cntMacBytes = new byte[8];
		byte[] temp = new byte[8];
		int i=0;
		
		// Each hash block gives 8 bytes to the server keys and the next 8 bytes to the client keys
		for (i = 0; i < numOctetKeys; i++) {
			keyMaterialBuf.position(i * maclen);
			keyMaterialBuf.get(temp, 0, 8);
			svrBytesBuf.position(i * 8);
			svrBytesBuf.put(temp);
			keyMaterialBuf.position((i * maclen) + 8);
			keyMaterialBuf.get(temp, 0, 8);
			cntBytesBuf.position(i * 8);
			cntBytesBuf.put(temp);
		}
		// After the loop i equals numOctetKeys, so the extra last block supplies the MAC keys: its
		// first 8 bytes go to the server and the next 8 to the client.
		keyMaterialBuf.position(i * maclen);
		keyMaterialBuf.get(svrMacBytes, 0, 8);
		keyMaterialBuf.position((i * maclen) + 8);
		keyMaterialBuf.get(cntMacBytes, 0, 8);
		//Set keyInfo
		
		if(keyLen > 0 && svrBytesBuf.capacity()==keyLen){
			getSvrDataKey().setKey(svrBytesBuf.array());
			getCntDataKey().setKey(cntBytesBuf.array());
		} else {
			byte[] desSvrBytes = new byte[keyLen];
			byte[] desCntBytes = new byte[keyLen];
			svrBytesBuf.position(0);
			svrBytesBuf.get(desSvrBytes, 0, keyLen);
			cntBytesBuf.position(0);
			cntBytesBuf.get(desCntBytes,0,keyLen);
			getSvrDataKey().setKey(desSvrBytes);
			getCntDataKey().setKey(desCntBytes);
		}
		// The IV follows the key bytes
		if(ivLen>0) {
			byte[] svrIv = new byte[ivLen];
			byte[] cntIv = new byte[ivLen];
			svrBytesBuf.position(keyLen);
			svrBytesBuf.get(svrIv, 0, ivLen);
			getSvrDataKey().setIv(svrIv);
			cntBytesBuf.position(keyLen);
			cntBytesBuf.get(cntIv, 0, ivLen);
			getCntDataKey().setIv(cntIv);
		}
		getSvrDataKey().setMacKey(svrMacBytes);
		getCntDataKey().setMacKey(cntMacBytes);
		setEncAlgorithmParam(encAlgorithm);
		if(logFlag) {
			logger.debug("For Data encAlgorithm = {}",encAlgorithm);
			LogBytes.printByteArrayAsHex(svrBytesBuf.array(), "ClntDataInfo.serverBytes ");
			LogBytes.printByteArrayAsHex(svrMacBytes, "ClntDataInfo.serverMacBytes ");
			LogBytes.printByteArrayAsHex(cntBytesBuf.array(), "ClntDataInfo.cntBytes ");
			LogBytes.printByteArrayAsHex(cntMacBytes, "ClntDataInfo.CntMacBytes ");
		}
	}


	/**
	 * Fills the key material buffer with hash blocks derived from the pre-master key and the random bytes.
	 * @param keyMaterialBuf
	 * @param tempObj
	 * @param numOctetKeys
	 * @param mac_verifier_len 
	 * @throws AREncryptionException 
	 */
	private void populateKeyMaterial(final ByteBuffer keyMaterialBuf, final NetWorkDateEncTransferObject tempObj, final int numOctetKeys, final int mac_verifier_len) throws AREncryptionException {
		ARMdCrypto mdCrypto = new ARMdCrypto();
		// The first mac_verifier_len bytes hold the round label, followed by 80 bytes for the
		// pre-master key and both random arrays. Their combined length must not exceed 80 or put
		// throws BufferOverflowException, and any unused tail stays zero.
		final ByteBuffer sha1InputBuf = ByteBuffer.allocate(mac_verifier_len + 40 + 40);
		sha1InputBuf.position(mac_verifier_len);

		if(logFlag) {
			LogBytes.printByteArrayAsHexArray(tempObj.getPreMasterKey(), "PreMasterKey");
			LogBytes.printByteArrayAsHexArray(tempObj.getServerRandBytes(), "ServerRandBytes");
			LogBytes.printByteArrayAsHexArray(tempObj.getClntRandBytes() , "ClntRandBytes");
		}
		sha1InputBuf.put(tempObj.getPreMasterKey()); 	// the pre-master secret 
		sha1InputBuf.put(tempObj.getServerRandBytes());        	// random from server
		sha1InputBuf.put(tempObj.getClntRandBytes());        	// random from client
		byte[] md5InputBuffer =  null;

		final String provider = ARCryptoConstants.ENC_CIPHER_PROVIDERS[ARCryptoConstants.JCE_PROVIDER_IDX][tempObj.getAlg()-1];
		// Round i writes 1 + i % 16 label bytes of value 82 + i. Example: round 2 writes three
		// bytes of 84. Bytes past the prefix keep what an earlier round wrote, which only matters
		// from round 16 on.
		int ci = 82;
		boolean isFIPSEnabled = ARDataKey.checkValidFipsDataEncAlgorithm(tempObj.getAlg());
		for (int i = 0; i < numOctetKeys + 1; i++) {
			sha1InputBuf.position(0); // set position to 0 
			// prefix of (1 + i % 16) label bytes
			for (int j = 0; j < 1 + (i % 16); j++){
				sha1InputBuf.put((byte) (ci + i));
			}
			// SHA-1 covers the whole backing array, including the label area and the zero tail,
			// not just the bytes written.
			byte[] md5InputBufferTmp = mdCrypto.SHA1(sha1InputBuf.array(),provider);

			if(logFlag) LogBytes.printByteArrayAsHex(md5InputBufferTmp, "md5InputBufferTmp last " + (md5InputBufferTmp.length) + " bytes from SHA");

			// The second hash is taken over the pre-master key followed by the first digest. It is
			// SHA-1 (20 bytes) for algorithms that checkValidFipsDataEncAlgorithm accepts and MD5
			// (16 bytes) otherwise.
			md5InputBuffer = StringByteUtil.concatenateByteArrays(tempObj.getPreMasterKey(), md5InputBufferTmp);  	
			byte[] md = null;		
			if(isFIPSEnabled){
				md = mdCrypto.SHA1(md5InputBuffer,provider);
				if(logFlag) LogBytes.printByteArrayAsHex(md,"2nd SHA1 " + md.length + " bytes :");
			}else {
				md = mdCrypto.MD5(md5InputBuffer);
				if(logFlag) LogBytes.printByteArrayAsHex(md, "MD5 " + md.length + " bytes :");
			}
			keyMaterialBuf.put(md);
		}
	}
}
