package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.apiconverter.ArStatusInfo;
import com.zaldetra.arsys.api.chunking.ChunkProcessor;
import com.zaldetra.arsys.api.chunking.ChunkProcessorFactory;
import com.zaldetra.arsys.api.chunking.InputChunkProcessor;
import com.zaldetra.arsys.api.chunking.OutputChunkProcessor;
import com.zaldetra.arsys.api.session.ApiSessionSettings;
import com.zaldetra.arsys.api.session.OpcodeCategories;
import com.zaldetra.arsys.api.session.RpcSession;
import com.zaldetra.arsys.api.session.ServerVersion;
import com.zaldetra.arsys.api.session.ThreadSessionState;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.JCECheck;
import com.zaldetra.arsys.api.internal.Constants;
import com.zaldetra.arsys.arrpc.ArControlStruct11;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArPropStruct;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.xdr.ArRpcControlStruct;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.arsys.utils.ProcessUtil;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcAuthenticationException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Abstract class for JRPC Proxy implemtentation, serves for consolidating
 * JRPC specific logic
 */
abstract class ProxyJRpcBase extends Proxy {

    /** Static private Logger for this class */
    private static Logger log = Logger.getLogger(ProxyJRpcBase.class);

    // data members
    private RpcSession rpcClient = null;

    protected MethodValidator validator = null;
    protected RpcHandConverter converter = null;
    private final ReentrantLock connectionLock = new ReentrantLock();

    /**
     * These settings are read once when the class loads, so later configuration changes do not
     * alter the retry count or the delay.
     */
    private static int maxConnectionRetries = Config.getInstance().getConnectionMaxRetries();
    private static int retryDelayMillis = Config.getInstance().getTimeLagBetweenRetriesMillSecc();

	static {
		// Makes sure a thread session exists when the class loads. Chunk state and the internal
		// object are kept per thread in that session.
		ThreadSessionState.ensureSession();
	}

    /**
     * If connection is already established, returns it.
     * Otherwise, creates a new connection.
     *
     * @param context_arg The user's session context.
     * @return The connection to the AR Server.
     * @throws ARException if an error occurs while accessing the connection.
     */
    protected RpcSession getRpcClient(ARServerUser context_arg) throws ARException {
        // The connection lock is taken only when connection pooling is off. The same pattern
        // guards every access to rpcClient in this class. The lock is reentrant because these
        // methods call one another while holding it.
        boolean syncConnection = isConnectionLockRequired();
        if (syncConnection) connectionLock.lock();
        try {
            // Clears the thread's internal object on every call, including when the connection
            // already exists.
            clearInternalObj();   // reset the internal obj
            if (rpcClient == null) {
                // open a new connection
                int retry = 0;
                int conTcpScheme = 0;
                StringBuilder dbgBuf = null;
                // The loop ends only on a successful connect or an exception, because
                // waitBeforeRetry throws once retry has reached the maximum.
                while (retry <= maxConnectionRetries) {
                    if (log.isDebugEnabled()) {
                        dbgBuf = new StringBuilder();
                    }
                    try {
                        rpcClient = new RpcSession(context_arg.getServer(), context_arg.getPort(),
                                getRpcBufferSize(context_arg), conTcpScheme);
                        // Must follow the assignment of rpcClient. The character set lookup
                        // reaches getRpcClient again with a null context, and that only returns
                        // the open connection because rpcClient is already set.
                        initConverters();
                        break;
                    } catch (OncRpcException e) {
                        // connection was not established
                        if (dbgBuf != null) {
                            dbgBuf.append("Rpc connection to ").append(context_arg.getServer())
                                    .append(" failed w reason : ").append(e.getMessage());
                            log.debug(dbgBuf.toString());
                        }
                        // These reasons count as a retry: close the connection, wait, and try
                        // again, up to maxConnectionRetries times.
                        if (e.getReason() == 8
                                || e.getReason() == 15
                                || e.getReason() == 14) {
                            retry = waitBeforeRetry(context_arg, retry, e);
                        } else if (e.getReason() == 9) {
                            // Moves on to the next TCP scheme without counting a retry or waiting.
                            conTcpScheme += 1; // try the next TCP scheme
                        } else {
                            throw toARException(e);
                        }
                    } catch (IOException e) {
                        if (dbgBuf != null) {
                            dbgBuf.append("Rpc connection ").append(this).append(" to ").append(context_arg.getServer())
                                    .append(" failed w reason : ").append(e.getLocalizedMessage());
                            log.debug(dbgBuf.toString());
                        }
                        // An unknown host fails at once with error 90. Other I/O failures are
                        // retried like the reasons above.
                        if (e instanceof UnknownHostException) {
                            throw new ARException(2, 90, context_arg.getServer());
                        } else {
                            retry = waitBeforeRetry(context_arg, retry, e);
                        }
                    } catch (AREncryptionException ex) {
                        log.debug(ex);
                        if (ex.getErrorNum() == 9010 ||
                                ex.getErrorNum() == 9011) {
                            if(log.isDebugEnabled()) {
                                JCECheck.printJCE(false, true);
                            }
                        }
                        // Errors from 9010 up keep their appended text and are logged before being
                        // thrown. Lower numbers are thrown with the number alone.
                        if (ex.getErrorNum() >= 9010) {
                            ARException ae = new ARException(2,
                                    ex.getErrorNum(), ex.getAppendedText());
                            log.error(ae);
                            throw ae;
                        }
                        throw new ARException(2, ex.getErrorNum()); 
                    }
                }
            }
        } finally {
            if (syncConnection) connectionLock.unlock();
        }
        return rpcClient;
    }

    private void clearChunkState() {
        ThreadSessionState.getSession().setConnection((ChunkProcessor) null);
    }

    private void clearInternalObj() {
        ThreadSessionState.getSession().setContext(null);
    }

    private int getRpcBufferSize(ARServerUser context_arg) {
        // If no server entry exists, or the size falls outside 4096 to 10,000,000, the default
        // 500128 is used. For example, 0 or 2000 gives 500128, while 65536 is kept.
        int rpcSize = 0;
        ServerVersion vi = ProxyManager.getARServerContext(context_arg.getServer(), context_arg.getPort());
        if (vi != null) {
            rpcSize = vi.getServerCode(); 
        }
        // fall back to the default size when out of range
        if (rpcSize <= 0 || rpcSize < 4096 || rpcSize > 10000000) {
            rpcSize = 500128;
        }
        return rpcSize;
    }
    private int waitBeforeRetry(ARServerUser context_arg, int retry, Exception e) throws ARException {
        // With maxConnectionRetries 3, each of the first three failures closes the connection and
        // waits retryDelayMillis. The fourth failure throws error 90 with the message and the
        // server name.
        if (retry < maxConnectionRetries) {
            // close the connection
            closeConnection();
            try {
                Thread.sleep(retryDelayMillis);
            } catch (InterruptedException intEx) { // ignore
            }
            retry++;
        } else {
            throw new ARException(2,
                    90, (e.getLocalizedMessage() + " " + context_arg.getServer()));
        }
        return retry;
    }

    /**
     * This is the <EM>core</EM> function for executing API calls against the AR
     * System. The actual AR System ONC/RPC API call may fail for various
     * reasons, so it is executed inside a <code>try</code> block.
     *
     * @param context_arg The user's session context.
     * @param procNum     The procedure (API call) number.
     * @param args        The arguments for the API call.
     * @param reply       The reply values from the API call.
     * @throws ARException if the API call fails
     */
    protected void arCall(ARServerUser context_arg, int procNum, ArRpcXdrIn args, ArRpcXdrOut reply) throws ARException {

        boolean syncConnection = isConnectionLockRequired();
        if (syncConnection) connectionLock.lock();
        try {
            // Each top-level call starts without a chunk processor. Only the internal retry reuses
            // one.
            clearChunkState();
            arCallWithRetry(context_arg, procNum, args, reply, false);
        } finally {
            if (syncConnection) connectionLock.unlock();
        }
    }

    /**
     * There is at most one retry, because the frame with retry true rethrows instead of recursing.
     */
    private void arCallWithRetry(ARServerUser context_arg, int procNum, ArRpcXdrIn args, ArRpcXdrOut reply, boolean retry) throws ARException {

        initializeSCB(context_arg);

        context_arg.logApiTime("+API call, Procedure #" + procNum);

        long start = System.currentTimeMillis();
        StringBuilder rpcLogBuf = log.isDebugEnabled() ? new StringBuilder()
                : null;

        boolean succeeded = false;

        if (rpcLogBuf != null) {
            rpcLogBuf.append("ProcNumber ").append(procNum)
                    .append(" to ARServer: ").append(context_arg.getServer());
        }
        try {
            /* 
             * This is the major internal data exchange with an AR System API call.
             */
            if (ChunkProcessorFactory.isChunked(procNum)) {
            	if(rpcLogBuf != null) {
                    rpcLogBuf.append(", with chunking ");
                }
                int chunkRound = arChunkingCall(context_arg, procNum, args, reply);
                if (chunkRound > 0 && rpcLogBuf != null) {
                    rpcLogBuf.append(chunkRound).append(" round call")
                            .append(chunkRound > 1 ? "s, " : ",");
                }
            } else {
                RpcSession rpcClient = getRpcClient(context_arg);
                applyUserSession(context_arg, rpcClient);
                rpcClient.callRpc(procNum, args, reply);
            }
            succeeded = true;
        } catch (OncRpcException e) {
            // Convert all ONC/RPC exceptions to ARException.
            if (rpcLogBuf != null) {
                    String dbgMessaGe = rpcLogBuf.toString()
                            + "received OncRpcException: "
                            + e.getLocalizedMessage();
                log.debug(dbgMessaGe);
                System.out.println (dbgMessaGe);
            }
            if (!retry) {
                boolean reconnect = true;
                boolean reauth = false;

                // authentication errors are handled without reconnecting
                if (e.getReason() == 7
                        && e instanceof OncRpcAuthenticationException) {

                    // Statuses 1, 2 and 5 are handled on the open connection. Any other status
                    // falls through to a reconnect.
                    switch (((OncRpcAuthenticationException) e).getAuthStatus()) {
                        case 1:
                            getRpcClient(context_arg).setConnectionFlag(false);
                            reconnect = false;
                            break;
                        case 2:
                            reconnect = false;
                            reauth = true;
                            break;
                        case 5:
                            getRpcClient(context_arg).setConnectionFlag(true);
                            reconnect = false;
                            break;

                    }
                } else if (e.getReason() == 11
                        || e.getReason() == 2
                        || e.getReason() == 1
                        || e.getReason() == 10
                        || e.getReason() == 5
                        || isEncryptionFailure(e)) {
                    // These reasons and encryption failures are not retried. The chunk processor
                    // and the connection are dropped before the error is thrown.
                    resetChunkProcessor();
                    closeConnection();
                    throw translateRpcException(e, procNum);
                }

                //retry
                if (reauth) {
                    // If renegotiation fails, the call falls back to a full reconnect.
                    try {
                        getRpcClient(context_arg).negotiateVersion(context_arg.getServer(), false, 0, 0);
                    } catch (Exception ex2) {
                        reconnect = true;
                    }
                }
                if (reconnect) {
                    if (rpcLogBuf != null) {
                        rpcLogBuf.append("Connection ").append(this)
                                .append(" to ").append(context_arg.getServer())
                                .append(" re-established w reason : ").append(
                                e.getLocalizedMessage());
                        log.debug(rpcLogBuf.toString());
                    }
                    // otherwise just need to re-establish the connection
                    closeConnection();

                }
                // The retry frame logs its own outcome. Clearing the buffer keeps this frame's
                // finally block from logging a second time.
                rpcLogBuf = null;
                // Retry one more time.
                arCallWithRetry(context_arg, procNum, args, reply, true);
                return;
            }

            // ONC RPC called failed twice in a row, abort
            resetChunkProcessor();
            closeConnection();
            throw translateRpcException(e, procNum);
        } finally {
        	
            // This runs on success and on failure, and in both frames of a retry. An ARException
            // thrown by verifyStatus here replaces any exception already propagating.
            updateUserContext(context_arg, reply);
            verifyStatus(context_arg, reply);
            context_arg.logApiTime("-API call, Procedure #" + procNum);

            // Keep track of this API Call elapsed time
            if (rpcLogBuf != null) {
                if (succeeded && !reply.getStatus().hasError()) {
                    rpcLogBuf.append(" succeed,");
                } else {
                    rpcLogBuf.append(" returned error, ").append(
                            new ARException(new ArStatusInfo(reply.getStatus()))
                            .getLocalizedMessage());
                }
                ProcessUtil.getInstance().PrintProcessTime(start,
                        rpcLogBuf.toString());

                log.debug(rpcLogBuf.toString());
                System.out.println(rpcLogBuf);
            }
        }
    }

    /**
     * Every user session variable is copied onto the connection before each RPC, including each
     * chunk round.
     */
    private void applyUserSession(ARServerUser context_arg, RpcSession rpcClient) throws ARException {
        ApiSessionSettings conn = rpcClient.getConnection();
        for (Iterator<Integer> it = context_arg.userSession.keySet().iterator(); it.hasNext();) {
            int lvar = it.next().intValue();
            conn.setSessionVariable(lvar, new Value(context_arg.userSession.get(lvar)));
        }
    }

    private boolean isEncryptionFailure(OncRpcException e) {
        return e.getReason() == 16
                && e.getCause() instanceof AREncryptionException;
    }

    /**
     * Support Chunk Request/Reply processing
     *
     * @param context_arg
     * @param procNum     Chunk related Procedure No
     * @return {@link ChunkProcessor} for a given Chunked Procedure No
     * @throws ARException
     */
    protected ChunkProcessor getChunkProcessor(ARServerUser context_arg, int procNum) throws ARException {
        ChunkProcessor cp;
        // There is one processor per thread session. It is created on the first round and kept
        // until reset, so a retried call resumes it.
        if ((cp = ThreadSessionState.getSession().getConnection()) == null) {
            cp = ChunkProcessorFactory.createProcessor(procNum);
            cp.setPath(getInternalObj(context_arg));
            ThreadSessionState.getSession().setConnection(cp);
        }
        return ThreadSessionState.getSession().getConnection();
    }

    /**
     * Support Chunk Request/Reply processing
     *
     */
    protected void resetChunkProcessor() {
        ThreadSessionState.getSession().releaseConnection();
    }

    /**
     * Support Chunk Request/Reply processing
     *
     * @param context_arg
     * @param procNum
     * @param args
     * @param reply
     * @return NumberOfRound
     * @throws ARException
     * @throws OncRpcException
     */
    private int arChunkingCall(ARServerUser context_arg, int procNum, ArRpcXdrIn args, ArRpcXdrOut reply) throws ARException,
            OncRpcException {
        ArRpcControlStruct ctlStrIn = null;
        ctlStrIn = args.getControl();

        ArStatusInfo sts = new ArStatusInfo();
        int roundNo = 0;
        ChunkProcessor cp = getChunkProcessor(context_arg, procNum);
        roundNo = cp.getChunkCount();
        int requestId = 1;
        try {
            // Each round sends one chunk. The loop stops at the first reply with an error and
            // leaves the processor in place.
            while (cp.hasMoreChunks()) {
                // Set initial round state
                cp.incrementChunkCount();
                roundNo = cp.getChunkCount();
                log.debug("arChunkingCall: Processor=" + cp + ", Proc Number=" + procNum + ", Round Number=" + roundNo);

                if (ChunkProcessorFactory.isInputChunked(procNum)) {
                    ((InputChunkProcessor) cp).prepareChunk(
                            getArRpcCallContext(context_arg).getSessionVariable(1).getIntValue(), args);
                }

                RpcSession rpcClient = getRpcClient(context_arg);
                applyUserSession(context_arg, rpcClient);
                rpcClient.callRpc(procNum, args, reply);

                // accumulate error for every chunk
                sts.add(reply.getStatus());
                if (reply.getStatus().hasError()) {
                    break;
                }

                if (ChunkProcessorFactory.isOutputChunked(procNum)) {
                    ((OutputChunkProcessor) cp).processResponse(context_arg,
                            reply);
                }

                // set control struct to the next round
                ctlStrIn.setCacheId(reply.getControl().getCacheId());
                ctlStrIn.setRequestId(reply.getControl().getRequestId());
            }

            if (ChunkProcessorFactory.isOutputChunked(procNum)) {
                ((OutputChunkProcessor) cp).postProcess(reply);
                log.debug("arChunkingCall: Done with postProcess");
            }
            // Reached after all rounds finish or a round returns a server error. A transport
            // failure skips this so the processor survives for the retry.
            resetChunkProcessor();
        } catch (OncRpcException e) {
            // keep the processor so the failed round can be repeated
            --roundNo;
            // For example, a failure in round 3 sets the count back to 2, so the retry's first
            // increment repeats round 3.
            cp.setChunkCount(roundNo);
            throw e;
        }
        // This is the number of the last round sent. If no chunk was pending, it is the count the
        // processor already had.
        return roundNo;
    }

    /**
     * Closes the ONC/RPC connection to the AR Server.
     *
     * @throws ARException
     */
    protected void closeConnection() throws ARException {
        boolean syncConnection = isConnectionLockRequired();
        if (syncConnection) connectionLock.lock();
        try {
            if (rpcClient != null) {
                try {
                    rpcClient.close();
                } catch (OncRpcException e) {
                    throw toARException(e);
                } finally {
                    // The field is cleared even when close throws, so the next call opens a new
                    // session.
                    rpcClient = null;
                }
            }
        } finally {
            if (syncConnection) connectionLock.unlock();
        }
    }

    /**
     * Creates the converter and the validator for the server's character set.
     *
     * @throws ARException
     */
    private void initConverters() throws ARException {
        // no context for now
        String charSetName = getServerCharSetName(null);

        boolean syncConnection = isConnectionLockRequired();
        if (syncConnection) connectionLock.lock();
        try {
            // Created once per proxy with the character set seen at the first connect. Reconnects
            // do not replace them.
            if (converter == null) {
                converter = new RpcHandConverter(charSetName);
            }
            if (validator == null) {
                validator = new MethodValidator(charSetName);
            }
        } finally {
            if (syncConnection) connectionLock.unlock();
        }
    }

    /**
     * Updates context_arg with info returned from the server in reply
     */
    protected void updateUserContext(ARServerUser context_arg, ArRpcXdrOut reply) {
        if (reply == null || context_arg == null) {
            return;
        }
        // When the reply has no control struct nothing is copied, and the override flag also stays
        // set.
        ArRpcControlStruct ctlStrOut = reply.getControl();
        if (ctlStrOut != null) {
            if (context_arg.getImpersonatedUser() != null &&
                    context_arg.getImpersonatedUser().length() != 0) {
                // with an impersonated user the returned cache id
                // belongs to the impersonated user
                context_arg.setImpersonatedCacheId(ctlStrOut.getCacheId());
            } else {
                context_arg.setCacheId(ctlStrOut.getCacheId());
            }

            ArTimestamp timedata = ctlStrOut.getOperationTime();
            if (timedata != null) {
                context_arg.setOperationTime(new Timestamp(
                        timedata.value));
            }

            // An auth token among the returned control properties replaces the one kept; a reply
            // without one leaves it as it is.
            String authToken = getAuthToken(ctlStrOut);
            if (authToken != null) {
                context_arg.setAuthToken(authToken);
            }

            // reset the override flag after the call
            if (context_arg.getOverridePrevIP()) {
                context_arg.setOverridePrevIP(false);
            }
        }
    }

    /**
     * Returns the character value of the control property AR_CONTROL_PROP_AUTH_TOKEN in the
     * reserved property list of a returned control struct, or null when there is none. Only the
     * control structs of version 11 and later carry such a list.
     */
    static String getAuthToken(ArRpcControlStruct control) {
        ArPropList props = null;
        if (control instanceof ArControlStruct12) {
            props = ((ArControlStruct12) control).getReservedPropList();
        } else if (control instanceof ArControlStruct11) {
            props = ((ArControlStruct11) control).getReservedPropList();
        }
        if (props == null || props.getValue() == null) {
            return null;
        }
        for (ArPropStruct prop : props.getValue()) {
            if (prop != null && prop.getProp() == Constants.AR_CONTROL_PROP_AUTH_TOKEN && prop.getValue() != null) {
                String token = prop.getValue().charVal;
                if (token != null && token.length() != 0) {
                    return token;
                }
            }
        }
        return null;
    }

    /**
     * Stores the status returned from the server in context_arg
     *
     * @param context_arg context information
     * @param reply       data returned from server
     * @throws ARException if the returned status has an error.
     */
    protected void verifyStatus(ARServerUser context_arg, ArRpcXdrOut reply) throws ARException {
        if (context_arg == null || reply == null || reply.getStatus() == null) {
            return;
        }
        ArStatusInfo mystatus = new ArStatusInfo(reply.getStatus());
        // The last status is stored even when it has no error.
        context_arg.setLastStatus(mystatus);
        if (reply.getStatus().hasError()) {
            log.debug(mystatus);
            throw new ARException(new ArStatusInfo(reply.getStatus()));
        }
    }

    private ARException toARException(OncRpcException e) {
        // Passing procedure 0 makes reason 5 map to 91 here instead of to an opcode group.
        return translateRpcException(e, 0);
    }

    /**
     * Convert OncRpcException into ARException
     */
    private ARException translateRpcException(OncRpcException e, int procNum) {
        ARException arException = null;
        // Mapping: an encryption failure keeps its own error number and message. Reason 5 with a
        // known procedure gives that procedure's opcode group. Reason 10 gives 341, and anything
        // else gives 91.
        if (isEncryptionFailure(e)) {
            arException = new ARException(
                    2,
                    ((AREncryptionException) e.getCause()).getErrorNum(),
                    ((AREncryptionException) e.getCause()).getMessage());
        } else
            if (e.getReason() == 5 && procNum > 0) {
                arException = new ARException(
                        2,
                        OpcodeCategories.getOpcodeGroup(procNum), e.getLocalizedMessage());
            } else
                if (e.getReason() == 10) {
                    arException = new ARException(
                            2,
                            341, e.getLocalizedMessage());
                } else {
                    arException = new ARException(
                            2,
                            91, e.getLocalizedMessage());
                }
        return arException;
    }

    protected String getServerCharSetName(ARServerUser context_arg) throws ARException {
        return getArRpcCallContext(context_arg).getEncoding();
    }

    protected Object getInternalObj(ARServerUser context_arg) throws ARException {
        // The context argument is not used, because the object is kept per thread.
        return ThreadSessionState.getSession().getContext();
    }

    protected void setInternalObj(ARServerUser context_arg, Object obj) throws ARException {
        ThreadSessionState.getSession().setContext(obj);

    }

    protected void cleanUpTL() {
        // Cleans up only threads that already have a session.
        if (ThreadSessionState.hasSession()) {
            ThreadSessionState.getSession().cleanUp();
        }
    }

    /**
     * Returns the call context of the connection to the AR Server.
     *
     */
    protected ApiSessionSettings getArRpcCallContext(ARServerUser context_arg) throws ARException {
        return getRpcClient(context_arg).getConnection();
    }

    @Override
    protected String ARInitApiSourceGuid(ARServerUser context_arg) throws ARException {
        return null;
    }

    private boolean isConnectionLockRequired() {
        return ! ProxyManager.isUseConnectionPooling();
    }
}
