/*
 * Pauses and resumes workflow worker threads under the control of a debugger client, with one
 * debug session per RPC queue. Worker-side hooks (API begin and end, filter qualification,
 * workflow and action begin and end) record where the worker is in a shared DebugContext. When a
 * debug-mode flag or a matching breakpoint says so, a hook wakes the debugger thread and waits on
 * the context's monitor. Debugger-side calls such as execute, terminateAPI and setDebugMode notify
 * that monitor to let the worker continue, and the getters and setters read or change the captured
 * state while the worker is stopped. Both sides find their context by the call context's RPC
 * socket number, and a queue without a context makes every method a no-op or return a default.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.KeywordEvaluatorContext;
import com.zaldetra.arsys.domain.debug.Breakpoint;
import com.zaldetra.arsys.domain.debug.CurrentLocation;
import com.zaldetra.arsys.domain.debug.DebugeeUserContext;
import com.zaldetra.arsys.domain.debug.FieldValues;
import com.zaldetra.arsys.domain.debug.WorkerState;
import com.zaldetra.arsys.domain.debug.impl.CurrentLocationImpl;
import com.zaldetra.arsys.domain.debug.impl.DebugeeUserContextImpl;
import com.zaldetra.arsys.domain.debug.impl.FieldValuesImpl;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.user.NotifyMechanismType;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;
import com.zaldetra.arsys.domain.workflow.impl.CallGuideActionImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.debug.workflowdebugger.DebugContext;
import com.zaldetra.arsys.server.domain.service.WorkflowDebugService;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WorkflowDebugServiceImpl implements WorkflowDebugService {

	/**
	 * Debug contexts keyed by RPC queue number. Only init adds entries and no method removes them,
	 * so a queue once listed keeps one context, with its breakpoints and state, for the life of
	 * this service.
	 */
	private final ConcurrentHashMap<Integer, DebugContext> dbgCtxCollection;

	private final FormRepository formRepository;

	private final FilterRepository filterRepository;

	private final Configurator configurator;

	private final KeywordEvaluator keywordEvaluator;

	public WorkflowDebugServiceImpl(Configurator configurator,
			FormRepository formRepository, FilterRepository filterRepository,KeywordEvaluator keywordEvaluator)
			throws ARException {
		this.formRepository = formRepository;
		this.configurator = configurator;
		this.filterRepository = filterRepository;
		this.keywordEvaluator = keywordEvaluator;
		this.dbgCtxCollection = new ConcurrentHashMap<Integer, DebugContext>();
	}

	/**
	 * Creates a context for each queue the common configuration marks as debug-enabled. The
	 * containsKey check keeps contexts that already exist, so calling init again only adds newly
	 * listed queues.
	 */
	@Override
	public void init() throws ARException {
		CommonConfiguration commonConfig = this.configurator
				.getConfiguration(CommonConfiguration.class);
		Set<Integer> debuggableQueue = commonConfig
				.getDebugEnabledRpcQueues();

		for (Integer debuggableQueueID : debuggableQueue) {
			if (!dbgCtxCollection.containsKey(debuggableQueueID)) {
				this.dbgCtxCollection.put(debuggableQueueID, new DebugContext(
						debuggableQueueID));
			}
		}
	}

	/**
	 * Stores the new debug mode for the caller's queue. Turning debugging off (0) while the worker
	 * is anywhere but IDLE also releases it with the current execute mode, so a worker stopped at
	 * a hook is not left waiting. With an execute mode other than 1, the calling thread then waits
	 * on the monitor as execute does.
	 */
	@Override
	public void setDebugMode(CallContext context, int debugMode)
			throws ARException {
		Integer currentQueue = context.getRpcSocketNum();
		if (dbgCtxCollection.containsKey(currentQueue)) {
			DebugContext debugContext = dbgCtxCollection.get(currentQueue);
			debugContext.setDebugMode(debugMode);
			if (debugMode == 0
					&& !debugContext.getState().equals(WorkerState.IDLE)) {
				releaseWorkerThread(debugContext, debugContext.getExecuteMode());
			}
		}
	}

	/**
	 * Returns the queue's context or null; every caller checks for null before using it.
	 */
	private DebugContext getCurrentWorkflowDebugContext(Integer queue) {
		if (dbgCtxCollection.containsKey(queue)) {
			return dbgCtxCollection.get(queue);
		}
		return null;
	}

	/**
	 * Reads a thread-local flag; the begin-API and before-qualification hooks return at once on
	 * threads where it is false.
	 */
	public static boolean isDebuggableAPICall() {
		return ThreadLocalStorage.isDebuggableAPICallThread();
	}

	/**
	 * Builds the location shown for one stack frame. A depth beyond the recorded frames yields an
	 * IDLE location with a fixed message. Otherwise the stored frame is used and, for depth 0
	 * only, its state is replaced by the worker's live state, since deeper frames keep the state
	 * they were left in. The state then picks the API-call text.
	 */
	@Override
	public CurrentLocation getCurrentLocation(CallContext context,
			int stackDepth) {
		CurrentLocation location = new CurrentLocationImpl();
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(context
				.getRpcSocketNum());

		if (wfdDebugContext != null) {
			if (wfdDebugContext.isStackOverflowed(stackDepth)) {
				location.setWorkerState(WorkerState.IDLE);
				location.setApiCall("No such stack frame...");
			} else {
				location = wfdDebugContext.getCurrentLocation(stackDepth);

				if (stackDepth == 0) {
					WorkerState workerState = wfdDebugContext.getState();
					location.setWorkerState(workerState);
				}
				switch (location.getWorkerState()) {
				case IDLE:
					location.setApiCall("Idle...");
					return location;
				case RUNNING:
					location.setApiCall("Busy...");
					return location;
				case BEFORE_FILTER_QUAL:
				case BEFORE_PHASE1_WF_ITEM:
				case BEFORE_PHASE2_WF_ITEM:
				case BEFORE_PHASE3_WF_ITEM:
				case BEFORE_ESCAL_WF_ITEM:
					// Inside a guide the filter name is shown as workflow[guide]; for example,
					// workflow F1 running guide G gives F1[G].
					if (wfdDebugContext.getGuideName() != null) {
						location.setFilterName(String.format("%s[%s]",
								wfdDebugContext.getWorkflowName(),
								wfdDebugContext.getGuideName()));
					}
					// falls through: these states also report the API call
				case BEGIN_API_CALL:
				case END_API_CALL:
					location.setApiCall(wfdDebugContext.getApiCallName());
					return location;
				default:
					return location;
				}
			}

		}

		return location;
	}

	/**
	 * Resumes the worker on the caller's queue and returns a code telling how it stopped, or 0
	 * when the queue has no context. Mode 0 on an IDLE worker is refused with an error, since
	 * there is nothing to step. The mode is stored first because the worker's hooks read it to
	 * choose between breakpoint stops and debug-mode stops.
	 */
	@Override
	public int execute(CallContext context, int mode) throws ARException {
		int result = 1;
		boolean releaseThread;
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(context
				.getRpcSocketNum());
		if (wfdDebugContext != null) {
			if (wfdDebugContext.getState() != null
					&& wfdDebugContext.getState().equals(WorkerState.IDLE)
					&& mode == 0) {
				throw new ARException(1, 9873);
			}
			wfdDebugContext.setExecuteMode(mode);

			// releaseWorkerThread returns 4 only in mode 1 when no breakpoint has matched yet, so
			// the loop keeps notifying the worker until a breakpoint fires (2). Mode 0 returns 1
			// after one round trip, which ends the loop.
			do {
				result = releaseWorkerThread(wfdDebugContext, mode);
				switch (result) {
				case 1:
				case 2:
				case 3:
				case 5:
					releaseThread = true;
					break;
				case 4:
					releaseThread = false;
					break;
				default:
					assert (false);
					releaseThread = false;
				}
			} while (releaseThread != true);
			return result;
		}
		return 0;
	}

	/**
	 * Wakes the worker waiting on the context monitor. In mode 1 it does not wait for the worker
	 * and only reports whether the worker's current state matches a breakpoint: 2 if so, 4 if not.
	 * In other modes the caller waits until the worker notifies the monitor at its next stop or at
	 * the end of the API call, unless termination is pending, in which case it returns at once. In
	 * those modes it returns 1 either way.
	 */
	private int releaseWorkerThread(DebugContext wfdDebugContext, int mode)
			throws ARException {
		Object workerMonitor = wfdDebugContext.getWorkerMonitor();
		synchronized (workerMonitor) {
			workerMonitor.notify();
		}
		if (mode == 1) {
			if ((checkForBreakpoint(wfdDebugContext)))
				return 2;
			else
				return 4;
		} else {
			if (!wfdDebugContext.isTerminateAPI())
				pauseDebugManagerThread(wfdDebugContext);
			return 1;
		}

	}

	
	/**
	 * Marks the start of an API call on a debuggable thread. It records the call name, a snapshot
	 * of the user's details and the keyword context, then decides whether to stop. Outside mode 1
	 * it stops when the debug mode asks to stop at API start; in mode 1 it stops when a breakpoint
	 * matches the BEGIN_API_CALL state.
	 */
	@Override
	public void handleBeginApiCall(String apiCallName, CallContext callContext)
			throws ARException {
		if(!isDebuggableAPICall()) return;
		DebugContext  wfdDebugContext = getCurrentWorkflowDebugContext(callContext.getRpcSocketNum());
		if(wfdDebugContext != null){
			wfdDebugContext.setApiCallName(apiCallName);
			wfdDebugContext.setDebugeeUserContext(getDebugeeUserContext(callContext));
			wfdDebugContext.setKeywordEvaluatorContext(callContext);
			
			wfdDebugContext.setState(WorkerState.BEGIN_API_CALL);
			if ((wfdDebugContext.getExecuteMode() != 1 && wfdDebugContext.getDebugMode() != null
				&&  wfdDebugContext.getDebugMode().isStopAtStartAPI()) ||
				(wfdDebugContext.getExecuteMode() == 1 && (checkForBreakpoint(wfdDebugContext)))) {
				// Order matters here: the debugger thread is woken before this thread waits. The
				// worker then stays blocked until execute, terminateAPI or setDebugMode notifies
				// the monitor again.
				releaseDebugManagerThread(wfdDebugContext);
				pauseWorkerThread(wfdDebugContext);
			}
			// A terminate request made while stopped ends the call here. The flag is cleared and
			// the state set to IDLE before throwing, so the next call starts clean. The error code
			// is the stored one, or 9871 when that is not positive.
			if(wfdDebugContext.isTerminateAPI()) {
				wfdDebugContext.setTerminateAPI(false);
				wfdDebugContext.setState(WorkerState.IDLE);
				throw new ARException(2,
						wfdDebugContext.getTermErrorCode() > 0 ? wfdDebugContext
								.getTermErrorCode()
								: 9871);
			}
			wfdDebugContext.setState(WorkerState.RUNNING);
		}

	}

	/**
	 * Blocks the debugger thread on the context's worker monitor, the same object the worker waits
	 * on, until the worker's next notify. An interrupt is turned into an ARException that carries
	 * the cause.
	 */
	private void pauseDebugManagerThread(DebugContext wfdDebugContext)
			throws ARException {
		Object managerMonitor = wfdDebugContext.getWorkerMonitor();
		synchronized (managerMonitor) {
			try {
				managerMonitor.wait();
			} catch (InterruptedException e) {
				throw new ARException(2,
						9871, e);
			}
		}
	}

	/**
	 * Blocks the worker on the context monitor until the debugger notifies it; an interrupt
	 * becomes an ARException with the cause attached.
	 */
	private void pauseWorkerThread(DebugContext wfdDebugContext)
			throws ARException {
		Object workerMonitor = wfdDebugContext.getWorkerMonitor();
		synchronized (workerMonitor) {
			try {
				workerMonitor.wait();
			} catch (InterruptedException e) {
				throw new ARException(2,
						9871, e);
			}
		}

	}


	

	/**
	 * Ends an API call. Unlike the begin hook, it checks only that the queue has a context, not
	 * the thread-local flag. While the call is still active and no termination is pending,
	 * END_API_CALL is published and the worker may stop there. It stops by debug-mode flag in any
	 * execute mode, or by breakpoint in mode 1.
	 */
	@Override
	public void handleEndApiCall( CallContext callContext)
			throws ARException {
		Integer currentQueue = callContext.getRpcSocketNum();
		DebugContext  wfdDebugContext = getCurrentWorkflowDebugContext(currentQueue);
		if(wfdDebugContext == null) return;
		
		if(!wfdDebugContext.isTerminateAPI() && !wfdDebugContext.getState().equals(WorkerState.IDLE)){
			wfdDebugContext.setState(WorkerState.END_API_CALL);
		    wfdDebugContext.setKeywordEvaluatorContext(callContext);
			if ((wfdDebugContext.getDebugMode() != null && wfdDebugContext.getDebugMode().isStopAtEndAPI())
					|| (wfdDebugContext.getExecuteMode() == 1 && checkForBreakpoint(wfdDebugContext))) {
				releaseDebugManagerThread(wfdDebugContext);
				pauseWorkerThread(wfdDebugContext);
			}
		}
		
		 // A termination requested while running or while paused here is read before the reset.
		 boolean terminated = wfdDebugContext.isTerminateAPI();
		 // All per-call state is cleared, so once this returns the debugger sees an idle worker
		 // with no user or keyword context.
		 wfdDebugContext.setState(WorkerState.IDLE);		  
		  wfdDebugContext.setApiCallName(null);
		  wfdDebugContext.setDebugeeUserContext(null);
		  wfdDebugContext.setKeywordEvaluatorContext(null);
		  wfdDebugContext.setTerminateAPI(false);
		  // Outside mode 1 the debugger thread is waiting in releaseWorkerThread, so it is woken
		  // here to learn that the call finished; in mode 1 it does not wait.
		  if(wfdDebugContext.getExecuteMode() != 1){
		   releaseDebugManagerThread(wfdDebugContext);
           }

		   // The termination read before the reset is reported as an error only after the debugger
		   // has been released.
		   if(terminated) {
			   wfdDebugContext.setTerminateAPI(false);
			   wfdDebugContext.setState(WorkerState.IDLE);
			   throw new ARException(2,	wfdDebugContext.getTermErrorCode() > 0 ? wfdDebugContext
						.getTermErrorCode() : 9871);
		   }
	}
	
	/**
	 * Wakes one thread waiting on the context's worker monitor, which the debugger thread also
	 * waits on in pauseDebugManagerThread.
	 */
	private void releaseDebugManagerThread(DebugContext wfdDebugContext) {
		Object managerMonitor = wfdDebugContext.getWorkerMonitor();
		synchronized (managerMonitor) {
			managerMonitor.notify();
		}
	}

	
	/**
	 * Runs before a filter qualification is evaluated on a debuggable thread. The qualification
	 * and keyword context are set before the possible wait and cleared once the worker resumes.
	 * They are therefore visible to the debugger only during the stop, and getFilterQualification
	 * returns null while the worker runs.
	 */
	@Override
	public void handleBeforeFilterQual(WorkflowExecutorContext workflowExecCtx,	WorkflowExecutorContextItem   currFilterExecContextItem, 
			Qualification qual)
			throws ARException {
		if(!isDebuggableAPICall()) return;
		
		Integer currentQueue = workflowExecCtx.getCallContext().getRpcSocketNum();
		DebugContext  wfdDebugContext = getCurrentWorkflowDebugContext(currentQueue);
		if(wfdDebugContext == null) 
			return;
		wfdDebugContext.setState(WorkerState.BEFORE_FILTER_QUAL);
		wfdDebugContext.setFilterQualification(qual);
		wfdDebugContext.setKeywordEvaluatorContext(workflowExecCtx);
		
		if((wfdDebugContext.getExecuteMode()!= 1 && wfdDebugContext.getDebugMode() != null
				&&  wfdDebugContext.getDebugMode().isStopAtQualifier()) ||
		  (wfdDebugContext.getExecuteMode()== 1 && (checkForBreakpoint(wfdDebugContext)))) {
		  releaseDebugManagerThread(wfdDebugContext);
		  pauseWorkerThread(wfdDebugContext);
		}
		
		// Same termination handling as at API start: clear the flag, go IDLE, then throw.
		if(wfdDebugContext.isTerminateAPI()) {
			wfdDebugContext.setTerminateAPI(false);
			wfdDebugContext.setState(WorkerState.IDLE);
			throw new ARException(2,
					wfdDebugContext.getTermErrorCode() > 0 ? wfdDebugContext
							.getTermErrorCode()
							: 9871);
		}
		
		wfdDebugContext.setState(WorkerState.RUNNING);
		wfdDebugContext.setFilterQualification(null);
		wfdDebugContext.setKeywordEvaluatorContext(null);
	}

	/**
	 * Returns 0 when the queue has no context or no debug mode is set; otherwise returns the
	 * mode's numeric value.
	 */
	@Override
	public int getDebugMode(CallContext callContext) {
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(callContext.getRpcSocketNum());
		if(wfdDebugContext == null || wfdDebugContext.getDebugMode() == null) 
			return 0;
		return wfdDebugContext.getDebugMode().getDebugModeValue();
	
	}

	/**
	 * Returns the database and transaction entries of the workflow item the context currently
	 * holds. It returns an empty FieldValues when the queue has no context.
	 */
	@Override
	public FieldValues getFieldValues(CallContext callContext, int stackDepth) {
		FieldValues values = new FieldValuesImpl();
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(callContext.getRpcSocketNum());
		if (wfdDebugContext != null) {
			values.setDbEntry(wfdDebugContext.getWorkflowExecContextItemDBEntry());
			values.setTxEntry(wfdDebugContext.getWorkflowExecContextItemTxnEntry());
		}
		return values;
	}

	@Override
	public Qualification getFilterQualification(
			CallContext callContext) {
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(callContext.getRpcSocketNum());
		if (wfdDebugContext != null) {
			return wfdDebugContext.getFilterQualification();
		}
		return null;
	}

	/**
	 * Returns the user snapshot only while the worker is stopped at a hook, that is, in any state
	 * other than IDLE or RUNNING; otherwise returns null.
	 */
	@Override
	public DebugeeUserContext getUserContext(
			CallContext callContext, int mask) throws ARException {
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(callContext.getRpcSocketNum());
		if (wfdDebugContext != null) {
			if (!wfdDebugContext.getState().equals(WorkerState.IDLE)&&
					!wfdDebugContext.getState().equals(WorkerState.RUNNING)){
				return wfdDebugContext.getDebugeeUserContext();
			}
		}
		return null;
	}

	/**
	 * Builds a snapshot of the calling user for the debugger: name, admin and sub-admin flags,
	 * groups, licenses, and the default notify mechanism, which is NONE when unset.
	 */
	private DebugeeUserContext getDebugeeUserContext(CallContext callContext)throws ARException {
		DebugeeUserContext debugeeUserContext = new DebugeeUserContextImpl();
		User userObject = callContext.getUserObject();
		debugeeUserContext.setUser(userObject.getName());
		debugeeUserContext.setAdminFlag(callContext.isAdminUser());
		// Write license choice: a license whose current type is FIXED wins at once; otherwise the
		// last one whose current type is not READ is kept. For example, current types READ then
		// FIXED pick FIXED. A list of only READ entries keeps none, and READ is then reported for
		// both the type and the current type.
		List<UserLicense> licenses = userObject.getLicense(UserLicense.LicenseTag.WRITE, null);
		UserLicense license = null;
		for (UserLicense userLicense : licenses) {
			if (UserLicense.LicenseType.FIXED.equals(userLicense.getCurrentLicenseType())) {
				license = userLicense;
				break;
			} else if (!UserLicense.LicenseType.READ.equals(userLicense.getCurrentLicenseType())) {
				license = userLicense;
			}
		}
		if (license != null) {
			debugeeUserContext.setLicenseType(license.getLicenseType().getValue());
			debugeeUserContext.setCurrentLicenseType(license.getCurrentLicenseType().getValue());
		} else {
			debugeeUserContext.setLicenseType(UserLicense.LicenseType.READ.getValue());
			debugeeUserContext.setCurrentLicenseType(UserLicense.LicenseType.READ.getValue());
		}

		// The same selection is made for full-text licenses and fills the full-text license
		// fields.
		licenses = userObject.getLicense(UserLicense.LicenseTag.FULL_TEXT, null);
		license = null;
		for (UserLicense userLicense : licenses) {
			if (UserLicense.LicenseType.FIXED.equals(userLicense
					.getCurrentLicenseType())) {
				license = userLicense;
				break;
			} else if (!UserLicense.LicenseType.READ.equals(userLicense
					.getCurrentLicenseType())) {
				license = userLicense;
			}
		}
		if (license != null) {
			debugeeUserContext.setFullLicType(license.getLicenseType()
					.getValue());
			debugeeUserContext.setCurrentFullLicType(license
					.getCurrentLicenseType().getValue());
		} else {
			debugeeUserContext
					.setFullLicType(UserLicense.LicenseType.READ.getValue());
			debugeeUserContext
					.setCurrentFullLicType(UserLicense.LicenseType.READ
							.getValue());
		}

		debugeeUserContext.setGroupList(userObject.getGroupList());
		debugeeUserContext.setLicenseList(userObject.getUnmodifiableLicenses());

		debugeeUserContext
				.setNotifyMech(userObject.getDefaultNotifyMechanism() == null ? NotifyMechanismType.NONE
						.getValue() : userObject.getDefaultNotifyMechanism()
						.getValue());
		debugeeUserContext.setSubadminFlag(callContext.hasSubAdminPrivileges());
		return debugeeUserContext;

	}

	

	/**
	 * Evaluates one keyword, given by numeric id, through the keyword evaluator.
	 */
	@Override
	public Value getKeywordValue(CallContext callContext, int keywordId)
			throws ARException {
		Value value = new ValueImpl();
		Keyword keyword=Keyword.toKeyword(keywordId);
		
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(callContext.getRpcSocketNum());
		if(wfdDebugContext != null){
			// While a call is active, keywords are evaluated against the context captured at the
			// stop, including its current form. When idle or with no captured context, the caller's
			// own context is used. With no debug context an empty value is returned.
			KeywordEvaluatorContext keywordContext = wfdDebugContext.getKeywordEvaluatorContext();
			if (!wfdDebugContext.getState().equals(WorkerState.IDLE) && keywordContext != null){
				// The current form name is resolved through the form repository so the evaluator
				// gets a Form object; with no current form it gets null.
				Form currentForm = keywordContext.getCurrentForm()!= null ? formRepository.get(keywordContext.getCurrentForm())  : null;
				
				value = keywordEvaluator.evaluate(keywordContext, 
						keyword,  currentForm, null);
			}else{
				value = keywordEvaluator.evaluate(callContext,keyword,null,null);
			}
		}
		return 	value;
	}

	/**
	 * Lets the debugger edit field values of the current workflow item. Each map is written into
	 * its own entry, so database and transaction values change independently. A null map or a null
	 * entry skips that side.
	 */
	@Override
	public void setFieldValues(CallContext callContext,
			Map<FieldLocator, Value> dbFieldList, Map<FieldLocator, Value> txnFieldList)
			throws ARException {
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(callContext.getRpcSocketNum());
		if(wfdDebugContext != null){
			Entry dbEntry = wfdDebugContext.getWorkflowExecContextItemDBEntry();
			updateFieldListValues(dbFieldList, dbEntry);
			Entry txnEntry = wfdDebugContext.getWorkflowExecContextItemTxnEntry();
			updateFieldListValues(txnFieldList,txnEntry);
		}
	}

	/**
	 * Puts each value under its locator's field id; nothing happens when either argument is null.
	 */
	private void updateFieldListValues(Map<FieldLocator,Value> fieldList,Entry entry){
		if(entry==null || fieldList == null)
			return;
		for(FieldLocator fieldLocator: fieldList.keySet()){
			entry.put(fieldLocator.getFieldId(), fieldList.get(fieldLocator));
		}
	}
	/**
	 * Arms a one-shot override of the next qualification result, which getForceQualValue consumes.
	 */
	@Override
	public void setQualifierResult(CallContext callContext,
			boolean forceQualValue) throws ARException {
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(callContext.getRpcSocketNum());
		if(wfdDebugContext != null){
			wfdDebugContext.setForceQualResult(true);
			wfdDebugContext.setForceQualValue(forceQualValue);
		}

	}

	/**
	 * Returns the forced value once and clears the flag, so only the next evaluation is affected.
	 * For example, after setQualifierResult(false), a qualification that evaluated true yields
	 * false here, and the one after returns its actual result again.
	 */
	@Override
	public boolean getForceQualValue(WorkflowExecutorContext workflowExecCtx,boolean actualQualResult) throws ARException {
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(workflowExecCtx.getCallContext().getRpcSocketNum());
		if(wfdDebugContext != null && wfdDebugContext.isForceQualResult()){
			wfdDebugContext.setForceQualResult(false);
			return wfdDebugContext.isForceQualValue();
		}
		return actualQualResult;
	}

	/**
	 * Requests termination of the current API call; the code is stored as given when positive,
	 * else 9871. If the worker is stopped at a hook, it is woken with mode 0. Because the flag is
	 * already set, releaseWorkerThread then returns without waiting, and the worker throws when it
	 * resumes. A RUNNING worker is stopped by the next hook that reads the flag.
	 */
	@Override
	public void terminateAPI(CallContext context, int termErrorCode)
			throws ARException {
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(context.getRpcSocketNum());
		if(wfdDebugContext != null){
			wfdDebugContext.setTerminateAPI(true);
			wfdDebugContext.setTermErrorCode(termErrorCode > 0 ? termErrorCode
					: 9871);
			if(!wfdDebugContext.getState().equals(WorkerState.RUNNING) &&
				!wfdDebugContext.getState().equals(WorkerState.IDLE))
			releaseWorkerThread(wfdDebugContext, 0);

		}

	}

	@Override
	public void setBreakpoint(CallContext context, Breakpoint breakpoint)
			throws ARException {
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(context
				.getRpcSocketNum());
		if(wfdDebugContext != null){
			wfdDebugContext.addBreakpoint(breakpoint);
		}
	}

	/**
	 * Removes the first breakpoint with the given id; unknown ids change nothing. The break right
	 * after the removal ends the loop before the iterator touches the changed list again, which
	 * would otherwise fail.
	 */
	@Override
	public void clearBreakpoint(CallContext context, int breakpointId)
			throws ARException {
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(context.getRpcSocketNum());
		if(wfdDebugContext != null){
			List<Breakpoint> breakpointList =wfdDebugContext.getBreakpointList();
			for(Breakpoint breakpoint:breakpointList){
				if(breakpoint.getId() == breakpointId){
					breakpointList.remove(breakpoint);
					break;
				}
			}
		}
	}

	/**
	 * Empties the breakpoint list the context returns.
	 */
	@Override
	public void clearAllBreakpoints(CallContext context)throws ARException {
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(context.getRpcSocketNum());
		if(wfdDebugContext != null){
			List<Breakpoint> breakpointList =wfdDebugContext.getBreakpointList();
			breakpointList.clear();
			
		}

	}

	/**
	 * Returns the list the context holds, or null when the queue has no context.
	 */
	@Override
	public List<Breakpoint> getBreakpointList(CallContext context) throws ARException {
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(context.getRpcSocketNum());
		if(wfdDebugContext != null){
			return wfdDebugContext.getBreakpointList();
		}
		return null;
	}
	
	/**
	 * Records the workflow phase. handleStartAction reads it to pick the BEFORE_PHASEn state, and
	 * returns without stopping for any phase other than 1, 2 or 3.
	 */
	@Override
	public void handlePhaseStarted( CallContext callContext, Integer phase) {
		DebugContext  wfdDebugContext = getCurrentWorkflowDebugContext(callContext.getRpcSocketNum());
		if(wfdDebugContext == null) 
			return;
		
		wfdDebugContext.setWorkflowPhase(phase);
	}

	/**
	 * Runs before each workflow action, and a termination already pending is thrown first. The
	 * state is set from the escalation flag or the phase, and the guide name is tracked from
	 * CALL_GUIDE and EXIT_GUIDE actions. The top location frame is then updated, and the worker
	 * may stop: by breakpoint in mode 1, or otherwise by the debug-mode flag for that state.
	 */
	@Override
	public void handleStartAction(WorkflowExecutorContext workflowExecutorContext,	String filterName, Boolean ifAction, Integer index, 
			String actionType, boolean isEscalation) throws ARException {
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(workflowExecutorContext.getCallContext().getRpcSocketNum());
		if(wfdDebugContext == null) 
			return;
		
		if(wfdDebugContext.isTerminateAPI()){
			wfdDebugContext.setTerminateAPI(false);
			throw new ARException(2, wfdDebugContext.getTermErrorCode() > 0 ? wfdDebugContext.getTermErrorCode()
										: 9871);
		}
		WorkerState workerState = null;
		Filter filter;
		boolean isDiffered= false;
		if(isEscalation){
			workerState =  WorkerState.BEFORE_ESCAL_WF_ITEM;
			wfdDebugContext.setState(WorkerState.BEFORE_ESCAL_WF_ITEM);
		}else{
			// Phase 2 and 3 actions are marked deferred (isDiffered); phase 1 actions are not.
			switch(wfdDebugContext.getWorkflowPhase()){
			case 1:
				workerState =  WorkerState.BEFORE_PHASE1_WF_ITEM;
				wfdDebugContext.setState(WorkerState.BEFORE_PHASE1_WF_ITEM);
				isDiffered =false;
				break;
			case 2:
				workerState =  WorkerState.BEFORE_PHASE2_WF_ITEM;
				wfdDebugContext.setState(WorkerState.BEFORE_PHASE2_WF_ITEM);
				isDiffered = true;
				break;
			case 3:
				workerState =  WorkerState.BEFORE_PHASE3_WF_ITEM;
				wfdDebugContext.setState(WorkerState.BEFORE_PHASE3_WF_ITEM);
				isDiffered = true;
				break;
			default:
				return;
			}
			
			// The action is found by index in the named filter, or in the executor's current
			// workflow when no name is given. Escalations skip this lookup and leave the guide
			// name unchanged.
			if (filterName != null) {
				filter = filterRepository.get(filterName);
			} else {
				filter = filterRepository.get(workflowExecutorContext
						.getCurrentWorkflowName());
			}
			List<FilterAction> actionList = filter.getActionList();
			FilterAction filterAction = actionList.get(index);
			if (filterAction.getActionType().equals(
					WorkflowActionType.CALL_GUIDE)) {
				// Entering a guide records its name for the location display; the action is cast
				// to CallGuideActionImpl to read that name.
				wfdDebugContext.setGuideName(((CallGuideActionImpl) filterAction)
						.getGuideName());
			} else if (filterAction.getActionType().equals(
					WorkflowActionType.EXIT_GUIDE)) {
				wfdDebugContext.setGuideName(null);
			}

		}
		// Relies on a frame pushed by handleBeginWorkflow, since the top frame is peeked and
		// changed in place.
		this.updateCurrentLocationAtStartAction(workflowExecutorContext,workerState,ifAction, index,actionType,isDiffered);
		if (wfdDebugContext.getExecuteMode() == 1  && checkForBreakpoint(wfdDebugContext) ){
			releaseDebugManagerThread(wfdDebugContext);
			pauseWorkerThread(wfdDebugContext);
		}else if(wfdDebugContext.getDebugMode() != null && wfdDebugContext.getExecuteMode() != 1  && 
				((wfdDebugContext.getState().equals(WorkerState.BEFORE_PHASE1_WF_ITEM) && wfdDebugContext.getDebugMode().isStopAtP1Action() )||
				(wfdDebugContext.getState().equals(WorkerState.BEFORE_PHASE2_WF_ITEM) && wfdDebugContext.getDebugMode().isStopAtP2Action() )||
				(wfdDebugContext.getState().equals(WorkerState.BEFORE_PHASE3_WF_ITEM) && wfdDebugContext.getDebugMode().isStopAtP3Action() )||
				(wfdDebugContext.getState().equals(WorkerState.BEFORE_ESCAL_WF_ITEM) &&	wfdDebugContext.getDebugMode().isStopAtEscAction() ))){
			releaseDebugManagerThread(wfdDebugContext);
			pauseWorkerThread(wfdDebugContext);
		}
		
		// A termination requested during the stop is thrown here, after the flag is cleared and
		// the state reset to IDLE.
		if (wfdDebugContext.isTerminateAPI()) {
			wfdDebugContext.setTerminateAPI(false);
			wfdDebugContext.setState(WorkerState.IDLE);
			throw new ARException(2,	
					wfdDebugContext.getTermErrorCode() > 0 ? wfdDebugContext.getTermErrorCode() : 9871);
		}
		wfdDebugContext.setState(WorkerState.RUNNING);
		
		
	}

	/**
	 * Scans the breakpoints in list order for an enabled one whose worker state equals the
	 * context's. A breakpoint is skipped when the context has a workflow name that differs from
	 * the breakpoint's. It is also skipped when the context has a form name and the breakpoint's
	 * form is neither * nor that form.
	 */
	private boolean checkForBreakpoint(DebugContext wfdDebugContext) {

		if (wfdDebugContext != null && wfdDebugContext.getBreakpointList() != null
				&& wfdDebugContext.getBreakpointList().size() > 0) {
			for (Breakpoint breakpoint : wfdDebugContext.getBreakpointList()) {
				if (!breakpoint.isDisable()
						&& breakpoint.getWorkerState().equals(wfdDebugContext.getState())){
					if(wfdDebugContext.getWorkflowName() != null && 
							!wfdDebugContext.getWorkflowName().equals(breakpoint.getWorkflowName()))
						continue;
					if(wfdDebugContext.getSchemaName() != null && 
							!breakpoint.getFormName().equals("*") &&
							!breakpoint.getFormName().equals(wfdDebugContext.getSchemaName()))
						continue;
					switch (wfdDebugContext.getState()) {
					case BEFORE_FILTER_QUAL:
					case BEGIN_CMDB_CALL:
						if (breakpoint.getWorkerState().equals(
								wfdDebugContext.getState())) {
							// Pass count example: with passcount 2, the first two matching visits
							// only raise timesPassed (0 to 1, then 1 to 2) and return false. The
							// third returns true, resets the count to 0 and records the breakpoint
							// id as current.
							if (breakpoint.getTimesPassed() < breakpoint
									.getPasscount()) {
								breakpoint.incrementTimesPassed();
								return false;
							} else {
								breakpoint.setTimesPassed(0);
								wfdDebugContext
										.setCurrentBreakpointId(breakpoint
												.getId());
								return true;
							}
						}
					case BEFORE_PHASE1_WF_ITEM:
					case BEFORE_PHASE2_WF_ITEM:
					case BEFORE_PHASE3_WF_ITEM:
					case BEFORE_ESCAL_WF_ITEM:
						// Action states also require the same if/else path and the same action
						// number. When these match, the pass-count check decides the result here,
						// even when it returns false.
						if (breakpoint.isIfPath() == wfdDebugContext.isIfPath()
								&& breakpoint.getActioNo() == wfdDebugContext
										.getCurrentAction()) {
							if (breakpoint.getTimesPassed() < breakpoint.getPasscount()) {
								breakpoint.incrementTimesPassed();
								return false;
							} else {
								breakpoint.setTimesPassed(0);
								wfdDebugContext.setCurrentBreakpointId(breakpoint.getId());
								return true;
							}
						}
					}
				}
			}
		}
		return false;

	}

	/**
	 * Opens a stack frame when a workflow starts running and sets the context's workflow name. The
	 * pushed location holds the API call, the workflow name, the current form ('????' when none)
	 * and the current item's entries. Those entries stay empty when there is no current item.
	 */
	private void pushCurrentLocation(WorkflowExecutorContext workflowExecutorContext, String workflowName, boolean isEscalation)
			throws ARException {
		
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(workflowExecutorContext.getCallContext().getRpcSocketNum());
		if(wfdDebugContext == null) 
			return;
		wfdDebugContext.setWorkflowName(workflowName);

		CurrentLocation currentLocation = new CurrentLocationImpl();
		currentLocation.setApiCall(wfdDebugContext.getApiCallName());
		currentLocation.setFilterName(wfdDebugContext.getWorkflowName());
		currentLocation.setFormName(workflowExecutorContext.getCurrentForm() != null ? workflowExecutorContext.getCurrentForm()
								: "????");
		FieldValues fieldValues = new FieldValuesImpl();
		if(workflowExecutorContext.getCurrentWorkflowContextItem() != null){
			fieldValues.setDbEntry(workflowExecutorContext.getCurrentWorkflowContextItem().getDbEntry());
			fieldValues.setTxEntry(workflowExecutorContext.getCurrentWorkflowContextItem().getTxnEntry());
		}
		currentLocation.setFieldValues(fieldValues);
		wfdDebugContext.pushCurrentLocation(currentLocation);
		
	}

	/**
	 * Fills the top frame with the action's state, path, number and action text.
	 */
	private void updateCurrentLocationAtStartAction(WorkflowExecutorContext workflowExecutorContext,WorkerState workerState,
			boolean ifAction, int actionNo, String actionType,boolean isDiffered) throws ARException {
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(workflowExecutorContext.getCallContext().getRpcSocketNum());
		if(wfdDebugContext == null) 
			return;
		CurrentLocation currentLocation = wfdDebugContext.peekCurrentLocation();
		currentLocation.setWorkerState(workerState);
		currentLocation.setIfPath(ifAction);
		currentLocation.setActionNo(actionNo);
		currentLocation.setActionStr(actionType);
		
	}
	
	/**
	 * Must run before handleStartAction for the same workflow, because that hook updates the frame
	 * pushed here.
	 */
	@Override
	public void handleBeginWorkflow(WorkflowExecutorContext workflowExecutorContext, String workflowName, boolean isEscalation)
			throws ARException {
		pushCurrentLocation(workflowExecutorContext,workflowName,isEscalation);
		
	}

	/**
	 * Clears the workflow name and pops the frame pushed by handleBeginWorkflow, so begin and end
	 * calls must pair up for the frame stack to stay in step.
	 */
	@Override
	public void handleEndWorkflow(WorkflowExecutorContext workflowExecutorContext, String workflowName,boolean isEscalation)
			throws ARException {
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(workflowExecutorContext.getCallContext().getRpcSocketNum());
		if(wfdDebugContext == null) 
			return;
		wfdDebugContext.setWorkflowName(null);
		popCurrentLocation(workflowExecutorContext);

	}
	
	private void popCurrentLocation( WorkflowExecutorContext workflowExecutorContext){
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(workflowExecutorContext.getCallContext().getRpcSocketNum());
		if(wfdDebugContext == null) 
			return;
		wfdDebugContext.popCurrentLocation();
	}

	/**
	 * After an action, a pending termination is thrown. For non-escalation actions, finishing a
	 * CALL_GUIDE or EXIT_GUIDE action clears the guide name, so the [guide] suffix drops out of
	 * the location.
	 */
	@Override
	public void handleEndAction(WorkflowExecutorContext workflowExecutorContext,String workflowName, Boolean ifAction, Integer actionNo,
			boolean isEscalation)
			throws ARException {
		DebugContext wfdDebugContext = getCurrentWorkflowDebugContext(workflowExecutorContext.getCallContext().getRpcSocketNum());
		if(wfdDebugContext == null) 
			return;
		
		if(wfdDebugContext.isTerminateAPI()){
			wfdDebugContext.setTerminateAPI(false);
			throw new ARException(2,
					wfdDebugContext.getTermErrorCode() > 0 ? wfdDebugContext.getTermErrorCode() : 9871);
		}
		if(!isEscalation ){
			Filter filter; 
			if(workflowName != null){
				filter =filterRepository.get(workflowName);
			}else{
				filter =filterRepository.get(workflowExecutorContext.getCurrentWorkflowName());
			}
			List<FilterAction> actionList = filter.getActionList();
			FilterAction filterAction = actionList.get(actionNo);
			if(filterAction.getActionType().equals(WorkflowActionType.CALL_GUIDE)){
				wfdDebugContext.setGuideName(null);
			}else if(filterAction.getActionType().equals(WorkflowActionType.EXIT_GUIDE)){
				wfdDebugContext.setGuideName(null);
			}
				
		}
	}

	
}
