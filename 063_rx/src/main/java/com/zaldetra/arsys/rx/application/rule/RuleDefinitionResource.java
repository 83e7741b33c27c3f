/*
 * Serves create, read, update and delete of rule definitions over JSON REST, with each handler
 * delegating to the rule service that the getter looks up again on every call. PUT and POST first
 * check the payload's required attributes through a shared validator. PUT also requires the path
 * name to match the payload name, and it reads an optional header that lets the update bypass the
 * optimistic lock. PUT, POST and DELETE rethrow an RxException from their service call unchanged
 * and wrap any other exception in a new RxException.
 */
package com.zaldetra.arsys.rx.application.rule;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.SystemTriggerEvent;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;
import java.util.Collections;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * Each handler's {name} segment, when present, is appended under this base path and names the rule
 * definition it acts on.
 */
@Path("rx/application/rule/ruledefinition")
@Api(value = "RuleDefinitionResource for managing rule definitions")
public class RuleDefinitionResource implements RestfulResource
{
    /**
     * Request header whose presence makes an update override the optimistic lock.
     */
    public static final String OVERRIDE_OPTIMISTIC_LOCK = "Override-Optimistic-Lock";
    
    /**
     * Service implementation used to process requests dispatched by this implementation.
     */
    protected RuleService ruleService;

    /**
     * Get rule service
     * @return Rule Service
     */
    protected RuleService getRuleService()
    {
    	// The field is reassigned from ServiceLocator on each call, so it holds whatever instance
    	// was returned last; code that reads the field before any call to this getter finds it
    	// unset unless something else assigns it.
    	ruleService = ServiceLocator.getRuleService();
        return ruleService;
    }

    /**
     * Get Rule Definition
     * @param name - name of the rule definition
     * @return RuleDefinition
     */
    @GET
    @Path("{name}")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Gets the rule definition", notes = "Retrieves the rule definition")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of rule definition", response = RuleDefinition.class)})
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @RxRestError(notFoundErrorCode=323)
    @RxCacheControl(maxAge = 31536000)
    public RuleDefinition get(@ApiParam(value = "The rule name", required = true) @PathParam("name") String name) {
    	
    	// The result is returned as the service gives it; the cache-control max age of 31536000
    	// seconds is 365 days.
    	return getRuleService().getRuleDefinition(name);
    }
    
    /**
     * Update ruledefinition
     * @param name - name of the rule definition
     * @param ruleDefinition - ruledefinition to save
     */
    @PUT
    @Path("{name}")
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Updates the rule definition", notes = "Updates the rule definition")
    @ApiResponses(value = { @ApiResponse(code = 204, message = "NO CONTENT: Successful updation rule definition")})
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @RxRestError(notFoundErrorCode=323)
    public void put(@Suspended AsyncResponse asyncResponse,
                    @ApiParam(value = "The name of rule definition", required = true) @PathParam("name") String name,
                    @ApiParam(value = "The rule definition", required = true) @NotNull @Valid RuleDefinition ruleDefinition,
                    @Context HttpHeaders headers
                   )
    {
    	// Mandatory attributes are checked before the name match, so a payload with a blank name
    	// fails with the payload-name message rather than the mismatch message; both run outside
    	// the try, so their ConstraintViolationException is not wrapped.
    	validateMandatoryAttributes(ruleDefinition);
    	validatePut(name, ruleDefinition);
    	try
        {
        	// Only the presence of the header is tested, so any value, even an empty one, turns
        	// the override on.
        	boolean isOverrideOptimisticLock = headers.getRequestHeaders().containsKey(OVERRIDE_OPTIMISTIC_LOCK);
            getRuleService().updateRuleDefinition(ruleDefinition, isOverrideOptimisticLock);
        } catch (Exception e) {
        	// An RxException keeps its own error details by being rethrown as is; any other
        	// exception type is wrapped so callers see a single exception type.
        	if (e instanceof RxException)
        		throw e;
        	else
        		throw new RxException(e);
        }
    }
    
    /**
     * This method validate the name provided via the url against the rule definition object name provided in payload
     * @param name - name of the rule definition. It is the value provided in the endpoint url
     * @param ruleDefinition - ruledefinition object provided as part of payload
     */
    private void validatePut(String name, RuleDefinition ruleDefinition) {
    	// isBlank rejects null, an empty string and whitespace only, so a path segment of spaces
    	// fails here.
    	if (StringUtils.isBlank(name))
    	   throw new ConstraintViolationException("Name cannot be blank", Collections.<ConstraintViolation<?>> emptySet());

    	// Matching uses the Definition equivalence rule instead of String.equals; for example,
    	// path "A" with payload name "B" is rejected before the service is called.
    	if (!Definition.areDefinitionNamesEquivalent(name, ruleDefinition.getName()))
    		   throw new ConstraintViolationException("RuleDefinition and the provided name are not same", Collections.<ConstraintViolation<?>> emptySet());

    }
    
    /**
     * This method validate rule's mandatory attributes
     * @param ruleDefinition - ruledefinition object provided as part of payload
     */
    private void validateMandatoryAttributes(RuleDefinition ruleDefinition) {
    	// A null, empty or whitespace-only payload name fails first, before the trigger event is
    	// inspected.
    	if (StringUtils.isBlank(ruleDefinition.getName()))
     	   throw new ConstraintViolationException("Rule Definition's Name cannot be blank", Collections.<ConstraintViolation<?>> emptySet());

    	// There are two cases. A system trigger event needs an event type and must carry no record
    	// definition names, though a null or empty list is accepted. Any other trigger, including
    	// a null one (instanceof is false for null), needs a non-null names list, though an empty
    	// list still passes.
    	if (ruleDefinition.getTriggerEvent() instanceof SystemTriggerEvent) {
    		SystemTriggerEvent systemTriggerEvent = (SystemTriggerEvent) ruleDefinition.getTriggerEvent();
    		if (systemTriggerEvent.getEventType() == null)
    			throw new ConstraintViolationException("EventType cannot be blank for System Trigger Event.", Collections.<ConstraintViolation<?>>emptySet());
    		// For example, a system trigger with event type set and names ["X"] is rejected here,
    		// while the same trigger with names [] passes.
    		if (ruleDefinition.getRecordDefinitionNames() != null && !ruleDefinition.getRecordDefinitionNames().isEmpty())
    			throw new ConstraintViolationException("RecordDefinition Name should be blank", Collections.<ConstraintViolation<?>>emptySet());
    	} else if (ruleDefinition.getRecordDefinitionNames() == null)
    		throw new ConstraintViolationException("RecordDefinition Name cannot be blank", Collections.<ConstraintViolation<?>>emptySet());
    } 
    
    /**
     * Create Rule Definition
     * @param ruleDefinition - rule definition to save
     */
    @POST
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Creates the rule definition", notes = "Creates the rule definition")
    @ApiResponses(value = { @ApiResponse(code = 201, message = "CREATED: Successful  creation of rule definition")})
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    public Response post( @Suspended AsyncResponse asyncResponse, 
    		              @Context UriInfo uriInfo,
    					  @ApiParam(value = "The rule definition", required = true) @NotNull @Valid RuleDefinition ruleDefinition) {
    	try
    	{
    	// Unlike put, validation runs inside the try, so a ConstraintViolationException here is
    	// not an RxException and reaches the caller wrapped in one.
    	validateMandatoryAttributes(ruleDefinition);
    	getRuleService().createRuleDefinition(ruleDefinition);
    	// The Location header is the request's absolute path plus the payload name as one more
    	// segment, for example .../rule/ruledefinition/MyRule, so it only points to the new
    	// definition if the service stored it under that name.
    	UriBuilder builder = uriInfo.getAbsolutePathBuilder();
        builder.path(ruleDefinition.getName());
        final URI uri = builder.build();
    	return Response.created (uri).build();
    	} catch (Exception e) {
        	if (e instanceof RxException)
        		throw e;
        	else
        		throw new RxException(e);
        }
    }
    
    /**
     * Delete ruledefinition
     * @param name - name of the rule definition
     */
    @DELETE
    @Path("{name}")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Deletes the rule definition", notes = "Deletes the rule definition provided rule name")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful deletion of rule definition")})
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @RxRestError(notFoundErrorCode=323)
    public void delete(@Suspended AsyncResponse asyncResponse, 
    					@ApiParam(value = "The rule definition name", required = true) @PathParam("name") String name) {
    	try {
    		// The path name goes to the service without the blank check that put applies, so
    		// rejecting an empty or unknown name is left to the service.
    		getRuleService().deleteRuleDefinition(name);
        } catch (Exception e) {
        	if (e instanceof RxException)
        		throw e;
        	else
        		throw new RxException(e);
        }
    }
}
