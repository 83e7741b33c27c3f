/*
 * Wraps one target object and one reflected method so the registrar can call it through the
 * OperationInvoker interface. On each call it decides from the method's first parameter type
 * whether the server group context goes in front of the caller's arguments or is left out.
 */
package com.zaldetra.arsys.server.domain.servergroup.listener;

import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;

import java.lang.reflect.Method;

public class OperationInvokerImpl implements OperationInvoker {

	private Object object;
	private Method opMethod;

	OperationInvokerImpl(Object object, Method opMethod) {
		this.object = object;
		this.opMethod = opMethod;
	}
	
	@Override
	public void invokeMethod(ServerGroupContext context, Object... args)
			throws Exception {
		Class<?>[] parameterTypes = opMethod.getParameterTypes();
		// prepend the context when the target method takes it as first parameter
		if (parameterTypes.length>0 && parameterTypes[0].equals(ServerGroupContext.class)) {
			// For example, with two args the new array has length three: context at index 0 and
			// the args copied to indices 1 and 2.
			Object[] newArgs = new Object[args.length + 1];
			newArgs[0] = context;
			System.arraycopy(args, 0, newArgs, 1, args.length);
			opMethod.invoke(object, newArgs);
		} else {
			// The context is dropped here, so the args must match the method's full parameter
			// list.
			opMethod.invoke(object, args);
		}
	}

	@Override
	public String methodSignature() {
		// An empty string is returned when no method is set.
		String ret = "";
		if (opMethod != null) {
			ret = opMethod.toGenericString();
		}
		return ret;
	}

}
