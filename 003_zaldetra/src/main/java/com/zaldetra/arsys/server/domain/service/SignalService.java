/*
 * Declares a single signal handler that takes a SignalType and the next element's name and returns
 * an untyped Object.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.signal.SignalType;

public interface SignalService {
	public Object handleSignal(CallContext callContext, SignalType type, String nextElement) throws ARException;
}
