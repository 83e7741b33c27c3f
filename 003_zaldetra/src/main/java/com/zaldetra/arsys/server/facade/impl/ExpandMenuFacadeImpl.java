/*
 * Exposes menu expansion and query-menu expansion, and each call passes through nested around
 * advice before reaching ExpandMenuService. A public method packs its arguments into an Object[]
 * state array, wraps the array in a closure and hands it to the outermost advice. Each closure's
 * run unpacks the array and calls the next static step method, which builds the closure for the
 * step after it. Slot order is fixed: facade, context, menu, then the boxed maxEntries and
 * numMatches for query menus, with the join point last. Join point static parts are built once
 * when the class loads, while annotation lookups are cached lazily in static fields.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ExpandMenuService;
import com.zaldetra.arsys.server.facade.ExpandMenuFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Facade class for Menu Manipulation.
 * <ul>
 * <li> Expand Menu
 * <li> Expand Query Menu
 * </ul>
 * 
 * <p>
 * This class contains the implementation of the Menu related interfaces defined
 * in {@link com.zaldetra.arsys.server.facade.ExpandMenuFacade ExpandMenuFacade.java}.
 * 
 * <p>
 * Each facade method runs through a chain of advice: API tracing, access
 * control, AR transaction management, the Spring transaction and finally the
 * service call.
 */
@Transactional(readOnly = true, rollbackFor = ARException.class)
public class ExpandMenuFacadeImpl implements ExpandMenuFacade
{

	// ===========================================================================
	// Internal variables
	// ===========================================================================

	/**
	 * Internal reference to the {@link ExpandMenuService}.
	 */
	private ExpandMenuService expandMenuService;

	/**
	 * These fields are shared by all instances. The static parts are set by initStaticParts, and
	 * each annotation stays null until the first call of its method resolves it by reflection.
	 */
	private static JoinPoint.StaticPart expandMenuStaticPart;
	private static Annotation expandMenuAccessAnnotation;
	private static Annotation expandMenuTraceAnnotation;
	private static JoinPoint.StaticPart expandQueryMenuStaticPart;
	private static Annotation expandQueryMenuAccessAnnotation;
	private static Annotation expandQueryMenuTraceAnnotation;

	/**
	 * Runs at class load, so the static parts exist before any facade method builds a join point
	 * from them.
	 */
	static
	{
		initStaticParts();
	}

	// ===========================================================================
	// Constructors
	// ===========================================================================

	/**
	 * Initialize an instance of this facade with the given Expand Menu service.
	 */
	public ExpandMenuFacadeImpl(ExpandMenuService expandMenuService)
	{
		this.expandMenuService = expandMenuService;
	}

	// ===========================================================================
	// Menu API
	// ===========================================================================
	/**
		 * Expand a menu.
		 *
		 * @param context
		 * 		(In) The authentication and locale info
		 * @param menu
		 * 		The menu.
		 */
	@Override
	@TraceableApiMethod
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
	public void expandMenu(CallContext context, Menu menu)
		throws ARException
	{
		// Any Throwable from the advice chain, including an ARException from the service, goes
		// through rethrow unchanged, so callers see the original exception type.
		try
		{
			// The join point records this as both target and executing object, together with the
			// two call arguments, and travels down the chain in the last state slot.
			JoinPoint joinPoint = Factory.makeJP(expandMenuStaticPart, this, this, context, menu);
			ApiTracer tracer = ApiTracer.aspectOf();
			// The slot order must match the casts in ExpandMenuAccessClosure.run: facade, context,
			// menu, join point.
			Object[] state = new Object[4];
			state[0] = this;
			state[1] = context;
			state[2] = menu;
			state[3] = joinPoint;
			// The linked ProceedingJoinPoint is what the tracer receives, and proceeding on it
			// runs the closure and so the access-check step.
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ExpandMenuAccessClosure(state))
				.linkClosureAndJoinPoint(69648);
			// On the first call the cached value is null, so it is read from this method's own
			// declaration and stored for every later call.
			Annotation annotation = expandMenuTraceAnnotation;
			if (annotation == null)
			{
				annotation = ExpandMenuFacadeImpl.class.getDeclaredMethod("expandMenu", CallContext.class, Menu.class)
					.getAnnotation(TraceableApiMethod.class);
				expandMenuTraceAnnotation = annotation;
			}
			// Tracing is the outermost advice, and nothing below it runs unless the tracer
			// proceeds.
			tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	/**
		 * Expand a query menu.
		 *
		 * @param context
		 * 		(In) The authentication and locale info
		 * @param menu
		 * 		The menu.
		 * @param maxEntries
		 * 		(In) Max number of entries to be returned
		 * @param numMatches
		 * 		Number of matches
		 */
	@Override
	@TraceableApiMethod
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, licensing = AccessControlService.LicensingLevel.ARSystem)
	public void expandQueryMenu(CallContext context, Menu menu, int maxEntries, Value numMatches)
		throws ARException
	{
		try
		{
			// These are the call arguments for the join point; maxEntries is boxed because the
			// array holds objects.
			Object[] args = new Object[4];
			args[0] = context;
			args[1] = menu;
			args[2] = Conversions.intObject(maxEntries);
			args[3] = numMatches;
			JoinPoint joinPoint = Factory.makeJP(expandQueryMenuStaticPart, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			// This array has six slots: the boxed maxEntries at index 3 and numMatches at index 4
			// push the join point to index 5, matching the casts in the query closures.
			Object[] state = new Object[6];
			state[0] = this;
			state[1] = context;
			state[2] = menu;
			state[3] = Conversions.intObject(maxEntries);
			state[4] = numMatches;
			state[5] = joinPoint;
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ExpandQueryMenuAccessClosure(state))
				.linkClosureAndJoinPoint(69648);
			// This value is cached apart from the expandMenu annotation, and the lookup must name
			// int.class to find this method's declaration.
			Annotation annotation = expandQueryMenuTraceAnnotation;
			if (annotation == null)
			{
				annotation = ExpandMenuFacadeImpl.class
					.getDeclaredMethod("expandQueryMenu", CallContext.class, Menu.class, int.class, Value.class)
					.getAnnotation(TraceableApiMethod.class);
				expandQueryMenuTraceAnnotation = annotation;
			}
			// This is the same outer tracing step as in expandMenu, here proceeding into
			// ExpandQueryMenuAccessClosure.
			tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	// ===========================================================================
	// Advice chain for expandMenu
	// ===========================================================================

	static final void expandMenuCore(ExpandMenuFacadeImpl facade, CallContext context, Menu menu,
		JoinPoint joinPoint)
	{
		// The innermost step of expandMenu is reached from ExpandMenuCoreClosure inside the Spring
		// transaction and delegates to the two-argument service overload.
		try
		{
			facade.expandMenuService.expand(context, menu);
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	/**
	 * Runs the Spring transaction step: the transaction aspect's around advice receives the
	 * facade, a core closure over the same four slots, and the expandMenu static part. The
	 * class-level Transactional annotation marks the transaction read-only, with rollback on
	 * ARException.
	 */
	static final void expandMenuTransactional(ExpandMenuFacadeImpl facade, CallContext context, Menu menu,
		JoinPoint joinPoint)
	{
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] state = new Object[4];
		state[0] = facade;
		state[1] = context;
		state[2] = menu;
		state[3] = joinPoint;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade,
			new ExpandMenuCoreClosure(state), expandMenuStaticPart);
	}

	/**
	 * Wraps the Spring transaction step in ExpandMenuTransactionClosure and passes it to
	 * ARTransactionalManager, so the AR transaction handling encloses the Spring one.
	 */
	static final void expandMenuManaged(ExpandMenuFacadeImpl facade, CallContext context, Menu menu,
		JoinPoint joinPoint)
	{
		try
		{
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[4];
			state[0] = facade;
			state[1] = context;
			state[2] = menu;
			state[3] = joinPoint;
			manager.manageTransaction(((AroundClosure) new ExpandMenuTransactionClosure(state))
				.linkClosureAndJoinPoint(69648));
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	/**
	 * The second step is reached from ExpandMenuAccessClosure. It hands the managed step to the
	 * access-control interceptor together with this method's AccessControlledMethod annotation,
	 * which asks for a valid user.
	 */
	static final void expandMenuAccessChecked(ExpandMenuFacadeImpl facade, CallContext context, Menu menu,
		JoinPoint joinPoint)
	{
		try
		{
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] state = new Object[4];
			state[0] = facade;
			state[1] = context;
			state[2] = menu;
			state[3] = joinPoint;
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ExpandMenuManagedClosure(state))
				.linkClosureAndJoinPoint(69648);
			// The annotation is cached lazily like the trace annotation, but in its own field
			// because it is the AccessControlledMethod annotation.
			Annotation annotation = expandMenuAccessAnnotation;
			if (annotation == null)
			{
				annotation = ExpandMenuFacadeImpl.class.getDeclaredMethod("expandMenu", CallContext.class, Menu.class)
					.getAnnotation(AccessControlledMethod.class);
				expandMenuAccessAnnotation = annotation;
			}
			interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	// ===========================================================================
	// Advice chain for expandQueryMenu
	// ===========================================================================

	static final void expandQueryMenuCore(ExpandMenuFacadeImpl facade, CallContext context, Menu menu,
		int maxEntries, Value numMatches, JoinPoint joinPoint)
	{
		// Passes maxEntries and numMatches on to the four-argument service overload.
		try
		{
			facade.expandMenuService.expand(context, menu, maxEntries, numMatches);
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	/**
	 * Does the same as expandMenuTransactional but with the six-slot state. maxEntries arrives
	 * unboxed, so it is boxed again to fit the array.
	 */
	static final void expandQueryMenuTransactional(ExpandMenuFacadeImpl facade, CallContext context, Menu menu,
		int maxEntries, Value numMatches, JoinPoint joinPoint)
	{
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] state = new Object[6];
		state[0] = facade;
		state[1] = context;
		state[2] = menu;
		state[3] = Conversions.intObject(maxEntries);
		state[4] = numMatches;
		state[5] = joinPoint;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade,
			new ExpandQueryMenuCoreClosure(state), expandQueryMenuStaticPart);
	}

	/**
	 * Mirrors expandMenuManaged for the query chain, wrapping the transaction step in
	 * ExpandQueryMenuTransactionClosure.
	 */
	static final void expandQueryMenuManaged(ExpandMenuFacadeImpl facade, CallContext context, Menu menu,
		int maxEntries, Value numMatches, JoinPoint joinPoint)
	{
		try
		{
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[6];
			state[0] = facade;
			state[1] = context;
			state[2] = menu;
			state[3] = Conversions.intObject(maxEntries);
			state[4] = numMatches;
			state[5] = joinPoint;
			manager.manageTransaction(((AroundClosure) new ExpandQueryMenuTransactionClosure(state))
				.linkClosureAndJoinPoint(69648));
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	/**
	 * Mirrors expandMenuAccessChecked, but this method's annotation also asks for ARSystem
	 * licensing.
	 */
	static final void expandQueryMenuAccessChecked(ExpandMenuFacadeImpl facade, CallContext context, Menu menu,
		int maxEntries, Value numMatches, JoinPoint joinPoint)
	{
		try
		{
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] state = new Object[6];
			state[0] = facade;
			state[1] = context;
			state[2] = menu;
			state[3] = Conversions.intObject(maxEntries);
			state[4] = numMatches;
			state[5] = joinPoint;
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new ExpandQueryMenuManagedClosure(state))
				.linkClosureAndJoinPoint(69648);
			// The lookup must list the same four parameter types as expandQueryMenu, or
			// getDeclaredMethod throws and the call fails through rethrow.
			Annotation annotation = expandQueryMenuAccessAnnotation;
			if (annotation == null)
			{
				annotation = ExpandMenuFacadeImpl.class
					.getDeclaredMethod("expandQueryMenu", CallContext.class, Menu.class, int.class, Value.class)
					.getAnnotation(AccessControlledMethod.class);
				expandQueryMenuAccessAnnotation = annotation;
			}
			interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	// ===========================================================================
	// Helpers
	// ===========================================================================

	private static void initStaticParts()
	{
		// The factory records the source file and class, and the two signatures describe the
		// public facade methods with their parameter names and the ARException they declare.
		Factory factory = new Factory("ExpandMenuFacadeImpl.java", ExpandMenuFacadeImpl.class);
		expandMenuStaticPart = factory.makeSJP("method-execution",
			factory.makeMethodSig("1", "expandMenu", "com.zaldetra.arsys.server.facade.impl.ExpandMenuFacadeImpl",
			"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.menu.Menu", "context:menu",
			"com.zaldetra.arsys.domain.etc.ARException", "void"), 31);
		expandQueryMenuStaticPart = factory.makeSJP("method-execution",
			factory.makeMethodSig("1", "expandQueryMenu", "com.zaldetra.arsys.server.facade.impl.ExpandMenuFacadeImpl",
			"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.menu.Menu:int:com.zaldetra.arsys.domain.value.Value",
			"context:menu:maxEntries:numMatches", "com.zaldetra.arsys.domain.etc.ARException", "void"), 38);
	}

	/**
	 * Rethrows any throwable, checked or not, without wrapping it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The unchecked cast lets a checked Throwable escape without a throws clause. The method
		// never returns; its RuntimeException return type only lets callers write throw
		// rethrow(thrown).
		throw (T) thrown;
	}

}
