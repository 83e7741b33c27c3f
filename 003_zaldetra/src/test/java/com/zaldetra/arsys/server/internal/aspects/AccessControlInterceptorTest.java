/*
 * Calls the access-control interceptor directly for AccessControlFacadeImpl.deleteUser, with a
 * faked join point and an authentication response whose login status is 2. It expects an
 * ARException and checks that the join point never proceeded.
 */
package com.zaldetra.arsys.server.internal.aspects;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.facade.impl.AccessControlFacadeImpl;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.testsupport.Fake;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.junit.Test;

public class AccessControlInterceptorTest {

	@Test
	public void aUserCacheCallWithAFailedLoginIsRefused() throws Throwable {
		AccessControlInterceptor interceptor = new AccessControlInterceptor();
		// authorizeOperation answers true here, so the refusal can only come from the login
		// status. Configurations are default instances of the class asked for.
		interceptor.init(Fake.of(AccessControlService.class)
				.on("authenticate", args -> Fake.of(AuthenticationResponse.class).on("getLoginStatus", a -> 2).build())
				.on("authorizeOperation", args -> true).build(), null, null,
				Fake.of(Configurator.class)
						.on("getConfiguration", args -> ((Class<?>) args[0]).getDeclaredConstructor().newInstance()).build());
		CallContext caller = new CallContext("Demo", "");
		// Looks up the real facade method so that its AccessControlledMethod annotation drives the
		// interceptor as it would in the server.
		Method deleteUser = AccessControlFacadeImpl.class.getMethod("deleteUser", CallContext.class, String.class, String.class);
		MethodSignature signature = Fake.of(MethodSignature.class).on("getMethod", args -> deleteUser).build();
		// A one-element array lets the proceed lambda record that it ran, since a captured local
		// must be effectively final.
		boolean[] proceeded = { false };
		ProceedingJoinPoint pjp = Fake.of(ProceedingJoinPoint.class)
				.on("getArgs", args -> new Object[] { caller, "Joe", null })
				.on("getSignature", args -> signature)
				.on("proceed", args -> proceeded[0] = true).build();

		try {
			interceptor.monitorFacadeMethod(pjp, deleteUser.getAnnotation(AccessControlledMethod.class), caller, false);
			fail("a caller whose login failed must not delete a user");
		} catch (ARException expected) {
			// The refusal must come before proceed, so deleteUser's body never runs for this
			// caller.
			assertFalse(proceeded[0]);
		}
	}
}
