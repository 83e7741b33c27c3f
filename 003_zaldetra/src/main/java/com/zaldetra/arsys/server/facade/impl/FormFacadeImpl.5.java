package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.ParameterLocator;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Each facade call comes as a plain body that delegates to formService, plus wrappers. The
 * wrappers pass that call to Spring's transaction aspect, ARTransactionalManager and
 * AccessControlInterceptor, each through its own closure.
 */
public class FormFacadeImpl implements FormFacade {
	/**
	 * Every plain body dereferences this field without a check, so it must be set before any
	 * facade method is called.
	 */
	private FormService formService;
	/**
	 * Static join point parts handed to the Spring transaction aspect. Each wrapper must pass the
	 * one matching its own facade method, because Spring reads transaction settings from that
	 * method's signature.
	 */
	private static JoinPoint.StaticPart ajc$tjp_4;
	/**
	 * Lazily filled cache of one method's AccessControlledMethod annotation. Null means it has not
	 * been found yet, so a missing annotation is looked up again on every call.
	 */
	private static Annotation ajc$anno$8;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static Annotation ajc$anno$10;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static Annotation ajc$anno$12;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static Annotation ajc$anno$14;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static Annotation ajc$anno$16;
	private static JoinPoint.StaticPart ajc$tjp_9;

	// API tracing advice: binds the call context to the thread around the getFormClass body.
	private static final Object getFormClass_aroundBody31$advice(FormFacadeImpl ajc$this, CallContext context,
			String formName, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp,
			NonTraceableApiMethod trmAnnotation) {
		try {
			String javaMethodName = pjp.getSignature().getName();
			ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
					.getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
			// If the descriptor map has no entry for this method, the plain Java method name is
			// used as the short name.
			String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
			CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
			Object retVal = null;
			// Without a CallContext among the arguments the body still runs. It then gets no
			// sequence id, no thread-local storage setup and no overlay group restore.
			if (callContext != null) {
				// Saved so the finally below can put the caller's overlay group back even when the
				// body changes it or throws.
				int origOverlayGroup = callContext.getOverlayGroup();
				try {
					ThreadContext threadContext = ThreadLocalContext.getThreadContext();
					if (threadContext != null) {
						// The API sequence id is copied only when the thread has a context;
						// otherwise the call context keeps whatever id it already had.
						callContext.setApiSeqId(threadContext.getApiSeqId());
					}
					callContext.setCacheId(callContext.getCacheId());
					try {
						// Storage is initialized before the body runs, so code under the body can
						// reach this call context through the thread.
						ThreadLocalStorage.initialize(callContext);
						// Only the "RCU" API stamps its short name onto the call context; for
						// every other API that field is left as it was.
						if ("RCU".equals(apiShortName)) {
							callContext.setApiShortName(apiShortName);
						}
						retVal = getFormClass_aroundBody30(ajc$this, context, formName, pjp);
					} finally {
						// Thread-local storage is cleared only for methods carrying
						// NonTraceableApiMethod. Otherwise the storage set up above stays on the
						// thread after the call returns.
						if (trmAnnotation != null) {
							ThreadLocalStorage.cleanUp();
						}
					}
				} finally {
					callContext.setOverlayGroup(origOverlayGroup);
				}
			} else {
				retVal = getFormClass_aroundBody30(ajc$this, context, formName, pjp);
			}
			return retVal;
		} catch (Throwable undeclared$) {
			// The catch covers every Throwable, checked or not, because this method declares no
			// checked exceptions.
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Innermost getForms body: a straight delegation, with no access check or transaction handling
	 * here.
	 */
	static final List getForms_aroundBody32(FormFacadeImpl ajc$this, CallContext context, int changedSince,
			Set formQueryTypes, Set fieldIds, List formNames, FormGetMultiCriteria criteria, JoinPoint point) {
		try {
			return ajc$this.formService.getForms(context, changedSince, formQueryTypes, fieldIds, formNames, criteria);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	// Spring transaction advice around getForms.
	static final List getForms_aroundBody34(FormFacadeImpl impl, CallContext context, int changedSince,
			Set formQueryTypes, Set fieldIds, List formNames, FormGetMultiCriteria criteria, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// The closure takes its arguments as an Object array, so changedSince is boxed, and the
		// join point goes in the last slot.
		Object[] closureArgs = new Object[8];
		closureArgs[0] = impl;
		closureArgs[1] = context;
		closureArgs[2] = Conversions.intObject(changedSince);
		closureArgs[3] = formQueryTypes;
		closureArgs[4] = fieldIds;
		closureArgs[5] = formNames;
		closureArgs[6] = criteria;
		closureArgs[7] = point;
		// ajc$tjp_4 identifies getForms to the Spring transaction aspect; passing another method's
		// static part would apply that method's transaction settings.
		return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new FormFacadeImpl$AjcClosure33(closureArgs), ajc$tjp_4);
	}

	// AR transaction management advice around getForms.
	static final List getForms_aroundBody36(FormFacadeImpl impl, CallContext context, int changedSince,
			Set formQueryTypes, Set fieldIds, List formNames, FormGetMultiCriteria criteria, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[8];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.intObject(changedSince);
			closureArgs[3] = formQueryTypes;
			closureArgs[4] = fieldIds;
			closureArgs[5] = formNames;
			closureArgs[6] = criteria;
			closureArgs[7] = point;
			// The AR transaction manager receives the closure already linked to its join point
			// rather than the raw arguments.
			return (List) manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure35(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	// Access control advice around getForms; the method's annotation is looked up once and cached.
	static final List getForms_aroundBody38(FormFacadeImpl impl, CallContext context, int changedSince,
			Set formQueryTypes, Set fieldIds, List formNames, FormGetMultiCriteria criteria, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] closureArgs = new Object[8];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.intObject(changedSince);
			closureArgs[3] = formQueryTypes;
			closureArgs[4] = fieldIds;
			closureArgs[5] = formNames;
			closureArgs[6] = criteria;
			closureArgs[7] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure37(closureArgs))
					.linkClosureAndJoinPoint(69648);
			// The cache write is not synchronized. Two threads may both do the lookup, but they
			// store the same annotation.
			Annotation annotation = ajc$anno$8;
			if (annotation == null) {
				// The parameter types here must match the declared getForms signature exactly.
				// Otherwise getDeclaredMethod throws NoSuchMethodException at call time, and
				// rethrow$ passes it on.
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getForms", CallContext.class, int.class, Set.class, Set.class, List.class,
						FormGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$8 = annotation;
			}
			// If getForms has no AccessControlledMethod annotation, the interceptor receives null.
			return (List) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Innermost getFormsFromDef body; defBuffer and the filter list go to the service as given.
	 */
	static final Map getFormsFromDef_aroundBody40(FormFacadeImpl ajc$this, CallContext context, byte[] defBuffer,
			List filteringFormNames, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		try {
			return ajc$this.formService.getFormsFromDef(context, defBuffer, filteringFormNames, returnOption,
					ignoreOverlayAndCustomInDef);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final Map getFormsFromDef_aroundBody42(FormFacadeImpl impl, CallContext context, byte[] defBuffer,
			List filteringFormNames, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[7];
		closureArgs[0] = impl;
		closureArgs[1] = context;
		closureArgs[2] = defBuffer;
		closureArgs[3] = filteringFormNames;
		// returnOption and the overlay flag are boxed to fit the Object array; their slot
		// positions follow the parameter order.
		closureArgs[4] = Conversions.intObject(returnOption);
		closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
		closureArgs[6] = point;
		return (Map) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new FormFacadeImpl$AjcClosure41(closureArgs), ajc$tjp_5);
	}

	static final Map getFormsFromDef_aroundBody44(FormFacadeImpl impl, CallContext context, byte[] defBuffer,
			List filteringFormNames, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = defBuffer;
			closureArgs[3] = filteringFormNames;
			closureArgs[4] = Conversions.intObject(returnOption);
			closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
			closureArgs[6] = point;
			return (Map) manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure43(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final Map getFormsFromDef_aroundBody46(FormFacadeImpl impl, CallContext context, byte[] defBuffer,
			List filteringFormNames, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = defBuffer;
			closureArgs[3] = filteringFormNames;
			closureArgs[4] = Conversions.intObject(returnOption);
			closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
			closureArgs[6] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure45(closureArgs))
					.linkClosureAndJoinPoint(69648);
			// Same lazy cache as for getForms, here for getFormsFromDef.
			Annotation annotation = ajc$anno$10;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getFormsFromDef", CallContext.class, byte[].class, List.class, int.class,
						boolean.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$10 = annotation;
			}
			return (Map) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Innermost getFieldsFromDef body. It takes a single form name to filter on, where
	 * getFormsFromDef takes a list.
	 */
	static final Map getFieldsFromDef_aroundBody48(FormFacadeImpl ajc$this, CallContext context, byte[] defBuffer,
			String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		try {
			return ajc$this.formService.getFieldsFromDef(context, defBuffer, filteringFormName, returnOption,
					ignoreOverlayAndCustomInDef);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final Map getFieldsFromDef_aroundBody50(FormFacadeImpl impl, CallContext context, byte[] defBuffer,
			String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[7];
		closureArgs[0] = impl;
		closureArgs[1] = context;
		closureArgs[2] = defBuffer;
		closureArgs[3] = filteringFormName;
		closureArgs[4] = Conversions.intObject(returnOption);
		closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
		closureArgs[6] = point;
		return (Map) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new FormFacadeImpl$AjcClosure49(closureArgs), ajc$tjp_6);
	}

	static final Map getFieldsFromDef_aroundBody52(FormFacadeImpl impl, CallContext context, byte[] defBuffer,
			String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = defBuffer;
			closureArgs[3] = filteringFormName;
			closureArgs[4] = Conversions.intObject(returnOption);
			closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
			closureArgs[6] = point;
			return (Map) manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure51(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final Map getFieldsFromDef_aroundBody54(FormFacadeImpl impl, CallContext context, byte[] defBuffer,
			String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = defBuffer;
			closureArgs[3] = filteringFormName;
			closureArgs[4] = Conversions.intObject(returnOption);
			closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
			closureArgs[6] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure53(closureArgs))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$12;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getFieldsFromDef", CallContext.class, byte[].class, String.class, int.class,
						boolean.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$12 = annotation;
			}
			return (Map) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Innermost getVuisFromDef body: a straight delegation to the service.
	 */
	static final Map getVuisFromDef_aroundBody56(FormFacadeImpl ajc$this, CallContext context, byte[] defBuffer,
			String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		try {
			return ajc$this.formService.getVuisFromDef(context, defBuffer, filteringFormName, returnOption,
					ignoreOverlayAndCustomInDef);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final Map getVuisFromDef_aroundBody58(FormFacadeImpl impl, CallContext context, byte[] defBuffer,
			String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[7];
		closureArgs[0] = impl;
		closureArgs[1] = context;
		closureArgs[2] = defBuffer;
		closureArgs[3] = filteringFormName;
		closureArgs[4] = Conversions.intObject(returnOption);
		closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
		closureArgs[6] = point;
		return (Map) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new FormFacadeImpl$AjcClosure57(closureArgs), ajc$tjp_7);
	}

	static final Map getVuisFromDef_aroundBody60(FormFacadeImpl impl, CallContext context, byte[] defBuffer,
			String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = defBuffer;
			closureArgs[3] = filteringFormName;
			closureArgs[4] = Conversions.intObject(returnOption);
			closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
			closureArgs[6] = point;
			return (Map) manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure59(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final Map getVuisFromDef_aroundBody62(FormFacadeImpl impl, CallContext context, byte[] defBuffer,
			String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = defBuffer;
			closureArgs[3] = filteringFormName;
			closureArgs[4] = Conversions.intObject(returnOption);
			closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
			closureArgs[6] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure61(closureArgs))
					.linkClosureAndJoinPoint(69648);
			// Same lazy cache, here for getVuisFromDef; a missing annotation is looked up again on
			// every call.
			Annotation annotation = ajc$anno$14;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getVuisFromDef", CallContext.class, byte[].class, String.class, int.class,
						boolean.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$14 = annotation;
			}
			return (Map) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Innermost getFormsByLocators body. It takes locators instead of form names but otherwise has
	 * the same shape as getForms.
	 */
	static final List getFormsByLocators_aroundBody64(FormFacadeImpl ajc$this, CallContext context, int changedSince,
			Set formQueryType, Set fieldIds, List locators, FormGetMultiCriteria criteria, JoinPoint point) {
		try {
			return ajc$this.formService.getFormsByLocators(context, changedSince, formQueryType, fieldIds, locators,
					criteria);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final List getFormsByLocators_aroundBody66(FormFacadeImpl impl, CallContext context, int changedSince,
			Set formQueryType, Set fieldIds, List locators, FormGetMultiCriteria criteria, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[8];
		closureArgs[0] = impl;
		closureArgs[1] = context;
		closureArgs[2] = Conversions.intObject(changedSince);
		closureArgs[3] = formQueryType;
		closureArgs[4] = fieldIds;
		closureArgs[5] = locators;
		closureArgs[6] = criteria;
		closureArgs[7] = point;
		return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new FormFacadeImpl$AjcClosure65(closureArgs), ajc$tjp_8);
	}

	static final List getFormsByLocators_aroundBody68(FormFacadeImpl impl, CallContext context, int changedSince,
			Set formQueryType, Set fieldIds, List locators, FormGetMultiCriteria criteria, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[8];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.intObject(changedSince);
			closureArgs[3] = formQueryType;
			closureArgs[4] = fieldIds;
			closureArgs[5] = locators;
			closureArgs[6] = criteria;
			closureArgs[7] = point;
			return (List) manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure67(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final List getFormsByLocators_aroundBody70(FormFacadeImpl impl, CallContext context, int changedSince,
			Set formQueryType, Set fieldIds, List locators, FormGetMultiCriteria criteria, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] closureArgs = new Object[8];
			closureArgs[0] = impl;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.intObject(changedSince);
			closureArgs[3] = formQueryType;
			closureArgs[4] = fieldIds;
			closureArgs[5] = locators;
			closureArgs[6] = criteria;
			closureArgs[7] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure69(closureArgs))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$16;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getFormsByLocators", CallContext.class, int.class, Set.class, Set.class,
						List.class, FormGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$16 = annotation;
			}
			return (List) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Innermost getForm body; groupIds is passed to the service as given.
	 */
	static final Form getForm_aroundBody72(FormFacadeImpl ajc$this, CallContext context, String name,
			FormGetCriteria criteria, Set groupIds, JoinPoint point) {
		try {
			return ajc$this.formService.getForm(context, name, criteria, groupIds);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final Form getForm_aroundBody74(FormFacadeImpl impl, CallContext context, String name,
			FormGetCriteria criteria, Set groupIds, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[6];
		closureArgs[0] = impl;
		closureArgs[1] = context;
		closureArgs[2] = name;
		closureArgs[3] = criteria;
		closureArgs[4] = groupIds;
		closureArgs[5] = point;
		return (Form) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new FormFacadeImpl$AjcClosure73(closureArgs), ajc$tjp_9);
	}
}
