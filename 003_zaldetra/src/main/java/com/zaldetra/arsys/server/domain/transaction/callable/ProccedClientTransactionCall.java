/*
 * Runs an intercepted entry API call on the current thread inside a client transaction. call()
 * marks the thread through the base class, finds the CallContext among the join point's arguments
 * and initializes thread-local state with it. It then proceeds the join point and returns its
 * result. The join point must be set with setJp before call() runs.
 */
package com.zaldetra.arsys.server.domain.transaction.callable;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.transaction.ClientTransactionOperation;
import com.zaldetra.arsys.server.internal.aspects.ParameterLocator;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;

/**
 * A callable for proceeding an entry API inside a given Client transaction
 * 
 *
 */
public class ProccedClientTransactionCall extends ClientTransactionCall {

	private static final Logger LOGGER = PlatformLogFactory.getLogger(ProccedClientTransactionCall.class);
	protected ProceedingJoinPoint jp;

	public ProccedClientTransactionCall(String transactionId) {
		super(transactionId);
	}

	public Object call() throws ARException {

		LOGGER.info(new StringBuilder().append("Run entry API call inside Client transaction (transaction handle ").append(transactionId).append(")").toString());

		Object returnObj = super.call();

		CallContext callContext = ParameterLocator.locateCallContext(jp.getArgs());
		ThreadLocalStorage.initialize(callContext);
		try {
			if (jp != null) {
				returnObj = jp.proceed();
			}
		} catch (Throwable e) {
			// proceed() declares Throwable, so every failure from the entry call, an ARException
			// included, is wrapped rather than rethrown as is.
			throw new ARException(2, 9905, e);
		} finally {
			// Clears thread-local state on both success and failure, so the context set above
			// never outlives this call on the thread.
			ThreadLocalStorage.cleanUp();
		}
		return returnObj;
	}

	public void setJp(ProceedingJoinPoint jp) {
		this.jp = jp;
	}

	public ProceedingJoinPoint getJp() {
		return this.jp;
	}

	public ClientTransactionOperation getOperation() {
		return ClientTransactionOperation.PROCCESS;
	}
}
