/*
 * Serves read-only SCIM v2 group data over JAX-RS: one group by guid, a paged list of groups, and
 * a paged member list for one group. Each endpoint asks the user service from ServiceLocator for
 * data, then maps it into Group or Member objects. List responses are wrapped in a ResourceList
 * carrying the start index, page size and total count. A single group arrives as a RecordInstance
 * read by integer field id, while list rows are maps keyed by the same ids as strings, so the two
 * convert overloads must stay in step. The class keeps no mutable state, and all three endpoints
 * require administrator authorization.
 */
package com.zaldetra.arsys.rx.application.scim.v2;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.user.UserService;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;
import javax.ws.rs.core.UriInfo;

/**
 * Read-only SCIM v2 endpoints for logical user groups and their members.
 */
@Path("/scim/v2/Groups")
public class GroupResource  extends ScimResource  implements RestfulResource {
	/**
	 * Query parameter names read from the request: count sets the page size and startIndex the
	 * offset, and both are passed straight to the user service.
	 */
	private static final String PAGE_SIZE = "count";
	private static final String START_INDEX = "startIndex";
	/**
	 * Field keys shared by both Group converters. They are used as map keys for rows and parsed
	 * with Integer.valueOf as RecordInstance field ids, so each must stay a numeric string.
	 */
	private static final String CREATE_DATE_FIELD = "3";
	private static final String MODIFIED_DATE_FIELD = "6";
	private static final String DESCRIPTION_FIELD = "8";

	@GET
    @Path("{guid}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Returns details for the logical user group",
            notes = "Returns details for the given logical user group",
            response = User.class)
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful retrieval of logical user group details")})
    @RxInstanceTransactional(readOnly =  true)
    @AccessControlledMethod(authorization=AuthorizationLevel.Administrator)
    @RxRestError(notFoundErrorCode = 612)
    public Response get(
            @Context UriInfo uriInfo,
            @ApiParam(value = "The logical user group guid", required = true) @PathParam("guid") String guid) {
		    	// The record returned here is read field by field in convert(RecordInstance), and
		    	// the RxRestError annotation above declares the not-found code for this endpoint.
		    	RecordInstance recordInstance = getUserService().getLogicalUserGroupByGuid(guid);
		    	Group scimGroup = convert(recordInstance);
		    	ResponseBuilder responseBuilder = Response.ok(scimGroup);
				return responseBuilder.build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Returns list of known logical user group",
            notes = "Returns list of known logical user group",
            response = User.class)
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful retrieval of logical user group")})
    @RxInstanceTransactional(readOnly =  true)
    @AccessControlledMethod(authorization=AuthorizationLevel.Administrator)
    public Response getGroups(@Context UriInfo uriInfo) {
    	    String startIndex = getQueryParamValue(uriInfo, START_INDEX);
    	    String count = getQueryParamValue(uriInfo, PAGE_SIZE);
    	    // Missing parameters fall back to offset 0 and 100 per page, so ?count=25 alone gives
    	    // start 0 and size 25. A non-numeric value makes Integer.valueOf throw
    	    // NumberFormatException before the service is called.
    	    final int defStartIndex = (startIndex == null) ? 0 : Integer.valueOf(startIndex).intValue();
    	    final int defPageSize = (count == null) ? 100 : Integer.valueOf(count).intValue();
    	    DataPage groupDataPage = getUserService().getLogicalUserGroupDataPage(defStartIndex, defPageSize, null);
    	    // A null page or a null data list reports zero total results instead of reading the
    	    // page's total size.
    	    int totalCount = (groupDataPage == null || groupDataPage.getData() == null)? 0:groupDataPage.getTotalSize();
    	    List<Group> groups = getGroups(groupDataPage, defStartIndex, defPageSize);
    	    ResourceList<Group> groupList = new ResourceList<Group>();
    	    // The requested start and size are echoed back, not the number of rows returned, so a
    	    // last page of 7 rows with count=25 still reports itemsPerPage 25.
    	    groupList.setStartIndex(defStartIndex);
    	    groupList.setItemsPerPage(defPageSize);
    	    groupList.setTotalResults(totalCount);
    	    groupList.setResources(groups);
    	    ResponseBuilder responseBuilder = Response.ok(groupList);
			return responseBuilder.build();
    }

    @GET
    @Path("{guid}/members")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Returns members for the given logical user group guid",
            notes = "Returns members for the given logical user group guid",
            response = User.class)
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful retrieval of logical user group details")})
    @RxInstanceTransactional(readOnly =  true)
    @AccessControlledMethod(authorization=AuthorizationLevel.Administrator)
    @RxRestError(applicationErrorCode = 12047)
    public Response getMembers(
            @Context UriInfo uriInfo,
            @ApiParam(value = "The logical user group guid", required = true) @PathParam("guid") String guid) {
    	    // Both paging parameters are read in one call through the inherited map helper. An
    	    // absent key yields null from get and takes the same defaults as getGroups, 0 and 100.
    	    Map <String, String> qpMap = getQueryParamValueMap(uriInfo, Arrays.asList(START_INDEX, PAGE_SIZE));
    	    String startIndexStr = qpMap.get(START_INDEX);
    	    String countStr = qpMap.get(PAGE_SIZE);
    	    int startIndex = (startIndexStr != null) ? Integer.valueOf(startIndexStr).intValue(): 0;
    	    int pageSize = (countStr != null) ? Integer.valueOf(countStr).intValue(): 100;
    		// Only the column keyed "379" is requested, and convert(int, int, DataPage) reads that
    		// same key from each row, so the two must change together.
    		DataPage memberDataPage = getUserService().getUserDataPageByLogicalGroup(guid, startIndex, pageSize ,Arrays.asList("379"));
    		ResourceList <Member> memberList = convert(startIndex, pageSize, memberDataPage);
    		ResponseBuilder responseBuilder = Response.ok(memberList);
    	    return responseBuilder.build();
    }

	/**
	 * Converts members to SCIM resource list. 
	 */
	private ResourceList<Member> convert(int startIndex, int pageSize,  DataPage memberDataPage) {
		ResourceList <Member> memberList = new ResourceList<Member>();
		List<Member> members = new ArrayList<Member>();
    	// Each row is taken as a string-keyed map and becomes a Member whose value is the row's
    	// "379" entry. A null data list yields an empty resources list.
    	if (memberDataPage.getData() != null) {
    		for (@SuppressWarnings("unchecked")
			Map<String,Object> fieldMap: (List<Map<String,Object>>)memberDataPage.getData()) {
    		Member m = new Member();
    		m.setValue((String)fieldMap.get("379"));
    		members.add(m);
        }
    	}
    	// A null total size is reported as 0 rather than being unboxed.
    	int totalSize = 0;
    	if (memberDataPage.getTotalSize() != null)
    		totalSize = memberDataPage.getTotalSize();
    	
    	memberList.setResources(members);
    	memberList.setTotalResults(totalSize);
    	memberList.setStartIndex(startIndex);
    	memberList.setItemsPerPage(pageSize);
		return memberList;
	}

	/**
	 * @return the converted scim resources
	 */
	private List<Group> getGroups(
			DataPage groupDataPage, int defStartIndex, int pageSize) {
		
		// Each row becomes one Group through convert(Map). A null page or null data list gives an
		// empty list, never null.
		List<Group> groups = new ArrayList<Group>();
		
		if (groupDataPage != null && groupDataPage.getData() != null) {
        for (@SuppressWarnings("unchecked")
		Map<String,Object> fieldMap: (List<Map<String,Object>>)groupDataPage.getData()) {
          Group g = convert(fieldMap);
          groups.add(g);
        }
      }
		 
		 return groups;
	}

	/**
	 * Convert user service object to scim resource.
	 */
	private Group convert(RecordInstance recordInstance) {
		// Keys are parsed to Integer because RecordInstance fields are looked up by numeric id.
		// The values read here mirror the string keys used by convert(Map).
		String id = recordInstance.getFieldValue(Integer.valueOf("379"));
		String logicalGroupName = recordInstance.getFieldValue(Integer.valueOf("24200"));
  	  	String createDate = recordInstance.getFieldValue(Integer.valueOf(CREATE_DATE_FIELD));
  	  	String modifiedDate =  recordInstance.getFieldValue(Integer.valueOf(MODIFIED_DATE_FIELD));
		String description = recordInstance.getFieldValue(Integer.valueOf(DESCRIPTION_FIELD)); 	 
		// The same id fills both the SCIM id and the external id. The two date values are copied
		// into meta as the strings returned, with no parsing.
		Group grp = new Group(id);
		grp.setExternalID(id);
		grp.setDisplayName(logicalGroupName);
		grp.setDescription(description);
		grp.getMeta().setCreated(createDate);
  	   	grp.getMeta().setLastModified(modifiedDate);
		return grp;
	}

    /**
     * Convert a data page row to scim resource.
     */
    private Group convert(Map<String, Object> fieldMap) {
      // Each cast assumes the row holds String values for these keys. A missing key yields null
      // and leaves that Group property null.
      String id =(String) fieldMap.get("379");
      String logicalGroupName = (String) fieldMap.get("24200");
      String createDate = (String) fieldMap.get(CREATE_DATE_FIELD);
      String modifiedDate =  (String) fieldMap.get(MODIFIED_DATE_FIELD);
      String description =  (String) fieldMap.get(DESCRIPTION_FIELD);
      Group grp = new Group(id);
      grp.setExternalID(id);
      grp.setDisplayName(logicalGroupName);
      grp.setDescription(description);
      grp.getMeta().setCreated(createDate);
      grp.getMeta().setLastModified(modifiedDate);
      return grp;
    }

    /**
     * Looked up on every call rather than cached, so each request uses whatever service
     * ServiceLocator returns at that moment.
     */
    private UserService getUserService() {
		return ServiceLocator.getUserService();
	}
}
