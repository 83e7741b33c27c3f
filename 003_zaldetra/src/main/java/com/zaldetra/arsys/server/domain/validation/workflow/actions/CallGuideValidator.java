/*
 * Checks a call-guide action's server name, guide name and guide mode, and normalises the server
 * name and mode in place on the action. The server name becomes "@" for filters when it is empty,
 * and for active links when it names the current server.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions;

import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;

/**
 * CallGuideAction Validator - validates the CallGuideAction to ensure that the action's values make sense.
 *
 */
public class CallGuideValidator implements ActionValidator {

	private ContainerRepository containerRepository;

	public CallGuideValidator(ContainerRepository containerRepository2) {
		containerRepository = containerRepository2;
	}

	@Override
	public void validate(ValidationContext validationContext, Action action,
			String primaryFormName) throws ARException {
		// A null action is both recorded on the context and thrown, unlike the other checks, which
		// only add messages and let validation continue.
		if (action == null) {
			validationContext.addMessage(2, 8721);
			throw new ARException(2, 8721);
		}

		CallGuideAction callGuideAction = (CallGuideAction) action;

		// Both names are read before any rewrite and are expected to be non-null. Later length
		// checks use these original values, so an empty filter server that was just set to "@"
		// still counts as length 0.
		String guideName = callGuideAction.getGuideName();
		String serverName = callGuideAction.getServerName();


			// "@" stands for the current server
			if (action.getWorkflowDef() instanceof Filter && serverName.length() == 0) {
				callGuideAction.setServerName("@");
			}

			if (action.getWorkflowDef() instanceof ActiveLink) {
				// An empty server on an active link is reported, but checking continues.
				if (serverName.length() == 0) {
					validationContext.addMessage(2, 150);
				}
				if (ValidationUtils.isCurrentServerName(serverName, null)) {
					callGuideAction.setServerName("@");
				}
			}


		// Only one of the three length problems is reported: a 70-character server name with an
		// empty guide name adds only 103.
		if (serverName.length() > 64) {
				validationContext.addMessage(2, 103);
		}
		else if (guideName.length() == 0) {
				validationContext.addMessage(2, 8722);
		}
		else if (guideName.length() > 254) {
				validationContext.addMessage(2, 103);
		}


		int guideMode = callGuideAction.getGuideMode();
		// A mode outside 0 to 7 is reset to 0 and reported with 1 instead of 2 as the first
		// argument; for example, mode 9 becomes 0.
		if (guideMode < 0 || guideMode > 7) {
			callGuideAction.setGuideMode(0);
				validationContext.addMessage(1, 8719);
		}

	}

}
