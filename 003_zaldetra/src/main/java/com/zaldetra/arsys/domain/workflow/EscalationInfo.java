package com.zaldetra.arsys.domain.workflow;

/**
 * An interface for a ARSystem escalation info.
 */
public interface EscalationInfo extends WorkflowInfo {

}
