/*
 * Answers a read-only GET with a smart reporting URL as plain text. It starts from the base URL
 * that the smart reporting service returns, and reads the first value of the "query" request
 * parameter, which itself holds an &-separated list of key=value pairs. It turns one known
 * identifier into an entry selector and appends the other pairs URL-encoded. Without a usable
 * "query" value, the base URL is returned unchanged.
 */
package com.zaldetra.arsys.rx.application.report;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.report.SmartReportingUrlService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

@Path("rx/application/smartreporting")
@Api(value="SmartReportingUrlResource for managing smart reporting url service")
public class SmartReportingUrlResource implements RestfulResource
{
	/**
	 * Injected, but the getter below replaces it with the ServiceLocator instance on every call.
	 */
	@Autowired
	private SmartReportingUrlService smartReportingUrlService;

	/**
	 * Looks the service up through ServiceLocator each time and caches it in the field before
	 * returning it.
	 */
	private SmartReportingUrlService getSmartReportingUrlService()
	{
		this.smartReportingUrlService = ServiceLocator.getSmartReportingUrlService();
		return this.smartReportingUrlService;
	}

	/**
	 * Method to get smart reporting url
	 */
	@GET
	@Path("/url")
	@Produces(MediaType.TEXT_PLAIN)
	@ApiOperation(value = "Gets the smart reporting url", notes = "Retrieves the smart reporting url")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of smart reporting url"), } )
	@AccessControlledMethod(licensing=LicensingLevel.Application, authorization=AuthorizationLevel.Guest, checkSchemaForSpecialAccess=true)
	@RxInstanceTransactional(readOnly=true)
	public String get(@Context UriInfo uriInfo)
	{	
		String redirectUrl;
		// Everything built below is appended directly to this base string.
		String base =  this.getSmartReportingUrlService().getUrl();
		StringBuilder srUrl = new StringBuilder(base);		
		StringBuilder params = new StringBuilder();
		final String paramName = "query";

		MultivaluedMap<String,String> operations = uriInfo.getQueryParameters();
		if (!operations.isEmpty()) {
			if (operations.containsKey(paramName)) {
				// Only the first value of "query" is used; any repeated "query" parameters are
				// ignored.
				if (!operations.get(paramName).isEmpty()) {				
					List<String> paramList = operations.get(paramName);
					String value = paramList.get(0);
					if (StringUtils.isNotBlank(value)) {
						//TODO:no handling for same parameter
						Map<String, String> paramsMap = new HashMap<String,String>();
						String[] values = value.split("&");
						for (String paramvalue : values) {
							// Pairs without '=' or with an empty value give fewer than two parts
							// and are dropped. For "a=b=c" only "b" is kept. A repeated key
							// overwrites the earlier one in the map.
							String[] param = paramvalue.split("=");
							if (param.length>1) {
								paramsMap.put(param[0], param[1]);	
							}
						}    
						
						// Only one entry selector is chosen, in this order: reportUUID, dashUUID,
						// storyboardUUID, storyUUID, storyPublishUUID. For example,
						// "reportUUID=abc&x=1" gives base +
						// "&entry=VIEWREPORT&reportUUID=abc&x=1".
						if (paramsMap.get("reportUUID")!=null){
							params.append("&entry=VIEWREPORT&reportUUID=" + paramsMap.get("reportUUID"));
						} else if (paramsMap.get("dashUUID")!= null) {
							// dashUUID is sent under both dashUUID and dashboardUUID.
							params.append("&entry=VIEWONEDASHBOARD&dashUUID=" + paramsMap.get("dashUUID"));
							params.append("&dashboardUUID=" + paramsMap.get("dashUUID") );
						} else if (paramsMap.get("storyboardUUID")!= null) {
							params.append("&entry=VIEWSTORYBOARD&storyboardUUID=" + paramsMap.get("storyboardUUID"));
						} else if (paramsMap.get("storyUUID")!= null) {
							params.append("&entry=VIEWSTORY&contentUUID=" + paramsMap.get("storyUUID"));
						} else if (paramsMap.get("storyPublishUUID")!= null) {
							params.append("&entry=VIEWSTORY&contentUUID=" + paramsMap.get("storyPublishUUID"));
						}						
						// HashMap iteration order decides the order of the extra pairs in the
						// result.
						for(Entry<String, String> p: paramsMap.entrySet()) {
							// Identifier keys, smartapps and contextparam are left out of the
							// passthrough.
							if(!StringUtils.equals(p.getKey(), "reportUUID")
								&& !StringUtils.equals(p.getKey(), "dashUUID")
								&& !StringUtils.equals(p.getKey(), "dashboardUUID")
								&& !StringUtils.equals(p.getKey(), "storyboardUUID")
								&& !StringUtils.equals(p.getKey(), "storyUUID")
								&& !StringUtils.equals(p.getKey(), "smartapps")
							    && !StringUtils.equals(p.getKey(), "contextparam")
							    && !StringUtils.equals(p.getKey(), "storyPublishUUID")) {
								// Adds the separator only once something is already in params.
								if (!params.toString().isEmpty()) {
									params.append("&");
								}
								params.append(String.format("%s=%s", urlEncodeUTF8(p.getKey()),urlEncodeUTF8(p.getValue())));
							}
						}
						srUrl.append(params);	
					}
				}
			}
		}
		redirectUrl = srUrl.toString();		
		return redirectUrl;
	}
	
	/**
	 * Uses form encoding, so a space becomes '+'. UTF-8 is always available in Java, so the
	 * checked exception is just rethrown as unchecked.
	 */
	private String urlEncodeUTF8(String s) {
	    try {
	        return URLEncoder.encode(s, "UTF-8");
	    } catch (UnsupportedEncodingException e) {
	        throw new UnsupportedOperationException(e);
	    }
	}

}
