/*
 * Collects the connector service tasks of a process definition and passes each task's input
 * assignments, together with the whole definition, to the inherited processExpression step. Only
 * the flow elements returned directly by getFlowElements are examined, and nothing nested inside
 * them is searched. The class supplies the process logger as its context logger, so shared
 * base-class code logs under this class.
 */
package com.zaldetra.arsys.server.rx.services.alias;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessFlowElementDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.ebo.connectorconfiguration.ConnectorConfigurationService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.logger.ContextLogger;
import com.zaldetra.arsys.server.logger.ProcessLogger;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Handles process definitions only, because createAliasMapping casts its argument, so callers must
 * send other definition kinds elsewhere.
 */
public class ProcessConnectorAliasMappingHandler extends ConnectorAliasMappingHandler {

    /**
     * Static, so one logger serves every instance, and getContextLogger hands it to the base
     * class.
     */
    private static final ProcessLogger PROCESS_LOGGER = new ProcessLogger(ProcessConnectorAliasMappingHandler.class);


    /**
     * Creates ProcessConnectorAliasMappingHandler instance
     *
     * @param connectorConfigurationService the connector configuration service
     * @param aliasMappingService           the alias mapping service
     * @param entryService                  the entry service
     * @param tenantService                 the tenant service
     * @param bundleService                 the bundle service
     */
    public ProcessConnectorAliasMappingHandler(ConnectorConfigurationService connectorConfigurationService,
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
        // A definition of any other type makes this cast throw ClassCastException before any task
        // is looked at.
        ProcessDefinition processDefinition = (ProcessDefinition) definition;
        // The instanceof test runs first, so the later cast cannot fail. The action type name must
        // be non-null because equals is called on it. Matching tasks keep their flow element
        // order.
        List<ProcessFlowElementDefinition> flowElements = processDefinition.getFlowElements()
                .stream()
                .filter(fe -> (fe instanceof ServiceTaskDefinition && ((ServiceTaskDefinition) fe).getActionTypeName()
                        .equals(ACTION_TYPE_CONNECTOR)))
                .collect(Collectors.toList());
        for (ProcessFlowElementDefinition fed : flowElements) {
            List<AssignmentExpression> assignmentExpressions = ((ServiceTaskDefinition) fed).getInputMap();
            // Called once per matching task, so a process with three connector tasks triggers
            // three calls, each with that task's own input map and the same definition.
            processExpression(callContext, processDefinition, assignmentExpressions);
        }
    }


    @Override
    protected ContextLogger getContextLogger() {
        // Processes report through the process logger rather than the filter logger.
        return PROCESS_LOGGER;
    }

}
