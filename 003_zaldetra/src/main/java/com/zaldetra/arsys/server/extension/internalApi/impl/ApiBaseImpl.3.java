package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormAlias;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

// Every API method builds a join point from its arguments and hands the call to
// ApiEventAspect, which runs the matching closure around the actual implementation.
public class ApiBaseImpl implements ApiBase {
    /**
     * Each static part describes one method's join point, and each method below uses only its own,
     * from ajc$tjp_14 for getFormNames up to ajc$tjp_30 for getVuis. Passing another method's
     * static part would make the advice see the wrong signature for the call.
     */
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static JoinPoint.StaticPart ajc$tjp_30;

    /**
     * Get names of forms.
     */
    @SuppressWarnings("unchecked")
    public List<String> getFormNames(InternalCallContext context, int changedSince, int formQueryType, String formName, Set<Integer> fieldIds, ObjectPropertyMap propsToSearch) throws ARException
    {
        // Every API method here has the same shape. It packs the arguments for the join point,
        // packs them again for the closure, and lets ApiEventAspect.apiMethod return the result.
        // The two arrays have different layouts, so a new parameter has to go into both.
        try {
            // This array is the argument view that the join point exposes to the advice. Its
            // length and order must match the method's parameter list, here six entries.
            Object[] args = new Object[6];
            args[0] = context;
            // An Object[] holds only references, so int parameters are boxed before they are
            // stored. The closure array boxes them again on its own, and the two boxes need not be
            // the same instance.
            args[1] = Conversions.intObject(changedSince);
            args[2] = Conversions.intObject(formQueryType);
            args[3] = formName;
            args[4] = fieldIds;
            args[5] = propsToSearch;
            // The caller and the target are both this, since the call is made on this instance.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, args);
            // The aspect instance is looked up again on every call and is not cached in a field.
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // The closure reads its slots by position. Slot 0 holds the instance, the method's
            // arguments follow in declaration order, and the join point comes last. That makes the
            // array two longer than the parameter list, here 6 + 2 = 8.
            Object[] closureArgs = new Object[8];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = Conversions.intObject(formQueryType);
            closureArgs[4] = formName;
            closureArgs[5] = fieldIds;
            closureArgs[6] = propsToSearch;
            // The join point has to be the last slot. Changing the order here without changing the
            // closure would hand it mismatched values.
            closureArgs[7] = joinPoint;
            // 69648 is the closure flag mask passed to the around advice
            return (List<String>) aspect.apiMethod(new ApiBaseImpl$AjcClosure29(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Every Throwable is caught, ARException and unchecked errors from the advice alike,
            // and handed to rethrow$. Writing throw in front of the call lets the compiler see
            // that the method never returns normally from this branch.
            throw rethrow$(thrown);
        }
    }

    /**
     * Get locators of forms.
     */
    @SuppressWarnings("unchecked")
    public List<FormLocator> getFormLocators(InternalCallContext context, int changedSince, int formQueryType, String formName, Set<Integer> fieldIds, ObjectPropertyMap propsToSearch) throws ARException
    {
        try {
            Object[] args = new Object[6];
            args[0] = context;
            args[1] = Conversions.intObject(changedSince);
            args[2] = Conversions.intObject(formQueryType);
            args[3] = formName;
            args[4] = fieldIds;
            args[5] = propsToSearch;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[8];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = Conversions.intObject(formQueryType);
            closureArgs[4] = formName;
            closureArgs[5] = fieldIds;
            closureArgs[6] = propsToSearch;
            closureArgs[7] = joinPoint;
            // The cast is unchecked because of erasure. If the list held elements of another type,
            // the failure would show up where a caller reads an element, not here.
            return (List<FormLocator>) aspect.apiMethod(new ApiBaseImpl$AjcClosure31(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Get forms aliases.
     */
    @SuppressWarnings("unchecked")
    public List<FormAlias> getFormAliases(InternalCallContext context, int changedSince, int formQueryType, String formName, Set<Integer> fieldIds, String vuiLabel) throws ARException
    {
        try {
            Object[] args = new Object[6];
            args[0] = context;
            args[1] = Conversions.intObject(changedSince);
            args[2] = Conversions.intObject(formQueryType);
            args[3] = formName;
            args[4] = fieldIds;
            args[5] = vuiLabel;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[8];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = Conversions.intObject(formQueryType);
            closureArgs[4] = formName;
            closureArgs[5] = fieldIds;
            closureArgs[6] = vuiLabel;
            closureArgs[7] = joinPoint;
            return (List<FormAlias>) aspect.apiMethod(new ApiBaseImpl$AjcClosure33(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Getting the class of a form.
     */
    @SuppressWarnings("unchecked")
    public Class<? extends Form> getFormClass(InternalCallContext context, String formName) throws ARException
    {
        try {
            // With only two arguments, makeJP takes them directly instead of in an array. The
            // closure array below still uses the layout instance, context, formName, join point,
            // so it has length 2 + 2 = 4.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_17, this, this, context, formName);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[4];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = joinPoint;
            // Only the Class object itself is cast here, and the Form bound is not checked at
            // runtime.
            return (Class<? extends Form>) aspect.apiMethod(new ApiBaseImpl$AjcClosure35(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Getting forms.
     */
    @SuppressWarnings("unchecked")
    public List<Form> getForms(InternalCallContext context, int changedSince, Set<Integer> formQueryTypes, Set<Integer> fieldIds, List<String> formNames, FormGetMultiCriteria criteria) throws ARException
    {
        try {
            Object[] args = new Object[6];
            args[0] = context;
            args[1] = Conversions.intObject(changedSince);
            args[2] = formQueryTypes;
            args[3] = fieldIds;
            args[4] = formNames;
            args[5] = criteria;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_18, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[8];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = formQueryTypes;
            closureArgs[4] = fieldIds;
            closureArgs[5] = formNames;
            closureArgs[6] = criteria;
            closureArgs[7] = joinPoint;
            return (List<Form>) aspect.apiMethod(new ApiBaseImpl$AjcClosure37(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Get forms from a definition buffer.
     */
    @SuppressWarnings("unchecked")
    public Map<String, List<Form>> getFormsFromDef(InternalCallContext context, byte[] defBuffer, List<String> filteringFormNames, int returnOption, boolean ignoreOverlayAndCustomInDef) throws ARException
    {
        // The definition buffer is shared by reference in both arrays and is not copied. Any
        // change the advice makes to it is therefore visible to the closure and to the caller.
        try {
            Object[] args = new Object[5];
            args[0] = context;
            args[1] = defBuffer;
            args[2] = filteringFormNames;
            args[3] = Conversions.intObject(returnOption);
            // The boolean flag is boxed the same way the ints are. It sits at index 4 of the join
            // point array and at index 5 of the closure array because of the leading instance
            // slot.
            args[4] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_19, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // There are five parameters plus the instance slot and the join point slot, which
            // gives seven closure slots.
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = defBuffer;
            closureArgs[3] = filteringFormNames;
            closureArgs[4] = Conversions.intObject(returnOption);
            closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            closureArgs[6] = joinPoint;
            return (Map<String, List<Form>>) aspect.apiMethod(new ApiBaseImpl$AjcClosure39(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Extracting fields from a definition buffer.
     */
    @SuppressWarnings("unchecked")
    public Map<Integer, List<Field>> getFieldsFromDef(InternalCallContext context, byte[] defBuffer, String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef) throws ARException
    {
        try {
            Object[] args = new Object[5];
            args[0] = context;
            args[1] = defBuffer;
            args[2] = filteringFormName;
            args[3] = Conversions.intObject(returnOption);
            args[4] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            // This mirrors getFormsFromDef. The only differences are the single filtering form
            // name and its own static part.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_20, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = defBuffer;
            closureArgs[3] = filteringFormName;
            closureArgs[4] = Conversions.intObject(returnOption);
            closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            closureArgs[6] = joinPoint;
            return (Map<Integer, List<Field>>) aspect.apiMethod(new ApiBaseImpl$AjcClosure41(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Extracting vuis from a definition buffer.
     */
    @SuppressWarnings("unchecked")
    public Map<Integer, List<Vui>> getVuisFromDef(InternalCallContext context, byte[] defBuffer, String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef) throws ARException
    {
        try {
            Object[] args = new Object[5];
            args[0] = context;
            args[1] = defBuffer;
            args[2] = filteringFormName;
            args[3] = Conversions.intObject(returnOption);
            args[4] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_21, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = defBuffer;
            closureArgs[3] = filteringFormName;
            closureArgs[4] = Conversions.intObject(returnOption);
            closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            closureArgs[6] = joinPoint;
            return (Map<Integer, List<Vui>>) aspect.apiMethod(new ApiBaseImpl$AjcClosure43(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Getting forms by form locators.
     */
    @SuppressWarnings("unchecked")
    public List<Form> getFormsByLocators(InternalCallContext context, int changedSince, Set<Integer> formQueryType, Set<Integer> fieldIds, List<? extends FormLocator> locators, FormGetMultiCriteria criteria) throws ARException
    {
        // The parameter formQueryType is a Set here, not an int. Unlike getFormNames, it is
        // therefore stored without boxing.
        try {
            Object[] args = new Object[6];
            args[0] = context;
            args[1] = Conversions.intObject(changedSince);
            args[2] = formQueryType;
            args[3] = fieldIds;
            args[4] = locators;
            args[5] = criteria;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_22, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[8];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = formQueryType;
            closureArgs[4] = fieldIds;
            closureArgs[5] = locators;
            closureArgs[6] = criteria;
            closureArgs[7] = joinPoint;
            return (List<Form>) aspect.apiMethod(new ApiBaseImpl$AjcClosure45(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Get form by name.
     */
    public Form getForm(InternalCallContext context, String name, FormGetCriteria criteria, Set<Integer> groupIds) throws ARException
    {
        // This overload takes a form name, and the next one takes a locator. Each has its own
        // static part and closure, so the advice can tell the two apart by signature.
        try {
            Object[] args = new Object[4];
            args[0] = context;
            args[1] = name;
            args[2] = criteria;
            args[3] = groupIds;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_23, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = name;
            closureArgs[3] = criteria;
            closureArgs[4] = groupIds;
            closureArgs[5] = joinPoint;
            // A cast to the non-generic Form is checked at runtime, so this method needs no
            // unchecked suppression. A value of the wrong type would fail right here.
            return (Form) aspect.apiMethod(new ApiBaseImpl$AjcClosure47(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Get form by locator.
     */
    public Form getForm(InternalCallContext context, FormLocator locator, FormGetCriteria criteria, Set<Integer> groupIds) throws ARException
    {
        try {
            Object[] args = new Object[4];
            args[0] = context;
            args[1] = locator;
            args[2] = criteria;
            args[3] = groupIds;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_24, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = locator;
            closureArgs[3] = criteria;
            closureArgs[4] = groupIds;
            closureArgs[5] = joinPoint;
            return (Form) aspect.apiMethod(new ApiBaseImpl$AjcClosure49(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Add a new form.
     */
    public void createForm(InternalCallContext context, Form form, String omlLabel, String taskName) throws ARException
    {
        // The create, set and delete methods return nothing. The value from apiMethod is
        // discarded, so only an exception reports a failure.
        try {
            Object[] args = new Object[4];
            args[0] = context;
            args[1] = form;
            args[2] = omlLabel;
            args[3] = taskName;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_25, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = form;
            closureArgs[3] = omlLabel;
            closureArgs[4] = taskName;
            closureArgs[5] = joinPoint;
            // The result of the advice is ignored here.
            aspect.apiMethod(new ApiBaseImpl$AjcClosure51(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Modifying an existing form.
     */
    public void setForm(InternalCallContext context, Form form, FormSetCriteria criteria, String omlLabel, String taskName) throws ARException
    {
        try {
            Object[] args = new Object[5];
            args[0] = context;
            args[1] = form;
            args[2] = criteria;
            args[3] = omlLabel;
            args[4] = taskName;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_26, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = form;
            closureArgs[3] = criteria;
            closureArgs[4] = omlLabel;
            closureArgs[5] = taskName;
            closureArgs[6] = joinPoint;
            aspect.apiMethod(new ApiBaseImpl$AjcClosure53(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Delete a form.
     */
    public void deleteForm(InternalCallContext context, String formName, DeleteOptions deleteOptions, String omlLabel, String taskName) throws ARException
    {
        try {
            Object[] args = new Object[5];
            args[0] = context;
            args[1] = formName;
            args[2] = deleteOptions;
            args[3] = omlLabel;
            args[4] = taskName;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_27, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = deleteOptions;
            closureArgs[4] = omlLabel;
            closureArgs[5] = taskName;
            closureArgs[6] = joinPoint;
            aspect.apiMethod(new ApiBaseImpl$AjcClosure55(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Get a vui of a form.
     */
    public Vui getVui(InternalCallContext context, String formName, int vuiId, VuiGetCriteria criteria) throws ARException
    {
        // The vuiId is boxed into both arrays, and it sits at index 2 of the join point array and
        // at index 3 of the closure array.
        try {
            Object[] args = new Object[4];
            args[0] = context;
            args[1] = formName;
            args[2] = Conversions.intObject(vuiId);
            args[3] = criteria;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_28, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = Conversions.intObject(vuiId);
            closureArgs[4] = criteria;
            closureArgs[5] = joinPoint;
            return (Vui) aspect.apiMethod(new ApiBaseImpl$AjcClosure57(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Get vui ids of a form.
     */
    @SuppressWarnings("unchecked")
    public List<Integer> getVuiIds(InternalCallContext context, String formName, int changedSince) throws ARException
    {
        // With three parameters, the closure array holds 3 + 2 = 5 slots.
        try {
            Object[] args = new Object[3];
            args[0] = context;
            args[1] = formName;
            args[2] = Conversions.intObject(changedSince);
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_29, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[5];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = Conversions.intObject(changedSince);
            closureArgs[4] = joinPoint;
            return (List<Integer>) aspect.apiMethod(new ApiBaseImpl$AjcClosure59(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Get vuis of a form.
     */
    @SuppressWarnings("unchecked")
    public List<Vui> getVuis(InternalCallContext context, String formName, int changedSince, List<Integer> vuiIds, VuiGetMultiCriteria criteria) throws ARException
    {
        // vuiIds is passed through as is in both arrays, and each array holds a reference to the
        // same list.
        try {
            Object[] args = new Object[5];
            args[0] = context;
            args[1] = formName;
            args[2] = Conversions.intObject(changedSince);
            args[3] = vuiIds;
            args[4] = criteria;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_30, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = Conversions.intObject(changedSince);
            closureArgs[4] = vuiIds;
            closureArgs[5] = criteria;
            closureArgs[6] = joinPoint;
            return (List<Vui>) aspect.apiMethod(new ApiBaseImpl$AjcClosure61(closureArgs)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
}
