/*
 * Declares one remote service call with JSON-encoded arguments and their classes.
 */
package com.zaldetra.arsys.rx.services.remoting;

public interface RemoteServiceStub {
	Object executeService(String serverName, String serviceName, Class<?>[] argumentClassTypes, String[] argumentValuesAsJson);
}
