package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.ObjectReservationApiMethod;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Facade over FormService in which every call passes through AspectJ advice before reaching the
 * service: the tracer first, then access control, the transaction manager and the Spring
 * transaction aspect. The aroundBody methods below are the steps of each chain, and each step
 * passes on the same arguments in the same order.
 */
public class FormFacadeImpl implements FormFacade {
	private FormService formService;

	/**
	 * One join point static part and one cached annotation per advised call. The annotation fields
	 * start null and are filled on first use. Concurrent first calls may each repeat the lookup,
	 * but each stores the annotation of the same method, so the cached value does not change.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static Annotation ajc$anno$0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static Annotation ajc$anno$2;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static Annotation ajc$anno$4;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static Annotation ajc$anno$6;
	private static JoinPoint.StaticPart ajc$tjp_37;
	private static Annotation ajc$anno$72;
	private static JoinPoint.StaticPart ajc$tjp_38;
	private static Annotation ajc$anno$74;
	private static JoinPoint.StaticPart ajc$tjp_39;
	private static Annotation ajc$anno$76;

	/**
	 * REQUIRES_NEW runs the change in its own transaction, suspending any transaction of the
	 * caller. ARException is listed in rollbackFor because Spring by default does not roll back on
	 * checked exceptions.
	 */
	@Override
	@TraceableApiMethod(logMessage = "Schema %s change vui Id from %d to %d as user %s, formName,vuiId,newVuiId,context.getUser()")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true,
		checkOverlayAccess = true, designCall = true)
	@PostTransactionalOps
	@ObjectReservationApiMethod
	@Transactional(isolation = Isolation.DEFAULT, propagation = Propagation.REQUIRES_NEW, readOnly = false,
		rollbackFor = { ARException.class })
	public void changeVuiId(CallContext context, String formName, int vuiId, int newVuiId) throws ARException {
		CallContext callContext;
		String name;
		int oldVuiId;
		int newId;
		JoinPoint.StaticPart part;
		Object[] args;
		JoinPoint joinPoint;
		ApiTracer tracer;
		Object[] aroundArgs;
		ProceedingJoinPoint proceedingJoinPoint;
		Annotation annotation;
		
		try {
			callContext = context;
			name = formName;
			oldVuiId = vuiId;
			newId = newVuiId;
			// Arguments go in declaration order, with ints boxed, so the join point matches this
			// method's signature.
			part = ajc$tjp_37;
			args = new Object[4];
			
			args[0] = callContext;
			args[1] = name;
			args[2] = Conversions.intObject(oldVuiId);
			
			args[3] = Conversions.intObject(newId);
			
			// This object is passed as both the executing object and the target.
			joinPoint = Factory.makeJP(part, this, this, args);
			
			tracer = ApiTracer.aspectOf();
			// Layout is this, the four call arguments, then the join point. The closure reads its
			// values by index, so this order must not change.
			aroundArgs = new Object[6];
			
			aroundArgs[0] = this;
			aroundArgs[1] = callContext;
			aroundArgs[2] = name;
			
			aroundArgs[3] = Conversions.intObject(oldVuiId);
			
			aroundArgs[4] = Conversions.intObject(newId);
			
			aroundArgs[5] = joinPoint;
			
			proceedingJoinPoint = new FormFacadeImpl$AjcClosure315(aroundArgs).linkClosureAndJoinPoint(69648);
			annotation = ajc$anno$72;
			
			if (annotation == null) {
				
				// Lookup by exact name and parameter types. Renaming the method or changing a
				// parameter type makes getDeclaredMethod throw NoSuchMethodException, which the
				// catch below hands to rethrow$.
				annotation = FormFacadeImpl.class.getDeclaredMethod("changeVuiId", CallContext.class, String.class, 
					int.class, int.class).getAnnotation(TraceableApiMethod.class);
				ajc$anno$72 = annotation;
				
			}
			
			// The tracer's return value is dropped because the method is void.
			tracer.monitor(proceedingJoinPoint, (TraceableApiMethod)annotation); 
		} catch (Throwable thrown) {
			// monitor may throw any Throwable, including the ARException the caller expects. Every
			// Throwable goes through rethrow$, and whatever it returns is thrown.
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * Same chain and transaction rules as changeVuiId, applied to a field id. Only the cached
	 * annotation slot and the closure differ.
	 */
	@Override
	@TraceableApiMethod(logMessage = "Schema %s change vui Id from %d to %d as user %s, formName,fieldID,newFieldId,context.getUser()")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true,
		checkOverlayAccess = true, designCall = true)
	@PostTransactionalOps
	@ObjectReservationApiMethod
	@Transactional(isolation = Isolation.DEFAULT, propagation = Propagation.REQUIRES_NEW, readOnly = false,
		rollbackFor = { ARException.class })
	public void changeFieldId(CallContext context, String formName, int fieldID, int newFieldId) throws ARException {
		CallContext callContext;
		String name;
		int oldFieldId;
		int newId;
		JoinPoint.StaticPart part;
		Object[] args;
		JoinPoint joinPoint;
		ApiTracer tracer;
		Object[] aroundArgs;
		ProceedingJoinPoint proceedingJoinPoint;
		Annotation annotation;
		
		try {
			callContext = context;
			name = formName;
			oldFieldId = fieldID;
			newId = newFieldId;
			// Same argument order as changeVuiId: context, form name, old id, new id.
			part = ajc$tjp_38;
			args = new Object[4];
			
			args[0] = callContext;
			args[1] = name;
			args[2] = Conversions.intObject(oldFieldId);
			
			args[3] = Conversions.intObject(newId);
			
			joinPoint = Factory.makeJP(part, this, this, args);
			
			tracer = ApiTracer.aspectOf();
			aroundArgs = new Object[6];
			
			aroundArgs[0] = this;
			aroundArgs[1] = callContext;
			aroundArgs[2] = name;
			
			aroundArgs[3] = Conversions.intObject(oldFieldId);
			
			aroundArgs[4] = Conversions.intObject(newId);
			
			aroundArgs[5] = joinPoint;
			
			proceedingJoinPoint = new FormFacadeImpl$AjcClosure325(aroundArgs).linkClosureAndJoinPoint(69648);
			annotation = ajc$anno$74;
			
			if (annotation == null) {
				
				annotation = FormFacadeImpl.class.getDeclaredMethod("changeFieldId", CallContext.class, String.class, 
					int.class, int.class).getAnnotation(TraceableApiMethod.class);
				ajc$anno$74 = annotation;
				
			}
			
			tracer.monitor(proceedingJoinPoint, (TraceableApiMethod)annotation); 
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * Read-only, with default propagation, so it joins a transaction already open in the caller
	 * instead of starting one. Only ValidUser authorization is needed here, where the changes
	 * above need SubAdministrator. The trace message scales changedSince by 1000 into a Date, so
	 * it is taken as seconds. For example, 60 becomes 60000 ms.
	 */
	@Override
	@TraceableApiMethod(logMessage = "schema %s changed since %s, formName, new Date(changedSince * 1000)")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
	@Transactional(readOnly = true, rollbackFor = { ARException.class })
	public List<Integer> getVuiIds(CallContext context, final String formName, final int changedSince,
			ObjectPropertyMap objProp) throws ARException {
		CallContext callContext;
		String name;
		int since;
		ObjectPropertyMap map;
		JoinPoint.StaticPart part;
		Object[] args;
		JoinPoint joinPoint;
		ApiTracer tracer;
		Object[] aroundArgs;
		ProceedingJoinPoint proceedingJoinPoint;
		Annotation annotation;
		
		try {
			callContext = context;
			name = formName;
			since = changedSince;
			map = objProp;
			part = ajc$tjp_39;
			args = new Object[4];
			
			args[0] = callContext;
			args[1] = name;
			args[2] = Conversions.intObject(since);
			
			// The property map is passed on as given, in the fourth argument slot.
			args[3] = map;
			
			joinPoint = Factory.makeJP(part, this, this, args);
			
			tracer = ApiTracer.aspectOf();
			aroundArgs = new Object[6];
			
			aroundArgs[0] = this;
			aroundArgs[1] = callContext;
			aroundArgs[2] = name;
			
			aroundArgs[3] = Conversions.intObject(since);
			
			aroundArgs[4] = map;
			
			aroundArgs[5] = joinPoint;
			
			proceedingJoinPoint = new FormFacadeImpl$AjcClosure333(aroundArgs).linkClosureAndJoinPoint(69648);
			annotation = ajc$anno$76;
			
			if (annotation == null) {
				
				annotation = FormFacadeImpl.class.getDeclaredMethod("getVuiIds", CallContext.class, String.class, 
					int.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
				ajc$anno$76 = annotation;
				
			}
			
			// The tracer returns Object, so this cast to List<Integer> is unchecked.
			return (List<Integer>) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod)annotation); 
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	// getFormNames advice chain: service call, transaction aspect, transaction manager, access control.
	static final List getFormNames_aroundBody0(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
		// Innermost step: the only place this chain reaches FormService. Every advice step wraps
		// around this call.
		try {
			return formFacadeImpl.formService.getFormNames(context, changedSince, formQueryType, formName, fieldIds,
				propsToSearch);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * Unlike the other steps this one has no catch, so an unchecked exception from the transaction
	 * aspect propagates unchanged.
	 */
	static final List getFormNames_aroundBody2(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
		AbstractTransactionAspect aspect;
		Object[] aroundArgs;
		
		aspect = AnnotationTransactionAspect.aspectOf();
		aroundArgs = new Object[8];
		
		aroundArgs[0] = formFacadeImpl;
		aroundArgs[1] = context;
		aroundArgs[2] = Conversions.intObject(changedSince);
		aroundArgs[3] = Conversions.intObject(formQueryType);
		aroundArgs[4] = formName;
		aroundArgs[5] = fieldIds;
		aroundArgs[6] = propsToSearch;
		aroundArgs[7] = joinPoint;
		
		// The static part passed here is ajc$tjp_0, which identifies this call to the transaction
		// aspect.
		return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
			formFacadeImpl, new FormFacadeImpl$AjcClosure1(aroundArgs), ajc$tjp_0);
	}
	
	static final List getFormNames_aroundBody4(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
		ARTransactionalManager manager;
		Object[] aroundArgs;
		
		try {
			manager = ARTransactionalManager.aspectOf();
			aroundArgs = new Object[8];
			
			aroundArgs[0] = formFacadeImpl;
			aroundArgs[1] = context;
			aroundArgs[2] = Conversions.intObject(changedSince);
			aroundArgs[3] = Conversions.intObject(formQueryType);
			aroundArgs[4] = formName;
			aroundArgs[5] = fieldIds;
			aroundArgs[6] = propsToSearch;
			aroundArgs[7] = joinPoint;
			
			// The transaction manager gets a closure over the same eight values and decides the
			// transactional handling before the inner steps run.
			return (List) manager.manageTransaction(new FormFacadeImpl$AjcClosure3(aroundArgs)
				.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	static final List getFormNames_aroundBody6(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
		AccessControlInterceptor interceptor;
		Object[] aroundArgs;
		ProceedingJoinPoint proceedingJoinPoint;
		Annotation annotation;
		
		try {
			// Outermost step of this chain: access control is checked before any transaction work
			// below it.
			interceptor = AccessControlInterceptor.aspectOf();
			aroundArgs = new Object[8];
			
			aroundArgs[0] = formFacadeImpl;
			aroundArgs[1] = context;
			aroundArgs[2] = Conversions.intObject(changedSince);
			aroundArgs[3] = Conversions.intObject(formQueryType);
			aroundArgs[4] = formName;
			aroundArgs[5] = fieldIds;
			aroundArgs[6] = propsToSearch;
			aroundArgs[7] = joinPoint;
			
			proceedingJoinPoint = new FormFacadeImpl$AjcClosure5(aroundArgs).linkClosureAndJoinPoint(69648);
			annotation = ajc$anno$0;
			
			if (annotation == null) {
				
				// The AccessControlledMethod annotation, looked up on getFormNames with these
				// exact parameter types, decides what the interceptor checks. A signature change
				// breaks this lookup.
				annotation = FormFacadeImpl.class.getDeclaredMethod("getFormNames", CallContext.class, int.class, 
					int.class, String.class, Set.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$0 = annotation;
				
			}
			
			return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, 
				(AccessControlledMethod)annotation); 
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	// getFormLocators advice chain: service call, transaction aspect, transaction manager, access control.
	static final List getFormLocators_aroundBody8(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
		try {
			// Same arguments as getFormNames, passed to a different service method.
			return formFacadeImpl.formService.getFormLocators(context, changedSince, formQueryType, formName, fieldIds,
				propsToSearch);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	static final List getFormLocators_aroundBody10(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
		AbstractTransactionAspect aspect;
		Object[] aroundArgs;
		
		aspect = AnnotationTransactionAspect.aspectOf();
		aroundArgs = new Object[8];
		
		aroundArgs[0] = formFacadeImpl;
		aroundArgs[1] = context;
		aroundArgs[2] = Conversions.intObject(changedSince);
		aroundArgs[3] = Conversions.intObject(formQueryType);
		aroundArgs[4] = formName;
		aroundArgs[5] = fieldIds;
		aroundArgs[6] = propsToSearch;
		aroundArgs[7] = joinPoint;
		
		// Uses ajc$tjp_1, so the transaction aspect sees getFormLocators and not getFormNames.
		return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
			formFacadeImpl, new FormFacadeImpl$AjcClosure9(aroundArgs), ajc$tjp_1);
	}
	
	static final List getFormLocators_aroundBody12(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
		ARTransactionalManager manager;
		Object[] aroundArgs;
		
		try {
			manager = ARTransactionalManager.aspectOf();
			aroundArgs = new Object[8];
			
			aroundArgs[0] = formFacadeImpl;
			aroundArgs[1] = context;
			aroundArgs[2] = Conversions.intObject(changedSince);
			aroundArgs[3] = Conversions.intObject(formQueryType);
			aroundArgs[4] = formName;
			aroundArgs[5] = fieldIds;
			aroundArgs[6] = propsToSearch;
			aroundArgs[7] = joinPoint;
			
			return (List) manager.manageTransaction(new FormFacadeImpl$AjcClosure11(aroundArgs)
				.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	static final List getFormLocators_aroundBody14(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
		AccessControlInterceptor interceptor;
		Object[] aroundArgs;
		ProceedingJoinPoint proceedingJoinPoint;
		Annotation annotation;
		
		try {
			interceptor = AccessControlInterceptor.aspectOf();
			aroundArgs = new Object[8];
			
			aroundArgs[0] = formFacadeImpl;
			aroundArgs[1] = context;
			aroundArgs[2] = Conversions.intObject(changedSince);
			aroundArgs[3] = Conversions.intObject(formQueryType);
			aroundArgs[4] = formName;
			aroundArgs[5] = fieldIds;
			aroundArgs[6] = propsToSearch;
			aroundArgs[7] = joinPoint;
			
			proceedingJoinPoint = new FormFacadeImpl$AjcClosure13(aroundArgs).linkClosureAndJoinPoint(69648);
			annotation = ajc$anno$2;
			
			if (annotation == null) {
				
				// Looked up on getFormLocators with these exact parameter types, cached in
				// ajc$anno$2.
				annotation = FormFacadeImpl.class.getDeclaredMethod("getFormLocators", CallContext.class, int.class, 
					int.class, String.class, Set.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$2 = annotation;
				
			}
			
			return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint,
				(AccessControlledMethod)annotation); 
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	// getFormAliases advice chain: service call, transaction aspect, transaction manager, access control.
	static final List getFormAliases_aroundBody16(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, String vuiLabel, JoinPoint joinPoint) {
		try {
			// The seventh argument here is vuiLabel, a String, where the two chains above pass an
			// ObjectPropertyMap.
			return formFacadeImpl.formService.getFormAliases(context, changedSince, formQueryType, formName, fieldIds,
				vuiLabel);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	static final List getFormAliases_aroundBody18(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, String vuiLabel, JoinPoint joinPoint) {
		AbstractTransactionAspect aspect;
		Object[] aroundArgs;
		
		aspect = AnnotationTransactionAspect.aspectOf();
		aroundArgs = new Object[8];
		
		aroundArgs[0] = formFacadeImpl;
		aroundArgs[1] = context;
		aroundArgs[2] = Conversions.intObject(changedSince);
		aroundArgs[3] = Conversions.intObject(formQueryType);
		aroundArgs[4] = formName;
		aroundArgs[5] = fieldIds;
		// vuiLabel takes slot 6, where the other list chains put propsToSearch.
		aroundArgs[6] = vuiLabel;
		aroundArgs[7] = joinPoint;
		
		return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
			formFacadeImpl, new FormFacadeImpl$AjcClosure17(aroundArgs), ajc$tjp_2);
	}
	
	static final List getFormAliases_aroundBody20(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, String vuiLabel, JoinPoint joinPoint) {
		ARTransactionalManager manager;
		Object[] aroundArgs;
		
		try {
			manager = ARTransactionalManager.aspectOf();
			aroundArgs = new Object[8];
			
			aroundArgs[0] = formFacadeImpl;
			aroundArgs[1] = context;
			aroundArgs[2] = Conversions.intObject(changedSince);
			aroundArgs[3] = Conversions.intObject(formQueryType);
			aroundArgs[4] = formName;
			aroundArgs[5] = fieldIds;
			aroundArgs[6] = vuiLabel;
			aroundArgs[7] = joinPoint;
			
			return (List) manager.manageTransaction(new FormFacadeImpl$AjcClosure19(aroundArgs)
				.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	static final List getFormAliases_aroundBody22(FormFacadeImpl formFacadeImpl, CallContext context, int changedSince,
			int formQueryType, String formName, Set fieldIds, String vuiLabel, JoinPoint joinPoint) {
		AccessControlInterceptor interceptor;
		Object[] aroundArgs;
		ProceedingJoinPoint proceedingJoinPoint;
		Annotation annotation;
		
		try {
			interceptor = AccessControlInterceptor.aspectOf();
			aroundArgs = new Object[8];
			
			aroundArgs[0] = formFacadeImpl;
			aroundArgs[1] = context;
			aroundArgs[2] = Conversions.intObject(changedSince);
			aroundArgs[3] = Conversions.intObject(formQueryType);
			aroundArgs[4] = formName;
			aroundArgs[5] = fieldIds;
			aroundArgs[6] = vuiLabel;
			aroundArgs[7] = joinPoint;
			
			proceedingJoinPoint = new FormFacadeImpl$AjcClosure21(aroundArgs).linkClosureAndJoinPoint(69648);
			annotation = ajc$anno$4;
			
			if (annotation == null) {
				
				// The last parameter type is String.class to match vuiLabel. Using
				// ObjectPropertyMap.class here would fail the lookup.
				annotation = FormFacadeImpl.class.getDeclaredMethod("getFormAliases", CallContext.class, int.class, 
					int.class, String.class, Set.class, String.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$4 = annotation;
				
			}
			
			return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, 
				(AccessControlledMethod)annotation); 
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	// getFormClass advice chain: service call, transaction aspect, transaction manager, access control.
	static final Class getFormClass_aroundBody24(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
			JoinPoint joinPoint) {
		try {
			// Only formName reaches the service. The context is used by the advice steps but not
			// passed on.
			return formFacadeImpl.formService.getFormClass(formName);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	static final Class getFormClass_aroundBody26(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
			JoinPoint joinPoint) {
		AbstractTransactionAspect aspect;
		Object[] aroundArgs;
		
		aspect = AnnotationTransactionAspect.aspectOf();
		// Four slots: this, context, formName, join point.
		aroundArgs = new Object[4];
		
		aroundArgs[0] = formFacadeImpl;
		aroundArgs[1] = context;
		aroundArgs[2] = formName;
		aroundArgs[3] = joinPoint;
		
		return (Class) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
			formFacadeImpl, new FormFacadeImpl$AjcClosure25(aroundArgs), ajc$tjp_3);
	}
	
	static final Class getFormClass_aroundBody28(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
			JoinPoint joinPoint) {
		ARTransactionalManager manager;
		Object[] aroundArgs;
		
		try {
			manager = ARTransactionalManager.aspectOf();
			aroundArgs = new Object[4];
			
			aroundArgs[0] = formFacadeImpl;
			aroundArgs[1] = context;
			aroundArgs[2] = formName;
			aroundArgs[3] = joinPoint;
			
			// The cast to Class matches the service's return type for this chain.
			return (Class) manager.manageTransaction(new FormFacadeImpl$AjcClosure27(aroundArgs)
				.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	private static final Class getFormClass_aroundBody30(FormFacadeImpl formFacadeImpl, CallContext context,
			String formName, JoinPoint joinPoint) {
		AccessControlInterceptor interceptor;
		Object[] aroundArgs;
		ProceedingJoinPoint proceedingJoinPoint;
		Annotation annotation;
		
		try {
			interceptor = AccessControlInterceptor.aspectOf();
			aroundArgs = new Object[4];
			
			aroundArgs[0] = formFacadeImpl;
			aroundArgs[1] = context;
			aroundArgs[2] = formName;
			aroundArgs[3] = joinPoint;
			
			proceedingJoinPoint = new FormFacadeImpl$AjcClosure29(aroundArgs).linkClosureAndJoinPoint(69648);
			annotation = ajc$anno$6;
			
			if (annotation == null) {
				
				// Looked up on getFormClass with only CallContext and String parameters.
				annotation = FormFacadeImpl.class.getDeclaredMethod("getFormClass", CallContext.class, String.class)
					.getAnnotation(AccessControlledMethod.class);
				ajc$anno$6 = annotation;
				
			}
			
			return (Class) interceptor.monitorFacadeMethod(proceedingJoinPoint, 
				(AccessControlledMethod)annotation); 
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
}
