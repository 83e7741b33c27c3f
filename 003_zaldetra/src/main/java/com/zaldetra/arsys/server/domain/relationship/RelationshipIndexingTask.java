/*
 * Mutable holder that pairs the action type of a relationship indexing request with whether the
 * item was renamed; the constructor sets both, and the setters can change them later.
 */
package com.zaldetra.arsys.server.domain.relationship;

import com.zaldetra.arsys.domain.constants.ActionTypes;

public class RelationshipIndexingTask {

	private ActionTypes actionType;
	private boolean renamed;

	public RelationshipIndexingTask(ActionTypes actionType, boolean renamed) {
		this.actionType = actionType;
		this.renamed = renamed;
	}

	public ActionTypes getActionType() {
		return actionType;
	}

	public void setActionType(ActionTypes actionType) {
		this.actionType = actionType;
	}

	public boolean isRenamed() {
		return renamed;
	}

	public void setRenamed(boolean renamed) {
		this.renamed = renamed;
	}

}
