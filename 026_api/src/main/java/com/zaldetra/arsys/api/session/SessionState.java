package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ProxyManager;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.chunking.ChunkingSupport;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.ArByteList;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArLocalizationInfo;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArPropStruct;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * SessionState is the context data object that is passed down through the RPC
 * stack. Easy access for information into the operation and message status.
 *
 */
public class SessionState {

  /**
   * Per-connection state. The server description is not held here but shared through
   * ProxyManager's map under "server:port".
   */
  private AREncryptAPISessionNodeBase encryptionNode;

  private String serverKey;
  private ArControlStruct12 controlStruct;

  private boolean connected = false;
  private boolean keepAlive = true;

  // session variables
  private int apiClientType;
  private int vuiType;
  private boolean threadedMode;
  private int serverVersion;
  private int maxResponseSize;
  private int defaultTimeout;
  private int shortTimeout;
  private int longTimeout;
  private String clientHost;
  /**
   * Static, so it is resolved once per JVM and shared by every session. It falls back to
   * "localhost" if lookup fails.
   */
  private static String localHostAddress = null;

  private Object userData;

  private static Logger log = Logger.getLogger(SessionState.class);

  /**
   * Create a new SessionState and init needed fields
   *
   * @param server IP or Hostname address to server
   * @param port
   *          server port number
   */
  protected SessionState(String server, int port) {
    initDefaults();
    registerServerContext(server, port);
  }

  private void initDefaults() {
    encryptionNode = new AREncryptAPISessionNodeBase();

    // make sure the local host address is set
    if (localHostAddress == null) {
      try {
        localHostAddress = InetAddress.getLocalHost().getHostAddress();
      } catch (UnknownHostException e) {
        localHostAddress = "localhost";
        SessionState.log.error("Unknow InetAddress getLocalHost, " + e.getLocalizedMessage());
      }
    }
    clientHost = localHostAddress;

    // These defaults match the values setSessionVariable restores when it is given a non-positive
    // timeout.
    maxResponseSize = 500000;
    defaultTimeout = 120;
    shortTimeout = 300;
    longTimeout = 1800;
    threadedMode = false;
  }

  /**
   * Called after every callRpc, including failed ones.
   */
  protected void clearUserData() {
    userData = null;
  }

  protected void setConnected(boolean connected) {
    this.connected = connected;
  }

  public boolean isReady() {
    // A new state starts with keepAlive true, so it is not ready until setKeepAlive(false) is
    // called.
    return connected && !keepAlive;
  }

  protected void setKeepAlive(boolean keep) {
    keepAlive = keep;
  }

  /**
   * Get the server encoding (defaults to Windows-1252)
   *
   * @return String encoding for server
   */
  public String getEncoding() {
    String encoding = null;
    if (getServerContext() != null) {
      // Holds the server charset name stored by fetchServerInfo. Before that runs, the fallback
      // below applies.
      encoding = getServerContext().getHostAddress();
    }
    if (encoding == null) {
      encoding = "windows-1252";
    }
    return encoding;
  }

  /**
   * Is the server encrypting the RPCs?
   *
   * @return true if server is encrypting, false if not encrypting
   */
  public boolean isServerSecure() {
    if (getServerContext() != null) {
      return getServerContext().isEncryptionEnabled();
    }
    return false;
  }

  /**
   * Get the server context for the session in which the request is made to
   * (this is associated to serverkey [IP (or hostname):port])
   *
   * @return ServerContext object that describes the server
   */
  protected ServerVersion getServerContext() {
    return (ServerVersion) ProxyManager.getServerContextMap().get(serverKey);
  }

  protected String getServerKey() {
    return serverKey;
  }

  private void registerServerContext(String server, int port) {
    serverKey = server + ":" + port;
    // The first session for a key creates the context; later sessions reuse it without
    // overwriting.
    if (!ProxyManager.getServerContextMap().containsKey(serverKey)) {
      ServerVersion serverContext = new ServerVersion();
      serverContext.setProductName(server);
      serverContext.setReleaseType(port);
      ((Map) ProxyManager.getServerContextMap()).put(serverKey, serverContext);
    }
  }

  /**
   * Get the session variable requested
   *
   * @param variable int tag of the session variable
   * @return Value object of the variable
   */
  public Value getSessionVariable(int variable) {
    // An unknown tag is logged and returns null. Tag 6 reports the global pooling setting, not a
    // per-session value.
    Value sessionVarValue = null;
    switch (variable) {
      case 1:
        sessionVarValue = new Value(maxResponseSize);
        break;
      case 2:
        sessionVarValue = new Value(defaultTimeout);
        break;
      case 3:
        sessionVarValue = new Value(shortTimeout);
        break;
      case 4:
        sessionVarValue = new Value(longTimeout);
        break;
      case 5:
        sessionVarValue = new Value(serverVersion);
        break;
      case 6:
        sessionVarValue = new Value(ProxyManager.isUseConnectionPooling() ? 1 : 0);
        break;
      case 7:
        sessionVarValue = new Value(apiClientType);
        break;
      case 8:
        sessionVarValue = new Value(vuiType);
        break;
      case 9:
        sessionVarValue = new Value(threadedMode ? 1 : 0);
        break;
      case 1960:
        sessionVarValue = new Value(clientHost);
        break;
      default:
        SessionState.log.error("tag " + variable + " is not supported in getSessionVarible()");
    }
    return sessionVarValue;
  }

  /**
   * Set the requested session variable to the requested value
   *
   * @param variable int tag of the session variable
   * @param value Value object of the new value
   * @throws ARException
   *           Thrown when data type is not supported
   */
  public void setSessionVariable(int variable, Value value) throws ARException {

    int inum = 0;
    long lnum = 0;
    String sval = null;

    // validate the datatype is correct
    int datatype = value.getDataType().toInt();
    switch (datatype) {
      case 2:
        inum = ((Integer) value.getValue()).intValue();
        break;
      case 40:
        lnum = ((Long) value.getValue()).longValue();
        break;
      case 4:
        sval = (String) value.getValue();
        break;
      default:
        SessionState.log.error("dataType " + datatype + " is not supported in setSessionVarible()");
        throw new ARException(2, 110);
    }

    // Unlisted tags, including 6, are ignored without error.
    switch (variable) {
      case 1:
        maxResponseSize = resolveMaxResponse(inum);
        break;
      case 2:
        // Zero or negative input restores the default rather than being stored.
        if (inum <= 0) {
          defaultTimeout = 120;
        } else {
          defaultTimeout = inum;
        }
        break;
      case 3:
        if (inum <= 0) {
          shortTimeout = 300;
        } else {
          shortTimeout = inum;
        }
        break;
      case 4:
        if (inum <= 0) {
          longTimeout = 1800;
        } else {
          longTimeout = inum;
        }
        break;
      case 5:
        // Values outside these ranges are ignored silently, and the previous value stays.
        if (lnum == 0 || lnum == 390600 || (lnum >= 390619 && lnum <= 390669) || (lnum >= 390680 && lnum <= 390694)) {
          serverVersion = (int) lnum;
        }
        break;
      case 7:
        apiClientType = inum;
        break;
      case 8:
        vuiType = inum;
        break;
      case 9:
        // Only exactly 1 enables threaded mode; any other integer disables it.
        threadedMode = (inum == 1);
        break;
      case 1960:
        if (sval != null) {
          clientHost = sval;
        }
        break;
    }
  }

  /**
   * Combines the server maximum and the client request. For example, server 300000 with client
   * 1000000 gives 300000. Server 0 with client 200000 gives 200000. Both 0 gives 500000.
   */
  private int resolveMaxResponse(int clientRequest) {
    int MAX_CHUNKING_DEFAULT = 500000;
    int serverMax = 0;
    int retValue = MAX_CHUNKING_DEFAULT;

    ServerVersion context = getServerContext();
    if (context != null) {
      serverMax = context.getServerType();
    }

    if (serverMax != 0 && clientRequest != 0) {
      // take the lesser of the two so that the client doesn't make requests
      // that are too large
      retValue = Math.min(serverMax, clientRequest);
    } else if (serverMax != 0) {
      // if we haven't requested a value yet, return the server max
      retValue = serverMax;
    } else if (clientRequest != 0) {
      // just return what the client asked for
      retValue = clientRequest;
    }
    return retValue;
  }

  /**
   * Get the timeout for a specific operation
   *
   * @param op the RPC operation
   * @return int value of the timeout for the given operation
   */
  public int getTimeout(int op) {
    int value = 0;
    switch (SessionVarTypes.getKind(op)) {
      case SessionVarTypes.KIND_SHORT:
        value = shortTimeout;
        break;
      case SessionVarTypes.KIND_LONG:
        value = longTimeout;
        break;
      default:
        value = defaultTimeout;
        break;
    }
    return value;
  }

  /**
   * Build/create the control structure for a requested operation
   *
   * @param user
   *          {@link ARServerUser} to perform request
   * @param op
   *          RPC operation
   * @return initialized control struct
   * @throws ARException
   */
  public ArControlStruct12 buildControlStruct(ARServerUser user, int op) throws ARException {
    // One control struct is reused for every call, so each field must be rewritten here on each
    // build.
    if (controlStruct == null) {
      controlStruct = new ArControlStruct12();
    }

    String authentication = "";

    if (user.getUser() != null) {
      authentication = user.getUser();
    }
    controlStruct.setUser(authentication);

    controlStruct.setLocaleInfo(new ArLocalizationInfo(user.getLocale(), "UTF-8", user.getTimeZone(),
        user.getCustomDateFormat(), user.getCustomTimeFormat(), ""));

    // Operations without chunking get 0 so the server does not split their responses.
    if (ChunkingSupport.supportsChunking(op)) {
      controlStruct.setMaxResponse(maxResponseSize);
    } else {
      /*
       * operation does not support chunking to set it to disable chunking.
       */
      controlStruct.setMaxResponse(0);
    }

    controlStruct.setVuiType(vuiType);
    controlStruct.setApiClientType(apiClientType);
    controlStruct.setDone(new ArBoolean((byte) 1));
    controlStruct.setCacheId((int) user.getCacheId());
    controlStruct.setRequestId(0); // always 0
    controlStruct.setTimeout(getTimeout(op));
    if (user.getLogging() != null) {
      controlStruct.setLogMask((int) user.getLogging().getType());
    }
    if (threadedMode) {
      controlStruct.threadID |= 1;
    } else {
      // Clears every bit of threadID, not just the low bit set above.
      controlStruct.threadID &= 0;
    }
    // setReservedProps runs after setCacheId, so a non-zero impersonated cache id overrides the
    // user's cache id.
    try {
      setAuthString(user);
      setReservedProps(user);
      controlStruct.password.setPasswordStr(user.getPassword(), getEncoding());
    } catch (AREncryptionException e) {
      throw new ARException(2, e.getErrorNum(), e.getLocalizedMessage());
    } catch (UnsupportedEncodingException e) {
      throw new ARException(2, 9062, e.getLocalizedMessage());
    }
    return controlStruct;
  }

  private void setAuthString(ARServerUser user) throws UnsupportedEncodingException {
    String authentication = user.getAuthentication();
    String host = null;
    byte[] authenticationBytes = null;

    // Client type 9 against a server with major version 6 or lower sends the settable clientHost;
    // otherwise the local address is sent.
    if (apiClientType == 9
        && getServerContext().getMajorVersion() <= 6) {
      host = clientHost;
    } else {
      host = localHostAddress;
    }

    if (authentication != null && authentication.length() != 0) {
      authenticationBytes = authentication.getBytes(getEncoding());
    }

    // authenticationString = bytelenth:[authentication]:[host]
    String authenticationString = authenticationBytes == null ? "0::" + host : authenticationBytes.length + ":"
        + authentication + ':' + host;

    byte[] bytes = authenticationString.getBytes(getEncoding());
    // max length is the encoded length of authenticationString plus one
    controlStruct.setAuthString(new ArByteList(7, StringByteUtil
        .stringToMaxByteArray(authenticationString, getEncoding(), bytes.length + 1)));
  }

  private void setReservedProps(ARServerUser user) throws UnsupportedEncodingException {
    String impersonatedUser = user.getImpersonatedUser();
    String sessionID = user.getUserSessionGuid();
    // Starts at 1 for the always-present client host property. The array is sized exactly, so with
    // all three present the order is host, impersonated user, session id.
    int num = 1;
    if (impersonatedUser != null && impersonatedUser.length() != 0) {
      num += 1;
    }
    if (sessionID != null && sessionID.length() != 0) {
      num += 1;
    }
    ArPropStruct[] propstruct = new ArPropStruct[num];
    int pos = 0;

    // client host name
    propstruct[pos] = new ArPropStruct(2, new ArValueStruct(4,
        clientHost));

    pos++;

    if (impersonatedUser != null && impersonatedUser.length() != 0) {
      propstruct[pos] = new ArPropStruct(1, new ArValueStruct(4,
          user.getImpersonatedUser()));

      // use the impersonated user's cache id when it is set
      if (user.getImpersonatedCacheId() != 0) {
        controlStruct.cacheId = (int) user.getImpersonatedCacheId();
      }
      pos++;
    }

    if (sessionID != null && sessionID.length() != 0) {
      propstruct[pos] = new ArPropStruct(0, new ArValueStruct(4,
          sessionID));

      pos++;
    }
    controlStruct.setReservedPropList(new ArPropList(propstruct));
  }

  /**
   * Utility class used to store data during the course of multiple operations
   *
   * @return user stored object data
   */
  public Object getUserData() {
    // Cleared in callRpc's finally block, so a stored value lasts only until the next RPC
    // completes.
    return userData;
  }

  /**
   * Utility class used to store data during the course of multiple operations
   *
   * @param data
   *          any object data that needs to be stored through the course of an
   *          operation
   */
  public void setUserData(Object data) {
    userData = data;
  }

  /**
   * @return the encryptionNode
   */
  public AREncryptAPISessionNodeBase getEncryptionNode() {
    return encryptionNode;
  }
}
