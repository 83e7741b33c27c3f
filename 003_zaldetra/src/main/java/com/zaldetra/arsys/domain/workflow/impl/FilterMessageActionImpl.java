package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.FilterMessageAction;

import java.io.Serializable;

/**
 * Message action of filters and escalations. It adds nothing to the message and runs in the first
 * filter phase.
 */
public class FilterMessageActionImpl extends MessageActionImpl implements FilterMessageAction, Cloneable, Serializable {

	private static final long serialVersionUID = -5169326580317264590L;

	public FilterMessageActionImpl() {
	}

	/**
	 * @param messageType type of the message
	 * @param messageNumber message number
	 * @param messageText literal text of the message
	 */
	public FilterMessageActionImpl(int messageType, int messageNumber, String messageText) {
		super(messageType, messageNumber, messageText);
	}

	@Override
	public FilterAction.ActionPhase getActionPhase() {
		return FilterAction.ActionPhase.FIRST_PHASE;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FilterMessageActionImpl)) {
			return false;
		}
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
