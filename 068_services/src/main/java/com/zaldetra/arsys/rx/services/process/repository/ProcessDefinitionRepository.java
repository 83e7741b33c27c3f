package com.zaldetra.arsys.rx.services.process.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.process.domain.ActivityDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process definition repository repositories private definitions
 */
public interface ProcessDefinitionRepository extends CrudRepository<ProcessDefinition, String> {

	/**
	 * Gets a process definition.
	 *
	 * @param processDefinitionId
	 * @param useCaches
	 */
	ProcessDefinition get(String processDefinitionId, boolean useCaches);

	/**
	 * Dedicated method for renaming the process definition
	 *
	 * @param processDefinitionId
	 * @param newName
	 */
	void rename(String processDefinitionId, String newName);

	ActivityDefinition getProcessFlowElement(String processDefinitionId, String flowElementId);

	String getProcessGuidByName(String processDefinitionName);

	String getProcessNameByGuid(String processDefinitionGuid);

	boolean isValidProcessDefinitionName(String processDefinitionName);

	/**
	 * Besides the query parameters, results can be narrowed by a list of namespaces and a set of
	 * visibilities.
	 */
	DataPage getProcessDefinitionDataPage(DataPageQueryParameters queryParameters,
			List<String> specificNamespaces, Set<String> visibilities);

	DataPage getProcessDefinitionDescriptorDataPage(DataPageQueryParameters queryParameters,
			List<String> specificNamespaces, Set<String> visibilities);

	DataPage getProcessDefinitionErrorDescriptorDataPage(DataPageQueryParameters queryParameters);

	/**
	 * Returns nothing, so the results go into the two maps passed in, and callers must supply
	 * mutable maps.
	 */
	void buildActivityContextMaps(
			String processDefinitionId,
			Map<String, String> flowElementContextNameToIdMap,
			Map<String, List<? extends Object>> fdMap);

	ProcessDefinition getProcessDefinitionNoFlowElements(String processDefinitionId);

	/**
	 * Returns a primitive boolean, so this call can't report a missing definition as null.
	 */
	boolean getProcessRunAsUser(String processDefinitionId);

	/**
	 * Inspects the record instance tree.
	 * Builds the definition's record instance field definition map.
	 * Builds the definition's record instance path map.
	 *
	 * @param fieldDefinitionList
	 * @param recordInstanceFieldDefinitionMap
	 * @param recordInstanceContextPathMap
	 */
	void buildRecordInstanceFieldDefMap(List<FieldDefinition<? extends StorageType>> fieldDefinitionList,
			Map<String, String> recordInstanceFieldDefinitionMap,
			Map<String, List<? extends Object>> recordInstanceContextPathMap);

	String getProcessDefinitionOverlayGroupId(String definitionName);

	List<FieldDefinition<? extends StorageType>> getProcessParameters(String processDefinitionId, int maxVersion);

	List<FieldDefinition<? extends StorageType>> getProcessVariables(String processDefinitionId);

	boolean isSynchronousProcess(String processDefinitionId);

	/**
	 * Keyed by Integer, unlike getProcessParameters, which returns a list.
	 */
	Map<Integer, FieldDefinition<? extends StorageType>> getProcessParametersById(
			String processDefinitionId);

	List<String> getCallerProcessDefinitionNames(String processDefinitionName);

	String getId(String processDefinitionName);

	/**
	 * Adds a validate flag to the update inherited from CrudRepository.
	 */
	void update(ProcessDefinition processDefinition, boolean validate);

	/** The process definition stored under this guid, read without its localized strings. */
	ProcessDefinition getProcessByGuid(String processGuid);

	/** Checks that the process can be copied into the bundle; stores nothing. */
	void validateCopyProcess(String processName, String bundleId);

	/**
	 * Copies the source definition's localized strings to the copied definition, each under the
	 * new key that the copy gave its old key.
	 */
	void copyDefinitionLocalizedStrings(String srcDefinitionName, String destDefinitionName,
			LocalizedStringId.OwnerType ownerType, Map<String, String> newGuidsByOldGuids);

}
