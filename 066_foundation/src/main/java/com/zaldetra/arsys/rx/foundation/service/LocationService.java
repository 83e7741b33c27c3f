package com.zaldetra.arsys.rx.foundation.service;

import com.zaldetra.arsys.rx.foundation.domain.Region;
import com.zaldetra.arsys.rx.foundation.domain.Site;
import com.zaldetra.arsys.rx.foundation.domain.SiteArea;
import com.zaldetra.arsys.rx.services.common.DataPage;

import java.util.List;
import java.util.Map;

/**
 * Public Interface for Location Service
 *
 */
public interface LocationService
{
	/**
	 * Get list of regions
	 * @param queryParametersByName Optional Query parameters (searchText among them)
	 * @return Datapage of regions
	 */
	public DataPage getRegionsBySearchText(Map<String, List<String>> queryParametersByName);

	/**
	 * Get a region by its id
	 * @param queryParametersByName Optional Query parameters
	 * @param regionId Id of the region
	 * @return Region object
	 */
	public Region getRegionByRegionId(Map<String, List<String>> queryParametersByName, String regionId);

	/**
	 * Get list of site areas
	 * @param queryParametersByName Optional Query parameters (searchText among them)
	 * @return Datapage of site areas
	 */
	public DataPage getSiteAreaBySearchText(Map<String, List<String>> queryParametersByName);

	/**
	 * Get a site area by its id
	 * @param queryParametersByName Optional Query parameters
	 * @param siteAreaId Id of the site area
	 * @return SiteArea object
	 */
	public SiteArea getSiteAreaBySiteAreaId(Map<String, List<String>> queryParametersByName, String siteAreaId);

	/**
	 * Get list of sites
	 * @param queryParametersByName Optional Query parameters (searchText among them)
	 * @return Datapage of sites
	 */
	public DataPage getSiteBySearchText(Map<String, List<String>> queryParametersByName);

	/**
	 * Get a site by its id
	 * @param queryParametersByName Optional Query parameters
	 * @param siteId Id of the site
	 * @return Site object
	 */
	public Site getSiteBySiteId(Map<String, List<String>> queryParametersByName, String siteId);

	/**
	 * Get the site areas of a site
	 * @param queryParametersByName Optional Query parameters
	 * @param siteId Id of the site
	 * @return Datapage of site areas
	 */
	public DataPage getSiteAreaBySiteId(Map<String, List<String>> queryParametersByName, String siteId);

	/**
	 * Get the sites of a region
	 * @param queryParametersByName Optional Query parameters
	 * @param regionId Id of the region
	 * @return Datapage of sites
	 */
	public DataPage getSiteByRegionId(Map<String, List<String>> queryParametersByName, String regionId);

	/**
	 * Get the people of a site
	 * @param queryParametersByName Optional Query parameters (sitetype: primary, secondary or all)
	 * @param siteId Id of the site
	 * @return Datapage of people
	 */
	public DataPage getPersonsBySiteId(Map<String, List<String>> queryParametersByName, String siteId);

	/**
	 * Get the organizations of a site
	 * @param queryParametersByName Optional Query parameters
	 * @param siteId Id of the site
	 * @return Datapage of organizations
	 */
	public DataPage getOrganizationsBySiteId(Map<String, List<String>> queryParametersByName, String siteId);

}
