/*
 * Picks the connector actions out of a rule definition and passes each action's input assignments,
 * together with the whole rule definition, to the inherited processExpression step. Only
 * CustomRuleAction instances whose action type name equals ACTION_TYPE_CONNECTOR are used, and all
 * other actions are ignored. The filter logger is returned as the context logger, so base-class
 * logging for rules goes through it.
 */
package com.zaldetra.arsys.server.rx.services.alias;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.rule.domain.CustomRuleAction;
import com.zaldetra.arsys.rx.services.rule.domain.RuleAction;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.ebo.connectorconfiguration.ConnectorConfigurationService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.logger.ContextLogger;
import com.zaldetra.arsys.server.logger.FilterLogger;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Counterpart of the process handler for rules: only the selection of actions differs, and the
 * per-action processing goes through the same base-class processExpression call.
 */
public class RuleConnectorAliasMappingHandler extends ConnectorAliasMappingHandler {

    /**
     * Static, so one filter logger serves every instance of this handler.
     */
    private static final FilterLogger FILTER_LOGGER = new FilterLogger(RuleConnectorAliasMappingHandler.class);

    /**
     * Creates RuleConnectorAliasMappingHandler instance
     *
     * @param connectorConfigurationService the connector configuration service
     * @param aliasMappingService           the alias mapping service
     * @param entryService                  the entry service
     * @param tenantService                 the tenant service
     * @param bundleService                 the bundle service
     */
    public RuleConnectorAliasMappingHandler(ConnectorConfigurationService connectorConfigurationService,
                                            AliasMappingService aliasMappingService,
                                            EntryService entryService,
                                            TenantService tenantService,
                                            BundleService bundleService) {
        super(connectorConfigurationService, aliasMappingService, entryService, bundleService);
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.rx.services.alias.AliasMappingHandler#createAliasMapping(com.zaldetra.arsys.domain.context.CallContext,
     * com.zaldetra.arsys.rx.services.common.domain.Definition)
     */
    @Override
    public void createAliasMapping(CallContext callContext, Definition definition)
            throws ARException {
        // Passing any other definition type fails here with ClassCastException.
        RuleDefinition ruleDefinition = (RuleDefinition) definition;
        // Order matters in the predicate: the instanceof test guards the cast, and equals is
        // called on the action's type name, which therefore must not be null. Matching actions
        // keep their original order.
        List<RuleAction> rfls = ruleDefinition.getActions().stream().filter(
                ruleAction -> (ruleAction instanceof CustomRuleAction && ((CustomRuleAction) ruleAction)
                        .getActionTypeName()
                        .equals(ACTION_TYPE_CONNECTOR)))
                .collect(Collectors.toList());
        for (RuleAction ra : rfls) {
            List<AssignmentExpression> assignmentExpressions = ((CustomRuleAction) ra).getInputMap();
            // Called once per matching action with that action's own input map, so two connector
            // actions lead to two calls.
            processExpression(callContext, ruleDefinition, assignmentExpressions);
        }
    }


    @Override
    protected ContextLogger getContextLogger() {
        // Rules log through the filter logger rather than the process logger.
        return FILTER_LOGGER;
    }

}
