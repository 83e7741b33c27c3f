/*
 * Declares the operations that manage approval processes: their process definitions, the rule
 * definition tied to each process, and the approval flow groups configured under a process. Almost
 * every operation takes a process id as its key. Group entries are further addressed by an
 * approval-required rule and by a container or flow id.
 */
package com.zaldetra.arsys.rx.approval.business;

import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstance;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstanceContainer;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowGroupConfiguration;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowGroupConfigurationContainer;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowInstanceContainer;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;

public interface ApprovalFlowConfigurationService {
    public RuleDefinition getRuleDefinition(String processId);

    /**
     * Unlike get, update and delete, creation takes no process id argument, so the definition
     * passed in is its only input.
     */
    public void createRuleDefinition(RuleDefinition ruleDefinition);

    public void updateApprovalFlowConfigurationInfo(String processId,
                                                    ApprovalFlowConfigurationInstance configurationInstance);

    public void updateProcessDefinitionListForJustification(ApprovalRegistrationDetails registrationData);

    public void updateRuleDefinition(String processId, RuleDefinition ruleDefinition);

    public void deleteRuleDefinition(String processId);

    public DataPage getRuleDefinitionDataPage(DataPageQueryParameters parameters);

    /**
     * Creation returns a String for the new definition; the reads below go by process id, by
     * process name or by application name.
     */
    public String createProcessDefinition(ApprovalFlowConfigurationInstance inst);

    public ApprovalFlowConfigurationInstance getProcessDefinition(String processId);
    
    public ApprovalFlowConfigurationInstanceContainer getProcessDefinitionByProcessName(String processName);

    public ApprovalFlowGroupConfigurationContainer getApprovalFlowGroupConfigurations(String processId,
                                                                                      boolean includeRuleInstance);

    /**
     * A single group is picked by the process id together with its approval-required rule.
     */
    public ApprovalFlowGroupConfiguration getApprovalFlowGroupConfiguration(String processId,
                                                                            String approvalRequiredRule);

    public void createApprovalFlowGroupConfiguration(String processId,
                                                     ApprovalFlowGroupConfiguration container);

    /**
     * Update needs the rule and the container id as well as the new configuration, while deleting
     * a container needs only the container id.
     */
    public void updateApprovalFlowGroupConfiguration(String processId,
                                                     String approvalRequiredRule,
                                                     String containerId,
                                                     ApprovalFlowGroupConfiguration instance);

    public void deleteApprovalFlowGroupConfigurationContainer(String processId, String containerId);

    public void deleteApprovalFlowConfiguration(String processId,
                                                String approvalRequiredRule,
                                                String approvalFlowId);

    /**
     * Members without a public modifier are public anyway, as every interface member is.
     */
    ApprovalFlowConfigurationInstanceContainer getProcessDefinitionList(String applicationName);
    ApprovalFlowInstanceContainer getApprovalFlowList(String processId);

    /**
     * There are two separate deletions by process id: one for the configuration info and one for
     * the flow groups.
     */
    void deleteApprovalFlowConfigurationInfo(String processId);

    void deleteApprovalFlowGroups(String processId);
}
