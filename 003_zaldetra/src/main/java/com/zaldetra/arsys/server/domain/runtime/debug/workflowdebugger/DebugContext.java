/*
 * Keeps per-worker state for a workflow debugging session. This covers a worker state, decoded
 * debug mode flags, API call and workflow names, breakpoints, termination and forced-qualification
 * settings, and a stack of current locations. Every method is synchronized on the instance, so
 * reads and updates from different threads are serialized. Several getters read the top of the
 * location stack and return null, false or 0 when it is empty. pushCurrentLocation and
 * popCurrentLocation bracket each location, and defaultCurrentLocation keeps the last one pushed.
 */
package com.zaldetra.arsys.server.domain.runtime.debug.workflowdebugger;

import com.zaldetra.arsys.domain.context.KeywordEvaluatorContext;
import com.zaldetra.arsys.domain.debug.Breakpoint;
import com.zaldetra.arsys.domain.debug.CurrentLocation;
import com.zaldetra.arsys.domain.debug.DebugeeUserContext;
import com.zaldetra.arsys.domain.debug.WorkerState;
import com.zaldetra.arsys.domain.debug.impl.CurrentLocationImpl;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class DebugContext {
	private static final long serialVersionUID = 1L;
	/**
	 * A separate object from this instance, so code that synchronizes on it does not contend with
	 * the synchronized accessors here.
	 */
	private final Object workerMonitor;
	/**
	 * Fixed at construction; no setter exists.
	 */
	private final Integer queue;
	private WorkerState state;
	private DebugMode debugMode;
	private String apiCallName;
	private String workflowName;
	/**
	 * Index 0 is the oldest location and size()-1 the newest; getCurrentLocation counts depth down
	 * from the newest.
	 */
	private final Stack<CurrentLocation> currentLocationStack;
	/**
	 * Starts as an empty CurrentLocationImpl, then refers to the most recently pushed location,
	 * even after that location is popped.
	 */
	private CurrentLocation defaultCurrentLocation;
	private KeywordEvaluatorContext keywordEvaluatorContext;
	private Qualification filterQualification;
	private DebugeeUserContext debugeeUserContext;
	private boolean forceQualResult;
	private boolean forceQualValue;
	private boolean terminateAPI;
	private int termErrorCode;
	private final List<Breakpoint> breakpointList = new LinkedList<Breakpoint>();
	private int workflowPhase;
	private String guideName;
	private int currentBreakpointId;
	private int executeMode; // store the execution mode sent with this debug context

	public DebugContext(final Integer queue) {
		this.queue = queue;
		workerMonitor = new Object();
		// A new context starts idle, and getDebugMode returns null until setDebugMode is called.
		state = WorkerState.IDLE;
		currentLocationStack = new Stack<CurrentLocation>();
		defaultCurrentLocation = new CurrentLocationImpl();
	}

	public synchronized Integer getQueue() {
		return this.queue;
	}

	public synchronized void setState(final WorkerState state) {
		this.state = state;
	}

	public synchronized WorkerState getState() {
		return state;
	}

	public synchronized Object getWorkerMonitor() {
		return workerMonitor;
	}

	public synchronized DebugMode getDebugMode() {
		return debugMode;
	}

	public synchronized void setDebugMode(final int debugMode) {
		// The raw int is decoded into flags once here; DebugMode holds the bit layout.
		this.debugMode = new DebugMode(debugMode);
	}

	public synchronized String getApiCallName() {
		return apiCallName;
	}

	public synchronized void setApiCallName(final String apiCall) {
		this.apiCallName = apiCall;
	}

	public synchronized String getSchemaName() {
		String schemaName = null;
		// An empty stack gives a null schema name instead of letting peek throw
		// EmptyStackException.
		final CurrentLocation currentLocation = currentLocationStack.isEmpty() ? null : currentLocationStack.peek();
		if (currentLocation != null) {
			schemaName = currentLocation.getFormName();
		}
		return schemaName;
	}

	public synchronized String getWorkflowName() {
		return workflowName;
	}

	public synchronized void setWorkflowName(final String workflowName) {
		this.workflowName = workflowName;
	}

	public synchronized Entry getWorkflowExecContextItemDBEntry() {
		Entry dbEntry = null;
		final CurrentLocation currentLocation = currentLocationStack.isEmpty() ? null : currentLocationStack.peek();
		// Both the top location and its field values must be present; otherwise null is returned.
		if (currentLocation != null && currentLocation.getFieldValues() != null) {
			dbEntry = currentLocation.getFieldValues().getDbEntry();
		}
		return dbEntry;
	}

	public synchronized Entry getWorkflowExecContextItemTxnEntry() {
		Entry txnEntry = null;
		final CurrentLocation currentLocation = currentLocationStack.isEmpty() ? null : currentLocationStack.peek();
		if (currentLocation != null && currentLocation.getFieldValues() != null) {
			txnEntry = currentLocation.getFieldValues().getTxEntry();
		}
		return txnEntry;
	}

	public synchronized void setFilterQualification(final Qualification qual) {
		this.filterQualification = qual;
	}

	public synchronized Qualification getFilterQualification() {
		return filterQualification;
	}

	public synchronized DebugeeUserContext getDebugeeUserContext() {
		return debugeeUserContext;
	}

	public synchronized void setDebugeeUserContext(final DebugeeUserContext debugeeUserContext) {
		this.debugeeUserContext = debugeeUserContext;
	}

	public synchronized KeywordEvaluatorContext getKeywordEvaluatorContext() {
		return keywordEvaluatorContext;
	}

	public synchronized void setKeywordEvaluatorContext(final KeywordEvaluatorContext keywordEvaluatorContext) {
		this.keywordEvaluatorContext = keywordEvaluatorContext;
	}

	public synchronized boolean isForceQualResult() {
		return forceQualResult;
	}

	public synchronized void setForceQualResult(final boolean forceQualResult) {
		this.forceQualResult = forceQualResult;
	}

	public synchronized boolean isForceQualValue() {
		return forceQualValue;
	}

	public synchronized void setForceQualValue(final boolean forceQualValue) {
		this.forceQualValue = forceQualValue;
	}

	public synchronized boolean isTerminateAPI() {
		return terminateAPI;
	}

	public synchronized void setTerminateAPI(final boolean terminateAPI) {
		this.terminateAPI = terminateAPI;
	}

	public synchronized int getTermErrorCode() {
		return termErrorCode;
	}

	public synchronized void setTermErrorCode(final int termErrorCode) {
		this.termErrorCode = termErrorCode;
	}

	public synchronized void addBreakpoint(final Breakpoint bp) {
		breakpointList.add(bp);
	}

	public synchronized List<Breakpoint> getBreakpointList() {
		// Returns the internal list itself, so callers who add or remove through it change this
		// context's breakpoints directly.
		return breakpointList;
	}

	public synchronized boolean isIfPath() {
		boolean isIfPath = false;
		final CurrentLocation currentLocation = currentLocationStack.isEmpty() ? null : currentLocationStack.peek();
		if (currentLocation != null) {
			isIfPath = currentLocation.isIfPath();
		}
		return isIfPath;
	}

	public synchronized String getGuideName() {
		return guideName;
	}

	public synchronized void setGuideName(final String guideName) {
		this.guideName = guideName;
	}

	public synchronized boolean isActionDeferred() {
		boolean isActionPhaseDeferred = false;
		final CurrentLocation currentLocation = currentLocationStack.isEmpty() ? null : currentLocationStack.peek();
		if (currentLocation != null) {
			isActionPhaseDeferred = currentLocation.isActionDeferred();
		}
		return isActionPhaseDeferred;
	}

	public synchronized int getCurrentAction() {
		// 0 is returned when no location has been pushed.
		int currentAction = 0;
		final CurrentLocation currentLocation = currentLocationStack.isEmpty() ? null : currentLocationStack.peek();
		if (currentLocation != null) {
			currentAction = currentLocation.getActionNo();
		}
		return currentAction;
	}

	public synchronized int getWorkflowPhase() {
		return workflowPhase;
	}

	public synchronized void setWorkflowPhase(final int workflowPhase) {
		this.workflowPhase = workflowPhase;
	}

	public synchronized int getCurrentBreakpointId() {
		return this.currentBreakpointId;
	}

	public synchronized void setCurrentBreakpointId(final int currentBreakpointId) {
		this.currentBreakpointId = currentBreakpointId;
	}

	public synchronized int getExecuteMode() {
		return this.executeMode;
	}

	public synchronized void setExecuteMode(final int executeMode) {
		this.executeMode = executeMode;
	}
	
	public synchronized CurrentLocation getCurrentLocation(final int stackDepth) {
		// With a stack size of 3, depth 0 reads index 2 and depth 2 reads index 0; depth 3 or
		// more, or any negative depth, makes Stack.get throw. isStackOverflowed reports the first
		// of these cases in advance.
		if (!currentLocationStack.isEmpty()) {
			// depth 0 is the top of the stack
			return currentLocationStack.get((currentLocationStack.size() - 1 - stackDepth));
		}
		// falls back to the most recently pushed location
		return defaultCurrentLocation;
	}

	/**
	 * Tells whether the requested depth lies beyond the current location stack.
	 */
	public synchronized boolean isStackOverflowed(final int stackDepth) {
		boolean retValue = false;
		// An empty stack with depth 0 or less is not overflowed, which matches
		// getCurrentLocation's fallback; an empty stack with depth 1 reaches the next branch and
		// is reported as overflowed, since 1 >= 0.
		if ( currentLocationStack.isEmpty() && (stackDepth <= 0)) {
			retValue = false;
		} else if ( stackDepth >= currentLocationStack.size()) {
			retValue = true;
		}

		return retValue;
	}

	public synchronized void popCurrentLocation() {
		// Popping an empty stack is skipped, so an extra pop does not throw.
		if (!currentLocationStack.isEmpty()) {
			currentLocationStack.pop();
		}
		// These resets act on the last pushed location, not on the new top. After pushes A then B
		// and two pops, both resets land on B, and A is left unchanged.
		defaultCurrentLocation.setIfPath(false);
		defaultCurrentLocation.setActionNo(-1);
		defaultCurrentLocation.setActionStr(null);
	}

	public synchronized void pushCurrentLocation(final CurrentLocation currentLocation) {
		currentLocationStack.push(currentLocation);
		// Remembering the location here lets peekCurrentLocation and getCurrentLocation still
		// return it once the stack is empty.
		defaultCurrentLocation = currentLocation;
	}

	public synchronized CurrentLocation peekCurrentLocation() {
		if (!currentLocationStack.isEmpty()) {
			// Same fallback as getCurrentLocation at depth 0.
			return currentLocationStack.peek();
		}
		return defaultCurrentLocation;
	}
}
