package com.zaldetra.arsys.rx.services.rule.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RuleDefinitionRepository extends CrudRepository<RuleDefinition, String> {

	DataPage getRuleDefinitionDataPage(final DataPageQueryParameters queryParameters, List<String> contextInfo, Set<String> allIds);

	void rename(String oldName, String newName);

	String getId(String id);

	void update(RuleDefinition ruleDefinition, boolean force);

	boolean isExist(String name);

	/**
	 * Copies the source definition's localized strings to the copied definition, each under the
	 * new key that the copy gave its old key.
	 */
	void copyDefinitionLocalizedStrings(String srcDefinitionName, String destDefinitionName,
			LocalizedStringId.OwnerType ownerType, Map<String, String> newGuidsByOldGuids);
}
