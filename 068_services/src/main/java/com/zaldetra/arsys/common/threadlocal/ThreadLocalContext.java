/*
 * Per-thread map of named values that carries request context: a ThreadContext, log fields, flags,
 * a last entry id and named stacks of context objects. Every accessor works on the calling
 * thread's own HashMap, created empty on first access, so one thread's values never show in
 * another. cleanUp drops the whole map, and the next call on that thread starts from an empty one.
 */
package com.zaldetra.arsys.common.threadlocal;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

public class ThreadLocalContext {
    public static final String AR_LOG_OPERATION_ID = "log-operation-id";
    public static final String AR_LOG_TENANT_ID = "log-tenant-id";
    public static final String AR_LOG_ACTUAL_USER = "log-actual-user";
    public static final String AR_LOG_IMPERSONATE_USER = "log-impersonate-user";
    public static final String AR_LOG_CLIENT_TYPE = "log-client-type";
    public static final int REQUEST_OPERATION_ID_LENGTH = 30;
	/**
	 * initialValue creates each thread's map lazily, so get() never returns null and callers need
	 * no null check.
	 */
	private static ThreadLocal<Map<String, Object>> threadLocal = new ThreadLocal<Map<String, Object>>() {
		@Override
		protected HashMap<String, Object> initialValue() {
			return new HashMap<String, Object>();
		}
	};

	// setter method to store all the information in ThreadContext class in threadContext key
	public static void setThreadContext(ThreadContext c) {
		threadLocal.get().put("threadContext", c);
	}

	// getter method to retrieve all the information in ThreadContext class
	public static ThreadContext getThreadContext() {
		// Returns null if setThreadContext has not been called on this thread since the last
		// cleanUp; a different type stored under this key through putValue makes the cast fail.
		return (ThreadContext) threadLocal.get().get("threadContext");
	}

	// method to remove all the values stored for the current thread
	public static void cleanUp() {
		// On pooled threads, skipping this leaves every stored value in place for the next task
		// that runs on the same thread.
		threadLocal.remove();
	}
	
	public static void setExecutingGetLocalizedValue(boolean executing) {
		threadLocal.get().put("runningGetLocalizedValue", executing);
	}

	public static boolean isExecutingGetLocalizedValue() {
		Boolean bv = (Boolean) threadLocal.get().get("runningGetLocalizedValue");
		// An absent key counts as false.
		return (bv != null) ? bv.booleanValue() : false;
	}

	public static String getLastEntryId() {
		return (String) threadLocal.get().get("lastEntryId");
	}

	public static void putLastEntryId(String entryId) {
		threadLocal.get().put("lastEntryId", entryId);
	}

	public static void putValue(String name, Object value) {
		threadLocal.get().put(name, value);
	}

	public static Object getValue(String name) {
		return threadLocal.get().get(name);
	}

	public static void removeValue(String name) {
		threadLocal.get().remove(name);
	}

	public static void setContext(String contextType, Object contextObject)
	{
		// Pushes onto the stack stored under contextType, creating it if absent, so nested calls
		// form a last-in, first-out chain that resetContext unwinds. A non-Stack value stored
		// under the same key makes the cast fail.
		Stack contexts = null;
		Object contextObjects = getValue(contextType);
		
		if (contextObjects != null) {
			contexts = ((Stack) contextObjects);
		} else {
			contexts = new Stack();
		}
		
		contexts.push(contextObject);
		
		putValue(contextType, contexts);
	}
	
	public static void resetContext(String contextType)
	{
		Stack contexts = null;
		Object contextObjects = getValue(contextType);
		
		if (contextObjects != null) {
			contexts = ((Stack) contextObjects);
		} else {
			contexts = new Stack();
		}

		// Popping an empty or absent stack does nothing, but an absent key still ends up holding
		// an empty stack.
		if(contexts.size() > 0)
		{
			contexts.pop();
		}
		putValue(contextType, contexts);
	}
	
	public static Object getContext(String contextType)
	{
		Object contextObjects = getValue(contextType);
		Object context = null;
		
		 // Yields the most recently pushed object, or null when the key is absent or its stack is
		 // empty.
		 if ((contextObjects != null) && (((Stack) contextObjects).size() > 0)) {
			 context = ((Stack) contextObjects).peek();
		 }
		 return context;
	}
	
	public static int getContextSize(String contextType) {
		int contextSize = 0;
		Object contextObjects = getValue(contextType);
		
		if(contextObjects != null) {
			contextSize = ((Stack) contextObjects).size();
		}
		return contextSize;
	}

    public static String getOperationId() {
        return (String) threadLocal.get().get(AR_LOG_OPERATION_ID);
    }

    public static void setOperationId(String operationId) {
        if(StringUtils.isNotBlank(operationId)){
            // Keeps at most the first 30 characters: a 45-character id is cut to 30, while a
            // 12-character one is stored whole. Blank or null input leaves any earlier id in
            // place.
            operationId = operationId.substring(0,Math.min(operationId.length(),REQUEST_OPERATION_ID_LENGTH));
            threadLocal.get().put(AR_LOG_OPERATION_ID, operationId);
        }
    }

    public static String getTenantId() {
        return (String) threadLocal.get().get(AR_LOG_TENANT_ID);
    }

    public static void setTenantId(String tenantId) {
        threadLocal.get().put(AR_LOG_TENANT_ID, tenantId);
    }

    public static String getActualUser() {
        return (String) threadLocal.get().get(AR_LOG_ACTUAL_USER);
    }

    public static void setActualUser(String actualUser) {
        threadLocal.get().put(AR_LOG_ACTUAL_USER, actualUser);
    }

    public static String getImpersonateUser() {
        return (String) threadLocal.get().get(AR_LOG_IMPERSONATE_USER);
    }

    public static void setImpersonateUser(String impersonateUser) {
        threadLocal.get().put(AR_LOG_IMPERSONATE_USER, impersonateUser);
    }

    public static String getClientType() {
        return (String) threadLocal.get().get(AR_LOG_CLIENT_TYPE);
    }

    public static void setClientType(String clientType) {
        threadLocal.get().put(AR_LOG_CLIENT_TYPE, clientType);
    }
}
