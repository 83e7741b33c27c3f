/*
 * Acts as one invoker that forwards every call, with the same context and arguments, to each
 * invoker added through addOperationInvoker. The list keeps insertion order and is never cleared
 * here.
 */
package com.zaldetra.arsys.server.domain.servergroup.listener;

import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;

import java.util.LinkedList;
import java.util.List;

public class CompositeOperationInvoker implements OperationInvoker {

	private List<OperationInvoker> invokers = new LinkedList<OperationInvoker>();

	@Override
	public void invokeMethod(ServerGroupContext context, Object... args)
			throws Exception {
		// Invokers run in the order they were added, and the first one that throws stops the loop,
		// so the remaining invokers are not called and the exception reaches the caller.
		for (OperationInvoker operationInvoker : invokers) {
			operationInvoker.invokeMethod(context, args);
		}
	}

	@Override
	public String methodSignature() {
		StringBuilder builder = new StringBuilder("Methds that will be invoked: ");
		for (OperationInvoker operationInvoker : invokers) {
			builder.append(operationInvoker.methodSignature()).append(" ");
		}
		return builder.toString();
	}
	
	public void addOperationInvoker(OperationInvoker operationInvoker) {
		invokers.add(operationInvoker);
	}

}
