/*
 * Rewrites a direct-SQL action's server to "@" when it names the current server, and requires a
 * command that is not blank.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions;

import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;

/**
 * DirectSQLAction Validator - validates the DirectSQLAction to ensure that the action's values make sense.
 *
 */
public class DirectSQLActionValidator implements ActionValidator {

	@Override
	public void validate(ValidationContext validationContext, Action action,
			String primaryFormName) throws ARException {
		DirectSqlAction directSqlAction = (DirectSqlAction) action;

        // The server is rewritten before the command is checked, so the rewrite happens even when
        // the command is then reported.
        if (ValidationUtils.isCurrentServerName(directSqlAction.getServer(), null)) {
        	directSqlAction.setServer("@");
        }

        String command = directSqlAction.getCommand();
        // trim makes a command of only spaces count as empty; for example, "   " adds 261.
        if(command == null || command.trim().length() == 0) {
			validationContext.addMessage(2, 261);
        }
	}

}
