/*
 * Storage contract for web API definitions on top of generic CRUD keyed by String. It adds a
 * rename-aware update, paged listing limited by required fields and permitted roles, and lookups
 * by name or by guid.
 */
package com.zaldetra.arsys.rx.services.webapi.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;

import java.util.List;
import java.util.Set;

public interface WebApiDefinitionRepository
		extends CrudRepository<WebApiDefinition, String> {
	/**
	 * The flag tells the implementation whether this update changes the definition's name.
	 */
	public void update(WebApiDefinition webApiDefinition, boolean webApiRenamed);

	public DataPage getWebApiDefinitionDataPage(DataPageQueryParameters pageQueryParams,
												List<String> requiredFields, Set<String> permittedRoles);

	public void renameWebApiDefinition(String guid, String newName);

	/**
	 * Maps a web API name to its id string, as opposed to getByGuid, which returns the whole
	 * definition.
	 */
	public String getId(String webApiName);
	
	public WebApiDefinition getByGuid(String guid);

}
