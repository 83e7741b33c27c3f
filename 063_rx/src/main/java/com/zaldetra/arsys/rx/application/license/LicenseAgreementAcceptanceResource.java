/*
 * Exposes per-bundle license agreement acceptances over REST. GET reads the acceptance for the
 * bundle id in the path and is open at Guest authorization. POST is restricted to Administrator;
 * it stores the posted acceptance and answers 201 Created with a Location that points at the
 * matching GET path. Both methods reach LicenseService through getLicenseService, which reassigns
 * the shared field from ServiceLocator on every call, so the autowired value is never the one
 * used.
 */
package com.zaldetra.arsys.rx.application.license;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.license.LicenseService;
import com.zaldetra.arsys.rx.services.license.domain.LicenseAgreementAcceptance;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.HttpURLConnection;
import java.net.URI;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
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

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implementation of the LicenseAgreementAcceptance resource
 * 
 */
@Api(value = "LicenseAgreementAcceptanceResource for managing license agreement acceptance for given bundle")
@Path("rx/application/license/licenseagreementacceptance")
public class LicenseAgreementAcceptanceResource implements RestfulResource {

  /**
   * Spring injects this field, but getLicenseService overwrites it before every use, so request
   * code always calls the ServiceLocator instance.
   */
  @Autowired
  private LicenseService licenseService;

  /**
   * Getter for the LicenseService
   * 
   * @return An object containing LicenseService
   */
  private LicenseService getLicenseService() {
    // The assignment happens on every call, so the field always holds the service ServiceLocator
    // returned most recently, and later requests repeat the lookup.
    this.licenseService = ServiceLocator.getLicenseService();
    return this.licenseService;
  }
  
  /**
   * Gets the LicenseAgreementAcceptance for the given bundle id
   * 
   * @param bundleId The bundle id for which LicenseAgreementAcceptance of that bundle is required
   *        
   * @return An object of LicenseAgreementAcceptance to represent an agreement acceptance for the given bundle id
   */
  @GET
  @Path("/{bundleId}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Gets the LicenseAgreementAcceptance for given bundle", notes = "Retrieves the LicenseAgreementAcceptance for given bundle provided bundle Id")
  @ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful retrieval of LicenseAgreementAcceptance") })
  @RxInstanceTransactional(readOnly = false)
  @AccessControlledMethod(authorization = AuthorizationLevel.Guest, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
  @RxRestError(notFoundErrorCode = 302)
  public LicenseAgreementAcceptance get(@ApiParam(value = "The bundle id", required = true) @PathParam("bundleId") final String bundleId)  {
      // The service result is returned unchanged, with no null check or conversion here, and
      // JAX-RS writes it as JSON per the Produces annotation.
      return getLicenseService().getLicenseAgreementAcceptance(bundleId);      
  }
  
  /**
   * Creates the record of the license agreement acceptance
   * 
   * @param uriInfo
   *           An object containing information to build URIs
   *           
   * @param licenseAgreementAcceptance 
   *           An object containing information that specifies the license agreement acceptance
   *           
   * @return A response message
   */
  @POST
  @Consumes({MediaType.APPLICATION_JSON})
  @RxInstanceTransactional(readOnly = false)
  @ApiOperation(value = "Creates the record of the license agreement acceptance", notes = "Creates the record of the license agreement acceptance provided LicenseAgreementAcceptance specifications")
  @ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_CREATED, message = "CREATED: Successful  creation of license agreement acceptance record") })
  @AccessControlledMethod(authorization = AuthorizationLevel.Administrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
  public Response post(@Context final UriInfo uriInfo, @ApiParam(value = "The license agreement acceptance", required = true) @Valid @NotNull final LicenseAgreementAcceptance licenseAgreementAcceptance) {
    Response response = null;
    // Creation runs before the URI is built, so if the service throws, the method exits with that
    // exception and no Created response is sent.
    getLicenseService().createLicenseAgreementAcceptance(licenseAgreementAcceptance);
    
    // The bundle id comes from the request body, not the path. For example, a POST to
    // …/rx/application/license/licenseagreementacceptance with bundleId "b1" yields
    // …/licenseagreementacceptance/b1, which is the path the GET method answers.
    URI uri = uriInfo.getAbsolutePathBuilder().path(licenseAgreementAcceptance.getBundleId()).build();
    // Response.created sets status 201 with the Location header and no entity body.
    response = Response.created(uri).build();
    return response;
  }
}
