package com.zaldetra.arsys.domain.workflow;

/**
 * Adds no members; it only marks a message action as usable in filters.
 */
public interface FilterMessageAction extends MessageAction, FilterAction {
	// no additional properties
}
