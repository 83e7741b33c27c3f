package com.zaldetra.arsys.rx.foundation.application;

import com.zaldetra.arsys.rx.foundation.common.FoundationServiceLocator;
import com.zaldetra.arsys.rx.foundation.domain.ApplicationLicensedPersons;
import com.zaldetra.arsys.rx.foundation.domain.Person;
import com.zaldetra.arsys.rx.foundation.service.PersonService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.net.URI;
import java.util.Map;

import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Person resource
 * 
 */
@Path("/person")
public class PersonResource implements RestfulResource {

	private PersonService personService = null;

	/**
	 * The service is looked up on first use rather than at construction. Nothing synchronizes
	 * this, so two concurrent first calls on one instance may each do the lookup.
	 */
	private PersonService getPersonService() {
		if (null == this.personService) {
			this.personService = FoundationServiceLocator.getPersonService();
		}
		return this.personService;
	}

	public PersonResource() {
	}

	/**
	 * Get a list of people based on the query parameters of the request.
	 * 
	 * @param uriInfo
	 *            The UriInfo of the request
	 * @return The DataPage of retrieved Persons
	 */
	@GET
	@Produces({ MediaType.APPLICATION_JSON })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage get(@Context UriInfo uriInfo) {
		// Query parameters go through unchanged. Filtering and paging are interpreted by the
		// service.
		return getPersonService().getPeople(uriInfo.getQueryParameters());
	}

	/**
	 * Get a list of people for a license, based on the query parameters of
	 * the request.
	 * 
	 * @param uriInfo
	 *            The UriInfo of the request
	 * 
	 * @param license
	 *            The license whose applicable people are to be found.
	 * @return The DataPage of retrieved Persons
	 */
	@GET
	@Produces({ MediaType.APPLICATION_JSON })
	@RxInstanceTransactional(readOnly = true)
	@Path("/license/{license}")
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage get(@Context UriInfo uriInfo, @PathParam("license") String license) {
		return getPersonService().getPeople(license, uriInfo.getQueryParameters());
	}

	/**
	 * Get list of People to populate on application license form
	 * 
	 * @param uriInfo
	 *            The UriInfo of the request
	 * 
	 * @param license
	 *            The license whose applicable people are to be found.
	 * @return The DataPage of retrieved Persons
	 */

	@GET
	@Produces({ MediaType.APPLICATION_JSON })
	@RxInstanceTransactional(readOnly = true)
	@Path("/personswithlicenseflag/{license}")
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, checkSchemaForSpecialAccess = true)
	public DataPage getPesronsWithLicenseFlag(@Context UriInfo uriInfo, @PathParam("license") String license) {
		// Unlike the other reads, this declares no licensing level. Only Administrator
		// authorization is checked.
		return getPersonService().getPeopleWithLicenseAppliedFlag(license, uriInfo.getQueryParameters());
	}

	/**
	 * 
	 * Assign application/license to multiple people.
	 * 
	 * Assign an application/license to people
	 * 
	 * @param uriInfo
	 *            the UriInfo of the request
	 * @param licensedPersons
	 *            the list of person ids and the application/license to add
	 * 
	 */
	@POST
	@Path("/license")
	@Consumes({ MediaType.APPLICATION_JSON })
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, allowOperationInServerGroup = true, checkSchemaForSpecialAccess = true)
	public void updateLicense(@Context UriInfo uriInfo, @Valid ApplicationLicensedPersons licensedPersons) {
		// A void resource method makes JAX-RS answer 204 No Content on success.
		getPersonService().updateLicense(licensedPersons);
	}

	/**
	 * Create a person
	 * 
	 * @param uriInfo
	 *            the UriInfo calling create
	 * @param person
	 *            the person to create
	 * @return the Response with the resource header set if successful
	 */
	@POST
	@Consumes({ MediaType.APPLICATION_JSON })
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, allowOperationInServerGroup = true, checkSchemaForSpecialAccess = true)
	public Response post(@Context UriInfo uriInfo, @Valid Person person) {

		Response response = null;
		// This raw map is handed to createPerson as is, so any query parameter on the POST reaches
		// the service.
		Map queryParams = uriInfo.getQueryParameters();
		getPersonService().createPerson(person, queryParams);

		// createPerson is expected to set the generated id on the passed person. If it stays null,
		// the reply is 204 with no Location header rather than 201.
		if (null == person.getId()) {
			response = Response.noContent().build();
		} else {
			// The Location header is the request's absolute path plus the new id. For example, a
			// POST to .../person that yields id "123" points to .../person/123.
			URI resourceUri = uriInfo.getAbsolutePathBuilder().path(person.getId()).build();
			response = Response.created(resourceUri).build();
		}

		return response;
	}

}
