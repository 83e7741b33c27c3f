/*
 * Serves bundle content pages for the foundation package, sending every public call through
 * ServiceTracerAspect. Each public method builds a fresh JoinPoint from a static part that was
 * prepared when the class loaded. It packs itself, its argument and that join point into an
 * AroundClosure subclass and hands the closure to monitor. The closure's run unpacks the same
 * three values and calls the matching static Body method. All bodies but one forward to a
 * BundleContentProviderService that is looked up once through ServiceLocator and then cached in an
 * instance field. The record instance provider body instead builds a fixed page from
 * FOUNDATION_RECORDDEFINTION_LIST.
 */
package com.zaldetra.arsys.rx.foundation.contentpackage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.bundle.BundleContentProviderService;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.aspect.ServiceTracerAspect;
import com.zaldetra.arsys.rx.services.common.domain.Definition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Each public method only sets up tracing; the work is done by the package-private static method
 * with the same name plus Body, which the closure classes in this package call.
 */
public class FoundationBundleContentProviderServiceImpl implements BundleContentProviderService, Service
{
    
    /**
     * Delegate that receives the forwarded calls; it is null until getBundleContentProvider first
     * looks it up, and afterwards it is kept for the life of this instance.
     */
    private BundleContentProviderService bundleContentProviderService;

    // Flags passed to the AspectJ runtime when linking a closure to its join point
    private static final int CLOSURE_LINK_FLAGS = 69648;

    /**
     * One static join point description per traced public method, all built once by
     * initJoinPoints; on every call, Factory.makeJP combines one of them with the current receiver
     * and argument.
     */
    private static JoinPoint.StaticPart associationDefinitionPart;
    private static JoinPoint.StaticPart documentDefinitionPart;
    private static JoinPoint.StaticPart eventDefinitionPart;
    private static JoinPoint.StaticPart eventStatisticsDefinitionPart;
    private static JoinPoint.StaticPart namedListDefinitionPart;
    private static JoinPoint.StaticPart processDefinitionPart;
    private static JoinPoint.StaticPart recordDefinitionPart;
    private static JoinPoint.StaticPart ruleDefinitionPart;
    private static JoinPoint.StaticPart viewDefinitionPart;
    private static JoinPoint.StaticPart webApiDefinitionPart;
    private static JoinPoint.StaticPart recordInstanceProviderPart;
    private static JoinPoint.StaticPart updatePackageContentPart;

    /**
     * Runs at class initialization, so every StaticPart field is set before any instance exists;
     * without it, each Factory.makeJP call would receive a null static part.
     */
    static
    {
        initJoinPoints();
    }

    /**
     * The first call asks ServiceLocator for the delegate and later calls reuse the cached field;
     * if the locator returns null, the field stays null and the lookup is repeated on the next
     * call.
     */
    private BundleContentProviderService getBundleContentProvider()
    {
        if (bundleContentProviderService == null)
            bundleContentProviderService = ServiceLocator.getBundleContentProviderService();
        return bundleContentProviderService;
    }

    /**
     * Pattern shared by every public method: make a join point, wrap the call state in a closure,
     * let the tracer aspect run it, and return what monitor returns.
     */
    @Override
    public DataPage getAssociationDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
    {
        // The join point carries this as both the executing object and the target, and the query
        // parameters as its only argument.
        JoinPoint joinPoint = Factory.makeJP(associationDefinitionPart, this, this, dataPageQueryParameters);
        ServiceTracerAspect aspect = ServiceTracerAspect.aspectOf();
        // The array order {service, parameters, joinPoint} is the layout that
        // GetAssociationDefinitionDataPageClosure.run reads back by index, so changing it here
        // means changing state[0..2] there as well; monitor returns Object, so the result is cast
        // to DataPage.
        return (DataPage) aspect.monitor(new GetAssociationDefinitionDataPageClosure(
                new Object[] { this, dataPageQueryParameters, joinPoint }).linkClosureAndJoinPoint(CLOSURE_LINK_FLAGS));
    }

    /**
     * Uses documentDefinitionPart and GetDocumentDefinitionDataPageClosure, whose run ends in
     * getDocumentDefinitionDataPageBody.
     */
    @Override
    public DataPage getDocumentDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
    {
        JoinPoint joinPoint = Factory.makeJP(documentDefinitionPart, this, this, dataPageQueryParameters);
        ServiceTracerAspect aspect = ServiceTracerAspect.aspectOf();
        return (DataPage) aspect.monitor(new GetDocumentDefinitionDataPageClosure(
                new Object[] { this, dataPageQueryParameters, joinPoint }).linkClosureAndJoinPoint(CLOSURE_LINK_FLAGS));
    }

    /**
     * Same shape as the methods above; the static part and the closure class must both belong to
     * the event definition call, or the trace would describe a different method than the one that
     * runs.
     */
    @Override
    public DataPage getEventDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
    {
        JoinPoint joinPoint = Factory.makeJP(eventDefinitionPart, this, this, dataPageQueryParameters);
        ServiceTracerAspect aspect = ServiceTracerAspect.aspectOf();
        return (DataPage) aspect.monitor(new GetEventDefinitionDataPageClosure(
                new Object[] { this, dataPageQueryParameters, joinPoint }).linkClosureAndJoinPoint(CLOSURE_LINK_FLAGS));
    }

    @Override
    public DataPage getEventStatisticsDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
    {
        JoinPoint joinPoint = Factory.makeJP(eventStatisticsDefinitionPart, this, this, dataPageQueryParameters);
        ServiceTracerAspect aspect = ServiceTracerAspect.aspectOf();
        return (DataPage) aspect.monitor(new GetEventStatisticsDefinitionDataPageClosure(
                new Object[] { this, dataPageQueryParameters, joinPoint }).linkClosureAndJoinPoint(CLOSURE_LINK_FLAGS));
    }

    @Override
    public DataPage getNamedListDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
    {
        JoinPoint joinPoint = Factory.makeJP(namedListDefinitionPart, this, this, dataPageQueryParameters);
        ServiceTracerAspect aspect = ServiceTracerAspect.aspectOf();
        return (DataPage) aspect.monitor(new GetNamedListDefinitionDataPageClosure(
                new Object[] { this, dataPageQueryParameters, joinPoint }).linkClosureAndJoinPoint(CLOSURE_LINK_FLAGS));
    }

    /**
     * Process definitions follow the same route: processDefinitionPart, then
     * GetProcessDefinitionDataPageClosure, then getProcessDefinitionDataPageBody, then the
     * delegate.
     */
    @Override
    public DataPage getProcessDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
    {
        JoinPoint joinPoint = Factory.makeJP(processDefinitionPart, this, this, dataPageQueryParameters);
        ServiceTracerAspect aspect = ServiceTracerAspect.aspectOf();
        return (DataPage) aspect.monitor(new GetProcessDefinitionDataPageClosure(
                new Object[] { this, dataPageQueryParameters, joinPoint }).linkClosureAndJoinPoint(CLOSURE_LINK_FLAGS));
    }

    @Override
    public DataPage getRecordDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
    {
        JoinPoint joinPoint = Factory.makeJP(recordDefinitionPart, this, this, dataPageQueryParameters);
        ServiceTracerAspect aspect = ServiceTracerAspect.aspectOf();
        return (DataPage) aspect.monitor(new GetRecordDefinitionDataPageClosure(
                new Object[] { this, dataPageQueryParameters, joinPoint }).linkClosureAndJoinPoint(CLOSURE_LINK_FLAGS));
    }

    @Override
    public DataPage getRuleDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
    {
        JoinPoint joinPoint = Factory.makeJP(ruleDefinitionPart, this, this, dataPageQueryParameters);
        ServiceTracerAspect aspect = ServiceTracerAspect.aspectOf();
        return (DataPage) aspect.monitor(new GetRuleDefinitionDataPageClosure(
                new Object[] { this, dataPageQueryParameters, joinPoint }).linkClosureAndJoinPoint(CLOSURE_LINK_FLAGS));
    }

    @Override
    public DataPage getViewDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
    {
        JoinPoint joinPoint = Factory.makeJP(viewDefinitionPart, this, this, dataPageQueryParameters);
        ServiceTracerAspect aspect = ServiceTracerAspect.aspectOf();
        return (DataPage) aspect.monitor(new GetViewDefinitionDataPageClosure(
                new Object[] { this, dataPageQueryParameters, joinPoint }).linkClosureAndJoinPoint(CLOSURE_LINK_FLAGS));
    }

    /**
     * The web API page goes through GetWebApiDefinitionDataPageClosure and
     * getWebApiDefinitionDataPageBody, like the rest.
     */
    @Override
    public DataPage getWebApiDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
    {
        JoinPoint joinPoint = Factory.makeJP(webApiDefinitionPart, this, this, dataPageQueryParameters);
        ServiceTracerAspect aspect = ServiceTracerAspect.aspectOf();
        return (DataPage) aspect.monitor(new GetWebApiDefinitionDataPageClosure(
                new Object[] { this, dataPageQueryParameters, joinPoint }).linkClosureAndJoinPoint(CLOSURE_LINK_FLAGS));
    }

    /**
     * Eleven fully qualified record definition names that share the prefix before the colon;
     * Arrays.asList returns a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException, though set still works. Its order sets the row order of the
     * record instance provider page.
     */
    public static final List<String> FOUNDATION_RECORDDEFINTION_LIST = Arrays.asList(new String[] {
            "com.zaldetra.arsys.rx.foundation:Primary Organization",
            "com.zaldetra.arsys.rx.foundation:Business Unit",
            "com.zaldetra.arsys.rx.foundation:Department",
            "com.zaldetra.arsys.rx.foundation:Support Group",
            "com.zaldetra.arsys.rx.foundation:Resolution Category",
            "com.zaldetra.arsys.rx.foundation:Product Category",
            "com.zaldetra.arsys.rx.foundation:Root Cause Category",
            "com.zaldetra.arsys.rx.foundation:Operational Category",
            "com.zaldetra.arsys.rx.foundation:Region",
            "com.zaldetra.arsys.rx.foundation:Site",
            "com.zaldetra.arsys.rx.foundation:Site Area" });

    /**
     * Traced like the other methods, but its body builds the page locally and does not call the
     * delegate.
     */
    public DataPage getRecordInstanceProviderDataPage(DataPageQueryParameters dataPageQueryParameters)
    {
        JoinPoint joinPoint = Factory.makeJP(recordInstanceProviderPart, this, this, dataPageQueryParameters);
        ServiceTracerAspect aspect = ServiceTracerAspect.aspectOf();
        return (DataPage) aspect.monitor(new GetRecordInstanceProviderDataPageClosure(
                new Object[] { this, dataPageQueryParameters, joinPoint }).linkClosureAndJoinPoint(CLOSURE_LINK_FLAGS));
    }

    /**
     * The void variant: the value returned by monitor is discarded, and
     * UpdatePackageContentClosure returns null once the body has run.
     */
    @Override
    public void updatePackageContent(DeploymentPackageDescriptor packageDescriptor)
    {
        JoinPoint joinPoint = Factory.makeJP(updatePackageContentPart, this, this, packageDescriptor);
        ServiceTracerAspect aspect = ServiceTracerAspect.aspectOf();
        aspect.monitor(new UpdatePackageContentClosure(
                new Object[] { this, packageDescriptor, joinPoint }).linkClosureAndJoinPoint(CLOSURE_LINK_FLAGS));
    }

    /**
     * The bodies are static and take the service explicitly because they are called from the
     * separate closure classes; that is also why they are package-private and not private. Each
     * one passes the query parameters to the delegate unchanged.
     */
    static final DataPage getAssociationDefinitionDataPageBody(FoundationBundleContentProviderServiceImpl service,
            DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint)
    {
        return service.getBundleContentProvider().getAssociationDefinitionDataPage(dataPageQueryParameters);
    }

    static final DataPage getDocumentDefinitionDataPageBody(FoundationBundleContentProviderServiceImpl service,
            DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint)
    {
        return service.getBundleContentProvider().getDocumentDefinitionDataPage(dataPageQueryParameters);
    }

    static final DataPage getEventDefinitionDataPageBody(FoundationBundleContentProviderServiceImpl service,
            DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint)
    {
        return service.getBundleContentProvider().getEventDefinitionDataPage(dataPageQueryParameters);
    }

    static final DataPage getEventStatisticsDefinitionDataPageBody(FoundationBundleContentProviderServiceImpl service,
            DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint)
    {
        return service.getBundleContentProvider().getEventStatisticsDefinitionDataPage(dataPageQueryParameters);
    }

    static final DataPage getNamedListDefinitionDataPageBody(FoundationBundleContentProviderServiceImpl service,
            DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint)
    {
        return service.getBundleContentProvider().getNamedListDefinitionDataPage(dataPageQueryParameters);
    }

    static final DataPage getProcessDefinitionDataPageBody(FoundationBundleContentProviderServiceImpl service,
            DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint)
    {
        return service.getBundleContentProvider().getProcessDefinitionDataPage(dataPageQueryParameters);
    }

    /**
     * Like the bodies around it, the delegate is resolved at the moment of the call, so the first
     * traced call of any kind triggers the ServiceLocator lookup.
     */
    static final DataPage getRecordDefinitionDataPageBody(FoundationBundleContentProviderServiceImpl service,
            DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint)
    {
         return service.getBundleContentProvider().getRecordDefinitionDataPage(dataPageQueryParameters);
    }

    static final DataPage getRuleDefinitionDataPageBody(FoundationBundleContentProviderServiceImpl service,
            DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint)
    {
         return service.getBundleContentProvider().getRuleDefinitionDataPage(dataPageQueryParameters);
    }

    static final DataPage getViewDefinitionDataPageBody(FoundationBundleContentProviderServiceImpl service,
            DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint)
    {
        return service.getBundleContentProvider().getViewDefinitionDataPage(dataPageQueryParameters);
    }

    static final DataPage getWebApiDefinitionDataPageBody(FoundationBundleContentProviderServiceImpl service,
            DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint)
    {
        return service.getBundleContentProvider().getWebApiDefinitionDataPage(dataPageQueryParameters);
    }

    /**
     * The page depends only on the fixed list, so every call returns the same 11 rows in list
     * order.
     */
    static final DataPage getRecordInstanceProviderDataPageBody(FoundationBundleContentProviderServiceImpl service,
            DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint)
    {
        
        List<Map<String, String>> foundationRecordObjects = new ArrayList<Map<String, String>>();
        
        for (String recordName: FOUNDATION_RECORDDEFINTION_LIST) 
        {
            // LinkedHashMap keeps insertion order, so each row iterates as name, aliasName,
            // disallowChangeOrder.
            Map<String, String> foundationRecordObject = new LinkedHashMap<String, String>();
            
            foundationRecordObject.put("name", recordName);
            // For example, for com.zaldetra.arsys.rx.foundation:Region the row holds that full
            // string as name, whatever Definition.getRelativeName returns for it as aliasName, and
            // "true" as disallowChangeOrder.
            foundationRecordObject.put("aliasName", Definition.getRelativeName(recordName));
            // Stored as the string "true" because the row map holds only strings.
            foundationRecordObject.put("disallowChangeOrder", "true");
            foundationRecordObjects.add(foundationRecordObject);
        }
        // The list size, 11 for the current list, is passed as the first argument next to the rows
        // themselves.
        DataPage recordInstanceDataPage = new DataPage(foundationRecordObjects.size(),foundationRecordObjects);
        

        return recordInstanceDataPage;
        
    }

    /**
     * Forwards the descriptor unchanged to the delegate; it returns nothing, which is why its
     * closure returns null.
     */
    static final void updatePackageContentBody(FoundationBundleContentProviderServiceImpl service,
            DeploymentPackageDescriptor packageDescriptor, JoinPoint joinPoint)
    {
        
        service.getBundleContentProvider().updatePackageContent(packageDescriptor);
    }

    /**
     * Builds every StaticPart from one Factory bound to this class. Each signature gives, in
     * order, the modifiers, method name, declaring type, parameter type, parameter name, exception
     * types (empty here) and return type. The modifiers string "1" is the public bit of
     * java.lang.reflect.Modifier. The order of the assignments does not matter, since each field
     * is set on its own.
     */
    private static void initJoinPoints()
    {
        // Every static part built below reports this file name and this class.
        Factory factory = new Factory("FoundationBundleContentProviderServiceImpl.java",
                FoundationBundleContentProviderServiceImpl.class);
        // The declaring type, parameter type and return type strings must match the method's real
        // signature; otherwise the join point names a method other than the one that is running.
        associationDefinitionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getAssociationDefinitionDataPage",
                "com.zaldetra.arsys.rx.foundation.contentpackage.FoundationBundleContentProviderServiceImpl",
                "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 45);
        documentDefinitionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getDocumentDefinitionDataPage",
                "com.zaldetra.arsys.rx.foundation.contentpackage.FoundationBundleContentProviderServiceImpl",
                "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 51);
        recordInstanceProviderPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getRecordInstanceProviderDataPage",
                "com.zaldetra.arsys.rx.foundation.contentpackage.FoundationBundleContentProviderServiceImpl",
                "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 99);
        // This is the only signature here with a DeploymentPackageDescriptor parameter and a void
        // return type.
        updatePackageContentPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updatePackageContent",
                "com.zaldetra.arsys.rx.foundation.contentpackage.FoundationBundleContentProviderServiceImpl",
                "com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor", "packageDescriptor", "", "void"),
                118);
        eventDefinitionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getEventDefinitionDataPage",
                "com.zaldetra.arsys.rx.foundation.contentpackage.FoundationBundleContentProviderServiceImpl",
                "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 56);
        eventStatisticsDefinitionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getEventStatisticsDefinitionDataPage",
                "com.zaldetra.arsys.rx.foundation.contentpackage.FoundationBundleContentProviderServiceImpl",
                "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 61);
        namedListDefinitionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getNamedListDefinitionDataPage",
                "com.zaldetra.arsys.rx.foundation.contentpackage.FoundationBundleContentProviderServiceImpl",
                "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 68);
        processDefinitionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getProcessDefinitionDataPage",
                "com.zaldetra.arsys.rx.foundation.contentpackage.FoundationBundleContentProviderServiceImpl",
                "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 74);
        recordDefinitionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getRecordDefinitionDataPage",
                "com.zaldetra.arsys.rx.foundation.contentpackage.FoundationBundleContentProviderServiceImpl",
                "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 79);
        ruleDefinitionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getRuleDefinitionDataPage",
                "com.zaldetra.arsys.rx.foundation.contentpackage.FoundationBundleContentProviderServiceImpl",
                "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 84);
        viewDefinitionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getViewDefinitionDataPage",
                "com.zaldetra.arsys.rx.foundation.contentpackage.FoundationBundleContentProviderServiceImpl",
                "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 89);
        webApiDefinitionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getWebApiDefinitionDataPage",
                "com.zaldetra.arsys.rx.foundation.contentpackage.FoundationBundleContentProviderServiceImpl",
                "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "",
                "com.zaldetra.arsys.rx.services.common.DataPage"), 94);
    }
}
