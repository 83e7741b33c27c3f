/*
 * Declares the server contract for a workflow debugger: debug mode, current location, stepping,
 * field values, qualification result, user context, keyword values, termination and breakpoints.
 * Most calls identify the session by an int debugId. All methods but getDebugMode declare
 * ARException.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.debug.Breakpoint;
import com.zaldetra.arsys.domain.debug.CurrentLocation;
import com.zaldetra.arsys.domain.debug.DebugeeUserContext;
import com.zaldetra.arsys.domain.debug.FieldValues;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import java.util.LinkedHashMap;
import java.util.List;

public interface WorkflowDebuggerFacade {

    void setDebugMode(CallContext context, int debugMode) throws ARException;

    CurrentLocation getDebugCurrentlLocation(CallContext context, int debugId) throws ARException;

    /**
     * Returns an int rather than a richer result type.
     */
    int executeDebug(CallContext context, int debugId) throws ARException;

    /**
     * The only method here that declares no ARException.
     */
    int getDebugMode(CallContext context);

    FieldValues getDebugFieldValues(CallContext context, int debugId) throws ARException;

    Qualification getDebugFilterQualification(CallContext context) throws ARException;

    DebugeeUserContext getDebugUserContext(CallContext context, int userContextType) throws ARException;

    Value getDebugKeywordValue(CallContext context, int debugId) throws ARException;

    /**
     * Takes two ordered LinkedHashMap arguments of the same type, so swapping them still compiles.
     */
    void setFieldValues(CallContext context, LinkedHashMap<FieldLocator, Value> fieldValues1, LinkedHashMap<FieldLocator, Value> fieldValues2) throws ARException;

    void setDebugQualifierResult(CallContext context, boolean qualResult) throws ARException;

    void terminateDebugAPI(CallContext context, int debugId) throws ARException;

    /**
     * Breakpoints are set as objects but cleared by an int reference id.
     */
    void setDebugBreakpoint(CallContext context, Breakpoint breakpoint) throws ARException;

    void clearDebugBreakpoint(CallContext context, int breakpointRefId) throws ARException;

    void clearAllDebugBreakpoints(CallContext context) throws ARException;

    List<Breakpoint> getDebugBreakpointList(CallContext context) throws ARException;
}
