/*
 * Checks that parseDbQueues, reached by reflection, stores each queue number of a space-separated
 * list into the server context in order and leaves the following slot at 0.
 */
package com.zaldetra.arsys.apitransport.session;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * ApiRpcClientStubBase's reading of the server's database-queue list (server info 305): one
 * six-digit queue number every seven characters.
 */
public class ApiRpcClientStubBaseTest {

    @Test
    public void everyQueueNumberOfTheListIsKept() throws Exception {
        ApiRpcClientStubBase stub = new ApiRpcClientStubBase(null) {
            public int getClientRpcVersion() {
                return 0;
            }

            public int getMinimumSupportedServerRpcVersion() {
                return 0;
            }
        };
        ARServerContext context = new ARServerContext();
        // setAccessible is needed because the method is not public, and invoke wraps any exception
        // the method throws.
        Method parse = ApiRpcClientStubBase.class.getDeclaredMethod("parseDbQueues", String.class, ARServerContext.class);
        parse.setAccessible(true);

        parse.invoke(stub, "390635 390680 390690", context);

        int[] queues = context.getDbQueues();
        assertEquals(390635, queues[0]);
        assertEquals(390680, queues[1]);
        assertEquals(390690, queues[2]);
        // Three numbers fill slots 0 to 2, so slot 3 must keep its 0.
        assertEquals(0, queues[3]);
    }
}
