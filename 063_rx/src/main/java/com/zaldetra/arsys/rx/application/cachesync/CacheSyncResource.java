package com.zaldetra.arsys.rx.application.cachesync;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.cachesync.CacheSyncService;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

/**
 * Asks this server to bring one of its caches in step with the other servers of the server group.
 * Only an administrator may call it, and it may run on any server of the group.
 */
@Path("rx/application/cachesync")
@Api(value = "CacheSyncResource for synchronizing caches in a server group")
public class CacheSyncResource implements RestfulResource {

	/**
	 * Synchronizes the named cache.
	 * @param cacheName the name of the cache
	 * @return 204 once the service has synchronized the cache
	 */
	@POST
	@Path("/{cacheName}")
	@ApiOperation(value = "Synchronizes a cache", notes = "Synchronizes the cache provided cache name")
	@ApiResponses({ @ApiResponse(code = 204, message = "NO CONTENT: Successful synchronization of the cache") })
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, allowOperationInServerGroup = true)
	public Response sync(@ApiParam(value = "The cache name", required = true) @PathParam("cacheName") final String cacheName) {
		final CacheSyncService cacheSyncService = ServiceLocator.getCacheSyncService();
		cacheSyncService.syncCache(cacheName);
		return Response.noContent().build();
	}
}
