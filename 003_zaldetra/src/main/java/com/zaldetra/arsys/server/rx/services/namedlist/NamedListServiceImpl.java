/*
 * Manages named list definitions through a repository, a bundle service and a telemetry service,
 * all injected by setters. Copy, create, get, both update overloads and delete each build an
 * AspectJ join point, pack their arguments into a closure and hand it to the RemoteServiceProxy
 * aspect; the work sits in a matching static body method that the closure calls with the service
 * instance. Import, rename, bulk delete and the data page queries call the repository or the
 * public methods directly. Create and update bodies send a telemetry event after the repository
 * call; get and delete bodies send none.
 */
package com.zaldetra.arsys.server.rx.services.namedlist;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;
import com.zaldetra.arsys.rx.services.namedlist.repository.NamedListDefinitionRepository;
import com.zaldetra.arsys.rx.services.telemetry.TelemetryService;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.internal.annotation.servergroup.DelegateWhenPassiveTwo;
import com.zaldetra.arsys.server.internal.aspects.RemoteServiceProxy;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;

public class NamedListServiceImpl implements NamedListService, Service {
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(NamedListServiceImpl.class);
    /**
     * Event types sent with telemetry: the create body sends the new type, and both update bodies
     * send the update type.
     */
    private static final String EVENT_TYPE_NEW = "New Named List";
    private static final String EVENT_TYPE_UPDATE = "Update Named List";
    // Flags passed when linking an around closure to its join point
    private static final int AROUND_CLOSURE_FLAGS = 69648;
    /**
     * One static join point part per proxied method; the two update overloads get separate parts,
     * told apart by their parameter type lists.
     */
    private static final JoinPoint.StaticPart COPY_STATIC_PART;
    private static final JoinPoint.StaticPart CREATE_STATIC_PART;
    private static final JoinPoint.StaticPart GET_STATIC_PART;
    private static final JoinPoint.StaticPart UPDATE_STATIC_PART;
    private static final JoinPoint.StaticPart UPDATE_WITH_LOCK_STATIC_PART;
    private static final JoinPoint.StaticPart DELETE_STATIC_PART;
    /**
     * Set through the setters below; a method that uses a collaborator before it is injected fails
     * with a NullPointerException.
     */
    private NamedListDefinitionRepository namedListDefinitionRepository;
    private BundleService bundleService;
    private TelemetryService telemetryService;

    // Join point metadata for the methods monitored by the remote service proxy
    static {
        Factory factory = new Factory("NamedListServiceImpl.java", NamedListServiceImpl.class);
        // Each signature gives the method name, declaring type, parameter types and names, and
        // return type, and has to match the public method whose join point it describes.
        COPY_STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "copyNamedListDefinition",
                "com.zaldetra.arsys.server.rx.services.namedlist.NamedListServiceImpl", "java.lang.String:java.lang.String",
                "srcNameListDefinitionName:destNameListDefinitionName", "", "void"), 82);
        CREATE_STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createNamedListDefinition",
                "com.zaldetra.arsys.server.rx.services.namedlist.NamedListServiceImpl",
                "com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition", "namedListDefinition", "", "void"),
                102);
        GET_STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getNamedListDefinition",
                "com.zaldetra.arsys.server.rx.services.namedlist.NamedListServiceImpl", "java.lang.String",
                "namedListDefinitionName", "", "com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition"), 112);
        UPDATE_STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateNamedListDefinition",
                "com.zaldetra.arsys.server.rx.services.namedlist.NamedListServiceImpl",
                "com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition", "namedListDefinition", "", "void"),
                121);
        UPDATE_WITH_LOCK_STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateNamedListDefinition",
                "com.zaldetra.arsys.server.rx.services.namedlist.NamedListServiceImpl",
                "com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition:boolean",
                "namedListDefinition:shouldOverrideOptimisticLock", "", "void"), 128);
        DELETE_STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteNamedListDefinition",
                "com.zaldetra.arsys.server.rx.services.namedlist.NamedListServiceImpl", "java.lang.String",
                "namedListDefinitionName", "", "void"), 151);
    }

    public void setNamedListDefinitionRepository(NamedListDefinitionRepository namedListDefinitionRepository) {
        this.namedListDefinitionRepository = namedListDefinitionRepository;
    }

    public void setBundleService(BundleService bundleService) {
        this.bundleService = bundleService;
    }

    public void setTelemetryService(TelemetryService telemetryService) {
        this.telemetryService = telemetryService;
    }

    @DelegateWhenPassiveTwo
    public void copyNamedListDefinition(String srcNameListDefinitionName, String destNameListDefinitionName) {
        try {
            // The join point records this as both this and target, plus the arguments; the state
            // array order (service, source, destination, join point) must match the indexes the
            // copy closure reads.
            JoinPoint joinPoint = Factory.makeJP(COPY_STATIC_PART, this, this, srcNameListDefinitionName, destNameListDefinitionName);
            Object[] state = {this, srcNameListDefinitionName, destNameListDefinitionName, joinPoint};
            // The copy body runs when the aspect's advice proceeds through the closure; any
            // Throwable the advice lets out, checked or not, goes to rethrow.
            RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
                    new NamedListServiceImpl$CopyNamedListDefinitionClosure(state).linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            // rethrow always throws; writing throw here lets the method end in a throw statement.
            throw rethrow(throwable);
        }
    }

    @Override
    @DelegateWhenPassiveTwo
    public void createNamedListDefinition(NamedListDefinition namedListDefinition) {
        try {
            // Same layout as the other single-argument methods: service, argument, join point.
            JoinPoint joinPoint = Factory.makeJP(CREATE_STATIC_PART, this, this, namedListDefinition);
            Object[] state = {this, namedListDefinition, joinPoint};
            RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
                    new NamedListServiceImpl$CreateNamedListDefinitionClosure(state).linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    @DelegateWhenPassiveTwo
    public NamedListDefinition getNamedListDefinition(String namedListDefinitionName) {
        try {
            JoinPoint joinPoint = Factory.makeJP(GET_STATIC_PART, this, this, namedListDefinitionName);
            Object[] state = {this, namedListDefinitionName, joinPoint};
            // The closure hands the definition back as Object, and whatever the advice returns is
            // cast back to NamedListDefinition here.
            return (NamedListDefinition) RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
                    new NamedListServiceImpl$GetNamedListDefinitionClosure(state).linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    @DelegateWhenPassiveTwo
    public void updateNamedListDefinition(NamedListDefinition namedListDefinition) {
        try {
            JoinPoint joinPoint = Factory.makeJP(UPDATE_STATIC_PART, this, this, namedListDefinition);
            Object[] state = {this, namedListDefinition, joinPoint};
            RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
                    new NamedListServiceImpl$UpdateNamedListDefinitionClosure(state).linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @DelegateWhenPassiveTwo
    public void updateNamedListDefinition(NamedListDefinition namedListDefinition, boolean shouldOverrideOptimisticLock) {
        try {
            // The flag is boxed once for the join point and again for the state array, where the
            // closure unboxes it from index 2.
            JoinPoint joinPoint = Factory.makeJP(UPDATE_WITH_LOCK_STATIC_PART, this, this, namedListDefinition,
                    Conversions.booleanObject(shouldOverrideOptimisticLock));
            Object[] state = {this, namedListDefinition, Conversions.booleanObject(shouldOverrideOptimisticLock), joinPoint};
            RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
                    new NamedListServiceImpl$UpdateNamedListDefinitionWithLockClosure(state).linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Unlike copy, create or update, rename calls the repository directly without going through
     * the proxy aspect.
     */
    public void renameNamedListDefinition(String name, String newName) {
        // A new name longer than 254 characters is rejected before the repository is touched: 255
        // characters throws error 12063, 254 passes, and a null new name skips the check.
        if (newName != null && newName.length() > 254) {
            throw new RxFrameworkException(12063);
        }
        namedListDefinitionRepository.rename(name, newName);
    }

    @DelegateWhenPassiveTwo
    @Override
    public void deleteNamedListDefinition(String namedListDefinitionName) {
        try {
            JoinPoint joinPoint = Factory.makeJP(DELETE_STATIC_PART, this, this, namedListDefinitionName);
            Object[] state = {this, namedListDefinitionName, joinPoint};
            RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(
                    new NamedListServiceImpl$DeleteNamedListDefinitionClosure(state).linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Deletes one name at a time through the proxied delete, so each gets its own join point; the
     * loop stops at the first exception, leaving later names untried, and an empty list does
     * nothing.
     */
    public void deleteNamedListDefinitions(List<String> namedListDefinitionNames) {
        for (String namedListDefinitionName : namedListDefinitionNames) {
            deleteNamedListDefinition(namedListDefinitionName);
        }
    }

    @Override
    public DataPage getNamedListDataPage(DataPageQueryParameters dataPageQueryParameters) {
        return namedListDefinitionRepository.getNamedListDataPage(dataPageQueryParameters);
    }

    /**
     * The page of the V2 named list query: the same label to value items, read from the
     * repository with the same query parameters.
     */
    @Override
    public DataPage getNamedListV2DataPage(DataPageQueryParameters dataPageQueryParameters) {
        return namedListDefinitionRepository.getNamedListDataPage(dataPageQueryParameters);
    }

    @Override
    public DataPage getNamedListDefinitionNamesDataPage(DataPageQueryParameters dataPageQueryParameters) {
        // The bundle scope is read from the calling thread's context, so it has to be set on this
        // thread before the call.
        final String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
        final String isRequireDependent = dataPageQueryParameters.getQueryPredicateValue("requireDependent");
        final String recursive = dataPageQueryParameters.getQueryPredicateValue("recursive");
        // Boolean.valueOf gives true only for "true" in any letter case; a missing predicate
        // (null) or other text such as "yes" gives false.
        List<String> bundleIds = bundleService.getBundles(defaultBundleScope, Boolean.valueOf(isRequireDependent).booleanValue(), Boolean.valueOf(recursive).booleanValue());

        // Bundles lacking a required license grant are passed to the repository along with the
        // scoped bundle list.
        Set<String> licensedOffBundleIds = bundleService.getBundleIdsWithoutRequiredLicenseGrant();
        DataPage namedListDefinitionNamesDataPage = namedListDefinitionRepository.getNamedListDefinitionNamesDataPage(dataPageQueryParameters, bundleIds, licensedOffBundleIds);

        return namedListDefinitionNamesDataPage;
    }

    @Override
    public DataPage getNamedListDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
        // Resolves bundles exactly as the names query above; only the repository method called
        // differs.
        final String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
        final String isRequireDependent = dataPageQueryParameters.getQueryPredicateValue("requireDependent");
        final String recursive = dataPageQueryParameters.getQueryPredicateValue("recursive");
        List<String> bundleIds = bundleService.getBundles(defaultBundleScope, Boolean.valueOf(isRequireDependent).booleanValue(), Boolean.valueOf(recursive).booleanValue());

        Set<String> licensedOffBundleIds = bundleService.getBundleIdsWithoutRequiredLicenseGrant();
        DataPage namedListDefinitionNamesDataPage = namedListDefinitionRepository.getNamedListDefinitionDataPage(dataPageQueryParameters, bundleIds, licensedOffBundleIds);

        return namedListDefinitionNamesDataPage;
    }

    /**
     * Resolves a GUID to the stored definition's id with the same repository lookup import uses.
     */
    public String getNamedListDefinitionId(String guid) {
        String namedListDefinitionName = namedListDefinitionRepository.getId(guid);
        return namedListDefinitionName;
    }

    @Override
    public void importNamedListDefinition(NamedListDefinition namedListDefinitionToImport) {
        String namedListGuidToImport = namedListDefinitionToImport.getGuid();
        // The GUID is the key import matches on, so an empty or null GUID fails with error 12093
        // naming the definition.
        if (StringUtils.isEmpty(namedListGuidToImport)) {
            throw new RxFrameworkException(12093, namedListDefinitionToImport.getName());
        }
        String existingNamedListDefinitionId = null;
        try {
            existingNamedListDefinitionId = namedListDefinitionRepository.getId(namedListGuidToImport);
        } catch (RxFrameworkException rxException) {
            // A lookup failure marked ignorable for code 320 counts as no match and leaves the id
            // null; any other repository error propagates.
            if (!rxException.isExceptionIgnorable(320)) {
                throw rxException;
            }
        }

        // No existing id means the definition is new and goes through the proxied create.
        if (StringUtils.isEmpty(existingNamedListDefinitionId)) {
            this.createNamedListDefinition(namedListDefinitionToImport);
        } else {
            // When the GUID matches a definition stored under another id, that definition is
            // renamed first: stored id A with incoming id B renames A to B, then updates B.
            if (!existingNamedListDefinitionId.equals(namedListDefinitionToImport.getId())) {
                this.renameNamedListDefinition(existingNamedListDefinitionId, namedListDefinitionToImport.getId());
            }
            // The single-argument update passes true as the repository's override flag.
            this.updateNamedListDefinition(namedListDefinitionToImport);
        }
    }

    /**
     * Both the read and the create go back through the public proxied methods, so each gets its
     * own join point and the create sends a telemetry event.
     */
    static final void copyNamedListDefinitionBody(final NamedListServiceImpl service, String srcNameListDefinitionName, String destNameListDefinitionName, JoinPoint joinPoint) {
        LOGGER.info("Copying NamedList definition from {} to {}", srcNameListDefinitionName, destNameListDefinitionName);
        NamedListDefinition srcNamedListDefinition = service.getNamedListDefinition(srcNameListDefinitionName);
        // Transform to new definition name and remove any noncloned properties, including the GUID
        ClonedNamedListDefinitionTransformer transformer = new ClonedNamedListDefinitionTransformer(destNameListDefinitionName);
        // The transformer edits the fetched object in place, and that same instance is then
        // created under the destination name.
        transformer.transform(srcNamedListDefinition);
        // Validate the bundle before creating the named list definition
        AccessControlUtil.validateBundleAccess(destNameListDefinitionName);
        service.createNamedListDefinition(srcNamedListDefinition);
    }

    /**
     * The repository write comes first, so a create that throws sends no telemetry event.
     */
    static final void createNamedListDefinitionBody(final NamedListServiceImpl service, NamedListDefinition namedListDefinition, JoinPoint joinPoint) {
        service.namedListDefinitionRepository.create(namedListDefinition);
        service.telemetryService.sendEvent(namedListDefinition, EVENT_TYPE_NEW);
    }

    static final NamedListDefinition getNamedListDefinitionBody(final NamedListServiceImpl service, String namedListDefinitionName, JoinPoint joinPoint) {
        return service.namedListDefinitionRepository.get(namedListDefinitionName);
    }

    static final void updateNamedListDefinitionBody(final NamedListServiceImpl service, NamedListDefinition namedListDefinition, JoinPoint joinPoint) {
        // Always passes true for the repository's override flag; the two-argument body below
        // passes the caller's flag instead.
        service.namedListDefinitionRepository.update(namedListDefinition, true);
        service.telemetryService.sendEvent(namedListDefinition, EVENT_TYPE_UPDATE);
    }

    static final void updateNamedListDefinitionWithLockBody(final NamedListServiceImpl service, NamedListDefinition namedListDefinition, boolean shouldOverrideOptimisticLock, JoinPoint joinPoint) {
        service.namedListDefinitionRepository.update(namedListDefinition, shouldOverrideOptimisticLock);
        service.telemetryService.sendEvent(namedListDefinition, EVENT_TYPE_UPDATE);
    }

    /**
     * Calls the repository only; no telemetry event is sent for a delete.
     */
    static final void deleteNamedListDefinitionBody(final NamedListServiceImpl service, String namedListDefinitionName, JoinPoint joinPoint) {
        service.namedListDefinitionRepository.delete(namedListDefinitionName);
    }

    // Rethrows any throwable without wrapping it or declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
