/*
 * Base for proxies that reach the server over ONC RPC, holding one lazily opened ServerRpcSession
 * per proxy. arCall hands each request to invokeRpc, which sends it in one call or, for procedures
 * ChunkingSupport marks as chunked, in rounds, and after an RPC failure may reconnect and retry
 * once. Whether a call succeeds or throws, the reply's cache id and operation time are copied into
 * the user and its status is checked. The converter and validator are built when a session first
 * opens, from its encoding.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.chunking.ChunkedCall;
import com.zaldetra.arsys.api.chunking.ChunkingSupport;
import com.zaldetra.arsys.api.chunking.InputChunkingCall;
import com.zaldetra.arsys.api.chunking.PostProcessingCall;
import com.zaldetra.arsys.api.apiconverter.ArStatusInfo;
import com.zaldetra.arsys.api.internal.RequestValidator;
import com.zaldetra.arsys.api.session.ServerRpcSession;
import com.zaldetra.arsys.api.session.ServerVersion;
import com.zaldetra.arsys.api.session.SessionState;
import com.zaldetra.arsys.api.session.SessionVarTypes;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.JCECheck;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.xdr.ArRpcControlStruct;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.arsys.utils.ProcessUtil;

import java.io.IOException;
import java.util.List;

import org.acplt.oncrpc.OncRpcAuthenticationException;
import org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

abstract class ProxyJRpcBase extends Proxy {
  
  private static Logger logger = Logger.getLogger(ProxyJRpcBase.class);
  private ServerRpcSession rpcClient = null;
  protected RequestValidator validator = null;
  protected RpcHandConverter converter = null;
  /**
   * Read once when the class loads, so later Config changes do not affect the retry count or the
   * delay.
   */
  private static int maxRetries = Config.getInstance().getConnectionMaxRetries();
  private static int retryDelayMillis = Config.getInstance().getTimeLagBetweenRetriesMillSecc();

  protected ServerRpcSession getRpcClient(ARServerUser user) throws ARException {
    if (this.rpcClient == null) {
      // i counts retries used by transient failures and advances only through retryAfterFailure,
      // which throws at the limit; j goes to the session constructor and rises on reason 9 without
      // using a retry. With maxRetries 3, attempts run at i = 0, 1, 2 and 3, and the fourth
      // transient failure throws.
      int i = 0;
      int j = 0;
      StringBuilder builder = null;
      // Retry the connection on transient failures up to the configured limit.
      while (i <= maxRetries) {
        if (logger.isDebugEnabled())
          builder = new StringBuilder();
        try {
          this.rpcClient = new ServerRpcSession(user.getServer(), user.getPort(), getRpcBufferSize(user), j);
          // Must follow the assignment above: initConverters reads the charset through
          // getRpcClient(null), which then returns the stored session without reading the user.
          initConverters();
          break;
        } catch (OncRpcException e) {
          if (builder != null) {
            builder.append("Rpc connection to ").append(user.getServer()).append(" failed w reason : ").append(e.getMessage());

            logger.debug(builder.toString());
          }
          // Reasons 8, 15 and 14 are treated as transient and retried after a delay; any other
          // reason except 9 is converted and thrown at once.
          if ((e.getReason() == 8) || (e.getReason() == 15) || (e.getReason() == 14)) {
            i = retryAfterFailure(user, i, e);
          } else {
            if (e.getReason() == 9) {
              j++;
              continue;
            }
            throw toArException(e);
          }
        } catch (IOException e) {
          if (builder != null) {
            builder.append("Rpc connection ").append(this).append(" to ").append(user.getServer()).append(" failed w reason : ").append(e.getLocalizedMessage());

            logger.debug(builder.toString());
          }
          i = retryAfterFailure(user, i, e);
        } catch (AREncryptionException e) {
          logger.debug(e);
          // Both 9010 and 9011 print JCE details when debug logging is on, but only 9010 keeps the
          // exception's message; every encryption error ends the loop with an ARException.
          if ((e.getErrorNum() == 9010) || (e.getErrorNum() == 9011)) {
            if (logger.isDebugEnabled()) {
              JCECheck.printJCE(false, true);
            }
            if (e.getErrorNum() == 9010) {
              throw new ARException(2, e.getErrorNum(), e.getLocalizedMessage());
            }
          }

          throw new ARException(2, e.getErrorNum());
        }
      }
    }
    return this.rpcClient;
  }

  /**
   * The size comes from the build number stored in the server context for this server and port; a
   * stored 2048, or no context at all, gives 500128, while 65536 is used as is.
   */
  private int getRpcBufferSize(ARServerUser user) {
    int bufferSize = 0;
    ServerVersion context = ProxyManager.getARServerContext(user.getServer(), user.getPort());
    if (context != null)
      bufferSize = context.getBuildNumber();
    // Fall back to the default size when the value is missing or out of range.
    if ((bufferSize == 0) || (bufferSize < 4096) || (bufferSize > 10000000)) {
      bufferSize = 500128;
    }
    return bufferSize;
  }

  /**
   * Below the limit it closes the session, sleeps the configured delay (an interrupt only cuts the
   * sleep short) and returns retryCount + 1; at the limit it throws ARException(2, 90) with the
   * cause's message and the server name.
   */
  private int retryAfterFailure(ARServerUser user, int retryCount, Exception cause) throws ARException {
    if (retryCount < maxRetries) {
      closeConnection();
      try {
        Thread.sleep(retryDelayMillis);
      } catch (InterruptedException e) {
      }
      retryCount++;
    } else {
      throw new ARException(2, 90, cause.getLocalizedMessage() + " " + user.getServer());
    }

    return retryCount;
  }

  protected void arCall(ARServerUser user, int procNumber, ArRpcXdrIn in, ArRpcXdrOut out) throws ARException {
    invokeRpc(user, procNumber, in, out, false);
  }

  private void invokeRpc(ARServerUser user, int procNumber, ArRpcXdrIn in, ArRpcXdrOut out, boolean isRetry) throws ARException {
    long startTime = 0L;
    StringBuilder builder = null;
    boolean succeeded = false;
    // Runs once per proxy: unless jrpc mode is on with JNI load mode 0, the server charset is
    // first fetched through the superclass, and a failure there is only logged; the flag is set
    // either way.
    if (!(this.scbInitialized)) {
      boolean jrpcMode = Config.getInstance().getJrpcMode();
      int jniLoadMode = Config.getInstance().getJniLoadMode();
      if ((!jrpcMode) || (jniLoadMode != 0)) {
        try {
          super.ARGetServerCharSet(user);
        } catch (ARException e) {
          Proxy.logger.error("called native gscs.", e);
        }
      }
      this.scbInitialized = true;
    }
    startTime = System.currentTimeMillis();
    if (logger.isDebugEnabled()) {
      builder = new StringBuilder();
    }
    if (builder != null) {
      builder.append("ProcNumber ").append(procNumber).append(" to ARServer: ").append(user.getServer());
    }
    try {
      try {
        if (ChunkingSupport.isChunkedCall(procNumber)) {
          if (builder != null) {
            builder.append(", with chunking ");
          }
          int rounds = invokeChunked(user, procNumber, in, out);
          if ((rounds > 0) && (builder != null)) {
            builder.append(rounds).append(" round call").append(rounds > 1 ? "s, " : ",");
          }
        } else {
          getRpcClient(user).callRpc(procNumber, in, out);
        }

        succeeded = true;
      } catch (OncRpcException e) {
        // Only the first failure is handled here. An authentication failure (reason 7) with status
        // 1 or 5 disconnects the session without closing it, status 2 reconnects it in place, and
        // any other status closes it; reasons 11, 2, 1, 10 and 5, and encryption failures, are
        // thrown without a retry.
        if (!isRetry) {
          int reset = 1;
          int reconnect = 0;
          if ((e.getReason() == 7) && ((e instanceof OncRpcAuthenticationException))) {
            switch (((OncRpcAuthenticationException) e).getAuthStatus()) {
              case 1:
                this.rpcClient.disconnect();
                reset = 0;
                break;
              case 2:
                reset = 0;
                reconnect = 1;
                break;
              case 5:
                this.rpcClient.disconnect();
                reset = 0;
                break;
              case 3:
              case 4:
              case 6:
            }

          } else if ((e.getReason() == 11) || (e.getReason() == 2) || (e.getReason() == 1) || (e.getReason() == 10) || (e.getReason() == 5) || (isEncryptionFailure(e)))
            throw toArException(e);
          if (reconnect != 0) {
            try {
              // If reconnecting fails, the session is closed instead, so the retry's getRpcClient
              // opens a new one.
              this.rpcClient.connect(user.getServer(), false, 0, 0);
            } catch (Exception ex) {
              reset = 1;
            }
          }

          if (reset != 0) {
            if (builder != null) {
              builder.append("Connection ").append(this).append(" to ").append(user.getServer()).append(" re-established w reason : ").append(e.getLocalizedMessage());

              logger.debug(builder.toString());
            }

            closeConnection();
          }

          // Retry once; the retry does not recover again.
          invokeRpc(user, procNumber, in, out, true);
        } else {
          // A failure on the retry closes the session and maps the error using the procedure
          // number.
          closeConnection();
          throw toArExceptionCode(e, procNumber);
        }

      }
    } finally {
      // Runs on success and on failure, including inside the retry, so each attempt updates the
      // user and checks the status; an ARException from verifyStatus here replaces any exception
      // already propagating.
      updateUserContext(user, out);
      verifyStatus(user, out);
      if (builder != null) {
        // Logged as a success only when no exception occurred and the reply status carries no
        // error.
        if ((succeeded) && (!(out.getStatus().hasError()))) {
          builder.append(" succeed,");
        } else {
          builder.append(" returned error, ").append(new ARException(new ArStatusInfo(out.getStatus())).getLocalizedMessage());
        }

        ProcessUtil.getInstance().PrintProcessTime(startTime, builder.toString());
      }
    }
  }

  private boolean isEncryptionFailure(OncRpcException e) {
    return (e.getReason() == 16) && ((e.getCause() instanceof AREncryptionException));
  }

  /**
   * Each round can prepare the input from session variable 1, calls the server, adds the reply
   * status to statusInfo and copies the reply's cache and request ids into the request control, so
   * the next round sends them back. The loop stops at the first error status, postProcess still
   * runs after that break, and cleanup runs even if a call throws.
   */
  private int invokeChunked(ARServerUser user, int procNumber, ArRpcXdrIn in, ArRpcXdrOut out) throws ARException, OncRpcException {
    ArRpcControlStruct control = in.getControl();
    ArStatusInfo statusInfo = new ArStatusInfo();
    ChunkedCall call = ChunkingSupport.createChunkedCall(procNumber);
    call.setCharSetName(getServerCharSetName(user));
    call.setInternalObj(getInternalObj(user));
    try {
      while (call.hasNextChunk()) {
        call.nextChunk();
        if (ChunkingSupport.isInputChunked(procNumber)) {
          InputChunkingCall inputCall = (InputChunkingCall) call;
          inputCall.prepareInput(getArRpcCallContext(user).getVariable(1).getIntValue(), in);
        }

        getRpcClient(user).callRpc(procNumber, in, out);
        statusInfo.add(out.getStatus());
        if (out.getStatus().hasError()) {
          break;
        }
        if (ChunkingSupport.needsPostProcessing(procNumber)) {
          ((PostProcessingCall) call).processResult(user, out);
        }

        control.setCacheId(out.getControl().getCacheId());
        control.setRequestId(out.getControl().getRequestId());
      }
    } finally {
      call.cleanup();
    }

    if (ChunkingSupport.needsPostProcessing(procNumber)) {
      ((PostProcessingCall) call).postProcess(out);
      logger.debug("Done with postProcess");
    }

    return call.getRoundCount();
  }

  /**
   * rpcClient is cleared even when close fails, so the next call opens a new session.
   */
  protected void closeConnection() throws ARException {
    if (this.rpcClient != null)
      try {
        this.rpcClient.close();
      } catch (OncRpcException e) {
        throw toArException(e);
      } finally {
        this.rpcClient = null;
      }
  }

  /**
   * Each object is built only once, so a session reopened later keeps the converter and validator
   * made for the first session's encoding.
   */
  private void initConverters() throws ARException {
    String str = getServerCharSetName(null);
    if (this.converter == null) {
      this.converter = new RpcHandConverter(str);
    }
    if (this.validator == null)
      this.validator = new RequestValidator(str);
  }

  /**
   * The reply's cache id goes to the impersonated cache id when an impersonated user is set and
   * non-empty, and otherwise to the normal cache id. The override-previous-IP flag is cleared
   * after the first reply that carries a control struct.
   */
  protected void updateUserContext(ARServerUser user, ArRpcXdrOut out) {
    if ((out == null) || (user == null))
      return;
    ArRpcControlStruct control = out.getControl();
    if (control != null) {
      if ((user.getImpersonatedUser() != null) && (user.getImpersonatedUser().length() != 0))
        user.setImpersonatedCacheId(control.getCacheId());
      else {
        user.setCacheId(control.getCacheId());
      }
      ArTimestamp operationTime = control.getOperationTime();
      if (operationTime != null) {
        user.setOperationTime(new Timestamp(operationTime.value));
      }

      if (user.getOverridePrevIP())
        user.setOverridePrevIP(false);
    }
  }

  protected void verifyStatus(ARServerUser user, ArRpcXdrOut out) throws ARException {
    if ((user == null) || (out == null) || (out.getStatus() == null))
      return;
    verifyStatus(user, out, new ArStatusInfo(out.getStatus()));
  }

  /**
   * The list is stored as the user's last status even when it holds no error; an error status is
   * then thrown as ARException.
   */
  protected void verifyStatus(ARServerUser user, ArRpcXdrOut out, List<StatusInfo> list) throws ARException {
    if ((user == null) || (out == null) || (out.getStatus() == null))
      return;
    user.setLastStatus(list);
    if (out.getStatus().hasError())
      throw new ARException(new ArStatusInfo(out.getStatus()));
  }

  private ARException toArException(OncRpcException e) {
    return toArExceptionCode(e, 0);
  }

  /**
   * Encryption failures keep their own error number and message. Reason 5 maps to
   * SessionVarTypes.getDataType(procNumber) only when a procedure number is given, reason 10 maps
   * to 341, and anything else maps to 91; toArException passes 0, so through it reason 5 gives 91.
   */
  private ARException toArExceptionCode(OncRpcException e, int procNumber) {
    ARException exception = null;
    if (isEncryptionFailure(e))
      exception = new ARException(2, ((AREncryptionException) e.getCause()).getErrorNum(), ((AREncryptionException) e.getCause()).getMessage());
    else if ((e.getReason() == 5) && (procNumber > 0))
      exception = new ARException(2, SessionVarTypes.getDataType(procNumber), e.getLocalizedMessage());
    else if (e.getReason() == 10)
      exception = new ARException(2, 341, e.getLocalizedMessage());
    else {
      exception = new ARException(2, 91, e.getLocalizedMessage());
    }
    return exception;
  }

  protected String getServerCharSetName(ARServerUser user) throws ARException {
    ServerRpcSession session = getRpcClient(user);
    return session.getSessionState().getEncoding();
  }

  protected Object getInternalObj(ARServerUser user) throws ARException {
    return getArRpcCallContext(user).getUserData();
  }

  protected void setInternalObj(ARServerUser user, Object obj) throws ARException {
    getArRpcCallContext(user).setUserData(obj);
  }

  protected SessionState getArRpcCallContext(ARServerUser user) throws ARException {
    return getRpcClient(user).getSessionState();
  }
}
