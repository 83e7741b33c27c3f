package com.zaldetra.arsys.domain.workflow;

/**
 * An interface for ARSystem escalation action.
 */
public interface EscalationAction extends FilterAction {
}
