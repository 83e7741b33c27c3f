package com.zaldetra.arsys.server.domain.validation.workflow.actions;

import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.RunMacroAction;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Validates a RunMacroAction instance.
 */
public class RunMacroActionValidator implements ActionValidator {

    /**
     * Validates the macro name, macro text, and macro parameters of a RunMacroAction instance.
     * @param action the RunMacroAction instance to be validated
     * @param primaryFormName the name of the primary form associated with the instance
	 * @param validationContext current validation context
	 * @throws ARException invalid args
	 */
    @Override
	public void validate(ValidationContext validationContext, Action action, String primaryFormName) throws ARException {
        RunMacroAction runMacroAction = (RunMacroAction)action;

        // An empty macro name, or missing or empty macro text, adds error 196. Validation still
        // goes on to check the parameters.
        if (runMacroAction.getMacroName().length() == 0 || runMacroAction.getMacroText() == null || runMacroAction.getMacroText().length() == 0) {
            validationContext.addMessage(2, 196);
        }

        Map<String, String> macroParms = runMacroAction.getMacroParms();
        if (macroParms != null) 
        {
            Set<String> keys = macroParms.keySet();
            for (Iterator<String> it = keys.iterator(); it.hasNext(); ) 
            {
                String key = it.next();
                
                // Each empty parameter key adds its own 196, so one action can report it several
                // times.
                if (key.length() == 0) 
                {
                    validationContext.addMessage(2, 196);  //NOPMD
                }
                else
                {
                    String value = macroParms.get(key);
                    // Parameter values longer than 255 characters add 200. Null values pass.
                    if (value != null && value.length() > 255) 
                    {
                        validationContext.addMessage(2, 200);  //NOPMD
                    }
                }                    
            }
        }
    }

}
