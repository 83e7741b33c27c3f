/*
 * Checks an open-window action's server name, form name, message text and target location, and
 * reports one error code at most. When nothing failed and the server names the current server, it
 * rewrites the server name to "@". Later checks overwrite the code set by earlier ones, so the
 * code reported is the last problem found, not the first.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions;

import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.OpenWindowAction;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;

/**
 * OpenWindowAction Validator - validates the OpenWindowAction to ensure that the action's values make sense.
 *
 */
public class OpenWindowActionValidator implements ActionValidator {

	@Override
	public void validate(ValidationContext validationContext, Action action,
			String primaryFormName) throws ARException {

		// A null action adds 8720 and ends validation without throwing.
		if (action == null) {
			validationContext.addMessage(2, 8720);
		}
		else {
			int errorNum = 0;

			OpenWindowAction openWindowAction = (OpenWindowAction) action;

			String serverName = openWindowAction.getServerName();
			String formName = openWindowAction.getFormName();
			// getMsg must return an object, though its text may be null.
			String messageText = openWindowAction.getMsg().getMessageText();
			String targetLocation = openWindowAction.getTargetLocation();

			if (serverName == null || serverName.length() == 0) {
				errorNum = 150;
			} else if (serverName.length() > 64) {
				errorNum = 103;
			}

			// This check overwrites any server error: an empty server with an empty form name
			// reports 151, not 150.
			if (formName == null || formName.length() == 0) {
				errorNum = 151;
			} else if (formName.length() > 254) {
				errorNum = 103;
			}

			// Text and target limits are checked only after an earlier failure or when the server
			// is already "@". For example, an empty server with 300-character message text reports
			// 291 instead of 150.
			if (errorNum != 0 || "@".equals(serverName)) {
				if (messageText != null && messageText.length() > 255) {
					errorNum = 291;
				} else if (targetLocation != null && targetLocation.length() > 255) {
					errorNum = 559;
				}
			} else if (ValidationUtils.isCurrentServerName(serverName, null)) {
				// The rewrite happens only when no name check failed and the server is not already
				// "@".
				openWindowAction.setServerName("@");
			}

			if (errorNum != 0) {
				validationContext.addMessage(2, errorNum);
			}


		}
	}
}
