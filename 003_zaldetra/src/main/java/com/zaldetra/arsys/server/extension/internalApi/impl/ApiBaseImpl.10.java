package com.zaldetra.arsys.server.extension.internalApi.impl;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;
import com.zaldetra.arsys.domain.debug.Breakpoint;
import com.zaldetra.arsys.domain.debug.CurrentLocation;
import com.zaldetra.arsys.domain.debug.DebugeeUserContext;
import com.zaldetra.arsys.domain.debug.FieldValues;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Every public method here runs through ApiEventAspect.aspectOf().apiMethod, which receives the
 * call wrapped in a closure. The call's work happens only when that advice runs the closure, and
 * whatever the advice returns becomes the method's result.
 */
public class ApiBaseImpl implements ApiBase {

    /**
     * Each method uses its own static part, ajc$tjp_180 through ajc$tjp_199, in declaration order.
     * Sharing or swapping one makes a join point describe a different method.
     */
    private static JoinPoint.StaticPart ajc$tjp_180;
    private static JoinPoint.StaticPart ajc$tjp_181;
    private static JoinPoint.StaticPart ajc$tjp_182;
    private static JoinPoint.StaticPart ajc$tjp_183;
    private static JoinPoint.StaticPart ajc$tjp_184;
    private static JoinPoint.StaticPart ajc$tjp_185;
    private static JoinPoint.StaticPart ajc$tjp_186;
    private static JoinPoint.StaticPart ajc$tjp_187;
    private static JoinPoint.StaticPart ajc$tjp_188;
    private static JoinPoint.StaticPart ajc$tjp_189;
    private static JoinPoint.StaticPart ajc$tjp_190;
    private static JoinPoint.StaticPart ajc$tjp_191;
    private static JoinPoint.StaticPart ajc$tjp_192;
    private static JoinPoint.StaticPart ajc$tjp_193;
    private static JoinPoint.StaticPart ajc$tjp_194;
    private static JoinPoint.StaticPart ajc$tjp_195;
    private static JoinPoint.StaticPart ajc$tjp_196;
    private static JoinPoint.StaticPart ajc$tjp_197;
    private static JoinPoint.StaticPart ajc$tjp_198;
    private static JoinPoint.StaticPart ajc$tjp_199;

    /**
     * Void methods discard the advice result, so only a thrown exception reports failure to the
     * caller.
     */
    public void deleteContainer(InternalCallContext internalCallContext, String containerName, DeleteOptions deleteOption, String containerOML, String taskName) throws ARException {
        try {
            // The argument array must list the parameters in signature order. It must also match
            // the closure array on the next line, minus the leading this and the trailing join
            // point.
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_180, this, this, new Object[]{internalCallContext, containerName, deleteOption, containerOML, taskName});
            // The closure array starts with this, then the arguments, then the join point, so that
            // order must not change. Every method passes the same value, 69648, to
            // linkClosureAndJoinPoint.
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure361(new Object[]{this, internalCallContext, containerName, deleteOption, containerOML, taskName, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // The try covers building the join point as well as the advice, so a failure in either
            // lands here. Writing throw in front of rethrow$ lets the compiler treat this branch
            // as ending, so non-void methods need no return after it.
            throw rethrow$(undeclared$);
        }
    }

    public List<Container> getContainers(InternalCallContext internalCallContext, long changedSince, List<String> containerNames, List<ContainerType> containerTypes, boolean aHiddenFlag, List<String> oNames, boolean oGlobalFlag, ContainerGetMultiCriteria metaCriteria) throws ARException {
        try {
            // The array holds only objects, so primitives are boxed first. For example,
            // changedSince 1000L goes in as a Long and aHiddenFlag false as a Boolean.
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_181, this, this, new Object[]{internalCallContext, Conversions.longObject(changedSince), containerNames, containerTypes, Conversions.booleanObject(aHiddenFlag), oNames, Conversions.booleanObject(oGlobalFlag), metaCriteria});
            // The advice returns Object, and this unchecked cast to List is where a result of the
            // wrong type would fail.
            return (List)ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure363(new Object[]{this, internalCallContext, Conversions.longObject(changedSince), containerNames, containerTypes, Conversions.booleanObject(aHiddenFlag), oNames, Conversions.booleanObject(oGlobalFlag), metaCriteria, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Takes the same filters as getContainers but picks containers by locator rather than by name.
     */
    public List<Container> getContainersByLocators(InternalCallContext internalCallContext, long changedSince, List<? extends MetadataDefLocator> locators, List<ContainerType> containerTypes, boolean aHiddenFlag, List<String> oNames, boolean oGlobalFlag, ContainerGetMultiCriteria metaCriteria) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_182, this, this, new Object[]{internalCallContext, Conversions.longObject(changedSince), locators, containerTypes, Conversions.booleanObject(aHiddenFlag), oNames, Conversions.booleanObject(oGlobalFlag), metaCriteria});
            return (List)ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure365(new Object[]{this, internalCallContext, Conversions.longObject(changedSince), locators, containerTypes, Conversions.booleanObject(aHiddenFlag), oNames, Conversions.booleanObject(oGlobalFlag), metaCriteria, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns ContainerInfo entries, and oProtoPropsToGet goes to the closure unchanged.
     */
    public List<ContainerInfo> getContainerInfos(InternalCallContext internalCallContext, long changedSince, List<String> containerNames, List<ContainerType> containerTypes, boolean aHiddenFlag, List<String> oNames, boolean oGlobalFlag, ObjectPropertyMap oProtoPropsToGet) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_183, this, this, new Object[]{internalCallContext, Conversions.longObject(changedSince), containerNames, containerTypes, Conversions.booleanObject(aHiddenFlag), oNames, Conversions.booleanObject(oGlobalFlag), oProtoPropsToGet});
            return (List)ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure367(new Object[]{this, internalCallContext, Conversions.longObject(changedSince), containerNames, containerTypes, Conversions.booleanObject(aHiddenFlag), oNames, Conversions.booleanObject(oGlobalFlag), oProtoPropsToGet, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<ContainerInfo> getContainerInfosByLocators(InternalCallContext internalCallContext, long changedSince, List<? extends MetadataDefLocator> locators, List<ContainerType> containerTypes, boolean aHiddenFlag, List<String> oNames, boolean oGlobalFlag, ObjectPropertyMap oProtoPropsToGet) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_184, this, this, new Object[]{internalCallContext, Conversions.longObject(changedSince), locators, containerTypes, Conversions.booleanObject(aHiddenFlag), oNames, Conversions.booleanObject(oGlobalFlag), oProtoPropsToGet});
            return (List)ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure369(new Object[]{this, internalCallContext, Conversions.longObject(changedSince), locators, containerTypes, Conversions.booleanObject(aHiddenFlag), oNames, Conversions.booleanObject(oGlobalFlag), oProtoPropsToGet, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The returned map is keyed by String. The definition bytes are passed by reference, not
     * copied, so changes the caller makes before the closure runs are visible to it.
     */
    public Map<String, List<com.zaldetra.arsys.domain.container.Container>> getContainersFromDef(InternalCallContext internalCallContext, byte[] definition, List<String> filtersNeeded, int returnedCounts, boolean ignoreOverlayAndCustomInDef) throws ARException {
        try {
            // returnedCounts is boxed to an Integer and the ignore flag to a Boolean, in the same
            // positions as in the closure array.
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_185, this, this, new Object[]{internalCallContext, definition, filtersNeeded, Conversions.intObject(returnedCounts), Conversions.booleanObject(ignoreOverlayAndCustomInDef)});
            return (Map)ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure371(new Object[]{this, internalCallContext, definition, filtersNeeded, Conversions.intObject(returnedCounts), Conversions.booleanObject(ignoreOverlayAndCustomInDef), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setDebugMode(InternalCallContext internalCallContext, int debugMode) throws ARException {
        try {
            // With one or two arguments the non-array makeJP overload is used, and the casts to
            // Object pick that overload.
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_186, (Object) this, (Object) this, (Object) internalCallContext, Conversions.intObject(debugMode));
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure373(new Object[]{this, internalCallContext, Conversions.intObject(debugMode), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * getDebugCurrentlLocation is the name the interface uses, so renaming it breaks the override.
     */
    public CurrentLocation getDebugCurrentlLocation(InternalCallContext internalCallContext, int stackFrame) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_187, (Object) this, (Object) this, (Object) internalCallContext, Conversions.intObject(stackFrame));
            return (CurrentLocation) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure375(new Object[]{this, internalCallContext, Conversions.intObject(stackFrame), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public int executeDebug(InternalCallContext internalCallContext, int execType) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_188, (Object) this, (Object) this, (Object) internalCallContext, Conversions.intObject(execType));
            // The boxed advice result is turned back into a primitive int by Conversions.intValue.
            return Conversions.intValue(ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure377(new Object[]{this, internalCallContext, Conversions.intObject(execType), makeJP}).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public int getDebugMode(InternalCallContext internalCallContext) throws ARException {
        try {
            // With no arguments besides the context, makeJP takes only the context object.
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_189, (Object) this, (Object) this, (Object) internalCallContext);
            return Conversions.intValue(ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure379(new Object[]{this, internalCallContext, makeJP}).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public FieldValues getDebugFieldValues(InternalCallContext internalCallContext, int stackFrame) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_190, (Object) this, (Object) this, (Object) internalCallContext, Conversions.intObject(stackFrame));
            // stackFrame is boxed the same way as in getDebugCurrentlLocation, so both calls reach
            // the advice in the same form.
            return (FieldValues) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure381(new Object[]{this, internalCallContext, Conversions.intObject(stackFrame), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Qualification getDebugFilterQualification(InternalCallContext internalCallContext) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_191, (Object) this, (Object) this, (Object) internalCallContext);
            return (Qualification) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure383(new Object[]{this, internalCallContext, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public DebugeeUserContext getDebugUserContext(InternalCallContext internalCallContext, int contextId) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_192, (Object) this, (Object) this, (Object) internalCallContext, Conversions.intObject(contextId));
            return (DebugeeUserContext) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure385(new Object[]{this, internalCallContext, Conversions.intObject(contextId), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Value getDebugKeywordValue(InternalCallContext internalCallContext, int keywordId) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_193, (Object) this, (Object) this, (Object) internalCallContext, Conversions.intObject(keywordId));
            return (Value) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure387(new Object[]{this, internalCallContext, Conversions.intObject(keywordId), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Both maps are declared as LinkedHashMap, so the caller's field order stays in iteration
     * order all the way to the closure.
     */
    public void setFieldValues(InternalCallContext internalCallContext, LinkedHashMap<FieldLocator, Value> dbValues, LinkedHashMap<FieldLocator, Value> txnValues) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_194, this, this, new Object[]{internalCallContext, dbValues, txnValues});
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure389(new Object[]{this, internalCallContext, dbValues, txnValues, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * forceQualValue is boxed to a Boolean before it enters the join point.
     */
    public void setDebugQualifierResult(InternalCallContext internalCallContext, boolean forceQualValue) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_195, (Object) this, (Object) this, (Object) internalCallContext, Conversions.booleanObject(forceQualValue));
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure391(new Object[]{this, internalCallContext, Conversions.booleanObject(forceQualValue), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * termErrorCode is boxed and passed on; nothing here checks its range.
     */
    public void terminateDebugAPI(InternalCallContext internalCallContext, int termErrorCode) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_196, (Object) this, (Object) this, (Object) internalCallContext, Conversions.intObject(termErrorCode));
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure393(new Object[]{this, internalCallContext, Conversions.intObject(termErrorCode), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The breakpoint object is passed through unchanged and is not checked for null here.
     */
    public void setDebugBreakpoint(InternalCallContext internalCallContext, Breakpoint breakpoint) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_197, (Object) this, (Object) this, (Object) internalCallContext, (Object) breakpoint);
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure395(new Object[]{this, internalCallContext, breakpoint, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Only the id is passed; clearing every breakpoint goes through clearAllDebugBreakpoints
     * instead.
     */
    public void clearDebugBreakpoint(InternalCallContext internalCallContext, int breakpointId) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_198, (Object) this, (Object) this, (Object) internalCallContext, Conversions.intObject(breakpointId));
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure397(new Object[]{this, internalCallContext, Conversions.intObject(breakpointId), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void clearAllDebugBreakpoints(InternalCallContext internalCallContext) throws ARException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_199, (Object) this, (Object) this, (Object) internalCallContext);
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure399(new Object[]{this, internalCallContext, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
