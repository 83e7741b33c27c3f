/*
 * Serializable payload listing the escalation names whose configuration changed.
 * EscalationMessageHandler reschedules each name, or forwards the whole object to the server that
 * owns escalation operations.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.messaging.AbstractMessageData;

import java.util.List;

/**
 * Data structure for delivering escalation configuration change events to other servergroup servers.
 *
 */
public class EscalationMessageData extends AbstractMessageData
{

	private static final long serialVersionUID = -4993992973522234572L;

	/**
	 * Null until the setter runs; the handler iterates this list directly, so a publisher must set
	 * it.
	 */
	private List<String> escalationNames = null;

	public void setEscalationNames(List<String> escalationName)  {
		this.escalationNames = escalationName;
	}

	public List<String> getEscalationNames() {
		return escalationNames;
	}

	@Override
	public String toString() {
		// Includes the name list and the parent's toString, for log output.
		return "EscalationMessageData [escalationNames=" + escalationNames + ", super.toString()=" + super.toString() + "]";
	}

}
