package com.zaldetra.arsys.server.domain.validation.workflow.actions;

import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;

import java.util.StringTokenizer;

/**
 * Validates a RunProcessAction instance.
 */
public class RunProcessActionValidator implements ActionValidator {

    /**
     * Validates the command line of a RunProcessAction instance.
     * @param action the RunProcessAction instance to be validated
     * @param primaryFormName the name of the primary form associated with the instance
	 * @param validationContext current validation context
	 * @throws ARException invalid args
	 */
    @Override
	public void validate(ValidationContext validationContext, Action action, String primaryFormName) throws ARException {
        RunProcessAction runProcessAction = (RunProcessAction)action;

        String remoteProcessWithArgs = runProcessAction.getCommandLine();

        // A null or blank command line adds 117. Any other command line gets no message from this
        // validator.
        if (remoteProcessWithArgs == null || remoteProcessWithArgs.trim().length() == 0) {
            validationContext.addMessage(2, 117);
        } else {
            // StartProcess and SignalProcess commands get the spaces around their delimiters removed

            if (remoteProcessWithArgs.startsWith(ProcessCode.StartProcess.getName())
                || remoteProcessWithArgs.startsWith(ProcessCode.SignalProcess.getName())) {
                // ',' is handled first, then '='
                if (remoteProcessWithArgs.contains(",")) {
                    // Both contains checks test the string read before any rewrite. The '=' pass
                    // then re-tokenizes the output of the ',' pass.
                    fixProcessCommand(runProcessAction, ",");
                }

                if (remoteProcessWithArgs.contains("=")) {
                    fixProcessCommand(runProcessAction, "=");
                }
            }
        }
    }

    /**
     * Splits the command line on the delimiter, trims each token, rejoins the tokens with the bare
     * delimiter and writes the result back, e.g. "a , b" becomes "a,b". StringTokenizer drops
     * empty tokens, so ",a,,b," also becomes "a,b".
     */
    private void fixProcessCommand(RunProcessAction runProcessAction,
            String delimeter) {
        StringTokenizer st = new StringTokenizer(runProcessAction.getCommandLine(), delimeter);
        StringBuilder correctedAction = new StringBuilder();

        while (st.hasMoreTokens()) {
            String tempVal = st.nextToken().trim();
            if (st.hasMoreTokens()) {
                correctedAction.append(tempVal).append(delimeter);
            } else {
                correctedAction.append(tempVal);
            }
        }

        runProcessAction.setCommandLine(correctedAction.toString());
    }
}
