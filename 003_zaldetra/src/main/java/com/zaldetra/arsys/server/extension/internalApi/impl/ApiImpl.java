/*
 * Exposes the internal server API by passing every public call through aspect wrappers before
 * doing the real work against facades inherited from ApiBaseImpl. Each public method builds a
 * JoinPoint from a static descriptor prepared at class load. It packs its arguments, with
 * primitives boxed, into a closure and hands that closure to ApiEventAspect.apiMethod. Methods
 * marked @TraceableApiMethod first go through ApiTracer.monitor, and the event-aspect layer runs
 * inside it. The static aroundBody helpers further down hold the actual logic: most convert the
 * incoming context with castContext and call a facade, while the create methods clone their
 * argument and call the superclass through private super* bridges. Any throwable raised on the way
 * is passed back to the caller by rethrow as the same object, without wrapping.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.constants.TransactionType;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfo;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfoImpl;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.Api;
import com.zaldetra.arsys.services.v1.platform.TransactionWorker;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Holds two collaborators of its own and reaches every other dependency through fields declared in
 * ApiBaseImpl: importExportFacade, containerFacade, entryFacade, formFacade and processFacade. The
 * join point descriptors and annotation caches are static, so all instances share them.
 */
public class ApiImpl extends ApiBaseImpl implements Api
{

    /**
     * Source of the ImmutableConfiguration read by getServerCharSet. The constructor sets it, and
     * destroy sets it to null only after the superclass has been shut down.
     */
    private Configurator configurator;

    /**
     * Used only by checkStringForKeyword to expand keywords. Cleared by destroy in the same step
     * as configurator.
     */
    private KeywordEvaluator keywordEvaluator;

    // Join point metadata handed to the aspects around every API method
    private static JoinPoint.StaticPart tjpDestroy;
    /**
     * One descriptor per public method, each filled once by initStaticParts and reused on every
     * call. A public method added to this class also needs its own entry there; otherwise
     * Factory.makeJP would be given a null descriptor.
     */
    private static JoinPoint.StaticPart tjpImportDef;
    private static JoinPoint.StaticPart tjpImportDefFromFile;
    private static JoinPoint.StaticPart tjpGetListContainer;
    private static JoinPoint.StaticPart tjpInvokeTransactionWorker;
    private static JoinPoint.StaticPart tjpInvokeTransactionWorkerWithType;
    private static JoinPoint.StaticPart tjpTransactionBegin;
    private static JoinPoint.StaticPart tjpTransactionCommit;
    private static JoinPoint.StaticPart tjpTransactionRollback;
    private static JoinPoint.StaticPart tjpParseQualification;
    private static JoinPoint.StaticPart tjpLoadQualifierStruct;
    private static JoinPoint.StaticPart tjpGetServerCharSet;
    private static JoinPoint.StaticPart tjpGetServerProps;
    private static JoinPoint.StaticPart tjpCheckStringForKeyword;
    private static JoinPoint.StaticPart tjpAddTimedCall;
    private static JoinPoint.StaticPart tjpRemoveTimedCall;
    private static JoinPoint.StaticPart tjpCreateActiveLink;
    private static JoinPoint.StaticPart tjpCreateAssociation;
    private static JoinPoint.StaticPart tjpCreateContainer;
    private static JoinPoint.StaticPart tjpCreateEscalation;
    private static JoinPoint.StaticPart tjpCreateFilter;
    private static JoinPoint.StaticPart tjpCreateForm;
    private static JoinPoint.StaticPart tjpCreateVui;
    private static JoinPoint.StaticPart tjpCreateField;
    private static JoinPoint.StaticPart tjpCreateFields;
    private static JoinPoint.StaticPart tjpCreateImage;
    private static JoinPoint.StaticPart tjpCreateMenu;
    private static JoinPoint.StaticPart tjpGetProcessGuidByName;
    private static JoinPoint.StaticPart tjpGetProcessNameByGuid;
    private static JoinPoint.StaticPart tjpGetAttachment;
    private static JoinPoint.StaticPart tjpGetFieldIdsByNames;
    private static JoinPoint.StaticPart tjpGetFieldNamesByIds;

    // Lazily cached @TraceableApiMethod annotations of the traced methods
    private static Annotation annoInvokeTransactionWorker;
    private static Annotation annoInvokeTransactionWorkerWithType;
    private static Annotation annoTransactionBegin;
    private static Annotation annoTransactionCommit;
    private static Annotation annoTransactionRollback;
    private static Annotation annoParseQualification;
    private static Annotation annoLoadQualifierStruct;
    private static Annotation annoGetServerCharSet;
    private static Annotation annoAddTimedCall;
    private static Annotation annoRemoveTimedCall;

    static
    {
        // Runs when the class is loaded, so every descriptor is in place before any instance
        // method can build a join point from it.
        initStaticParts();
    }

    /**
     * Keeps only the two collaborators this class uses directly; the facades used by the bodies
     * are inherited from ApiBaseImpl.
     */
    public ApiImpl(Configurator configurator, KeywordEvaluator keywordEvaluator)
    {
        this.keywordEvaluator = keywordEvaluator;
        this.configurator = configurator;
    }

    /**
     * Sends teardown through ApiEventAspect like any other API call. The work is in
     * destroy_aroundBody0, which shuts down the superclass before dropping configurator and
     * keywordEvaluator.
     */
    @Override
    public void destroy() {
        try
        {
            // With no arguments, the join point carries only this, as both the executing object
            // and the target.
            JoinPoint point = Factory.makeJP(tjpDestroy, this, this);
            // The closure carries this and the join point. The flag value passed to
            // linkClosureAndJoinPoint is the same for every closure in the class.
            ApiEventAspect.aspectOf().apiMethod(
                    new ApiImpl$AjcClosure1(new Object[]{this, point}).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            // rethrow gives back exactly what the aspect threw, checked or not, so callers see the
            // original ARException and not a wrapper.
            throw rethrow(t);
        }
    }
    
    /**
     * Turns the caller's InternalCallContext into the CallContext the facades expect and prepares
     * it for the new call. Nearly every body calls this before touching a facade.
     */
    @Override
    protected CallContext castContext(InternalCallContext context) throws ARException
    {

        // If the current thread already holds a WorkflowExecutorContext, the call is refused with
        // ARException(2, 9757) before the incoming context is cast or reset.
        WorkflowExecutorContext callContext = ThreadLocalStorage
                .getWorkFlowExecutorContext();
        if (callContext != null)
        {

            throw new ARException(2, 9757);
        }

        try
        {
            // The cast succeeds only when the caller passed a CallContext. Any failure here
            // becomes ARException(2, 8790) carrying the original message, including a
            // ClassCastException or a null context failing at resetForReuse with a
            // NullPointerException.
            CallContext daoContext = (CallContext) context;
            // The reset runs on every call. A body that calls castContext more than once, or that
            // calls another public method of this class, resets the same context object several
            // times.
            daoContext.resetForReuse();

            // The returned object is the caller's own context, only cast, so any flag later set on
            // it stays on the caller's context.
            return daoContext;
        }
        catch (Throwable t)
        {
            throw new ARException(2, 8790,
                    t.getMessage());
        }
    }

    /**
     * Boxes importOptions with Conversions.intObject because join point arguments and closure
     * state are Object arrays. The import itself is done by importDef_aroundBody2 through
     * importExportFacade.
     */
    @Override
    public void importDef(InternalCallContext context, List<StructItemInfo> info,
            byte[] importBuf, int importOptions, String omlLabel, String taskName)
            throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpImportDef, this, this, new Object[]{context, info,
                    importBuf, Conversions.intObject(importOptions), omlLabel, taskName});
            ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure3(new Object[]{this, context, info,
                    importBuf, Conversions.intObject(importOptions), omlLabel, taskName, point})
                    .linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Wrapped the same way as importDef, with the File kept in the argument array. Reading the
     * file and importing its bytes happen in importDefFromFile_aroundBody4.
     */
    public void importDefFromFile(InternalCallContext context, List<StructItemInfo> info,
            File file, int importOptions, String omlLabel, String taskName)
            throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpImportDefFromFile, this, this, new Object[]{context, info,
                    file, Conversions.intObject(importOptions), omlLabel, taskName});
            ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure5(new Object[]{this, context, info,
                    file, Conversions.intObject(importOptions), omlLabel, taskName, point})
                    .linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Returns the container list built by getListContainer_aroundBody6. The long and boolean
     * filters are boxed for the join point and unboxed again before they reach the facade.
     */
    public List<ContainerInfo> getListContainer(InternalCallContext context,
            long changedSince, List<String> containerNames, List<ContainerType> containerTypes,
            boolean hiddenFlag, List<String> ownerForms, ObjectPropertyMap propsToSearch)
            throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpGetListContainer, this, this, new Object[]{context,
                    Conversions.longObject(changedSince), containerNames, containerTypes,
                    Conversions.booleanObject(hiddenFlag), ownerForms, propsToSearch});
            // apiMethod returns Object, so the result is cast back to List here. Any other result
            // type would fail at this cast with a ClassCastException, which rethrow passes on.
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure7(new Object[]{this, context,
                    Conversions.longObject(changedSince), containerNames, containerTypes,
                    Conversions.booleanObject(hiddenFlag), ownerForms, propsToSearch, point})
                    .linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Wrapped in two layers. ApiTracer.monitor receives the closure together with this method's
     * TraceableApiMethod annotation, and the event-aspect layer runs inside it in
     * invokeTransactionWorker_aroundBody10. The worker itself always runs through the bulk variant
     * of the entry facade.
     */
    @Deprecated
    @TraceableApiMethod
    public void invokeTransactionWorker(InternalCallContext context, TransactionWorker worker)
            throws ARException
    {
        try
        {
            // Two arguments fit Factory.makeJP's fixed-arity form, so no array is built here; the
            // wrappers with three or more arguments pass an Object array instead.
            JoinPoint point = Factory.makeJP(tjpInvokeTransactionWorker, this, this, context, worker);
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint pjp = new ApiImpl$AjcClosure11(new Object[]{this, context, worker, point})
                    .linkClosureAndJoinPoint(69648);
            // The annotation is looked up reflectively only while the cache is empty.
            // getDeclaredMethod needs the exact name and parameter types, so renaming the method
            // or changing its parameters without updating this lookup raises NoSuchMethodException
            // on the first call, and rethrow passes it to the caller.
            Annotation annotation = annoInvokeTransactionWorker;
            if (annotation == null)
            {
                annotation = ApiImpl.class.getDeclaredMethod("invokeTransactionWorker", new Class[]{InternalCallContext.class, TransactionWorker.class}).getAnnotation(TraceableApiMethod.class);
                annoInvokeTransactionWorker = annotation;
            }
            // monitor's result is discarded because the method returns void.
            tracer.monitor(pjp, (TraceableApiMethod) annotation);
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Works like invokeTransactionWorker but lets the caller choose how the worker runs against
     * the entry facade. The choice is made in invokeTransactionWorkerWithType_aroundBody12.
     */
    @TraceableApiMethod
    public void invokeTransactionWorkerWithType(InternalCallContext context, TransactionWorker worker,
    		TransactionType transanctionTypes) throws ARException {
        try
        {
            // The enum goes into the argument array as it is, so the aspects see the
            // TransactionType the caller passed, including null.
            JoinPoint point = Factory.makeJP(tjpInvokeTransactionWorkerWithType, this, this, new Object[]{context, worker, transanctionTypes});
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint pjp = new ApiImpl$AjcClosure15(new Object[]{this, context, worker, transanctionTypes, point})
                    .linkClosureAndJoinPoint(69648);
            // The parameter list in this lookup must include TransactionType.class to match the
            // three-argument signature. The older two-argument method is a different Method object
            // with its own cache.
            Annotation annotation = annoInvokeTransactionWorkerWithType;
            if (annotation == null)
            {
                annotation = ApiImpl.class.getDeclaredMethod("invokeTransactionWorkerWithType", new Class[]{InternalCallContext.class, TransactionWorker.class, TransactionType.class}).getAnnotation(TraceableApiMethod.class);
                annoInvokeTransactionWorkerWithType = annotation;
            }
            tracer.monitor(pjp, (TraceableApiMethod) annotation);
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }
    
    /**
     * Marks the caller's context as being inside a bulk entry transaction. The flag is set in
     * transactionBegin_aroundBody16, which is reached after the tracer and then the event aspect.
     */
    @TraceableApiMethod
    public void transactionBegin(InternalCallContext context) throws ARException
    {
        try
        {
            // A single argument is passed straight to makeJP, again without an array.
            JoinPoint point = Factory.makeJP(tjpTransactionBegin, this, this, context);
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint pjp = new ApiImpl$AjcClosure19(new Object[]{this, context, point})
                    .linkClosureAndJoinPoint(69648);
            // The cache is read and written without locking, so concurrent first calls may each do
            // the lookup and store the annotation they found. The last write stays.
            Annotation annotation = annoTransactionBegin;
            if (annotation == null)
            {
                annotation = ApiImpl.class.getDeclaredMethod("transactionBegin", new Class[]{InternalCallContext.class}).getAnnotation(TraceableApiMethod.class);
                annoTransactionBegin = annotation;
            }
            tracer.monitor(pjp, (TraceableApiMethod) annotation);
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Clears the bulk entry flag that transactionBegin set, through transactionCommit_aroundBody20
     * inside the tracer and event-aspect layers.
     */
    @TraceableApiMethod
    public void transactionCommit(InternalCallContext context) throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpTransactionCommit, this, this, context);
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint pjp = new ApiImpl$AjcClosure23(new Object[]{this, context, point})
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = annoTransactionCommit;
            if (annotation == null)
            {
                annotation = ApiImpl.class.getDeclaredMethod("transactionCommit", new Class[]{InternalCallContext.class}).getAnnotation(TraceableApiMethod.class);
                annoTransactionCommit = annotation;
            }
            tracer.monitor(pjp, (TraceableApiMethod) annotation);
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * At this level, rollback only clears the bulk entry flag, exactly as transactionCommit does.
     */
    @TraceableApiMethod
    public void transactionRollback(InternalCallContext context) throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpTransactionRollback, this, this, context);
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint pjp = new ApiImpl$AjcClosure27(new Object[]{this, context, point})
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = annoTransactionRollback;
            if (annotation == null)
            {
                annotation = ApiImpl.class.getDeclaredMethod("transactionRollback", new Class[]{InternalCallContext.class}).getAnnotation(TraceableApiMethod.class);
                annoTransactionRollback = annotation;
            }
            tracer.monitor(pjp, (TraceableApiMethod) annotation);
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Parses qualification text against the fields of formName and returns the parsed
     * Qualification, or null for a null or empty string. The parsing is in
     * parseQualification_aroundBody28.
     */
    @TraceableApiMethod
    public Qualification parseQualification(InternalCallContext context,
    		String formName,
    		String qualification) throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpParseQualification, this, this, new Object[]{context, formName, qualification});
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint pjp = new ApiImpl$AjcClosure31(new Object[]{this, context, formName, qualification, point})
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = annoParseQualification;
            if (annotation == null)
            {
                annotation = ApiImpl.class.getDeclaredMethod("parseQualification", new Class[]{InternalCallContext.class, String.class, String.class}).getAnnotation(TraceableApiMethod.class);
                annoParseQualification = annotation;
            }
            // The tracer returns Object, and the cast restores the Qualification. A null result
            // from the body passes through the cast unchanged.
            return (Qualification) tracer.monitor(pjp, (TraceableApiMethod) annotation);
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Its body only calls the public parseQualification, so one call passes through the tracer and
     * the event aspect twice, once for each method, with this method's layers outermost.
     */
    @Deprecated
    @TraceableApiMethod
    public Qualification loadQualifierStruct(InternalCallContext context,
    		String formName,
    		String qualifier) throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpLoadQualifierStruct, this, this, new Object[]{context, formName, qualifier});
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint pjp = new ApiImpl$AjcClosure35(new Object[]{this, context, formName, qualifier, point})
                    .linkClosureAndJoinPoint(69648);
            // This cache is separate from annoParseQualification even though the parameter types
            // match, because each lookup names its own method.
            Annotation annotation = annoLoadQualifierStruct;
            if (annotation == null)
            {
                annotation = ApiImpl.class.getDeclaredMethod("loadQualifierStruct", new Class[]{InternalCallContext.class, String.class, String.class}).getAnnotation(TraceableApiMethod.class);
                annoLoadQualifierStruct = annotation;
            }
            return (Qualification) tracer.monitor(pjp, (TraceableApiMethod) annotation);
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Returns the server character set name from configuration. The context is carried for the
     * aspects but is not read by the body, and castContext is never called.
     */
    @TraceableApiMethod
    public String getServerCharSet(InternalCallContext context) throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpGetServerCharSet, this, this, context);
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint pjp = new ApiImpl$AjcClosure39(new Object[]{this, context, point})
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = annoGetServerCharSet;
            if (annotation == null)
            {
                annotation = ApiImpl.class.getDeclaredMethod("getServerCharSet", new Class[]{InternalCallContext.class}).getAnnotation(TraceableApiMethod.class);
                annoGetServerCharSet = annotation;
            }
            return (String) tracer.monitor(pjp, (TraceableApiMethod) annotation);
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Not traced: it goes straight to the event aspect. getServerProps_aroundBody40 builds a
     * property map only for the tags it recognizes.
     */
    public ObjectPropertyMap getServerProps(InternalCallContext context, List<Integer> propertyTags) throws ARException
    {
        try
        {
            // propertyTags is passed as one object, so the join point shows the whole list, not
            // its elements.
            JoinPoint point = Factory.makeJP(tjpGetServerProps, this, this, context, propertyTags);
            return (ObjectPropertyMap) ApiEventAspect.aspectOf().apiMethod(
                    new ApiImpl$AjcClosure41(new Object[]{this, context, propertyTags, point})
                    .linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }
    
    /**
     * Expands keywords in inputString through keywordEvaluator in
     * checkStringForKeyword_aroundBody42. Only the event-aspect layer is applied, with no tracing.
     */
    public String checkStringForKeyword(InternalCallContext context, String inputString, Value defaultValue) throws ARException 
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpCheckStringForKeyword, this, this, new Object[]{context, inputString, defaultValue});
            return (String) ApiEventAspect.aspectOf().apiMethod(
                    new ApiImpl$AjcClosure43(new Object[]{this, context, inputString, defaultValue, point})
                    .linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }
    
    /**
     * Traced like the transaction methods. The int result comes back from monitor as a boxed
     * Object and is unboxed with Conversions.intValue.
     */
    @TraceableApiMethod
    public int addTimedCall(InternalCallContext context,
    		int procedureId,
    		String params,
    		Date timestamp) throws ARException
    {
        try
        {
            // procedureId is boxed separately for the join point and for the closure, so both see
            // it as an Integer.
            JoinPoint point = Factory.makeJP(tjpAddTimedCall, this, this, new Object[]{context, Conversions.intObject(procedureId), params, timestamp});
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint pjp = new ApiImpl$AjcClosure47(new Object[]{this, context, Conversions.intObject(procedureId), params, timestamp, point})
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = annoAddTimedCall;
            if (annotation == null)
            {
                // int.class, not Integer.class, must appear in this lookup to match the primitive
                // parameter. The boxed type would not find the method and would end in
                // NoSuchMethodException.
                annotation = ApiImpl.class.getDeclaredMethod("addTimedCall", new Class[]{InternalCallContext.class, int.class, String.class, Date.class}).getAnnotation(TraceableApiMethod.class);
                annoAddTimedCall = annotation;
            }
            return Conversions.intValue(tracer.monitor(pjp, (TraceableApiMethod) annotation));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Traced wrapper that goes through ApiTracer.monitor and then the event aspect in
     * removeTimedCall_aroundBody50.
     */
    @TraceableApiMethod
    public void removeTimedCall(InternalCallContext context,
    		int procedureId) throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpRemoveTimedCall, this, this, context, Conversions.intObject(procedureId));
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint pjp = new ApiImpl$AjcClosure51(new Object[]{this, context, Conversions.intObject(procedureId), point})
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = annoRemoveTimedCall;
            if (annotation == null)
            {
                // int.class again matches the primitive procedureId parameter.
                annotation = ApiImpl.class.getDeclaredMethod("removeTimedCall", new Class[]{InternalCallContext.class, int.class}).getAnnotation(TraceableApiMethod.class);
                annoRemoveTimedCall = annotation;
            }
            tracer.monitor(pjp, (TraceableApiMethod) annotation);
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }
    
    /**
     * Overrides the ApiBaseImpl version so that the event aspect sees the call. The body,
     * createActiveLink_aroundBody52, passes a clone of the active link to the superclass through
     * superCreateActiveLink.
     */
    @Override
    public void createActiveLink(InternalCallContext context, ActiveLink activeLink,
            String omlLabel, String taskName) throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpCreateActiveLink, this, this, new Object[]{context, activeLink,
                    omlLabel, taskName});
            ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure53(new Object[]{this, context, activeLink,
                    omlLabel, taskName, point}).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Same pattern as createActiveLink: the aspect sees the call, and
     * createAssociation_aroundBody54 hands a clone of the association to the superclass.
     */
    @Override
    public void createAssociation(InternalCallContext context, Association association,
            String omlLabel, String taskName) throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpCreateAssociation, this, this, new Object[]{context, association,
                    omlLabel, taskName});
            ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure55(new Object[]{this, context, association,
                    omlLabel, taskName, point}).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Same clone-and-delegate pattern. removeInvalidReferenceSilently is boxed for the join point
     * and becomes a primitive again before it reaches the superclass unchanged.
     */
    @Override
    public void createContainer(InternalCallContext context, Container container,
            boolean removeInvalidReferenceSilently, String omlLabel, String taskName)
            throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpCreateContainer, this, this, new Object[]{context, container,
                    Conversions.booleanObject(removeInvalidReferenceSilently), omlLabel, taskName});
            ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure57(new Object[]{this, context, container,
                    Conversions.booleanObject(removeInvalidReferenceSilently), omlLabel, taskName, point})
                    .linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Delegates a clone of the escalation to the superclass through createEscalation_aroundBody58,
     * inside the event aspect.
     */
    @Override
    public void createEscalation(InternalCallContext context, Escalation escalation,
            String omlLabel, String taskName) throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpCreateEscalation, this, this, new Object[]{context, escalation,
                    omlLabel, taskName});
            ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure59(new Object[]{this, context, escalation,
                    omlLabel, taskName, point}).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Delegates a clone of the filter to the superclass through createFilter_aroundBody60, inside
     * the event aspect.
     */
    @Override
    public void createFilter(InternalCallContext context, Filter filter, String omlLabel, String taskName)
            throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpCreateFilter, this, this, new Object[]{context, filter,
                    omlLabel, taskName});
            ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure61(new Object[]{this, context, filter,
                    omlLabel, taskName, point}).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Delegates a clone of the form to the superclass through createForm_aroundBody62, inside the
     * event aspect.
     */
    @Override
    public void createForm(InternalCallContext context, Form form, String omlLabel, String taskName)
            throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpCreateForm, this, this, new Object[]{context, form,
                    omlLabel, taskName});
            ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure63(new Object[]{this, context, form,
                    omlLabel, taskName, point}).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Returns the int produced by the superclass createVui for a clone of vui. The aspect returns
     * it boxed, and Conversions.intValue unboxes it.
     */
    @Override
    public int createVui(InternalCallContext context, String formName, Vui vui)
            throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpCreateVui, this, this, new Object[]{context, formName,
                    vui});
            return Conversions.intValue(ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure65(new Object[]{this,
                    context, formName, vui, point}).linkClosureAndJoinPoint(69648)));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Returns the int from the superclass createField for a clone of field. The mapping is passed
     * on as given, and the boolean flag is boxed for the join point.
     */
    @Override
    public int createField(InternalCallContext context, String formName, Field field,
            FieldMapping mapping, boolean isReservedRangeIdOK) throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpCreateField, this, this, new Object[]{context, formName,
                    field, mapping, Conversions.booleanObject(isReservedRangeIdOK)});
            return Conversions.intValue(ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure67(new Object[]{this,
                    context, formName, field, mapping, Conversions.booleanObject(isReservedRangeIdOK), point})
                    .linkClosureAndJoinPoint(69648)));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Returns the list built by the superclass for cloned fields. The boolean array travels as a
     * single object, not expanded, so its elements stay aligned with the fields and mapping lists.
     */
    @Override
    public List<Integer> createFields(InternalCallContext context, String formName,
            List<Field> fields, List<FieldMapping> mapping, boolean[] isReservedRangeIdOK)
            throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpCreateFields, this, this, new Object[]{context, formName,
                    fields, mapping, isReservedRangeIdOK});
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure69(new Object[]{this, context,
                    formName, fields, mapping, isReservedRangeIdOK, point}).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Delegates a clone of the image to the superclass through createImage_aroundBody70, inside
     * the event aspect.
     */
    @Override
    public void createImage(InternalCallContext context, ImageObject image, String omlLabel,
            String taskName) throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpCreateImage, this, this, new Object[]{context, image,
                    omlLabel, taskName});
            ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure71(new Object[]{this, context, image,
                    omlLabel, taskName, point}).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Delegates a clone of the menu to the superclass through createMenu_aroundBody72, inside the
     * event aspect.
     */
    @Override
    public void createMenu(InternalCallContext context, Menu menu, String omlLabel, String taskName)
            throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpCreateMenu, this, this, new Object[]{context, menu,
                    omlLabel, taskName});
            ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure73(new Object[]{this, context, menu,
                    omlLabel, taskName, point}).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Looks up a process GUID by its name through processFacade. The reverse lookup is
     * getProcessNameByGuid.
     */
    @Override
    public String getProcessGuidByName(InternalCallContext context, String processName)
            throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpGetProcessGuidByName, this, this, context, processName);
            return (String) ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure75(new Object[]{this, context,
                    processName, point}).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Looks up a process name by its GUID through processFacade, inside the event aspect.
     */
    @Override
    public String getProcessNameByGuid(InternalCallContext context, String processGuid)
            throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpGetProcessNameByGuid, this, this, context, processGuid);
            return (String) ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure77(new Object[]{this, context,
                    processGuid, point}).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Returns the attachment from the superclass with its content decompressed by
     * getAttachment_aroundBody78. fieldId is boxed for the join point.
     */
    @Override
    public AttachmentValue getAttachment(InternalCallContext context, String formName,
             String entryId, int fieldId) throws ARException
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpGetAttachment, this, this, new Object[]{context, formName, entryId, Conversions.intObject(fieldId)});
            return (AttachmentValue) ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure79(new Object[]{this,
                    context, formName, entryId, Conversions.intObject(fieldId), point}).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Resolves field names to IDs on formName through formFacade, after castContext has run.
     */
    @Override
    public List<Integer> getFieldIdsByNames(final InternalCallContext context, final String formName, final List<String> fieldNames) throws ARException 
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpGetFieldIdsByNames, this, this, new Object[]{context, formName, fieldNames});
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure81(new Object[]{this, context,
                    formName, fieldNames, point}).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Resolves field IDs to names on formName through formFacade; it mirrors getFieldIdsByNames.
     */
    @Override
    public List<String> getFieldNamesByIds(final InternalCallContext context, final String formName, final List<Integer> fieldIds) throws ARException 
    {
        try
        {
            JoinPoint point = Factory.makeJP(tjpGetFieldNamesByIds, this, this, new Object[]{context, formName, fieldIds});
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure83(new Object[]{this, context,
                    formName, fieldIds, point}).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Shuts down the superclass first through superDestroy, because a static helper cannot call
     * super directly, and only then drops the two collaborators this class owns.
     */
    static final void destroy_aroundBody0(ApiImpl ajc$this, JoinPoint thiz)
    {
        ajc$this.superDestroy();
        ajc$this.keywordEvaluator = null;
        ajc$this.configurator = null;
    }

    /**
     * Passes the raw bytes, options, label and task name to importExportFacade unchanged, once
     * castContext has checked and reset the context.
     */
    static final void importDef_aroundBody2(ApiImpl ajc$this,
            InternalCallContext context, List info, byte[] importBuf, int importOptions,
            String omlLabel, String taskName, JoinPoint thiz) throws Throwable {
    	ajc$this.importExportFacade.importDef(ajc$this.castContext(context), info,
                importBuf, importOptions, omlLabel, taskName);
    }

    /**
     * Reads the whole file into memory and then calls the public importDef. The import therefore
     * passes through the event aspect a second time, and castContext runs twice on the same
     * context object.
     */
    static final void importDefFromFile_aroundBody4(ApiImpl ajc$this,
            InternalCallContext context, List info, File file, int importOptions,
            String omlLabel, String taskName, JoinPoint thiz) throws Throwable
    {
        try
        {
        	// castContext returns a CallContext, which importDef accepts as its
        	// InternalCallContext. The already converted context is what importDef receives and
        	// converts again.
        	ajc$this.importDef(ajc$this.castContext(context), info, FileUtil.readBytesFromFile(file),
                    importOptions, omlLabel, taskName);
        }
        catch (IOException e)
        {
            // Only an IOException from reading the file is translated, into ARException(2, 8790)
            // whose text is the exception's toString, then ", ", then the file's toString. Any
            // ARException thrown by importDef or castContext passes through untouched.
            throw new ARException(2,
                    8790, e.toString()
                            + ", " + file);
        }
    }

    /**
     * Forwards every filter to containerFacade.getContainerInfos and adds false for the facade's
     * extra boolean argument, which callers of this method cannot set.
     */
    static final List getListContainer_aroundBody6(ApiImpl ajc$this,
            InternalCallContext context, long changedSince, List containerNames,
            List containerTypes, boolean hiddenFlag, List ownerForms,
            ObjectPropertyMap propsToSearch, JoinPoint thiz) throws Throwable
    {
        return ajc$this.containerFacade.getContainerInfos(ajc$this.castContext(context),
                changedSince, containerNames, containerTypes, hiddenFlag, ownerForms, false,
                propsToSearch);
    }

    /**
     * The older entry point has no transaction type and always calls the bulk variant of the entry
     * facade.
     */
    static final void invokeTransactionWorker_aroundBody8(ApiImpl ajc$this,
            InternalCallContext context, TransactionWorker worker, JoinPoint thiz) throws Throwable {
    	ajc$this.entryFacade.invokeTransactionWorkerBulk(ajc$this.castContext(context), worker);
    }    
    
    /**
     * Middle layer of the traced method. It runs inside ApiTracer.monitor and hands the inner
     * closure, with the same join point, to ApiEventAspect so both aspects see one call.
     */
    static final void invokeTransactionWorker_aroundBody10(ApiImpl ajc$this,
            InternalCallContext context, TransactionWorker worker, JoinPoint thiz) throws Throwable {
    	
    	ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure9(new Object[]{
    			ajc$this, context, worker, thiz}).linkClosureAndJoinPoint(69648));
    }
    
    /**
     * Chooses the entry facade method from the transaction type. BULK, REQUIRED, REQUIRED_NEW and
     * NESTED each map to their own invoke method, and castContext runs only inside the chosen
     * branch.
     */
    static final void invokeTransactionWorkerWithType_aroundBody12(ApiImpl ajc$this,
    		InternalCallContext context, TransactionWorker worker,TransactionType transanctionTypes, JoinPoint thiz) throws Throwable
    {
    	// A null transaction type makes the enum switch throw NullPointerException. Any constant
    	// not listed here reaches default and returns without calling castContext or running the
    	// worker.
    	switch(transanctionTypes){
    	case BULK:
    		ajc$this.entryFacade.invokeTransactionWorkerBulk(ajc$this.castContext(context), worker);
    		break;
    	case REQUIRED:
    		ajc$this.entryFacade.invokeTransactionWorkerRequired(ajc$this.castContext(context), worker);
    		break;
    	case REQUIRED_NEW:
    		ajc$this.entryFacade.invokeTransactionWorkerNew(ajc$this.castContext(context), worker);
    		break;
    	case NESTED:
    		ajc$this.entryFacade.invokeTransactionWorkerNested(ajc$this.castContext(context), worker);
    		break;
    	default:
    		break;
    	}
    }
    
    /**
     * Middle layer: it runs inside the tracer and passes the same arguments and join point on to
     * the event aspect.
     */
    static final void invokeTransactionWorkerWithType_aroundBody14(ApiImpl ajc$this,
            InternalCallContext context, TransactionWorker worker, TransactionType transanctionTypes, JoinPoint thiz) throws Throwable {
    	
    	ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure13(new Object[]{
    			ajc$this, context, worker, transanctionTypes, thiz}).linkClosureAndJoinPoint(69648));
    }
    
    /**
     * Sets the bulk entry flag on the object castContext returns, which is the caller's own
     * context. The flag therefore stays on the context that later entry calls will receive.
     */
    static final void transactionBegin_aroundBody16(ApiImpl ajc$this,
            InternalCallContext context, JoinPoint thiz) throws Throwable {
    	ajc$this.castContext(context).setWithinBulkEntryTransaction(true);
    }
    

    /**
     * Middle layer of transactionBegin: the tracer calls it, and it hands the inner closure to the
     * event aspect.
     */
    static final void transactionBegin_aroundBody18(ApiImpl ajc$this,
            InternalCallContext context, JoinPoint thiz) throws Throwable {
    	
    	ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure17(new Object[]{
    			ajc$this, context, thiz}).linkClosureAndJoinPoint(69648));
    }
    

    /**
     * Clears the flag that transactionBegin_aroundBody16 set, on the same context object.
     */
    static final void transactionCommit_aroundBody20(ApiImpl ajc$this,
            InternalCallContext context, JoinPoint thiz) throws Throwable {
    	ajc$this.castContext(context).setWithinBulkEntryTransaction(false);
    }    
    
    /**
     * Middle layer of transactionCommit, between the tracer and the event aspect.
     */
    static final void transactionCommit_aroundBody22(ApiImpl ajc$this,
            InternalCallContext context, JoinPoint thiz) throws Throwable {
    	
    	ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure21(new Object[]{
    			ajc$this, context, thiz}).linkClosureAndJoinPoint(69648));
    }
    

    /**
     * Identical to the commit body: it only clears the bulk entry flag.
     */
    static final void transactionRollback_aroundBody24(ApiImpl ajc$this,
            InternalCallContext context, JoinPoint thiz) throws Throwable {
    	ajc$this.castContext(context).setWithinBulkEntryTransaction(false);
    }    
    
    /**
     * Middle layer of transactionRollback, between the tracer and the event aspect.
     */
    static final void transactionRollback_aroundBody26(ApiImpl ajc$this,
            InternalCallContext context, JoinPoint thiz) throws Throwable {
    	
    	ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure25(new Object[]{
    			ajc$this, context, thiz}).linkClosureAndJoinPoint(69648));
    }
    
    static final Qualification parseQualification_aroundBody28(ApiImpl ajc$this,
			InternalCallContext context, String formName, String qualification, JoinPoint thiz) throws Throwable
	{
    	// Null or empty text returns null before any form is read, so castContext and its thread
    	// check do not run in that case.
    	if (qualification == null || qualification.isEmpty())
    	{
    		return null;
    	}

    	// The criteria ask the facade to include the field list, which is all the parser takes
    	// from the form.
    	FormGetCriteria criteria = new FormGetCriteria();
    	criteria.setParameter(FormGetCriteria.ParameterIndex.FIELD_LIST, true);
    	Form form = ajc$this.formFacade.getForm(ajc$this.castContext(context), formName, criteria, null);

    	List<Field> fieldList = new ArrayList<Field>();
    	// A form the facade does not return leaves the list empty instead of failing, so the text
    	// is still parsed, only with no fields available.
    	if (form != null)
    		fieldList.addAll(form.getUnmodifiableFields().values());

    	int schemaId = 0;

    	// The same collected field list fills both field positions of ParseFormatInfoImpl, and
    	// schemaId stays 0.
    	ParseFormatInfo info = new ParseFormatInfoImpl(fieldList, 0, "", fieldList, schemaId);
    	return ParseFormatHelper.parseQualification(qualification, info);
	}
    
    /**
     * Middle layer of parseQualification: the tracer calls it, and it wraps the parsing body for
     * the event aspect.
     */
    static final Qualification parseQualification_aroundBody30(ApiImpl ajc$this,
            InternalCallContext context, String formName, String qualification, JoinPoint thiz) throws Throwable {
    	
        return (Qualification) ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure29(new Object[]{
    			ajc$this, context, formName, qualification, thiz}).linkClosureAndJoinPoint(69648));
    }
    

    static final Qualification loadQualifierStruct_aroundBody32(ApiImpl ajc$this,
			InternalCallContext context, String formName, String qualifier, JoinPoint thiz) throws Throwable
	{

		// Passes the caller's original, uncast context, so castContext runs later inside
		// parseQualification's own body, and its tracer and event-aspect layers nest inside this
		// call's layers.
		return ajc$this.parseQualification(context, formName, qualifier);		
	}
    
    /**
     * Middle layer of loadQualifierStruct, between the tracer and the event aspect.
     */
    static final Qualification loadQualifierStruct_aroundBody34(ApiImpl ajc$this,
            InternalCallContext context, String formName, String qualifier, JoinPoint thiz) throws Throwable {
    	
    	return (Qualification) ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure33(new Object[]{
    			ajc$this, context, formName, qualifier, thiz}).linkClosureAndJoinPoint(69648));
    }
    
    static final String getServerCharSet_aroundBody36(ApiImpl ajc$this,
			InternalCallContext context, JoinPoint thiz) throws Throwable
	{
        // Asks configurator for the ImmutableConfiguration on every call and returns its charset
        // name. The context is not used here.
        ImmutableConfiguration immutableConfig = ajc$this.configurator.getConfiguration(ImmutableConfiguration.class);
        return immutableConfig.getServerARCharsetName();
	}
    
    /**
     * Middle layer of getServerCharSet, between the tracer and the event aspect.
     */
    static final String getServerCharSet_aroundBody38(ApiImpl ajc$this,
            InternalCallContext context, JoinPoint thiz) throws Throwable {
    	
        return (String) ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure37(new Object[]{
    			ajc$this, context, thiz}).linkClosureAndJoinPoint(69648));
    }
    
    static final ObjectPropertyMap getServerProps_aroundBody40(ApiImpl ajc$this,
            InternalCallContext context, List propertyTags, JoinPoint thiz) throws Throwable {
    	
    	// Builds the map one tag at a time, so unknown tags are skipped without error, and an
    	// empty list or a list of only unknown tags gives an empty map. Example: tags [2, 5, 1]
    	// give a CHAR entry under 2 holding the home directory path and an INTEGER entry under 1
    	// holding the client API version; 5 adds nothing.
    	ObjectPropertyMap objectPropertyMap = new ObjectPropertyMap();
        
        // Each Integer is unboxed by the switch, so a null element in the list throws
        // NullPointerException.
        for(Integer propNumber: (List<Integer>)propertyTags){
            switch(propNumber){
                case 1:
                    // client API version, or 19 when there is no call context
                    PropertyName key = new MiscPropertyName(1, DataType.INTEGER);
                    int value = 19;
                    // castContext runs here for its thread check and reset. The version is then
                    // read from the caller's context, the same object castContext returns.
                    if (ajc$this.castContext(context) != null){
                        value = context.getClientApiVersion();
                    }
                    Value functionInspectorValue = new ValueImpl(value);
                    objectPropertyMap.put(key, functionInspectorValue);
                    break; 
                    
                case 2:
                    // server home directory
                    key = new MiscPropertyName(2, DataType.CHAR);
                    // The home directory is looked up on each request and reported as an absolute
                    // path string.
                    String valueString = ConfigurationFileFinder.getHomeDirectory().getAbsolutePath();
                    Value valuePath = new ValueImpl(valueString);
                    objectPropertyMap.put(key, valuePath);
                    break;
            }
        }
        
        return objectPropertyMap;

    }
    
    static final String checkStringForKeyword_aroundBody42(ApiImpl ajc$this, InternalCallContext context, String inputString,
            Value defaultValue, JoinPoint thiz) throws Throwable {

        // Expands keywords with the cast context; expandKeywordsInString receives null for its two
        // trailing arguments.
        return ajc$this.keywordEvaluator.expandKeywordsInString(ajc$this.castContext(context), inputString, null, null);
        
    }
    
    static final int addTimedCall_aroundBody44(ApiImpl ajc$this, InternalCallContext context,
    		int procedureId, String params, Date timestamp, JoinPoint thiz) 
    {
    	return 0;
    }
    
    /**
     * Middle layer of addTimedCall: it boxes procedureId again for the inner closure and unboxes
     * the event aspect's result for the tracer.
     */
    static final int addTimedCall_aroundBody46(ApiImpl ajc$this, InternalCallContext context,
    		int procedureId, String params, Date timestamp, JoinPoint thiz) throws Throwable
    {
    	return  Conversions.intValue(ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure45(new Object[]{
    			ajc$this, context, Conversions.intObject(procedureId), params, timestamp, thiz}).linkClosureAndJoinPoint(69648)));
    }
    
    static final void removeTimedCall_aroundBody48(ApiImpl ajc$this,
			InternalCallContext context,
			int procedureId, JoinPoint thiz) {
	}
    
    /**
     * Middle layer of removeTimedCall: it boxes procedureId for the inner closure handed to the
     * event aspect.
     */
    static final void removeTimedCall_aroundBody50(ApiImpl ajc$this,
            InternalCallContext context, int procedureId, JoinPoint thiz) throws Throwable {
        
        ApiEventAspect.aspectOf().apiMethod(new ApiImpl$AjcClosure49(new Object[]{
        		ajc$this, context, Conversions.intObject(procedureId), thiz}).linkClosureAndJoinPoint(69648));
    }

    static final void createActiveLink_aroundBody52(ApiImpl ajc$this,
            InternalCallContext context, ActiveLink activeLink, String omlLabel,
            String taskName, JoinPoint thiz) throws Throwable
    {

        // The superclass receives the clone instead of the caller's object. When clone throws
        // CloneNotSupportedException, the original is passed instead. A null activeLink fails with
        // NullPointerException at clone, before any delegation.
        ActiveLink activeLinkCopy = null;
        try
        {
            activeLinkCopy = (ActiveLink) activeLink.clone();
        }
        catch (CloneNotSupportedException e)
        {
            activeLinkCopy = activeLink;
        }

        // Goes through superCreateActiveLink because a static helper cannot use super. Calling
        // createActiveLink on ajc$this would re-enter this class's override and the event aspect
        // again.
        ajc$this.superCreateActiveLink(context, activeLinkCopy, omlLabel, taskName);
    }

    static final void createAssociation_aroundBody54(ApiImpl ajc$this, InternalCallContext context,
            Association association, String omlLabel, String taskName, JoinPoint thiz) throws Throwable
    {

        // Same clone-then-delegate pattern as createActiveLink_aroundBody52. It falls back to the
        // original association if cloning is not supported.
        Association associationCopy = null;
        try
        {
            associationCopy = (Association) association.clone();
        }
        catch (CloneNotSupportedException e)
        {
            associationCopy = association;
        }

        ajc$this.superCreateAssociation(context, associationCopy, omlLabel, taskName);
    }

    static final void createContainer_aroundBody56(ApiImpl ajc$this, InternalCallContext context,
            Container container, boolean removeInvalidReferenceSilently, String omlLabel,
            String taskName, JoinPoint thiz) throws Throwable
    {
        // Clones the container, or falls back to the original; the removeInvalidReferenceSilently
        // flag is passed to the superclass unchanged.
        Container containerCopy = null;
        try
        {
            containerCopy = (Container) container.clone();
        }
        catch (CloneNotSupportedException e)
        {
            containerCopy = container;
        }

        ajc$this.superCreateContainer(context, containerCopy, removeInvalidReferenceSilently,
                omlLabel, taskName);
    }

    static final void createEscalation_aroundBody58(ApiImpl ajc$this, InternalCallContext context,
            Escalation escalation, String omlLabel, String taskName, JoinPoint thiz) throws Throwable
    {
        // Clones the escalation, or falls back to the original, before delegating to the
        // superclass.
        Escalation escalationCopy = null;
        try
        {
            escalationCopy = (Escalation) escalation.clone();
        }
        catch (CloneNotSupportedException e)
        {
            escalationCopy = escalation;
        }
        ajc$this.superCreateEscalation(context, escalationCopy, omlLabel, taskName);
    }

    static final void createFilter_aroundBody60(ApiImpl ajc$this, InternalCallContext context, Filter filter,
            String omlLabel, String taskName, JoinPoint thiz) throws Throwable
    {
        // Clones the filter, or falls back to the original, before delegating to the superclass.
        Filter filterCopy = null;
        try
        {
            filterCopy = (Filter) filter.clone();
        }
        catch (CloneNotSupportedException e)
        {
            filterCopy = filter;
        }

        ajc$this.superCreateFilter(context, filterCopy, omlLabel, taskName);
    }

    static final void createForm_aroundBody62(ApiImpl ajc$this, InternalCallContext context, Form form,
            String omlLabel, String taskName, JoinPoint thiz) throws Throwable
    {
        // Clones the form, or falls back to the original, before delegating to the superclass.
        Form formCopy = null;
        try
        {
            formCopy = (Form) form.clone();
        }
        catch (CloneNotSupportedException e)
        {
            formCopy = form;
        }

        ajc$this.superCreateForm(context, formCopy, omlLabel, taskName);
    }

    static final int createVui_aroundBody64(ApiImpl ajc$this, InternalCallContext context, String formName,
            Vui vui, JoinPoint thiz) throws Throwable
    {
        // Clones the view, or falls back to the original. The int the superclass returns is passed
        // straight back.
        Vui vuiCopy = null;
        try
        {
            vuiCopy = (Vui) vui.clone();
        }
        catch (CloneNotSupportedException e)
        {
            vuiCopy = vui;
        }

        return ajc$this.superCreateVui(context, formName, vuiCopy);
    }

    static final int createField_aroundBody66(ApiImpl ajc$this, InternalCallContext context, String formName,
            Field field, FieldMapping mapping, boolean isReservedRangeIdOK, JoinPoint thiz) throws Throwable
    {
        // Clones the field, or falls back to the original. mapping and isReservedRangeIdOK go to
        // the superclass as given.
        Field fieldCopy = null;
        try
        {
            fieldCopy = (Field) field.clone();
        }
        catch (CloneNotSupportedException e)
        {
            fieldCopy = field;
        }

        return ajc$this.superCreateField(context, formName, fieldCopy, mapping, isReservedRangeIdOK);
    }

    static final List createFields_aroundBody68(ApiImpl ajc$this, InternalCallContext context, String formName,
            List fields, List mapping, boolean[] isReservedRangeIdOK, JoinPoint thiz) throws Throwable
    {
        // A null fields list becomes an empty list here, so the superclass always receives a list.
        // mapping and the flag array are passed as given.
        List fieldsCopy = new ArrayList();

        if (fields != null)
        {
            // Copies keep the input order, so element i of fieldsCopy still pairs with element i
            // of mapping and of isReservedRangeIdOK; for example, [a, b] becomes [clone of a,
            // clone of b]. A null element throws NullPointerException at clone.
            for (Field field : (List<Field>) fields)
            {
                Field fieldCopy = null;
                try
                {
                    fieldCopy = (Field) field.clone();
                }
                catch (CloneNotSupportedException e)
                {
                    // Falls back per element: a field that cannot be cloned is passed as it is,
                    // while the other fields are still cloned.
                    fieldCopy = field;
                }
                fieldsCopy.add(fieldCopy);
            }
        }

        return ajc$this.superCreateFields(context, formName, fieldsCopy, mapping, isReservedRangeIdOK);
    }

    static final void createImage_aroundBody70(ApiImpl ajc$this, InternalCallContext context, ImageObject image,
            String omlLabel, String taskName, JoinPoint thiz) throws Throwable
    {
        // Clones the image, or falls back to the original, before delegating to the superclass.
        ImageObject imageCopy = null;
        try
        {
            imageCopy = (ImageObject) image.clone();
        }
        catch (CloneNotSupportedException e)
        {
            imageCopy = image;
        }
        ajc$this.superCreateImage(context, imageCopy, omlLabel, taskName);
    }

    static final void createMenu_aroundBody72(ApiImpl ajc$this, InternalCallContext context, Menu menu,
            String omlLabel, String taskName, JoinPoint thiz) throws Throwable
    {
        // Clones the menu, or falls back to the original, before delegating to the superclass.
        Menu menuCopy = null;
        try
        {
            menuCopy = (Menu) menu.clone();
        }
        catch (CloneNotSupportedException e)
        {
            menuCopy = menu;
        }

        ajc$this.superCreateMenu(context, menuCopy, omlLabel, taskName);
    }

    static final String getProcessGuidByName_aroundBody74(ApiImpl ajc$this,
            InternalCallContext context, String processName, JoinPoint thiz) throws Throwable
    {
        // Forwards the name to processFacade with the context converted by castContext.
        return ajc$this.processFacade.getProcessGuidByName(ajc$this.castContext(context), processName);
    }
    
    static final String getProcessNameByGuid_aroundBody76(ApiImpl ajc$this,
            InternalCallContext context, String processGuid, JoinPoint thiz) throws Throwable
    {
        // Forwards the GUID to processFacade with the context converted by castContext.
        return ajc$this.processFacade.getProcessNameByGuid(ajc$this.castContext(context), processGuid);
    }
    
    static final AttachmentValue getAttachment_aroundBody78(ApiImpl ajc$this, InternalCallContext context,
            String formName, String entryId, int fieldId, JoinPoint thiz) throws Throwable {
        
        // The superclass call receives the original context; this body does not call castContext
        // itself.
        AttachmentValue attachmentValue = ajc$this.superGetAttachment(context, formName, entryId, fieldId);
        
        // A null attachment, or one whose content is null, is returned as it came back.
        if (attachmentValue != null)
        {
            byte[] content = attachmentValue.getContent();
            if (content != null) {
                byte[] attachmentData = new byte[0];
                // The stored content is decompressed and written back as the value, so the caller
                // gets the uncompressed bytes on the same AttachmentValue object returned by the
                // superclass.
                attachmentData = CompressionUtils.decompressBytes(content);
                attachmentValue.setValue(attachmentData);
            }
        }
        
        return attachmentValue;
    }

    static final List getFieldIdsByNames_aroundBody80(ApiImpl ajc$this,
            final InternalCallContext context, final String formName, final List fieldNames, JoinPoint thiz) throws Throwable
    {
        
        // Passes the names list to formFacade with the converted context and returns the facade's
        // list as the result.
        return ajc$this.formFacade.getFieldIdsByNames(ajc$this.castContext(context), formName , fieldNames);
      
    }
    
    static final List getFieldNamesByIds_aroundBody82(ApiImpl ajc$this,
            final InternalCallContext context, final String formName, final List fieldIds, JoinPoint thiz) throws Throwable
    {
        
        // Passes the IDs list to formFacade with the converted context and returns the facade's
        // list as the result.
        return ajc$this.formFacade.getFieldNamesByIds(ajc$this.castContext(context), formName , fieldIds);
      
    }

    private static void initStaticParts()
    {
        // Builds one static join point descriptor per public method. Each one has the kind
        // method-execution and a signature given as strings: modifiers, name, declaring type,
        // colon-separated parameter types, matching parameter names, thrown exception and return
        // type.
        Factory factory = new Factory("ApiImpl.java", ApiImpl.class);
        // destroy has no parameters and declares no exception, hence the three empty strings.
        tjpDestroy = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "destroy", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl", "", "",
                "", "void"), 71);
        // Array types use JVM descriptor notation, [B here for byte[] and [Z further down for
        // boolean[]. These strings are read by the aspects instead of the real method, so they
        // must change whenever a signature changes.
        tjpImportDef = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "importDef", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:java.util.List:[B:int:java.lang.String:java.lang.String",
                "context:info:importBuf:importOptions:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException",
                "void"), 100);
        tjpImportDefFromFile = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "importDefFromFile",
                "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:java.util.List:java.io.File:int:java.lang.String:java.lang.String",
                "context:info:file:importOptions:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"),
                108);
        tjpGetListContainer = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getListContainer",
                "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:long:java.util.List:java.util.List:boolean:java.util.List:com.zaldetra.arsys.domain.properties.ObjectPropertyMap",
                "context:changedSince:containerNames:containerTypes:hiddenFlag:ownerForms:propsToSearch",
                "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 120);
        // Parameter names in the fifth string pair with the types in the fourth by position, so
        // both lists must keep the same order and length.
        tjpInvokeTransactionWorker = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "invokeTransactionWorker",
                "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.services.v1.platform.TransactionWorker",
                "context:worker", "com.zaldetra.arsys.domain.etc.ARException", "void"), 134);
        tjpInvokeTransactionWorkerWithType = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "invokeTransactionWorkerWithType",
                "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.services.v1.platform.TransactionWorker:com.zaldetra.arsys.domain.constants.TransactionType",
                "context:worker:transanctionTypes", "com.zaldetra.arsys.domain.etc.ARException", "void"), 159);
        tjpTransactionBegin = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "transactionBegin",
                "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException",
                "void"), 179);
        tjpTransactionCommit = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "transactionCommit",
                "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException",
                "void"), 186);
        tjpTransactionRollback = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "transactionRollback",
                "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException",
                "void"), 193);
        tjpParseQualification = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "parseQualification",
                "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String",
                "context:formName:qualification", "com.zaldetra.arsys.domain.etc.ARException",
                "com.zaldetra.arsys.domain.qual.Qualification"), 213);
        tjpLoadQualifierStruct = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "loadQualifierStruct",
                "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String",
                "context:formName:qualifier", "com.zaldetra.arsys.domain.etc.ARException",
                "com.zaldetra.arsys.domain.qual.Qualification"), 237);
        tjpGetServerCharSet = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getServerCharSet",
                "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException",
                "java.lang.String"), 249);
        // Every descriptor repeats the full declaring class name, and each copy must follow any
        // rename or move of ApiImpl.
        tjpGetServerProps = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getServerProps", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:java.util.List", "context:propertyTags",
                "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.properties.ObjectPropertyMap"), 255);
        tjpCheckStringForKeyword = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "checkStringForKeyword",
                "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.value.Value",
                "context:inputString:defaultValue", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 284);
        tjpAddTimedCall = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addTimedCall", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:int:java.lang.String:java.util.Date",
                "context:procedureId:params:timestamp", "com.zaldetra.arsys.domain.etc.ARException", "int"), 292);
        tjpRemoveTimedCall = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "removeTimedCall", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:int", "context:procedureId",
                "com.zaldetra.arsys.domain.etc.ARException", "void"), 300);
        tjpCreateActiveLink = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createActiveLink",
                "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.workflow.ActiveLink:java.lang.String:java.lang.String",
                "context:activeLink:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 325);
        tjpCreateAssociation = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createAssociation",
                "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.association.Association:java.lang.String:java.lang.String",
                "context:association:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 342);
        tjpCreateContainer = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createContainer", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.container.Container:boolean:java.lang.String:java.lang.String",
                "context:container:removeInvalidReferenceSilently:omlLabel:taskName",
                "com.zaldetra.arsys.domain.etc.ARException", "void"), 360);
        tjpCreateEscalation = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createEscalation",
                "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.workflow.Escalation:java.lang.String:java.lang.String",
                "context:escalation:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 378);
        tjpCreateFilter = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createFilter", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.workflow.Filter:java.lang.String:java.lang.String",
                "context:filter:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 395);
        tjpCreateForm = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createForm", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.form.Form:java.lang.String:java.lang.String",
                "context:form:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 412);
        tjpCreateVui = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createVui", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.form.Vui",
                "context:formName:vui", "com.zaldetra.arsys.domain.etc.ARException", "int"), 429);
        tjpCreateField = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createField", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:com.zaldetra.arsys.domain.field.Field:com.zaldetra.arsys.domain.field.FieldMapping:boolean",
                "context:formName:field:mapping:isReservedRangeIdOK", "com.zaldetra.arsys.domain.etc.ARException", "int"),
                445);
        tjpCreateFields = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createFields", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.util.List:java.util.List:[Z",
                "context:formName:fields:mapping:isReservedRangeIdOK", "com.zaldetra.arsys.domain.etc.ARException",
                "java.util.List"), 462);
        tjpCreateImage = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createImage", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.image.ImageObject:java.lang.String:java.lang.String",
                "context:image:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 487);
        tjpCreateMenu = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createMenu", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.menu.Menu:java.lang.String:java.lang.String",
                "context:menu:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 504);
        tjpGetProcessGuidByName = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getProcessGuidByName",
                "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:processName",
                "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 517);
        tjpGetProcessNameByGuid = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getProcessNameByGuid",
                "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String", "context:processGuid",
                "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 523);
        tjpGetAttachment = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getAttachment", "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.lang.String:int",
                "context:formName:entryId:fieldId", "com.zaldetra.arsys.domain.etc.ARException",
                "com.zaldetra.arsys.domain.value.AttachmentValue"), 529);
        tjpGetFieldIdsByNames = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getFieldIdsByNames",
                "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.util.List",
                "context:formName:fieldNames", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 545);
        tjpGetFieldNamesByIds = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getFieldNamesByIds",
                "com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl",
                "com.zaldetra.arsys.domain.context.InternalCallContext:java.lang.String:java.util.List",
                "context:formName:fieldIds", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 551);
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so nothing is checked at runtime and the original
        // throwable leaves unchanged. Callers write throw rethrow(t) so their catch blocks end in
        // a throw as far as the compiler is concerned.
        throw (T) thrown;
    }

    private final void superDestroy()
    {
        // Bridge that gives the static destroy body access to the ApiBaseImpl teardown.
        super.destroy();
    }

    private void superCreateActiveLink(InternalCallContext context, ActiveLink activeLink, String omlLabel,
            String taskName) throws ARException
    {
        // Each super* bridge forwards its arguments unchanged to the ApiBaseImpl method of the
        // same name. They let the static bodies reach the superclass without re-entering this
        // class's overrides and their aspect wrappers.
        super.createActiveLink(context, activeLink, omlLabel, taskName);
    }

    private void superCreateAssociation(InternalCallContext context, Association association, String omlLabel,
            String taskName) throws ARException
    {
        super.createAssociation(context, association, omlLabel, taskName);
    }

    private void superCreateContainer(InternalCallContext context, Container container,
            boolean removeInvalidReferenceSilently, String omlLabel, String taskName) throws ARException
    {
        super.createContainer(context, container, removeInvalidReferenceSilently, omlLabel, taskName);
    }

    private void superCreateEscalation(InternalCallContext context, Escalation escalation, String omlLabel,
            String taskName) throws ARException
    {
        super.createEscalation(context, escalation, omlLabel, taskName);
    }

    private void superCreateFilter(InternalCallContext context, Filter filter, String omlLabel, String taskName)
            throws ARException
    {
        super.createFilter(context, filter, omlLabel, taskName);
    }

    private void superCreateForm(InternalCallContext context, Form form, String omlLabel, String taskName)
            throws ARException
    {
        super.createForm(context, form, omlLabel, taskName);
    }

    private int superCreateVui(InternalCallContext context, String formName, Vui vui) throws ARException
    {
        return super.createVui(context, formName, vui);
    }

    private int superCreateField(InternalCallContext context, String formName, Field field, FieldMapping mapping,
            boolean isReservedRangeIdOK) throws ARException
    {
        return super.createField(context, formName, field, mapping, isReservedRangeIdOK);
    }

    private List superCreateFields(InternalCallContext context, String formName, List fields, List mapping,
            boolean[] isReservedRangeIdOK) throws ARException
    {
        // Receives the list of cloned fields built in createFields_aroundBody68, with mapping and
        // flags as the caller gave them.
        return super.createFields(context, formName, fields, mapping, isReservedRangeIdOK);
    }

    private void superCreateImage(InternalCallContext context, ImageObject image, String omlLabel, String taskName)
            throws ARException
    {
        super.createImage(context, image, omlLabel, taskName);
    }

    private void superCreateMenu(InternalCallContext context, Menu menu, String omlLabel, String taskName)
            throws ARException
    {
        super.createMenu(context, menu, omlLabel, taskName);
    }

    private AttachmentValue superGetAttachment(InternalCallContext context, String formName, String entryId,
            int fieldId) throws ARException
    {
        // Used by getAttachment_aroundBody78 to fetch the still-compressed attachment from the
        // superclass before decompression.
        return super.getAttachment(context, formName, entryId, fieldId);
    }
}
