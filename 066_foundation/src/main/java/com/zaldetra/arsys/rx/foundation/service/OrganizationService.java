package com.zaldetra.arsys.rx.foundation.service;

import com.zaldetra.arsys.rx.foundation.domain.Organization;
import com.zaldetra.arsys.rx.services.common.DataPage;

import java.util.List;
import java.util.Map;

/**
 * Public Interface for Organization Service
 *
 */
public interface OrganizationService
{

	/**
	 * Get list of Organizations
	 * @param queryParamsMap Optional Map of query params
	 * @return Datapage of Organizations
	 */
	public DataPage getOrganizations(Map<String, List<String>> queryParamsMap);

	/**
	 * Get organizations by company
	 * @param company Company Name is a required field
	 * @param queryParamsMap Optional parameters
	 * @return Datapage of Organiztions
	 */
	public DataPage getOrganizations(String company, Map<String, List<String>> queryParamsMap);

	/**
	 * Get organizations by company in a hierarchy
	 * @param company Company Name is a required field
	 * @param queryParamsMap Optional parameters
	 * @return Datapage of Organizations in a Hierarchy
	 */
	public DataPage getOrganizationsTree(String company, Map<String, List<String>> queryParamsMap);

	/**
	 * Get organization by company and name
	 * @param company Company Name is a required field
	 * @param name Name of the Organization
	 * @param queryParamsMap Map of parameters for the redirection to record service
	 * @return Organization object
	 */
	public Organization getOrganization(String company, String name, Map<String, List<String>> queryParamsMap);

	DataPage getPersonsForOrganization(List<String> organizationIds, List<String> personIds, Map<String, List<String>> queryParamsMap);

}
