/*
 * Declares the storage contract for association definitions keyed by String id, extending the
 * generic CRUD repository and declaring its get and delete again. On top of those it adds two
 * update forms, renaming, two paged listings, and lookups between a definition's name, guid and
 * id. All behaviour comes from the classes that implement it.
 */
package com.zaldetra.arsys.rx.services.association.repository;

import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

import java.util.List;
import java.util.Set;

public interface AssociationDefinitionRepository extends CrudRepository<AssociationDefinition, String> {
	
	@Override
	public AssociationDefinition get(String id);

	@Override
	public void delete(String id);
	
	public DataPage getAssociationDefinitionDataPage(DataPageQueryParameters query,
			List<String> includeAssocDefinitions, Set<String> letters);
	
	public void update(String id, AssociationDefinition definition);

	public void update(String id, AssociationDefinition assocDefinition, boolean returnEntity);

	public void rename(String oldName, String newName);

	public DataPage getAssociationNodeTreeDataPage(DataPageQueryParameters query);

	public String getNameByGuid(String guId);
	
	public String getGuidByName(String name);
	
	public String getId(String name);
}
