package com.zaldetra.arsys.rx.application.license;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.license.domain.LicenseCountType;
import com.zaldetra.arsys.rx.services.license.domain.LicenseUsage;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class LicenseUsageResource to handle get License Usage request.
 */
@Path("/rx/application/license/licenseusage")
@Api(value = "LicenseUsageResource for managing license usages")
public class LicenseUsageResource implements RestfulResource {

    /**
     * Reports the license usage for a given date interval.
     *
     * @param licenseType the license type
     * @param operation the operation
     * @param countTypeString the type of count
     * @param startDate The start date
     * @param endDate The end date
     * @return LicenseUsage
     */
    @GET
    @Path("/{licenseType}/{operation}")
    @Produces("application/json")
    @ApiOperation(value = "Gets the license usage", notes = "Retrieves the license usage")
    @ApiResponses({@ApiResponse(code = 200, message = "OK: Successful retrieval of license usage", response = LicenseUsage.class)})
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
    public LicenseUsage get(@ApiParam(value = "CognitiveService", required = true) @PathParam("licenseType") String licenseType,
                            @ApiParam(value = "chat, classify, search", required = true) @PathParam("operation") String operation,
                            @ApiParam(value = "The count type string", required = true) @QueryParam("countType") String countTypeString,
                            @ApiParam(value = "The start date string in UTC", required = true) @QueryParam("startDate") String startDate,
                            @ApiParam(value = "The end date string in UTC", required = true) @QueryParam("endDate") String endDate) {
        // Without a bundle segment in the path, the call reuses the bundle endpoint with a null
        // bundleId, so both routes share the same count type parsing and date check.
        return get(licenseType, operation, null, countTypeString, startDate, endDate);
    }

    /**
     * Reports the license usage for a given bundle id and date interval.
     *
     * @param licenseType the license type
     * @param operation the operation
     * @param bundleId the bundle id
     * @param countTypeString the type of count
     * @param startDate The start date
     * @param endDate The end date
     * @return LicenseUsage
     */
    @GET
    @Path("/{licenseType}/{operation}/{bundleId}")
    @Produces("application/json")
    @ApiOperation(value = "Gets the License Usage by bundle id", notes = "Retrieves the License Usage by bundle id")
    @ApiResponses({@ApiResponse(code = 200, message = "OK: Successful retrieval of License Usage", response = LicenseUsage.class)})
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
    public LicenseUsage get(@ApiParam(value = "CognitiveService", required = true) @PathParam("licenseType") String licenseType,
                            @ApiParam(value = "chat, classify, search", required = true) @PathParam("operation") String operation,
                            @ApiParam(value = "The bundle Id", required = true) @PathParam("bundleId") String bundleId,
                            @ApiParam(value = "The count type string", required = true) @QueryParam("countType") String countTypeString,
                            @ApiParam(value = "The start date string in UTC", required = true) @QueryParam("startDate") String startDate,
                            @ApiParam(value = "The end date string in UTC", required = true) @QueryParam("endDate") String endDate) {

    	// A null or blank countType query value stays null and is passed on as no count type.
    	LicenseCountType countType = null;
    	
    	if (StringUtils.isNotBlank(countTypeString)) {
    		// valueOf matches the enum constant name exactly, case included, and throws
    		// IllegalArgumentException for any other text, so an unknown countType fails the
    		// request before the dates are checked.
    		countType = LicenseCountType.valueOf(countTypeString);
    	}
    	
    	// This runs before the service call, so a reversed interval never reaches the license
    	// service.
    	validateDates(startDate, endDate);
    	
		// Dates are handed on as the original strings and are never parsed here.
		return ServiceLocator.getLicenseService().getLicenseUsage(licenseType, operation, bundleId, countType, startDate, endDate);
    }
    
    // Dates are compared as strings, so the start must not sort after the end.
    private void validateDates(String startDate, String endDate) {
		// String order equals time order only when both dates share one fixed-width layout with
		// the largest unit first. Equal strings pass, so a one-point interval is allowed. A
		// missing startDate or endDate throws NullPointerException here, not the application
		// exception.
		if (startDate.compareTo(endDate) > 0)
    		throw new RxApplicationException(12118, startDate + ", " + endDate);
	}
    

}
