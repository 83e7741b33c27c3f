/*
 * Exposes knowledge-article operations as JAX-RS endpoints under rx/application/knowledge. Each
 * endpoint checks or converts its request parameters, then hands the work to KnowledgeService and
 * returns the result as a JSON string or inside a Response. Every endpoint gets the service
 * through getKnowledgeService, which fetches it again from ServiceLocator on each call. The
 * company, support-group and permission endpoints also pass a RecordService from the same locator.
 * Three methods have no @Path of their own, so they share the class path and differ only by GET,
 * POST or DELETE; the GET one routes on the request name after the first slash.
 */
package com.zaldetra.arsys.rx.application.knowledge;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.knowledge.KnowledgeService;
import com.zaldetra.arsys.rx.services.knowledge.domain.ArticleFeedback;
import com.zaldetra.arsys.rx.services.knowledge.domain.HighlightOption;
import com.zaldetra.arsys.rx.services.knowledge.domain.OutputFormat;
import com.zaldetra.arsys.rx.services.knowledge.domain.SortByOption;
import com.zaldetra.arsys.rx.services.record.RecordService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * REST resource for knowledge article search, article access and HKM group
 * mapping.
 *
 */
@Path("rx/application/knowledge")
@Api(value = "KnowledgeResource for knowledge articles")
public class KnowledgeResource implements RestfulResource {

	/**
	 * Spring fills this field, but getKnowledgeService overwrites it with the locator's instance
	 * before each use, and no method here reads the field directly.
	 */
	@Autowired
	private KnowledgeService knowledgeService;

	/**
	 * Shared static logger; the messages logged through it include request values such as search
	 * phrases, user ids and raw request strings.
	 */
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(KnowledgeResource.class);

	/**
	 * Looks up the service from ServiceLocator on every call, stores it in the field and returns
	 * it, so each endpoint uses whatever instance the locator currently holds.
	 */
	private KnowledgeService getKnowledgeService() {
		knowledgeService = ServiceLocator.getKnowledgeService();
		return knowledgeService;
	}

	/**
	 * Services to search Knowledge articles
	 * 
	 * @param searchPhrase
	 * @param sortBy
	 * @param pageNumber
	 * @param pageSize
	 * @param locales
	 * @param highlight
	 * @param outputFormat
	 * @param enablePagination
	 * @param tags
	 * @param knowledgeStates
	 * @param contentTagsOperator
	 * @param searchFilterId
	 *
	 * @return the matching articles as JSON
	 */

	@GET
	@Path("search")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Returns the articles", notes = "Returns articles based on the criteria")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of aricles", response = String.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser)
	public String search(
			@ApiParam(value = "The search phrase") @QueryParam("searchPhrase") final String searchPhrase,
			@ApiParam(value = "The sort by") @QueryParam("sortBy") final String sortBy,
			@ApiParam(value = "The page number") @DefaultValue("-1") @QueryParam("pageNumber") final int pageNumber,
			@ApiParam(value = "The page size") @DefaultValue("-1") @QueryParam("pageSize") final int pageSize,
			@ApiParam(value = "The locales") @QueryParam("locale") final List<String> locales,
			@ApiParam(value = "The highlight") @QueryParam("highlight") final String highlight,
			@ApiParam(value = "The Output format") @QueryParam("outputFormat") final String outputFormat,
			@ApiParam(value = "The Enable Pagination") @QueryParam("enablePagination") final Boolean enablePagination,
			@ApiParam(value = "The tags") @QueryParam("tag") final List<String> tags,
			@ApiParam(value = "The knowledge states") @QueryParam("knowledgeStates") final List<String> knowledgeStates,
			@ApiParam(value = "The content tags operator") @QueryParam("contentTagsOperator") final String contentTagsOperator,
			final @ApiParam(value = "The search filter id") @QueryParam("searchFilterId") String searchFilterId
			) {
		// pageNumber and pageSize arrive as -1 when the query omits them, and enablePagination
		// stays null because it is a boxed Boolean with no default.
		LOGGER.debug("Searching HKM knowledge articles for search phrase: " + searchPhrase);

		// The raw query strings are turned into the domain option types by their own lookup
		// methods before reaching the service, so the service never sees the unparsed sortBy,
		// highlight or outputFormat text.
		final SortByOption sortByOption = SortByOption.valueOfSortBy(sortBy);
		final HighlightOption highlightOption = HighlightOption.valueOfHighlighOption(highlight);
		final OutputFormat outputFormatOption = OutputFormat.valueOfOutputFormat(outputFormat);
		
		String jsonString = "";
		// A non-blank searchFilterId selects the filter-based search, and then tags and
		// contentTagsOperator are not passed at all. Null, empty or whitespace-only ids such as "
		// " fall through to the tag-based call instead.
		if (StringUtils.isNotBlank(searchFilterId)) {
			// Filter overload: the same paging, locale, highlight, format and state arguments,
			// with the filter id in place of the tag list and operator.
			jsonString = getKnowledgeService().searchKnowledgeArticles(searchPhrase, sortByOption, pageNumber, pageSize, locales, highlightOption, outputFormatOption, enablePagination, knowledgeStates, searchFilterId);
		} else {
			// Tag overload: passes the repeated "tag" query values and the operator that combines
			// them.
			jsonString = getKnowledgeService().searchKnowledgeArticles(searchPhrase, sortByOption, pageNumber, pageSize, locales, highlightOption, outputFormatOption, enablePagination, tags, knowledgeStates, contentTagsOperator);
		}
		return jsonString;
	}

	/**
	 * Services to get the knowledge article
	 * 
	 * @param articleId
	 * @param outputFormat
	 * @param updateViewCount
	 * @param locale
	 * @param includeViewCount
	 *
	 * @return the article details as JSON
	 */

	@GET
	@Path("article/{articleId}")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@ApiOperation(value = "Gets the article details", notes = "Retrieves article details of the given article id")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of article details", response = String.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser)
	public String getKnowledgeArticle(
			@ApiParam(value = "The article id", required = true) @PathParam("articleId") final String articleId,
			@ApiParam(value = "The Output format", required = false) @QueryParam("outputFormat") final String outputFormat,
			@ApiParam(value = "The update view count", required = false) @QueryParam("updateViewCount") final boolean updateViewCount,
			@ApiParam(value = "The locale", required = false) @QueryParam("locale") final String locale,
			@ApiParam(value = "Include view count", required = false) @QueryParam("includeViewCount") final boolean includeViewCount) {
		LOGGER.debug("Fetching HKM knowledge article id: " + articleId);
		// outputFormat is optional, so this conversion also receives null when the query omits it.
		final OutputFormat outputFormatOption = OutputFormat.valueOfOutputFormat(outputFormat);

		// updateViewCount and includeViewCount are primitive booleans, so an absent query
		// parameter reaches the service as false rather than null.
		return getKnowledgeService().getKnowledgeArticle(articleId, outputFormatOption, updateViewCount, locale, includeViewCount);
	}

	/**
	 * Service to update article feedback counts
	 * 
	 * @param articleFeedback
	 *
	 * @return an OK response
	 */
	@Path("vote")
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Updates the helpful or not helpful counts", notes = "Updates the helpful or not helpful counts")
	@ApiResponses(value = { @ApiResponse(code = 204, message = "NO CONTENT: Successful updation of the helpful or not helpful counts") })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser)
	public Response vote(
			@ApiParam(value = "The article feedback", required = true)final @Valid @NotNull ArticleFeedback articleFeedback) {
		LOGGER.debug("Updating HKM knowledge article feedback");
		// The body has already passed bean validation (@Valid, @NotNull) by the time it gets here,
		// so the feedback object is non-null when handed to the service.
		getKnowledgeService().updateKnowledgeArticleFeedback(articleFeedback);
		// Builds an OK response with no entity; nothing from the service call is returned to the
		// caller.
		return Response.ok().build();
	}

	/**
	 * Service to get ITSM knowledge groups
	 * 
	 * @return list of Companies and it's support groups JSON object
	 * @throws Exception 
	 */
	@Path("remedy/access")
	@GET
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the support groups", notes = "Retrieves the support groups by company")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of support groups by company") })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser)
	public Response knowledgeAccess() throws Exception {
		// The record service is fetched here and passed in, so the knowledge service reads AR
		// company and group records through it.
		final RecordService srv = ServiceLocator.getRecordService();
		LOGGER.debug("Fetching AR Companies and Support Groups.");
		// The false flag is the only difference from getMappingDetailsITSM, which makes the same
		// call with true.
		ArrayList companies = getKnowledgeService().getARCompaniesWithSupportGroups(srv, false);
		LOGGER.debug("Converting ARCompanies list into DataPage object");
		// The total count is set to the list size, so the whole list is returned as a single page;
		// for example, 12 companies give a DataPage of 12 with 12 entries.
		DataPage companiesDataPage = new DataPage(companies.size(), companies);
		return Response.ok().entity(companiesDataPage).build();
	}

	/**
	 * Service to get userAccess
	 * 
	 * @param user
	 * @param locationAccess
	 * @return the permission groups of the user
	 * @throws Exception
	 */
	@Path("remedy/access/user")
	@GET
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the user permission groups details", notes = "Retrieves permission groups details of the given user id")
	@ApiResponses(value = { @ApiResponse(code = 204, message = "NO CONTENT: Successful selection of user access") })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser)
	public Response userAccess(
			@ApiParam(value = "The user id", required = true) @NotNull @QueryParam("user") final String user,
			@ApiParam(value = "The location of group access", required = false) @QueryParam("location-access") final String locationAccess) throws Exception {

		// The checks run in order, and each failure logs and throws a plain Exception before any
		// service lookup. A blank user is rejected first, then the location value.
		if (StringUtils.isBlank(user)) {
			LOGGER.error("Null AR user, failed to fetch AR permission groups.");
			throw new Exception("user query param is blank");
		} else if (StringUtils.isBlank(locationAccess) || !StringUtils.equalsAny(locationAccess, "HKM", "ITSM")) {
			LOGGER.error("Location access value is not valid, failed to fetch AR permission groups for user: " + user);
			throw new Exception("location-access query param is blank or not equals to HKM or ITSM");
		} else {
			LOGGER.debug("Fetching AR permission groups, user: " + user + ", location access: " + locationAccess);
			final RecordService srv = ServiceLocator.getRecordService();
			// Only a non-blank user and one of the two accepted location values reach the service.
			Map permissionGroups = getKnowledgeService().getPermissionGroupsByUser(srv, user, locationAccess);
			return Response.ok().entity(permissionGroups).build();
		}
	}

	/**
	 * Service to send common GET request to HKM
	 * 
	 * @param comAroundRequest
	 *
	 * @return response string (in json type) in return
	 * @throws Exception
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Common GET api")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful Common GET request", response = String.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser)
	public Response httpCommonGetRequest(
			@ApiParam(value = "ComAround request", required = true) @QueryParam("ComAroundRequest") String comAroundRequest) throws Exception {

		// Stays null until one of the switch branches assigns it; the else branch throws instead,
		// so it is never returned unset.
		String comAroundResult = null;
		LOGGER.debug("Splitting HKM request: " + comAroundRequest);
		// request has the form "<apiVersion>/<requestName>"
		final String[] splittedRequestParams = comAroundRequest.split("/", 2);
		// The limit of 2 keeps every later slash in the name. For example, "v2/comaround/access"
		// splits into "v2" and "comaround/access", and "v1/articles/7" into "v1" and "articles/7".
		// A string with no slash gives one element and goes to the exception. A missing query
		// parameter leaves comAroundRequest null, so split throws NullPointerException before this
		// check.
		if (splittedRequestParams.length >= 2) {
			final String comAroundApiVersion = splittedRequestParams[0];
			final String comAroundRequestName = splittedRequestParams[1];
			// Matching is on the exact text after the first slash, so "v1/categories/" or
			// "v1/Categories" goes to the default branch.
			switch (comAroundRequestName) {
			case "comaround/access":
				LOGGER.debug("Fetching HKM knowledge access request.");
				// Only this branch forwards the split version, so "v2/comaround/access" asks for
				// v2 access data.
				comAroundResult = getKnowledgeService().httpGetKnowledgeAccess(comAroundApiVersion);
				break;
			case "categories":
				LOGGER.debug("Fetching HKM knowledge categories request.");
				// The version part is ignored here; "v1/categories" and "v9/categories" make the
				// same call.
				comAroundResult = getKnowledgeService().httpGetKnowledgeCategories();
				break;
			default:
				LOGGER.debug("Fetching HKM common get request.");
				// The default branch passes the original unsplit string, version included, not the
				// two parts.
				comAroundResult = getKnowledgeService().httpCommonGetRequest(comAroundRequest);
				break;
			}

		} else {
			// Reached only when the request contains no slash.
			LOGGER.error("Invalid HKM request: " + comAroundRequest);
			throw new Exception("Invalid HKM request: " + comAroundRequest);
		}
		return Response.ok().entity(comAroundResult).build();
	}

	/**
	 * Service to send common POST content to HKM
	 * 
	 * @param comAroundRequest
	 * @param requestBody
	 *
	 * @return an OK response
	 */
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Common POST api")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful Common POST request", response = String.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser)
	public Response httpCommonPostRequest(
			@ApiParam(value = "ComAround request", required = true) @QueryParam("ComAroundRequest") final String comAroundRequest,
			@ApiParam(value = "The json body") final String requestBody) {
		// Has no @Path, so it answers POST on the class path itself; the query parameter decides
		// what the request is for.
		LOGGER.debug("Submitting HKM common POST request: " + comAroundRequest);
		// The body is forwarded as the raw JSON string without being parsed or validated here, and
		// the service's result is not returned.
		getKnowledgeService().httpCommonPostRequest(comAroundRequest, requestBody);
		return Response.ok().build();
	}

	
	/**
	 * Service to send common DELETE request to HKM
	 * 
	 * @param comAroundRequest
	 *
	 * @return an OK response
	 * 
	 */
	@DELETE
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Common DELETE api")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful Common DELETE request", response = String.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser)
	public Response httpCommonDeleteRequest(
			@ApiParam(value = "ComAround request", required = true) @QueryParam("ComAroundRequest") String comAroundRequest) {
		// Answers DELETE on the class path; the whole request string is forwarded unchanged, with
		// no version split as in the GET variant.
		LOGGER.debug("Submitting HKM common DELETE request: " + comAroundRequest);
		getKnowledgeService().httpCommonDeleteRequest(comAroundRequest);
		return Response.ok().build();
	}

	
	/**
	 * Service to get ITSM group mapping details
	 * 
	 * @return list of Companies and it's group mapping details JSON object
	 * @throws Exception 
	 */
	@GET
	@Path("mapping/itsm")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@ApiOperation(value = "Get ITSM mapping details", notes = "Retrieves the support groups by company include the mapping details of the supportGroups")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful Mapping details of the supportGroups", response = String.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser)
	public Response getMappingDetailsITSM() throws Exception {
		// The same lookup as knowledgeAccess but with the flag set to true, so the companies come
		// back with their mapping details.
		final RecordService srv = ServiceLocator.getRecordService();
		LOGGER.debug("Fetching AR Companies and Support Groups.");
		ArrayList companies = getKnowledgeService().getARCompaniesWithSupportGroups(srv, true);
		LOGGER.debug("Converting ARCompanies list into DataPage object");
		// As in knowledgeAccess, the total equals the list size, so all companies fit in one page.
		DataPage companiesDataPage = new DataPage(companies.size(), companies);
		return Response.ok().entity(companiesDataPage).build();
	}

	
	/**
	 * Service to get HKM Group Mapping details
	 * 
	 * @return customer portals, user groups and folders of the HKM knowledge access
	 * @throws Exception 
	 */
	@GET
	@Path("mapping/hkm")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@ApiOperation(value = "Get HKM mapping details", notes = "Retrieves the support groups by company include the mapping details of the supportGroups")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful Mapping details of the supportGroups", response = String.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser)
	public Response getMappingDetailsHKM() throws Exception {

		LOGGER.debug("Fetching HKM knowledge access details: customer portals, userGroups and folders.");
		// The API version is fixed to "v1", so this returns the same data as the common GET
		// request "v1/comaround/access".
		String hkmMappingDetails = getKnowledgeService().httpGetKnowledgeAccess("v1");
		return Response.ok().entity(hkmMappingDetails).build();

	}

	/**
	 * Service to create or update group mapping record definitions
	 * 
	 * @param hkmGroupMapping
	 *
	 * @return an OK response
	 */
	@POST
	@Path("mapping/save")
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Update mapping record definition", notes = "")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful Update mapping record definition", response = String.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser)
	public Response createOrUpdateGroupMappingRecordDefinitions(@ApiParam(value = "hkmGroupMapping Object as String", required = true) String hkmGroupMapping) {
		LOGGER.debug("Submitting POST request: HKM save group mapping object");
		// The mapping arrives as an unparsed string body, and any parsing or checking is left to
		// the service.
		getKnowledgeService().createOrUpdateGroupMappingRecordDefinitions(hkmGroupMapping);
		return Response.ok().build();
	}

	/**
	 * Service to delete mapping record definition
	 * 
	 * @param hkmGroupMappingGuids
	 *
	 * @return an OK response
	 */
	@DELETE
	@Path("mapping/delete/{hkmGroupMappingGuids}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Delete mapping record definition", notes = "")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful Delete mapping record definition", response = String.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser)
	public Response deleteMappingRecordDefinition(@ApiParam(value = "The HKM group mapping guids", required = true) @PathParam("hkmGroupMappingGuids") String hkmGroupMappingGuids) {
		LOGGER.debug("Submitting DELETE request: HKM delete multiple group mapping objects for a given GUIDs: " + hkmGroupMappingGuids);
		// The path segment is forwarded unchanged as one string, however many GUIDs it holds.
		getKnowledgeService().deleteMappingRecordDefinition(hkmGroupMappingGuids);
		return Response.ok().build();
	}

	/**
	 * Service to get HKM configuration settings
	 * 
	 * @return response string (in json type) in return
	 * @throws MalformedURLException 
	 */
	@GET
	@Path("hkm/settings")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Get HKM configuration settings", notes = "")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful Get HKM configuration settings", response = String.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser)
	public Response getHKMConfigSettings() throws MalformedURLException {
		// Returns the service's settings string unchanged as the response entity.
		String hkmConfigSettings = getKnowledgeService().getHKMConfigSettings();
		return Response.ok().entity(hkmConfigSettings).build();
	}

}
