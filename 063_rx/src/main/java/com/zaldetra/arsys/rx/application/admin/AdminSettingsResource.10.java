package com.zaldetra.arsys.rx.application.admin;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;

import io.swagger.annotations.Api;

import java.util.Locale;
import javax.ws.rs.DELETE;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("rx/application/admin-settings")
@Api(value = "AdminSettingsResource to manage admin settings")
public class AdminSettingsResource implements RestfulResource {

  /**
   * method to delete local component setting
   *
   * @param compName
   * @param ownerKey
   * @param uriInfo
   * @return
   */
  @AccessControlledMethod
  @DELETE
  @Path("local/components/{parentOwnerKey}/{ownerKey}")
  public Response deleteLocalComponent(@PathParam("parentOwnerKey") String compName,
      @PathParam("ownerKey") String ownerKey, @Context UriInfo uriInfo) {
    Response response = null;
    // Query parameters are checked before any settings change.
    validatesQueryParameters(uriInfo.getQueryParameters());
    // The header always uses English, whatever locale the request carries.
    Locale locale = Locale.ENGLISH;
    AdminHeader adminHeader = createAdminHeader(locale, getBundleScope(), false);
    // The parentOwnerKey segment is bound to compName and passed as the component name.
    getAdminSettingsService().deleteComponentSettings(compName, ownerKey, adminHeader);
    // Returns 200 with no body whenever the delete returns without throwing.
    response = Response.ok().build();
    return response;
  }
}
