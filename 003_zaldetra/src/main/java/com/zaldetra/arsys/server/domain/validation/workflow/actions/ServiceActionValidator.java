package com.zaldetra.arsys.server.domain.validation.workflow.actions;

import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;
import com.zaldetra.arsys.domain.workflow.StartProcessServiceAction;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;

/**
 * Validates a FormServiceAction instance.
 */
public class ServiceActionValidator implements ActionValidator {

	/**
	 * Validates the target server, target form, and sample server of a FormServiceAction instance.
	 * 
	 * @param action
	 *            the FormServiceAction instance to be validated
	 * @param primaryFormName
	 *            the name of the primary form associated with the instance
	 * @param validationContext
	 *            the current validation context
	 * @throws ARException
	 *             invalid args
	 */
	@Override
	public void validate(ValidationContext validationContext, Action action, String primaryFormName) throws ARException {

		// A null action is reported as 399 rather than thrown.
		if (action == null) {
			validationContext.addMessage(2, 399);

		} else if (action instanceof FormServiceAction && !(action instanceof StartProcessServiceAction)) {

			// Only the first failing check is reported, and server name checks come before form
			// name checks. The server name must be 1 to 64 characters and the form name 1 to 254;
			// either one too long gives 103.
			int errorNumber = 0;
			FormServiceAction formServiceAction = (FormServiceAction) action;
			String targetServerName = formServiceAction.getServerName();
			String targeFormName = formServiceAction.getServiceForm();
			String sampleServerName = formServiceAction.getSampleServerName();

			if (targetServerName.length() == 0) {
				errorNumber = 150;
			} else if (targetServerName.length() > 64) {
				errorNumber = 103;
			}

			else if (targeFormName.length() == 0) {
				errorNumber = 151;
			} else if (targeFormName.length() > 254) {
				errorNumber = 103;
			}

			if (errorNumber != 0) {
				validationContext.addMessage(2, errorNumber);
			} else {

				// The name is normalised to "@" only after the length checks pass. A name that is
				// already "@" is left alone.
				if (!targetServerName.equals("@") && ValidationUtils.isCurrentServerName(targetServerName, null)) {

					formServiceAction.setServerName("@");
				}

				// The sample server name is optional. When it is null or empty it is left
				// unchanged.
				if (errorNumber == 0 && sampleServerName != null && sampleServerName.length() != 0
						&& !sampleServerName.equals("@") && ValidationUtils.isCurrentServerName(sampleServerName, null)) {

					formServiceAction.setSampleServerName("@");
				}
			}
		}
	}
}
