package com.zaldetra.arsys.ararm.transaction;

import com.zaldetra.arsys.ararm.config.ComponentIdData;
import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.config.MonitorRules;
import com.zaldetra.arsys.ararm.data.ETMArmCorrelator;
import com.zaldetra.arsys.ararm.data.ETMArmIdentityProperties;
import com.zaldetra.arsys.ararm.data.ETMArmIdentityPropertiesTransaction;
import com.zaldetra.arsys.ararm.data.ETMArmTransactionContext;
import com.zaldetra.arsys.ararm.util.DataModelTransformerUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.opengroup.arm40.transaction.ArmCorrelator;
import org.opengroup.arm40.transaction.ArmID;
import org.opengroup.arm40.transaction.ArmIdentityProperties;
import org.opengroup.arm40.transaction.ArmIdentityPropertiesTransaction;
import org.opengroup.arm40.transaction.ArmUser;
import org.opengroup.arm40.transaction.CompletionStatus;

/**
 * This class represent an instance of transaction, this class is the high level interface for
 * reporting the transactions data to the agent.
 */
public class ETMArmTransaction extends ETMArmInterface implements LocalArmTransaction, ArmReporter, Serializable, Cloneable {
	private static final long serialVersionUID = -3334966127152837416L;
	private static final int ETM_TIME_NONE = 0;
    private static final int ETM_TIME_FACTOR_FROM_MS_TO_NS = 1000000;
    protected ETMArmApplication app;
	protected ETMArmTransactionDefinition definition;
	protected String contextURIValue;
	protected String[] contextValues;
	protected ETMArmCorrelator currentCorrelator;
	protected ETMArmCorrelator parentCorrelator;
	protected ArmUser user;
	protected long startTimeMS;
	protected long stopTimeMS;
	protected String diagnostics;
	protected CompletionStatus status;
	protected long totalBlockTime;
	protected long numOfBlocks;
	protected long startBlockTimer;
	protected TranState state;
	private enum TranState {
		INIT(100), START(200), FILTERED_OUT(300);
		private int id;

		TranState(int id) {
			this.id = id;
		}

		public int getID() {
			return id;
		}
	};
	protected boolean traceRequested = false;
	protected ArmID senderID = null;
	protected boolean localCorrelationEnabled;

	/**
	 * Per-thread stack of open transaction contexts. push adds at the head, and pop and peek read
	 * from the head, so the newest unstopped transaction is always first. Each thread gets its own
	 * list on first use, so push, peek and pop read it without a null check.
	 */
	private static ThreadLocal<LinkedList<ETMArmTransactionContext>> correlationStack = new ThreadLocal<LinkedList<ETMArmTransactionContext>>() {
		@Override
		protected LinkedList<ETMArmTransactionContext> initialValue() {
			return new LinkedList<ETMArmTransactionContext>();
		}
	};

	protected ETMArmTransaction(ETMArmApplication app, ETMArmTransactionDefinition definition, ETMArmErrorCallbackWrapper callback, ArmID senderID) {
		this(app, definition, callback);
		this.senderID = senderID;
	}

	protected ETMArmTransaction(ETMArmApplication app, ETMArmTransactionDefinition definition, ETMArmErrorCallbackWrapper callback) {
		super(callback);
		this.app = app;
		this.definition = definition;
		localCorrelationEnabled = true;

		// assume context values are empty
		contextValues = null;
		totalBlockTime = 0;
		numOfBlocks = 0;

		if (app == null) {
			setErrorCode(4);
			this.valid = false;
			ETMConfig.getLogger().log(Level.SEVERE, "app is null");
		} else if (app.isValid() == false) {
			setErrorCode(9);
			this.valid = false;
			ETMConfig.getLogger().log(Level.SEVERE, "app is invalid");
		}

		if (definition == null) {
			setErrorCode(4);
			this.valid = false;
			ETMConfig.getLogger().log(Level.SEVERE, "definition is null");
		} else if (definition.isValid() == false) {
			setErrorCode(11);
			this.valid = false;
			ETMConfig.getLogger().log(Level.SEVERE, "definition is invalid");
		} else {

			// populate the context values with default empty contexts
			ArmIdentityPropertiesTransaction identity = definition.getIdentityProperties();
			if (identity != null) {
				// Nineteen context slots, all null until set. reset() clears the entries but keeps
				// the array.
				contextValues = new String[19];
			}
		}

		currentCorrelator = null;

		// Make sure the constructing thread has a correlation stack before start() or stop() touch
		// it.
		LinkedList<ETMArmTransactionContext> stack = correlationStack.get();
		if (stack == null) {
			stack = new LinkedList<ETMArmTransactionContext>();
			correlationStack.set(stack);
		}

		// start() is only accepted from INIT, so a fresh or reset transaction can be started once
		// before it must be stopped.
		state = TranState.INIT;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengroup.arm40.transaction.ArmTransaction#bindThread()
	 */
	public int bindThread() {
		return ETM_TIME_NONE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengroup.arm40.transaction.ArmTransaction#blocked()
	 */
	public long blocked() {
		long ret = 0;
		ETMConfig.getLogger().log(Level.INFO, "blocking transaction - " + definition.getID());
		// Only the outermost blocked() call starts the timer. Nested calls only raise the count,
		// and the returned count is the handle.
		if (numOfBlocks == ETM_TIME_NONE) {
			startBlockTimer = System.nanoTime();
		}

		numOfBlocks++;
		ret = numOfBlocks; 
		return ret;
	}

	public ETMArmApplication getApplication() {
		return app;
	}

	public String getContextURIValue() {
		return contextURIValue;
	}

	public String getContextValue(int index) {
		String contextValue = null;
		if (contextValues != null && index >= 0 && index < contextValues.length) {
			contextValue = contextValues[index];
		}
		return contextValue;
	}

	public int contextValueSize() {
		int ret = ETM_TIME_NONE;
		
		if(null != contextValues)
			ret = contextValues.length;
			
		return ret;
	}
	
	/**
	 * Built lazily and cached until reset() or start() clears it. A filtered transaction always
	 * gets the shared empty correlator.
	 */
	public ETMArmCorrelator getCorrelator() {
		ArmID topLevelID = null;
		ArmID currentID = null;

		if (currentCorrelator == null && this.isValid()) {

			if (state == TranState.FILTERED_OUT) {
				currentCorrelator = ETMArmCorrelator.EMPTY_CORR;
			} else {
				currentID = GUIDPool.getInstance().getArmGUID();
				
				MonitorRules monitorRules = ETMConfig.getMonitorRules();
				ComponentIdData componentIdData = monitorRules.getComponentIdData(this);

				if (parentCorrelator == null) {
					
					byte txmFlags = generateTxmFlags(componentIdData, true);
					// A root transaction is its own top level, so both IDs are the same fresh
					// GUID.
					topLevelID = currentID;
					
					currentCorrelator = new ETMArmCorrelator((byte) -128, txmFlags, componentIdData.getApplicationScopedID(), topLevelID, currentID, componentIdData.getPrimaryID(), componentIdData.getSecondaryID(),componentIdData.getPrimaryID(), getApplicationID());
				} else {
					// A child inherits from the parent correlator and adds its own GUID.
					currentCorrelator = new ETMArmCorrelator(parentCorrelator, currentID, componentIdData.getPrimaryID(), getApplicationID());
				}
				currentCorrelator.setApplicationTrace(this.traceRequested);
			}
		}

		return currentCorrelator;
	}

	/**
	 * Bit mask of the monitoring options; for example, primary monitored on a root gives 0x10 |
	 * 0x01 = 0x11.
	 */
	private byte generateTxmFlags(ComponentIdData componentIdData, boolean root) {
		byte ret = 0;
		if (componentIdData.isMonitorPrimary()) {
			ret |= 0x10;
		}

		if (componentIdData.isMonitorSecondary()) {
			ret |= 0x08;
		}

		if (componentIdData.isMonitorApplicationScope()) {
			ret |= 0x04;
		}

		if (root) {
			ret |= 0x01;
		}

		return ret;
	}

	public ETMArmCorrelator getParentCorrelator() {
		return parentCorrelator;
	}

	public CompletionStatus getStatus() {
		return status;
	}

	public ETMArmTransactionDefinition getDefinition() {
		return definition;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengroup.arm40.transaction.ArmTransaction#getUser()
	 */
	public ArmUser getUser() {
		return user;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengroup.arm40.transaction.ArmTransaction#isTraceRequested()
	 */
	public boolean isTraceRequested() {
		return this.traceRequested;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengroup.arm40.transaction.ArmTransaction#reset()
	 */
	public int reset() {
		contextURIValue = null;
		if (contextValues != null) {
			for (int i = 0; i < contextValues.length; i++) {
				contextValues[i] = null;
			}
		}
		currentCorrelator = null;
		parentCorrelator = null;
		startTimeMS = ETM_TIME_NONE;
		stopTimeMS = ETM_TIME_NONE;
		diagnostics = null;
		status = CompletionStatus.INVALID;
		totalBlockTime = ETM_TIME_NONE;

		numOfBlocks = ETM_TIME_NONE;
		state = TranState.INIT;
		return ETM_TIME_NONE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengroup.arm40.transaction.ArmTransaction#setArrivalTime()
	 */
	public int setArrivalTime() {
		startTimeMS = System.currentTimeMillis();
		return ETM_TIME_NONE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengroup.arm40.transaction.ArmTransaction#setContextURIValue(java.lang.String)
	 */
	public int setContextURIValue(String value) {
		contextURIValue = value;
		return ETM_TIME_NONE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengroup.arm40.transaction.ArmTransaction#setContextValue(int, java.lang.String)
	 */
	public int setContextValue(int index, String value) {
		// A missing array or out-of-range index changes nothing and returns 5. Values over 255
		// chars keep their first 255 and return 6.
		int errorCode = 5;
		if (contextValues != null && index >= 0 && index < contextValues.length) {
			if (value != null) {
				if (value.length() <= 255) {
					contextValues[index] = value;
				} else {
					contextValues[index] = value.substring(0, 255);
					// value is trimmed, warning
					errorCode = 6;
					setErrorCode(errorCode);
					ETMConfig.getLogger().log(Level.WARNING, "context value exceeded max length");
				}
			} else {
				contextValues[index] = null;
			}
		}
		return errorCode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengroup.arm40.transaction.ArmTransaction#setTraceRequested(boolean)
	 */
	public int setTraceRequested(boolean traceState) {
		traceRequested = traceState;
		return ETM_TIME_NONE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengroup.arm40.transaction.ArmTransaction#setUser(org.opengroup.arm40.transaction.ArmUser)
	 */
	public int setUser(ArmUser user) {
		this.user = user;
		return ETM_TIME_NONE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengroup.arm40.transaction.ArmTransaction#start()
	 */
	public int start() {
		return start((byte[]) null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengroup.arm40.transaction.ArmTransaction#start(byte[])
	 */
	public int start(byte[] parentCorr) {
		return start(parentCorr, 0);
	}

	/**
	 * The parent correlator is read from the byte array starting at offset.
	 */
	public int start(byte[] parentCorr, int offset) {
		ArmCorrelator tempParentCorr = null;
		if(parentCorr != null) 
		{
			tempParentCorr = new ETMArmCorrelator(parentCorr, offset, callbackWrapper);
		}
		
		return start(tempParentCorr);		
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengroup.arm40.transaction.ArmTransaction#start(org.opengroup.arm40.transaction.ArmCorrelator)
	 */
	public int start(ArmCorrelator parentCorr) {
		boolean monitorTransaction;
		int errorCode = 0;

		if (this.isValid()) {
			// A second start() without stop() is rejected with 13 and leaves the running
			// transaction untouched.
			if (state != TranState.INIT) {
				errorCode = 13;
				setErrorCode(errorCode);

				ETMConfig.getLogger().log(Level.WARNING, "started two sequential transactions (without calling stop() transaction first)");
			} else {
				ETMArmTransactionContext transactionContext;
				// Keep an arrival time set by setArrivalTime(); otherwise the start time is now.
				if (startTimeMS == 0) // start time is not set yet
				{
					startTimeMS = System.currentTimeMillis();
				}

				// An explicit parent wins. Only without one is the thread's innermost open
				// transaction used as parent.
				if (parentCorr != null) {
					// The parent must be an ETMArmCorrelator, or this cast throws.
					parentCorrelator = (ETMArmCorrelator) parentCorr;
				} else if (localCorrelationEnabled) {
					// get the parent correlator from the thread local storage
					transactionContext = peekTransactionContext();
					if (transactionContext != null) {
						parentCorrelator = transactionContext.getCorrelator();
					}
				}

				state = TranState.START;
				// Clear any cached correlator so getCorrelator() below builds a new one for this
				// start.
				currentCorrelator = null;
				totalBlockTime = 0;
				numOfBlocks = 0;
				MonitorRules monitorRules = ETMConfig.getMonitorRules();
				monitorTransaction = (ETMConfig.isLibraryEnabled() && monitorRules.acceptPreCorrelatorGen(this));

				// the library is disabled or the transaction is filtered out, use an empty correlator
				if (monitorTransaction == false) {
					state = TranState.FILTERED_OUT;
					currentCorrelator = ETMArmCorrelator.EMPTY_CORR;
					if (parentCorrelator == null && localCorrelationEnabled) {
						// Pushed only when there is no parent, which matches the pop in stop() for
						// filtered transactions.
						pushLocalCorrelator(currentCorrelator);
					}

					return errorCode;
				}

				// now generate the correlator, this must be separated from the
				// 'acceptPreCorrelatorGen' call because the correlator object is needed
				// by the filter
				currentCorrelator = getCorrelator();

				// now check if this correlator should be filtered out
				monitorTransaction = monitorRules.acceptPostCorrelatorGen(this);

				if (monitorTransaction == false) {
					state = TranState.FILTERED_OUT;

					if (parentCorrelator != null) {
						// A filtered child passes its parent's correlator on, so downstream work
						// links to the parent.
						currentCorrelator = parentCorrelator;
					} else {
						// adjust the correlator to be empty
						currentCorrelator = ETMArmCorrelator.EMPTY_CORR;
					}
				}

				// Push exactly when stop() will pop: monitored transactions, and filtered ones
				// without a parent. A filtered child is not pushed, so its parent stays on top.
				if ((monitorTransaction || parentCorrelator == null) && localCorrelationEnabled) {
					pushLocalCorrelator(currentCorrelator);
				}
			}
		}

		return errorCode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengroup.arm40.transaction.ArmTransaction#stop(org.opengroup.arm40.transaction.CompletionStatus)
	 */
	public int stop(CompletionStatus status) {
		return stop(status, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengroup.arm40.transaction.ArmTransaction#stop(org.opengroup.arm40.transaction.CompletionStatus, java.lang.String)
	 */
	public int stop(CompletionStatus status, String diagnosticDetail) {
		int errorCode = 0;

		// Invalid and filtered transactions report nothing. Filtered ones only undo their stack
		// entry and return to INIT.
		if (isValid() == false || state == TranState.FILTERED_OUT) {
			if (state == TranState.FILTERED_OUT) {
				if (localCorrelationEnabled && parentCorrelator == null) // local filter and untagged
				{
					// remove the untagged transactions from the pending queue
					popTransactionContext();
				}
				// reset the state to be ready for new transaction
				state = TranState.INIT;
			}

			// if the transaction is invalid or filtered out, nothing is reported
		} else if (state != TranState.START) {
			errorCode = 14;
			setErrorCode(errorCode);
			ETMConfig.getLogger().log(Level.WARNING, "trying to stop a transaction that never started");
		} else {
			ETMArmTransactionContext transactionContext;

			if (ETMConfig.getLogger().isLoggable(Level.FINEST)) {
				ETMConfig.getLogger().log(
						Level.INFO,
								"Stopped transaction - " + definition.getID() + " start=" + new Date(startTimeMS) + " stop=" + new Date(stopTimeMS) + " response=" + (stopTimeMS - startTimeMS));
			}

			state = TranState.INIT;
			this.status = status;

			// A block still open at stop is counted up to now.
			if (numOfBlocks > 0) {
				totalBlockTime += System.nanoTime() - startBlockTimer;
			}

			if (diagnosticDetail != null) {
				// Diagnostics longer than 4095 chars keep the first 4095 and return 2.
				if (diagnosticDetail.length() <= 4095) {
					diagnostics = diagnosticDetail;
				} else {
					diagnostics = diagnosticDetail.substring(0, 4095);
					errorCode = 2;
					setErrorCode(errorCode);
					ETMConfig.getLogger().log(Level.WARNING, "diagnostics details exceeded max length");
				}
			} else {
				diagnostics = null;
			}

			// Must be set before getResponseTime() is used below and before the measure is built.
			stopTimeMS = System.currentTimeMillis();
			if (localCorrelationEnabled) {
				// pop out the correlator last inserted in the list
				// this will be the current transaction that is stopped in this method. It must be removed from the LinkedList before adding children ( if any ) blockTime
				transactionContext = popTransactionContext();
				totalBlockTime += transactionContext.getBlockTimeNS();

				// add the current transaction time to the parent context
				ETMArmTransactionContext parentTransactionContext = peekTransactionContext();
				if (parentTransactionContext != null) {
					// This transaction's whole response time becomes block time of the enclosing
					// transaction.
					parentTransactionContext.addBlockTime(getResponseTime());
				}
			}

			// Reported last, after status, diagnostics, stop time and block time are final.
			ETMConfig.notify(DataModelTransformerUtil.toETMRawMeasure(this));
		}

		// Cleared on every path so the next start() takes a fresh time unless setArrivalTime() is
		// called again.
		startTimeMS = ETM_TIME_NONE;
		return errorCode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengroup.arm40.transaction.ArmTransaction#unbindThread()
	 */
	public int unbindThread() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengroup.arm40.transaction.ArmTransaction#unblocked(long)
	 */
	public int unblocked(long blockHandle) {
		int errorCode = 0;
		long blockTime = 0;

		// Blocks nest; only the call that brings the count back to zero adds elapsed time. The
		// handle argument is not used.
		numOfBlocks--;
		if (numOfBlocks == 0) {
			blockTime = (System.nanoTime() - startBlockTimer);
			totalBlockTime += blockTime;
			
			ETMConfig.getLogger().log(Level.INFO, 
					"unblocking transaction - " + definition.getID() + " block time: " + totalBlockTime / ETM_TIME_FACTOR_FROM_MS_TO_NS);
			
			
		} else if (numOfBlocks < 0) {
			// More unblocked() than blocked() calls clamp the count to zero and return 19.
			numOfBlocks = 0;
			ETMConfig.getLogger().log(Level.WARNING, "unblocked() without a call to blocked() first");
			errorCode = 19;
			setErrorCode(errorCode);
		}

		return errorCode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.opengroup.arm40.transaction.ArmTransaction#update()
	 */
	public int update() {
		// Always not supported; update() reports nothing.
		int errorCode = ETMArmConstants.ETM_ERR_NOT_SUPPORTED;
		return errorCode;
	}

	/**
	 * return the details of the transaction
	 * 
	 * @return the string representing the diagnostic details
	 */
	public String getDiagnostics() {
		return diagnostics;
	}

	/**
	 * returns the start time of the transaction in nano seconds
	 * 
	 * @return the start time of the transaction in nano seconds 
	 */
	public long getStartTimeNS() {
		// Built from wall-clock milliseconds, so the nanosecond value has millisecond resolution.
		return TimeUnit.MILLISECONDS.toNanos(startTimeMS);
	}

	/**
	 * returns the stop time of the transaction in nano seconds
	 * 
	 * @return the stop time of the transaction in nano seconds 
	 */
	public long getStopTimeNS() {
		return TimeUnit.MILLISECONDS.toNanos(stopTimeMS);
	}

	/**
	 * returns the response time of the transaction
	 * 
	 * @return the response time of the transaction 
	 */
	public long getResponseTime() {
		// Milliseconds scaled to nanoseconds, the same unit as block time; for example, 1500 -
		// 1200 = 300 ms gives 300,000,000 ns.
		return (stopTimeMS - startTimeMS) * ETM_TIME_FACTOR_FROM_MS_TO_NS;
	}

	/**
	 * returns the block time of the transaction
	 * 
	 * @return the block time of the transaction 
	 */
	public long getTotalBlockTime() {
		return totalBlockTime;
	}

	/**
	 * returns a clone of the current transaction instance.
	 * 
	 * @return the clone of the current transaction instance. 
	 */
	public ETMArmTransaction cloneTransaction() {
		ETMArmTransaction ret = null;
		try {
			// Object.clone() gives a shallow copy: the clone shares contextValues, correlators and
			// definition with this instance. Returns null if cloning fails.
			ret = (ETMArmTransaction) super.clone();
		} catch (CloneNotSupportedException e) {
			ETMConfig.getLogger().log(Level.WARNING, "Failed to clone transaction object");
		}
		return ret;
	}

	private boolean isValidContextValues(String[] context) {
		boolean isValid = false;

		if (this.isValid()) {

			ArmIdentityProperties properties = definition.getIdentityProperties();
			if (properties != null) {
				// An invalid transaction accepts any context values. A valid one without identity
				// properties accepts none.
				isValid = ((ETMArmIdentityProperties) properties).isValidContextValues(context);
			}
		} else {
			isValid = true;
		}

		return isValid;
	}

	/**
	 * Returns a new end-user Identifier (EUA ID) generated by applying the MD5 digest algorithm to the title combined with the element name and its associated
	 * URI.
	 * 
	 * @param title
	 *            the title of the measured component
	 * @param element
	 *            the element name being measured
	 * @param uri
	 *            the URI of the component being measured
	 * @return the ID generated by applying the MD5 digest algorithm to the title combined with the element name and its associated URI
	 */
	public static byte[] getNewEuaID(String title, String element, String uri) {
		MessageDigest mesDigest = null;
		String tempStr = null;
		byte[] md5ID = null;

		try {
			mesDigest = MessageDigest.getInstance("MD5");
			// Each part is prefixed with "." before hashing. A null part hashes as ".null" by
			// string concatenation. The result is null if MD5 or UTF-8 is unavailable.
			tempStr = "." + title;
			mesDigest.update(tempStr.getBytes("UTF-8"));
			
			tempStr = "." + element;
			mesDigest.update(tempStr.getBytes("UTF-8"));
			
			tempStr = "." + uri;
			mesDigest.update(tempStr.getBytes("UTF-8"));
			
			md5ID = mesDigest.digest();

		} catch (NoSuchAlgorithmException e) {
			ETMConfig.getLogger().log(Level.SEVERE, e.toString());
		} catch (UnsupportedEncodingException e) {
			ETMConfig.getLogger().log(Level.SEVERE, e.toString());
		}

		return md5ID;
	}

	/**
	 * returns the application id of the current application
	 * 
	 * @return
	 */
	public ArmID getApplicationID() {
		ArmID ret = null;

		if (app != null) {
			ret = app.getID();
		}

		return ret;
	}

	/**
	 * get the sender application id
	 * 
	 * @return
	 */
	public ArmID getSenderID() {
		return this.senderID;
	}

	/**
	 * get all context values for the current transaction instance
	 * 
	 * @return
	 */
	public String[] getContextValues() {
		return this.contextValues;
	}

	/**
	 * enables/disables thread local correlation for the current transaction
	 * 
	 * @param enable
	 */
	public void enableThreadLocalCorrelation(boolean enable) {
		this.localCorrelationEnabled = enable;
	}

	protected ETMArmTransactionContext popTransactionContext() {
		ETMArmTransactionContext ret = null;

		Queue<ETMArmTransactionContext> queue = correlationStack.get();
		ret = queue.poll();

		return ret;
	}

	protected ETMArmTransactionContext peekTransactionContext() {
		ETMArmTransactionContext ret = null;

		Queue<ETMArmTransactionContext> queue = correlationStack.get();
		ret = queue.peek();

		return ret;
	}

	protected void pushLocalCorrelator(ETMArmCorrelator localCorrelator) {
		LinkedList<ETMArmTransactionContext> list = correlationStack.get();
		// Head insertion makes the list LIFO together with poll() and peek().
		list.addFirst(new ETMArmTransactionContext(localCorrelator));
	}

	/**
	 * returns the context value of the given name, or the identity property value if no such context exists
	 */
	public String getContextValue(String contextName) {
		String ret = null;

		ETMArmIdentityPropertiesTransaction props = definition.getIdentityProperties();
		// A name that is a declared context reads its slot. Any other name falls back to the
		// identity property value. The definition and its identity properties must be non-null.
		int contextIndex = props.getContextIndex(contextName);
		if (contextIndex >= 0) {
			ret = contextValues[contextIndex];
		} else {
			ret = props.getPropertyValue(contextName);
		}

		return ret;
	}
}
