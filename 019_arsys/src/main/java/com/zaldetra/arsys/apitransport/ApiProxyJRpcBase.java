/*
 * Sends numbered RPC procedures to a server through an ARRpcClientStub that subclasses supply,
 * retries once after a transport failure, and turns RPC errors into ARException. arCall takes the
 * instance lock when connection pooling is off, clears the thread's chunk processor and passes
 * control to invokeCallWithRetry. That method either makes a single stub call or runs chunkingCall
 * over several rounds. Chunk processors and their internal object live in per-thread storage,
 * while rpcClient and lock are shared by the whole instance. After each attempt, the response's
 * control data is copied into the user context and its status is recorded, with an exception
 * thrown when that status holds an error.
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

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcAuthenticationException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

public abstract class ApiProxyJRpcBase extends ApiProxyBase {

	private static Logger logger = Logger.getLogger(ApiProxyJRpcBase.class);
	
	/**
	 * closeConnection closes this stub and sets it to null under the lock; callers obtain a stub
	 * through the abstract getRpcClient instead.
	 */
	protected ARRpcClientStub rpcClient = null;
	/**
	 * Reentrant, so closeConnection can lock again while the same thread already holds the lock
	 * inside arCall.
	 */
	protected final ReentrantLock lock = new ReentrantLock();

	protected abstract ARRpcClientStub getRpcClient(ApiUserContextI ctxt) throws ARException;

	private void clearChunkProcessor(){
		ApiThreadLocalStorageBlock.getTLB().setChunkProcessor(null);
	}
	
	protected void initThreadLocalInternalVariables(){
		ApiThreadLocalStorageBlock.getTLB().setInternalChunkingObj(null);
	}
	
	/**
	 * Starts from the buffer size stored in the shared server context for this server and port. It
	 * falls back to 0x7A1A0 when there is no context or the size is out of range.
	 */
	protected int getInitialXdrSize(ApiUserContextI ctxt){
		int returnSize = 0;
		ARServerContext ctx = ProxyManager.getARServerContext(ctxt.getServer(), ctxt.getPort());
		if(ctx != null){
			returnSize = ctx.getCurrentXDRBufferSize();
		}
		// Sizes from 0x1000 to 0x989680 pass through unchanged; for example, a stored size of 2048
		// is below 0x1000, so the method returns 0x7A1A0.
		if(returnSize <= 0 || returnSize < 0x1000 || returnSize > 0x989680){
			returnSize = 0x7A1A0;
		}
		return returnSize;
	}
	
	/**
	 * Returns the next counter value after closing the connection and sleeping for the configured
	 * delay, or throws error 90 once the counter reaches the maximum. With a maximum of 3, inputs
	 * 0, 1 and 2 return 1, 2 and 3, and an input of 3 throws. The exception e is read only on the
	 * throwing path.
	 */
	protected int connectionTry(ApiUserContextI ctxt, int retriesCounter, Exception e) throws ARException{

		int retriesCount = retriesCounter;
		if (retriesCount < ctxt.getApiConfig().getConnectionMaxRetries()) {
			closeConnection();
			try {
				Thread.sleep(ctxt.getApiConfig().getTimeLagBetweenRetriesMillSec());
			} catch (InterruptedException ie) {
				
			}
			retriesCount++;
		}else{
			throw new ARException(2, 90, e.getLocalizedMessage()
					+ " "+ctxt.getServer());
		}
		return retriesCount;
	}
	
	protected void arCall(ApiUserContextI ctxt, int procNumber, ArRpcXdrIn xdrIn, ArRpcXdrOut xdrOut) throws ARException {
		// With pooling on, the lock is skipped and calls on this instance are not serialized here.
		boolean multiThreadsPotentialAccess = isPotentialMultiThreads();
		if (multiThreadsPotentialAccess)
			lock.lock();	
		try {
			
			// Otherwise a processor left on this thread by an earlier call would carry its rounds
			// into this one; clearing it makes chunkingCall create a fresh processor for this
			// procedure.
			clearChunkProcessor();

			invokeCallWithRetry(ctxt, procNumber, xdrIn, xdrOut, false);
		} finally {
			
			if (multiThreadsPotentialAccess == true)
				lock.unlock();
							
		}
	}

	/**
	 * arRetry is false on the first attempt. An OncRpcException on that attempt leads to exactly
	 * one recursive attempt with arRetry true, and a second failure is converted to ARException
	 * and thrown.
	 */
	private void invokeCallWithRetry(ApiUserContextI ctxt, int procNumber, ArRpcXdrIn xdrIn, ArRpcXdrOut xdrOut, boolean arRetry) throws ARException{
		
		ctxt.logApiTime("+API call, Procedure #" + procNumber);
		long timestamp = System.currentTimeMillis();
		StringBuilder debugLog = null;
		if (logger.isDebugEnabled()) {
			debugLog = new StringBuilder();

		}
		boolean succeeded = false;

		if (debugLog != null) {
			debugLog.append("ProcNumber ").append(procNumber).append(" to ARServer: ")
			        .append(ctxt.getServer());
		}

		try {
			// invoke the ARCall with chunking call or old call
			if (ARChunkProcessorFactory.isChunkingSupportedCall(procNumber)) {
				if (debugLog != null)
					debugLog.append(", with chunking ");

				// Returns the last round number reached, which appears in the debug log only.
				int roundNum = chunkingCall(ctxt,procNumber, xdrIn, xdrOut);

				if (roundNum > 0 && debugLog != null)
					debugLog.append(roundNum).append(" round call")
					        .append((roundNum > 1) ? "s, " : ",");
			} else {
				ARRpcClientStub rpc = getRpcClient(ctxt);	
				// The user's session variables are pushed into the stub's call context before
				// every call.
				applySessionVariables(ctxt,rpc);
				rpc.arCall(procNumber, xdrIn, xdrOut);
			}
			succeeded = true;
		}  catch (OncRpcException e) {
			if (debugLog != null) {
				String str = debugLog.toString() + " received OncRpcException: " + e.getLocalizedMessage();
				logger.debug(str);
				System.out.println(str);
			}

			// On the second failure, the chunk state and the connection are dropped and no further
			// attempt is made.
			if (arRetry) { // already retried

				resetChunkProcessor();
				closeConnection();
				throw	buildArExceptionForContext( e, procNumber, ctxt);

			}

			// Unless the authentication status says otherwise, the connection is re-established before the retry
			boolean newConnection_reHandshake = true;

			boolean expiredSession_reHandshake = false;
			
			// Reason 7 with an authentication exception: status 1 turns call encryption off and
			// status 5 turns it on while keeping the connection; status 2 asks for a handshake on
			// the existing connection; any other status keeps the default of reconnecting.
			if(e.getReason() == 7
					&& e instanceof OncRpcAuthenticationException) {
				switch (((OncRpcAuthenticationException) e).getAuthStatus()) {

					case 1:
						getRpcClient(ctxt).enableAPICallEncryption(false);
						newConnection_reHandshake = false;
						break;
	
					case 2:
						newConnection_reHandshake = false;
						expiredSession_reHandshake = true;
						break;
	
					case 5:
						getRpcClient(ctxt).enableAPICallEncryption(true);
						newConnection_reHandshake = false;
						break;

					default:

						break;

				}
			}
			
			// For below conditions, I do not want to retry on connection,
			// instead just return with the exception.
			if ( (e.getReason() == 11)
					|| (e.getReason() == 2)
					|| (e.getReason() == 1)
					|| (e.getReason() == 10)
					|| (e.getReason() == 5)
					|| isArException(e)
					) {

	
				// These reasons and encryption errors end the call at once, even on the first
				// attempt, and discard both the chunk state and the connection.
				resetChunkProcessor();
				closeConnection();
				throw buildArExceptionForContext( e, procNumber, ctxt);

			} 
			
			// If the handshake itself fails, the code falls back to closing the connection before
			// the retry.
			if (expiredSession_reHandshake == true) {
				try {
					getRpcClient(ctxt).handShake(ctxt.getServer(), false, 0, 0);
				} catch (Exception e2) {
					newConnection_reHandshake = true;
				}
			}
			
			if (newConnection_reHandshake == true) {

				
				if (debugLog != null) {
					debugLog.append( " connection ").append(this)
					.append(" to ").append(ctxt.getServer()).append(" re-established w reason : ").append(e.getLocalizedMessage());
					logger.debug(debugLog.toString());
				}

				this.closeConnection();

			}

			// Dropping the builder stops this level's finally block from logging, because the
			// nested attempt logs its own outcome.
			debugLog=null;

			invokeCallWithRetry(ctxt, procNumber, xdrIn, xdrOut, true);
		} finally {
			// This runs on success and on failure, so control data and status are recorded even
			// when an exception propagates. An ARException from verifyStatus here replaces any
			// exception already in flight.
			updateUserContext(ctxt, xdrOut);
			verifyStatus(ctxt, xdrOut);
			ctxt.logApiTime("-API call, Procedure #" + procNumber);

			if (debugLog != null) {
				// succeeded is false when the stub threw, so the status text is logged as an error
				// even if xdrOut holds no error.
				if(!succeeded || xdrOut.getStatus().hasError()){
					debugLog.append( " returned error, ").append(new ARException(new ArStatusInfo(xdrOut.getStatus())).getLocalizedMessage());
				}else{
					debugLog.append( " succeed,");
				}
				ProcessUtil.getInstance().PrintProcessTime(timestamp, debugLog.toString());
				String str = debugLog.toString();
				logger.debug(str);
				System.out.println(str);
			}
		}
	}

	/**
	 * Copies every entry of the user's session map into the call context, overwriting values with
	 * the same key.
	 */
	private void applySessionVariables(ApiUserContextI ctxt, ARRpcClientStub rpc) throws ARException{
		ArRpcCallContext arRpcCallContext = rpc.getArRpcCallContext();
		for(int key : ctxt.getUserSession().keySet()){
			arRpcCallContext.setSessionVariable(key, ctxt.getUserSession().get(key));
		}
		
	}
	

	/**
	 * Encryption failures arrive as reason 16 with an AREncryptionException cause; they are never
	 * retried and keep their own error number.
	 */
	protected boolean isArException (OncRpcException e){
		return ((e.getReason() == 16) && (e.getCause() instanceof AREncryptionException));
	}


	/**
	 * Lazily creates the processor for the first procedure on this thread and initialises it with
	 * the thread's internal chunking object. Later calls return the stored processor until it is
	 * cleared or reset.
	 */
	protected IARChunkable getChunkProcessor(ApiUserContextI ctxt, int procNumber) throws ARException {
		if (ApiThreadLocalStorageBlock.getTLB().getChunkProcessor() == null) {
			IARChunkable processor = ARChunkProcessorFactory.createProcessor(procNumber);
			processor.init(getInternalObj(ctxt));
			ApiThreadLocalStorageBlock.getTLB().setChunkProcessor(processor);
		}
		return ApiThreadLocalStorageBlock.getTLB().getChunkProcessor();
	}

	protected void resetChunkProcessor() {
		ApiThreadLocalStorageBlock.getTLB().resetChunkingProcessor();
	}

	/**
	 * Repeats stub calls while the processor has rounds left.
	 */
	private int chunkingCall(ApiUserContextI ctxt,int procNumber, ArRpcXdrIn xdrIn, ArRpcXdrOut xdrOut) throws ARException,
			OncRpcException {

		ArRpcControlStruct control = xdrIn.getControl();

		ArStatusInfo statusInfo = new ArStatusInfo();
		IARChunkable processor = getChunkProcessor(ctxt,procNumber);
		int roundNum = processor.getRoundNumber();
		try {
			while (processor.hasNextRound()) {
				processor.nextRound();
				roundNum = processor.getRoundNumber();

				logger.debug("arChunkingCall: Processor=" + processor + ", Proc Number="
				                   + procNumber + ", Round Number=" + roundNum);

				// Send-type procedures load one chunk into the input before each call; the chunk
				// is sized by session variable 1 of the call context.
				if (ARChunkProcessorFactory
				                           .isSendChunkingOnInputParamCall(procNumber)) {
					((IARChunkSendable) processor).loadOneChunkToParamIn(getArRpcCallContext(ctxt).getSessionVariable(1).getIntValue(),xdrIn);
				}

				ARRpcClientStub rpc = getRpcClient(ctxt);
				applySessionVariables(ctxt,rpc);
				rpc.arCall(procNumber, xdrIn, xdrOut);
				statusInfo.add(xdrOut.getStatus());
				// On success, receive-type procedures collect this round's data. The response's
				// cache and request ids are then copied into the input control so the next round's
				// request carries them. An error status ends the loop.
				if (!xdrOut.getStatus().hasError()) {
					if (ARChunkProcessorFactory
					                           .isReceiveChunkingOnOutputParamCall(procNumber)) {
						((IARChunkReceivable) processor)
						                                .retrieveChunkingData(xdrOut);
					}

					// set the control
					control.setCacheId(xdrOut.getControl().getCacheId());
					control.setRequestId(xdrOut.getControl().getRequestId());
				} else {
					break; // break because of the error
				}
			}

			// postProcess also runs after an error break; the error itself surfaces later through
			// verifyStatus.
			if (ARChunkProcessorFactory
			                              .isReceiveChunkingOnOutputParamCall(procNumber)) {
				((IARChunkReceivable) processor).postProcess(xdrOut);
				logger.debug("arChunkingCall: Done with postProcess");
			}

			resetChunkProcessor();
		} catch (OncRpcException e) {
			// The failed round is wound back and the processor stays in thread-local storage, so
			// the retry in invokeCallWithRetry picks up this same processor.
			roundNum--;
			processor.setRoundNumber(roundNum);
			throw e;
		}
		return roundNum;
	}

	/**
	 * Takes the same lock as arCall; reentrancy lets invokeCallWithRetry call this while arCall
	 * holds the lock. Close failures are converted with error code 91 or the encryption code.
	 */
	protected void closeConnection() throws ARException {
		boolean multiThreads = isPotentialMultiThreads();
		if(multiThreads){
			lock.lock();
		}
		try {
			if (rpcClient != null) {
				try {
					rpcClient.close();
					rpcClient = null;
				} catch (OncRpcException e) {
					throw convertException(e);
				}
			}
		}finally{
			if(multiThreads){
				lock.unlock();
			}

		}
	}

	/**
	 * Stores the returned cache id in the impersonated slot when an impersonated user is set, and
	 * in the regular slot otherwise. It also copies the operation time when present and clears the
	 * override-previous-IP flag. A null context, output or control changes nothing.
	 */
	protected void updateUserContext(ApiUserContextI ctxt, ArRpcXdrOut xdrOut) {
		if (xdrOut == null || ctxt == null)
			return;
		ArRpcControlStruct control = xdrOut.getControl();
		if (control != null) {
			if(ctxt.getImpersonatedUser() == null || ctxt.getImpersonatedUser().length() == 0)
				ctxt.setCacheId(control.getCacheId());
			else
				ctxt.setImpersonatedCacheId(control.getCacheId());

			ArTimestamp xdrTime = control.getOperationTime();
			if(xdrTime != null){
				ctxt.setOperationTime(new Timestamp(xdrTime.value));
			}
			if (ctxt.getOverridePrevIP())
				ctxt.setOverridePrevIP(false);
		}
		return;
	}

	/**
	 * Always replaces the last status and clears the multi-status list before checking for errors,
	 * so the context reflects this call even when it throws.
	 */
	protected void verifyStatus(ApiUserContextI ctxt, ArRpcXdrOut xdrOut) throws ARException {
		if (ctxt == null || xdrOut == null || xdrOut.getStatus() == null)
			return;
		ArStatusInfo remoteStatus = new ArStatusInfo(xdrOut.getStatus());
		// Assign the status to last status list

		ctxt.setLastStatus(remoteStatus);
		ctxt.setMultiLastStatus(null);

		// if error then throw exception; else nothing
		if (xdrOut.getStatus().hasError()) {
			logger.debug(remoteStatus);
			throw new ARException(new ArStatusInfo(xdrOut.getStatus()));
		}
		return;
	}

	protected ARException convertException(OncRpcException e) {

		return buildArException(e, 0);
	}

	private ARException buildArException(OncRpcException e,int procNum){
		return buildArExceptionForContext(e, 0, null);
	}
	
	/**
	 * Checked in order: encryption cause, then reason 5 with a procedure number and context (a
	 * per-procedure timeout code), then reason 10 (code 341), and otherwise 91. convertException
	 * passes procedure 0, so its reason-5 errors fall through to 91.
	 */
	private ARException buildArExceptionForContext(OncRpcException e, int procNum, ApiUserContextI ctxt){
		ARException arException = null;
		if (isArException(e)) {
			arException = new ARException(2, ((AREncryptionException)e.getCause()).getErrorNum(), ((AREncryptionException)e.getCause()).getMessage());

		} else if (e.getReason() == 5 && procNum > 0 && ctxt != null) {
			arException = new ARException(2, lookupTimeoutErrorCode(ctxt,procNum), e.getLocalizedMessage());
		} else if (e.getReason() == 10) {
			arException = new ARException(2, 341, e.getLocalizedMessage());
		} else {
			arException = new ARException(2, 91, e.getLocalizedMessage());

		}
		return arException;
	}

	protected String getServerCharSetName(ApiUserContextI ctxt) throws ARException {
		return getArRpcCallContext(ctxt).getServerCharSetName();
	}

	protected Object getInternalObj(ApiUserContextI ctxt) throws ARException {
		return ApiThreadLocalStorageBlock.getTLB().getInternalChunkingObj();
	}

	protected void setInternalObj(ApiUserContextI ctxt, Object obj) throws ARException {
		ApiThreadLocalStorageBlock.getTLB().setInternalChunkingObj(obj);
	}

	/**
	 * Cleans up only when this thread already has a storage block.
	 */
	protected void cleanUpTL(){
		if(ApiThreadLocalStorageBlock.isTLBExist()){
			ApiThreadLocalStorageBlock.getTLB().cleanUp();
		}
	}

	protected ArRpcCallContext getArRpcCallContext(ApiUserContextI ctxt) throws ARException {
		return getRpcClient(ctxt).getArRpcCallContext();
	}
	/**
	 * Returns null in this transport.
	 */
	@Override
	protected String ARInitApiSourceGuid(ApiUserContextI ctxt)
			throws ARException {
		return null;
	}

	/**
	 * Expects the property manager to hold an ApiRpcTimeOutBase under this key; any other type
	 * fails the cast.
	 */
	private int lookupTimeoutErrorCode(ApiUserContextI ctxt, int procNum){
		ApiRpcTimeOutBase timeOutManager = (ApiRpcTimeOutBase) ctxt.getApiPropertyManager().get("AR_PROPERTY_RPC_TIMEOUT");
		return timeOutManager.getErrorCode(procNum);
		
	}

	/**
	 * True when connection pooling is off; arCall and closeConnection lock only in that case.
	 */
	protected boolean isPotentialMultiThreads() {
		return ProxyManager.isUseConnectionPooling() == false;
	}
}
