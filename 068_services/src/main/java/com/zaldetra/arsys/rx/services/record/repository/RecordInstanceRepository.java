/*
 * Declares persistence for record instances. Beyond CRUD keyed by String, it covers lookup and
 * deletion scoped to a record definition, paged and listed queries, and create, update and import
 * calls that carry attachments and association operations. It also builds instances from a
 * RecordInstanceBuilder or from value maps. Query methods either take DataPageQueryParameters and
 * return a DataPage, or take an explicit offset and limit and return a List.
 */
package com.zaldetra.arsys.rx.services.record.repository;

import com.zaldetra.arsys.rx.services.association.domain.AssociationOperation;
import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RecordInstanceRepository extends CrudRepository<RecordInstance, String> {
	RecordInstance getByIdandRecordDefinitionName(String id, String recordDefinitionName);

	void deleteByIdandRecordDefinitionName(String id, String recordDefinitionName);

	DataPage getRecordInstancesByIdDataPage(DataPageQueryParameters queryParameters);

	DataPage getRecordInstancesDataPage(DataPageQueryParameters queryParameters, List<QueryPredicate> retryWithSoftLabelIds);

	List<RecordInstance> getRecordInstances(final String recordDefinitionName, List<String> instanceIds, List<Integer> layoutFieldIds);

	/**
	 * qualification is typed Object, so its form is left to the implementer. offset and limit are
	 * primitive ints and cannot be null.
	 */
	List<RecordInstance> getRecordInstances(final String recordDefinitionName, Object qualification, List<Integer> layoutFieldIds,
			final int offset, final int limit);

	/**
	 * Adds sortFieldIds, a list of field ids, to the previous overload's arguments.
	 */
	List<RecordInstance> getRecordInstances(final String recordDefinitionName, Object qualification, List<Integer> layoutFieldIds,
			final int offset, final int limit, List<Integer> sortFieldIds);

	void createRecordInstance(RecordInstance recordInstance, RecordDefinition recordDefinition, Set<Attachment> attachments,
			Set<AssociationOperation> linkOperations);

	/**
	 * Unlike createRecordInstance, this takes a failOnNotFound flag for the case where the
	 * instance being updated is not found.
	 */
	void updateRecordInstance(RecordInstance recordInstance, RecordDefinition recordDefinition, Set<Attachment> attachments,
			Set<AssociationOperation> linkOperations, boolean failOnNotFound);

	/**
	 * There are two routes to an instance: a RecordInstanceBuilder here, or an instance id, values
	 * and attachments in the overloads below.
	 */
	RecordInstance buildRecordInstance(String recordDefinitionName, RecordInstanceBuilder builder);

	RecordInstance buildRecordInstance(String recordDefinitionName, String instanceId, Map<String, Object> values,
			Set<Attachment> attachments);

	/**
	 * As above; with loadSecurityLabels the instance's security labels are read as well.
	 */
	RecordInstance buildRecordInstance(String recordDefinitionName, String instanceId, Map<String, Object> values,
			Set<Attachment> attachments, boolean loadSecurityLabels);

	DataPage getSearchDataPage(DataPageQueryParameters queryParameters);

	void importRecordInstance(RecordInstance recordInstance, RecordDefinition recordDefinition, Set<Attachment> attachments,
			String importOption);

	/**
	 * Where importRecordInstance takes a single importOption string, this variant takes
	 * importOptions plus mergeFieldIds, a list of field ids.
	 */
	void importRecordInstanceWithImportOptions(RecordInstance recordInstance, RecordDefinition recordDefinition,
                                               Set<Attachment> attachments, String importOptions, List<Integer> mergeFieldIds);

	@Deprecated
	List<String> getGroupsByOrganizationIds(List<String> organizationIds);

	List<String> getGroupIdsByOrganizationIds(List<String> organizationIds);

	void validateConfidentialDataAccess(String recordDefinitionName);

	/**
	 * Returns a boxed Integer. isEncodedExpression tells the implementer how to read the
	 * qualification string.
	 */
	Integer getCountOfRecordInstances(String recordDefinitionName, String qualification, boolean isEncodedExpression);
}
