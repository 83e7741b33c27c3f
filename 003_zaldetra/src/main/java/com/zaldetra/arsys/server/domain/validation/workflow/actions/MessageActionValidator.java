/*
 * Validates message actions according to the kind of workflow that owns them. Escalations get 46
 * at once, while filters and active links each get their own checks. Actions whose workflow is
 * none of these three pass without messages.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions;

import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.ActiveLinkMessageAction;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterMessageAction;

/**
 * MessageActionValidator - validates message actions on filters and active links.
 *
 */
public class MessageActionValidator implements ActionValidator {

	@Override
	public void validate(ValidationContext validationContext, Action action,
			String primaryFormName) throws ARException {
			
		// Escalations are checked first and add 46 without looking at the action's contents.
		if (action.getWorkflowDef() instanceof Escalation) {
		    validationContext.addMessage(2, 46);
		} else if (action.getWorkflowDef() instanceof Filter) {
				validateFilterMessageAction(validationContext, action);
		} else if (action.getWorkflowDef() instanceof ActiveLink) {
			validateActiveLinkMessageAction(validationContext, action);
		}

	}


	private void validateActiveLinkMessageAction(ValidationContext validationContext, Action action) {
		ActiveLinkMessageAction messageAction = (ActiveLinkMessageAction) action;
		// Values up to 7, and 52001, add nothing; any other value above 7 adds 137, for example 8
		// or 100.
		if (messageAction.getMessageType() > 7 &&
				messageAction.getMessageType() != 5 &&
				messageAction.getMessageType() != 6 &&
				messageAction.getMessageType() != 52001)
		{
			validationContext.addMessage(2,137);
		}

		// A message number from 0 to 9999 adds 138, for example 500, while -1 or 10000 adds
		// nothing.
		if (messageAction.getMessageNum() >= 0 && messageAction.getMessageNum() <= 9999) {
			validationContext.addMessage(2,138);
		}

		// Active-link text may be up to 4095 characters and is read without a null check.
		if (messageAction.getMessageText().length() > 4095) {
			validationContext.addMessage(2,291);
		}
	}

	private void validateFilterMessageAction(ValidationContext validationContext, Action action) {
		FilterMessageAction messageAction = (FilterMessageAction) action;

		// For filters the number and text checks are chained, so a number in 0 to 9999 hides text
		// longer than 255 characters; the text may be null here.
		if (messageAction.getMessageNum() >= 0 && messageAction.getMessageNum() <= 9999) {
			validationContext.addMessage(2,138);
		} else if (messageAction.getMessageText() != null && messageAction.getMessageText().length() > 255) {
			validationContext.addMessage(2,291);
		}

	}

}
