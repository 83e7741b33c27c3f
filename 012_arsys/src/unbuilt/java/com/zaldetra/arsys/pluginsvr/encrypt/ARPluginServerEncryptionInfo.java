/*
 * Singleton holding the plug-in server's encryption settings, its public/private key pair and a
 * map of encryption sessions keyed by session id; getInstance() returns null until initialize()
 * has run. A session is set up in order: createAndInsertSessionNode stores the two random byte
 * arrays and returns an id, unxdrAndDecryptPreMasterkey decrypts the pre-master key with the
 * private key and stores it, and generateServerAndClientDataKey derives the data keys for that
 * node. After that, encryptAndXdrData and XdrAndEncryptSessionId encrypt with the server data key,
 * and unXdrAndDecryptData decrypts with the client data key.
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
import com.zaldetra.arsys.arencrypt.PasswordEncryption;
import com.zaldetra.arsys.arrpc.ArEncryptRPCCntToSvr;
import com.zaldetra.arsys.arrpc.nio.ArEncryptionContext;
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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.acplt.oncrpc.OncRpcAuthenticationException;
import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrBufferDecodingStream;
import org.acplt.oncrpc.XdrDecodingStream;
import org.apache.log4j.Logger;

public class ARPluginServerEncryptionInfo extends ARPluginSvrRemoteHostInfo {
    private static Logger log = Logger.getLogger(ARPluginServerEncryptionInfo.class);

    static {
        // Runs once when the class loads and logs the platform properties, including os.arch,
        // which disableAllEncryption also reads.
        log.debug("os.name: " + System.getProperty("os.name"));
        log.debug("os.arch: " + System.getProperty("os.arch"));
        log.debug("java.vendor: " + System.getProperty("java.vendor"));
    }

    /**
     * Lifetime of a session node in seconds; CleanUpTimedoutSessions multiplies it by 1000 to
     * compare it with millisecond times.
     */
    private int mDataEncryptionKeyExpiry;
    private int mPublicKeyExpiry;
    private int mEncryptionSecurityPolicy;
    private int mDataEncryptionAlgorithm;
    private int mPublicKeyAlgorithm;
    private int mNumEncSessionHashentries;
    /**
     * Every use of the key pair in this class is inside a synchronized block on this object, so
     * key reads and the pre-master key decryption do not interleave.
     */
    private transient ARPublicPrivateKeyPair mKeypair;
    /**
     * Session nodes by session id; although the map is concurrent, lookups, inserts, removals and
     * the timeout sweep also lock on it.
     */
    private Map<Integer, AREncryptAPISessionNode> mMapSessionNodes;
    private static ARPluginServerEncryptionInfo theInstance = null;
    private static final transient String PLUGIN_USER = "Plug-in Server";
    private static final transient String ARPLUGIN_A = "Plug-in";
    private static final transient String ARPLUGIN_B = "Alert";
    private static final transient String ARPLUGIN_C = "$";
    private static final transient String ARPLUGIN_D = "Msg";
    private static final int PASSWORD_CHAR_SIZE = 30;

    public static final transient int PASSWORD_CHAR_ENCRYPTED_SIZE = 120;

    /**
     * Reads five settings from the configuration singleton, which must be available first, then
     * builds the key pair. A failure creating the pair is logged and rethrown as ARException 8786.
     */
    private ARPluginServerEncryptionInfo() throws ARException {
        log.debug("Constructor ARPluginServerEncryptionInfo");
        this.mDataEncryptionKeyExpiry = ARPluginServerConfiguration.getInstance().getDataEncryptionKeyExpiry();
        this.mPublicKeyExpiry = ARPluginServerConfiguration.getInstance().getPublicKeyExpiry();
        this.mEncryptionSecurityPolicy = ARPluginServerConfiguration.getInstance().getEncryptionSecurityPolicy();
        this.mDataEncryptionAlgorithm = ARPluginServerConfiguration.getInstance().getDataEncryptionAlgorithm();
        this.mPublicKeyAlgorithm = ARPluginServerConfiguration.getInstance().getPublicKeyAlgorithm();
        this.mMapSessionNodes = new ConcurrentHashMap<Integer, AREncryptAPISessionNode>();

        try {
            this.mKeypair = new ARPublicPrivateKeyPair(mPublicKeyAlgorithm, mPublicKeyExpiry);
        } catch (Exception ex) {
            log.error(CatalogReader.getInstance().getMessage(8786), ex);
            throw new ARException(2, 8786);
        }
    }

    /**
     * Synchronized so that concurrent first calls create one instance; later calls keep the
     * existing one.
     */
    public static synchronized void initialize() throws ARException {
        if (theInstance == null) {
            theInstance = new ARPluginServerEncryptionInfo();
        }
    }

    /**
     * Not synchronized and creates nothing: returns null until initialize() has succeeded.
     */
    public static ARPluginServerEncryptionInfo getInstance() throws ARException {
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

    /**
     * True only when os.arch is exactly sparc and the security policy is 2; any other
     * architecture, a missing property or another policy gives false.
     */
    public boolean disableAllEncryption() {
        boolean bSecureFlag = false;
        String architecture = System.getProperty("os.arch");

        if (architecture != null && architecture.equals("sparc")) {
            if (this.mEncryptionSecurityPolicy == 2) {
                bSecureFlag = true;
            }
        }

        return bSecureFlag;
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
     * Key pair failures are logged and turned into ARException 8787 carrying the cause's message;
     * getPublicKey and getPublicKeyBytes use 8788 without the message.
     */
    public PrivateKey getPrivateKey() throws ARException {
        PrivateKey key;
        log.info("getPrivateKey");
        synchronized (this.mKeypair) {
            try {
                key = this.mKeypair.getPrivateKey();
            } catch (AREncryptionException e) {
                log.error(CatalogReader.getInstance().getMessage(8787), e);
                throw new ARException(2, 8787, e.getLocalizedMessage());
            }
        }
        return key;
    }

    public PublicKey getPublicKey() throws ARException {
        PublicKey key;
        log.info("getPublicKey");
        synchronized (this.mKeypair) {
            try {
                key = this.mKeypair.getPublicKey();
            } catch (AREncryptionException e) {
                log.error(CatalogReader.getInstance().getMessage(8788), e);
                throw new ARException(2, 8788);
            }
        }
        return key;
    }

    public Date getLastCreateTime() {
        Date date = null;
        synchronized (this.mKeypair) {
            date = this.mKeypair.getLastCreateTime();
        }
        return date;
    }

    public byte[] getPublicKeyBytes() throws ARException {
        byte[] keyBytes = null;
        log.info("getPublicKeyBytes");
        synchronized (this.mKeypair) {
            try {
                keyBytes = this.mKeypair.getPublicKeyBytes();
            } catch (AREncryptionException e) {
                log.error(CatalogReader.getInstance().getMessage(8788), e);
                throw new ARException(2, 8788);
            }
        }
        return keyBytes;
    }

    public static byte[] generateRandomBytes() {
        // A fresh 20-byte random value on each call, independent of any instance state.
        return StringByteUtil.generateRandomBytes(20);
    }

    /**
     * Purges expired or mismatched sessions before inserting, so the map does not grow with
     * abandoned handshakes. The returned id is the one the node took from its own counter, and the
     * pre-master key is not set yet.
     */
    public int createAndInsertSessionNode(byte[] svrPra, byte[] clntPra) {
        log.info("createAndInsertSessionNode");
        CleanUpTimedoutSessions();
        AREncryptAPISessionNode aPISessionNode = new AREncryptAPISessionNode(
                this.mDataEncryptionAlgorithm, svrPra, clntPra);
        synchronized (this.mMapSessionNodes) {
            this.mMapSessionNodes.put(aPISessionNode.getSessionId(),
                    aPISessionNode);
        }
        return aPISessionNode.getSessionId();
    }

    /**
     * Every failure, including an unknown session id, is logged and surfaces as ARException 9002,
     * because the inner ARException is caught and replaced as well.
     */
    public byte[] unxdrAndDecryptPreMasterkey(int sessionId,
            byte[] encryptedKey) throws ARException {
        byte[] preMasterKey = null;
        byte[] xdredKey = null;
        log.info("unxdrAndDecryptPreMasterkey");
        try {
            AREncryptAPISessionNode aPISessionNode = this
                    .getSessionNode(sessionId);
            log.debug("KeyExchange Create new encryption session node for sessionId: "
                    + sessionId);
            if (aPISessionNode == null) {
                throw new ARException(2, 9002);
            }

            // The decryption reads the private key, so it holds the key pair lock like the key
            // getters do.
            synchronized (this.mKeypair) {
                KeyExchangeEncryption keTrans = new KeyExchangeEncryption(
                        this.mKeypair);
                xdredKey = keTrans.decrypt(encryptedKey,
                        this.mKeypair.getPrivateKey());
            }
            // The decrypted bytes are XDR-encoded; unXdrBytes extracts the raw pre-master key,
            // which is stored in the session for data key derivation.
            preMasterKey = ArXdrUnXdrBufferStream.unXdrBytes(xdredKey);
            aPISessionNode.setPreMasterKey(preMasterKey);
        } catch (Exception ex) {
            log.error(CatalogReader.getInstance().getMessage(9002), ex);
            throw new ARException(2, 9002);
        }

        return preMasterKey;
    }

    /**
     * Returns null for an unknown or purged id; callers treat that as a missing key exchange.
     */
    AREncryptAPISessionNode getSessionNode(int sessionId) {
        synchronized (this.mMapSessionNodes) {
            return this.mMapSessionNodes
                    .get(sessionId);
        }
    }

    public void removeSessionNode(int sessionId) {
        synchronized (this.mMapSessionNodes) {
            this.mMapSessionNodes.remove(sessionId);
        }
    }

    /**
     * Derives both data keys from the session's transfer object, which holds the random bytes and
     * the pre-master key stored earlier, so this step belongs after unxdrAndDecryptPreMasterkey.
     * The keys are then attached to the node, and any failure becomes ARException 9002.
     */
    public void generateServerAndClientDataKey(int sessionId,
            byte[] preMasterKey) throws ARException {
        log.info("generateServerAndClientDataKey");
        try {
            AREncryptAPISessionNode aPISessionNode = this
                    .getSessionNode(sessionId);
            if (aPISessionNode == null) {
                log.error(CatalogReader.getInstance().getMessage(9002));
                throw new ARException(2, 9002);
            }

            NetWorkDataKeyInfo keyInfo = new NetWorkDataKeyInfo();
            keyInfo.setEncAlgorithmParam(this.mDataEncryptionAlgorithm);
            keyInfo.genDataEncKeys(aPISessionNode.getEncTransferObject());
            aPISessionNode.setServerClientDataKey(keyInfo);
        } catch (Exception ex) {
            log.error(CatalogReader.getInstance().getMessage(9002), ex);
            throw new ARException(2, 9002);
        }
    }

    /**
     * A node is removed when the clock is past its creation time plus the expiry, or when its
     * algorithm differs from the configured one. For an expiry of 600 and a node created at time T
     * ms, the node goes once the clock passes T + 600000.
     */
    private void CleanUpTimedoutSessions() {
        log.info("CleanUpTimedoutSessions");
        synchronized (this.mMapSessionNodes) {
            Set<Integer> sessionSet = this.mMapSessionNodes.keySet();
            if (sessionSet.size() > 0) {
                // Removing entries while walking the key set is allowed for ConcurrentHashMap,
                // whose iterators do not throw ConcurrentModificationException.
                for (Integer sessionId : sessionSet) {
                    AREncryptAPISessionNode aPISessionNode = this.mMapSessionNodes
                            .get(sessionId);
                    if (aPISessionNode != null
                            && (System.currentTimeMillis() > (aPISessionNode
                                    .getCreateTime() + this.mDataEncryptionKeyExpiry * 1000L) || aPISessionNode
                            .getEncryptionAlgorithm() != this.mDataEncryptionAlgorithm)) {
                        this.mMapSessionNodes.remove(sessionId);
                    }
                }
            }
        }
    }

    /**
     * Encodes the id as an XDR integer and encrypts it with the session's server data key. If the
     * data keys have not been generated yet, it returns null rather than failing.
     */
    public byte[] XdrAndEncryptSessionId(int sessionId) throws ARException {
        byte[] encryptedSessionId = null;

        log.info("XdrAndEncryptSessionId: " + sessionId);
        try {
            AREncryptAPISessionNode aPISessionNode = this
                    .getSessionNode(sessionId);
            if (aPISessionNode == null) {
                log.error(CatalogReader.getInstance().getMessage(9002));
                throw new ARException(2, 9002);
            }
            byte[] xdredSessionId = ArXdrUnXdrBufferStream.xdrInt(sessionId);
            ARDataKey svrClientDataKey = aPISessionNode.getServerDataKey();
            if (svrClientDataKey != null) {
                NetworkDataEncryption netEncryption = new NetworkDataEncryption(
                        false, false);
                encryptedSessionId = netEncryption.encryptData(
                        svrClientDataKey, xdredSessionId);
            }
        } catch (Exception ex) {
            log.error(CatalogReader.getInstance().getMessage(9002), ex);
            throw new ARException(2, 9002);
        }

        return encryptedSessionId;
    }

    /**
     * A missing session raises OncRpcAuthenticationException(2), which is passed through unchanged
     * so the caller can require a new key exchange. Any other failure is logged and wrapped in
     * OncRpcException(1).
     */
    public XdrAble encryptAndXdrData(int sessionId, byte[] data)
            throws OncRpcException {
        XdrAble encrypteddata = null;
        log.debug("encryptAndXdrData");
        /*
         * Encrypt.
         */
        byte[] encrypted = null;
        NetworkDataEncryption netEncryption = new NetworkDataEncryption(false,
                false);
        try {
            AREncryptAPISessionNode aPISessionNode = this
                    .getSessionNode(sessionId);
            if (aPISessionNode == null) {
                log.error("Encryption info not found for the API session. Key Exchange required.");
                throw new OncRpcAuthenticationException(2);
            }
            // Locking the node keeps this encryption from overlapping with decryption on the same
            // session.
            synchronized (aPISessionNode) {
                encrypted = netEncryption.encryptData(
                        aPISessionNode.getServerDataKey(), data);
            }
            // The reply carries the ciphertext and error code 0.
            encrypteddata = new ArXdrEncryptRPCSvrToCnt(new byte[0], 0);
            ((ArXdrEncryptRPCSvrToCnt) encrypteddata).setOut(encrypted);
            ((ArXdrEncryptRPCSvrToCnt) encrypteddata).setErrorCode(0);
        } catch (OncRpcAuthenticationException e) {
            throw e;
        } catch (Throwable e) {
            log.error(CatalogReader.getInstance().getMessage(8784), e);
            throw new OncRpcException(1, e, e.getMessage());
        }
        return encrypteddata;
    }

    /**
     * Decodes the client request and records its session id in encCtx before the lookup, so the
     * context holds the id even when the session is missing. It then decrypts the payload with the
     * client data key.
     */
    public byte[] unXdrAndDecryptData(byte[] args, ArEncryptionContext encCtx)
            throws OncRpcException {
        byte[] decrypted = null;

        log.debug("unXdrAndDecryptData");
        /*
         * XDR.
         */

        ArEncryptRPCCntToSvr rpcArgs = null;
        XdrDecodingStream xdrIn = null;

        try {
            rpcArgs = new ArEncryptRPCCntToSvr();
            xdrIn = new XdrBufferDecodingStream(args, args.length + 4);
            xdrIn.beginDecoding();
            rpcArgs.xdrDecode(xdrIn);

            /*
             * Decrypt.
             */

            byte[] encrypted = rpcArgs.getIn();
            int currSessionId = rpcArgs.getSessionId();
            encCtx.setCurrentSessionId(currSessionId);
            AREncryptAPISessionNode aPISessionNode = this
                    .getSessionNode(currSessionId);
            if (aPISessionNode != null) {
                synchronized (aPISessionNode) {
                    NetworkDataEncryption netEncryption = new NetworkDataEncryption(
                            false, false);
                    decrypted = netEncryption.decryptData(
                            aPISessionNode.getClientDataKey(), encrypted);
                }
            } else {
                log.debug("Encryption info not found for the API session. Key Exchange required for sessionId: "
                        + currSessionId);
                // Same exception as encryptAndXdrData raises for a missing session, and it is
                // rethrown below as-is; other errors become OncRpcException(2).
                throw new OncRpcAuthenticationException(2);
            }
        } catch (OncRpcAuthenticationException e) {
            throw e;
        } catch (Throwable e) {
            log.error(CatalogReader.getInstance().getMessage(8785), e);
            throw new OncRpcException(2, e, e.getMessage());
        } finally {
            // If setup failed before xdrIn was assigned, this cleanup throws too. The inner catch
            // logs that at debug level, and the original exception still propagates.
            try {
                xdrIn.endDecoding();
                xdrIn.close();
                xdrIn = null;
            } catch (Exception ex) {
                log.debug("DecodingStream can not be closes."
                        + ex.getLocalizedMessage());
            }
        }
        return decrypted;
    }

    public String toPswdString(String str) throws ARException {
        // Uses the character set of the remote host recorded in the thread-local block for the
        // current request.
        return this.toPswdString(str, (ARPluginSvrThreadLocalStorageBlock
                .getTLB()).getRemoteHostCharSet());
    }

    public String toPswdString(String str, String charSet) throws ARException {
        String pswd = "";

        // Only input whose default-charset byte length is exactly 120 is decrypted; any other
        // length returns an empty string.
        if (str.getBytes().length == PASSWORD_CHAR_ENCRYPTED_SIZE) {
            PasswordEncryption passwordEnc = new PasswordEncryption(0, false);
            try {
                byte[] output = passwordEnc.decryptPasswordEx(str.getBytes());
                try {
                    // An unknown charset name falls back to the platform default charset and logs
                    // a warning.
                    pswd = new String(output, charSet);
                } catch (UnsupportedEncodingException e) {
                    pswd = new String(output);
                    log.warn(e.getLocalizedMessage());
                }
            } catch (AREncryptionException ex) {
                // Keeps the error number from the encryption exception.
                throw new ARException(2, ex.getErrorNum(),
                        ex.getLocalizedMessage());
            }
        }
        return pswd;
    }

    /*
     * Combines the reversed input with a fixed magic string, either by
     * appending it or by combining both with the 'xor' operator.
     */
    public String doMagic(String str) {
        // The fixed part built below is 17 characters long, so a null or empty input returns it
        // unchanged.
        String result = "";

        char[] fill = new char[PASSWORD_CHAR_SIZE];
        char[] xor = new char[PASSWORD_CHAR_SIZE];
        StringBuilder sb = new StringBuilder(PASSWORD_CHAR_SIZE);
        char[] pluginServerPText = null;

        // add ARPLUGIN_A
        sb.append(ARPLUGIN_A);

        sb.append(ARPLUGIN_D);
        sb.append(ARPLUGIN_C);

        sb.append(ARPLUGIN_B);
        sb.append(ARPLUGIN_C);

        String newPassword = sb.toString();
        int len = newPassword.length();

        if ((str == null) || str.equals("")) {
            result = newPassword;
        } else {

            StringBuilder sb1 = new StringBuilder(str);
            String salt = sb1.reverse().toString();

            // Reversed input shorter than 13 characters (30 minus 17) is appended; for example,
            // abc gives the fixed part followed by cba, 20 characters in all.
            if (salt.length() < (PASSWORD_CHAR_SIZE - len)) {
                sb.append(salt);
                result = sb.toString();
            } else {
                char[] saltChar = salt.toCharArray();
                pluginServerPText = sb.toString().toCharArray();

                // The reversed input is right-aligned in the 30-character fill array, leaving zero
                // characters in front of it.
                System.arraycopy(saltChar, 0, fill, PASSWORD_CHAR_SIZE
                        - saltChar.length, saltChar.length);

                for (int i = 0; i < PASSWORD_CHAR_SIZE; i++) {
                    xor[i] = (char) (pluginServerPText[i] ^ fill[i]);

                    // A result of zero, newline or carriage return keeps the fill character
                    // instead.
                    if ((xor[i] == 0) || (xor[i] == '\n') || (xor[i] == '\r')) {
                        xor[i] = fill[i];
                    }
                }

                result = new String(xor);
            }
        }
        return result;
    }
}
