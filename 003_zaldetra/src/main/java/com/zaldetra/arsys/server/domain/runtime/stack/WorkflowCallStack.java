/*
 * A Stack of call frames whose pop and peek return null on an empty stack instead of throwing
 * EmptyStackException.
 */
package com.zaldetra.arsys.server.domain.runtime.stack;

import java.util.Collections;
import java.util.Stack;

public class WorkflowCallStack<CallFrame extends WorkflowCallFrame> extends Stack<CallFrame>
{
	private static final long	serialVersionUID	= 1L;

	public WorkflowCallStack() {
		Collections.synchronizedCollection(this);
	}

	public CallFrame pop()
	{
		if(size() > 0)
			return super.pop();
		return null;
	}
	
	public CallFrame peek()
	{
		if(size() > 0)
			return super.peek();
		return null;
	}
}
