package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.ObjectReservationApiMethod;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every API method below wraps its own body in a closure and hands it to ApiTracer.monitor, so
 * tracing runs around the real work. The exception is getVuis, which hands its closure to
 * ARTransactionalManager. Each method owns one join-point descriptor and one annotation slot; two
 * methods sharing a slot would trace with the wrong annotation.
 */
public class FormFacadeImpl implements FormFacade {

	// Join-point descriptors and lazily cached trace annotations of the woven API methods
	private static JoinPoint.StaticPart ajc$tjp_7;
	/**
	 * The annotation slots are static, so the cached value is shared by every instance of the
	 * facade.
	 */
	private static Annotation ajc$anno$15;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static Annotation ajc$anno$17;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static Annotation ajc$anno$19;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static Annotation ajc$anno$21;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static Annotation ajc$anno$23;
	private static JoinPoint.StaticPart ajc$tjp_12;
	private static Annotation ajc$anno$25;
	private static JoinPoint.StaticPart ajc$tjp_13;
	private static Annotation ajc$anno$27;
	private static JoinPoint.StaticPart ajc$tjp_14;
	private static Annotation ajc$anno$29;
	private static JoinPoint.StaticPart ajc$tjp_15;
	private static Annotation ajc$anno$31;
	private static JoinPoint.StaticPart ajc$tjp_16;

	@Override
	@TraceableApiMethod(logMessage = "as user %s, context.getUser()")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
	@Transactional(readOnly = true, rollbackFor = { ARException.class })
	@SuppressWarnings("unchecked")
	public Map<Integer, List<Vui>> getVuisFromDef(
			CallContext context,
			byte[] defBuffer,
			String filteringFormName,
			int returnOption,
			boolean ignoreOverlayAndCustomInDef) throws ARException {
		try {
			// Primitive arguments are boxed through Conversions because the join point and the
			// closure carry them as plain Objects.
			Object[] args = new Object[] { context, defBuffer, filteringFormName,
					Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef) };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			// Closure state is the receiver first, then each argument in declared order, then the
			// join point last. Keep this layout when adding or reordering parameters.
			Object[] closureState = new Object[] { this, context, defBuffer, filteringFormName,
					Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef),
					joinPoint };
			// 69648 is the AspectJ closure flag set for this join point
			ProceedingJoinPoint proceeding = ((AroundClosure) new FormFacadeImpl$AjcClosure63(closureState))
					.linkClosureAndJoinPoint(69648);
			// The annotation is looked up once and then reused. A racing first call only repeats
			// the reflective lookup and stores a value taken from the same method.
			Annotation annotation = ajc$anno$15;
			if (annotation == null) {
				// The name and parameter types must match the declared signature exactly. After a
				// rename or a parameter change, getDeclaredMethod throws NoSuchMethodException,
				// which reaches rethrow$ below. If the TraceableApiMethod annotation is removed,
				// the slot stays null and the lookup repeats on every call.
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getVuisFromDef", CallContext.class, byte[].class, String.class,
								int.class, boolean.class)
						.getAnnotation(TraceableApiMethod.class);
				ajc$anno$15 = annotation;
			}
			// The unchecked cast is why this method carries @SuppressWarnings; monitor returns
			// Object.
			return (Map<Integer, List<Vui>>) tracer.monitor(proceeding, (TraceableApiMethod) annotation);
		} catch (Throwable undeclared$) {
			// Every Throwable from the closure, the tracer or the reflective lookup, ARException
			// included, goes through rethrow$.
			throw rethrow$(undeclared$);
		}
	}

	@Override
	@TraceableApiMethod
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
	@Transactional(readOnly = true, rollbackFor = { ARException.class })
	@SuppressWarnings("unchecked")
	public List<Form> getFormsByLocators(CallContext context, int changedSince, Set<Integer> formQueryType,
			Set<Integer> fieldIds, List<? extends FormLocator> locators,
			FormGetMultiCriteria criteria) throws ARException {
		try {
			// changedSince is boxed here just as it is in the closure state.
			Object[] args = new Object[] { context, Conversions.intObject(changedSince), formQueryType,
					fieldIds, locators, criteria };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			Object[] closureState = new Object[] { this, context, Conversions.intObject(changedSince),
					formQueryType, fieldIds, locators, criteria, joinPoint };
			// Same wiring as getVuisFromDef, with this method's own descriptor, closure and
			// annotation slot.
			ProceedingJoinPoint proceeding = ((AroundClosure) new FormFacadeImpl$AjcClosure71(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$17;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getFormsByLocators", CallContext.class, int.class, Set.class,
								Set.class, List.class, FormGetMultiCriteria.class)
						.getAnnotation(TraceableApiMethod.class);
				ajc$anno$17 = annotation;
			}
			return (List<Form>) tracer.monitor(proceeding, (TraceableApiMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	@TraceableApiMethod(logMessage = "schema %s, name")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
	@Transactional(readOnly = true, rollbackFor = { ARException.class })
	public Form getForm(CallContext context, String name,
			FormGetCriteria criteria, Set<Integer> groupIds)
			throws ARException {
		try {
			Object[] args = new Object[] { context, name, criteria, groupIds };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			Object[] closureState = new Object[] { this, context, name, criteria, groupIds, joinPoint };
			ProceedingJoinPoint proceeding = ((AroundClosure) new FormFacadeImpl$AjcClosure79(closureState))
					.linkClosureAndJoinPoint(69648);
			// This is the name-based overload, so the lookup lists String.class.
			Annotation annotation = ajc$anno$19;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getForm", CallContext.class, String.class, FormGetCriteria.class,
								Set.class)
						.getAnnotation(TraceableApiMethod.class);
				ajc$anno$19 = annotation;
			}
			// A null Form passes through the cast unchanged.
			return (Form) tracer.monitor(proceeding, (TraceableApiMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	@TraceableApiMethod(logMessage = "schema %s, ((locator!=null) ? locator.getFormName() : \"NULL\")")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
	@Transactional(readOnly = true, rollbackFor = { ARException.class })
	public Form getForm(CallContext context, FormLocator locator,
			FormGetCriteria criteria, Set<Integer> groupIds)
			throws ARException {
		try {
			Object[] args = new Object[] { context, locator, criteria, groupIds };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			Object[] closureState = new Object[] { this, context, locator, criteria, groupIds, joinPoint };
			ProceedingJoinPoint proceeding = ((AroundClosure) new FormFacadeImpl$AjcClosure87(closureState))
					.linkClosureAndJoinPoint(69648);
			// This slot is separate from the name-based overload's. The FormLocator.class
			// parameter is what makes getDeclaredMethod pick this overload.
			Annotation annotation = ajc$anno$21;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getForm", CallContext.class, FormLocator.class, FormGetCriteria.class,
								Set.class)
						.getAnnotation(TraceableApiMethod.class);
				ajc$anno$21 = annotation;
			}
			// The log expression in this method's annotation prints "NULL" when locator is null,
			// so a null locator still reaches the tracer.
			return (Form) tracer.monitor(proceeding, (TraceableApiMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	@TraceableApiMethod(logMessage = "schema %s, ((form!=null) ? form.getName() : \"NULL\") ")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true,
		checkOverlayAccess = true, designCall = true)
	@PostTransactionalOps
	@ObjectReservationApiMethod
	@Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
	public void createForm(CallContext context, Form form,
			String omlLabel, String taskName)
			throws ARException {
		try {
			Object[] args = new Object[] { context, form, omlLabel, taskName };
			// This is the first of the write methods. They differ from the reads by
			// SubAdministrator access, overlay and design checks, reservation and post-transaction
			// annotations, and a read-write transaction.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			Object[] closureState = new Object[] { this, context, form, omlLabel, taskName, joinPoint };
			ProceedingJoinPoint proceeding = ((AroundClosure) new FormFacadeImpl$AjcClosure97(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$23;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("createForm", CallContext.class, Form.class, String.class, String.class)
						.getAnnotation(TraceableApiMethod.class);
				ajc$anno$23 = annotation;
			}
			// The method is void, so the value returned by monitor is discarded.
			tracer.monitor(proceeding, (TraceableApiMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	@TraceableApiMethod(logMessage = "schema %s, ((form!=null) ? form.getName() : \"NULL\")")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true,
		checkOverlayAccess = true, designCall = true)
	@PostTransactionalOps
	@ObjectReservationApiMethod
	@Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
	public void setForm(CallContext context, Form form,
			FormSetCriteria criteria, String omlLabel,
			String taskName) throws ARException {
		// setForm carries the same annotation set as createForm, plus a FormSetCriteria argument.
		try {
			Object[] args = new Object[] { context, form, criteria, omlLabel, taskName };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			Object[] closureState = new Object[] { this, context, form, criteria, omlLabel, taskName, joinPoint };
			ProceedingJoinPoint proceeding = ((AroundClosure) new FormFacadeImpl$AjcClosure107(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$25;
			if (annotation == null) {
				// The parameter list must stay in the order context, form, criteria, omlLabel,
				// taskName.
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("setForm", CallContext.class, Form.class, FormSetCriteria.class,
								String.class, String.class)
						.getAnnotation(TraceableApiMethod.class);
				ajc$anno$25 = annotation;
			}
			// The result of monitor is ignored because setForm returns nothing.
			tracer.monitor(proceeding, (TraceableApiMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	@TraceableApiMethod(logMessage = "schema %s, formName")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true,
		checkOverlayAccess = true, designCall = true)
	@PostTransactionalOps
	@ObjectReservationApiMethod
	@Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
	public void deleteForm(CallContext context, String formName,
			DeleteOptions deleteOptions, String omlLabel,
			String taskName) throws ARException {
		// deleteForm locates the form by name and not by a Form object, so its log message prints
		// formName directly.
		try {
			Object[] args = new Object[] { context, formName, deleteOptions, omlLabel, taskName };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			Object[] closureState = new Object[] { this, context, formName, deleteOptions, omlLabel, taskName,
					joinPoint };
			ProceedingJoinPoint proceeding = ((AroundClosure) new FormFacadeImpl$AjcClosure117(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$27;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("deleteForm", CallContext.class, String.class, DeleteOptions.class,
								String.class, String.class)
						.getAnnotation(TraceableApiMethod.class);
				ajc$anno$27 = annotation;
			}
			// The result of monitor is ignored because deleteForm returns nothing.
			tracer.monitor(proceeding, (TraceableApiMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * The VUI reads require ValidUser rather than the Guest level used by the form reads.
	 */
	@Override
	@TraceableApiMethod(logMessage = "schema %s vuiId %d, formName, vuiId")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
	@Transactional(readOnly = true, rollbackFor = { ARException.class })
	public Vui getVui(CallContext context, String formName, int vuiId,
			VuiGetCriteria criteria) throws ARException {
		try {
			// vuiId is boxed for the join point and the closure alike.
			Object[] args = new Object[] { context, formName, Conversions.intObject(vuiId), criteria };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			Object[] closureState = new Object[] { this, context, formName, Conversions.intObject(vuiId),
					criteria, joinPoint };
			ProceedingJoinPoint proceeding = ((AroundClosure) new FormFacadeImpl$AjcClosure125(closureState))
					.linkClosureAndJoinPoint(69648);
			// The lookup lists int.class, not Integer.class, because the declared parameter is a
			// primitive int.
			Annotation annotation = ajc$anno$29;
			if (annotation == null) {
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getVui", CallContext.class, String.class, int.class,
								VuiGetCriteria.class)
						.getAnnotation(TraceableApiMethod.class);
				ajc$anno$29 = annotation;
			}
			return (Vui) tracer.monitor(proceeding, (TraceableApiMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * The log message renders changedSince as a date by multiplying it by 1000, so the value is
	 * taken as seconds.
	 */
	@Override
	@TraceableApiMethod(logMessage = "schema %s changed since %s, formName, new Date(changedSince * 1000)")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
	@Transactional(readOnly = true, rollbackFor = { ARException.class })
	@SuppressWarnings("unchecked")
	public List<Integer> getVuiIds(CallContext context, String formName,
			int changedSince) throws ARException {
		try {
			Object[] args = new Object[] { context, formName, Conversions.intObject(changedSince) };
			// getVuiIds uses its own descriptor and annotation slot, like every traced method
			// here.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, args);
			ApiTracer tracer = ApiTracer.aspectOf();
			Object[] closureState = new Object[] { this, context, formName, Conversions.intObject(changedSince),
					joinPoint };
			ProceedingJoinPoint proceeding = ((AroundClosure) new FormFacadeImpl$AjcClosure133(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$31;
			if (annotation == null) {
				// The parameter list is CallContext, String, int, in that order.
				annotation = FormFacadeImpl.class
						.getDeclaredMethod("getVuiIds", CallContext.class, String.class, int.class)
						.getAnnotation(TraceableApiMethod.class);
				ajc$anno$31 = annotation;
			}
			return (List<Integer>) tracer.monitor(proceeding, (TraceableApiMethod) annotation);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * getVuis has no TraceableApiMethod or AccessControlledMethod annotation. It does no
	 * annotation lookup, and only the transaction manager wraps its body.
	 */
	@Override
	@Transactional(readOnly = true, rollbackFor = { ARException.class })
	@SuppressWarnings("unchecked")
	public List<Vui> getVuis(CallContext context, String formName,
			int changedSince, VuiGetMultiCriteria criteria)
			throws ARException {
		try {
			Object[] args = new Object[] { context, formName, Conversions.intObject(changedSince), criteria };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, args);
			// manageTransaction receives the linked closure directly, with no ApiTracer step.
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureState = new Object[] { this, context, formName, Conversions.intObject(changedSince),
					criteria, joinPoint };
			// The unchecked cast is covered by @SuppressWarnings; manageTransaction returns
			// Object.
			return (List<Vui>) manager.manageTransaction(
					((AroundClosure) new FormFacadeImpl$AjcClosure137(closureState)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			// Failures from the transaction manager go through the same rethrow$ path as the
			// traced methods.
			throw rethrow$(undeclared$);
		}
	}

}
