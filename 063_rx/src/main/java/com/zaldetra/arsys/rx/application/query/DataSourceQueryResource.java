package com.zaldetra.arsys.rx.application.query;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.query.DataSourceQueryService;
import com.zaldetra.arsys.rx.services.query.SQLQueryAPIService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Reads data through a query data source, or through an AR SQL query. Both only read, so they run
 * in read-only transactions.
 */
@Path("rx/application/query")
@Api(value = "DataSourceQueryResource for querying data sources")
public class DataSourceQueryResource implements RestfulResource {

	/**
	 * Gets the rows that a query data source describes.
	 * @param datasourceName the query data source name
	 * @param include the forms to join in; without any, only the primary forms are read
	 * @param query an additional query expression, may be absent
	 * @return the rows, each a map keyed by field name
	 */
	@GET
	@Path("/datasource/{datasourceName}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets data of a query data source", notes = "Retrieves the data provided query data source name, include forms and additional query expression")
	@ApiResponses({ @ApiResponse(code = 200, message = "OK: Successful retrieval of data", response = Map.class, responseContainer = "List") })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application)
	public List<Map<String, Object>> retrieveData(
			@ApiParam(value = "The query data source name", required = true) @PathParam("datasourceName") final String datasourceName,
			@ApiParam(value = "The forms to include") @QueryParam("include") final List<String> include,
			@ApiParam(value = "The additional query expression") @QueryParam("query") final String query) {
		final DataSourceQueryService dataSourceQueryService = ServiceLocator.getDataSourceQueryService();
		return dataSourceQueryService.retrieveData(datasourceName, include, query);
	}

	/**
	 * Runs an AR SQL query given as the request body.
	 * @param sqlQuery the query
	 * @param dateFormat the format of date values in the result, may be absent
	 * @param dateTimeFormat the format of date-time values in the result, may be absent
	 * @return the result rows
	 */
	@POST
	@Path("/sql")
	@Consumes(MediaType.TEXT_PLAIN)
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Runs an AR SQL query", notes = "Runs the AR SQL query provided query text, date format and date-time format")
	@ApiResponses({ @ApiResponse(code = 200, message = "OK: Successful execution of the query", response = Object.class, responseContainer = "List") })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
	public List<Object> executeSqlQuery(
			@ApiParam(value = "The AR SQL query", required = true) final String sqlQuery,
			@ApiParam(value = "The date format") @QueryParam("dateFormat") final String dateFormat,
			@ApiParam(value = "The date-time format") @QueryParam("dateTimeFormat") final String dateTimeFormat) {
		final SQLQueryAPIService sqlQueryAPIService = ServiceLocator.getSqlQueryAPIService();
		return sqlQueryAPIService.executeARSqlQuery(sqlQuery, dateFormat, dateTimeFormat);
	}
}
