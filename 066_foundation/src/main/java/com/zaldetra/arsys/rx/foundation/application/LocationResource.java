package com.zaldetra.arsys.rx.foundation.application;

import com.zaldetra.arsys.rx.foundation.common.FoundationServiceLocator;
import com.zaldetra.arsys.rx.foundation.domain.Region;
import com.zaldetra.arsys.rx.foundation.domain.Site;
import com.zaldetra.arsys.rx.foundation.domain.SiteArea;
import com.zaldetra.arsys.rx.foundation.service.LocationService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

/**
 * Every endpoint here is a read-only GET in a read-only transaction and needs a valid user with
 * application licensing. Each method passes the raw query parameters through to LocationService
 * unchanged.
 */
@Path("/location")
public class LocationResource implements RestfulResource {
	
	/**
	 * Stays null until the first request. Endpoints go through getLocationServiceImpl() rather
	 * than reading this field directly.
	 */
	private LocationService locationService = null;

	@GET
	@Path("/region")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage getRegionBySearchText(@Context UriInfo uriInfo) {
		// The whole multi-valued query map is passed on, including search text and paging values.
		// This resource does not read or check any of them; the service decides how they are used.
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		DataPage regions = getLocationServiceImpl().getRegionsBySearchText(queryParametersByName);
		return regions;
	}

	@GET
	@Path("/region/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public Region getRegionById(@Context UriInfo uriInfo, @PathParam("id") String id) {
		// The path id is passed as a plain string with no format check. What an unknown id returns
		// is up to the service.
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		Region region = getLocationServiceImpl().getRegionByRegionId(queryParametersByName, id);
		return region;
	}
	
	/**
	 * Looks the service up on first use and keeps the reference for the life of this resource
	 * instance, so the locator is consulted once per instance rather than once per request.
	 */
	private LocationService getLocationServiceImpl() {
		if (null == locationService) {
			locationService = FoundationServiceLocator.getLocationService();
		}
		return locationService;
	}
	
	@GET
	@Path("/sitearea")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage getSiteAreaBySearchText(@Context UriInfo uriInfo) {
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		DataPage siteAreas = getLocationServiceImpl().getSiteAreaBySearchText(queryParametersByName);
		return siteAreas;
	}

	@GET
	@Path("/sitearea/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public SiteArea getSiteAreaById(@Context UriInfo uriInfo, @PathParam("id") String id) {
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		SiteArea siteArea = getLocationServiceImpl().getSiteAreaBySiteAreaId(queryParametersByName, id);
		return siteArea;
	}
	
	@GET
	@Path("/site")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage getSiteBySearchText(@Context UriInfo uriInfo) {
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		DataPage sites = getLocationServiceImpl().getSiteBySearchText(queryParametersByName);
		return sites;
	}

	/**
	 * A path template variable matches a single segment only, so requests to
	 * "/site/{id}/sitearea", "/persons" and "/organizations" reach their own methods, not this
	 * one.
	 */
	@GET
	@Path("/site/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public Site getSiteById(@Context UriInfo uriInfo, @PathParam("id") String id) {
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		Site site = getLocationServiceImpl().getSiteBySiteId(queryParametersByName, id);
		return site;
	}
	
	/**
	 * Here id identifies the parent site, not a site area.
	 */
	@GET
	@Path("/site/{id}/sitearea")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage getSiteAreaBySiteId(@Context UriInfo uriInfo, @PathParam("id") String id) {
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		DataPage siteAreas = getLocationServiceImpl().getSiteAreaBySiteId(queryParametersByName, id);
		return siteAreas;
	}

	/**
	 * Here id identifies the parent region; the result lists its sites.
	 */
	@GET
	@Path("/region/{id}/site")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage getSiteByRegionId(@Context UriInfo uriInfo, @PathParam("id") String id) {
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		DataPage sites = getLocationServiceImpl().getSiteByRegionId(queryParametersByName, id);
		return sites;
	}

	@GET
	@Path("/site/{id}/persons")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage getPersonsBySiteId(@Context UriInfo uriInfo, @PathParam("id") String id) {
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		DataPage persons = getLocationServiceImpl().getPersonsBySiteId(queryParametersByName, id);
		return persons;
	}

	@GET
	@Path("/site/{id}/organizations")
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage getOrganizationsBySiteId(@Context UriInfo uriInfo, @PathParam("id") String id) {
		Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
		DataPage organizations = getLocationServiceImpl().getOrganizationsBySiteId(queryParametersByName, id);
		return organizations;
	}
}
