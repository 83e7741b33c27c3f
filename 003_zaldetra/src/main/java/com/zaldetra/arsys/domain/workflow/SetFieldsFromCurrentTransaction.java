package com.zaldetra.arsys.domain.workflow;

/**
 * Action interface for Set Fields from the Current Transaction
 * 
 * @see SetFieldsAction
 */
public interface SetFieldsFromCurrentTransaction extends SetFieldsAction {
	// no additional properties
}
