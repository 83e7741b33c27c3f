/*
 * Implements the view definition service, which creates, reads, updates, renames, deletes, copies,
 * imports and pages view definitions kept by ViewDefinitionRepository. Each monitored public
 * method builds an AspectJ JoinPoint from a static part prepared once at class load. It packs
 * itself, its arguments and that point into a state array and passes a matching closure to
 * RemoteServiceProxy.monitorDefinitionServiceMethod, and the closure's run calls the static Body
 * method that does the work. Some bodies call back into public methods: copy calls
 * createViewDefinition, and get-by-name calls the two-argument get. Those nested calls pass
 * through the monitor again. The repository, bundle and telemetry services arrive through setters
 * and must be set before any method that uses them runs.
 */
package com.zaldetra.arsys.server.rx.services.view;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.telemetry.TelemetryService;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.view.repository.ViewDefinitionRepository;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.internal.annotation.servergroup.DelegateWhenPassiveTwo;
import com.zaldetra.arsys.server.internal.aspects.RemoteServiceProxy;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class ViewServiceImpl
    implements ViewService, Service
{

    /**
     * Event type strings passed to the telemetry service, "New View" after a create and "Update
     * View" after either update.
     */
    private static final String EVENT_TYPE_NEW = "New View";
    private static final String EVENT_TYPE_UPDATE = "Update View";
    /**
     * Collaborators set by the setters below; none is checked for null, so a call made before
     * injection fails with a NullPointerException where the field is first used.
     */
    private ViewDefinitionRepository viewDefinitionRepository;
    private BundleService bundleService;
    private TelemetryService telemetryService;

    /**
     * Static join point parts, one per monitored method, built once by initJoinPointStaticParts
     * and reused by every call to Factory.makeJP; the two getViewDefinition overloads and the two
     * updateViewDefinition overloads each have their own.
     */
    private static JoinPoint.StaticPart createViewDefinitionJoinPoint;
    private static JoinPoint.StaticPart getViewDefinitionByNameJoinPoint;
    private static JoinPoint.StaticPart getViewDefinitionByNameAndLocaleJoinPoint;
    private static JoinPoint.StaticPart updateViewDefinitionJoinPoint;
    private static JoinPoint.StaticPart updateViewDefinitionWithLockJoinPoint;
    private static JoinPoint.StaticPart renameViewDefinitionJoinPoint;
    private static JoinPoint.StaticPart deleteViewDefinitionJoinPoint;
    private static JoinPoint.StaticPart copyViewDefinitionJoinPoint;

    static {
        // Must run at class load so the static parts exist before any public method calls
        // Factory.makeJP with them.
        initJoinPointStaticParts();
    }

    public void setTelemetryService(TelemetryService telemetryService)
    {
        this.telemetryService = telemetryService;
    }

    public void setBundleService(BundleService bundleService)
    {
        this.bundleService = bundleService;
    }

    public ViewServiceImpl()
    {
    }

    public void setViewDefinitionRepository(ViewDefinitionRepository viewDefinitionRepository)
    {
        this.viewDefinitionRepository = viewDefinitionRepository;
    }

    // The public definition methods run their bodies through the remote service proxy monitor.
    @Override
    @DelegateWhenPassiveTwo
    public void createViewDefinition(ViewDefinition viewDefinition)
    {
        try {
            // The join point carries this as both the executing and target object, plus the call's
            // arguments; the same point is stored in the closure state so the body receives it.
            JoinPoint point = Factory.makeJP(createViewDefinitionJoinPoint, this, this, viewDefinition);
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            // State order must match the casts in the closure's run: slot 0 the service, then the
            // arguments, then the join point.
            Object[] state = new Object[]{ this, viewDefinition, point };
            proxy.monitorDefinitionServiceMethod(((AroundClosure) new ViewServiceImpl$CreateViewDefinitionClosure(state))
                                                 .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            // Any Throwable from the monitor or the body, checked or not, leaves this method
            // unchanged, with no wrapping.
            throw rethrow(undeclared);
        }
    }

    @Override
    @DelegateWhenPassiveTwo
    public ViewDefinition getViewDefinition(String name)
    {
        try {
            JoinPoint point = Factory.makeJP(getViewDefinitionByNameJoinPoint, this, this, name);
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            Object[] state = new Object[]{ this, name, point };
            // The monitor's Object result is whatever the closure's run returned, so the cast to
            // ViewDefinition holds as long as the body returns a definition or null.
            return (ViewDefinition) proxy.monitorDefinitionServiceMethod(((AroundClosure) new ViewServiceImpl$GetViewDefinitionByNameClosure(state))
                                                                         .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @DelegateWhenPassiveTwo
    public ViewDefinition getViewDefinition(String name, String locale)
    {
        try {
            // Both name and locale go into the join point and the state; the body receives them in
            // that order.
            JoinPoint point = Factory.makeJP(getViewDefinitionByNameAndLocaleJoinPoint, this, this, name, locale);
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            Object[] state = new Object[]{ this, name, locale, point };
            return (ViewDefinition) proxy.monitorDefinitionServiceMethod(((AroundClosure) new ViewServiceImpl$GetViewDefinitionByNameAndLocaleClosure(state))
                                                                         .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    @DelegateWhenPassiveTwo
    public void updateViewDefinition(ViewDefinition viewDefinition)
    {
        try {
            // Unlike the two-argument overload, the body of this one always passes true as the
            // repository's update flag.
            JoinPoint point = Factory.makeJP(updateViewDefinitionJoinPoint, this, this, viewDefinition);
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            Object[] state = new Object[]{ this, viewDefinition, point };
            proxy.monitorDefinitionServiceMethod(((AroundClosure) new ViewServiceImpl$UpdateViewDefinitionClosure(state))
                                                 .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @DelegateWhenPassiveTwo
    public void updateViewDefinition(ViewDefinition viewDefinition,
                                     boolean shouldOverrideOptimisticLock)
    {
        try {
            // The boolean is boxed with Conversions.booleanObject because the join point arguments
            // and the state array hold only objects; the closure unboxes state slot 2 again.
            JoinPoint point = Factory.makeJP(updateViewDefinitionWithLockJoinPoint,
                                             this,
                                             this,
                                             viewDefinition,
                                             Conversions.booleanObject(shouldOverrideOptimisticLock));
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            Object[] state = new Object[]{ this,
                                           viewDefinition,
                                           Conversions.booleanObject(shouldOverrideOptimisticLock),
                                           point };
            proxy.monitorDefinitionServiceMethod(((AroundClosure) new ViewServiceImpl$UpdateViewDefinitionWithLockClosure(state))
                                                 .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @DelegateWhenPassiveTwo
    public void renameViewDefinition(String name, String newName)
    {
        try {
            // The state holds the current name before the new name, and renameViewDefinitionBody
            // takes them in that order.
            JoinPoint point = Factory.makeJP(renameViewDefinitionJoinPoint, this, this, name, newName);
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            Object[] state = new Object[]{ this, name, newName, point };
            proxy.monitorDefinitionServiceMethod(((AroundClosure) new ViewServiceImpl$RenameViewDefinitionClosure(state))
                                                 .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    @DelegateWhenPassiveTwo
    public void deleteViewDefinition(String name)
    {
        try {
            JoinPoint point = Factory.makeJP(deleteViewDefinitionJoinPoint, this, this, name);
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            Object[] state = new Object[]{ this, name, point };
            proxy.monitorDefinitionServiceMethod(((AroundClosure) new ViewServiceImpl$DeleteViewDefinitionClosure(state))
                                                 .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public void deleteViewDefinitions(List<String> viewDefinitionNames)
    {
        // Each name goes through the public, monitored deleteViewDefinition in list order. The
        // first failure stops the loop and leaves earlier deletions in place; an empty list does
        // nothing, and a null list throws NullPointerException.
        for (String viewDefinitionName : viewDefinitionNames)
            deleteViewDefinition(viewDefinitionName);
    }

    @Override
    public DataPage getViewDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
    {
        // The bundle scope comes from the current thread's context rather than from the query, so
        // the same query can list different bundles on different requests.
        String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
        String isRequireDependent = dataPageQueryParameters.getQueryPredicateValue("requireDependent");
        String recursive = dataPageQueryParameters.getQueryPredicateValue("recursive");

        // Boolean.valueOf yields true only for "true" in any letter case, so a missing predicate
        // (null) or any other text counts as false; for example "TRUE" gives true and "yes" gives
        // false.
        List<String> bundleIds = bundleService.getBundles(defaultBundleScope,
                                                          Boolean.valueOf(isRequireDependent).
                                                          booleanValue(),
                                                          Boolean.valueOf(recursive).booleanValue());

        // Both the bundle id list and the set of bundle ids lacking a required license grant go to
        // the repository, which builds the page from them.
        Set<String> bundleIdsWithoutRequiredLicenseGrant = bundleService.getBundleIdsWithoutRequiredLicenseGrant();
        return viewDefinitionRepository.getViewDefinitionDataPage(dataPageQueryParameters,
                                                                 bundleIds,
                                                                 bundleIdsWithoutRequiredLicenseGrant);
    }

    public String getViewDefinitionId(String guid)
    {
        return viewDefinitionRepository.getId(guid);
    }

    @Override
    public void importViewDefinition(ViewDefinition viewDefinitionToImport)
    {
        String viewGuidToImport = viewDefinitionToImport.getGuid();
        // A guid is required because it is the key used to find an existing copy below; a null or
        // empty guid raises error 12093 with the definition's name.
        if (StringUtils.isEmpty(viewGuidToImport)) {
            throw new RxFrameworkException(12093,
                                           new Object[]{ viewDefinitionToImport.getName() });
        }

        String existingViewDefinitionId = null;

        try {
            // A repository error that is ignorable under code 1700 is swallowed and leaves the id
            // null, so the import falls through to create; any other error propagates.
            existingViewDefinitionId = viewDefinitionRepository.getId(viewGuidToImport);
        } catch (RxFrameworkException rxException) {
            if (!rxException.isExceptionIgnorable(1700)) {
                throw rxException;
            }
        }

        // With no existing id the definition is created. Otherwise, if the stored id differs from
        // the imported one, the stored definition is first renamed to the imported id, and only
        // then is the imported content written by update, so the update finds it under the new id.
        if (StringUtils.isEmpty(existingViewDefinitionId)) {
            createViewDefinition(viewDefinitionToImport);
        } else {
            if (!existingViewDefinitionId.equals(viewDefinitionToImport.getId())) {
                renameViewDefinition(existingViewDefinitionId, viewDefinitionToImport.getId());
            }
            updateViewDefinition(viewDefinitionToImport);
        }
    }

    public ViewDefinition buildViewDefinition(String copyFromViewDefinitionName)
    {
        // Passing a null destination keeps roles, because preserveRoles only turns false when a
        // destination is given, and the fresh map only collects the guid mapping, which this
        // overload then discards.
        return buildViewDefinition(copyFromViewDefinitionName, null, new HashMap());
    }

    private ViewDefinition buildViewDefinition(String copyFromViewDefinitionName,
                                               String destViewDefinitionName,
                                               Map<String, String> newGuidsByOldGuidsForLocalizedStrings)
    {
        // The definition fetched here is the object that gets transformed and returned, so any
        // change the transformer makes applies to it directly.
        ViewDefinition viewDefinition = viewDefinitionRepository.get(copyFromViewDefinitionName);

        boolean preserveRoles = true;
        // Roles are kept unless a destination is named outside the source's bundle scope; for
        // example, a null destination or one in the same bundle keeps them, and a destination in
        // another bundle drops them.
        if ((destViewDefinitionName != null) &&
            (!Definition.isScopedToSameBundle(copyFromViewDefinitionName, destViewDefinitionName))) {
            preserveRoles = false;
        }

        ClonedViewDefinitionTransformer viewDefinitionCopyTransformer = new ClonedViewDefinitionTransformer(preserveRoles);

        viewDefinitionCopyTransformer.transform(viewDefinition);

        // The caller's map receives the transformer's old-to-new guid pairs for localized strings,
        // and copyViewDefinitionBody later needs them to copy those strings.
        newGuidsByOldGuidsForLocalizedStrings.putAll(viewDefinitionCopyTransformer.getNewGuidsByOldGuidsForLocalizedStrings());

        return viewDefinition;
    }

    @DelegateWhenPassiveTwo
    public void copyViewDefinition(String srcViewDefinitionName, String destViewDefinitionName)
    {
        try {
            JoinPoint point = Factory.makeJP(copyViewDefinitionJoinPoint,
                                             this,
                                             this,
                                             srcViewDefinitionName,
                                             destViewDefinitionName);
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            Object[] state = new Object[]{ this, srcViewDefinitionName, destViewDefinitionName, point };
            proxy.monitorDefinitionServiceMethod(((AroundClosure) new ViewServiceImpl$CopyViewDefinitionClosure(state))
                                                 .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static final void createViewDefinitionBody(ViewServiceImpl service,
                                               ViewDefinition viewDefinition,
                                               JoinPoint point)
    {
        // Telemetry is sent only after the repository create returns, so a failed create sends no
        // "New View" event.
        service.viewDefinitionRepository.create(viewDefinition);

        service.telemetryService.sendEvent(viewDefinition, EVENT_TYPE_NEW);
    }

    static final ViewDefinition getViewDefinitionByNameBody(ViewServiceImpl service,
                                                            String name,
                                                            JoinPoint point)
    {
        // Calls the public two-argument method with locale "default", so this lookup passes
        // through the monitor a second time.
        return service.getViewDefinition(name, "default");
    }

    static final ViewDefinition getViewDefinitionByNameAndLocaleBody(ViewServiceImpl service,
                                                                     String name,
                                                                     String locale,
                                                                     JoinPoint point)
    {
        // Starts as null and stays null unless the repository get returns; a repository error is
        // handed, with the name and codes 1702 and 1700, to
        // FrameworkExceptionUtil.throwNotFoundException.
        ViewDefinition viewDefinition = null;
        try {
            viewDefinition = service.viewDefinitionRepository.get(name, locale);
        } catch (RxFrameworkException ex) {
            com.zaldetra.arsys.server.rx.services.common.FrameworkExceptionUtil.throwNotFoundException(name,
                                                                                                  ex,
                                                                                                  1702,
                                                                                                  1700);
        }

        return viewDefinition;
    }

    static final void updateViewDefinitionBody(ViewServiceImpl service,
                                               ViewDefinition viewDefinition,
                                               JoinPoint point)
    {
        try {
            // The single-argument update always passes true as the repository's second argument;
            // the overload below lets the caller choose that value.
            service.viewDefinitionRepository.update(viewDefinition, true);
        } catch (RxFrameworkException ex) {
            com.zaldetra.arsys.server.rx.services.common.FrameworkExceptionUtil.throwNotFoundException(viewDefinition.
                                                                                                   getName(),
                                                                                                   ex,
                                                                                                   1702,
                                                                                                   1700);
        }

        // Reached only if the update, or the exception helper, returns normally, so the "Update
        // View" event follows the repository write.
        service.telemetryService.sendEvent(viewDefinition, EVENT_TYPE_UPDATE);
    }

    static final void updateViewDefinitionWithLockBody(ViewServiceImpl service,
                                                       ViewDefinition viewDefinition,
                                                       boolean shouldOverrideOptimisticLock,
                                                       JoinPoint point)
    {
        try {
            // The caller's shouldOverrideOptimisticLock goes straight to the repository; errors
            // are handled as in updateViewDefinitionBody, using the definition's name.
            service.viewDefinitionRepository.update(viewDefinition, shouldOverrideOptimisticLock);
        } catch (RxFrameworkException ex) {
            com.zaldetra.arsys.server.rx.services.common.FrameworkExceptionUtil.throwNotFoundException(viewDefinition.
                                                                                                   getName(),
                                                                                                   ex,
                                                                                                   1702,
                                                                                                   1700);
        }

        service.telemetryService.sendEvent(viewDefinition, EVENT_TYPE_UPDATE);
    }

    static final void renameViewDefinitionBody(ViewServiceImpl service,
                                               String name,
                                               String newName,
                                               JoinPoint point)
    {
        // New names longer than 254 characters are rejected with error 12061 before the repository
        // is touched; for example, 255 characters fails and 254 passes. A null new name skips this
        // check and goes to the repository as is.
        if (newName != null && newName.length() > 254) {
            throw new RxFrameworkException(12061, new Object[0]);
        }
        try {
            service.viewDefinitionRepository.rename(name, newName);
        } catch (RxFrameworkException ex) {
            com.zaldetra.arsys.server.rx.services.common.FrameworkExceptionUtil.throwNotFoundException(name,
                                                                                                  ex,
                                                                                                  1702,
                                                                                                  1700);
        }
    }

    static final void deleteViewDefinitionBody(ViewServiceImpl service,
                                               String name,
                                               JoinPoint point)
    {
        try {
            // Repository errors go to FrameworkExceptionUtil.throwNotFoundException with the name
            // and codes 1702 and 1700, the same handling that get, update and rename use.
            service.viewDefinitionRepository.delete(name);
        } catch (RxFrameworkException ex) {
            com.zaldetra.arsys.server.rx.services.common.FrameworkExceptionUtil.throwNotFoundException(name,
                                                                                                  ex,
                                                                                                  1702,
                                                                                                  1700);
        }
    }

    static final void copyViewDefinitionBody(ViewServiceImpl service,
                                             String srcViewDefinitionName,
                                             String destViewDefinitionName,
                                             JoinPoint point)
    {
        // Filled by buildViewDefinition and read by the localized string copy at the end, so it
        // must be built before that call.
        Map newGuidsByOldGuidsForLocalizedStrings = new HashMap();

        ViewDefinition viewDef = service.buildViewDefinition(srcViewDefinitionName,
                                                             destViewDefinitionName,
                                                             newGuidsByOldGuidsForLocalizedStrings);

        // Clearing the overlay descriptor and version and setting the destination name turns the
        // transformed source into a new definition, which is why create rather than update is used
        // next.
        viewDef.setOverlayDescriptor(null);
        viewDef.setVersion(null);
        viewDef.setName(destViewDefinitionName);
        // Bundle access to the destination is checked after the source is read and transformed but
        // before anything is written, so a denied destination throws with no new definition or
        // strings stored.
        AccessControlUtil.validateBundleAccess(destViewDefinitionName);
        // Goes through the public, monitored create, so it also sends the "New View" telemetry
        // event, and it must come before the localized strings are copied under the destination
        // name.
        service.createViewDefinition(viewDef);
        service.viewDefinitionRepository.copyViewDefinitionLocalizedStrings(srcViewDefinitionName,
                                                                            destViewDefinitionName,
                                                                            newGuidsByOldGuidsForLocalizedStrings);
    }

    private static void initJoinPointStaticParts()
    {
        // One Factory serves all eight static parts. Each method signature lists modifiers, name,
        // declaring type, parameter types and names joined by colons, exceptions (none), and
        // return type; each part must match its public method so the join point describes the
        // right call.
        Factory factory = new Factory("ViewServiceImpl.java", ViewServiceImpl.class);
        createViewDefinitionJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createViewDefinition",
                "com.zaldetra.arsys.server.rx.services.view.ViewServiceImpl",
                "com.zaldetra.arsys.rx.services.view.domain.ViewDefinition", "viewDefinition", "", "void"), 82);
        getViewDefinitionByNameJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getViewDefinition", "com.zaldetra.arsys.server.rx.services.view.ViewServiceImpl",
                "java.lang.String", "name", "", "com.zaldetra.arsys.rx.services.view.domain.ViewDefinition"), 92);
        getViewDefinitionByNameAndLocaleJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getViewDefinition", "com.zaldetra.arsys.server.rx.services.view.ViewServiceImpl",
                "java.lang.String:java.lang.String", "name:locale", "",
                "com.zaldetra.arsys.rx.services.view.domain.ViewDefinition"), 101);
        updateViewDefinitionJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateViewDefinition",
                "com.zaldetra.arsys.server.rx.services.view.ViewServiceImpl",
                "com.zaldetra.arsys.rx.services.view.domain.ViewDefinition", "viewDefinition", "", "void"), 117);
        updateViewDefinitionWithLockJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateViewDefinition",
                "com.zaldetra.arsys.server.rx.services.view.ViewServiceImpl",
                "com.zaldetra.arsys.rx.services.view.domain.ViewDefinition:boolean",
                "viewDefinition:shouldOverrideOptimisticLock", "", "void"), 132);
        renameViewDefinitionJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "renameViewDefinition",
                "com.zaldetra.arsys.server.rx.services.view.ViewServiceImpl", "java.lang.String:java.lang.String",
                "name:newName", "", "void"), 148);
        deleteViewDefinitionJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteViewDefinition",
                "com.zaldetra.arsys.server.rx.services.view.ViewServiceImpl", "java.lang.String", "name", "", "void"), 166);
        copyViewDefinitionJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "copyViewDefinition",
                "com.zaldetra.arsys.server.rx.services.view.ViewServiceImpl", "java.lang.String:java.lang.String",
                "srcViewDefinitionName:destViewDefinitionName", "", "void"), 268);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // Because generic casts are erased, this cast does nothing at run time and the original
        // throwable is thrown as is; the RuntimeException return type only lets callers write
        // "throw rethrow(...)" so the compiler sees the method end.
        throw (T) thrown;
    }
}
