/*
 * Runs a registered operation with a group context and arguments, and describes its target.
 */
package com.zaldetra.arsys.server.domain.servergroup.listener;

import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;

public interface OperationInvoker {
	void invokeMethod(ServerGroupContext context, Object... args) throws Exception;
	String methodSignature();
}
