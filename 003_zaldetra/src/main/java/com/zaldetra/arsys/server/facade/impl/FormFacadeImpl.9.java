package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.ObjectReservationHandler;
import com.zaldetra.arsys.server.internal.aspects.ParameterLocator;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Facade over FormService. Each operation passes through a chain of handlers: access control, AR
 * transaction management, Spring annotation transactions, and for deletes also post-transaction
 * operations and a reservation monitor. Each layer wraps the next in a closure built from the same
 * arguments.
 */
public class FormFacadeImpl implements FormFacade {

	private FormService formService;
	private ObjectVersionService objectVersionService;
	private EventHandlingService eventHandlingService;
	private static JoinPoint.StaticPart ajc$tjp_30;
	private static Annotation ajc$anno$58;
	private static JoinPoint.StaticPart ajc$tjp_31;
	private static Annotation ajc$anno$60;
	private static JoinPoint.StaticPart ajc$tjp_32;
	private static Annotation ajc$anno$62;
	private static JoinPoint.StaticPart ajc$tjp_33;
	private static Annotation ajc$anno$64;
	private static JoinPoint.StaticPart ajc$tjp_34;
	private static Annotation ajc$anno$66;

	/**
	 * Innermost step for reading field names: delegates straight to FormService with the arguments
	 * unchanged.
	 */
	static final List getFieldNamesByIds_aroundBody256(FormFacadeImpl facade, CallContext context, String formName,
			List fieldIds, JoinPoint point) {
		try {
			return facade.formService.getFieldNamesByIds(context, formName, fieldIds);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final List getFieldNamesByIds_aroundBody258(FormFacadeImpl facade, CallContext context, String formName,
			List fieldIds, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// The array order facade, context, formName, fieldIds, point must match the positions the
		// closure reads.
		Object[] args = new Object[5];
		args[0] = facade;
		args[1] = context;
		args[2] = formName;
		args[3] = fieldIds;
		args[4] = point;
		return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade,
				new FormFacadeImpl$AjcClosure257(args), ajc$tjp_30);
	}

	static final List getFieldNamesByIds_aroundBody260(FormFacadeImpl facade, CallContext context, String formName,
			List fieldIds, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[5];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = fieldIds;
			args[4] = point;
			return (List) manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure259(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Access control layer for getFieldNamesByIds: checks the call against the method's
	 * AccessControlledMethod annotation before the chain continues.
	 */
	private static final List getFieldNamesByIds_aroundBody262(FormFacadeImpl facade, CallContext context,
			String formName, List fieldIds, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] args = new Object[5];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = fieldIds;
			args[4] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure261(args))
					.linkClosureAndJoinPoint(69648);
			// the access control annotation is looked up once and cached
			Annotation annotation = ajc$anno$58;
			// A null cache entry means not yet looked up. If the method carries no
			// AccessControlledMethod annotation, getAnnotation returns null and the lookup repeats
			// on every call. The cache is not synchronized, so concurrent first calls may each
			// look it up and the last store remains.
			if (annotation == null) {
				// These parameter types must match the facade method's declared signature exactly.
				// If they differ, getDeclaredMethod throws NoSuchMethodException and every call
				// fails.
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getFieldNamesByIds", CallContext.class, String.class, List.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$58 = annotation;
			}
			return (List) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Tracing layer. It resolves the API short name, prepares the CallContext and thread-local
	 * storage around the call, and restores the context's overlay group afterwards.
	 */
	private static final Object getFieldNamesByIds_aroundBody263$advice(FormFacadeImpl facade, CallContext context,
			String formName, List fieldIds, JoinPoint joinPoint, ApiTracer apiTracer,
			ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
		try {
			String javaMethodName = pjp.getSignature().getName();
			ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(apiTracer)
					.getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
			// If the method has no descriptor, the Java method name is used as the short name.
			String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
			CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
			Object retVal = null;
			// With no CallContext among the arguments, the call goes ahead without API sequence
			// id, thread-local setup or overlay restore.
			if (callContext != null) {
				int origOverlayGroup = callContext.getOverlayGroup();
				try {
					ThreadContext threadContext = ThreadLocalContext.getThreadContext();
					if (threadContext != null) {
						callContext.setApiSeqId(threadContext.getApiSeqId());
					}
					// The cache id is read and written back unchanged.
					callContext.setCacheId(callContext.getCacheId());
					try {
						ThreadLocalStorage.initialize(callContext);
						// Only the "RCU" short name is written back into the CallContext; other
						// names leave the field as it was.
						if ("RCU".equals(apiShortName)) {
							callContext.setApiShortName(apiShortName);
						}
						retVal = getFieldNamesByIds_aroundBody262(facade, context, formName, fieldIds, pjp);
					} finally {
						// Thread-local storage is cleared only when a NonTraceableApiMethod
						// annotation was passed in. Without it, the state set up by initialize
						// stays on the thread after the call returns.
						if (trmAnnotation != null) {
							ThreadLocalStorage.cleanUp();
						}
					}
				} finally {
					// The overlay group is put back in a finally block, so any change made during
					// the call never leaks into the caller's CallContext, even when the call
					// throws.
					callContext.setOverlayGroup(origOverlayGroup);
				}
			} else {
				retVal = getFieldNamesByIds_aroundBody262(facade, context, formName, fieldIds, pjp);
			}
			return retVal;
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Innermost step for reading fields with criteria: delegates to FormService.
	 */
	static final List getFields_aroundBody264(FormFacadeImpl facade, CallContext context, String formName,
			List fieldIds, FieldGetMultiCriteria criteria, JoinPoint point) {
		try {
			return facade.formService.getFields(context, formName, fieldIds, criteria);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final List getFields_aroundBody266(FormFacadeImpl facade, CallContext context, String formName, List fieldIds,
			FieldGetMultiCriteria criteria, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[6];
		args[0] = facade;
		args[1] = context;
		args[2] = formName;
		args[3] = fieldIds;
		args[4] = criteria;
		args[5] = point;
		return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade,
				new FormFacadeImpl$AjcClosure265(args), ajc$tjp_31);
	}

	static final List getFields_aroundBody268(FormFacadeImpl facade, CallContext context, String formName, List fieldIds,
			FieldGetMultiCriteria criteria, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[6];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = fieldIds;
			args[4] = criteria;
			args[5] = point;
			return (List) manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure267(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final List getFields_aroundBody270(FormFacadeImpl facade, CallContext context, String formName, List fieldIds,
			FieldGetMultiCriteria criteria, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] args = new Object[6];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = fieldIds;
			args[4] = criteria;
			args[5] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure269(args))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$60;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getFields", CallContext.class, String.class, List.class,
						FieldGetMultiCriteria.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$60 = annotation;
			}
			return (List) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Innermost step for deleting one field: records the form change and a CHG_FIELD event, then
	 * deletes.
	 */
	static final void deleteField_aroundBody272(FormFacadeImpl facade, CallContext context, String formName,
			int fieldId, DeleteOptions deleteOptions, JoinPoint point) {
		try {
			try {
				// The form is loaded and its current state saved for the object modification log
				// before anything is deleted, so the logged copy still holds the field. The event
				// is queued and the delete runs only after that.
				Form form = facade.objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);
				StructItemInfo structItem = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
				facade.objectVersionService.saveExistingObjectForOML(form, structItem, null, ModificationType.MODIFY,
						ActionType.DIRECT);
				facade.objectVersionService.addObjectToModificationList(form, formName, StructItemInfo.Type.SCHEMA,
						ModificationType.MODIFY, ActionType.DIRECT, null, null);
				// For a single field the event details are the id followed by a semicolon; for
				// example fieldId 42 gives "42;".
				facade.eventHandlingService.addEventToList(ServerEventType.CHG_FIELD, ServerEventCause.DELETE_FIELD,
						String.format("%s;", Integer.valueOf(fieldId)), formName, null);
				facade.formService.deleteField(context, formName, fieldId, deleteOptions);
			} finally {
				// This runs in a finally block, so the reservation monitor sees the join point
				// even when loading, logging or the delete throws.
				ObjectReservationHandler.aspectOf().monitor(point);
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final void deleteField_aroundBody274(FormFacadeImpl facade, CallContext context, String formName, int fieldId,
			DeleteOptions options, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[6];
		args[0] = facade;
		args[1] = context;
		args[2] = formName;
		// The field id is boxed because the closure takes its arguments as Object[]. The index
		// order facade, context, formName, fieldId, options, point must match what the closure
		// reads.
		args[3] = Conversions.intObject(fieldId);
		args[4] = options;
		args[5] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade,
				new FormFacadeImpl$AjcClosure273(args), ajc$tjp_32);
	}

	static final void deleteField_aroundBody276(FormFacadeImpl facade, CallContext context, String formName, int fieldId,
			DeleteOptions options, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[6];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = Conversions.intObject(fieldId);
			args[4] = options;
			args[5] = point;
			manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure275(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final void deleteField_aroundBody278(FormFacadeImpl facade, CallContext context, String formName, int fieldId,
			DeleteOptions options, JoinPoint point) {
		try {
			PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
			Object[] args = new Object[6];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = Conversions.intObject(fieldId);
			args[4] = options;
			args[5] = point;
			// Only the delete chains include the post-transaction handler; the read chains go
			// straight from access control to transaction management.
			handler.monitor(((AroundClosure) new FormFacadeImpl$AjcClosure277(args)).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final void deleteField_aroundBody280(FormFacadeImpl facade, CallContext context, String formName, int fieldId,
			DeleteOptions options, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] args = new Object[6];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = Conversions.intObject(fieldId);
			args[4] = options;
			args[5] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure279(args))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$62;
			if (annotation == null) {
				// int.class is required here because the facade method takes a primitive int, not
				// Integer.
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("deleteField", CallContext.class, String.class, int.class,
						DeleteOptions.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$62 = annotation;
			}
			interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Innermost step for deleting several fields: same sequence as the single delete, with one
	 * event listing all ids.
	 */
	static final void deleteFields_aroundBody282(FormFacadeImpl facade, CallContext context, String formName,
			SortedSet ids, DeleteOptions deleteOptions, JoinPoint point) {
		try {
			try {
				Form form = facade.objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);
				StructItemInfo structItem = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
				facade.objectVersionService.saveExistingObjectForOML(form, structItem, null, ModificationType.MODIFY,
						ActionType.DIRECT);
				facade.objectVersionService.addObjectToModificationList(form, formName, StructItemInfo.Type.SCHEMA,
						ModificationType.MODIFY, ActionType.DIRECT, null, null);
				StringBuilder eventDetails = new StringBuilder();
				// The set is sorted, so the details list ids in ascending order; for example {25,
				// 3, 10} gives "3;10;25;". Every element must be an Integer or the loop throws
				// ClassCastException. An empty set still logs the form, queues an event with empty
				// details and calls deleteFields.
				for (Integer id : (SortedSet<Integer>) ids) {
					eventDetails.append(String.format("%s;", id));
				}
				facade.eventHandlingService.addEventToList(ServerEventType.CHG_FIELD,
						ServerEventCause.DELETE_MULTIPLE_FIELDS, eventDetails.toString(), formName, null);
				facade.formService.deleteFields(context, formName, ids, deleteOptions);
				return;
			} finally {
				ObjectReservationHandler.aspectOf().monitor(point);
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final void deleteFields_aroundBody284(FormFacadeImpl facade, CallContext context, String formName,
			SortedSet ids, DeleteOptions options, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[6];
		args[0] = facade;
		args[1] = context;
		args[2] = formName;
		args[3] = ids;
		args[4] = options;
		args[5] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade,
				new FormFacadeImpl$AjcClosure283(args), ajc$tjp_33);
	}

	static final void deleteFields_aroundBody286(FormFacadeImpl facade, CallContext context, String formName,
			SortedSet ids, DeleteOptions options, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[6];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = ids;
			args[4] = options;
			args[5] = point;
			manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure285(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final void deleteFields_aroundBody288(FormFacadeImpl facade, CallContext context, String formName,
			SortedSet ids, DeleteOptions options, JoinPoint point) {
		try {
			PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
			Object[] args = new Object[6];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = ids;
			args[4] = options;
			args[5] = point;
			handler.monitor(((AroundClosure) new FormFacadeImpl$AjcClosure287(args)).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final void deleteFields_aroundBody290(FormFacadeImpl facade, CallContext context, String formName,
			SortedSet ids, DeleteOptions options, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] args = new Object[6];
			args[0] = facade;
			args[1] = context;
			args[2] = formName;
			args[3] = ids;
			args[4] = options;
			args[5] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure289(args))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$64;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("deleteFields", CallContext.class, String.class, SortedSet.class,
						DeleteOptions.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$64 = annotation;
			}
			interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Innermost step for listing archive sources.
	 */
	static final Set getArchiveSources_aroundBody292(FormFacadeImpl facade, CallContext context, JoinPoint point) {
		try {
			// Only the overlay group from the context is passed on, and a null context throws
			// NullPointerException here.
			return facade.formService.getArchiveSources(context.getOverlayGroup());
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final Set getArchiveSources_aroundBody294(FormFacadeImpl facade, CallContext context, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[3];
		args[0] = facade;
		args[1] = context;
		args[2] = point;
		return (Set) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade,
				new FormFacadeImpl$AjcClosure293(args), ajc$tjp_34);
	}

	static final Set getArchiveSources_aroundBody296(FormFacadeImpl facade, CallContext context, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[3];
			args[0] = facade;
			args[1] = context;
			args[2] = point;
			return (Set) manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure295(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	static final Set getArchiveSources_aroundBody298(FormFacadeImpl facade, CallContext context, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] args = new Object[3];
			args[0] = facade;
			args[1] = context;
			args[2] = point;
			ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure297(args))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$66;
			if (annotation == null) {
				annotation = FormFacadeImpl.class.getDeclaredMethod("getArchiveSources", CallContext.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$66 = annotation;
			}
			return (Set) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

}
