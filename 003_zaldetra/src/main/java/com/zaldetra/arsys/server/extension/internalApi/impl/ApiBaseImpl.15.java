package com.zaldetra.arsys.server.extension.internalApi.impl;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ListType;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.statistics.ARObjectOperationTimestamps;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.domain.statistics.ServerStatistic;
import com.zaldetra.arsys.domain.value.impl.CurrencyMapper;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Every public method here follows one pattern. It builds a join point for the call, packs the
 * receiver, the arguments and that join point into a state array, and hands a closure over that
 * array to the around advice in ApiEventAspect. The advice decides when the body runs by
 * proceeding through the closure, so nothing below the advice call runs directly in these methods.
 */
public class ApiBaseImpl implements ApiBase {

	// AspectJ join point descriptors for the woven API methods
	private static JoinPoint.StaticPart ajc$tjp_309;
	private static JoinPoint.StaticPart ajc$tjp_310;
	private static JoinPoint.StaticPart ajc$tjp_311;
	private static JoinPoint.StaticPart ajc$tjp_312;
	private static JoinPoint.StaticPart ajc$tjp_313;
	private static JoinPoint.StaticPart ajc$tjp_314;
	private static JoinPoint.StaticPart ajc$tjp_315;
	private static JoinPoint.StaticPart ajc$tjp_316;
	private static JoinPoint.StaticPart ajc$tjp_317;
	private static JoinPoint.StaticPart ajc$tjp_318;
	private static JoinPoint.StaticPart ajc$tjp_319;
	private static JoinPoint.StaticPart ajc$tjp_320;
	private static JoinPoint.StaticPart ajc$tjp_321;
	private static JoinPoint.StaticPart ajc$tjp_322;
	private static JoinPoint.StaticPart ajc$tjp_323;
	private static JoinPoint.StaticPart ajc$tjp_324;
	private static JoinPoint.StaticPart ajc$tjp_325;
	private static JoinPoint.StaticPart ajc$tjp_326;
	private static JoinPoint.StaticPart ajc$tjp_327;

    public List<List<CurrencyMapper>> getCurrencyRatioSets(InternalCallContext context, List<Date> timeStamps)
            throws ARException {
        try {
            // The parameters are copied into locals before use. The copies hold the same
            // references, so the join point and the closure see the caller's objects, not copies
            // of them.
            InternalCallContext context1 = context;
            List list = timeStamps;
            // With at most two arguments, Factory.makeJP takes them directly. With three or more,
            // as in createEscalation, they are first collected into an Object[] and the array
            // overload is used. The join point's argument list must match the method's parameters
            // in count and order.
            JoinPoint point = Factory.makeJP(ajc$tjp_309, this, this, context1, list);
            // aspectOf is resolved on every call, not cached. If the aspect is not bound it
            // throws, and that exception ends up in the catch below like any other failure.
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // The state layout is fixed: this at index 0, then the arguments in declaration order,
            // then the join point last. Its size is therefore the argument count plus two. The
            // closure reads the array by index, so adding, removing or reordering a parameter
            // means changing this layout and the matching closure class together.
            Object[] state = new Object[4];
            state[0] = this;
            state[1] = context1;
            state[2] = list;
            state[3] = point;
            // the around advice runs the original method body through the closure
            return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure619(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Every Throwable from the advice or the body, including ARException itself, passes
            // through rethrow$. The method throws whatever rethrow$ returns, which keeps the
            // declared throws clause at ARException even though the advice may throw anything.
            throw rethrow$(undeclared$);
        }
    }

    public ServerInfoMap getServerStatistics(InternalCallContext context, List<ServerStatistic> requestedStatistics)
            throws ARException {
        try {
            InternalCallContext context1 = context;
            List list = requestedStatistics;
            JoinPoint point = Factory.makeJP(ajc$tjp_310, this, this, context1, list);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[4];
            state[0] = this;
            state[1] = context1;
            state[2] = list;
            state[3] = point;
            // The same value is passed to linkClosureAndJoinPoint in every method of this class.
            // Keep it identical when adding a method, so the advice treats all calls alike.
            return (ServerInfoMap) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure621(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Map<ARObjectType, ARObjectOperationTimestamps> getObjectChangeTimes(InternalCallContext context)
            throws ARException {
        try {
            InternalCallContext context1 = context;
            JoinPoint point = Factory.makeJP(ajc$tjp_311, this, this, context1);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // This call has only the context argument, so the state array holds three entries and
            // the join point sits at index 2.
            Object[] state = new Object[3];
            state[0] = this;
            state[1] = context1;
            state[2] = point;
            return (Map) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure623(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void createEscalation(InternalCallContext context, Escalation escalation, String omlLabel, String taskName)
            throws ARException {
        try {
            InternalCallContext context1 = context;
            Escalation escalation1 = escalation;
            String label = omlLabel;
            String task = taskName;
            // Each method has its own static join point descriptor, numbered 309 to 327 in the
            // order the methods appear. Overloads such as the two getEscalation variants use
            // different descriptors, so the advice can tell which signature was called.
            JoinPoint.StaticPart part = ajc$tjp_312;
            Object[] args = new Object[4];
            args[0] = context1;
            args[1] = escalation1;
            args[2] = label;
            args[3] = task;
            // The join point receives this both as the executing object and as the target, since
            // the call is on this instance.
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[6];
            state[0] = this;
            state[1] = context1;
            state[2] = escalation1;
            state[3] = label;
            state[4] = task;
            state[5] = point;
            // The method is void, so the advice's return value is discarded. Only an exception
            // from the advice or the body reaches the caller.
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure625(state)).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void deleteEscalation(InternalCallContext context, String name, DeleteOptions deleteOption, String omlLabel,
            String taskName) throws ARException {
        try {
            InternalCallContext context1 = context;
            String escalationName = name;
            DeleteOptions options = deleteOption;
            String label = omlLabel;
            String task = taskName;
            JoinPoint.StaticPart part = ajc$tjp_313;
            Object[] args = new Object[5];
            args[0] = context1;
            args[1] = escalationName;
            args[2] = options;
            args[3] = label;
            args[4] = task;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[7];
            state[0] = this;
            state[1] = context1;
            state[2] = escalationName;
            state[3] = options;
            state[4] = label;
            state[5] = task;
            state[6] = point;
            // DeleteOptions is passed through unchanged. Any validation of the option happens in
            // the advice or the body, not in this wrapper.
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure627(state)).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Escalation getEscalation(InternalCallContext context, String name, EscalationGetCriteria criteria)
            throws ARException {
        try {
            InternalCallContext context1 = context;
            String escalationName = name;
            EscalationGetCriteria criteria1 = criteria;
            JoinPoint.StaticPart part = ajc$tjp_314;
            Object[] args = new Object[3];
            args[0] = context1;
            args[1] = escalationName;
            args[2] = criteria1;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[5];
            state[0] = this;
            state[1] = context1;
            state[2] = escalationName;
            state[3] = criteria1;
            state[4] = point;
            return (Escalation) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure629(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Escalation getEscalation(InternalCallContext context, MetadataDefLocator locator,
            EscalationGetCriteria criteria) throws ARException {
        try {
            InternalCallContext context1 = context;
            MetadataDefLocator locator1 = locator;
            EscalationGetCriteria criteria1 = criteria;
            JoinPoint.StaticPart part = ajc$tjp_315;
            Object[] args = new Object[3];
            args[0] = context1;
            args[1] = locator1;
            args[2] = criteria1;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[5];
            state[0] = this;
            state[1] = context1;
            state[2] = locator1;
            state[3] = criteria1;
            state[4] = point;
            return (Escalation) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure631(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<String> getEscalationNames(InternalCallContext context, String formName, long changedSince,
            ObjectPropertyMap propsToSearch) throws ARException {
        try {
            InternalCallContext context1 = context;
            String form = formName;
            long since = changedSince;
            ObjectPropertyMap map = propsToSearch;
            JoinPoint.StaticPart part = ajc$tjp_316;
            Object[] args = new Object[4];
            args[0] = context1;
            args[1] = form;
            // Both arrays are Object[], so the primitive changedSince must be boxed. It is boxed
            // separately for the join point arguments and for the closure state, and both carry
            // the same value.
            args[2] = Conversions.longObject(since);
            args[3] = map;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[6];
            state[0] = this;
            state[1] = context1;
            state[2] = form;
            // The closure reads this boxed value back as the long argument. It must stay at index
            // 3, after the form name and before the property map.
            state[3] = Conversions.longObject(since);
            state[4] = map;
            state[5] = point;
            return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure633(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<MetadataDefLocator> getEscalationLocators(InternalCallContext context, String formName,
            long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
        try {
            InternalCallContext context1 = context;
            String form = formName;
            long since = changedSince;
            ObjectPropertyMap map = propsToSearch;
            JoinPoint.StaticPart part = ajc$tjp_317;
            Object[] args = new Object[4];
            args[0] = context1;
            args[1] = form;
            args[2] = Conversions.longObject(since);
            args[3] = map;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[6];
            state[0] = this;
            state[1] = context1;
            state[2] = form;
            state[3] = Conversions.longObject(since);
            state[4] = map;
            state[5] = point;
            return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure635(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setEscalation(InternalCallContext context, Escalation escalation,
            EscalationSetCriteria escalationSetCriteria, String omlLabel, String taskName) throws ARException {
        try {
            InternalCallContext context1 = context;
            Escalation escalation1 = escalation;
            EscalationSetCriteria criteria = escalationSetCriteria;
            String label = omlLabel;
            String task = taskName;
            JoinPoint.StaticPart part = ajc$tjp_318;
            Object[] args = new Object[5];
            args[0] = context1;
            args[1] = escalation1;
            args[2] = criteria;
            args[3] = label;
            args[4] = task;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[7];
            state[0] = this;
            state[1] = context1;
            state[2] = escalation1;
            state[3] = criteria;
            state[4] = label;
            state[5] = task;
            state[6] = point;
            // The set criteria sit between the escalation and the label in both arrays, matching
            // the parameter order. The closure depends on that order.
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure637(state)).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<Escalation> getEscalations(InternalCallContext context, long changedSince, List<String> objectNames,
            EscalationGetMultiCriteria criteria) throws ARException {
        try {
            InternalCallContext context1 = context;
            long since = changedSince;
            List list = objectNames;
            EscalationGetMultiCriteria criteria1 = criteria;
            JoinPoint.StaticPart part = ajc$tjp_319;
            Object[] args = new Object[4];
            args[0] = context1;
            // Here changedSince is the first argument after the context. So it sits at index 1 in
            // the join point arguments and at index 2 in the state.
            args[1] = Conversions.longObject(since);
            args[2] = list;
            args[3] = criteria1;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[6];
            state[0] = this;
            state[1] = context1;
            state[2] = Conversions.longObject(since);
            state[3] = list;
            state[4] = criteria1;
            state[5] = point;
            return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure639(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<Escalation> getEscalationsByLocators(InternalCallContext context, long changedSince,
            List<? extends MetadataDefLocator> locators, EscalationGetMultiCriteria criteria) throws ARException {
        try {
            InternalCallContext context1 = context;
            long since = changedSince;
            List list = locators;
            EscalationGetMultiCriteria criteria1 = criteria;
            JoinPoint.StaticPart part = ajc$tjp_320;
            Object[] args = new Object[4];
            args[0] = context1;
            args[1] = Conversions.longObject(since);
            args[2] = list;
            args[3] = criteria1;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[6];
            state[0] = this;
            state[1] = context1;
            state[2] = Conversions.longObject(since);
            state[3] = list;
            state[4] = criteria1;
            state[5] = point;
            return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure641(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void runEscalation(InternalCallContext context, String escalationName) throws ARException {
        try {
            InternalCallContext context1 = context;
            String name = escalationName;
            // runEscalation has two arguments, so it uses the direct makeJP overload and builds no
            // args array.
            JoinPoint point = Factory.makeJP(ajc$tjp_321, this, this, context1, name);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[4];
            state[0] = this;
            state[1] = context1;
            state[2] = name;
            state[3] = point;
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure643(state)).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Map<String, List<Escalation>> getEscalationsFromDef(InternalCallContext context, byte[] defBuffer,
            List<String> filteringEscalationNames, int returnOption, boolean ignoreOverlayAndCustomInDef)
            throws ARException {
        try {
            InternalCallContext context1 = context;
            byte[] buffer = defBuffer;
            List list = filteringEscalationNames;
            int option = returnOption;
            boolean ignoreOverlay = ignoreOverlayAndCustomInDef;
            JoinPoint.StaticPart part = ajc$tjp_322;
            Object[] args = new Object[5];
            args[0] = context1;
            // The defBuffer array is placed in both arrays as the same reference. Changes the
            // advice makes to its bytes are seen by the body.
            args[1] = buffer;
            args[2] = list;
            // The int return option and the boolean overlay flag are boxed with the matching
            // Conversions helpers. The closure unboxes them by the same index positions, 4 and 5
            // in the state.
            args[3] = Conversions.intObject(option);
            args[4] = Conversions.booleanObject(ignoreOverlay);
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[7];
            state[0] = this;
            state[1] = context1;
            state[2] = buffer;
            state[3] = list;
            state[4] = Conversions.intObject(option);
            state[5] = Conversions.booleanObject(ignoreOverlay);
            state[6] = point;
            return (Map) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure645(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Map<ListType, List<String>> getAllEscalationNames(InternalCallContext context, String formName,
            long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
        try {
            InternalCallContext context1 = context;
            String form = formName;
            long since = changedSince;
            ObjectPropertyMap map = propsToSearch;
            JoinPoint.StaticPart part = ajc$tjp_323;
            Object[] args = new Object[4];
            args[0] = context1;
            args[1] = form;
            args[2] = Conversions.longObject(since);
            args[3] = map;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[6];
            state[0] = this;
            state[1] = context1;
            state[2] = form;
            state[3] = Conversions.longObject(since);
            state[4] = map;
            state[5] = point;
            return (Map) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure647(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<Escalation> getEscalations(InternalCallContext context, Boolean isEnabled, long changedSince,
            List<String> objectNames, EscalationGetMultiCriteria criteria, ObjectPropertyMap propsToSearch)
            throws ARException {
        try {
            InternalCallContext context1 = context;
            // isEnabled is already a Boolean object, so it goes into both arrays without
            // conversion. A null value stays null in the join point arguments and in the state.
            Boolean enabled = isEnabled;
            long since = changedSince;
            List list = objectNames;
            EscalationGetMultiCriteria criteria1 = criteria;
            ObjectPropertyMap map = propsToSearch;
            JoinPoint.StaticPart part = ajc$tjp_324;
            Object[] args = new Object[6];
            args[0] = context1;
            args[1] = enabled;
            args[2] = Conversions.longObject(since);
            args[3] = list;
            args[4] = criteria1;
            args[5] = map;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // This overload has six parameters, the most in this class, so the state holds eight
            // entries with the join point at index 7.
            Object[] state = new Object[8];
            state[0] = this;
            state[1] = context1;
            state[2] = enabled;
            state[3] = Conversions.longObject(since);
            state[4] = list;
            state[5] = criteria1;
            state[6] = map;
            state[7] = point;
            return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure649(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public boolean isProcessExist(InternalCallContext context, String processName) throws ARException {
        try {
            InternalCallContext context1 = context;
            String name = processName;
            // The process name goes into the join point as given. A null name is not rejected
            // here, and any check is left to the advice or the body.
            JoinPoint point = Factory.makeJP(ajc$tjp_325, this, this, context1, name);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[4];
            state[0] = this;
            state[1] = context1;
            state[2] = name;
            state[3] = point;
            // The advice returns an Object, and Conversions.booleanValue turns it back into the
            // primitive result. The advice therefore has to return a Boolean-compatible value for
            // this method.
            return Conversions.booleanValue(aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure651(state))
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Process is written fully qualified because the bare name would resolve to java.lang.Process,
     * which is imported implicitly.
     */
    public com.zaldetra.arsys.domain.process.Process getProcess(InternalCallContext context, String processName,
            ProcessGetCriteria criteria) throws ARException {
        try {
            InternalCallContext context1 = context;
            String name = processName;
            ProcessGetCriteria criteria1 = criteria;
            JoinPoint.StaticPart part = ajc$tjp_326;
            Object[] args = new Object[3];
            args[0] = context1;
            args[1] = name;
            args[2] = criteria1;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[5];
            state[0] = this;
            state[1] = context1;
            state[2] = name;
            state[3] = criteria1;
            state[4] = point;
            // The cast uses the fully qualified domain Process for the same reason as the return
            // type above.
            return (com.zaldetra.arsys.domain.process.Process) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure653(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<String> getProcessNames(InternalCallContext context, long changedSince, ObjectPropertyMap propsToSearch)
            throws ARException {
        try {
            InternalCallContext context1 = context;
            long since = changedSince;
            ObjectPropertyMap map = propsToSearch;
            JoinPoint.StaticPart part = ajc$tjp_327;
            Object[] args = new Object[3];
            args[0] = context1;
            args[1] = Conversions.longObject(since);
            args[2] = map;
            JoinPoint point = Factory.makeJP(part, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[5];
            state[0] = this;
            state[1] = context1;
            state[2] = Conversions.longObject(since);
            state[3] = map;
            state[4] = point;
            // The raw List is returned as the declared List of String without any check on its
            // elements.
            return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure655(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
