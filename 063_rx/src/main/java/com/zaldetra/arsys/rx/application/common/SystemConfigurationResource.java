/*
 * JAX-RS resource under /rx/application/systemconfiguration that reads and writes system
 * configuration values and options, reads and changes application and server log settings, streams
 * a server log file for download, and reports the number of available rule pools. Each handler
 * looks up a SystemConfigurationService through the private getter on every call and passes the
 * request values to it, adding little logic of its own. Annotations on each method set the
 * transaction mode, the required authorization and licensing level, and the not-found error code.
 * Literal paths such as /options, /query and /logging/server take precedence over the /{name}
 * template under JAX-RS matching, and {name} matches only one path segment, so those routes never
 * reach the plain name handlers.
 */
package com.zaldetra.arsys.rx.application.common;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.ApplicationLogSetting;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.ServerLogSetting;
import com.zaldetra.arsys.rx.services.common.SystemConfiguration;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationOption;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationService;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Isolation;

@Path("/rx/application/systemconfiguration")
@Api(value = "SystemConfigurationResource for managing system configurations")
public class SystemConfigurationResource implements RestfulResource{
	/**
	 * Reassigned by getSystemConfigurationService on every call and read by no handler directly,
	 * so it holds whatever service the most recent lookup returned.
	 */
	private SystemConfigurationService systemConfigurationService;
	private static final Logger LOGGER = PlatformLogFactory.getLogger(SystemConfigurationResource.class);

	/**
	 * Asks ServiceLocator for the service on each call instead of caching it; every handler goes
	 * through here, so the service can be replaced in ServiceLocator without touching this class.
	 */
	private SystemConfigurationService getSystemConfigurationService(){
		systemConfigurationService = ServiceLocator.getSystemConfigurationService();
		return systemConfigurationService;
	}

	/**
	 * Lists options: when componenttype is absent the filter values are ignored and every
	 * available option comes back; otherwise all three query values go to the service as the
	 * filter.
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/options")
	@ApiOperation(value = "Gets the available options that can be get/set", notes = "Retrieves the available options that can be get/set provided component name, type and configuration", responseContainer="List")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of available options that can be get/set", response = SystemConfigurationOption.class), })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, licensing = LicensingLevel.Application,checkSchemaForSpecialAccess=true)
	@RxRestError(notFoundErrorCode = 123)
	public List<SystemConfigurationOption> get(@ApiParam(value = "The component name", required = true)@QueryParam("componentname")String componentName,
			@ApiParam(value = "The component type", required = true)@QueryParam("componenttype")String componentType,
			@ApiParam(value = "The configuration", required = true)@QueryParam("configuration")String configuration) {
					// Only componentType decides the branch; for example
					// ?componentname=x&configuration=y without componenttype still returns the
					// full list, while a present componenttype with a missing componentname passes
					// null through.
					if(componentType!=null) return getSystemConfigurationService().getConfigurationOptionsByComponentType(componentName, componentType,configuration);
					else return getSystemConfigurationService().getAvailableOptions();
	}
	
	/**
	 * Single option lookup; all four values go to the service unchanged, so a missing query
	 * parameter reaches it as null.
	 */
	@GET
	@Path("/options/{name}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets system configuration option", notes = "Retrieves system configuration option provided name, component name, type and configuration")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval", response = SystemConfigurationOption.class), })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, licensing = LicensingLevel.Application,checkSchemaForSpecialAccess=true)
	@RxRestError(notFoundErrorCode = 123)
	public SystemConfigurationOption get(@ApiParam(value = "The name", required = true)@PathParam("name")String name,
			@ApiParam(value = "The component name", required = true)@QueryParam("componentname")String componentName,
			@ApiParam(value = "The component type", required = true)@QueryParam("componenttype")String componentType,
			@ApiParam(value = "The configuration", required = true)@QueryParam("configuration")String configuration) {
					SystemConfigurationOption systemConfigurationOption=getSystemConfigurationService().getConfigurationOption(name,componentName,componentType,configuration);
					return systemConfigurationOption;
	}

	/**
	 * Batch read open to any valid user; the identifier parameter may repeat, as in
	 * ?identifier=a&identifier=b, and each entry is looked up on its own.
	 */
	@GET
	@Path("/query")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the Configuration value of provided settings", notes = "Gets the Configuration value of provided settings for given identifiers ids or tags", responseContainer="List")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of value of provided configuration setting" , response = SystemConfiguration.class), })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 123)
	public List<SystemConfiguration> get(@ApiParam(value = "The name or ids", required = true)@QueryParam("identifier")List<String> nameOrIds) {
						// Results keep the order of the requested identifiers; an empty identifier
						// list gives an empty result, and a repeated identifier is looked up and
						// added twice.
						List<SystemConfiguration> configurations = new ArrayList<>();
						for(String identifier: nameOrIds){
							try{
								// Uses the two-argument lookup with false, whereas the
								// /cumulative/{name} handler passes true for the same call.
								SystemConfiguration configuartionValue = getSystemConfigurationService().getConfigurationValue(identifier, false);
								configurations.add(configuartionValue);
							}catch(RxException e){
								// configurations the user may not read are skipped
								LOGGER.info("User does not have access to see configuration "+identifier);
							}
						}
						return configurations;
						
	}

	/**
	 * Read of one value by name through the one-argument lookup; unlike /query, an RxException
	 * here is not caught and fails the request.
	 */
	@GET
	@Path("/{name}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the system configuration value", notes = "Gets the system configuration value provided name of the configuration")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of system configuration value", response = SystemConfigurationOption.class), })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application,checkSchemaForSpecialAccess=true)
	@RxRestError(notFoundErrorCode = 123)
	public SystemConfiguration get(@ApiParam(value = "The name", required = true) @PathParam("name") String name) {
						SystemConfiguration configuartionValue = getSystemConfigurationService().getConfigurationValue(name);
						return configuartionValue;
						
	}
	
	/**
	 * Same lookup as /query except the flag passed is true.
	 */
	@GET
	@Path("/cumulative/{name}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the system configuration value", notes = "Gets the system configuration value provided name of the configuration")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of system configuration value", response = SystemConfigurationOption.class), })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application,checkSchemaForSpecialAccess=true)
	@RxRestError(notFoundErrorCode = 123)
	public SystemConfiguration getCumulativeConfiguration(@ApiParam(value = "The name", required = true) @PathParam("name") String name) {
						SystemConfiguration configuartionValue = getSystemConfigurationService().getConfigurationValue(name, true);
						return configuartionValue;
	}
	
	/**
	 * Writes a configuration value by name; the definition transaction rolls back on any Exception
	 * thrown by setConfiguration.
	 */
	@PUT
	@Path("/{name}")
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Updates the system configuration", notes = "Updates the system configuration provided configuration and name")
	@ApiResponses(value = { @ApiResponse(code = 204, message = "NO CONTENT: Successful updation of system configuration"),})
	@RxDefinitionTransactional(readOnly=false,isolation=Isolation.DEFAULT,rollbackFor=Exception.class)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, licensing = LicensingLevel.Application,checkSchemaForSpecialAccess=true,designCall=true)
	@RxRestError(notFoundErrorCode = 123)
	public void put(@Suspended final AsyncResponse asyncResponse,@ApiParam(value = "The name", required = true)@PathParam("name")String name,
			@ApiParam(value = "The configuration", required = true)SystemConfiguration configuration) {
						getSystemConfigurationService().setConfiguration(name, configuration);
	}

	/**
	 * Identical to the PUT on the same path, calling the same service method with the same
	 * arguments.
	 */
	@POST
	@Path("/{name}")
	@ApiOperation(value = "Updates the system configuration", notes = "Same behavior as Put but just saves the callers from doing a GET and then PUT when using restangular")
	@ApiResponses(value = { @ApiResponse(code = 204, message = "NO CONTENT: Successful updation of system configuration") , })
	@Consumes(MediaType.APPLICATION_JSON)
	@RxDefinitionTransactional(readOnly=false,isolation=Isolation.DEFAULT,rollbackFor=Exception.class)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, licensing = LicensingLevel.Application,checkSchemaForSpecialAccess=true,designCall=true)
	@RxRestError(notFoundErrorCode = 123)
	public void post(@Suspended final AsyncResponse asyncResponse,@ApiParam(value = "The name", required = true)@PathParam("name")String name,
			@ApiParam(value = "The configuration", required = true)SystemConfiguration configuration) {
						getSystemConfigurationService().setConfiguration(name, configuration);
	}

	@PUT
	@Path("/logging/application")
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Update the Log Level for an Application", notes ="Update the Log Level for an Application" )
	@ApiResponses(value = { @ApiResponse(code = 204, message = "NO CONTENT: Successful updation of Application Log Level") })
	@RxInstanceTransactional(readOnly = false,timeout = 120)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator,checkOverlayAccess=true,designCall=true)
	@RxRestError(notFoundErrorCode = 909)
	public void updateApplicationLogSettings(
			@ApiParam(value = "The ApplicationLogSetting", required = true) @Valid ApplicationLogSetting applicationLogSetting) {
		getSystemConfigurationService().updateApplicationLogSettings(applicationLogSetting.getApplicationId(),
				applicationLogSetting.getFileName(), applicationLogSetting.getLogLevel());
	}

	/**
	 * Builds the server log view from two stored values: the debug mode integer, decoded into log
	 * status by ServerLogSetting, and the auto turn-off duration.
	 */
	@GET
	@Path("/logging/server")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets server log settings", notes = "Retrieves system configuration for enabled/disabled server logs")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval", response = ServerLogSetting.class), })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, licensing = LicensingLevel.Application,checkSchemaForSpecialAccess=true)
	@RxRestError(notFoundErrorCode = 123)
	public ServerLogSetting get() {
		SystemConfiguration debugMode = getSystemConfigurationService()
				.getConfigurationValue("Debug-mode");
		// The cast and unboxing need an Integer value: a null value throws NullPointerException
		// and any other type throws ClassCastException.
		int value = (Integer) debugMode.getValue();
		SystemConfiguration turnOffDuration = getSystemConfigurationService()
				.getConfigurationValue("Debug-Mode-Duration");
		// Same Integer requirement as the debug mode value above.
		int autoTurnOffDuration = (Integer) turnOffDuration.getValue();
		ServerLogSetting serverLogSetting = new ServerLogSetting();
		// The raw mode integer is handed to ServerLogSetting, which works out the log status from
		// it.
		serverLogSetting.computeLogStatus(value);
		serverLogSetting.setAutoTurnOffDuration(autoTurnOffDuration);
		return serverLogSetting;
	}

	/**
	 * Reverse of the GET on /logging/server: the posted setting is turned back into one debug mode
	 * integer and stored with the duration.
	 */
	@POST
	@Path("/logging/server")
	@ApiOperation(value = "Turns  the server log on for given Log types.", notes = "Turns  the server log on for given Log types")
	@ApiResponses(value = {
			@ApiResponse(code = 204, message = "NO CONTENT: Successful Turns  the server log on for given Log types.") })
	@Consumes(MediaType.APPLICATION_JSON)
	@RxDefinitionTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true,designCall=true)
	@RxRestError(notFoundErrorCode = 123)
	public void updateServerLogSettings(@Suspended final AsyncResponse asyncResponse,
			@ApiParam(value = "The server log configuration", required = true) ServerLogSetting serverLogSetting) {
		// computeDebugMode packs the posted log choices into the single integer the service
		// stores, matching what computeLogStatus decodes on read.
		int logLevel = serverLogSetting.computeDebugMode();
		getSystemConfigurationService().updateServerLogSettings(logLevel, serverLogSetting.getAutoTurnOffDuration());
	}

	/**
	 * Stores a cumulative configuration by name; the PUT on this path calls the same service
	 * method.
	 */
	@POST
	@Path("/cumulative/{name}")
	@ApiOperation(value = "set the system configuration", notes = "set the system configuration provided configuration and name")
	@ApiResponses(value = { @ApiResponse(code = 204, message = "NO CONTENT: Successful updation of system configuration") })
	@Consumes(MediaType.APPLICATION_JSON)
	@RxDefinitionTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true,designCall=true)
	@RxRestError(notFoundErrorCode = 123)
	public void setCumulativeConfiguration(@Suspended final AsyncResponse asyncResponse,
			@ApiParam(value = "The name", required = true) @PathParam("name") String name,
			@ApiParam(value = "The configuration", required = true) SystemConfiguration configuration) {
				getSystemConfigurationService().setCumulativeConfiguration(name, configuration);
	}
	
	/**
	 * Same call as the POST on /cumulative/{name}, offered under PUT as well.
	 */
	@PUT
	@Path("/cumulative/{name}")
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Updates the system configuration", notes = "Updates the system configuration provided configuration and name")
	@ApiResponses(value = { @ApiResponse(code = 204, message = "NO CONTENT: Successful updation of system configuration"),})
	@RxDefinitionTransactional(readOnly=false,isolation=Isolation.DEFAULT,rollbackFor=Exception.class)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, licensing = LicensingLevel.Application,checkSchemaForSpecialAccess=true,designCall=true)
	@RxRestError(notFoundErrorCode = 123)
	public void updateCumulativeConfiguration(@Suspended final AsyncResponse asyncResponse,
			@ApiParam(value = "The name", required = true)@PathParam("name")String name,
			@ApiParam(value = "The configuration", required = true)SystemConfiguration configuration) {
						getSystemConfigurationService().setCumulativeConfiguration(name, configuration);
	}
	
	/**
	 * Streams one file built by the service from the requested log names; only the Administrator
	 * authorization check is declared here, without a licensing level.
	 */
	@POST
	@Path("/logging/server/download")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	@ApiOperation(value = "Download server logs", notes = "Download server logs")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval", response = ByteArrayOutputStream.class), })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator)
	public Response getLogs(@ApiParam(value = "Names of files to download", required = true) LogFiles logFiles) {
		Set<String> fileNames = logFiles.getFileNames();
		// The service returns a file path; the existence check and the streaming below both work
		// from this path.
		String fileLocation = getSystemConfigurationService().retrieveLogs(fileNames);
		// write runs when the container sends the response body, after this method has returned,
		// so the file is opened and read at that point, not here.
		StreamingOutput fileStream = new StreamingOutput() {
			@Override
			public void write(java.io.OutputStream output) throws IOException {
				FileInputStream zipFileStream = new FileInputStream(fileLocation);
			    // Copies in 1024-byte chunks; read returns -1 at end of file, which ends the loop.
			    byte[] buf = new byte[1024];
			    int len;
			    while ((len = zipFileStream.read(buf)) > 0) {
			        output.write(buf, 0, len);
			    }
			    zipFileStream.close();
			}
		};
		// The file name in the content-disposition header is the last component of the returned
		// path.
		File f = new File(fileLocation);
		// Only an existing file gets the 200 response with the stream; otherwise the handler
		// answers 500 with a plain message.
		if (f.exists()) {
			return Response.ok(fileStream, MediaType.APPLICATION_OCTET_STREAM).header("content-disposition",
					"attachment; filename = " + f.getName()).build();
		}

		return Response.serverError().status(Response.Status.INTERNAL_SERVER_ERROR)
				.entity("Internal server error while accessing log files.").build();
	}
	
	/**
	 * Allowed for SubAdministrator users, with promoteStructAdmin set on the access check.
	 */
	@GET
	@Path("/rulepool/numberofavailablepools")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Get the number of available rule pools.", notes = "Retrieves the number of available rule pools from Escalation owning server")
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "OK: Successful retrieval the number of available rule pools") })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
	public Response getNumberOfAvailablePools() {
		// The count is wrapped in a map so the JSON body has the form {"value": n} instead of a
		// bare number.
		Map<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put("value", ServiceLocator.getBusinessRuleStatisticsService().getMaximumAvailablePoolNumber());
		return Response.ok(valueMap).build();
	}
}
