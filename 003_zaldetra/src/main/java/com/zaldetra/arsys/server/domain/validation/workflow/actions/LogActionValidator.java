package com.zaldetra.arsys.server.domain.validation.workflow.actions;

import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.LogAction;

/**
 * LogAction Validator - validates the LogAction to ensure that the action's values make sense.
 *
 */
public class LogActionValidator implements ActionValidator {

	@Override
	public void validate(ValidationContext validationContext, Action action,
			String primaryFormName) throws ARException {
		// Nothing is checked. The cast still fails for a non-log action, and the assert runs only
		// with assertions enabled.
		LogAction notifyAction = (LogAction) action;
		assert (notifyAction != null);
	}

}
