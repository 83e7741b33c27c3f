/*
 * Declares a workflow debugger that is also an Initializer. Methods taking a CallContext set and
 * read an int debug mode, step through the workflow via execute, whose int instruction gives an
 * int result, read and write field values, keyword values and a qualifier result, and manage
 * breakpoints. The eight handle methods receive an API name, a phase type, an action name and
 * index, or a filter Qualification. Five of them take a WorkflowExecutorContext and three take a
 * CallContext.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.debug.Breakpoint;
import com.zaldetra.arsys.domain.debug.CurrentLocation;
import com.zaldetra.arsys.domain.debug.DebugeeUserContext;
import com.zaldetra.arsys.domain.debug.FieldValues;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;

import java.util.List;
import java.util.Map;

/**
 * WorkflowDebugService provides capability to debug workflow definitions.
 */
public interface WorkflowDebugService extends Initializer {

	/**
	 * The mode is passed as int flags. getDebugMode returns the same int type and declares no
	 * checked exception.
	 */
	public void setDebugMode(CallContext context, int debugModeFlags) throws ARException;
	
	/**
	 * The caller passes an int wait level along with its context.
	 */
	public CurrentLocation getCurrentLocation(CallContext context,	int waitLevel) throws ARException;
	
	public int execute(CallContext context, int instruction) throws ARException;
	
	public void handleBeginApiCall(String apiName, CallContext context) throws ARException;
	
	public void handleEndApiCall(CallContext context) throws ARException;
	
	public void handleBeforeFilterQual(WorkflowExecutorContext context, WorkflowExecutorContextItem contextItem, Qualification filterQual) throws ARException;
	
	public int getDebugMode(CallContext context);
	
	/**
	 * The workflow info type is an int selector. getUserContext takes the same selector but,
	 * unlike this method, can throw ARException.
	 */
	public FieldValues getFieldValues(CallContext context, int workflowInfoType);
	
	public Qualification getFilterQualification(CallContext context);
	
	public DebugeeUserContext getUserContext(CallContext context, int workflowInfoType) throws ARException;
	
	public Value getKeywordValue(CallContext context, int keywordCode) throws ARException;
	
	/**
	 * Both maps are keyed by FieldLocator: one carries the new values and one the old values.
	 */
	public void setFieldValues(CallContext context, Map<FieldLocator, Value> newValues, Map<FieldLocator, Value> oldValues) throws ARException;
	
	public void setQualifierResult(CallContext context, boolean qualResult) throws ARException;
	
	/**
	 * Works on a WorkflowExecutorContext rather than a CallContext, and returns a boolean for the
	 * boolean force it is given.
	 */
	public boolean getForceQualValue(WorkflowExecutorContext context, boolean force) throws ARException;
	
	public void terminateAPI(CallContext context, int exitCode) throws ARException;
	
	public void setBreakpoint(CallContext context, Breakpoint breakPoint) throws ARException;
	
	/**
	 * Breakpoints are set from a Breakpoint object but cleared by int id. clearAllBreakpoints
	 * needs only the context.
	 */
	public void clearBreakpoint(CallContext context, int breakpointId) throws ARException;
	
	public void clearAllBreakpoints(CallContext context) throws ARException;
	
	public List<Breakpoint> getBreakpointList(CallContext context) throws ARException;
	
	/**
	 * The phase type is a boxed Integer, so null can be passed. No checked exception is declared.
	 */
	public void handlePhaseStarted(CallContext context, Integer phaseType); 
	
	/**
	 * actionResult and actionIndex are boxed, so either can be null. The override flag is a
	 * primitive and always has a value.
	 */
	public void handleStartAction(WorkflowExecutorContext executorContext, String actionName, Boolean actionResult, Integer actionIndex, 
			String parameter, boolean override) throws ARException;
	/**
	 * This pair brackets a workflow by action name. The begin call reports whether there are any
	 * parameters, and the end call reports whether the action succeeded.
	 */
	public void handleBeginWorkflow(WorkflowExecutorContext executorContext, String actionName,	boolean anyParameters) throws ARException;
	public void handleEndWorkflow(WorkflowExecutorContext executorContext, String actionName, boolean actionSuccess) throws ARException; 
	public void handleEndAction(WorkflowExecutorContext executorContext, String actionName, Boolean actionResult, Integer actionIndex, boolean actionSuccess) throws ARException;
}
