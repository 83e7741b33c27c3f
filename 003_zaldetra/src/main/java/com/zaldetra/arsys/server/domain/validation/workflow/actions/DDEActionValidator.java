/*
 * Checks a DDE action's service name, topic, item, action code, program path and command against
 * length and range limits, adding a message for each failing group.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions;

import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.DDEAction;

/**
 * DDEAction Validator - validates the DDEAction to ensure that the action's values make sense.
 *
 */
public class DDEActionValidator implements ActionValidator {

	@Override
	public void validate(ValidationContext validationContext, Action action,
			String primaryFormName) throws ARException {

		DDEAction ddeAction = (DDEAction) action;

		String serviceName = ddeAction.getServiceName();
		String topic = ddeAction.getTopic();
		String item = ddeAction.getItem();
		long actn = ddeAction.getAction();
		String pathToProgram = ddeAction.getPathToProgram();
		String command = ddeAction.getCommand();

		// The service-name check stands alone, so an empty service name together with an empty
		// topic adds 237 twice.
		if (serviceName == null || serviceName.length() == 0 || serviceName.length() > 64) {
			validationContext.addMessage(2, 237);
		}

		// From here on only the first failing check reports; for example, a missing topic hides a
		// bad action code or path.
		if (topic == null || topic.length() == 0 || topic.length() > 64) {
			validationContext.addMessage(2, 237);
		}
		else if (item != null && item.length() > 32767) {
			validationContext.addMessage(2, 238);
		}
		else if (actn < 1 || actn > 3) {
			validationContext.addMessage(2, 239);
		}
		else if (pathToProgram == null || pathToProgram.length() == 0 || pathToProgram.length() > 255) {
			validationContext.addMessage(2, 244);
		}
		else if (command != null && command.length() > 255) {
			validationContext.addMessage(2, 117);
		}

	}

}
