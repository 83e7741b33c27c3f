package com.zaldetra.arsys.rx.application.rule.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.rule.RuleService;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

/**
 * Rule Execution
 */
public class ExecuteRuleCommand extends Command {
    /**
     * Name of Rule to execute.
     */
    private String name;

    /**
     * Execute Rule Definition Command Body
     * @param uriInfo URI
     * @return {@link URI}.
     */
    @RxDefinitionTransactional(readOnly = false)
    @Override
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, checkOverlayAccess = true, designCall = true, promoteStructAdmin = true)
    @RxRestError(internalServerErrorCode = 1, notFoundErrorCode = 323)
    public URI execute(final UriInfo uriInfo) {
    	// Never assigned, so execute always returns null; the rule runs only for its effect.
    	URI commResult = null;
        final RuleService ruleService = ServiceLocator.getRuleService();
        // Uses the name given through setName as is; no null or empty check happens here.
        ruleService.executeRule(this.name);
        return commResult;
    }

    /**
     * Get the rule name
     * @return name of the rule.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Set the rule name for execution
     * @param name
     */
    public void setName(final String name) {
        // Must be called before execute, which reads this field.
        this.name = name;
    }
}
