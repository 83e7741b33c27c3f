package com.zaldetra.arsys.server.domain.validation.workflow.actions;

import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.WaitAction;

/**
 * Validates a WaitAction instance.
 */
public class WaitActionValidator implements ActionValidator {
    
    /**
     * Ensures that the continue button text of a WaitAction instance is present and not too long.
     * @param action the WaitAction instance to be validated
     * @param primaryFormName the name of the primary form associated with the instance
	 * @param validationContext current validation context
	 * @throws ARException invalid args
	 */
    @Override
	public void validate(ValidationContext validationContext, Action action, String primaryFormName) throws ARException {
        WaitAction waitAction = (WaitAction)action;
        // The Continue Button Text is required
        
        final String continueButtonTitle = waitAction.getContinueButtonTitle();   
        // The continue button title must be 1 to 64 characters. A null, empty or longer title adds
        // 8725, and validation does not throw.
        if (continueButtonTitle == null || continueButtonTitle.length() == 0
                || continueButtonTitle.length() > 64) {
          validationContext.addMessage(2, 8725);
        }
    }
    
}
