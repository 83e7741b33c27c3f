/*
 * Requires a goto-guide-label action to carry a label of 1 to 128 characters.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions;

import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.GotoGuideLabelAction;

/**
 * GotoGuideLabelAction Validator - validates the GotoGuideLabelAction to ensure that the action's values make sense.
 *
 */
public class GotoGuideLabelActionValidator implements ActionValidator {

	@Override
	public void validate(ValidationContext validationContext, Action action,
			String primaryFormName) throws ARException {
		GotoGuideLabelAction gotoGuideLabelAction = (GotoGuideLabelAction) action;

		String label = gotoGuideLabelAction.getLabel();

		// A null label, an empty label and a 129-character label each add 8723.
		if (label == null || label.length() == 0 || label.length() > 128) {
			validationContext.addMessage(2, 8723);
		}

	}

}
