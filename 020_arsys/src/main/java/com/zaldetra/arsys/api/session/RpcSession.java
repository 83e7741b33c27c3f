package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Config;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.apiconverter.ArStatusInfo;
import com.zaldetra.arsys.api.arxdrenc.ArXdrEncryptTcpClient;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArGetServerInfo12In;
import com.zaldetra.arsys.arrpc.ArGetServerInfo12Out;
import com.zaldetra.arsys.arrpc.arrpc_ARPROG_Client;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.arsys.artranscode.ARCharSet;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Client that negotiates an RPC version with the server, then translates each call to that
 * version's wire format. Calls below LATEST_RPC_VERSION go through an adapter. Calls at the latest
 * version are sent as they are.
 */
public class RpcSession extends arrpc_ARPROG_Client {
	private int rpcVersion;
	private XdrRpcAdapter handler13 = new XdrRpcAdapter();
	private Rpc12To13Adapter handler12 = new Rpc12To13Adapter();
	private ArRpc12To11Adapter handler11 = new ArRpc12To11Adapter();

	private static final int LATEST_RPC_VERSION = 14;
	/**
	 * Read once, when the class loads. A later change to Config does not affect sessions created
	 * afterwards.
	 */
	private static int minSupportedRpcVersion = Config.getInstance().getMinimumSupportedServerRpcVersion();

  /**
   * Opens the connection to the server and negotiates the RPC version.
   * 
   * @param hostname
   *          the name of the host computer where the server is located.
   * @param clentProgramNum
   *          passed to the session settings and to the underlying client
   * @param rpcBufferSize
   *          initial buffer size of the XDR stream
   * @param initialRpcBuffer
   *          number of versions below the latest RPC version to start the negotiation at
   * 
   * @throws OncRpcException
   *           thrown if a failure occurs during underlying RPC setup
   * @throws IOException
   *           thrown if an input or output exception occurs during underlying RPC setup
   * @throws AREncryptionException
   *           thrown if the underlying encryption setup fails
   * @throws ARException
   *           thrown if the negotiation fails
   */
  public RpcSession(String hostname, int clentProgramNum, int rpcBufferSize, int initialRpcBuffer) throws OncRpcException, IOException,
      AREncryptionException, ARException {
    // The client is always an ArXdrEncryptTcpClient. getConnection, negotiateVersion and
    // adjustBufferSize rely on this when they cast this.client.
    super(new ArXdrEncryptTcpClient(new ApiSessionSettings(hostname, clentProgramNum), InetAddress.getByName(hostname),
        390620, 0, clentProgramNum, rpcBufferSize));
    
    // retryConnection is true, so negotiation starts at LATEST_RPC_VERSION - initialRpcBuffer. For
    // example, an offset of 1 starts at 13.
    negotiateVersion(hostname, true, initialRpcBuffer, rpcBufferSize);
  }

  /*
   * Negotiates the version of RPC to use with the server
   */
  public void negotiateVersion(String hostname, boolean retryConnection, int initialRpcBuffer, int rpcBufferSize) throws ARException, IOException, AREncryptionException, OncRpcException {
    EncryptedSessionHandshake handshake = new EncryptedSessionHandshake(this);

    // start at the latest RPC version, lowered by the given offset
    if (retryConnection) {
      // When retryConnection is false, rpcVersion keeps its current value and no server info is
      // fetched.
      rpcVersion = RpcSession.LATEST_RPC_VERSION - initialRpcBuffer;
    }

    boolean success = false;
    boolean retry = false;

    // iterate until setup succeeds while the RPC version is supported
    while ((!success || retry) && rpcVersion >= minSupportedRpcVersion) {
      try {
        // negotiate encryption
        handshake.negotiateEncryption();

        // set new version to use
        ((ArXdrEncryptTcpClient)this.client).setRpcVersion(rpcVersion);
        success = true;
    
        // get server information to determine correct size for the RPC buffer
        if (retryConnection) {
          ServerVersion serverVersion = fetchServerInfo();
          // Records the requested size, so adjustBufferSize only rebuilds the XDR stream when the
          // computed size differs from it.
          serverVersion.setServerCode(rpcBufferSize);
          adjustBufferSize(serverVersion);
        }
        retry = false;
      } catch (OncRpcException rpcX) {
        // Reason 7 is retried once, like the messages below. Any other RPC failure, or a second
        // one, closes the client before the exception propagates.
        if (rpcX.getReason() == 7 && !retry) {
          retry = true;
        } else {
        	this.client.close();
          throw rpcX;
        }
      } catch (ARException arX) {
        List<StatusInfo> statusList = arX.getLastStatus();
        // These three message numbers are tolerated only once, and only when no retry is flagged
        // yet. An empty status list is always rethrown.
        if (statusList.size() > 0
            && (statusList.get(0).getMessageNum() == 9002L
                || statusList.get(0).getMessageNum() == 9003L || statusList.get(0).getMessageNum() == 623L) && !retry)
        {
          retry = true;
        } else {
        	this.client.close();
        	throw arX;
        }
      }
    }
    // The client is closed before this error is thrown, so the session cannot be used afterwards.
    if (!success && rpcVersion < minSupportedRpcVersion) {
    	this.client.close();
    	throw new ARException(2, 8203, hostname);
    }
  }

  private void adjustBufferSize(ServerVersion serverVersion) throws IOException, OncRpcException {
    final int RPC_BUFFER_SIZE_LIMIT_FOR_NONAR_SERVERS = 128;
    final int RPC_BUFFER_PADDING_AR_SERVER = 4096;

    int bufferSize = serverVersion.getServerCode();
    int maxPacketSize = RPC_BUFFER_SIZE_LIMIT_FOR_NONAR_SERVERS;
    if (serverVersion.getValid()) {
      maxPacketSize = RPC_BUFFER_PADDING_AR_SERVER;
    }

    // Worked example: a valid server reporting an API code of 0 gives 4096 + 500000 = 504096. An
    // invalid one gives 128 + 500000 = 500128. An API code above 500000 replaces the 500000.
    int maxMessageSize = maxPacketSize + Math.max(serverVersion.getApiCode(), 500000);

    // update the stored size and the client's XDR stream when the size changed
    if (maxMessageSize != bufferSize) {
      serverVersion.setServerCode(maxMessageSize);
      ((ArXdrEncryptTcpClient)this.client).changeXdrStream(maxMessageSize);
    }
  }

  /**
   * Fetches server information used to set up the connection.
   * 
   * @return the server information of the connection.
   * @throws OncRpcException
   *           thrown when a RPC error occurs.
   * @throws ARException
   *           thrown when something goes wrong with the RPC service.
   */
  private ServerVersion fetchServerInfo() throws OncRpcException, ARException {
    ArGetServerInfo12In arrpcIn = new ArGetServerInfo12In();
    ArGetServerInfo12Out arrpcOut = new ArGetServerInfo12Out();

    // initialize input parameters
    arrpcIn.setControl(new ArControlStruct12());
    // The key order must match the positions checked after the call. Entry i of the response is
    // read only if it carries key i.
    List<Integer> keys = new ArrayList<Integer>();
    keys.add(2);
    keys.add(23);
    keys.add(41);
    keys.add(55);
    keys.add(140);
    keys.add(139);
    keys.add(4);
    keys.add(246);
    keys.add(305);

    int skippedErrors = 0;
    final int[] notAnErrorCodes = new int[]{123};
    while (skippedErrors < keys.size()) {

      // Each ignorable error drops the last key still requested. After one skip, the request holds
      // the first eight keys, without 305.
      int skippedOpcodeCount = keys.size() - skippedErrors;
      arrpcIn.requestList.value = new int[skippedOpcodeCount];
      for (int i = 0; i < (skippedOpcodeCount); i++) {
        arrpcIn.requestList.value[i] = keys.get(i);
      }

      // make RPC call
      callRpc(36, arrpcIn, arrpcOut);


      try {
        checkStatus(arrpcOut);
        break;
      } catch (final ARException e) {
        // on an ignorable error, retry without the last requested item
        if ( e.canErrorBeIgnored(notAnErrorCodes)) {
          skippedErrors++;
        } else
          throw e;
      }
    }

    // The results are written into the connection's shared ServerVersion, which is also returned.
    ServerVersion serverVersion = getConnection().getServerContext();

    // Each entry is matched by both position and operation id. A response shortened by skipped
    // keys leaves the later fields unset.
    if ((arrpcOut.serverInfoList.value.length > 0) && (arrpcOut.serverInfoList.value[0].operation == 2)) {
      serverVersion.setDescription(arrpcOut.serverInfoList.value[0].value.charVal);
    }

    if ((arrpcOut.serverInfoList.value.length > 1) && (arrpcOut.serverInfoList.value[1].operation == 23)) {
      serverVersion.setLabel(arrpcOut.serverInfoList.value[1].value.charVal);
    }

    if ((arrpcOut.serverInfoList.value.length > 2) && (arrpcOut.serverInfoList.value[2].operation == 41)) {
      serverVersion.setSuffix(arrpcOut.serverInfoList.value[2].value.charVal);
    }

    if ((arrpcOut.serverInfoList.value.length > 3) && (arrpcOut.serverInfoList.value[3].operation == 55)) {
      serverVersion.setProductType(ARCharSet.getServerCharSetName(arrpcOut.serverInfoList.value[3].value.charVal));
    }

    if ((arrpcOut.serverInfoList.value.length > 4) &&
        (arrpcOut.serverInfoList.value[4].operation == 140)) {
      serverVersion.setSecure(arrpcOut.serverInfoList.value[4].value.intVal != 0);
    }
    
    if ((arrpcOut.serverInfoList.value.length > 5) && (arrpcOut.serverInfoList.value[5].operation == 139)) {
      serverVersion.setVersion(arrpcOut.serverInfoList.value[5].value.charVal);
    }

    if ((arrpcOut.serverInfoList.value.length > 6) && (arrpcOut.serverInfoList.value[6].operation == 4)) {
      serverVersion.parseVersion( arrpcOut.serverInfoList.value[6].value.charVal);
    }

    if ((arrpcOut.serverInfoList.value.length > 7) && (arrpcOut.serverInfoList.value[7].operation == 246)) {
      int bufferPaddingAPI =arrpcOut.serverInfoList.value[7].value.intVal; 
      serverVersion.setApiCode(bufferPaddingAPI);
    }

    if ((arrpcOut.serverInfoList.value.length > 8) && (arrpcOut.serverInfoList.value[8].operation == 305)) {
    	parseCodeList(arrpcOut.serverInfoList.value[8].value.charVal, serverVersion);
    }
    
    return serverVersion;
  }

  private void parseCodeList(String version, ServerVersion serverVersion) {
    final int codeListCapacity = 127;
    final int codeLength = 6;

    // The capability list has 127 slots. Unused slots stay 0.
    int idx = 0;
    int offset = 0;
    int[] codeList = new int[codeListCapacity];
    for(int i = 0; i < codeListCapacity; i++) {
    	codeList[i] = 0;
	}

    // codes of six characters, one separator character between them
    if (version != null && version.length() >= (codeLength + 1)) {
      for(; offset + codeLength <= version.length(); offset += (codeLength + 1)){
        String code = version.substring(offset, offset + codeLength);
        codeList[idx++] = Integer.parseInt(code);
      }
    }          
    serverVersion.setCapabilities(codeList);
  }

  public void callRpc(int opCode, ArRpcXdrIn arrpcIn, ArRpcXdrOut arrpcOut) throws OncRpcException {
    try {
      if (this.rpcVersion < LATEST_RPC_VERSION) {
        // The request and response must use the same version's adapter. The three switches below
        // are kept in step.
        XdrAble translatedIn = wrapRequest(opCode, arrpcIn);
        ArRpcXdrOut wrappedOut = wrapResponse(opCode, arrpcOut);
        this.client.call(opCode, this.rpcVersion, translatedIn, wrappedOut);
        unwrapResponse(opCode, wrappedOut, arrpcOut);
      } else {
        this.client.call(opCode, this.rpcVersion, arrpcIn, arrpcOut);
      }
    } finally {
    	 // Runs after every call, including failed ones.
    	 this.getConnection().onReset();
    }
  }

  private XdrAble wrapRequest(int opCode, XdrAble arrpcIn) throws OncRpcException {
    XdrAble translatedIn = null;
    switch (this.rpcVersion) {
      case 11:
        translatedIn = this.handler11.convertRequest(opCode, arrpcIn);
        break;
      case 12:
        translatedIn = this.handler12.convertRequest(opCode, arrpcIn);
        break;
      case 13:
        translatedIn = this.handler13.convertRequest(opCode, arrpcIn);
        break;
    }
    return translatedIn;
  }

  private ArRpcXdrOut wrapResponse(int opCode, ArRpcXdrOut arrpcOut) {
    ArRpcXdrOut wrappedOut = null;
    switch (this.rpcVersion) {
      case 11:
        wrappedOut = this.handler11.newResponseOut(opCode, arrpcOut);
        break;
      case 12:
        wrappedOut = this.handler12.newResponseOut(opCode, arrpcOut);
        break;
      case 13:
        wrappedOut = this.handler13.newResponseOut(opCode, arrpcOut);
        break;
    }
    return wrappedOut;
  }

  private void unwrapResponse(int opCode, ArRpcXdrOut wrappedOut, ArRpcXdrOut arrpcOut) {
    switch (this.rpcVersion) {
      case 11:
        this.handler11.convertResponse(opCode, wrappedOut, arrpcOut);
        break;
      case 12:
        this.handler12.convertResponse(opCode, wrappedOut, arrpcOut);
        break;
      case 13:
        this.handler13.convertResponse(opCode, wrappedOut, arrpcOut);
        break;
    }
  }

  public int getRpcVersion() {
    return this.rpcVersion;
  }

  public ApiSessionSettings getConnection() {
    return ((ArXdrEncryptTcpClient)this.getClient()).getSession();
  }

  protected static void checkStatus(ArRpcXdrOut arrpcOut) throws ARException {
    // A null output or a null status counts as success.
    if (arrpcOut != null && arrpcOut.getStatus() != null) {
      if (arrpcOut.getStatus().hasError()) {
        throw new ARException(new ArStatusInfo(arrpcOut.getStatus()));
      }
    }
  }
  
  /**
   * The client side of the session: its settings, control structs and session configuration.
   */
  public ApiSessionSettings getClientSession() {
    return getConnection();
  }

  public void setConnectionFlag(boolean flag) {
    this.getConnection().setEncrypted(flag);
  }
}
