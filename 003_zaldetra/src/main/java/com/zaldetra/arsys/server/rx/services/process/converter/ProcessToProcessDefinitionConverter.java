/*
 * Builds a ProcessDefinition from the server-side process object held by the converter. convert()
 * copies the generic fields, turns permission items into group or role entries, and splits the
 * converted process variables into input, output and local lists. It then reads object properties,
 * optionally converts flow elements, parses the artifact JSON and attaches the overlay descriptor
 * and localized strings. The order matters: parameters are set before object properties and flow
 * elements, because both later steps read the input parameter list from the definition under
 * construction. The static toArtifactList can also be used without a converter instance.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.ProcessPermissionLevel;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.impl.ProcessImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyName;
import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;
import com.zaldetra.arsys.rx.services.common.domain.PermissionObjectType;
import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.process.domain.Artifact;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinitionOverlayDescriptor;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinitionPermission;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinitionPermissionType;
import com.zaldetra.arsys.rx.services.process.domain.ProcessFlowElementDefinition;
import com.zaldetra.arsys.rx.services.process.domain.TextAnnotation;
import com.zaldetra.arsys.rx.services.process.domain.TextAnnotationAssociation;
import com.zaldetra.arsys.rx.services.process.domain.record.ProcessCharacterFieldDefinition;
import com.zaldetra.arsys.rx.services.process.repository.ProcessDefinitionRepository;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.DocumentService;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.CustomActionTypeFactory;
import com.zaldetra.arsys.server.rx.services.common.ArConverter;
import com.zaldetra.arsys.server.rx.services.common.ArDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.webapi.converter.WebApiActionConverter;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Each instance is bound to one process through its constructor; convert() reads the instance
 * fields but never reassigns them, so the only state a caller can change is the localized-strings
 * flag.
 */
public class ProcessToProcessDefinitionConverter extends ArConverter implements
		Converter<ProcessDefinition> {

	/**
	 * convert() casts this to ProcessImpl for the enabled and synchronous flags, so any other
	 * implementation fails with a ClassCastException there.
	 */
	private final com.zaldetra.arsys.domain.process.Process process;
	/**
	 * When false, convert() leaves the flow elements unset. The same value is also handed to the
	 * flow element converter.
	 */
	private final boolean needFlowElements;
	private final ProcessDefinitionRepository repository;
	private final ParseFormatter parseFormatter;
	private final ProcessService arProcessService;
	private BundleService bundleService;
	private FormService arFormService;
	private ActionService actionService;
	private final DocumentService arDocumentService;
	private final EventService arEventService;
	/**
	 * The key whose presence in an artifact entry marks it as a text annotation rather than an
	 * association.
	 */
	private static final String TEXT_STR = "text";
	/**
	 * Preloaded strings keyed by owner guid; when this is null, setLocalizedStrings queries the
	 * repository for each definition instead.
	 */
	private Map<String, Map<String, String>> allLocalizedStrings;
	protected CustomActionTypeFactory customActionTypeFactory;
	private AliasMappingService aliasMappingService;
	private WebApiActionConverter webApiActionConverter;
	/**
	 * Defaults to true, so localized strings are loaded unless a caller turns this off before
	 * calling convert().
	 */
	private boolean localizedStringsRequired = true;
	private ObjectMapper objectMapper;

	public ProcessToProcessDefinitionConverter(com.zaldetra.arsys.domain.process.Process process,
			boolean needFlowElements,
			AccessControlService arAccessControlService,
			ParseFormatter parseFormatter, ProcessService arProcessService,
			ProcessDefinitionRepository repository,
			BundleService bundleService, FormService arFormService,
			ActionService actionService, Configurator configurator,
			GroupService arGroupService,
			RoleService arRoleService,
			Map<String, Map<String, String>> allLocalizedStrings,
			CustomActionTypeFactory customActionTypeFactory,
			AliasMappingService aliasMappingService,
			DocumentService arDocumentService,
			WebApiActionConverter webApiActionConverter,
			EventService arEventService,
			ObjectMapper objectMapper) {
		// The base converter receives the configurator and the group and role services used later
		// by getGroupName and getRoleName.
		super(configurator, arGroupService, arRoleService);
		this.process = process;
		this.needFlowElements = needFlowElements;
		this.repository = repository;
		this.parseFormatter = parseFormatter;
		this.arProcessService = arProcessService;
		this.bundleService = bundleService;
		this.arFormService = arFormService;
		this.actionService = actionService;
		this.allLocalizedStrings = allLocalizedStrings;
		this.customActionTypeFactory = customActionTypeFactory;
		this.aliasMappingService = aliasMappingService;
		this.arDocumentService = arDocumentService;
		this.webApiActionConverter = webApiActionConverter;
		this.arEventService = arEventService;
		this.objectMapper = objectMapper;
	}

	public boolean isLocalizedStringsRequired() {
        return localizedStringsRequired;
    }

    /**
     * Has an effect only if called before convert(), which reads the flag once near its end.
     */
    public void setLocalizedStringsRequired(boolean localizedStringsRequired) {
        this.localizedStringsRequired = localizedStringsRequired;
    }

    /**
     * Without a preloaded map, the repository must be an ArDefinitionRepository, otherwise the
     * cast throws. With a preloaded map that has no entry for the guid, get returns null and the
     * definition receives null strings.
     */
    private void setLocalizedStrings(
			ProcessDefinition processDefinition) {

		String ownerGuid = processDefinition.getGuid();

		if (allLocalizedStrings == null) {
			// The bundle id is derived from the definition name, so the repository lookup is
			// scoped to the bundle that owns the process.
			String bundleId = Definition
					.getBundleIdFromDefinitionName(processDefinition.getName());
			Map<String, String> localizedStrings = ((ArDefinitionRepository) repository)
					.getLocalizedStringsByKey(bundleId,
							LocalizedStringId.OwnerType.ProcessDefinition, ownerGuid);
			processDefinition.setLocalizableStrings(localizedStrings);
		} else {
			processDefinition.setLocalizableStrings(allLocalizedStrings
					.get(ownerGuid));
		}
	}

	@Override
	public ProcessDefinition convert() {
		// generic properties
		ProcessDefinition processDefinition = new ProcessDefinition();
		processDefinition.setGuid(process.getGuid());
		processDefinition.setIsEnabled(((ProcessImpl) process).isEnable());
		processDefinition
				.setSynchronous(((ProcessImpl) process).isSynchronous());
		processDefinition.setName(process.getName());
		processDefinition.setDescription(process.getHelpText());
		processDefinition.setLastChangedBy(process.getLastChangedBy());
		processDefinition.setLastUpdateTime(process.getLastUpdateTime());
		processDefinition.setOwner(process.getOwner());
		processDefinition.setTags(process.getTags());
		processDefinition.setLayout(process.getLayout());
		processDefinition.setOverlayGroupId(process.getOverlayGroupIdStr());
		// permissions
		processDefinition.setPermissions(convertToProcessDefinitionPermissions(process
				.getPermissions()));

		// Produces one flat list of every process variable; setDefinedProcessVariables then sorts
		// it into the three categories.
		ProcessVariableToProcessDefinitionParameterConverter processVariableToProcessDefinitionParameterConverter = new ProcessVariableToProcessDefinitionParameterConverter(
				process.getProcessVariables(), bundleService, arFormService,
				arDocumentService, objectMapper);
		List<FieldDefinition<? extends StorageType>> processParameters = processVariableToProcessDefinitionParameterConverter
				.convert();

		// Must run before setObjectProperties and the flow element conversion, since both read
		// getInputParams() from the definition.
		setDefinedProcessVariables(processDefinition, processParameters);

		// set Object Properties
		setObjectProperties(processDefinition);

		try {
			if (needFlowElements)
			{
				// Flow element conversion gets the already-split input and output parameters
				// through processDefinition.
				processDefinition.setFlowElements(convert(
						this.process.getFlowElements().values(),
						processDefinition));
				webApiActionConverter.convertReferencesFromPersistence(processDefinition.getFlowElements());
			}
		} catch (ARException e) {
			// The checked ARException from element conversion is rethrown as the unchecked
			// RxFrameworkException, so convert() declares no checked exceptions.
			throw new RxFrameworkException(e);
		}

		// A null artifact string yields an empty list rather than null.
		List<Artifact> artifactJsonList = toArtifactList(process.getArtifact());
		processDefinition.setArtifacts(artifactJsonList);
		// overlay properties
		processDefinition.setOverlayDescriptor((ProcessDefinitionOverlayDescriptor) convertOverlayPropertiesToOverlayDescriptor(process));

		// Localized strings are skipped both during export and when the flag was cleared, so in
		// those cases the definition keeps whatever default it has.
		if (!ContextUtils.getContext().isExport() && localizedStringsRequired)
			setLocalizedStrings(processDefinition);

		processDefinition.setDeveloperId(process.getDeveloperIdProp());
		// Scope is mapped by ordinal, so the result depends on the position of the constant in the
		// process scope enum, not on its name.
		processDefinition.setScope(Scope.get(process.getScope().ordinal()));
		processDefinition.setInternal(process.isInternal());
		return processDefinition;
	}

	/**
	 * A null property map leaves run-as-user, context key and overlay settings untouched.
	 */
	private void setObjectProperties(ProcessDefinition processDefinition) {
		ObjectPropertyMap propMap = process.getProperties();
		if (propMap != null) {
			// runasuser
			if (propMap.containsKey(ObjectPropertyName.PROCESS_RUN_AS_USER)) {
				// Only an enum value of 1 turns run-as-user on; for example 0 or 2 both give
				// false.
				int runAsUser = ((ValueImpl) propMap.getProperty(ObjectPropertyName.PROCESS_RUN_AS_USER)).getEnumValue();
				processDefinition.setRunAsUser(runAsUser == 1);
			}

			if(propMap.containsKey(ObjectPropertyName.PROCESS_CONTEXT_KEY_PARAMETER))
			{
				updateProcessContextKeyParameter(processDefinition, propMap);
			}
			 // RESTRICT_OVERLAYS of 1 disables overlays and any other integer enables them; if the
			 // property is absent, allowOverlay is not set at all.
			 Value value = propMap.get(ObjectPropertyName.RESTRICT_OVERLAYS);
	            if (value != null) {
	            	int intValue = value.getIntValue();
	            	if(intValue == 1){
	            	    processDefinition.setAllowOverlay(false);
	            	}
	            	else {
	            		processDefinition.setAllowOverlay(true);
					}
	            	
	            }

		}
	}

	/**
	 * The stored property is a parameter id. Ids of 0 or below are ignored, the first input
	 * parameter with that id supplies its name, and if none matches the context key stays unset.
	 * For example, id 7 matching input "ticketId" sets the context key to "ticketId".
	 */
	private void updateProcessContextKeyParameter(ProcessDefinition processDefinition, ObjectPropertyMap propMap) {
		int contextKeyParamId = ((ValueImpl) propMap.getProperty(ObjectPropertyName.PROCESS_CONTEXT_KEY_PARAMETER)).getIntValue();
		if(contextKeyParamId > 0)
		{
			List<FieldDefinition<? extends StorageType>> inputParamList = processDefinition.getInputParams();
			if(inputParamList != null && !(inputParamList.isEmpty()))
			{
				for(FieldDefinition<? extends StorageType> param : inputParamList)
				{
					if(contextKeyParamId == param.getId())
					{
						processDefinition.setContextKeyParam(param.getName());
						break;
					}
				}
			}
		}
	}

	/**
	 * Entries are parsed into raw maps and each is tagged with a resourceType class name:
	 * TextAnnotation when the "text" value is non-null, otherwise TextAnnotationAssociation. The
	 * tagged maps are written back to JSON and read again as List<Artifact>, so the added
	 * resourceType is part of the input to that second read. For example
	 * [{"text":"Note"},{"sourceRef":"a"}] gets one entry of each type.
	 */
	public static List<Artifact> toArtifactList(String artifact) {
		if (artifact == null) {
			return new ArrayList<Artifact>();
		}
		// A local mapper is created because this static method cannot use the instance field.
		ObjectMapper objectMapper = new ObjectMapper();
		
		ClassLoader currentContextClassLoader = Thread.currentThread()
	            .getContextClassLoader();
		try
		{
			  // Jackson runs with this class's class loader as the thread context loader. The
			  // finally block restores the caller's loader even when parsing fails.
			  Thread.currentThread()
	          .setContextClassLoader(ProcessToProcessDefinitionConverter.class.getClassLoader());
			 List<Map<String, Object>> artifactListMap = objectMapper.readValue(artifact, List.class);
			  for (Map<String, Object> artifactMap : artifactListMap) {
				  String textAnnotation = (String) artifactMap.get(TEXT_STR);
				  if(textAnnotation != null) {
					  artifactMap.put("resourceType", TextAnnotation.class.getName());
				  } else {
					  artifactMap.put("resourceType", TextAnnotationAssociation.class.getName());
				  }
			  }
			  String jsonString = objectMapper.writeValueAsString(artifactListMap);
			  List<Artifact> artifacts = objectMapper.readValue(jsonString, new TypeReference<List<Artifact>>(){});
			  return artifacts;
		}
		catch (IOException e)
		{
			// Any parse or write failure, including JSON that is not an array, surfaces as an
			// RxFrameworkException carrying this code.
			throw new RxFrameworkException(8790, e);
		}
		finally
		{
	        Thread.currentThread()
	                .setContextClassLoader(currentContextClassLoader);
		}
		
	}

	/**
	 * A null or empty collection yields an empty list. Items whose permission level maps to no
	 * ProcessDefinitionPermissionType are dropped. A negative group id becomes a ROLE whose name
	 * is resolved within the process's bundle, and any other id becomes a GROUP. For example, -5
	 * gives a role and 3 gives a group; the owner value keeps the raw signed id.
	 */
	private List<ProcessDefinitionPermission> convertToProcessDefinitionPermissions(
			Collection<PermissionItem<ProcessPermissionLevel>> permissions) {
		List<ProcessDefinitionPermission> resultPermissionList = new ArrayList<ProcessDefinitionPermission>();
		if (permissions != null && !permissions.isEmpty()) {
			for (PermissionItem<ProcessPermissionLevel> permissionItem : permissions) {
				int groupId = permissionItem.getGroupId();
				ProcessDefinitionPermissionType permissionType = ProcessDefinitionPermissionType
						.getEnum(permissionItem.getPermissionLevel()
								.getTypeValue());
				if (permissionType != null) {
					PermissionOwnerId permissionOwnerId = new PermissionOwnerId();
					permissionOwnerId.setValue(groupId);
					if (permissionItem.getGroupId() < 0) {
						permissionOwnerId.setType(PermissionObjectType.ROLE);
						String roleName = getRoleName(
								permissionItem.getGroupId(),
								Definition.getBundleIdFromDefinitionName(process
										.getName()));
						permissionOwnerId.setName(roleName);
					} else {
						permissionOwnerId.setType(PermissionObjectType.GROUP);
						String groupName = getGroupName(permissionItem
								.getGroupId());
						permissionOwnerId.setName(groupName);
					}
					ProcessDefinitionPermission permissionItemToAdd = new ProcessDefinitionPermission(
							permissionOwnerId, permissionType);
					resultPermissionList.add(permissionItemToAdd);
				}
			}
			return resultPermissionList;
		} else {
			return resultPermissionList;
		}
	}

	/**
	 * Returns null, not an empty list, when there are no flow elements. Input parameters come
	 * before output parameters in the combined list, so a parameter that is both appears twice.
	 * One element converter is built and reused for every element. Elements for which it returns
	 * null are dropped, and developer id and guid are copied from each source element.
	 */
	private List<ProcessFlowElementDefinition> convert(
			Collection<ProcessFlowElement> flowElements,
			ProcessDefinition processDefinition) throws ARException {
		if (flowElements != null && flowElements.size() > 0) {
			List<ProcessFlowElementDefinition> flowElementDefinitions = new ArrayList<ProcessFlowElementDefinition>();

			List<FieldDefinition<? extends StorageType>> fieldDefinitionList = new ArrayList<FieldDefinition<? extends StorageType>>();
			if (processDefinition.getInputParams() != null
					&& !processDefinition.getInputParams().isEmpty())
				fieldDefinitionList.addAll(processDefinition.getInputParams());
			if (processDefinition.getOutputParams() != null
					&& !processDefinition.getOutputParams().isEmpty())
				fieldDefinitionList.addAll(processDefinition.getOutputParams());
			ProcessFlowElementToProcessFlowElementDefinitionConverter processFlowElementConverter = new ProcessFlowElementToProcessFlowElementDefinitionConverter(
					process, null, needFlowElements, parseFormatter,
					arProcessService, repository, fieldDefinitionList,
					arFormService, actionService, configurator,
					customActionTypeFactory, aliasMappingService, arEventService);
			for (ProcessFlowElement flowElement : flowElements) {
				ProcessFlowElementDefinition flowElementDefinition = processFlowElementConverter
						.convert(flowElement);
				if (flowElementDefinition != null) {
					flowElementDefinition.setDeveloperId(flowElement
							.getDeveloperIdProp());
					// The stored guid is also the element's id; callers look activities up by it.
					flowElementDefinition.setGuid(flowElement.getGuid());
					flowElementDefinitions.add(flowElementDefinition);
				}
			}
			return flowElementDefinitions;
		}
		return null;
	}

	/**
	 * All three lists are always set, possibly empty but never null. Fields that have properties
	 * are placed by their parameter-type mask. Fields without properties count as local variables
	 * unless their exact class is ProcessCharacterFieldDefinition.
	 */
	private void setDefinedProcessVariables(
			ProcessDefinition processDefinition,
			List<FieldDefinition<? extends StorageType>> processParameters) {

		List<FieldDefinition<? extends StorageType>> inputParams = new ArrayList<FieldDefinition<? extends StorageType>>();
		List<FieldDefinition<? extends StorageType>> outputParams = new ArrayList<FieldDefinition<? extends StorageType>>();
		List<FieldDefinition<? extends StorageType>> localVariables = new ArrayList<FieldDefinition<? extends StorageType>>();

		if (processParameters != null && !processParameters.isEmpty()) {
			for (FieldDefinition<? extends StorageType> field : processParameters) {
				DefinitionPropertyMap propMap = field
						.getDefinitionPropertyMap();
				if (propMap != null && !propMap.isEmpty()) { // This means it is
																// either input
																// or output
																// parameter
					// A parameter may be both input and output, so both
					// flags (1 = input, 2 = output) are checked.
					if (isProcessParam(propMap, 1))
						inputParams.add(field);
					if (isProcessParam(propMap, 2))
						outputParams.add(field);
				} else {// local variables have no properties
					if (isExplicitLocalVariable(field))
						localVariables.add(field);
				}
			}
		}

		processDefinition.setInputParams(inputParams);
		processDefinition.setOutputParams(outputParams);
		processDefinition.setLocalVariables(localVariables);
	}

	/**
	 * convert() casts the overlay descriptor to ProcessDefinitionOverlayDescriptor, and this
	 * override supplies that subtype.
	 */
	@Override
	protected OverlayDescriptor createOverlayDescriptor() {
		return new ProcessDefinitionOverlayDescriptor();
	}

	private boolean isProcessParam(DefinitionPropertyMap propMap, int paramType) {
		Object value = propMap
				.get(DefinitionPropertyName.PROCESS_PARAMETER_TYPE);
		// the parameter type is a bit mask
		Integer intVal = (Integer) value;
		// For example, a mask of 3 gives 3&1=1 and 3&2=2, so the field is both input and output,
		// while a mask of 2 matches only output.
		if ((intVal & (paramType)) > 0)
			return true;
		else
			return false;
	}

	private boolean isExplicitLocalVariable(
			FieldDefinition<? extends StorageType> variableDefinition) {
		// The check compares exact class names, so only ProcessCharacterFieldDefinition itself is
		// excluded and any subclass would still count as a local variable; a null definition is
		// also excluded.
		if (variableDefinition == null
				|| variableDefinition.getClass().getName()
						.equals(ProcessCharacterFieldDefinition.class.getName())) {
			return false;
		}

		return true;
	}

}
