package com.zaldetra.arsys.server.facade.impl;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ObjectReservationHandler;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Implementation for Form Facade. The facade operations delegate to the form
 * service and are wrapped by the transaction, reservation, post-transaction
 * and access control aspects.
 */
public class FormFacadeImpl
	implements FormFacade
{

    /**
     * Reference to form service
     */
    private FormService formService;

    /**
     * This is used to read the form before a change and to record it as modified.
     */
    private ObjectVersionService objectVersionService;

    /**
     * This queues the change events raised by field operations.
     */
    private EventHandlingService eventHandlingService;

    /**
     * This caches the AccessControlledMethod annotation of deleteVui. It is null until first
     * looked up.
     */
    private static Annotation ajc$anno$38;

    /**
     * This is passed to the transaction advice for createField.
     */
    private static JoinPoint.StaticPart ajc$tjp_21;

    /**
     * This caches the AccessControlledMethod annotation of createField.
     */
    private static Annotation ajc$anno$40;

    /**
     * This is passed to the transaction advice for setField.
     */
    private static JoinPoint.StaticPart ajc$tjp_22;

    /**
     * This caches the AccessControlledMethod annotation of setField.
     */
    private static Annotation ajc$anno$42;

    /**
     * This is passed to the transaction advice for createFields.
     */
    private static JoinPoint.StaticPart ajc$tjp_23;

    /**
     * This caches the AccessControlledMethod annotation of createFields.
     */
    private static Annotation ajc$anno$44;

    /**
     * This is passed to the transaction advice for setFields.
     */
    private static JoinPoint.StaticPart ajc$tjp_24;

    // Runs deleteVui inside the AR transaction manager.
    static final void deleteVui_aroundBody170(FormFacadeImpl impl, CallContext context, String formName, int vuiId,
	    JoinPoint point)
    {
	try
	{
	    ARTransactionalManager manager = ARTransactionalManager.aspectOf();
	    // The slot order is the instance, then each argument in declaration order, then the join
	    // point.
	    Object[] closureArgs = new Object[5];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    // The closure holds Objects only, so the int id is boxed here.
	    closureArgs[3] = Conversions.intObject(vuiId);
	    closureArgs[4] = point;
	    manager.manageTransaction(new FormFacadeImpl$AjcClosure169(closureArgs).linkClosureAndJoinPoint(69648));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs deleteVui under the post-transactional operations handler.
    static final void deleteVui_aroundBody172(FormFacadeImpl impl, CallContext context, String formName, int vuiId,
	    JoinPoint point)
    {
	try
	{
	    PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
	    Object[] closureArgs = new Object[5];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = Conversions.intObject(vuiId);
	    closureArgs[4] = point;
	    handler.monitor(new FormFacadeImpl$AjcClosure171(closureArgs).linkClosureAndJoinPoint(69648));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs deleteVui through the access control check, caching the method annotation.
    static final void deleteVui_aroundBody174(FormFacadeImpl impl, CallContext context, String formName, int vuiId,
	    JoinPoint point)
    {
	try
	{
	    AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
	    Object[] closureArgs = new Object[5];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = Conversions.intObject(vuiId);
	    closureArgs[4] = point;
	    ProceedingJoinPoint proceedingPoint = new FormFacadeImpl$AjcClosure173(closureArgs)
		    .linkClosureAndJoinPoint(69648);
	    Annotation annotation = ajc$anno$38;
	    // The annotation is looked up by reflection on first use and kept in a static. If
	    // deleteVui has no AccessControlledMethod annotation, the cached value stays null and the
	    // lookup repeats on every call.
	    if (annotation == null)
	    {
		// These parameter types must match the facade method exactly. Any mismatch throws
		// NoSuchMethodException, which reaches the catch below instead of the access check.
		annotation = FormFacadeImpl.class
			.getDeclaredMethod("deleteVui", CallContext.class, String.class, int.class)
			.getAnnotation(AccessControlledMethod.class);
		ajc$anno$38 = annotation;
	    }
	    interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Body of createField; the object reservation handler always runs afterwards.
    static final int createField_aroundBody176(FormFacadeImpl impl, CallContext context, String formName,
	    Field field, FieldMapping mapping, boolean isReservedRangeIdOK, JoinPoint point)
    {
	try
	{
	    try
	    {
		// The form is read and recorded before the field is created, so the saved copy is the form
		// as it stood before this change. Moving these steps after the service call would record
		// the modified form.
		Form form = impl.objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);

		StructItemInfo structItem = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
		impl.objectVersionService.saveExistingObjectForOML(form, structItem, null,
			ModificationType.MODIFY, ActionType.DIRECT);
		impl.objectVersionService.addObjectToModificationList(form, formName, StructItemInfo.Type.SCHEMA,
			ModificationType.MODIFY, ActionType.DIRECT, null, null);

		// Log a change to the form and generate an event.
		impl.eventHandlingService.addEventToList(ServerEventType.CHG_FIELD, ServerEventCause.CREATE_FIELD,
			String.format("%s;%s", field.getId(), field.getName()), formName, null);

		return impl.formService.createField(context, formName, field, mapping, isReservedRangeIdOK);
	    }
	    finally
	    {
		// This runs in a finally block, so reservation handling happens even when createField
		// throws.
		ObjectReservationHandler.aspectOf().monitor(point);
	    }
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs createField inside the Spring transaction aspect.
    static final int createField_aroundBody178(FormFacadeImpl impl, CallContext context, String formName, Field field,
	    FieldMapping mapping, boolean isReservedRangeIdOK, JoinPoint point)
    {
	AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
	Object[] closureArgs = new Object[7];
	closureArgs[0] = impl;
	closureArgs[1] = context;
	closureArgs[2] = formName;
	closureArgs[3] = field;
	closureArgs[4] = mapping;
	// The flag is boxed to fit the Object array.
	closureArgs[5] = Conversions.booleanObject(isReservedRangeIdOK);
	closureArgs[6] = point;
	// The advice returns an Object, which is unboxed back to the int that createField returns.
	return Conversions.intValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
		new FormFacadeImpl$AjcClosure177(closureArgs), ajc$tjp_21));
    }

    // Runs createField inside the AR transaction manager.
    static final int createField_aroundBody180(FormFacadeImpl impl, CallContext context, String formName, Field field,
	    FieldMapping mapping, boolean isReservedRangeIdOK, JoinPoint point)
    {
	try
	{
	    ARTransactionalManager manager = ARTransactionalManager.aspectOf();
	    Object[] closureArgs = new Object[7];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = field;
	    closureArgs[4] = mapping;
	    closureArgs[5] = Conversions.booleanObject(isReservedRangeIdOK);
	    closureArgs[6] = point;
	    return Conversions.intValue(manager.manageTransaction(new FormFacadeImpl$AjcClosure179(closureArgs)
		    .linkClosureAndJoinPoint(69648)));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs createField under the post-transactional operations handler.
    static final int createField_aroundBody182(FormFacadeImpl impl, CallContext context, String formName, Field field,
	    FieldMapping mapping, boolean isReservedRangeIdOK, JoinPoint point)
    {
	try
	{
	    PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
	    Object[] closureArgs = new Object[7];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = field;
	    closureArgs[4] = mapping;
	    closureArgs[5] = Conversions.booleanObject(isReservedRangeIdOK);
	    closureArgs[6] = point;
	    return Conversions.intValue(handler.monitor(new FormFacadeImpl$AjcClosure181(closureArgs)
		    .linkClosureAndJoinPoint(69648)));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs createField through the access control check, caching the method annotation.
    static final int createField_aroundBody184(FormFacadeImpl impl, CallContext context, String formName, Field field,
	    FieldMapping mapping, boolean isReservedRangeIdOK, JoinPoint point)
    {
	try
	{
	    AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
	    Object[] closureArgs = new Object[7];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = field;
	    closureArgs[4] = mapping;
	    closureArgs[5] = Conversions.booleanObject(isReservedRangeIdOK);
	    closureArgs[6] = point;
	    ProceedingJoinPoint proceedingPoint = new FormFacadeImpl$AjcClosure183(closureArgs)
		    .linkClosureAndJoinPoint(69648);
	    Annotation annotation = ajc$anno$40;
	    // If createField carries no AccessControlledMethod annotation, the cached value stays null
	    // and the reflective lookup repeats on every call.
	    if (annotation == null)
	    {
		// The parameter list must match createField(CallContext, String, Field, FieldMapping,
		// boolean) exactly, or the lookup throws NoSuchMethodException.
		annotation = FormFacadeImpl.class
			.getDeclaredMethod("createField", CallContext.class, String.class, Field.class,
				FieldMapping.class, boolean.class).getAnnotation(AccessControlledMethod.class);
		ajc$anno$40 = annotation;
	    }
	    // The interceptor's Object result is unboxed to the int field id returned to the caller.
	    return Conversions.intValue(interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Body of setField; the object reservation handler always runs afterwards.
    static final void setField_aroundBody186(FormFacadeImpl impl, CallContext context, String formName, Field field,
	    FieldSetCriteria fieldSetCriteria, JoinPoint point)
    {
	try
	{
	    try
	    {
		// The form is saved before the field is changed, so the saved copy shows the pre-change
		// state.
		Form form = impl.objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);

		StructItemInfo structItem = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
		impl.objectVersionService.saveExistingObjectForOML(form, structItem, null,
			ModificationType.MODIFY, ActionType.DIRECT);
		impl.objectVersionService.addObjectToModificationList(form, formName, StructItemInfo.Type.SCHEMA,
			ModificationType.MODIFY, ActionType.DIRECT, null, null);

		/*
		 * Log a change to the field and generate an event. If the field is
		 * being renamed, log the event under the new name
		 */
		final String fieldName;
		// A new name that is blank or only whitespace counts as no rename, and the event uses the
		// current name. A real new name is logged as given, without trimming.
		if (field.getNewName() != null && field.getNewName().trim().length() > 0)
		{
		    fieldName = field.getNewName();
		}
		else
		{
		    fieldName = field.getName();
		}
		// The event is queued before the form service applies the change, so it is already in the
		// list if that call throws.
		impl.eventHandlingService.addEventToList(ServerEventType.CHG_FIELD, ServerEventCause.SET_FIELD,
			String.format("%s;%s", field.getId(), fieldName), formName,
			(!field.getName().equals(field.getNewName()) ? field.getName() : null));
		impl.formService.setField(context, formName, field, fieldSetCriteria);
	    }
	    finally
	    {
		// This sits in a finally block, so the reservation handler runs whether the change
		// succeeds or throws. Moving it into the try would skip it whenever the form service
		// fails.
		ObjectReservationHandler.aspectOf().monitor(point);
	    }
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs setField inside the Spring transaction aspect.
    static final void setField_aroundBody188(FormFacadeImpl impl, CallContext context, String formName, Field field,
	    FieldSetCriteria fieldSetCriteria, JoinPoint point)
    {
	// There is no catch here, so any throwable from the transaction advice passes through
	// unchanged.
	AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
	Object[] closureArgs = new Object[6];
	closureArgs[0] = impl;
	closureArgs[1] = context;
	closureArgs[2] = formName;
	closureArgs[3] = field;
	closureArgs[4] = fieldSetCriteria;
	closureArgs[5] = point;
	aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
		new FormFacadeImpl$AjcClosure187(closureArgs), ajc$tjp_22);
    }

    // Runs setField inside the AR transaction manager.
    static final void setField_aroundBody190(FormFacadeImpl impl, CallContext context, String formName, Field field,
	    FieldSetCriteria fieldSetCriteria, JoinPoint point)
    {
	try
	{
	    ARTransactionalManager manager = ARTransactionalManager.aspectOf();
	    Object[] closureArgs = new Object[6];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = field;
	    closureArgs[4] = fieldSetCriteria;
	    closureArgs[5] = point;
	    manager.manageTransaction(new FormFacadeImpl$AjcClosure189(closureArgs).linkClosureAndJoinPoint(69648));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs setField under the post-transactional operations handler.
    static final void setField_aroundBody192(FormFacadeImpl impl, CallContext context, String formName, Field field,
	    FieldSetCriteria fieldSetCriteria, JoinPoint point)
    {
	try
	{
	    PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
	    Object[] closureArgs = new Object[6];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = field;
	    closureArgs[4] = fieldSetCriteria;
	    closureArgs[5] = point;
	    handler.monitor(new FormFacadeImpl$AjcClosure191(closureArgs).linkClosureAndJoinPoint(69648));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs setField through the access control check, caching the method annotation.
    static final void setField_aroundBody194(FormFacadeImpl impl, CallContext context, String formName, Field field,
	    FieldSetCriteria fieldSetCriteria, JoinPoint point)
    {
	try
	{
	    AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
	    Object[] closureArgs = new Object[6];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = field;
	    closureArgs[4] = fieldSetCriteria;
	    closureArgs[5] = point;
	    ProceedingJoinPoint proceedingPoint = new FormFacadeImpl$AjcClosure193(closureArgs)
		    .linkClosureAndJoinPoint(69648);
	    Annotation annotation = ajc$anno$42;
	    // If setField carries no AccessControlledMethod annotation, the cached value stays null
	    // and the lookup repeats on every call.
	    if (annotation == null)
	    {
		// The parameter list must match setField(CallContext, String, Field, FieldSetCriteria)
		// exactly, or the lookup throws NoSuchMethodException.
		annotation = FormFacadeImpl.class
			.getDeclaredMethod("setField", CallContext.class, String.class, Field.class,
				FieldSetCriteria.class).getAnnotation(AccessControlledMethod.class);
		ajc$anno$42 = annotation;
	    }
	    interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Body of createFields; the object reservation handler always runs afterwards.
    static final List createFields_aroundBody196(FormFacadeImpl impl, CallContext context, String formName,
	    List fields, List mappings, boolean[] isReservedRangeIdOK, JoinPoint point)
    {
	try
	{
	    try
	    {
		// The form is saved before the new fields are added, so the saved copy shows the
		// pre-change state.
		Form form = impl.objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);

		StructItemInfo structItem = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
		impl.objectVersionService.saveExistingObjectForOML(form, structItem, null,
			ModificationType.MODIFY, ActionType.DIRECT);
		impl.objectVersionService.addObjectToModificationList(form, formName, StructItemInfo.Type.SCHEMA,
			ModificationType.MODIFY, ActionType.DIRECT, null, null);

		// Log a change to the form and generate an event.
		StringBuilder builder = new StringBuilder();
		// A null list queues the event with an empty detail string, the same as an empty list.
		// Null is still handed on to the form service unchanged.
		if (fields != null)
		{
		    // Each element is cast to Field. An element of any other type throws
		    // ClassCastException before the event is queued or any field is created.
		    for (Field field : (List<Field>) fields)
		    {
			// Every id is followed by a separator, so ids 100 and 101 give "100;101;", with a
			// trailing semicolon.
			builder.append(String.format("%s;", field.getId()));
		    }
		}
		impl.eventHandlingService.addEventToList(ServerEventType.CHG_FIELD,
			ServerEventCause.CREATE_MULTIPLE_FIELDS, builder.toString(), formName, null);
		return impl.formService.createFields(context, formName, fields, mappings, isReservedRangeIdOK);
	    }
	    finally
	    {
		// This runs in a finally block, so reservation handling happens on both return and failure
		// of the batch create.
		ObjectReservationHandler.aspectOf().monitor(point);
	    }
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs createFields inside the Spring transaction aspect.
    static final List createFields_aroundBody198(FormFacadeImpl impl, CallContext context, String formName, List fields,
	    List mappings, boolean[] isReservedRangeIdOK, JoinPoint point)
    {
	AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
	Object[] closureArgs = new Object[7];
	closureArgs[0] = impl;
	closureArgs[1] = context;
	closureArgs[2] = formName;
	closureArgs[3] = fields;
	closureArgs[4] = mappings;
	// The flag array is stored as it is, since an array is already an Object.
	closureArgs[5] = isReservedRangeIdOK;
	closureArgs[6] = point;
	return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
		new FormFacadeImpl$AjcClosure197(closureArgs), ajc$tjp_23);
    }

    // Runs createFields inside the AR transaction manager.
    static final List createFields_aroundBody200(FormFacadeImpl impl, CallContext context, String formName, List fields,
	    List mappings, boolean[] isReservedRangeIdOK, JoinPoint point)
    {
	try
	{
	    ARTransactionalManager manager = ARTransactionalManager.aspectOf();
	    Object[] closureArgs = new Object[7];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = fields;
	    closureArgs[4] = mappings;
	    closureArgs[5] = isReservedRangeIdOK;
	    closureArgs[6] = point;
	    return (List) manager.manageTransaction(new FormFacadeImpl$AjcClosure199(closureArgs)
		    .linkClosureAndJoinPoint(69648));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs createFields under the post-transactional operations handler.
    static final List createFields_aroundBody202(FormFacadeImpl impl, CallContext context, String formName, List fields,
	    List mappings, boolean[] isReservedRangeIdOK, JoinPoint point)
    {
	try
	{
	    PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
	    Object[] closureArgs = new Object[7];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = fields;
	    closureArgs[4] = mappings;
	    closureArgs[5] = isReservedRangeIdOK;
	    closureArgs[6] = point;
	    return (List) handler.monitor(new FormFacadeImpl$AjcClosure201(closureArgs)
		    .linkClosureAndJoinPoint(69648));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs createFields through the access control check, caching the method annotation.
    static final List createFields_aroundBody204(FormFacadeImpl impl, CallContext context, String formName, List fields,
	    List mappings, boolean[] isReservedRangeIdOK, JoinPoint point)
    {
	try
	{
	    AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
	    Object[] closureArgs = new Object[7];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = fields;
	    closureArgs[4] = mappings;
	    closureArgs[5] = isReservedRangeIdOK;
	    closureArgs[6] = point;
	    ProceedingJoinPoint proceedingPoint = new FormFacadeImpl$AjcClosure203(closureArgs)
		    .linkClosureAndJoinPoint(69648);
	    Annotation annotation = ajc$anno$44;
	    // If createFields carries no AccessControlledMethod annotation, the cached value stays
	    // null and the lookup repeats on every call.
	    if (annotation == null)
	    {
		// The last parameter is boolean[].class, not boolean.class. The batch method takes one
		// flag per field, and using the wrong class makes the lookup throw.
		annotation = FormFacadeImpl.class
			.getDeclaredMethod("createFields", CallContext.class, String.class, List.class, List.class,
				boolean[].class).getAnnotation(AccessControlledMethod.class);
		ajc$anno$44 = annotation;
	    }
	    return (List) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Body of setFields; the object reservation handler always runs afterwards.
    static final List setFields_aroundBody206(FormFacadeImpl impl, CallContext context, String formName,
	    List fields, List fieldSetCriteria, JoinPoint point)
    {
	try
	{
	    try
	    {
		// The form is saved before the batch update is applied, so the saved copy shows the
		// pre-change state.
		Form form = impl.objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);

		StructItemInfo structItem = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
		impl.objectVersionService.saveExistingObjectForOML(form, structItem, null,
			ModificationType.MODIFY, ActionType.DIRECT);
		impl.objectVersionService.addObjectToModificationList(form, formName, StructItemInfo.Type.SCHEMA,
			ModificationType.MODIFY, ActionType.DIRECT, null, null);

		// Log a change to the form and generate an event.
		StringBuilder builder = new StringBuilder();
		if (fields != null)
		{
		    for (Field field : (List<Field>) fields)
		    {
			// Every id is followed by a separator, so ids 100 and 101 give "100;101;". A null or
			// empty list gives an empty detail, and null is still passed on.
			builder.append(String.format("%s;", field.getId()));
		    }
		}
		// The event is queued before the form service applies the changes, so it is already in the
		// list if that call throws.
		impl.eventHandlingService.addEventToList(ServerEventType.CHG_FIELD,
			ServerEventCause.SET_MULTIPLE_FIELDS, builder.toString(), formName, null);
		return impl.formService.setFields(context, formName, fields, fieldSetCriteria);
	    }
	    finally
	    {
		// This runs in a finally block, so reservation handling happens on both return and failure
		// of the batch update.
		ObjectReservationHandler.aspectOf().monitor(point);
	    }
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs setFields inside the Spring transaction aspect.
    static final List setFields_aroundBody208(FormFacadeImpl impl, CallContext context, String formName, List fields,
	    List fieldSetCriteria, JoinPoint point)
    {
	// There is no catch here, so any throwable from the transaction advice passes through
	// unchanged.
	AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
	Object[] closureArgs = new Object[6];
	closureArgs[0] = impl;
	closureArgs[1] = context;
	closureArgs[2] = formName;
	closureArgs[3] = fields;
	closureArgs[4] = fieldSetCriteria;
	closureArgs[5] = point;
	return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
		new FormFacadeImpl$AjcClosure207(closureArgs), ajc$tjp_24);
    }

    // Runs setFields inside the AR transaction manager.
    static final List setFields_aroundBody210(FormFacadeImpl impl, CallContext context, String formName, List fields,
	    List fieldSetCriteria, JoinPoint point)
    {
	try
	{
	    ARTransactionalManager manager = ARTransactionalManager.aspectOf();
	    Object[] closureArgs = new Object[6];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = fields;
	    closureArgs[4] = fieldSetCriteria;
	    closureArgs[5] = point;
	    return (List) manager.manageTransaction(new FormFacadeImpl$AjcClosure209(closureArgs)
		    .linkClosureAndJoinPoint(69648));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }

    // Runs setFields under the post-transactional operations handler.
    static final List setFields_aroundBody212(FormFacadeImpl impl, CallContext context, String formName, List fields,
	    List fieldSetCriteria, JoinPoint point)
    {
	try
	{
	    PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
	    Object[] closureArgs = new Object[6];
	    closureArgs[0] = impl;
	    closureArgs[1] = context;
	    closureArgs[2] = formName;
	    closureArgs[3] = fields;
	    closureArgs[4] = fieldSetCriteria;
	    closureArgs[5] = point;
	    return (List) handler.monitor(new FormFacadeImpl$AjcClosure211(closureArgs)
		    .linkClosureAndJoinPoint(69648));
	}
	catch (Throwable thrown)
	{
	    throw rethrow$(thrown);
	}
    }
}
