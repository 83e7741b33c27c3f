package com.zaldetra.arsys.server.domain.scheduler;

import com.zaldetra.arsys.domain.bundle.BundleLifecycleListener;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.server.domain.runtime.EscalationExecutor;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.internal.annotation.servergroup.DelegateWhenPassive;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupMethod;

import java.util.Collection;

/**
 * Scheduler used by escalations for monitoring and scheduling changes to
 * arserver state.
 */
@ServerGroupComponent(type = OperationType.ESCALATION)
public interface EscalationScheduler extends MetadataServiceListener, BundleLifecycleListener {

	/**
	 * Unschedules all escalations.
	 */
	void unscheduleAll();


	/**
	 * Event listener for when a new escalation is added.
	 * 
	 * @param escalation
	 *            the escalation that was added
	 */
	@DelegateWhenPassive(ref = "handleUpdateWhenNotResponsible")
	void onEscalationCreated(Escalation escalation);


	/**
	 * Event listener for when an existing escalation is modified.
	 * 
	 * @param escalation
	 *            the escalation that was modified
	 */
	@DelegateWhenPassive(ref = "handleUpdateWhenNotResponsible")
	void onEscalationModified(Escalation escalation);


	/**
	 * Event listener for when an existing escalation is deleted.
	 * 
	 * @param escalationName
	 *            the escalation name that was deleted
	 * @param escalationInterval
	 *            the escalation interval
	 * @param fromFilterAudit
	 *            the filter audit flag
	 */
	@DelegateWhenPassive(ref = "handleDeleteWhenNotResponsible")
	void onEscalationDeleted(String escalationName, int escalationInterval, boolean fromFilterAudit);

	/**
	 * Delete notification of an escalation when there aren't multiple server groups or it's the responsible server.
	 * 
	 * @param serverGroupContext
	 *            contains the name and type of the server.
	 * @param escalationName
	 *            the name of the escalation being deleted.
	 * @param operationType
	 *            the type of operation
	 * @param isDisabled
	 *            the flag passed on from the delete notification
	 * @throws ARException
	 *             if the delete cannot be handled
	 */
	@ServerGroupMethod(name = "handleDeleteWhenNotResponsible")
	void handleDeleteWhenNotResponsible(ServerGroupContext serverGroupContext, String escalationName,
		int operationType, boolean isDisabled) throws ARException;


	/**
	 * Update notification of an escalation when there aren't multiple server groups or it's the responsible server.
	 * 
	 * @param serverGroupContext
	 *            contains the name and type of the server.
	 * @param escalation
	 *            the escalation being updated.
	 * @throws ARException
	 *             if the update cannot be handled
	 */
	@ServerGroupMethod(name = "handleUpdateWhenNotResponsible")
	void handleUpdateWhenNotResponsible(ServerGroupContext serverGroupContext, Escalation escalation)
			throws ARException;

	/**
	 * Gets the escalation executor associated with this scheduler.
	 * 
	 * @return the escalation executor
	 */
	EscalationExecutor getEscalationExecutor();


	/**
	 * Gets the scheduled escalations.
	 * 
	 * @return the scheduled escalations
	 */
	Collection<String> getScheduledEscalations();


	/**
	 * Schedule all escalations
	 */
	void scheduleAll();


}
