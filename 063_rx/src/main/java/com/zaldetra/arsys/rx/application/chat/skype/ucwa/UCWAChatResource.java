/*
 * Exposes REST endpoints that check, register and unregister UCWA chat applications for a chatbot
 * configuration, delegating each action to UCWAChatResourceService obtained through
 * ServiceLocator. Each handler matches its first path segment against the action constants, makes
 * at most one service call with the configuration id, and wraps the boolean outcome in a
 * UCWAChatApplicationDetail. A segment that matches no case skips the service entirely and yields
 * a result of false. Requests share only the service field, which each lookup reassigns.
 */
package com.zaldetra.arsys.rx.application.chat.skype.ucwa;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.chat.domain.UCWAChatApplicationDetail;
import com.zaldetra.arsys.rx.services.chat.skype.ucwa.UCWAChatResourceService;
import com.zaldetra.arsys.rx.services.common.RestfulResource;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST resource for UCWA Skype chat applications. Design call, API tracing, access control,
 * transaction and REST error handling are woven around the resource methods by the AspectJ compiler.
 */
@Path("rx/application/skype/ucwa/")
@Api("UCWAChatResource for managing UCWA skype chat resources")
public class UCWAChatResource implements RestfulResource {

    /**
     * The switch statements compare these values exactly and case-sensitively against the path
     * segment, so "Register" or "STATUS" falls through to the default branch.
     */
    protected static final String ACTION_REGISTER = "register";
    protected static final String ACTION_UNREGISTER = "unregister";
    protected static final String ACTION_REREGISTER = "reregister";
    protected static final String ACTION_STATUS = "status";

    /**
     * Holds whichever service instance the locator returned most recently; it is not read anywhere
     * except through the getter.
     */
    private UCWAChatResourceService ucwaChatResourceService;

    public UCWAChatResourceService getUCWAChatResourceService() {
        // The locator is queried on every call rather than caching the first result, so each
        // request uses whatever service ServiceLocator currently provides.
        ucwaChatResourceService = ServiceLocator.getUCWAChatResourceService();
        return ucwaChatResourceService;
    }

    @GET
    @Path("{status}/{chatbotConfigurationId}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets the status for chat application for given configuration", notes = "Retrieves the Status for Chat Application for given configuration")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful retrieval of status for chat application for given configuration", response = UCWAChatApplicationDetail.class)
    })
    @com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional(readOnly = true)
    @com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod(authorization = com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel.ValidUser)
    public UCWAChatApplicationDetail get(
            @ApiParam(value = "The register value as status", required = true) @PathParam("status") final String status,
            @ApiParam(value = "The chatbot config id", required = true)
            @PathParam("chatbotConfigurationId") final String chatbotConfigurationId) {

        // Starts as false so that any segment other than "status" returns false without touching
        // the service; for example, GET register/abc gives result false.
        boolean returnValue = false;
        // A string switch matches by equals on the segment, and only the status action is handled
        // for GET requests.
        switch (status) {

            case ACTION_STATUS:
                returnValue = this.getUCWAChatResourceService().statusRegisterChatApplication(chatbotConfigurationId);
                break;
            default:
                break;
        }

        final UCWAChatApplicationDetail ucwaChatApplicationDetail = new UCWAChatApplicationDetail();
        ucwaChatApplicationDetail.setResult(returnValue);
        return ucwaChatApplicationDetail;
    }

    @POST
    @Path("{action}/{chatbotConfigurationId}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Register/UnRegister Chat Application for configuration", notes = "Register/UnRegister Chat Application for configuration")
    @com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional(readOnly = true)
    @com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod(authorization = com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel.ValidUser)
    public UCWAChatApplicationDetail post(
            @ApiParam(value = "The register value as register/unregister", required = true) @PathParam("action") final String action,
            @ApiParam(value = "The chatbot config id", required = true)
            @PathParam("chatbotConfigurationId") final String chatbotConfigurationId) {
        // The same false fallback applies here, so posting status/abc matches neither case and
        // returns false with no service call.
        boolean returnValue = false;
        switch (action) {

            // Register and unregister each return the service's boolean directly, so true or false
            // reflects only that service call's outcome.
            case ACTION_REGISTER:
                returnValue = this.getUCWAChatResourceService().registerChatApplication(chatbotConfigurationId);
                break;
            case ACTION_UNREGISTER:
                returnValue = this.getUCWAChatResourceService().unRegisterChatApplication(chatbotConfigurationId);
                break;
            default:
                break;
        }

        // The returned detail carries only the boolean outcome; neither the action nor the
        // configuration id is echoed back to the caller.
        final UCWAChatApplicationDetail ucwaChatApplicationDetail = new UCWAChatApplicationDetail();
        ucwaChatApplicationDetail.setResult(returnValue);
        return ucwaChatApplicationDetail;
    }
}
