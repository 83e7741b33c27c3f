package com.zaldetra.arsys.server.domain.validation.workflow.actions;

import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;

/**
 * Action Validator  - makes sure the action (on a filter/escalation/activelink) doesn't contain any gross mistakes.
 *
 */
public interface ActionValidator {

	/**
	 * @param validationContext - used to accumulate errors and warnings during the validation process.
	 * @param action The action/object to be validated.
	 * @param primaryFormName The form on which the workflow exists -- different from the action potentially referencing different forms
	 * @throws ARException
	 */
	public void validate(ValidationContext validationContext, Action action, String primaryFormName) throws ARException;

}
