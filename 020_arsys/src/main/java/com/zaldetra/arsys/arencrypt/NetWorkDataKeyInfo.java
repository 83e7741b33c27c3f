/*
 * Derives a matching pair of server and client data keys, each with a key, an optional IV and an
 * 8-byte MAC key, from a premaster key and two sets of random bytes. fillKeyMaterial hashes a
 * counter-marked buffer keySeedCount+1 times into one key-material buffer. genDataEncKeys then
 * cuts each block so its first 8 bytes go to the server and its next 8 to the client, and takes
 * the MAC keys from the extra last block. setEncAlgorithmParam finally fills name, transform, key
 * length and provider for both keys from tables indexed by algorithm id minus one.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.ARCommonConfig;
import com.zaldetra.arsys.utils.LogBytes;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.nio.ByteBuffer;

import org.apache.log4j.Logger;

public class NetWorkDataKeyInfo
{

	private ARDataKey svrDataKey;
	private ARDataKey cntDataKey;
	private transient int sessionId ;
	private static Logger logger = Logger.getLogger(NetWorkDataKeyInfo.class);
	/**
	 * Evaluated once when the class loads and copied by each constructor, so later config or
	 * logger changes do not reach instances.
	 */
	private static boolean logBytesEnabled = isByteLoggingEnabled();
	private boolean verboseLogging = false;

	private static boolean isByteLoggingEnabled()
	{
		return  logger.isDebugEnabled() && ARCommonConfig.getInstance().getLogBytes();
	}
	public NetWorkDataKeyInfo() 
	{
	 	svrDataKey = new ARDataKey();
	 	cntDataKey = new ARDataKey();	
	 	verboseLogging = logBytesEnabled;
	}

	public ARDataKey getCntDataKey() 
	{
		return cntDataKey;
	}

	public int getSessionId() 
	{
		return sessionId;
	}
	public void setSessionId(int sessionId) 
	{
		this.sessionId = sessionId;
	}

	public ARDataKey getSvrDataKey() 
	{
		return svrDataKey;
	}
	
	public void setEncAlgorithmParam ( int dataAlgorithm ) throws AREncryptionException
	{
		svrDataKey.setAlgorithmId(dataAlgorithm);
		// Tables are indexed by id minus one, so id 0 or an id past the table length throws
		// ArrayIndexOutOfBoundsException.
		svrDataKey.setAlgorithmName(ARCryptoConstants.DATA_ALG_NAMES[dataAlgorithm - 1]);
		svrDataKey.setKeyName(ARCryptoConstants.ALG_PROVIDER_LABELS[dataAlgorithm-1]);
		svrDataKey.setTransform(ARCryptoConstants.CIPHER_NAMES[dataAlgorithm-1]);
		svrDataKey.setKeyIndex(2);
		svrDataKey.setMode(ARCryptoConstants.KEY_LENGTHS[dataAlgorithm-1]);
		// The provider row follows ARCryptoConstants.PROVIDER_INDEX, which
		// JsafeFipsSupport.setFipsMode may change.
		svrDataKey.setProvider(ARCryptoConstants.PROVIDER_TABLE[ARCryptoConstants.PROVIDER_INDEX][dataAlgorithm-1]);
		
		cntDataKey.setAlgorithmId(dataAlgorithm);
		cntDataKey.setAlgorithmName(ARCryptoConstants.DATA_ALG_NAMES[dataAlgorithm - 1]);
		cntDataKey.setKeyName(ARCryptoConstants.ALG_PROVIDER_LABELS[dataAlgorithm-1]);
		cntDataKey.setTransform(ARCryptoConstants.CIPHER_NAMES[dataAlgorithm-1]);
		cntDataKey.setKeyIndex(1);
		cntDataKey.setMode(ARCryptoConstants.KEY_LENGTHS[dataAlgorithm-1]);
		cntDataKey.setProvider(ARCryptoConstants.PROVIDER_TABLE[ARCryptoConstants.PROVIDER_INDEX][dataAlgorithm-1]);
		
	}

	public void genDataEncKeys(NetWorkDateEncTransferObject keydata) throws AREncryptionException 
	{
		int keySeedCount = 2;
		int dataAlgorithm = keydata.getAlgorithmId();
		int encKeyLen = 0, encIvLen = 0;		
		int keyMaterialBlockSize = 0;
		
		// keyMaterialBlockSize must equal the length of each hash that fillKeyMaterial appends,
		// since slices are read at multiples of it; keySeedCount times 8 must cover the key plus
		// the IV.
		switch (dataAlgorithm)	
		{
			case 1:
				keySeedCount = 2;
				encKeyLen = 8;
				encIvLen = 8;
				keyMaterialBlockSize = 16;
			break;	
			case 2:
				keySeedCount = 2;
				encKeyLen = 16;
				encIvLen = 0;
				keyMaterialBlockSize = 16;
			break;	
			case 3:
				keySeedCount = 32;
				encKeyLen = 256;
				encIvLen = 0;
				keyMaterialBlockSize = 16;
			break;
			case 6:
			case 8:
				keySeedCount = 4;
				encKeyLen = 16;
				encIvLen = 16;
				keyMaterialBlockSize = 20;
			break;
			case 7:
			case 9:
				keySeedCount = 6;
				encKeyLen = 32;
				encIvLen = 16;
				keyMaterialBlockSize = 20;
			break;
			default:
				throw new AREncryptionException(9007);
			
		}
		
		
		// Sized for the largest case: id 3 writes 32+1 blocks of 16 bytes, exactly 528.
		ByteBuffer keyMaterial = ByteBuffer.allocate(528);
		fillKeyMaterial(keyMaterial, keydata, keySeedCount, keyMaterialBlockSize);

		if (verboseLogging ) {LogBytes.printByteArrayAsHex(keyMaterial.array(), "keyMaterial ");}

		ByteBuffer serverBytes = ByteBuffer.allocate(keySeedCount * 8);
		ByteBuffer cntBytes = ByteBuffer.allocate(keySeedCount * 8);

		byte[] serverMacBytes = new byte[8];
		byte[] cntMacBytes = new byte[8];

		byte keyBlock[] = new byte[8];

		int i = 0;
		// Example for id 1 (block 16): server bytes come from offsets 0 and 16, client bytes from
		// 8 and 24, and the MAC keys from block 2 at offsets 32 and 40.
		for (i = 0; i < keySeedCount; i++) 
		{
			keyMaterial.position(i * keyMaterialBlockSize);
			keyMaterial.get(keyBlock, 0, 8);
			serverBytes.position(i * 8);
			serverBytes.put(keyBlock);

			keyMaterial.position((i * keyMaterialBlockSize) + 8);
			keyMaterial.get(keyBlock, 0, 8);
			cntBytes.position(i * 8);
			cntBytes.put(keyBlock);
		}
		
		keyMaterial.position(i * keyMaterialBlockSize);
		keyMaterial.get(serverMacBytes, 0, 8);
		keyMaterial.position((i * keyMaterialBlockSize) + 8);
		keyMaterial.get(cntMacBytes, 0, 8);
		
		// Ids 2 and 3 fill the buffer exactly (16 and 256 bytes), so the whole array is the key;
		// id 1 has 16 bytes for an 8-byte key, and ids 6/8 and 7/9 have 32 and 48 bytes for 16-
		// and 32-byte keys.
		if (encKeyLen > 0 && serverBytes.capacity() == encKeyLen) 
		{
			this.getSvrDataKey().setKey(serverBytes.array());
			this.getCntDataKey().setKey(cntBytes.array());
		} 
		else 
		{
			byte[] encKey = new byte[encKeyLen];
			byte[] clntKey = new byte[encKeyLen];

			serverBytes.position(0);
			serverBytes.get(encKey, 0, encKeyLen);
			cntBytes.position(0);
			cntBytes.get(clntKey, 0, encKeyLen);
			
			this.getSvrDataKey().setKey(encKey);
			this.getCntDataKey().setKey(clntKey);
		}
		// The IV follows the key in the same buffer: for id 7 the key is bytes 0 to 31 and the IV
		// is bytes 32 to 47.
		if (encIvLen > 0) 
		{
			byte[] encIv = new byte[encIvLen];
			byte[] clntIv = new byte[encIvLen];

			serverBytes.position(encKeyLen);
			serverBytes.get(encIv, 0, encIvLen);
			this.getSvrDataKey().setIv(encIv);

			cntBytes.position(encKeyLen);
			cntBytes.get(clntIv, 0, encIvLen);
			this.getCntDataKey().setIv(clntIv);
		}

		getSvrDataKey().setMacKey(serverMacBytes);
		getCntDataKey().setMacKey(cntMacBytes);
		
		// Set algorithm specific parameters
		setEncAlgorithmParam(dataAlgorithm);
		if (verboseLogging ) 
		{
			logger.debug("For Data encAlgorithm = "+dataAlgorithm);
			LogBytes.printByteArrayAsHex(serverBytes.array(), "ClntDataInfo.serverBytes ");
			LogBytes.printByteArrayAsHex(serverMacBytes, "ClntDataInfo.serverMacBytes ");
			LogBytes.printByteArrayAsHex(cntBytes.array(), "ClntDataInfo.cntBytes ");
			LogBytes.printByteArrayAsHex(cntMacBytes, "ClntDataInfo.CntMacBytes ");
		}
		
	}

	private void fillKeyMaterial( ByteBuffer keyMaterial, NetWorkDateEncTransferObject keydata, 
			int keySeedCount, int keySeedBlockSize) throws AREncryptionException
	{
		ChecksumDigest sha = new ChecksumDigest();
	
		// The leading keySeedBlockSize bytes hold the per-round marker; the 80 bytes after them
		// must hold the premaster key and both random arrays, or put overflows.
		ByteBuffer preMasterKeyBuf = ByteBuffer.allocate(keySeedBlockSize + 40 + 40);

		preMasterKeyBuf.position(keySeedBlockSize);

		if (verboseLogging ) 
		{
			LogBytes.printByteArrayAsHexArray(keydata.getPreMasterKey(), "PreMasterKey");
			LogBytes.printByteArrayAsHexArray(keydata.getServerRandBytes(), "ServerRandBytes");
			LogBytes.printByteArrayAsHexArray(keydata.getClntRandBytes(), "ClntRandBytes");
		}
		
		preMasterKeyBuf.put(keydata.getPreMasterKey());
		preMasterKeyBuf.put(keydata.getServerRandBytes());
		preMasterKeyBuf.put(keydata.getClntRandBytes());

		String provider = ARCryptoConstants.PROVIDER_TABLE[ARCryptoConstants.PROVIDER_INDEX][keydata
				.getAlgorithmId() - 1];

		int ascii = 0x52;
		// Round i overwrites only the first (i % 16) + 1 bytes with ascii + i, so longer prefixes
		// from earlier rounds stay behind; at i = 16 only byte 0 changes and bytes 1 to 15 keep
		// the round-15 value. The whole array is hashed, including bytes never written.
		for (int i = 0; i < keySeedCount + 1; i++) 
		{
			preMasterKeyBuf.position(0);
			int asciiVal = ascii + i;
			
			for (int j = 0; j < ((i % 16) + 1); j++)
				preMasterKeyBuf.put((byte) asciiVal);

			byte[] sha1InputBufferTmp = sha.hashWithProvider(preMasterKeyBuf.array(), provider);
			if (verboseLogging )
			{
				LogBytes.printByteArrayAsHex(sha1InputBufferTmp,
						"md5InputBufferTmp last " + sha1InputBufferTmp.length + " bytes from SHA");
			}
			// The second hash covers the premaster key followed by the first digest.
			byte[] sha1InputBuffer = StringByteUtil.concatenateByteArrays(keydata.getPreMasterKey(),
					sha1InputBufferTmp);

			byte[] md5OutputBuffer = null;
			byte[] sha1OutputBuffer = null;

			// The AES-family check picks the hash, and its output length must match the block size
			// chosen in genDataEncKeys.
			if (ARDataKey.isAesFamily(keydata.getAlgorithmId())) 
			{
				sha1OutputBuffer = sha.hashWithProvider(sha1InputBuffer, provider);
				if (verboseLogging ) {LogBytes.printByteArrayAsHex(sha1OutputBuffer, "2nd SHA1 " + sha1OutputBuffer.length + " bytes :"); }
				keyMaterial.put(sha1OutputBuffer);
			} 
			else 
			{
				md5OutputBuffer = sha.hash(sha1InputBuffer);
				if (verboseLogging ) { LogBytes.printByteArrayAsHex(md5OutputBuffer, "MD5 " + md5OutputBuffer.length + " bytes :"); }
				keyMaterial.put(md5OutputBuffer);
			}
		}

	}
	

}
