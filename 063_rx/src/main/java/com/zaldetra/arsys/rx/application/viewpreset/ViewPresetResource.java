/*
 * Exposes two REST endpoints under /rx/application/configuration that create and update shared
 * view presets, passing each request to a view preset service that is looked up on first use. Both
 * endpoints are gated by the same feature id, run in a writable transaction with a 600 second
 * timeout, and require a valid user with application licensing. Create returns the new record's id
 * or a server error, while update returns no body.
 */
package com.zaldetra.arsys.rx.application.viewpreset;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.Feature;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.viewpreset.ViewPresetService;
import com.zaldetra.arsys.rx.services.viewpreset.domain.SharedViewPreset;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Api(value = "Rest resource to manage shared view presets")
@Path(value = "/rx/application/configuration")
public class ViewPresetResource implements RestfulResource{

	/**
	 * Holds the service after the first lookup; it stays null until getViewPresetService is
	 * called.
	 */
	private ViewPresetService viewPresetService;

	private static final String FEATUREID = "23503_SHARABLE_VIEW_PRESET";


	/**
	 * Looks up the service only when it is first needed and reuses the cached instance on later
	 * calls.
	 */
	private ViewPresetService getViewPresetService() {
		if (viewPresetService == null) {
			viewPresetService = ServiceLocator.getViewPresetService();
		}
		return viewPresetService;
	}


	@Feature(featureId = FEATUREID)
	@POST
	@Path(value = "/viewpreset")
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Creates a shared view preset record instance")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful creation of shared view preset") })
	@RxInstanceTransactional(readOnly = false, timeout = 600)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser,
		licensing = AccessControlledMethod.LicensingLevel.Application,checkSchemaForSpecialAccess=true)
	@RxRestError
	public Response createSharedViewPreset(
			@ApiParam(value = "Shared View Preset object", required = true) @Valid SharedViewPreset sharedViewPreset) {

		// The body is bean-validated through @Valid before this call runs.
		SharedViewPreset sharedViewPresetResponse = getViewPresetService().createSharedViewPreset(sharedViewPreset);
		if(sharedViewPresetResponse != null){
			// Only the id of the created preset is sent back, not the whole object.
			return Response.ok(sharedViewPresetResponse.getId()).build();
		}
		else{
			// A null result from the service becomes an HTTP 500 response with a plain message.
			return Response.serverError().entity("Error occurrred while creating SharedViewPreset").build();
		}
	}


	@Feature(featureId = FEATUREID)
	@PUT
	@Path(value = "/viewpreset/{sharedViewPresetGuid}")
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Updates a shared view preset record instance")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful update of shared view preset"),
			@ApiResponse(code = 404, message = "NOT FOUND: shared view preset record not found")})
	@RxInstanceTransactional(readOnly = false, timeout = 600)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser,
		licensing = AccessControlledMethod.LicensingLevel.Application,checkSchemaForSpecialAccess=true)
	@RxRestError
	public void updateSharedViewPreset(
			@PathParam("sharedViewPresetGuid") String sharedViewPresetGuid,  @ApiParam(value = "Shared view preset") SharedViewPreset sharedViewPresetObj) {

		// The guid from the path is passed separately from the body, and this void method returns
		// no entity, which JAX-RS sends as 204 No Content.
		getViewPresetService().updateSharedViewPreset(sharedViewPresetGuid, sharedViewPresetObj);
	}

}
