/*
 * Holds the plug-in server's encryption settings, its public/private key pair and a table of
 * per-session encryption state, all reached through one lazily created instance. A session starts
 * with createAndInsertSessionNode, which purges stale nodes and registers a new node under its
 * session id. unxdrAndDecryptPreMasterkey then decrypts the client's pre-master key with the
 * private key, and generateServerAndClientDataKey derives that session's data keys. After that,
 * encryptAndXdrData encrypts outgoing RPC payloads with the server data key, and
 * unXdrAndDecryptData decrypts incoming ones with the client data key. The password helpers
 * toPswdString and doMagic use none of the session state.
 */
package com.zaldetra.arsys.pluginsvr.encrypt;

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
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.oncrpcext.ARTcpConnectionServerTransport;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcAuthenticationException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrBufferDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import org.apache.log4j.Logger;

/**
 * Class to hold encryption specific information. This class is singleton per plugin server process.
 */
public class ARPluginServerEncryptionInfo {
    
    private static Logger										log = Logger.getLogger(ARPluginServerEncryptionInfo.class);
    /**
     * Added to a session node's create time and compared with System.currentTimeMillis() in
     * CleanUpTimedoutSessions to decide when the node is dropped.
     */
    private int																	mDataEncryptionKeyExpiry;
    private int																	mPublicKeyExpiry;
    private int																	mEncryptionSecurityPolicy;
    private int																	mDataEncryptionAlgorithm;
    private int																	mPublicKeyAlgorithm;
    private int																	mNumEncSessionHashentries;
    private transient ARPublicPrivateKeyPair									mKeypair;
    /**
     * Shared encryptor used only by XdrAndEncryptSessionId; encryptAndXdrData and
     * unXdrAndDecryptData each build their own NetworkDataEncryption.
     */
    private NetworkDataEncryption												mDataEncryptor;
    /**
     * Session nodes keyed by session id; every read and write happens inside a synchronized
     * method, directly or through getSessionNode.
     */
    private HashMap<Integer, AREncryptAPISessionNode>							mMapSessionNodes;
    private static ARPluginServerEncryptionInfo									theInstance;
    private static final transient String PLUGIN_USER = "Plug-in Server";
    
    /**  Pieces of the plugin signature used by doMagic  **/
    private static final transient String ARPLUGIN_A =	"Plug-in";
    private static final transient String ARPLUGIN_B =	"Alert";
    private static final transient String ARPLUGIN_C =	"$";
    private static final transient String ARPLUGIN_D =	"Msg";
    /**
     * Width of the buffers in doMagic; the 17-character signature it builds means reversed
     * passwords shorter than 13 characters are simply appended.
     */
    private static final int PASSWORD_CHAR_SIZE = 30;
    /**
     * toPswdString decrypts only input whose byte length equals this value.
     */
    public static final transient int PASSWORD_CHAR_ENCRYPTED_SIZE = 120;
    
    /**
     * Default constructor
     * 
     * @throws ARException
     */
    private ARPluginServerEncryptionInfo() throws ARException {
        log.debug("Constructor ARPluginServerEncryptionInfo");
        // All five settings are copied once from the configuration, so later configuration changes
        // do not reach this instance.
        mDataEncryptionKeyExpiry = ARPluginServerConfiguration.getInstance().getDataEncryptionKeyExpiry();
        mPublicKeyExpiry = ARPluginServerConfiguration.getInstance().getPublicKeyExpiry();
        mEncryptionSecurityPolicy = ARPluginServerConfiguration.getInstance().getEncryptionSecurityPolicy();
        mDataEncryptionAlgorithm = ARPluginServerConfiguration.getInstance().getDataEncryptionAlgorithm();
        mPublicKeyAlgorithm = ARPluginServerConfiguration.getInstance().getPublicKeyAlgorithm();
        mMapSessionNodes = new HashMap<Integer, AREncryptAPISessionNode>();
        mDataEncryptor = new NetworkDataEncryption(false, false);
        try {
            // A failure building the key pair is logged and rethrown as ARException 8786, so no
            // half-built instance is ever published.
            mKeypair = new ARPublicPrivateKeyPair(mPublicKeyAlgorithm, mPublicKeyExpiry);
        } catch (Exception e) {
            log.error(CatalogReader.getInstance().getMessage(8786), e);
            throw new ARException(2, 8786);
        }
    }
    
    public static ARPluginServerEncryptionInfo getInstance() throws ARException {
        // Created on first call; if the constructor throws, theInstance stays null and the next
        // call tries again.
        if (theInstance == null) {
            theInstance = new ARPluginServerEncryptionInfo();
        }
        return theInstance;
    }
    
    /**
     * @return the dataEncryptionKeyExpiry
     */
    public int getDataEncryptionKeyExpiry() {
        return mDataEncryptionKeyExpiry;
    }
    
    /**
     * @return the publicKeyExpiry
     */
    public int getPublicKeyExpiry() {
        return mPublicKeyExpiry;
    }
    
    /**
     * @return the encryptionSecurityPolicy
     */
    public int getEncryptionSecurityPolicy() {
        return mEncryptionSecurityPolicy;
    }
    
    /**
     * @return the dataEncryptionAlgorithm
     */
    public int getDataEncryptionAlgorithm() {
        return mDataEncryptionAlgorithm;
    }
    
    /**
     * @return the publicKeyAlgorithm
     */
    public int getPublicKeyAlgorithm() {
        return mPublicKeyAlgorithm;
    }
    
    /**
     * @return the numEncSessionHashentries
     */
    public int getNumEncSessionHashentries() {
        return mNumEncSessionHashentries;
    }
    
    /**
     * Wraps an AREncryptionException from the key pair into ARException 8787 and keeps the
     * original message.
     */
    public synchronized PrivateKey getPrivateKey() throws ARException {
        PrivateKey key = null;
        log.info("getPrivateKey");
        try {
            key = mKeypair.getPrivateKey();
        } catch (AREncryptionException e) {
            log.error(CatalogReader.getInstance().getMessage(8787), e);
            throw new ARException(2, 8787, e.getLocalizedMessage());
        }
        return key;
    }
    
    /**
     * Failures become ARException 8788 without the underlying message; getPublicKeyBytes reports
     * the same code.
     */
    public synchronized PublicKey getPublicKey() throws ARException {
        PublicKey key = null;
        log.info("getPublicKey");
        try {
            key = mKeypair.getPublicKey();
        } catch (AREncryptionException e) {
            log.error(CatalogReader.getInstance().getMessage(8788), e);
            throw new ARException(2, 8788);
        }
        return key;
    }
    
    public synchronized Date getLastCreateTime() {
        return mKeypair.getLastCreateTime();
    }
    
    public synchronized byte[] getPublicKeyBytes() throws ARException {
        byte[] publickeyBytes = null;
        log.info("getPublicKeyBytes");
        try {
            publickeyBytes = mKeypair.getPublicKeyBytes();
        } catch (AREncryptionException e) {
            log.error(CatalogReader.getInstance().getMessage(8788), e);
            throw new ARException(2, 8788);
        }
        return publickeyBytes;
    }
    
    /**
     * Returns 20 random bytes from StringByteUtil; no instance state is involved.
     */
    public static byte[] generateRandomBytes() {
        return StringByteUtil.generateRandomBytes(20);
    }
    
    /**
     * Purges stale nodes first, then stores the new node under the id it generated for itself. A
     * node with an equal id replaces the old entry, and the int id is widened to long for the
     * caller.
     */
    public synchronized long createAndInsertSessionNode(byte[] svrBytes, byte[] clntBytes) {
        log.info("createAndInsertSessionNode");
        CleanUpTimedoutSessions();
        AREncryptAPISessionNode srv = new AREncryptAPISessionNode(mDataEncryptionAlgorithm, svrBytes, clntBytes);
        mMapSessionNodes.put(srv.getSessionId(), srv);
        return srv.getSessionId();
    }
    
    /**
     * Decrypts the client's key-exchange payload with the server private key, un-XDRs the result,
     * and stores it on the session node as the pre-master key. Every failure, including an unknown
     * session, ends as ARException 9002.
     */
    public synchronized byte[] unxdrAndDecryptPreMasterkey(int sessionId, byte[] databytes) throws ARException {
        log.info("unxdrAndDecryptPreMasterkey");
        byte[] bytes = null;
        try {
            AREncryptAPISessionNode sessionNode = getSessionNode(sessionId);
            // This throw is caught by the generic catch below and rethrown as a fresh ARException
            // 9002 after logging.
            if (sessionNode == null) {
                throw new ARException(2, 9002);
            }
            KeyExchangeEncryption keyEncryption = new KeyExchangeEncryption(mKeypair);
            byte[] dataTounxdr = keyEncryption.decrypt(databytes, mKeypair.getPrivateKey());
            bytes = ArXdrUnXdrBufferStream.unXdrBytes(dataTounxdr);
            sessionNode.setPreMasterKey(bytes);
        } catch (Exception e) {
            log.error(CatalogReader.getInstance().getMessage(9002), e);
            throw new ARException(2, 9002);
        }
        return bytes;
    }
    
    /**
     * Not synchronized itself; every caller in this class is a synchronized method, so map access
     * stays under the instance lock.
     */
    AREncryptAPISessionNode getSessionNode(int sessionId) {
        Integer key = new Integer(sessionId);
        AREncryptAPISessionNode sessionNode = mMapSessionNodes.get(key);
        return sessionNode;
    }
    
    /**
     * Builds a NetWorkDataKeyInfo for the configured data algorithm, generates its keys from the
     * node's encryption transfer object, and attaches the result to the session node. Both data
     * keys used later come from this step.
     */
    public synchronized void generateServerAndClientDataKey(int sessionId, byte[] preMasterKey) throws ARException {
        log.info("generateServerAndClientDataKey");
        try {
            AREncryptAPISessionNode sessionNode = getSessionNode(sessionId);
            if (sessionNode == null) {
                log.error(CatalogReader.getInstance().getMessage(9002));
                throw new ARException(2, 9002);
            }
            NetWorkDataKeyInfo datakey = new NetWorkDataKeyInfo();
            datakey.setEncAlgorithmParam(mDataEncryptionAlgorithm);
            datakey.genDataEncKeys(sessionNode.getEncTransferObject());
            sessionNode.setServerClientDataKey(datakey);
        } catch (Exception e) {
            log.error(CatalogReader.getInstance().getMessage(9002), e);
            throw new ARException(2, 9002);
        }
    }
    
    /**
     * Removes the session nodes that have expired or that use a different data encryption algorithm than the
     * current one.
     */
    private synchronized void CleanUpTimedoutSessions() {
        // Runs under the instance lock, which createAndInsertSessionNode already holds, so the
        // reentrant lock lets the nested call proceed.
        log.info("CleanUpTimedoutSessions");
        Set<Integer> keys = mMapSessionNodes.keySet();
        if (keys.size() > 0) {
            Iterator<Integer> iter = keys.iterator();
            while (iter.hasNext()) {
                Integer key = iter.next();
                AREncryptAPISessionNode node = mMapSessionNodes.get(key);
                if (node != null) {
                    // Example: with create time 1000 and expiry 500, the node is dropped once the
                    // current time passes 1500. A node built for a data algorithm other than the
                    // configured one is also dropped, whatever its age.
                    if ((System.currentTimeMillis() > node.getCreateTime() + mDataEncryptionKeyExpiry)
                            || node.getEncryptionAlgorithm() != mDataEncryptionAlgorithm) {
                        // Removing through the key-set iterator removes the map entry and avoids a
                        // ConcurrentModificationException during the loop.
                        iter.remove();
                    }
                }
            }
        }
    }
    
    /**
     * XDR-encodes the session id as an int and encrypts it with the session's server data key.
     * Returns null if that key has not been generated yet. An unknown session ends as ARException
     * 9002.
     */
    public synchronized byte[] XdrAndEncryptSessionId(int sessionId) throws ARException {
        log.info("XdrAndEncryptSessionId");
        byte[] sessionBytes = null;
        try {
            AREncryptAPISessionNode sessionNode = getSessionNode(sessionId);
            if (sessionNode != null) {
                byte[] xdredBytes = ArXdrUnXdrBufferStream.xdrInt(sessionId);
                ARDataKey datakey = sessionNode.getServerDataKey();
                if (datakey != null) {
                    sessionBytes = mDataEncryptor.encryptData(datakey, xdredBytes);
                }
            } else {
                log.error(CatalogReader.getInstance().getMessage(9002));
                throw new ARException(2, 9002);
            }
        } catch (Exception e) {
            log.error(CatalogReader.getInstance().getMessage(9002), e);
            throw new ARException(2, 9002);
        }
        return sessionBytes;
    }
    
    /**
     * Encrypts the payload with the session's server data key and wraps it in an
     * ArXdrEncryptRPCSvrToCnt with error code 0 for the reply.
     */
    public synchronized XdrAble encryptAndXdrData(int sessionId, byte[] bufToencode) throws ARException,
            OncRpcAuthenticationException {
        byte[] encryptedData = null;
        log.info("encryptAndXdrData");
        XdrAble out;
        NetworkDataEncryption dataEnc = new NetworkDataEncryption(false, false);
        try {
            AREncryptAPISessionNode sessionNode = getSessionNode(sessionId);
            if (sessionNode != null) {
                int errorCode = 0;
                ARDataKey dataKey = sessionNode.getServerDataKey();
                encryptedData = dataEnc.encryptData(dataKey, bufToencode);
                // Created with an empty buffer and zero, then filled by the setters below.
                ArXdrEncryptRPCSvrToCnt arXdrEnc = new ArXdrEncryptRPCSvrToCnt(new byte[0], 0);
                arXdrEnc.setOut(encryptedData);
                arXdrEnc.setErrorCode(errorCode);
                out = arXdrEnc;
            } else {
                log.error("Encryption info not found for the API session. Key Exchange required.");
                // An unknown session is reported as an RPC authentication failure, which signals
                // that a key exchange is needed rather than a data error.
                throw new OncRpcAuthenticationException(2);
            }
        } catch (OncRpcAuthenticationException oae) {
            throw oae;
        } catch (Exception e) {
            log.error(CatalogReader.getInstance().getMessage(8784), e);
            throw new ARException(2, 8784);
        }
        return out;
    }
    
    /**
     * XDR-decodes the request into session id and encrypted bytes, then decrypts those bytes with
     * that session's client data key. Returns the plaintext.
     */
    public synchronized byte[] unXdrAndDecryptData(byte[] bufToDecode, ARTcpConnectionServerTransport conn)
            throws ARException, OncRpcAuthenticationException {
        log.info("unXdrAndDecryptData");
        byte[] rst = null;
        ArEncryptRPCCntToSvr arXdrEnc = null;
        XdrDecodingStream xdr = null;
        try {
            arXdrEnc = new ArEncryptRPCCntToSvr();
            xdr = new XdrBufferDecodingStream(bufToDecode, bufToDecode.length + 4);
            xdr.beginDecoding();
            arXdrEnc.xdrDecode(xdr);
            byte[] encryptedXdrData = arXdrEnc.getIn();
            int sessionId = arXdrEnc.getSessionId();
            // Recorded on the connection before the lookup, so the id is set even when the session
            // turns out to be unknown.
            conn.setCurrentSessionId(sessionId);
            AREncryptAPISessionNode sessionNode = getSessionNode(sessionId);
            if (sessionNode != null) {
                NetworkDataEncryption dataEnc = new NetworkDataEncryption(false, false);
                byte[] poolBuf = dataEnc.decryptData(sessionNode.getClientDataKey(), encryptedXdrData);
                rst = poolBuf;
            } else {
                log.error("Encryption info not found for the API session. Key Exchange required.");
                throw new OncRpcAuthenticationException(2);
            }
        } catch (OncRpcAuthenticationException oae) {
            throw oae;
        } catch (Exception e) {
            log.error(CatalogReader.getInstance().getMessage(8785), e);
            throw new ARException(2, 8785);
        } finally {
            // If the stream was never created, xdr is null here; the resulting exception, like any
            // close failure, is swallowed so it cannot hide the method's own result or exception.
            try {
                xdr.endDecoding();
                xdr.close();
                xdr = null;
            } catch (Exception e) {
                // closing failures are ignored
            }
        }
        return rst;
    }
    
    /**
     * Decrypts an encrypted password string. Strings whose byte length is not
     * PASSWORD_CHAR_ENCRYPTED_SIZE are not decrypted and yield an empty string.
     * 
     * @param str
     * @return the decrypted password, or an empty string
     */
    public String toPswdString(String str) throws ARException {
        String rtnStr = "";
        // Length is counted in bytes of the platform default charset, so a multibyte character
        // counts more than once toward the size check.
        byte[] buf = str.getBytes();
        if (buf.length == PASSWORD_CHAR_ENCRYPTED_SIZE) {
            PasswordEncryption pwdEnc = new PasswordEncryption(0, false);
            try {
                rtnStr = new String(pwdEnc.decryptPasswordEx(str.getBytes()));
            } catch (AREncryptionException e) {
                // Keeps the encryption library's own error number and message in the ARException.
                throw new ARException(2, e.getErrorNum(), e.getLocalizedMessage());
            }
        }
        return rtnStr;
    }
    
    /**
     * Method to xor the password with a piece of plugin signature
     * 
     * @param str
     * @return
     */
    public String doMagic(String str) {
        String ret = "";
        char[] temp = new char[PASSWORD_CHAR_SIZE];
        char[] retArray = new char[PASSWORD_CHAR_SIZE];

        // The pieces are appended in the order A, D, C, B, C, giving the 17-character signature
        // "Plug-inMsg$Alert$".
        StringBuilder builder = new StringBuilder(PASSWORD_CHAR_SIZE);
        
        builder.append(ARPLUGIN_A);
        builder.append(ARPLUGIN_D);
        builder.append(ARPLUGIN_C);
        builder.append(ARPLUGIN_B);
        builder.append(ARPLUGIN_C);
        
        ret = builder.toString();
        int size = ret.length();
        
        // A null or empty password yields the signature alone.
        if (str == null || str.equals("")) {
            return ret;
        }
        
        StringBuilder newBuilder = new StringBuilder(str);
        // The password is handled reversed from here on.
        newBuilder = newBuilder.reverse();
        String conf = newBuilder.toString();
        
        // Example: "secret" reverses to "terces", whose 6 characters are fewer than 30 - 17 = 13,
        // so the result is "Plug-inMsg$Alert$terces".
        if (conf.length() < PASSWORD_CHAR_SIZE - size) { // do nothing with short passwords
            builder.append(conf);
            return builder.toString();
        }
        
        char[] confArray = conf.toCharArray();
        char[] newArray = builder.toString().toCharArray();
        
        System.arraycopy(confArray, 0, temp, PASSWORD_CHAR_SIZE - confArray.length, confArray.length);
        for (int i=0; i<PASSWORD_CHAR_SIZE; i++) {
            retArray[i] = (char)(newArray[i] ^ temp[i]); // XOR with a piece of plugin signature
            if (retArray[i] == 0 || retArray[i] == '\n' || retArray[i] == '\r') {
                retArray[i] = temp[i]; // avoid padding or LF or CR problems
            }
        }
        
        return new String(retArray);
    }
    
}
