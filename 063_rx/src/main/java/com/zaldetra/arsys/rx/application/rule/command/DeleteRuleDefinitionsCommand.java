package com.zaldetra.arsys.rx.application.rule.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DeleteDefinitionsCommand;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.rule.RuleService;

import java.net.URI;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.springframework.transaction.annotation.Propagation;

/**
 * Delete RuleDefinitions
 */
public class DeleteRuleDefinitionsCommand extends DeleteDefinitionsCommand {

    /**
     * The service is looked up once, when the command object is created.
     */
    private final RuleService ruleService = ServiceLocator.getRuleService();

    /**
     * Builds a "created" response pointing at the given URI.
     * @param uri location for the response.
     * @param header request headers.
     * @return {@link Response}.
     */
    public Response buildResponse(URI uri, HttpHeaders header) {
      // The headers are not used; the response carries only the location.
      return Response.created(uri).build();
    }

    /**
     * Internal service implmentation behind the REST API for RuleDefinition deletion
     * @return {@link URI}.
     */
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, checkOverlayAccess = true, designCall = true, promoteStructAdmin = true)
    @RxRestError(notFoundErrorCode = 323)
    public URI execute(final UriInfo uriInfo) {

      // Names are deleted one at a time in list order. An exception on one name ends the loop, so
      // later names are not attempted.
      for (final String ruleDefintion : definitionNames) {
        deleteRuleDefinition(ruleDefintion);
      }
      // Always returns null; deletion produces no location.
      return null;
    }

    /**
     * Deletes a single rule definition in its own transaction.
     * @param ruleDefinitionName
     */
    @RxDefinitionTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    void deleteRuleDefinition(final String ruleDefinitionName) {
      // Annotated to ask for a new transaction, separate from any caller's.
      ruleService.deleteRuleDefinition(ruleDefinitionName);
    }

}
