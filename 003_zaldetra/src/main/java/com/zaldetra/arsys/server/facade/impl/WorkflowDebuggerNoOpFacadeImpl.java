/*
 * Implements the workflow debugger facade with no debugging support at all. Every operation except
 * getDebugMode rejects the call by throwing ARException built from the same two arguments, 2 and
 * 9875, and getDebugMode reports 0. No method reads its parameters, and the class has no fields,
 * so results never depend on earlier calls or on the order of calls.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.debug.Breakpoint;
import com.zaldetra.arsys.domain.debug.CurrentLocation;
import com.zaldetra.arsys.domain.debug.DebugeeUserContext;
import com.zaldetra.arsys.domain.debug.FieldValues;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.facade.WorkflowDebuggerFacade;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * NO OP implementation
 *  
 */
public class WorkflowDebuggerNoOpFacadeImpl implements WorkflowDebuggerFacade{

	
	@Override
	public void setDebugMode(CallContext callContext, int debugMode) throws ARException {
		// Each throwing method in this class uses these same two arguments, so every rejected
		// operation produces an identical exception.
		throw new ARException(2, 9875);

	}
	
	@Override
	public CurrentLocation getDebugCurrentlLocation(CallContext callContext, int stackDepth) throws ARException {
		throw new ARException(2, 9875);

	}

	@Override
	public int executeDebug(CallContext callContext, int debugMode) throws ARException {
		throw new ARException(2, 9875);

	}

	/**
	 * This override declares no ARException, so it reports mode 0 instead of failing; it is the
	 * only method here that returns normally.
	 */
	@Override
	public int getDebugMode(CallContext callContext) {
		return 0;
	}

	@Override
	public FieldValues getDebugFieldValues(CallContext callContext, int stackDepth) throws ARException {
		throw new ARException(2, 9875);

	}

	@Override
	public Qualification getDebugFilterQualification(CallContext callContext) throws ARException {
		throw new ARException(2, 9875);

	}

	@Override
	public DebugeeUserContext getDebugUserContext(CallContext callContext, int mask) throws ARException {
		throw new ARException(2, 9875);

	}

	@Override
	public Value getDebugKeywordValue(CallContext callContext, int keywordId) throws ARException {
		throw new ARException(2, 9875);

	}

	/**
	 * Neither map is read or changed; the exception is thrown at once.
	 */
	@Override
	public void setFieldValues(CallContext callContext, LinkedHashMap<FieldLocator, Value> dbFieldList, LinkedHashMap<FieldLocator, Value> txnFieldList) throws ARException {
		throw new ARException(2, 9875);

	}

	@Override
	public void setDebugQualifierResult(CallContext callContext, boolean forceQualValue) throws ARException {
		throw new ARException(2, 9875);

	}

	@Override
	public void terminateDebugAPI(CallContext callContext, int termErrorCode) throws ARException {
		throw new ARException(2, 9875);

	}
	
	/**
	 * The breakpoint is not stored, so a later getDebugBreakpointList call has nothing to report,
	 * and that call throws as well.
	 */
	@Override
	public void setDebugBreakpoint(CallContext callContext, Breakpoint breakpoint) throws ARException {
		throw new ARException(2, 9875);

	}

	@Override
	public void clearDebugBreakpoint(CallContext callContext, int breakpointID) throws ARException {
		throw new ARException(2, 9875);

	}

	@Override
	public void clearAllDebugBreakpoints(CallContext callContext) throws ARException {
		throw new ARException(2, 9875);

	}

	/**
	 * This method throws rather than returning an empty list, so callers must handle ARException
	 * here too.
	 */
	@Override
	public List<Breakpoint> getDebugBreakpointList(CallContext callContext) throws ARException {
		throw new ARException(2, 9875);

	}
	
}
