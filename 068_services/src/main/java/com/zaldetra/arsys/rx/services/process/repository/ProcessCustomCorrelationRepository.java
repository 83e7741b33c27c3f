/*
 * Declares storage for custom correlation entries keyed by process definition, message id and
 * CustomCorrelation. One call creates an entry, also recording a flow element id. One call looks
 * up a correlation id from a CustomCorrelation. Two calls delete, either by instance id or by that
 * key.
 */
package com.zaldetra.arsys.rx.services.process.repository;

import com.zaldetra.arsys.rx.services.process.domain.CustomCorrelation;

/**
 * Process custom correlation repository interface.
 *
 */
public interface ProcessCustomCorrelationRepository {
	void createProcessCorrelationInstance(String processDefinitionId, CustomCorrelation customCorrelation, String messageId, String flowElementId);
	String getProcessCorrelationId(CustomCorrelation isCustomCorrelationLocked);
	void deleteProcessCorrelationInstance(String instanceId);
	void deleteProcessCorrelationInstance(String processDefinitionId, String messageId, CustomCorrelation customCorrelation);
}
