/*
 * Drives ConfigChangeAspect's before and after advice for ConfigurationFacadeImpl.setServerInfo
 * directly, nesting a second call with the same caller inside the first. It checks that the
 * configurator's change lock is still held after the inner call finishes and is fully released
 * after the outer one.
 */
package com.zaldetra.arsys.server.internal.aspects;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.facade.impl.ConfigurationFacadeImpl;
import com.zaldetra.arsys.testsupport.Fake;

import java.lang.reflect.Method;
import java.util.concurrent.locks.ReentrantLock;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.junit.Test;

public class ConfigChangeAspectTest {

	@Test
	public void aNestedCallWithTheSameContextLeavesTheLockToItsCaller() throws Exception {
		ReentrantLock lock = new ReentrantLock();
		ConfigChangeAspect aspect = new ConfigChangeAspect();
		// The aspect takes its lock from the configurator, so the test can inspect the very
		// ReentrantLock it uses.
		aspect.setConfigurator(Fake.of(Configurator.class).on("getConfigChangeLock", args -> lock).build());
		CallContext caller = new CallContext("Demo", "");
		Method setServerInfo = ConfigurationFacadeImpl.class.getMethod("setServerInfo", CallContext.class, ServerInfoMap.class);
		MethodSignature signature = Fake.of(MethodSignature.class).on("getMethod", args -> setServerInfo).build();
		JoinPoint outer = Fake.of(JoinPoint.class).on("getArgs", args -> new Object[] { caller, new ServerInfoMap() })
				.on("getSignature", args -> signature).build();
		// Two distinct join points that carry the same CallContext instance model a nested call
		// made by the same caller.
		JoinPoint inner = Fake.of(JoinPoint.class).on("getArgs", args -> new Object[] { caller, new ServerInfoMap() })
				.on("getSignature", args -> signature).build();

		aspect.beforeConfigChanged(outer);
		aspect.beforeConfigChanged(inner);
		aspect.clearForceReload(inner);
		// Had the inner call's after advice released the lock, the outer change would go on
		// running without holding it.
		assertTrue("the outer change must still hold the lock", lock.isHeldByCurrentThread());
		aspect.clearForceReload(outer);
		// isLocked reports whether any hold remains at all, so one leftover hold from the nested
		// call would also fail here.
		assertFalse(lock.isLocked());
	}
}
