/*
 * Holds the two data keys for one network session: a server key set up for decryption and a client
 * key set up for encryption. genDataEncKeys runs the transfer object's pre-master key and random
 * bytes through helper a to build a key-material buffer. It slices that buffer into key, IV and
 * MAC bytes for each side, then calls setEncAlgorithmParam to apply the algorithm settings to both
 * keys. Both keys are created in the constructor and filled in place.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.ARCommonConfig;
import com.zaldetra.arsys.utils.LogBytes;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.nio.ByteBuffer;

import javax.crypto.Cipher;

import org.apache.log4j.Logger;

/**
 * Title: NetWorkDataKeyInfo Description: Generate the key info that will be
 * used when encrypt/decrypt regular data elements in network layer
 *
 */
public class NetWorkDataKeyInfo {

    private static Logger logger = Logger.getLogger(NetWorkDataKeyInfo.class);
    
    /**
     * Computed once when the class loads, so later changes to the config flag or log level have no
     * effect.
     */
    private static boolean logBytes = computeLogBytes();

    private static boolean computeLogBytes() {
        return (ARCommonConfig.getInstance().getLogBytes() && 
        		logger.isDebugEnabled());
    }

    private ARDataKey svrDataKey;

    private ARDataKey cntDataKey;

    private transient int sessionId;

    private boolean logEnabled = false;

    public NetWorkDataKeyInfo() {
        svrDataKey = new ARDataKey();
        cntDataKey = new ARDataKey();
        logEnabled = logBytes;
    }

    public ARDataKey getCntDataKey() {
        return cntDataKey;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public ARDataKey getSvrDataKey() {
        return svrDataKey;
    }

    /**
     *
     * @param encAlgorithm client side key encryption algorithm
     */
    public void setEncAlgorithmParam(int encAlgorithm)
            throws AREncryptionException {

        // Only algorithms 1 to 3 are valid, because each constant table is indexed with
        // encAlgorithm minus one. Any other value fails with error 9007.
        if(encAlgorithm < 1 || encAlgorithm > 3) { 
            throw new AREncryptionException(9007); 
        }
        svrDataKey.a(encAlgorithm); 
        svrDataKey.do_(ARCryptoConstants.goto_[encAlgorithm - 1]);
        svrDataKey.if__3(ARCryptoConstants.w[encAlgorithm - 1]);
        svrDataKey.a(ARCryptoConstants.X[encAlgorithm - 1]);
        // The two keys get identical table settings except for cipher mode: the server key
        // decrypts and the client key encrypts.
        svrDataKey.if__2(Cipher.DECRYPT_MODE);
        svrDataKey.do__3(ARCryptoConstants.r[encAlgorithm - 1]);
        cntDataKey.a(encAlgorithm);
        cntDataKey.do_(ARCryptoConstants.goto_[encAlgorithm - 1]);
        cntDataKey.if__3(ARCryptoConstants.w[encAlgorithm - 1]);
        cntDataKey.a(ARCryptoConstants.X[encAlgorithm - 1]);
        cntDataKey.if__2(Cipher.ENCRYPT_MODE);
        cntDataKey.do__3(ARCryptoConstants.r[encAlgorithm - 1]);
    }

    /**
     * Derives the server and client data keys, IVs and MAC bytes from the
     * pre-master key and the random bytes of the transfer object, then sets
     * the algorithm parameters on both keys.
     *
     */
    public void genDataEncKeys(NetWorkDateEncTransferObject tInfo)
            throws AREncryptionException {
        int encAlgorithm = tInfo.a();
        int numKeys = 0;
        int dataKeyLen = 0;
        int dataIVLen = 0;
        // Algorithm 1 yields 16 bytes per side, used as an 8-byte key followed by an 8-byte IV.
        // Algorithm 2 yields a 16-byte key and no IV. Algorithm 3 yields a 256-byte key and no IV.
        switch (encAlgorithm) {
            case 1:
                numKeys = 2; 
                dataKeyLen = 8;
                dataIVLen = 8;
                break;
            case 2:
                numKeys = 2; 
                dataKeyLen = 16;
                dataIVLen = 0;
                break;
            case 3:
                numKeys = 32;
                dataKeyLen = 256;
                dataIVLen = 0;
                break;
            default:
                throw new AREncryptionException
                	 (9007);
        }

        // A 16 * 33 = 528 byte array will be enough
        ByteBuffer keyMaterial =
        	ByteBuffer.allocate(528);
        generateKeyMaterial(keyMaterial, tInfo, numKeys);
        if (logEnabled) {
            LogBytes.printByteArrayAsHex(keyMaterial.array(), "keyMaterial ");
        }
        ByteBuffer serverBytes = ByteBuffer.allocate(numKeys*8);
        ByteBuffer cntBytes = ByteBuffer.allocate(numKeys*8);
        byte[] serverMacBytes = new byte[8];
        byte[] CntMacBytes = new byte[8];
        byte[] tmpArry = new byte[8];
        int currPos = 0;

        int i;
        // Each 16-byte block of key material splits into 8 server bytes and then 8 client bytes.
        // For numKeys 2, server bytes come from offsets 0 and 16, and client bytes from 8 and 24.
        for (i=0; i<numKeys; i++) {
            currPos = i*16;
            keyMaterial.position(currPos);
            keyMaterial.get(tmpArry, 0, 8);
            serverBytes.position(i*8); serverBytes.put(tmpArry);
            currPos = i*16+8;
            keyMaterial.position(currPos);
            keyMaterial.get(tmpArry, 0, 8);
            cntBytes.position(i*8); cntBytes.put(tmpArry);
        }

        // After the loop i equals numKeys, so the MAC bytes come from the extra block. With
        // numKeys 2 that is offset 32 for the server and 40 for the client.
        currPos = i*16;
        keyMaterial.position(currPos);
        keyMaterial.get(serverMacBytes, 0, 8);
        currPos += 8;
        keyMaterial.position(currPos);
        keyMaterial.get(CntMacBytes, 0, 8); 
        
        // Only algorithm 1 takes this branch: its 16 bytes are cut to the first 8. For algorithms
        // 2 and 3 the buffer size already equals the key length, so the whole arrays are used.
        if (dataKeyLen <= 0 || serverBytes.capacity()  != dataKeyLen) {
            byte[] key ;
            byte[] iv;
            key = new byte[dataKeyLen];
            iv = new byte[dataKeyLen];
            serverBytes.position(0); serverBytes.get(key, 0, dataKeyLen);
            cntBytes.position(0); cntBytes.get(iv, 0, dataKeyLen);
            getSvrDataKey().setKey(key);  
            getCntDataKey().setKey(iv);   
        } else {   
            getSvrDataKey().setKey(serverBytes.array());
            getCntDataKey().setKey(cntBytes.array());
        }
        if (dataIVLen > 0) {
            byte[] key;
            byte[] iv;
            key = new byte[dataIVLen];
            iv = new byte[dataIVLen];
            
            // IV bytes start at offset 8, just past the 8 key bytes kept above. Only algorithm 1
            // has a non-zero IV length.
            serverBytes.position(8); serverBytes.get(key, 0, dataIVLen);
            getSvrDataKey().a(key); 
            cntBytes.position(8); cntBytes.get(iv, 0, dataIVLen);
            getCntDataKey().a(iv);
        }
        getSvrDataKey().do__4(serverMacBytes);
        getCntDataKey().do__4(CntMacBytes);

        setEncAlgorithmParam(encAlgorithm);

        if (logEnabled) {
            logger.debug("For Data encAlgorithm = " + encAlgorithm);
            LogBytes.printByteArrayAsHex(serverBytes.array(), "ClntDataInfo.serverBytes ");
            LogBytes.printByteArrayAsHex(serverMacBytes, "ClntDataInfo.serverMacBytes ");
            LogBytes.printByteArrayAsHex(cntBytes.array(), "ClntDataInfo.cntBytes ");
            LogBytes.printByteArrayAsHex(CntMacBytes, "ClntDataInfo.CntMacBytes ");
        }

    }

    private void generateKeyMaterial(ByteBuffer tmpKeyBuff,
            NetWorkDateEncTransferObject tInfo, int numKeys)
            throws AREncryptionException {
        a md5Util = new a();
        ByteBuffer md5InputBufferTmp = ByteBuffer.allocate(16 * 6);
        byte[] digestValue = null;

        int paddedLen = 16;
        byte baseValue = 0x52;
        // The first 16 bytes hold the per-round prefix, followed by the
        // pre-master key, the server random bytes and the client random bytes
        md5InputBufferTmp.position(paddedLen);
        // The pre-master key and both random arrays must fit in the 80 bytes after the prefix, or
        // put throws BufferOverflowException. Any unused tail stays zero and is still passed on,
        // because the whole 96-byte array is used.
        md5InputBufferTmp.put(tInfo.getPreMasterKey());
        md5InputBufferTmp.put(tInfo.getServerRandBytes());
        md5InputBufferTmp.put(tInfo.getClntRandBytes());

        for (int i = 0; i < numKeys + 1; i++) {
            md5InputBufferTmp.position(0);
            // Round i overwrites the start of the prefix with 1 + i % 16 copies of byte 0x52 + i.
            // Round 0 writes one 0x52 and round 2 writes three 0x54. Later bytes keep what earlier
            // rounds wrote, and from round 16 the count restarts at one.
            for(int j = 0; j < 1 + i % 16; j++) {
                md5InputBufferTmp.put((byte)(baseValue + i));
            }
            digestValue = md5Util.if_(md5InputBufferTmp.array());
            if (logEnabled) {
                LogBytes.printByteArrayAsHex(digestValue, "md5InputBufferTmp last "
                        + digestValue.length + " bytes from SHA");
            }
            // The second call takes the pre-master key followed by the first result, and its
            // output is appended to the key material. numKeys + 1 rounds run so that the last
            // block supplies the MAC bytes.
            digestValue = md5Util.a(
            	StringByteUtil.concatenateByteArrays(tInfo.getPreMasterKey(), digestValue));
            if (logEnabled) {
                LogBytes.printByteArrayAsHex(digestValue, "MD5 "
                        + digestValue.length + " bytes :");
            }
            tmpKeyBuff.put(digestValue);
        }

    }

}
