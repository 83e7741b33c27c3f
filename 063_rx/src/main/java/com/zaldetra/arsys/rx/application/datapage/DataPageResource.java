/*
 * Serves data pages over GET and POST: both turn their input into a map from parameter name to a
 * list of values and pass it to doGet. doGet wraps the map in DataPageQueryParameters and has
 * DataPageQueryFactory build the query class named by those parameters. It then runs the query and
 * returns the page in a 200 response. When the built query class carries RxCacheControl, the
 * response also gets a cache-control header with that max age plus Vary headers.
 */
package com.zaldetra.arsys.rx.application.datapage;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.domain.DataPageRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;
import javax.ws.rs.core.UriInfo;

@Path("rx/application/datapage")
@Api(value = "DataPageResource for data page queries")
public class DataPageResource implements RestfulResource {

    @GET
    @Produces({ MediaType.APPLICATION_JSON })
    @ApiOperation(value = "Returns data page for given query.", notes = "Retrieves data page provided query parameters by name")
    @ApiResponses(value = { @ApiResponse(code = HttpServletResponse.SC_OK, message = "OK: Successful retrieval of data page",
                                      response = DataPage.class) })
    public Response get(@Context UriInfo uriInfo) {
        // The decoded URI query parameters are passed on as they are, so a name repeated in the
        // URL keeps every one of its values in its list.
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        return doGet(queryParametersByName);
    }

    @POST
    @Consumes({ MediaType.APPLICATION_JSON })
    @Produces({ MediaType.APPLICATION_JSON })
    @ApiOperation(value = "Returns data page for given query from request body.",
        notes = "Retrieves data page provided query parameters by name in the request body")
    @ApiResponses(value = { @ApiResponse(code = HttpServletResponse.SC_OK, message = "OK: Successful retrieval of data page",
                                      response = DataPage.class) })
    public Response post(
        @Context UriInfo uriInfo,
        @ApiParam(value="The data page query request", required = true)
        @NotNull DataPageRequest dataPageRequest)
    {
        // The body's values map is flattened into the same shape GET produces, one single-element
        // list per key, so doGet cannot tell the two routes apart; for example {"a":"1","b":null}
        // becomes a=["1"], b=[""].
        Map<String, List<String>> queryParametersByName = new HashMap<>();
        Map<String, String> requestBodyParameters = dataPageRequest.getValues();
        // A body with no values map gives an empty parameter map here rather than an error.
        if(requestBodyParameters!=null) {
            for(Map.Entry<String,String> entry : requestBodyParameters.entrySet()) {
                String paramKey = entry.getKey();
                String paramValue = entry.getValue();
                // A null value becomes an empty string, so every list holds a non-null entry.
                if (paramValue == null) {
                    paramValue = "";
                }

                queryParametersByName.put(paramKey,  Arrays.asList(paramValue));
            }
        }

        return doGet(queryParametersByName);
    }

    private Response doGet(Map<String, List<String>> queryParametersByName) {

        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
        // Failures in looking up the type name, building the query or running it leave this method
        // as exceptions, and no response is built.
        DataPageQuery dataPageQuery = DataPageQueryFactory.createInstance(dataPageQueryParameters);
        DataPage dataPage = dataPageQuery.execute();
        ResponseBuilder response = Response.ok(dataPage);

        // The annotation is read from the concrete class the factory built, not from the
        // DataPageQuery type.
        if(dataPageQuery.getClass().isAnnotationPresent(RxCacheControl.class)) {
             CacheControl cacheControl = new CacheControl();
             int maxAge = dataPageQuery.getClass().getAnnotation(RxCacheControl.class).maxAge();
             // setNoCache(false) leaves the response cacheable for the annotation's maxAge; for
             // example, maxAge 300 yields max-age=300.
             cacheControl.setNoCache(false);
             cacheControl.setMaxAge(maxAge);
             // header() adds to any existing values, so across these two lines the response
             // carries two Vary values, default-bundle-scope and request-overlay-group, while the
             // second cacheControl call sets the same object again.
             response.cacheControl(cacheControl).header("Vary", "default-bundle-scope");
             response.cacheControl(cacheControl).header("Vary", "request-overlay-group");
        }
        return response.build();
    }
}
