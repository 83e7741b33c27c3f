/*
 * Sends ONC RPC procedure calls to a server for a user context, and handles retries, multi-round
 * chunked calls and result status for the concrete transport proxies built on this class. arCall
 * takes the instance lock when connection pooling is off and resets per-thread state. It then runs
 * executeCall, which either sends one request through the stub from getRpcClient or hands the call
 * to performChunkedCall for several rounds. On an OncRpcException, executeCall adjusts encryption,
 * re-handshakes or closes the connection and retries once; otherwise it closes the connection and
 * converts the error into an ARException. Every attempt ends by copying the result's cache id,
 * operation time and status into the user context, and throws if that status has an error.
 */
package com.zaldetra.arsys.apitransport;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ProxyManager;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.session.ARRpcClientStub;
import com.zaldetra.arsys.apitransport.chunking.ARChunkProcessorFactory;
import com.zaldetra.arsys.apitransport.chunking.IARChunkReceivable;
import com.zaldetra.arsys.apitransport.chunking.IARChunkSendable;
import com.zaldetra.arsys.apitransport.chunking.IARChunkable;
import com.zaldetra.arsys.apitransport.connection.ServerProxyPool;
import com.zaldetra.arsys.apitransport.session.ARServerContext;
import com.zaldetra.arsys.apitransport.session.ApiRpcTimeOutBase;
import com.zaldetra.arsys.apitransport.session.ApiThreadLocalStorageBlock;
import com.zaldetra.arsys.apitransport.session.ArRpcCallContext;
import com.zaldetra.arsys.apitransport.session.ArStatusInfo;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.xdr.ArRpcControlStruct;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.arsys.utils.ProcessUtil;

import java.util.concurrent.locks.ReentrantLock;

import org.acplt.oncrpc.OncRpcAuthenticationException;
import org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

/**
 * The base class of the API proxy using JRPC transport.
 */
public abstract class ApiProxyJRpcBase extends ApiProxyBase {
	private static Logger logger = Logger.getLogger(ApiProxyJRpcBase.class);
	
	/**
	 * The stub this proxy holds; closeConnection closes it and sets it back to null.
	 */
	protected ARRpcClientStub rpcClient = null;

	/**
	 * Taken only when isPotentialMultiThreads is true, which means pooling is off. It must be
	 * reentrant because executeCall calls closeConnection, which locks again, while arCall already
	 * holds it on the same thread.
	 */
	protected final ReentrantLock lock = new ReentrantLock();

	protected ApiProxyJRpcBase() {
		// no argument constructor, it's allowed for subclass to have other arguments
	}

	protected ApiProxyJRpcBase(boolean fReconnecting) {
		super(fReconnecting);
	}

	protected ApiProxyJRpcBase(ApiUserContextI userContext) {
		super(userContext);
	}

	/**
	 * Called for every plain request, every chunk round, the single retry after closeConnection,
	 * and getArRpcCallContext.
	 */
	protected abstract ARRpcClientStub getRpcClient(ApiUserContextI userContext) throws ARException;

	/**
	 * Clearing the chunk processor matters because getChunkProcessor only creates one when the
	 * slot is null. Without this, a processor left from an earlier call on the same thread would
	 * be reused. Locale and thread info are reset only when a context is given.
	 */
	protected void initThreadLocalVariables(ApiUserContextI userContext) {
		ApiThreadLocalStorageBlock.getTLB().setChunkProcessor(null);
		if (userContext != null) {
			ApiThreadLocalStorageBlock.getTLB().setLocaleInfo(userContext.getLocaleInfo());
			ApiThreadLocalStorageBlock.getTLB().setApiThreadInfo(null);
		}
	}

	/**
	 * Clears the object that getInternalObj hands to a new chunk processor's init.
	 */
	protected void initThreadLocalInternalVariables() {
		ApiThreadLocalStorageBlock.getTLB().setInternalChunkingObj(null);
	}

	/**
	 * The server context's current size is kept only if it is between 4096 and 10000000. For
	 * example, 2048 is below 4*1024 and falls back to 500128, while 1000000 is kept. A missing
	 * server context leaves 0, which also falls back.
	 */
	protected int getInitialXdrSize(ApiUserContextI cuserContext) {
		int size = 0;

		ARServerContext serverContext = ProxyManager.getARServerContext(cuserContext.getServer(), cuserContext.getPort());
		if (serverContext != null) {
			size = serverContext.getCurrentXDRBufferSize();
		}
		if (size<= 0 || size < 4 * 1024 || size > 10000000) {
			size = 500128;
		}

		return size;
	}	

	protected void initialization(ApiUserContextI userContext) throws ARException {}

	/**
	 * Returns the next attempt number, or throws ARException 2/90 with the original message and
	 * server info once the limit is reached. With a maximum of 3 retries, inputs 0, 1 and 2 close
	 * the connection, wait the configured lag and return 1, 2 and 3; input 3 throws. An interrupt
	 * only ends the wait early.
	 */
	protected int connectionTry(ApiUserContextI pUserContext, int pconnectionTryNumber, Exception pException) throws ARException {
		if (pconnectionTryNumber < pUserContext.getApiConfig().getConnectionMaxRetries()) {

			closeConnection();

			try {
				Thread.sleep(pUserContext.getApiConfig().getTimeLagBetweenRetriesMillSec());
			} catch (InterruptedException e) {}

			pconnectionTryNumber = pconnectionTryNumber + 1;
		} else {
			throw new ARException(2, 90, 
					pException.getLocalizedMessage() + " " + pUserContext.getServerInfoStr());
		}
		return pconnectionTryNumber;
	}


	// call a procedure.
	protected void arCall(ApiUserContextI userContext, int procNumber, ArRpcXdrIn argsObj, ArRpcXdrOut resultObj) throws ARException {
		// multi-threading 
		boolean fTrue = isPotentialMultiThreads();
		// Stays null unless the lock was taken, so the finally block unlocks only what this call
		// locked.
		ReentrantLock localLock = null;

		try {
			///////////////////////////////////////////////////////////////////////
			// lock the connection when connection pooling is not used
			///////////////////////////////////////////////////////////////////////
			if (fTrue) {
				localLock = lock;
				localLock.lock();
			}

			///////////////////////////////////////////////////////////////////////
			// initialize the User context in the thread local
			///////////////////////////////////////////////////////////////////////
			initThreadLocalVariables(userContext);

			///////////////////////////////////////////////////////////////////////
			// execute call
			///////////////////////////////////////////////////////////////////////
			executeCall(userContext, procNumber, argsObj, resultObj, false);	
			
		} finally {
			// Unlocks even when executeCall throws, so a failed call never leaves the proxy
			// locked.
			if (localLock != null) { localLock.unlock();	}
		}	
	}

	/**
	 * isRetry is false on the first attempt, and the catch block calls this method once with true,
	 * so a call is sent at most twice. The finally block runs at both levels of that recursion.
	 */
	private void executeCall(ApiUserContextI userContext, int procNumber, ArRpcXdrIn argsObj, ArRpcXdrOut resultObj, final boolean isRetry) throws ARException {
		userContext.logApiTime("+API call, Procedure #" + procNumber);
		boolean isLoggingEnabled = logger.isDebugEnabled();
		long startTime = System.currentTimeMillis();
		boolean isSuccess = false;
		StringBuilder loggerBuf = null;
		if (isLoggingEnabled) {
			loggerBuf = new StringBuilder();
		}
		String serverInfoStr = userContext.getServerInfoStr();
		try {
			if (isLoggingEnabled) {
				loggerBuf.append("ProcNumber ").append(procNumber).append(" via ").append(this).append(" for " + serverInfoStr);
			}
			
			// Procedures that the factory lists as chunking go through rounds; all others are sent
			// as one request.
			if (ARChunkProcessorFactory.isChunkingSupportedCall(procNumber)) {
				if (isLoggingEnabled) {
					loggerBuf.append(", with chunking ");
				}
				int roundNumber = performChunkedCall(userContext, procNumber, argsObj, resultObj);
				if (roundNumber > 0 && isLoggingEnabled) {
					loggerBuf.append(roundNumber).append(" round call").append(roundNumber > 1? "s, ": ",");
				}
			} else {
				// Session variables are copied before every send because the stub may have been
				// replaced after a closed connection.
				ARRpcClientStub clientStub = getRpcClient(userContext);
				// saving the session variables in the RPC client object so that XdrCallDispatcher can be sent 
				// over to server correctly
				applySessionVariables(userContext, clientStub);
				clientStub.arCall(procNumber, argsObj, resultObj);
			}
			isSuccess = true;
		} catch (OncRpcException e) {
				// fRetry - boolean indicator controling the connection
				//   is closed before an exception is to be thrown
				// reconnectType - boolean indicator controling if creating
				//   a new connection is necessary
				boolean fRetry=true;
				// Set only for authentication status 2, which asks for a new handshake before the
				// retry.
				boolean reconnectType=false;
	
				if (isLoggingEnabled) {
					String ErrorMsg = loggerBuf.toString() + " received OncRpcException: "+ e.getLocalizedMessage();
					logger.debug(ErrorMsg);
				}
				
				// First failure: decide whether to adjust, reconnect or give up before the one
				// retry.
				if (!isRetry) {
					//-----------------------------------------------------------
					// first time EXCEPTION:  
					// The connection to Server in may have been lost
					// Re-establish connection and re-do last.
					//-----------------------------------------------------------
					if (e.getReason() == 7 && e instanceof OncRpcAuthenticationException) {
						// Status 1 turns call encryption off and status 5 turns it on. For both,
						// the retry reuses the open connection because fRetry is false. Status 2
						// requests a handshake. Any other status closes the connection and
						// retries.
						switch(((OncRpcAuthenticationException) e).getAuthStatus()) {
							case 1:
								getRpcClient(userContext).enableAPICallEncryption(false);
								fRetry = false;
								break;
							case 5:
								getRpcClient(userContext).enableAPICallEncryption(true);
								fRetry = false;
								break;
							case 2:
								fRetry = false;
								reconnectType = true;
								break;
							default:
								//fRetry stays true
							break;
						}
					} 
					// these failures are thrown at once, re-sending the request would fail again.
					else if (e.getReason() == 11 || e.getReason() == 2
							|| e.getReason() == 1 || e.getReason() == 10 
							|| e.getReason() == 5 || isArException(e)) {
						// Reasons 11, 2, 1, 10 and 5, and wrapped encryption errors, are not
						// retried. The chunk processor is reset so the next call starts at its
						// first round.
						resetChunkProcessor();
						closeConnection(userContext);
						throw convertException(e, procNumber, userContext);
					}
					// If the handshake fails, the code falls back to closing the connection before
					// the retry.
					if (reconnectType) {
						try {
							getRpcClient(userContext).handShake(serverInfoStr, false, 0, 0);
						} catch (Exception be) {
							fRetry = true;
						}
					}
					if (fRetry) {
						if (isLoggingEnabled) {
							loggerBuf.append(" connection ").append(this).append(" to ").append(serverInfoStr).append(" re-established w reason : ").append(e.getLocalizedMessage());
							logger.debug(loggerBuf.toString());
						}
						closeConnection(userContext);	
					}
					// Turns off logging at this level so the outer finally does not log the
					// outcome a second time; the retry logs it.
					loggerBuf = null;
					isLoggingEnabled = false;
					
					// Here we will retry with second attempt.
					executeCall(userContext, procNumber, argsObj, resultObj, true);
				}
				else {
					//-----------------------------------------------------------
					// Already tried once. 
					//-----------------------------------------------------------
					resetChunkProcessor();
					// Second failure: reset, close and convert to an ARException without another
					// attempt.
					closeConnection(userContext);
					throw convertException(e, procNumber, userContext);
				}
		} finally {
			// Runs on success and on failure, so the context always takes whatever cache id and
			// status resultObj holds. If verifyStatus throws here, that exception replaces any
			// exception already being thrown.
			updateUserContext(userContext, resultObj);
			verifyStatus(userContext, resultObj);
			userContext.logApiTime("-API call, Procedure #" + procNumber);
			
			if (isLoggingEnabled) {	
				// A call counts as succeeded only if no exception occurred and the result status
				// has no error.
				if (isSuccess && !resultObj.getStatus().hasError()) {
					loggerBuf.append(" succeed");
				} else {
					loggerBuf.append(" returned error, ").append(new ARException(new ArStatusInfo(resultObj.getStatus())).getLocalizedMessage());
				}

				ProcessUtil.getInstance().PrintProcessTime(startTime, loggerBuf.toString());
				logger.debug(loggerBuf.toString());
			}
		}
	}

	// saving the session variables in the RPC client object so that XdrCallDispatcher can be sent 
	// over to server correctly
	private void applySessionVariables(ApiUserContextI userContext, ARRpcClientStub clientStub) throws ARException {
		// Copies every user-session entry into the stub's call context under its integer key. Each
		// value is cast to ApiValueBase.
		final ArRpcCallContext reqCallContext = clientStub.getArRpcCallContext();
		for(Integer key : userContext.getUserSession().keySet()) {
			int intKey = key;
			reqCallContext.setSessionVariable(intKey, (ApiValueBase) userContext.getUserSession().get(intKey));
		}		
	}

	// helper function for process AREncryptionExceptions which are wrapped in OncRpcExceptions
	protected boolean isArException(OncRpcException e) {
		// Matches reason 16 only when its cause is an AREncryptionException. executeCall throws
		// these at once, and convertException uses the cause's error number.
		return (e.getReason() == 16
				&& e.getCause() instanceof AREncryptionException);
	}

	/**
	 * Creates the processor lazily and keeps it in thread-local storage. A retry on the same
	 * thread therefore gets the same processor, with its round number.
	 */
	protected IARChunkable getChunkProcessor(ApiUserContextI userContext, int procNumber) throws ARException {
		if (ApiThreadLocalStorageBlock.getTLB().getChunkProcessor() == null) {
			IARChunkable processor = ARChunkProcessorFactory.createProcessor(procNumber);
			processor.init(getInternalObj(userContext));
			ApiThreadLocalStorageBlock.getTLB().setChunkProcessor(processor);
		}
		return ApiThreadLocalStorageBlock.getTLB().getChunkProcessor();
	}

	protected void resetChunkProcessor() {
		ApiThreadLocalStorageBlock.getTLB().resetChunkingProcessor();
	}

	// runs the call in rounds driven by the chunk processor, returns the last round number
	private int performChunkedCall(ApiUserContextI userContext, int procNumber, ArRpcXdrIn argsObj, ArRpcXdrOut resultObj) throws ARException, OncRpcException {
		
		final ArRpcControlStruct control = argsObj.getControl();
		ArStatusInfo warnings = new ArStatusInfo();
		final IARChunkable arCallChunkProcessor = getChunkProcessor(userContext, procNumber);
		// Starts from the processor's stored round, so a processor reused after a failed round
		// continues from there.
		int nRoundNumber = arCallChunkProcessor.getRoundNumber();
		try {
			while (arCallChunkProcessor.hasNextRound()) {
				arCallChunkProcessor.nextRound();
				nRoundNumber = arCallChunkProcessor.getRoundNumber();
				logger.debug("arChunkingCall: Processor=" + arCallChunkProcessor + ", Proc Number=" + procNumber + ", Round Number=" + nRoundNumber + " via " + this);
				
				// the call has a chunking data on input parameter
				if (ARChunkProcessorFactory.isSendChunkingOnInputParamCall(procNumber)) { 
					((IARChunkSendable)arCallChunkProcessor).loadOneChunkToParamIn(getArRpcCallContext(userContext).getSessionVariable(1).getIntValue(), argsObj);
				}					
	
				ARRpcClientStub rpcClient = null;
				rpcClient = getRpcClient(userContext);
				// saving the session variables in the RPC client object so that XdrCallDispatcher can be sent 
				// over to server correctly
				applySessionVariables(userContext, rpcClient);
				// Sends one round with the arguments prepared for that round.
				rpcClient.arCall(procNumber, argsObj, resultObj);
				// collect the status of each round
				warnings.add(resultObj.getStatus());
				// stop calling if there're any errors
				if (resultObj.getStatus().hasError()) {
					// Breaking still runs postProcess and the reset below; verifyStatus in
					// executeCall then throws the error.
					break;
				}
				// retrieve data from out parameter if the call has a chunking data on output parameter
				if (ARChunkProcessorFactory.isReceiveChunkingOnOutputParamCall(procNumber)) { 
					((IARChunkReceivable)arCallChunkProcessor).retrieveChunkingData(resultObj);
				}

				// carry the cache and request ids of the result into the next round's input
				control.setCacheId(resultObj.getControl().getCacheId());
				// The next round's input carries the cache and request ids returned by this round,
				// which ties the rounds together on the server side.
				control.setRequestId(resultObj.getControl().getRequestId());
				
			} // end of hasNextRound
			// some API needs further process of the args which held the aggregation chunking data
			if (ARChunkProcessorFactory.isReceiveChunkingOnOutputParamCall(procNumber)) { 
				((IARChunkReceivable)arCallChunkProcessor).postProcess(resultObj);
				logger.debug("arChunkingCall: Done with postProcess via " + this);
			}
			// Clears the processor after a completed sequence so the next call on this thread
			// creates a new one.
			resetChunkProcessor();
		} catch (OncRpcException x) {
			// The reset is skipped on a transport failure, so the processor stays in thread-local
			// storage. Its round number is stepped back, so a failure in round 3 stores 2 and the
			// retry continues from round 2.
			nRoundNumber--;
			arCallChunkProcessor.setRoundNumber(nRoundNumber);
			throw x;
		}
		// executeCall logs this number only when it is above zero.
		return nRoundNumber;
	}

	// close connection
	protected void closeConnection() throws ARException {
		// multi-threading 
		boolean fTrue = isPotentialMultiThreads();
		// Null unless locked, for the same reason as in arCall.
		ReentrantLock localLock = null;

		try {
			///////////////////////////////////////////////////////////////////////
			// lock the connection when connection pooling is not used
			///////////////////////////////////////////////////////////////////////
			if (fTrue) {
				localLock = lock;
				localLock.lock();
			}

			if (rpcClient != null) {
				try {
					if (logger.isTraceEnabled()) {
						logger.trace("connection " + this + " closed.");
					}
					// The field is cleared only after close returns normally. If close throws, the
					// old stub stays set and the error is converted.
					rpcClient.close();
					rpcClient =null;
				} catch (OncRpcException be) {
					throw convertException(be);
				}
			}
			
		} finally {
			if (localLock != null) { localLock.unlock();	}
		}
	}

	// close connection
	protected void closeConnection(ApiUserContextI userContext) throws ARException {
		// parameter userContext is not used in this context;
		// subclasses may override to decide whether the connection can be discarded.
		closeConnection();
	}

	// with connection pooling, let the user context drop its proxy
	protected void deRecodeProxy(ApiUserContextI userContext, ApiProxyI apiProxy) {
		// When pooling is on, the user context is cast to ServerProxyPool.
		if (ProxyManager.isUseConnectionPooling()) {
			((ServerProxyPool) userContext).deRecodeProxy(apiProxy);				
		}
	}

	// update user context
	protected void updateUserContext(ApiUserContextI usercontext, ArRpcXdrOut pResultObj) {
		// With no result or no context there is nothing to copy, which also covers a call that
		// failed before a result object existed.
		if (pResultObj ==null || usercontext == null) {
			return;
		}
		final ArRpcControlStruct controlstr = pResultObj.getControl();
		if (controlstr != null) {	
			// An empty or null impersonated user updates the normal cache id; otherwise the
			// impersonated cache id is updated.
			if (usercontext.getImpersonatedUser() == null || usercontext.getImpersonatedUser().length() == 0) {
				usercontext.setCacheId(controlstr.getCacheId());
			} else {
				usercontext.setImpersonatedCacheId(controlstr.getCacheId());
			}

			ArTimestamp optime = controlstr.getOperationTime();
			if (optime != null) {
				usercontext.setOperationTime(new Timestamp(optime.value));
			}
			
			// The previous-IP override applies to a single call and is cleared once any result
			// control comes back.
			if (usercontext.getOverridePrevIP()) {
				usercontext.setOverridePrevIP(false);
			}
		}
	}

	// verify error status
	protected void verifyStatus(ApiUserContextI usercontext, ArRpcXdrOut pResultObj) throws ARException {
		// Records the last status on every call, even a successful one, and clears the
		// multi-status. It throws only when the status has an error.
		if (usercontext!= null && pResultObj != null && pResultObj.getStatus() != null) {
			ArStatusInfo sts =new ArStatusInfo(pResultObj.getStatus());
			usercontext.setLastStatus(sts);
			usercontext.setMultiLastStatus(null);
			if (pResultObj.getStatus().hasError()) {
				logger.debug(sts);
				throw new ARException (new ArStatusInfo(pResultObj.getStatus()));
			}
		}
	}

	/**
	 * Passes procNumber 0 and no context, so reason 5 never gets the timeout-specific code on this
	 * path, and the log omits server info.
	 */
	protected ARException convertException(OncRpcException be) {
		return convertRpcException(be, 0);
	}

	private ARException convertRpcException(OncRpcException be, int procNumber) {
		return convertException(be, 0, null);
	}

	/**
	 * Maps errors as follows: wrapped encryption errors keep their own number; reason 5 with a
	 * known procedure and context uses the configured RPC timeout code; reason 10 becomes 341;
	 * everything else is logged and becomes 91.
	 */
	protected ARException convertException(OncRpcException be, int procNumber, ApiUserContextI contextInfo) {
		ARException sysex = null;
		if (isArException(be)) {
			sysex = new ARException(2, 
					((AREncryptionException)be.getCause()).getErrorNum(),
					((AREncryptionException)be.getCause()).getMessage());
		} else if (be.getReason() == 5 && procNumber > 0 && contextInfo != null) {
			sysex = new ARException(2, getRpcTimeoutErrorCode(contextInfo, procNumber), be.getLocalizedMessage());
		} else if (be.getReason() == 10) {
			sysex = new ARException(2, 341, be.getLocalizedMessage());		
		} else {
			try {
				
				final StringBuilder messageBuffer = new StringBuilder();
				messageBuffer.append("ProcNumber ").append(procNumber).append(" via ").append(this);
				if (contextInfo != null) {
					messageBuffer.append(" for ").append(contextInfo.getServerInfoStr());
				}
				messageBuffer.append(", converts OncRpcException to ARError 91");
				logger.error(messageBuffer, be);
			} finally {
				// Inside finally so the 91 exception is still created if building or writing the
				// log message throws.
				sysex = new ARException(2, 91, be.getLocalizedMessage());
			}
		}
		return sysex;
	}

	protected String getServerCharSetName(ApiUserContextI userContext) throws ARException {
		return getArRpcCallContext(userContext).getServerCharSetName();
	}

	/**
	 * The chunking object is per thread, not per user context; the context argument is unused
	 * here.
	 */
	protected Object getInternalObj(ApiUserContextI userContext) throws ARException {
		return ApiThreadLocalStorageBlock.getTLB().getInternalChunkingObj();
	}
	
	protected void setInternalObj(ApiUserContextI userContext, Object ob) throws ARException {
		ApiThreadLocalStorageBlock.getTLB().setInternalChunkingObj(ob);
	}
	
	/**
	 * Checks that the block exists first, so that cleanup does not create a block.
	 */
	protected void cleanUpTL() {
		if (ApiThreadLocalStorageBlock.isTLBExist()) {
			ApiThreadLocalStorageBlock.getTLB().cleanUp();
		}
	}
	
	/**
	 * Goes through getRpcClient, so subclasses control which stub's call context is returned.
	 */
	protected ArRpcCallContext getArRpcCallContext(ApiUserContextI userContext) throws ARException {
		return getRpcClient(userContext).getArRpcCallContext();
	}

	@Override
	protected String ARInitApiSourceGuid(ApiUserContextI userContext) throws ARException {		
		// Returns null in this class.
		return null;
	}
	
	/**
	 * Reads the RPC timeout property, which must be an ApiRpcTimeOutBase, and asks it for the
	 * error code of this procedure.
	 */
	private int getRpcTimeoutErrorCode(ApiUserContextI contextInfo, int procNumber) {
		return ((ApiRpcTimeOutBase)contextInfo.getApiPropertyManager().get("AR_PROPERTY_RPC_TIMEOUT")).getErrorCode(procNumber);
	}	
	
	/**
	 * With pooling off, one proxy can be shared by several threads, so arCall and closeConnection
	 * lock.
	 */
	protected boolean isPotentialMultiThreads(){
		return !ProxyManager.isUseConnectionPooling();
	}
}
