/*
 * Declares persistence for record definitions, keyed by a String name through CrudRepository.
 * Beyond CRUD it lists definition names, runs paged queries that take DataPageQueryParameters and
 * return a DataPage, renames definitions, reads field ids, converts a field's data type in place,
 * and copies localized strings between definitions.
 */
package com.zaldetra.arsys.rx.services.record.repository;

import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RecordDefinitionRepository extends CrudRepository<RecordDefinition, String> {
	@Override
	RecordDefinition get(String name);

	List<String> getRecordDefinitionNames();

	DataPage getRecordDefinitionDataPage(DataPageQueryParameters queryParameters, List<String> layoutProperties, Set<String> aliases);

	DataPage getRecordDefinitionInheritanceDataPage(DataPageQueryParameters queryParameters);

	void rename(String oldName, String newName);

	List<Integer> getRecordDefinitionFieldIds(String recordDefinitionName);

	String getId(String name);

	String getGuidByName(String name);

	void update(RecordDefinition recordDefinition, boolean forceUpdate);

	/**
	 * fieldId is a primitive int here, while getRecordDefinitionFieldIds returns boxed Integer
	 * ids, so an id taken from that list is unboxed when passed in.
	 */
	void convertFieldDataType(String recordDefinitionName, int fieldId, String newDataType);

	/**
	 * Copies the source definition's localized strings to the copied definition, each under the
	 * new key that the copy gave its old key.
	 */
	void copyDefinitionLocalizedStrings(String srcDefinitionName, String destDefinitionName,
			LocalizedStringId.OwnerType ownerType, Map<String, String> newGuidsByOldGuids);
}
