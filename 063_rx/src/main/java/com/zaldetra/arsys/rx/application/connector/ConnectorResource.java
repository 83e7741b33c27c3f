/*
 * Exposes a GET endpoint under /rx/connectoraction that returns the connector action descriptor
 * matching four query parameters, and hands the lookup to a connector service. The service is
 * fetched from ServiceLocator on first use and then kept in an instance field for later requests.
 */
package com.zaldetra.arsys.rx.application.connector;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.connector.ConnectorService;
import com.zaldetra.arsys.rx.services.connector.domain.ConnectorActionDescriptor;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/rx/connectoraction")
@Api(value = "ConnectorResource for managing connector services")
public class ConnectorResource implements RestfulResource{

	/**
	 * Null until the first call to getConnectorService, which is the only place it is assigned.
	 */
	private ConnectorService connectorService;
	
    public ConnectorService getConnectorService()
    {
        // Lazy lookup: the first caller pulls the service from ServiceLocator and later calls
        // reuse it; if the locator gives back null, the next call simply asks again.
        if(null == connectorService) {
        	connectorService = ServiceLocator.getConnectorService();
        }
        
		return connectorService;
    }
    
	/**
	 * Declared for Guest-level access control with promoteStructAdmin set, and marked
	 * RxInstanceTransactional.
	 */
	@GET
	@Produces("application/json")
	@ApiOperation(value = "Gets the connector action descriptor")
	@ApiResponses(value={@ApiResponse(code = HttpServletResponse.SC_OK, message = "OK: Successful retrieval",
									response=ConnectorActionDescriptor.class)})
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, promoteStructAdmin=true)
	@RxInstanceTransactional
	public ConnectorActionDescriptor getConnectorActionDescriptor(
				@ApiParam(value = "The alias name", required = true)
				@QueryParam("aliasName") String aliasName,
				@ApiParam(value = "The alias type", required = true)
				@QueryParam("aliasType") String aliasType,
				@ApiParam(value = "The action name", required = true)
				@QueryParam("actionName") String actionName,
				@ApiParam(value = "The bundle id", required = true)
				@QueryParam("bundleId") String bundleId)
	{
		// The four query parameters pass through unchecked, so any one left out of the URL arrives
		// as null; whatever the service returns, null included, becomes the response body.
		ConnectorActionDescriptor connectorActionDescriptor = this.getConnectorService()
				.getConnectorActionDescriptorByAliasNameAndActionName(aliasName, aliasType, actionName, bundleId);
		
		return connectorActionDescriptor;
	}


}
