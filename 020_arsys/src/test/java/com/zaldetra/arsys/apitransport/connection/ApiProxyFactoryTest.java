/*
 * Sets up the current thread's storage block so the first proxy class the factory tries throws
 * ARERR 8203. It then expects createProxy to return an instance of the class named on the user.
 * Both proxies are test stubs whose constructors take a boolean. One always throws and the other
 * succeeds. The thread-local setting is cleared in finally.
 */
package com.zaldetra.arsys.apitransport.connection;

import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiProxyType;
import com.zaldetra.arsys.apitransport.ApiUserContextI;
import com.zaldetra.arsys.apitransport.ApiValueBase;
import com.zaldetra.arsys.apitransport.session.ApiThreadLocalStorageBlock;

import org.junit.Test;

/**
 * ApiProxyFactory's second attempt after the Java RPC proxy fails with ARERR 8203 (server RPC
 * version too old): it builds the context's other proxy class.
 */
public class ApiProxyFactoryTest {

    @Test
    public void serverTooOldFallsBackToTheContextsProxyClass() throws Exception {
        ARServerUser user = new ARServerUser("Demo", "secret", "en_US", "127.0.0.1", 2020);
        // Names the class the factory is expected to fall back to.
        user.setProxyClazzName(FallbackProxy.class.getName());
        // Stores OldServerProxy with proxy type 1 for this user in the thread-local block. This
        // makes it the first class the factory builds.
        ApiThreadLocalStorageBlock.getTLB().setRpcTypeWithProxyClass(user, "test", OldServerProxy.class, new ApiProxyType(1));

        try {
            ApiProxyI proxy = new ApiProxyFactory().createProxy(user);

            // The message shows the actual proxy if a different class comes back.
            assertTrue(String.valueOf(proxy), proxy instanceof FallbackProxy);
        } finally {
            // Clears the setting so later code on this thread does not pick up the failing class.
            ApiThreadLocalStorageBlock.getTLB().setRpcTypeWithProxyClass(user, "test", null, null);
        }
    }

    /** Fails as the Java RPC proxy does against a server whose RPC version is too old. */
    public static class OldServerProxy extends StubProxy {
        public OldServerProxy(boolean hosting) throws ARException {
            // Message 8203 with the host is what should trigger the fallback.
            throw new ARException(2, 8203, "127.0.0.1");
        }
    }

    public static class FallbackProxy extends StubProxy {
        public FallbackProxy(boolean hosting) {
        }
    }

    /**
     * Empty methods and zero returns give both test proxies a complete ApiProxyI with no behaviour
     * of their own.
     */
    public abstract static class StubProxy implements ApiProxyI {
        public void setProxyProperties(ApiUserContextI context) {
        }

        public void ARSetSessionConfiguration(ApiUserContextI context, int optionCode, ApiValueBase val) {
        }

        public void ARSetServerPort(ApiUserContextI context, int primaryPort, int rpcQueue) {
        }

        public long ARTermination(ApiUserContextI context) {
            return 0;
        }

        public long getEstablishTime() {
            return 0;
        }

        public void ARVerifyUser(ApiUserContextI context) {
        }
    }
}
