package com.zaldetra.arsys.rx.services.record;

import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.rx.services.association.domain.AssociationOperation;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.domain.PermissionObjectType;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.repository.RecordInstanceBuilder;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Provides access to base record definition and record instances.
 */
public interface RecordService {

	/**
	 * Request parameter: Record definition name
	 */
	public static final String RECORD_DEFINITION_QUERY_PARAMETER_NAME = "recorddefinition";

	/**
	 * a filter parameter for clients to pass to indicate if only Rx definitions are to be returned. Pass the value of
	 * "true" to indicate that.
	 */
	public static final String RX_DEFINITIONS_ONLY = "rxDefinitionsOnly";

	/**
	 * A filter parameter for clients to pass to indicate if only inheritable definitions are supposed to returned.
	 * These are definitions
	 * that are custom to Rx or a form that has external properties, which lets Rx definitions inherit fields from the
	 * definition. Pass the
	 * value of "true" to indicate that.
	 */
	public static final String INHERITABLE_DEFINITIONS_ONLY = "inheritableDefinitionsOnly";

	/**
	 * QS query parameter name to specify the type of resource for which definition fetching is restricted. Takes values
	 * such as workflow
	 */
	public static final String RESOURCE_TYPE = "resourceType";

	/**
	 * a filter parameter for clients to pass to exclude audit record definitions related to regular objects
	 */
	public static final String EXCLUDE_AUDIT_RECORD_DEFINITIONS = "excludeAuditRecordDefinitions";

	/**
	 * Unlike the constants above, this one has no doc. The literal "weight" is the property key,
	 * so changing it changes every lookup made through this constant.
	 */
	public static final String FTS_WEIGHT_PROPERTY = "weight";

	/**
	 * Registers the specified {@code recordInstanceBuilder} implementation in service internal registry.
	 * 
	 * @param recordInstanceBuilder
	 *            the implementation to be registered
	 */
	void registerRecordInstanceBuilder(RecordInstanceBuilder recordInstanceBuilder);

	/**
	 * Gets the record definition by its name.
	 * 
	 * @param recordDefinitionName
	 *            the record definition name to be fetched
	 * @return the record definition
	 */
	RecordDefinition getRecordDefinition(String recordDefinitionName);

	/**
	 * Creates the record definition.
	 * 
	 * @param recordDefinition
	 *            the record definition to be created
	 */
	void createRecordDefinition(RecordDefinition recordDefinition);

	/**
	 * Updates the record definition.
	 * 
	 * @param recordDefinition
	 *            the record definition to be updated
	 */
	void updateRecordDefinition(RecordDefinition recordDefinition);

	/**
	 * This overload lets the caller choose whether validation runs. The one-argument form above
	 * doesn't state which it does.
	 */
	void updateRecordDefinition(RecordDefinition recordDefinition, boolean validate);

	/**
	 * Updates FieldDefinition's DataType
	 * 
	 * @param name
	 * @param fieldId
	 * @param fieldNewType
	 *            FieldDefinition's new type
	 */
	void convertFieldDataType(String name, int fieldId, String fieldNewType);

	/**
	 * Gets the record instance by its id.
	 * 
	 * @param recordDefinitionId
	 *            the record definition version specific identifier
	 * @param recordInstanceId
	 *            the record instance identifier
	 * @return the record instance
	 */
	RecordInstance getRecordInstance(@NotBlank String recordDefinitionId, @NotBlank String recordInstanceId);

	/**
	 * Creates the record instance.
	 * 
	 * @param recordInstance
	 *            the record instance to be created
	 */
	void createRecordInstance(RecordInstance recordInstance);

	/**
	 * Creates the instance together with its attachments and association operations in one call,
	 * unlike the one-argument form.
	 */
	void createRecordInstance(RecordInstance recordInstance, Set<Attachment> attachments, Set<AssociationOperation> associationOperations);

	/**
	 * Updates the record instance. All specified field values are stored into the database.
	 * 
	 * @param recordInstance
	 *            the record instance to be created
	 */
	void updateRecordInstance(RecordInstance recordInstance);

	/**
	 * validatePermissions controls the permission check. The one-argument update doesn't say which
	 * way it goes.
	 */
	void updateRecordInstance(RecordInstance recordInstance, boolean validatePermissions);

	/**
	 * Updates record instance with association operations.
	 * 
	 * @param recordInstance
	 *            record instance to update
	 * @param attachmentsToAdd
	 * @param associationsModified
	 * @param validatePermissions
	 */
	void updateRecordInstance(RecordInstance recordInstance, Set<Attachment> attachmentsToAdd,
			Set<AssociationOperation> associationsModified, boolean validatePermissions);

	/**
	 * Gets filtered record instances by record definition id and field ids. Field instances not requested by field ids
	 * are not populated into object model in order to save processing time.
	 *
	 * @param queryParameters
	 *            query parameters for pageable queries
	 *
	 * @return data page of record instances matching the filter and request parameters.
	 */
	DataPage getRecordInstancesByIdDataPage(DataPageQueryParameters queryParameters);

	/**
	 * useCache lets a caller choose between cached and fresh data for the same query.
	 */
	DataPage getRecordInstancesByIdDataPage(DataPageQueryParameters queryParameters, boolean useCache);

	/**
	 * Takes a list of query predicates on top of the page parameters.
	 */
	DataPage getRecordInstancesDataPage(DataPageQueryParameters params, List<QueryPredicate> queryPredicate);

	/**
	 * Gets list of record instances specified by their ids.
	 *
	 * @param recordDefinitionName
	 * @param recordInstanceIds
	 * @param fieldIds
	 * @deprecated use {@link #getRecordInstancesByIdDataPage(DataPageQueryParameters)}
	 */
	@Deprecated
	List<RecordInstance> getRecordInstances(String recordDefinitionName, List<String> recordInstanceIds,
			List<Integer> fieldIds);

	/**
	 * Renames the record definition name and all references to it.
	 *
	 * @param recordDefinitionName
	 * @param newName
	 */
	void renameRecordDefinition(String recordDefinitionName, String newName);

	/**
	 * Deletes a record definition with the specified name.
	 *
	 * @param recordDefinitionName
	 *            the record definition name to be deleted
	 */
	void deleteRecordDefinition(String recordDefinitionName);

	/**
	 * Deletes record definitions with the specified names.
	 *
	 * @param recordDefinitionNames
	 *            the list of record definitions to be deleted
	 */
	void deleteRecordDefinitions(List<String> recordDefinitionNames);

	/**
	 * Returns names of all available record definitions.
	 *
	 * @return List of record definition names
	 */
	List<String> getRecordDefinitionNames();

	void deleteRecordInstance(@NotBlank String recordDefinitionName, @NotBlank String recordInstanceId);

	DataPage getRecordDefinitionDataPage(DataPageQueryParameters params);

	DataPage getRecordDefinitionInheritanceDataPage(DataPageQueryParameters dataPageQueryParameters);

	RecordInstance buildRecordInstance(String recordDefinitionName);

	DataPage getSearchDataPage(DataPageQueryParameters params);

	void persistAttachment(Attachment attachment);

	/**
	 * fieldId is a String here and in deleteAttachment, while convertFieldDataType takes an int
	 * field id. Convert the value when passing ids between them.
	 */
	Attachment getAttachment(String recordDefinitionName, String recordInstanceId, String fieldId);

	void deleteAttachment(String recordDefinitionName, String recordInstanceId, String fieldId);

	/**
	 * The import options arrive as one String, unlike the List of options taken by
	 * DataImportExportService.importRecords.
	 */
	void importRecordInstanceWithImportOptions(RecordInstance recordInstance, String importOptions, List<Integer> fieldIds);

	/**
	 * getRecordDefinitionId and getRecordDefinitionGuid both look up by name but return different
	 * values. getRecordInstance's doc asks for the version specific identifier, so keep the two
	 * apart.
	 */
	String getRecordDefinitionId(String recordDefinitionName);

	String getRecordDefinitionGuid(String recordDefinitionName);

	void importRecordDefinition(RecordDefinition recordDefinition);

	RecordDefinition buildRecordDefinition(String recordDefinitionName);

	/**
	 * Updates the recordInstances with the passed record instance
	 * 
	 * @param recordInstance
	 *            data of the record instances to be create
	 * @param recordInstanceIds
	 *            the ids of the record instance to be updated.
	 * @param attachmentsToAdd
	 * @param associationOperations
	 * @param validate
	 * @return Map<String, Set<RequestMessage>> key is the recordInstance ID and the value is the list of messages.
	 */
	Map<String, Set<RequestMessage>> updateRecordInstances(RecordInstance recordInstance, Set<String> recordInstanceIds,
			Set<Attachment> attachmentsToAdd, Set<AssociationOperation> associationOperations, boolean validate);

	/**
	 * Checks if the specified record definition contains any confidential fields.
	 *
	 * @param recordDefinitionName
	 *            record definition name to be validated
	 */
	void validateConfidentialDataAccess(@NotBlank String recordDefinitionName);

	/**
	 * Retrieves security label for the specified record definition and instance.
	 *
	 * @param recordDefinitionName
	 *            name of the record definition
	 * @param recordInstanceId
	 *            id of the record instance
	 * @param securityLabelName
	 *            name of the security label; The labels name is not unique in the record instance; the parameter is used
	 *            for filtering of the result.
	 * @return the security label configuration
	 */
	Map<PermissionObjectType, List<String>> getSecurityLabel(@NotBlank String recordDefinitionName, @NotBlank String recordInstanceId,
			@NotBlank String securityLabelName);

	/**
	 * Sets security label configuration for the specified entity.
	 *
	 * @param recordInstance
	 *            the entity for which to set the security label configuration
	 * @param labelName
	 *            the name of the label config to be applied
	 * @param viewGroups
	 *            additional view-level groups to be set to the object; if there are any groups associated with the label
	 *            with the same permission level, the groups will be appended to the resulting set
	 * @param changeGroups
	 *            additional change-level groups to be set to the object; if there are any groups associated with the
	 *            label with the same permission level, the groups will be appended to the resulting set
	 * @param fullControlGroups
	 *            additional full-control level groups to be set to the object; if there are any groups associated with
	 *            the label with the same permission level, the groups will be appended to the resulting set
	 * @param adminGroups
	 *            additional admin-level groups to be set to the object; if there are any groups associated with the
	 *            label
	 *            with the same permission level, the groups will be appended to the resulting set
	 * @param removeViewLevel
	 *            Remove any groups associated with the label which have view permission level
	 * @param removeChangeLevel
	 *            Remove any groups associated with the label which have change permission level
	 */
	void setSecurityLabel(@NotBlank RecordInstance recordInstance, @NotBlank String labelName,
			List<String> viewGroups, List<String> changeGroups,
			List<String> fullControlGroups, List<String> adminGroups,
			Boolean removeViewLevel, Boolean removeChangeLevel);

	/**
	 * Removes security label configuration from the specified entity.
	 *
	 * @param recordInstance
	 *            the entity from which to remove the security label configuration
	 * @param labelName
	 *            the name of the label config to be removed
	 * @param viewGroups
	 *            groups to be removed from the view-level permission
	 * @param changeGroups
	 *            groups to be removed from the change-level permission
	 * @param fullControlGroups
	 *            groups to be removed from the full-control-level permission
	 * @param adminGroups
	 *            groups to be removed from the admin-level permission
	 * @param removeViewGroups
	 *            removes groups from the view-level permission inherited from the specified security label config
	 * @param removeChangeGroup
	 *            removes groups from the change-level permission inherited from the specified security label config
	 */
	void removeSecurityLabel(@NotBlank RecordInstance recordInstance, @NotBlank String labelName,
			List<String> viewGroups, List<String> changeGroups, List<String> fullControlGroups,
			List<String> adminGroups, Boolean removeViewGroups, Boolean removeChangeGroup);

	/**
	 * Copies a record definition under a new name.
	 */
	void copyRecordDefinition(String srcRecordDefinitionName, String destRecordDefinitionName);

	/**
	 * Hides the values of the record instance's password fields.
	 */
	void securePasswordFields(RecordInstance recordInstance);

	/**
	 * Imports a record instance with the import option given.
	 */
	void importRecordInstance(RecordInstance recordInstance, String importOption);

	/**
	 * Updates one record instance of a bulk edit, with its attachments and association
	 * operations; returns the messages of the update, empty when it succeeded.
	 */
	Set<RequestMessage> updateRecordInstanceForBulkEdit(RecordInstance recordInstance, String recordInstanceId,
			Set<Attachment> attachments, Set<AssociationOperation> associationOperations, boolean shouldOverrideOptimisticLock);
}
