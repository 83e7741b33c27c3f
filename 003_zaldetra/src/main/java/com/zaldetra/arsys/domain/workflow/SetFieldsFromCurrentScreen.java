package com.zaldetra.arsys.domain.workflow;

/**
 * Action interface for Set Fields from the Current Screen
 * 
 * @see ActiveLinkAction
 */
public interface SetFieldsFromCurrentScreen extends ActiveLinkAction {
	// no additional properties
}
