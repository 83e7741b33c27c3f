/*
 * Builds a server-side Process object from a ProcessDefinition and records the other objects the
 * definition references. convert() first sets the process metadata and properties and turns the
 * declared parameters into ProcessVariables. It then fills the shared context maps: activity key
 * to form name, form name to field list, and context type to element guids. Only after that does
 * it convert the flow elements, because condition and assignment parsing resolves names against
 * those maps. Flow elements are dispatched by node type; user tasks and boundary events go to
 * their own converters, which get the same maps, and sub-processes recurse. When the call context
 * is an import, record and process lookups and called-process validation are skipped.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.ProcessPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.process.ErrorEvent;
import com.zaldetra.arsys.domain.process.FlowElementType;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.process.impl.CallActivityImpl;
import com.zaldetra.arsys.domain.process.impl.EndEventImpl;
import com.zaldetra.arsys.domain.process.impl.ErrorEventImpl;
import com.zaldetra.arsys.domain.process.impl.ProcessFlowElementImpl;
import com.zaldetra.arsys.domain.process.impl.ProcessImpl;
import com.zaldetra.arsys.domain.process.impl.ReceiveTaskImpl;
import com.zaldetra.arsys.domain.process.impl.SequenceFlowImpl;
import com.zaldetra.arsys.domain.process.impl.ServiceTaskImpl;
import com.zaldetra.arsys.domain.process.impl.SubProcessImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.domain.utils.ProcessContextUtils;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.action.domain.ServiceParameter;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.process.domain.Artifact;
import com.zaldetra.arsys.rx.services.process.domain.BoundaryEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.CallActivityDefinition;
import com.zaldetra.arsys.rx.services.process.domain.CorrelationType;
import com.zaldetra.arsys.rx.services.process.domain.EndEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ErrorEventDefinition;
import com.zaldetra.arsys.rx.services.process.domain.EventTypeDefinition;
import com.zaldetra.arsys.rx.services.process.domain.FlowNodeDefinition;
import com.zaldetra.arsys.rx.services.process.domain.FlowNodeType;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinitionPermission;
import com.zaldetra.arsys.rx.services.process.domain.ProcessFlowElementDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ReceiveTaskDefinition;
import com.zaldetra.arsys.rx.services.process.domain.SequenceFlowDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.rx.services.process.domain.SubProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.UserTaskDefinition;
import com.zaldetra.arsys.rx.services.process.repository.ProcessDefinitionRepository;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.services.webapi.domain.WebRequestActionType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.DocumentService;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.domain.service.WebApiService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.CustomActionTypeFactory;
import com.zaldetra.arsys.server.rx.services.action.RecordActionManager;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectReferenceManager;
import com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl;
import com.zaldetra.arsys.server.rx.services.webapi.converter.WebApiActionConverter;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Each instance is bound to one processDefinition. Its context maps and contextTypeNameToIds only
 * grow during a run, and the shared ObjectReferenceManager gathers references from every converted
 * element until convert() validates them at the end.
 */
public class ProcessDefinitionToProcessConverter extends ProcessDefinitionConverter
        implements Converter<com.zaldetra.arsys.domain.process.Process> {

    /**
     * Source of every converted value; its isEnabled flag also decides whether the default-flow
     * rule in validateFlowElements is enforced.
     */
    private final ProcessDefinition processDefinition;

    private final ProcessDefinitionRepository repository;

    private final DocumentService arDocumentService;

    private final EventService arEventService;

    /**
     * Pseudo form name of this process's own context, derived from its absolute name; process
     * variables, receive-task results and sequence-flow conditions resolve against it.
     */
    private final String processContextFormName;

    private final ProcessContextManager processContextManager;

    private Configurator configurator;

    /**
     * When non-null, setProcessMetadata copies this onto the new process, so variable numbering
     * continues from the stored process; when null the ProcessImpl default is kept.
     */
    private Integer existingNextProcessVariableId;

    /**
     * Lists element guids by context type: ACTIVITY_RESULTS holds the guids of user, receive,
     * service and call-activity nodes, and ERRORS holds boundary-event guids, including those
     * inside sub-processes. buildActivityContextMaps fills it before any assignment is parsed.
     */
    private Map<JavaBeanExpression.ContextType, List<String>> contextTypeNameToIds = new HashMap<>();

    private AssociationService arAssociationService;

    /**
     * The previously stored version of this process, or null; its overlay property is carried over
     * and it is passed on to the variable converter.
     */
    private com.zaldetra.arsys.domain.process.Process existingProcess;

    /**
     * find() on this pattern is true for any name containing a "${...}" span or a plus sign; for
     * example "${processContext.target}" and "\"a\"+\"b\"" both match, and "app:Order" does not.
     */
    public static final Pattern JAVABEAN_EXPRESSION_REGEX = Pattern.compile("\\$\\{.*\\}|\\+");

    private final WebApiActionConverter webApiActionConverter;

    private final WebApiService arWebApiService;

    private ContainerService arContainerService;

    /**
     * Only stores collaborators and precomputes the context form name; no lookups happen until
     * convert() runs.
     */
    public ProcessDefinitionToProcessConverter(ProcessDefinition processDefinition,
                                               ParseFormatter parseFormatter,
                                               ProcessContextManager processContextManager,
                                               ProcessDefinitionRepository repository,
                                               ProcessService arProcessService,
                                               FormService arFormService,
                                               AssociationService arAssociationService,
                                               ActionService actionService,
                                               Integer existingNextProcessVariableId,
                                               Configurator configurator,
                                               com.zaldetra.arsys.domain.process.Process existingProcess,
                                               CustomActionTypeFactory customActionTypeFactory,
                                               AliasMappingService aliasMappingService,
                                               DocumentService arDocumentService,
                                               WebApiActionConverter webApiActionConverter,
                                               WebApiService arWebApiService,
                                               EventService arEventService,
                                               ContainerService arContainerService) {

        super(parseFormatter, configurator, new HashMap<String, List<Field>>(), new HashMap<String, String>(), arProcessService, arFormService, actionService, customActionTypeFactory, aliasMappingService, arEventService);

        this.processDefinition = processDefinition;
        this.processContextManager = processContextManager;
        this.repository = repository;
        this.existingProcess = existingProcess;
        this.webApiActionConverter = webApiActionConverter;
        this.arContainerService = arContainerService;
        // Built from the absolute name, so it matches the key that
        // updateFieldListMapWithProcessFields uses for this process's variable list.
        this.processContextFormName = ProcessContextUtils.getPseudoProcessContextFormName(ProcessDefinition.buildAbsoluteName(processDefinition.getName()));
        this.existingNextProcessVariableId = existingNextProcessVariableId;
        this.configurator = configurator;
        this.arAssociationService = arAssociationService;
        this.arDocumentService = arDocumentService;
        this.arWebApiService = arWebApiService;
        // Has to come after the service fields above are assigned, because
        // createObjectReferenceManager reads them; called earlier, it would wire null services
        // into the manager.
        this.objectReferenceManager = createObjectReferenceManager();
        this.arEventService = arEventService;
    }

    /**
     * Wires one reference manager with every service it may need for lookups. The same instance is
     * handed to the variable converter and to user-task conversion, and convert() later validates
     * everything it has collected.
     */
    private ObjectReferenceManager createObjectReferenceManager() {
        ObjectReferenceManager referenceManager = new ObjectReferenceManager(processDefinition, configurator);
        referenceManager.setFormService(arFormService);
        referenceManager.setProcessService(arProcessService);
        referenceManager.setAssociationService(arAssociationService);
        referenceManager.setActionService(actionService);
        referenceManager.setDocumentService(arDocumentService);
        referenceManager.setWebApiService(arWebApiService);
        referenceManager.setArContainerService(arContainerService);
        return referenceManager;
    }

    @Override
    public com.zaldetra.arsys.domain.process.Process convert() {

        // Steps run in a fixed order: metadata and properties, then variables, then context maps,
        // then flow elements, then layout, artifacts and scope, and finally the reference check.
        com.zaldetra.arsys.domain.process.Process process = new ProcessImpl();

        // The bundle scope is derived from the definition name and stored as a server-managed
        // property rather than a regular one.
        String bundleScope = Definition.getValidBundleIdFromDefnitionName(processDefinition.getName());
        process.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(bundleScope));

        // A rebuilt process keeps the overlay property of the stored one; for a new process the
        // ProcessImpl default stays.
        if (existingProcess != null) {
            process.setOverlayProperty(existingProcess.getOverlayProperty());
        }

        ObjectPropertyMap propMap = new ObjectPropertyMap();
        // Run-as-user is written only when true, as ENUM value 1; when false the property is
        // simply absent from the map.
        boolean runAsUser = processDefinition.getRunAsUser();
        if (runAsUser) {
            propMap.put(ObjectPropertyName.PROCESS_RUN_AS_USER, new ValueImpl(1, DataType.ENUM));
        }
        if (!processDefinition.getAllowOverlay()) {
            OverlayUtil.restrictOverlay(propMap);
        }
        process.setProperties(propMap);

        // Name, guid, permissions and audit fields are copied next; see setProcessMetadata for the
        // defaults applied to null values.
        setProcessMetadata((ProcessImpl) process);

        // Variable names gathered from the definition are turned into field definitions, and the
        // converter then turns those into ProcessVariables keyed by id.
        Set<String> processVariables = getProcessVariables(processDefinition);

        List<FieldDefinition<? extends StorageType>> processParamsFieldDefinitions =
                prepareProcessVariableDefinitions(processVariables, processDefinition);

        Converter<Map<Integer, ProcessVariable>> processDefinitionParamsToProcessVariableConverter = new ProcessDefinitionParamsToProcessVariableConverter(processParamsFieldDefinitions,
                process, configurator, arFormService, objectReferenceManager, existingProcess, arDocumentService);

        Map<Integer, ProcessVariable> processVariablesByIds = processDefinitionParamsToProcessVariableConverter.convert();

        process.setProcessVariables(processVariablesByIds);

        // Zero stands for no context key; only a positive id found among input variables is
        // written as PROCESS_CONTEXT_KEY_PARAMETER.
        int contextKeyParamId = getContextKeyParamId(processVariablesByIds);
        if (contextKeyParamId > 0) {
            propMap.put(ObjectPropertyName.PROCESS_CONTEXT_KEY_PARAMETER, new ValueImpl(contextKeyParamId, DataType.INTEGER));
        }

        // Context maps must be built before flow elements are converted, because sequence-flow
        // conditions and task assignments are parsed against them. An ARException from either step
        // is rethrown wrapped in RxFrameworkException.
        try {
            // These field definitions are only used by repository.buildRecordInstanceFieldDefMap
            // inside buildActivityContextMaps.
            List<FieldDefinition<? extends StorageType>> fieldDefinitionList = getDefinedProcessVariables(processDefinition);
            buildActivityContextMaps(fieldDefinitionList, processVariablesByIds, processDefinition.getFlowElements());
            process.setFlowElements(convertToFlowElements(processDefinition.getFlowElements()));
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        process.setLayout(processDefinition.getLayout());
        // Artifacts are stored as a JSON string, or null when there are none.
        process.setArtifact(toJson(processDefinition.getArtifacts()));
        process.setDeveloperIdProp(processDefinition.getDeveloperId());
        // The scope is mapped through its ordinal, so the result depends on the position of the
        // constant in each enum rather than on its name.
        process.setScope(Scope.get(processDefinition.getScope().ordinal()));
        process.setInternalProp(processDefinition.isInternal());
        // Runs last, after every flow element has added its references to the manager.
        objectReferenceManager.validateReferencedBundleScopeObjects(process);

        return process;
    }

    /**
     * Copies the descriptive fields, using the absolute process name. A missing last-update time
     * becomes new Date(0L) and a missing last-changed-by becomes an empty string, so neither is
     * stored as null.
     */
    private void setProcessMetadata(ProcessImpl process) {
        process.setName(ProcessDefinition.buildAbsoluteName(processDefinition.getName()));
        process.setHelpText(processDefinition.getDescription());
        process.setGuid(processDefinition.getGuid());
        process.setSynchronous(processDefinition.isSynchronous());
        process.setEnable(processDefinition.getIsEnabled());
        process.setPermissions(convertToProcessPermissions(processDefinition.getPermissions()));
        process.setLastUpdateTime(processDefinition.getLastUpdateTime() == null ? new Date(0L) : processDefinition.getLastUpdateTime());
        process.setLastChangedBy(processDefinition.getLastChangedBy() == null ? "" : processDefinition.getLastChangedBy());
        process.setOwner(processDefinition.getOwner());
        process.setTags(processDefinition.getTags());
        if (existingNextProcessVariableId != null) {
            process.setNextProcessVariableId(existingNextProcessVariableId);
        }
    }

    /**
     * Returns the id of an input variable whose name equals contextKeyParam, or 0. For example,
     * with contextKeyParam "orderId" and a variable named "orderId" with id 7 and parameter type
     * 3, 3 & 1 is 1 and 7 is returned; the same variable with type 2 gives 2 & 1 = 0, so it is
     * skipped and 0 results.
     */
    private int getContextKeyParamId(Map<Integer, ProcessVariable> processVariablesByIds) {
        String contextKeyParam = processDefinition.getContextKeyParam();
        // A null or empty key name, or no variables at all, ends the search at once.
        if (contextKeyParam == null || contextKeyParam.isEmpty() || processVariablesByIds == null || processVariablesByIds.isEmpty()) {
            return 0;
        }
        for (ProcessVariable param : processVariablesByIds.values()) {
            // only input parameters can serve as the context key
            if ((param.getParameterType() & 1) > 0) {
                if (contextKeyParam.equals(param.getName())) {
                    return param.getId();
                }
            }
        }
        return 0;
    }

    /**
     * A null or empty list yields null rather than "[]", so no artifact is stored. A serialization
     * failure is rethrown as RxFrameworkException with code 8790.
     */
    private String toJson(List<Artifact> artifacts) {
        if (artifacts == null || artifacts.size() == 0) {
            return null;
        }
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonArtifact = objectMapper.writeValueAsString(artifacts);
            return jsonArtifact;
        } catch (JsonProcessingException e) {
            throw new RxFrameworkException(8790, e);
        }
    }

    /**
     * A null list gives null, not an empty collection. Each entry becomes a PermissionItemImpl
     * whose group id is the owner id value and whose level is looked up from the numeric value of
     * the permission type.
     */
    private Collection<PermissionItem<ProcessPermissionLevel>> convertToProcessPermissions(List<ProcessDefinitionPermission> permissions) {
        if (permissions == null) {
            return null;
        }
        Collection<PermissionItem<ProcessPermissionLevel>> resultPermissionList = new ArrayList<>();
        for (ProcessDefinitionPermission permissionItem : permissions) {
            PermissionItem<ProcessPermissionLevel> permissionItemToAdd = new PermissionItemImpl<>();
            permissionItemToAdd.setGroupId(permissionItem.getOwnerId().getValue());
            permissionItemToAdd.setPermissionLevel(ProcessPermissionLevel.getEnum(permissionItem.getType().getValue()));
            resultPermissionList.add(permissionItemToAdd);
        }
        return resultPermissionList;
    }

    /**
     * The sequence-flow map is local to this call, so each sub-process level, reached through
     * recursion from the SUB_PROCESS case, collects and validates its own flows separately from
     * its parent. Elements are keyed by guid; a null result, such as an unhandled node type, is
     * dropped, and a later element with the same guid replaces the earlier one. A null list
     * returns null and skips validation.
     */
    private Map<String, ProcessFlowElement> convertToFlowElements(List<ProcessFlowElementDefinition> flowElements)
            throws ARException {

        Map<String, List<SequenceFlowDefinition>> nodeToSeqFlowMap = new HashMap<>();
        if (flowElements != null) {
            Map<String, ProcessFlowElement> processFlowElements = new HashMap<>();
            for (ProcessFlowElementDefinition processFlowElementDefinition : flowElements) {
                ProcessFlowElement element = convert(processFlowElementDefinition, nodeToSeqFlowMap);
                if (element != null) {
                    processFlowElements.put(element.getGuid(), element);
                }
            }
            // Validation runs once all elements of this level exist, since it looks up the element
            // type of each flow's source node.
            validateFlowElements(nodeToSeqFlowMap, processFlowElements);
            return processFlowElements;
        }

        return null;
    }

    /**
     * Sequence flows are built here and everything else goes to the node switch. A flow with a
     * null or empty condition gets a null qualification, which is what marks it as a default flow.
     * The developer id is copied to any non-null result.
     */
    private ProcessFlowElement convert(ProcessFlowElementDefinition processFlowElementDefinition,
                                       Map<String, List<SequenceFlowDefinition>> nodeToSeqFlowMap)
            throws ARException {

        ProcessFlowElement element = null;
        if (processFlowElementDefinition instanceof SequenceFlowDefinition) {
            SequenceFlowDefinition seqFlow = (SequenceFlowDefinition) processFlowElementDefinition;
            String condition = seqFlow.getCondition();
            Qualification qualification = null;
            if (condition != null && !condition.isEmpty()) {
                // The condition is parsed against this process's context form plus the activity
                // and field maps filled earlier, so it can reference process variables and
                // activity results.
                ExpressionContext qualContext = new ExpressionContext(
                        null,
                        processContextFormName,
                        null,
                        this.activityKeyToFormNameMap,
                        (Map) this.formNameToFieldListMap);

                qualification = parseConditionExpression(qualContext, condition);
            }

            element = new SequenceFlowImpl(processFlowElementDefinition.getName(),
                    processFlowElementDefinition.getGuid(),
                    processFlowElementDefinition.getDescription(),
                    seqFlow.getSourceNode(),
                    seqFlow.getTargetNode(),
                    qualification);

            // Each flow is filed under its source node so validateFlowElements can count that
            // node's outgoing default and conditional flows.
            addNodeToFlowList(nodeToSeqFlowMap, seqFlow);

        } else {
            // Any element that is not a sequence flow is cast to FlowNodeDefinition; an element of
            // another type would fail here with a ClassCastException.
            element = convert((FlowNodeDefinition) processFlowElementDefinition);
        }
        if (element != null) {
            element.setDeveloperIdProp(processFlowElementDefinition.getDeveloperId());
        }
        return element;
    }

    /**
     * Dispatches on node type. Start events and both gateway kinds become plain
     * ProcessFlowElementImpl instances, while node types not listed return null and are dropped by
     * the caller.
     */
    private ProcessFlowElement convert(FlowNodeDefinition processFlowElementDefinition) throws ARException {
        ProcessFlowElement element = null;
        switch (processFlowElementDefinition.getNodeType()) {
            case START_EVENT:
                element = new ProcessFlowElementImpl(processFlowElementDefinition.getName(), processFlowElementDefinition.getGuid(), processFlowElementDefinition.getDescription(), FlowElementType.START_EVENT);
                break;
            case PARALLEL_GATEWAY:
                element = new ProcessFlowElementImpl(processFlowElementDefinition.getName(), processFlowElementDefinition.getGuid(), processFlowElementDefinition.getDescription(), FlowElementType.PARALLEL_GATEWAY);
                break;
            case EXCLUSIVE_GATEWAY:
                element = new ProcessFlowElementImpl(processFlowElementDefinition.getName(), processFlowElementDefinition.getGuid(), processFlowElementDefinition.getDescription(), FlowElementType.EXCLUSIVE_GATEWAY);
                break;
            case RECEIVE_TASK:
                // A null signal parameter list is replaced on the definition itself with an empty
                // list, so ReceiveTaskImpl never receives null.
                ReceiveTaskDefinition receiveTaskDefn = (ReceiveTaskDefinition) processFlowElementDefinition;
                if (receiveTaskDefn.getSignalParams() == null) {
                    receiveTaskDefn.setSignalParams(Collections.emptyList());
                }

                // Receive-task outputs are parsed with this process's context form as the target,
                // source and extra context form.
                List<WorkflowVariableAssignmentPair> receiveTaskOutputMap =
                        convertAssignments(receiveTaskDefn.getOutputMap(),
                                processContextFormName,
                                processContextFormName,
                                null,
                                processContextFormName,
                                this.contextTypeNameToIds);

                // Callback key values are set only for CUSTOM correlation and are null otherwise.
                Map<String, Assignment> callbackKeyValues = getCallbackKeyValues(receiveTaskDefn);

                element = new ReceiveTaskImpl(processFlowElementDefinition.getName(),
                        processFlowElementDefinition.getGuid(), processFlowElementDefinition.getDescription(),
                        convert(receiveTaskDefn.getMultiInstanceLoopDefinition(),
                                this.contextTypeNameToIds,
                                this.processContextFormName),
                        receiveTaskDefn.getSignalParams(),
                        receiveTaskOutputMap,
                        callbackKeyValues);
                break;
            // Boundary events get their own converter, which is given the same context maps, the
            // guid lists and this process's enabled flag.
            case BOUNDARY_EVENT:
                BoundaryEventDefinition boundaryEventDefinition = (BoundaryEventDefinition) processFlowElementDefinition;
                BoundaryEventDefinitionToBoundaryEventConverter boundaryEventConverter = new BoundaryEventDefinitionToBoundaryEventConverter(parseFormatter,
                        processContextFormName,
                        boundaryEventDefinition,
                        this.activityKeyToFormNameMap,
                        this.formNameToFieldListMap,
                        this.contextTypeNameToIds,
                        processDefinition.getIsEnabled(),
                        configurator, arProcessService, arFormService, actionService, customActionTypeFactory, aliasMappingService, arEventService);
                element = boundaryEventConverter.convert();
                break;
            // User tasks are delegated with the shared maps and the same reference manager, so
            // references found inside the task reach this process's validation.
            case USER_TASK:
                UserTaskDefinition userTaskDefinition = (UserTaskDefinition) processFlowElementDefinition;
                UserTaskDefinitionToUserTaskConverter userTaskDefinitionToUserTaskConverter =
                        new UserTaskDefinitionToUserTaskConverter(processDefinition, userTaskDefinition, this.parseFormatter,
                                this.activityKeyToFormNameMap,
                                this.formNameToFieldListMap,
                                this.contextTypeNameToIds,
                                this.processContextFormName,
                                this.arFormService,
                                null,
                                this.arProcessService,
                                actionService,
                                objectReferenceManager,
                                customActionTypeFactory,
                                aliasMappingService,
                                arEventService);
                element = userTaskDefinitionToUserTaskConverter.convert();
                break;
            case END_EVENT:
                element = buildEndEventElement(processFlowElementDefinition);
                break;
            // The element is built first and the call activity's process references are recorded
            // afterwards.
            case CALL_ACTIVITY:
                element = buildCallActivityElement(processFlowElementDefinition);
                addReferencesOfCallActivity((CallActivityDefinition) processFlowElementDefinition);
                break;
            // The nested elements are converted by a recursive call, which also validates the
            // sequence flows inside the sub-process on their own.
            case SUB_PROCESS:
                SubProcessDefinition subProcess = (SubProcessDefinition) processFlowElementDefinition;
                Map<String, ProcessFlowElement> subElements = convertToFlowElements(subProcess.getFlowElements());
                element = new SubProcessImpl(processFlowElementDefinition.getName(), processFlowElementDefinition.getGuid(),
                        processFlowElementDefinition.getDescription(),
                        convert(subProcess.getMultiInstanceLoopDefinition(), this.contextTypeNameToIds,
                                this.processContextFormName), subElements, subProcess.getLayout(), toJson(subProcess.getArtifacts()));
                break;
            // When the action type name is an expression, the name is only known at run time: no
            // reference is recorded, no action type is looked up, and customActionManager stays
            // null for the input conversion below.
            case SERVICE_TASK:
                ServiceTaskDefinition serviceAction = (ServiceTaskDefinition) processFlowElementDefinition;
                boolean isDynamicAction = isDynamicExpression(serviceAction.getActionTypeName());
                CustomActionManager customActionManager = null;
                if (!isDynamicAction) {
                    addProcessServiceTaskReference(serviceAction.getActionTypeName());
                    addReferenceOfDefinitions(serviceAction);
                    ActionType actionType = actionService.getActionType(serviceAction.getActionTypeName());
                    customActionManager = customActionTypeFactory.getCustomActionManager(actionType);
                    // The formatter's action type is state shared across service tasks. A value of
                    // "WebRequest" left by an earlier task is cleared first, and it is set to this
                    // task's action type name only when the looked-up type is a
                    // WebRequestActionType, which also converts that task's web API references.
                    if(parseFormatter.getActionType() != null && parseFormatter.getActionType().equals("WebRequest")) {
                        parseFormatter.setActionType(null);
                    }
                    if (actionType instanceof WebRequestActionType) {
                        parseFormatter.setActionType(serviceAction.getActionTypeName());
                        webApiActionConverter.convertReferencesToPersistence(serviceAction);
                    }
                }
                // Input mappings are converted with the action's custom manager, which is null for
                // dynamic actions, and resolve against this process's context form.
                List<WorkflowVariableAssignmentPair> inputMappingAssignPairs =
                        convertActionInputParamWorkflowVariableAssignmentPair(serviceAction.getActionTypeName(),
                                serviceAction.getInputMap(),
                                null,
                                processContextFormName,
                                customActionManager,
                                contextTypeNameToIds);

                convertActionInputParamToPersistence(serviceAction.getActionTypeName(), inputMappingAssignPairs);

                // Outputs target and read from this process's context form; unlike the receive
                // task, the fifth argument here is null.
                List<WorkflowVariableAssignmentPair> outputMappingAssignPairs =
                        convertAssignments(serviceAction.getOutputMap(),
                                processContextFormName,
                                processContextFormName,
                                null,
                                null,
                                contextTypeNameToIds);

                // The action type name is stored in absolute form, while dynamic names go through
                // the same buildAbsoluteName call.
                element = new ServiceTaskImpl(processFlowElementDefinition.getName(),
                        processFlowElementDefinition.getGuid(),
                        processFlowElementDefinition.getDescription(),
                        convert(serviceAction.getMultiInstanceLoopDefinition(), contextTypeNameToIds, this.processContextFormName),
                        Definition.buildAbsoluteName(serviceAction.getActionTypeName()),
                        inputMappingAssignPairs,
                        outputMappingAssignPairs);
                // Task-level run-as-user is tri-state: null leaves the properties unset, true
                // stores ENUM 1 and false stores ENUM 0. The process-level flag, by contrast, is
                // written only when true.
                Boolean runAsUser = serviceAction.getRunAsUser();
                if (runAsUser != null) {
                    ObjectPropertyMap propMap = new ObjectPropertyMap();
                    propMap.put(ObjectPropertyName.PROCESS_RUN_AS_USER, new ValueImpl(runAsUser ? 1 : 0, DataType.ENUM));
                    element.setProperties(propMap);
                }
                break;
            default:
                break;
        }
        return element;
    }

    /**
     * Only an action type named exactly "WebRequest" records an extra reference: the web API
     * definition named by the "webApiTarget" input.
     */
    void addReferenceOfDefinitions(ServiceTaskDefinition serviceAction) {
        switch (serviceAction.getActionTypeName()) {
            case "WebRequest":
                String webApiDefinitionName = getValuesFromAssignmentExpressions("webApiTarget", serviceAction.getInputMap());
                addWebApiDefinitionReference(webApiDefinitionName);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the expression of the last entry whose target equals lookupString, with every double
     * quote removed, or null when none matches. For example, an expression "\"ordersApi\"" gives
     * ordersApi.
     */
    private String getValuesFromAssignmentExpressions(String lookupString, List<AssignmentExpression> assignmentExpressions) {
        String value = null;
        for (AssignmentExpression ae : assignmentExpressions){
            if(ae.getAssignTarget().equals(lookupString)) {
                value = ae.getExpression().replace("\"", "");
            }
        }
        return value;
    }

    /**
     * Skips recording when no reference manager is present.
     */
    private void addProcessServiceTaskReference(String actionTypeName) {
        if (objectReferenceManager != null) {
            objectReferenceManager.addProcessServiceTaskReference(actionTypeName);
        }
    }

    /**
     * Uses find(), so a match anywhere in the name marks it dynamic.
     */
    private boolean isDynamicExpression(String elementName) {
        return ProcessServiceImpl.UNARY_EXPRESSION_REGEX.matcher(elementName).find();
    }

    /**
     * The called process is recorded only when its name is literal, while a non-empty sample
     * process name is always recorded.
     */
    private void addReferencesOfCallActivity(CallActivityDefinition callActivity) {
        String calledProcessName = callActivity.getCalledProcessDefinitionName();
        if (!isDynamicExpression(calledProcessName)) {
            addProcessDefinitionReference(calledProcessName);
        }
        addProcessDefinitionReference(callActivity.getSampleProcessDefinitionName());
    }

    /**
     * Null or empty names are ignored, so optional names can be passed straight through.
     */
    private void addProcessDefinitionReference(String processDefinitionName) {
        if (processDefinitionName != null && !processDefinitionName.isEmpty()) {
            objectReferenceManager.addProcessDefinitionReference(processDefinitionName, true);
        }
    }

    /**
     * Null or empty names are ignored, which covers the null result when no webApiTarget input
     * exists.
     */
    private void addWebApiDefinitionReference(String webApiDefinitionName){
        if(webApiDefinitionName != null && !webApiDefinitionName.isEmpty()){
            objectReferenceManager.addWebApiDefinitionReference(webApiDefinitionName);
        }
    }



    /**
     * Only an ErrorEventDefinition produces an ErrorEvent carrying its error reference; a null or
     * any other event type gives an end event with a null error event.
     */
    private EndEventImpl buildEndEventElement(ProcessFlowElementDefinition processFlowElementDefinition) {
        EndEventDefinition endEventDefinition = (EndEventDefinition) processFlowElementDefinition;
        EventTypeDefinition eventTypeDefinition = endEventDefinition.getEvent();
        ErrorEvent errorEvent = null;
        if (eventTypeDefinition != null) {
            if (eventTypeDefinition instanceof ErrorEventDefinition) {
                ErrorEventDefinition errorEventDefinition = (ErrorEventDefinition) eventTypeDefinition;
                errorEvent = new ErrorEventImpl(errorEventDefinition.getErrorRef());
            }
        }
        EndEventImpl endEvent = new EndEventImpl(processFlowElementDefinition.getName(),
                processFlowElementDefinition.getGuid(),
                processFlowElementDefinition.getDescription(), errorEvent);
        return endEvent;
    }

    /**
     * Resolves which process is called and which process the parameters are checked against.
     * Outside import, a literal called name is made absolute, resolved to a guid and always
     * validated; a dynamic name with a sample resolves the sample's guid and validates only when
     * an input map exists. During import both names are stored unchanged and nothing is looked up
     * or validated.
     */
    private ProcessFlowElement buildCallActivityElement(ProcessFlowElementDefinition processFlowElementDefinition) throws ARException {
        CallActivityDefinition callActivity = (CallActivityDefinition) processFlowElementDefinition;
        String calledProcessContextName = null;
        String calledProcessName = callActivity.getCalledProcessDefinitionName();
        boolean isDynamicCalledProcess = isDynamicExpression(calledProcessName);
        String sampleProcessName = callActivity.getSampleProcessDefinitionName();
        String sampleProcessId = null;
        String calledProcessGuid = null;
        boolean validateCalledProcess = false;

        // Parameters are validated against the called process or, for a dynamic call, the sample process.
        String validateProcessName = calledProcessName;

        if(!ContextUtils.getContext().isImport()) {
            if (!isDynamicCalledProcess) {
                calledProcessContextName = Definition.buildAbsoluteName(calledProcessName);
                calledProcessGuid = repository.getProcessGuidByName(calledProcessContextName);
                validateCalledProcess = true;
                validateProcessName = calledProcessName;
            } else if (sampleProcessName != null && !sampleProcessName.isEmpty()) {
                //Call Activity with Dynamic called process
                sampleProcessId = repository.getProcessGuidByName(sampleProcessName);

                //Validate against the sample process only when an input map is specified.
                if (callActivity.getInputMap() != null && callActivity.getInputMap().size() > 0) {
                    validateCalledProcess = true;
                    validateProcessName = sampleProcessName;
                    calledProcessContextName = Definition.buildAbsoluteName(sampleProcessName);
                }
            }
        }
        else {
            //blindly set guid of Process and SampleProcess for saving in db
            calledProcessGuid = calledProcessName;
            sampleProcessId = sampleProcessName;
        }

        // When no process was chosen for validation, for example a dynamic call without inputs or
        // an import, calledProcessContextName is still null at this point.
        String calledProcessContextFormName = ProcessContextUtils.getPseudoProcessContextFormName(calledProcessContextName);

        //Populate inputAssignmentPairs
        List<WorkflowVariableAssignmentPair> inputAssignmentPairs =
                convertAssignments(callActivity.getInputMap(),
                        ( !ContextUtils.getContext().isImport() ? calledProcessContextFormName : null ),
                        processContextFormName,
                        null,
                        null,
                        this.contextTypeNameToIds);

        //Populate outputAssignmentPairs
        List<WorkflowVariableAssignmentPair> outputAssignmentPairs =
                convertAssignments(callActivity.getOutputMap(),
                        processContextFormName,
                        processContextFormName,
                        ( !ContextUtils.getContext().isImport() ? calledProcessContextName : null ),
                        null,
                        this.contextTypeNameToIds);

        // Only the input targets are checked, against the parameters of the called process or of
        // the sample process.
        if(!ContextUtils.getContext().isImport() && validateCalledProcess) {
            validateCalledProcessParameters(validateProcessName, inputAssignmentPairs, outputAssignmentPairs);
        }

        // A dynamic call stores its name expression, to be resolved at run time; a static call
        // stores the resolved guid.
        ProcessFlowElement element = new CallActivityImpl(callActivity.getName(),
                callActivity.getGuid(),
                callActivity.getDescription(),
                convert(callActivity.getMultiInstanceLoopDefinition(), this.contextTypeNameToIds, this.processContextFormName),
                isDynamicCalledProcess ? calledProcessName : calledProcessGuid,
                sampleProcessId,
                inputAssignmentPairs,
                outputAssignmentPairs);
        return element;
    }

    /**
     * Returns null unless the receive task uses CUSTOM correlation.
     */
    private Map<String, Assignment> getCallbackKeyValues(ReceiveTaskDefinition rtd) throws ARException {
        Map<String, Assignment> callbackKeyValues = null;
        if (rtd.getCorrelationType() == CorrelationType.CUSTOM) {
            callbackKeyValues = convertToCallbackKeyValues(rtd.getCallbackKeyValues());
        }
        return callbackKeyValues;
    }

    /**
     * A null map returns null. Each value is parsed as an assignment in the default bundle scope,
     * and the result is a TreeMap, so its keys come out in sorted order.
     */
    private Map<String, Assignment> convertToCallbackKeyValues(Map<String, String> callbackKeyValues)
            throws ARException {

        if (callbackKeyValues == null) return null;

        Map<String, Assignment> keyValues = new TreeMap<>();
        for (Map.Entry<String, String> callbackKeyValue : callbackKeyValues.entrySet()) {
            Assignment assignment = this.parseFormatter.parseAssignment(ContextUtils.getContext(),
                    null,
                    callbackKeyValue.getValue(),
                    null,
                    null,
                    Definition.getDefaultBundleScope(),
                    false); // No reference validation required for signal parameters
            keyValues.put(callbackKeyValue.getKey(), assignment);
        }
        return keyValues;
    }

    private void addNodeToFlowList(Map<String, List<SequenceFlowDefinition>> nodeToSeqFlowMap,
                                   SequenceFlowDefinition seqFlow) {

        // Creates the list on the first flow from a source node; putting it back each time is
        // harmless because the same list is stored again.
        List<SequenceFlowDefinition> seqFlowList = nodeToSeqFlowMap.get(seqFlow.getSourceNode());
        if (seqFlowList == null) {
            seqFlowList = new ArrayList<>();
        }
        seqFlowList.add(seqFlow);
        nodeToSeqFlowMap.put(seqFlow.getSourceNode(), seqFlowList);
    }

    /**
     * Fills the lookup maps that expression parsing depends on. The process context key maps to
     * this process's context form, whose field list is rebuilt from the variables. Each activity
     * node's guid is then mapped to the form holding its results. Sub-processes recurse into the
     * same maps, and boundary-event guids are gathered for ERRORS. User tasks, service tasks and
     * call activities register forms only outside import.
     */
    private void buildActivityContextMaps(List<FieldDefinition<? extends StorageType>> fieldDefinitionList,
                                          Map<Integer, ProcessVariable> processVariablesByIds,
                                          List<ProcessFlowElementDefinition> flowElements) {

        // The maps are created here if the base converter left them null, so later puts never
        // fail.
        if (activityKeyToFormNameMap == null) {
            activityKeyToFormNameMap = new HashMap<>();
        }

        if (formNameToFieldListMap == null) {
            formNameToFieldListMap = new HashMap<>();
        }

        activityKeyToFormNameMap.put(JavaBeanExpression.ContextType.PROCESS_CONTEXT.getName(), processContextFormName);

        // Runs at every recursion level and replaces the process context entry with the same
        // variable list.
        updateFieldListMapWithProcessFields(processVariablesByIds);

        if (flowElements != null && flowElements.size() > 0) {
            List<String> activityIds = new ArrayList<>();
            List<String> boundaryEventIds = new ArrayList<>();
            for (ProcessFlowElementDefinition flowElement : flowElements) {

                if (flowElement instanceof FlowNodeDefinition) {

                    FlowNodeDefinition flowNode = (FlowNodeDefinition) flowElement;
                    if (hasActivityResults(flowNode.getNodeType())) {
                        final String activityGuid = flowNode.getGuid();
                        activityIds.add(activityGuid);

                        switch ((flowNode).getNodeType()) {
                            case USER_TASK:
                                // The record definition name is made absolute, and its fields are
                                // fetched only the first time that form name is seen.
                                if ((!ContextUtils.getContext().isImport()) &&
                                        (flowElement instanceof UserTaskDefinition)) {

                                    final String userRecordDefName = ProcessDefinition.buildAbsoluteName(((UserTaskDefinition) flowElement).getRecordDefinitionName());
                                    activityKeyToFormNameMap.put(activityGuid, userRecordDefName);
                                    if (!formNameToFieldListMap.containsKey(userRecordDefName)) {
                                        List<Field> fieldList = getFormFields(userRecordDefName);
                                        formNameToFieldListMap.put(userRecordDefName, fieldList);
                                    }
                                }
                                break;

                            // Receive-task results resolve against this process's own context
                            // form.
                            case RECEIVE_TASK:
                                activityKeyToFormNameMap.put(activityGuid, processContextFormName);
                                break;

                            case SERVICE_TASK:
                                if ((!ContextUtils.getContext().isImport()) &&
                                        (flowElement instanceof ServiceTaskDefinition)) {
                                    buildActivityContextMapsForServiceTaskDefinition((ServiceTaskDefinition) flowElement, activityGuid);
                                }
                                break;
                            case CALL_ACTIVITY:
                                if (!ContextUtils.getContext().isImport()) {
                                    buildActivityContextMapsForCallActivityDefinition((CallActivityDefinition) flowElement);
                                }
                                break;

                            default:
                                break;
                        }
                    } else if (flowNode.getNodeType() == FlowNodeType.SUB_PROCESS) {
                        SubProcessDefinition subProcess = (SubProcessDefinition) flowNode;
                        buildActivityContextMaps(fieldDefinitionList, processVariablesByIds, subProcess.getFlowElements());
                    } else if (flowNode.getNodeType() == FlowNodeType.BOUNDARY_EVENT) {
                        boundaryEventIds.add(flowNode.getGuid());
                    }
                }
            }

            // Called once per recursion level with the maps as they are at that point.
            repository.buildRecordInstanceFieldDefMap(fieldDefinitionList, activityKeyToFormNameMap, (Map) formNameToFieldListMap);

            // The first level to finish stores its list as it is; later levels append theirs to
            // that same list.
            if (contextTypeNameToIds.get(JavaBeanExpression.ContextType.ACTIVITY_RESULTS) == null) {
                contextTypeNameToIds.put(JavaBeanExpression.ContextType.ACTIVITY_RESULTS, activityIds);
            } else {
                contextTypeNameToIds.get(JavaBeanExpression.ContextType.ACTIVITY_RESULTS).addAll(activityIds);
            }

            if (contextTypeNameToIds.get(JavaBeanExpression.ContextType.ERRORS) == null) {
                contextTypeNameToIds.put(JavaBeanExpression.ContextType.ERRORS, boundaryEventIds);
            } else {
                contextTypeNameToIds.get(JavaBeanExpression.ContextType.ERRORS).addAll(boundaryEventIds);
            }

        }
    }

    /**
     * Maps a service task's guid to the record definitions used by its action's parameters. Action
     * types with a custom executor are skipped. If the action lookup throws RxFrameworkException,
     * a message with codes 1 and 930 and the action type name is added to the call context and
     * conversion continues.
     */
    private void buildActivityContextMapsForServiceTaskDefinition(ServiceTaskDefinition flowElement, String activityGuid) {
        final String actionTypeName = flowElement.getActionTypeName();
        try {
            ActionType actionType = actionService.getActionType(actionTypeName);
            if (!actionType.hasCustomExecutor()) {

                CustomActionManager customActionManager = customActionTypeFactory.getCustomActionManager(actionType);
                // Record action managers receive the form service before they are asked for record
                // definition names.
                if (customActionManager instanceof RecordActionManager) {
                    ((RecordActionManager) customActionManager).setFormService(this.arFormService);
                }

                List<AssignmentExpression> actionInputMap = flowElement.getInputMap();
                ServiceParameter paramOut = actionType.getParamOut();
                List<String> recordDefinitionNames =
                        customActionManager.getRecordDefinitionNamesFromInputOutputParameters(actionInputMap, paramOut);

                if (recordDefinitionNames != null && !recordDefinitionNames.isEmpty()) {
                    for (String recordDefinitionName : recordDefinitionNames) {
                        // a "#" suffix carries the parameter type and is appended to the activity key
                        int indexToken = recordDefinitionName.indexOf("#");
                        // For example, "app:Order#OUT" has its "#" at index 9, so the key becomes
                        // the activity guid plus "#OUT" and maps to "app:Order". A name that
                        // starts with "#" gives index 0 and is not split.
                        if (indexToken > 0) {
                            String paaramTypeName = recordDefinitionName.substring(indexToken);
                            recordDefinitionName = recordDefinitionName.substring(0, indexToken);
                            activityKeyToFormNameMap.put(activityGuid + paaramTypeName, recordDefinitionName);
                        } else {
                            activityKeyToFormNameMap.put(activityGuid, recordDefinitionName);
                        }

                        // The fields of each form are fetched once and shared by every activity
                        // that uses that form.
                        if (!formNameToFieldListMap.containsKey(recordDefinitionName)) {
                            List<Field> fieldList = getFormFields(recordDefinitionName);
                            formNameToFieldListMap.put(recordDefinitionName, fieldList);
                        }
                    }
                }
            }
        } catch (RxFrameworkException e) {
            CallContext currentContext = ContextUtils.getContext();
            currentContext.addMessage(1, 930, actionTypeName);
        }
    }

    /**
     * Maps a call activity's guid to the pseudo context form of the called process. A name
     * matching JAVABEAN_EXPRESSION_REGEX falls back to the sample process name. Without a sample,
     * any non-empty input or output map throws an ARException wrapped in RxFrameworkException,
     * while a call with no mappings registers nothing.
     */
    private void buildActivityContextMapsForCallActivityDefinition(CallActivityDefinition callActivityDefinition) {
        final String activityGuid = callActivityDefinition.getGuid();
        final String calledProcessNameExpression = callActivityDefinition.getCalledProcessDefinitionName();
        String calledProcessName = null;
        if (JAVABEAN_EXPRESSION_REGEX.matcher(calledProcessNameExpression).find()) {
            final String sampleProcessDefinitionName = callActivityDefinition.getSampleProcessDefinitionName();
            if (StringUtils.isNotBlank(sampleProcessDefinitionName)) {
                calledProcessName = sampleProcessDefinitionName;
            } else if ((callActivityDefinition.getInputMap() != null && !callActivityDefinition.getInputMap().isEmpty()) || (callActivityDefinition.getOutputMap() != null && !callActivityDefinition.getOutputMap().isEmpty())) {
                throw new RxFrameworkException(new ARException(2, 102, "sampleProcessDefinitionName"));
            }
        } else {
            calledProcessName = calledProcessNameExpression;
        }
        // The chosen name is made absolute before building the form name, so it matches the names
        // used elsewhere.
        if (StringUtils.isNotBlank(calledProcessName)) {
            calledProcessName = ProcessDefinition.buildAbsoluteName(calledProcessName);
            activityKeyToFormNameMap.put(activityGuid, ProcessContextUtils.getPseudoProcessContextFormName(calledProcessName));
            updateFieldListMapWithProcessFields(calledProcessName);
        }
    }

    /**
     * Always leaves an entry for this process's context form: a list of the variables, or an empty
     * list when there are none, so lookups of that form never return null.
     */
    private void updateFieldListMapWithProcessFields(Map<Integer, ProcessVariable> processVariablesByIds) {
        if (processVariablesByIds != null && !processVariablesByIds.isEmpty()) {
            formNameToFieldListMap.put(processContextFormName, new ArrayList<Field>(processVariablesByIds.values()));
        } else {
            formNameToFieldListMap.put(processContextFormName, new ArrayList<Field>());
        }
    }

    /**
     * Builds the called process's pseudo context form only once per name and stores its fields
     * under the name of the built form.
     */
    private void updateFieldListMapWithProcessFields(String pName) {
        if (!formNameToFieldListMap.containsKey(ProcessContextUtils.getPseudoProcessContextFormName(pName))) {
            Form processForm = processContextManager.buildPseudoProcessContextForm(pName);
            formNameToFieldListMap.put(processForm.getName(), new ArrayList<Field>(processForm.getUnmodifiableFields().values()));
        }
    }

    /**
     * The four node types that produce results other elements can reference; only their guids go
     * into ACTIVITY_RESULTS.
     */
    private static boolean hasActivityResults(FlowNodeType flowNodeType) {
        boolean hasActivityResultsFlag;
        switch (flowNodeType) {
            case USER_TASK:
            case RECEIVE_TASK:
            case SERVICE_TASK:
            case CALL_ACTIVITY:
                hasActivityResultsFlag = true;
                break;
            default:
                hasActivityResultsFlag = false;
                break;
        }
        return hasActivityResultsFlag;
    }

    /**
     * For each source node, counts outgoing flows with blank conditions as default and the rest as
     * conditional. A node that is not a parallel gateway must have exactly one default flow,
     * checked only for enabled processes; a parallel gateway may have no conditional flow, checked
     * even when disabled. Both checks throw code 911. For example, an enabled exclusive gateway
     * with conditions "x>1", "" and "" has two defaults and fails.
     */
    private void validateFlowElements(Map<String, List<SequenceFlowDefinition>> nodeToSeqFlowMap,
                                      Map<String, ProcessFlowElement> processFlowElements) throws ARException {

        for (Map.Entry<String, List<SequenceFlowDefinition>> node : nodeToSeqFlowMap.entrySet()) {
            String nodeID = node.getKey();
            int countDefaultFlowSequence = 0;
            int countConditionalFlow = 0;

            for (SequenceFlowDefinition seqFlow : node.getValue()) {
                if (StringUtils.isBlank(seqFlow.getCondition())) {
                    countDefaultFlowSequence++;
                } else {
                    countConditionalFlow++;
                }
            }
            // A source guid that is not among this level's converted elements gives null and
            // escapes both checks.
            ProcessFlowElement flowElement = processFlowElements.get(nodeID);
            if ((countDefaultFlowSequence != 1) && (flowElement != null) && (flowElement.getFlowElementType() != FlowElementType.PARALLEL_GATEWAY) && (processDefinition.getIsEnabled())) {
                throw new RxFrameworkException(911, "Process Definition Activity Node: " + nodeID + " has " + countDefaultFlowSequence + " default (with no conditions) node(s). You should have exactly one outgoing flow with no conditions");

            }

            if ((flowElement != null) && (flowElement.getFlowElementType() == FlowElementType.PARALLEL_GATEWAY) && (countConditionalFlow > 0)) {
                throw new RxFrameworkException(911, "Parallel Gateway: " + nodeID + " has " + countConditionalFlow + " Conditional Node(s). Outgoing sequence flows from parallel gateways should not have any conditions.");

            }

        }
    }

    /**
     * Runs only when input pairs exist. It fetches the called process's parameter definitions and
     * checks each input target, whose assign target is cast to JavaBeanExpression.
     */
    private void validateCalledProcessParameters(String calledProcessName, List<WorkflowVariableAssignmentPair> inputAssignmentPair, List<WorkflowVariableAssignmentPair> outputAssignmentPair) {
        if (inputAssignmentPair != null && !inputAssignmentPair.isEmpty())
        {
            List<FieldDefinition<? extends StorageType>> calledProcessInputParams = repository.getProcessParameters(calledProcessName, 1);
            List<JavaBeanExpression> inputBeans = new ArrayList<>();
            for (WorkflowVariableAssignmentPair workflowVariableAssignmentPair : inputAssignmentPair) {
                inputBeans.add((JavaBeanExpression) workflowVariableAssignmentPair.getAssignTarget());
            }
            validateParameters(calledProcessName, inputBeans, calledProcessInputParams);
        }
    }

    /**
     * Skips checking entirely when the called process defines no parameters. Otherwise the first
     * bean property of each target must be an integer property whose id equals a defined parameter
     * id, and checking stops at the first failure. For example, targets with ids 7 and 9 against
     * defined ids 7 and 8 pass 7, fail on 9, and throw code 914 naming 9.
     */
    private void validateParameters(String calledProcessName, List<JavaBeanExpression> javaBeans, List<FieldDefinition<? extends StorageType>> calledProcessDefinedParams) throws RxException { //This only works for process params
        if (calledProcessDefinedParams != null && !calledProcessDefinedParams.isEmpty()) {
            boolean valid = true;
            int currentParam = 0;
            for (JavaBeanExpression javaBean : javaBeans) {
                valid = false;

                JavaBeanProperty beanProperty = javaBean.getBeanProperties().get(0);
                if (beanProperty.getPropertyType() == JavaBeanProperty.PropertyType.INTEGER) {
                    if (beanProperty instanceof JavaBeanIntegerProperty) {
                        JavaBeanIntegerProperty integerBean = (JavaBeanIntegerProperty) beanProperty;
                        currentParam = integerBean.getId();

                        for (FieldDefinition<? extends StorageType> validParamFieldDefinition : calledProcessDefinedParams) {
                            if (currentParam == validParamFieldDefinition.getId()) {
                                valid = true;
                                break;
                            }
                        }
                    }
                } else {
                    valid = false;
                }

                if (valid == false) {
                    break;
                }
            }

            if (valid == false) {
                throw new RxFrameworkException(914, "Invalid parameter:<" + currentParam + "> passed to CalledProcess: " + calledProcessName);
            }
        }
    }

    /**
     * Requests the names and ids of the form's fields. An ARException that ExceptionUtil treats as
     * ignorable for code 303 leaves the empty list, so the form simply has no fields; any other
     * ARException is rethrown wrapped in RxFrameworkException.
     */
    private List<Field> getFormFields(String formName) {
        List<Field> fieldList = new ArrayList<>();
        try {
            FieldGetMultiCriteria fieldGetMultiCriteria = new FieldGetMultiCriteria();
            fieldGetMultiCriteria.setParameter(FieldGetMultiCriteria.ParameterIndex.NAME_LIST, true);
            fieldGetMultiCriteria.setParameter(FieldGetMultiCriteria.ParameterIndex.FIELD_ID_LIST, true);
            fieldList = arFormService.getFields(ContextUtils.getContext(), formName, null, fieldGetMultiCriteria);
        } catch (ARException e) {
            if (!ExceptionUtil.isExceptionIgnorable(e, 303)) {
                throw new RxFrameworkException(e);
            }
        }
        return fieldList;
    }
}
