/*
 * Manages association definitions, and the instances that link pairs of records, on top of a
 * definition repository and an instance repository that are injected through setters. Create,
 * update, get, delete and node-tree paging of definitions do not run their logic directly. Each
 * builds a join point and a state array, wraps them in a closure, and hands the closure to
 * RemoteServiceProxy.monitorDefinitionServiceMethod, which reaches the matching static body method
 * through the closure's run. The list-based associate and disassociate load the definition, check
 * list sizes against its cardinality, then loop over the ID lists calling the single-pair methods.
 * Import creates, or renames and updates, depending on whether the definition's GUID is already
 * stored.
 */
package com.zaldetra.arsys.server.rx.services.association;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.action.domain.AssociationDefinitionNameIdConverter;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.association.domain.AssociationInstance;
import com.zaldetra.arsys.rx.services.association.domain.Cardinality;
import com.zaldetra.arsys.rx.services.association.repository.AssociationDefinitionRepository;
import com.zaldetra.arsys.rx.services.association.repository.AssociationInstanceRepository;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.telemetry.TelemetryService;
import com.zaldetra.arsys.server.internal.annotation.servergroup.DelegateWhenPassiveTwo;
import com.zaldetra.arsys.server.internal.aspects.RemoteServiceProxy;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.AssociationActionManager;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.FrameworkExceptionUtil;

import java.util.List;
import java.util.Set;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.validator.constraints.NotBlank;
import org.slf4j.Logger;

public class AssociationServiceImpl implements AssociationService, Service
{
    /**
     * Event types sent to the telemetry service after a definition is created or updated.
     */
    private static final String EVENT_TYPE_NEW = "New Association";
    private static final String EVENT_TYPE_UPDATE = "Update Association";
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AssociationServiceImpl.class);

    // Flags handed to the around closures when linking them to their join points.
    private static final int AROUND_CLOSURE_FLAGS = 69648;

    /**
     * Static join-point descriptions, one per advised method, filled once by initJoinPoints and
     * shared by every instance. Factory.makeJP pairs one of them with a call's target and
     * arguments.
     */
    private static JoinPoint.StaticPart createDefinitionStaticPart;
    private static JoinPoint.StaticPart updateDefinitionStaticPart;
    private static JoinPoint.StaticPart updateDefinitionWithLockStaticPart;
    private static JoinPoint.StaticPart getDefinitionStaticPart;
    private static JoinPoint.StaticPart deleteDefinitionStaticPart;
    private static JoinPoint.StaticPart getNodeTreeDataPageStaticPart;

    static {
        // Runs at class load, so every static part is set before any advised method builds its
        // join point.
        initJoinPoints();
    }
    
    /**
     * Collaborators injected through the setters below. None is null-checked, so each must be set
     * before the methods that use it run.
     */
    private TelemetryService telemetryService;
    private BundleService bundleService;
    private AssociationDefinitionRepository associationDefinitionRepository;
    private AssociationInstanceRepository associationInstanceRepository;
    

    public void setTelemetryService(TelemetryService telemetryService) {
        this.telemetryService = telemetryService;
    }

    
    public void setBundleService(BundleService bundleService) {
        this.bundleService = bundleService;
    }

    public void setAssociationDefinitionRepository(AssociationDefinitionRepository _associationRepository) {
        this.associationDefinitionRepository = _associationRepository;
    }
    
    public void setAssociationInstanceRepository(AssociationInstanceRepository _associationInstanceRepository) {
        this.associationInstanceRepository = _associationInstanceRepository;
    }
    
    
    /**
     * Creates a definition through the proxy advice. The advice reaches
     * createAssociationDefinitionBody through the closure; that body stores the definition and
     * then sends a "New Association" telemetry event.
     */
    @Override
    @DelegateWhenPassiveTwo
    public void createAssociationDefinition(final AssociationDefinition associationDefinition)
    {
        try {
            // The join point records this object as both this and target, plus the call's
            // argument. It is also placed in the state array so the body receives it.
            JoinPoint joinPoint = Factory.makeJP(createDefinitionStaticPart, this, this, associationDefinition);
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            // The slot order must match the casts in the closure's run: service, definition, join
            // point.
            Object[] state = new Object[] { this, associationDefinition, joinPoint };
            proxy.monitorDefinitionServiceMethod(new AssociationServiceImpl$CreateDefinitionClosure(state)
                    .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            // rethrow never returns; the throw keyword only marks this path as ending for Java's
            // flow checks. Any throwable from the advice or the body leaves unwrapped.
            throw rethrow(throwable);
        }
    }

    
    /**
     * Updates a named definition through the proxy advice. The body always passes true as the
     * repository's optimistic-lock override flag, whereas the three-argument overload lets the
     * caller choose it, and then sends an "Update Association" event.
     */
    @Override
    @DelegateWhenPassiveTwo
    public void updateAssociationDefinition(final String associationName, final AssociationDefinition associationDefinition)
    {
        try {
            JoinPoint joinPoint = Factory.makeJP(updateDefinitionStaticPart, this, this, associationName, associationDefinition);
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            Object[] state = new Object[] { this, associationName, associationDefinition, joinPoint };
            proxy.monitorDefinitionServiceMethod(new AssociationServiceImpl$UpdateDefinitionClosure(state)
                    .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
    
    /**
     * Same flow as the two-argument update. The flag is boxed with Conversions.booleanObject
     * twice: once into the join point's argument array and once into state slot 3, where the
     * closure unboxes it.
     */
    @DelegateWhenPassiveTwo
    public void updateAssociationDefinition(final String associationName, final AssociationDefinition associationDefinition, boolean shouldOverrideOptimisticLock)
    {
        try {
            Object[] arguments = new Object[] { associationName, associationDefinition,
                    Conversions.booleanObject(shouldOverrideOptimisticLock) };
            // With three arguments, the join point receives them as a single Object array instead
            // of as separate parameters.
            JoinPoint joinPoint = Factory.makeJP(updateDefinitionWithLockStaticPart, this, this, arguments);
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            Object[] state = new Object[] { this, associationName, associationDefinition,
                    Conversions.booleanObject(shouldOverrideOptimisticLock), joinPoint };
            proxy.monitorDefinitionServiceMethod(new AssociationServiceImpl$UpdateDefinitionWithLockClosure(state)
                    .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Renames a definition directly in the repository, outside the proxy advice. A name longer
     * than 254 characters is refused with error 12062 before the repository is touched, and a null
     * name passes the check. For example, a 255-character name throws, while a 254-character one
     * is renamed.
     */
    public void renameAssociationDefinition(String id, String newName)
    {
        if(newName!= null && newName.length() > 254) {
            throw new RxFrameworkException(12062, new Object[0]);
        }

        this.associationDefinitionRepository.rename(id, newName);
    }

    
    /**
     * Loads a definition through the proxy advice. The closure returns the body's result, which is
     * cast back to AssociationDefinition here.
     */
    @Override
    @DelegateWhenPassiveTwo
    public AssociationDefinition getAssociationDefinition(String associationName)
    {
        try {
            JoinPoint joinPoint = Factory.makeJP(getDefinitionStaticPart, this, this, associationName);
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            Object[] state = new Object[] { this, associationName, joinPoint };
            return (AssociationDefinition) proxy.monitorDefinitionServiceMethod(new AssociationServiceImpl$GetDefinitionClosure(state)
                    .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    
    /**
     * Deletes one definition through the proxy advice. Unlike create and update, it sends no
     * telemetry event.
     */
    @Override
    @DelegateWhenPassiveTwo
    public void deleteAssociationDefinition(String associationName)
    {
        try {
            JoinPoint joinPoint = Factory.makeJP(deleteDefinitionStaticPart, this, this, associationName);
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            Object[] state = new Object[] { this, associationName, joinPoint };
            proxy.monitorDefinitionServiceMethod(new AssociationServiceImpl$DeleteDefinitionClosure(state)
                    .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
    
    /**
     * Deletes the names one at a time in list order, each through the advised single delete. An
     * exception stops the loop, and the names before the failing one have already been passed to
     * delete. An empty list does nothing.
     */
    public void deleteAssociationDefinitions(List<String> associationNames)
    {
        for (String associationName : associationNames) {
        	deleteAssociationDefinition(associationName);
        }
    }

    /**
     * Lists the definitions for the bundle scope held in the thread-local context under
     * "default-bundle-scope". The bundle IDs found for that scope, and the set of bundles lacking
     * a required license grant, both go to the repository query along with the caller's
     * parameters.
     */
    @Override
    public DataPage getAssociationDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters)
    {
        String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
        // Both predicates are parsed with Boolean.valueOf, so a missing (null) value or any text
        // other than a case-insensitive "true" means false.
        String isRequireDependent = dataPageQueryParameters.getQueryPredicateValue("requireDependent");
        String recursive = dataPageQueryParameters.getQueryPredicateValue("recursive");

        List<String> bundleIds =
                bundleService.getBundles(defaultBundleScope, Boolean.valueOf(isRequireDependent), Boolean.valueOf(recursive));
        Set<String> bundleIdsWithoutRequiredLicenseGrant = bundleService.getBundleIdsWithoutRequiredLicenseGrant();
        return this.associationDefinitionRepository.getAssociationDefinitionDataPage(dataPageQueryParameters, bundleIds,
                bundleIdsWithoutRequiredLicenseGrant);
    }

    
    /**
     * Links two record IDs with no roles. The definition is not loaded, so cardinality is not
     * checked; only the node IDs read back from the built instance reach the repository.
     */
    public void associate(@NotBlank String associationDefinitionName, @NotBlank String nodeAId, @NotBlank String nodeBId)
    {
        AssociationInstance associationInstance = new AssociationInstance(nodeAId, nodeBId, associationDefinitionName);

        this.associationInstanceRepository.associate(associationDefinitionName, associationInstance.getNodeAId(), associationInstance.getNodeBId());
    }

    
    /**
     * @param useDefualtRoles used only for MANY_TO_MANY association instances
     * @param nodeAName, only for MANY_TO_MANY association instances and optional
     * @param nodeBName, only for MANY_TO_MANY association instances and optional
     */
    @Action(name = "associateRecords", manager = AssociationActionManager.class)
    public void associate(@ActionParameter(name = "associationDefinitionName", persistenceConverter = AssociationDefinitionNameIdConverter.class) @NotBlank String associationDefinitionName,
                          @ActionParameter(name = "firstRecord ID") @NotBlank String nodeAId,
                          @ActionParameter(name = "secondRecord ID") @NotBlank String nodeBId,
                          @ActionParameter(name = "useDefaultRoles") Boolean useDefualtRoles,
                          @ActionParameter(name = "firstRecordRole") String nodeAName,
                          @ActionParameter(name = "secondRecordRole") String nodeBName)
    {
        // If the lookup returns null, getCardinality throws NullPointerException, because there is
        // no null check here as there is in the list overloads.
        AssociationDefinition associationDefinition = getAssociationDefinition(associationDefinitionName);
        Cardinality cardinality = associationDefinition.getCardinality();
        String tmpNodeAName = null;
        String tmpNodeBName = null;
        // Roles are set only for MANY_TO_MANY; every other cardinality stores null roles whatever
        // was passed. With useDefaultRoles true, the definition's node names are used; with false
        // or null, the caller's role names are used, even when they are null.
        if (cardinality.equals(Cardinality.MANY_TO_MANY))
        {
            if (useDefualtRoles != null && useDefualtRoles)
            {
                tmpNodeAName = associationDefinition.getNodeAName();
                tmpNodeBName = associationDefinition.getNodeBName();
            } else
            {
                tmpNodeAName = nodeAName;
                tmpNodeBName = nodeBName;
            }
        }

        // The whole five-field instance goes to the repository, roles included, unlike the
        // three-argument associate, which passes only the name and the IDs.
        AssociationInstance associationInstance = new AssociationInstance(nodeAId, nodeBId, associationDefinitionName, tmpNodeAName, tmpNodeBName);
        this.associationInstanceRepository.associate(associationInstance);
    }

    /**
     * Bulk associate without roles. An unknown definition (null) makes this a silent no-op;
     * otherwise validate checks the list sizes and the cardinality picks the loop. For example,
     * ONE_TO_MANY with nodeAIds [a] and nodeBIds [b1, b2] makes two calls, associate(name, a, b1)
     * and associate(name, a, b2).
     */
    @Override
    public void associate(String associationDefinitionName, List<String> nodeAIds, List<String> nodeBIds)
    {
        AssociationDefinition associationDefinition = getAssociationDefinition(associationDefinitionName);

        if (associationDefinition != null)
        {
            validate(associationDefinition, nodeAIds, nodeBIds);
            Cardinality cardinality = associationDefinition.getCardinality();
            switch (cardinality)
            {
            case ONE_TO_ONE:
                processOneToOneInstances(associationDefinitionName, nodeAIds, nodeBIds, true);
                break;
            case ONE_TO_MANY:
                processOneToManyInstances(associationDefinitionName, nodeAIds, nodeBIds, true);
                break;
            case MANY_TO_MANY:
                // Passes useDefaultRoles false with null role names, so each MANY_TO_MANY pair is
                // linked with null roles.
                processManyToManyInstances(associationDefinitionName, nodeAIds, nodeBIds, true, false, null, null);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Same as the three-list overload, except that MANY_TO_MANY pairs receive the caller's role
     * settings. ONE_TO_ONE and ONE_TO_MANY ignore useDefaultRoles and the role names.
     */
    @Override
    public void associate(String associationDefinitionName, List<String> nodeAIds, List<String> nodeBIds, boolean useDefaultRoles, String nodeAName, String nodeBName)
    {
        AssociationDefinition associationDefinition = getAssociationDefinition(associationDefinitionName);

        if (associationDefinition != null)
        {
            validate(associationDefinition, nodeAIds, nodeBIds);
            Cardinality cardinality = associationDefinition.getCardinality();
            switch (cardinality)
            {
            case ONE_TO_ONE:
                processOneToOneInstances(associationDefinitionName, nodeAIds, nodeBIds, true);
                break;
            case ONE_TO_MANY:
                processOneToManyInstances(associationDefinitionName, nodeAIds, nodeBIds, true);
                break;
            case MANY_TO_MANY:
                processManyToManyInstances(associationDefinitionName, nodeAIds, nodeBIds, true, useDefaultRoles, nodeAName, nodeBName);
                break;
            default:
                break;
            }
        }
    }

    /**
     * @param useDefualtRoles used only for MANY_TO_MANY association instances
     * @param nodeAName, only for MANY_TO_MANY association instances and optional
     * @param nodeBName, only for MANY_TO_MANY association instances and optional
     */
    @Action(name = "associateChildRecord", manager = AssociationActionManager.class)
    public void associate(@ActionParameter(name = "associationDefinitionName", persistenceConverter = AssociationDefinitionNameIdConverter.class) @NotBlank String associationDefinitionName,
                          @ActionParameter(name = "firstRecord ID") @NotBlank String nodeAId,
                          @ActionParameter(name = "secondRecord") @NotNull RecordInstance nodeB,
                          @ActionParameter(name = "useDefaultRoles") Boolean useDefualtRoles,
                          @ActionParameter(name = "firstRecordRole") String nodeAName,
                          @ActionParameter(name = "secondRecordRole") String nodeBName)
    {
        // Links a record ID to a record instance passed whole. Node B's ID comes from
        // nodeB.getId(), and the instance itself is also given to the repository alongside the
        // association. Role selection and the null-definition behaviour match the associateRecords
        // action.
        AssociationDefinition associationDefinition = getAssociationDefinition(associationDefinitionName);
        Cardinality cardinality = associationDefinition.getCardinality();
        String tmpNodeAName = null;
        String tmpNodeBName = null;
        if (cardinality.equals(Cardinality.MANY_TO_MANY))
        {
            if (useDefualtRoles != null && useDefualtRoles)
            {
                tmpNodeAName = associationDefinition.getNodeAName();
                tmpNodeBName = associationDefinition.getNodeBName();
            } else
            {
                tmpNodeAName = nodeAName;
                tmpNodeBName = nodeBName;
            }
        }

        AssociationInstance associationInstance = new AssociationInstance(nodeAId, nodeB.getId(), associationDefinitionName, tmpNodeAName, tmpNodeBName);
        this.associationInstanceRepository.associate(associationInstance, nodeB);
    }

    @Action(name = "disassociateRecords", manager = AssociationActionManager.class)
    public void disassociate(@ActionParameter(name = "associationDefinitionName", persistenceConverter = AssociationDefinitionNameIdConverter.class) @NotBlank String associationDefinitionName,
                             @ActionParameter(name = "firstRecord ID") @NotBlank String nodeAId,
                             @ActionParameter(name = "secondRecord ID") @NotBlank String nodeBId)
    {
        // Removes the link between two record IDs. No definition is loaded, no cardinality is
        // checked, and roles play no part.
        AssociationInstance associationInstance = new AssociationInstance(nodeAId, nodeBId, associationDefinitionName);
        this.associationInstanceRepository.disassociate(associationDefinitionName, associationInstance.getNodeAId(), associationInstance.getNodeBId());
    }

    /**
     * Bulk removal mirroring the three-list associate: a null definition is a no-op and validate
     * enforces the same size rules. MANY_TO_MANY removes every pair of the cross product; for
     * example, 2 A IDs and 3 B IDs give 6 disassociate calls.
     */
    @Override
    public void disassociate(String associationDefinitionName, List<String> nodeAIds, List<String> nodeBIds)
    {
        AssociationDefinition associationDefinition = getAssociationDefinition(associationDefinitionName);

        if (associationDefinition != null)
        {
            validate(associationDefinition, nodeAIds, nodeBIds);
            Cardinality cardinality = associationDefinition.getCardinality();
            switch (cardinality)
            {
            case ONE_TO_ONE:
                processOneToOneInstances(associationDefinitionName, nodeAIds, nodeBIds, false);
                break;
            case ONE_TO_MANY:
                processOneToManyInstances(associationDefinitionName, nodeAIds, nodeBIds, false);
                break;
            case MANY_TO_MANY:
                processManyToManyInstances(associationDefinitionName, nodeAIds, nodeBIds, false, false, null, null);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Removes every link on the given side for one record without loading the definition or using
     * roles. nodeSide is handed to the repository as given.
     */
    public void disassociateAllRecords(@NotBlank String associationDefinitionName, @NotBlank String nodeSide, @NotBlank String recordId)
    {
        this.associationInstanceRepository.disassociateAllRecords(associationDefinitionName, nodeSide, recordId);
    }

    @Action(name = "disassociateAllRecords", manager = AssociationActionManager.class)
    public void disassociateAllRecords(@ActionParameter(name = "associationDefinitionName", persistenceConverter = AssociationDefinitionNameIdConverter.class) @NotBlank String associationDefinitionName,
                                       @ActionParameter(name = "nodeSide") @NotBlank String nodeSide, 
                                       @ActionParameter(name = "recordID") @NotBlank String recordId,
                                       @ActionParameter(name = "roleName") String targetNodeName)
    {
        // For MANY_TO_MANY, the role name is passed on through the four-argument repository call;
        // for other cardinalities, targetNodeName is ignored. A null definition fails at
        // getCardinality.
        AssociationDefinition associationDefinition = getAssociationDefinition(associationDefinitionName);
        Cardinality cardinality = associationDefinition.getCardinality();
        if (cardinality.equals(Cardinality.MANY_TO_MANY))
        {
            this.associationInstanceRepository.disassociateAllRecords(associationDefinitionName, nodeSide, recordId, targetNodeName);
        } else
        {
            this.associationInstanceRepository.disassociateAllRecords(associationDefinitionName, nodeSide, recordId);
        }
    }

    /**
     * Advised like the definition methods. The body queries the definition repository, not the
     * instance repository.
     */
    @DelegateWhenPassiveTwo
    public DataPage getAssociationNodeTreeDataPage(DataPageQueryParameters dataPageQueryParameters)
    {
        try {
            JoinPoint joinPoint = Factory.makeJP(getNodeTreeDataPageStaticPart, this, this, dataPageQueryParameters);
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            Object[] state = new Object[] { this, dataPageQueryParameters, joinPoint };
            return (DataPage) proxy.monitorDefinitionServiceMethod(new AssociationServiceImpl$GetNodeTreeDataPageClosure(state)
                    .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Reads instance pages straight from the instance repository, without the proxy advice or any
     * bundle scoping.
     */
    public DataPage getAssociationInstancesByIdDataPage(DataPageQueryParameters dataPageQueryParameters)
    {
        return this.associationInstanceRepository.getAssociationInstancesByIdDataPage(dataPageQueryParameters);
    }
    
    
    /**
     * Enforces list sizes per cardinality before any repository call. ONE_TO_ONE needs exactly one
     * ID on each side. ONE_TO_MANY needs exactly one A ID and any number of B IDs, zero included.
     * MANY_TO_MANY is not checked, so an empty list there simply produces no calls. A null list
     * throws NullPointerException at size() or in the later loops.
     */
    private void validate(AssociationDefinition associationDefinition,
                          List<String> nodeAIds,
                          List<String> nodeBIds)
    {
        Cardinality cardinality = associationDefinition.getCardinality();
        if (cardinality == Cardinality.ONE_TO_ONE)
        {
            if (nodeAIds.size() != 1 || nodeBIds.size() != 1)
            {
                throw new IllegalArgumentException("While associating instances for ONE_TO_ONE cardinality, nodeAIds and nodeBIds must contain single record instance ID.");
            }
        } else if (cardinality == Cardinality.ONE_TO_MANY)
        {
            if (nodeAIds.size() != 1)
            {
                throw new IllegalArgumentException("While associating instances for ONE_TO_MANY cardinality, nodeAIds must contain single record instance ID.");
            }
        }

    }

    /**
     * Relies on validate having ensured exactly one ID per list, since get(0) on an empty list
     * throws IndexOutOfBoundsException. The flag picks associate or disassociate for the single
     * pair.
     */
    private void processOneToOneInstances(String associationDefinitionName, List<String> nodeAIds, List<String> nodeBIds, boolean isAssociateOperation)
    {
        String nodeAId = nodeAIds.get(0);
        String nodeBId = nodeBIds.get(0);

        if (isAssociateOperation)
        {
            associate(associationDefinitionName, nodeAId, nodeBId);
        } else
        {
            disassociate(associationDefinitionName, nodeAId, nodeBId);
        }
    }

    /**
     * Pairs the one A ID with each B ID in list order. An empty B list makes no calls, and
     * duplicate B IDs become repeated calls.
     */
    private void processOneToManyInstances(String associationDefinitionName, List<String> nodeAIds, List<String> nodeBIds, boolean isAssociateOperation)
    {
        String nodeAId = nodeAIds.get(0);

        for (String nodeBId : nodeBIds)
        {
            if (isAssociateOperation)
            {
                associate(associationDefinitionName, nodeAId, nodeBId);
            } else
            {
                disassociate(associationDefinitionName, nodeAId, nodeBId);
            }
        }
    }

    /**
     * Calls the operation for every A-B pair, with A in the outer loop: nodeAIds [a1, a2] and
     * nodeBIds [b1, b2] give (a1,b1), (a1,b2), (a2,b1), (a2,b2). The role arguments only matter
     * when associating, since disassociate takes IDs only.
     */
    private void processManyToManyInstances(String associationDefinitionName, List<String> nodeAIds, List<String> nodeBIds, boolean isAssociateOperation, boolean useDefaultRoles, String nodeAName, String nodeBName)
    {
        for (String nodeAId : nodeAIds)
        {
            for (String nodeBId : nodeBIds)
            {
                if (isAssociateOperation)
                {
                    // Boxing useDefaultRoles selects the associateRecords action overload, which
                    // loads the definition again through the proxy advice for every pair.
                    associate(associationDefinitionName, nodeAId, nodeBId, useDefaultRoles, nodeAName, nodeBName);
                } else
                {
                    disassociate(associationDefinitionName, nodeAId, nodeBId);
                }
            }
        }
    }

    /**
     * Maps a GUID to a definition name. A null repository result becomes RxFrameworkException 493
     * carrying the GUID, so callers never receive null.
     */
    public String getNameByGuid(String guid)
    {
        String id = this.associationDefinitionRepository.getNameByGuid(guid);
        if (id == null) {
            throw new RxFrameworkException(493, guid);
        } else {
            return id;
        }
    }

    /**
     * Delegates to getAssociationDefinitionGuid, so a missing name also throws error 493.
     */
    public String getGuidByName(String name) {
        return this.getAssociationDefinitionGuid(name);
    }

    /**
     * The argument goes to the repository's getGuidByName. A null result throws error 493 carrying
     * the argument.
     */
    public String getAssociationDefinitionGuid(String associationDefinitionId)
    {
        String guid = this.associationDefinitionRepository.getGuidByName(associationDefinitionId);
        if (guid == null) {
            throw new RxFrameworkException(493, associationDefinitionId);
        } else {
            return guid;
        }
    }
    
    
    /**
     * Uses the repository's getId to map a GUID to the definition's ID. A null result becomes
     * error 493.
     */
    @Override
    public String getAssociationDefinitionId(String guid)
    {
        String associationDefinitionName = this.associationDefinitionRepository.getId(guid);
        if (associationDefinitionName == null) {
            throw new RxFrameworkException(493, guid);
        } else {
            return associationDefinitionName;
        }
    }

    /**
     * Creates or updates a definition keyed by its GUID. A null or empty GUID is refused with
     * error 12093 naming the definition; otherwise the repository's getId looks for an existing
     * definition with that GUID.
     */
    @Override
    public void importAssociationDefinition(AssociationDefinition associationDefinitionToImport)
    {
        String associationGuidToImport = associationDefinitionToImport.getGuid();
        if (StringUtils.isEmpty(associationGuidToImport))
        {
            throw new RxFrameworkException(12093, associationDefinitionToImport.getName());
        }
        String existingAssociationDefinitionId = null;
        try {
            existingAssociationDefinitionId = associationDefinitionRepository.getId(associationGuidToImport);
        } catch (RxFrameworkException rxException) {
            if (!rxException.isExceptionIgnorable(493)) {
                throw rxException; // For any unexpected exception.
            }
        }

        // A null or empty existing ID leads to the advised create. Otherwise, if the stored ID
        // differs from the imported one, the existing definition is renamed to the imported ID
        // first, so the update that follows finds it under the new name. For example, existing "x"
        // and imported "y" rename x to y, then update y.
        if (StringUtils.isEmpty(existingAssociationDefinitionId))
        {
            this.createAssociationDefinition(associationDefinitionToImport);
        } else
        {
            if (!existingAssociationDefinitionId.equals(associationDefinitionToImport.getId()))
            {
                this.renameAssociationDefinition(existingAssociationDefinitionId, associationDefinitionToImport.getId());
            }
            // The two-argument update is used, so the body passes true for the optimistic-lock
            // override.
            this.updateAssociationDefinition(associationDefinitionToImport.getId(), associationDefinitionToImport);
        }

    }

    /**
     * Only admin users get the repository check; for any other user the method returns without
     * calling it.
     */
    public void validateConfidentialDataAccess(DataPageQueryParameters dataPageQueryParameters)
    {
        if (ContextUtils.getContext().isAdminUser())
        {
            this.associationInstanceRepository.validateConfidentialDataAccess(dataPageQueryParameters);
        }
    }

    /**
     * Called from the closures' run methods. Being static, each body receives the service
     * explicitly and does not use the join point. The definition is stored before the telemetry
     * event is sent, so a repository failure means no event.
     */
    static final void createAssociationDefinitionBody(AssociationServiceImpl service, final AssociationDefinition associationDefinition, JoinPoint joinPoint)
    {
        service.associationDefinitionRepository.create(associationDefinition);
        service.telemetryService.sendEvent(associationDefinition, EVENT_TYPE_NEW);
    }

    /**
     * Any RxFrameworkException from update goes to FrameworkExceptionUtil.throwNotFoundException
     * with codes 491 and 493. Telemetry sits after the try block, so it runs when update succeeds
     * or when that call returns normally.
     */
    static final void updateAssociationDefinitionBody(AssociationServiceImpl service, final String associationName, final AssociationDefinition associationDefinition, JoinPoint joinPoint)
    {
        try {
            service.associationDefinitionRepository.update(associationName, associationDefinition, true);
        } catch (RxFrameworkException e) {
            FrameworkExceptionUtil.throwNotFoundException(associationName, e, 491, 493);
        }

        service.telemetryService.sendEvent(associationDefinition, EVENT_TYPE_UPDATE);
    }

    /**
     * Same as the update body, but passes the caller's override flag to the repository instead of
     * true.
     */
    static final void updateAssociationDefinitionWithLockBody(AssociationServiceImpl service, final String associationName, final AssociationDefinition associationDefinition, boolean shouldOverrideOptimisticLock, JoinPoint joinPoint)
    {
        try {
            service.associationDefinitionRepository.update(associationName, associationDefinition, shouldOverrideOptimisticLock);
        } catch (RxFrameworkException e) {
            FrameworkExceptionUtil.throwNotFoundException(associationName, e, 491, 493);
        }
        
        service.telemetryService.sendEvent(associationDefinition, EVENT_TYPE_UPDATE);
    }

    /**
     * Returns the repository result. The trailing return null is reached only if
     * throwNotFoundException returns without throwing.
     */
    static final AssociationDefinition getAssociationDefinitionBody(AssociationServiceImpl service, final String associationName, JoinPoint joinPoint)
    {
        try {
            return service.associationDefinitionRepository.get(associationName);
        } catch (RxFrameworkException e) {
            FrameworkExceptionUtil.throwNotFoundException(associationName, e, 491, 493);
            return null;
        }
    }

    /**
     * Has no telemetry step; repository RxFrameworkExceptions go through the same handler with
     * codes 491 and 493.
     */
    static final void deleteAssociationDefinitionBody(AssociationServiceImpl service, final String associationName, JoinPoint joinPoint)
    {
        try {
            service.associationDefinitionRepository.delete(associationName);
        } catch (RxFrameworkException e) {
            FrameworkExceptionUtil.throwNotFoundException(associationName, e, 491, 493);
        }
    }

    /**
     * Does no exception mapping; whatever the repository throws leaves the body unchanged.
     */
    static final DataPage getAssociationNodeTreeDataPageBody(AssociationServiceImpl service, final DataPageQueryParameters dataPageQueryParameters, JoinPoint joinPoint)
    {
        return service.associationDefinitionRepository.getAssociationNodeTreeDataPage(dataPageQueryParameters);
    }

    /**
     * Builds one static join-point part per advised method from a "method-execution" kind and a
     * signature given as strings: modifiers, name, declaring type, colon-separated parameter types
     * and names, an empty exception list, and the return type. The two updateAssociationDefinition
     * entries differ only in their parameter strings, so keep each in step with its method when
     * renaming or changing parameters.
     */
    private static void initJoinPoints()
    {
        Factory factory = new Factory("AssociationServiceImpl.java", AssociationServiceImpl.class);
        createDefinitionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createAssociationDefinition",
                        "com.zaldetra.arsys.server.rx.services.association.AssociationServiceImpl",
                        "com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition", "associationDefinition", "",
                        "void"), 117);
        updateDefinitionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateAssociationDefinition",
                        "com.zaldetra.arsys.server.rx.services.association.AssociationServiceImpl",
                        "java.lang.String:com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition",
                        "associationName:associationDefinition", "", "void"), 127);
        updateDefinitionWithLockStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateAssociationDefinition",
                        "com.zaldetra.arsys.server.rx.services.association.AssociationServiceImpl",
                        "java.lang.String:com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition:boolean",
                        "associationName:associationDefinition:shouldOverrideOptimisticLock", "", "void"), 141);
        getDefinitionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getAssociationDefinition",
                        "com.zaldetra.arsys.server.rx.services.association.AssociationServiceImpl", "java.lang.String",
                        "associationName", "", "com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition"), 171);
        deleteDefinitionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteAssociationDefinition",
                        "com.zaldetra.arsys.server.rx.services.association.AssociationServiceImpl", "java.lang.String",
                        "associationName", "", "void"), 187);
        getNodeTreeDataPageStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getAssociationNodeTreeDataPage",
                        "com.zaldetra.arsys.server.rx.services.association.AssociationServiceImpl",
                        "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters", "dataPageQueryParameters", "",
                        "com.zaldetra.arsys.rx.services.common.DataPage"), 445);
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the caught throwable is thrown unchanged. At
        // the call sites T is inferred as RuntimeException, which lets checked exceptions leave
        // methods that do not declare them.
        throw (T) thrown;
    }
}
