package com.zaldetra.arsys.rx.services.rule.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;

import java.util.List;
import java.util.Set;

public interface RuleDefinitionRepository extends CrudRepository<RuleDefinition, String> {

	DataPage getRuleDefinitionDataPage(final DataPageQueryParameters queryParameters, List<String> contextInfo, Set<String> allIds);

	void rename(String oldName, String newName);

	String getId(String id);

	void update(RuleDefinition ruleDefinition, boolean force);

	boolean isExist(String name);
}
