/*
 * Stores, loads, queries and deletes process definitions by translating between the service-level
 * ProcessDefinition and the platform Process that arProcessService persists, with one converter
 * for each direction. Writes validate the definition, convert it, persist it, then attach it to
 * its application container and record its localizable strings and alias mappings, in that order.
 * Reads fetch the stored process by absolute name and convert it back, either fully, without flow
 * elements, or as descriptors or partial property maps for data pages. It also fills two
 * caller-owned maps, from activity keys to form names and from form names to field lists, by
 * walking a process's flow elements and variables. Collaborators arrive through setters, and each
 * operation reads the current CallContext from ContextUtils instead of holding per-request state.
 */
package com.zaldetra.arsys.server.rx.services.process.repository;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.impl.ReferenceImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.ProcessLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.process.CallActivity;
import com.zaldetra.arsys.domain.process.FlowElementType;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ServiceTask;
import com.zaldetra.arsys.domain.process.SubProcess;
import com.zaldetra.arsys.domain.process.UserTask;
import com.zaldetra.arsys.domain.process.impl.ProcessImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.common.TagObjectType;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyName;
import com.zaldetra.arsys.rx.services.common.domain.EntityFieldInfo;
import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedString;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.process.domain.ActivityDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ErrorDescriptor;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinitionPermission;
import com.zaldetra.arsys.rx.services.process.domain.record.RecordInstanceFieldDefinition;
import com.zaldetra.arsys.rx.services.process.repository.ProcessDefinitionRepository;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.DocumentService;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.domain.service.WebApiService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.CustomActionTypeFactory;
import com.zaldetra.arsys.server.rx.services.action.RecordActionManager;
import com.zaldetra.arsys.server.rx.services.alias.AliasMappingHandler;
import com.zaldetra.arsys.server.rx.services.common.ArDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl;
import com.zaldetra.arsys.server.rx.services.process.converter.ProcessDefinitionToProcessConverter;
import com.zaldetra.arsys.server.rx.services.process.converter.ProcessFlowElementToProcessFlowElementDefinitionConverter;
import com.zaldetra.arsys.server.rx.services.process.converter.ProcessToProcessDefinitionConverter;
import com.zaldetra.arsys.server.rx.services.process.converter.ProcessVariableToProcessDefinitionParameterConverter;
import com.zaldetra.arsys.server.rx.services.process.runtime.InternalProcessDefinitionDescriptor;
import com.zaldetra.arsys.server.rx.services.webapi.converter.WebApiActionConverter;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * Shared helpers such as arFormService, arConfigurator, the container lookups and the
 * localized-string operations come from ArDefinitionRepository; this class adds the
 * process-specific steps and maps each ARException raised by the platform services to an
 * RxFrameworkException.
 */
public class ArProcessDefinitionRepository extends ArDefinitionRepository implements ProcessDefinitionRepository {

    /**
     * The property selection value that indicates that the query should return
     * {@link ProcessDefinitionDescriptor} instances.
     */
    private static final String PROP_SELECTION_DESCRIPTOR = "descriptor";
    /**
     * Result size above which all localized strings of the bundle are loaded at once.
     */
    private static final int LARGE_DATAPAGE_QUERY = 100;

    /**
     * Bean property names of ProcessDefinition that data page queries accept as property
     * selections and in query expressions; filled once by the static block and shared by every
     * instance.
     */
    private static List<String> processDefinitionQueryProperties;

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArProcessDefinitionRepository.class);
    private ProcessService arProcessService;
    private ProcessContextManager processContextManager;
    private ParseFormatter parseFormatter;
    private AccessControlService arAccessControlService;
    private ActionService actionService;
    private GroupService arGroupService;
    private RoleService arRoleService;
    private BundleService bundleService;
    /**
     * Each handler is called in list order at the end of create and update, so this list must be
     * injected before either method runs, because handleAliasMappings iterates it directly.
     */
    private List<AliasMappingHandler> aliasMappingHandlers;

    protected CustomActionTypeFactory customActionTypeFactory;
	
	private DocumentService arDocumentService;

    private WebApiActionConverter webApiActionConverter;

    private AliasMappingService aliasMappingService;

    private WebApiService webApiService;

    private EventService arEventService;

    /**
     * One Jackson mapper reused by every converter this class builds; a configured ObjectMapper
     * can be shared across threads.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * An initialization function.<br>
     * Extracts the getter names of the {@link ProcessDefinition} bean that defines the qualifiable properties list.<br>
     */
    static {
        // "tags" is removed after the properties are read, so it is not offered as a selectable or
        // qualifiable property; tag filtering in this class goes through the includeTags and
        // excludeTags parameters instead.
        ArProcessDefinitionRepository.processDefinitionQueryProperties = ArRepository
                .getClassProperties(ProcessDefinition.class);
        ArProcessDefinitionRepository.processDefinitionQueryProperties.remove("tags");
    }

    public void setArProcessService(final ProcessService arProcessService) {
        this.arProcessService = arProcessService;
    }

    public void setProcessContextManager(final ProcessContextManager processContextManager) {
        this.processContextManager = processContextManager;
    }

    public void setParseFormatter(final ParseFormatter parseFormatter) {
        this.parseFormatter = parseFormatter;
    }

    public void setArAccessControlService(final AccessControlService arAccessControlService) {
        this.arAccessControlService = arAccessControlService;
    }

    public void setActionService(final ActionService actionService) {
        this.actionService = actionService;
    }

    public void setArGroupService(final GroupService arGroupService) {
        this.arGroupService = arGroupService;
    }

    @Override
    public void setArRoleService(final RoleService arRoleService) {
        this.arRoleService = arRoleService;
    }

    public void setBundleService(final BundleService bundleService) {
        this.bundleService = bundleService;
    }

    public void setCustomActionTypeFactory(final CustomActionTypeFactory customActionTypeFactory) {
        this.customActionTypeFactory = customActionTypeFactory;
    }

    public void setAliasMappingService(final AliasMappingService aliasMappingService) {
        this.aliasMappingService = aliasMappingService;
    }

    public void setAliasMappingHandlers(final List<AliasMappingHandler> aliasMappingHandlers) {
        this.aliasMappingHandlers = aliasMappingHandlers;
    }

    public void setArDocumentService(final DocumentService arDocumentService) {
        this.arDocumentService = arDocumentService;
    }

    public void setWebApiActionConverter(final WebApiActionConverter webApiActionConverter) {
        this.webApiActionConverter = webApiActionConverter;
    }

    public void setWebApiService(final WebApiService webApiService) {
        this.webApiService = webApiService;
    }

    public void setEventService(final EventService arEventService) {
        this.arEventService = arEventService;
    }

    /**
     * Persists a new process built from the definition, then writes follow-up data that needs the
     * stored process: the application reference, the app owner, localizable strings keyed by the
     * process guid, the developer id copied back into the caller's definition, and alias mappings.
     * A failure in any step after createProcess surfaces as an exception, but the process already
     * written stays in place.
     */
    @Override
    public void create(final ProcessDefinition processDefinition) {
        try {
            // The import flag decides the guid rule: an imported definition must bring its own
            // guid, while a freshly created one gets a generated guid when the field is empty or
            // null.
            final boolean isImport = ContextUtils.getContext().isImport();
            Definition.validateAndTrimDefinitionName(processDefinition, isImport);

            if (isImport) {
                //at import, guid should exist
                validateGuidsDefined(processDefinition.getGuid(), processDefinition);
            } else {
                //at creation, the guid is generated if missing
                if (StringUtils.isEmpty(processDefinition.getGuid()))
                    processDefinition.setGuid(generateGuid());
            }

            // Both checks run before conversion, so a definition with a bad scope or duplicate
            // permission owners throws before anything is written.
            validateScope(processDefinition);
            validatePermission(processDefinition);

            // create process
            final ProcessDefinitionToProcessConverter processDefinitionToProcessConverter = new ProcessDefinitionToProcessConverter(
                    processDefinition, parseFormatter, processContextManager, this, arProcessService, arFormService,
                    arAssociationService, actionService, null, arConfigurator, null, customActionTypeFactory,
                    aliasMappingService, arDocumentService, webApiActionConverter, webApiService, arEventService,
                    arContainerService);
            final com.zaldetra.arsys.domain.process.Process process = processDefinitionToProcessConverter.convert();
            this.arProcessService.createProcess(ContextUtils.getContext(), process);
            // The stored process name is the absolute name, so the bundle id, app owner and
            // container lookups below all derive from it rather than from the caller's possibly
            // relative name.
            String processName = process.getName();
            
            //add definition to app (with reference support)
            addDefinitionToDeployableApplication(processDefinition, processName);

            // Update the app owner.
            int appOwnerId = getAppOwner(processName);
            // getAppOwner answers 0 when there is no bundle or container, so only a positive
            // container id causes a second write, and that write is limited to the property list
            // section by the criteria index.
            if (appOwnerId > 0) {
                process.setAppOwner(appOwnerId);
                this.arProcessService.setProcess(ContextUtils.getContext(), process,
                        new ProcessSetCriteria(ProcessSetCriteria.ParameterIndex.PROPERTY_LIST.getIndex()));
            }

			//set localizable strings
            String bundleId = Definition.getBundleIdFromDefinitionName(processName);
            // Strings are scoped by the bundle id from the stored name and owned by the process
            // guid, the same owner id that getLocalizedStringOwnerId returns for later lookups.
            createLocalizableStrings(processDefinition.getLocalizableStrings(), bundleId,
                    LocalizedStringId.OwnerType.ProcessDefinition, process.getGuid());

            // set developer id of process definition after it was created
            processDefinition.setDeveloperId(process.getDeveloperIdProp());
            
            // Runs last so every alias handler sees a definition whose guid and developer id are
            // already filled in.
            handleAliasMappings(processDefinition);
            
        } catch (final ARException e) {
            final RxFrameworkException rxException = new RxFrameworkException(e);
            // A wrapped exception that reports code 382 as ignorable is replaced by framework
            // error 902 carrying the definition name; any other ARException is rethrown as the
            // wrapped exception.
            if (rxException.isExceptionIgnorable(382)) {
                throw new RxFrameworkException(902, processDefinition.getName());
            }
            throw rxException;
        }
    }

    /**
     * The handlers run one after another with the same call context; the first ARException stops
     * the remaining handlers and propagates to the catch block of create or update.
     */
    private void handleAliasMappings(final ProcessDefinition processDefinition) throws ARException {
        for (AliasMappingHandler h: this.aliasMappingHandlers) {
            h.createAliasMapping(ContextUtils.getContext(), processDefinition);
        }
    }

    /**
     * Maps a definition name to the id of the application container for its bundle, with 0 meaning
     * no owner. Example: a name that yields no bundle id returns 0 at once; a bundle whose
     * container is missing, or whose lookup throws ARException, also returns 0, so create skips
     * the owner write instead of failing.
     */
    private int getAppOwner(String name) {
        String bundleId = Definition.getBundleIdFromDefinitionName(name);
        int appOwnerId = 0;
        try {
            if (bundleId == null || "".equals(bundleId)) {
                return appOwnerId;
            }
    
            Container container = getExistingContainer(bundleId, true);
            if (container == null) {
                return appOwnerId;
            }
            appOwnerId = container.getId();
        } catch (ARException e) {
            return appOwnerId;
        }
        return appOwnerId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(final ProcessDefinition processDefinition, final boolean shouldOverrideOptimisticLock) {
        try {
            // The definition's container is checked before anything is read, so updates for
            // definitions outside an existing container fail early.
            validateContainerExist(processDefinition);

            final boolean isImport = ContextUtils.getContext().isImport();
            Definition.validateAndTrimDefinitionName(processDefinition, isImport);

            // The existing process supplies the guid to compare, the overlay group, the next
            // variable id and the localized strings baseline used below.
            com.zaldetra.arsys.domain.process.Process existingProcess = this.arProcessService.getProcess(
                    ContextUtils.getContext(), ProcessDefinition.buildAbsoluteName(processDefinition.getName()), null);

            if (isImport) {
                //guid should be defined
                validateGuidsDefined(processDefinition.getGuid(), processDefinition);
            }

            // An update must not change the guid; on import the guid is also required to be
            // present, which is checked just above.
            validateGuidsNotChanged(processDefinition, processDefinition.getGuid(), existingProcess.getGuid());

            final int userOverlayGroup = ContextUtils.getContext().getOverlayGroup();
            final int objectOverlayGroup = existingProcess.getOverlayGroupId();
            boolean isOverlayCreated = false;

            // When the caller's overlay group differs from the stored object's, an overlay is
            // created and the process reloaded, so the converter and the later write work on the
            // overlay copy rather than on the base object.
            if (userOverlayGroup != objectOverlayGroup) {
                // new overlay need to be created in case we are not on the object level
                createOverlay(existingProcess);

                existingProcess = this.arProcessService.getProcess(ContextUtils.getContext(), ProcessDefinition
                        .buildAbsoluteName(processDefinition.getName()), null);
                isOverlayCreated = true;
            }

            // Captured from the possibly reloaded process; it goes to the converter together with
            // the existing process, where create passes null for both.
            final Integer existingNextProcessVariableId = existingProcess.getNextProcessVariableId();
            //fetch list of existing localized strings for the entity to update
            String bundleId = Definition.getBundleIdFromDefinitionName(existingProcess.getName());
            String existingProcessGuid = existingProcess.getGuid();
            // The strings stored before the write are read now, so updateLocalizableStrings can
            // later delete, update or add entries by comparing them with the definition's new
            // strings.
            final Map<LocalizedStringId, LocalizedString> existingLocalizableStrings =
                    getLocalizedStringsByLocalizedStringId(bundleId, LocalizedStringId.OwnerType.ProcessDefinition,
                            existingProcessGuid);

            //validate modifications of the defining attributes
            validateScope(processDefinition, existingProcess);
            validatePermission(processDefinition);

            final ProcessDefinitionToProcessConverter processDefinitionToProcessConverter = new ProcessDefinitionToProcessConverter(
                    processDefinition, parseFormatter, processContextManager, this, arProcessService, arFormService, arAssociationService,
                    actionService, existingNextProcessVariableId, arConfigurator, existingProcess,
                    customActionTypeFactory, aliasMappingService, arDocumentService, webApiActionConverter,
                    webApiService, arEventService, arContainerService);
            final com.zaldetra.arsys.domain.process.Process process = processDefinitionToProcessConverter.convert();

            // The fourth setProcess argument mirrors the flag; when the lock is overridden, the
            // last update time is left as the converter produced it.
            if (shouldOverrideOptimisticLock) {
                this.arProcessService.setProcess(ContextUtils.getContext(), process, ProcessSetCriteria.CRITERIA_SET_ALL, true);
            } else {
                if (isOverlayCreated) {
                    // Reset the last update time of the process in overlay group to the one on base object
                    process.setLastUpdateTime(existingProcess.getLastUpdateTime());
                } else {
                    // Outside the overlay case the caller's own last update time is sent, so the
                    // write is checked against the version the caller last read.
                    process.setLastUpdateTime(processDefinition.getLastUpdateTime());
                }
                this.arProcessService.setProcess(ContextUtils.getContext(), process, ProcessSetCriteria.CRITERIA_SET_ALL, false);
            }

            //remove old localized strings not referenced by new range, update existing strings, add new ones
            updateLocalizableStrings(bundleId, existingLocalizableStrings, LocalizedStringId.OwnerType.ProcessDefinition,
                    processDefinition.getLocalizableStrings(), existingProcessGuid);

            handleAliasMappings(processDefinition);
        } catch (final ARException e) {
            // Unlike create, every ARException here is wrapped as is, with no special mapping of
            // error codes.
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Creates an overlay of the given process, located by its name and its current overlay group,
     * with both masks 0, and wraps any ARException. update calls it before reloading the process,
     * which then resolves to the new overlay copy.
     */
    public void createOverlay(final com.zaldetra.arsys.domain.process.Process existingProcess) {
        // leave undefined what are the sections we want to exclude overlay from
        final long extendMask = 0;
        final long inheritMask = 0;

        final MetadataDefLocator locator = new ProcessLocatorImpl(existingProcess.getName(),
                existingProcess.getOverlayGroupId());

        try {
            super.createOverlay(locator, extendMask, inheritMask);
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ProcessDefinition get(final String processName) {
        return get(processName, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ProcessDefinition get(final String processName, final boolean needLocalizableStrings) {
        try {

            // get process from repository
            final com.zaldetra.arsys.domain.process.Process process = this.arProcessService.getProcess(ContextUtils
                    .getContext(), ProcessDefinition.buildAbsoluteName(processName), null);

            // create process definition to be returned
            final ProcessToProcessDefinitionConverter processToProcessDefinitionConverter = new ProcessToProcessDefinitionConverter(
                    process, true, this.arAccessControlService, this.parseFormatter,
                    this.arProcessService, this, this.bundleService,
                    this.arFormService, this.actionService, arConfigurator, arGroupService, arRoleService, null, customActionTypeFactory,
                    aliasMappingService, arDocumentService, webApiActionConverter, this.arEventService, OBJECT_MAPPER);
            processToProcessDefinitionConverter.setLocalizedStringsRequired(needLocalizableStrings);
            final ProcessDefinition processDefinition = processToProcessDefinitionConverter.convert();
            return processDefinition;
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * The guid must be read before the process is deleted, because afterwards the name no longer
     * resolves; the application reference is removed next, then the process, then its strings.
     * Strings are skipped when no guid was found or when the context marks a bundle undeployment
     * call.
     */
    @Override
    public void delete(final String processName) {
        try {
            final String absoluteProcessName = ProcessDefinition.buildAbsoluteName(processName);
            String processGuid = getProcessGuidByName(processName);
            
            // remove process from application
            removeDefinitionFromDeployableApplication(absoluteProcessName);

            // remove process
            this.arProcessService.deleteProcess(ContextUtils.getContext(), absoluteProcessName);

            // delete localizable strings of the process
            if (StringUtils.isNotEmpty(processGuid) && !ContextUtils.getContext().isBundleUndeploymentCall()) {
                deleteLocalizableStrings(
                        Definition.getBundleIdFromDefinitionName(processName),
                        LocalizedStringId.OwnerType.ProcessDefinition,
                        processGuid);
            }

        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Converts one flow element of a process, given both guids, to an ActivityDefinition, along
     * with the process and its variables as field definitions. The process name comes from getId;
     * when that yields null and the thread context holds a process under "process_to_delete" with
     * the same guid, that in-memory instance is used instead of a lookup.
     */
    @Override
    public ActivityDefinition getProcessFlowElement(final String processGuid, final String activityGuid) {
        try {
            // get process flow element
            final ProcessFlowElement processFlowElement = this.arProcessService.getProcessFlowElement(processGuid,
                    activityGuid);

            // a process that is being deleted is taken from the thread context
            String name = getId(processGuid);
            com.zaldetra.arsys.domain.process.Process process = null;
            if (name == null && ThreadLocalContext.getValue("process_to_delete") != null
                    && ((com.zaldetra.arsys.domain.process.Process) ThreadLocalContext.getValue("process_to_delete")).getGuid()
                            .contentEquals(processGuid)) {
                process = (com.zaldetra.arsys.domain.process.Process) ThreadLocalContext.getValue("process_to_delete");
            } else {
                // When no name was found and the thread context has no matching process, null is
                // passed on as the name to getProcess.
                process = this.arProcessService.getProcess(ContextUtils.getContext(), name, null);
            }

            final List<FieldDefinition<? extends StorageType>> fieldDefinitionList = this.getProcessVariables(process);

            // create process flow element definition to be returned
            final ProcessFlowElementToProcessFlowElementDefinitionConverter flowElementConverter = new ProcessFlowElementToProcessFlowElementDefinitionConverter(
                    process, processFlowElement, false, this.parseFormatter, this.arProcessService,
                    this, fieldDefinitionList, this.arFormService, this.actionService, this.arConfigurator,
                    this.customActionTypeFactory, this.aliasMappingService, this.arEventService);

            // The false flag here differs from the full get, which passes true in the converter's
            // third position.
            return (ActivityDefinition) flowElementConverter.convert();
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * The relative or absolute name is made absolute before lookup, like the other name-based
     * reads here.
     */
    @Override
    public String getProcessGuidByName(final String name) {
        try {
            return this.arProcessService.getProcessGuidByName(ContextUtils.getContext(),
                    ProcessDefinition.buildAbsoluteName(name));
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Looks up by guid alone, without the call context, and wraps any ARException.
     */
    public String getProcessNameByGuid(final String guid) {
        try {
            return this.arProcessService.getProcessNameByGuid(guid);
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }


    /**
     * The definition is loaded without localizable strings, which keeps lookups by guid lighter
     * than get(name).
     */
    @Override
    public ProcessDefinition getProcessByGuid(String processGuid) {
        try {
            final String processName = arProcessService.getProcessNameByGuid(processGuid);
            return get(processName, false);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Unlike the other lookups, the name is passed to the service without being made absolute.
     */
    @Override
    public boolean isValidProcessDefinitionName(String processDefinitionName) {
        return this.arProcessService.isProcessExist(ContextUtils.getContext(),
                processDefinitionName);
    }

    /**
     * Reads owner, names, enabled flag and last update time from the named query predicates, plus
     * paging, sort, tags, selections and query expression, then delegates to the internal page
     * builder, which does the filtering and projection.
     */
    @Override
    public DataPage getProcessDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters, List<String> dependentBundleIds, Set<String> bundleIdsWithoutRequiredLicenseGrant) {
        Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
        final String owner = getOwnerParamValue(queryPredicatesByName);
        final List<String> fullyQualifiedProcessNames = getNameParamValue(queryPredicatesByName);
        final Boolean isEnabled = getIsEnabledParamValue(queryPredicatesByName);
        final Date lastUpdateTime = getLastUpdatTimeParamValue(queryPredicatesByName);
        final Integer pageSize = dataPageQueryParameters.getPageSize();
        final Integer startIndex = dataPageQueryParameters.getStartIndex();
        String queryExpression = getQueryExpression(dataPageQueryParameters);

        DataPage dataPage = getProcessDefinitionDataPageInternal(owner, isEnabled, fullyQualifiedProcessNames,
                lastUpdateTime, dataPageQueryParameters.getPropertySelections(), dataPageQueryParameters.getSortByValues(), dataPageQueryParameters.getIncludeTags(),
                dataPageQueryParameters.getExcludeTags(), startIndex, pageSize, dependentBundleIds, bundleIdsWithoutRequiredLicenseGrant, queryExpression);
        return dataPage;
    }



    /**
     * Builds one page of process definitions. Bundle scoping, include tags and licensing decide
     * which names are fetched; exclude tags are removed afterwards; the selections decide whether
     * descriptors, property maps or full definitions are returned. The page count is the number of
     * entries gathered, not a separate total.
     */
    private DataPage getProcessDefinitionDataPageInternal(final String owner, final Boolean isEnabled,
            final List<String> processNames, final Date lastUpdateTime, final List<String> propertySelections,
            final List<SortByValue> sortBy, final List<String> includeTags, final List<String> excludeTags,
            final Integer startIndex, final Integer pageSize, List<String> dependentBundleIds, Set<String> bundleIdsWithoutRequiredLicenseGrant,
            String queryExpression) {
        // The service expects seconds. Example: a Date of 90,500 ms becomes 90, and a null date
        // becomes 0.
        final long lastUpdateTimeStamp = lastUpdateTime != null ? (lastUpdateTime.getTime() / 1000) : 0;

        try {

            // if propertySelections contains "descriptor" then this query should return only descriptors instead of full process definitions
            boolean forDescriptor = false;
            // A "descriptor" selection skips validation of the selection list, because that value
            // is not a bean property and would not appear in processDefinitionQueryProperties.
            if (propertySelections != null && propertySelections.contains(PROP_SELECTION_DESCRIPTOR)) {
                forDescriptor = true;
            } else {
                validatePropertySelection(propertySelections, processDefinitionQueryProperties);
            }
            
            Qualification queryQual = null;
            if (StringUtils.isNotBlank(queryExpression)) {
                // The expression is parsed, checked against the allowed properties and entity
                // field map, then rewritten by updateQualification before it reaches any service
                // call.
                queryQual = buildQueryExpressionQualification(queryExpression);

                Map<String, List<EntityFieldInfo>> entityFieldInfoMap = getEntityFieldMap(ProcessDefinition.class);
                validateQualification(queryQual, processDefinitionQueryProperties, entityFieldInfoMap);
                queryQual = updateQualification(queryQual, entityFieldInfoMap);
            }

            final List<MetadataSortInfo> metadataSortBy = convertSortByPropertySelections(sortBy);

            // get list of tagged entries
            List<String> updatedNames = null;
            if (includeTags != null && includeTags.size()>0) {
                // With include tags, the candidate names are narrowed to tagged entries, and the
                // start index and page size are applied at this step.
                updatedNames = getTaggedEntries(TagObjectType.PROCESS_DEFINITION, processNames, includeTags, startIndex, pageSize);

                // No tagged match and no exclude tags means nothing can qualify, so an empty page
                // is returned without querying processes.
                if ((updatedNames == null || updatedNames.isEmpty())  && (excludeTags == null || excludeTags.isEmpty())) {
                    return new DataPage(new Integer(0), new ArrayList<ProcessDefinition>());
                }
            }

            // get processes from the process list
            List<Object> result = new ArrayList<>();

            // dependentBundleIds must not be null. When it is non-empty and holds no empty string,
            // each bundle id is queried on its own under a bundle scope property; the same map is
            // reused and the put replaces the previous scope, and each query receives the same
            // start index and page size.
            if (!dependentBundleIds.isEmpty() && !dependentBundleIds.contains("")){
                final ObjectPropertyMap propertyMap = new ObjectPropertyMap();
                for (String dependentbundleId : dependentBundleIds) {
                    propertyMap.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(dependentbundleId));

                    final List<com.zaldetra.arsys.domain.process.Process> processes = getProcessDefinitionsByTags(
                            updatedNames, owner, isEnabled, lastUpdateTimeStamp, metadataSortBy, excludeTags, propertyMap, forDescriptor, startIndex, pageSize, queryQual);

                    if (processes != null) {
                        result.addAll(buildDataPageQueryResult(processes, propertySelections, forDescriptor));
                    }
                }
            } else {
                List<String> allowedNames = null;
                // A non-empty tag result is used directly; otherwise every process name matching
                // the qualification is fetched and then filtered by the licensing helper against
                // bundleIdsWithoutRequiredLicenseGrant.
                if (updatedNames != null && !updatedNames.isEmpty()){
                    allowedNames = updatedNames;
                } else {
                    List<String> allProcessNames = arProcessService.getProcessNames(ContextUtils.getContext(), 0L,
                            null, queryQual);
                    allowedNames = findDefinitionNamesAllowedByLicensing(allProcessNames, bundleIdsWithoutRequiredLicenseGrant);
                }

                // When no names remain, the service is not called and the page stays empty.
                if (allowedNames != null && !allowedNames.isEmpty()) {
                    final List<com.zaldetra.arsys.domain.process.Process> processes = getProcessDefinitionsByTags(
                            allowedNames, owner, isEnabled, lastUpdateTimeStamp, metadataSortBy, excludeTags, null, forDescriptor, startIndex, pageSize, queryQual);

                    if (processes != null) {
                        result.addAll(buildDataPageQueryResult(processes, propertySelections, forDescriptor));
                    }
                }
            }
            // The count is the size of the collected list, so with several dependent bundles it
            // sums the entries gathered for each bundle.
            return new DataPage(new Integer(result.size()), result);
        } catch (final ARException ex) {
            throw new RxFrameworkException(ex);
        }
    }

    /**
     * Fetches processes matching the filters, then, when exclude tags are given and the list is
     * non-empty, drops every process whose name is tagged with any of them. The tagged-name lookup
     * uses 0 for start index and page size. Removal happens in place on the returned list, so that
     * list must be mutable.
     */
    private  List<com.zaldetra.arsys.domain.process.Process> getProcessDefinitionsByTags(
            final List<String> processNames, final String owner,
            final Boolean isEnabled, final long lastUpdateTime, final List<MetadataSortInfo> sortBy,
            final List<String> excludeTags, final ObjectPropertyMap propertyMap, final boolean forDescriptor,
            final Integer startIndex, final Integer pageSize, final Qualification queryQualification) throws ARException {
        List<com.zaldetra.arsys.domain.process.Process> processes = this.arProcessService.getProcesses(
                ContextUtils.getContext(), lastUpdateTime, owner, isEnabled, forDescriptor, processNames, null, propertyMap,
                sortBy, queryQualification);

        if ((processes != null && !processes.isEmpty()) && (excludeTags != null && !excludeTags.isEmpty())) {
            List<String> objectsToBeExcluded = getTaggedEntries(TagObjectType.PROCESS_DEFINITION, null, excludeTags, 0, 0);
            // Removal goes through the iterator, so the list can shrink while being walked without
            // a ConcurrentModificationException.
            for (Iterator<com.zaldetra.arsys.domain.process.Process> itr = processes.iterator(); itr.hasNext();) {
                com.zaldetra.arsys.domain.process.Process process=itr.next();
                if (objectsToBeExcluded.contains(process.getName()))
                    itr.remove();
            }
            return processes;
        } else {
            return processes;
        }
    }

    /**
     * Projects processes into one of three list shapes: descriptors (guid, name, enabled), maps
     * holding only the selected properties, or full definitions. Each process is fully converted
     * first, and the requested shape is then taken from that definition.
     */
    private List<? extends Object> buildDataPageQueryResult(final List<com.zaldetra.arsys.domain.process.Process> processes,
            final List<String> propertySelections, final boolean forDescriptor) throws ARException {

        List<? extends Object> result = null;
        List<Map<String, Object>> processPartialDefinitions = null;
        List<ProcessDefinition> processDefinitions = null;
        List<ProcessDefinitionDescriptor> processDefinitionDescriptors = null;
        boolean hasSelectedProperties = false;

        // flow elements are only needed when no selection is given or they are selected
        boolean needFlowElements = true;
        // Any non-empty selection switches off flow element conversion unless "flowElements" is
        // among the selections. Example: selections ["descriptor"] give forDescriptor true and
        // needFlowElements false; a null or empty list keeps flow elements and returns full
        // definitions.
        if (propertySelections != null && propertySelections.size() > 0) {
            hasSelectedProperties = true;

            needFlowElements = propertySelections.contains("flowElements");
        }
        if (forDescriptor) {
            processDefinitionDescriptors = new ArrayList<>();
            result = processDefinitionDescriptors;
        } else if (hasSelectedProperties) {
            processPartialDefinitions = new ArrayList<>();
            result = processPartialDefinitions;
        } else {
            processDefinitions = new ArrayList<>();
            result = processDefinitions;
        }

        //loading all localized strings if results are large
        Map<String, Map<String, String>> allLocalizedStrings = null;
        // Above 100 processes all strings for the default bundle scope are fetched once and shared
        // by every converter; example: 101 processes trigger one bulk load, while 100 leave the
        // map null for each converter.
        if (processes.size() > LARGE_DATAPAGE_QUERY) {
            allLocalizedStrings = getAllLocalizedStrings();
        }

        // loop over the process list - collecting ProcessDefinition or ProcessDefinitionDescriptor instances
        for (final com.zaldetra.arsys.domain.process.Process process : processes) {
            // create process definition to be returned
            final ProcessToProcessDefinitionConverter processToProcessDefinitionConverter = new ProcessToProcessDefinitionConverter(
                    process,
                    needFlowElements, this.arAccessControlService, this.parseFormatter,
                    this.arProcessService,
                    this, this.bundleService, this.arFormService, this.actionService, arConfigurator, arGroupService, arRoleService, allLocalizedStrings,
                    customActionTypeFactory, aliasMappingService, arDocumentService, webApiActionConverter,
                    this.arEventService, OBJECT_MAPPER);

            final ProcessDefinition processDefinition = processToProcessDefinitionConverter.convert();
            if (forDescriptor) {
                final ProcessDefinitionDescriptor processDefinitionDescriptor =
                        new ProcessDefinitionDescriptor(processDefinition.getGuid(),
                                processDefinition.getName(), processDefinition.getIsEnabled());
                processDefinitionDescriptors.add(processDefinitionDescriptor);
            } else {
                if (hasSelectedProperties) {
                    final Map<String, Object> processAttributesValues = new HashMap<>();
                    Object value;
                    for (final String propertyName : propertySelections) {
                        // This property is written into the map by a base-class helper rather than
                        // by a bean getter.
                        if (propertyName.equals("customizationPerspective")) {
                            processCustomizationPerspectiveProperty(processAttributesValues, process);
                        } else {
                            try {
                                if (propertyName.equals("inputParams")) {
                                    // 1 and 2 are the input and output bits that
                                    // getProcessParameters tests; each call reloads the process by
                                    // name to read its variables.
                                    final int requestedParameterType = 1;
                                    value = getProcessParameters(process.getName(), requestedParameterType);
                                } else if (propertyName.equals("outputParams")) {
                                    final int requestedParameterType = 2;
                                    value = getProcessParameters(process.getName(), requestedParameterType);
                                } else {
                                    // Any other selection is read through its bean getter on the
                                    // converted definition, so names must match ProcessDefinition
                                    // property names.
                                    value = PropertyUtils.getProperty(processDefinition, propertyName);
                                }
                                processAttributesValues.put(propertyName, value);
                            } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException ex) {
                                // A reflection failure is logged with the property name and
                                // reported to the caller as framework error 935 carrying that
                                // name, which ends the whole page request.
                                LOGGER.warn(propertyName, ex);
                                throw new RxFrameworkException(935, propertyName);
                            }
                        }
                    }
                    processPartialDefinitions.add(processAttributesValues);
                } else {
                    processDefinitions.add(processDefinition);
                }
            }
        }
        return result;
    }

    /**
     * The bundle id comes from the "default-bundle-scope" thread-local value set elsewhere in the
     * request; the nested map is handed unchanged to each converter in buildDataPageQueryResult.
     */
    private Map<String, Map<String, String>> getAllLocalizedStrings() {
        final String bundleId = (String) ThreadLocalContext.getValue("default-bundle-scope");
        return getLocalizedStringsForBundleByKey(bundleId, LocalizedStringId.OwnerType.ProcessDefinition);
    }

    /**
     * A null or empty process name returns without touching the maps. Otherwise the process is
     * loaded, its variables converted, and the overload below fills both caller-owned maps; the
     * raw Map cast lets the field-list map pass as the Field-typed parameter without copying.
     */
    @Override
    public void buildActivityContextMaps(final String processName,
            final Map<String, String> activityKeyToFormNameMap,
            final Map<String, List<? extends Object>> formNameToFieldListMap) {
        if (processName == null || processName.isEmpty())
            return;

        com.zaldetra.arsys.domain.process.Process process = null;
        try {
            // get process from repository
            process = this.arProcessService.getProcess(ContextUtils.getContext(),
                    ProcessDefinition.buildAbsoluteName(processName), null);
        } catch (final ARException ex) {
            throw new RxFrameworkException(ex);
        }
        // get the process variables as field definitions
        final List<FieldDefinition<? extends StorageType>> fieldDefinitionList = this.getProcessVariables(process);

        buildActivityContextMaps(processName, process.getFlowElements().values(), fieldDefinitionList,
                activityKeyToFormNameMap, (Map) formNameToFieldListMap);
    }

    /**
     * Fills the maps for one level of flow elements and recurses into sub-processes with the same
     * maps. The process context form is registered first under the PROCESS_CONTEXT key, then
     * activities that produce results are mapped by type, and the record instance variables are
     * added at the end.
     */
    public void buildActivityContextMaps(final String processName,
            final Collection<ProcessFlowElement> processFlowElements,
            final List<FieldDefinition<? extends StorageType>> fieldDefinitionList,
            final Map<String, String> activityKeyToFormNameMap,
            final Map<String, List<Field>> formNameToFieldListMap) {

        // build the pseudo process context form
        Form processContextForm = this.processContextManager.buildPseudoProcessContextForm(processName);
        // map the process context to its form
        activityKeyToFormNameMap.put(JavaBeanExpression.ContextType.PROCESS_CONTEXT.getName(), processContextForm.getName());
            // The fields are copied into a new list, since the form exposes an unmodifiable view
            // and the map owner may change its lists.
            formNameToFieldListMap.put(processContextForm.getName(),
                    new ArrayList<>(processContextForm.getUnmodifiableFields().values()));

        // loop over the flow elements - collecting activities producing activity results
        for (final ProcessFlowElement processFlowElement : processFlowElements) {
            if (ProcessFlowElementToProcessFlowElementDefinitionConverter.hasActivityResults(processFlowElement
                    .getFlowElementType())) {
                switch (processFlowElement.getFlowElementType()) {
                    // A lookup failure is treated like a missing type; only a task whose type has
                    // no custom executor is mapped, so a custom-executor task gets no entry from
                    // this method.
                    case SERVICE_TASK:
                        final ServiceTask serviceTask = (ServiceTask) processFlowElement;
                        final String actionTypeName = serviceTask.getActionTypeName();
                        ActionType actionType = null;
                        try {
                            actionType = this.actionService.getActionType(actionTypeName);
                        } catch (final RxFrameworkException e) {
                            // the helper reports the missing action type
                            actionType = null;
                        }

                        if (actionType == null || !actionType.hasCustomExecutor()) {
                            buildActivityContextMapForServiceTask(activityKeyToFormNameMap, formNameToFieldListMap, processFlowElement);
                        }
                        break;

                    case USER_TASK:
                        // During export no form lookup is done, so user tasks are left out of the
                        // maps.
                        if (!ContextUtils.getContext().isExport()) {
                            String userTaskFormName = null;
                            final String formGuid = ((UserTask) processFlowElement).getFormGuid();
                            try {
                                userTaskFormName = arFormService.getNameByGuid(formGuid);
                            } catch (ARException e) {
                                //ignore - form was not found by guid
                            }
                            
                            if (StringUtils.isNotBlank(userTaskFormName)) {
                                // Example: activity guid "g1" with form "F" gives keys "g1#F" and
                                // "g1", both pointing to "F"; the form's fields are loaded only
                                // the first time "F" is seen.
                                activityKeyToFormNameMap.put(processFlowElement.getGuid() + "#" + userTaskFormName, userTaskFormName);
                                //Lookup by activity guid is kept for older activity key references
                                activityKeyToFormNameMap.put(processFlowElement.getGuid(), userTaskFormName);
                                if (!formNameToFieldListMap.containsKey(userTaskFormName)) {
                                    final List<Field> fieldList = getFormFields(userTaskFormName);
                                    formNameToFieldListMap.put(userTaskFormName, fieldList);
                                }
                            }
                        }
                        break;

                    case RECEIVE_TASK:
                        // A receive task is keyed by its guid to the process context form, whose
                        // fields were already registered at the top of this method.
                        if (processContextForm != null) {
                            // map the activity to the process context form
                            activityKeyToFormNameMap.put(processFlowElement.getGuid(), processContextForm.getName());
                        }
                        break;

                    case CALL_ACTIVITY:
                        buildActivityContextMapsForCallActivity(activityKeyToFormNameMap, formNameToFieldListMap, processFlowElement);
                        break;

					default:
						break;
                }
            } else if (processFlowElement.getFlowElementType() == FlowElementType.SUB_PROCESS) {
                // Sub-process elements are walked with the same process name, variables and maps,
                // so nested activities land in the same maps; the process context form is rebuilt
                // and put again under the same key at each nesting level.
                final SubProcess subProcess = (SubProcess) processFlowElement;
                buildActivityContextMaps(processName, subProcess.getFlowElements().values(), fieldDefinitionList,
                        activityKeyToFormNameMap, formNameToFieldListMap);
            }

        }

        // map the record instance process variables to their record definitions
        buildRecordInstanceFieldDefMap(fieldDefinitionList, activityKeyToFormNameMap,
                (Map<String, List<? extends Object>>) (Map<String, ?>) formNameToFieldListMap);
    }

    /**
     * Maps a service task to the record definitions named by its action's inputs and outputs,
     * skipped during export. The action type is looked up again here; if it has no custom
     * executor, its custom action manager returns record definition names, and each is mapped
     * under the task guid and has its field list loaded once.
     */
    private void buildActivityContextMapForServiceTask(Map<String, String> activityKeyToFormNameMap, Map<String, List<Field>> formNameToFieldListMap,
            ProcessFlowElement processFlowElement) {
        if (!ContextUtils.getContext().isExport()) {
            final ServiceTask serviceTask = (ServiceTask) processFlowElement;
            final String actionTypeName = serviceTask.getActionTypeName();

            try {
                final ActionType actionType = this.actionService.getActionType(actionTypeName);
                if (!actionType.hasCustomExecutor()) {
                    final CustomActionManager customActionManager = this.customActionTypeFactory
                            .getCustomActionManager(actionType);
                    // A record action manager needs the form service before it can resolve record
                    // definition names, so it is injected here on each call.
                    if (customActionManager instanceof RecordActionManager) {
                        ((RecordActionManager) customActionManager).setFormService(arFormService);
                    }
                    List<String> recordDefinitionNames = customActionManager
                            .getRecordDefinitionNamesFromInputOutputParameters(serviceTask.getInputMap(),
                                    actionType.getParamOut());
                    if (recordDefinitionNames != null && !recordDefinitionNames.isEmpty()) {
                        for (Iterator<String> iterator = recordDefinitionNames.iterator(); iterator.hasNext();) {
                            String recordDefinitionName = iterator.next();
                            int indexToken = recordDefinitionName.indexOf("#");
                            // A name with a "#" after position 0 is split and the suffix, "#"
                            // included, extends the key. Example: "R#x" for task "t" gives key
                            // "t#x" mapped to "R". A name without "#", or starting with it, maps
                            // under the bare task guid.
                            if (indexToken > 0) {
                                String paaramTypeName = recordDefinitionName.substring(indexToken);
                                recordDefinitionName = recordDefinitionName.substring(0, indexToken);
                                activityKeyToFormNameMap.put(serviceTask.getGuid() + paaramTypeName, recordDefinitionName);
                            } else {
                                activityKeyToFormNameMap.put(serviceTask.getGuid(), recordDefinitionName);
                            }

                            if (!formNameToFieldListMap.containsKey(recordDefinitionName)) {
                                final List<Field> fieldList = getFormFields(recordDefinitionName);
                                formNameToFieldListMap.put(recordDefinitionName, fieldList);
                            }
                        }
                    }
                }
            } catch (final RxFrameworkException e) {
                // the action type of the service task may not exist; report a message instead of failing
                CallContext currentContext = ContextUtils.getContext();
                // The message goes into the current call context, and map building continues with
                // the next flow element instead of failing.
                currentContext.addMessage(1, 930, actionTypeName);
            }
        }
    }

    /**
     * Maps a call activity guid to the process context form of the process it calls, skipped
     * during export. Unresolvable or blank called-process guids leave the maps unchanged; the
     * called form's fields are added only if that form name is not already present.
     */
    private void buildActivityContextMapsForCallActivity(Map<String, String> activityKeyToFormNameMap, Map<String, List<Field>> formNameToFieldListMap,
            ProcessFlowElement processFlowElement) {
        // the call activity is mapped to the process context form of the called process
        if (!ContextUtils.getContext().isExport()) {
            CallActivity callActivity = (CallActivity) processFlowElement;
            String calledProcessGuid = null;

            // A called process id that matches the unary expression pattern is an expression
            // rather than a guid, so the activity's sample process id is used to pick the form.
            if (ProcessServiceImpl.UNARY_EXPRESSION_REGEX.matcher(callActivity.getCalledProcessId()).find()) {
                calledProcessGuid = callActivity.getSampleProcessId();
            } else {
                calledProcessGuid = callActivity.getCalledProcessId();
            }

            if (StringUtils.isNotBlank(calledProcessGuid)) {
                String calledProcessName = getId(calledProcessGuid);
                if (StringUtils.isNotBlank(calledProcessName)) {
                    Form calledProcessContextForm = this.processContextManager.buildPseudoProcessContextForm(calledProcessName);
                    activityKeyToFormNameMap.put(processFlowElement.getGuid(), calledProcessContextForm.getName());

                    if (!formNameToFieldListMap.containsKey(calledProcessContextForm.getName())) {
                        formNameToFieldListMap.put(calledProcessContextForm.getName(),
                                new ArrayList<>(calledProcessContextForm.getUnmodifiableFields().values()));
                    }
                }
            }
        }
    }

    /**
     * Loads field names and ids of a form or record definition. The list starts empty, so an
     * ARException that ExceptionUtil reports as ignorable for code 303 yields an empty list; any
     * other ARException is rethrown wrapped.
     */
    private List<Field> getFormFields(final String formName) {
        List<Field> fieldList = new ArrayList<>();

        try {
            final FieldGetMultiCriteria fieldGetMultiCriteria = new FieldGetMultiCriteria();
            fieldGetMultiCriteria.setParameter(FieldGetMultiCriteria.ParameterIndex.NAME_LIST, true);
            fieldGetMultiCriteria.setParameter(FieldGetMultiCriteria.ParameterIndex.FIELD_ID_LIST, true);

            fieldList = this.arFormService.getFields(ContextUtils.getContext(), formName,
                    null, fieldGetMultiCriteria);
        } catch (final ARException e) {
            if (!ExceptionUtil.isExceptionIgnorable(e, 303)) {
                throw new RxFrameworkException(e);
            }
        }
        return fieldList;
    }

    /**
     * Adds map entries for each process variable whose class is exactly
     * RecordInstanceFieldDefinition, so subclasses are not matched. Each one with a record
     * definition name is keyed by both its name and its numeric id. Example: variable "order" with
     * id 7 pointing to record "R" gives "order" → "R" and "7" → "R", and R's fields are loaded
     * once.
     */
    @Override
    public void buildRecordInstanceFieldDefMap(final List<FieldDefinition<? extends StorageType>> fieldDefinitionList,
            final Map<String, String> activityKeyToRecordDefinitionNameMap,
            final Map<String, List<? extends Object>> formNameToFieldListMap) {

        // loop over the fields - collecting record instance fields

        for (final FieldDefinition<? extends StorageType> fieldDefinition : fieldDefinitionList) {
            if (fieldDefinition.getClass().equals(RecordInstanceFieldDefinition.class)) {
                final RecordInstanceFieldDefinition recordInstanceFieldDefinition =
                        (RecordInstanceFieldDefinition) fieldDefinition;
                final String recordDefinitionName = recordInstanceFieldDefinition.getRecordDefinitionName();

                // The record definition name can be empty, keep this check
                if (!StringUtils.isEmpty(recordDefinitionName)) {
                    activityKeyToRecordDefinitionNameMap.put(fieldDefinition.getName(), recordDefinitionName);
                    activityKeyToRecordDefinitionNameMap.put(String.valueOf(fieldDefinition.getId()), recordDefinitionName);
                    if (!formNameToFieldListMap.containsKey(recordDefinitionName)) {
                        final List<Field> fieldList =
                                getFormFields(recordDefinitionName);
                        formNameToFieldListMap.put(recordDefinitionName, fieldList);
                    }
                }

            }
        }
    }

    /**
     * Like get, but the converter skips flow elements and localizable strings, giving a lighter
     * definition for callers that only need the header properties.
     */
    @Override
    public ProcessDefinition getProcessDefinitionNoFlowElements(String processName) {
        try {
            // get process from repository
            final com.zaldetra.arsys.domain.process.Process process = this.arProcessService.getProcess(ContextUtils.getContext(),
                    ProcessDefinition.buildAbsoluteName(processName), null);

            // create process definition to be returned
            final ProcessToProcessDefinitionConverter processToProcessDefinitionConverter = new ProcessToProcessDefinitionConverter(
                    process, false, this.arAccessControlService, this.parseFormatter,
                    this.arProcessService, this, this.bundleService, this.arFormService, this.actionService, arConfigurator,
                    arGroupService, arRoleService, null, customActionTypeFactory, aliasMappingService,
                    arDocumentService, webApiActionConverter, this.arEventService, OBJECT_MAPPER);
            processToProcessDefinitionConverter.setLocalizedStringsRequired(false);

            return processToProcessDefinitionConverter.convert();
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /** A process's localized strings are owned by its guid. */
    @Override
    protected String getLocalizedStringOwnerId(String definitionName, LocalizedStringId.OwnerType ownerType) {
        // The owner type is not consulted; the owner id is always the stored process's guid,
        // matching the owner create and update use.
        try {
            return arProcessService.getProcess(ContextUtils.getContext(),
                    ProcessDefinition.buildAbsoluteName(definitionName), null).getGuid();
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * The overlay group of the stored process, as text.
     */
    @Override
    public String getProcessDefinitionOverlayGroupId(String definitionName) {
        // Returns the overlay group as the string form the stored process exposes, and wraps
        // lookup failures.
        try {
            return arProcessService.getProcess(ContextUtils.getContext(),
                    ProcessDefinition.buildAbsoluteName(definitionName), null).getOverlayGroupIdStr();
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Builds the runtime descriptor from the stored process: guid, name, enabled flag, overlay
     * group string and the integer process-context-key property, which stays 0 when the property
     * is absent. The synchronous flag is copied when the process is a ProcessImpl.
     */
    public InternalProcessDefinitionDescriptor getInternalProcessDefinitionDescriptor(String processName) {
        try {
            // get process from repository
            final com.zaldetra.arsys.domain.process.Process process = arProcessService.getProcess(ContextUtils.getContext(),
                    ProcessDefinition.buildAbsoluteName(processName), null);

            int defaultFalseValue = 0;
            ObjectPropertyMap propMap = process.getProperties();
            if (propMap != null && propMap.containsKey(ObjectPropertyName.PROCESS_CONTEXT_KEY_PARAMETER)) {
                defaultFalseValue = ((ValueImpl) propMap.getProperty(ObjectPropertyName.PROCESS_CONTEXT_KEY_PARAMETER)).getIntValue();
            }

            InternalProcessDefinitionDescriptor processDefinitionDescriptor = new InternalProcessDefinitionDescriptor(
                    process.getGuid(), process.getName(),
                    ((ProcessImpl) process).isEnable(), process.getOverlayGroupIdStr(), defaultFalseValue);

            if (process instanceof ProcessImpl) {
                processDefinitionDescriptor.setSynchronous(((ProcessImpl) process).isSynchronous());
            }

            return processDefinitionDescriptor;
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public DataPage getProcessDefinitionDescriptorDataPage(final DataPageQueryParameters dataPageQueryParameters,
            List<String> dependentBundleIds, Set<String> bundleIdsWithoutRequiredLicenseGrant) {
        // Adds the descriptor selection to the caller's own list, which must therefore be mutable;
        // the shared page path then returns descriptors.
        dataPageQueryParameters.getPropertySelections().add(PROP_SELECTION_DESCRIPTOR);
        return getProcessDefinitionDataPage(dataPageQueryParameters, dependentBundleIds, bundleIdsWithoutRequiredLicenseGrant);
    
    }

    @Override
    public DataPage getProcessDefinitionErrorDescriptorDataPage(final DataPageQueryParameters dataPageQueryParameters) {
        // Only the first value of the name predicate is used; a missing or empty name returns an
        // empty page rather than errors for every process.
        Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
        String absoluteProcessDefinitionName = null;
        final List<String> nameParamValue = getNameParamValue(queryPredicatesByName);
        if (nameParamValue != null && nameParamValue.size() > 0) {
            absoluteProcessDefinitionName = nameParamValue.get(0);
        }

        if (absoluteProcessDefinitionName == null || absoluteProcessDefinitionName.isEmpty()) {
            return new DataPage(new Integer(0), new ArrayList<ErrorDescriptor>());
        } else {
            final ProcessDefinitionErrorDescriptorBuilder processDefinitionErrorDescriptorBuilder =
                    new ProcessDefinitionErrorDescriptorBuilder(this.arProcessService, this.localizationService);
            final List<ErrorDescriptor> result =
                    processDefinitionErrorDescriptorBuilder.build(absoluteProcessDefinitionName);
            return new DataPage(new Integer(result.size()), result);
        }
    }

    @Override
    protected void setDefinitionToContainer(String processName, Container container) {
        // The container must be an ApplicationContainer; an APP_OBJECT_VERSION reference with
        // integer value 2 is added before the process name is registered.
        ApplicationContainer applicationContainer = (ApplicationContainer) container;
        applicationContainer.addReference(new ReferenceImpl(ReferenceType.APP_OBJECT_VERSION, new ValueImpl(
                2), true));
        applicationContainer.addProcessDefinition(processName);
    }

    @Override
    protected void removeDefinitionFromContainer(String processDefinitionName, Container container) {
        ApplicationContainer applicationContainer = (ApplicationContainer) container;
        // The name is made absolute so it matches the form under which setDefinitionToContainer
        // registered it.
        applicationContainer.removeProcessDefinition(Definition.buildAbsoluteName(processDefinitionName));
    }

    /**
     * True only when the stored process has the run-as-user property with enum value 1; a missing
     * property or any other value gives false.
     */
    @Override
    public boolean getProcessRunAsUser(final String processName) {
        boolean runAsUserFlag = false;
        ObjectPropertyMap propMap;

        try {
            com.zaldetra.arsys.domain.process.Process process = this.arProcessService.getProcess(
                    ContextUtils.getContext(),
                    ProcessDefinition.buildAbsoluteName(processName),
                    null);

            propMap = process.getProperties();
            if (propMap != null && propMap.containsKey(ObjectPropertyName.PROCESS_RUN_AS_USER)) {
                int runAsUser = ((ValueImpl) propMap.getProperty(ObjectPropertyName.PROCESS_RUN_AS_USER)).getEnumValue();
                runAsUserFlag = runAsUser == 1;
            }
            return runAsUserFlag;
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public List<FieldDefinition<? extends StorageType>> getProcessParameters(String processName, int parameterType) {
        final List<FieldDefinition<? extends StorageType>> result = new ArrayList<>();
        final List<FieldDefinition<? extends StorageType>> processParameters = getProcessVariables(processName);

        // bit 1 selects input parameters, bit 2 output parameters
        boolean returnInputParameters = (parameterType & 1) == 1;
        boolean returnOutputParameters = (parameterType & 2) == 2;

        for (final FieldDefinition<? extends StorageType> field : processParameters) {
            DefinitionPropertyMap propMap = field.getDefinitionPropertyMap();
            if (propMap != null && !propMap.isEmpty()) {
                if (returnInputParameters && isProcessParam(propMap, 1)) {
                    result.add(field);
                }
                if (returnOutputParameters && isProcessParam(propMap, 2)) {
                    result.add(field);
                }
            }
        }
        return result;
    }

    /**
     * Defaults to false and reads the flag only from a ProcessImpl instance; lookup failures are
     * wrapped.
     */
    @Override
    public boolean isSynchronousProcess(String processName) {
        com.zaldetra.arsys.domain.process.Process process;
        boolean synchronous = false;

        try {
            process = arProcessService.getProcess(ContextUtils.getContext(),
                    ProcessDefinition.buildAbsoluteName(processName), null);

            if (process instanceof ProcessImpl) {
                synchronous = ((ProcessImpl) process).isSynchronous();
            }

            return synchronous;
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Indexes every variable returned by getProcessVariables by its field id; if two share an id,
     * the later one wins. An empty variable list gives an empty map.
     */
    @Override
    public Map<Integer, FieldDefinition<? extends StorageType>> getProcessParametersById(String processName) {
        final List<FieldDefinition<? extends StorageType>> processParameters = getProcessVariables(processName);
        Map<Integer, FieldDefinition<? extends StorageType>> processParameterFieldDefinitions = new HashMap<>();
        if (processParameters == null || processParameters.isEmpty())
            return processParameterFieldDefinitions;

        for (FieldDefinition<? extends StorageType> fieldDefinition : processParameters) {
            processParameterFieldDefinitions.put(fieldDefinition.getId(), fieldDefinition);
        }
        return processParameterFieldDefinitions;
    }

    /**
     * Loads the process by absolute name inside a read-only cache transaction and converts its
     * variables through the private overload below.
     */
    @Override
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public List<FieldDefinition<? extends StorageType>> getProcessVariables(final String processName) {
        List<FieldDefinition<? extends StorageType>> processParameters = new ArrayList<>();
        try {
            com.zaldetra.arsys.domain.process.Process process = this.arProcessService.getProcess(ContextUtils.getContext(),
                    ProcessDefinition.buildAbsoluteName(processName), null);
            processParameters = getProcessVariables(process);
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
        return processParameters;
    }

    /**
     * Converts the process's variables to field definitions; both the name-based path and the
     * in-memory process path in getProcessFlowElement use this.
     */
    private List<FieldDefinition<? extends StorageType>> getProcessVariables(
            final com.zaldetra.arsys.domain.process.Process process) {
        final ProcessVariableToProcessDefinitionParameterConverter processVariableToProcessDefinitionParameterConverter =
                new ProcessVariableToProcessDefinitionParameterConverter(process.getProcessVariables(), this.bundleService,
                        this.arFormService, this.arDocumentService, OBJECT_MAPPER);
        final List<FieldDefinition<? extends StorageType>> processParameters =
                processVariableToProcessDefinitionParameterConverter.convert();
        return processParameters;
    }

    /**
     * Tests the parameter type bits with a bitwise and. Example: a stored value of 3 with
     * paramType 2 gives 3 & 2 = 2, so true; a missing or non-Integer value gives false.
     */
    private boolean isProcessParam(final DefinitionPropertyMap propMap, final int paramType) {
        Object value = propMap.get(DefinitionPropertyName.PROCESS_PARAMETER_TYPE);
        if (value != null && value instanceof Integer) {
            Integer intVal = (Integer) value;
            if ((intVal & paramType) > 0)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    /**
     * Returns the names of process definitions that call the given process id, wrapping any
     * ARException.
     */
    @Override
    public List<String> getCallerProcessDefinitionNames(final String calledProcessDefinitionId) {
        try {
            return this.arProcessService.getCallerProcessDefinitionNames(calledProcessDefinitionId);
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }


    @Override
    public void rename(final String name, final String newName) {

        // The rename is validated before the lookup, and the new name is trimmed and checked
        // before it is made absolute.
        validateDefinitionRename(name, newName);

        try {
            final String validNewName = Definition.getValidatedAndTrimmedDefinitionName(newName);
            final CallContext callContext = ContextUtils.getContext();
            final ProcessGetCriteria processGetCriteria = new ProcessGetCriteria();
            // The get criteria clear every section, so only a minimal process is loaded, which is
            // enough for a name-only write.
            processGetCriteria.setAllParameters(false);
            final com.zaldetra.arsys.domain.process.Process existingProcess = this.arProcessService.getProcess(ContextUtils
                    .getContext(), Definition.buildAbsoluteName(name), processGetCriteria);

            // Renaming is only allowed from the overlay group the stored process belongs to, so
            // the caller cannot rename an object of another group.
            validateIsEqualOverlayGroup(callContext.getOverlayGroup(), existingProcess.getOverlayGroupId());

            existingProcess.setNewName(Definition.buildAbsoluteName(validNewName));

            final ProcessSetCriteria processSetCriteria = new ProcessSetCriteria();
            // This will tell only NAME should be changed and the other section will be ignored
            processSetCriteria.setParameter(ProcessSetCriteria.ParameterIndex.NAME, true);

            this.arProcessService.setProcess(ContextUtils.getContext(), existingProcess, processSetCriteria);
        } catch (final ARException ex) {
            throw new RxFrameworkException(ex);
        }
    }

    @Override
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public String getId(final String guid) {
        try {
            return this.arProcessService.getNameByGuid(guid);
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public void update(final ProcessDefinition processDefinition) {
        // The single-argument update always overrides the optimistic lock.
        update(processDefinition, true);
    }

    @Override
    protected void restrictAllOverlays(final Definition defintion) {
        // A message is added only if the definition had allowed overlays; the flag is then cleared
        // in every case.
        final ProcessDefinition processDef = (ProcessDefinition) defintion;
        if (processDef.getAllowOverlay()) {
            ContextUtils.getContext().addMessage(1, 6131, defintion.getName());
        }

        processDef.setAllowOverlay(false);
    }

    @Override
    public void validateCopyProcess(final String processName, final String bundleId) {
        // Checks that the process could be copied into another bundle: it loads the definition
        // without strings, renames it to the same relative name under the target bundle, and
        // converts it, discarding the result so that only conversion errors reach the caller.
        final ProcessDefinition processDefinition = get(processName, false);
        final String relativeName = ProcessDefinition.getRelativeName(processDefinition.getName());
        final String absoluteName = ProcessDefinition.buildAbsoluteName(relativeName, bundleId);
        processDefinition.setName(absoluteName);

        final ProcessDefinitionToProcessConverter processDefinitionToProcessConverter = new ProcessDefinitionToProcessConverter(
                processDefinition, this.parseFormatter, this.processContextManager, this, this.arProcessService, arFormService, arAssociationService,
                this.actionService, null, this.arConfigurator, null, this.customActionTypeFactory, this.aliasMappingService,
                this.arDocumentService, this.webApiActionConverter, this.webApiService, this.arEventService, arContainerService);
        processDefinitionToProcessConverter.convert();
    }

    /**
     * Collects the owner id of each permission and lets the base class check for duplicates; a
     * null or empty permission list skips the check.
     */
    protected void validatePermission(final ProcessDefinition processDefinition) {
        List<ProcessDefinitionPermission> processDefinitionPermissions = processDefinition.getPermissions();
        if (CollectionUtils.isNotEmpty(processDefinitionPermissions)) {
            List<PermissionOwnerId> permissions = new ArrayList<>();
            for (ProcessDefinitionPermission processPermission : processDefinitionPermissions) {
                permissions.add(processPermission.getOwnerId());
            }
            validateDuplicatePermission(permissions);
        }
    }

    @Override
    public void reCacheDefinition(final Definition definition) throws ARException {

        //do nothing - no need to reCache anything
    }

}
