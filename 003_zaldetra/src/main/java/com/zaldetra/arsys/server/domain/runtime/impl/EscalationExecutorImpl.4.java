package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.runtime.EscalationExecutor;

/**
 * Executor and configuration-listener methods all come from WorkflowExecutorImpl; this class adds
 * none.
 */
public class EscalationExecutorImpl
        extends WorkflowExecutorImpl<Escalation>
        implements EscalationExecutor, ConfigurationChangeListener {
}
