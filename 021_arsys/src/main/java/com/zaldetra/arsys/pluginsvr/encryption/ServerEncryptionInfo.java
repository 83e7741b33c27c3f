/*
 * Holds the plug-in server's encryption state as a single shared object: initInstance builds it
 * once from PluginServerConfig values and a public/private key pair, and getInstance returns null
 * until then. Key exchange runs through a map of ApiSessionNode keyed by session id.
 * createSessionNode stores the random bytes, decryptPreMasterKey decrypts the client's pre-master
 * key with the private key and stores it on the node, generateDataKeys derives the data keys from
 * the node's transfer object, and encryptSessionId returns the id encrypted with the server key.
 * After that, encryptAndXdrData and unXdrAndDecryptData encrypt outgoing and decrypt incoming RPC
 * payloads with that session's keys. Password decryption and a label-mixing helper sit alongside.
 */
package com.zaldetra.arsys.pluginsvr.encryption;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.apitransport.arxdrenc.ArXdrEncryptRPCSvrToCnt;
import com.zaldetra.arsys.apitransport.arxdrenc.ArXdrUnXdrBufferStream;
import com.zaldetra.arsys.arencrypt.ARDataKey;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.ARPublicPrivateKeyPair;
import com.zaldetra.arsys.arencrypt.KeyExchangeEncryption;
import com.zaldetra.arsys.arencrypt.NetWorkDataKeyInfo;
import com.zaldetra.arsys.arencrypt.NetWorkDateEncTransferObject;
import com.zaldetra.arsys.arencrypt.NetworkDataEncryption;
import com.zaldetra.arsys.arencrypt.PasswordEncryption;
import com.zaldetra.arsys.arrpc.ArEncryptRPCCntToSvr;
import com.zaldetra.arsys.arrpc.nio.ArEncryptionContext;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrRemoteHostInfo;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.PluginServerConfig;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.UnsupportedEncodingException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class ServerEncryptionInfo extends ARPluginSvrRemoteHostInfo
{
  private static Logger logger = Logger.getLogger(ServerEncryptionInfo.class);
  /**
   * In seconds; cleanUpTimedoutSessions multiplies by 1000L to compare it with millisecond
   * creation times.
   */
  private int dataKeyExpiry;
  private int publicKeyExpiry;
  private int securityPolicy;
  private int dataAlgorithm;
  private int publicKeyAlgorithm;
  private int reserved;
  /**
   * Every read of the pair in this class, including the decrypt in decryptPreMasterKey, locks on
   * this object, so its accesses never overlap.
   */
  private transient ARPublicPrivateKeyPair keyPair;
  /**
   * A ConcurrentHashMap, yet every access also locks the map, which makes the check-then-put in
   * createSessionNode and the sweep in cleanUpTimedoutSessions atomic with respect to each other.
   */
  private Map<Integer, ApiSessionNode> sessionNodes;
  private static ServerEncryptionInfo instance;
  private static final transient String serverLabel = "Plug-in Server";
  private static final transient String pluginLabel = "Plug-in";
  private static final transient String alertLabel = "Alert";
  private static final transient String separator = "$";
  private static final transient String msgLabel = "Msg";
  private static final int paddingLength = 30;
  /**
   * decryptPassword attempts decryption only when the encrypted text is exactly this many bytes;
   * it compares against the literal 120.
   */
  public static final transient int passwordLength = 120;
  static
  {
    logger.debug("os.name: " + System.getProperty("os.name"));
    logger.debug("os.arch: " + System.getProperty("os.arch"));
    logger.debug("java.vendor: " + System.getProperty("java.vendor"));
  }
  private ServerEncryptionInfo() throws ARException
  {
    logger.debug("Constructor ARPluginServerEncryptionInfo");
    this.dataKeyExpiry = PluginServerConfig.getInstance()
                                           .getDataEncryptionKeyExpiry();
    this.publicKeyExpiry = PluginServerConfig.getInstance()
                                             .getPublicKeyExpiry();
    this.securityPolicy = PluginServerConfig.getInstance()
                                            .getEncryptionSecurityPolicy();
    this.dataAlgorithm = PluginServerConfig.getInstance()
                                           .getDataEncryptionAlgorithm();
    this.publicKeyAlgorithm = PluginServerConfig.getInstance()
                                                .getPublicKeyAlgorithm();
    this.sessionNodes = new ConcurrentHashMap();
    try
    {
      // If the key pair cannot be built, the constructor throws before instance is assigned, so
      // instance stays null and a later initInstance call tries again.
      this.keyPair = new ARPublicPrivateKeyPair(this.publicKeyAlgorithm,
                                                this.publicKeyExpiry);
    }
    catch (Exception e)
    {
      logger.error(CatalogReader.getInstance()
                                .getMessage(8786), e);
      throw new ARException(2, 8786);
    }
  }
  public static synchronized void initInstance()
    throws ARException
  {
    // Once built, further calls do nothing, so configuration changed afterwards is not picked up.
    if (instance == null) {
      instance = new ServerEncryptionInfo();
    }
  }
  public static ServerEncryptionInfo getInstance()
    throws ARException
  {
    // Not synchronized and does no lazy creation: callers get null if initInstance has not yet
    // succeeded.
    return instance;
  }
  public int getDataKeyExpiry()
  {
    return this.dataKeyExpiry;
  }
  public int getPublicKeyExpiry2()
  {
    return this.publicKeyExpiry;
  }
  public int getSecurityPolicy()
  {
    return this.securityPolicy;
  }
  public boolean isSparcPolicy()
  {
    boolean ret = false;
    String systemType = System.getProperty("os.arch");
    // The match is exact: os.arch "sparc" with policy 2 gives true, while "sparcv9" or any other
    // policy gives false.
    if ((systemType != null) && (systemType.equals("sparc")) && 
      (this.securityPolicy == 2)) {
      ret = true;
    }
    return ret;
  }
  public int getDataAlgorithm()
  {
    return this.dataAlgorithm;
  }
  public int getPublicKeyAlgorithm2()
  {
    return this.publicKeyAlgorithm;
  }
  public int getReserved()
  {
    return this.reserved;
  }
  public PrivateKey getPrivateKey()
    throws ARException
  {
    logger.info("getPrivateKey");
    synchronized (this.keyPair)
    {
      try
      {
        return this.keyPair.getPrivateKey();
      }
      catch (AREncryptionException e)
      {
        logger.error(CatalogReader.getInstance()
                                  .getMessage(8787), e);
        // Unlike the public-key paths, which report 8788 without detail, this error carries the
        // cause's message.
        throw new ARException(2, 8787, e.getLocalizedMessage());
      }
    }
  }
  public PublicKey getPublicKey()
    throws ARException
  {
    logger.info("getPublicKey");
    synchronized (this.keyPair)
    {
      try
      {
        return this.keyPair.getPublicKey();
      }
      catch (AREncryptionException e)
      {
        logger.error(CatalogReader.getInstance()
                                  .getMessage(8788), e);
        throw new ARException(2, 8788);
      }
    }
  }
  public Date getLastCreateTime()
  {
    synchronized (this.keyPair)
    {
      return this.keyPair.getLastCreateTime();
    }
  }
  public byte[] getPublicKeyBytes()
    throws ARException
  {
    logger.info("getPublicKeyBytes");
    synchronized (this.keyPair)
    {
      try
      {
        return this.keyPair.getPublicKeyBytes();
      }
      catch (AREncryptionException e)
      {
        logger.error(CatalogReader.getInstance()
                                  .getMessage(8788), e);
        throw new ARException(2, 8788);
      }
    }
  }
  public static byte[] generateRandomBytes()
  {
    // Fresh 20-byte random value for each call.
    return StringByteUtil.generateRandomBytes(20);
  }
  public int createSessionNode(byte[] serverRandomBytes, byte[] clientRandomBytes)
  {
    logger.info("createAndInsertSessionNode");
    // Runs only here, so expired nodes are purged only when a new session is created.
    cleanUpTimedoutSessions();
    ApiSessionNode encSessionNode = new ApiSessionNode(this.dataAlgorithm, serverRandomBytes, clientRandomBytes);
    synchronized (this.sessionNodes)
    {
      // A clashing random id is replaced by building a new node until the id is free; holding the
      // lock keeps another thread from inserting the same id between the check and the put.
      while (this.sessionNodes.containsKey(Integer.valueOf(encSessionNode.getSessionId()))) {
        encSessionNode = new ApiSessionNode(this.dataAlgorithm, serverRandomBytes, clientRandomBytes);
      }
      ((Map) this.sessionNodes).put(Integer.valueOf(encSessionNode.getSessionId()), encSessionNode);
    }
    return encSessionNode.getSessionId();
  }
  public byte[] decryptPreMasterKey(int sessionId, byte[] preMasterKeyBytes)
    throws ARException
  {
    logger.info("unxdrAndDecryptPreMasterkey");
    byte[] preMasterKey = null;
    try
    {
      ApiSessionNode encSessionIntoBase = getSessionNode(sessionId);
      logger.debug("KeyExchange Create new encryption session node for sessionId: " + sessionId);
      // This ARException is caught by the catch below and replaced by a new 9002, so every failure
      // in this method reaches the caller as 9002, with the cause only in the log.
      if (encSessionIntoBase == null) {
        throw new ARException(2, 9002);
      }
      byte[] decryptedData;
      synchronized (this.keyPair)
      {
        KeyExchangeEncryption keyExchangeEnc = new KeyExchangeEncryption(this.keyPair);
        // Decrypts with the shared key pair's private key while holding the pair's lock.
        decryptedData = keyExchangeEnc.decrypt(preMasterKeyBytes, this.keyPair.getPrivateKey());
      }
      // The decrypted payload is XDR-encoded; unXdrBytes strips that encoding to leave the raw
      // pre-master key.
      preMasterKey = ArXdrUnXdrBufferStream.unXdrBytes(decryptedData);
      
      // Stored through the node's transfer object, which generateDataKeys later passes to
      // genDataEncKeys, so this must run before key generation.
      encSessionIntoBase.setPreMasterKey(preMasterKey);
      return preMasterKey;
    }
    catch (Exception e)
    {
      logger.error(CatalogReader.getInstance().getMessage(9002), e);
      throw new ARException(2, 9002);
    }
  }
  /**
   * Returns null for an id that was never created, was removed or was swept as expired.
   */
  ApiSessionNode getSessionNode(int sessionId)
  {
    ApiSessionNode encSessionNode = null;
    synchronized (this.sessionNodes)
    {
      encSessionNode = this.sessionNodes.get(Integer.valueOf(sessionId));
    }
    return encSessionNode;
  }
  public void removeSessionNode(int sessionId)
  {
    synchronized (this.sessionNodes)
    {
      this.sessionNodes.remove(Integer.valueOf(sessionId));
    }
  }
  public void generateDataKeys(int sessionId, byte[] preMasterkeyBytes)
    throws ARException
  {
    logger.info("generateServerAndClientDataKey");
    try
    {
      ApiSessionNode encSessionNode = getSessionNode(sessionId);
      if (encSessionNode == null)
      {
        logger.error(CatalogReader.getInstance().getMessage(9002));
        throw new ARException(2, 9002);
      }
      
      NetWorkDataKeyInfo encKeyInfo = new NetWorkDataKeyInfo();
      // Uses the algorithm configured at start-up.
      encKeyInfo.setEncAlgorithmParam(this.dataAlgorithm);
      NetWorkDateEncTransferObject tansferObject=encSessionNode.getRandomBytesObject();
      encKeyInfo.genDataEncKeys(tansferObject);
      
      encSessionNode.setServerClientDataKey(encKeyInfo);
    }
    catch (Exception e)
    {
      logger.error(CatalogReader.getInstance().getMessage(9002), e);
      throw new ARException(2, 9002);
    }
  }
  // Drops nodes older than the data key expiry or created with another data algorithm
  private void cleanUpTimedoutSessions()
  {
    logger.info("CleanUpTimedoutSessions");
    synchronized (this.sessionNodes)
    {
      // The key set is a live view of a ConcurrentHashMap, whose iterator tolerates the removals
      // made during the loop without a ConcurrentModificationException.
      Set<Integer> keys = this.sessionNodes.keySet();
      Iterator<Integer> iterator;
      if (keys.size() > 0)
      {
        iterator = keys.iterator();
        ApiSessionNode sessionNode = null;
        while (iterator.hasNext())
        {
          Integer key = iterator.next();
          sessionNode = this.sessionNodes.get(key);
          if (sessionNode != null) {
            // Example: with dataKeyExpiry 3600, a node created at time t is dropped once the
            // current time exceeds t + 3,600,000 ms.
            if ((System.currentTimeMillis() > sessionNode.getCreateTime() + this.dataKeyExpiry * 1000L) || 
              (sessionNode.getAlgorithm() != this.dataAlgorithm)) {
              this.sessionNodes.remove(key);
            }
          }
        }
      }
    }
  }
  public byte[] encryptSessionId(int sessionId)
    throws ARException
  {
    logger.info("XdrAndEncryptSessionId: " + sessionId);
    byte[] ret = null;
    try
    {
      ApiSessionNode encSessionNode = getSessionNode(sessionId);
      if (encSessionNode == null)
      {
        logger.error(CatalogReader.getInstance()
                                  .getMessage(9002));
        throw new ARException(2, 9002);
      }
      // The id is XDR-encoded as a 4-byte int before encryption.
      byte[] inBuffer = ArXdrUnXdrBufferStream.xdrInt(sessionId);
      ARDataKey dataKey = encSessionNode.getServerDataKey();
      // With no server data key on the node, the method returns null instead of throwing.
      if (dataKey != null)
      {
        NetworkDataEncryption netDataEnc = new NetworkDataEncryption(false, false);
        ret = netDataEnc.encryptData(dataKey, inBuffer);
      }
      return ret;
    }
    catch (Exception e)
    {
      logger.error(CatalogReader.getInstance()
                                .getMessage(9002), e);
      throw new ARException(2, 9002);
    }
  }
  @Override
  public com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble encryptAndXdrData(int sessionId, byte[] buffer)
    throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException
  {
    logger.debug("encryptAndXdrData");
    NetworkDataEncryption netDataEnc = new NetworkDataEncryption(false, false);
    try
    {
      ApiSessionNode encSessionNode = getSessionNode(sessionId);
      if (encSessionNode == null)
      {
        logger.error("Encryption info not found for the API session. Key Exchange required.");
        throw new com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcAuthenticationException(2);
      }
      int errorCode = 0;
      // Every reply built here carries an empty index and error code 0.
      byte[] index = new byte[0];
      byte[] enBuf;
      // Locking the node keeps two threads from using the same session's key at once.
      synchronized (encSessionNode)
      {
        enBuf = netDataEnc.encryptData(encSessionNode.getServerDataKey(), buffer);
      }
      ArXdrEncryptRPCSvrToCnt encRPCObj = new ArXdrEncryptRPCSvrToCnt(index, 0);
      encRPCObj.setOut(enBuf);
      encRPCObj.setErrorCode(errorCode);
      return encRPCObj;
    }
    catch (com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcAuthenticationException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      logger.error(CatalogReader.getInstance()
                                .getMessage(8784), e);
      throw new com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException(1, e, e.getMessage());
    }
  }
  @Override
  public byte[] unXdrAndDecryptData(byte[] inBuffer, ArEncryptionContext encryptContext)
    throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException
  {
    logger.debug("unXdrAndDecryptData");
    byte[] out = null;
    com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream xdr = null;
    try
    {
      ArEncryptRPCCntToSvr encryRPCobj = new ArEncryptRPCCntToSvr();
      xdr = new com.zaldetra.thirdparty.org.acplt.oncrpc.XdrBufferDecodingStream(inBuffer, inBuffer.length + 4);
      xdr.beginDecoding();
      encryRPCobj.xdrDecode(xdr);
      byte[] in = encryRPCobj.getIn();
      int sessionId = encryRPCobj.getSessionId();
      // The id is recorded in the context before the lookup, so it is set even when the session is
      // unknown.
      encryptContext.setCurrentSessionId(sessionId);
      ApiSessionNode encSessionNode = getSessionNode(sessionId);
      if (encSessionNode == null)
      {
        logger.debug("Encryption info not found for the API session. Key Exchange required for sessionId: " + sessionId);
        throw new com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcAuthenticationException(2);
      }
      synchronized (encSessionNode)
      {
        NetworkDataEncryption netDataEnc = new NetworkDataEncryption(false, false);
        // Incoming data uses the client key; outgoing replies use the server key.
        out = netDataEnc.decryptData(encSessionNode.getClientDataKey(), in);
      }
    }
    catch (com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcAuthenticationException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      logger.error(CatalogReader.getInstance().getMessage(8785), e);
      throw new com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException(2, e, e.getMessage());
    }
    finally
    {
      // Close failures are only logged, so they cannot replace the decrypted result or an
      // exception already thrown. This includes the case where xdr is still null because decoding
      // never started.
      try
      {
        xdr.endDecoding();
        xdr.close();
        xdr = null;
      }
      catch (Exception e)
      {
        logger.debug("DecodingStream can not be closes." + e.getLocalizedMessage());
      }
    }
    return out;
  }
  public String decryptPasswordForHost(String pass)
    throws ARException
  {
    // The character set comes from the thread-local block of the current request's remote host.
    String hostCharSet = ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet();
    return decryptPassword(pass, hostCharSet);
  }
  public String decryptPassword(String pass, String charSet)
    throws ARException
  {
    String password = "";
    // getBytes uses the platform default charset. Text of any other length returns "" without an
    // error, and a null pass throws NullPointerException.
    if (pass.getBytes().length == 120)
    {
      PasswordEncryption obj = new PasswordEncryption(0, false);
      try
      {
        byte[] decryptedPass = obj.decryptPasswordEx(pass.getBytes());
        try
        {
          password = new String(decryptedPass, charSet);
        }
        catch (UnsupportedEncodingException e)
        {
          // An unknown charset name falls back to the platform default charset and logs a warning.
          password = new String(decryptedPass);
          logger.warn(e.getLocalizedMessage());
        }
      }
      catch (AREncryptionException e)
      {
        // Keeps the encryption error's number and message instead of a fixed code.
        throw new ARException(2, e.getErrorNum(), e.getLocalizedMessage());
      }
    }
    return password;
  }
  // Short messages are appended reversed to the label; longer ones are
  // right-aligned in 30 chars and XORed with the label
  public String mixWithPadding(String msg)
  {
    String string = "";
    char[] msgAndAlert = new char[30];
    char[] alertBytes = new char[30];
    
    int white_space = 30;
    StringBuilder finalLabel = new StringBuilder(white_space);
    // The label is "Plug-inMsg$Alert$", 7 + 3 + 1 + 5 + 1 = 17 characters.
    finalLabel.append("Plug-in");
    finalLabel.append("Msg");
    finalLabel.append("$");
    finalLabel.append("Alert");
    finalLabel.append("$");
    
    String label = finalLabel.toString();
    int labelSize = label.length();
    if ((msg != null) && (!msg.equals("")))
    {
      StringBuilder msgBuf = new StringBuilder(msg);
      msgBuf.reverse();
      String msgAlert_str = msgBuf.toString();
      // The threshold is 30 - 17 = 13. For example, "abc" reversed is "cba", giving
      // "Plug-inMsg$Alert$cba".
      if (msgAlert_str.length() < 30 - labelSize)
      {
        finalLabel.append(msgAlert_str);
        string = finalLabel.toString();
      }
      else
      {
        char[] msgChars = msgAlert_str.toCharArray();
        // the label laid over all 30 chars, NUL-padded past its 17
        char[] labelChars = java.util.Arrays.copyOf(finalLabel.toString().toCharArray(), 30);
        
        // The reversed message is right-aligned in 30 slots, and only its first 30 characters are
        // copied. A 13-character message fills slots 17 to 29, where the label is NUL, so the
        // result equals the short-message form; only longer messages overlap the label.
        System.arraycopy(msgChars, 0, msgAndAlert, 30 - Math.min(msgChars.length, 30), Math.min(msgChars.length, 30));
        for (int i = 0; i < 30; i++)
        {
          alertBytes[i] = ((char)(labelChars[i] ^ msgAndAlert[i]));
          // Where the XOR yields NUL, newline or carriage return, the message character is kept
          // instead, so the result never contains those three characters.
          if ((alertBytes[i] == 0) || (alertBytes[i] == '\n') || (alertBytes[i] == '\r')) {
            alertBytes[i] = msgAndAlert[i];
          }
        }
        string = new String(alertBytes);
      }
    }
    else
    {
      // A null or empty message yields the bare 17-character label.
      string = label;
    }
    return string;
  }
}
